package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the MIDlet headless, makes a new game to the home screen and loses a training fight
 * from the home screen's middle button.
 */
public class HomeStageLossTest {
	@BeforeClass
	public static void start() throws Exception {
		StageTest.start();
	}

	@Test
	public void aLostTrainingFightShowsTheLossResultAndReturnsHome() throws Exception {
		HomeStageTest.newGameToHome();
		// A hero at 1 % of its health and attack (BattleSimulation reads stats 26 and 27) loses the
		// battle that the middle button makes.
		GameScreen.heroes[0].stats[26] = 1;
		GameScreen.heroes[0].stats[27] = -99;
		StageTest.tap(167, 259);
		// The opponent list opens over the home screen's panel (68).
		for (int i = 0; i < 600 && (GameScreen.slotGroups[0] == null || UiNode.activeType == 68); i++) {
			Thread.sleep(100);
		}
		StageTest.tap(157, 290);
		String money = GameScreen.heroes[0].texts[0], exp = GameScreen.heroes[0].texts[2];
		StageTest.tap(160, 393);
		assertTrue("the line", StageTest.waitFor(12, 1));
		StageTest.goOn();
		assertTrue("the battle opens", StageTest.waitFor(12, 3));
		// The made battle is a loss (no easyMode): the /KO sprite takes its loss action (0), and
		// the fight's rewards (updateCooldowns) are the smaller ones, 16 money and 20 experience.
		assertTrue(!GameScreen.easyMode && GameScreen.actionButton.col == 0);
		assertEquals(Integer.parseInt(money) + 16, Integer.parseInt(GameScreen.heroes[0].texts[0]));
		assertEquals(Integer.parseInt(exp) + 20, Integer.parseInt(GameScreen.heroes[0].texts[2]));
		Sprite hero = GameScreen.allUnits[0], enemy = GameScreen.allUnits[GameScreen.activeSlot];
		GameScreen.timers[7][0] = 1;
		GameScreen.timers[7][1] = 1000;
		StageTest.autoBattle();
		for (int i = 0; i < 600 && GameScreen.rootMenu == null; i++) {
			Thread.sleep(100);
		}
		// The battle plays to its end, the hero falls, and the same result banner (40) as a win's
		// opens, then the result panel (103) with the loss action, whose button (drawn over its
		// touch rectangle, 175,235) opens the experience list (41); the act area goes home.
		assertEquals(40, GameScreen.rootMenu.typeId);
		assertTrue("lost", hero.stats[3] <= 0 && enemy.stats[3] > 0);
		StageTest.tap(160, 400);
		assertTrue("the result panel", resultPanelOpens());
		// The panel's button, as its painter draws it, shows at its touch rectangle (175,235).
		Image screen = Image.createImage(320, 480);
		GameScreen.drawStateScreen(screen.getGraphics(), GameScreen.rootMenu);
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, 227, 255, 1, 1);
		assertTrue((pixel[0] & 0xffffff) != 0xffffff);
		StageTest.tap(227, 255);
		assertEquals(41, GameScreen.rootMenu.typeId);
		for (int i = 0; i < 75 && !GameScreen.allowRetreat; i++) {
			StageTest.tap(160, 240);
		}
		for (int i = 0; i < 75 && GameScreen.currentKey2 != 8; i++) {
			StageTest.tap(160, 350);
		}
		assertTrue("home", StageTest.waitFor(8, -1));
		assertEquals(Integer.parseInt(money) + 16, Integer.parseInt(GameScreen.heroes[0].texts[0]));
	}

	/** Waits until the battle's end queue opens its result panel (UiNode 103). */
	static boolean resultPanelOpens() throws InterruptedException {
		for (int i = 0; i < 100 && (GameScreen.rootMenu == null || GameScreen.rootMenu.typeId != 103); i++) {
			Thread.sleep(100);
		}
		return GameScreen.rootMenu.typeId == 103;
	}
}
