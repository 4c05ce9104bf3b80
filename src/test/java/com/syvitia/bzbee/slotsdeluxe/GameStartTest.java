/*
 * Checks what the game hands the engine's data layer while GameTestBase starts it: the package,
 * version name, device model, CPU ABI and a dump path that exists as a directory. It also checks
 * that the manifest's launcher activity is the window on show.
 */
package com.syvitia.bzbee.slotsdeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;

import java.io.File;

public class GameStartTest extends GameTestBase {

	@Test
	public void startHandsTheEngineItsValuesAndShowsTheGame() {
		assertTrue(game.out.contains("datalayer packageName com.syvitia.bzbee.slotsdeluxe"));
		assertTrue(game.out.contains("datalayer versionName 1.0"));
		assertTrue(game.out.contains("datalayer deviceModel " + Build.MODEL));
		assertTrue(game.out.contains("datalayer cpuType " + Build.CPU_ABI));
		// The path is the rest of the line after its prefix, and get() fails the test if no such
		// line was ever printed.
		String dump = game.out.stream().filter(l -> l.startsWith("datalayer dumpFilePath ")).findFirst().get();
		assertTrue(new File(dump.substring("datalayer dumpFilePath ".length())).isDirectory());
		// the manifest's launcher activity is the one showing
		assertEquals(SlotsDeluxe.class.getName(), game.game.getPackageManager().getLaunchIntentForPackage(game.game.getPackageName()).getComponent().getClassName());
		assertTrue(game.game.getWindow().getDecorView().isShown());
	}
}
