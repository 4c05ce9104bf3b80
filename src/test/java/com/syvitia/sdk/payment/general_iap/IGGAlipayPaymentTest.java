/*
 * Checks IGGAlipayPayment.pay for a logged-in guest. Without a restriction it creates an order on
 * the server and, when the payment answer is unpaid, reports IGGPaymentPurchaseFailed. With an
 * enabled zero restriction it reports IGGPaymentErrorPurchaseLimitation.
 */
package com.syvitia.sdk.payment.general_iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentPurchaseRestriction;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

public class IGGAlipayPaymentTest extends SdkTestBase {

    @Test
    public void payOrdersOnTheServerAndAnswersUnpaidOrLimited() throws Exception {
        guestLogin();
        IGGAlipayPayment payment = new IGGAlipayPayment(Robolectric.setupActivity(Activity.class));
        IGGGameItem item = IGGGameItem.createFromJSON(new JSONObject("{\"id\":2001,\"title\":\"500 Coins\",\"prices\":{\"RMB\":6}}"));
        // Holds the callback's result code. 0 means no answer yet, so it is set back to 0 before
        // the second pay.
        final int[] code = new int[1];

        payment.pay(item, null, c -> code[0] = c);
        waitFor(() -> code[0] != 0);
        assertEquals(IGGPayResultCode.IGGPaymentPurchaseFailed, code[0]);
        assertTrue(StandInServer.seen.stream().anyMatch(l -> l.matches("server POST .*/alipay_mobile/create_order.php ")));
        // The IGGAliPay log tag records the raw result status; only its 6001 prefix is checked
        // here.
        assertTrue(ShadowLog.getLogsForTag("IGGAliPay").stream().anyMatch(l -> l.msg.startsWith("resultStatus:6001")));

        code[0] = 0;
        // An enabled restriction with a zero amount must stop the purchase with the limitation
        // code instead of ordering.
        payment.pay(item, new IGGPaymentPurchaseRestriction(true, 0), c -> code[0] = c);
        waitFor(() -> code[0] != 0);
        assertEquals(IGGPayResultCode.IGGPaymentErrorPurchaseLimitation, code[0]);
    }
}
