/*
 * Sends store purchase receipts to the payment gateway's callback scripts and turns the JSON reply
 * into listener callbacks. Each submit overload builds the form fields and a URL on PAY_SKYUNION,
 * resets retryCount, records startTime and calls its post method. On a network error, an empty
 * body or any exception, the post method retries once on PAY_APP_IGG and then reports failure.
 * handleDirectives reads the X-IGG-DIRECTIVES response header to store a retry interval and may
 * report elapsed time via reportProfile. retryCount and startTime are instance fields that all
 * three flows share, so one instance should carry one submission at a time.
 */
package com.syvitia.sdk.payment;

import android.text.TextUtils;
import android.util.Log;

import com.android.trivialdrives.util.Purchase;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.utils.IGGPaymentStorage;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.util.UtilTool;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGPaymentGateway extends IGGService {
	private static final String TAG = "IGGPaymentGateway";
	/**
	 * Passed to PurchaseResultListener after the final failure, and returned by handleDirectives
	 * whenever no valid retry_interval directive is read.
	 */
	public static final int RETRY_INTERVAL = 30;

	/**
	 * callback to handle the purchase result.
	 */
	public interface PurchaseResultListener {
		/**
		 * requestSuccess is true only for codes "0", "1" and "2"; on failure deliveryState is
		 * null.
		 */
		void onPaymentResult(boolean requestSuccess,
				IGGPaymentDeliveryState deliveryState, Purchase purchase, int retryInterval);
	}

	/**
	 * the listener of handling the purchase result of IGGPaymentSubmittalAmazon
	 * class.
	 *
	 */
	public interface SubmittalAmazonOfPurchaseFinishedListener {
		/**
		 * isAck is true only when the reply code is "0"; orderId is the receipt_id form field.
		 */
		void onIGGPurchaseSubmittalFinished(boolean requestSuccess,
				boolean isAck, String orderId);
	}

	/**
	 * Purchase submittal callback.
	 */
	public interface SubmittalPurchaseFinishedListener {
		void onIGGPurchaseSubmittalFinished(boolean requestSuccess,
				boolean isAck, String orderId);
	}

	/** A number of error times. */
	private int retryCount;
	/**
	 * Set just before a POST; reportProfile subtracts it from the current time to get the request
	 * cost.
	 */
	private long startTime;

	public void submit(IGGSDKConstant.PaymentType paymentType, Purchase purchase, String appId,
			String userId, final PurchaseResultListener listener) {
		// Zeroed here so that each new submission gets exactly one fallback attempt.
		retryCount = 0;
		final String receiptId = purchase.getSignature();
		final String receipt = purchase.getOriginalJson();
		String urlPurchaseResult = "";
		// BAZAAR posts to cafebazaar/callback.php and every other type to android/callback.php;
		// e.g. appId "1001" gives the gateway base plus "android/callback.php?gameid=1001".
		if (paymentType == IGGSDKConstant.PaymentType.BAZAAR) {
			urlPurchaseResult = IGGURLHelper.getPayGatewayAPI(
					IGGSDKConstant.PayDNS.PAY_SKYUNION, "cafebazaar/callback.php")
					+ "?gameid=" + appId;
		} else {
			urlPurchaseResult = IGGURLHelper.getPayGatewayAPI(
					IGGSDKConstant.PayDNS.PAY_SKYUNION, "android/callback.php")
					+ "?gameid=" + appId;
		}
		HashMap<String, String> parameters = new HashMap<String, String>();
		Log.e(TAG, "signed_data: " + receipt);
		Log.e(TAG, "signature: " + receiptId);
		Log.e(TAG, "u_id: " + userId);
		Log.e(TAG, "orderId: "+purchase.getOrderId());
		Log.e(TAG, "mSku: "+purchase.getSku());
		Log.e(TAG, "mDeveloperPayload: "+purchase.getDeveloperPayload());
		parameters.put("signed_data", receipt);
		parameters.put("signature", receiptId);
		// Parsing normalises the id, e.g. "007" becomes "7"; a non-numeric userId throws
		// NumberFormatException before any request is sent.
		parameters.put("u_id", java.lang.Integer.valueOf(userId).toString());
		startTime = System.currentTimeMillis();
		postPayGooglePlay(paymentType, appId, urlPurchaseResult, parameters, purchase, listener);
	}
	
	public void postPayGooglePlay(final IGGSDKConstant.PaymentType paymentType, final String appId, final String url, 
			final HashMap<String, String> parameters, final Purchase purchase, final PurchaseResultListener listener) {
		// 15000 ms timeout; the delegate adds the X-IGG-DEVICE header to the request.
		super.postRequest(url, parameters, 15000,
				new IGGDeviceInfoHeaderDelegate(IGGSDK.sharedInstance().getApplication()),
				new HeadersRequestListener() {
			@Override
			public void onHeadersRequestFinished(IGGException error,
					Map<String, List<String>> headers, String result) {
				
				// A transport error, a null body and an empty body all count as failure.
				if (error.isOccurred() || result == null || result.equals("")) {
					// The retry calls postPayGooglePlay directly without resetting the field, so
					// it sees retryCount 1 and cannot recurse again.
					if (retryCount < 1) {
						retryCount++;
						// Directives are still applied on a failed response, so the stored
						// interval can change; the return value is not used here.
						handleDirectives(url, headers);
						String urlPurchaseResult = "";
						// The retry keeps the same script path and switches only the host to
						// PAY_APP_IGG.
						if (paymentType == IGGSDKConstant.PaymentType.BAZAAR) {
							urlPurchaseResult = IGGURLHelper.getPayGatewayAPI(
									IGGSDKConstant.PayDNS.PAY_APP_IGG, "cafebazaar/callback.php")
									+ "?gameid=" + appId;
						} else {
							urlPurchaseResult = IGGURLHelper.getPayGatewayAPI(
									IGGSDKConstant.PayDNS.PAY_APP_IGG, "android/callback.php")
									+ "?gameid=" + appId;
						}
						startTime = System.currentTimeMillis();
						postPayGooglePlay(paymentType, appId, urlPurchaseResult, parameters, purchase, listener);
					} else
						listener.onPaymentResult(false, null, purchase, RETRY_INTERVAL);
				} else {
					try {
						String code = null;
						IGGPaymentDeliveryState deliveryState = null;

						// This interval reaches the listener, so a server directive can override
						// the default of 30.
						int retryInterval = handleDirectives(url, headers);
						JSONObject json = new JSONObject(result);
						code = json.getString("code");
						Log.i(TAG, "code in result" + code);
						// Maps the code: "0" to REQUEST_ACK, "1" to PROCESSING and "2" to
						// DELIVERED; any other code reports failure with a null state. A missing
						// "code" key throws and falls into the catch below.
						if (code.equals("0") || code.equals("1") || code.equals("2")) {
							deliveryState = IGGPaymentDeliveryState.REQUEST_ACK;
							if (code.equals("0")) {
								deliveryState = IGGPaymentDeliveryState.REQUEST_ACK;
							}
							if (code.equals("1")) {
								deliveryState = IGGPaymentDeliveryState.PROCESSING;
							}
							if (code.equals("2")) {
								deliveryState = IGGPaymentDeliveryState.DELIVERED;
							}
							listener.onPaymentResult(true, deliveryState, purchase, retryInterval);
						} else {
							listener.onPaymentResult(false, deliveryState, purchase, retryInterval);
						}
					} catch (Exception e) {
						// Parse errors take the same single fallback retry as network failures;
						// once it is used, the listener gets false, null and RETRY_INTERVAL.
						Log.d(TAG, "IOException");
						e.printStackTrace();
						if (retryCount < 1) {
							retryCount++;
							String urlPurchaseResult = "";
							if (paymentType == IGGSDKConstant.PaymentType.BAZAAR) {
								urlPurchaseResult = IGGURLHelper.getPayGatewayAPI(
										IGGSDKConstant.PayDNS.PAY_APP_IGG, "cafebazaar/callback.php")
										+ "?gameid=" + appId;
							} else {
								urlPurchaseResult = IGGURLHelper.getPayGatewayAPI(
										IGGSDKConstant.PayDNS.PAY_APP_IGG, "android/callback.php")
										+ "?gameid=" + appId;
							}
							startTime = System.currentTimeMillis();
							postPayGooglePlay(paymentType, appId, urlPurchaseResult, parameters,
									purchase, listener);
						} else {
							listener.onPaymentResult(false, null, purchase,
									RETRY_INTERVAL);
						}
					}
				}
			}
		});
	}

	/**
	 * receipt_id is sent as both purchase_token and receipt_id. productId goes out as server_id
	 * and sku as both sku and product_id, each only when non-null.
	 */
	public void submit(String receipt_id, String amazon_user_id, String appId,
					   String userId, String sku, String productId, final SubmittalAmazonOfPurchaseFinishedListener listener) {
		retryCount = 0;

		String urlPurchaseResult = "";

		urlPurchaseResult = IGGURLHelper.getPayGatewayAPI(
				IGGSDKConstant.PayDNS.PAY_SKYUNION, "amazon_mobile/callback.php")
				+ "?gameid=" + appId;


		HashMap<String, String> parameters = new HashMap<String, String>();

		parameters.put("purchase_token", receipt_id);
		parameters.put("receipt_id", receipt_id);
		parameters.put("amazon_user_id", amazon_user_id);
		parameters.put("v","2");
		if(productId != null){
			parameters.put("server_id",productId);
		}
		if(sku != null){
			parameters.put("sku",sku);
			parameters.put("product_id",sku);
		}

		// Same numeric normalisation as the Purchase overload, with NumberFormatException on a
		// non-numeric id.
		parameters.put("u_id", java.lang.Integer.valueOf(userId).toString());
		startTime = System.currentTimeMillis();
		postPayAmazon(appId, urlPurchaseResult, parameters, listener);

	}

	public void postPayAmazon(final String appId, final String url,
							  final HashMap<String, String> parameters, final SubmittalAmazonOfPurchaseFinishedListener listener) {
		super.postRequest(url, parameters, 15000,
				new IGGDeviceInfoHeaderDelegate(IGGSDK.sharedInstance().getApplication()),
				new HeadersRequestListener() {
					@Override
					public void onHeadersRequestFinished(IGGException error,
														 Map<String, List<String>> headers, String result) {
						// Runs before the branch, so directives apply to failed and successful
						// replies alike.
						handleDirectives(url, headers);

						if (error.isOccurred() || result == null || result.equals("")) {
							// Error with occurred.
							if (retryCount < 1) {
								retryCount++;

								String urlPurchaseResult = IGGURLHelper.getPayGatewayAPI(
										IGGSDKConstant.PayDNS.PAY_APP_IGG, "amazon_mobile/callback.php")
										+ "?gameid=" + appId;

								startTime = System.currentTimeMillis();
								postPayAmazon(appId, urlPurchaseResult, parameters, listener);
							} else
								listener.onIGGPurchaseSubmittalFinished(
										false, false, parameters.get("receipt_id"));
						} else {
							try {
								handleDirectives(url, headers);
								JSONObject json = new JSONObject(result);
								String codeString = json.getString("code");
								Log.i(TAG, "code in result" + codeString);
								// Only code "0" counts as acknowledged; any other code reports
								// false, false.
								if (codeString.equals("0"))
									listener.onIGGPurchaseSubmittalFinished(true, true, parameters.get("receipt_id"));
								else
									listener.onIGGPurchaseSubmittalFinished(false, false, parameters.get("receipt_id"));
							} catch (Exception e) {
								Log.d(TAG, "IOException");
								e.printStackTrace();
								// One fallback on PAY_APP_IGG; a second parse failure reports
								// false, false with the receipt_id.
								if (retryCount < 1) {
									retryCount++;
									String urlPurchaseResult = IGGURLHelper.getPayGatewayAPI(
											IGGSDKConstant.PayDNS.PAY_APP_IGG, "amazon_mobile/callback.php") + "?gameid=" + appId;

									startTime = System.currentTimeMillis();
									postPayAmazon(appId, urlPurchaseResult, parameters, listener);
								} else {
									listener.onIGGPurchaseSubmittalFinished(false, false, parameters.get("receipt_id"));
								}
							}
						}
					}
				});
	}

	/**
	 * Unlike the other overloads, u_id is sent unparsed. Null client_ver, device_id and server_id
	 * become empty strings, so all three keys are always present in the form.
	 */
	public void submit(String appId, String txid, String sign_data,
			String userId, String client_ver, String device_id,
			String server_id,
			final SubmittalPurchaseFinishedListener listener) {
		retryCount = 0;

		String urlPurchaseResult = IGGURLHelper.getPayGatewayAPI(
				IGGSDKConstant.PayDNS.PAY_SKYUNION, "tstore/callback.php")
				+ "?gameid=" + appId;
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("txid", txid);
		parameters.put("signdata", sign_data);
		parameters.put("u_id", userId);
		
		Log.e(TAG, "iggId:"+userId);
		Log.e(TAG, "txId:"+txid);
		Log.e(TAG, "gameid:"+appId);
		// The encoded signature is only logged; the form field holds the raw sign_data.
		Log.e(TAG, "receiptId:"+URLEncoder.encode(sign_data));
		
		if (client_ver == null)
			parameters.put("client_ver", "");
		else
			parameters.put("client_ver", client_ver);
		if (device_id == null)
			parameters.put("device_id", "");
		else
			parameters.put("device_id", device_id);
		if (server_id == null)
			parameters.put("server_id", "");
		else
			parameters.put("server_id", server_id);
		startTime = System.currentTimeMillis();
		postPayTstore(appId, urlPurchaseResult, parameters, listener);
	}
	
	public void postPayTstore(final String appId, final String url, 
			final HashMap<String, String> parameters, final SubmittalPurchaseFinishedListener listener) {
		super.postRequest(url, parameters, 15000,
				new IGGDeviceInfoHeaderDelegate(IGGSDK.sharedInstance().getApplication()),
				new HeadersRequestListener() {
					@Override
					public void onHeadersRequestFinished(IGGException error,
							Map<String, List<String>> headers, String result) {
						// The whole callback sits inside the try, so an exception in either branch
						// also takes the fallback retry.
						try {
							if (error.isOccurred() || result == null || result.equals("")) {
								// The retry goes to PAY_APP_IGG without refreshing startTime, so a
								// profile report covers both attempts.
								if (retryCount < 1) {
									retryCount++;
									handleDirectives(url, headers);
									String urlPurchaseResult = IGGURLHelper.getPayGatewayAPI(
											IGGSDKConstant.PayDNS.PAY_APP_IGG, "tstore/callback.php") + "?gameid=" + appId;
									postPayTstore(appId, urlPurchaseResult, parameters, listener);
								} else
									listener.onIGGPurchaseSubmittalFinished(true, false,
											parameters.get("receipt_id"));
							} else {
								handleDirectives(url, headers);
								JSONObject json = new JSONObject(result);
								String codeString = json.getString("code");
								Log.e(TAG, "code in result:" + codeString);
								// Only code "0" sets isAck to true.
								if (codeString.equals("0")) {
									listener.onIGGPurchaseSubmittalFinished(true, true,
											parameters.get("receipt_id"));
								} else {
									listener.onIGGPurchaseSubmittalFinished(true, false,
											parameters.get("receipt_id"));
								}
								
							}
						} catch (Exception e) {
							Log.d(TAG, "IOException");
							e.printStackTrace();
							if (retryCount < 1) {
								retryCount++;
								String urlPurchaseResult = IGGURLHelper.getPayGatewayAPI(
										IGGSDKConstant.PayDNS.PAY_APP_IGG, "tstore/callback.php") + "?gameid=" + appId;
								postPayTstore(appId, urlPurchaseResult, parameters, listener);
							} else {
								listener.onIGGPurchaseSubmittalFinished(true, false,
										parameters.get("receipt_id"));
							}
						}
					}
				});
	}

	/**
	 * Reads only the first X-IGG-DIRECTIVES value as JSON. For
	 * {"report_profile":true,"retry_interval":"60"} it stores 60, posts a profile report and
	 * returns 60. A missing key, unparsable JSON or null headers throws, is caught, and the method
	 * returns 30 with nothing stored.
	 */
	private int handleDirectives(String url, Map<String,List<String>> headers) {
		int retryInterval = RETRY_INTERVAL;
		try {
			List<String> directiveValue = headers.get("X-IGG-DIRECTIVES");
			if (directiveValue != null) {
				String value = directiveValue.get(0);
				if (value != null) {
					boolean reportProfile = new JSONObject(value).getBoolean("report_profile");
					Log.i(TAG, "X-IGG-DIRECTIVES report_profile:" + reportProfile);
					String interval = new JSONObject(value).getString("retry_interval");
					Log.i(TAG, "X-IGG-DIRECTIVES retry_interval:" + interval);
					if (interval != null) {
						// A non-numeric interval throws here, leaving retryInterval at 30 and
						// skipping the storage write.
						retryInterval = Integer.parseInt(interval);
					}
					// Persists the interval through IGGPaymentStorage so it outlives this
					// response.
					new IGGPaymentStorage(IGGSDK.sharedInstance().getApplication()).setRetryInterval(retryInterval);
					if (reportProfile) {
						reportProfile(url);
					}
				} else {
					Log.e(TAG, "X-IGG-DIRECTIVES value is null");
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		Log.i(TAG, "retryInterval:" + retryInterval);
		return retryInterval;
	}

	private void reportProfile(String url){
		// Measures from the last recorded startTime to the reply.
		long costTime = System.currentTimeMillis() - startTime;
		// The report goes to the host that UtilTool.getDns derives from the request URL.
		String reportUrl = IGGURLHelper.getHttpHead() + UtilTool.getDns(url) + "/api/report.php?id=profile";

		Log.e(TAG, "reportUrl:"+reportUrl);

		String jsonData = "";
		try {
			JSONObject transactionJson = new JSONObject();
			JSONObject completionJson = new JSONObject();

			// Converted to seconds, e.g. 2350 ms gives "2.35", sent as a string under
			// transaction_completion.seconds_cost.
			double time = costTime/(double)1000;
			completionJson.put("seconds_cost", String.valueOf(time));
			transactionJson.put("transaction_completion",completionJson);
			jsonData = transactionJson.toString();
			Log.i(TAG, "jsonData:"+jsonData);
			// The report is fire-and-forget: its reply is only logged and never affects the
			// payment result.
			postJSONRequest(reportUrl, jsonData, new GeneralRequestListener() {
				@Override
				public void onGeneralRequestFinished(IGGException error, Integer responseCode, String result) {
					if (!error.isOccurred() && !TextUtils.isEmpty(result)) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// The success code is read from error.code only when data is non-null;
							// a missing error object throws JSONException and is logged.
							if (!jsonObject.isNull("data")) {
								JSONObject errorJson = jsonObject.getJSONObject("error");
								String code = errorJson.getString("code");
								if (code!= null && code.equals("0")) {
									Log.i(TAG, "report success");
								} else {
									Log.e(TAG, "report fail");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
