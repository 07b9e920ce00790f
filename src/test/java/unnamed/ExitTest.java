package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The home screen's menu (bottom button 4, type 77): settings, help, about, and exit's confirm (message 5484). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExitTest {
	@BeforeClass
	public static void start() throws Exception {
		toTheHomeScreen();
	}

	/** From the title: slot 1, then a new hero (class, look, the offered name). */
	static void toTheHomeScreen() throws Exception {
		GameStartTest.start();
		int[] start = GameLayoutConfig.bannerRect;
		SettingsTest.tap(start[0] + start[2] / 2, start[1] + start[3] / 2);
		SettingsTest.tap(160, 252); // slot 1
		SettingsTest.tap(150, 433); // OK on the empty slot
		waitForState(7);
		SettingsTest.tap(120, 285); // a class
		SettingsTest.tap(55, 408); // a look
		SettingsTest.tap(160, 465); // confirm: the name screen
		SettingsTest.tap(60, 290); // OK with the offered name
		waitForState(8);
	}

	private static void waitForState(int state) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (GameScreen.currentKey2 != state && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
	}

	/** Opens the menu unless it is open, and taps its entry n (0 settings, 1 help, 2 about, 3 exit). */
	private static UiNode pick(int entry) throws Exception {
		if (!GameScreen.bottomMenu.pageChildren[0].visible) {
			SettingsTest.tap(229, 450);
		}
		UiNode menu = GameScreen.bottomMenu.pageChildren[0];
		assertEquals(77, menu.typeId);
		SettingsTest.tap(226, new int[] { 186, 251, 321, 392 }[entry]);
		return menu.pageChildren[0];
	}

	@Test
	public void a_theMenuOpensSettingsHelpAndAbout() throws Exception {
		assertEquals(8, GameScreen.currentKey2);
		assertEquals(47, pick(0).typeId);
		SettingsTest.tap(280, 135); // close
		assertEquals(48, pick(1).typeId);
		SettingsTest.tap(275, 80); // close
		assertEquals(49, pick(2).typeId);
		assertEquals("About", GameScreen.aboutFile.getString("0", null));
		SettingsTest.tap(275, 130); // close
		SettingsTest.tap(278, 136); // the menu's close
		assertFalse(GameScreen.bottomMenu.pageChildren[0].visible);
	}

	@Test
	public void b_exitsConfirmNoStaysAndYesEndsTheMidlet() throws Exception {
		pick(3);
		assertEquals(152, GameScreen.dialogScreen.typeId);
		assertEquals(5484, GameScreen.dialogScreen.screenId);
		assertTrue(GameScreen.dialogScreen.visible);
		SettingsTest.tap(248, 284); // Back
		assertFalse(GameScreen.dialogScreen.visible);
		assertEquals(8, GameScreen.currentKey2);
		assertTrue(GameScreen.musicOn);

		pick(3);
		SettingsTest.tap(73, 284); // OK
		assertEquals(18, GameScreen.currentKey2);
		assertFalse(GameScreen.musicOn);
	}
}
