package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the MIDlet headless, makes a new game to the home screen and fights, at level 5, a made
 * opponent that uses its skill and brings a companion: every unit of the made battle stands on
 * the field, and its rounds, the skill's too, play through the command menus to the banner.
 */
public class HomeStageSkillTest {
	@BeforeClass
	public static void start() throws Exception {
		StageTest.start();
	}

	@Test
	public void aMadeBattleWithASkillAndACompanionPlaysToItsEnd() throws Exception {
		HomeStageTest.newGameToHome();
		// Up to level 5 a made opponent gets a random skill row (assignRow), and its battle uses
		// the skill about half of its turns; from level 5 it brings a companion (buildEncounter).
		// The list is closed and the middle button makes both opponents again until one brings a
		// skill round (a record of kind 1): about one group of three units in thirty.
		GameScreen.heroes[0].stats[64] = 5;
		StageTest.tap(167, 259);
		int row = -1;
		for (int tries = 0; tries < 300 && row < 0; tries++) {
			for (int i = 0; i < 600 && (GameScreen.slotGroups[1] == null || GameScreen.gameOver); i++) {
				Thread.sleep(100);
			}
			for (int r = 0; r < 2 && row < 0; r++) {
				SlotGroup made = GameScreen.slotGroups[r];
				// A lucky opponent (about one in ten from level 5: rollRandomEvent) brings more units.
				int units = 0;
				for (String id : made.labelTable) {
					units += id != null ? 1 : 0;
				}
				for (int t = 0; t < made.codeLen && row < 0 && units == 3; t++) {
					if (made.cellData[t][0][0] == 1) {
						row = r;
					}
				}
			}
			if (row < 0) {
				GameScreen.slotGroups[0] = GameScreen.slotGroups[1] = null;
				StageTest.tap(292, 101);
				StageTest.tap(167, 259);
			}
		}
		assertTrue("an opponent with a skill round", row >= 0);
		StageTest.tap(157, 290 + row * 56);
		StageTest.tap(160, 393);
		assertTrue("the line", StageTest.waitFor(12, 1));
		StageTest.goOn();
		assertTrue("the battle opens", StageTest.waitFor(12, 3));
		// The companion is placed beside the opponent (its itemTable row), and the skill's card
		// is the unit's bossTable row, as the menus read it: the rounds play as recorded, with no
		// auto battle, to the result banner.
		assertEquals(3, GameScreen.slotCount);
		for (int i = 0; i < 1800 && GameScreen.rootMenu == null; i++) {
			Thread.sleep(100);
		}
		assertEquals(GameScreen.codeLen, GameScreen.turnIndex);
		assertEquals(40, GameScreen.rootMenu.typeId);
	}

	@Test
	public void aSkillWhoseLaterRollFailsIsAMissAndTheTargetKeepsItsHealth() throws Exception {
		// A skill row whose first (type, value, chance) triplet deals the target's max health
		// (34, 99999) at 100 %, and whose second triplet's chance, 0, always fails: hitFlag is 0.
		int[] row = GameScreen.bossTable[3], kept = row.clone();
		row[8] = 34;
		row[9] = 99999;
		row[10] = 100;
		row[13] = 0;
		try {
			BattleSimulation battle = new BattleSimulation();
			battle.pickedSkill = 3;
			battle.chainLength[0] = 1;
			battle.chainTargets[0][0] = 1;
			battle.unitStats[0][20] = -1;
			battle.unitStats[1][1] = battle.unitStats[1][2] = 500;
			Method attacks = BattleSimulation.class.getDeclaredMethod("writeCombinedAttacks", int.class);
			attacks.setAccessible(true);
			attacks.invoke(battle, 0);
			// The record reports a miss with no damage, and the target loses none.
			assertTrue(battle.output.toString(), battle.output.indexOf("ht:0,dm:0,") > 0);
			assertEquals(500, battle.unitStats[1][2]);
		} finally {
			System.arraycopy(kept, 0, row, 0, row.length);
		}
	}
}
