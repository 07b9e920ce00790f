package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the MIDlet headless, makes a new game to the home screen and fights an opponent from the
 * home screen's middle button: with no server reply the game makes the opponent and the battle
 * itself, and the training fight opens that battle.
 */
public class HomeStageTest {
	@BeforeClass
	public static void start() throws Exception {
		StageTest.start();
	}

	/** A new game in the first slot, the first class and the name Ying, to the home screen. */
	static void newGameToHome() throws Exception {
		int[] start = GameLayoutConfig.bannerRect;
		StageTest.tap(start[0] + start[2] / 2, start[1] + start[3] / 2);
		StageTest.tap(160, 252);
		StageTest.tap(150, 433);
		assertTrue(StageTest.waitFor(7, -1));
		StageTest.tap(40, 230);
		StageTest.tap(95, 377);
		StageTest.tap(160, 445);
		StageTest.tap(160, 245);
		StageTest.typeName("Ying");
		StageTest.tap(60, 290);
		assertTrue("home", StageTest.waitFor(8, -1));
	}

	@Test
	public void anOpponentMadeFromTheHomeScreenIsFought() throws Exception {
		newGameToHome();
		// The middle button makes both opponents (updateTeamSlots); the first row picks one and
		// the fight button starts its battle.
		StageTest.tap(167, 259);
		Thread.sleep(3000);
		assertTrue("an opponent", GameScreen.slotGroups[0] != null);
		// The training hall (68) paints its opponents' rows: a row's portrait (the ZHUJUE sheet's
		// frame for its class) at 84,274.
		UiNode hall = GameScreen.leftOverlay.pageChildren[0];
		assertEquals(68, hall.typeId);
		Image rows = Image.createImage(320, 480);
		GameScreen.paintItemPanel(rows.getGraphics(), hall);
		int[] portrait = new int[1];
		rows.getRGB(portrait, 0, 1, 90, 280, 1, 1);
		assertTrue((portrait[0] & 0xffffff) != 0xffffff);
		StageTest.tap(157, 290);
		String money = GameScreen.heroes[0].texts[0], exp = GameScreen.heroes[0].texts[2];
		StageTest.tap(160, 393);
		// The first stage's script puts the hero in the middle of the map, the camera on it and
		// its line over the map (phase 1); a tap goes on, and it sets the tutorial's variable.
		assertTrue("the line", StageTest.waitFor(12, 1));
		assertEquals(0, GameScreen.cameraX);
		// The map shows: its buffer's tiles in view are copied to the screen (a blank one is white).
		Thread.sleep(500);
		Image map = Image.createImage(320, 480);
		GameScreen.drawMap(map.getGraphics());
		int[] pixel = new int[1];
		map.getRGB(pixel, 0, 1, 8, 8, 1, 1);
		assertTrue("the map shows", (pixel[0] & 0xffffff) != 0xffffff);
		// The hero, first of the party's map actors, is drawn where the script put it (160,240,
		// its figure above its feet).
		Image actors = Image.createImage(320, 480);
		GameScreen.drawSprites2(actors.getGraphics());
		actors.getRGB(pixel, 0, 1, 160, 220, 1, 1);
		assertTrue("the hero shows", (pixel[0] & 0xffffff) != 0xffffff);
		StageTest.goOn();
		assertEquals(1, GameScreen.progressFlags[0]);
		assertTrue("the battle opens", StageTest.waitFor(12, 3));
		// The training fight counts the daily page's row 4.
		assertEquals("1", GameScreen.labels[4][0]);
		// The HUD's auto battle and menu buttons show over their touch areas (45,445 and 200,445).
		Image hud = Image.createImage(320, 480);
		GameScreen.drawHud(hud.getGraphics());
		int[] auto = new int[1], menu = new int[1];
		hud.getRGB(auto, 0, 1, 50, 450, 1, 1);
		hud.getRGB(menu, 0, 1, 205, 450, 1, 1);
		assertTrue((auto[0] & 0xffffff) != 0xffffff && (menu[0] & 0xffffff) != 0xffffff && auto[0] != menu[0]);
		// The health bars show on the two sides' panels (drawPlayerSlots), the other side's
		// panel and the bars each in its own colour.
		Image slots = Image.createImage(320, 480);
		GameScreen.drawPlayerSlots(slots.getGraphics());
		int[] heroPanel = new int[1], enemyPanel = new int[1], bar = new int[1];
		slots.getRGB(heroPanel, 0, 1, 100, 10, 1, 1);
		slots.getRGB(enemyPanel, 0, 1, 205, 10, 1, 1);
		slots.getRGB(bar, 0, 1, 52, 40, 1, 1);
		assertTrue((enemyPanel[0] & 0xffffff) != 0xffffff && heroPanel[0] != enemyPanel[0] && bar[0] != heroPanel[0] && bar[0] != enemyPanel[0]);
		// The training's rewards (updateCooldowns, as its panel shows them) come with the fight:
		// for a battle the hero wins (easyMode), 20 money and 40 experience with no auto battle timer.
		assertTrue(GameScreen.easyMode && GameScreen.timers[7][0] <= 0);
		assertEquals(Integer.parseInt(money) + 20, Integer.parseInt(GameScreen.heroes[0].texts[0]));
		assertEquals(Integer.parseInt(exp) + 40, Integer.parseInt(GameScreen.heroes[0].texts[2]));
		// The generated reply: the hero against the made opponent, both standing, and its rounds
		// still to play.
		assertEquals(0, GameScreen.phase);
		int sides = 0;
		for (int i = 0; i < GameScreen.slotCount; i++) {
			int[] unit = GameScreen.allUnits[i].stats;
			if (unit[3] > 0 && unit[3] == unit[5]) {
				sides |= 1 << unit[65];
			}
		}
		assertEquals("both sides at full health", 3, sides);
		assertTrue(GameScreen.turnIndex < GameScreen.codeLen);

		// The recorded rounds play as each turn begins: the hero's strikes lower the opponent's
		// health and the opponent's strikes the hero's.
		Sprite hero = GameScreen.allUnits[0], enemy = GameScreen.allUnits[GameScreen.activeSlot];
		// The hero's panel names it by the name typed for it (its battle entry's na).
		assertEquals("Ying", hero.name);
		for (int i = 0; i < 300 && (enemy.stats[3] == enemy.stats[5] || hero.stats[3] == hero.stats[5]); i++) {
			Thread.sleep(100);
		}
		assertEquals(1, enemy.stats[65]);
		assertTrue("the enemy is hit", enemy.stats[3] < enemy.stats[5]);
		assertTrue("the hero is hit", hero.stats[3] < hero.stats[5]);
		// The auto battle button (its timer as the auto item 830100 starts it) plays the battle to
		// its end, and the result banner (UiNode 40) opens.
		GameScreen.timers[7][0] = 1;
		GameScreen.timers[7][1] = 1000;
		StageTest.autoBattle();
		assertEquals(GameScreen.codeLen, GameScreen.turnIndex);
		for (int i = 0; i < 100 && GameScreen.rootMenu == null; i++) {
			Thread.sleep(100);
		}
		assertEquals(40, GameScreen.rootMenu.typeId);
		assertTrue("won", enemy.stats[3] <= 0 && hero.stats[3] > 0);
		// A tap closes the banner, and the end's queue opens the result panel (103,
		// drawStateScreen): the /KO sprite's win action (1) and the rewards; its button opens the
		// experience list (41), a tap on the list lets the battle leave (allowRetreat), and the
		// act area goes home with the rewards.
		money = GameScreen.heroes[0].texts[0];
		exp = GameScreen.heroes[0].texts[2];
		StageTest.tap(160, 400);
		assertTrue(HomeStageLossTest.resultPanelOpens());
		assertEquals(1, GameScreen.actionButton.col);
		StageTest.tap(227, 255);
		assertEquals(41, GameScreen.rootMenu.typeId);
		Thread.sleep(2000);
		StageTest.tap(160, 240);
		assertTrue(GameScreen.allowRetreat);
		for (int i = 0; i < 5 && GameScreen.currentKey2 != 8; i++) {
			StageTest.tap(160, 350);
		}
		assertTrue("home", StageTest.waitFor(8, -1));
		assertEquals(money, GameScreen.heroes[0].texts[0]);
		assertEquals(exp, GameScreen.heroes[0].texts[2]);
		// From level 5 the made opponent brings extra members (buildEncounter), and from level
		// 10 their rewards and tools: at level 20 both opponents are made again.
		GameScreen.heroes[0].stats[64] = 20;
		GameScreen.slotGroups[0] = GameScreen.slotGroups[1] = null;
		StageTest.tap(167, 259);
		for (int i = 0; i < 100 && GameScreen.slotGroups[1] == null; i++) {
			Thread.sleep(100);
		}
		assertTrue("both opponents", GameScreen.slotGroups[0] != null && GameScreen.slotGroups[1] != null);
		// After the fight the bottom menu takes taps again: the bag (74) opens.
		HomeStart.tap(80, 421, 58, 58);
		assertTrue(EightDiagramTest.waitUntil(() -> HomeMenusTest.bag().typeId == 74 && HomeMenusTest.bag().visible));
	}
}
