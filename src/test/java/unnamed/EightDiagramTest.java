package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The Eight Diagram board (73 with 158) from the bag: closed below level 12, open from it. */
public class EightDiagramTest {
	@BeforeClass
	public static void start() throws Exception {
		HomeStart.start();
	}

	private static UiNode openBoard() throws Exception {
		HomeStart.tap(80, 422, 58, 58); // the bag
		UiNode bag = GameScreen.bottomMenu.pageChildren[0];
		assertEquals(74, bag.typeId);
		// The bag's Eight Diagram button acts in its state 4, which the board's own close leaves.
		GameScreen.currentState = 4;
		HomeStart.tap(115, 129, 90, 6); // below the tabs that overlap its top
		Thread.sleep(1000);
		return GameScreen.bottomMenu.pageChildren[0];
	}

	@Test
	public void theBoardSendsAHeroBelowLevel12BackAndOpensAtIt() throws Exception {
		UiNode board = openBoard();
		assertEquals(73, board.typeId);
		// Below level 12: message 5521, and the page turns to the hero panel (157).
		assertEquals(5521, board.pageChildren[0].screenId);
		assertTrue(board.pageChildren[0].visible);
		assertEquals(157, board.screenId);
		QuestsTest.tap(263, 284); // OK
		HomeStart.tap(281, 77, 40, 36); // close
		// Level 12 (past the tutorial's first level-up guide, whose script is not loaded).
		GameScreen.progressFlags[0] = 1;
		GameScreen.addExp(0, 11);
		board = openBoard();
		assertEquals(158, board.screenId);
		assertFalse(board.pageChildren[0].visible);
	}
}
