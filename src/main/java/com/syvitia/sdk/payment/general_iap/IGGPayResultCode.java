/*
 * Outcome codes: positive for success or cancel, negative for failures or blocked purchases.
 */
package com.syvitia.sdk.payment.general_iap;

/**
 * 错误码
 * 
 *
 */
public interface IGGPayResultCode {
	
	/** 支付成功 **/
	public static final int IGGPaymentPurchaseSuccess = 1;
	
	/** 支付失败 **/
	public static final int IGGPaymentPurchaseFailed = -1;
	
	/** 支付取消 **/
	public static final int IGGPaymentPurchaseCancel = 2;
	
	/** 购买受限 **/
	public static final int IGGPaymentErrorPurchaseLimitation = -2;
	
	
	/**
	 * Sent when the purchase restriction check itself ends with an error.
	 */
	public static final int IGGPaymentErrorRestrictionCheckingFailed = -5;
	
}
