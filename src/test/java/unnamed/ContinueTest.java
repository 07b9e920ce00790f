package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A hero made in one run of the game is continued in the next, as a player who starts the game
 * again does: the first run is its own JVM, and both keep their record stores in files.
 */
public class ContinueTest {
	/** The first run: a new game to the home screen, which saves the hero in slot 1. */
	public static void main(String[] args) throws Exception {
		start();
		HomeStageTest.newGameToHome();
		System.exit(0);
	}

	private static void start() throws Exception {
		System.setProperty("java.awt.headless", "true");
		standin.GameServer.startAsProxy();
		org.microemu.app.Headless.main(new String[] { "--rms", "file", "--resizableDevice", "320", "480",
				"--appclassloader", "system", "unnamed.IMARPGAndroid" });
		// Only the first start asks for the sound: yes.
		for (int i = 0; i < 600 && GameScreen.currentKey2 != 5; i++) {
			if (GameScreen.currentKey2 == 4) {
				StageTest.tap(40, 445);
			}
			Thread.sleep(100);
		}
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		file.delete();
	}

	@BeforeClass
	public static void firstRun() throws Exception {
		delete(new File(System.getProperty("user.home"), ".microemulator"));
		Process run = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Djava.library.path=" + System.getProperty("java.library.path"),
				"-Duser.home=" + System.getProperty("user.home"), ContinueTest.class.getName()).inheritIO().start();
		assertTrue(run.waitFor(3, java.util.concurrent.TimeUnit.MINUTES));
		assertEquals(0, run.exitValue());
		start();
	}

	@Test
	public void theSavedHeroIsContinuedAndItsFirstStageShowsItsLine() throws Exception {
		// Start, slot 1, OK on the used slot: the hero is loaded to the home screen.
		int[] start = GameLayoutConfig.bannerRect;
		StageTest.tap(start[0] + start[2] / 2, start[1] + start[3] / 2);
		StageTest.tap(160, 252);
		StageTest.tap(150, 433);
		assertTrue("home", StageTest.waitFor(8, -1));
		assertEquals("Ying", GameScreen.heroes[0].label);
		// A fight: the first stage's line (phase 1) paints its background over the map, with no
		// class choice in this run, and a tap goes on to the battle.
		StageTest.tap(167, 259);
		Thread.sleep(3000);
		StageTest.tap(157, 290);
		StageTest.tap(160, 393);
		assertTrue("the line", StageTest.waitFor(12, 1));
		GameScreen.drawBackground(Image.createImage(320, 480).getGraphics());
		StageTest.goOn();
		assertTrue("the battle", StageTest.waitFor(12, 3));
	}
}
