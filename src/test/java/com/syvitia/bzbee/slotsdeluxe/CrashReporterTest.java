/*
 * Checks that a native crash, started by the launcher's crash line, posts exactly one crash
 * report. The report must carry the user id from the 10029 message before it, the build model, API
 * level and release, the Android id, and a log that starts with the apk version and holds the
 * crash's own log entry. The crash activity must then finish.
 */
package com.syvitia.bzbee.slotsdeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.Test;

import java.util.Map;

import standin.FileRoutes;

public class CrashReporterTest extends GameTestBase {

	@Test
	public void aNativeCrashPostsTheLogWithTheUserAndFinishes() throws Exception {
		FileRoutes.crashReports.clear();
		// A fixed Android id replaces the random one the launcher set at start, so device_id can
		// be compared exactly.
		Settings.Secure.putString(game.game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		// The 10029 message sets the user id that the report is expected to carry, and the crash
		// line follows it in the same script.
		game.run("10029 i:1 s:1234567 b:true s: s:\ncrash");

		assertEquals(1, FileRoutes.crashReports.size());
		Map<String, String> report = FileRoutes.crashReports.get(0);
		assertEquals("1234567", report.get("user_id"));
		assertEquals(android.os.Build.MODEL, report.get("model"));
		assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT), report.get("api_version"));
		assertEquals(android.os.Build.VERSION.RELEASE, report.get("system_version"));
		assertEquals("a1b2c3d4e5f60718", report.get("device_id"));
		assertTrue(report.get("crash_log").startsWith("Crash Log:\n apk version: 1.0\n\n"));
		assertTrue(report.get("crash_log").contains("E/CrashReporter: onNativeCrashed"));
		assertTrue(game.out.contains("finished CrashActivity"));
	}
}
