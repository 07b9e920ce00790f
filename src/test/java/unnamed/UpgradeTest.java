package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.HomeMenusTest.BAG_CLOSE;
import static unnamed.HomeMenusTest.MESSAGE_OK;
import static unnamed.HomeMenusTest.USE;
import static unnamed.HomeMenusTest.bag;
import static unnamed.HomeMenusTest.list;
import static unnamed.HomeMenusTest.tap;
import static unnamed.HomeMenusTest.tapCell;
import static unnamed.HomeMenusTest.waitUntil;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** A new game buys a second tool chest in the shop and rolls the upgrade of its tool with the second copy. */
public class UpgradeTest {
	@BeforeClass
	public static void start() throws Exception {
		HomeMenusTest.newGameToHome(0);
	}

	@Test
	public void aSecondToolUpgradesTheTool() throws Exception {
		// A hero who has had the tools guide (its badge set, as its save keeps it).
		GameScreen.badgeCounts[1] = 1;
		Sprite hero = GameScreen.heroes[0];
		// The shop's second tab sells the tool chest for 100 gold.
		tap(new int[] { 260, 422, 58, 58 });
		tap(new int[] { 77, 79, 63, 45 });
		tap(new int[] { 6, 140, 150, 100 });
		tap(new int[] { 208, 355, 75, 50 });
		assertEquals("900", hero.texts[0]);
		UiNode shop = bag();
		waitUntil(() -> !shop.pageChildren[0].visible);
		tap(new int[] { 280, 83, 40, 35 });
		// The starting pack holds a second chest: the two chests give two copies of the tool.
		tap(new int[] { 80, 421, 58, 58 });
		for (String item : new String[] { "830130", "830060", "830060" }) {
			tapCell(Arrays.asList(list(GameScreen.slots[3]).split(" ")).indexOf(item));
			tap(USE);
			tap(MESSAGE_OK);
		}
		assertEquals("2", GameScreen.slots[1].next.text);
		// The tools tab's form puts one on the hero; the other stays in the bag.
		tap(new int[] { 96, 90, 63, 38 });
		tapCell(0);
		tap(USE);
		waitUntil(() -> GameScreen.slots[4].next != null);
		assertEquals("100001", list(GameScreen.slots[4]));
		assertEquals("1", GameScreen.slots[1].next.text);
		tap(MESSAGE_OK);
		tap(BAG_CLOSE);
		// The tool's page (the building's tools screen) has a third button: the upgrade page (99).
		tap(new int[] { 113, 322, 107, 102 });
		tap(new int[] { 208, 306, 85, 33 });
		UiNode tools = GameScreen.leftOverlay.pageChildren[0];
		waitUntil(() -> tools.typeId == 65 && tools.visible && tools.actionState != 8);
		HomeMenusTest.tapTool(tools);
		tap(new int[] { 198, 338, 72, 54 });
		UiNode upgrade = tools.pageChildren[0];
		waitUntil(() -> upgrade.typeId == 99 && upgrade.visible && upgrade.actionState != 8);
		assertEquals(99, upgrade.typeId);
		// Paying with tokens is refused: a new hero has none (message 163, 0).
		UiNode message = upgrade.pageChildren[1];
		tap(new int[] { 178, 375, 18, 18 });
		assertEquals(163 + "/" + 0, message.typeId + "/" + message.screenId);
		tap(MESSAGE_OK);
		// Paid with gold (skillTable2 row 1: 100), the roll spends the copy and the gold: a
		// success raises the tool to 100002 (message 4966), a failure leaves it (4967).
		tap(new int[] { 178, 348, 18, 18 });
		assertTrue(GameScreen.leftLocked);
		tap(new int[] { 20, 405, 135, 40 });
		waitUntil(() -> message.typeId == 100 && message.visible);
		assertEquals(100, message.typeId);
		assertEquals("", list(GameScreen.slots[1]));
		assertEquals("800", hero.texts[0]);
		boolean success = GameScreen.activeDialog == 0;
		assertEquals(success ? "100002" : "100001", list(GameScreen.slots[4]));
		assertEquals(success ? 0 : 2, GameScreen.activeDialog);
	}
}
