/*
 * Covers the engine's login (10001 to 10002), friend list (10003 to 10004) and account bind (10005
 * to 10006) messages, with the platform as the first int. A platform 1 login answers at once with
 * the user from the fb.user.* system properties. Other platform logins and every bind open a web
 * dialog, and web and back lines then feed that dialog's client. engine builds the exact reply
 * line expected, and expect asserts that it appears in the output.
 */
package com.syvitia.bzbee.slotsdeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvitia.bzbee.slotsdeluxe.utils.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class HandlerLoginTest extends GameTestBase {

	private static final String PIC = "http://graph.facebook.com/v2.0/%s/picture?width=128&height=128";
	private static final String CONNECT = "https://passport.example/account/connect.php?url=http%3A%2F%2Fpassport.example%2Faccount%2Flogin%2Freturn.php&provider=";
	private static final String RETURN = "passport.example/account/login/return.php?signed_key=";
	private static final String BOUND = "passport.example/account/return/bind_account.php?result=";

	@Before
	public void localFacebookUser() {
		System.setProperty("fb.user.id", "100001");
		System.setProperty("fb.user.name", "Amy Chen");
		System.setProperty("fb.user.token", "fbtok1");
	}

	@After
	public void noFacebookUser() {
		// Only the id is cleared. The tests treat a missing id as having no logged-in user, and
		// the name and token are set again before the next test.
		System.clearProperty("fb.user.id");
	}

	/** The line the engine is handed for message id with these fields (int32 / string, LE). */
	private static String engine(int id, Object... fields) {
		StringBuilder hex = new StringBuilder("engine <- " + id + " ");
		for (Object f : fields) {
			// An Integer field is written as its own int with no bytes after it, and a String as
			// its UTF-8 length followed by its bytes. A null is neither, so it becomes a zero
			// length, the same as an empty string: engine(10002, 1, 0, null) gives "engine <-
			// 10002 010000000000000000000000".
			byte[] s = f instanceof String ? ((String) f).getBytes(StandardCharsets.UTF_8) : new byte[0];
			ByteBuffer b = ByteBuffer.allocate(4 + s.length).order(ByteOrder.LITTLE_ENDIAN);
			b.putInt(f instanceof Integer ? (Integer) f : s.length).put(s);
			for (byte x : b.array()) {
				hex.append(String.format("%02x", x));
			}
		}
		return hex.toString();
	}

	private void expect(String line) {
		assertTrue(line + " in " + game.out, game.out.contains(line));
	}

	@Test
	public void facebookLoginGivesTheLocalUserOrIsCanceledWithoutOne() throws Exception {
		// With the property user present, the reply is result 0 with an empty key, then the user's
		// id, token, name and formatted picture URL.
		game.run("10001 i:1 i:8");
		expect(engine(10002, 1, 0, null, "100001", "fbtok1", "Amy Chen", String.format(PIC, "100001")));
		System.clearProperty("fb.user.id");
		game.run("10001 i:1 i:8");
		// Without the id the result is 1, and every string is empty.
		expect(engine(10002, 1, 1, null, null, null, null, ""));
	}

	@Test
	public void otherPlatformLoginReportsTheSignedKeyOfTheReturnPage() throws Exception {
		game.run("10001 i:2 i:1");
		// Platform 2 opens the connect page for its provider. The signed_key of the return page
		// becomes the reply's key, with result 0.
		expect("dialog DialogOtherPlatformLogin " + CONNECT + "google");
		game.run("web http://" + RETURN + "K42");
		expect(engine(10002, 2, 0, "K42", null, null, null, ""));
	}

	@Test
	public void theReturnPageIsLoggedWithoutItsSignedKey() throws Exception {
		game.run("10001 i:2 i:1\nweb http://" + RETURN + "K42");
		expect(engine(10002, 2, 0, "K42", null, null, null, ""));
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("K42")));
	}

	@Test
	public void aShortPictureUrlIsFormattedLikeALongOne() {
		assertEquals("http://a.png", StringUtil.formatImageUrl("//a.png"));
	}

	@Test
	public void otherPlatformLoginBackCancelsAndAnEmptyKeyFails() throws Exception {
		game.run("10001 i:4 i:0\nback");
		expect("dialog DialogOtherPlatformLogin " + CONNECT + "msn");
		expect(engine(10002, 4, 1, null, null, null, null, ""));
		// A return page with no signed key gives result 2, where the back press above gave 1.
		game.run("10001 i:6 i:0\nweb https://" + RETURN);
		expect(engine(10002, 6, 2, null, null, null, null, ""));
	}

	@Test
	public void friendsComeFromTheDataFileOnFacebookOnly() throws Exception {
		// The friend list comes back only for platform 1, after its login; platform 2 replies with
		// the same id, an int 0 and no entries.
		game.run("10001 i:1 i:8\n10003 i:1 s:5001\n10003 i:2 s:5001");
		expect(engine(10004, 1, "5001", 2, "100002", "Ann Lee", String.format(PIC, "100002"),
				"100003", "Bob Stone", String.format(PIC, "100003")));
		expect(engine(10004, 2, "5001", 0));
	}

	@Test
	public void bindReportsTheReturnPage() throws Exception {
		// A bind reply always echoes the id and token. The result is 0 for a page result of 1, 2
		// for a page result of 0, and 1 for back.
		game.run("10005 i:1 s:5001 s:tok5001");
		expect("dialog DialogPlatformBind https://passport.example/account/bind_account.php?provider=facebook&access_key=tok5001");
		game.run("web https://" + BOUND + "1");
		expect(engine(10006, 1, 0, "5001", "tok5001"));
	}

	@Test
	public void bindFailsOnResultZeroAndBackCancels() throws Exception {
		game.run("10005 i:2 s:5001 s:tok5001\nweb http://" + BOUND + "0");
		expect("dialog DialogPlatformBind https://passport.example/account/bind_account.php?provider=google&access_key=tok5001");
		expect(engine(10006, 2, 2, "5001", "tok5001"));
		game.run("10005 i:5 s:5001 s:tok5001\nback");
		expect(engine(10006, 5, 1, "5001", "tok5001"));
	}
}
