/*
 * Reports install and signup conversion events to the advertising collection server of a chosen
 * data centre. The public report methods fill event_type, plus a validated numeric iggid for
 * signup. sendReport then adds the game id from a replaceable compat proxy and a fixed step, and
 * starts a worker thread. That thread adds the Play Services advertising id and a hashed Android
 * id when they are available, then issues the GET through IGGService. The response handler turns
 * error_no 0 into success and routes request failures and non-zero error_no values through
 * convertErrorCode. The listener can therefore only be reached after the background lookup has
 * finished.
 */
package com.syvitia.sdk.marketing;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.marketing.error.IGGAdwordsEventReportErrorCode;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.util.DeviceUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Used to send Adwords event report to the server.
 *  <p> <b>Example code</b> <pre>
 *  IGGAdwordsEventReporter iggAdwordsEventReporter = new IGGAdwordsEventReporter(IGGSDKConstant.IGGIDC.SG);
 *
 *  //Report install event after activating the SDK
 *  iggAdwordsEventReporter.reportInstallation(new IGGAdwordsEventReportListener() {
 *      {@code @}Override
 *      public void onFinished(IGGException exception) {
 *      }
 *  });
 *
 *  //Report signup event after signing in a game
 *  try {
 *      iggAdwordsEventReporter.reportSigningUp("the_igg_id", new IGGAdwordsEventReportListener() {
 *          {@code @}Override
 *          public void onFinished(IGGException exception) {
 *          }
 *      });
 *  } catch (Exception e) {
 *      e.printStackTrace();
 *  }
 *
 *  Note: If you don't know what the proxy is or what it does, pleace refer to IGGAdwordsEventReporterCompatProxy
 */
public class IGGAdwordsEventReporter {

    private static final String TAG = "IGGAdwordsEventReporter";
    private static final int ERROR_UNKNOWN_CODE = -1;
    private static final int ERROR_NETWORK_CODE = -2;
    private static final int ERROR_REMOTE_CODE = -10;

    private IGGSDKConstant.IGGIDC iggIdc;
    /**
     * Supplies the gid parameter; it starts as the default proxy, which returns the SDK's game id.
     * Setting it to null makes sendReport fail when it reads the game id.
     */
    private IGGAdwordsEventReporterCompatProxy compatProxy;

    /**
     * Only the string value of each constant reaches the server, as the event_type parameter.
     */
    private enum IGGAdwordsEventType {
        INSTALL("install"),
        SIGNUP("signup");

        private String stringValue;

        IGGAdwordsEventType(String stringValue) {
            this.stringValue = stringValue;
        }

        public String getStringValue() {
            return this.stringValue;
        }
    }

    /** The callback while reporting adwords event finished
     */
    public interface IGGAdwordsEventReportListener {
       void onFinished(IGGException exception);
    }

    /**
     * Constructor
     * @param iggIdc Set the zone which the server stands in
     */
    public IGGAdwordsEventReporter(IGGSDKConstant.IGGIDC iggIdc) {
        this.iggIdc = iggIdc;
        this.compatProxy = new IGGAdwordsEventReporterCompatDefaultProxy();
    }

    /**
     *  Get the proxy of current tracker
     */
    public IGGAdwordsEventReporterCompatProxy getAdwordsEventReporterCompatProxy() {
        return compatProxy;
    }

    /**
     * Change the set of proxy of the tracker
     * Note: If you don't know what the proxy is or what it does, pleace refer to IGGAdwordsEventReporterCompatProxy
     */
    public void changeAdwordsEventReporterCompatProxy(IGGAdwordsEventReporterCompatProxy proxy) {
        // Takes effect for reports sent after this call, because sendReport reads the proxy each
        // time it runs.
        this.compatProxy = proxy;
    }

    /**
     *  Report install event
     */
    public void reportInstallation(final IGGAdwordsEventReportListener listener){
        HashMap<String, String> params = new HashMap();
        params.put("event_type", IGGAdwordsEventType.INSTALL.getStringValue());
        sendReport(params, listener);
    }
    /**
     * Report signup event of an account
     */
    public void reportSigningUp(String iggid,final IGGAdwordsEventReportListener listener) throws Exception {
        // Validation happens before any request is made. Null or empty throws, and so does any
        // non-digit character, as in 12a or -5; in either case the listener is never called.
        if(TextUtils.isEmpty(iggid)){
            throw new Exception("IGGId Can not be empty");
        } else if(!TextUtils.isDigitsOnly(iggid)){
            throw new Exception("IGGId must be a numeric type");
        }
        HashMap<String, String> params = new HashMap();
        params.put("event_type", IGGAdwordsEventType.SIGNUP.getStringValue());
        params.put("iggid", iggid);
        sendReport(params, listener);
    }

