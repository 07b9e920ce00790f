package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The online jobs through the started MIDlet and the stand-in server, whose version is set newer
 * than the game's so that the version check has an update to offer.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineTest {
	private static final long TIMEOUT = 60000;

	private static standin.GameServer server;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("standin.version", "2");
		System.setProperty("java.awt.headless", "true");
		server = standin.GameServer.startAsProxy();
		org.microemu.app.Headless.main(new String[] { "--resizableDevice", "320", "480",
				"--appclassloader", "system", "unnamed.IMARPGAndroid" });
		waitFor(() -> GameScreen.currentKey2 == 5);
	}

	private interface Condition {
		boolean holds();
	}

	private static void waitFor(Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!condition.holds() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
	}

	private static void tap(int x, int y) throws InterruptedException {
		IMARPGAndroid.game.pointerPressed(x, y);
		Thread.sleep(300);
		IMARPGAndroid.game.pointerReleased(x, y);
		Thread.sleep(500);
	}

	@Test
	public void a_theVersionCheckOffersTheServersVersionAndOpensItsUpdate() throws Exception {
		waitFor(() -> GameScreen.dialogScreen.typeId == 152);
		assertEquals(5394, GameScreen.dialogScreen.screenId);
		assertEquals("Version 2 is out. Update now?", GameScreen.getLocalizedText(5394, GameScreen.hintText));
		// OK (confirm 5394) hands the update address to the platform, once; a tap during the
		// dialog's opening slide is not taken.
		for (int i = 0; i < 5 && GameScreen.backgroundTask == null; i++) {
			tap(73, 284);
		}
		waitFor(() -> GameScreen.backgroundTask != null && !GameScreen.backgroundTask.running);
		assertNotNull(GameScreen.backgroundTask);
		assertEquals("http://version.example/server_android_rpg_1/gameVersion.shtml", GameScreen.backgroundTask.updateUrl);
		assertFalse(GameScreen.backgroundTask.running);
	}

	@Test
	public void b_theRouterLookupBehindTheLicenceCheckSetsTheHomeAddress() throws Exception {
		// The licence check refused, so the start left the request workers' pool unbuilt.
		assertEquals(null, RequestWorker.pool);
		RequestWorker.initPool();
		String home = GameScreen.homeUrl;
		try {
			GameScreen.homeUrl = null;
			GameScreen.startTask(32, null, true);
			// The router names no server of its own: the game's default server.
			assertEquals("http://server.example/rpg1.shtml", GameScreen.homeUrl);
		} finally {
			GameScreen.homeUrl = home;
		}
	}
}
