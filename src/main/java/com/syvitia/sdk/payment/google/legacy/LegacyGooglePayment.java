/*
 * Drives Google Play in-app billing through an IabHelper: setup, inventory queries, the purchase
 * flow, submitting each purchase to a payment gateway, and then consuming it. One atomic lock
 * orders these async chains. queryInventory and startPurchase take it with compareAndSet. Each
 * chain releases it when it ends: on a failure, on an empty inventory, or once the last unconsumed
 * purchase is consumed. A timer polls the inventory at a stored retry interval (30 seconds if none
 * is stored), and gateway replies can change that interval. A purchase-update broadcast also
 * starts a query. initialize must run first, since it creates the list, the listener, the timer
 * and the helper.
 */
package com.syvitia.sdk.payment.google.legacy;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.android.trivialdrives.util.IabBroadcastReceiver;
import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Inventory;
import com.android.trivialdrives.util.Purchase;
import com.android.trivialdrives.util.SkuDetails;
import com.syvitia.sdk.IGGGameDelegate;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.bean.IGGCharacter;
import com.syvitia.sdk.bean.IGGServerInfo;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.payment.GameItemsListener;
import com.syvitia.sdk.payment.IGGPaymentDeliveryState;
import com.syvitia.sdk.payment.IGGPaymentGateway;
import com.syvitia.sdk.payment.IabHelperFactory;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.bean.IGGPaymentPayload;
import com.syvitia.sdk.payment.google.IGGPayment;
import com.syvitia.sdk.payment.google.cache.CacheLoadingManager;
import com.syvitia.sdk.payment.utils.IGGPaymentStorage;
import com.syvitia.util.MD5;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * IAP purchase
 */
public class LegacyGooglePayment extends BaseGooglePaymentHandler {
    private static final String TAG = "IGGPaymentLegacy";

    /**
     * Null until initialize runs; finalize sets it back to null, and every async callback checks
     * for null to detect disposal.
     */
    private IabHelper iabHelper = null;
    private IabBroadcastReceiver broadcastReceiver;
    /**
     * Becomes true only after setup succeeds; isReady and isAvailable read it.
     */
    private AtomicBoolean setupComplete = new AtomicBoolean(false);
    /**
     * Held for a whole chain (query, submit, consume, or purchase, submit, consume). Each branch
     * that ends a chain must clear it, or every later query and purchase is refused.
     */
    private AtomicBoolean locked = new AtomicBoolean(false);
    private String gameId;
    /**
     * Purchases that are owned but not yet consumed. Each inventory result replaces it, a new
     * purchase is appended, and onConsumeFinished drains it one entry at a time.
     */
    private List<Purchase> unconsumedPurchases = null;
    private IGGPayment.IGGPurchaseListener purchaseListener;
    private TimerTask pollTask;
    private Timer pollTimer;

    private Activity activity = null;
    private IGGSDKConstant.PaymentType paymentType;
    /**
     * Set by pay or fraudPay just before startPurchase, which reads it together with rmId to build
     * the payload.
     */
    private IGGSDKConstant.orderType orderType;
    private String iggId;
    /**
     * The original purchase token for a fraud repay; an empty string for a normal order.
     */
    private String rmId;

    public LegacyGooglePayment(Activity activity, IGGSDKConstant.PaymentType paymentType, String gameId, String iggId) {
        this.gameId = gameId;
        this.iggId = iggId;
        this.paymentType = paymentType;
        this.activity = activity;
    }

    @Override
    public void initialize(IGGPayment.IGGPurchaseListener purchaseListener) {
        Log.d(TAG, "in initPayHelper");
        unconsumedPurchases = new ArrayList<Purchase>();
        this.purchaseListener = purchaseListener;
        pollTask = new PollTask();
        pollTimer = new Timer();

        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, IGGSDK.sharedInstance().getPaymentKey());
        iabHelper = IabHelperFactory.create(paymentType);
        iabHelper.setContext(activity);
        iabHelper.setSignatureBase64(IGGSDK.sharedInstance().getPaymentKey());

