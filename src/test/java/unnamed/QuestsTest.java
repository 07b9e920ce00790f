package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The task board, from a new game's home screen. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuestsTest {
	private static final long TIMEOUT = 60000;

	@BeforeClass
	public static void newGameToHome() throws Exception {
		GameStartTest.start();
		int[] start = GameLayoutConfig.bannerRect;
		tap(start[0] + start[2] / 2, start[1] + start[3] / 2);
		tap(160, 252); // slot 1
		tap(150, 433); // OK
		waitState(7);
		tap(40, 230); // a class
		tap(33, 377); // an option
		tap(160, 445); // confirm
		tap(73, 292); // the offered name
		waitState(8);
		Thread.sleep(1000);
	}

	static void waitState(int state) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (GameScreen.currentKey2 != state && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertEquals(state, GameScreen.currentKey2);
	}

	static void tap(int x, int y) throws InterruptedException {
		GameStartTest.tap(x, y, 600);
	}

	/** The hero's task that a task slot (configValues) names. */
	private static String[] task(int slot) {
		for (String[][] group : GameScreen.heroes[0].records)
			for (String[] task : group)
				if (task[3].equals(String.valueOf(GameScreen.configValues[slot])))
					return task;
		return null;
	}

	@Test
	public void a_aArenaListRunsItsTiersAndPages() throws Exception {
		// Opened as the home grid opens it on the arena's reply: mode 0 from rankTable row 20.
		GameScreen.rankOffset = 20;
		GameScreen.modeIndex = 0;
		UiNode list = GameScreen.leftOverlay.pageChildren[0]; // the home grid's page (46)
		list.setRectFlag(67, 0, 0, 0, 0, true);
		list.start();
		Thread.sleep(1000);
		// Without the server's clock its update tells so once (5563).
		assertEquals(5563, GameScreen.dialogScreen.screenId);
		tap(263, 284);
		tap(240, 384); // the next page
		assertEquals(1, GameScreen.pageOffset2);
		tap(207, 109); // the second mode
		assertEquals(1, GameScreen.modeIndex);
		assertEquals(0, GameScreen.rankOffset);
		tap(282, 104); // close
		assertEquals(0, GameScreen.pageOffset2);
	}

	@Test
	public void a_aNewDayResetsTheDailyTasks() throws Exception {
		// Home button 2, then the daily entry: the daily reset (checkBestScore), then board 114.
		tap(169, 450);
		UiNode menu = GameScreen.bottomMenu.pageChildren[0];
		tap(160, 310);
		UiNode board = menu.pageChildren[0];
		assertEquals(114, board.typeId);
		int item = board.params[0];
		tap(272, 166); // the first row's claim: the daily gift, whose target (rewardTable column 2) is 0
		assertEquals("1", GameScreen.labels[item][1]);
		// It pays what the row names: 5 activity (the page's bar) and a healing tonic.
		assertEquals("5", GameScreen.labels[0][0]);
		assertEquals("1", GameScreen.slots[3].findById(GameScreen.findIndexByValue(830043, GameScreen.itemTable2, 33)).text);
		tap(306, 106); // close the board
		tap(160, 310); // the same day: nothing resets
		assertEquals("1", GameScreen.labels[item][1]);
		tap(306, 106);
		// The day the game stored is one year back: the next opening is on a new day.
		GameScreen.counters4[46]--;
		tap(160, 310);
		assertEquals("0", GameScreen.labels[item][1]);
		tap(306, 106);
		tap(169, 450); // closes the tasks menu
	}

	@Test
	public void a_aTaskCountsWhatIsPlayedAndPaysItsRewardOnce() throws Exception {
		assertEquals(GameLayoutConfig.taskList[7], GameScreen.configValues[7]);
		assertEquals("0", task(7)[0]);
		tap(289, 451); // the shop
		tap(81, 190); // the healing tonic
		tap(245, 380); // buy: slot 7 is the shop's task
		assertEquals("1", task(7)[0]);
		Thread.sleep(1000);
		tap(299, 100); // closes the shop
		// Home button 2, then the task entry: the board lists the hero's first group.
		tap(169, 450);
		UiNode menu = GameScreen.bottomMenu.pageChildren[0];
		assertEquals(76, menu.typeId);
		tap(160, 387);
		assertEquals(89, menu.pageChildren[0].typeId);
		assertTrue(GameScreen.currentEntries == GameScreen.heroes[0].records[0]);
		int gold = Integer.parseInt(GameScreen.heroes[0].texts[0]);
		tap(266, 166); // the first row's claim button: the finished task
		assertEquals(gold + 100, Integer.parseInt(GameScreen.heroes[0].texts[0]));
		assertEquals("1", task(7)[5]);
		tap(266, 166);
		assertEquals(gold + 100, Integer.parseInt(GameScreen.heroes[0].texts[0]));
	}

	@Test
	public void b_eachDeedCountsItsOwnTask() throws Exception {
		tap(263, 284); // OK on the changed list's notice
		tap(143, 302); // OK on the finished task's notice
		tap(306, 106); // close the board
		tap(169, 450); // closes the tasks menu
		// An item's use counts no task: the purchase's task stays the only one counted, and the used
		// pack leaves the bag.
		tap(109, 450); // the bag
		tap(59, 160); // the starter pack
		tap(154, 357); // use
		assertEquals(null, GameScreen.slots[3].findById(GameScreen.findIndexByValue(830130, GameScreen.itemTable2, 33)));
		int counted = 0;
		for (int slot = 0; slot < GameScreen.configValues.length; slot++)
			if (!"0".equals(task(slot)[0]))
				counted++;
		assertEquals(1, counted);
		assertEquals("1", task(7)[0]);
	}
}
