package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the MIDlet headless, makes a new game to the home screen and plays the tutorial's stage
 * (message 5030, the built-in battle): the stage loads, the battle opens, the auto battle button
 * plays it to its end and the stage returns to the home screen.
 */
public class StageTest {
	private static final long TIMEOUT = 60000;

	@BeforeClass
	public static void start() throws Exception {
		// Answers the first start's sound prompt on the way to the title.
		GameStartTest.start();
	}

	static boolean waitFor(int state, int phase) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end) {
			if (GameScreen.currentKey2 == state && (phase < 0 || GameScreen.currentPhase == phase)) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	static void tap(int x, int y) throws InterruptedException {
		GameStartTest.tap(x, y, 500);
	}

	/**
	 * Taps the auto battle button, pressed and released in one frame as a quick tap is: a battle
	 * that replays its recorded rounds forgets a touch held over a frame. Tapped until the battle
	 * has played to its end.
	 */
	static void autoBattle() throws InterruptedException {
		for (int i = 0; i < 50 && GameScreen.turnIndex < GameScreen.codeLen; i++) {
			GameStartTest.display().pointerPressed(80, 463);
			GameStartTest.display().pointerReleased(80, 463);
			Thread.sleep(200);
		}
	}

	/** Taps a stage's dialogue line on, quickly as autoBattle taps, until its phase (1) ends. */
	static void goOn() throws InterruptedException {
		for (int i = 0; i < 50 && GameScreen.currentPhase == 1; i++) {
			GameStartTest.display().pointerPressed(160, 240);
			GameStartTest.display().pointerReleased(160, 240);
			Thread.sleep(200);
		}
	}

	/** Types into the native text box the name screen opens and presses its OK. */
	static void typeName(String text) throws Exception {
		for (int i = 0; i < 30 && !(Display.getDisplay(IMARPGAndroid.instance).getCurrent() instanceof TextBox); i++) {
			Thread.sleep(100);
		}
		TextBox box = (TextBox) Display.getDisplay(IMARPGAndroid.instance).getCurrent();
		java.lang.reflect.Field ok = GameScreen.class.getDeclaredField("okCommand");
		ok.setAccessible(true);
		box.setString(text);
		IMARPGAndroid.game.commandAction((Command) ok.get(null), box);
		Thread.sleep(500);
	}

	@Test
	public void theTutorialStageIsWonByAutoBattleAndReturnsHome() throws Exception {
		// A new game: slot 1, the first class and look, a name, the home screen.
		int[] start = GameLayoutConfig.bannerRect;
		tap(start[0] + start[2] / 2, start[1] + start[3] / 2);
		tap(160, 252);
		tap(150, 433);
		assertTrue(waitFor(7, -1));
		tap(40, 230);
		tap(95, 377);
		tap(160, 445);
		tap(160, 245);
		typeName("Ying");
		tap(60, 290);
		assertTrue("home", waitFor(8, -1));
		// The auto battle timer that the auto item (830100) starts.
		GameScreen.timers[7][0] = 1;
		GameScreen.timers[7][1] = 1000;
		// The tutorial's message 5030; its OK starts the stage.
		GameScreen.dialogScreen.initScreen(118, 5030);
		GameScreen.dialogScreen.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
		Thread.sleep(500);
		tap(263, 284);
		// The stage's script shows its line over the map (phase 1); a tap goes on to the battle.
		assertTrue("the line", waitFor(12, 1));
		goOn();
		assertTrue("the battle opens", waitFor(12, 3));
		// The battle reply's fourth unit (td 20) stands on the other side, at full health.
		int[] enemy = GameScreen.allUnits[3].stats;
		int[] hero = GameScreen.allUnits[0].stats;
		assertEquals(1, enemy[65]);
		assertEquals(enemy[5], enemy[3]);
		assertTrue(GameScreen.turnIndex < GameScreen.codeLen);

		autoBattle();
		assertTrue("back home", waitFor(8, -1));
		assertTrue("with its menus", GameScreen.leftOverlay.visible && GameScreen.bottomMenu.visible);
		assertEquals(GameScreen.codeLen, GameScreen.turnIndex);
		assertTrue("won", GameScreen.easyMode);
		assertTrue("the enemy is down", enemy[3] <= 0);
		assertTrue("the hero stands", hero[3] > 0);
	}
}
