/*
 * Sends push-device requests for the current game to the device-register API: registering,
 * re-registering and unregistering a device, updating the user's record, loading message types and
 * marking a message's state. Each public method builds a parameter map from its arguments and from
 * values read from the shared IGGSDK instance, IGGAccountSession and DeviceUtil. It then hands the
 * map to the inherited postRequest or getRequest. The base class calls back a
 * GeneralRequestListener, whose handler either maps a failed request to a method-specific
 * IGGException through a private map...Error helper or parses the JSON body, and then reports to
 * the caller's listener. updateUser and unregisterDevice read the IGG id from
 * IGGAccountSession.currentSession, so a session must exist before either runs.
 */
package com.syvitia.sdk.service;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.bean.IGGMobileDeviceInfo;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.util.DeviceUtil;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IGGMobileDeviceService extends IGGService{
	protected static final String TAG = "IGGMobileDeviceService";

	/**
	 * Values a caller passes as messageState to markMessage, which sends them unchanged as
	 * q_status.
	 */
	public final static String MESSAGE_STATE_OFFLINE_ARRIVAL = "2";
	public final static String MESSAGE_STATE_OFFLINE_READ = "4";
	public final static String MESSAGE_STATE_ONLINE_ARRIVAL = "5";

	/**
	 * Every callback here gets an IGGException; success is signalled by one whose isOccurred() is
	 * false, such as the request's own exception or IGGException.noneException(), not by null.
	 */
	public interface DeviceRegistrationListener {
		void onDeviceRegistrationFinished(IGGException e);
	}

	public interface MessageMarkingListener {
		void onMessageMarkingFinished(IGGException e);
	}

	public interface DeviceListener {
		void onSuccessListener(IGGException e,String iggId,String msg);
	}

	public interface UpdateUserListener {
		void onUpdateUserListenerFinished(IGGException e);
	}

	public interface MessageTypesListener {
		void onMessageTypesLoadFinished(IGGException e, String[] types);
	}

	/**
	 * Sends the device's current registration id from mobileDeviceInfo as d_regid and newRegId as
	 * new_regid, together with the game id, the timezone offset and the upper-cased country and
	 * language codes.
	 */
	public void updateRegisterDevice( IGGMobileDeviceInfo mobileDeviceInfo,
	                                  String newRegId,
	                                  String status,
	                                  DeviceRegistrationListener listener){
		String urlString = IGGURLHelper.getDeviceRegisterAPI("/api/set_device.php");
		HashMap<String,String> params = new HashMap<String,String >();
		params.put("d_regid",mobileDeviceInfo.getRegId());
		params.put("g_id", IGGSDK.sharedInstance().getGameId().toString());
		params.put("tz_timezone",""+ DeviceUtil.getTimeZoneOffset());
		// Locale.US makes the upper-casing independent of the device locale, so a Turkish-locale
		// device still turns "i" into "I".
		params.put("d_country",DeviceUtil.getCountryCode(IGGSDK.sharedInstance().getApplication()).toUpperCase(Locale.US));
		Log.e(TAG,"d_language:" + DeviceUtil.getLanguage(IGGSDK.sharedInstance().getApplication()).toUpperCase(Locale.US));
		params.put("d_language",DeviceUtil.getLanguage(IGGSDK.sharedInstance().getApplication()).toUpperCase(Locale.US));

		params.put("new_regid",newRegId);
		// The status and mute-window fields are always sent, as empty strings.
		params.put("d_status","");
		params.put("d_mute_start","");
		params.put("d_mute_end","");

		super.postRequest(urlString, params, new GeneralRequestListener() {
			@Override
			public void onGeneralRequestFinished(IGGException e, Integer statusCode, String responseString) {
				// On success the base class's exception object is passed through unchanged; only
				// failures are translated into this operation's codes.
				listener.onDeviceRegistrationFinished(e.isOccurred() ? mapUpdateRegisterDeviceError(e) : e);
			}
		});

	}

	/**
	 * Translates a failed request's code into a 2107xx code and keeps a fresh exception built from
	 * the original code as the underlying cause. The code is parsed as an int for the switch; if
	 * parsing fails, the stack trace is printed and errorCode stays 0. Network failures become
	 * 210702, empty and malformed remote data share 210703, and every other code falls to 210701.
	 */
	private IGGException mapUpdateRegisterDeviceError(IGGException e) {
		IGGException ie = IGGException.exception(e.getCode());
		int errorCode = 0;
		try{
			errorCode = Integer.parseInt(e.getCode());
		}catch (Exception ex){
			ex.printStackTrace();
		}
		switch (errorCode) {
			case SYSTEM_NETWORK_ERROR:
				return IGGException.exception("210702","32").underlyingException(ie);
			case REMOTE_DATA_EMPTY_ERROR:
				return IGGException.exception("210703","20").underlyingException(ie);
			case REMOTE_DATA_FORMAT_ERROR:
				return IGGException.exception("210703","20").underlyingException(ie);
			default:
				return IGGException.exception("210701","10").underlyingException(ie);
		}
	}

	/**
	 * Posts the session's IGG id, the game id and the current time in epoch milliseconds as
	 * last_login_time, with the caller's mtIds string sent unchanged.
	 */
	public void updateUser(String mtIds, final UpdateUserListener listener){
		String urlString = IGGURLHelper.getDeviceRegisterAPI("/api/set_user.php");
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("iggid", IGGAccountSession.currentSession.getIGGId());
		params.put("g_id", IGGSDK.sharedInstance().getGameId().toString());
		params.put("nickname", IGGSDK.sharedInstance().getGameId().toString());
		params.put("last_login_time", Long.toString(System.currentTimeMillis()));
		params.put("mt_ids",mtIds);

		super.postRequest(urlString, params, new GeneralRequestListener() {
			@Override
			public void onGeneralRequestFinished(IGGException e, Integer statusCode, String responseString) {
				listener.onUpdateUserListenerFinished(e.isOccurred() ? mapUpdateUserError(e) : e);

			}
		});

	}

	/**
	 * Same scheme as mapUpdateRegisterDeviceError but in the 2108xx range: 210803 for network
	 * failures, 210804 for empty or malformed data, and 210801 for anything else.
	 */
	private IGGException mapUpdateUserError(IGGException e) {
		IGGException ie = IGGException.exception(e.getCode());
		int errorCode = 0;
		try{
			errorCode = Integer.parseInt(e.getCode());
		}catch (Exception ex){
			ex.printStackTrace();
		}
		switch (errorCode) {
			case SYSTEM_NETWORK_ERROR:
				return IGGException.exception("210803","32").underlyingException(ie);
			case REMOTE_DATA_EMPTY_ERROR:
				return IGGException.exception("210804","20").underlyingException(ie);
			case REMOTE_DATA_FORMAT_ERROR:
				return IGGException.exception("210804","20").underlyingException(ie);
			default:
				return IGGException.exception("210801","10").underlyingException(ie);
		}

	}

	public void loadMessageTypes(final MessageTypesListener listener){
		String urlString = IGGURLHelper.getDeviceRegisterAPI("/api/get_msg_type.php");
		// The game id goes in the query string instead of a parameter map, so for game id 1001 the
		// URL ends in "?g_id=1001" and null is passed as the params.
		urlString = String.format("%s?g_id=%s", urlString, IGGSDK.sharedInstance().getGameId());

		super.getRequest(urlString, null, new GeneralRequestListener() {

			@Override
			public void onGeneralRequestFinished(IGGException e, Integer statusCode, String responseString) {
				// A request error, or a body too short to hold the trailer, is reported, not parsed
				if (e.isOccurred() || responseString == null || responseString.length() < 32) {
					listener.onMessageTypesLoadFinished(e.isOccurred() ? e : IGGExceptionUtils.instanceIGGException("210902", "20", 301), null);
					return;
				}
				// Strip the trailing 32 characters before parsing the JSON
				responseString = responseString.substring(0,responseString.length()- 32);

				// A 40-character body leaves its first 8 characters for the parser, and a body of
				// exactly 32 leaves an empty string. That string fails to parse and lands in the
				// catch below, as does any missing key, since org.json's get methods throw
				// JSONException instead of returning null.
				try {
					JSONObject root = new JSONObject(responseString);
					String errCode = root.getString("errCode");
					// Any errCode other than "0" is handed to the caller as the detail number of a
					// 210901 error.
					if (errCode == null || !errCode.equals("0")) {
						listener.onMessageTypesLoadFinished(IGGExceptionUtils.instanceIGGException("210901","10",Integer.parseInt(errCode)), null);
						return;
					}

					JSONObject resultObject = root.getJSONObject("result");
					JSONObject returnObject = resultObject.getJSONObject("return");
					String success = returnObject.getString("success");
					// The request can succeed while return.success is not "1"; that case is 210903
					// with detail 101.
					if (success == null || !success.equals("1")) {
						listener.onMessageTypesLoadFinished(IGGExceptionUtils.instanceIGGException("210903","10",101), null);
						return;
					}
					JSONArray typesArray = returnObject.getJSONArray("types");
					// An empty types array is 210902 with detail 102, so a successful callback
					// always carries at least one type.
					if (typesArray == null || typesArray.length() == 0) {
						listener.onMessageTypesLoadFinished(IGGExceptionUtils.instanceIGGException("210902","20",102), null);
						return;
					}

					int count = typesArray.length();

					String[] types = new String[count];
					for (int i = 0; i < count; i++) {
						types[i] = typesArray.getString(i);
					}
					listener.onMessageTypesLoadFinished(IGGException.noneException(), types);
				} catch (JSONException e1) {
					listener.onMessageTypesLoadFinished(IGGExceptionUtils.instanceIGGException("210902", "20", 301), null);
					e1.printStackTrace();
				}
			}
		});


	}

	/**
	 * Convenience overload that takes the context and the game id from the shared IGGSDK instance.
	 */
	public void registerDevice(String deviceType, String regId, String IGGID, String adId, final DeviceRegistrationListener listener) {
		registerDevice(IGGSDK.sharedInstance().getApplication(), IGGSDK.sharedInstance().getGameId(), deviceType, regId, IGGID,
				adId, listener);
	}

	/**
	 * Builds the full registration request from identity values (device type, reg id, IGG id, ad
	 * id, Android ID, serial, and the address DeviceUtil derives under the SDK's device-id
	 * strategy), locale values (timezone offset, upper-cased country and language) and hardware
	 * and carrier details. The IGG id is sent both as iggid and as nickname, and each value is
	 * logged before it is added. The context must be non-null, because the content resolver and
	 * the telephony service are read from it.
	 */
	public void registerDevice(Context context, String gameId, String deviceType, String regId, String IGGID, final String adid,
			final DeviceRegistrationListener listener) {

		String urlString = IGGURLHelper.getDeviceRegisterAPI("/api/register_device.php");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("d_type", deviceType);
		params.put("iggid", IGGID);
		Log.i(TAG, "g_id value: " + gameId);
		params.put("g_id",  gameId);
		Log.i(TAG, "d_regid value: " + regId);
		params.put("d_regid", regId);
		Log.i(TAG, "tz_timezone value: " + DeviceUtil.getTimeZoneOffset());
		params.put("tz_timezone", "" + DeviceUtil.getTimeZoneOffset());
		Log.i(TAG, "d_country value: " + DeviceUtil.getCountryCode(context).toUpperCase(Locale.US));
		params.put("d_country", DeviceUtil.getCountryCode(context).toUpperCase(Locale.US));
		Log.e(TAG, "d_language: " + DeviceUtil.getLanguage(context).toUpperCase(Locale.US));
		params.put("d_language", DeviceUtil.getLanguage(context).toUpperCase(Locale.US));

		if(context == null)
			Log.e(TAG, "context value: null ");

		Log.i(TAG, "IGGID value: " + IGGID);
		params.put("nickname", IGGID);
		Log.e(TAG, "d_wifi_address value: " + DeviceUtil.getLocalMacAddress(context, IGGSDK.sharedInstance().getDeviceIdStrategy()));
		params.put("d_wifi_address", DeviceUtil.getLocalMacAddress(context, IGGSDK.sharedInstance().getDeviceIdStrategy()));
		Log.i(TAG, "d_adid value:" + adid);
		params.put("d_adid", adid);
		Log.i(TAG, "d_android_id: " + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		params.put("d_android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		Log.i(TAG, "d_serial_id: " + DeviceUtil.getDeviceSerial());
		params.put("d_serial_id", DeviceUtil.getDeviceSerial());
		Log.i(TAG, "d_model: " + android.os.Build.MODEL);
		params.put("d_model", android.os.Build.MODEL);
		// TelephonyManager supplies the SIM operator code and the network operator name sent
		// below.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Log.i(TAG, "d_manufacturer: " + android.os.Build.MANUFACTURER);
		params.put("d_manufacturer", android.os.Build.MANUFACTURER);
		Log.i(TAG, "d_os_version: " + android.os.Build.VERSION.RELEASE);
		params.put("d_os_version", android.os.Build.VERSION.RELEASE);
		Log.i(TAG, "d_operator_code: " + tm.getSimOperator());
		params.put("d_operator_code", tm.getSimOperator());
		Log.i(TAG, "d_operator_name: " + tm.getNetworkOperatorName());
		params.put("d_operator_name", tm.getNetworkOperatorName());

		postRequest(urlString, params, new GeneralRequestListener() {
			@Override
			public void onGeneralRequestFinished(IGGException e, Integer statusCode, String responseString) {
				Log.i(TAG, "registerDevice responseString:" + responseString);
				listener.onDeviceRegistrationFinished(e.isOccurred() ? mapRegisterDeviceError(e) : e);
			}
		});
	}

	/**
	 * Maps failures into the 2110xx range: 211002 for network failures, 211003 for empty or
	 * malformed data, and 211001 otherwise, with the original code kept as the underlying
	 * exception.
	 */
	private IGGException mapRegisterDeviceError(IGGException e) {
		IGGException ie = IGGException.exception(e.getCode());
		int errorCode = 0;
		try{
			errorCode = Integer.parseInt(e.getCode());
		}catch (Exception ex){
			ex.printStackTrace();
		}
		switch (errorCode) {
			case SYSTEM_NETWORK_ERROR:
				return IGGException.exception("211002","32").underlyingException(ie);
			case REMOTE_DATA_EMPTY_ERROR:
				return IGGException.exception("211003","20").underlyingException(ie);
			case REMOTE_DATA_FORMAT_ERROR:
				return IGGException.exception("211003","20").underlyingException(ie);
			default:
				return IGGException.exception("211001","10").underlyingException(ie);
		}

	}

	/**
	 * Removes the registration for regId under the current game and the session's IGG id.
	 */
	public void unregisterDevice(String regId , final DeviceRegistrationListener listener) {
		String urlString = IGGURLHelper.getDeviceRegisterAPI("/api/unregister_device.php");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("g_id", IGGSDK.sharedInstance().getGameId());
		params.put("d_regid",regId);
		params.put("iggid", IGGAccountSession.currentSession.getIGGId());

		super.postRequest(urlString, params, new GeneralRequestListener() {
			@Override
			public void onGeneralRequestFinished(IGGException e, Integer statusCode, String responseString) {
				listener.onDeviceRegistrationFinished(e.isOccurred() ? mapUnregisterDeviceError(e) : e);

			}
		});
	}

	/**
	 * Maps failures into the 2111xx range: 211102 for network failures, 211103 for empty or
	 * malformed data, and 211101 otherwise.
	 */
	private IGGException mapUnregisterDeviceError(IGGException e) {
		IGGException ie = IGGException.exception(e.getCode());
		int errorCode = 0;
		try{
			errorCode = Integer.parseInt(e.getCode());
		}catch (Exception ex){
			ex.printStackTrace();
		}
		switch (errorCode) {
			case SYSTEM_NETWORK_ERROR:
				return IGGException.exception("211102","32").underlyingException(ie);
			case REMOTE_DATA_EMPTY_ERROR:
				return IGGException.exception("211103","20").underlyingException(ie);
			case REMOTE_DATA_FORMAT_ERROR:
				return IGGException.exception("211103","20").underlyingException(ie);
			default:
				return IGGException.exception("211101","10").underlyingException(ie);
		}

	}


	/**
	 * Posts the message id as qid and the new state as q_status. The outcome is judged from the
	 * JSON body alone, not from the request's exception.
	 */
	public void markMessage(String messageId, String messageState, final MessageMarkingListener listener) {
		String urlString = IGGURLHelper.getDeviceRegisterAPI("/api/set_msg_opened.php");

		Log.i(TAG, String.format("Mark state of message %s with %s", messageId, messageState));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("qid", messageId);
		params.put("q_status", messageState);

		super.postRequest(urlString, params, new GeneralRequestListener() {
			@Override
			public void onGeneralRequestFinished(final IGGException e, final Integer statusCode, final String responseString) {
				try {
					Log.i(TAG, "responseString: " + responseString);

					// Any exception while parsing or reading keys, including a body that is not
					// JSON or an errCode that is not a number, is reported as 211202 with detail
					// 301.
					JSONObject root = new JSONObject(responseString);
					String errCode = root.getString(("errCode"));
					// errCode "0" followed by success "1" means the message was marked. A success
					// value other than "1" gives 211203 with detail 101, and a nonzero errCode
					// becomes the detail number of 211201.
					if (errCode.equals("0")) {
						JSONObject resultObject = root.getJSONObject("result");
						JSONObject returnObject = resultObject.getJSONObject("return");
						String success = returnObject.getString("success");
						if (success.equals("1")) {
							listener.onMessageMarkingFinished(IGGException.noneException());
						} else {
							listener.onMessageMarkingFinished(IGGExceptionUtils.instanceIGGException("211203","10",101));
						}
					} else {
						listener.onMessageMarkingFinished(IGGExceptionUtils.instanceIGGException("211201","10",Integer.parseInt(errCode)));
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					listener.onMessageMarkingFinished(IGGExceptionUtils.instanceIGGException("211202", "20", 301));
				}
			}
		});
	}

}
