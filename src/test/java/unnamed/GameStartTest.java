package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Starts the MIDlet as MicroEmulator does, headless, with the stand-in server; then plays the title. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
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
			// The first start asks for the sound: yes.
			if (GameScreen.currentKey2 == 4) {
				tap(new int[] { 0, 410, 80, 70 });
			}
			Thread.sleep(100);
		}
	}

	private static void tap(int[] rect) throws InterruptedException {
		tap(rect[0] + rect[2] / 2, rect[1] + rect[3] / 2, 500);
	}

	/**
	 * The host's display: its event queue hands a touch to the game on the thread that paints it,
	 * as a window's touches go, so a touch never lands halfway through a frame.
	 */
	static org.microemu.DisplayAccess display() {
		return org.microemu.MIDletBridge.getMIDletAccess(IMARPGAndroid.instance).getDisplayAccess();
	}

	/** A press, a release 300 ms later, and the given wait. */
	static void tap(int x, int y, long wait) throws InterruptedException {
		display().pointerPressed(x, y);
		Thread.sleep(300);
		display().pointerReleased(x, y);
		Thread.sleep(wait);
	}

	private static UiNode titleDialog() {
		return GameScreen.mainMenu.pageChildren[0];
	}

	@Test
	public void a_reachesTheTitleOnAFullScreenCanvas() {
		assertEquals(5, GameScreen.currentKey2);
		assertEquals(320, IMARPGAndroid.game.getWidth());
		assertEquals(480, IMARPGAndroid.game.getHeight());
	}

	@Test
	public void b_theTitlesFirstButtonOpensTheSaveSlots() throws Exception {
		tap(GameLayoutConfig.bannerRect);
		assertEquals(159, titleDialog().typeId);
		assertTrue(titleDialog().visible);
		// The save slot screen's Back button (UI_dataSelect frame 7) goes back to the title.
		tap(new int[] { 8, 420, 74, 35 });
		assertFalse(titleDialog().visible);
	}

	@Test
	public void c_theHelpEntryOpensTheHelpText() throws Exception {
		tap(GameLayoutConfig.bannerNextRect);
		tap(GameLayoutConfig.bannerNextRect);
		tap(GameLayoutConfig.bannerRect);
		assertEquals(63, titleDialog().typeId);
		assertEquals(3, GameScreen.helpText.total);
		assertEquals("Pick an entry with < and >.", GameScreen.helpText.getString("1", null));
	}
}
