/*
 * Binds the signed-in visitor's game identity to an email, a device ID, an existing or newly
 * created account, or a third-party login (Google, WeChat, Amazon, Facebook, VK, Twitter, Line,
 * Instagram, phone number), and checks existing email and device bindings. The binding and
 * checking methods build a string parameter map or login info, send it through a fresh request
 * service (IGGCGIRequestRetryService, IGGService or IGGLoginService), and in the callback turn
 * either a transport error or the server's JSON or map reply into a call on the caller's listener.
 * Transport errors pass through a per-operation converter that wraps the original code under a
 * category of "32" for network faults, "20" for empty or malformed data and "10" otherwise. The
 * class holds no instance state. It reads the access key and game ID from
 * IGGAccountSession.currentSession and IGGSDK.sharedInstance(), and on a successful third-party
 * bind updates the session's bind flag before notifying the listener.
 */
package com.syvitia.sdk.account;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.account.error.IGGAccountErrorCode;
import com.syvitia.sdk.account.verificationcode.IGGMobilePhoneNumberVerficationCodeSender;
import com.syvitia.sdk.bean.IGGLoginInfo;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.IGGCGIRequestRetryService;
import com.syvitia.sdk.service.IGGLoginService;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.util.MD5;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IGG account binding
 * <p>
 * <p>This class can be used to bind a user's current IGG Game ID with a third-party account or an email address.
 */
public class IGGAccountBind {
    /**
     * Log tag for most messages here. checkDeviceIDBind, bindAssessKeytoDevice and bindVKAccount
     * also log some lines under their own literal tags, so filter on those too when tracing a
     * device or VK bind.
     */
    private static final String TAG = "IGGAccountBind";

    /**
     * Public request codes that a host activity can match in onActivityResult. Keep the three
     * values distinct from each other and from the host's own request codes, or results from
     * different screens cannot be told apart.
     */
    public final static int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
    /**
     * bindToGooglePlay passes this value (1002) to startActivityForResult when Google
     * authorization needs user action. The host activity therefore sees 1002 as the requestCode
     * when the user returns from that screen.
     */
    public final static int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
    public final static int REQUEST_CODE_GOOGLEAUTHEXCEPTION = 1003;

