/*
 * Requests an SMS verification code for a phone number through the CGI service and reports the
 * outcome to a listener. Keys, game id and the transport flag come from a swappable proxy and are
 * copied into fields by the two-argument constructor, init or the proxy setter. send builds a
 * request signed with an MD5 over its values and a timestamp. The async callback then turns the
 * JSON reply into a result or maps the failure to an SDK error. A successful send sets the resend
 * flag for later calls on the same instance.
 */
package com.syvitia.sdk.account.verificationcode;

import android.util.Log;

import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.account.error.IGGAccountErrorCode;
import com.syvitia.sdk.account.verificationcode.bean.IGGMobilePhoneNumberVerficationCodeResult;
import com.syvitia.sdk.account.verificationcode.compat.IGGMobilePhoneNumberVerficationCodeSenderCompatDefaultProxy;
import com.syvitia.sdk.account.verificationcode.compat.IGGMobilePhoneNumberVerficationCodeSenderCompatProxy;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.IGGCGIRequestRetryService;
import com.syvitia.util.MD5;
import com.syvitia.sdk.service.IGGService;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The sender for sending verification code.
 */
public class IGGMobilePhoneNumberVerficationCodeSender {

    private static final String TAG = "VerficationCodeSender";

    private String phoneNumber;
    private String sceneTypeName;

    private String accessKey;

    private String gameId;
    private String secretKey;

    /**
     * Set only after a reply parses into a result, so the first send reports resend "0" and later
     * sends on this instance report "1". A failed send leaves it unchanged.
     */
    private boolean hasSent = false;
    private boolean useHttps;

    private IGGMobilePhoneNumberVerficationCodeSenderCompatProxy compatProxy;

    {
        // Runs before either constructor body, so the two-argument constructor can already read
        // settings from the default proxy.
        compatProxy = new IGGMobilePhoneNumberVerficationCodeSenderCompatDefaultProxy();
    }

    /**
     * Empty constructor method
     */
    public IGGMobilePhoneNumberVerficationCodeSender() {
    }
    /**
     * Loads the same values as init. Any scene type other than BIND, including null, is sent as
     * "login".
     */
    public IGGMobilePhoneNumberVerficationCodeSender(String phoneNumber,IGGMobilePhoneNumberVerficationCodeSceneType sceneType) {
        secretKey=compatProxy.getSecretKey();
        accessKey=compatProxy.getAccesskey();
        gameId=compatProxy.getGameId();
        useHttps = compatProxy.isCGIApiUseHttps();
        this.phoneNumber = phoneNumber;
        this.sceneTypeName = sceneType==IGGMobilePhoneNumberVerficationCodeSceneType.BIND?IGGMobilePhoneNumberVerficationCodeSceneType.BIND.getTypeName():IGGMobilePhoneNumberVerficationCodeSceneType.LOGIN.getTypeName();
    }
    /**
     * init
     *
     * @param phoneNumber  Phone number to send verification code.
     * @param sceneType  Scene type of this verification code sending.
     */
    public void init(String phoneNumber,IGGMobilePhoneNumberVerficationCodeSceneType sceneType){
        // Reads the proxy at call time; with the no-argument constructor and no init, the keys,
        // game id and phone number stay null.
        secretKey=compatProxy.getSecretKey();
        accessKey=compatProxy.getAccesskey();
        gameId=compatProxy.getGameId();
        useHttps = compatProxy.isCGIApiUseHttps();
        this.phoneNumber = phoneNumber;
        this.sceneTypeName = sceneType==IGGMobilePhoneNumberVerficationCodeSceneType.BIND?IGGMobilePhoneNumberVerficationCodeSceneType.BIND.getTypeName():IGGMobilePhoneNumberVerficationCodeSceneType.LOGIN.getTypeName();
    }
    /**
     * Send verification code.
     *
     */
    public void send(IGGMobilePhoneNumberVerficationCodeSendListener listerner) {
        postSendRequest(listerner);
    }

