package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Exit's confirm (message 5484): no stays, yes ends the MIDlet. */
public class ExitTest {
	@BeforeClass
	public static void start() throws Exception {
		GameStartTest.start();
	}

	/** The menu's fourth entry, Exit, as handleMenuAction takes it. */
	private static void pickExit() throws Exception {
		UiNode menu = GameScreen.mainMenu;
		GameScreen.buttonActions[menu.pointerIndex] = 3;
		menu.pendingPos = 0;
		GameScreen.handleMenuAction(menu);
		menu.pendingPos = -1;
		Thread.sleep(300);
		assertEquals(152, GameScreen.dialogScreen.typeId);
		assertEquals(5484, GameScreen.dialogScreen.screenId);
		assertTrue(GameScreen.dialogScreen.visible);
	}

	@Test
	public void noStaysAndYesEndsTheMidlet() throws Exception {
		pickExit();
		SettingsTest.tap(248, 284); // Back
		assertFalse(GameScreen.dialogScreen.visible);
		assertEquals(5, GameScreen.currentKey2);
		assertTrue(GameScreen.musicOn);

		pickExit();
		SettingsTest.tap(73, 284); // OK
		assertEquals(18, GameScreen.currentKey2);
		assertFalse(GameScreen.musicOn);
	}
}
