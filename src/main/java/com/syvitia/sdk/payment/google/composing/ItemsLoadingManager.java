/*
 * Runs at most one item-list load at a time. Cards are fetched with IGGPaymentCardsLoader on the
 * main thread, optionally enriched with store prices through IGGPaymentItemsComposer, cached in
 * CacheLoadingManager and reported to the listener. Failures are retried on timers, and the first
 * failure also hands out the cached items. The loading flag rejects overlapping calls, while the
 * cardsLoader reference and the finished flag let late callbacks and timers see that their load
 * was reset. notifyListener and destroy both end in reset, which clears the listener and the
 * loader.
 */
package com.syvitia.sdk.payment.google.composing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.IGGPaymentPurchaseLimitation;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.google.IGGPayment;
import com.syvitia.sdk.payment.google.cache.CacheLoadingManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class ItemsLoadingManager {

    private IGGPayment payment;
    /**
     * Counts failures in the current load; reset puts it back to 0, and the tenth failure stops
     * the retries.
     */
    private int count = 0;
    private IGGPayment.IGGPaymentItemsListener listener;
    private AtomicBoolean loading = new AtomicBoolean(false);
    private AtomicBoolean finished = new AtomicBoolean(false);
    private String gameId;
    private boolean getGooglePlayPrice;
    private Handler handler;
    /**
     * Survives reset, so getPurchaseLimit still answers after a load has ended.
     */
    private IGGPaymentCardsLoader.Result lastResult;
    /**
     * Set when cards arrive and cleared by reset; while it is set, a retry after a compose failure
     * skips the network fetch.
     */
    private IGGPaymentCardsLoader.Result loadedResult;
    private IGGPaymentCardsLoader cardsLoader;

    public ItemsLoadingManager(IGGPayment payment, String gameId, boolean getGooglePlayPrice) {
        // Bound to the main looper, so every card fetch starts on the UI thread, including fetches
        // triggered from Timer threads.
        handler = new Handler(Looper.getMainLooper());
        this.payment = payment;
        this.gameId = gameId;
        this.getGooglePlayPrice = getGooglePlayPrice;
    }

    /**
     * Returns false and does not store the listener when a load is already running, so that caller
     * gets no callback for this request.
     */
    public boolean loadItems(String IGGId, IGGPayment.IGGPaymentItemsListener listener) {
        boolean result = false;
        if (!loading.get()) {
            loading.set(true);
            finished.set(false);
            this.listener = listener;
            // A fresh loader for each load; callbacks compare against this reference to tell
            // whether they still belong to the current load.
            cardsLoader = new IGGPaymentCardsLoader(IGGId, gameId);
            loadCards();
            result = true;
        }
        return result;
    }

    public void destroy() {
        reset();
    }

    /**
     * Falls back to the None mask until some load has succeeded.
     */
    public int getPurchaseLimit() {
        return lastResult != null ? lastResult.getPurchaseLimit() : IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone.getValue();
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGetGooglePlayPrice(boolean getGooglePlayPrice) {
        this.getGooglePlayPrice = getGooglePlayPrice;
    }

    private void loadCards() {
        // Captured so the callback can detect that destroy or a newer load replaced cardsLoader in
        // the meantime.
        final IGGPaymentCardsLoader loader = cardsLoader;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // After a compose failure the cards are already known, so the retry only repeats
                // the price query.
                if (loadedResult != null) {
                    composeItems();
                } else {
                    loader.loadItems(new IGGPaymentCardsLoader.IGGPaymentCardsLoadedListener() {
                        @Override
                        public void onPaymentCardsLoaded(IGGException error, IGGPaymentCardsLoader.Result result) {
                            // The answer of a load destroyed meanwhile is dropped.
                            if (loader != cardsLoader) {
                                return;
                            }
                            if (error.isOccurred()) {
                                Log.e("onPaymentCardsLoaded", "error.isOccurred:" + count);
                                // Cached items go out only on the first failure of a load, while
                                // count is still 0, because scheduleRetry increments the counter
                                // right after.
                                if (count == 0 && listener != null) {
                                    // hand out the cached items on the first failure
                                    List<IGGGameItem> cachedItems = CacheLoadingManager.getInstance().getItems();
                                    listener.onLoadCachePaymentItemsFinished(cachedItems);
                                }
                                // Once the retry budget is spent, the card error itself is
                                // reported and the load resets.
                                if (!scheduleRetry()) {
                                    notifyListener(error, null);
                                }
                            } else {
                                loadedResult = result;
                                lastResult = result;
                                CacheLoadingManager.getInstance().setItems(loadedResult.getIGGGameItems());
                                composeItems();
                            }
                        }
                    });
                }
            }
        });
    }

    private void composeItems() {
        if (listener != null) {
            // Without price lookup, or with an empty card list, the raw cards are delivered at
            // once.
            if (!getGooglePlayPrice || loadedResult.getIGGGameItems().size() <= 0) {
                notifyListener(IGGException.noneException(), loadedResult.getIGGGameItems());
            } else {
                IGGPaymentItemsComposer composer = new IGGPaymentItemsComposer(payment);
                Log.i("ItemsLoadingManager", "compose");
                composer.compose(loadedResult.getIGGGameItems(), new IGGPaymentItemsComposer.ComposeCallback() {
                    @Override
                    public void onComposeFinished(IGGException error, List<IGGGameItem> gameItems) {
                        if (error.isOccurred()) {
                            // When retries run out, the cards are delivered without store prices
                            // and with a none-exception, so a compose failure never fails the
                            // load.
                            if (!scheduleRetry()) {
                                notifyListener(IGGException.noneException(), loadedResult.getIGGGameItems());
                            }
                        } else {
                            // Only the priced list overwrites the cache here; the raw cards were
                            // already cached when they arrived.
                            CacheLoadingManager.getInstance().setItems(gameItems);
                            notifyListener(error, gameItems);
                        }
                        Log.i("ItemsLoadingManager", "compose end");
                    }
                });
            }
        }
    }

    /**
     * Increments the failure count and, unless this is the tenth failure, schedules loadCards
     * again. Failures 1 and 2 wait 3 seconds, and failures 3 through 9 wait 20 seconds. On the
     * tenth it returns false so the caller reports instead.
     */
    private boolean scheduleRetry() {
        count++;

        final boolean result;
        if (count == 10) {
            result = false;
        } else {
            // A new one-shot Timer for each retry; the task cancels it after running so its thread
            // ends.
            final Timer timer = new Timer();
            final IGGPaymentCardsLoader loader = cardsLoader;
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Skips the retry if the load finished or was replaced while the timer was
                    // waiting.
                    if (!finished.get() && loader == cardsLoader) {
                        loadCards();
                    }
                    this.cancel();
                    timer.cancel();
                }
            };
            if (count < 3) {
                timer.schedule(task, 3000);
            } else {
                timer.schedule(task, 20000);
            }
            result = true;
        }
        return result;
    }

    private void notifyListener(IGGException error, List<IGGGameItem> gameItems) {
        Log.i("ItemsLoadingManager", "onLoadFinished");
        if (listener != null) {
            Log.i("ItemsLoadingManager", "onLoadFinished--(listener != null)");
            listener.onPaymentItemsLoadFinished(error, gameItems);
        }
        reset();
    }

    /**
     * Leaves lastResult in place, and sets finished so that pending retry timers from this load do
     * nothing.
     */
    private void reset() {
        clearCardsLoader();
        clearListener();
        count = 0;
        loadedResult = null;
        loading.set(false);
        finished.set(true);
    }

    private void clearCardsLoader() {
        if (cardsLoader != null) {
            cardsLoader = null;
        }
    }

    private void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }
}
