package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;

/** The Eight Diagram board (73 with 158): the hero panel's Diagram tab, closed below level 12, open from it. */
public class EightDiagramTest {
	@BeforeClass
	public static void start() throws Exception {
		HomeStart.start();
	}

	static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}

	static UiNode page() {
		return GameScreen.bottomMenu.pageChildren[0];
	}

	@Test
	public void theDiagramTabSendsAHeroBelowLevel12BackAndOpensTheBoardAtIt() throws Exception {
		HomeStart.tap(20, 421, 58, 58); // Hero
		assertTrue(waitUntil(() -> page().typeId == 73 && page().screenId == 157));
		HomeStart.tap(84, 84, 60, 32); // the Diagram tab
		// Below level 12: message 5521, and the page turns back to the hero panel (157).
		assertTrue(waitUntil(() -> page().pageChildren[0].screenId == 5521 && page().pageChildren[0].visible
				&& page().pageChildren[0].actionState != 8));
		assertEquals(157, page().screenId);
		QuestsTest.tap(263, 284); // OK
		assertTrue(waitUntil(() -> !page().pageChildren[0].visible));
		// Level 12 (past the tutorial's first level-up guide, whose script is not loaded).
		GameScreen.progressFlags[0] = 1;
		GameScreen.addExp(0, 11);
		HomeStart.tap(84, 84, 60, 32);
		assertTrue(waitUntil(() -> page().screenId == 158));
		// A tap in the board's top triangle (polygonTable row 0) finds no piece there: message 5525.
		QuestsTest.tap(160, 180);
		assertTrue(waitUntil(() -> page().pageChildren[0].screenId == 5525 && page().pageChildren[0].visible
				&& page().pageChildren[0].actionState != 8));
		QuestsTest.tap(263, 284); // OK
		assertTrue(waitUntil(() -> !page().pageChildren[0].visible));
		// The board's help button loads Manual_EightDiagram.bin into the manual page (63).
		HomeStart.tap(GameLayoutConfig.resultSecondRect);
		assertTrue(waitUntil(() -> page().pageChildren[0].typeId == 63));
		assertEquals(12, GameScreen.dataStoreA.total);
	}
}
