/*
 * Reads the payment strategy from the shared IGGSDK instance on each call, without caching it.
 */
package com.syvitia.sdk.payment.google.strategy;

import com.syvitia.sdk.IGGSDK;

public class SdkPaymentStrategyProvider implements PaymentStrategyProvider {

    @Override
    public IGGSDK.PaymentStrategy getPaymentStrategy() {
        return IGGSDK.sharedInstance().getPaymentStrategy();
    }
}
