package com.syvitia.sdk.payment.bean;

import com.syvitia.sdk.payment.IGGPaymentDeliveryState;

/**
 * What the payment gateway answered for a purchase: the delivery state and the game item bought.
 */
public class IGGPaymentGatewayResult {

    /**
     * Both fields are null until their setters run, so a result that was built but never filled
     * has no state and no item.
     */
    private IGGPaymentDeliveryState deliveryState;
    private IGGGameItem item;

    public IGGPaymentDeliveryState getDeliveryState() {
        return deliveryState;
    }

    public void setDeliveryState(IGGPaymentDeliveryState deliveryState) {
        this.deliveryState = deliveryState;
    }

    public IGGGameItem getItem() {
        return item;
    }

    public void setItem(IGGGameItem item) {
        this.item = item;
    }
}