        // enable debug logging (for a production application, you should set this to false).
        iabHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Try to Starting IAP setup.");
        iabHelper.startSetup(this);
        Log.d(TAG, "out initPayHelper");
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        Log.d(TAG, "in onIabSetupFinished");
        if (!result.isSuccess()) {
            Log.e(TAG, "Problem setting up in-app billing: " + result);
            Log.e(TAG, "Payment initialization failed," + "Please check " + "install a new version of Google Play " + "and make sure your system version largers than 2.2 please " + "and  " + "whether the network is limited " + "and whether this configuration google play account");
            // After a failure setupComplete stays false, so isReady refuses every later purchase
            // and query.
            purchaseListener.onIGGPurchasePreparingFinished(toException(result));
            return;
        }
        // Have we been disposed of in the meantime? If so, quit.
        if (iabHelper == null) {
            return;
        }
        purchaseListener.onIGGPurchasePreparingFinished(IGGException.noneException());
        // The null check stops a repeated setup from registering a second receiver.
        if (broadcastReceiver == null) {
            Log.e(TAG, "iabBroadcastReceiver register");
            broadcastReceiver = new IabBroadcastReceiver(this);
            IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            IGGSDK.sharedInstance().getApplication().registerReceiver(broadcastReceiver, broadcastFilter);
        }
        // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
        Log.d(TAG, "Setup successful. Querying inventory.");

        // This must be set before queryInventory below, because otherwise isReady would refuse
        // that query.
        setupComplete.set(true);

        IGGPaymentStorage storage = new IGGPaymentStorage(IGGSDK.sharedInstance().getApplication());
        int retry = storage.currentRetryInterval();
        // The stored interval is in seconds, and zero means none is stored. With the default 30,
        // the first poll runs 30000 ms after setup and then every 30000 ms.
        if (retry == 0) {
            retry = 30;
        }
        pollTimer.schedule(pollTask, retry * 1000, retry * 1000);

