/*
 * Wraps the login and account-binding server calls of the SDK, each public method building one
 * request and reporting back through a listener callback. Guest and third-party logins assemble
 * request parameters from an IGGLoginInfo plus global values held by IGGSDK.sharedInstance() (game
 * id, secret key, transport flag). Responses are copied field by field into a HashMap whose keys
 * callers must read, such as IggId, AccessKey, platformUid and hasbind. Some methods go through a
 * new IGGCGIRequestRetryService per call, while others use the inherited CGIGetRequest. The class
 * holds no instance state, so calls may be issued in any order.
 */
package com.syvitia.sdk.service;

import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.IGGDeviceStorage;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.bean.IGGLoginInfo;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.util.MD5;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends IGGService only to reach its CGIGetRequest helper and CGIRequestListener type, which the
 * bind and WeChat-style login methods use instead of the retry service.
 */
public class IGGLoginService extends IGGService {
    /**
     * Log tag shared by every Log call in this class; protected so subclasses log under the same
     * tag.
     */
    protected static final String TAG = "IGGLoginService";

    /**
     * Sent as the version query parameter in keyLogin, so the server knows how to read the signed
     * key.
     */
    public static final String ACCESS_KEY_VERSION = "1.1";

    /**
     * Local error codes are passed to IGGException.exception as decimal strings, e.g. 200002
     * becomes "200002" through the ""+code concatenation.
     */
    private static final int ERROR_GUEST_ENCODE_FAILED = 200002;

    /**
     * Receives the outcome of getBindState; hasBind is false whenever the request fails or the
     * reply cannot be read.
     */
    public static interface BindStateListener {
        public void onBindStateFinished(IGGException exception, boolean hasBind);
    }

    /**
     * Shared callback for the login and most bind calls; on failure the result map is null, except
     * weChatAccountBind, which passes an empty map.
     */
    public static interface LoginOperationListener {
        public void onLoginOperationFinished(IGGException exception, Map<String, Object> result);
    }

    /**
     * Callback used only by thirdAccountCommonBind; it receives an empty map on request failure
     * and null on a reply parse failure.
     */
    public static interface BindThirdAccoutListener {
        public void onBindFinished(IGGException exception, Map<String, Object> result);
    }

	/**
	 * Codes for missing inputs and unreadable replies, reported through the listener rather than
	 * thrown.
	 */
	private static final int ERROR_MISSING_GOOGLE_PLUS_TOKEN = 200003;
    private static final int ERROR_JSON_PARSE = 200004;
    private static final int ERROR_MISSING_GAME_ID = 200006;
	private static final int ERROR_MISSING_GUEST = 200007;


    /**
     * Nothing to set up: each method creates its own request service, so one instance can serve
     * many concurrent calls.
     */
    public IGGLoginService() {

    }

