package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Starts the MIDlet as MicroEmulator does, headless, with the stand-in server. */
public class GameStartTest {
	private static final long TIMEOUT = 60000;

	@BeforeClass
	public static void start() throws Exception {
		if (IMARPGAndroid.game != null) {
			return;
		}
		System.setProperty("java.awt.headless", "true");
		standin.GameServer.startAsProxy();
		org.microemu.app.Headless.main(new String[] { "--resizableDevice", "320", "480",
				"--appclassloader", "system", "unnamed.IMARPGAndroid" });
		long end = System.currentTimeMillis() + TIMEOUT;
		while (GameScreen.currentKey2 != 5 && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
	}

	private static void tap(int x, int y) throws InterruptedException {
		IMARPGAndroid.game.pointerPressed(x, y);
		Thread.sleep(300);
		IMARPGAndroid.game.pointerReleased(x, y);
	}

	@Test
	public void reachesTheTitleOnAFullScreenCanvas() {
		assertEquals(5, GameScreen.currentKey2);
		assertEquals(320, IMARPGAndroid.game.getWidth());
		assertEquals(480, IMARPGAndroid.game.getHeight());
	}

	@Test
	public void aTapOnTheTitlesFirstButtonMovesTheGameOn() throws Exception {
		int[] first = GameLayoutConfig.bannerRect;
		tap(first[0] + first[2] / 2, first[1] + first[3] / 2);
		UiNode next = GameScreen.mainMenu.pageChildren[0];
		long end = System.currentTimeMillis() + TIMEOUT;
		while (next.typeId != 159 && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		// The first entry opens the save slot screen on the title.
		assertEquals(159, next.typeId);
		assertTrue(next.visible);
	}
}
