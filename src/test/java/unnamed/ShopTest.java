/*
 * Drives one shared game through the shop, with each test starting where the one before stopped,
 * since the tests run in name order. The shop opens, a row is bought, the second tab is viewed and
 * the first restored, and then a purchase is refused. Gold is read from the hero's first text, and
 * the bag is read through slots[3].
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The shop, opened from the home screen of a new game: its list, a purchase, and a purchase it refuses. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {

	@BeforeClass
	public static void start() throws Exception {
		HomeStart.start();
	}

	/**
	 * While the shop is open, the bottom menu's first page is the shop, with typeId 78, and its
	 * first child is whichever dialog is showing.
	 */
	private static UiNode page() {
		return GameScreen.bottomMenu.pageChildren[0];
	}

	private static int gold() {
		return GameScreen.parseIntOrZero(GameScreen.heroes[0].texts[0]);
	}

	private static ListNode bagEntry(int code) {
		// Column 33 of itemTable2 holds the item code. The code's row index is looked up in the
		// bag, so the result is null while the bag lacks the item.
		return GameScreen.slots[3].findById(GameScreen.findIndexByValue(code, GameScreen.itemTable2, 33));
	}

	@Test
	public void a_theShopListsItsBadgedRowsWithTheirPrices() throws Exception {
		HomeStart.tap(260, 422, 58, 58);
		assertEquals(78, page().typeId);
		// The first tab lists two rows, and offsets holds their itemTable2 indexes.
		assertEquals(2, GameScreen.offsets.length);
		assertEquals(830043, GameScreen.itemTable2[GameScreen.offsets[0]][33]);
		// This is the price of 50 gold that the buying test takes off.
		assertEquals(50, GameScreen.itemTable2[GameScreen.offsets[0]][3]);
		// This is the cost of 20 tokens that the refused test relies on.
		assertEquals(20, GameScreen.itemTable2[GameScreen.offsets[1]][4]);
	}

	@Test
	public void b_buyingTakesThePriceAndAddsTheItemToTheBag() throws Exception {
		int before = gold();
		assertNull(bagEntry(830043));
		HomeStart.tap(6, 140, 150, 100);
		assertEquals(131, page().pageChildren[0].typeId);
		HomeStart.tap(208, 355, 75, 50);
		assertEquals(before - 50, gold());
		assertEquals("1", bagEntry(830043).text);
		// The purchase is saved and the buy dialog closes.
		Thread.sleep(1000);
		assertFalse(page().pageChildren[0].visible);
	}

	@Test
	public void b_theMoreTabListsItsItems() throws Exception {
		HomeStart.tap(203, 79, 60, 45);
		assertEquals(4, GameScreen.offsets.length);
		assertEquals(830070, GameScreen.itemTable2[GameScreen.offsets[0]][33]);
		GameScreen.paintOptionsMenu(Image.createImage(320, 480).getGraphics(), page());
		// Taps the first tab again so that the refused test finds the swift tonic in the second
		// cell.
		HomeStart.tap(14, 79, 60, 45);
	}

	@Test
	public void c_tooFewTokensShowTheShortageAndChangeNothing() throws Exception {
		int gold = gold();
		assertEquals("0", GameScreen.heroes[0].texts[1]);
		// The swift tonic costs 20 tokens; a new hero has none.
		HomeStart.tap(160, 140, 150, 100);
		HomeStart.tap(208, 355, 75, 50);
		UiNode shortage = page().pageChildren[0].pageChildren[0];
		assertEquals(163, shortage.typeId);
		// A screenId of 0 means the shortage view shows no message.
		assertEquals(0, shortage.screenId);
		assertEquals("0", GameScreen.heroes[0].texts[1]);
		assertEquals(gold, gold());
		assertNull(bagEntry(830041));
	}
}