    /**
     * Logs in with a device guest identifier through a query-string URL, signing the guest, SDK
     * secret and key with MD5. On success the listener gets IggId, login, AccessKey, platformUid,
     * hasbind and, if present, uuid; otherwise it gets an IGGException and null.
     */
    public void guestLogin(IGGLoginInfo loginInfo, final LoginOperationListener listener) {
        int keepTime = loginInfo.getKeepTime();
        String m_guest = "";

        try {
            // Only the query copy of the guest is URL-encoded; the signature below hashes the raw
            // guest so it matches what the server decodes. An encoding failure aborts before any
            // request is sent.
            m_guest = URLEncoder.encode(loginInfo.getGuest(), "utf-8");
        } catch (Exception e) {
            listener.onLoginOperationFinished(IGGException.exception(""+ERROR_GUEST_ENCODE_FAILED), null);
            return;
        }

        Log.i(TAG, "login m_guest:" + loginInfo.getGuest());

        String m_key = loginInfo.getKey();

        String m_device_type = loginInfo.getDeviceType();

        MD5 md5 = new MD5();
        // The signature input order is guest, secret key, then key; changing the order or case
        // changes the hash the server checks.
        String m_data_in = loginInfo.getGuest() + IGGSDK.sharedInstance().getSecretKey() + m_key;
        // Lowercased with Locale.US so the hex digest is identical on every device locale.
        String m_data = md5.getMD5ofStr(m_data_in).toLowerCase(Locale.US);

        String bindTypeUrl = "";
        // If both bind-type options are set, the second assignment replaces the first:
        // checkBindType "x" and checkAllBindType "1" yield "&getbindtype=1" only.
        if (loginInfo.getCheckBindType() != null) {
            bindTypeUrl = "&check_bind_type=" + loginInfo.getCheckBindType();
        }
        if (loginInfo.getCheckAllBindType() != null) {
            bindTypeUrl = "&getbindtype=" + loginInfo.getCheckAllBindType();
        }

        // Apart from m_guest, values are appended without URL encoding, so m_key and m_device_type
        // must already be query-safe.
        final String url = IGGURLHelper.getCGIURL("/public/guest_user_login_igg") +
                "?m_guest=" + m_guest +
                "&m_key=" + m_key +
                "&m_data=" + m_data +
                "&m_device_type=" + m_device_type +
                "&keep_time=" + keepTime +
                "&m_game_id=" + IGGSDK.sharedInstance().getGameId() +
                bindTypeUrl;
        Log.i(TAG, "login url:" + url);

        IGGCGIRequestRetryService cgiService = new IGGCGIRequestRetryService();
        // Retries are enabled only when the SDK reports UMS transport security as enabled.
        cgiService.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
        cgiService.postCGIRequestForUnflatStruct(url, null, new IGGCGIRequestRetryService.IGGRequestListener() {
            @Override
            public void onIGGRequestFinished(IGGException exception, JSONObject rsp, String rsp_body) {
                // Request failures pass the service's exception through unchanged so callers see
                // the transport or server error code.
                if (exception.isOccurred()) {
                    Log.w(TAG, "guestLogin request failed: " + rsp_body);
                    listener.onLoginOperationFinished(exception, null);
                } else {
                    Log.i(TAG, "guestLogin result: " + rsp_body);
                    Map<String, Object> loginResult = new HashMap<String, Object>();
                    // Every getString here is required; a single missing field raises
                    // JSONException and the whole result is discarded.
                    try {
                        loginResult.put("IggId", rsp.getString("iggid"));
                        loginResult.put("login", rsp.getString("login"));
                        loginResult.put("AccessKey", rsp.getString("access_key"));
                        loginResult.put("platformUid", rsp.getString("platformUid"));
                        loginResult.put("hasbind", rsp.getString("hasbind"));
                        // uuid is optional: isNull is true both when the key is absent and when it
                        // holds JSON null, so either case just omits it.
                        if (!rsp.isNull("uuid")){
                            loginResult.put("uuid", rsp.getString("uuid"));
                        }
                    } catch (JSONException e) {
                        Log.w(TAG, "guestLogin JSONException: " + e.getMessage());
                        // Returning here keeps the listener from also receiving the success
                        // callback below.
                        listener.onLoginOperationFinished(IGGException.exception(""+ERROR_JSON_PARSE), null);
                        e.printStackTrace();
                        return;
                    }
                    // The original exception object, which reported no error, is passed on as the
                    // success marker.
                    listener.onLoginOperationFinished(exception, loginResult);
                }
            }
        });
    }

