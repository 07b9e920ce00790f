package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import org.junit.BeforeClass;
import org.junit.Test;

/** A new game through the started MIDlet: save slot, loader, class, name, home screen, the saved slot. */
public class NewGameTest {
	private static final long TIMEOUT = 60000;

	@BeforeClass
	public static void start() throws Exception {
		GameStartTest.start(); // answers the first start's sound prompt
		waitForState(5);
	}

	private static void waitForState(int state) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (GameScreen.currentKey2 != state && System.currentTimeMillis() < end) {
			// The first start asks for the sound: yes.
			if (GameScreen.currentKey2 == 4) {
				tap(40, 445);
			}
			Thread.sleep(100);
		}
		assertEquals(state, GameScreen.currentKey2);
	}

	private static void tap(int x, int y) throws InterruptedException {
		GameStartTest.tap(x, y, 700);
	}

	private static UiNode nameScreen() {
		return GameScreen.dialogScreen.pageChildren[0];
	}

	@Test
	public void aNewGameReachesTheHomeScreenAndIsSavedInItsSlot() throws Exception {
		int[] start = GameLayoutConfig.bannerRect;
		tap(start[0] + start[2] / 2, start[1] + start[3] / 2);
		tap(160, 252); // slot 1
		tap(150, 433); // OK on the empty slot: the enter-game loader, then the class choice
		waitForState(7);
		assertEquals(109, GameScreen.dialogScreen.typeId);

		tap(120, 230); // the second class
		tap(95, 377); // the second look
		tap(160, 445); // confirm: the name screen
		assertEquals(134, nameScreen().typeId);
		tap(160, 245); // the name field: the native text box
		StageTest.typeName("");
		tap(60, 290); // OK with an empty name: the code's own message, and the name screen stays
		assertEquals(5482, nameScreen().pageChildren[0].screenId);
		tap(263, 284); // the message's button closes it
		tap(160, 245);
		StageTest.typeName(" Ying ");
		tap(60, 290); // OK: the hero is made and saved, and the home screen loads
		waitForState(8);
		assertEquals("Ying", GameScreen.heroes[0].label);
		assertEquals(2, GameScreen.heroes[0].stats[71]);

		// The slot list as the next start reads it, and the slot's own record store.
		GameScreen.buttonLabels[0] = new String[3];
		GameScreen.persistState(false);
		assertEquals("2", GameScreen.buttonLabels[0][0]);
		assertEquals("1", GameScreen.buttonLabels[0][1]);
		assertEquals("Ying", GameScreen.buttonLabels[0][2]);
		GameScreen.heroes[0].label = "";
		GameScreen.heroes[0].stats[71] = 0;
		GameScreen.dataLoaded = true;
		GameScreen.loadResources(false, -1);
		assertEquals("Ying", GameScreen.heroes[0].label);
		assertEquals(2, GameScreen.heroes[0].stats[71]);
		assertFalse(GameScreen.dataLoaded);
	}
}
