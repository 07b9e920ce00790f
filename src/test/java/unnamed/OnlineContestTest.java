package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The contest through the started MIDlet and the stand-in server: its page lists the server's
 * players by rank and replays the record of an entry; its sign-up tells the server's answer; its
 * rewards page lists the player's matches and pays their prize once.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineContestTest {
	/** The stand-in server that start() began. */
	static standin.GameServer server;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("java.awt.headless", "true");
		server = standin.GameServer.startAsProxy();
		org.microemu.app.Headless.main(new String[] { "--resizableDevice", "320", "480",
				"--appclassloader", "system", "unnamed.IMARPGAndroid" });
		OnlineTest.waitFor(() -> GameScreen.currentKey2 == 4 || GameScreen.currentKey2 == 5);
		if (GameScreen.currentKey2 == 4) {
			OnlineTest.tapUntil(40, 445, () -> GameScreen.currentKey2 != 4);
		}
		OnlineTest.waitFor(() -> GameScreen.currentKey2 == 5);
	}

	@Test
	public void a_theContestPageNamesThePlayersByRank() throws Exception {
		OnlineTest.newGame();
		// Two other players on the server.
		OnlineTest.secondGame("120", "SECOND0002", "Bob", 20);
		OnlineTest.secondGame("120", "THIRD00003", "Cat", 18);
		// The contest popup opens from level 15 on: the new hero is given that level.
		GameScreen.heroes[0].stats[64] = 15;
		// Past the first stage, whose script line sets the tutorial's variable.
		GameScreen.progressFlags[0] = 1;
		// The popup's first entry: the contest (GameLoop 1, request 152), whose page pairs the
		// server's players by rank.
		OnlineTest.tapUntil(179, 138, () -> GameScreen.contestActive);
		OnlineTest.tapUntil(197, 171, () -> !GameScreen.contestActive);
		OnlineTest.waitFor(() -> GameScreen.leftOverlay.pageChildren[0].typeId == 69 && !GameScreen.gameOver);
		assertEquals("Bob", GameScreen.slotLabels[0]);
		assertEquals("Cat", GameScreen.slotLabels[1]);
		assertEquals("SECOND0002-THIRD00003", GameScreen.resourceNames[0]);
		// The page is seen under the home header: its first entry's box.
		assertEquals(14543359, pixel(215, 150));
	}

	@Test
	public void b_theSignUpBoxTellsTheServersAnswer() throws Exception {
		// The contest page's close, then the popup's second entry: the sign-up (GameLoop 6,
		// request 151), whose reply's rs (200: signed up) picks the box's text.
		OnlineTest.tapUntil(268, 403, () -> GameScreen.leftOverlay.childIndex < 0);
		Thread.sleep(1000);
		OnlineTest.tapUntil(179, 138, () -> GameScreen.contestActive);
		OnlineTest.tapUntil(197, 204, () -> GameScreen.activeDialog == 78);
		UiNode box = GameScreen.leftOverlay.pageChildren[0];
		OnlineTest.waitFor(() -> box.visible && box.typeId == 100);
		assertEquals(200, GameScreen.requestStatus);
		GameScreen.paintMessageBox(javax.microedition.lcdui.Image.createImage(320, 480).getGraphics(), box);
		OnlineTest.tapUntil(230 + 33, 263 + 21, () -> GameScreen.leftOverlay.childIndex < 0);
		assertEquals(-1, GameScreen.activeDialog);
		Thread.sleep(1000);
	}

	@Test
	public void c_theRewardsPageListsTheMatchAndPaysItsPrizeOnce() throws Exception {
		// The popup's third entry: the rewards page (GameLoop 9, request 108). The hero (15)
		// meets Bob (20), the winner of Bob and Cat (18), in the semi-final and loses: its match
		// (2002) and its place, the best four (2012).
		int gold = Integer.parseInt(GameScreen.heroes[0].texts[0]);
		int tokens = Integer.parseInt(GameScreen.heroes[0].texts[1]);
		openRewards();
		UiNode page = GameScreen.leftOverlay.pageChildren[0];
		OnlineTest.waitFor(() -> GameScreen.itemCount == 2 && boxOpen(page));
		assertEquals(2002, GameScreen.itemIds2[0]);
		assertEquals(2012, GameScreen.itemIds2[1]);
		// The prize is paid without a tap and its box (106) names it: the 200 experience make the
		// hero's level 16.
		assertEquals(106, GameScreen.activeDialog);
		GameScreen.paintMessageBox(javax.microedition.lcdui.Image.createImage(320, 480).getGraphics(), page.pageChildren[0]);
		assertEquals("Contest prize: 200Exp,1000Gold,10Tokens,items: Gold bag x 2\uff0cPet food x 1\u3002", GameScreen.currentText);
		assertEquals(gold + 1000, Integer.parseInt(GameScreen.heroes[0].texts[0]));
		assertEquals(tokens + 10, Integer.parseInt(GameScreen.heroes[0].texts[1]));
		assertEquals(16, GameScreen.heroes[0].stats[64]);
		assertTrue(GameScreen.itemLists[3].findByI(830050) != null);
		OnlineTest.tapUntil(230 + 33, 263 + 21, () -> !boxOpen(page));
		// Reopened (past the home screen's level-16 notice), the page lists the cards again and
		// pays nothing.
		OnlineTest.tapUntil(295, 110, () -> GameScreen.leftOverlay.childIndex < 0);
		OnlineTest.waitFor(() -> GameScreen.dialogScreen.visible);
		for (int i = 0; i < 10 && GameScreen.dialogScreen.visible; i++) {
			// The notice (118), then the level's share page (135): their close.
			OnlineTest.tap(GameScreen.dialogScreen.typeId == 135 ? 275 : 263, GameScreen.dialogScreen.typeId == 135 ? 139 : 284);
		}
		GameScreen.itemCount = 0;
		openRewards();
		OnlineTest.waitFor(() -> GameScreen.itemCount == 2);
		Thread.sleep(1000);
		assertFalse(boxOpen(page));
		assertEquals(gold + 1000, Integer.parseInt(GameScreen.heroes[0].texts[0]));
		// The first card's button replays its match: the server's battle of Bob and the hero.
		OnlineTest.tapUntil(228 + 35, 165 + 17, () -> GameScreen.currentKey2 != 8);
		OnlineTest.waitFor(() -> GameScreen.currentKey2 == 12);
		assertEquals(12, GameScreen.currentKey2);
		assertEquals(2, GameScreen.phase);
	}

	/** Whether page's message box is open. */
	private static boolean boxOpen(UiNode page) {
		return page.pageChildren[0] != null && page.pageChildren[0].visible;
	}

	/** The contest popup (from the home screen's contest building) and its third entry, Rewards. */
	private static void openRewards() throws InterruptedException {
		OnlineTest.tapUntil(179, 138, () -> GameScreen.contestActive);
		OnlineTest.tapUntil(197, 237, () -> GameScreen.leftOverlay.childIndex >= 0 && GameScreen.leftOverlay.pageChildren[0].typeId == 150);
	}

	/** The colour at (x, y) of the home screen as renderScene draws it, its open page included. */
	static int pixel(int x, int y) {
		javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(320, 480);
		GameScreen.renderScene(image.getGraphics());
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}
}
