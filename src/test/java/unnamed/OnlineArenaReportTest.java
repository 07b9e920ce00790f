package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The arena's report through the started MIDlet and the stand-in server: two other players' entries
 * fight the hero, and the hero's next mail brings a box for each tier on the arena page. The lost
 * round's box replays its battle; the held round's box pays the entrant's fee, once.
 */
public class OnlineArenaReportTest {
	@Test
	public void anotherPlayersEntriesAreReportedByMailAndPaidOnce() throws Exception {
		OnlineContestTest.start();
		OnlineTest.newGame();
		// A level-40 hero, past the first stage and a battle (phase -1): the arena page's query
		// (160) then fetches the mail (108), which brings the hero to the server.
		GameScreen.heroes[0].stats[64] = 40;
		GameScreen.progressFlags[0] = 1;
		GameScreen.phase = -1;
		openArena();
		OnlineTest.waitFor(() -> GameScreen.hasLoaded);
		// Dan (level 9) enters the Gold tier and loses to the hero; Max (level 50) enters the
		// Tokens tier and beats it.
		OnlineTest.secondGame("161", "SECOND0007", "Dan", 9, "2");
		OnlineTest.secondGame("161", "THIRD00008", "Max", 50, "1");
		int gold = Integer.parseInt(GameScreen.heroes[0].texts[0]);
		// The page's close and reopening: the mail's Tokens box (151), whose second button replays
		// Max's battle (199, phase 2).
		OnlineTest.tapUntil(282, 104, () -> GameScreen.leftOverlay.childIndex < 0);
		openArena();
		OnlineTest.waitFor(() -> GameScreen.dialogScreen.visible && GameScreen.dialogScreen.typeId == 151);
		assertEquals("Arena (Lv50-59): Tokens arena: Max beat your hero in its first round.", GameScreen.promptText);
		assertTrue(GameScreen.hasSecondSlot);
		OnlineTest.tapUntil(115 + 33, 263 + 21, () -> GameScreen.currentKey2 == 12);
		assertEquals(2, GameScreen.phase);
		// The replay's result banner, then the home screen: the page's next opening shows the Gold
		// box, which pays the 100 gold it names.
		OnlineTest.waitFor(() -> GameScreen.rootMenu != null && GameScreen.rootMenu.typeId == 40);
		OnlineTest.tapUntil(160, 350, () -> GameScreen.currentKey2 != 12);
		OnlineTest.waitFor(() -> GameScreen.currentKey2 == 8 && GameScreen.leftOverlay != null);
		openArena();
		OnlineTest.waitFor(() -> GameScreen.dialogScreen.visible && GameScreen.dialogScreen.typeId == 151);
		assertEquals("Arena (Lv1-9): Gold arena: round 1 held. Won so far: 100Gold.", GameScreen.promptText);
		assertEquals(gold + 100, Integer.parseInt(GameScreen.heroes[0].texts[0]));
		OnlineTest.tapUntil(230 + 33, 263 + 21, () -> !GameScreen.dialogScreen.visible);
		// Opened again, the page shows no box and pays nothing.
		OnlineTest.tapUntil(282, 104, () -> GameScreen.leftOverlay.childIndex < 0);
		openArena();
		Thread.sleep(3000);
		assertEquals(gold + 100, Integer.parseInt(GameScreen.heroes[0].texts[0]));
		assertTrue(!GameScreen.dialogScreen.visible || GameScreen.dialogScreen.typeId != 151);
	}

	/** The home screen's arena button (request 160), until the arena page (67) is open. */
	private static void openArena() throws InterruptedException {
		OnlineTest.tapUntil(280, 318, () -> GameScreen.leftOverlay.childIndex >= 0);
		OnlineTest.waitFor(() -> GameScreen.leftOverlay.pageChildren[0].typeId == 67);
	}
}
