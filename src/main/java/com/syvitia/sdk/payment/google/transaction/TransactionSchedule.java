/*
 * Keeps a queue of purchases still to be submitted and works through it on a timer thread. About
 * every 15 seconds a ConsumeTask drains the queue one purchase at a time: it submits each to the
 * gateway, then delivers and consumes the ones that succeed. The isConsuming flag allows one
 * purchase in flight; it is set before a submission and cleared on each outcome of that chain, and
 * the task sleeps while it is set. init creates the queue, the flag and the timer, so it must run
 * before enqueue, stop or the copy.
 */
package com.syvitia.sdk.payment.google.transaction;

import android.text.TextUtils;
import android.util.Log;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Purchase;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.IGGPaymentDeliveryState;
import com.syvitia.sdk.payment.IGGPaymentGateway;
import com.syvitia.sdk.payment.google.IGGPayment;
import com.syvitia.sdk.payment.google.legacy.BaseGooglePaymentHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

class TransactionSchedule {
    private LinkedBlockingDeque<Purchase> pendingPurchases = null;
    private TimerTask consumeTask;
    private Timer timer;
    private AtomicBoolean isConsuming;
    private TransactionsManager manager;
    private BaseGooglePaymentHandler order;
    private static final String TAG = "TranscationSchedule";

    public TransactionSchedule(TransactionsManager manager, BaseGooglePaymentHandler order) {
        this.manager = manager;
        this.order = order;
    }

    public void init() {
        isConsuming = new AtomicBoolean(false);

        pendingPurchases = new LinkedBlockingDeque<Purchase>();
        pendingPurchases.clear();
        consumeTask = new ConsumeTask();
        timer = new Timer();
        // Schedules a single run after 15 seconds. Each run reschedules a new task when it ends,
        // so the gap is measured between runs rather than at a fixed rate.
        timer.schedule(consumeTask, ConsumeTask.PERIOD);
    }

    public void enqueue(Purchase purchase) {
        if (purchase != null) {
            addIfAbsent(purchase);
        }
    }

    public void enqueueAll(List<Purchase> purchases) {
        if (purchases != null && purchases.size() > 0) {
            for (Purchase item : purchases) {
                addIfAbsent(item);
            }
        }
    }

    /**
     * Treats a purchase as a duplicate by identity or by equal order ID, so the same order queued
     * from two places is kept once. TextUtils.equals also counts two null IDs as equal.
     */
    private void addIfAbsent(Purchase purchase) {
        for (Purchase item : pendingPurchases) {
            if (item == purchase || TextUtils.equals(item.getOrderId(), purchase.getOrderId())) {
                return;
            }
        }
        pendingPurchases.add(purchase);
    }

    private void moveToFront(Purchase purchase) {
        for (Purchase item : pendingPurchases) {
            if (item == purchase || TextUtils.equals(item.getOrderId(), purchase.getOrderId())) {
                pendingPurchases.remove(item);
                break;
            }
        }
        pendingPurchases.addFirst(purchase);
    }

    private void submitPurchase(final Purchase p) {
        try {
            if (p != null) {
                new IGGPaymentGateway().submit(order.getPaymentType(), p, order.getGameId(), order.getIggId(), new IGGPaymentGateway.PurchaseResultListener() {
                    @Override
                    public void onPaymentResult(boolean success, IGGPaymentDeliveryState deliveryState, Purchase purchase, int retryInterval) {
                        if (retryInterval != 0) {
                            order.setRetryInterval2(retryInterval);
                        }
                        if (success) {
                            Log.d(TAG, "(IGGPaymentTransactionSchedule)IABHandler.sendMessage PURCHASE_START_CONSUME");
                            order.deliverPurchase(purchase, deliveryState);
                            // The flag stays set until the consume callback clears it, so the
                            // drain loop waits for the whole submit, deliver and consume chain.
                            consumePurchase(purchase);
                        } else {
                            Log.d(TAG, "(IGGPaymentTransactionSchedule)onIGGPurchaseSubmittalFinished success:" + success + " isLocked" + false);
                            order.notifyPurchaseFailed(IGGException.noneException(), IGGPayment.IGGPurchaseFailureType.IGG_GATEWAY, purchase);
                            // A rejected purchase is reported and not queued again here; clearing
                            // the flag lets the next queued purchase go.
                            clearConsuming();
                        }
                    }
                });
            } else {
                clearConsuming();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            clearConsuming();
        }
    }

    private void consumePurchase(final Purchase p) {
        Log.i(TAG, "(IGGPaymentTransactionSchedule)consumePurchaseCommon start");
        order.consumePurchase(p, new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase p, IabResult result) {
                if (result.isSuccess()) {
                    Log.d(TAG, "(IGGPaymentTransactionSchedule)Consume successful.");
                } else {
                    Log.d(TAG, "(IGGPaymentTransactionSchedule)Consume failed");
                }
                clearConsuming();
            }
        });

        Log.i(TAG, "(IGGPaymentTransactionSchedule)consumePurchaseCommon end");
    }

    /**
     * Setting timer to null is what stops a running ConsumeTask from rescheduling itself once its
     * loop ends.
     */
    public void stop() {
        pendingPurchases.clear();
        if (timer != null) {
            consumeTask.cancel();
            timer.cancel();
            consumeTask = null;
            timer = null;
        }
    }

    /**
     * Returns new Purchase objects rebuilt from each entry's type, JSON and signature, so changes
     * to the list do not touch the queue. An entry whose rebuild throws is left out of the copy.
     */
    public List<Purchase> copyPendingPurchases() {
        List<Purchase> result = new ArrayList<Purchase>();
        for (Purchase p : pendingPurchases) {
            try {
                result.add(new Purchase(p.getItemType(), p.getOriginalJson(), p.getSignature()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private void markConsuming() {
        isConsuming.set(true);
    }

    private void clearConsuming() {
        isConsuming.set(false);
    }

    private class ConsumeTask extends TimerTask {

        public final static long PERIOD = 15000L;

        public ConsumeTask() {
        }

        @Override
        public void run() {
            Log.i(TAG, "(IGGPaymentTransactionSchedule)ConsumePurchaseTask Run.");
            // Keeps looping until the queue is empty and checks every 2 seconds while a submission
            // is in flight.
            while (pendingPurchases.size() > 0) {
                Log.i(TAG, "(IGGPaymentTransactionSchedule)toBeConsumePurchases.size() > 0");
                if (!isConsuming.get()) {
                    Log.i(TAG, "(IGGPaymentTransactionSchedule)!isConsumeing.get()");
                    try {
                        markConsuming();
                        // pop takes from the head, so purchases are submitted in queue order.
                        Purchase p = pendingPurchases.pop();
                        submitPurchase(p);

                    } catch (Exception e) {
                        // An exception from pop or submit clears the flag so the loop can move on
                        // to the next purchase.
                        clearConsuming();
                        e.printStackTrace();
                    }
                } else {
                    Log.i(TAG, "(IGGPaymentTransactionSchedule)isConsumeing.get()");
                    try {
                        Thread.sleep(2000);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            // A new task object is needed because a TimerTask can be scheduled only once.
            if (timer != null) {
                consumeTask = new ConsumeTask();
                timer.schedule(consumeTask, PERIOD);
            }
        }
    }

}
