package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The contest through the started MIDlet and the stand-in server: its page lists the server's
 * players by rank and replays the record of an entry.
 */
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
			OnlineTest.tapUntil(40, 445, () -> GameScreen.currentKey2 == 5);
		}
		OnlineTest.waitFor(() -> GameScreen.currentKey2 == 5);
	}

	@Test
	public void theContestPageNamesThePlayersByRankAndAnEntryReplaysTheirBattle() throws Exception {
		OnlineTest.newGame();
		// Two other players on the server.
		OnlineTest.secondGame("120", "SECOND0002", "Bob", 20);
		OnlineTest.secondGame("120", "THIRD00003", "Cat", 18);
		// The contest popup opens from level 15 on: the new hero is given that level.
		GameScreen.heroes[0].stats[64] = 15;
		// The popup's first entry: the contest (GameLoop 1, request 152), whose page pairs the
		// server's players by rank.
		OnlineTest.tapUntil(179, 138, () -> GameScreen.contestActive);
		OnlineTest.tapUntil(197, 171, () -> !GameScreen.contestActive);
		OnlineTest.waitFor(() -> GameScreen.leftOverlay.pageChildren[0].typeId == 69 && !GameScreen.gameOver);
		assertEquals("Bob", GameScreen.slotLabels[0]);
		assertEquals("Cat", GameScreen.slotLabels[1]);
		assertEquals("SECOND0002,THIRD00003", GameScreen.resourceNames[0]);
		// The first entry replays the battle of the two as a stage (phase 2). The page waits for the
		// record at most ten seconds (its own limit), so under load the entry is tapped again once
		// that wait is over.
		for (int i = 0; i < 5 && !GameScreen.rewardReceived; i++) {
			OnlineTest.tap(245, 146);
			long end = System.currentTimeMillis() + 11000;
			OnlineTest.waitFor(() -> GameScreen.rewardReceived || System.currentTimeMillis() > end);
		}
		OnlineTest.waitFor(() -> GameScreen.currentKey2 == 9 || GameScreen.currentKey2 == 12);
		assertTrue("the record is replayed (paused " + GameScreen.paused + ", entry " + GameScreen.modeIndex2 + ", received " + GameScreen.rewardReceived + ", failed " + GameScreen.rewardFailed + ", ok " + GameScreen.itemSlots[7].isSucceeded() + ", code " + GameScreen.itemSlots[7].responseCode + ", gl " + GameLoop.getState() + ")", GameScreen.currentKey2 == 9 || GameScreen.currentKey2 == 12);
		assertEquals(2, GameScreen.phase);
		// The record plays to its result banner (40); with every round played a tap on the act area
		// leaves the replay for the home screen (phase -1, as the stage's close gives phase 2).
		OnlineTest.waitFor(() -> GameScreen.rootMenu != null && GameScreen.rootMenu.typeId == 40);
		assertEquals(GameScreen.codeLen, GameScreen.turnIndex);
		OnlineTest.tapUntil(160, 350, () -> GameScreen.currentKey2 != 12);
		OnlineTest.waitFor(() -> GameScreen.currentKey2 == 8);
		assertEquals(8, GameScreen.currentKey2);
	}
}
