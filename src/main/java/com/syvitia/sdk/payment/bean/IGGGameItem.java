package com.syvitia.sdk.payment.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A purchasable game item (card) as the payment server lists it. Its id is also the store SKU.
 *
 * Card JSON: {"id":int, "type":str?, "title":str, "prices":{"RMB":number, ...}?}
 */
public class IGGGameItem implements Serializable {

    /**
     * Kept at 1. Changing the fields without changing this breaks reading items that were
     * serialized before.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String type;
    private String title;
    private IGGGameItemPurchase purchase;

    /**
     * Builds an item from one element of the server's card list. "id" and "title" are required.
     */
    public static IGGGameItem createFromJSON(JSONObject json) throws JSONException {
        IGGGameItem item = new IGGGameItem();
        item.id = json.getInt("id");
        // optString gives "" when "type" is missing, never null.
        item.type = json.optString("type");
        item.title = json.getString("title");
        // Missing "prices" give a purchase with an empty price map, not a null purchase.
        item.purchase = IGGGameItemPurchase.createFromJSON(json.optJSONObject("prices"));
        return item;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public IGGGameItemPurchase getPurchase() {
        return purchase;
    }
}
