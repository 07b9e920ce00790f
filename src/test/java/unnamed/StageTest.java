package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the MIDlet headless and plays the tutorial's stage (message 5030, the built-in battle):
 * the stage loads, the battle opens, the auto battle button plays it to its end and the stage
 * returns to the home screen.
 */
public class StageTest {
	private static final long TIMEOUT = 60000;

	@BeforeClass
	public static void start() throws Exception {
		// Answers the first start's sound prompt on the way to the title.
		GameStartTest.start();
	}

	private static boolean waitFor(int state, int phase) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end) {
			if (GameScreen.currentKey2 == state && (phase < 0 || GameScreen.currentPhase == phase)) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	private static void tap(int x, int y) throws InterruptedException {
		IMARPGAndroid.game.pointerPressed(x, y);
		Thread.sleep(300);
		IMARPGAndroid.game.pointerReleased(x, y);
		Thread.sleep(500);
	}

	@Test
	public void theTutorialStageIsWonByAutoBattleAndReturnsHome() throws Exception {
		// A class 1 hero of a new game, and the auto battle timer that the auto item (830100) starts.
		Sprite[] party = new Sprite[5];
		for (int i = 0; i < party.length; i++) {
			party[i] = new Sprite(26, 26, -1);
			party[i].stats = new int[89];
		}
		party[0].stats[71] = 1;
		GameScreen.heroes = party;
		GameScreen.timers[7][0] = 1;
		GameScreen.timers[7][1] = 1000;
		// The battle tables an earlier stage of the home screen leaves (updateTeamSlots makes them).
		GameScreen.resetStageTables();
		// The tutorial's message 5030; its OK starts the stage.
		GameScreen.dialogScreen.initScreen(118, 5030);
		GameScreen.dialogScreen.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
		Thread.sleep(500);
		tap(263, 284);
		assertTrue("the battle opens", waitFor(12, 3));
		// The battle reply's fourth unit (td 20) stands on the other side, at full health.
		int[] enemy = GameScreen.allUnits[3].stats;
		int[] hero = GameScreen.allUnits[0].stats;
		assertEquals(1, enemy[65]);
		assertEquals(enemy[5], enemy[3]);
		assertTrue(GameScreen.turnIndex < GameScreen.codeLen);

		tap(80, 463);
		assertTrue("back home", waitFor(8, -1));
		assertEquals(GameScreen.codeLen, GameScreen.turnIndex);
		assertTrue("won", GameScreen.easyMode);
		assertTrue("the enemy is down", enemy[3] <= 0);
		assertTrue("the hero stands", hero[3] > 0);
	}
}
