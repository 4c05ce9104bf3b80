/*
 * Receives every Amazon IAP response and routes it into the IGGIapManager passed to the
 * constructor, which holds all state. User-data, purchase-update and successful purchase responses
 * refresh the stored Amazon user; product responses hand available SKUs to
 * getValidPurchaseForSkus; receipts from purchases and purchase updates go to handleReceipt.
 * Failed or unsupported requests become either preparing failures, which also end a pending item
 * load, or purchase failures on the manager.
 */
package com.syvitia.sdk.payment.amazon_iap;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.Map;
import java.util.Set;

/**
 * IAP回调监听类
 *
 */
public class IGGIapPurchasingListener implements PurchasingListener {
    private final static String TAG = "PurchasingListener";
    /**
     * Target of every callback; this class keeps no state of its own.
     */
    private final IGGIapManager iapManager;

    public IGGIapPurchasingListener(IGGIapManager iapManager) {
        this.iapManager = iapManager;
    }

    /**
     * 获取userid成功或者失败的时候执行
     * @param response
     */
    @Override
    public void onUserDataResponse(UserDataResponse response) {

        Log.d(TAG, "onGetUserDataResponse: requestId (" + response.getRequestId()
                + ") userIdRequestStatus: " + response.getRequestStatus() + ")");
        final UserDataResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                Log.d(TAG, "onUserDataResponse: get user id (" + response.getUserData().getUserId()
                        + ", marketplace (" + response.getUserData().getMarketplace()
                        + ") ");
                // Stores the user so getUserIapData can return it.
                iapManager.setAmazonUserId(response.getUserData().getUserId(), response
                        .getUserData().getMarketplace());
                break;

            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "onUserDataResponse failed, status code is " + status);
                // Failure clears the stored user, ends any pending item load and reports a
                // GET_USER_DATA preparing failure.
                iapManager.setAmazonUserId(null, null);
                iapManager.PurchasePrepare(IGGIapManager.AmazonPreparingFailureType.GET_USER_DATA,"Get user data failed");
                break;
            default:
                break;
        }
    }

    /**
     * 获取商品列表成功或失败的时候执行
     * @param response
     */
    @Override
    public void onProductDataResponse(final ProductDataResponse response) {
        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        Log.d(TAG, "onProductDataResponse: RequestStatus (" + status + ")");

        switch (status) {
            case SUCCESSFUL:
                Log.d(TAG, "onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");

                // Unavailable SKUs are only counted; they never reach productMap, so pay refuses
                // them.
                final Set<String> unavailableSkus = response.getUnavailableSkus();
                Log.d(TAG, "onProductDataResponse: " + unavailableSkus.size() + " unavailable skus");

                // Get items from the response object
                final Map<String, Product> products = response.getProductData();
                Log.d(TAG, "onProductDataResponse: " + products.size() + " available skus");
                for (Map.Entry<String, Product> entry : products.entrySet()) {
                    Log.e(TAG," sku=" +entry.getValue().getSku()
                     +" price="+entry.getValue().getPrice());
                }
                // Each successful response counts as one batch in the manager's countdown, even
                // when it holds no products.
                iapManager.getValidPurchaseForSkus(products);

                break;
            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "onProductDataResponse: failed, should retry request");
                // A failed batch ends the load at once; batches still pending can still add
                // products to productMap afterwards.
                iapManager.PurchasePrepare(IGGIapManager.AmazonPreparingFailureType.GET_PRODUCT_DATA,"Get product data failed, should retry request");
                break;
            default:
                break;
        }
    }

    /**
     * 恢复消耗性商品
     * @param response
     */
    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        Log.e(TAG, "onPurchaseUpdatesResponse: requestId (" + response.getRequestId()
                + ") purchaseUpdatesResponseStatus (" + response.getRequestStatus()
                + ") userId (" + response.getUserData().getUserId() + ")");

        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                // The user is stored before the receipts are handled, each in turn through
                // handleReceipt.
                iapManager.setAmazonUserId(response.getUserData().getUserId(), response
                        .getUserData().getMarketplace());

                for (final Receipt receipt : response.getReceipts()) {
                    // процессинг чека
                    iapManager.handleReceipt(receipt, response.getUserData());
                }
                // Необходимо вызвать PurchasingService.getPurchaseUpdates(false) для каждого ответа у которого hasMore == true
                if (response.hasMore()) {
                    // Each follow-up page arrives as another call to this method, so pages keep
                    // being handled until hasMore is false.
                    PurchasingService.getPurchaseUpdates(false);
                }

                break;
            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "onPurchaseUpdatesResponse: failed, should retry request");
                // A failed update request is reported with the GET_PRODUCT_DATA type and also ends
                // any pending item load.
                iapManager.PurchasePrepare(IGGIapManager.AmazonPreparingFailureType.GET_PRODUCT_DATA,"Get product data failed, should retry request");
                break;
            default:
                break;
        }
    }

    /**
     * 购买成功或者失败的时候执行
     * @param purchaseResponse
     */
    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
        String requestId = purchaseResponse.getRequestId().toString();
        String userId = purchaseResponse.getUserData().getUserId();
        PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
        Log.d(TAG, "onPurchaseResponse: requestId (" + requestId
                + ") userId (" + userId
                + ") purchaseRequestStatus (" + status + ")");

        switch (status) {
            case SUCCESSFUL:
                Receipt receipt = purchaseResponse.getReceipt();

                iapManager.setAmazonUserId(purchaseResponse.getUserData().getUserId(), purchaseResponse
                        .getUserData().getMarketplace());
                Log.d(TAG, "onPurchaseResponse: receipt json:" + receipt.toJSON());
                // The receipt then goes through the gateway submission in
                // handleConsumablePurchase.
                iapManager.handleReceipt(receipt, purchaseResponse.getUserData());
                break;
            case ALREADY_PURCHASED:
                // Only logged; no listener is told.
                Log.d(TAG, "onPurchaseResponse: already purchased, should never get here for a consumable.");
                break;
            case INVALID_SKU:
                Log.d(TAG, "onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
                String sku = null;
                // The SKU is taken from the receipt when one is present; otherwise null is passed
                // on.
                if (purchaseResponse != null && purchaseResponse.getReceipt() != null) {
                    sku = purchaseResponse.getReceipt().getSku();
                }
                iapManager.purchaseInvalidProductFailed(sku);
                break;
            case FAILED:
                Log.d(TAG, "onPurchaseResponse status :" +  status);
                String sku_failed = null;
                if (purchaseResponse != null && purchaseResponse.getReceipt() != null) {
                    sku_failed = purchaseResponse.getReceipt().getSku();
                }
                iapManager.purchaseFailed(sku_failed);
                break;
            // NOT_SUPPORTED is reported the same way as FAILED, as an IAB_PURCHASE failure.
            case NOT_SUPPORTED:
                Log.d(TAG, "onPurchaseResponse status :" +  status);
                String sku_notSupp = null;
                if (purchaseResponse != null && purchaseResponse.getReceipt() != null) {
                    sku_notSupp = purchaseResponse.getReceipt().getSku();
                }
                iapManager.purchaseFailed(sku_notSupp);
                break;
            default:
                break;

        }
    }
}
