package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The two ways the home screen's cash menu sells: by SMS (no sms protocol here, so the send fails)
 * and by prepaid card (the stand-in server refuses the order). Neither grants anything.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PaymentTest {

	@BeforeClass
	public static void start() throws Exception {
		HomeStart.start();
	}

	private static UiNode page() {
		return GameScreen.bottomMenu.pageChildren[0];
	}

	private static String[] money() {
		return new String[] { GameScreen.heroes[0].texts[0], GameScreen.heroes[0].texts[1] };
	}

	@Test
	public void a_theVipPageOffersTheVipPacks() throws Exception {
		HomeStart.tap(191, 6, 78, 28);
		assertEquals(126, page().typeId);
		HomeStart.tap(93, 350, 140, 54);
		UiNode packs = page().pageChildren[0];
		assertEquals(168, packs.typeId);
		// The packs paint from the Cash sheet, and the first opens the SMS pay page for 7 days.
		GameScreen.paintThreeMenuWide(javax.microedition.lcdui.Image.createImage(320, 480).getGraphics(), packs);
		HomeStart.tap(GameLayoutConfig.optionTouchRect);
		assertEquals(27, packs.pageChildren[0].typeId);
		assertEquals(4, GameScreen.pendingSubState);
		HomeStart.tap(GameLayoutConfig.bonusCloseRect);
		HomeStart.tap(GameLayoutConfig.optionCloseBounds);
		HomeStart.tap(260, 60, 43, 43);
	}

	@Test
	public void b_anSmsPurchaseFailsToSendAndGrantsNothing() throws Exception {
		String[] before = money();
		HomeStart.tap(281, 35, 39, 44);
		assertEquals(128, page().typeId);
		HomeStart.tap(GameLayoutConfig.fiveMenuRowRect);
		UiNode pay = page().pageChildren[0];
		assertEquals(27, pay.typeId);
		assertEquals(3, GameScreen.pendingSubState);
		HomeStart.tap(GameLayoutConfig.bonusRect);
		assertEquals(4, GameScreen.screenMode);
		assertEquals(before[0], money()[0]);
		assertEquals(before[1], money()[1]);
		HomeStart.tap(GameLayoutConfig.bonusCloseRect);
	}

	@Test
	public void c_aCardPurchaseIsRefusedByTheServerAndGrantsNothing() throws Exception {
		String[] before = money();
		// The cash menu's order check finds no pending order and offers the card types.
		HomeStart.tap(256, 0, 65, 30);
		HomeStart.waitForJob();
		UiNode bar = page().pageChildren[0];
		assertEquals(145, bar.typeId);
		HomeStart.tap(GameLayoutConfig.cardCellRect);
		assertEquals(146, bar.typeId);
		HomeStart.tap(GameLayoutConfig.galleryCellRect);
		type(GameLayoutConfig.galleryFirstOptionRect, "1234567890");
		type(GameLayoutConfig.gallerySecondOptionRect, "0000");
		HomeStart.tap(GameLayoutConfig.galleryThirdOptionRect);
		UiNode confirm = bar.pageChildren[0];
		assertEquals(152, confirm.typeId);
		assertEquals(5402, confirm.screenId);
		HomeStart.tap(40, 263, 66, 43);
		HomeStart.waitForJob();
		assertEquals("-1", GameScreen.itemSlots[22].responseText);
		assertEquals(100, confirm.typeId);
		assertEquals(98, GameScreen.activeDialog);
		assertEquals(before[0], money()[0]);
		assertEquals(before[1], money()[1]);
	}

	/** Taps a text field and types into the text box it opens, then OK. */
	private static void type(int[] field, String text) throws Exception {
		HomeStart.tap(field);
		// The text box and its OK command are the game's own (private) fields; the player's OK.
		java.lang.reflect.Field box = GameScreen.class.getDeclaredField("dialog");
		java.lang.reflect.Field ok = GameScreen.class.getDeclaredField("okCommand");
		box.setAccessible(true);
		ok.setAccessible(true);
		while (ok.get(null) == null) {
			Thread.sleep(100);
		}
		((javax.microedition.lcdui.TextBox) box.get(null)).setString(text);
		IMARPGAndroid.game.commandAction((javax.microedition.lcdui.Command) ok.get(null),
				(javax.microedition.lcdui.Displayable) box.get(null));
		Thread.sleep(500);
	}
}
