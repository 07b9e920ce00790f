package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.EightDiagramTest.page;
import static unnamed.EightDiagramTest.waitUntil;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * An Eight Diagram piece: bought in the shop at level 12, used from the bag, picked from the bag's
 * piece list and set, then shown on the board, where its form unsets it; with a second like piece,
 * its form's upgrade (page 138).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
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
		HomeMenusTest.passLevelNotice(5061);
		// The shop; a tap while the notice's box still closes is not taken, so it is tapped again.
		for (int i = 0; i < 5 && page().typeId != 78; i++) {
			HomeStart.tap(260, 422, 58, 58);
			for (int j = 0; j < 30 && page().typeId != 78; j++) {
				Thread.sleep(100);
			}
		}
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
		useFromBag(row);
		// The piece item's use adds piece 0 (rankTable2 row 0) to the hero's unset pieces.
		assertTrue(waitUntil(() -> GameScreen.slots[11].next != null));
		assertEquals(0, GameScreen.slots[11].next.id);
		assertNull(GameScreen.slots[3].findById(row));
		// The pieces guide (the bag being open, it leaves out the Bag button): its message, the
		// bag's fifth tab (the piece list, the bag's state 4), the piece, the form's set button
		// (156) and its message's second button (163), which opens the board (73 with 158).
		HomeMenusTest.waitUntil(() -> GameScreen.dialogState == 3);
		HomeMenusTest.guideTap(HomeMenusTest.MESSAGE_OK);
		// The fifth tab's button lies under the bag's close button but for its left edge (286-289).
		HomeMenusTest.waitUntil(() -> GameScreen.dialogState == 2 && GameScreen.cellCol == 1);
		HomeMenusTest.guideTap(new int[] { 286, 90, 3, 38 });
		UiNode bag = HomeMenusTest.bag();
		assertTrue(waitUntil(() -> GameScreen.currentState == 4 && bag.spriteChildren[0].itemCount == 1));
		assertEquals(0, bag.spriteChildren[0].firstItem.id);
		HomeMenusTest.guideStep(2);
		UiNode form = bag.pageChildren[0];
		assertTrue(waitUntil(() -> form.typeId == 156 && form.visible && form.actionState != 8));
		HomeMenusTest.guideStep(3);
		assertTrue(waitUntil(() -> GameScreen.slots[12].next != null));
		assertEquals(0, GameScreen.slots[12].next.id);
		assertNull(GameScreen.slots[11].next);
		HomeMenusTest.guideStep(4);
		assertTrue(waitUntil(() -> page().typeId == 73 && page().screenId == 158));
		// The guide's last message, on the board; then the piece stands in its place (rankTable2
		// column 0: the top triangle), whose tap opens its form with the unset button.
		HomeMenusTest.waitUntil(() -> GameScreen.dialogState == 3);
		HomeMenusTest.guideTap(HomeMenusTest.MESSAGE_OK);
		// The board paints the set piece with its level between the number sheet's brackets.
		GameScreen.paintResultChoice(Image.createImage(320, 480).getGraphics(), page());
		QuestsTest.tap(160, 180);
		assertTrue(waitUntil(() -> page().pageChildren[0].typeId == 156 && page().pageChildren[0].visible));
		assertEquals(0, page().pageChildren[0].screenId);
		Thread.sleep(700);
		HomeMenusTest.tap(HomeMenusTest.USE); // unset: back among the unset pieces
		assertTrue(waitUntil(() -> GameScreen.slots[12].next == null && GameScreen.slots[11].next != null));
	}

	@Test
	public void bTwoLikePiecesUpgradeOnPage138ForGoldAndAStone() throws Exception {
		// A second Sky piece and two Diagram stones (a contest prize) in the bag; the board closes.
		int sky = GameScreen.findIndexByValue(830180, GameScreen.itemTable2, 33);
		GameScreen.drawQueueEntry(sky, 1);
		GameScreen.drawQueueEntry(GameScreen.findIndexByValue(830090, GameScreen.itemTable2, 33), 2);
		HomeStart.tap(281, 77, 40, 36);
		assertTrue(waitUntil(() -> !page().visible));
		useFromBag(sky); // then the piece list, the bag's fifth tab
		assertTrue(waitUntil(() -> GameScreen.countMatches(0) == 2));
		HomeStart.tap(286, 90, 3, 38);
		UiNode bag = HomeMenusTest.bag();
		assertTrue(waitUntil(() -> GameScreen.currentState == 4 && bag.spriteChildren[0].itemCount == 2));
		HomeMenusTest.tapCell(0);
		UiNode form = bag.pageChildren[0];
		assertEquals(0, form.params[0]); // two like pieces: the upgrade button
		HomeStart.tap(198, 330, 72, 54);
		UiNode cards = form.pageChildren[0];
		assertTrue(waitUntil(() -> cards.typeId == 138 && cards.visible && cards.actionState != 8));
		GameScreen.paintRewardCards(Image.createImage(320, 480).getGraphics(), cards);
		// Gold (skillTable2 row 0: 50 %, 100 gold, 10 tokens) and one stone more: 60 %.
		HomeStart.tap(178, 348, 18, 18);
		assertTrue(waitUntil(() -> cards.params[1] == 0));
		HomeStart.tap(264, 297, 20, 20);
		assertTrue(waitUntil(() -> cards.params[2] == 1));
		int gold = GameScreen.parseIntOrZero(GameScreen.heroes[0].texts[0]);
		HomeStart.tap(20, 405, 135, 40); // upgrade: the gold and the stone are spent, a piece is used up
		UiNode result = cards.pageChildren[0];
		assertTrue(waitUntil(() -> result.typeId == 118 && result.visible));
		assertEquals(gold - 100, GameScreen.parseIntOrZero(GameScreen.heroes[0].texts[0]));
		assertEquals("1", GameScreen.slots[3].findByI(830090).text);
		// Won: the other piece rose to piece 1 (4966); lost, paid for: it kept its level (4967).
		assertEquals(GameScreen.countMatches(1) == 1 ? 4966 : 4967, result.screenId);
		assertEquals(1, GameScreen.countMatches(0) + GameScreen.countMatches(1));
	}

	/** Opens the bag and uses the item of itemTable2 row, from its cell in the bag's list. */
	static void useFromBag(int row) throws InterruptedException {
		HomeStart.tap(80, 421, 58, 58);
		assertTrue(waitUntil(() -> HomeMenusTest.bag().typeId == 74 && HomeMenusTest.bag().visible));
		int cell = 0;
		for (ListNode n = GameScreen.slots[3].next; n.id != row; n = n.next) {
			cell++;
		}
		HomeMenusTest.tapCell(cell);
		HomeMenusTest.tap(HomeMenusTest.USE);
	}
}
