package com.syvitia.sdk.promotion.listener;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.promotion.model.IGGShowcase;

/**
 * On success the showcase is set; on any failure it is null.
 */
public interface IGGShowcaseLoadingListener {

    /**
     * Tells the listener that the showcase has been loaded.
     *
     * @param showcase The showcase.
     * @param exception The thrown IGGException during loading.
     */
    void onShowcaseLoaded(IGGException exception, IGGShowcase showcase);
}
