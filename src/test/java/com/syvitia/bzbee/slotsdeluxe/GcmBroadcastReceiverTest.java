/*
 * Checks that a push message becomes a notification whose tap opens SlotsDeluxe, and that a later
 * push is not shown once a 10029 role-info message with a false boolean field has come in.
 */
package com.syvitia.bzbee.slotsdeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;

public class GcmBroadcastReceiverTest extends GameTestBase {

	@Test
	public void messageIsNotifiedOnlyWhileNotificationsAreOn() throws Exception {
		game.run("gcm msg=\"Free coins\" pushtype=1\n");
		assertTrue(game.out.contains("notification Slots Deluxe | Free coins"));
		NotificationManager nm = (NotificationManager) game.game.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(GcmBroadcastReceiver.NOTIFICATION_ID);
		assertEquals(SlotsDeluxe.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// b:false in this 10029 message turns notifications off, so the next push must not add a
		// notification with its text.
		game.run("10029 i:2 s: b:false s: s:\ngcm msg=Hidden\n");
		assertFalse(game.out.contains("notification Slots Deluxe | Hidden"));
	}
}
