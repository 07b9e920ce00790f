package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Wonderland from a new game's home screen: the locked first area, then the area map, a stage and its entry; the stage's battle to its end. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WonderlandTest {
	@BeforeClass
	public static void newGameToHome() throws Exception {
		QuestsTest.newGameToHome();
	}

	private static void tap(int x, int y) throws InterruptedException {
		QuestsTest.tap(x, y);
	}

	private static void waitState(int state) throws InterruptedException {
		QuestsTest.waitState(state);
	}

	@Test
	public void a_wonderlandOpensItsAreasStagesAndEntersOne() throws Exception {
		// A new hero's first area is still closed.
		tap(279, 222);
		assertEquals(5057, GameScreen.dialogScreen.screenId);
		assertTrue(GameScreen.dialogScreen.visible);
		// Its OK once it has slid in (state 8): a tap during its entry is lost.
		EightDiagramTest.waitUntil(() -> GameScreen.dialogScreen.actionState != 8);
		tap(263, 284);
		// Level 12 opens the first area (addExp); the button then leads to the area map.
		// (Past the tutorial's first level-up guide, whose script is not loaded: progressFlags[0].)
		GameScreen.progressFlags[0] = 1;
		GameScreen.addExp(0, 11);
		assertEquals(12, GameScreen.heroes[0].stats[64]);
		HomeMenusTest.passLevelNotice(5061);
		assertEquals(0, GameScreen.eventFlags[0][0]);
		tap(279, 222);
		waitState(21);
		UiNode map = GameScreen.activeActor.pageChildren[0];
		assertEquals(121, map.typeId);
		// The first opening after the level's notice tells that Wonderland is open (5067).
		EightDiagramTest.waitUntil(() -> map.pageChildren[0].screenId == 5067 && map.pageChildren[0].visible
				&& map.pageChildren[0].actionState != 8);
		tap(263, 284);
		EightDiagramTest.waitUntil(() -> !map.pageChildren[0].visible);
		tap(124, 358); // area 1
		assertEquals(0, GameScreen.fontHeight);
		assertEquals(122, map.pageChildren[0].typeId);
		tap(160, 360); // start
		assertEquals(5483, GameScreen.dialogScreen.screenId);
		int gold = Integer.parseInt(GameScreen.heroes[0].texts[0]);
		int experience = Integer.parseInt(GameScreen.heroes[0].texts[2]);
		tap(73, 284); // OK
		waitState(12);
		assertEquals(gold - GameScreen.unitStats[0][3], Integer.parseInt(GameScreen.heroes[0].texts[0]));
		// The stage pays its experience as it opens (state 23's computeReward): column 9 + 1.
		assertEquals(experience + GameScreen.unitStats[0][9] + 1, Integer.parseInt(GameScreen.heroes[0].texts[2]));
	}

	@Test
	public void c_theStagesBattlePlaysToItsEndAndTheAreaMapReturns() throws Exception {
		// The area's enemy (unitStats column 4: itemTable row 299991) stands with its health
		// (column 13); the stage's one round plays, the result banner opens, and the act area
		// leaves the stage for the area map (state 21).
		for (int i = 0; i < 100 && !(GameScreen.rootMenu != null && GameScreen.rootMenu.typeId == 40); i++) {
			Thread.sleep(100);
		}
		assertEquals(40, GameScreen.rootMenu.typeId);
		assertEquals(60, GameScreen.allUnits[GameScreen.sideZeroCount].stats[5]);
		tap(160, 350);
		waitState(21);
		assertEquals(6, GameScreen.currentPhase);
	}
}
