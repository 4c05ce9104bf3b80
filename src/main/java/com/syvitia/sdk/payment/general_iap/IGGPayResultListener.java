/*
 * Callback of a payment channel; the callers here branch on the error alone.
 */
package com.syvitia.sdk.payment.general_iap;

import com.syvitia.sdk.error.IGGError;

/**
 * 渠道支付回调
 * 
 *
 */
public interface IGGPayResultListener {
	
	public void onPayFinish(IGGError error,IGGPayResult result);
	
}