    /**
     * Asks the server whether the account m_id is bound for the current game; m_id goes into the
     * URL unencoded.
     */
    public void getBindState(final String m_id, final BindStateListener bindStateListener) {
        String url = IGGURLHelper.getCGIURL("/iggaccount/CheckHasBind") +
                "?m_id=" + m_id +
                "&m_game_id=" + IGGSDK.sharedInstance().getGameId();

        IGGCGIRequestRetryService cgiService = new IGGCGIRequestRetryService();
        cgiService.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
        cgiService.postCGIRequestForUnflatStruct(url, null, new IGGCGIRequestRetryService.IGGRequestListener() {
            @Override
            public void onIGGRequestFinished(IGGException exception, JSONObject rsp, String rsp_body) {
                if (exception.isOccurred()) {
                    Log.w(TAG, "getBindState request failed: " + rsp_body);
                    bindStateListener.onBindStateFinished(exception, false);
                } else {
                    try {
                        // Only the exact string "1" counts as bound; "0", "true" or any other
                        // value gives false.
                        bindStateListener.onBindStateFinished(exception, rsp.getString("return").equals("1"));
                    } catch (JSONException e) {
                        Log.w(TAG, "guestLogin JSONException: " + e.getMessage());
                        // A missing "return" field is reported as unbound together with the
                        // request's non-error exception, not as a parse error.
                        bindStateListener.onBindStateFinished(exception, false);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Exchanges a signed access key for account data; the listener receives IggId, login_type,
     * platformUid and keep_time, all as strings, and callers must use these key names, which
     * differ from the other logins' login key.
     */
    public void keyLogin(String m_signed_key, final LoginOperationListener listener) {
        String url = IGGURLHelper.getCGIURL("/public/get_iggid_by_key") +
                "?signed_key=" + m_signed_key +
                "&version=" + ACCESS_KEY_VERSION;

        IGGCGIRequestRetryService cgiService = new IGGCGIRequestRetryService();
        cgiService.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
        // Unlike guestLogin, this call goes through the flat-struct variant of the retry service.
        cgiService.postCGIRequestForFlatStruct(url, null, new IGGCGIRequestRetryService.IGGRequestListener() {
            @Override
            public void onIGGRequestFinished(IGGException exception, JSONObject rsp, String rsp_body) {
                if (exception.isOccurred()) {
                    Log.w(TAG, "keyLogin request failed: " + rsp_body);
                    listener.onLoginOperationFinished(exception, null);
                } else {
                    Map<String, Object> loginResult = new HashMap<String, Object>();
                    try {
                        String strIggid = "";
                        // Each field is read with getString, so a missing one jumps to the catch
                        // and no partial map is delivered.
                        strIggid = rsp.getString("iggid");
                        Log.e(TAG, "iggid:" + strIggid);

                        String strLoginType = "";
                        strLoginType = rsp.getString("login_type");

                        String strPlatformUid = "";
                        strPlatformUid = rsp.getString("platformUid");

                        String strKeepTime = "";
                        strKeepTime = rsp.getString("keep_time");
                        Log.e(TAG, "keep_time:" + strKeepTime);

                        loginResult.put("IggId", strIggid);
                        loginResult.put("login_type", strLoginType);
                        loginResult.put("platformUid", strPlatformUid);
                        loginResult.put("keep_time", strKeepTime);

                        listener.onLoginOperationFinished(exception, loginResult);
                    } catch (JSONException e) {
                        Log.w(TAG, "keyLogin JSONException: " + e.getMessage());
                        listener.onLoginOperationFinished(IGGException.exception(""+ERROR_JSON_PARSE), null);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Binds a third-party account to the account holding m_access_key, sending the parameters as a
     * request body map instead of a query string.
     */
    public void thirdAccountBind(String m_access_key, String s_type, String m_3rd_access_key, String m_code, final LoginOperationListener listener) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("access_key", m_access_key);
        args.put("s_type", s_type);
        args.put("3rd_access_key", m_3rd_access_key);
        // The game id always comes from the global SDK instance rather than from the caller.
        args.put("m_game_id", IGGSDK.sharedInstance().getGameId());
        args.put("verification_code", m_code);

        IGGCGIRequestRetryService cgiService = new IGGCGIRequestRetryService();
        cgiService.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
        // The listener map always has errCode when parsing succeeds and adds success only when
        // that code is 0.
        cgiService.postCGIRequestForUnflatStruct(IGGURLHelper.getCGIURL("/public/GuestBind3rdByKey"), args, new IGGCGIRequestRetryService.IGGRequestListener() {
            @Override
            public void onIGGRequestFinished(IGGException exception, JSONObject rsp, String rsp_body) {
                if (exception.isOccurred()) {
                    listener.onLoginOperationFinished(exception, null);
                } else {
                    Map<String, Object> map = new HashMap<String, Object>();
                    try {
                        Log.w(TAG, "thirdAccountBind responseString : " + rsp_body);
                        // The raw body is parsed again because errCode is read from the top level
                        // of the reply, while "return" is read from the rsp object the service
                        // supplied.
                        JSONObject rspObject = new JSONObject(rsp_body);
                        String errCode = rspObject.getString("errCode");

                        // getInt also fails on a non-numeric errCode, which sends the call to the
                        // parse-error branch.
                        if(rspObject.getInt("errCode") == 0){
                            String success = rsp.getString("return"); // 返回是否成功
                            map.put("success", success);
                        }
                        map.put("errCode", errCode);

                        listener.onLoginOperationFinished(exception, map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onLoginOperationFinished(IGGException.exception(""+ERROR_JSON_PARSE), null);
                    }
                }
            }
        });
    }

    /**
     * Logs in with a Google Plus token, reducing the guest string to one device identifier before
     * signing. Missing token, device id or game id is reported through the listener with no
     * request sent; a guest pair without '=' throws out through the throws clause.
     */
    public void thirdAccountLogin(IGGLoginInfo loginInfo, final LoginOperationListener listener) throws Exception {
        String m_google_plus_token = loginInfo.getGooglePlusToken();
        String m_guest = loginInfo.getGuest();
        Log.i(TAG, "deviceRegisterIds=======>" + IGGSDK.sharedInstance().getDeviceRegisterId());

        // The stored device UID replaces an absent or empty guest value, so it is read on every
        // call even when unused.
        String uuid = new IGGDeviceStorage(IGGSDK.sharedInstance().getApplication()).currentDeviceUID();
        String deviceId = "";
        if (m_guest == null || m_guest.equals("")){
            m_guest = uuid;
        }
        // A comma means a list of key=value pairs; e.g. "gaid=,mac=m1,aid=a7" yields gaid "", mac
        // "m1", aid "a7" and so deviceId "m1".
        if (m_guest.indexOf(",") != -1){
            String[] str_split = m_guest.split(",");
            String gaid = "";
            String mac = "";
            for (int i = 0; i < str_split.length; i++) {
                // The limit -1 keeps a trailing empty value, so "gaid=" splits into ["gaid", ""]
                // and index 1 exists; the unlimited split used for the key would give ["gaid"]
                // only.
                if (str_split[i].split("=")[0].equals("gaid")){
                    gaid = str_split[i].split("=", -1)[1];
                }

                if (str_split[i].split("=")[0].equals("mac")){
                    mac = str_split[i].split("=", -1)[1];
                }

                // The aid value is written straight into deviceId and stays there only when
                // neither gaid nor mac is non-empty.
                if (str_split[i].split("=")[0].equals("aid")){
                    deviceId = str_split[i].split("=", -1)[1];
                }
            }

            // gaid wins over mac, mac over aid
            if (gaid.equals("")){
                if (!mac.equals("")){
                    deviceId = mac;
                }
            }else{
                deviceId = gaid;
            }
        }else{
            // With no comma the guest is one pair; "aid=a7" gives "a7". The pair must contain '='
            // for index 1 to exist.
            deviceId = m_guest.split("=", -1)[1];
        }
        Log.i(TAG, "deviceId=======>" + deviceId);

        String m_key = loginInfo.getKey();
        String m_device_type = loginInfo.getDeviceType();
        String m_game_id = IGGSDK.sharedInstance().getGameId();
        int keep_time = loginInfo.getKeepTime();

        MD5 md5 = new MD5();
        // Here the signature covers deviceId, secret, key and game id, in that order, unlike
        // guestLogin, which hashes the raw guest and omits the game id.
        String m_data_in = deviceId + IGGSDK.sharedInstance().getSecretKey() + m_key + m_game_id;
        String m_data = md5.getMD5ofStr(m_data_in).toLowerCase(Locale.US);

        // Validation happens after hashing but before any network call; each failure returns after
        // a single listener callback.
        if (m_google_plus_token == null || m_google_plus_token.equals("")) {
			Log.e(TAG, "100001#Error parameter:m_google_plus_token");
			listener.onLoginOperationFinished(IGGException.exception(
					""+ERROR_MISSING_GOOGLE_PLUS_TOKEN), null);
			return;
        }

        if (deviceId == null || deviceId.equals("")) {
			Log.e(TAG, "100007#Error parameter:m_guest");
			listener.onLoginOperationFinished(IGGException.exception(
					""+ERROR_MISSING_GUEST), null);
			return;
        }

        if (m_game_id == null || m_game_id.equals("")) {
			Log.e(TAG, "100006#Error parameter:m_game_id.");
			listener.onLoginOperationFinished(IGGException.exception(
					""+ERROR_MISSING_GAME_ID), null);
			return;
		}

        // The reduced deviceId, not the raw guest string, is what the server receives as m_guest
        // and what the signature covers.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("m_google_plus_token", m_google_plus_token);
        args.put("m_guest", deviceId);
        args.put("m_key", m_key);
        args.put("m_data", m_data);
        args.put("m_device_type", m_device_type);
        args.put("m_game_id", m_game_id);
        args.put("keep_time", String.valueOf(keep_time));

        IGGCGIRequestRetryService cgiService = new IGGCGIRequestRetryService();
        cgiService.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
        cgiService.postCGIRequestForUnflatStruct(
                IGGURLHelper.getCGIURL("/public/google_plus_login_igg"), args, new IGGCGIRequestRetryService.IGGRequestListener() {
                    @Override
                    public void onIGGRequestFinished(IGGException exception, JSONObject rsp, String rsp_body) {
                        // Request errors are forwarded unchanged; success copies five required
                        // fields, any missing one turning into ERROR_JSON_PARSE.
                        if (exception.isOccurred()) {
                            Log.w(TAG, "rdAccountLogin request failed: " + rsp_body);
                            listener.onLoginOperationFinished(exception, null);
                        } else {
                            Map<String, Object> map = new HashMap<String, Object>();
                            try {
                                String iggid = rsp.getString("iggid");
                                map.put("IggId", iggid);

                                String login = rsp.getString("login");
                                map.put("login", login);

                                String access_key = rsp.getString("access_key");
                                map.put("AccessKey", access_key);

                                String open_uid = rsp.getString("platformUid");
                                map.put("platformUid",open_uid);

                                String hasbind = rsp.getString("hasbind");
                                map.put("hasbind", hasbind);

                                listener.onLoginOperationFinished(exception, map);
                            } catch (JSONException e) {
                                Log.w(TAG, "rdAccountLogin JSONException: " + e.getMessage());
                                listener.onLoginOperationFinished(IGGException.exception(""+ERROR_JSON_PARSE), null);
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * Logs in with a third-party platform id and key through the flat-struct retry call; the
     * result map holds IggId, AccessKey and platformUid only, without hasbind or login.
     */
    public void thirdFacebookAccountLogin(IGGLoginInfo loginInfo, final LoginOperationListener listener) throws Exception {
        loginInfo.getRdAccessKey();
        String m_open_uid = loginInfo.getPlatformId();

        // A missing platform id is thrown to the caller synchronously instead of being reported
        // through the listener.
        if (m_open_uid == null || m_open_uid.equals("")) {
            throw new Exception("100001#platform_id is null");
        }

        HashMap<String, String> args = new HashMap<String, String>();
        args.put("platform_id", loginInfo.getPlatformId());
        args.put("platform_key", loginInfo.getRdAccessKey());
        args.put("s_type", loginInfo.getType());
        args.put("m_game_id", loginInfo.getGameId());
        // Both values pass through String.valueOf, so the server receives their text forms,
        // including "null" for a null object.
        args.put("verification_code", String.valueOf(loginInfo.getVerificationCode()));
        args.put("keep_time", String.valueOf(loginInfo.getKeepTime()));
        args.put("facebookinfo",String.valueOf(loginInfo.getFlag()));

        IGGCGIRequestRetryService cgiService = new IGGCGIRequestRetryService();
        cgiService.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
        // Uses the game id stored in loginInfo, not the global SDK one used by guest and Google
        // Plus login.
        cgiService.postCGIRequestForFlatStruct(
                IGGURLHelper.getCGIURL("/public/3rd_guest_login_igg_by_key"), args, new IGGCGIRequestRetryService.IGGRequestListener() {
                    @Override
                    public void onIGGRequestFinished(IGGException exception, JSONObject rsp, String rsp_body) {
                        if (exception.isOccurred()) {
                            Log.w(TAG, "thirdFacebookAccountLogin request failed: " + rsp_body);
                            listener.onLoginOperationFinished(exception, null);
                        } else {
                            Map<String, Object> map = new HashMap<String, Object>();
                            try {
                                String iggid = rsp.getString("iggid");
                                map.put("IggId", iggid);

                                String access_key = rsp.getString("access_key");
                                map.put("AccessKey", access_key);

                                String open_uid = rsp.getString("platformUid");
                                map.put("platformUid", open_uid);

                                listener.onLoginOperationFinished(exception, map);
                            } catch (JSONException e) {
                                Log.w(TAG, "thirdFacebookAccountLogin JSONException: " + e.getMessage());
                                listener.onLoginOperationFinished(IGGException.exception(""+ERROR_JSON_PARSE), null);
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Exchanges an auth code for account data; besides the usual fields the map carries
     * wechat_info, and a missing auth code is thrown instead of reported.
     */
    public void thirdWechatAccountLogin(IGGLoginInfo loginInfo, final LoginOperationListener listener) throws Exception {
        String m_access_token =  loginInfo.getAuthCode();

        if (m_access_token == null || m_access_token.equals("")) {
            throw new Exception("Error parameter:wechat authCode");
        }

        HashMap<String, String> args = new HashMap<String, String>();
        args.put("platform_key", loginInfo.getAuthCode());
        args.put("s_type", loginInfo.getType());
        args.put("m_game_id", loginInfo.getGameId());
        args.put("keep_time", String.valueOf(loginInfo.getKeepTime()));

        // Goes through the inherited CGIGetRequest, so the retry setting applied elsewhere does
        // not apply here.
        super.CGIGetRequest(IGGURLHelper.getWeChatAPI("/auth"), args, new CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGException exception, JSONObject rsp, String rsp_body) {
                if (exception.isOccurred()) {
                    Log.w(TAG, "thirdWechatAccountLogin request failed: " + rsp_body);
                    listener.onLoginOperationFinished(exception, null);
                } else {
                    Log.w(TAG, "thirdWechatAccountLogin request: " + rsp_body);
                    Map<String, Object> map = new HashMap<String, Object>();
                    try {
                        String iggid = rsp.getString("iggid");
                        map.put("IggId", iggid);

                        String access_key = rsp.getString("access_key");
                        map.put("AccessKey", access_key);

                        String open_uid = rsp.getString("platformUid");
                        map.put("platformUid", open_uid);

                        String hasbind = rsp.getString("hasbind");
                        map.put("hasbind", hasbind);

                        // wechat_info is read with getString and is therefore required; its
                        // absence turns the whole reply into a parse error.
                        String weChatInfo = rsp.getString("wechat_info");
                        map.put("wechat_info",weChatInfo);

                        listener.onLoginOperationFinished(exception, map);
                    } catch (JSONException e) {
                        Log.w(TAG, "thirdWechatAccountLogin JSONException: " + e.getMessage());
                        listener.onLoginOperationFinished(IGGException.exception(""+ERROR_JSON_PARSE), null);
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Shared login path for third-party types identified by loginInfo.getType(); sends auth code,
     * platform id and game id, and returns IggId, AccessKey, platformUid, hasbind and login.
     */
    public void thirdAccountCommonLogin(IGGLoginInfo loginInfo, final LoginOperationListener listener) throws Exception {

        String m_access_token =  loginInfo.getAuthCode();

        if (m_access_token == null || m_access_token.equals("")) {
            throw new Exception("Error parameter: authCode");
        }

        HashMap<String, String> args = new HashMap<String, String>();
        args.put("platform_key", loginInfo.getAuthCode());
        args.put("platform_id", loginInfo.getPlatformId());
        args.put("s_type", loginInfo.getType());
        args.put("m_game_id", loginInfo.getGameId());
        // TextUtils.equals accepts null, so a null type simply skips the secret; only the exact
        // string "Twitter" adds platform_key_secret.
        if (TextUtils.equals(loginInfo.getType(), "Twitter")){
            args.put("platform_key_secret",loginInfo.getPlatformSecret());
        }
        args.put("keep_time", String.valueOf(loginInfo.getKeepTime()));
        Log.i(TAG, "platform_id" +
                loginInfo.getPlatformId()
                + "m_game_id" +
                loginInfo.getGameId()
                + "keep_time" + String.valueOf(loginInfo.getKeepTime()));

        // Request errors go to the listener with a null map; any of the five fields missing gives
        // ERROR_JSON_PARSE.
        super.CGIGetRequest(IGGURLHelper.getThirdAccoutServiceAPI("/auth"), args, new CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGException exception, JSONObject rsp, String rsp_body) {
                if (exception.isOccurred()) {
                    Log.w(TAG, "thirdAccountCommonLogin request failed: " + rsp_body);
                    listener.onLoginOperationFinished(exception, null);
                } else {
                    Log.w(TAG, "thirdAccountCommonLogin request: " + rsp_body);
                    Map<String, Object> map = new HashMap<String, Object>();
                    try {
                        String iggid = rsp.getString("iggid");
                        map.put("IggId", iggid);

                        String access_key = rsp.getString("access_key");
                        map.put("AccessKey", access_key);

                        String open_uid = rsp.getString("platformUid");
                        map.put("platformUid", open_uid);

                        String hasbind = rsp.getString("hasbind");
                        map.put("hasbind", hasbind);

                        String login = rsp.getString("login");
                        map.put("login",login);

                        listener.onLoginOperationFinished(exception, map);
                    } catch (JSONException e) {
                        Log.w(TAG, "thirdAccountCommonLogin JSONException: " + e.getMessage());
                        listener.onLoginOperationFinished(IGGException.exception(""+ERROR_JSON_PARSE), null);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Binds a third-party account of fixed type "WeChat" to the account identified by
     * m_access_key.
     */
    public void weChatAccountBind(String m_access_key, String m_3rd_access_key, final LoginOperationListener listener) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("access_key", m_access_key);
        args.put("s_type", "WeChat");
        // force is always "0" here; callers cannot change it through this method.
        args.put("force", "0");
        args.put("3rd_access_key", m_3rd_access_key);
        args.put("m_game_id", IGGSDK.sharedInstance().getGameId());

        super.CGIGetRequest(IGGURLHelper.getWeChatAPI("/bind"), args, new CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGException exception, JSONObject rsp, String rsp_body) {
                Map<String, Object> map = new HashMap<String, Object>();
                // The failure callback gets the still-empty map rather than null, so callers must
                // check the exception before reading keys.
                if (exception.isOccurred()) {
                    listener.onLoginOperationFinished(exception, map);
                } else {
                    try {
                        Log.w(TAG, "thirdAccountBind request : " + rsp_body);
                        if (exception.isNone()){
                            JSONObject rspObject = new JSONObject(rsp_body);
                            // success is added only when the numeric errCode is 0; errCode itself
                            // is added as a string in either case.
                            if(rspObject.getInt("errCode") == 0){
                                String success = rsp.getString("return");
                                map.put("success", success);
                            }
                            String errCode = rspObject.getString("errCode");
                            map.put("errCode", errCode);
                            // A fresh noneException is reported, not the request's own exception
                            // object.
                            listener.onLoginOperationFinished(IGGException.noneException(), map);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onLoginOperationFinished(IGGException.exception(""+ERROR_JSON_PARSE), null);
                    }
                }
            }
        });
    }

    /**
     * Binds using values from loginInfo: access key, platform id, type and third-party key, with
     * the game id from the global SDK.
     */
    public void thirdAccountCommonBind(IGGLoginInfo loginInfo, final BindThirdAccoutListener bindListener) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("access_key", loginInfo.getAccessKey());
        args.put("platform_id", loginInfo.getPlatformId());
        args.put("s_type", loginInfo.getType());
        args.put("force", "0");
        args.put("3rd_access_key", loginInfo.getRdAccessKey());
        args.put("m_game_id", IGGSDK.sharedInstance().getGameId());
        // Same rule as thirdAccountCommonLogin: only the type "Twitter" sends platform_key_secret.
        if (TextUtils.equals(loginInfo.getType(), "Twitter")){
            args.put("platform_key_secret",loginInfo.getPlatformSecret());
        }

        super.CGIGetRequest(IGGURLHelper.getThirdAccoutServiceAPI("/bind"),
                args, new CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGException exception, JSONObject rsp, String rsp_body) {
                Map<String, Object> map = new HashMap<String, Object>();
                // As in weChatAccountBind, a request failure delivers an empty map, not null.
                if (exception.isOccurred()) {
                    bindListener.onBindFinished(exception, map);
                } else {
                    try {
                        Log.w(TAG, "thirdAccountBind request : " + rsp_body);
                        if (exception.isNone()){
                            JSONObject rspObject = new JSONObject(rsp_body);
                            // Reads errCode from a second parse of the raw body and "return" from
                            // rsp, adding success only when errCode is 0.
                            if(rspObject.getInt("errCode") == 0){
                                String success = rsp.getString("return");
                                map.put("success", success);
                            }
                            String errCode = rspObject.getString("errCode");
                            map.put("errCode", errCode);
                            bindListener.onBindFinished(IGGException.noneException(), map);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unlike the failure branch above, a parse error delivers null as the map.
                        bindListener.onBindFinished(IGGException.exception(""+ERROR_JSON_PARSE), null);
                    }
                }
            }
        });
    }

    /**
     * Logs in with an auth code and loginInfo's type; an empty code is thrown, not reported. The
     * result carries the same five fields as thirdAccountCommonLogin.
     */
    public void thirdAmazonAccountLogin(IGGLoginInfo loginInfo, final LoginOperationListener listener) throws Exception {

        String m_access_token =  loginInfo.getAuthCode();

        if(m_access_token ==null || m_access_token.equals("")) {
            throw new Exception("Error parameter:Amazon authCode");
        }

        HashMap<String, String> args = new HashMap<String, String>();
        args.put("platform_key", loginInfo.getAuthCode());
        args.put("s_type", loginInfo.getType());
        args.put("m_game_id", loginInfo.getGameId());
        args.put("keep_time", String.valueOf(loginInfo.getKeepTime()));

        // Sent to the same getWeChatAPI("/auth") address as thirdWechatAccountLogin; only the
        // s_type value tells the calls apart.
        super.CGIGetRequest(IGGURLHelper.getWeChatAPI("/auth"), args, new CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGException exception, JSONObject rsp, String rsp_body) {
                if (exception.isOccurred()) {
                    Log.w(TAG, "thirdAmazonAccountLogin request failed: " + rsp_body);
                    listener.onLoginOperationFinished(exception, null);
                } else {
                    Log.w(TAG, "thirdAmazonAccountLogin request: " + rsp_body);
                    Map<String, Object> map = new HashMap<String, Object>();
                    try {
                        String iggid = rsp.getString("iggid");
                        map.put("IggId", iggid);

                        String access_key = rsp.getString("access_key");
                        map.put("AccessKey", access_key);

                        String open_uid = rsp.getString("platformUid");
                        map.put("platformUid", open_uid);

                        String hasbind = rsp.getString("hasbind");
                        map.put("hasbind", hasbind);

                        String login = rsp.getString("login");
                        map.put("login",login);

                        listener.onLoginOperationFinished(exception, map);
                    } catch (JSONException e) {
                        Log.w(TAG, "thirdAmazonAccountLogin JSONException: " + e.getMessage());
                        listener.onLoginOperationFinished(IGGException.exception(""+ERROR_JSON_PARSE), null);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Binds a third-party account of fixed type "Amazon" with force "0"; the map carries errCode
     * and errDesc, plus success when errCode is "0".
     */
    public void amazonAccountBind(String m_access_key, String m_3rd_access_key, final LoginOperationListener listener) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("access_key", m_access_key);
        args.put("s_type", "Amazon");
        args.put("force", "0");
        args.put("3rd_access_key", m_3rd_access_key);
        args.put("m_game_id", IGGSDK.sharedInstance().getGameId());

        super.CGIGetRequest(IGGURLHelper.getWeChatAPI("/bind"), args, new CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGException exception, JSONObject rsp, String rsp_body) {
                Map<String, Object> map = new HashMap<String, Object>();
                // This bind passes null on request failure, unlike weChatAccountBind's empty map.
                if (exception.isOccurred()) {
                    listener.onLoginOperationFinished(exception, null);
                } else {
                    try {
                        Log.w(TAG, "amazonAccountBind request : " + rsp_body);
                        JSONObject rspObject = new JSONObject(rsp_body);
                        String errCode = rspObject.getString("errCode");
                        // errStr is required too; if it is absent, the reply becomes a parse error
                        // even when errCode is present.
                        String errDesc = rspObject.getString("errStr");
                        map.put("errCode", errCode);
                        map.put("errDesc", errDesc);
                        // Compared as a string, so only the exact text "0" adds success; a reply
                        // of "00" would not.
                        if(errCode.equals("0")){
                            String success = rsp.getString("return");
                            map.put("success", success);
                        }
                        listener.onLoginOperationFinished(IGGException.noneException(), map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onLoginOperationFinished(IGGException.exception(""+ERROR_JSON_PARSE), null);
                    }
                }
            }
        });
    }
}
