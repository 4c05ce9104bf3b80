/*
 * Tests IGGPayment, the billing flow built on IabHelper, against the IabHelper test store and the
 * StandInServer. initialize() creates a payment for a logged-in guest, optionally forces a
 * strategy, and records each listener callback in heard; loadItems() loads the game cards and
 * waits for them. The tests cover setup, card loading with store prices, reloading after a
 * destroyed load, legacy-strategy paying while the game's own inventory query holds the helper,
 * paying before setup or unpaid, delivery through each store's gateway, a receipt submitted twice,
 * and an owned purchase restored by the poll.
 */
package com.syvitia.sdk.payment.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.trivialdrives.util.IabBroadcastReceiver;
import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.Purchase;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.IGGPaymentGateway;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.configure.IGGPaymentConfigure;
import com.syvitia.sdk.payment.google.composing.ItemsLoadingManager;
import com.syvitia.sdk.payment.utils.IGGPaymentStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

public class IGGPaymentTest extends SdkTestBase {

    /** What the purchase listener heard, one line a call: "preparing CODE", "finished STATE ITEM SKU"... */
    private final List<String> heard = new ArrayList<String>();
    /**
     * Set by initialize() and finalized in dispose(), which the store loop also calls between
     * rounds.
     */
    private IGGPayment payment;
    /**
     * Null until the loadItems listener answers, which is what loadItems waits for.
     */
    private List<IGGGameItem> items;
    /** The strategy the next payment is made with; null keeps the SDK's. */
    private IGGSDK.PaymentStrategy strategy;

    @Before
    public void emptyStore() {
        // Empties the test store of staged purchases, SKU details and owned purchases so that each
        // test starts clean.
        IabHelper.resetForTest();
        IGGSDK.sharedInstance().setPaymentKey("stand-in-payment-key");
    }

    @After
    public void dispose() {
        // Guarded because not every test creates a payment. It is set back to null so that a
        // second call, as after the in-test dispose() in the store loop, does nothing.
        if (payment != null) {
            payment.finalize();
            payment = null;
        }
    }

    /** A payment for the guest, made and initialized as HandlerBilling does. */
    private void initialize() {
        initialize(IGGSDKConstant.PaymentType.GOOGLE_PLAY);
    }

