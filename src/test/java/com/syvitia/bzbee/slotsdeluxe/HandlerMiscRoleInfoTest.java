/*
 * Checks what the 10029 role-info message and the login-event messages start. These are push
 * registration, a channel report that carries the install referral, and a single sign-up event
 * however often the role info repeats. They also include the SDK's game id and retention events,
 * which wait until both the game id and the user id are known. The static event lists and the
 * referral are reset around each test.
 */
package com.syvitia.bzbee.slotsdeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.AdX.tag.AdXConnect;
import com.appsflyer.AppsFlyerLib;
import com.syvitia.bzbee.slotsdeluxe.utils.PreferencesMgr;
import com.syvitia.sdk.IGGSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import standin.GameRoutes;

public class HandlerMiscRoleInfoTest extends GameTestBase {

	@Before
	public void noEvents() {
		AdXConnect.events.clear();
		AppsFlyerLib.events.clear();
	}

	@After
	public void noReferral() {
		AdXConnect.setReferralForTest("");
	}

	private static long count(String prefix) {
		return AppsFlyerLib.events.stream().filter(e -> e.startsWith(prefix)).count();
	}

	private static String regId() {
		return PreferencesMgr.getInstance().getString(HandlerGcm.PROPERTY_REG_ID, null);
	}

	@Test
	public void roleInfoRegistersPushReportsChannelSignsUpOnceAndStartsSdk() throws Exception {
		// The referral goes into the channel report URL-encoded, so "spring ads" is expected as
		// "spring+ads".
		AdXConnect.setReferralForTest("spring ads");
		// The first 10029 carries id 2001 and b:false, so the device registers under 2001 with
		// notifications off. The next two both carry user u42, yet only one sign-up may be
		// counted.
		game.run("gameid 1051029902\n10029 i:3 s:2001 b:false s: s:\n"
				+ "10029 i:4 s: b:true s:u42 s:KEY\n10029 i:4 s: b:true s:u42 s:KEY\n");
		String adlog = "server GET collect.example/adlog.php g_id=1051029902&userid=u42&channel=spring+ads";
		// Registration and channel report run in the background: give them up to 10 s.
		for (int i = 0; i < 50 && !(game.out.contains(adlog) && regId() != null); i++) {
			game.run("wait 200\n");
		}
		assertTrue(game.out.contains("server POST push.example/api/register_device.php "));
		Map<String, String> device = GameRoutes.devices.get(regId());
		assertEquals("2001", device.get("iggid"));
		assertEquals("1051029902", device.get("g_id"));
		assertFalse(HandlerGcm.getInstance().isNotifyEnable(game.game));
		assertTrue(game.out.contains(adlog));
		assertEquals(1, count("appsflyer SIGN_UP {g_id=1051029902, userid=u42}"));
		assertEquals("1051029902", IGGSDK.sharedInstance().getGameId());
	}

	@Test
	public void loginEventsAndDay2RetentionOnceIdsAreKnown() throws Exception {
		// With the game id cleared, 10049 sends no DAY2_RETENTION. Only after the gameid and
		// role-info lines below does it go out, tagged with both ids.
		HandlerMisc.sendGameIdToJava(null);
		game.run("10025 i:1700000000\n10026 i:3\n10049\n");
		assertEquals(2, AdXConnect.events.size());
		assertTrue(AdXConnect.events.get(0).startsWith("adx event signup "));
		assertEquals("adx event Day3Login  ", AdXConnect.events.get(1));
		assertEquals(0, count("appsflyer DAY2_RETENTION"));
		game.run("gameid 1051029902\n10029 i:4 s: b:true s:u42 s:KEY\n10049\n");
		assertEquals(1, count("appsflyer DAY2_RETENTION {g_id=1051029902, userid=u42}"));
	}
}
