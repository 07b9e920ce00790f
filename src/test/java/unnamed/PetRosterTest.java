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
		HomeMenusTest.tapBoxOk();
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
		HomeMenusTest.tapBoxOk();
		// The second kind's egg (one in eleven) hatches into slots[6] with message 1111, which the
		// setting flags3[2] shows in the box's place on the full page (135): while it is up the bag
		// does not update, and the guide waits. Its close.
		if (GameScreen.slots[6].next != null) {
			UiNode notice = GameScreen.dialogScreen;
			waitUntil(() -> notice.typeId == 135 && notice.visible && notice.actionState != 8);
			assertEquals(135, notice.typeId);
			tap(GameLayoutConfig.messageCloseBounds);
			waitUntil(() -> !notice.visible);
		}
		for (int step = 4; step <= 6; step++) {
			guideStep(step);
		}
		UiNode roster = GameScreen.leftOverlay.pageChildren[0];
		waitUntil(() -> roster.typeId == 70 && roster.visible);
		assertEquals(70, roster.typeId);
		assertTrue(roster.visible);
		// The guide's last steps: the pet and its page's second button (it sets the pet to fight;
		// the slot being taken, message 163/7), whose OK we pass.
		guideStep(7);
		guideStep(8);
		UiNode page = roster.pageChildren[0];
		waitUntil(() -> page.typeId == 163 && page.visible && page.actionState != 8);
		tap(HomeMenusTest.MESSAGE_OK);
		waitUntil(() -> !page.visible);
		// The pet's page again; its fourth button opens the food's dialog (112, 830070), whose
		// second button buys one (131, 50 gold) and whose first uses it: 40 growth.
		int side = GameScreen.slots[5].next != null ? 5 : 6;
		tap(roster.spriteChildren[side - 5].bounds);
		waitUntil(() -> page.typeId == 97 && page.visible && page.actionState != 8);
		tap(new int[] { 33, 365, 62, 45 });
		UiNode food = GameScreen.dialogScreen;
		waitUntil(() -> food.typeId == 112 && food.visible && food.actionState != 8);
		assertEquals(830070, food.screenId);
		tap(new int[] { 65, 340, 65, 45 });
		waitUntil(() -> food.pageChildren[0] != null && food.pageChildren[0].typeId == 131 && food.pageChildren[0].actionState != 8);
		tap(new int[] { 208, 355, 75, 50 });
		// Once the buy dialog has closed: until then the food's dialog takes no taps.
		waitUntil(() -> GameScreen.itemLists[3].findByI(830070) != null && !food.pageChildren[0].visible);
		assertEquals("750", GameScreen.heroes[0].texts[0]);
		tap(new int[] { 190, 340, 65, 45 });
		waitUntil(() -> "40".equals(GameScreen.slots[side].next.names[0]));
		assertEquals("40", GameScreen.slots[side].next.names[0]);
	}
}
