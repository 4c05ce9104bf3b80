/*
 * Pays for a game item through Alipay: the item's price is formatted after switching its currency
 * to RMB, the payment service asks the server for an order number, signature and notify URL, and
 * the Alipay SDK's PayTask then runs the signed order string on a worker thread. The outcome
 * reaches the listener on the main thread, as no error only when Alipay reports the success status
 * and as a remote error otherwise, including when the order request fails. Every outcome passes
 * null as the result. The listener is kept in a field that both asynchronous callbacks read.
 */
package com.syvitia.sdk.payment.general.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGCurrency;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.general_iap.IGGIPay;
import com.syvitia.sdk.payment.general_iap.IGGPayResultListener;
import com.syvitia.sdk.service.IGGPaymentService;

import java.util.Map;

/**
 * 支付宝支付
 * 
 *
 */
public class IGGAliPay implements IGGIPay{

	private static final String TAG = "IGGAliPay";

	/** 支付宝返回的支付成功状态码 **/
	private static final String RESULT_STATUS_SUCCESS = "9000";

	private Activity activity;
	/**
	 * Overwritten by each pay call and read only when the callbacks fire, so it holds the listener
	 * of the most recent pay call.
	 */
	private IGGPayResultListener currentListener;

	/**
	 * Sent with each order request as the buyer's id.
	 */
	private String IGGId;

	public IGGAliPay(Activity activity,String IGGId){

		this.activity = activity;
		this.IGGId = IGGId;

	}


	@Override
	public void pay(IGGGameItem item, @NonNull IGGPayResultListener listener){
		
		currentListener = listener;

		// Stays "Unknown", and is still sent, if setting the currency or reading the formatted
		// price throws.
		String price = "Unknown";
		
		try {
			item.getPurchase().setCurrency(IGGCurrency.Currency.RMB);
			price = item.getPurchase().getFormattedPrice();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The id becomes text by string concatenation, and the count is always "1".
		pay(item.getId()+"", item.getTitle(), price, "1");
		
	}


	/**
	 * The order string starts with subject, body (both the product name) and total_fee, each in
	 * quotes; the server's reply appends out_trade_no, notify_url and sign in that order. Example:
	 * "Gems" at "6.00" gives subject="Gems"&body="Gems"&total_fee="6.00".
	 */
	private void pay(final String itemId, final String productName, final String productPrice, String productCount) {

		// 订单的商品信息，由服务器加上订单号和通知地址后签名
		final String orderInfo = "subject=\"" + productName + "\"&body=\"" + productName + "\"&total_fee=\"" + productPrice + "\"";

		IGGPaymentService paymentService = new IGGPaymentService();
		paymentService.getAlipayOrder(IGGId, itemId, productName, productPrice, productCount, orderInfo, new IGGPaymentService.PaymentOrdersNoListener() {
			@Override
			public void onPaymentOrdersNoLoadFinished(IGGException error, String orderNo, String endorsement, String notifyUrl) {

				// On failure the listener gets a remote error and Alipay is never started.
				if (error.isOccurred()) {
					Log.d(TAG,"order error:" + error);
					currentListener.onPayFinish(IGGError.remoteError(null),null);
					return;
				}

				// endorsement 为服务器返回并已URL编码的签名
				final String payInfo = orderInfo
						+ "&out_trade_no=\"" + orderNo + "\""
						+ "&notify_url=\"" + notifyUrl + "\""
						+ "&sign=\"" + endorsement + "\"&sign_type=\"RSA\"";

				// 支付宝的支付调用会阻塞，不能在主线程中执行
				new Thread(new Runnable() {
					@Override
					public void run() {
						PayTask payTask = new PayTask(activity);
						// Blocks this worker thread until Alipay returns; the map's resultStatus
						// and memo are read below.
						final Map<String, String> result = payTask.payV2(payInfo, true);
						// Moves back to the main thread so the listener is called there.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								String resultStatus = result.get("resultStatus");
								Log.i(TAG, "resultStatus:" + resultStatus + ",memo:" + result.get("memo"));
								// Any other status, including a missing one, is reported as a
								// remote error.
								if (RESULT_STATUS_SUCCESS.equals(resultStatus)) {
									currentListener.onPayFinish(IGGError.NoneError(),null);
								} else {
									currentListener.onPayFinish(IGGError.remoteError(null),null);
								}
							}
						});
					}
				}).start();
			}

		});
	}
	
}
