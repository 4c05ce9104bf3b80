/*
 * Tests the GCM push path. Before each test the message centre is reset, a GCM sender ID is set
 * and receiver export flags are validated as Android 14 does; after each test the properties are
 * cleared and the push singletons dropped. The tests register and unregister a device through
 * IGGPushNotification, check that support needs both Play services and the services framework
 * package, check that destroy ends quietly without Play services, and check the app state sent
 * with each message-read report.
 */
package com.syvitia.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.util.LocalStorage;
import com.syvitia.util.backgroundcheck.SDKActivityStatistics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.PushRoutes;

public class IGGGCMPushNotificationTest extends SdkTestBase {

    @Before
    public void startPush() {
        // Uses the GeTui test's helper so that no message centre state carries over from another
        // test.
        IGGGeTuiPushNotificationTest.freshMessageCenter(app);
        IGGSDK.sharedInstance().setGCMSenderId("731520118273");
        // As Android 14 does for an app targeting it: a receiver registered at run time must say whether it is exported.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
    }

    @After
    public void stopPush() {
        // Restores Play services availability in case the test turned it off.
        System.clearProperty("standin.gms.available");
        System.clearProperty("robolectric.validateReceiverExportFlags");
        // Dropped so the next sharedInstance() builds a new push object under the next test's
        // settings.
        IGGGeTuiPushNotificationTest.dropPushSingletons();
    }

    /** The device has the Google services framework that GCM runs on. */
    private void installGsf() {
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        // Installs a package with only that name, which is all the support check looks for.
        shadowOf(app.getPackageManager()).installPackage(gsf);
    }

    @Test
    public void initializeRegistersStoresAndBroadcastsAndUninitializeUnregisters() {
        IGGAccountSession session = guestLogin();
        installGsf();
        IIGGPushNotification push = IGGPushNotification.sharedInstance();
        assertTrue(push.isSupported());
        final List<String> status = new ArrayList<String>();
        // Collects each status string the GCM code broadcasts under BROADCAST_EXTRA_KEY.
        IGGGCMPushNotification.sharedInstance().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                status.add(intent.getStringExtra(IGGGCMPushNotification.BROADCAST_EXTRA_KEY));
            }
        });

        push.initialize(session.getIGGId());
        waitFor(() -> !status.isEmpty());
        // Registration ends with exactly one status broadcast.
        assertEquals("[From GCM Server: successfully added device!]", status.toString());
        // The registration ID is read back from the GCMInfo_file storage. The server's device
        // record under that ID must hold the GCM push type, the guest's IGG ID and the game ID.
        final String regId = new LocalStorage(app, "GCMInfo_file").readString(IGGGCMPushNotification.PROPERTY_REG_ID);
        Map<String, String> device = PushRoutes.devices.get(regId);
        assertEquals(IGGGCMPushNotification.GCM_PUSH_TYPE, device.get("d_type"));
        assertEquals(session.getIGGId(), device.get("iggid"));
        assertEquals(GAME_ID, device.get("g_id"));

        push.uninitialize();
        // uninitialize must remove the device record from the server.
        waitFor(() -> !PushRoutes.devices.containsKey(regId));
    }

    @Test
    public void unsupportedWithoutPlayServicesOrGsf() {
        // First Play services are off and the package is installed, and push is unsupported. The
        // singletons are then dropped so support is checked anew, with Play services back and the
        // package removed, and it is still unsupported.
        System.setProperty("standin.gms.available", "false");
        installGsf();
        assertFalse(IGGPushNotification.sharedInstance().isSupported());
        IGGGeTuiPushNotificationTest.dropPushSingletons();
        System.clearProperty("standin.gms.available");
        shadowOf(app.getPackageManager()).deletePackage("com.google.android.gsf");
        assertFalse(IGGPushNotification.sharedInstance().isSupported());
    }

    @Test
    public void destroyWithoutPlayServicesEndsQuietly() {
        System.setProperty("standin.gms.available", "false");
        // Passes when onDestroy throws nothing while Play services are unavailable.
        IGGPushNotification.sharedInstance().onDestroy();
    }

    @Test
    public void messageReadSendsTheAppState() {
        // Resets the activity count so the first read is reported with no activity started.
        SDKActivityStatistics.sharedInstance().setCount(0);
        IGGGCMPushNotification.onMessageRead("gcm-1", IGGGCMPushNotification.getAPPState(app));

        // The app's task runs and its activity is started: foreground; then stopped: background.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Makes the app's own activity the running task, so the app state can see it while the
        // activity below runs.
        task.baseActivity = task.topActivity = new ComponentName(app, Activity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        IGGGCMPushNotification.onMessageRead("gcm-2", IGGGCMPushNotification.getAPPState(app));
        // Stopping the activity gives the third state.
        activity.pause().stop();
        IGGGCMPushNotification.onMessageRead("gcm-3", IGGGCMPushNotification.getAPPState(app));

        // The reports are sent asynchronously, so the test waits until the server has a state for
        // all three IDs: 2 with nothing started, 5 while the activity runs, 4 after it stops.
        waitFor(() -> PushRoutes.messageStates.keySet().containsAll(List.of("gcm-1", "gcm-2", "gcm-3")));
        assertEquals("2", PushRoutes.messageStates.get("gcm-1"));
        assertEquals("5", PushRoutes.messageStates.get("gcm-2"));
        assertEquals("4", PushRoutes.messageStates.get("gcm-3"));
    }
}