        try {
            queryInventory();
        } catch (Exception e) {
            // queryInventory can throw only from queryInventoryAsync, after it has taken the lock,
            // so clearing the lock here undoes that step.
            locked.set(false);
            Log.e(TAG, e.getMessage());
            Log.e(TAG, ("Error querying inventory. Another async operation in progress."));
        }
        Log.d(TAG, "out onIabSetupFinished");
    }

    @Override
    public void finalize() {
        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (broadcastReceiver != null) {
                IGGSDK.sharedInstance().getApplication().unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "Destroying helper.");
        if (iabHelper != null) {
            iabHelper.disposeWhenFinished();
            iabHelper = null;
        }
        stopPolling();
    }

    private void stopPolling() {
        pollTask.cancel();
        pollTimer.cancel();
    }

    private void queryInventory() throws IabHelper.IabAsyncInProgressException {
        // The lock is taken in the same step as it is checked, so a poll and a purchase cannot
        // both pass.
        if (!isReady() || !locked.compareAndSet(false, true)) {
            return;
        }
        // The lock stays held until onQueryInventoryFinished either releases it or passes it on
        // through submitToGateway.
        iabHelper.queryInventoryAsync(this);
    }

    @Override
    public void queryInventoryAsync(final ArrayList<IGGGameItem> items, final GameItemsListener listener) {
        ArrayList<String> moreSkus = new ArrayList<String>();
        for (int i = 0; i < items.size(); i++) {
            moreSkus.add(String.valueOf(items.get(i).getId()));
        }
        iabHelper.queryInventoryAsync(moreSkus, new IabHelper.QuerySkuDetailsFinishedListener() {
            @Override
            public void onQuerySkuDetailsFinished(IabResult result, List<SkuDetails> skus) {
                // Null details means the query failed. On success, items that no SKU matches keep
                // their earlier price values.
                if (skus == null) {
                    listener.onGameItemsReceived(toException(result), null);
                } else {
                    for (SkuDetails sku : skus) {
                        for (int j = 0; j < items.size(); j++) {
                            final IGGGameItem item = items.get(j);
                            if (String.valueOf(item.getId()).equals(sku.getSku())) {
                                Log.i("queryInventoryAsync", "SkuDetails ID： " + sku.getSku());
                                Log.i("queryInventoryAsync", "SkuDetails Price： " + sku.getPrice());
                                item.getPurchase().setGooglePlayCurrencyPrice(sku.getPrice());
                                item.getPurchase().setGooglePlayPriceCurrencyCode(sku.getmCurrencyCode());
                            }
                        }
                    }
                    listener.onGameItemsReceived(IGGException.noneException(), items);
                }
            }
        });
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        Log.d(TAG, "in QueryInventoryFinishedListener");

        // Have we been disposed of in the meantime? If so, quit.
        if (iabHelper == null) {
            locked.set(false);
            return;
        }
        if (result.isFailure()) {
            Log.e(TAG, "Failed to query inventory: " + result);
            Log.e(TAG, "Last items consumed failure," + "Please Check " + "whether the network is limited");
            locked.set(false);
            return;
        }
        unconsumedPurchases = inv.getAllPurchases();
        if (unconsumedPurchases.size() > 0) {
            submitToGateway(unconsumedPurchases.get(0));
        } else {
            locked.set(false);
        }
        Log.d(TAG, "out QueryInventoryFinishedListener");
    }

    @Override
    public void fraudPay(String iggCurrencyProductId, String originalPurchaseToken) {
        orderType = IGGSDKConstant.orderType.FRAUD_REPAY;
        rmId = originalPurchaseToken;
        startPurchase(iggCurrencyProductId);
    }

    @Override
    public void pay(String iggCurrencyProductId) {
        orderType = IGGSDKConstant.orderType.NORMAL;
        rmId = "";
        startPurchase(iggCurrencyProductId);
    }

    /**
     * Takes the lock. If the SKU is already among the unconsumed purchases, it resubmits that
     * purchase to the gateway instead of buying again. Otherwise it launches the Play purchase
     * flow with a serialized payload as the developer payload.
     */
    private void startPurchase(String iggCurrencyProductId) {
        Log.d(TAG, "isLocked" + locked);
        // Refused while setup is unfinished or while any chain holds the lock. The listener gets a
        // starting error, and the lock is left as it was.
        if (!isReady() || !locked.compareAndSet(false, true)) {
            purchaseListener.onIGGPurchaseStartingFinished(IGGExceptionUtils.instanceIGGException("120303", "10", 101));
            return;
        }
        boolean hasOwned = false;
        Purchase purchase = null;

        // An owned but unconsumed purchase of the same SKU skips the Play flow; the gateway submit
        // and the later consume complete it.
        for (Purchase p : unconsumedPurchases) {
            Log.e(TAG, "The last  unconsumed product ID:" + p.getSku());
            if (p.getSku().equals(iggCurrencyProductId)) {
                purchase = p;
                hasOwned = true;
                break;
            }
        }

        if (hasOwned) {
            Log.d(TAG, "you have by the item just post to igg" + iggCurrencyProductId);
            submitToGateway(purchase);
        } else {
            Log.d(TAG, "try to buy flow " + iggCurrencyProductId);
            if (iabHelper != null) {
                // The helper is already busy, so this releases the lock taken above and reports a
                // different starting error.
                if (iabHelper.isAsyncInProgress()) {
                    locked.set(false);
                    Log.e(TAG, "There is  reasons: " + "Last orders are consuming," + "please wait retry");
                    purchaseListener.onIGGPurchaseStartingFinished(IGGExceptionUtils.instanceIGGException("120304", "10", 102));
                    return;
                }
                try {
                    IGGPaymentPayload payload = new IGGPaymentPayload();
                    IGGGameDelegate delegate = IGGSDK.sharedInstance().getGameDelegate();
                    IGGCharacter character = null;
                    // The character id and server id are added only when the game delegate
                    // supplies non-null values.
                    if (delegate != null) {
                        character = delegate.getCharacter();
                    }
                    if (character != null && character.getCharId() != null) {
                        payload.setCharacterId(character.getCharId());
                    }
                    IGGServerInfo server = null;
                    if (delegate != null) {
                        server = delegate.getServerInfo();
                    }
                    if (server != null && server.getServerId() != null) {
                        payload.setServerId(server.getServerId());
                    }
                    payload.setIggId(iggId);
                    // A fraud repay order carries FRAUD_ORDER_TYPE plus the original token; a
                    // normal order carries only NORMAL_ORDER_TYPE.
                    if (orderType == IGGSDKConstant.orderType.FRAUD_REPAY) {
                        payload.setOrderType(FRAUD_ORDER_TYPE);
                        payload.setRmId(rmId);
                    } else {
                        payload.setOrderType(NORMAL_ORDER_TYPE);
                    }
                    String extraData = payload.serialize();
                    Bundle myextraBundle = new Bundle();
                    // The accountId extra is the MD5 of "IGGID:" followed by iggId, not the id
                    // itself.
                    myextraBundle.putString("accountId", new MD5().getMD5ofStr("IGGID:" + iggId));
                    iabHelper.launchPurchaseFlow(activity, // calling activity
                            iggCurrencyProductId, // SKU of the product
                            PURCHASE_REQUEST_CODE, // request code
                            this, // OnIabPurchaseFinishedListener to be
                            // notified of purchase result
                            extraData, // Extra data (developer payload),
                            // which will be returned with purchase data when the purchase completes.
                            myextraBundle
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, ("Error launching purchase flow. Another async operation in progress."));
                    // A launch failure is reported as an IAB_PURCHASE failure with no purchase,
                    // and the lock is released.
                    purchaseListener.onIGGPurchaseFailed(IGGExceptionUtils.instanceIGGException("120304", "10", 301),
                            IGGPayment.IGGPurchaseFailureType.IAB_PURCHASE, null);
                    locked.set(false);
                }
            } else {
                // On this path the listener gets no callback; only the lock is released.
                Log.e(TAG, "There is reasons: " + "Payment initialization failed");
                locked.set(false);
            }
        }
        Log.d(TAG, "out pay");
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
        // Have we been disposed of in the meantime? If so, quit.
        if (iabHelper == null) {
            locked.set(false);
            return;
        }
        if (result.isFailure()) {
            // No purchase was made, so the lock taken in startPurchase ends here.
            locked.set(false);
            Log.e(TAG, "Error purchasing: " + result);
            // Response -1005 is a user cancel; other failures are purchase failures.
            if (result.getResponse() == -1005) {
                purchaseListener.onIGGPurchaseFailed(toException(result), IGGPayment.IGGPurchaseFailureType.IAB_CANCELED, purchase);
            } else {
                purchaseListener.onIGGPurchaseFailed(toException(result), IGGPayment.IGGPurchaseFailureType.IAB_PURCHASE, purchase);
            }
            return;
        }
        // The new purchase joins the unconsumed list, so onConsumeFinished removes it and goes on
        // with the rest. The lock stays held through submit and consume.
        Log.d(TAG, "Purchase successful try to post to igg");
        unconsumedPurchases.add(purchase);
        submitToGateway(purchase);
    }

    @Override
    public void deliverPurchase(Purchase purchase, IGGPaymentDeliveryState deliveryState) {
    }

    @Override
    public void notifyPurchaseFailed(final IGGException exception, final IGGPayment.IGGPurchaseFailureType type, final Purchase purchase) {
    }

    /**
     * Sends the purchase to a new gateway with the payment type, game id and iggId, and this
     * object as the result listener. The lock stays held until onPaymentResult. A null purchase or
     * an exception thrown here releases it.
     */
    private void submitToGateway(Purchase purchase) {
        try {
            if (purchase != null) {
                IGGPaymentGateway gateway = new IGGPaymentGateway();
                gateway.submit(paymentType, purchase, gameId, iggId, this);
            } else {
                locked.set(false);
            }
        } catch (Exception e) {
            locked.set(false);
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onPaymentResult(boolean success, IGGPaymentDeliveryState state, Purchase purchase, int retryInterval) {
        if (retryInterval != 0) {
            setRetryInterval2(retryInterval);
        }
        if (success) {
            Log.d(TAG, "IABHandler.sendMessage PURCHASE_START_CONSUME");

            // The result stays null when state is null, when the item cache is empty, or when no
            // cached item id equals the SKU.
            IGGPaymentGatewayResult result = null;
            if (state != null) {
                Log.d(TAG, "item purchase state:" + state);
                List<IGGGameItem> gameItems = CacheLoadingManager.getInstance().getItems();
                if (gameItems != null && gameItems.size() != 0) {
                    int purchaseItemId;
                    try {
                        // A non-numeric SKU becomes 0, so it can match only an item whose id is 0.
                        purchaseItemId = Integer.parseInt(purchase.getSku());
                    } catch (Exception e) {
                        e.printStackTrace();
                        purchaseItemId = 0;
                    }
                    Log.d(TAG, "itemId:" + purchaseItemId);
                    for (IGGGameItem gameItem : gameItems) {
                        if (gameItem.getId() == purchaseItemId) {
                            Log.d(TAG, "item type:" + gameItem.getType());
                            result = new IGGPaymentGatewayResult();
                            result.setDeliveryState(state);
                            result.setItem(gameItem);
                            break;
                        }
                    }
                }
            }
            // Success is reported before consumption is tried. If the consume then fails, the
            // purchase stays owned and a later query finds it again.
            purchaseListener.onIGGPurchaseFinished(IGGException.noneException(), purchase, result);

            try {
                Log.d(TAG, "isLocked===onIGGPurchaseSubmittalFinished= accepted==" + locked);
                // consumeAsync reports back in onConsumeFinished, which owns the lock from here
                // on.
                iabHelper.consumeAsync(purchase, this);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, ("Error consuming gas. Another async operation in progress."));
                locked.set(false);
                return;
            }
        } else {
            locked.set(false);
            Log.d(TAG, "onIGGPurchaseSubmittalFinished success:false isLockedfalse");
            purchaseListener.onIGGPurchaseFailed(IGGException.noneException(), IGGPayment.IGGPurchaseFailureType.IGG_GATEWAY,
                    purchase);
        }
    }

    @Override
    public void consumePurchase(Purchase purchase, IabHelper.OnConsumeFinishedListener listener) {
    }

    @Override
    public void consumePurchaseSecondary(Purchase purchase, IabHelper.OnConsumeFinishedListener listener) {
    }

    @Override
    public void onConsumeFinished(Purchase uuppurchase, IabResult result) {
        // If we were disposed of in the meantime, quit.
        if (iabHelper == null) {
            locked.set(false);
            return;
        }
        if (result.isSuccess()) {
            unconsumedPurchases.remove(uuppurchase);
            if (unconsumedPurchases.size() > 0) {
                submitToGateway(unconsumedPurchases.get(0));
            } else {
                locked.set(false);
            }
            Log.d(TAG, "Purchase successful.");

        } else {
            locked.set(false);
            Log.d(TAG, "onConsumeFinished consume failed");
        }
        Log.d(TAG, "out OnConsumeFinishedListener");
    }

    @Override
    public synchronized void setRetryInterval2(int retryInterval) {
        pollTask.cancel();
        pollTimer.cancel();
        Log.i(TAG, "retryInterval:" + retryInterval);
        pollTask = new PollTask();
        pollTimer = new Timer();
        pollTimer.schedule(pollTask, retryInterval * 1000, retryInterval * 1000);
    }

    /**
     * True only when setup is done and the lock is free. It does not take the lock, so each caller
     * follows it with compareAndSet.
     */
    private synchronized boolean isReady() {
        if (setupComplete.get() && !locked.get()) {
            return true;
        }
        if (!setupComplete.get()) {
            Log.e(TAG, ("Please google play Payment initialized successfully, then initiate purchase"));
        }
        Log.d(TAG, "isLocked" + locked);
        return false;
    }

    /**
     * Runs on the Timer's own thread. An exception from queryInventory comes after it took the
     * lock, so the catch block releases it.
     */
    private class PollTask extends TimerTask {
        @Override
        public void run() {
            try {
                Log.e(TAG, "Polling query the list that is not consumed");
                queryInventory();
            } catch (Exception e) {
                locked.set(false);
                Log.e(TAG, e.getMessage());
                Log.e(TAG, ("QueryInventoryTask Error querying inventory. Another async operation in progress."));
            }
        }
    }


    @Override
    public void receivedBroadcast() {
        Log.e(TAG, "Received broadcast notification. Querying inventory.");
        try {
            queryInventory();
        } catch (IabHelper.IabAsyncInProgressException e1) {
            locked.set(false);
            Log.e(TAG, "**** TrivialDrive Error: Error querying inventory. Another async operation in progress.");
        }
    }

    @Override
    public boolean isAvailable() {
        return setupComplete.get();
    }

    @Override
    public IabHelper getIABHelper() {
        return iabHelper;
    }

    @Override
    public String getGameId() {
        return gameId;
    }

    @Override
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public String getIggId() {
        return iggId;
    }

    @Override
    public void setIggId(String iggId) {
        this.iggId = iggId;
    }

    @Override
    public IGGSDKConstant.PaymentType getPaymentType() {
        return paymentType;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public final static int PURCHASE_REQUEST_CODE = 53714;
    /**
     * Order-type strings written into the payload: this one by fraudPay, and NORMAL_ORDER_TYPE by
     * pay.
     */
    public final static String FRAUD_ORDER_TYPE = "5";
    public final static String NORMAL_ORDER_TYPE = "1";
}
