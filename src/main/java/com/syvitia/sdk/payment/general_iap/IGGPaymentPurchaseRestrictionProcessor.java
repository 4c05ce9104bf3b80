/*
 * Asks the payment service whether a user may buy an item, using anti-addiction settings from the
 * restriction, and reduces the answer to flags. A failed request is repeated once, and a second
 * failure reports -1 with a remote error. Otherwise the limited results are ORed into one value
 * and passed on with a none error.
 */
package com.syvitia.sdk.payment.general_iap;

import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.IGGPaymentPurchaseLimitation;
import com.syvitia.sdk.payment.bean.IGGPaymentLimitStateResult;
import com.syvitia.sdk.payment.bean.IGGPaymentPurchaseRestriction;
import com.syvitia.sdk.service.IGGPaymentService;

import java.util.List;

/**
 * 购买限制条件
 * 
 * 
 */
public class IGGPaymentPurchaseRestrictionProcessor {

	private String gameId;
	private String iggId;
	private int pcId;
	private IGGPaymentPurchaseRestriction restriction;

	public IGGPaymentPurchaseRestrictionProcessor(String gameId, String iggId,
			int PCId, IGGPaymentPurchaseRestriction purchaseRestriction) {

		this.gameId = gameId;
		this.iggId = iggId;
		this.pcId = PCId;
		this.restriction = purchaseRestriction;

	}

	/**
	 * Anti-addiction is sent as 1 or 0 along with the period cost quota; the restriction must not
	 * be null.
	 */
	public void process(
			final IGGPaymentPurchaseRestrictionProcessResultListener listener) {
		IGGPaymentService paymentService = new IGGPaymentService();
		paymentService.requestLimitState(iggId, gameId, pcId,
				restriction.isAntiAddictionEnable() ? 1 : 0,
				restriction.getAntiAddictionPeriodCostQuota(), false,
				new IGGPaymentService.IGGPaymentLimitStateListener() {

					@Override
					public void onPaymentLimitStateFinished(IGGException iggError,
							List<IGGPaymentLimitStateResult> results) {
						if (iggError.isOccurred()) {
							queryUserLimitationWithAcceleratedRoute(listener);
						}

						else {
							processorUserLimitationResponse(results, listener);
						}
					}

				});
	}

	/**
	 * Repeats the same request once; a failure here is final.
	 */
	private void queryUserLimitationWithAcceleratedRoute(final IGGPaymentPurchaseRestrictionProcessResultListener listener) {

		IGGPaymentService paymentService = new IGGPaymentService();

		paymentService.requestLimitState(iggId, gameId, pcId, restriction
				.isAntiAddictionEnable() ? 1 : 0, restriction
				.getAntiAddictionPeriodCostQuota(), false,
				new IGGPaymentService.IGGPaymentLimitStateListener() {

					@Override
					public void onPaymentLimitStateFinished(IGGException IGGerror,
							List<IGGPaymentLimitStateResult> results) {

						if (IGGerror.isOccurred()) {
							// -1 comes paired with an error; callers check the error before the
							// value.
							listener.onFinished(-1, IGGError.remoteError(null));
						}

						else {
							processorUserLimitationResponse(results, listener);
						}
					}

				});
	}

	private void processorUserLimitationResponse(
			List<IGGPaymentLimitStateResult> results,
			final IGGPaymentPurchaseRestrictionProcessResultListener listener) {

		// Starts from the None value and ORs in one flag per limited result, so repeated kinds
		// change nothing. For example, with limited User and Device results the value holds both
		// flags.
		int purchaseLimitation = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone
				.getValue();

		for (IGGPaymentLimitStateResult result : results) {
			boolean isLimit = result.isLimit();
			if (isLimit) {
				// Limitations not listed in these cases add nothing.
				switch (result.getLimitation()) {
				case IGGPaymentPurchaseLimitationUser:
					purchaseLimitation |= IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationUser.getValue();
					break;
				case IGGPaymentPurchaseLimitationDevice:
					purchaseLimitation |= IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationDevice.getValue();
					break;
				case IGGPaymentPurchaseLimitationRunOutOfQuota:
					purchaseLimitation |= IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationRunOutOfQuota.getValue();
					break;
				}
			}
		}
		
		listener.onFinished(purchaseLimitation, IGGError.none());
	}

	/**
	 * 用户购买受限检测回调
	 * 
	 * 
	 */
	public interface IGGPaymentPurchaseRestrictionProcessResultListener {

		/**
		 * Called with the combined flags, or with -1 and an error when both requests fail.
		 */
		public void onFinished(int purchaseLimitation, IGGError error);

	}

}
