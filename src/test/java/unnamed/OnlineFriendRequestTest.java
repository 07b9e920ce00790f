package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A friend request through the started MIDlet and the stand-in server: another player adds the
 * hero, and the hero's friend list brings the request, which the hero accepts.
 */
public class OnlineFriendRequestTest {
	private static UiNode page() {
		return GameScreen.bottomMenu.pageChildren[0];
	}

	@Test
	public void anotherPlayersRequestIsShownAndAccepted() throws Exception {
		OnlineContestTest.start();
		OnlineTest.newGame();
		// The friend page opens from level 6 on: the new hero is given that level.
		GameScreen.heroes[0].stats[64] = 6;
		OnlineTest.tapUntil(283 + 18, 84 + 42, () -> page().typeId == 140);
		// The recommendations (120) bring the hero to the server; they list the other player.
		OnlineTest.secondGame("120", "SECOND0005", "Eve", 7);
		int[] recommend = GameLayoutConfig.searchFirstRect;
		OnlineTest.tapUntil(recommend[0] + recommend[2] / 2, recommend[1] + recommend[3] / 2, () -> page().pageChildren[0].typeId == 144);
		int[] close = GameLayoutConfig.menuCloseRect;
		OnlineTest.tapUntil(close[0] + close[2] / 2, close[1] + close[3] / 2, () -> page().childIndex < 0);
		// Another player adds the hero (121); the hero's next friend list brings its request.
		OnlineTest.secondGame("121", "SECOND0005", "Eve", 7, GameScreen.heroes[0].name);
		int[] list = GameLayoutConfig.searchThirdRect;
		OnlineTest.tapUntil(list[0] + list[2] / 2, list[1] + list[3] / 2, () -> GameScreen.currentDialog.type == 18);
		OnlineTest.waitFor(() -> page().pageChildren[0].typeId == 143);
		assertEquals(1, GameScreen.requestList.length);
		assertEquals("Eve", GameScreen.requestList[0].info);
		// Select all and OK: the request is accepted (122).
		int[] all = GameLayoutConfig.menuSecondRect;
		OnlineTest.tapUntil(all[0] + all[2] / 2, all[1] + all[3] / 2, () -> GameScreen.requestList[0].finished);
		int[] ok = GameLayoutConfig.menuFirstRect;
		OnlineTest.tapUntil(ok[0] + ok[2] / 2, ok[1] + ok[3] / 2, () -> GameScreen.currentDialog.type == 17);
		OnlineTest.waitFor(() -> FriendEntry.registry.size() > 0);
		assertEquals("Eve", ((FriendEntry) FriendEntry.registry.elementAt(0)).info);
	}
}
