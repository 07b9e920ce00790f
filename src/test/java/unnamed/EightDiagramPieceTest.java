package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.EightDiagramTest.page;
import static unnamed.EightDiagramTest.waitUntil;

import org.junit.BeforeClass;
import org.junit.Test;

/** An Eight Diagram piece: bought in the shop at level 12 and used from the bag. */
public class EightDiagramPieceTest {
	@BeforeClass
	public static void start() throws Exception {
		HomeStart.start();
	}

	@Test
	public void aPieceBoughtInTheShopAndUsedFromTheBagJoinsTheHerosPieces() throws Exception {
		// Level 12 (past the tutorial's first level-up guide, whose script is not loaded).
		GameScreen.progressFlags[0] = 1;
		GameScreen.addExp(0, 11);
		HomeStart.tap(260, 422, 58, 58); // the shop
		assertTrue(waitUntil(() -> page().typeId == 78));
		HomeStart.tap(140, 79, 63, 45); // its tab 2: the reset potion and the Sky piece
		assertTrue(waitUntil(() -> GameScreen.offsets.length == 2));
		assertEquals(830180, GameScreen.itemTable2[GameScreen.offsets[1]][33]);
		HomeStart.tap(160, 140, 150, 100);
		assertTrue(waitUntil(() -> page().pageChildren[0].typeId == 131));
		HomeStart.tap(208, 355, 75, 50); // buy
		int row = GameScreen.findIndexByValue(830180, GameScreen.itemTable2, 33);
		assertTrue(waitUntil(() -> GameScreen.slots[3].findById(row) != null));
		HomeStart.tap(290, 90, 37, 37); // close the shop
		assertTrue(waitUntil(() -> !page().visible));
		HomeStart.tap(80, 421, 58, 58); // the bag
		assertTrue(waitUntil(() -> HomeMenusTest.bag().typeId == 74 && HomeMenusTest.bag().visible));
		int cell = 0;
		for (ListNode n = GameScreen.slots[3].next; n.id != row; n = n.next) {
			cell++;
		}
		HomeMenusTest.tapCell(cell);
		HomeMenusTest.tap(HomeMenusTest.USE);
		// The piece item's use adds piece 0 (rankTable2 row 0) to the hero's unset pieces.
		assertTrue(waitUntil(() -> GameScreen.slots[11].next != null));
		assertEquals(0, GameScreen.slots[11].next.id);
		assertNull(GameScreen.slots[3].findById(row));
	}
}
