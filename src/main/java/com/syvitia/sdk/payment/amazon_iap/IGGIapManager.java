/*
 * Drives consumable in-app purchases through the Amazon purchasing service for one game account.
 * Loading items first asks a payment service for a JSON item list and records the purchase-limit
 * flags. It then requests Amazon product data in batches of up to SEARCHPRECOUNT SKUs, and the
 * registered IGGIapPurchasingListener feeds each answer back into getValidPurchaseForSkus, which
 * fills productMap and reports it once every batch has answered. pay only starts purchases for
 * SKUs in productMap, and each consumable receipt is submitted to a payment gateway before
 * fulfilment is reported to Amazon. initialize must run first, since every listener callback uses
 * purchaseListener.
 */
package com.syvitia.sdk.payment.amazon_iap;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.payment.IGGPaymentGateway;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.errorcodes.PaymentErrorCodes;
import com.syvitia.sdk.service.IGGPaymentService;
import com.syvitia.sdk.service.IGGService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IapManager 类，用于管理 Amazon 的内购。
 *
 */
public class IGGIapManager {

    private final static String TAG = "IGGLapManager";
    private final String iggId;
    private final String gameId;
    private final Context context;
    /**
     * Bit mask of the IGGPaymentPurchaseLimitation flags; loadItems only ORs bits in, so a flag,
     * once set, stays set for the life of this manager.
     */
    private int purchaseLimit = IGGPaymentPurchaseLimitationNone;
    /**
     * SKU to Amazon Product for each SKU Amazon returned as available; filled by
     * getValidPurchaseForSkus, checked by pay and loadItems, and emptied only by dispose.
     */
    private Map<String,Product> productMap;

    public static final int IGGPaymentPurchaseLimitationNone = 0;
    /**
     * Bit values: User is 1, Device is 2 and Both is 3, so a limit value can be tested with a
     * bitwise AND.
     */
    public static final int IGGPaymentPurchaseLimitationUser = IGGPaymentPurchaseLimitationNone | 1 << 0;
    public static final int IGGPaymentPurchaseLimitationDevice = IGGPaymentPurchaseLimitationNone | 1 << 1;
    public static final int IGGPaymentPurchaseLimitationBoth = IGGPaymentPurchaseLimitationUser | IGGPaymentPurchaseLimitationDevice;
    /**
     * Largest number of SKUs sent in one getProductData request.
     */
    public static final int SEARCHPRECOUNT = 20;
    private int itemCount;
    /**
     * Number of product-data batches still awaiting a response; set by loadItems and counted down
     * by getValidPurchaseForSkus.
     */
    private int searchPageCount;

    /**
     * Current Amazon user, null until a user arrives through a response or after a failed
     * user-data request clears it.
     */
    private IGGUserIapData userIapData;
    /**
     * Set by initialize; every success and failure path ends in a call on this listener.
     */
    private IGGPurchaseListener purchaseListener;
    /**
     * False from the start of a load until the last product batch answers or a preparing failure
     * arrives; starts true so the first load can run.
     */
    private AtomicBoolean itemsLoadEnded = new AtomicBoolean(true);


    /**
     * Interface闭环支付方式-购买预处理失败的异常类型
     *
     */
    public enum AmazonPreparingFailureType {
        GET_USER_DATA,
        GET_PRODUCT_DATA
    }

    /**
     * Interface闭环支付方式-购买失败的异常类型
     *
     */
    public enum IGGPurchaseFailureType {
        IAB_SETUP,
        IAB_PURCHASE,
        INVALID_PRODUCT_PURCHASE,
        IGG_GATEWAY
    }

    public interface PaymentItemsListener {

        /**
         * Interface闭环支付方式-加载商品列表信息完毕通知
         * @param exception
         * @param items 返回商品列表对象数组
         */
        void onPaymentItemsLoadFinished(IGGException exception, List<IGGGameItem> items);
    }
    /**
     * 闭环支付方式监听器
     *
     */
    public interface IGGPurchaseListener {

