package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.HomeMenusTest.guideStep;
import static unnamed.HomeMenusTest.guideTap;
import static unnamed.HomeMenusTest.tap;
import static unnamed.HomeMenusTest.tapCell;
import static unnamed.HomeMenusTest.waitUntil;

import org.junit.BeforeClass;
import org.junit.Test;

/** A level-5 hero's pet egg starts the pets guide, which hatches it and leads to the pet roster (screen 70). */
public class PetRosterTest {
	@BeforeClass
	public static void start() throws Exception {
		HomeMenusTest.newGameToHome(1);
	}

	@Test
	public void thePetsGuideLeadsToThePetRoster() throws Exception {
		// (Past the tutorial's level-up guide, as the other tests of a given level.)
		GameScreen.progressFlags[0] = 1;
		GameScreen.heroes[0].stats[64] = 5;
		// The shop's second tab sells the pet chest (its fourth cell); its use gives the egg.
		HomeMenusTest.buyFromSecondTab(new int[] { 160, 245, 150, 100 });
		tap(new int[] { 80, 421, 58, 58 });
		tapCell(1);
		tap(HomeMenusTest.USE);
		tap(HomeMenusTest.MESSAGE_OK);
		// The guide's message; the first tab, the egg and its form's button hatch it (the bag being
		// open, the guide leaves out the Bag button); the hatch's box; the bag's close, the home
		// screen's left building and its popup's button open the roster.
		waitUntil(() -> GameScreen.dialogState == 3);
		assertEquals(3, GameScreen.cellRow);
		guideTap(HomeMenusTest.MESSAGE_OK);
		for (int step = 1; step <= 3; step++) {
			guideStep(step);
		}
		waitUntil(() -> GameScreen.slots[5].next != null || GameScreen.slots[6].next != null);
		tap(HomeMenusTest.MESSAGE_OK);
		for (int step = 4; step <= 6; step++) {
			guideStep(step);
		}
		UiNode roster = GameScreen.leftOverlay.pageChildren[0];
		waitUntil(() -> roster.typeId == 70 && roster.visible);
		assertEquals(70, roster.typeId);
		assertTrue(roster.visible);
	}
}
