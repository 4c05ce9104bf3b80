/*
 * Loads one promotional showcase from a remote promotion endpoint and reports when it is dismissed
 * or permanently ignored, with results delivered through listener callbacks. initialize stores the
 * context, reads the Android ID, and looks up the advertising ID on a worker thread whose result
 * comes back through a Handler. buildRequestUrl reads those fields to build the URL for each
 * request method, so initialize should have reported back before any request is sent. Each request
 * goes through IGGService.getRequest. Its callback either passes a transport failure to that
 * operation's mapping method or parses the JSON body's error field, where 0 means success.
 */
package com.syvitia.sdk.promotion;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.promotion.error.IGGPromotionErrorCode;
import com.syvitia.sdk.promotion.listener.IGGInitializationListener;
import com.syvitia.sdk.promotion.listener.IGGShowcaseLoadingListener;
import com.syvitia.sdk.promotion.listener.IGGShowcaseOperationListener;
import com.syvitia.sdk.promotion.model.IGGPromotionReward;
import com.syvitia.sdk.promotion.model.IGGShowcase;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.util.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGPromotionService {

    private static final String TAG = "IGGPromotionService";

    private String gameId;

    private Context context;

    private String IGGId;

    /**
     * Set only by initialize. It falls back to an empty string when the system lookup throws, so
     * buildRequestUrl still has a value to URL-encode.
     */
    private String androidId;

    /**
     * Assigned only when the advertising ID lookup succeeds. On failure it keeps its previous
     * value, which is null on a fresh instance.
     */
    private String advertisingId;

    /**
     * Gives initialize a named Handler type so it can override handleMessage in an anonymous
     * subclass.
     */
    private static class PromotionHandler extends Handler {}

    /**
     * Stores the values that buildRequestUrl sends as gid and uid. The context and device IDs stay
     * unset until initialize runs.
     */
    public IGGPromotionService(String gamdId, String UID) {

        this.gameId = gamdId;
        this.IGGId = UID;

    }

    /**
     * The handler is built with the no-argument Handler constructor, so it binds to the Looper of
     * the thread calling initialize, and that thread must have one. The listener is called from
     * handleMessage on that thread, once for the single message the worker sends.
     */
    public void initialize(final Context context, final IGGInitializationListener listener) {

        this.context = context;

        // Get android ID
        try {

            this.androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

        } catch (Exception e) {

            this.androidId = "";

            Log.w(TAG, "Failed to get androidId");

            e.printStackTrace();

        }

        // Get advertising ID
        final PromotionHandler handler = new PromotionHandler() {

            @Override
            public void handleMessage(final Message msg) {

                // The worker below sends only two values: 0 with the ID in msg.obj, or 1 when the
                // lookup threw. The final else covers any other value.
                if (msg.what == 0) {

                    // Got advertising ID

                    advertisingId = (String)msg.obj;

                    // advertisingId is assigned before the callback, so a listener that calls
                    // loadShowcase immediately gets the ID in its URL.
                    listener.onInitializeFinished(IGGException.noneException(), IGGPromotionService.this);

                } else if (msg.what == 1) {

                    listener.onInitializeFinished(IGGExceptionUtils.instanceIGGException(IGGPromotionErrorCode.INIT_ERROR_FOR_GET_ADVERTISINGID_INFO, "10", 1110), IGGPromotionService.this);

                } else {

                    listener.onInitializeFinished(IGGExceptionUtils.instanceIGGException(IGGPromotionErrorCode.INIT_ERROR_FOR_UNKNOW, "10", 1111), IGGPromotionService.this);

                }

            }

        };



        // getAdvertisingIdInfo blocks and must not run on the main thread. It runs here instead,
        // and its outcome goes to the handler rather than straight to the listener.
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

                    final String id = adInfo.getId();

                    Message msg = new Message();

                    msg.what = 0;

                    msg.obj = id;

                    handler.sendMessage(msg);

                } catch (Exception e) {

                    e.printStackTrace();

                    // Any exception from the lookup or from reading the ID ends as message 1. The
                    // listener then gets the advertising-ID initialization error.
                    handler.sendEmptyMessage(1);

                }

            }

        }).start();
    }

    /**
     * A transport failure goes through mapShowcaseError. Otherwise the body must be JSON with an
     * int error field: 0 builds a showcase from the result object, while any other code, or a body
     * that cannot be parsed, returns an exception with a null showcase.
     */
    public void loadShowcase(final IGGShowcaseLoadingListener listener) {

        String url = this.buildRequestUrl("fetch-promotion");

        IGGService service = new IGGService();

        service.getRequest(url, null, new IGGService.GeneralRequestListener() {

            @Override
            public void onGeneralRequestFinished(IGGException exception, Integer httpStatusCode, String responseBody) {

                if (exception.isOccurred()) {

                    listener.onShowcaseLoaded(mapShowcaseError(exception), null);

                    return;

                }

                try {

                    JSONObject json = new JSONObject(responseBody);

                    int errorCode = json.getInt("error");

                    // Whatever case matches, the if below decides the outcome. Code 0 builds a
                    // showcase, and every other code, 30001 included, becomes an error.
                    switch (errorCode) {

                        case 0: // Success.

                            break;

                        case 30001:

                            break;

                        default:

                            String errorString = String.valueOf(errorCode);

                    }

                    if (errorCode == 0/*success*/) {

                        // Every key read here is required. A missing or mistyped value makes
                        // getInt or getString throw JSONException, which lands in the catch below
                        // and drops the partly built showcase.
                        JSONObject result = json.getJSONObject("result");

                        IGGPromotionReward reward = new IGGPromotionReward();

                        reward.setPointsAwarded(result.getInt("points"));

                        reward.setRewardName(result.getString("point_name"));

                        IGGShowcase showcase = new IGGShowcase();

                        showcase.setId(result.getInt("id"));

                        showcase.setTitle(result.getString("title"));

                        showcase.setContent(result.getString("content"));

                        showcase.setBannerImageURL(result.getString("img"));

                        showcase.setReward(reward);

                        showcase.setTargetApp(result.getString("target_app_sign"));

                        showcase.setTargetURL(result.getString("click_url"));

                        listener.onShowcaseLoaded(IGGException.noneException(), showcase);

                    } else {

                        // The server's own code is passed through as the numeric code, and the raw
                        // body is logged. For example, a body of {"error":30001} yields
                        // SHOW_PROMOTION_ERROR_FOR_UNKNOW with 30001.
                        IGGException iggException = IGGExceptionUtils.instanceIGGException(IGGPromotionErrorCode.SHOW_PROMOTION_ERROR_FOR_UNKNOW, "10", errorCode);

                        Log.w(TAG, responseBody);

                        listener.onShowcaseLoaded(iggException, null);

                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                    // Malformed JSON, a missing error field or a missing result field all end here
                    // with the fixed code 10001.
                    IGGException iggException = IGGExceptionUtils.instanceIGGException(IGGPromotionErrorCode.SHOW_PROMOTION_ERROR_FOR_REMOTE_DATA, "20", 10001);

                    listener.onShowcaseLoaded(iggException, null);

                }

            }

        });

    }

    /**
     * Turns an IGGService failure into a showcase error. The incoming code is parsed as an int; if
     * parsing fails, code stays 0 and is matched against the cases like any other value. Each
     * result carries a fresh base exception as its underlying exception, and the incoming
     * exception supplies only its code.
     */
    private IGGException mapShowcaseError(IGGException exception) {

        IGGException iggException = IGGException.exception("B001");

        int code = 0;

        try {

            code = Integer.parseInt(exception.getCode());

        } catch (Exception e) {

            e.printStackTrace();

        }

        switch (code) {

            case IGGService.SYSTEM_NETWORK_ERROR:

                iggException = IGGException.exception(IGGPromotionErrorCode.SHOW_PROMOTION_ERROR_FOR_REQUEST_SERVER_NETWORK, "32").underlyingException(iggException);

                break;

            // Empty and malformed remote data map to the same remote-data error and category.
            case IGGService.REMOTE_DATA_EMPTY_ERROR:

                iggException = IGGException.exception(IGGPromotionErrorCode.SHOW_PROMOTION_ERROR_FOR_REMOTE_DATA, "20").underlyingException(iggException);

                break;

            case IGGService.REMOTE_DATA_FORMAT_ERROR:

                iggException = IGGException.exception(IGGPromotionErrorCode.SHOW_PROMOTION_ERROR_FOR_REMOTE_DATA, "20").underlyingException(iggException);

                break;

            default:

                iggException = IGGException.exception(IGGPromotionErrorCode.SHOW_PROMOTION_ERROR_FOR_UNKNOW, "10").underlyingException(iggException);

                break;

        }

        return iggException;

    }

    /**
     * Sends the showcase id with action close. The showcase must be non-null because its id is
     * read before the request. Every listener call is null-checked, so a null listener simply gets
     * no result.
     */
    public void onDismiss(IGGShowcase showcase, final IGGShowcaseOperationListener listener) {

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("id", String.valueOf(showcase.getId()));

        String url = this.buildRequestUrl("close");

        IGGService service = new IGGService();

        service.getRequest(url, params, new IGGService.GeneralRequestListener() {

            @Override
            public void onGeneralRequestFinished(IGGException exception, Integer httpStatusCode, String responseBody) {

            if (exception.isOccurred()) {

                if (listener != null)
                    listener.onFinished(mapDismissError(exception));

                return;
            }

                try {

                    JSONObject json = new JSONObject(responseBody);

                    int errorCode = json.getInt("error");

                    switch (errorCode) {

                        case 0: // Success.

                            break;

                        default:

                            String errorString = String.valueOf(errorCode);

                    }

                    if (errorCode == 0/*success*/) {

                        if (listener != null)
                            listener.onFinished(IGGException.noneException());

                    } else {
                        // Unlike loadShowcase, any nonzero server code maps to the fixed code
                        // 10002, so the server's own code is not passed on.
                        if (listener != null) {
                            IGGException iggException = IGGExceptionUtils.instanceIGGException(IGGPromotionErrorCode.DISMISS_PROMOTION_ERROR_FOR_UNKNOW, "10", 10002);
                            listener.onFinished(iggException);
                        }

                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    if (listener != null) {
                        IGGException iggException = IGGExceptionUtils.instanceIGGException(IGGPromotionErrorCode.DISMISS_PROMOTION_ERROR_FOR_REMOTE_DATA, "20", 10001);
                        listener.onFinished(iggException);
                    }

                }

            }

        });

    }

    /**
     * Same translation as mapShowcaseError, using the dismiss error codes. A non-numeric incoming
     * code leaves code at 0 before the switch.
     */
    private IGGException mapDismissError(IGGException exception) {

        IGGException iggException = IGGException.exception("B001");

        int code = 0;

        try {

            code = Integer.parseInt(exception.getCode());

        } catch (Exception e) {

            e.printStackTrace();

        }

        switch (code) {

            case IGGService.SYSTEM_NETWORK_ERROR:

                iggException = IGGException.exception(IGGPromotionErrorCode.DISMISS_PROMOTION_ERROR_FOR_REQUEST_SERVER_NETWORK, "32").underlyingException(iggException);

                break;

            case IGGService.REMOTE_DATA_EMPTY_ERROR:

                iggException = IGGException.exception(IGGPromotionErrorCode.DISMISS_PROMOTION_ERROR_FOR_REMOTE_DATA, "20").underlyingException(iggException);

                break;

            case IGGService.REMOTE_DATA_FORMAT_ERROR:

                iggException = IGGException.exception(IGGPromotionErrorCode.DISMISS_PROMOTION_ERROR_FOR_REMOTE_DATA, "20").underlyingException(iggException);

                break;

            default:

                iggException = IGGException.exception(IGGPromotionErrorCode.DISMISS_PROMOTION_ERROR_FOR_UNKNOW, "10").underlyingException(iggException);

                break;

        }

        return iggException;

    }

    /**
     * Follows the same flow as onDismiss but sends action ignore and uses the dismiss-forever
     * codes. A nonzero server code becomes 10002, and an unparseable body becomes 10001.
     */
    public void onDismissForever(IGGShowcase showcase, final IGGShowcaseOperationListener listener) {

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("id", String.valueOf(showcase.getId()));

        String url = this.buildRequestUrl("ignore");

        IGGService service = new IGGService();

        service.getRequest(url, params, new IGGService.GeneralRequestListener() {

            @Override
            public void onGeneralRequestFinished(IGGException exception, Integer httpStatusCode, String responseBody) {

            if (exception.isOccurred()) {

                if (listener != null)
                    listener.onFinished(mapDismissForeverError(exception));

                return;
            }

                try {

                    JSONObject json = new JSONObject(responseBody);

                    int errorCode = json.getInt("error");

                    switch (errorCode) {

                        case 0: // Success.

                            break;

                        default:

                            String errorString = String.valueOf(errorCode);

                    }

                    if (errorCode == 0/*success*/) {

                        if (listener != null)
                            listener.onFinished(IGGException.noneException());

                    } else {

                        if (listener != null) {
                            IGGException iggException = IGGExceptionUtils.instanceIGGException(IGGPromotionErrorCode.DISMISS_FOREVER_PROMOTION_ERROR_FOR_UNKNOW, "10", 10002);
                            listener.onFinished(iggException);
                        }

                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                    if (listener != null) {
                        IGGException iggException = IGGExceptionUtils.instanceIGGException(IGGPromotionErrorCode.DISMISS_FOREVER_PROMOTION_ERROR_FOR_REMOTE_DATA, "20", 10001);
                        listener.onFinished(iggException);
                    }

                }

            }

        });

    }

    /**
     * Same translation as mapDismissError, using the dismiss-forever error codes.
     */
    private IGGException mapDismissForeverError(IGGException exception) {

        IGGException iggException = IGGException.exception("B001");

        int code = 0;

        try {

            code = Integer.parseInt(exception.getCode());

        } catch (Exception e) {

            e.printStackTrace();

        }

        switch (code) {

            case IGGService.SYSTEM_NETWORK_ERROR:

                iggException = IGGException.exception(IGGPromotionErrorCode.DISMISS_FOREVER_PROMOTION_ERROR_FOR_REQUEST_SERVER_NETWORK, "32").underlyingException(iggException);

                break;

            case IGGService.REMOTE_DATA_EMPTY_ERROR:

                iggException = IGGException.exception(IGGPromotionErrorCode.DISMISS_FOREVER_PROMOTION_ERROR_FOR_REMOTE_DATA, "20").underlyingException(iggException);

                break;

            case IGGService.REMOTE_DATA_FORMAT_ERROR:

                iggException = IGGException.exception(IGGPromotionErrorCode.DISMISS_FOREVER_PROMOTION_ERROR_FOR_REMOTE_DATA, "20").underlyingException(iggException);

                break;

            default:

                iggException = IGGException.exception(IGGPromotionErrorCode.DISMISS_FOREVER_PROMOTION_ERROR_FOR_UNKNOW, "10").underlyingException(iggException);

                break;

        }

        return iggException;

    }

    /**
     * Builds the GET URL from the stored IDs and the given action. For action close, the result
     * ends with
     * /app-install/client-api.php?gid=<gameId>&uid=<IGGId>&aid=...&adid=...&mac=...&action=close&platform=android.
     */
    private String buildRequestUrl(String action) {

        String queryString = null;

        try {

            // Only aid and the MAC value are URL-encoded; gid, uid and adid are inserted as they
            // are. The MAC comes from DeviceUtil using the SDK's device ID strategy. The null
            // return below happens only when the utf-8 charset name is rejected.
            queryString = "gid=" + this.gameId +
                    "&uid=" + this.IGGId +
                    "&aid=" + URLEncoder.encode(this.androidId, "utf-8") +
                    "&adid=" + this.advertisingId +
                    "&mac=" + URLEncoder.encode(DeviceUtil.getLocalMacAddress(this.context, IGGSDK.sharedInstance().getDeviceIdStrategy()),"utf-8") +
                    "&action=" + action +
                    "&platform=android";

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();

            return null;

        }

        String requestUrlHost = "";

        // The FP family gets its own host, and every other family shares the second one. Both take
        // their scheme prefix from IGGURLHelper.getHttpHead().
        if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP)
            requestUrlHost = IGGURLHelper.getHttpHead() + "app-promotion.partner.example";
        else requestUrlHost = IGGURLHelper.getHttpHead() + "app-promotion.sdkvendor.example";

        String path = "/app-install/client-api.php";

        String url = requestUrlHost + path;

        // Joins the base URL and the query with a single question mark. The query is non-null here
        // because the encoding failure already returned.
        return String.format("%s?%s", url, queryString);

    }

}
