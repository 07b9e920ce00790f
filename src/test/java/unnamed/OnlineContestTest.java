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
			OnlineTest.tapUntil(40, 445, () -> GameScreen.currentKey2 != 4);
		}
		OnlineTest.waitFor(() -> GameScreen.currentKey2 == 5);
	}

	@Test
	public void theContestPageNamesThePlayersByRank() throws Exception {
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
		assertEquals("SECOND0002,THIRD00003", GameScreen.resourceNames[0]);
		// The page is seen under the home header: its first entry's box.
		assertEquals(14543359, pixel(215, 150));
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
