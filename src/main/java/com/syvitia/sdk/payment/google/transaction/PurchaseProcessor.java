/*
 * Submits one purchase to IGGPaymentGateway straight away. On a successful answer it delivers the
 * purchase through the order handler and then consumes it with consumePurchaseSecondary. A gateway
 * rejection, an exception while submitting, or a failed consume each hands the purchase to
 * TransactionsManager.enqueue, so the background schedule can try it again later.
 */
package com.syvitia.sdk.payment.google.transaction;

import android.util.Log;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Purchase;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.IGGPaymentDeliveryState;
import com.syvitia.sdk.payment.IGGPaymentGateway;
import com.syvitia.sdk.payment.google.IGGPayment;
import com.syvitia.sdk.payment.google.legacy.BaseGooglePaymentHandler;

class PurchaseProcessor {
    private TransactionsManager manager;
    private BaseGooglePaymentHandler order;
    private static final String TAG = "TranscationSchedule";

    public PurchaseProcessor(TransactionsManager manager, BaseGooglePaymentHandler order) {
        this.manager = manager;
        this.order = order;
    }

    public void processPurchase(Purchase purchase) {
        Log.i(TAG, "processTransaction start");
        submitPurchase(purchase);
        Log.i(TAG, "processTransaction end");
    }

    private void submitPurchase(final Purchase purchase) {
        // A null purchase is ignored: nothing is submitted or queued.
        if (purchase != null) {
            try {
                new IGGPaymentGateway().submit(order.getPaymentType(), purchase, order.getGameId(), order.getIggId(), new IGGPaymentGateway.PurchaseResultListener() {
                    @Override
                    public void onPaymentResult(boolean success, IGGPaymentDeliveryState deliveryState, Purchase purchaseInfo, int retryInterval) {
                        // A nonzero retryInterval from the gateway is passed on to the order
                        // handler; zero leaves the handler's current value.
                        if (retryInterval != 0) {
                            order.setRetryInterval2(retryInterval);
                        }
                        if (success) {
                            Log.d(TAG, "IABHandler.sendMessage PURCHASE_START_CONSUME");
                            // Delivery happens before consumption, so the item is delivered even
                            // if the consume that follows fails.
                            order.deliverPurchase(purchaseInfo, deliveryState);
                            consumeImmediately(purchaseInfo);
                        } else {
                            Log.d(TAG, "onIGGPurchaseSubmittalFinished success:" + success + " isLocked" + false);
                            order.notifyPurchaseFailed(IGGException.noneException(), IGGPayment.IGGPurchaseFailureType.IGG_GATEWAY, purchaseInfo);
                            manager.enqueue(purchaseInfo);
                        }
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
                // A purchase whose submission threw is queued for the schedule instead of being
                // lost.
                manager.enqueue(purchase);
            }
        }
    }

    private void consumeImmediately(final Purchase purchase) {
        Log.i(TAG, "consumePurchaseImmediately start");
        order.consumePurchaseSecondary(purchase, new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase p, IabResult result) {
                if (result.isSuccess()) {
                    Log.d(TAG, "Consume successful.");
                } else {
                    Log.d(TAG, "Consume failed");
                    // Queues the purchase returned by the consume callback, not the one that was
                    // submitted.
                    manager.enqueue(p);
                }
            }
        });

        Log.i(TAG, "consumePurchaseImmediately end");
    }

}