    private void initialize(IGGSDKConstant.PaymentType type) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        payment = new IGGPayment(activity, type, GAME_ID, guestLogin().getIGGId());
        if (strategy != null) {
            // The lambda reads the strategy field when the payment asks, and only tests that set
            // the field override the SDK's choice.
            payment.changeTranslatorCompatProxy(() -> strategy);
        }
        payment.initialize(new IGGPayment.IGGPurchaseListener() {
            public void onIGGPurchasePreparingFinished(IGGException e) {
                // Only the code is kept, since heard is compared as a whole, e.g. [preparing 0]
                // after a successful setup.
                heard.add("preparing " + e.getCode());
            }

            public void onIGGPurchaseStartingFinished(IGGException e) {
                heard.add("starting " + e.getCode());
            }

            public void onIGGPurchaseFailed(IGGException e, IGGPayment.IGGPurchaseFailureType type, Purchase p) {
                heard.add("failed " + type + " " + e.getCode());
            }

            public void onIGGPurchaseFinished(IGGException e, Purchase p, IGGPaymentGatewayResult r) {
                // A finished line holds the code, the gateway's delivery state, the card ID and
                // the store SKU, e.g. finished 0 PROCESSING 2002 2002.
                heard.add("finished " + e.getCode() + " " + r.getDeliveryState() + " " + r.getItem().getId() + " " + p.getSku());
            }
        });
    }

    private void loadItems() {
        // loadItems returns false when it cannot start, which fails the test before any waiting.
        assertTrue(payment.loadItems(new IGGPayment.IGGPaymentItemsListener() {
            public void onPaymentItemsLoadFinished(IGGException error, List<IGGGameItem> gameItems) {
                assertTrue(error.isNone());
                items = gameItems;
            }

            public void onLoadCachePaymentItemsFinished(List<IGGGameItem> gameItems) {
            }
        }));
        waitFor(() -> items != null);
    }

    @Test
    public void initializeSetsUpBilling() {
        initialize();
        waitFor(() -> !heard.isEmpty());
        // A successful setup gives exactly one callback, preparing with code 0, and leaves the
        // payment available.
        assertEquals("[preparing 0]", heard.toString());
        assertTrue(payment.isAvailable());
    }

    @Test
    public void loadItemsGivesTheServersCardsWithPlayPrices() throws Exception {
        // Only SKU 2001 gets store details, so card 2003 later has no Play price.
        IabHelper.addSkuDetailsForTest("2001", "$0.99", "USD");
        // Makes the load ask the store for Play prices of the cards.
        IGGPaymentConfigure.sharedInstance().setGetGooglePlayPrice(true);
        initialize();
        waitFor(payment::isAvailable);
        loadItems();
        // The server gives three cards. The first carries the store's $0.99 USD price, the third
        // is a pack without one, and the purchase limit is 0.
        assertEquals(3, items.size());
        assertEquals("500 Coins", items.get(0).getTitle());
        assertEquals("$0.99", items.get(0).getPurchase().getGooglePlayCurrencyPrice());
        assertEquals("USD", items.get(0).getPurchase().getGooglePlayPriceCurrencyCode());
        assertEquals(2003, items.get(2).getId());
        assertEquals("pack", items.get(2).getType());
        assertNull(items.get(2).getPurchase().getGooglePlayCurrencyPrice());
        assertEquals(0, payment.getPurchaseLimit());
    }

    @Test
    public void loadAfterADestroyedLoadAsksTheServerAgain() {
        String iggId = guestLogin().getIGGId();
        // Built directly with a null first argument, the android platform and false, so its load
        // and destroy can be driven without an IGGPayment.
        ItemsLoadingManager loader = new ItemsLoadingManager(null, "android", false);
        List<String> loads = new ArrayList<String>();
        IGGPayment.IGGPaymentItemsListener listener = new IGGPayment.IGGPaymentItemsListener() {
            public void onPaymentItemsLoadFinished(IGGException error, List<IGGGameItem> gameItems) {
                loads.add(error.getCode() + " " + gameItems.size());
            }

            public void onLoadCachePaymentItemsFinished(List<IGGGameItem> gameItems) {
            }
        };
        loader.loadItems(iggId, listener);
        // Runs the main looper so that the first load really sends its request before destroy().
        shadowOf(Looper.getMainLooper()).idle();
        // Destroys the loader while its request is still unanswered.
        loader.destroy();
        // the destroyed load's answer comes in late
        waitFor(() -> StandInServer.seen.stream().anyMatch(l -> l.contains("/api/get_game_card.php")));
        // Waits one more second so the destroyed load's late answer has time to arrive and be
        // dropped.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        loader.loadItems(iggId, listener);
        waitFor(() -> !loads.isEmpty());
        // Only the second load reports, with code 0 and three cards, and the server saw two card
        // requests, so the reload asked again instead of reusing the destroyed one.
        assertEquals("[0 3]", loads.toString());
        assertEquals(2, StandInServer.seen.stream().filter(l -> l.contains("/api/get_game_card.php")).count());
    }

    /** Starts the legacy payment; the game then queries the inventory itself on its helper, which stays busy until the main looper runs. */
    private IabHelper legacyWithTheGamesInventoryQuery() throws Exception {
        // Set before initialize() so the payment uses the legacy strategy from the start.
        strategy = IGGSDK.PaymentStrategy.LEGACY_STRATEGY;
        initialize();
        // Waits until setup is done and the helper's own async work has ended, so the game's query
        // is the only one running.
        waitFor(() -> payment.isAvailable() && !payment.getIABHelper().isAsyncInProgress());
        // Drops the preparing line so that only what follows is compared.
        heard.clear();
        return payment.getIABHelper();
    }

    @Test
    public void legacyStoreUpdateWhileBillingIsBusyLeavesPurchasesOpen() throws Exception {
        IabHelper helper = legacyWithTheGamesInventoryQuery();
        // A store-update broadcast is sent just before the game starts its own inventory query on
        // the shared helper.
        app.sendBroadcast(new Intent(IabBroadcastReceiver.ACTION));
        // Starts the game's query with an empty callback, then runs the main looper so the queued
        // work is handled.
        helper.queryInventoryAsync((result, inv) -> { });
        shadowOf(Looper.getMainLooper()).idle();
        payment.pay("2001");
        waitFor(() -> !heard.isEmpty());
        // Pay still reaches the store and ends as failed IAB_CANCELED 120302, the same answer an
        // unpaid purchase gets in payBeforeSetupOrUnpaidFails.
        assertEquals("[failed IAB_CANCELED 120302]", heard.toString());
    }

    @Test
    public void legacyPollWhileBillingIsBusyLeavesPurchasesOpen() throws Exception {
        // A retry interval of 1 lets the payment's own inventory poll come due within the 1.5 s
        // sleep, while the game's query holds the helper.
        new IGGPaymentStorage(app).setRetryInterval(1);
        IabHelper helper = legacyWithTheGamesInventoryQuery();
        helper.queryInventoryAsync((result, inv) -> { });
        Thread.sleep(1500);
        payment.pay("2001");
        // Checked right after pay without waiting, so the starting 120304 answer must already be
        // there and be the only line.
        assertEquals("[starting 120304]", heard.toString());
    }

    @Test
    public void payBeforeSetupOrUnpaidFails() {
        initialize();
        // Paying before setup is answered at once with starting 120303. After setup an unpaid pay
        // fails as IAB_CANCELED 120302, which gives three lines in that order.
        payment.pay("2001");
        waitFor(payment::isAvailable);
        payment.pay("2001");
        waitFor(() -> heard.size() == 3);
        assertEquals("[starting 120303, preparing 0, failed IAB_CANCELED 120302]", heard.toString());
    }

    @Test
    public void paidPurchaseIsSubmittedToItsStoresGatewayDeliveredAndConsumed() {
        // The same paid flow runs for both store types. Each round clears heard, stages the
        // purchase and builds a new payment.
        for (IGGSDKConstant.PaymentType type : new IGGSDKConstant.PaymentType[] { IGGSDKConstant.PaymentType.GOOGLE_PLAY, IGGSDKConstant.PaymentType.BAZAAR }) {
            heard.clear();
            IabHelper.setPurchaseForTest("2002");
            initialize(type);
            waitFor(payment::isAvailable);
            loadItems();
            payment.pay("2002");
            // Waits for the finished line and for the owned list to empty, which shows the
            // purchase was consumed.
            waitFor(() -> heard.size() == 2 && IabHelper.getOwnedPurchasesForTest().isEmpty());
            assertEquals("finished 0 PROCESSING 2002 2002", heard.get(1));
            // BAZAAR purchases go to the cafebazaar gateway path and GOOGLE_PLAY purchases to
            // android.
            String gateway = type == IGGSDKConstant.PaymentType.BAZAAR ? "cafebazaar" : "android";
            assertTrue(StandInServer.seen.contains("server POST pay.payvendor.example/" + gateway + "/callback.php gameid=" + GAME_ID));
            // Finalizes this round's payment before the next round; @After then finds null.
            dispose();
        }
    }

    @Test
    public void tstoreReceiptIsTakenOnceForOneUser() {
        String iggId = guestLogin().getIGGId();
        List<String> acks = new ArrayList<String>();
        // Records only isAck for each submit, in order.
        IGGPaymentGateway.SubmittalPurchaseFinishedListener listener = (ok, isAck, orderId) -> acks.add(String.valueOf(isAck));
        new IGGPaymentGateway().submit(GAME_ID, "tx-1", "signed-tx-1", iggId, "1.0", null, null, listener);
        waitFor(() -> acks.size() == 1);
        // The same transaction and signature sent again for another IGG ID must not be
        // acknowledged, which gives [true, false].
        new IGGPaymentGateway().submit(GAME_ID, "tx-1", "signed-tx-1", "999", "1.0", null, null, listener);
        waitFor(() -> acks.size() == 2);
        assertEquals("[true, false]", acks.toString());
    }

    @Test
    public void ownedPurchaseFoundByTheInventoryPollIsRestored() throws Exception {
        initialize();
        // The owned purchase's payload names this guest's IGG ID, so the poll treats it as this
        // user's purchase.
        IabHelper.addOwnedPurchaseForTest("2003", "{\"iggId\":\"" + payment.getIggId() + "\",\"orderType\":\"1\"}");
        waitFor(payment::isAvailable);
        loadItems();
        // The first inventory query queues it; the transaction schedule submits it 15 s after setup.
        long end = System.currentTimeMillis() + 30000;
        // Scheduled work runs only when the main looper is idled, so the loop idles it every 100
        // ms until two lines are heard or 30 s pass.
        while (heard.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        waitFor(() -> IabHelper.getOwnedPurchasesForTest().isEmpty());
        // The restored purchase is finished and consumed the same way as a new one.
        assertEquals("[preparing 0, finished 0 PROCESSING 2003 2003]", heard.toString());
    }
}
