/*
 * Starts a WeChat payment for a game item. pay stores the caller's listener and prices the item in
 * RMB. It then asks the payment service for a prepaid order, turns the JSON reply into a PayReq
 * and hands that to the WeChat app. Each failure before the hand-off reports a remote error with a
 * null result to that listener. After the hand-off nothing here calls the listener, so
 * IGGCashierDeskActivity fetches it through getIGGPayResultListener when the pay-result broadcast
 * arrives.
 */
package com.syvitia.sdk.payment.general.wxpay;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGCurrency;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.general_iap.IGGIPay;
import com.syvitia.sdk.payment.general_iap.IGGPayResultListener;
import com.syvitia.sdk.service.IGGPaymentService;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信支付
 * 
 *
 */
public class IGGWXPay implements IGGIPay{

	private static final String TAG = "IGGWXPay";

	private Activity activity;
	/**
	 * Listener of the latest pay call; a later call replaces it, and it stays set after the
	 * request is sent.
	 */
	private IGGPayResultListener currentListener;

	private IWXAPI api;
	private String IGGId;
	private String appID;


	/**
	 * Action of the broadcast that carries the WeChat pay result to the cashier desk's receiver.
	 */
	public static final String PAY_RESULT_SEND_ACTION = "pay.result.send";

	/** Below API 33 the result receivers require the app's package name followed by this, a signature permission. */
	public static final String PAY_RESULT_PERMISSION_SUFFIX = ".permission.PAY_RESULT";

	/**
	 * Intent extra key under which that broadcast stores the response bundle.
	 */
	public static final String PAY_RESULT_BUNDLE = "pay_result";

	public IGGWXPay(Activity activity,String IGGId,String wxAppId){

		this.activity = activity;
		this.IGGId = IGGId;
		this.appID = wxAppId;
		// Created without an app ID; the ID is registered only just before a request is sent.
		api = WXAPIFactory.createWXAPI(activity, null);

	}


	@Override
	public void pay(IGGGameItem item, @NonNull IGGPayResultListener listener){
		
		currentListener = listener;

		// Sent as the price if setting the currency or formatting the price throws.
		String price = "Unknown";
		
		try {
			item.getPurchase().setCurrency(IGGCurrency.Currency.RMB);
			price = item.getPurchase().getFormattedPrice();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The item ID becomes a string, and the count is always one.
		pay(item.getId()+"", item.getTitle(), price, "1");
		
	}


	private void pay(String itemId, String productName, String productPrice, String productCount) {
		
		IGGPaymentService paymentService = new IGGPaymentService();
		paymentService.getWeChatOrder(IGGId, itemId, productName, productPrice, productCount, new IGGPaymentService.PaymentAdvanceOrderDataListener() {
			@Override
			public void onPaymentLoadDataFinished(IGGException error, boolean success, String responseString) {

				if (error.isOccurred()) {
					Log.d(TAG,"no network");
					currentListener.onPayFinish(IGGError.remoteError(null),null);
				}
				
				else {

					try {

						if (null == responseString||responseString.equals("")) {
							Log.d(TAG,"服务器请求错误");
							currentListener.onPayFinish(IGGError.remoteError(null),null);
						}

						else {

							Log.e(TAG, "responseString:" + responseString);
							JSONObject json = new JSONObject(responseString);

							if(success) {

								PayReq req = new PayReq();

								// getString throws when a key is absent, and the catch below
								// reports that as a remote error carrying the exception.
								req.appId = json.getString("appid");
								req.prepayId = json.getString("prepayid");
								req.sign = json.getString("sign");
								req.partnerId = json.getString("partnerid");
								req.nonceStr = json.getString("noncestr");
								req.packageValue = json.getString("package");
								req.timeStamp = json.getString("timestamp");
								Toast.makeText(activity, "正常调起支付", Toast.LENGTH_SHORT).show();

								// 在支付之前，如果应用没有注册到微信，应该先调用IWXAPI.registerApp将应用注册到微信

								if (!api.isWXAppInstalled()) {
									currentListener.onPayFinish(IGGError.remoteError(null),null);
								}

								else {

									// Registration happens on each supported payment, right before
									// the request goes out.
									if(api.isWXAppSupportAPI()){
										api.registerApp(appID);
										api.sendReq(req);
									}

									else{
										Log.d(TAG,"isWXAppSupportAPI false");
										currentListener.onPayFinish(IGGError.remoteError(null),null);
									}
								}

							}

							else {

								// A reply that arrives but is flagged unsuccessful is still parsed
								// as JSON so its code can be logged.
								Log.d(TAG,"返回错误码" + json.getString("code"));
								currentListener.onPayFinish(IGGError.remoteError(null),null);

							}
						}

					} catch (Exception e) {
						
						currentListener.onPayFinish(IGGError.remoteError(e),null);
						Log.e(TAG, "异常：" + e.getMessage());

					}
				}
			}

		});
	}

	/**
	 * A concrete BaseResp, so the cashier desk can call fromBundle on the broadcast bundle;
	 * getType and checkArgs return fixed values.
	 */
	public static class WXPayResp extends BaseResp {

		@Override
		public int getType() {
			return 0;
		}

		@Override
		public boolean checkArgs() {
			return false;
		}
	}
	
	public IGGPayResultListener getIGGPayResultListener() {
		
		return currentListener;
		
	}
	
	
}
