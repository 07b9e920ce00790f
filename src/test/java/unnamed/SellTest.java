package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Selling from the bag: an item's Sell, "+" in the quantity dialog, its OK and the confirm. */
public class SellTest {

	private static int gold() {
		return GameScreen.parseIntOrZero(GameScreen.heroes[0].texts[0]);
	}

	@Test
	public void soldItemsLeaveTheBagForTheirPrice() throws Exception {
		HomeStart.start();
		// Three healing tonics from the shop's first tab (50 gold each; a sale pays 25).
		HomeStart.tap(260, 422, 58, 58);
		UiNode shop = HomeMenusTest.bag();
		for (int i = 0; i < 3; i++) {
			HomeStart.tap(6, 140, 150, 100);
			HomeStart.tap(208, 355, 75, 50);
			HomeMenusTest.waitUntil(() -> !shop.pageChildren[0].visible);
		}
		HomeStart.tap(280, 83, 40, 35);
		int row = GameScreen.findIndexByValue(830043, GameScreen.itemTable2, 33);
		ListNode tonics = GameScreen.slots[3].findById(row);
		assertEquals("3", tonics.text);
		int gold = gold();
		// The bag's Items tab: the starter pack, then the tonics.
		HomeStart.tap(80, 421, 58, 58);
		HomeMenusTest.tapCell(1);
		UiNode form = HomeMenusTest.bag().pageChildren[0];
		assertEquals(75, form.typeId);
		// Its Sell turns the form into the quantity dialog (101).
		HomeStart.tap(54, 330, 72, 54);
		UiNode dialog = HomeMenusTest.bag().pageChildren[0];
		HomeMenusTest.waitUntil(() -> dialog.typeId == 101 && dialog.visible && dialog.actionState != 8);
		assertEquals(101, dialog.typeId);
		HomeStart.tap(210, 270, 30, 30);
		HomeMenusTest.waitUntil(() -> "2".equals(GameScreen.amountText));
		assertEquals("2", GameScreen.amountText);
		HomeStart.tap(135, 310, 60, 45);
		UiNode confirm = dialog.pageChildren[0];
		HomeMenusTest.waitUntil(() -> confirm.typeId == 152 && confirm.visible && confirm.actionState != 8);
		assertEquals(4988, confirm.screenId);
		HomeStart.tap(40, 263, 66, 43);
		HomeMenusTest.waitUntil(() -> gold() != gold);
		assertEquals(gold + 2 * 25, gold());
		assertEquals("1", tonics.text);
	}
}
