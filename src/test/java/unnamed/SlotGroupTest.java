/*
 * Sets every field that snapshotData saves, snapshots them into slot 0, overwrites them, and
 * checks that loadData brings back the same values and the very same arrays.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SlotGroupTest {
	/** A reply's stage is snapshot into a slot and replayed later from it (the arena, the contests). */
	@Test
	public void aSnapshotBringsTheStageBack() throws Exception {
		GameStartTest.start();
		byte[] map = { 1, 2, 3 };
		short[] queue = { 7 };
		GameScreen.mapData = map;
		GameScreen.actionQueue = queue;
		GameScreen.levelNum = 12;
		GameScreen.turnIndex = 4;
		GameScreen.easyMode = true;
		GameScreen.playerName = "rival";
		SlotGroup[] slots = new SlotGroup[1];
		GameScreen.snapshotData(slots, 0);

		// Values unlike the saved ones make each assert tell a restore apart from leftover state.
		GameScreen.mapData = new byte[0];
		GameScreen.actionQueue = null;
		GameScreen.levelNum = 0;
		GameScreen.turnIndex = 0;
		GameScreen.easyMode = false;
		GameScreen.playerName = null;
		GameScreen.loadData(slots[0]);

		// assertSame proves that the arrays come back by reference.
		assertSame(map, GameScreen.mapData);
		assertSame(queue, GameScreen.actionQueue);
		assertEquals(12, GameScreen.levelNum);
		assertEquals(4, GameScreen.turnIndex);
		assertTrue(GameScreen.easyMode);
		assertEquals("rival", GameScreen.playerName);
	}
}
