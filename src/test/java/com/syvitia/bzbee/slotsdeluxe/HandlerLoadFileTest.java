/*
 * Sends 10042 download requests (file id, URL, local path) and checks the 10043 result each one
 * gets, what lands on disk, and how many requests reach the server. result builds the expected
 * 10043 line as hex of its little-endian fields. count counts exact matches in the launcher's
 * output, so a result reported twice fails a test just as a missing one does.
 */
package com.syvitia.bzbee.slotsdeluxe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class HandlerLoadFileTest extends GameTestBase {

	/** The engine's 10043 line: file id, downloaded, total, info type, state. */
	private static String result(String fileId, int done, int total, int state) {
		// The buffer is sized by char count, which equals the byte count only for ASCII ids like
		// these: "dl/a.png" gives 4 + 8 + 16 = 28 bytes, or 56 hex digits.
		ByteBuffer b = ByteBuffer.allocate(4 + fileId.length() + 16).order(ByteOrder.LITTLE_ENDIAN);
		// The fourth int is always 1. In these tests the state is 1 for a finished download and 2
		// for a failure, and a failure has 0 downloaded and 0 total.
		b.putInt(fileId.length()).put(fileId.getBytes()).putInt(done).putInt(total).putInt(1).putInt(state);
		StringBuilder hex = new StringBuilder("engine <- 10043 ");
		for (byte x : b.array()) {
			hex.append(String.format("%02x", x));
		}
		return hex.toString();
	}

	private long count(String line) {
		return game.out.stream().filter(line::equals).count();
	}

	@Test
	public void downloadsTheFileToWhereTheGameReadsIt() throws Exception {
		File local = new File(game.game.getFilesDir(), "dl/banner.png");
		// The wait gives the download time to finish in the background before settle reports the
		// result.
		game.run("10042 s:dl/banner.png s:\"http://cgi.example/slot/files/get.php?name=banner.png&size=5000\" s:" + local + "\nwait 1000");

		assertEquals(1, count(result("dl/banner.png", 5000, 5000, 1)));
		byte[] saved = Files.readAllBytes(local.toPath());
		assertEquals(5000, saved.length);
		// The served body must end with the requested name, so its last ten bytes show the file
		// was written whole and in order.
		assertArrayEquals("banner.png".getBytes(), java.util.Arrays.copyOfRange(saved, 4990, 5000));
	}

	@Test
	public void aFileSentWithoutALengthIsSaved() throws Exception {
		File local = new File(game.game.getFilesDir(), "dl/live.png");
		game.run("10042 s:dl/live.png s:\"http://cgi.example/slot/files/stream.php?name=live.png&size=5000\" s:" + local + "\nwait 1000");

		assertEquals(1, count(result("dl/live.png", 5000, 5000, 1)));
		assertEquals(5000, local.length());
	}

	@Test
	public void aUrlThatKeepsFailingEndsInOneFailureAfterItsRetries() throws Exception {
		File local = new File(game.game.getFilesDir(), "dl/old.png");
		game.run("10042 s:dl/old.png s:http://cgi.example/slot/files/gone.php s:" + local + "\nwait 3000");

		assertEquals(1, count(result("dl/old.png", 0, 0, 2)));
		// Three attempts, each one resolving a redirect first and then fetching.
		assertEquals(6, count("server GET cgi.example/slot/files/gone.php "));
		assertFalse(local.exists());
	}

	@Test
	public void noUrlOrNoFileIdFailsAtOnce() throws Exception {
		game.run("10042 s:dl/a.png s: s:/tmp/dl/a.png\n"
				+ "10042 s: s:\"http://cgi.example/slot/files/get.php?name=b.png&size=10\" s:/tmp/dl/b.png");

		assertEquals(1, count(result("dl/a.png", 0, 0, 2)));
		// An empty file id still gets its failure, reported under the empty id, and neither
		// request reaches any server.
		assertEquals(1, count(result("", 0, 0, 2)));
		assertTrue(game.out.stream().noneMatch(l -> l.startsWith("server ")));
	}
}
