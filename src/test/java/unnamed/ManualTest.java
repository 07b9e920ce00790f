package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The manuals' list (type 48) and a manual's pages (type 63), through the started MIDlet. */
public class ManualTest {
	@BeforeClass
	public static void start() throws Exception {
		ExitTest.toTheHomeScreen();
	}

	@Test
	public void aManualOpensPagesAndCloses() throws Exception {
		SettingsTest.tap(301, 17); // the home screen's help button (updateGridMenu, action 6)
		UiNode list = GameScreen.bottomMenu.pageChildren[0];
		assertEquals(48, list.typeId);
		SettingsTest.tap(112, 168); // Weapons
		UiNode page = list.pageChildren[0];
		assertEquals(63, page.typeId);
		assertTrue(page.visible);
		assertEquals(12, GameScreen.dataStoreA.total);
		assertEquals("Weapons", GameScreen.dataStoreA.getString("0", null));
		assertEquals(0, GameScreen.cooldown);
		SettingsTest.tap(232, 413); // next page
		assertEquals(1, GameScreen.cooldown);
		SettingsTest.tap(232, 413); // no page after the last
		assertEquals(1, GameScreen.cooldown);
		SettingsTest.tap(87, 413); // previous page
		assertEquals(0, GameScreen.cooldown);
		SettingsTest.tap(275, 80); // close
		assertFalse(page.visible);
		assertEquals(0, GameScreen.dataStoreA.total);
	}
}
