/*
 * Checks how pushed messages are routed by business type: a message that carries an m_crm field
 * reaches only the CRM listener, which gets that field's text, and a plain message reaches the SDK
 * listener, which gets its msg text. Each test starts a fresh message center on this test's
 * Application and drops the push singletons afterwards, using helpers shared with the GeTui test,
 * so no center or observer carries over into the next test. GeTui is initialized, and the service
 * it started is run, before the first transmit.
 */
package com.syvitia.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant.PushMessageBusinessType;
import com.syvitia.sdk.SdkTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class IGGNotificationMessageCenterTest extends SdkTestBase {

    @Before
    public void startPush() {
        IGGGeTuiPushNotificationTest.freshMessageCenter(app);
    }

    @After
    public void stopPush() {
        IGGGeTuiPushNotificationTest.dropPushSingletons();
    }

    @Test
    public void crmAndSdkListenersGetTheirMessagesAndCustomHandlingShowsNone() {
        final List<String> crm = new ArrayList<String>();
        final List<String> sdk = new ArrayList<String>();
        IGGNotificationMessageCenter center = IGGNotificationMessageCenter.sharedInstance();
        center.addPushMessageLister(PushMessageBusinessType.CRM, (info, msg) -> crm.add(msg));
        center.addPushMessageLister(PushMessageBusinessType.SDK, (info, msg) -> sdk.add(msg));
        IGGGeTuiPushNotification.sharedInstance().initialize(guestLogin().getIGGId(), null, IGGGeTuiPushNotificationTest.GameIntentService.class);
        IGGGeTuiPushNotificationTest.runStartedService(app);

        // A CRM message goes to the CRM listener only, and the SDK shows no notification for it.
        IGGGeTuiPushNotificationTest.transmit(app, "{\"msg\":\"Hello\",\"m_qid\":\"crm-1\",\"m_crm\":\"{\\\"campaign\\\":7}\"}");
        waitFor(() -> !crm.isEmpty());
        assertEquals("[{\"campaign\":7}]", crm.toString());
        assertTrue(sdk.isEmpty());
        assertTrue(IGGGeTuiPushNotificationTest.notifications(app).isEmpty());

        // With custom handling on, the game gets the message and the SDK shows no notification.
        IGGSDK.sharedInstance().setPushMessageCustomHandle(app, true);
        IGGGeTuiPushNotificationTest.transmit(app, "{\"msg\":\"Daily bonus\",\"m_qid\":\"sdk-1\"}");
        waitFor(() -> !sdk.isEmpty());
        assertEquals("[Daily bonus]", sdk.toString());
        // Still one entry, so the SDK message did not also reach the CRM listener.
        assertEquals(1, crm.size());
        assertTrue(IGGGeTuiPushNotificationTest.notifications(app).isEmpty());
    }
}
