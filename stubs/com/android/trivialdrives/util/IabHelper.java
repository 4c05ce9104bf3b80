// Stand-in for the TrivialDrive IAB helper's IabHelper, in this project's variant (the factory
// gives the billing service, then setContext/setSignatureBase64, SKU-details query, purchase extras).
// No store is reached: setup succeeds, the store's state is kept in memory and shared by every
// helper (as the one store app would be), and every answer is posted to the main looper.
// It is a billing stand-in and answers unpaid: a purchase flow ends canceled (-1005) unless a
// test's own call to setPurchaseForTest asked for a purchase of that SKU.
package com.android.trivialdrives.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final String ITEM_TYPE_INAPP = "inapp";

    private static final String TAG = "IabHelper(stand-in)";

    // ---- the store's state, shared by all helpers ----
    private static final List<Purchase> sOwned = new ArrayList<Purchase>();
    private static final Map<String, SkuDetails> sSkuDetails = new HashMap<String, SkuDetails>();
    private static final Set<String> sPurchasesForTest = new HashSet<String>();
    private static int sOrderCount = 0;

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface QuerySkuDetailsFinishedListener {
        void onQuerySkuDetailsFinished(IabResult result, List<SkuDetails> skuDetails);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final String mServicePackage;
    private final String mServiceAction;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private String mSignatureBase64;
    private boolean mDebugLog;
    private boolean mSetupDone;
    private boolean mDisposed;
    private boolean mDisposeAfterAsync;
    private boolean mAsyncInProgress;
    private String mAsyncOperation = "";

    // the purchase flow waiting for its answer
    private int mRequestCode;
    private String mPurchasingSku;
    private String mPurchasePayload;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /** A helper for the billing service with this package and bind action. */
    public IabHelper(String servicePackage, String serviceAction) {
        mServicePackage = servicePackage;
        mServiceAction = serviceAction;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setSignatureBase64(String signatureBase64) {
        // The key is only stored: no purchase is checked against it, unlike the real helper, which
        // verifies each purchase's signature with this key.
        mSignatureBase64 = signatureBase64;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        logDebug("Starting in-app billing setup with " + mServicePackage + " (" + mServiceAction + ").");
        // Setup succeeds on the next main-looper turn without binding to any billing service,
        // unlike the real helper, whose setup can fail; the package and action are only logged.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSetupDone = true;
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        });
    }

    public void disposeWhenFinished() {
        if (mAsyncInProgress) {
            mDisposeAfterAsync = true;
        } else {
            dispose();
        }
    }

    private void dispose() {
        logDebug("Disposing.");
        mSetupDone = false;
        mDisposed = true;
        mPurchaseListener = null;
    }

    public boolean isAsyncInProgress() {
        return mAsyncInProgress;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData, Bundle extraParams)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        logDebug("Purchase flow for " + sku + ", accountId " + (extraParams != null ? extraParams.getString("accountId") : null));
        mRequestCode = requestCode;
        mPurchasingSku = sku;
        mPurchasePayload = extraData;
        mPurchaseListener = listener;
        // The store's dialog answers as soon as the main looper runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                finishPurchaseFlow();
            }
        });
    }

    /**
     * Answers the purchase flow still waiting for this request code, as the store's dialog would,
     * and returns true; returns false for any other request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored, unlike the real helper, which reads the response code
        // and purchase data from the intent; once the posted answer has run, mPurchaseListener is
        // null and this returns false.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        finishPurchaseFlow();
        return true;
    }

    private void finishPurchaseFlow() {
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        if (listener == null) {
            return;
        }
        mPurchaseListener = null;
        String sku = mPurchasingSku;
        IabResult result;
        Purchase purchase = null;
        synchronized (IabHelper.class) {
            // An owned SKU answers ITEM_ALREADY_OWNED before the test request is looked at, so a
            // request queued by setPurchaseForTest for that SKU stays queued until the purchase is
            // consumed and the SKU is bought again.
            if (findOwned(sku) != null) {
                result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned: " + sku);
            } else if (sPurchasesForTest.remove(sku)) {
                try {
                    purchase = makePurchase(sku, mPurchasePayload);
                    sOwned.add(purchase);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(-1002, "Failed to parse purchase data.");
                }
            } else {
                result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
            }
        }
        flagEndAsync();
        listener.onIabPurchaseFinished(result, purchase);
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inv = new Inventory();
                synchronized (IabHelper.class) {
                    for (Purchase p : sOwned) {
                        inv.addPurchase(p);
                    }
                }
                flagEndAsync();
                if (listener != null) {
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
                }
            }
        });
    }

    /** Answers the store listings the stand-in holds for the asked SKUs; SKUs it lacks are left out. */
    public void queryInventoryAsync(final List<String> skus, final QuerySkuDetailsFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("querySkuDetails");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<SkuDetails> details = new ArrayList<SkuDetails>();
                synchronized (IabHelper.class) {
                    for (String sku : skus) {
                        if (sSkuDetails.containsKey(sku)) {
                            details.add(sSkuDetails.get(sku));
                        }
                    }
                }
                listener.onQuerySkuDetailsFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Sku details query successful."), details);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                synchronized (IabHelper.class) {
                    Purchase owned = findOwnedToken(purchase.mToken);
                    if (owned != null) {
                        sOwned.remove(owned);
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
                    } else {
                        result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku());
                    }
                }
                flagEndAsync();
                if (listener != null) {
                    listener.onConsumeFinished(purchase, result);
                }
            }
        });
    }

    // ---- test hooks ----

    /** Test hook: the next purchase flow for this SKU ends paid instead of canceled. */
    public static synchronized void setPurchaseForTest(String sku) {
        sPurchasesForTest.add(sku);
    }

    /** Test hook: the store already holds an unconsumed purchase of this SKU (e.g. from an earlier run). */
    public static synchronized Purchase addOwnedPurchaseForTest(String sku, String developerPayload) throws JSONException {
        Purchase p = makePurchase(sku, developerPayload);
        sOwned.add(p);
        return p;
    }

    /** Test hook: the store lists this SKU with this price. */
    public static synchronized void addSkuDetailsForTest(String sku, String price, String currencyCode) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("productId", sku);
        o.put("type", ITEM_TYPE_INAPP);
        o.put("price", price);
        o.put("price_currency_code", currencyCode);
        sSkuDetails.put(sku, new SkuDetails(ITEM_TYPE_INAPP, o.toString()));
    }

    /** Test hook: the unconsumed purchases the store holds now. */
    public static synchronized List<Purchase> getOwnedPurchasesForTest() {
        return new ArrayList<Purchase>(sOwned);
    }

    /** Test hook: forgets all store state. */
    public static synchronized void resetForTest() {
        sOwned.clear();
        sSkuDetails.clear();
        sPurchasesForTest.clear();
    }

    // ---- internals ----

    private static Purchase makePurchase(String sku, String developerPayload) throws JSONException {
        int n = ++sOrderCount;
        long time = System.currentTimeMillis();
        JSONObject o = new JSONObject();
        o.put("orderId", "GPA.STANDIN-" + time + "-" + n);
        o.put("productId", sku);
        o.put("purchaseTime", time);
        o.put("purchaseState", 0);
        o.put("developerPayload", developerPayload != null ? developerPayload : "");
        o.put("purchaseToken", "token." + sku + "." + time + "." + n);
        String json = o.toString();
        // The purchase data has no packageName, which the Play store's purchase data carries, so
        // getOriginalJson differs from a real purchase.
        return new Purchase(ITEM_TYPE_INAPP, json, sign(json));
    }

    /** Not a store signature: a digest of the purchase data, so each purchase has its own. */
    private static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    private static Purchase findOwned(String sku) {
        for (Purchase p : sOwned) {
            if (p.getSku().equals(sku)) {
                return p;
            }
        }
        return null;
    }

    private static Purchase findOwnedToken(String token) {
        for (Purchase p : sOwned) {
            if (p.mToken.equals(token)) {
                return p;
            }
        }
        return null;
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    private synchronized void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
        if (mDisposeAfterAsync) {
            dispose();
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