    /**
     * Mutates the caller's map: gid and step are added on the calling thread, adid and muid are
     * added later on the worker thread, and the same map is then sent.
     */
    private void sendReport(final HashMap<String,String> params, final IGGAdwordsEventReportListener listener){
        params.put("gid", this.compatProxy.getGameId());
        params.put("step","1");

        final IGGService.GeneralRequestListener responseListener=  new IGGService.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGException exception, Integer code, String responseBody) {
                if (exception.isOccurred()){
                    // A failed request carries the service code, which convertErrorCode maps to an
                    // Adwords error code.
                    listener.onFinished(convertErrorCode(exception.getCode()));
                }else {
                    try {
                        Log.i(TAG,responseBody);
                        JSONObject message = new JSONObject(responseBody);
                        if(message.getInt("error_no") == 0){
                            listener.onFinished(IGGException.noneException());
                        } else {
                            // error_no is read back as a string, for example 3 becomes "3".
                            // convertErrorCode parses it again, and it lands in the business
                            // default unless it equals one of the service codes.
                            listener.onFinished(convertErrorCode(message.getString("error_no")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not a JSON object, or has no usable error_no, is reported
                        // as ADWORDS_ERROR_FOR_REMOTE_DATA with the fixed value 301.
                        listener.onFinished(IGGExceptionUtils.instanceIGGException(IGGAdwordsEventReportErrorCode.ADWORDS_ERROR_FOR_REMOTE_DATA, "20", 301));
                    }
                }
            }
        };
        // The advertising id lookup blocks, so it runs off the calling thread
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The advertising id is requested only when Play Services reports SUCCESS. Any
                    // exception from the check or the lookup is logged, and the report still goes
                    // out without adid.
                    if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(IGGSDK.sharedInstance().getApplication()) == ConnectionResult.SUCCESS) {
                        String adid = AdvertisingIdClient.getAdvertisingIdInfo(IGGSDK.sharedInstance().getApplication()).getId();
                        if(!TextUtils.isEmpty(adid)){
                            params.put("adid", adid);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // muid is added only when the Android id could be hashed; otherwise the request
                // omits it.
                String muid = getHashedAndroidId();
                if(!TextUtils.isEmpty(muid)) {
                    params.put("muid", muid);
                }
                IGGService service = new IGGService();
                // The request starts only after both identifier lookups, on this worker thread
                // rather than the caller's.
                service.getRequest(IGGURLHelper.getGoogleAdwordsAPI(iggIdc), params, responseListener);
            }
        });
        thread.start();
    }

    private IGGException convertErrorCode(String code){
        IGGException err = IGGException.exception(code);
        // A code that is not numeric throws NumberFormatException from here instead of producing
        // an exception object.
        int errorCode = Integer.parseInt(code);
        switch (errorCode) {
            case IGGService.SYSTEM_NETWORK_ERROR: {
                err = IGGException.exception(IGGAdwordsEventReportErrorCode.ADWORDS_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(err);
                break;
            }
            case IGGService.REMOTE_DATA_EMPTY_ERROR: {
                err = IGGException.exception(IGGAdwordsEventReportErrorCode.ADWORDS_ERROR_FOR_REMOTE_DATA, "20").underlyingException(err);
                break;
            }
            case IGGService.REMOTE_DATA_FORMAT_ERROR: {
                err = IGGException.exception(IGGAdwordsEventReportErrorCode.ADWORDS_ERROR_FOR_REMOTE_DATA, "20").underlyingException(err);
                break;
            }
            default: {
                // Any other code, including a non-zero server error_no, becomes
                // ADWORDS_ERROR_FOR_BUSINESS with the parsed number passed along.
                err = IGGExceptionUtils.instanceIGGException(IGGAdwordsEventReportErrorCode.ADWORDS_ERROR_FOR_BUSINESS, "10", errorCode);
                break;
            }
        }
        return err;
    }

    /**
     * Returns the MD5 of the Android id's bytes in the platform default charset, Base64-encoded
     * URL-safe without padding or line breaks, so the 16-byte digest gives 22 characters. It
     * returns null when the Android id is empty or MD5 is unavailable.
     */
    private String getHashedAndroidId(){
        String hashedAndroidId = null;
        String androidId = DeviceUtil.getAndroidId(IGGSDK.sharedInstance().getApplication());
        try{
            if(!TextUtils.isEmpty(androidId)) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(androidId.getBytes());
                byte[] bytes = digest.digest();
                hashedAndroidId=Base64.encodeToString(bytes,Base64.NO_WRAP|Base64.NO_PADDING|Base64.URL_SAFE);
            }
        }catch (NoSuchAlgorithmException e){
        }
        return hashedAndroidId;
    }
}
