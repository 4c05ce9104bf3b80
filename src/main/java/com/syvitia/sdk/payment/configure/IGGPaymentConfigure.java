/*
 * Keeps one process-wide payment setting, a flag for fetching Google Play prices, in a lazily
 * created singleton. The flag starts false until setGetGooglePlayPrice is called.
 */
package com.syvitia.sdk.payment.configure;

/**
 * 支付配置
 * 
 * 
 */
public class IGGPaymentConfigure {

	private static final String TAG = "IGGPaymentConfigure";

	private static IGGPaymentConfigure instance;

	private boolean googlePlayPriceEnabled;

	private IGGPaymentConfigure() {
	}

	/**
	 * The method is synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized IGGPaymentConfigure sharedInstance() {
		if (null == instance) {
			instance = new IGGPaymentConfigure();
		}
		return instance;
	}

	public boolean isGetGooglePlayPrice() {
		return googlePlayPriceEnabled;
	}

	public void setGetGooglePlayPrice(boolean googlePlayPrice) {
		this.googlePlayPriceEnabled = googlePlayPrice;
	}

}
