package com.syvitia.sdk.payment.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * The price side of a game item: the server's prices per currency, the currency chosen for
 * display, and the Play store price once it has been queried.
 */
public class IGGGameItemPurchase implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Server prices keyed by currency name, e.g. "RMB" -> 6.0. */
    private HashMap<String, Double> prices = new HashMap<String, Double>();
    private IGGCurrency.Currency currency;
    /**
     * The Play price and its currency code are null until a store query sets them.
     */
    private String googlePlayCurrencyPrice;
    private String googlePlayPriceCurrencyCode;

    static IGGGameItemPurchase createFromJSON(JSONObject pricesJson) throws JSONException {
        IGGGameItemPurchase purchase = new IGGGameItemPurchase();
        if (pricesJson != null) {
            Iterator<String> keys = pricesJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getDouble also accepts numeric strings. A non-numeric value throws and fails the
                // whole item.
                purchase.prices.put(key, pricesJson.getDouble(key));
            }
        }
        return purchase;
    }

    public void setCurrency(IGGCurrency.Currency currency) {
        this.currency = currency;
    }

    /**
     * The server price in the chosen currency with two decimals, e.g. "6.00". Throws when no
     * currency is chosen or the item has no price in it.
     */
    public String getFormattedPrice() {
        Double price = currency != null ? prices.get(currency.name()) : null;
        if (price == null) {
            throw new IllegalStateException("no price in currency " + currency);
        }
        // Locale.US keeps the decimal point, and rounding is half-up: 6 gives "6.00" and 5.999
        // gives "6.00".
        return String.format(Locale.US, "%.2f", price);
    }

    public String getGooglePlayCurrencyPrice() {
        return googlePlayCurrencyPrice;
    }

    public void setGooglePlayCurrencyPrice(String googlePlayCurrencyPrice) {
        this.googlePlayCurrencyPrice = googlePlayCurrencyPrice;
    }

    public String getGooglePlayPriceCurrencyCode() {
        return googlePlayPriceCurrencyCode;
    }

    public void setGooglePlayPriceCurrencyCode(String googlePlayPriceCurrencyCode) {
        this.googlePlayPriceCurrencyCode = googlePlayPriceCurrencyCode;
    }
}
