package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The title's settings, the sound prompt's answer and the pause screen, through the started MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {
	@BeforeClass
	public static void start() throws Exception {
		GameStartTest.start();
	}

	static void tap(int x, int y) throws InterruptedException {
		GameStartTest.tap(x, y, 500);
	}

	/** The title's second entry: > until it is picked, then the middle button. */
	private static UiNode openSettings() throws InterruptedException {
		while (GameScreen.buttonActions[GameScreen.mainMenu.pointerIndex] != 1) {
			tap(290, 455);
		}
		tap(160, 445);
		UiNode settings = GameScreen.mainMenu.pageChildren[0];
		assertEquals(47, settings.typeId);
		return settings;
	}

	@Test
	public void okKeepsTheTogglesAcrossARestartAndCloseDropsThem() throws Exception {
		UiNode settings = openSettings();
		tap(185, 205); // music
		tap(185, 295); // notice
		assertEquals(0, settings.params[0]);
		assertEquals(0, settings.params[3]);
		assertEquals(1, GameScreen.flags3[0]);
		tap(111, 337); // OK
		assertFalse(settings.visible);
		assertEquals(0, GameScreen.flags3[0]);
		assertEquals(0, GameScreen.flags3[3]);
		assertNull(GameScreen.musicPlayer);

		settings = openSettings();
		tap(185, 235); // sound
		assertEquals(0, settings.params[1]);
		tap(280, 135); // close
		assertFalse(settings.visible);
		assertEquals(1, GameScreen.flags3[1]);

		// The start's own loader sets the defaults, then reads the saved settings back; with
		// settings saved, it asks no sound prompt.
		GameScreen.setState((byte) 0);
		long end = System.currentTimeMillis() + 30000;
		while (GameScreen.currentKey2 != 5 && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertEquals(5, GameScreen.currentKey2);
		assertEquals(0, GameScreen.flags3[0]);
		assertEquals(1, GameScreen.flags3[1]);
		assertEquals(0, GameScreen.flags3[3]);

		settings = openSettings();
		assertEquals(0, settings.params[0]);
		tap(185, 205); // music on again
		tap(111, 337);
		assertEquals(1, GameScreen.flags3[0]);
		// A home screen track (3 to 5) is started; without a sound device it fails to play.
		assertTrue(GameScreen.lastSelected >= 3 && GameScreen.lastSelected <= 5);
	}

	@Test
	public void pauseShowsThePausedScreenAndATapGoesBack() throws Exception {
		assertEquals(5, GameScreen.currentKey2);
		IMARPGAndroid.game.hideNotify();
		Thread.sleep(500);
		assertEquals(17, GameScreen.currentKey2);
		IMARPGAndroid.game.showNotify();
		tap(160, 240);
		// Straight back to the title, not through the loader.
		assertEquals(5, GameScreen.currentKey2);
		assertEquals(17, GameScreen.prevGameState);
	}
}
