/*
 * Fetches the payment item list for one account and game from the payment service and turns the
 * JSON reply into a Result or an IGGException. loadItems hands the request to IGGPaymentService.
 * Its callback checks the transport error first, then the reply's error code, then parses the data
 * object into a purchase-limit bit mask and a list of IGGGameItem. Success reaches the listener
 * with a none-exception and a Result; the failure paths pass a null Result with an error.
 */
package com.syvitia.sdk.payment.google.composing;

import android.support.annotation.NonNull;
import android.util.Log;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.payment.IGGPaymentPurchaseLimitation;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.errorcodes.PaymentErrorCodes;
import com.syvitia.sdk.service.IGGPaymentService;
import com.syvitia.sdk.service.IGGService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IGGPaymentCardsLoader {
    private static final int MAX_CARD_COUNT = 100;
    private static final String TAG = "PaymentCardsLoader";

    private String IGGId;
    private String gameId;

    public IGGPaymentCardsLoader(String IGGId, String gameId) {
        this.IGGId = IGGId;
        this.gameId = gameId;
    }

    public void loadItems(final IGGPaymentCardsLoadedListener listener) {
        IGGPaymentService service = new IGGPaymentService();
        service.loadItems(IGGId, gameId, new IGGPaymentService.PaymentItemsListener() {
            @Override
            public void onPaymentItemsLoadFinished(IGGException error, String json) {
                // A failure reported by the service itself is remapped by convertException, so
                // only a clean transport result reaches the JSON parsing.
                if (error.isOccurred()) {
                    listener.onPaymentCardsLoaded(convertException(error), null);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // The reply must carry an error object with an integer code; if either is
                        // missing, getJSONObject or getInt throws and control lands in the catch
                        // below.
                        JSONObject errorObj = jsonObject.getJSONObject("error");
                        int code = errorObj.getInt("code");
                        // A nonzero server code yields ERROR_CODE_120101 with that server code
                        // attached (code 5 gives 120101 carrying 5), and no Result is built.
                        if (code != 0) {
                            listener.onPaymentCardsLoaded(IGGExceptionUtils.instanceIGGException(PaymentErrorCodes.ERROR_CODE_120101, "10", code), null);
                        } else {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            // Limits are parsed before the cards, so a reply lacking user_limit or
                            // device_limit fails as a whole even when card_data is well formed.
                            int purchaseLimit = parsePurchaseLimit(dataObj);
                            ArrayList<IGGGameItem> gameItems = parseGameItems(dataObj);
                            Result result = new Result(gameItems, purchaseLimit);
                            listener.onPaymentCardsLoaded(IGGException.noneException(), result);
                        }
                    } catch (Exception e) {
                        // Catches every exception thrown in the try block, not only JSONException,
                        // so a missing key, a wrong type or a malformed card all end in the same
                        // 120103 error with the fixed code 302.
                        e.printStackTrace();
                        // cannot parse the retrieved JSON object
                        listener.onPaymentCardsLoaded(IGGExceptionUtils.instanceIGGException(PaymentErrorCodes.ERROR_CODE_120103, "20", 302), null);
                    }
                }
            }
        });
    }

    /**
     * Maps a service error code onto payment error codes and keeps the original code wrapped as
     * the underlying exception. Network errors become 120102, empty or malformed remote data
     * becomes 120103, and anything else becomes 120101. A code string that is not an integer
     * leaves exceptionCode at 0, which then goes through the switch like any other value.
     */
    private IGGException convertException(IGGException serviceException) {
        IGGException exception = IGGException.exception("" + serviceException.getCode());
        int exceptionCode = 0;
        try {
            exceptionCode = Integer.parseInt(serviceException.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (exceptionCode) {
            case IGGService.SYSTEM_NETWORK_ERROR:
                return IGGException.exception(PaymentErrorCodes.ERROR_CODE_120102, "32").underlyingException(exception);
            case IGGService.REMOTE_DATA_EMPTY_ERROR:
                return IGGException.exception(PaymentErrorCodes.ERROR_CODE_120103, "20").underlyingException(exception);
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                return IGGException.exception(PaymentErrorCodes.ERROR_CODE_120103, "20").underlyingException(exception);
            default:
                return IGGException.exception(PaymentErrorCodes.ERROR_CODE_120101, "10").underlyingException(exception);
        }
    }

    @NonNull
    private ArrayList<IGGGameItem> parseGameItems(JSONObject dataObj) throws JSONException {
        // card_data is read as a string and re-parsed as a JSONArray. An empty array yields an
        // empty list, and an entry that is not a JSON object makes getJSONObject throw, which
        // aborts the whole parse.
        String cardsJSON = dataObj.getString("card_data");
        JSONArray cardsJSONArr = new JSONArray(cardsJSON);
        ArrayList<IGGGameItem> gameItems = new ArrayList<>();
        for (int i = 0; i < cardsJSONArr.length(); i++) {
            JSONObject cardObj = cardsJSONArr.getJSONObject(i);
            IGGGameItem gameItem = IGGGameItem.createFromJSON(cardObj);
            gameItems.add(gameItem);
        }
        return gameItems;
    }

    /**
     * Builds a bit mask that starts from the None value and ORs in the User and Device flags, so
     * with both booleans true the result holds both bits. Both keys are required, because
     * getBoolean throws if either is absent or not a boolean.
     */
    private int parsePurchaseLimit(JSONObject dataObj) throws JSONException {
        boolean userLimit = dataObj.getBoolean("user_limit");
        int purchaseLimit = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone.getValue();
        if (userLimit) {
            purchaseLimit |= IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationUser.getValue();
        }
        Log.i(TAG, "user_limit=>" + userLimit);
        boolean ifDeviceLimit = dataObj.getBoolean("device_limit");
        if (ifDeviceLimit) {
            purchaseLimit |= IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationDevice.getValue();
        }
        Log.i(TAG, "ifDeviceLimit=>" + ifDeviceLimit);
        return purchaseLimit;
    }

    /**
     * Receives the outcome of a load; on each failure path the loader passes a null result.
     */
    public interface IGGPaymentCardsLoadedListener {
        void onPaymentCardsLoaded(IGGException error, Result result);
    }

    /**
     * Pairs the parsed cards with the limit mask. As a non-static inner class, each instance keeps
     * a reference to the loader that created it.
     */
    public class Result {

        private ArrayList<IGGGameItem> gameItems;
        private int purchaseLimit;

        public Result(ArrayList<IGGGameItem> gameItems, int purchaseLimit) {
            this.gameItems = gameItems;
            this.purchaseLimit = purchaseLimit;
        }

        public ArrayList<IGGGameItem> getIGGGameItems() {
            return gameItems;
        }

        public void setIGGGameItems(ArrayList<IGGGameItem> gameItems) {
            this.gameItems = gameItems;
        }

        public int getPurchaseLimit() {
            return purchaseLimit;
        }

        public void setPurchaseLimit(int purchaseLimit) {
            this.purchaseLimit = purchaseLimit;
        }
    }
}