        /**
         * 闭环支付方式-获取 sku product 成功时回调通知.
         *
         * @param skuProductMap skuproduct
         */
        void onIGGGetPurchaseProuduct(Map<String,Product> skuProductMap);

        /**
         * 闭环支付方式-购买预处理时失败回调通知.
         *
         * @param type 购买处理失败类型
         * @param message 失败的msg
         */
        void onIGGPurchasePreparingFailedFinished(AmazonPreparingFailureType type, String message);

        /**
         * 闭环支付方式-购买失败回调通知.
         *
         * @param type 购买失败类型
         * @param sku 商品id
         */
        void onIGGPurchaseFailed(IGGPurchaseFailureType type, String sku);

        /**
         * 闭环支付方式-购买成功回调通知
         * @param receipt 购买成功的Receipt对象
         */
        void onIGGPurchaseFinished(Receipt receipt);
    }

    /**
     * 构造函数.
     *
     * @param context
     */
    public IGGIapManager(Activity context,String gameId,String iggId) {
        this.gameId = gameId;
        this.iggId = iggId;
        this.context = context;
        productMap = new HashMap<>();
    }

    /**
     * 初始化.
     * @param listener
     */
    public void initialize(IGGPurchaseListener listener){
        this.purchaseListener = listener;
        // Amazon delivers every user-data, product, purchase and purchase-update response to this
        // listener, which forwards it back into this manager.
        PurchasingService.registerListener(context, new IGGIapPurchasingListener(this));
    }

