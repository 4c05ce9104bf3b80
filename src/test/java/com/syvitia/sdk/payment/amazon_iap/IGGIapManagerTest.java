/*
 * Tests IGGIapManager against the Amazon PurchasingService test hooks. Before each test the
 * service is reset, a manager is built for a logged-in guest, and each listener callback is
 * recorded as a short string in events. One test loads items and products, then pays twice: once
 * with nothing staged, which fails, and once with a staged purchase, which is fulfilled and posted
 * to the payment callback. The other checks that an unfulfilled receipt found by
 * getPurchaseUpdates is finished.
 */
package com.syvitia.sdk.payment.amazon_iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.payment.bean.IGGGameItem;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

public class IGGIapManagerTest extends SdkTestBase {

    /**
     * Thread-safe list because the callbacks can add lines while the test thread polls it through
     * waitFor.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private IGGIapManager manager;

    @Before
    public void startManager() {
        // Clears the staged purchases, receipts and fulfilments of the previous test so its
        // results do not leak into this one.
        PurchasingService.resetForTest();
        manager = new IGGIapManager(Robolectric.setupActivity(Activity.class), GAME_ID, guestLogin().getIGGId());
        manager.initialize(new IGGIapManager.IGGPurchaseListener() {
            public void onIGGGetPurchaseProuduct(Map<String, Product> skuProductMap) {
                // The keys are copied into a TreeSet so the line is sorted, e.g. products [3001,
                // 3002], whatever order the map uses.
                events.add("products " + new TreeSet<String>(skuProductMap.keySet()));
            }

            public void onIGGPurchasePreparingFailedFinished(IGGIapManager.AmazonPreparingFailureType type, String message) {
                events.add("preparing failed " + type);
            }

            public void onIGGPurchaseFailed(IGGIapManager.IGGPurchaseFailureType type, String sku) {
                events.add("failed " + type);
            }

            public void onIGGPurchaseFinished(Receipt receipt) {
                // Adds the fulfilment the service recorded for this receipt ID, so a finished line
                // also proves that the receipt was fulfilled, e.g. finished 3001 FULFILLED.
                events.add("finished " + receipt.getSku() + " " + PurchasingService.getFulfillmentsForTest().get(receipt.getReceiptId()));
            }
        });
    }

    /** Items from stubs/payment-cards.json ("amazonmobile": device limit), then an unpaid and a paid purchase. */
    @Test
    public void loadItemsThenPay() {
        final List<IGGGameItem> items = new CopyOnWriteArrayList<IGGGameItem>();
        manager.loadItems((e, list) -> items.addAll(list));
        // Waits for both answers, the two IGG items and the Amazon products for SKUs 3001 and
        // 3002, because they arrive through separate callbacks.
        waitFor(() -> items.size() == 2 && events.contains("products [3001, 3002]"));
        assertEquals("3000 Coins", items.get(1).getTitle());
        assertEquals(IGGIapManager.IGGPaymentPurchaseLimitationDevice, manager.getPurchaseLimit());
        assertTrue(manager.isLoadItemsEnd());

        // With no purchase staged, pay still starts and returns true, and the service's answer
        // arrives later as an IAB_PURCHASE failure.
        assertTrue(manager.pay("3001"));
        waitFor(() -> events.contains("failed IAB_PURCHASE"));

        PurchasingService.setPurchaseForTest("3001");
        manager.pay("3001");
        waitFor(() -> events.contains("finished 3001 FULFILLED"));
        // The fulfilled purchase must also have been posted to the amazon_mobile callback with
        // this game's ID.
        assertTrue(StandInServer.seen.contains("server POST pay.payvendor.example/amazon_mobile/callback.php gameid=" + GAME_ID));
    }

    @Test
    public void purchaseUpdatesDeliverAnOwnedReceipt() {
        // Staged before getPurchaseUpdates so the query finds an owned receipt for 3002 that has
        // not been fulfilled yet.
        PurchasingService.addUnfulfilledReceiptForTest("3002");
        manager.getPurchaseUpdates(true);
        waitFor(() -> events.contains("finished 3002 FULFILLED"));
    }
}