    /**
     * Check if the IGG Game ID associated with a visitor account has been bound to an email.
     *
     * @param gameFullToken The game full token.
     * @param gameId        The game ID.
     * @param listener      Result listener, see {@code IGGCheckHasBindEmailListener} for details.
     */
    public void checkHasBindEmail(String gameFullToken, String gameId, final IGGCheckHasBindEmailListener listener) {
        // IGGURLHelper resolves the path into the full CGI address. The token travels as
        // signed_key and the game as m_game_id; both are sent as given, with no null or empty
        // check here.
        String url = IGGURLHelper.getCGIURL("/public/checkHasEmail");

        HashMap<String, String> dic = new HashMap<>();
        dic.put("signed_key", gameFullToken);
        dic.put("m_game_id", gameId);

        // Each call gets its own service instance. Retries are enabled only when the SDK's UMS
        // transport security flag is on, the same rule every IGGCGIRequestRetryService request in
        // this class follows.
        IGGCGIRequestRetryService service = new IGGCGIRequestRetryService();
        service.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
        service.postCGIGeneralRequest(url, dic, new IGGCGIRequestRetryService.IGGRequestListener() {

            @Override
            public void onIGGRequestFinished(IGGException underlyingError, JSONObject jsonObject, String rawResponse) {
                // Transport-level failure: the converted error is reported with hasBind false and
                // an empty mask, and the JSON body is never read.
                if (underlyingError.isOccurred()) {
                    listener.onResult(convertCheckEmailException(underlyingError), false, "");
                } else {
                    try {
                        // getString throws JSONException when errCode is absent; the catch below
                        // turns that into a remote-data error with number 401.
                        String errCode = jsonObject.getString("errCode");
                        Log.i(TAG, "errCode:" + errCode);
                        int errorCode = Integer.parseInt(errCode);

                        // errCode 0 means the server handled the request, and the answer itself is
                        // in result.return. For example,
                        // {"errCode":"0","result":{"return":"1","emailWithMask":"<masked>"}}
                        // yields onResult(none, true, "<masked>").
                        if (errorCode == 0) {
                            JSONObject result = jsonObject.getJSONObject("result");
                            String check = result.getString("return");
                            Log.i(TAG, "check result:" + check);
                            IGGException error = IGGException.noneException();
                            if (check != null) {
                                // 0-没绑定 1-绑定
                                if (check.equals("1")) {
                                    // emailWithMask is read only when bound. If the field is
                                    // missing, getString throws and the catch reports a
                                    // remote-data error instead of a positive result.
                                    String emailWithMask = result.getString("emailWithMask");
                                    listener.onResult(error, true, emailWithMask);
                                } else {
                                    // Any return value other than "1", "0" included, is reported
                                    // as not bound with no error and an empty mask.
                                    listener.onResult(error, false, "");
                                }
                            } else {
                                listener.onResult(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.CHECK_BIND_EMAIL_ERROR_FOR_REMOTE_DATA, "20", 401),
                                        false, "");
                            }
                        } else {
                            // A non-zero errCode becomes a business error in category "10" that
                            // carries the server's number. For example, errCode "100003" gives a
                            // CHECK_BIND_EMAIL_ERROR_FOR_BUSINESS error holding 100003, with
                            // hasBind false.
                            IGGException error = IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.CHECK_BIND_EMAIL_ERROR_FOR_BUSINESS, "10", errorCode);
                            listener.onResult(error, false, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A missing errCode, result object or return field ends here as a
                        // remote-data error in category "20" with fixed number 401, hasBind false
                        // and an empty mask.
                        listener.onResult(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.CHECK_BIND_EMAIL_ERROR_FOR_REMOTE_DATA, "20", 401),
                                false, "");
                    }
                }
            }
        });
    }

    /**
     * Maps a transport error from the check-email request onto the check-email error family. The
     * original code is kept as the underlying exception so callers can still read it. getCode()
     * must be a decimal string, because parseInt throws otherwise. For example,
     * IGGService.SYSTEM_NETWORK_ERROR becomes CHECK_BIND_EMAIL_ERROR_FOR_SYSTEM_NETWORK in
     * category "32".
     */
    private IGGException convertCheckEmailException(IGGException underlyingError) {
        // Plain exception holding the original code. Every branch below wraps it as the underlying
        // exception, so it is never returned on its own.
        IGGException error = IGGException.exception(underlyingError.getCode());
        switch (Integer.parseInt(underlyingError.getCode())) {
            case IGGService.SYSTEM_NETWORK_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.CHECK_BIND_EMAIL_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(error);
                break;

            // Empty and malformed bodies share one branch and are both reported as remote-data
            // errors in category "20".
            case IGGService.REMOTE_DATA_EMPTY_ERROR:
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.CHECK_BIND_EMAIL_ERROR_FOR_REMOTE_DATA, "20").underlyingException(error);
                break;

            // Any other transport code goes to the unknown-error family in category "10", still
            // with the original code underneath.
            default:
                error = IGGException.exception(IGGAccountErrorCode.CHECK_BIND_EMAIL_ERROR_FOR_UNKNOW, "10").underlyingException(error);
                break;
        }

        return error;
    }

    /**
     * Bind an email address with a password to a user's current IGG Game ID.
     *
     * @param gameFullToken The game full token.
     * @param email         The email.
     * @param gameId        The game ID.
     * @param password      The password.
     * @param listener      Result listener, see {@code IGGBindEmailListener} for details.
     */
    public void bindEmailWithPassword(String gameFullToken, String email, String gameId, String password, final IGGBindEmailListener listener) {
        // Binds in a single request without a verification code. bindEmailWithVerificationCode
        // posts the same fields plus code to a different endpoint and reads the reply the same
        // way.
        String url = IGGURLHelper.getCGIURL("/public/bindEmailAccount");

        // All four values are sent as given. Null or empty inputs are not checked in this method.
        HashMap<String, String> dic = new HashMap<>();
        dic.put("signed_key", gameFullToken);
        dic.put("email", email);
        dic.put("m_game_id", gameId);
        dic.put("password", password);

        IGGCGIRequestRetryService service = new IGGCGIRequestRetryService();
        service.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
        service.postCGIGeneralRequest(url, dic, new IGGCGIRequestRetryService.IGGRequestListener() {

            @Override
            public void onIGGRequestFinished(IGGException underlyingError, JSONObject jsonObject, String rawResponse) {
                // Transport failure: converted error, success false, and a null masked email.
                if (underlyingError.isOccurred()) {
                    listener.onBind(convertBindEmailPasswordException(underlyingError), false, null);
                } else {
                    try {
                        String errCode = jsonObject.getString("errCode");
                        Log.i(TAG, "errCode:" + errCode);
                        int errorCode = Integer.parseInt(errCode);

                        // errCode 0 is the only success path; the masked-email argument is null
                        // there.
                        if (errorCode == 0) {
                            listener.onBind(IGGException.noneException(), true, null);
                        } else {
                            // Default for every non-zero code: a business error in category "10"
                            // carrying the server's number, with no masked email.
                            IGGException error = IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_BUSINESS, "10", errorCode);
                            String emailWithMask = null;
                            switch (errorCode) {
                                // For code 100027 the reply's result object is read, and any
                                // masked email found there is handed to the listener alongside the
                                // error. If result is missing, getJSONObject throws and the catch
                                // reports a remote-data error instead of the business error.
                                case 100027:
                                    JSONObject result = jsonObject.getJSONObject("result");
                                    if (result.has("emailWithMask")) {
                                        emailWithMask = result.getString("emailWithMask");
                                    }

                                    // Rebuilds the same business error as the default above, so
                                    // this case differs from other codes only by the masked email
                                    // it may supply.
                                    error = IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_BUSINESS, "10", errorCode);
                                    break;

                                default:
                                    break;
                            }
                            // emailWithMask stays null unless code 100027 supplied one; success is
                            // always false on this path.
                            listener.onBind(error, false, emailWithMask);
                        }
                    } catch (JSONException e) {
                        // A missing errCode, or a 100027 reply without a result object, ends here
                        // as a remote-data error numbered 401 with no masked email.
                        e.printStackTrace();
                        listener.onBind(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_REMOTE_DATA, "20", 401),
                                false, null);
                    }
                }
            }
        });
    }

    /**
     * Same mapping as convertCheckEmailException, but into the email-with-password error family:
     * "32" for network faults, "20" for empty or malformed data, "10" for anything else, each with
     * the original code underneath.
     */
    private IGGException convertBindEmailPasswordException(IGGException underlyingError) {
        IGGException error = IGGException.exception(underlyingError.getCode());
        switch (Integer.parseInt(underlyingError.getCode())) {
            case IGGService.SYSTEM_NETWORK_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(error);
                break;

            case IGGService.REMOTE_DATA_EMPTY_ERROR:
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_REMOTE_DATA, "20").underlyingException(error);
                break;

            default:
                error = IGGException.exception(IGGAccountErrorCode.EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_UNKNOW, "10").underlyingException(error);
                break;
        }

        return error;
    }

    /**
     * Bind an email address to a user's current IGG Game ID.
     *
     * @param gameFullToken The game full token.
     * @param email         The email.
     * @param gameId        The game ID.
     * @param password      The password.
     * @param code          The verification code.
     * @param listener      Result listener, see {@code IGGBindEmailListener} for details.
     */
    public void bindEmailWithVerificationCode(String gameFullToken, String email, String gameId, String password, String code, final IGGBindEmailListener listener) {
        // Unlike bindEmailAccount, this endpoint also takes the verification code. The reply is
        // read exactly as in bindEmailWithPassword, including the 100027 masked-email case, but
        // errors come from the verification-code family.
        String url = IGGURLHelper.getCGIURL("/public/bindEmail");

        HashMap<String, String> dic = new HashMap<>();
        dic.put("signed_key", gameFullToken);
        dic.put("email", email);
        dic.put("m_game_id", gameId);
        dic.put("password", password);
        dic.put("code", code);

        // Retry follows the same UMS transport security flag as the other CGI requests here.
        IGGCGIRequestRetryService service = new IGGCGIRequestRetryService();
        service.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
        service.postCGIGeneralRequest(url, dic, new IGGCGIRequestRetryService.IGGRequestListener() {

            @Override
            public void onIGGRequestFinished(IGGException underlyingError, JSONObject jsonObject, String rawResponse) {
                // Transport failure: the converted error, success false, and a null masked email.
                if (underlyingError.isOccurred()) {
                    listener.onBind(convertBindEmailCodeException(underlyingError), false, null);
                } else {
                    try {
                        String errCode = jsonObject.getString("errCode");
                        Log.i(TAG, "errCode:" + errCode);
                        int errorCode = Integer.parseInt(errCode);

                        // Only errCode 0 counts as a successful bind; the masked email is null.
                        if (errorCode == 0) {
                            listener.onBind(IGGException.noneException(), true, null);
                        } else {
                            IGGException error = IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_BUSINESS, "10", errorCode);
                            String emailWithMask = null;
                            switch (errorCode) {
                                // Code 100027 is the only one whose result object is read. A
                                // missing result throws and falls into the remote-data catch.
                                case 100027:
                                    JSONObject result = jsonObject.getJSONObject("result");
                                    if (result.has("emailWithMask")) {
                                        emailWithMask = result.getString("emailWithMask");
                                    }

                                    error = IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_BUSINESS, "10", errorCode);
                                    break;

                                default:
                                    break;
                            }
                            // success is false here whatever the code; emailWithMask is non-null
                            // only when 100027 carried one.
                            listener.onBind(error, false, emailWithMask);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unreadable reply is a remote-data error numbered 401 in the
                        // verification-code family.
                        listener.onBind(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_REMOTE_DATA, "20", 401),
                                false, null);
                    }
                }
            }
        });
    }

    /**
     * Maps transport codes into the verification-code error family. It has the same three
     * categories as the other email converters, and the original code is kept underneath.
     */
    private IGGException convertBindEmailCodeException(IGGException underlyingError) {
        IGGException error = IGGException.exception(underlyingError.getCode());
        switch (Integer.parseInt(underlyingError.getCode())) {
            case IGGService.SYSTEM_NETWORK_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(error);
                break;

            case IGGService.REMOTE_DATA_EMPTY_ERROR:
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_REMOTE_DATA, "20").underlyingException(error);
                break;

            default:
                error = IGGException.exception(IGGAccountErrorCode.EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_UNKNOW, "10").underlyingException(error);
                break;
        }

        return error;
    }

    /**
     * The listener to observe the result of checking if an IGG Game ID has been bound to an email.
     */
    public interface IGGCheckHasBindEmailListener {

        /**
         * This method will be called after the check has finished.
         *
         * @param error         An instance of {@code IGGException} describing whether an error has occurred.
         * @param hasBind       Whether an email has been bound.
         * @param emailWithMask The masked bound email, or an empty string.
         */
        void onResult(IGGException error, boolean hasBind, String emailWithMask);
    }

    /**
     * The listener to observe the result of binding an email.
     */
    public interface IGGBindEmailListener {

        /**
         * This method will be called after the binding has finished.
         *
         * @param error         An instance of {@code IGGException} describing whether an error has occurred.
         * @param success       Whether the binding is successful.
         * @param emailWithMask The masked email already bound, if the server returned one; otherwise {@code null}.
         */
        void onBind(IGGException error, boolean success, String emailWithMask);
    }


    /**
     * Check whether a device_id has been bound.
     *
     * @param deviceID The device ID.
     * @param listener The result listener.
     */
    public void checkDeviceIDBind(final String deviceID, final CheckDeviceIDBindListener listener) {
        // Asks the server which game ID, if any, owns this device ID as a guest login. The request
        // carries only b_key and s_type, with no access key or signature.
        String url = IGGURLHelper.getCGIURL("/public/GetMIDBy3rdId");
        HashMap<String, String> dic = new HashMap<>();
        Log.i(TAG, "checkDeviceIDBind b_key:" + deviceID);
        dic.put("b_key", deviceID);
        // The same b_key/s_type pair is sent by bindAssessKeytoDevice, so a check followed by a
        // bind refers to the same guest key.
        dic.put("s_type", "guest");
        IGGCGIRequestRetryService service = new IGGCGIRequestRetryService();
        service.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
        service.postCGIGeneralRequest(url, dic, new IGGCGIRequestRetryService.IGGRequestListener() {

            @Override
            public void onIGGRequestFinished(IGGException underlyingError, JSONObject jsonObject, String rawResponse) {
                if (underlyingError.isOccurred()) {
                    // Transport failure reports code "400" and an empty message whatever the
                    // cause. The specific cause is only in the converted error.
                    listener.onBindFinished(convertCheckDeviceIdBindException(underlyingError), false, "400", "");
                } else {
                    // The catch below logs msg. It is still empty when parsing fails before the
                    // non-zero branch assigns it.
                    String msg = "";
                    try {
                        String errCode = jsonObject.getString("errCode");
                        Log.i("bindAssessKeytoDevice", "errCode:" + errCode);
                        int errorCode = Integer.parseInt(errCode);
                        if (errorCode == 0) {
                            // The answer sits one level deeper than in checkHasBindEmail, under
                            // result."0".return. Trace:
                            // {"errCode":"0","result":{"0":{"return":"0"}}} gives
                            // onBindFinished(none, true, "0", deviceID); a return of "12345" gives
                            // (none, false, "1", "12345").
                            JSONObject result = jsonObject.getJSONObject("result").getJSONObject("0");
                            String check = result.getString("return");
                            Log.i("bindAssessKeytoDevice", "check result:" + check);
                            IGGException error = IGGException.noneException();
                            // 0-没绑定 1-绑定
                            if (check != null && check.equals("0")) {
                                // Here success true means the device is not yet bound, not that
                                // anything was bound. The message echoes the device ID that was
                                // checked.
                                listener.onBindFinished(error, true, "0", deviceID);
                            } else {
                                //错误码表示已经绑定了游戏账号，返回已经绑定的id
                                listener.onBindFinished(error, false, "1", check);
                            }
                        } else {
                            // Any non-zero errCode is reported with fixed number 401, code "401"
                            // and message "server error"; the server's own number is not passed
                            // on.
                            msg = "server error";
                            listener.onBindFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.CHECK_BIND_ERROR_FOR_UNKNOW, "10", 401),
                                    false, "401", msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, msg);
                        // A reply lacking errCode, result, result."0" or return lands here with
                        // code "401" and a remote-data error.
                        listener.onBindFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.CHECK_BIND_ERROR_FOR_REMOTE_DATA, "20", 401),
                                false, "401", "The errCode field is missing within the JSON object");
                    }
                }
            }
        });
    }

    /**
     * Maps transport codes into the check-bind error family. Network faults become "32", empty or
     * malformed data "20", and anything else the unknown family in "10".
     */
    private IGGException convertCheckDeviceIdBindException(IGGException underlyingError) {
        IGGException error = IGGException.exception(underlyingError.getCode());
        switch (Integer.parseInt(underlyingError.getCode())) {
            case IGGService.SYSTEM_NETWORK_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.CHECK_BIND_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(error);
                break;

            case IGGService.REMOTE_DATA_EMPTY_ERROR:
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.CHECK_BIND_ERROR_FOR_REMOTE_DATA, "20").underlyingException(error);
                break;

            default:
                error = IGGException.exception(IGGAccountErrorCode.CHECK_BIND_ERROR_FOR_UNKNOW, "10").underlyingException(error);
                break;
        }

        return error;
    }


    /**
     * Bind the deviceID to the current IGG session.
     *
     * @param gameFullToken The full game token.
     * @param deviceID      	The device ID to bind.
     * @param listener          The result listener.
     */
    public void bindAssessKeytoDevice(String gameFullToken, final String deviceID, final BindDeviceListener listener) {
        // Binds the device ID to the current session's account with a signed request. m_key
        // carries the current time in milliseconds, and m_data carries a lower-case MD5 of the
        // access key, device ID, enhanced secret key, timestamp and "guest", joined in that order
        // with no separator.
        String url = IGGURLHelper.getCGIURL("/public/BindToIggByKey");
        // Computed once so that the hashed text and the m_key parameter hold the identical string.
        String timeStamp = System.currentTimeMillis() + "";
        MD5 md5 = new MD5();
        // With access key "AK", device "D1", secret "S" and time 12345, the hashed text is
        // "AKD1S12345guest". currentSession must be non-null here. Locale.US keeps the
        // lower-casing of the hex digest independent of the device locale.
        String md5Result = md5.getMD5ofStr(IGGAccountSession.currentSession.getAccesskey() + deviceID + IGGSDK.sharedInstance().getEnhancedSecretKey() + timeStamp + "guest").toLowerCase(Locale.US);
        HashMap<String, String> dic = new HashMap<>();
        // signed_key carries the session access key, the same value hashed into m_data. If one
        // changes, the other must change with it.
        dic.put("signed_key", IGGAccountSession.currentSession.getAccesskey());

        dic.put("b_key", deviceID);
        // Must stay "guest" to match the literal appended to the hashed text above.
        dic.put("s_type", "guest");
        dic.put("m_key", timeStamp);
        dic.put("m_data", md5Result);
        // The game ID comes from the SDK configuration, not from a parameter of this method.
        dic.put("m_game_id", IGGSDK.sharedInstance().getGameId());
        Log.i(TAG, " b_key:" + deviceID);
        IGGCGIRequestRetryService service = new IGGCGIRequestRetryService();
        service.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
        service.postCGIGeneralRequest(url, dic, new IGGCGIRequestRetryService.IGGRequestListener() {

            @Override
            public void onIGGRequestFinished(IGGException underlyingError, JSONObject jsonObject, String rawResponse) {
                if (underlyingError.isOccurred()) {
                    // Transport failure reports code "400" and an empty message; details are in
                    // the converted error.
                    listener.onBindFinished(convertBindAssessKeyException(underlyingError), false, "400", "");
                } else {
                    boolean isSuccess = false;
                    String msg = "";
                    try {
                        String errCode = jsonObject.getString("errCode");
                        Log.i("bindAssessKeytoDevice", "errCode:" + errCode);
                        int errorCode = Integer.parseInt(errCode);
                        String code;
                        // Starts from a business error carrying the server's number. Only errCode
                        // 0 replaces it with no error, so every other case, 100015 included,
                        // reports this error to the listener.
                        IGGException error = IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.DEVICE_BIND_ERROR_FOR_BUSINESS, "10", errorCode);
                        switch (errorCode) {
                            case 0:
                                // Same nested shape as checkDeviceIDBind: result."0".return, where
                                // "1" marks a successful bind and anything else a failure.
                                JSONObject result = jsonObject.getJSONObject("result").getJSONObject("0");
                                String check = result.getString("return");
                                Log.i("bindAssessKeytoDevice", "check result:" + check);

                                // 0-绑定失败 1-绑定
                                if (check != null && check.equals("1")) {
                                    isSuccess = true;
                                    msg = "success";
                                    code = "1";
                                } else {
                                    msg = "fail";
                                    code = "0";
                                }
                                // With errCode 0 the request itself went through, so the error is
                                // cleared even when return reports a failed bind. Callers
                                // distinguish the two by isSuccess and code "1" or "0".
                                error = IGGException.noneException();
                                break;

                            // Known server codes are passed through as the code string with a
                            // fixed English message, matching the table in BindDeviceListener.
                            case 100001:
                                code = "100001";
                                msg = "Error parameter:signed_key";
                                break;

                            case 100002:
                                code = "100002";
                                msg = "Error parameter:b_key";
                                break;

                            case 100003:
                                code = "100003";
                                msg = "Error parameter:s_type";
                                break;

                            case 100005:
                                code = "100005";
                                msg = "The parameters are not supported";
                                break;

                            case 100006:
                                code = "100006";
                                msg = "Error parameter:m_key";
                                break;

                            case 100007:
                                code = "100007";
                                msg = "Error parameter:m_data";
                                break;

                            case 100008:
                                code = "100008";
                                msg = "valid data:m_valid_key";
                                break;

                            case 100011:
                                code = "100011";
                                msg = "get_iggid_by_key:iggid is empty";
                                break;

                            // 100015 sets isSuccess true, but error keeps the business error from
                            // above. The listener therefore receives success true together with an
                            // occurred error and code "100015".
                            case 100015:
                                // An existing binding is reported as success
                                isSuccess = true;
                                code = "100015";
                                msg = "GetMIDBy3rdId:Users already bind to igg";
                                break;

                            default:
                                // Unlisted codes keep their number. For example, errCode 100042
                                // gives code "100042", message "unknow", success false and a
                                // business error holding 100042.
                                code = String.valueOf(errorCode);
                                msg = "unknow";
                                break;
                        }
                        // A single listener call covers every server outcome. code is assigned on
                        // every path of the switch, so it is always set here.
                        listener.onBindFinished(error, isSuccess, code, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, msg);
                        // An unparseable reply uses 100016 both as the error number and as the
                        // code string, with a remote-data error.
                        listener.onBindFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.DEVICE_BIND_ERROR_FOR_REMOTE_DATA, "20", 100016),
                                false, "100016", "The errCode field is missing within the JSON object");
                    }

                }
            }

        });
    }

    /**
     * Maps transport codes into the device-bind error family, using the usual "32", "20" and "10"
     * categories with the original code underneath.
     */
    private IGGException convertBindAssessKeyException(IGGException underlyingError) {
        IGGException error = IGGException.exception(underlyingError.getCode());
        switch (Integer.parseInt(underlyingError.getCode())) {
            case IGGService.SYSTEM_NETWORK_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.DEVICE_BIND_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(error);
                break;

            case IGGService.REMOTE_DATA_EMPTY_ERROR:
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.DEVICE_BIND_ERROR_FOR_REMOTE_DATA, "20").underlyingException(error);
                break;

            default:
                error = IGGException.exception(IGGAccountErrorCode.DEVICE_BIND_ERROR_FOR_UNKNOW, "10").underlyingException(error);
                break;
        }

        return error;
    }

    /**
     * The listener to observe the result of binding a visitor account to a registered account.
     */
    public interface BindDeviceListener {

        /**
         * This method will be called after the system has finished binding a device ID to a registered account.
         *
         * @param error   An instance of {@code IGGException}. If no error has occurred, the binding has been successfully completed.
         *                Otherwise, an error has occurred during the process.
         * @param success If the binding is completed, {@code success} should contain a boolean value indicating whether the binding is successful.
         * @param code    If the binding is completed, {@code code} will contain a code such as:
         *                Code          Description
         *                1             Bind success.
         *                0             Bind failed.
         *                100001        Error parameter:signed_key.
         *                100002        Error parameter:b_key.
         *                100003        Error parameter:s_type.
         *                100005        The parameters are not supported.
         *                100006        Error parameter:m_key.
         *                100007        Error parameter:m_data.
         *                100008        Valid data:m_valid_key.
         *                100011        get_iggid_by_key:iggid is empty.
         *                100015        GetMIDBy3rdId：Users already bind to igg.
         * @param message If the binding is completed, {@code message} will be a string containing the result or the error message.
         */
        void onBindFinished(IGGException error, boolean success, String code, String message);
    }

    /**
     * The listener to observe the result of checking if a device_id has been bound.
     */
    public interface CheckDeviceIDBindListener {

        /**
         * This method will be called after the system has finished checking if a device_id has been bound.
         *
         * @param error   An instance of {@code IGGException}. If no error has occurred, the check has been successfully completed.
         *                Otherwise, an error has occurred during the process.
         * @param success If the check is completed, {@code success} is {@code true} when the device_id has not been bound.
         * @param code    If the check is completed, {@code code} will contain one of the following codes:
         *                Code                                            Description
         *                0                       Users does not bind account.
         *                1                       Users already bind to igg.
         * @param message If the check is completed, {@code message} will be the device ID, the bound id or the error message.
         */
        void onBindFinished(IGGException error, boolean success, String code, String message);
    }


    /**
     * Bind the current visitor account to an existing account.
     *
     * @param username      The account login name.
     * @param password      The account password.
     * @param listener      The listener to observe the result of the binding.
     */
    public void bindToExistingAccount(String username, String password, final IGGBindListener listener) {
        // Attaches the visitor account, identified by the session access key, to an existing
        // account given by login name and password. The device model from Build.MODEL is sent
        // along.
        String url = IGGURLHelper.getCGIURL("/public/GuestBindParentAccountByKey");

        HashMap<String, String> dic = new HashMap<>();
        dic.put("access_key", IGGAccountSession.currentSession.getAccesskey());
        dic.put("m_game_id", IGGSDK.sharedInstance().getGameId());
        dic.put("m_device_type", Build.MODEL);
        dic.put("m_name", username);
        dic.put("m_pass", password);

        IGGCGIRequestRetryService service = new IGGCGIRequestRetryService();
        service.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
        // This endpoint is posted with postCGIRequestForUnflatStruct. Its reply is read from a
        // top-level integer return field rather than from errCode.
        service.postCGIRequestForUnflatStruct(url, dic, new IGGCGIRequestRetryService.IGGRequestListener() {

            @Override
            public void onIGGRequestFinished(IGGException underlyingError, JSONObject jsonObject, String rawResponse) {
                if (underlyingError.isOccurred()) {
                    // For network and remote-data failures, the code passed on is the original
                    // transport code kept as the underlying exception.
                    IGGException error = convertBindExistingAccountException(underlyingError);
                    listener.onBindFinished(error, false, error.getUnderlyingException().getCode(), "");
                } else {
                    boolean success;
                    String code;
                    String message;
                    IGGException error;
                    try {
                        // return 1 means bound. Any other integer is reported as a failure with no
                        // error. getInt throws when return is missing or not a number, which the
                        // catch handles.
                        success = jsonObject.getInt("return") == 1;
                        // On this path the code is taken from the transport error object, which
                        // reported no error.
                        code = underlyingError.getCode();
                        error = IGGException.noneException();
                        message = "";
                    } catch (JSONException e) {
                        success = false;
                        // B000 is the fixed code string for an unreadable reply, paired with
                        // business number 10001 in a remote-data error.
                        code = "B000";
                        e.printStackTrace();
                        Log.e(TAG, "The errCode field is missing within the JSON object");
                        error = IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.EXISTINGACCOUNT_BIND_ERROR_FOR_REMOTE_DATA, "20", 10001);
                        message = "The errCode field is missing within the JSON object";
                    }

                    // One listener call for both the parsed and the unreadable reply; message is
                    // empty unless parsing failed.
                    listener.onBindFinished(error, success, code, message);
                }
            }
        });
    }

    /**
     * Unlike the email converters, the default branch keeps the transport code as a business-error
     * number instead of wrapping it as unknown. For example, code 10050 becomes
     * EXISTINGACCOUNT_BIND_ERROR_FOR_BUSINESS holding 10050.
     */
    private IGGException convertBindExistingAccountException(IGGException underlyingError) {
        IGGException error = IGGException.exception(underlyingError.getCode());
        switch (Integer.parseInt(underlyingError.getCode())) {
            case IGGService.SYSTEM_NETWORK_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.EXISTINGACCOUNT_BIND_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(error);
                break;

            case IGGService.REMOTE_DATA_EMPTY_ERROR:
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.EXISTINGACCOUNT_BIND_ERROR_FOR_REMOTE_DATA, "20").underlyingException(error);
                break;

            default:
                error = IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.EXISTINGACCOUNT_BIND_ERROR_FOR_BUSINESS, "10", Integer.parseInt(underlyingError.getCode()));
                break;
        }

        return error;
    }

    /**
     * Bind the current visitor account to a newly created account.
     *
     * @param username      The account login name.
     * @param password      The account password.
     * @param email         The email to bind.
     * @param listener      The listener to observe the result of the binding.
     */
    public void bindToNewAccount(String username, String password, String email, final IGGBindListener listener) {
        // Creates a new account from name, password and email and binds the visitor to it in one
        // request. The password goes into both m_pass and m_pass2.
        String url = IGGURLHelper.getCGIURL("/public/CreateIGGAccountByKey");

        HashMap<String, String> dic = new HashMap<>();
        dic.put("access_key", IGGAccountSession.currentSession.getAccesskey());
        dic.put("m_game_id", IGGSDK.sharedInstance().getGameId());
        dic.put("m_name", username);
        dic.put("m_pass", password);
        dic.put("m_pass2", password);
        dic.put("email", email);

        IGGCGIRequestRetryService service = new IGGCGIRequestRetryService();
        service.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
        // Same unflat-struct post and top-level return field as bindToExistingAccount.
        service.postCGIRequestForUnflatStruct(url, dic, new IGGCGIRequestRetryService.IGGRequestListener() {

            @Override
            public void onIGGRequestFinished(IGGException underlyingError, JSONObject jsonObject, String rawResponse) {
                if (underlyingError.isOccurred()) {
                    IGGException error = convertBindNewAccountException(underlyingError);
                    // For network and remote-data failures, the code reported is the original
                    // transport code underneath the converted error.
                    listener.onBindFinished(error, false, error.getUnderlyingException().getCode(), "");
                } else {
                    boolean success;
                    String code;
                    String message;
                    IGGException error;
                    try {
                        // return 1 means the account was created and bound; a missing or
                        // non-numeric field throws and lands in the catch.
                        success = jsonObject.getInt("return") == 1;
                        code = underlyingError.getCode();
                        error = IGGException.noneException();
                        message = "";
                    } catch (JSONException e) {
                        success = false;
                        // An unreadable reply uses code "B000" and number 10001, as in
                        // bindToExistingAccount.
                        code = "B000";
                        e.printStackTrace();
                        Log.e(TAG, "The errCode field is missing within the JSON object");
                        error = IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.NEWACCOUNT_BIND_ERROR_FOR_REMOTE_DATA, "20", 10001);
                        message = "The errCode field is missing within the JSON object";
                    }

                    listener.onBindFinished(error, success, code, message);
                }
            }
        });
    }

    /**
     * Maps transport codes for new-account creation. The default branch keeps the code as a
     * business-error number, the same as convertBindExistingAccountException.
     */
    private IGGException convertBindNewAccountException(IGGException underlyingError) {
        IGGException error = IGGException.exception(underlyingError.getCode());
        switch (Integer.parseInt(underlyingError.getCode())) {
            case IGGService.SYSTEM_NETWORK_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.NEWACCOUNT_BIND_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(error);
                break;

            case IGGService.REMOTE_DATA_EMPTY_ERROR:
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.NEWACCOUNT_BIND_ERROR_FOR_REMOTE_DATA, "20").underlyingException(error);
                break;

            default:
                error = IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.NEWACCOUNT_BIND_ERROR_FOR_BUSINESS, "10", Integer.parseInt(underlyingError.getCode()));
                break;
        }

        return error;
    }

    /**
     * The listener to observe the result of binding a visitor account to a registered or a newly created account.
     */
    public interface IGGBindListener {

        /**
         * This method will be called after the system has finished binding a visitor account to a registered or a newly created account.
         *
         * @param error   An instance of {@code IGGException}. If no error has occurred, the binding has been successfully completed.
         *                Otherwise, an error has occurred during the process.
         * @param success If the binding is completed, {@code success} should contain a boolean value indicating whether the binding is successful.
         * @param code    If the binding is completed, {@code code} will contain an error code.
         * @param message If the binding is completed, {@code message} will be a string containing the result or the error message.
         */
        void onBindFinished(IGGException error, boolean success, String code, String message);
    }

    /**
     * Bind with a Google service.
     * <p>This method may trigger the google account authorization page.
     *
     * @param email    The email of the Google account.
     * @param activity The activity which use this method.
     * @param listener The listener to observe the result of the binding.
     */
    public void bindToGooglePlay(final String email, final Activity activity, final BindListener listener) {

        // AsyncTask keeps the blocking GoogleAuthUtil.getToken call off the main thread.
        // doInBackground runs on a worker, and onPostExecute runs back on the main thread, where
        // the server bind starts.
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                String accessToken = null;
                // OAuth2 scope string for the profile permissions requested together with the
                // token.
                String scope = "oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.profile";

                try {
                    // Start the retrieval process for a background thread
                    Log.i(TAG, "bindToGooglePlay email:" + email + " | context:" + IGGSDK.sharedInstance().getApplication());
                    // getToken blocks and can throw any of the exceptions caught below. It needs
                    // the application context from the SDK and the account email passed in.
                    accessToken = GoogleAuthUtil.getToken(IGGSDK.sharedInstance().getApplication(), email, scope);

                    /*** discard the active token so that a new valid one will be fetched * */
                    GoogleAuthUtil.invalidateToken(IGGSDK.sharedInstance().getApplication(), accessToken);
                    return accessToken;
                } catch (GooglePlayServicesAvailabilityException playEx) {
                    playEx.printStackTrace();
                } catch (UserRecoverableAuthException recoverableException) {
                    // Let the user resolve the problem; the result is delivered to the activity
                    activity.startActivityForResult(
                            recoverableException.getIntent(),
                            REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
                    // The literal "UserRecoverableAuthException" is a marker string, not a token.
                    // onPostExecute compares against the same literal, so both places must change
                    // together. The recovery screen reports back to the activity with requestCode
                    // 1002.
                    return "UserRecoverableAuthException";
                } catch (GoogleAuthException authEx) {
                    authEx.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Play Services, auth, argument and I/O failures all fall through to null, which
                // onPostExecute reports as a plain failure with no recovery flag.
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                IGGException error = IGGException.noneException();
                // Three outcomes. The marker gives success false with needRecover true. A token
                // starts bindThirdPartyAccount with type "googleplus". null gives a plain failure.
                // In the first and third cases the error passed is the none exception, so callers
                // must read the flags, not only the error.
                if (null != result) {
                    if (((String) result).equals("UserRecoverableAuthException")) {
                        listener.onBindFinished(error, false, false, true);
                    } else {
                        bindThirdPartyAccount("googleplus", (String) result, listener);
                    }
                } else {
                    listener.onBindFinished(error, false, false, false);

                }
            }
        }.execute((Void) null);
    }

    /**
     * Used by bindToGooglePlay. It sends the session access key, the platform type and the token
     * to IGGLoginService.thirdAccountBind with an empty fourth argument, then maps the result onto
     * BindListener's four values.
     */
    private void bindThirdPartyAccount(String type, String token, final BindListener listener) {
        new IGGLoginService().thirdAccountBind(IGGAccountSession.currentSession.getAccesskey(), type, token, "", new IGGLoginService.LoginOperationListener() {

            @Override
            public void onLoginOperationFinished(IGGException error, Map<String, Object> returnValue) {
                if (error.isOccurred()) {
                    IGGException bindError = convertThirdPartyBindException(error);
                    // Transport codes 10023 and 10024 are reported with alreadyBound true; every
                    // other failure has both flags false. Both cases carry the converted error.
                    if ((error.getCode() != null && Integer.parseInt(error.getCode()) == 10023) || Integer.parseInt(error.getCode()) == 10024) {
                        listener.onBindFinished(bindError, false, true, false);
                    } else {
                        listener.onBindFinished(bindError, false, false, false);
                    }
                } else {
                    // The reply arrives as a map. A missing errCode is a remote-data error
                    // numbered 1004 with all flags false.
                    String errCode = (String) returnValue.get("errCode");
                    if (null == errCode) {
                        listener.onBindFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.GOOGLEPLAY_BIND_ERROR_FOR_REMOTE_DATA, "20", 1004),
                                false, false, false);
                    } else if (errCode.equals("0")) {
                        String success = (String) returnValue.get("success");
                        error = IGGException.noneException();
                        if (success.equals("1")) {
                            //更新isbind的状态
                            IGGAccountSession.currentSession.setHasBind(true);
                            listener.onBindFinished(error, true, false, false);
                        } else {
                            listener.onBindFinished(error, false, false, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps transport codes into the Google Play bind family with the usual three categories and
     * the original code underneath.
     */
    private IGGException convertThirdPartyBindException(IGGException underlyingError) {
        IGGException error = IGGException.exception(underlyingError.getCode());
        switch (Integer.parseInt(underlyingError.getCode())) {
            case IGGService.SYSTEM_NETWORK_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.GOOGLEPLAY_BIND_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(error);
                break;

            case IGGService.REMOTE_DATA_EMPTY_ERROR:
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.GOOGLEPLAY_BIND_ERROR_FOR_REMOTE_DATA, "20").underlyingException(error);
                break;

            default:
                error = IGGException.exception(IGGAccountErrorCode.GOOGLEPLAY_BIND_ERROR_FOR_UNKNOW, "10").underlyingException(error);
                break;
        }

        return error;
    }

    /**
     * Bind with a WeChat account.
     *
     * @param weChatAccessKey The WeChat access key.
     * @param listener        The listener to observe the result of the binding.
     */
    public void bindToWeChat(String weChatAccessKey, final BindWeChatListener listener) {
        // WeChat binding goes through IGGLoginService.weChatAccountBind with the session access
        // key and the WeChat key. The reply arrives as a map with errCode and success strings.
        new IGGLoginService().weChatAccountBind(IGGAccountSession.currentSession.getAccesskey(),
                weChatAccessKey, new IGGLoginService.LoginOperationListener() {

                    @Override
                    public void onLoginOperationFinished(IGGException error, Map<String, Object> returnValue) {
                        if (error.isOccurred()) {
                            String msg = "";
                            // The message is chosen from the original code before conversion; for
                            // example, 401 gives the expired-auth-code text. Codes not listed
                            // leave the message empty.
                            switch (Integer.parseInt(error.getCode())) {
                                case 500:
                                    msg = "an exception happened, check underlying error for detail";
                                    break;

                                case 401:
                                    msg = "invalid wechat auth code, maybe it's expired";
                                    break;

                                case 402:
                                    msg = "request fail";
                                    break;

                                case 200242:
                                    msg = "the wechat account had been bound to anoter IGG Id";
                                    break;

                                case 200243:
                                    msg = "this IGG Id had been bound to third account";
                                    break;

                                case 400:
                                    msg = "missing request params";
                                    break;

                            }

                            // error is reassigned to its converted form. The code reported is the
                            // underlying exception's code, which is the original transport code
                            // for network and data failures.
                            error = convertWeChatBindException(error);
                            listener.onBindFinished(error, false, error.getUnderlyingException().getCode(), msg);
                        } else {
                            String errCode = (String) returnValue.get("errCode");
                            // A missing errCode is a remote-data error numbered 1003, with empty
                            // code and message.
                            if (null == errCode) {
                                listener.onBindFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.WECHAT_BIND_ERROR_FOR_REMOTE_DATA, "20", 1003),
                                        false, "", "");
                            } else if (errCode.equals("0")) {
                                String success = (String) returnValue.get("success");
                                error = IGGException.noneException();
                                // Only success "1" updates the session flag. The listener then
                                // gets code "0" and "bind success"; any other value gives success
                                // false with empty strings.
                                if (success.equals("1")) {
                                    //更新isbind的状态
                                    IGGAccountSession.currentSession.setHasBind(true);
                                    listener.onBindFinished(error, true, "0", "bind success");
                                } else {
                                    listener.onBindFinished(error, false, "", "");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Maps WeChat transport codes. The default branch keeps the code as a business-error number,
     * so server codes such as 200242 stay readable in the error.
     */
    private IGGException convertWeChatBindException(IGGException underlyingError) {
        IGGException error = IGGException.exception(underlyingError.getCode());
        switch (Integer.parseInt(underlyingError.getCode())) {
            case IGGService.SYSTEM_NETWORK_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.WECHAT_BIND_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(error);
                break;

            case IGGService.REMOTE_DATA_EMPTY_ERROR:
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.WECHAT_BIND_ERROR_FOR_REMOTE_DATA, "20").underlyingException(error);
                break;

            default:
                error = IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.WECHAT_BIND_ERROR_FOR_BUSINESS, "10", Integer.parseInt(underlyingError.getCode()));
                break;
        }

        return error;
    }

    /**
     * The listener to observe the result of binding to a WeChat account.
     */
    public interface BindWeChatListener {

        /**
         * This method will be called after the system has finished binding to a WeChat account.
         *
         * @param error   An instance of {@code IGGException}. If no error has occurred, the binding has been successfully completed.
         *                Otherwise, an error has occurred during the process.
         * @param success If the binding is completed, {@code success} should contain a boolean value indicating whether the binding is successful.
         * @param code    If the binding is completed, {@code code} will contain an error code or {@code "0"} for a successful binding.
         * @param message If the binding is completed, {@code message} will be a string containing the result or the error message.
         */
        void onBindFinished(IGGException error, boolean success, String code, String message);
    }

    /**
     * Bind with an Amazon account.
     */
    public void bindToAmazonCount(String sdkToken, final BindAmazonListener listener) {
        // Amazon binding goes through IGGLoginService.amazonAccountBind with the session access
        // key and the SDK token, and its map reply is read the same way as WeChat's.
        new IGGLoginService().amazonAccountBind(IGGAccountSession.currentSession.getAccesskey(),
                sdkToken, new IGGLoginService.LoginOperationListener() {

                    @Override
                    public void onLoginOperationFinished(IGGException error, Map<String, Object> returnValue) {
                        if (error.isOccurred()) {
                            String msg = "";
                            // Same code-to-message table as bindToWeChat with Amazon wording;
                            // codes not listed leave the message empty.
                            switch (Integer.parseInt(error.getCode())) {
                                case 500:
                                    msg = "an exception happened, check underlying error for detail";
                                    break;

                                case 401:
                                    msg = "invalid amazon auth code, maybe it's expired";
                                    break;

                                case 402:
                                    msg = "request fail";
                                    break;

                                case 200242:
                                    msg = "the amazon account had been bound to anoter IGG Id";
                                    break;

                                case 200243:
                                    msg = "this IGG Id had been bound to third account";
                                    break;

                                case 400:
                                    msg = "missing request params";
                                    break;

                            }

                            error = convertAmazonBindException(error);
                            // The code passed is the converted error's underlying code, and
                            // success is always false on this path.
                            listener.onBindFinished(error, false, error.getUnderlyingException().getCode(), msg);
                        } else {
                            String errCode = (String) returnValue.get("errCode");
                            // Unlike bindToWeChat, any errCode other than "0", a missing one
                            // included, is reported as a remote-data error numbered 1004.
                            if (null != errCode && errCode.equals("0")) {
                                String success = (String) returnValue.get("success");
                                error = IGGException.noneException();
                                if (success.equals("1")) {
                                    //更新isbind的状态
                                    IGGAccountSession.currentSession.setHasBind(true);
                                    listener.onBindFinished(error, true, "0", "bind success");
                                } else {
                                    listener.onBindFinished(error, false, "", "");
                                }
                            } else {
                                listener.onBindFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.AMAZON_BIND_ERROR_FOR_REMOTE_DATA, "20", 1004),
                                        false, "", "");
                            }
                        }
                    }
                });
    }

    /**
     * Network faults become "32" and empty or malformed data "20" in the Amazon family. Other
     * codes go to the business branch in "10".
     */
    private IGGException convertAmazonBindException(IGGException underlyingError) {
        IGGException error = IGGException.exception(underlyingError.getCode());
        switch (Integer.parseInt(underlyingError.getCode())) {
            case IGGService.SYSTEM_NETWORK_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.AMAZON_BIND_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(error);
                break;

            case IGGService.REMOTE_DATA_EMPTY_ERROR:
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.AMAZON_BIND_ERROR_FOR_REMOTE_DATA, "20").underlyingException(error);
                break;

            default:
                error = IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.AMAZON_BIND_ERROR_FOR_BUSINESS, "10", 200243);
                break;
        }

        return error;
    }

    /**
     * The listener to observe the result of binding with an Amazon account.
     */
    public interface BindAmazonListener {
        /**
         * This method will be called after the system has finished binding to an Amazon account.
         *
         * @param error   An instance of {@code IGGException}. If no error has occurred, the binding has been successfully completed.
         *                Otherwise, an error has occurred during the process.
         * @param success If the binding is completed, {@code success} should contain a boolean value indicating whether the binding is successful.
         * @param code    If the binding is completed, {@code code} will contain an error code or {@code "0"} for a successful binding.
         * @param message If the binding is completed, {@code message} will be a string containing the result or the error message.
         */
        void onBindFinished(IGGException error, boolean success, String code, String message);
    }

    /**
     * Bind with a Facebook account.
     *
     * @param socialTicket The Facebook token value.
     * @param listener     The listener to observe the result of the binding.
     */
    public void facebookBind(String socialTicket, final BindListener listener) {
        // Facebook reuses thirdAccountBind with type "Facebook", the social ticket as token and an
        // empty fourth argument. Results are mapped as in bindThirdPartyAccount, including
        // alreadyBound for 10023 and 10024.
        new IGGLoginService().thirdAccountBind(IGGAccountSession.currentSession.getAccesskey(), "Facebook", socialTicket, "", new IGGLoginService.LoginOperationListener() {
            @Override
            public void onLoginOperationFinished(IGGException error, Map<String, Object> returnValue) {
                if (error.isOccurred()) {
                    IGGException bindError = convertFacebookBindException(error);

                    if ((error.getCode() != null && Integer.parseInt(error.getCode()) == 10023) || Integer.parseInt(error.getCode()) == 10024) {
                        listener.onBindFinished(bindError, false, true, false);
                    } else {
                        listener.onBindFinished(bindError, false, false, false);
                    }
                } else {
                    String errCode = (String) returnValue.get("errCode");

                    if (null == errCode) {
                        // Facebook uses number 1003 for a missing errCode, where the Google and
                        // phone binds use 1004.
                        listener.onBindFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.FACEBOOK_BIND_ERROR_FOR_REMOTE_DATA, "20", 1003),
                                false, false, false);
                    } else if (errCode.equals("0")) {
                        String success = (String) returnValue.get("success");
                        error = IGGException.noneException();
                        if (success.equals("1")) {
                            // The bind flag is updated before the listener is told of success.
                            IGGAccountSession.currentSession.setHasBind(true);
                            listener.onBindFinished(error, true, false, false);
                        } else {
                            listener.onBindFinished(error, false, false, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps transport codes into the Facebook bind family with the usual three categories.
     */
    private IGGException convertFacebookBindException(IGGException underlyingError) {
        IGGException error = IGGException.exception(underlyingError.getCode());
        switch (Integer.parseInt(underlyingError.getCode())) {
            case IGGService.SYSTEM_NETWORK_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.FACEBOOK_BIND_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(error);
                break;

            case IGGService.REMOTE_DATA_EMPTY_ERROR:
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.FACEBOOK_BIND_ERROR_FOR_REMOTE_DATA, "20").underlyingException(error);
                break;

            default:
                error = IGGException.exception(IGGAccountErrorCode.FACEBOOK_BIND_ERROR_FOR_UNKNOW, "10").underlyingException(error);
                break;
        }

        return error;
    }

    /**
     * The listener to observe the result of binding with a VK account.
     */
    public interface BindVKListener {
        /**
         * This method will be called after the system has finished binding to a VK account.
         *
         * @param error   An instance of {@code IGGException}. If no error has occurred, the binding has been successfully completed.
         *                Otherwise, an error has occurred during the process.
         * @param success If the binding is completed, {@code success} should contain a boolean value indicating whether the binding is successful.
         * @param code    If the binding is completed, {@code code} will contain an error code or {@code "0"} for a successful binding.
         * @param message If the binding is completed, {@code message} will be a string containing the result or an error message.
         */
        void onBindFinished(IGGException error, boolean success, String code, String message);
    }

    /**
     * Bind with a VK account.
     */
    public void bindVKAccount(String platformKey, String platformId, final BindVKListener listener) {
        // Sends the session access key, the VK key and ID, and the game ID as query parameters.
        HashMap<String, String> dic = new HashMap<>();
        dic.put("access_key", IGGAccountSession.currentSession.getAccesskey());
        dic.put("platform_key", platformKey);
        dic.put("platform_id", platformId);
        dic.put("m_game_id", IGGSDK.sharedInstance().getGameId());
        IGGService service = new IGGService();
        // The VK request goes straight through IGGService as a GET, without the retry wrapper used
        // by the CGI posts above. The URL comes from IGGURLHelper.getWeChatAPI with path
        // /vk/connect.
        service.CGIGeneralGetRequest(IGGURLHelper.getWeChatAPI("/vk/connect"), dic, new IGGService.CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGException underlyingError, JSONObject jsonObject, String rawResponse) {
                if (underlyingError.isOccurred()) {
                    // Transport failure reports code "404" and a null message.
                    listener.onBindFinished(convertVKBindException(underlyingError), false, "404", null);
                } else {
                    boolean isSuccess = false;
                    String msg;
                    try {
                        String errCode = jsonObject.getString("errCode");
                        Log.i("bindVKAccount", "errCode:" + errCode);
                        // errStr is required. If it is missing, getString throws and the whole
                        // reply becomes a remote-data error, even with errCode 0.
                        String codeDescription = jsonObject.getString("errStr");
                        Log.i("bindVKAccount", "codeDescription:" + codeDescription);
                        int errorCode = Integer.parseInt(errCode);
                        String code = errCode;

                        //errCode为错误码，非零为错误
                        if (errorCode == 0) {
                            JSONObject result = jsonObject.getJSONObject("result").getJSONObject("0");
                            //hasbind为是否绑定了VK账号
                            String hasBind = result.getString("hasbind");
                            //iggid为已经绑定的VK账号对应的游戏账号
                            String bindIGGID = result.getString("iggid");
                            String currentIGGID = IGGAccountSession.currentSession.getIGGId();
                            // The server reports which game ID owns the VK account, and the bind
                            // counts only if that is the current session's ID. Trace: equal IDs
                            // with hasbind "1" give success with code "0" (the errCode string);
                            // equal IDs with another hasbind give code "1002"; a different ID
                            // gives code "1001".
                            if (bindIGGID.equals(currentIGGID)) {
                                if (hasBind != null && hasBind.equals("1")) {
                                    isSuccess = true;
                                    msg = "bind successful";
                                } else {
                                    msg = "bind failed";
                                    code = "1002";
                                }

                            } else {
                                code = "1001";
                                msg = "bind failed. VK account has Bound";
                                isSuccess = false;
                            }
                            //更新isbind的状态
                            if (bindIGGID.equals(currentIGGID)) {
                                IGGAccountSession.currentSession.setHasBind(isSuccess);
                            }
                            // Every errCode-0 outcome reports no error; callers read success and
                            // the code string to tell them apart.
                            listener.onBindFinished(IGGException.noneException(), isSuccess, code, msg);
                        } else {
                            // Non-zero errCode: an unknown-family error with the server's number,
                            // the errCode string as code, and a null message.
                            listener.onBindFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.VK_BIND_ERROR_FOR_UNKNOW, "10", errorCode),
                                    false, code, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("bindVKAccount", "errCode:" + "401");
                        // A reply missing errCode, errStr, result."0", hasbind or iggid is a
                        // remote-data error with code "401" and a null message.
                        listener.onBindFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.VK_BIND_ERROR_FOR_REMOTE_DATA, "20", 401),
                                false, "401", null);
                    }

                }
            }
        });
    }

    /**
     * Maps VK transport codes into the VK family; the default is the unknown family rather than
     * business.
     */
    private IGGException convertVKBindException(IGGException underlyingError) {
        IGGException error = IGGException.exception(underlyingError.getCode());
        switch (Integer.parseInt(underlyingError.getCode())) {
            case IGGService.SYSTEM_NETWORK_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.VK_BIND_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(error);
                break;

            case IGGService.REMOTE_DATA_EMPTY_ERROR:
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.VK_BIND_ERROR_FOR_REMOTE_DATA, "20").underlyingException(error);
                break;

            default:
                error = IGGException.exception(IGGAccountErrorCode.VK_BIND_ERROR_FOR_UNKNOW, "10").underlyingException(error);
                break;
        }

        return error;
    }

    /**
     * Bind with a Twitter account.
     *
     * @param platformKey    The third-party key value.
     * @param platformId     The platform id.
     * @param platformSecret The platform secret.
     * @param listener       The listener to observe the result of the binding.
     */
    public void bindTwitterAccount(String platformKey, String platformId, String platformSecret, final IGGBindListener listener) {
        // Input checks run before any request. A null or empty platformKey, then platformId, each
        // reports number 1005 with a null code and a message naming the field. platformSecret is
        // not checked.
        if (platformKey == null || platformKey.equals("")) {
            listener.onBindFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.TWITTER_BIND_ERROR_FOR_REQUEST_PARAM, "10", 1005), false, null, "platformKey is empty");
        } else if (platformId == null || platformId.equals("")) {
            listener.onBindFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.TWITTER_BIND_ERROR_FOR_REQUEST_PARAM, "10", 1005), false, null, "platformId is empty");
        } else {
            // IGGLoginInfo carries the game ID, the type "Twitter", the platform key as
            // RdAccessKey, the ID, the secret and the session access key to
            // thirdAccountCommonBind.
            IGGLoginInfo loginInfo = new IGGLoginInfo();
            loginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
            loginInfo.setType("Twitter");
            loginInfo.setRdAccessKey(platformKey);
            loginInfo.setPlatformId(platformId);
            loginInfo.setPlatformSecret(platformSecret);
            loginInfo.setAccessKey(IGGAccountSession.currentSession.getAccesskey());

            new IGGLoginService().thirdAccountCommonBind(loginInfo, new IGGLoginService.BindThirdAccoutListener() {
                @Override
                public void onBindFinished(IGGException error, Map<String, Object> returnValue) {
                    if (error.isOccurred()) {
                        String msg = "";
                        // The message is picked from the original code before conversion; codes
                        // outside this table leave it empty.
                        switch (Integer.parseInt(error.getCode())) {
                            case 500:
                                msg = "an exception happened, check underlying error for detail";
                                break;

                            case 401:
                                msg = "invalid Twitter auth code, maybe it's expired";
                                break;

                            case 402:
                                msg = "request fail";
                                break;

                            case 200242:
                                msg = "the Twitter account had been bound to anoter IGG Id";
                                break;

                            case 200243:
                                msg = "this IGG Id had been bound to third account";
                                break;

                            case 400:
                                msg = "missing request params";
                                break;

                        }

                        error = convertTwitterBindException(error);
                        // Reports the converted error with its underlying code and the message
                        // chosen above.
                        listener.onBindFinished(error, false, error.getUnderlyingException().getCode(), msg);
                    } else {
                        String errCode = (String) returnValue.get("errCode");
                        // A missing errCode is reported in the request-parameter family with
                        // category "20" and number 1004.
                        if (null == errCode) {
                            listener.onBindFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.TWITTER_BIND_ERROR_FOR_REQUEST_PARAM, "20", 1004),
                                    false, "", "");
                        } else if (errCode.equals("0")) {
                            String success = (String) returnValue.get("success");
                            error = IGGException.noneException();
                            // Only success "1" marks the session as bound and reports code "0"
                            // with "bind success".
                            if (success.equals("1")) {
                                //更新isbind的状态
                                IGGAccountSession.currentSession.setHasBind(true);
                                listener.onBindFinished(error, true, "0", "bind success");
                            } else {
                                listener.onBindFinished(error, false, "", "");
                            }
                        }

                    }

                }

            });
        }
    }

    /**
     * Maps Twitter transport codes. The default keeps the code as a business-error number, so
     * server codes remain readable in the error.
     */
    private IGGException convertTwitterBindException(IGGException underlyingError) {
        IGGException error = IGGException.exception(underlyingError.getCode());
        switch (Integer.parseInt(underlyingError.getCode())) {
            case IGGService.SYSTEM_NETWORK_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.TWITTER_BIND_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(error);
                break;

            case IGGService.REMOTE_DATA_EMPTY_ERROR:
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.TWITTER_BIND_ERROR_FOR_REMOTE_DATA, "20").underlyingException(error);
                break;

            default:
                error = IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.TWITTER_BIND_ERROR_FOR_BUSINESS, "10", Integer.parseInt(underlyingError.getCode()));
                break;
        }

        return error;
    }

    /**
     * Bind with an Line account.
     *
     * @param platformKey The third-party key value.
     * @param platformId  The platform id.
     * @param listener    The listener to observe the result of the binding.
     */
    public void bindLineAccount(String platformKey, String platformId, final IGGBindListener listener) {
        // Same input checks as bindTwitterAccount, reported in the Line family with number 1005
        // and a null code.
        if (platformKey == null || platformKey.equals("")) {
            listener.onBindFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.LINE_BIND_ERROR_FOR_PLATFORMKEY_EMPTY, "10", 1005), false, null, "platformKey is empty");
        } else if (platformId == null || platformId.equals("")) {
            listener.onBindFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.LINE_BIND_ERROR_FOR_PLATFORMKEY_EMPTY, "10", 1005), false, null, "platformId is empty");
        } else {
            // Line binding sends no platform secret; otherwise the login info matches the Twitter
            // call with type "Line".
            IGGLoginInfo loginInfo = new IGGLoginInfo();
            loginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
            loginInfo.setType("Line");
            loginInfo.setRdAccessKey(platformKey);
            loginInfo.setPlatformId(platformId);
            loginInfo.setAccessKey(IGGAccountSession.currentSession.getAccesskey());

            new IGGLoginService().thirdAccountCommonBind(loginInfo, new IGGLoginService.BindThirdAccoutListener() {
                @Override
                public void onBindFinished(IGGException error, Map<String, Object> returnValue) {
                    if (error.isOccurred()) {
                        String msg = "";
                        // Same code-to-message table as bindTwitterAccount, message texts
                        // included.
                        switch (Integer.parseInt(error.getCode())) {
                            case 500:
                                msg = "an exception happened, check underlying error for detail";
                                break;

                            case 401:
                                msg = "invalid Twitter auth code, maybe it's expired";
                                break;

                            case 402:
                                msg = "request fail";
                                break;

                            case 200242:
                                msg = "the Twitter account had been bound to anoter IGG Id";
                                break;

                            case 200243:
                                msg = "this IGG Id had been bound to third account";
                                break;

                            case 400:
                                msg = "missing request params";
                                break;

                        }

                        error = convertLineBindException(error);
                        listener.onBindFinished(error, false, error.getUnderlyingException().getCode(), msg);
                    } else {
                        String errCode = (String) returnValue.get("errCode");
                        if (null == errCode) {
                            // A missing errCode is a remote-data error numbered 1004 in the Line
                            // family.
                            listener.onBindFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.LINE_BIND_ERROR_FOR_REMOTE_DATA, "20", 1004),
                                    false, "", "");
                        } else if (errCode.equals("0")) {
                            String success = (String) returnValue.get("success");
                            error = IGGException.noneException();
                            if (success.equals("1")) {
                                //更新isbind的状态
                                IGGAccountSession.currentSession.setHasBind(true);
                                listener.onBindFinished(error, true, "0", "bind success");
                            } else {
                                listener.onBindFinished(error, false, "", "");
                            }
                        }

                    }

                }

            });
        }
    }

    /**
     * Maps Line transport codes. The default keeps the code as a business-error number.
     */
    private IGGException convertLineBindException(IGGException underlyingError) {
        IGGException error = IGGException.exception(underlyingError.getCode());
        switch (Integer.parseInt(underlyingError.getCode())) {
            case IGGService.SYSTEM_NETWORK_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.LINE_BIND_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(error);
                break;

            case IGGService.REMOTE_DATA_EMPTY_ERROR:
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.LINE_BIND_ERROR_FOR_REMOTE_DATA, "20").underlyingException(error);
                break;

            default:
                error = IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.LINE_BIND_ERROR_FOR_BUSINESS, "10", Integer.parseInt(underlyingError.getCode()));
                break;
        }

        return error;
    }


    /**
     * The listener to observe the result of binding a visitor account to a third-party account
     */
    public interface BindListener {

        /**
         * success reports whether the bind took effect. alreadyBound is true only for codes 10023
         * and 10024 from thirdAccountBind. needRecover is true only when Google authorization
         * needed user action and a recovery screen was started on the activity.
         */
        void onBindFinished(IGGException error, boolean success, boolean alreadyBound, boolean needRecover);
    }

    /**
     * Bind with a phone number.
     *
     * @param phoneNumber      The mobile phone number.
     * @param verficationCode  The verification code.
     * @param listener         The listener to observe the result of the binding.
     */
    public void bindWithMobilePhoneNumber(String phoneNumber, String verficationCode, final BindListener listener) {
        // Phone binding reuses thirdAccountBind with type "phone_no", the phone number as token
        // and the verification code as the fourth argument.
        new IGGLoginService().thirdAccountBind(IGGAccountSession.currentSession.getAccesskey(), "phone_no", phoneNumber, verficationCode, new IGGLoginService.LoginOperationListener() {
            @Override
            public void onLoginOperationFinished(IGGException error, Map<String, Object> returnValue) {
                if (error.isOccurred()) {
                    IGGException bindError = convertPhoneNumberBindException(error);
                    // Codes 10023 and 10024 set alreadyBound, as in the Google and Facebook binds.
                    if ((error.getCode() != null && Integer.parseInt(error.getCode()) == 10023) || Integer.parseInt(error.getCode()) == 10024) {
                        listener.onBindFinished(bindError, false, true, false);
                    } else {
                        listener.onBindFinished(bindError, false, false, false);
                    }
                } else {
                    String errCode = (String) returnValue.get("errCode");
                    if (null == errCode) {
                        // A missing errCode is a remote-data error numbered 1004 with all flags
                        // false.
                        listener.onBindFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.MOBILE_PHONE_NUMBER_BIND_ERROR_FOR_REMOTE_DATA, "20", 1004),
                                false, false, false);
                    } else if (errCode.equals("0")) {
                        String success = (String) returnValue.get("success");
                        error = IGGException.noneException();
                        if (success.equals("1")) {
                            // The session is marked as bound before the listener hears of success.
                            IGGAccountSession.currentSession.setHasBind(true);
                            listener.onBindFinished(error, true, false, false);
                        } else {
                            listener.onBindFinished(error, false, false, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps transport codes into the phone-number bind family with the usual three categories.
     */
    private IGGException convertPhoneNumberBindException(IGGException underlyingError) {
        IGGException error = IGGException.exception(underlyingError.getCode());
        switch (Integer.parseInt(underlyingError.getCode())) {
            case IGGService.SYSTEM_NETWORK_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.MOBILE_PHONE_NUMBER_BIND_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(error);
                break;

            case IGGService.REMOTE_DATA_EMPTY_ERROR:
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.MOBILE_PHONE_NUMBER_BIND_ERROR_FOR_REMOTE_DATA, "20").underlyingException(error);
                break;

            default:
                error = IGGException.exception(IGGAccountErrorCode.MOBILE_PHONE_NUMBER_BIND_ERROR_FOR_UNKNOW, "10").underlyingException(error);
                break;
        }

        return error;
    }

    /**
     * Instantiates a verification code sender for binding a phone number.
     * Calling this method would not trigger the real request which will be actually send when the sending method of the instance being called.
     *
     * @param phoneNumber The phone number to bind.
     * @return The created sender.
     */
    public IGGMobilePhoneNumberVerficationCodeSender verificationCodeSenderOfMobilePhoneNumberBind(String phoneNumber) {
        // A new sender is created on every call and set up with the phone number and the BIND
        // scene. This class keeps no reference to it; the caller owns it.
        IGGMobilePhoneNumberVerficationCodeSender codeSender = new IGGMobilePhoneNumberVerficationCodeSender();
        codeSender.init(phoneNumber, IGGMobilePhoneNumberVerficationCodeSender.IGGMobilePhoneNumberVerficationCodeSceneType.BIND);

        return codeSender;
    }

    /**
     * Bind with an Instagram account.
     *
     * @param platformKey The third-party key value.
     * @param platformId  The platform id.
     * @param listener    The listener to observe the result of the binding.
     */
    public void bindInstagramAccount(String platformKey, String platformId, final IGGBindListener listener) {
        // Same empty-argument checks as the Twitter and Line binds, reported in the Instagram
        // family with number 1005 and a null code.
        if (platformKey == null || platformKey.equals("")) {
            listener.onBindFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.INSTAGRAM_BIND_ERROR_FOR_PLATFORMKEY_EMPTY, "10", 1005), false, null, "platformKey is empty");
        } else if (platformId == null || platformId.equals("")) {
            listener.onBindFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.INSTAGRAM_BIND_ERROR_FOR_PLATFORMKEY_EMPTY, "10", 1005), false, null, "platformId is empty");
        } else {
            IGGLoginInfo loginInfo = new IGGLoginInfo();
            loginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
            // Instagram binding sends no platform secret; the other fields match the Line call.
            loginInfo.setType("Instagram");
            loginInfo.setRdAccessKey(platformKey);
            loginInfo.setPlatformId(platformId);
            loginInfo.setAccessKey(IGGAccountSession.currentSession.getAccesskey());

            new IGGLoginService().thirdAccountCommonBind(loginInfo, new IGGLoginService.BindThirdAccoutListener() {
                @Override
                public void onBindFinished(IGGException error, Map<String, Object> returnValue) {
                    if (error.isOccurred()) {
                        String msg = "";
                        // Message table matching the Twitter one with Instagram wording; unlisted
                        // codes leave the message empty.
                        switch (Integer.parseInt(error.getCode())) {
                            case 500:
                                msg = "an exception happened, check underlying error for detail";
                                break;

                            case 401:
                                msg = "invalid Instagram auth code, maybe it's expired";
                                break;

                            case 402:
                                msg = "request fail";
                                break;

                            case 200242:
                                msg = "the Instagram account had been bound to anoter IGG Id";
                                break;

                            case 200243:
                                msg = "this IGG Id had been bound to third account";
                                break;

                            case 400:
                                msg = "missing request params";
                                break;

                        }

                        error = convertInstagramBindException(error);
                        listener.onBindFinished(error, false, error.getUnderlyingException().getCode(), msg);
                    } else {
                        String errCode = (String) returnValue.get("errCode");
                        if (null == errCode) {
                            // A missing errCode is a remote-data error numbered 1004 in the
                            // Instagram family.
                            listener.onBindFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.INSTAGRAM_BIND_ERROR_FOR_REMOTE_DATA, "20", 1004),
                                    false, "", "");
                        } else if (errCode.equals("0")) {
                            String success = (String) returnValue.get("success");
                            error = IGGException.noneException();
                            // success "1" marks the session as bound before the listener gets code
                            // "0".
                            if (success.equals("1")) {
                                //更新isbind的状态
                                IGGAccountSession.currentSession.setHasBind(true);
                                listener.onBindFinished(error, true, "0", "bind success");
                            } else {
                                listener.onBindFinished(error, false, "", "");
                            }
                        }

                    }

                }

            });
        }
    }

    /**
     * Maps Instagram transport codes. The default keeps the code as a business-error number, like
     * the other third-party converters.
     */
    private IGGException convertInstagramBindException(IGGException underlyingError) {
        IGGException error = IGGException.exception(underlyingError.getCode());
        switch (Integer.parseInt(underlyingError.getCode())) {
            case IGGService.SYSTEM_NETWORK_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.INSTAGRAM_BIND_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(error);
                break;

            case IGGService.REMOTE_DATA_EMPTY_ERROR:
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                error = IGGException.exception(IGGAccountErrorCode.INSTAGRAM_BIND_ERROR_FOR_REMOTE_DATA, "20").underlyingException(error);
                break;

            default:
                error = IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.INSTAGRAM_BIND_ERROR_FOR_BUSINESS, "10", Integer.parseInt(underlyingError.getCode()));
                break;
        }

        return error;
    }

}