    /**
     * 加载商品列表信息
     * @param paymentItemsListener
     */
    public void loadItems(PaymentItemsListener paymentItemsListener){
        // Uses "amazonmobile" as the product type for the server item list.
        loadItems("amazonmobile", paymentItemsListener);
    }
    /**
     * 加载商品列表信息
     * @param paymentItemsListener
     */
    public void loadItems(String productType,final PaymentItemsListener paymentItemsListener){
        // A non-empty productMap means items were already loaded, so the request is refused with
        // an error and no items; dispose empties the map so a reload can go through.
        if (productMap != null && productMap.size() > 0){
            paymentItemsListener.onPaymentItemsLoadFinished(IGGExceptionUtils.
                            instanceIGGException(PaymentErrorCodes.ERROR_CODE_120405,"10",101),null);
        }else if (!itemsLoadEnded.get()){
            // A load whose product batches have not all answered also refuses a new request.
            Log.d(TAG,"上次请求未结束，请等待结束后重新获取商品信息");
            paymentItemsListener.onPaymentItemsLoadFinished(IGGExceptionUtils.
                            instanceIGGException(PaymentErrorCodes.ERROR_CODE_120405,"10",102),null);
        }else{
            // Marked as running before the asynchronous server call, so overlapping calls land in
            // the branch above.
            itemsLoadEnded.set(false);
            new IGGPaymentService().loadItems(iggId,productType,new IGGPaymentService.PaymentItemsListener() {

                @Override
                public void onPaymentItemsLoadFinished(IGGException e,
                                                       String responseString) {
                    // A transport failure ends the load and maps the service error through
                    // convertException.
                    if (e.isOccurred()) {
                        itemsLoadEnded.set(true);
                        paymentItemsListener.onPaymentItemsLoadFinished(convertException(e),null);
                    }else {
                        Log.e(TAG,"responseString:"+responseString);
                        ArrayList<IGGGameItem> gameItems = new ArrayList<IGGGameItem>();
                        try {
                            JSONObject responseObject = new JSONObject(responseString);
                            JSONObject errorObject = responseObject.getJSONObject("error");
                            // A non-zero error code in the response body ends the load with an
                            // error and no items.
                            if (errorObject.getInt("code") != 0) {
                                itemsLoadEnded.set(true);
                                paymentItemsListener.onPaymentItemsLoadFinished(IGGExceptionUtils.
                                                instanceIGGException(PaymentErrorCodes.ERROR_CODE_120404,"10",103),null);
                            }else{
                                JSONObject dataObject = responseObject.getJSONObject("data");

                                // Either server flag adds its bit to purchaseLimit; a false flag
                                // leaves the earlier value unchanged, and a missing flag throws
                                // into the catch below.
                                Boolean ifLimit = dataObject.getBoolean("user_limit");
                                Log.i(TAG, "ifLimit=>" + ifLimit);
                                if (ifLimit) {
                                    purchaseLimit = purchaseLimit | IGGPaymentPurchaseLimitationUser;
                                }

                                Boolean ifDeviceLimit = dataObject.getBoolean("device_limit");
                                Log.i(TAG, "ifDeviceLimit=>" + ifDeviceLimit);
                                if (ifDeviceLimit) {
                                    purchaseLimit = purchaseLimit | IGGPaymentPurchaseLimitationDevice;
                                }

                                String jsonItemsString = dataObject.getString("card_data");
                                JSONArray jsonItems = new JSONArray(jsonItemsString);
                                itemCount = jsonItems.length();
                                //计算分页请求的次数
                                searchPageCount = itemCount/SEARCHPRECOUNT;
                                // Rounds up: 45 items give 45/20 = 2 with remainder 5, so 3
                                // batches are expected; 40 items give exactly 2.
                                if (itemCount % SEARCHPRECOUNT !=0) {
                                    searchPageCount = searchPageCount+1;
                                }
                                Set<String> skus = new HashSet<String>();
                                for (int index=0; index<jsonItems.length(); index++) {
                                    IGGGameItem item = IGGGameItem.createFromJSON(jsonItems.getJSONObject(index));
                                    gameItems.add(item);
                                    // 按页(SEARCHPRECOUNT 个 sku)请求商品信息
                                    skus.add(String.valueOf(item.getId()));
                                    // A batch is sent when it reaches SEARCHPRECOUNT SKUs or at
                                    // the last item, so 45 items send batches of 20, 20 and 5;
                                    // duplicate item ids collapse in the set, so such a batch
                                    // holds fewer SKUs.
                                    if (skus.size() == SEARCHPRECOUNT || index == jsonItems.length() - 1) {
                                        PurchasingService.getProductData(skus);
                                        skus = new HashSet<String>();
                                    }
                                }
                                // Game items are reported as soon as parsing ends; Amazon product
                                // data arrives later through onIGGGetPurchaseProuduct.
                                paymentItemsListener.onPaymentItemsLoadFinished(IGGException.noneException(),gameItems);
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            // Any missing or mistyped field ends the load with a parse error and
                            // no items.
                            itemsLoadEnded.set(true);
                            paymentItemsListener.onPaymentItemsLoadFinished(IGGExceptionUtils.
                                            instanceIGGException(PaymentErrorCodes.ERROR_CODE_120401,"10",301),null);
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取道具购买限制
     * @return
     */
    public int getPurchaseLimit() {
        return purchaseLimit;
    }


    /**
     * 设置amazon用户id
     * @param amazonUserId
     * @param amazonMarketplace
     */
    public void setAmazonUserId(String amazonUserId, String amazonMarketplace) {
        // A null id drops the stored user; a new or changed id replaces it, while the same id
        // keeps the current object even if the marketplace differs.
        if (amazonUserId == null) {
            if(userIapData != null) {
                userIapData = null;
            }
        } else if (userIapData == null || !amazonUserId.equals(userIapData.getAmazonUserId())) {
            userIapData = createUserIapData(amazonUserId, amazonMarketplace);
        }
    }

    /**
     * 获取产品信息成功回调
     * @param products 商品map
     */
    public void getValidPurchaseForSkus(Map<String, Product> products) {
        for (Map.Entry<String, Product> entry : products.entrySet()) {
            Log.e(TAG,"Key = " + entry.getValue().getSku()
                    +" sku=" +entry.getValue().getPrice());
        }
        // putAll merges batches; a SKU returned twice keeps the later Product.
        productMap.putAll(products);

        // Each product response counts one batch off; the guard keeps the count from dropping
        // below zero when more responses arrive than batches were sent.
        if (searchPageCount != 0){
            Log.e(TAG,"searchTimes"+searchPageCount);
            searchPageCount = searchPageCount - 1;
        }
        Log.e(TAG,"second searchTimes:"+searchPageCount);
        // At zero the load is over and the whole map is reported; with 3 batches this happens on
        // the third response.
        if (searchPageCount == 0){
            itemsLoadEnded.set(true);
            purchaseListener.onIGGGetPurchaseProuduct(productMap);
        }
    }

    //闭环支付方式判断请求加载计费点是否结束
    public boolean isLoadItemsEnd(){
        return itemsLoadEnded.get();
    }

    /**
     * 调用sdk支付API
     * @param sku 商品id
     */
    public boolean pay(String sku) {
        boolean isValidSku = false;
        // Only SKUs Amazon returned as available are sent; false means no request was made, while
        // the outcome of a made request arrives later through the listener.
        if (productMap.containsKey(sku)) {
            PurchasingService.purchase(sku);
            isValidSku = true;
        }
        return isValidSku;
    }



    public void getUserData() {
        // The result returns through onUserDataResponse, which stores or clears the user.
        PurchasingService.getUserData();
    }

    public void getPurchaseUpdates(boolean reset) {
        // Receipts return through onPurchaseUpdatesResponse, which handles each one and requests
        // further pages while more remain.
        PurchasingService.getPurchaseUpdates(reset);
    }

    /**
     * 处理道具购买
     * @param receipt
     */
    public void handleConsumablePurchase(final Receipt receipt, final UserData userData) {
        try {
            // A canceled receipt is still submitted to the gateway through
            // revokeConsumablePurchase, but it is never fulfilled and no purchase callback fires.
            if (receipt.isCanceled()) {
                Log.e(TAG, "Canceled receiptId:" + receipt.getReceiptId());
                revokeConsumablePurchase(receipt, userData);
            } else {
                Log.i(TAG, "receiptId:" + receipt.getReceiptId());
                Log.i(TAG, "userId:" + userData.getUserId());
                Log.i(TAG, "iggId:" + iggId);
                Log.i(TAG, "sku:" + receipt.getSku());
                IGGPaymentGateway iggPaymentGateway = new IGGPaymentGateway();
                iggPaymentGateway.submit(receipt.getReceiptId(), userData.getUserId(),gameId,iggId, receipt.getSku(), null,new IGGPaymentGateway.SubmittalAmazonOfPurchaseFinishedListener() {
                    @Override
                    public void onIGGPurchaseSubmittalFinished(boolean isSuccess, boolean isNotify, String receiptId) {
                        // Fulfilment is reported to Amazon only when the gateway both accepts the
                        // receipt and asks for notification; otherwise the purchase is reported as
                        // an IGG_GATEWAY failure and the receipt stays unfulfilled.
                        if (isSuccess && isNotify) {
                            Log.e(TAG,"------------PurchasingService.notifyFulfillment-----------------.");
                            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                            Log.i(TAG,"purchase success.");
                            purchaseListener.onIGGPurchaseFinished(receipt);
                        }else{
                            purchaseListener.onIGGPurchaseFailed(IGGPurchaseFailureType.IGG_GATEWAY,receipt.getSku());
                        }
                    }
                });
            }
        } catch (Throwable e) {
            // Any throwable raised while starting the submission, such as from a null receipt or
            // user data, becomes an IAB_PURCHASE failure with whatever SKU can be read.
            Log.e(TAG, "Purchase cannot be completed, please retry");
            String sku = null;
            if (receipt != null && receipt.getSku() != null) {
                sku = receipt.getSku();
            }
            purchaseFailed(sku);
        }

    }

    public void handleReceipt(Receipt receipt, UserData userData) {
        // Only consumable receipts are acted on; other product types are ignored.
        switch (receipt.getProductType()) {
            case CONSUMABLE:
                handleConsumablePurchase(receipt, userData);
                break;
            default:
                break;
        }
    }

    /**
     * 商品id 无效
     * @param sku
     */
    public void purchaseInvalidProductFailed(String sku) {
        Log.e(TAG, "purchaseInvalidProductFailed sku:" + sku);
        purchaseListener.onIGGPurchaseFailed(IGGPurchaseFailureType.INVALID_PRODUCT_PURCHASE, sku);
    }

    /**
     * 购买失败回调
     * @param sku
     */
    public void purchaseFailed(String sku) {
        Log.e(TAG, "purchaseFailed sku:" + sku);
        purchaseListener.onIGGPurchaseFailed(IGGPurchaseFailureType.IAB_PURCHASE, sku);
    }

    public IGGUserIapData getUserIapData() {
        return userIapData;
    }

    public void PurchasePrepare(AmazonPreparingFailureType amazonPreparingFailureType, String message) {
        // Ends the load so a later loadItems is not refused after a failed user or product
        // request.
        itemsLoadEnded.set(true);
        purchaseListener.onIGGPurchasePreparingFailedFinished(amazonPreparingFailureType, message);
    }

    private void revokeConsumablePurchase(Receipt receipt, UserData userData) {
          // Submits the canceled receipt with the same arguments as a normal purchase; the gateway
          // result is only logged.
          IGGPaymentGateway iggPaymentGateway = new IGGPaymentGateway();
          iggPaymentGateway.submit(receipt.getReceiptId(), userData.getUserId(), gameId,iggId, receipt.getSku(), null,new IGGPaymentGateway.SubmittalAmazonOfPurchaseFinishedListener() {
                  @Override
                  public void onIGGPurchaseSubmittalFinished(boolean isSuccess, boolean isNotify, String receiptId) {
                      Log.e(TAG,"revokeConsumablePurchase  receiptId："+ receiptId+" submit ");
              }
          });
    }

    private IGGUserIapData createUserIapData(String userId, String marketplace) {
        return new IGGUserIapData(userId, marketplace);
    }

    /**
     * Clears the loaded products.
     */
    public void dispose() {
        // Emptying the map lets the next loadItems pass the already-loaded check.
        if (productMap != null && productMap.size() > 0) {
            productMap.clear();
        }

    }

    private IGGException convertException(IGGException e){
        // The original error is kept as the underlying exception of the mapped one; a code that is
        // not a number parses as 0 and is mapped like any code matching none of the three service
        // constants.
        IGGException convertException = IGGException.exception(e.getCode());

        int errorCode = 0;
        try {
            errorCode = Integer.parseInt(e.getCode());
        }catch (Exception e1){
            e1.printStackTrace();
        }
        switch (errorCode){
            case IGGService.SYSTEM_NETWORK_ERROR:
                convertException =  IGGException.exception(PaymentErrorCodes.ERROR_CODE_120402,"32").underlyingException(convertException);
                break;
            case IGGService.REMOTE_DATA_EMPTY_ERROR:
                convertException =  IGGException.exception(PaymentErrorCodes.ERROR_CODE_120403,"20").underlyingException(convertException);
                break;
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                convertException =  IGGException.exception(PaymentErrorCodes.ERROR_CODE_120403,"20").underlyingException(convertException);
                break;
            default:
                convertException =  IGGException.exception(PaymentErrorCodes.ERROR_CODE_120401,"10").underlyingException(convertException);
                break;
        }
        return convertException;
    }
}
