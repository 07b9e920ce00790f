package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.HomeMenusTest.bag;
import static unnamed.HomeMenusTest.list;
import static unnamed.HomeMenusTest.passLevelNotice;
import static unnamed.HomeMenusTest.tap;
import static unnamed.HomeMenusTest.waitUntil;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A new game's hero at level 7: the level's pack, and an element rune from the hero panel. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelSevenTest {
	@BeforeClass
	public static void start() throws Exception {
		HomeStart.start();
	}

	@Test
	public void a_levelSevenGivesItsPack() throws Exception {
		// Level 7's notice (5066) puts its pack (860002) in the bag before its message box.
		GameScreen.progressFlags[0] = 1;
		GameScreen.addExp(0, 7 - GameScreen.heroes[0].stats[64]);
		passLevelNotice(5066);
		assertTrue(list(GameScreen.slots[3]).contains("860002"));
	}

	@Test
	public void b_anElementRuneChangesTheElement() throws Exception {
		// Hero, its Element button, Earth and OK open Earth's rune (112, 830034); its buy (131) and
		// its use set the hero's element (stat 61) to the rune's column 12 (4).
		tap(new int[] { 23, 415, 60, 40 });
		UiNode panel = bag();
		waitUntil(() -> panel.typeId == 73 && panel.visible && panel.actionState != 8);
		tap(new int[] { 198, 125, 60, 30 });
		Thread.sleep(1000);
		tap(new int[] { 213, 209, 40, 30 });
		tap(new int[] { 122, 354, 60, 30 });
		UiNode rune = panel.pageChildren[0].pageChildren[0];
		waitUntil(() -> rune.typeId == 112 && rune.visible && rune.actionState != 8);
		assertEquals(830034, rune.screenId);
		tap(new int[] { 65, 340, 65, 45 });
		waitUntil(() -> rune.pageChildren[0] != null && rune.pageChildren[0].typeId == 131 && rune.pageChildren[0].actionState != 8);
		tap(new int[] { 208, 355, 75, 50 });
		waitUntil(() -> GameScreen.itemLists[3].findByI(830034) != null);
		tap(new int[] { 190, 340, 65, 45 });
		waitUntil(() -> GameScreen.heroes[0].stats[61] == 4);
		assertEquals(4, GameScreen.heroes[0].stats[61]);
	}
}
