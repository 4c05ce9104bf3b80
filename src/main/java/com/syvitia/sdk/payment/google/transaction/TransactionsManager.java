/*
 * Front for the purchase pipeline. processTransaction tries a purchase at once through
 * PurchaseProcessor, while enqueue, enqueueAll and getPendingPurchases work on the
 * TransactionSchedule queue that retries later. The processor calls back into enqueue on failure,
 * which is why both parts are built around this manager. init must run before the queue is used,
 * and stop ends the background timer.
 */
package com.syvitia.sdk.payment.google.transaction;

import android.util.Log;

import com.android.trivialdrives.util.Purchase;
import com.syvitia.sdk.payment.google.legacy.BaseGooglePaymentHandler;

import java.util.List;

public class TransactionsManager {

    private TransactionSchedule schedule;
    private PurchaseProcessor processor;
    private static final String TAG = "TranscationsManager";

    public TransactionsManager(BaseGooglePaymentHandler handler) {
        this.processor = new PurchaseProcessor(this, handler);
        this.schedule = new TransactionSchedule(this, handler);
    }

    public void init() {
        schedule.init();
    }

    public void enqueue(Purchase purchase) {
        schedule.enqueue(purchase);
    }

    public void enqueueAll(List<Purchase> purchases) {
        schedule.enqueueAll(purchases);
    }

    public void processTransaction(Purchase purchase) {
        Log.i(TAG, "processTransaction start");
        processor.processPurchase(purchase);
        Log.i(TAG, "processTransaction end");
    }

    public List<Purchase> getPendingPurchases() {
        return schedule.copyPendingPurchases();
    }

    public void stop() {
        schedule.stop();
    }

}
