/*
 * Runs an Alipay purchase without the cashier desk screen. When a purchase restriction is given,
 * the restriction processor is consulted first, and only an unlimited result goes on to IGGAliPay.
 * The outcome reaches the caller as one IGGPayResultCode through IGGGeneralPayResultListener. A
 * short toast is shown on payment success or failure.
 */
package com.syvitia.sdk.payment.general_iap;

import android.app.Activity;
import android.widget.Toast;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentPurchaseRestriction;
import com.syvitia.sdk.payment.general.alipay.IGGAliPay;

/**
 * 支持国内支付方式
 * 
 *
 */
public class IGGAlipayPayment {
	
	private static final String TAG = "IGGAlipayPayment";
	
	private Activity activity;
	
	public IGGAlipayPayment(Activity activity){
		this.activity = activity;
	}
	
	public void pay(final IGGGameItem currentItem,IGGPaymentPurchaseRestriction purchaseRestriction, final IGGGeneralPayResultListener listener) {

		if (null != purchaseRestriction) {
			IGGPaymentPurchaseRestrictionProcessor processor = new IGGPaymentPurchaseRestrictionProcessor(
					IGGSDK.sharedInstance().getGameId(),
					IGGAccountSession.currentSession.getIGGId(),
					currentItem.getId(), purchaseRestriction);
			processor
					.process(new IGGPaymentPurchaseRestrictionProcessor.IGGPaymentPurchaseRestrictionProcessResultListener() {

						@Override
						public void onFinished(int purchaseLimitation,
								IGGError error) {
							// A failed check blocks the purchase with its own code instead of
							// letting it through.
							if (error.isOccurred()) {
								listener.onFinish(IGGPayResultCode.IGGPaymentErrorRestrictionCheckingFailed);
							}

							else {
								// Any positive flag value blocks the purchase; otherwise payment
								// goes ahead.
								if (purchaseLimitation > 0) {
									listener.onFinish(IGGPayResultCode.IGGPaymentErrorPurchaseLimitation);
									
								}
								
								else {
									payInternal(currentItem, listener);
								}
							}
						}
					});
		}

		else {

			payInternal(currentItem, listener);
		}
	}

	private void payInternal(final IGGGameItem currentItem,
			final IGGGeneralPayResultListener listener) {

		// Reads the IGG ID from the current account session.
		IGGAliPay pay = new IGGAliPay(activity,IGGAccountSession.currentSession.getIGGId());

		pay.pay(currentItem, new IGGPayResultListener() {

			@Override
			public void onPayFinish(IGGError error,IGGPayResult result) {
				if (listener != null) {
					
					// Every error other than none maps to PurchaseFailed, and the IGGPayResult is
					// not passed on.
					if (error.isNone()) {
						Toast.makeText(activity, "pay ok", Toast.LENGTH_SHORT)
								.show();
						listener.onFinish(IGGPayResultCode.IGGPaymentPurchaseSuccess);
					}

					else {
						Toast.makeText(activity, "pay error", Toast.LENGTH_SHORT)
								.show();
						listener.onFinish(IGGPayResultCode.IGGPaymentPurchaseFailed);
					}
				}
			}
		});
	}
	
	public void destroy() {
			
		
	}
}