    /**
     * Posts data to send verification code.
     *
     * @param listerner Callback for send verification code result.
     */
    private void postSendRequest(IGGMobilePhoneNumberVerficationCodeSendListener listerner) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("signed_key", accessKey);
        requestParams.put("phone_no", phoneNumber);
        requestParams.put("m_game_id", gameId);
        requestParams.put("scenario", sceneTypeName);
        requestParams.put("resend", this.hasSent ? "1" : "0");
        // The current time in milliseconds is both sent as m_key and hashed, so each request gets
        // a different signature even for identical inputs.
        String mkey = "" + System.currentTimeMillis();
        requestParams.put("m_key", mkey);
        // m_data is the MD5 of phone, scene name, access key, game id, secret key and m_key
        // concatenated in that order; any change of order changes the hash.
        requestParams.put("m_data", new MD5().getMD5ofStr(phoneNumber + sceneTypeName + accessKey + gameId + secretKey + mkey));
        Log.i("IGGService","md5:"+new MD5().getMD5ofStr(phoneNumber + sceneTypeName + accessKey + gameId + secretKey + mkey));
        IGGCGIRequestRetryService requestService = new IGGCGIRequestRetryService();
        // The transport flag read from the proxy is what switches retrying on the request service.
        requestService.setUseRetry(useHttps);
        requestService.postCGIRequestForFlatStruct(IGGURLHelper.getCGIURL("/public/sendVerificationCodeMsg"), requestParams, new IGGCGIRequestRetryService.IGGRequestListener() {
            @Override
            public void onIGGRequestFinished(IGGException exception, JSONObject jsonresult, String stringResult) {
                // On a transport or CGI failure the listener gets a mapped error and a null
                // result.
                if (exception.isOccurred()) {
                    listerner.onSendFinish(convertError(exception), null);
                } else {
                    Log.i(TAG, "requestVerficationCode: " + stringResult);

                    try {

                        // Missing keys default to 0 or an empty string; for example, a reply of
                        // {"countdown":60} yields countdown 60, sentCount 0 and ip "". A
                        // non-integer value makes getInt throw and lands in the catch below.
                        int countDown = jsonresult.has("countdown") ? jsonresult.getInt("countdown") : 0;
                        int sentCount = jsonresult.has("sentCount") ? jsonresult.getInt("sentCount") : 0;
                        String ip = jsonresult.has("clientIP") ? jsonresult.getString("clientIP") : "";

                        IGGMobilePhoneNumberVerficationCodeResult result = new IGGMobilePhoneNumberVerficationCodeResult(countDown, ip, sentCount);
                        hasSent = true;
                        listerner.onSendFinish(IGGException.noneException(), result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while building the result is reported as a remote-data
                        // error with category 20 and detail 301, with a null result.
                        listerner.onSendFinish(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.VERIFICATIONCODE_ERROR_FOR_REMOTE_DATA,"20",301), null);
                    }
                }
            }
        });
    }

    /**
     * Reloads keys, game id and transport flag from the new proxy, and keeps the phone number and
     * scene already set.
     */
    public void setIGGMobilePhoneNumberVerficationCodeSenderCompatProxy(IGGMobilePhoneNumberVerficationCodeSenderCompatProxy compatProxy) {
        this.compatProxy = compatProxy;
        secretKey = this.compatProxy.getSecretKey();
        accessKey = this.compatProxy.getAccesskey();
        useHttps = compatProxy.isCGIApiUseHttps();
        gameId = this.compatProxy.getGameId();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public enum IGGMobilePhoneNumberVerficationCodeSceneType {

        BIND("bind"), LOGIN("login");

        private String typeName;

        IGGMobilePhoneNumberVerficationCodeSceneType(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    /**
     * System network failures map to category 32, and empty or malformed remote data both map to
     * 20. Any other code becomes a business error (10) that carries the numeric code. The original
     * code is attached as the underlying exception except in the business case.
     */
    private IGGException convertError(IGGException exception) {
        IGGException cgiException = IGGException.exception(exception.getCode() + "");
        int errcode = Integer.parseInt(exception.getCode());
        switch (errcode) {
            case IGGService.SYSTEM_NETWORK_ERROR:
                return IGGException.exception(IGGAccountErrorCode.VERIFICATIONCODE_ERROR_FOR_SYSTEM_NETWORK, "32")
                        .underlyingException(cgiException);
            case IGGService.REMOTE_DATA_EMPTY_ERROR:
                return IGGException.exception(IGGAccountErrorCode.VERIFICATIONCODE_ERROR_FOR_REMOTE_DATA, "20")
                        .underlyingException(cgiException);
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                return IGGException.exception(IGGAccountErrorCode.VERIFICATIONCODE_ERROR_FOR_REMOTE_DATA, "20")
                        .underlyingException(cgiException);
            default:
                return IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.VERIFICATIONCODE_ERROR_FOR_BUSINESS,"10",errcode);
        }
    }
}
