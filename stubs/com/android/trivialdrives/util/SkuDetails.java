// Stand-in for the TrivialDrive IAB helper's SkuDetails (this project's variant adds
// getmCurrencyCode): a product's store listing parsed from its JSON (productId, price,
// price_currency_code).
package com.android.trivialdrives.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String mItemType;
    String mSku;
    String mPrice;
    String mCurrencyCode;
    String mJson;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
        mCurrencyCode = o.optString("price_currency_code");
    }

    public String getSku() { return mSku; }
    public String getPrice() { return mPrice; }
    public String getmCurrencyCode() { return mCurrencyCode; }

    @Override
    public String toString() { return "SkuDetails:" + mJson; }
}
