/*
 * Sends the engine's requests to HandlerMisc through the launcher and checks what each one causes.
 * The requests cover asset zips registered for lookup, URLs opened in-app or as intents, the
 * loading view, mail, app queries and launches, device info behind a permission request,
 * page-navigation messages and the wake lock. Several checks compare only the last output line, or
 * the output size before and after a step. They rely on settle having reported everything before
 * the next run call.
 */
package com.syvitia.bzbee.slotsdeluxe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import org.cocos2dx.lib.AssetsMgr;
import org.cocos2dx.lib.ZipFileInfo;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The engine's requests HandlerMisc serves, sent from the launcher as the engine sends them. */
public class HandlerMiscTest extends GameTestBase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * This is the launcher's own list, so clearing it here also empties game.out.
	 */
	private final List<String> out = game.out;

	@Test
	public void addAssetZipLetsTheEngineFindItsEntries() throws Exception {
		File zip = new File(tmp.getRoot(), "res.zip");
		// The entries are stored uncompressed, so the bytes at an entry's data offset are its text
		// exactly as written.
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			stored(z, "res/a.txt", "hello");
			stored(z, "res/b.png", "world!!");
		}
		game.run("10013 s:" + zip.getPath());
		// The offset is read as the start of the entry's data, so reading size bytes there must
		// give "world!!" back.
		ZipFileInfo info = AssetsMgr.getInstance().getZipFileInfo("res/b.png");
		assertEquals(7, info.size);
		byte[] data = new byte[7];
		try (RandomAccessFile f = new RandomAccessFile(zip, "r")) {
			f.seek(info.offset);
			f.readFully(data);
		}
		assertEquals("world!!", new String(data, StandardCharsets.UTF_8));
	}

	private static void stored(ZipOutputStream z, String name, String text) throws Exception {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		ZipEntry e = new ZipEntry(name);
		// A STORED entry needs its size and CRC set before putNextEntry, or ZipOutputStream
		// rejects it.
		e.setMethod(ZipEntry.STORED);
		e.setSize(data.length);
		CRC32 crc = new CRC32();
		crc.update(data);
		e.setCrc(crc.getValue());
		z.putNextEntry(e);
		z.write(data);
		z.closeEntry();
	}

	@Test
	public void updateOpensTheUrlAndEndsTheProcess() throws Exception {
		game.run("10017 s:http://www.example/update");
		assertTrue(out.contains("activity android.intent.action.VIEW http://www.example/update"));
		assertTrue(out.contains("process ended"));
		// Besides opening the URL and ending the process, 10017 finishes the activity.
		assertTrue(game.game.isFinishing());
	}

	@Test
	public void showViewOpensWebViewOrIntents() throws Exception {
		// The http URL goes to the in-app web view, the market URL to a VIEW intent and the mailto
		// URL to a SENDTO intent.
		game.run("10023 s:http://www.example/news\n10023 s:market://details?id=com.syvitia.castleclash\n10023 s:mailto:help@syvitia.example");
		assertTrue(out.contains("web http://www.example/news"));
		assertTrue(out.contains("activity android.intent.action.VIEW market://details?id=com.syvitia.castleclash"));
		assertTrue(out.contains("activity android.intent.action.SENDTO mailto:help@syvitia.example"));
		int seen = out.size();
		// An empty URL must print nothing, so the output size stays the same.
		game.run("10023 s:");
		assertEquals(seen, out.size());
		// closeWeb hides the web view, and report prints that once as web closed.
		game.run("call closeWeb");
		assertEquals("web closed", out.get(out.size() - 1));
	}

	@Test
	public void showLoadingShowsThenHides() throws Exception {
		game.run("10027 i:1");
		assertEquals("loading shown", out.get(out.size() - 1));
		game.run("10027 i:2");
		assertEquals("loading hidden", out.get(out.size() - 1));
	}

	@Test
	public void startActivityViewsTheUrl() throws Exception {
		game.run("10036 s:http://www.example/promo");
		assertTrue(out.contains("activity android.intent.action.VIEW http://www.example/promo"));
	}

	@Test
	public void sendEmailUsesTheMailAppOrTellsThereIsNone() throws Exception {
		game.run("10038 s:mailto:help@syvitia.example s:Hello s:\"my text\"");
		// With no app that handles mail, the engine gets a 10039 message with no fields. Once such
		// an app is installed, the same request becomes a VIEW intent with the subject and text as
		// extras.
		assertTrue(out.contains("engine <- 10039 "));
		IntentFilter mail = new IntentFilter(Intent.ACTION_SEND);
		mail.addDataType("message/rfc822");
		SlotsDeluxeLauncher.install("com.example.mail", mail);
		game.run("10038 s:mailto:help@syvitia.example s:Hello s:\"my text\"");
		assertTrue(out.contains("activity android.intent.action.VIEW mailto:help@syvitia.example android.intent.extra.SUBJECT=Hello android.intent.extra.TEXT=my text"));
	}

	@Test
	public void targetAppInfoTellsWhetherTheAppIsInstalled() throws Exception {
		SlotsDeluxeLauncher.install("com.syvitia.castleclash", new IntentFilter(Intent.ACTION_MAIN));
		game.run("10040 s:com.syvitia.castleclash i:1 i:2\n10040 s:com.unknown.app i:3 i:4");
		// The 10041 reply is the installed flag followed by the request's two ints, each as a
		// little-endian int: 1, 1, 2 for the installed app and 0, 3, 4 for the unknown one.
		assertTrue(out.contains("engine <- 10041 010000000100000002000000"));
		assertTrue(out.contains("engine <- 10041 000000000300000004000000"));
	}

	@Test
	public void openApplicationLaunchesOnlyAnInstalledApp() throws Exception {
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		SlotsDeluxeLauncher.install("com.syvitia.castleclash", main);
		game.run("10044 s:com.syvitia.castleclash");
		// Only an installed app with a launcher activity is started, and its component prints as
		// .Main; an unknown package prints nothing.
		assertEquals("activity android.intent.action.MAIN .Main", out.get(out.size() - 1));
		int seen = out.size();
		game.run("10044 s:com.unknown.app");
		assertEquals(seen, out.size());
	}

	@Test
	public void collectDeviceInfoAfterTheGrantAndWhenGranted() throws Exception {
		String androidId = Settings.Secure.getString(game.game.getContentResolver(), Settings.Secure.ANDROID_ID);
		game.run("10050 s:");
		// The first 10050 only asks for the two permissions, and the last line printed is that
		// request.
		assertEquals("permissions asked android.permission.READ_PHONE_STATE android.permission.WRITE_EXTERNAL_STORAGE", out.get(out.size() - 1));
		// The first pass answers the pending request with a grant. The second runs with the grant
		// already in place, and its empty prefix leaves just the 10050 line.
		for (String perms : new String[] { "permissions grant", "" }) {
			out.clear();
			game.run(perms + "\n10050 s:");
			assertTrue(out.contains("datalayer deviceId " + androidId));
			assertTrue(out.contains("datalayer androidId " + androidId));
			// 30 is the length of "datalayer googleAdvertisingID ", and the same id must come back
			// to the engine in 10051.
			String adid = out.stream().filter(l -> l.startsWith("datalayer googleAdvertisingID ")).findFirst().get().substring(30);
			assertTrue(out.contains("engine <- 10051 " + str(adid)));
			assertFalse(out.stream().anyMatch(l -> l.startsWith("permissions asked")));
		}
	}

	private static String str(String s) {
		// The length goes in as one hex byte and three zero bytes, which matches the little-endian
		// int only below 256, and it counts bytes only for ASCII: "ab" gives 020000006162.
		StringBuilder hex = new StringBuilder(String.format("%02x000000", s.length()));
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	@Test
	public void pageCallsNavigateTheGameAndHoldTheScreen() throws Exception {
		game.run("call openPaymentPage\ncall enterTheme i:7\ncall enterTournament\ncall openPlayStore\ncall openPayGems");
		// Each page call sends 10037 with two little-endian ints. Only enterTheme's second int is
		// nonzero, holding the 7 it was called with.
		assertArrayEquals(new String[] { "engine <- 10037 6400000000000000", "engine <- 10037 6500000007000000", "engine <- 10037 6600000000000000",
				"engine <- 10037 6700000000000000", "engine <- 10037 6800000000000000" }, out.subList(out.size() - 5, out.size()).toArray());

		// as on a device, an intent nothing handles is refused: the market app is missing, a browser is not
		shadowOf(game.game.getApplication()).checkActivities(true);
		IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
		browser.addCategory(Intent.CATEGORY_DEFAULT);
		browser.addDataScheme("http");
		SlotsDeluxeLauncher.install("com.example.browser", browser);
		// The market URL has no handler and is refused, so the last line must be the browser
		// opening the second URL.
		game.run("call navigateDoubleUrls s:market://details?id=com.syvitia.castleclash s:http://www.example/castleclash");
		assertEquals("activity android.intent.action.VIEW http://www.example/castleclash", out.get(out.size() - 1));

		game.run("call setUnlock");
		// setUnlock takes the wake lock and releaseWakeLock lets it go, and report prints each
		// change once.
		assertEquals("wake lock held", out.get(out.size() - 1));
		game.run("call releaseWakeLock");
		assertEquals("wake lock released", out.get(out.size() - 1));
	}
}
