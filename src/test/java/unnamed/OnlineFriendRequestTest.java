package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A friend request through the started MIDlet and the stand-in server: another player adds the
 * hero, and the hero's friend list brings the request, which the hero accepts; then the hero adds
 * a third player, whose accept its friend list brings.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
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

	@Test
	public void theHerosRequestAcceptedByAnotherPlayerReachesItsFriendList() throws Exception {
		// Back on the friend page, the hero adds a third player from the recommendations (121).
		int[] close = GameLayoutConfig.menuCloseRect;
		OnlineTest.tapUntil(close[0] + close[2] / 2, close[1] + close[3] / 2, () -> page().childIndex < 0);
		OnlineTest.secondGame("120", "THIRD00006", "Max", 9);
		int[] recommend = GameLayoutConfig.searchFirstRect;
		OnlineTest.tapUntil(recommend[0] + recommend[2] / 2, recommend[1] + recommend[3] / 2, () -> page().pageChildren[0].typeId == 144);
		assertEquals("Max", GameScreen.recommendList[0].info);
		int[] all = GameLayoutConfig.menuSecondRect;
		OnlineTest.tapUntil(all[0] + all[2] / 2, all[1] + all[3] / 2, () -> GameScreen.recommendList[0].finished);
		int[] ok = GameLayoutConfig.menuFirstRect;
		OnlineTest.tapUntil(ok[0] + ok[2] / 2, ok[1] + ok[3] / 2, () -> GameScreen.currentDialog.type == 15);
		UiNode message = page().pageChildren[0].pageChildren[0];
		OnlineTest.waitFor(() -> message.typeId == 118 && message.screenId == 5105);
		OnlineTest.tapUntil(230 + 33, 263 + 21, () -> !message.visible);
		OnlineTest.tapUntil(close[0] + close[2] / 2, close[1] + close[3] / 2, () -> page().childIndex < 0);
		// The third player accepts (122); the hero's next friend list brings the accept (4002),
		// which a message names and its OK puts in the list. The list's refresh of the day went on
		// the request above: one more.
		OnlineTest.secondGame("122", "THIRD00006", "Max", 9, GameScreen.heroes[0].name);
		GameScreen.progress[47] = 1;
		int[] list = GameLayoutConfig.searchThirdRect;
		OnlineTest.tapUntil(list[0] + list[2] / 2, list[1] + list[3] / 2, () -> GameScreen.currentDialog.type == 18);
		OnlineTest.waitFor(() -> page().pageChildren[0].typeId == 118 && page().pageChildren[0].screenId == 5113);
		assertEquals(5113, page().pageChildren[0].screenId);
		assertEquals("Request accepted by Max.", GameScreen.getLocalizedText(5113, GameScreen.pendingList[0].info));
		OnlineTest.tapUntil(230 + 33, 263 + 21, () -> GameScreen.pendingList == null);
		assertEquals(2, FriendEntry.registry.size());
	}
}
