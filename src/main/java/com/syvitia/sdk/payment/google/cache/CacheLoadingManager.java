/*
 * Process-wide singleton that holds the last non-empty list of game items for cache loading.
 * getInstance is synchronized, so concurrent first calls create only one instance.
 */
package com.syvitia.sdk.payment.google.cache;

import android.util.Log;

import com.syvitia.sdk.payment.bean.IGGGameItem;

import java.util.List;

public class CacheLoadingManager  {
    private static final String TAG = "CacheLoadingManager";

    private List<IGGGameItem> items;

    private static CacheLoadingManager instance = null;
    private CacheLoadingManager() {

    }

    public static synchronized CacheLoadingManager getInstance() {
        if (instance == null) {
            instance = new CacheLoadingManager();
        }

        return instance;
    }

    /**
     * Returns null until a non-empty list has been set.
     */
    public List<IGGGameItem> getItems(){
        if(items == null || items.size()==0)
            Log.i(TAG, "load cache warning:list of item is null");
        return items;
    }
    /**
     * A null or empty list is logged and ignored, so the earlier list is kept.
     */
    public void setItems(List<IGGGameItem> items){
        if(items == null || items.size()==0)
            Log.i(TAG, "load cache warning:list of item is null");
        else
        {
            this.items = items;
        }
    }
}
