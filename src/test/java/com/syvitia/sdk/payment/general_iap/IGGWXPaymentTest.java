/*
 * Checks IGGWXPayment.pay for a guest with the WeChat properties set. An unrestricted pay orders
 * through the wechat create_order route, ends as IGGPaymentPurchaseFailed and sends a
 * pay.result.send broadcast; an enabled zero restriction answers
 * IGGPaymentErrorPurchaseLimitation. The properties are cleared at the end so later tests see the
 * default.
 */
package com.syvitia.sdk.payment.general_iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentPurchaseRestriction;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

public class IGGWXPaymentTest extends SdkTestBase {

    @Test
    public void payOrdersOnTheServerAndAnswersUnpaidOrLimited() throws Exception {
        guestLogin();
        System.setProperty("wechat.installed", "true");
        System.setProperty("wechat.supported", "true");
        IGGWXPayment payment = new IGGWXPayment(Robolectric.setupActivity(Activity.class));
        IGGGameItem item = IGGGameItem.createFromJSON(new JSONObject("{\"id\":2001,\"title\":\"500 Coins\",\"prices\":{\"RMB\":6}}"));
        final int[] code = new int[1];

        // wx-app is passed as given, and the null restriction means no limit check stops the
        // order.
        payment.pay(item, "wx-app", null, c -> code[0] = c);
        waitFor(() -> code[0] != 0);
        assertEquals(IGGPayResultCode.IGGPaymentPurchaseFailed, code[0]);
        assertTrue(StandInServer.seen.stream().anyMatch(l -> l.matches("server POST .*/wechat/create_order.php ")));
        // The result reaches the payment as a broadcast, so the first broadcast intent sent must
        // carry pay.result.send.
        assertEquals("pay.result.send", shadowOf(app).getBroadcastIntents().get(0).getAction());

        code[0] = 0;
        // Same item and result holder as before, reset to 0, but with an enabled zero restriction
        // the purchase must be refused with the limitation code.
        payment.pay(item, "wx-app", new IGGPaymentPurchaseRestriction(true, 0), c -> code[0] = c);
        waitFor(() -> code[0] != 0);
        assertEquals(IGGPayResultCode.IGGPaymentErrorPurchaseLimitation, code[0]);
        System.clearProperty("wechat.installed");
        System.clearProperty("wechat.supported");
    }
}
