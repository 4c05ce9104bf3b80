// Stand-in for Amazon In-App Purchasing's PurchasingService. No Appstore is reached: the user is
// the local one given by the system properties amazon.iap.userId / amazon.iap.marketplace (else
// an id made from the app's package), every SKU asked for is a consumable the store offers, and
// answers go to the registered listener on the main looper.
// It is a billing stand-in and answers unpaid: purchase() answers FAILED unless a test's own call
// to setPurchaseForTest asked for a purchase of that SKU. Fulfillments are recorded.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingService {

    private static final String TAG = "PurchasingService(stand-in)";

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Context sContext;
    private static PurchasingListener sListener;

    private static final Set<String> sPurchasesForTest = new HashSet<String>();
    /** Receipts bought and not yet fulfilled, which purchase updates report. */
    private static final List<Receipt> sUnfulfilled = new ArrayList<Receipt>();
    private static final Map<String, FulfillmentResult> sFulfillments = new LinkedHashMap<String, FulfillmentResult>();

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener listener) {
        sContext = context.getApplicationContext();
        sListener = listener;
    }

    public static RequestId getUserData() {
        final RequestId id = new RequestId();
        deliver(new Runnable() {
            @Override
            public void run() {
                sListener.onUserDataResponse(new UserDataResponse(id, UserDataResponse.RequestStatus.SUCCESSFUL, user()));
            }
        });
        return id;
    }

    /**
     * Every SKU asked for is found and no SKU is ever reported unavailable, while the Appstore
     * lists unknown SKUs as unavailable.
     */
    public static RequestId getProductData(final Set<String> skus) {
        final RequestId id = new RequestId();
        deliver(new Runnable() {
            @Override
            public void run() {
                Map<String, Product> products = new LinkedHashMap<String, Product>();
                for (String sku : skus) {
                    products.put(sku, new Product(sku, ProductType.CONSUMABLE, null));
                }
                sListener.onProductDataResponse(new ProductDataResponse(id, ProductDataResponse.RequestStatus.SUCCESSFUL,
                        products, new HashSet<String>()));
            }
        });
        return id;
    }

    public static RequestId purchase(final String sku) {
        final RequestId id = new RequestId();
        deliver(new Runnable() {
            @Override
            public void run() {
                Receipt receipt = null;
                PurchaseResponse.RequestStatus status = PurchaseResponse.RequestStatus.FAILED;
                synchronized (PurchasingService.class) {
                    if (sPurchasesForTest.remove(sku)) {
                        receipt = newReceipt(sku);
                        sUnfulfilled.add(receipt);
                        status = PurchaseResponse.RequestStatus.SUCCESSFUL;
                    }
                }
                sListener.onPurchaseResponse(new PurchaseResponse(id, user(), receipt, status));
            }
        });
        return id;
    }

    /**
     * reset is ignored: each call lists all unfulfilled receipts with hasMore false, while the
     * Appstore, with reset false, reports only what changed since the last call.
     */
    public static RequestId getPurchaseUpdates(final boolean reset) {
        final RequestId id = new RequestId();
        deliver(new Runnable() {
            @Override
            public void run() {
                List<Receipt> receipts;
                synchronized (PurchasingService.class) {
                    receipts = new ArrayList<Receipt>(sUnfulfilled);
                }
                sListener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(id, PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                        user(), receipts, false));
            }
        });
        return id;
    }

    public static synchronized void notifyFulfillment(String receiptId, FulfillmentResult result) {
        Log.i(TAG, "notifyFulfillment " + receiptId + " " + result);
        sFulfillments.put(receiptId, result);
        if (result == FulfillmentResult.FULFILLED) {
            for (Receipt r : sUnfulfilled) {
                if (r.getReceiptId().equals(receiptId)) {
                    sUnfulfilled.remove(r);
                    break;
                }
            }
        }
    }

    // ---- test hooks ----

    /** Test hook: the next purchase of this SKU answers SUCCESSFUL with a new receipt. */
    public static synchronized void setPurchaseForTest(String sku) {
        sPurchasesForTest.add(sku);
    }

    /** Test hook: the store holds a bought, unfulfilled receipt of this SKU (purchase updates report it). */
    public static synchronized Receipt addUnfulfilledReceiptForTest(String sku) {
        Receipt r = newReceipt(sku);
        sUnfulfilled.add(r);
        return r;
    }

    /** Test hook: the fulfillments notified so far, receipt id to result. */
    public static synchronized Map<String, FulfillmentResult> getFulfillmentsForTest() {
        return new LinkedHashMap<String, FulfillmentResult>(sFulfillments);
    }

    /** Test hook: forgets all store state and the listener. */
    public static synchronized void resetForTest() {
        sPurchasesForTest.clear();
        sUnfulfilled.clear();
        sFulfillments.clear();
        sListener = null;
        sContext = null;
    }

    // ---- internals ----

    private static Receipt newReceipt(String sku) {
        return new Receipt(UUID.randomUUID().toString(), sku, ProductType.CONSUMABLE, new Date(), null);
    }

    private static UserData user() {
        String userId = System.getProperty("amazon.iap.userId");
        if (userId == null) {
            String pkg = sContext != null ? sContext.getPackageName() : "";
            userId = "amzn1.account." + UUID.nameUUIDFromBytes(pkg.getBytes());
        }
        return new UserData(userId, System.getProperty("amazon.iap.marketplace", "US"));
    }

    private static void deliver(final Runnable answer) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sListener == null) {
                    Log.e(TAG, "no PurchasingListener registered; answer dropped");
                    return;
                }
                answer.run();
            }
        });
    }
}
