/*
 * Receives one IGGPayResultCode value when a purchase through IGGAlipayPayment ends.
 */
package com.syvitia.sdk.payment.general_iap;

/**
 * 支付回调
 * 
 *
 */
public interface IGGGeneralPayResultListener {
	
	public void onFinish(int resultCode);

}
