package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.HomeMenusTest.MESSAGE_OK;
import static unnamed.HomeMenusTest.USE;
import static unnamed.HomeMenusTest.list;
import static unnamed.HomeMenusTest.tap;
import static unnamed.HomeMenusTest.tapCell;
import static unnamed.HomeMenusTest.waitUntil;

import org.junit.BeforeClass;
import org.junit.Test;

/** A hero with a tool (the home menus' item and tools jobs) buys a second copy and upgrades the tool with it. */
public class UpgradeTest {
	@BeforeClass
	public static void start() throws Exception {
		HomeMenusTest.newGameToHome(0);
		HomeMenusTest jobs = new HomeMenusTest();
		jobs.a_usingAnItemChangesTheStatItNames();
		jobs.b_equippingPutsTheToolOnTheHero();
		jobs.c_aToolIsWornAndTakenOff();
	}

	@Test
	public void aSecondCopyUpgradesTheTool() throws Exception {
		// The shop's second tab sells the tool chest (its first cell); its use puts a second copy
		// of the tool in the bag.
		HomeMenusTest.buyFromSecondTab(new int[] { 6, 140, 150, 100 });
		tap(new int[] { 80, 421, 58, 58 });
		tapCell(java.util.Arrays.asList(list(GameScreen.slots[3]).split(" ")).indexOf("830060"));
		tap(USE);
		waitUntil(() -> GameScreen.slots[1].next != null);
		assertEquals("810001", list(GameScreen.slots[1]));
		tap(MESSAGE_OK);
		tap(new int[] { 280, 83, 40, 35 });
		// The tools screen (the building's popup), the tool, and its page's third button: the
		// upgrade page (99), whose roll at the bottom of its range succeeds.
		tap(new int[] { 113, 322, 107, 102 });
		tap(new int[] { 208, 306, 85, 33 });
		UiNode tools = GameScreen.leftOverlay.pageChildren[0];
		waitUntil(() -> tools.typeId == 65 && tools.visible && tools.actionState != 8);
		HomeMenusTest.tapTool(tools);
		tap(new int[] { 198, 338, 72, 54 });
		UiNode upgrade = tools.pageChildren[0];
		waitUntil(() -> upgrade.typeId == 99 && upgrade.visible && upgrade.actionState != 8);
		assertEquals(99, upgrade.typeId);
		UiNode message = upgrade.pageChildren[1];
		java.util.Random random = GameScreen.random;
		GameScreen.random = new java.util.Random() {
			public int nextInt() {
				return 0;
			}
		};
		try {
			tap(new int[] { 20, 405, 135, 40 });
			waitUntil(() -> message.typeId == 100 && message.visible);
		} finally {
			GameScreen.random = random;
		}
		// The success (message 4966) raises the tool to its next itemTable3 row and spends the copy.
		assertEquals(0, GameScreen.activeDialog);
		assertEquals("100002", list(GameScreen.slots[4]));
		assertEquals("", list(GameScreen.slots[1]));
	}
}
