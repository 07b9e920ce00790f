package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The contest and its sign-up through the started MIDlet with the stand-in server stopped: the
 * code's own failure message.
 */
public class OnlineContestFailureTest {
	@BeforeClass
	public static void start() throws Exception {
		OnlineContestTest.start();
	}

	@Test
	public void withTheServerStoppedTheContestShowsTheNetworkFailure() throws Exception {
		OnlineTest.newGame();
		// The contest popup opens from level 15 on: the new hero is given that level.
		GameScreen.heroes[0].stats[64] = 15;
		OnlineContestTest.server.stop();
		OnlineTest.tapUntil(179, 138, () -> GameScreen.contestActive);
		OnlineTest.tapUntil(197, 171, () -> !GameScreen.contestActive);
		OnlineTest.waitFor(() -> GameScreen.dialogScreen.visible && GameScreen.dialogScreen.typeId == 118);
		assertEquals(5093, GameScreen.dialogScreen.screenId);
		assertTrue(GameScreen.leftOverlay.pageChildren[0].typeId != 69);
		// The popup's second entry, the sign-up (GameLoop 6, request 151): without the clock it
		// says so (5563) on the page, whose OK lets a second try show the network failure.
		OnlineTest.tapUntil(263, 284, () -> !GameScreen.dialogScreen.visible);
		UiNode page = GameScreen.leftOverlay.pageChildren[0];
		OnlineTest.tapUntil(179, 138, () -> GameScreen.contestActive);
		OnlineTest.tapUntil(197, 204, () -> !GameScreen.contestActive);
		OnlineTest.waitFor(() -> page.visible && page.screenId == 5563);
		OnlineTest.tapUntil(263, 284, () -> GameScreen.hasLoaded);
		OnlineTest.tapUntil(179, 138, () -> GameScreen.contestActive);
		OnlineTest.tapUntil(197, 204, () -> !GameScreen.contestActive);
		OnlineTest.waitFor(() -> GameScreen.dialogScreen.visible && GameScreen.dialogScreen.screenId == 5093);
		assertEquals(5093, GameScreen.dialogScreen.screenId);
		assertTrue(page.typeId != 100);
	}
}
