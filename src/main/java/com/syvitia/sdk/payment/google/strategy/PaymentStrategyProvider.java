/*
 * Returns the payment strategy in use; each implementation decides where it comes from.
 */
package com.syvitia.sdk.payment.google.strategy;

import com.syvitia.sdk.IGGSDK;

public interface PaymentStrategyProvider {

    IGGSDK.PaymentStrategy getPaymentStrategy();
}
