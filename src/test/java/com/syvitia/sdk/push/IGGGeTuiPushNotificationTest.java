package com.syvitia.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.syvitia.bzbee.slotsdeluxe.R;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant.PushMessageBusinessType;
import com.syvitia.sdk.IGGSDKObservior;
import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.service.IGGMobileDeviceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.PushRoutes;

/**
 * Push registration and delivery are checked through PushRoutes, whose maps outlive a test, so
 * each test must start them empty.
 */
public class IGGGeTuiPushNotificationTest extends SdkTestBase {

    /** The game's GeTui intent service, as a game using the SDK writes it. */
    public static class GameIntentService extends IGGGeTuiIntentService {
        protected int notificationIcon(Context context) {
            return R.drawable.ic_launcher;
        }

        /**
         * The first test expects this title on the notification it shows.
         */
        protected String notificationTitle(Context context) {
            return "Slots Deluxe";
        }
    }

    @Before
    public void startPush() {
        freshMessageCenter(app);
        // This device's GeTui client id is the same in every test: forget an earlier test's registration.
        PushRoutes.devices.clear();
    }

    @After
    public void stopPush() {
        dropPushSingletons();
    }

    /** Robolectric keeps singletons between tests: the push message center starts on this test's Application. */
    static void freshMessageCenter(Application app) {
        ReflectionHelpers.setStaticField(IGGNotificationMessageCenter.class, "instance", null);
        IGGNotificationMessageCenter.sharedInstance().init(app);
    }

    /** A push singleton left observing would take the next test's setGameId (made with no session). */
    static void dropPushSingletons() {
        List<IGGSDKObservior> observers = ReflectionHelpers.getField(IGGSDK.sharedInstance(), "observers");
        observers.removeIf(o -> o instanceof IIGGPushNotification);
        ReflectionHelpers.setStaticField(IGGGeTuiPushNotification.class, "instance", null);
        ReflectionHelpers.setStaticField(IGGGCMPushNotification.class, "instance", null);
    }

    /** Plays the host: runs the services GeTui started. */
    static void runStartedService(Application app) {
        // Drains every queued start: getNextStartedService removes each intent it returns, so none
        // runs twice.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            // A new service is created for each intent and given no flags and start id 1.
            Robolectric.buildService(GameIntentService.class, started).create().startCommand(0, 1);
        }
    }

    /** Plays the GeTui cloud transmitting a message, and the host running the service it reaches. */
    static void transmit(Application app, String payload) {
        PushManager.deliverTransmitMessage(app, payload.getBytes(StandardCharsets.UTF_8));
        // Delivery only queues a service start; the message reaches listeners once that service
        // runs.
        runStartedService(app);
    }

    static List<Notification> notifications(Application app) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void clientIdRegistersAndMessageIsShownMarkedAndBroadcast() {
        IGGAccountSession session = guestLogin();
        final List<String> sdkMessages = new ArrayList<String>();
        IGGNotificationMessageCenter.sharedInstance().addPushMessageLister(PushMessageBusinessType.SDK, (info, msg) -> sdkMessages.add(msg));

        IGGGeTuiPushNotification.sharedInstance().initialize(session.getIGGId(), null, GameIntentService.class);
        // The client id is read only after GeTui's service has run, so it is read after this line.
        runStartedService(app);
        final String clientId = new IGGGeTuiPushStorageService(app).currentRegId();
        // Registration finishes off the test thread, so this waits until the device route holds
        // the id.
        waitFor(() -> PushRoutes.devices.containsKey(clientId));
        Map<String, String> device = PushRoutes.devices.get(clientId);
        // The entry is keyed by client id and carries push type, iggid and game id.
        assertEquals(IGGGeTuiIntentService.GETUI_PUSH_TYPE, device.get("d_type"));
        assertEquals(session.getIGGId(), device.get("iggid"));
        assertEquals(GAME_ID, device.get("g_id"));

        // With no m_crm field the message goes to the SDK listener, and m_qid keys the state it
        // reports.
        transmit(app, "{\"msg\":\"Free spins are waiting\",\"m_qid\":\"getui-1\"}");
        // The listener call and the state report can finish in either order, so this waits for
        // both.
        waitFor(() -> !sdkMessages.isEmpty() && PushRoutes.messageStates.containsKey("getui-1"));
        // The listener gets the msg text alone, not the whole payload.
        assertEquals("[Free spins are waiting]", sdkMessages.toString());
        // This is the only notification shown in this test.
        Notification shown = notifications(app).get(0);
        assertEquals("Slots Deluxe", shadowOf(shown).getContentTitle());
        assertEquals("Free spins are waiting", shadowOf(shown).getContentText());
        // No task of the app runs: the message came while it was not running.
        assertEquals(IGGMobileDeviceService.MESSAGE_STATE_OFFLINE_ARRIVAL, PushRoutes.messageStates.get("getui-1"));

        IGGGeTuiPushNotification.sharedInstance().uninitialize();
        waitFor(() -> !PushRoutes.devices.containsKey(clientId));
        // After uninitialize the stored client id reads as an empty string, not null.
        assertEquals("", new IGGGeTuiPushStorageService(app).currentRegId());
    }

    @Test
    public void aValueChangeUnregistersTheOldRegistrationThenRegistersAgain() {
        IGGAccountSession session = guestLogin();
        IGGGeTuiPushNotification.sharedInstance().initialize(session.getIGGId(), null, GameIntentService.class);
        runStartedService(app);
        final String clientId = new IGGGeTuiPushStorageService(app).currentRegId();
        // Starting from a registered device shows that the unregister below comes from setGameId.
        waitFor(() -> PushRoutes.devices.containsKey(clientId));

        // The game sets its id again, as it does with each role info.
        IGGSDK.sharedInstance().setGameId(GAME_ID);
        waitFor(() -> !PushRoutes.devices.containsKey(clientId));
        // Registering again needs GeTui's service to run once more.
        runStartedService(app);
        waitFor(() -> PushRoutes.devices.containsKey(clientId));
    }
}
