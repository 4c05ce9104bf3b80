package com.syvitia.bzbee.slotsdeluxe;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the game through the launcher before each test, as the start command does, and stops it after. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	/**
	 * JUnit makes one instance per test, so each test gets its own launcher and its own out list.
	 */
	protected final SlotsDeluxeLauncher game = new SlotsDeluxeLauncher();

	@Before
	public void startGame() throws Exception {
		game.start();
	}

	@After
	public void stopGame() {
		game.stop();
	}
}
