/*
 * Exercises IGGCashierDeskActivity the way a game opens it. checkout() asks IGGCashierDesk to
 * start the desk from the game activity and builds the started activity; finish() clicks a view,
 * waits for the desk to close and reads the result code it set. The first test checks the item
 * name, the price label and its layout, the default Alipay selection, switching to WeChat, and
 * cancelling. The second runs a WeChat payment under two SDK levels and checks that every receiver
 * for pay.result.send is either not exported or guarded by a signature permission.
 */
package com.syvitia.sdk.payment.general_iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.generalpayment.R;
import com.syvitia.sdk.payment.bean.IGGGameItem;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PermissionInfo;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

public class IGGCashierDeskTest extends SdkTestBase {

    /**
     * Set by each test before checkout(), which starts the desk from this activity.
     */
    private Activity game;

    @Test
    public void checkoutShowsTheItemAndReturnsTheResultCode() throws Exception {
        guestLogin();
        game = Robolectric.setupActivity(Activity.class);
        IGGCashierDeskActivity desk = checkout();
        assertEquals("500 Coins", ((TextView) desk.findViewById(R.id.tv_product_name)).getText().toString());
        TextView pay = desk.findViewById(R.id.tv_pay);
        // The label is built from prices RMB 6 in the item JSON and shows two decimals.
        assertEquals("Pay(￥6.00)", pay.getText().toString());
        // Two levels above the pay button is the layout whose width the button must fit inside.
        ViewGroup root = (ViewGroup) pay.getParent().getParent();
        Rect onDesk = new Rect(0, 0, pay.getWidth(), pay.getHeight());
        // Maps the button's own rectangle into root coordinates, so the next check proves the
        // button has a width and its right edge is not cut off by the root.
        root.offsetDescendantRectToMyCoords(pay, onDesk);
        assertTrue(pay.getWidth() > 0 && onDesk.right <= root.getWidth());
        // Alipay is selected by default, so the first pay click orders through alipay_mobile.
        assertEquals(View.VISIBLE, desk.findViewById(R.id.iv_alipay_select).getVisibility());
        assertEquals(View.INVISIBLE, desk.findViewById(R.id.iv_wxpay_select).getVisibility());
        // With no real payment behind it, the order ends as failed, and the server log shows the
        // Alipay create_order POST.
        assertEquals(IGGPayResultCode.IGGPaymentPurchaseFailed, finish(desk, R.id.tv_pay));
        assertTrue(StandInServer.seen.stream().anyMatch(l -> l.matches("server POST .*/alipay_mobile/create_order.php ")));

        desk = checkout();
        // Clicking the WeChat row moves the selection mark, and the next pay orders through the
        // wechat route.
        desk.findViewById(R.id.rl_wxpay).performClick();
        assertEquals(View.INVISIBLE, desk.findViewById(R.id.iv_alipay_select).getVisibility());
        assertEquals(View.VISIBLE, desk.findViewById(R.id.iv_wxpay_select).getVisibility());
        assertEquals(IGGPayResultCode.IGGPaymentPurchaseFailed, finish(desk, R.id.tv_pay));
        assertTrue(StandInServer.seen.stream().anyMatch(l -> l.matches("server POST .*/wechat/create_order.php ")));

        // A fresh desk closed with cancel returns IGGPaymentPurchaseCancel.
        assertEquals(IGGPayResultCode.IGGPaymentPurchaseCancel, finish(checkout(), R.id.tv_cancel));
    }

    @Test
    public void weChatResultIsTakenOnlyFromThisApp() throws Exception {
        guestLogin();
        game = Robolectric.setupActivity(Activity.class);
        // Set so the WeChat payment path is taken; both properties are cleared at the end of the
        // test.
        System.setProperty("wechat.installed", "true");
        System.setProperty("wechat.supported", "true");
        // API 35, then 32: not exported, or open only to senders with this app's signature permission
        for (int sdk : new int[] {Build.VERSION.SDK_INT, Build.VERSION_CODES.S_V2}) {
            // Overwriting the static SDK_INT lets one test run cover the receiver registration for
            // both levels.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            IGGCashierDeskActivity desk = checkout();
            // Constructed here so that any receiver it registers is in the list the loop inspects.
            new IGGWXPayment(game);
            for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
                if (receiver.getIntentFilter().hasAction("pay.result.send")) {
                    // Passes when the receiver was registered with RECEIVER_NOT_EXPORTED, or when
                    // it names a broadcast permission whose protection level is signature.
                    assertTrue((receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0 || receiver.broadcastPermission != null
                            && app.getPackageManager().getPermissionInfo(receiver.broadcastPermission, 0).protectionLevel == PermissionInfo.PROTECTION_SIGNATURE);
                }
            }
            // WeChat's answer (the stand-in's user cancel) still reaches the desk
            desk.findViewById(R.id.rl_wxpay).performClick();
            assertEquals(IGGPayResultCode.IGGPaymentPurchaseFailed, finish(desk, R.id.tv_pay));
        }
        // The first broadcast sent during the test carries the pay.result.send action.
        assertEquals("pay.result.send", shadowOf(app).getBroadcastIntents().get(0).getAction());
        System.clearProperty("wechat.installed");
        System.clearProperty("wechat.supported");
    }

    /** Checks the item out as a game does and shows the desk it starts. */
    private IGGCashierDeskActivity checkout() throws Exception {
        // Item 2001, 500 Coins, priced 6 RMB, checked out with a null restriction.
        IGGGameItem item = IGGGameItem.createFromJSON(new JSONObject("{\"id\":2001,\"title\":\"500 Coins\",\"prices\":{\"RMB\":6}}"));
        // checkout only starts an activity. The intent it started is taken from the game's shadow
        // and run through setup, so the desk's views exist.
        new IGGCashierDesk("wx-app").checkout(game, item, null);
        return Robolectric.buildActivity(IGGCashierDeskActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** Clicks the view and returns the result code the desk finishes with. */
    private static int finish(IGGCashierDeskActivity desk, int id) {
        desk.findViewById(id).performClick();
        // The desk can finish only after the asynchronous order answers, so the test waits for
        // isFinishing before it reads the result.
        waitFor(desk::isFinishing);
        // Reads PAY_RESULT_CODE_KEY from the result intent; 0 means the desk set no code.
        return shadowOf(desk).getResultIntent().getIntExtra(IGGCashierDesk.PAY_RESULT_CODE_KEY, 0);
    }
}
