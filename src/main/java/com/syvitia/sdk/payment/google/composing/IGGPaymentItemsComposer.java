/*
 * Hands a list of game items to IGGPayment.queryInventoryAsync and forwards the error and item
 * list that the inventory query reports to the caller's ComposeCallback, without changing them.
 * The composer keeps no state beyond the payment it was built with.
 */
package com.syvitia.sdk.payment.google.composing;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.GameItemsListener;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.google.IGGPayment;

import java.util.ArrayList;
import java.util.List;

public class IGGPaymentItemsComposer {
    private static final String TAG = "IGGPaymentItemsComposer";
    private IGGPayment payment;

    public IGGPaymentItemsComposer(IGGPayment payment) {
        this.payment = payment;
    }

    /**
     * The list given to the callback comes from the inventory query, and callers store it in place
     * of the list they passed in.
     */
    public void compose(ArrayList<IGGGameItem> gameItems, final ComposeCallback callback) {
        payment.queryInventoryAsync(gameItems, new GameItemsListener() {
            @Override
            public void onGameItemsReceived(IGGException error, List<IGGGameItem> gameItems) {
                callback.onComposeFinished(error, gameItems);
            }
        });
    }

    public interface ComposeCallback {
        void onComposeFinished(IGGException error, List<IGGGameItem> gameItems);
    }


}
