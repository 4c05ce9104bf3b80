package com.syvitia.sdk.payment;

/**
 * There are two types of purchase limitations, which are based on device and user. If any of the purchase limitation is reached, purchase will be disabled
 *
 */
public enum IGGPaymentPurchaseLimitation {
	/** No purchase limitation is applied. */
	IGGPaymentPurchaseLimitationNone(0), 
	/**
	 * Purchase is limited by the number user has already purchased.
	 * The user who reaches purchase limit will not be able to make further purchases.
	 */
	IGGPaymentPurchaseLimitationUser(1), 
	/**
	 * Purchase is limited by the number device has already made purchase.
	 * The device attempts to make further purchases will not be successful.
	 */
	IGGPaymentPurchaseLimitationDevice(2), 
	/**
	 * Purchase is limited by either the number user has already purchased, or the number device has already made purchase.
	 * If any of reaches the purchase limit, purchase will be disabled.
	 */
	IGGPaymentPurchaseLimitationBoth(3),
	/**
	 * DO NOT use! The user or device reaches the limit of maximum of periodic payment records.
	 */
	IGGPaymentPurchaseLimitationRunOutOfQuota(4);
	
	/**
	 * A numeric code for each limitation. None through Both run from 0 to 3, and RunOutOfQuota is
	 * 4.
	 */
	int value;
	
	IGGPaymentPurchaseLimitation (int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
