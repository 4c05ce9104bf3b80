/*
 * Sends login and ad log records to a collection endpoint and reports the outcome through a
 * LoggerListener. Each call builds a parameter map from the SDK's shared instance and the current
 * account session. It picks the URL for the data centre fixed at construction through
 * IGGLoggerHelper and issues a GET through IGGService. The response handler maps a request failure
 * through convertLoginError or convertAdError and treats error_no 0 in the JSON body as success.
 * Any other error_no, or an unreadable body, becomes a logger error code.
 * IGGAccountSession.currentSession must be set before either call, since its IGG id is read
 * without a null check.
 */
package com.syvitia.sdk.log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.log.error.IGGLoggerErrorCode;
import com.syvitia.sdk.log.listener.LoggerListener;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.util.DeviceUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**The IGGLogger class defines an interface for using throughout the SDK.
 * The IGGLogger includes login logger and ad logger.
 *
 * <p> <b>Example code</b> <pre>
 *  IGGLogger logger = new IGGLogger(IGGIDC.EU);
 *  logger.loginLog("ad_str", "from", new LoggerListener() {
 *      {@code @}Override
 *      public void onFinished(IGGException exception) {
 *      // Callback here
 *  }
 *  });
 */
public class IGGLogger{

    /**
     * Chosen once at construction and used by both loginLog and adLog to pick their endpoint; a
     * data centre outside the helper's EU, SG, TW and SND cases yields an empty URL.
     */
    private IGGSDKConstant.IGGIDC dc;

    /**
     * Constructor
     * @param dc This is the dc of the server, which should be the same among all requests.
     */
    public IGGLogger(IGGSDKConstant.IGGIDC dc){
        this.dc = dc;
    }

