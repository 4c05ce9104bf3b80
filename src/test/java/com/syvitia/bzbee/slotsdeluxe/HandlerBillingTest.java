/*
 * Drives purchases through the engine's 10015 message and reads the result that the game returns
 * as 10016. Each test first sets the game id and sends a 10029 role-info message with a user and a
 * key. lastBilling decodes the newest 10016 line into its little-endian int result and its
 * length-prefixed UTF-8 text.
 */
package com.syvitia.bzbee.slotsdeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.trivialdrives.util.IabHelper;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class HandlerBillingTest extends GameTestBase {

	/** The last 10016 the engine got, as "result text" (null if none). */
	private String lastBilling() {
		String line = null;
		for (String fact : game.out) {
			line = fact.startsWith("engine <- 10016 ") ? fact : line;
		}
		if (line == null) {
			return null;
		}
		// The "1" put in front keeps leading zero bytes. Hex of n bytes becomes n+1 bytes whose
		// first byte is 0x01: "0a00" gives {0x01, 0x0a, 0x00}, and the wrap skips that first byte.
		// substring(16) drops the "engine <- 10016 " prefix.
		byte[] b = new java.math.BigInteger("1" + line.substring(16), 16).toByteArray();
		ByteBuffer in = ByteBuffer.wrap(b, 1, b.length - 1).order(ByteOrder.LITTLE_ENDIAN);
		int result = in.getInt();
		byte[] text = new byte[in.getInt()];
		in.get(text);
		return result + " " + new String(text, StandardCharsets.UTF_8);
	}

	@Test
	public void unpaidPurchaseIsCanceledAndMissingPaymentIsReported() throws Exception {
		game.run("gameid 1051029902\n10029 i:4 s: b:true s:u42 s:KEY\n10015 s:1001\n");
		assertEquals("4 2 IAB_CANCELEDcancel to make a purchase", lastBilling());
		// With the payment cache cleared and initialize run again, the same 10015 request reports
		// a result of 1 and that the payment object is null.
		HandlerBilling.getInstance().m_IggPaymentCache = null;
		HandlerBilling.getInstance().initialize(game.game);
		game.run("10015 s:1001\n");
		assertEquals("1 1(iggpayment is null)", lastBilling());
	}

	@Test
	public void paidPurchaseIsReportedAfterTheGatewayTakesTheReceipt() throws Exception {
		// Marks item 1002 as bought, so this purchase goes on to the gateway instead of being
		// canceled like 1001.
		IabHelper.setPurchaseForTest("1002");
		game.run("gameid 1051029902\n10029 i:4 s: b:true s:20017 s:KEY\n10015 s:1002\n");
		// The receipt goes to the gateway in the background: give it up to 10 s.
		for (int i = 0; i < 50 && lastBilling() == null; i++) {
			game.run("wait 200\n");
		}
		assertTrue(game.out.contains("server POST pay.payvendor.example/android/callback.php gameid=1051029902"));
		assertEquals("0 0", lastBilling());
	}
}
