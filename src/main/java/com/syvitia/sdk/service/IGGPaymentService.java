/*
 * Talks to remote payment endpoints over HTTP for purchase limits, item catalogues and order
 * creation, and hands each outcome to a listener supplied by the caller. Each public method builds
 * either a GET query string or a POST parameter map and sends it through the inherited getRequest
 * or postRequest. The callback then decodes the JSON reply and turns a nonzero code or a parse
 * failure into an IGGException. The field channelName is state shared between calls: loadItems and
 * loadItemsList store the payment type there, and both order serial methods read it to pick their
 * endpoint, so one of the loaders has to run first. The nested interfaces define the callback
 * shape for each kind of request.
 */
package com.syvitia.sdk.service;

import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.IGGDeviceInfoHeaderDelegate;
import com.syvitia.sdk.payment.IGGPaymentPurchaseLimitation;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentLimitStateResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IGGPaymentService extends IGGService {

    /**
     * Log tag for the raw response lines that the methods below print.
     */
    protected static String TAG = "IGGPaymentService";

    /**
     * Passed to IGGException.exception as the text "100001" whenever a reply cannot be parsed or
     * lacks an expected key, so callers can tell a malformed reply apart from a code the server
     * reported.
     */
    private static final int parseErrorCode = 100001;
    /**
     * Payment type from the latest loadItems or loadItemsList call. It stays null until one of
     * them runs, and the order serial methods pass it unchanged to getProductOrderNumberAPI.
     */
    private String channelName;

    /**
     * @param standby                是否使用备机请求
     */
    public void requestLimitState(String memberId,
                                  String gameId,
                                  int channelId,
                                  int anti_addiction_enabled,
                                  float anti_addiction_pcq,
                                  boolean standby,
                                  final IGGPaymentLimitStateListener listener) {

        // A true standby value selects the alternate limit-state endpoint. The query and the
        // parsing are the same either way.
        String urlString = standby ? IGGURLHelper.getStandbyPaymentLimitStateAPI()
                : IGGURLHelper.getPaymentLimitStateAPI();

        // Values are joined in the order given. The float uses Java's default text form, so 0.5f
        // becomes "0.5" and 1f becomes "1.0" in anti_addiction_pcq.
        String GETString = urlString
                + "?m_id=" + memberId
                + "&g_id=" + gameId
                + "&pc_id=" + channelId
                + "&anti_addiction_enabled=" + anti_addiction_enabled
                + "&anti_addiction_pcq=" + anti_addiction_pcq;

        // The two 5000 values sit in the same positions as timeOut and readTimeout in loadItems.
        // The header delegate is built from the SDK's Application.
        super.getRequest(GETString, null, 5000, 5000,
                new IGGDeviceInfoHeaderDelegate(IGGSDK.sharedInstance().getApplication()),
                new GeneralRequestListener() {
                    @Override
                    public void onGeneralRequestFinished(final IGGException error, Integer statusCode, String responseString) {
                        // With no listener, the reply is dropped without being parsed.
                        if (listener != null) {

                            // A transport failure is forwarded unchanged, with a null list.
                            if (error.isOccurred()) {

                                listener.onPaymentLimitStateFinished(error, null);
                                return;
                            }
                            Log.i(TAG, "responseString:" + responseString);

                            try {

                                // The expected shape is an error object holding code and message,
                                // plus a data array whose objects each hold type, limit and
                                // message.
                                JSONObject jsonObject = new JSONObject(responseString);
                                int error_code = jsonObject.getJSONObject("error").getInt("code");
                                String error_message = jsonObject.getJSONObject("error").getString("message");

                                // Only code 0 produces results. Any other code is reported as its
                                // decimal text, with a null list.
                                if (error_code == 0) {

                                    List<IGGPaymentLimitStateResult> results = new ArrayList<IGGPaymentLimitStateResult>();
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    int len = jsonArray.length();
                                    // An item missing type, limit or message throws into the catch
                                    // below, so the caller gets either every item or none of them.
                                    for (int i = 0; i < len; i++) {
                                        JSONObject item = jsonArray.getJSONObject(i);

                                        IGGPaymentLimitStateResult result = new IGGPaymentLimitStateResult();

                                        IGGPaymentPurchaseLimitation limitation = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone;

                                        int type = item.getInt("type");
                                        // Server type codes map as follows: 10 to User, 11 to
                                        // RunOutOfQuota and 20 to Device. Any other value, such as
                                        // 12, leaves None.
                                        switch (type) {
                                            case 10:
                                                limitation = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationUser;
                                                break;
                                            case 11:
                                                limitation = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationRunOutOfQuota;
                                                break;
                                            case 20:
                                                limitation = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationDevice;
                                                break;
                                            default:
                                                limitation = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone;
                                        }
                                        result.setLimitation(limitation);

                                        boolean limit = item.getBoolean("limit");
                                        result.setLimit(limit);

                                        String message = item.getString("message");
                                        result.setMessage(message);

                                        results.add(result);
                                    }

                                    // An empty data array still counts as success and delivers an
                                    // empty list.
                                    listener.onPaymentLimitStateFinished(IGGException.noneException(), results);
                                } else {
                                    listener.onPaymentLimitStateFinished(IGGException.exception("" + error_code), null);
                                }
                            } catch (Exception e) {
                                // Every exception raised while parsing, not only JSONException, is
                                // reported as parseErrorCode with a null list.
                                e.printStackTrace();
                                listener.onPaymentLimitStateFinished(IGGException.exception(parseErrorCode + ""),
                                        null);
                            }
                        }
                    }

                });
    }

    /**
     * Fetches the raw product catalogue reply for a payment type and passes the unparsed text to
     * the listener; loadItemsList adds the parsing on top. It also records the type in channelName
     * for later order requests.
     */
    public void loadItems(String memberId,
                          String PaymentType,
                          final PaymentItemsListener listener) {

        // Stored before the request is sent, so later order serial calls use this type even if
        // this request fails.
        channelName = PaymentType;
        int timeOut = 15000;

        // limitcheck=1 and version=2 are fixed on every catalogue request. The game id always
        // comes from the SDK instance, not from the caller.
        String GETString = IGGURLHelper.getProductAPI()
                + "?m_id=" + memberId
                + "&g_id=" + IGGSDK.sharedInstance().getGameId()
                + "&p_name=" + PaymentType
                + "&limitcheck=1"
                + "&version=2";

        int readTimeout = 15000;

        // PaymentType must be non-null, because equals is called on it. "android" and
        // "amazonmobile" get the shorter pair 4000 and 6000; every other type keeps 15000 for both
        // values.
        if (PaymentType.equals("android") || PaymentType.equals("amazonmobile")) {

            timeOut = 4000;
            readTimeout = 6000;
        } else {

            timeOut = 15000;
        }

        // The pair goes in the same positions as the 5000 pair in requestLimitState.
        super.getRequest(GETString, null, timeOut, readTimeout ,
                new IGGDeviceInfoHeaderDelegate(IGGSDK.sharedInstance().getApplication()),
                new GeneralRequestListener() {

                    @Override
                    public void onGeneralRequestFinished(final IGGException error,
                                                         Integer statusCode, String responseString) {

                        if (listener != null) {

                            // On a transport failure, the listener gets a null string.
                            if (error.isOccurred()) {

                                listener.onPaymentItemsLoadFinished(
                                        error, null);
                                return;
                            }
                            Log.i(TAG, "responseString:" + responseString);

                            // On success, the same error object, which reports no failure, is
                            // passed along with the body. The body is not checked for a server
                            // error code at this point.
                            listener.onPaymentItemsLoadFinished(error, responseString);
                        }
                    }
                });
    }

    /**
     * Loads the catalogue through loadItems and parses it into IGGGameItem objects. The listener
     * is called directly on every path, so it must be non-null.
     */
    public void loadItemsList(String memberId,
                              String PaymentType,
                              final PaymentItemsListListener listener) {

        // loadItems stores the same value again, so channelName is current before the request goes
        // out.
        channelName = PaymentType;

        loadItems(memberId, PaymentType, new PaymentItemsListener() {

            @Override
            public void onPaymentItemsLoadFinished(IGGException error,
                                                   String dataString) {

                // Transport failures from loadItems pass straight through, with a null list.
                if (error.isOccurred()) {

                    listener.onPaymentItemsLoadFinished(error, null);
                } else {

                    ArrayList<IGGGameItem> items = new ArrayList<IGGGameItem>();
                    try {
                        JSONObject jsonObject = new JSONObject(dataString);
                        JSONArray jsonArray;
                        JSONObject tempJsonObject;

                        // A nonzero error.code stops parsing and is reported as its decimal text.
                        int error_code = jsonObject.getJSONObject("error").getInt("code");
                        if (error_code != 0) {

                            listener.onPaymentItemsLoadFinished(
                                    IGGException.exception("" + error_code), null);
                            return;
                        }
                        jsonObject = jsonObject.getJSONObject("data");
                        // card_data is read as text and then parsed a second time into an array.
                        jsonArray = new JSONArray(jsonObject.getString("card_data"));

                        int lens = jsonArray.length();

                        for (int i = 0; i < lens; i++) {
                            tempJsonObject = jsonArray.getJSONObject(i);
                            // Each element is converted by IGGGameItem.createFromJSON, and the
                            // list keeps the order of the reply.
                            items.add(IGGGameItem.createFromJSON(tempJsonObject));
                        }

                    } catch (JSONException e1) {
                        // Only JSONException is caught and mapped to parseErrorCode here; any
                        // items parsed so far are discarded.
                        e1.printStackTrace();
                        listener.onPaymentItemsLoadFinished(
                                IGGException.exception(parseErrorCode + ""),
                                null);
                        return;
                    }
                    // Reached only after the whole array has parsed. An empty card_data therefore
                    // gives an empty list along with the error object from loadItems, which
                    // reports no failure.
                    listener.onPaymentItemsLoadFinished(error, items);
                }
            }
        });
    }

    /**
     * Requests an order serial number for one item from the endpoint chosen by channelName. For
     * that reason, loadItems or loadItemsList must already have run for the intended payment type.
     */
    public void getOrdersSerialNumber(String memberId,
                                      int itemId,
                                      int amount,
                                      String channelId,
                                      String serverId,
                                      final PaymentItemsOrdersSerialListener listener) {

        Log.e(TAG, "channelName" + channelName);

        // itemId and amount are integers here. The channel and server ids are strings appended as
        // given.
        String GETString = IGGURLHelper.getProductOrderNumberAPI(channelName)
                + "?u_id=" + memberId
                + "&g_id=" + IGGSDK.sharedInstance().getGameId()
                + "&item_id=" + itemId
                + "&amount=" + amount
                + "&cha_id=" + channelId
                + "&server_id=" + serverId;

        // Uses the getRequest overload that takes no explicit timeouts and no header delegate.
        super.getRequest(GETString, null,
                new GeneralRequestListener() {

                    @Override
                    public void onGeneralRequestFinished(final IGGException error,
                                                         Integer statusCode, String responseString) {

                        // Transport failures are forwarded with a null serial. The listener is
                        // called without a null check, so callers must supply one.
                        if (error.isOccurred()) {

                            listener.onPaymentItemsOrdersSerialFinished(error,
                                    null);
                            return;
                        }

                        String sn = null;
                        try {
                            Log.i(TAG, "responseString:" + responseString);
                            JSONObject jsonObject = new JSONObject(
                                    responseString);

                            // Success is signalled by a top-level code, read as a string and
                            // compared with "0".
                            String error_code = jsonObject.getString("code");
                            if (error_code.equals("0")) {

                                sn = jsonObject.getString("sn");

                                listener.onPaymentItemsOrdersSerialFinished(
                                        error, sn);
                            } else {
                                // A nonzero code still passes the request's error object, which
                                // reports no failure, so a null serial is how callers recognise a
                                // refusal from the server.
                                listener.onPaymentItemsOrdersSerialFinished(
                                        error, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure likewise reports that error object with a null
                            // serial, not parseErrorCode.
                            listener.onPaymentItemsOrdersSerialFinished(error,
                                    null);
                        }
                    }
                });
    }

    /**
     * Follows the same flow as getOrdersSerialNumber, except that amount is sent as text and a
     * currency parameter is added. It also relies on channelName from an earlier loadItems or
     * loadItemsList call.
     */
    public void getBlueOrdersSerialNumber(String memberId,
                                          int itemId,
                                          String amount,
                                          String currency,
                                          String channelId,
                                          String serverId,
                                          final PaymentItemsOrdersSerialListener listener) {


        // For itemId 7, amount "4.99" and currency "USD", the query contains
        // item_id=7&amount=4.99&currency=USD before cha_id and server_id.
        String GETString = IGGURLHelper.getProductOrderNumberAPI(channelName)
                + "?u_id=" + memberId
                + "&g_id=" + IGGSDK.sharedInstance().getGameId()
                + "&item_id=" + itemId
                + "&amount=" + amount
                + "&currency=" + currency
                + "&cha_id=" + channelId
                + "&server_id=" + serverId;

        super.getRequest(GETString, null,
                new GeneralRequestListener() {

                    @Override
                    public void onGeneralRequestFinished(final IGGException error,
                                                         Integer statusCode, String responseString) {

                        if (error.isOccurred()) {

                            listener.onPaymentItemsOrdersSerialFinished(error,
                                    null);
                            return;
                        }

                        String sn = null;
                        try {
                            Log.i(TAG, "responseString:" + responseString);
                            JSONObject jsonObject = new JSONObject(
                                    responseString);

                            // Parsing and reporting match getOrdersSerialNumber, including a null
                            // serial with a non-failing error for nonzero codes and for parse
                            // failures.
                            String error_code = jsonObject.getString("code");
                            if (error_code.equals("0")) {

                                sn = jsonObject.getString("sn");

                                listener.onPaymentItemsOrdersSerialFinished(
                                        error, sn);
                            } else {
                                listener.onPaymentItemsOrdersSerialFinished(
                                        error, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onPaymentItemsOrdersSerialFinished(error,
                                    null);
                        }
                    }
                });
    }

    /**
     * Posts a WeChat prepay order request and reports the data text on success. The listener
     * receives a success flag alongside the error, and it is called without a null check.
     */
    public void getWeChatOrder(String memberId,
                               String itemID,
                               String itemName,
                               String price,
                               String quantity,
                               final PaymentAdvanceOrderDataListener listener) {

        String gid = IGGSDK.sharedInstance().getGameId();
        String geturl = IGGURLHelper.getWeiXinPayAPI();
        String iggid = memberId;

        // gid always comes from the SDK's current game id; the other values are sent as the caller
        // supplied them.
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("gid", gid);
        mParams.put("iggid", iggid);
        mParams.put("itemId", itemID);
        mParams.put("itemName", itemName);
        mParams.put("unitPrice", price);
        mParams.put("quantity", quantity);

        super.postRequest(geturl, mParams, new GeneralRequestListener() {

            @Override
            public void onGeneralRequestFinished(IGGException error,
                                                 Integer statusCode, String responseString) {

                // Transport failures give success false and null data.
                if (error.isOccurred()) {
                    listener.onPaymentLoadDataFinished(error, false, null);
                } else {

                    try {
                        Log.i(TAG, "responseString:" + responseString);
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONObject errorJsonObject = jsonObject
                                .getJSONObject("error");
                        String code = errorJsonObject.getString("code");
                        String data;
                        // Code "0" passes the data field as text, with success true.
                        if (code.equals("0")) {

                            data = jsonObject.getString("data");
                            listener.onPaymentLoadDataFinished(
                                    IGGException.noneException(), true, data);

                        } else {
                            // Any other code passes the whole error object back as text, together
                            // with an exception carrying the code and success false.
                            data = jsonObject.getString("error");
                            listener.onPaymentLoadDataFinished(
                                    IGGException.exception(code), false, data);
                        }
                    } catch (Exception e) {
                        // Any exception during parsing yields parseErrorCode, success false and
                        // null data.
                        e.printStackTrace();
                        listener.onPaymentLoadDataFinished(
                                IGGException.exception(parseErrorCode + ""), false, null);
                    }
                }
            }
        });
    }

    /**
     * 获取支付宝订单
     *
     * @param memberId  账号ID
     * @param itemID    商品ID
     * @param itemName  商品名称
     * @param price     商品价格
     * @param quantity  商品数量
     * @param orderInfo 额外信息
     */
    public void getAlipayOrder(String memberId, String itemID,
                               String itemName, String price, String quantity, String orderInfo, final PaymentOrdersNoListener listener) {

        // Sends the same parameter names as getWeChatOrder plus orderInfo, by POST to the Alipay
        // endpoint.
        String gid = IGGSDK.sharedInstance().getGameId();
        String geturl = IGGURLHelper.getAlipayAPI();
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("gid", gid);
        mParams.put("iggid", memberId);
        mParams.put("itemId", itemID);
        mParams.put("itemName", itemName);
        mParams.put("unitPrice", price);
        mParams.put("quantity", quantity);
        mParams.put("orderInfo", orderInfo);

        postRequest(geturl, mParams, new GeneralRequestListener() {

            @Override
            public void onGeneralRequestFinished(IGGException error,
                                                 Integer statusCode, String responseString) {

                // Logged before the error check, so the raw reply appears even when the request
                // failed.
                Log.e("pay", "responseString:" + responseString);
                if (error.isOccurred()) {
                    // Failure results use empty strings rather than null for all three values.
                    listener.onPaymentOrdersNoLoadFinished(error, "", "", "");
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONObject errorJsonObject = jsonObject.getJSONObject("error");
                        String code = errorJsonObject.getString("code");

                        if (code != null && code.equals("0")) {

                            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                            String sign = dataJsonObject.getString("sign");
                            Log.e("pay", "返回签名(JSONObject):" + sign);
                            try {
                                // Form-encodes the signature in UTF-8, so "a+b=" becomes
                                // "a%2Bb%3D", and the listener receives only the encoded form. If
                                // encoding threw, the raw signature would be kept.
                                sign = URLEncoder.encode(sign, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            String endorsement = sign;
                            String orderNo = dataJsonObject.getString("orderNo");
                            String notifyUrl = dataJsonObject.getString("notifyUrl");
                            // responseOrderInfo is read only for logging, but a missing orderInfo
                            // key still fails the whole parse.
                            String responseOrderInfo = dataJsonObject.getString("orderInfo");

                            Log.e("pay", "返回签名(encode):" + endorsement);
                            Log.e("pay", "返回订单号:" + orderNo);
                            Log.e("pay", "接口返回的orderInfo:" + responseOrderInfo);
                            // The listener receives orderNo, the encoded signature and notifyUrl,
                            // in that order.
                            listener.onPaymentOrdersNoLoadFinished(IGGException.noneException(),
                                    orderNo, endorsement, notifyUrl);
                        } else {

                            // Any other code is reported with the server's code and three empty
                            // strings.
                            listener.onPaymentOrdersNoLoadFinished(
                                    IGGException.exception(code), "", "", "");
                        }
                    } catch (JSONException e) {
                        // Only JSONException is caught here. It maps to parseErrorCode with empty
                        // strings.
                        e.printStackTrace();
                        listener.onPaymentOrdersNoLoadFinished(
                                IGGException.exception(parseErrorCode + ""), "", "", "");
                    }
                }
            }
        });
    }

    /**
     * Receives the list of limit states. The list is null whenever the request, the server code or
     * the parse failed.
     */
    public interface IGGPaymentLimitStateListener {
        void onPaymentLimitStateFinished(IGGException error, List<IGGPaymentLimitStateResult> resultList);
    }

    /**
     * Receives the raw catalogue body, or null after a transport failure.
     */
    public interface PaymentItemsListener {
        void onPaymentItemsLoadFinished(IGGException error, String result);
    }

    /**
     * Receives parsed catalogue items. The list is null on any failure and possibly empty on
     * success.
     */
    public interface PaymentItemsListListener {
        void onPaymentItemsLoadFinished(IGGException error, List<IGGGameItem> result);
    }

    /**
     * Receives an order serial number, or null on any failure. The error reports a failure only
     * when the transport failed.
     */
    public interface PaymentItemsOrdersSerialListener {
        void onPaymentItemsOrdersSerialFinished(IGGException error, String result);
    }

    /**
     * Receives the Alipay order number, encoded signature and notify URL. All three are empty
     * strings on any failure.
     */
    public interface PaymentOrdersNoListener {
        void onPaymentOrdersNoLoadFinished(IGGException error, String orderNo, String endorsement, String notifyUrl);
    }

    /**
     * 获取微信预付订单信息
     */
    public interface PaymentAdvanceOrderDataListener {
        /**
         * success is true only for code "0". result is then the data text; after a server refusal
         * it is the error object's text, and after other failures it is null.
         */
        void onPaymentLoadDataFinished(IGGException error, boolean success, String result);
    }
}
