package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The arena through the started MIDlet and the stand-in server: an entry from the home screen
 * plays its battle against the recorded player nearest in level, and its end returns to the arena.
 */
public class OnlineArenaTest {
	@Test
	public void anArenaEntryPlaysItsBattleToItsResult() throws Exception {
		OnlineContestTest.start();
		OnlineTest.newGame();
		OnlineTest.secondGame("120", "SECOND0004", "Dan", 9);
		// The arena opens from level 8 on: the new hero is given that level.
		GameScreen.heroes[0].stats[64] = 8;
		// Past the first stage, whose script line sets the tutorial's variable.
		GameScreen.progressFlags[0] = 1;
		UiNode page = GameScreen.leftOverlay.pageChildren[0];
		// The home screen's arena button (action 2, request 160) opens the arena page (67).
		OnlineTest.tapUntil(280, 318, () -> GameScreen.currentDialog != null && GameScreen.currentDialog.type == 4);
		OnlineTest.waitFor(() -> page.typeId == 67);
		// Without the server's clock the page says so (5563); its OK lets the page go on. (A later
		// reply may set hasLoaded before the OK: the box still takes the page's taps until it closes.)
		OnlineTest.waitFor(() -> GameScreen.dialogScreen.screenId == 5563);
		OnlineTest.tapUntil(263, 284, () -> GameScreen.hasLoaded && !GameScreen.dialogScreen.visible);
		// The page is seen under the home header: its first tier's box.
		assertEquals(14543359, OnlineContestTest.pixel(45, 311));
		// The gold mode, its first tier (levels 1-9, 100 gold), and OK on the confirm (5461).
		OnlineTest.tapUntil(207, 109, () -> GameScreen.modeIndex == 1);
		OnlineTest.tapUntil(74, 311, () -> GameScreen.dialogScreen.typeId == 152 && GameScreen.dialogScreen.screenId == 5461);
		assertEquals(100, GameScreen.chanceCost);
		OnlineTest.tapUntil(73, 284, () -> GameScreen.currentDialog.type == 5);
		// The reply's battle is played as the arena's stage (phase 1) to its result banner (40).
		OnlineTest.waitFor(() -> GameScreen.currentKey2 == 9 || GameScreen.currentKey2 == 12);
		assertEquals(1, GameScreen.phase);
		OnlineTest.waitFor(() -> GameScreen.rootMenu != null && GameScreen.rootMenu.typeId == 40);
		assertEquals(GameScreen.codeLen, GameScreen.turnIndex);
		assertEquals(900, Integer.parseInt(GameScreen.heroes[0].texts[0]));
		// The banner's close opens the result panel (103), whose button opens the card board's
		// page (93): the board deals, a shuffle, a card, and its close gives the card and the
		// loss's 20 experience that the panel shows.
		OnlineTest.tapUntil(160, 400, () -> GameScreen.rootMenu.typeId == 103);
		String experience = GameScreen.heroes[0].texts[2];
		OnlineTest.tapUntil(227, 255, () -> GameScreen.rootMenu.typeId == 93);
		OnlineTest.waitFor(() -> GameScreen.drawStage == 2);
		UiNode board = GameScreen.rootMenu.pageChildren[0];
		assertEquals(104, board.typeId);
		OnlineTest.tap(156, 258); // shuffle
		OnlineTest.waitFor(() -> GameScreen.drawStage == 4);
		OnlineTest.tap(60, 250); // the first card
		assertEquals(5, GameScreen.drawStage);
		int prize = board.params[0];
		ListNode had = GameScreen.slots[3].findById(prize);
		int count = had == null ? 0 : GameScreen.parseIntOrZero(had.text);
		OnlineTest.waitFor(() -> GameScreen.animator == null);
		// The board's close, then the page's: the experience list (41), whose tap lets the battle
		// leave; the act area goes back to the arena page, queried again (GameLoop 4), which tells
		// the loss.
		OnlineTest.tapUntil(156, 258, () -> GameScreen.rootMenu.typeId == 41);
		assertEquals(String.valueOf(count + 1), GameScreen.slots[3].findById(prize).text);
		assertEquals(Integer.parseInt(experience) + 20, Integer.parseInt(GameScreen.heroes[0].texts[2]));
		OnlineTest.tapUntil(160, 240, () -> GameScreen.allowRetreat);
		OnlineTest.tapUntil(160, 350, () -> GameScreen.currentKey2 != 12 && GameScreen.currentKey2 != 9);
		UiNode back = GameScreen.leftOverlay.pageChildren[0];
		OnlineTest.waitFor(() -> back.typeId == 67 && GameScreen.dialogScreen.screenId == 5437);
		assertEquals(67, back.typeId);
		assertEquals(5437, GameScreen.dialogScreen.screenId);
		assertEquals("Arena (Gold): you lost the battle.", GameScreen.stringTable[5415] + GameScreen.dateText + GameScreen.stringTable[5437]);
	}
}
