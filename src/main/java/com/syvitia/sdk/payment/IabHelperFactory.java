package com.syvitia.sdk.payment;

import com.android.trivialdrives.util.IabHelper;
import com.syvitia.sdk.IGGSDKConstant;

/**
 * Creates an unconfigured IabHelper bound to the billing service of the payment type's store; the
 * caller sets the context and the signature key.
 */
public class IabHelperFactory {

	public static IabHelper create(IGGSDKConstant.PaymentType paymentType) {
		// Every type except BAZAAR falls back to the Google Play billing service.
		if (paymentType == IGGSDKConstant.PaymentType.BAZAAR) {
			return new IabHelper("com.farsitel.bazaar", "ir.cafebazaar.pardakht.InAppBillingService.BIND");
		}
		return new IabHelper("com.android.vending", "com.android.vending.billing.InAppBillingService.BIND");
	}
}