    /**
     * Make a request to the server and log the device's login
     * @param ad_str Advertising Activity.
     * @param from The value may be Facebook account,device account and etc of the user
     * @param listener After login finishes, the error will be pushed so as to call this Listener.
     */
    public void loginLog(String ad_str,String from,final LoggerListener listener) {
        // Device identifier sent as the mac parameter, computed by DeviceUtil from the application
        // and the SDK's configured device id strategy.
        String mac = DeviceUtil.getLocalMacAddress(IGGSDK.sharedInstance().getApplication(), IGGSDK.sharedInstance().getDeviceIdStrategy());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("g_id", IGGSDK.sharedInstance().getGameId());
        params.put("userid", IGGAccountSession.currentSession.getIGGId());
        params.put("ad_str", ad_str);
        params.put("from", from);
        params.put("mac", mac);
        IGGService service = new IGGService();
        String api = IGGLoggerHelper.loginLogAPI(dc);
        // The caller gets the result only through listener.onFinished, and each branch of this
        // handler calls it exactly once.
        service.getRequest(api, params, new IGGService.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGException exception, Integer code, String responseBody) {
                // The exception object is dereferenced without a null check; a failed request is
                // converted to a login logger code that keeps the original as its underlying
                // exception.
                if (exception.isOccurred()) {
                    listener.onFinished(convertLoginError(exception));
                } else {
                    try {
                        JSONObject json = new JSONObject(responseBody);
                        // getInt throws JSONException when error_no is missing or cannot be read
                        // as an int, which sends control to the catch below.
                        int errorNo = json.getInt("error_no");
                        if (errorNo == 0) {
                            listener.onFinished(IGGException.noneException());
                        } else {
                            // Any non-zero error_no, for example 5, becomes
                            // LOGGER_LOGIN_ERROR_FOR_UNKNOW with 5 passed to instanceIGGException
                            // as its number.
                            IGGException e = IGGExceptionUtils.instanceIGGException(IGGLoggerErrorCode.LOGGER_LOGIN_ERROR_FOR_UNKNOW, "10", json.getInt("error_no"));
                            listener.onFinished(e);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not a JSON object, or has no usable error_no, is reported
                        // as LOGGER_LOGIN_ERROR_FOR_REMOTE_DATA with the fixed value 301.
                        IGGException err = IGGExceptionUtils.instanceIGGException(IGGLoggerErrorCode.LOGGER_LOGIN_ERROR_FOR_REMOTE_DATA, "20", 301);
                        listener.onFinished(err);
                    }
                }
            }
        });
    }

    /**
     * Log ad info to the server.
     * @param channel The chanel of mass media.
     * @param adId You can get ad id from chanel.
     * @param listener After ad finishes, the error will be pushed so as to call this Listener.
     */
    public void adLog(String channel, String adId,final LoggerListener listener) {
        // Same flow as loginLog, but without the mac parameter; channel and adId are sent as
        // given, and the URL comes from ADXLogAPI for the same data centre.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("g_id", IGGSDK.sharedInstance().getGameId());
        params.put("userid", IGGAccountSession.currentSession.getIGGId());
        params.put("channel", channel);
        params.put("ADId", adId);
        IGGService service = new IGGService();
        String api = IGGLoggerHelper.ADXLogAPI(dc);
        service.getRequest(api,params,new IGGService.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGException exception, Integer code, String responseBody) {
                if (exception.isOccurred()) {
                    // Request failures are mapped by convertAdError, so ad logging reports only
                    // LOGGER_AD_ERROR codes.
                    listener.onFinished(convertAdError(exception));
                } else {
                    try {
                        JSONObject jsonData = new JSONObject(responseBody);
                        int errorNo = jsonData.getInt("error_no");
                        if (errorNo == 0) {
                            listener.onFinished(IGGException.noneException());
                        } else {
                            IGGException e = IGGExceptionUtils.instanceIGGException(IGGLoggerErrorCode.LOGGER_AD_ERROR_FOR_UNKNOW, "10", jsonData.getInt("error_no"));
                            listener.onFinished(e);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unparseable ad response is reported as
                        // LOGGER_AD_ERROR_FOR_REMOTE_DATA with 301, mirroring the login path.
                        IGGException err = IGGExceptionUtils.instanceIGGException(IGGLoggerErrorCode.LOGGER_AD_ERROR_FOR_REMOTE_DATA, "20", 301);
                        listener.onFinished(err);
                    }
                }
            }
        });
    }

    /**
     * Maps an IGGService failure code to a login logger code and nests the original code as the
     * underlying exception. Empty and malformed remote data both map to the remote-data code, a
     * network failure maps to the network code, and everything else maps to the unknown code.
     */
    private IGGException convertLoginError(IGGException exception){
        // String concatenation turns a null code into the text null, so the nested exception
        // always has a code string.
        IGGException err = IGGException.exception(""+exception.getCode());
        int errorCode = 0;
        try{
            // A code that is not numeric is logged, and errorCode stays 0 for the switch.
            errorCode = Integer.parseInt(exception.getCode());
        } catch ( Exception e){
            e.printStackTrace();
        }
        switch (errorCode) {
            case IGGService.SYSTEM_NETWORK_ERROR: {
                err = IGGException.exception(IGGLoggerErrorCode.LOGGER_LOGIN_ERROR_FOR_REQUEST_SERVER_NETWORK, "32").underlyingException(err);
                break;
            }
            case IGGService.REMOTE_DATA_EMPTY_ERROR: {
                err = IGGException.exception(IGGLoggerErrorCode.LOGGER_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(err);
                break;
            }
            case IGGService.REMOTE_DATA_FORMAT_ERROR: {
                err = IGGException.exception(IGGLoggerErrorCode.LOGGER_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(err);
                break;
            }
            default: {
                err = IGGException.exception(IGGLoggerErrorCode.LOGGER_LOGIN_ERROR_FOR_UNKNOW, "10").underlyingException(err);
                break;
            }
        }
        return err;
    }

    /**
     * Ad counterpart of convertLoginError with the same branches, producing LOGGER_AD_ERROR codes;
     * here the original code is passed through without concatenation.
     */
    private IGGException convertAdError(IGGException exception){
        IGGException err = IGGException.exception(exception.getCode());
        int errorCode = 0;
        try{
            errorCode = Integer.parseInt(exception.getCode());
        } catch ( Exception e){
            e.printStackTrace();
        }
        switch (errorCode) {
            case IGGService.SYSTEM_NETWORK_ERROR: {
                err = IGGException.exception(IGGLoggerErrorCode.LOGGER_AD_ERROR_FOR_REQUEST_SERVER_NETWORK, "32").underlyingException(err);
                break;
            }
            case IGGService.REMOTE_DATA_EMPTY_ERROR: {
                err = IGGException.exception(IGGLoggerErrorCode.LOGGER_AD_ERROR_FOR_REMOTE_DATA, "20").underlyingException(err);
                break;
            }
            case IGGService.REMOTE_DATA_FORMAT_ERROR: {
                err = IGGException.exception(IGGLoggerErrorCode.LOGGER_AD_ERROR_FOR_REMOTE_DATA, "20").underlyingException(err);
                break;
            }
            default: {
                err = IGGException.exception(IGGLoggerErrorCode.LOGGER_AD_ERROR_FOR_UNKNOW, "10").underlyingException(err);
                break;
            }
        }
        return err;
    }
}
