/*
 * Applies the effect of a used item to shared static game state, and provides small helpers for id
 * lists, bag counting, slot mapping and id collection. applyItemEffect looks up the item's row in
 * itemTable2 by the id in column 33 and reads its parameters from the columns of that row. It then
 * changes hero stats and texts, starts or extends rows of the timers table, or grants further
 * items. All state is held in static fields, so every method here reads and writes the same hero,
 * timer, counter and flag arrays. The static arrays (heroes, itemTable2, timers, counters4 and the
 * rest) must be filled before any method is called.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

/**
 * All members shown are static, so they act on one game state no matter which GameScreen instance
 * calls them.
 */
public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
	static int scene;
	static int[][] itemTable2;
	/**
	 * Thirteen list heads; countItemInBags walks slots 11 and 12 from each head's next node, so
	 * the head node itself holds no counted item.
	 */
	static ListNode[] slots = new ListNode[13];
	/**
	 * Index 0 is the hero that item effects change; applyItemEffect also writes stat 71 of entries
	 * 3 and 4.
	 */
	static Sprite[] heroes;
	//游戏状态
	static int[] counters4;
	/**
	 * Set to false when a staged reward (830130 to 830136) pays out.
	 */
	public static boolean eventActive;
	/**
	 * Cleared by items 830064, 830065 and 860002 after their rewards are granted.
	 */
	static boolean rewardPending;
	/**
	 * The stat-64 threshold that a staged item failed to meet; it is read together with
	 * requirementShown.
	 */
	static int requiredCount;
	/**
	 * Last roll made by items 830050 to 830052, before it is passed to fillIntArray.
	 */
	static int rolledValue;
	/**
	 * Column-33 id of the row most recently picked by the random grant items 830060 to 830063.
	 */
	static int lastRolledId;
	static boolean requirementShown;
	/**
	 * Grows through appendUniqueId; it stays null until the first call.
	 */
	static int[] knownIds;
	/**
	 * Three entries that item 830110 zeroes in step with hero stats 6 to 8.
	 */
	static int[] pendingPoints;
	/**
	 * The first seven of these groups feed collectFirstGroupIds and the last seven feed
	 * collectSecondGroupIds; any group may be null and is then skipped.
	 */
	static SaveData[] items;
	static SaveData[] items1;
	static SaveData[] equips;
	static SaveData[] equips1;
	static SaveData[] pets;
	static SaveData[] pets2;
	static SaveData[] maters;
	static SaveData[] maters1;
	static SaveData[] assets;
	static SaveData[] books;
	static SaveData[] books1;
	static SaveData[] books2;
	static SaveData[] books3;
	static SaveData[] books4;
	/**
	 * Entries 5 and 6 are passed to removeActorAt by the items 830110 and 830030 to 830034.
	 */
	static int[] effectIds;
	/**
	 * Entry 0 is set when item 830100 to 830102 starts timer row 7 fresh.
	 */
	static boolean[] flagsSet;
	// 每行: [0] 开始时间, [1] 持续时间, [2] 物品id
	static int[][] timers;

	/**
	 * Dispatches on the item id. Most cases read the row from findIndexByValue(itemId, itemTable2,
	 * 33): column 12 is an amount, column 16 a duration added to a timers row, and columns 12, 15,
	 * 18, 21, 24 (and 27) list reward ids. Timers rows 0 to 7 each belong to one item group. An
	 * unknown id changes nothing but still reaches updateRecord(0).
	 */
	static void applyItemEffect(int itemId) {
		Sprite hero = heroes[0];
		switch (itemId) {
			// Adds ten times column 12 to hero text 6; for example, column 12 = 5 adds 50.
			case 830000:
			case 830001:
				hero.texts[6] = applyStringOp(hero.texts[6], "+", itemTable2[findIndexByValue(itemId, itemTable2, 33)][12] * 10);
				break;
			// Ids 830010 to 830014 all share timer row 0 and counters4[11], so a later item
			// replaces an earlier one; hero 3's stat 71 becomes 210000 plus the last digit of the
			// id (830012 gives 210002).
			case 830010:
				counters4[11] = itemId;
				timers[0][0] = currentMinute();
				timers[0][1] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
				timers[0][2] = itemId;
				heroes[3].stats[71] = 210000;
				break;
			case 830011:
				counters4[11] = itemId;
				timers[0][0] = currentMinute();
				timers[0][1] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
				timers[0][2] = itemId;
				heroes[3].stats[71] = 210001;
				break;
			case 830012:
				counters4[11] = itemId;
				timers[0][0] = currentMinute();
				timers[0][1] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
				timers[0][2] = itemId;
				heroes[3].stats[71] = 210002;
				break;
			case 830013:
				counters4[11] = itemId;
				timers[0][0] = currentMinute();
				timers[0][1] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
				timers[0][2] = itemId;
				heroes[3].stats[71] = 210003;
				break;
			case 830014:
				counters4[11] = itemId;
				timers[0][0] = currentMinute();
				timers[0][1] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
				timers[0][2] = itemId;
				heroes[3].stats[71] = 210004;
				break;
			// Same pattern as the row-0 group, but for ids 830020 to 830024: timer row 1,
			// counters4[12] and hero 4, so 830023 writes 210013.
			case 830020:
				counters4[12] = itemId;
				timers[1][0] = currentMinute();
				timers[1][1] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
				timers[1][2] = itemId;
				heroes[4].stats[71] = 210010;
				break;
			case 830021:
				counters4[12] = itemId;
				timers[1][0] = currentMinute();
				timers[1][1] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
				timers[1][2] = itemId;
				heroes[4].stats[71] = 210011;
				break;
			case 830022:
				counters4[12] = itemId;
				timers[1][0] = currentMinute();
				timers[1][1] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
				timers[1][2] = itemId;
				heroes[4].stats[71] = 210012;
				break;
			case 830023:
				counters4[12] = itemId;
				timers[1][0] = currentMinute();
				timers[1][1] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
				timers[1][2] = itemId;
				heroes[4].stats[71] = 210013;
				break;
			case 830024:
				counters4[12] = itemId;
				timers[1][0] = currentMinute();
				timers[1][1] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
				timers[1][2] = itemId;
				heroes[4].stats[71] = 210014;
				break;
			// The five ids differ only in the column-12 value that they copy into hero stat 61.
			case 830030:
				hero.stats[61] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][12];
				removeActorAt(effectIds[6]);
				break;
			case 830031:
				hero.stats[61] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][12];
				removeActorAt(effectIds[6]);
				break;
			case 830032:
				hero.stats[61] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][12];
				removeActorAt(effectIds[6]);
				break;
			case 830033:
				hero.stats[61] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][12];
				removeActorAt(effectIds[6]);
				break;
			case 830034:
				hero.stats[61] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][12];
				removeActorAt(effectIds[6]);
				break;
			// While timer row 2 is running (start not 0), another use only lengthens it by column
			// 16, and the stat bonus is not added a second time.
			case 830040:
				if (timers[2][0] != 0) {
					timers[2][1] += itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
					break;
				}
				// The bonus is column 12 minus 100, so 120 raises stat 12 by 20 and a value under
				// 100 lowers it.
				hero.stats[12] = hero.stats[12] + itemTable2[findIndexByValue(itemId, itemTable2, 33)][12] - 100;
				timers[2][0] = currentMinute();
				timers[2][1] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
				timers[2][2] = itemId;
				break;
			case 830041:
				if (timers[3][0] != 0) {
					timers[3][1] += itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
					break;
				}
				hero.stats[13] = hero.stats[13] + itemTable2[findIndexByValue(itemId, itemTable2, 33)][12] - 100;
				timers[3][0] = currentMinute();
				timers[3][1] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
				timers[3][2] = itemId;
				break;
			case 830042:
				if (timers[4][0] != 0) {
					timers[4][1] += itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
					break;
				}
				hero.stats[14] = hero.stats[14] + itemTable2[findIndexByValue(itemId, itemTable2, 33)][12] - 100;
				timers[4][0] = currentMinute();
				timers[4][1] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
				timers[4][2] = itemId;
				break;
			case 830043:
				if (timers[5][0] != 0) {
					timers[5][1] += itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
					break;
				}
				hero.stats[26] = hero.stats[26] + itemTable2[findIndexByValue(itemId, itemTable2, 33)][12] - 100;
				timers[5][0] = currentMinute();
				timers[5][1] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
				timers[5][2] = itemId;
				break;
			// Has its own timer row 6 and applies the same column-12 bonus to all four stats that
			// 830040 to 830043 boost one at a time.
			case 830048:
				if (timers[6][0] != 0) {
					timers[6][1] += itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
					break;
				}
				hero.stats[12] = hero.stats[12] + itemTable2[findIndexByValue(itemId, itemTable2, 33)][12] - 100;
				hero.stats[13] = hero.stats[13] + itemTable2[findIndexByValue(itemId, itemTable2, 33)][12] - 100;
				hero.stats[14] = hero.stats[14] + itemTable2[findIndexByValue(itemId, itemTable2, 33)][12] - 100;
				hero.stats[26] = hero.stats[26] + itemTable2[findIndexByValue(itemId, itemTable2, 33)][12] - 100;
				timers[6][0] = currentMinute();
				timers[6][1] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
				timers[6][2] = itemId;
				break;
			// Uses column 12 as the low bound and column 15 plus one as the high bound for
			// randomInRange; all three ids behave the same way.
			case 830050:
				rolledValue = randomInRange(itemTable2[findIndexByValue(itemId, itemTable2, 33)][12], itemTable2[findIndexByValue(itemId, itemTable2, 33)][15] + 1);
				fillIntArray(0, 0, rolledValue, null);
				break;
			case 830051:
				rolledValue = randomInRange(itemTable2[findIndexByValue(itemId, itemTable2, 33)][12], itemTable2[findIndexByValue(itemId, itemTable2, 33)][15] + 1);
				fillIntArray(0, 0, rolledValue, null);
				break;
			case 830052:
				rolledValue = randomInRange(itemTable2[findIndexByValue(itemId, itemTable2, 33)][12], itemTable2[findIndexByValue(itemId, itemTable2, 33)][15] + 1);
				fillIntArray(0, 0, rolledValue, null);
				break;
			// Each random grant stores the picked row's column-33 id in lastRolledId before
			// granting, so the result can be read after the call.
			case 830060:
				{
					int specialRow = pickRandomSpecialCell();
					lastRolledId = itemTable2[specialRow][33];
					grantItem(specialRow, 3, 1, (int[]) null, itemTable2[specialRow][0]);
					break;
				}
			case 830061:
				{
					int partRow = pickRandomPartCell();
					lastRolledId = itemTable2[partRow][33];
					grantItem(partRow, 2, 1, (int[]) null, itemTable2[partRow][0]);
					break;
				}
			// Rolls an id starting at 830010, the group handled by timer row 0 above, and grants
			// its row with the same category 5 and last argument 4 that the reward lists use.
			case 830062:
				grantItem(findIndexByValue(lastRolledId = randomInRange(830010, 830015), itemTable2, 33), 5, 1, (int[]) null, 4);
				break;
			case 830063:
				{
					int candidateRow = pickRandomCandidate(false);
					lastRolledId = itemTable2[candidateRow][33];
					grantItem(candidateRow, 4, 1, (int[]) null, itemTable2[candidateRow][0]);
					break;
				}
			// Checks five reward columns, 12, 15, 18, 21 and 24 (k*3+12), and skips any column
			// that holds 0.
			case 830064:
				for (int k = 0; k < 5; k++) {
					if (itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12] != 0) {
						grantItem(findIndexByValue(itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12], itemTable2, 33), 5, 1, (int[]) null, 4);
					}
				}
				rewardPending = false;
				break;
			case 830065:
				for (int k = 0; k < 5; k++) {
					if (itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12] != 0) {
						grantItem(findIndexByValue(itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12], itemTable2, 33), 5, 1, (int[]) null, 4);
					}
				}
				rewardPending = false;
				break;
			// Loops over six columns, so column 27 (k = 5) is also read as a reward id here;
			// 830130 to 830135 use that column as a text amount instead.
			case 830066:
				for (int k = 0; k < 6; k++) {
					if (itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12] != 0) {
						grantItem(findIndexByValue(itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12], itemTable2, 33), 5, 1, (int[]) null, 4);
					}
				}
				break;
			// Changes hero 0's text 5 through adjustNumber with "++", then rebuilds the total text
			// that depends on it.
			case 830080:
				heroes[0].texts[5] = adjustNumber(heroes[0].texts[5], "++");
				buildTotalText();
				break;
			// Timer row 7 is capped at 129600. When an extension goes past the cap, the start
			// resets to now and the duration becomes exactly 129600; for example, 100000 plus
			// 43200 gives 143200, which is clamped.
			case 830100:
				// 持续时间上限 129600
				if (timers[7][0] != 0) {
					timers[7][1] += itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
					if (timers[7][1] > 129600) {
						timers[7][0] = currentMinute();
						timers[7][1] = 129600;
					}
				} else {
					flagsSet[0] = true;
					timers[7][0] = currentMinute();
					timers[7][1] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
					timers[7][2] = itemId;
				}
				// Runs on every use, whether the timer was started or extended, so text 4 rises by
				// 3 each time.
				hero.texts[4] = applyStringOp(hero.texts[4], "+", 3);
				hero.stats[86] = 8;
				buildTotalText();
				break;
			case 830101:
				if (timers[7][0] != 0) {
					timers[7][1] += itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
					if (timers[7][1] > 129600) {
						timers[7][0] = currentMinute();
						timers[7][1] = 129600;
					}
				} else {
					flagsSet[0] = true;
					timers[7][0] = currentMinute();
					timers[7][1] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
					timers[7][2] = itemId;
				}
				hero.texts[4] = applyStringOp(hero.texts[4], "+", 3);
				hero.stats[86] = 8;
				buildTotalText();
				break;
			case 830102:
				if (timers[7][0] != 0) {
					timers[7][1] += itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
					if (timers[7][1] > 129600) {
						timers[7][0] = currentMinute();
						timers[7][1] = 129600;
					}
				} else {
					flagsSet[0] = true;
					timers[7][0] = currentMinute();
					timers[7][1] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
					timers[7][2] = itemId;
				}
				hero.texts[4] = applyStringOp(hero.texts[4], "+", 3);
				hero.stats[86] = 8;
				buildTotalText();
				break;
			case 830110:
				// 把 6..8 的点数合并到 16
				for (int k = 6; k <= 8; k++) {
					// Moves stats 6, 7 and 8 into stat 16; values 3, 2 and 5 add 10 to stat 16 and
					// leave all three at 0.
					hero.stats[16] += hero.stats[k];
					hero.stats[k] = 0;
					pendingPoints[k - 6] = 0;
				}
				removeActorAt(effectIds[5]);
				break;
			// Adds column 12 to stat 83 with no timer, so repeated uses stack.
			case 830123:
				hero.stats[83] = hero.stats[83] + itemTable2[findIndexByValue(itemId, itemTable2, 33)][12];
				break;
			// First stage of the staged reward: grants the listed ids, adds column 27 to text 5 if
			// it is non-zero, records stage 1 in counters4[14] and ends the event.
			case 830130:
				for (int k = 0; k < 5; k++) {
					if (itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12] != 0) {
						grantItem(findIndexByValue(itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12], itemTable2, 33), 5, 1, (int[]) null, 4);
					}
				}
				if (itemTable2[findIndexByValue(itemId, itemTable2, 33)][27] != 0) {
					hero.texts[5] = applyStringOp(hero.texts[5], "+", itemTable2[findIndexByValue(itemId, itemTable2, 33)][27]);
					buildTotalText();
				}
				counters4[14] = 1;
				eventActive = false;
				break;
			// Stages 2 to 6 need hero stat 64 to be at least 5, 10, 15, 20, 25 and 30; on success
			// they pay out like 830130 and record stage numbers 2 to 5, or 1000 for 830136.
			case 830131:
				if (hero.stats[64] >= 5) {
					for (int k = 0; k < 5; k++) {
						if (itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12] != 0) {
							grantItem(findIndexByValue(itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12], itemTable2, 33), 5, 1, (int[]) null, 4);
						}
					}
					if (itemTable2[findIndexByValue(itemId, itemTable2, 33)][27] != 0) {
						hero.texts[5] = applyStringOp(hero.texts[5], "+", itemTable2[findIndexByValue(itemId, itemTable2, 33)][27]);
						buildTotalText();
					}
					counters4[14] = 2;
					eventActive = false;
					break;
				}
				// If the threshold is not met, the item's own row is granted back, and
				// requirementShown and requiredCount record the threshold that was missed.
				grantItem(findIndexByValue(itemId, itemTable2, 33), 5, 1, (int[]) null, 4);
				requirementShown = true;
				requiredCount = 5;
				break;
			case 830132:
				if (hero.stats[64] >= 10) {
					for (int k = 0; k < 5; k++) {
						if (itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12] != 0) {
							grantItem(findIndexByValue(itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12], itemTable2, 33), 5, 1, (int[]) null, 4);
						}
					}
					if (itemTable2[findIndexByValue(itemId, itemTable2, 33)][27] != 0) {
						hero.texts[5] = applyStringOp(hero.texts[5], "+", itemTable2[findIndexByValue(itemId, itemTable2, 33)][27]);
						buildTotalText();
					}
					counters4[14] = 3;
					eventActive = false;
					break;
				}
				grantItem(findIndexByValue(itemId, itemTable2, 33), 5, 1, (int[]) null, 4);
				requirementShown = true;
				requiredCount = 10;
				break;
			case 830133:
				if (hero.stats[64] >= 15) {
					for (int k = 0; k < 5; k++) {
						if (itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12] != 0) {
							grantItem(findIndexByValue(itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12], itemTable2, 33), 5, 1, (int[]) null, 4);
						}
					}
					if (itemTable2[findIndexByValue(itemId, itemTable2, 33)][27] != 0) {
						hero.texts[5] = applyStringOp(hero.texts[5], "+", itemTable2[findIndexByValue(itemId, itemTable2, 33)][27]);
						buildTotalText();
					}
					counters4[14] = 4;
					eventActive = false;
					break;
				}
				grantItem(findIndexByValue(itemId, itemTable2, 33), 5, 1, (int[]) null, 4);
				requirementShown = true;
				requiredCount = 15;
				break;
			case 830134:
				if (hero.stats[64] >= 20) {
					for (int k = 0; k < 5; k++) {
						if (itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12] != 0) {
							grantItem(findIndexByValue(itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12], itemTable2, 33), 5, 1, (int[]) null, 4);
						}
					}
					if (itemTable2[findIndexByValue(itemId, itemTable2, 33)][27] != 0) {
						hero.texts[5] = applyStringOp(hero.texts[5], "+", itemTable2[findIndexByValue(itemId, itemTable2, 33)][27]);
						buildTotalText();
					}
					counters4[14] = 5;
					eventActive = false;
					break;
				}
				grantItem(findIndexByValue(itemId, itemTable2, 33), 5, 1, (int[]) null, 4);
				requirementShown = true;
				requiredCount = 20;
				break;
			case 830135:
				if (hero.stats[64] >= 25) {
					for (int k = 0; k < 5; k++) {
						if (itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12] != 0) {
							grantItem(findIndexByValue(itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12], itemTable2, 33), 5, 1, (int[]) null, 4);
						}
					}
					if (itemTable2[findIndexByValue(itemId, itemTable2, 33)][27] != 0) {
						hero.texts[5] = applyStringOp(hero.texts[5], "+", itemTable2[findIndexByValue(itemId, itemTable2, 33)][27]);
						buildTotalText();
					}
					counters4[14] = 6;
					eventActive = false;
					break;
				}
				grantItem(findIndexByValue(itemId, itemTable2, 33), 5, 1, (int[]) null, 4);
				requirementShown = true;
				requiredCount = 25;
				break;
			// The last stage reads six reward columns, including column 27, and adds nothing to
			// text 5.
			case 830136:
				if (hero.stats[64] >= 30) {
					for (int k = 0; k < 6; k++) {
						if (itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12] != 0) {
							grantItem(findIndexByValue(itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12], itemTable2, 33), 5, 1, (int[]) null, 4);
						}
					}
					counters4[14] = 1000;
					eventActive = false;
					break;
				}
				grantItem(findIndexByValue(itemId, itemTable2, 33), 5, 1, (int[]) null, 4);
				requirementShown = true;
				requiredCount = 30;
				break;
			// These share timer rows 2 to 5 with 830040 to 830043, so using one while the other's
			// timer runs only extends that row.
			case 830140:
				if (timers[2][0] != 0) {
					timers[2][1] += itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
					break;
				}
				hero.stats[12] = hero.stats[12] + itemTable2[findIndexByValue(itemId, itemTable2, 33)][12] - 100;
				timers[2][0] = currentMinute();
				timers[2][1] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
				timers[2][2] = itemId;
				break;
			case 830141:
				if (timers[3][0] != 0) {
					timers[3][1] += itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
					break;
				}
				hero.stats[13] = hero.stats[13] + itemTable2[findIndexByValue(itemId, itemTable2, 33)][12] - 100;
				timers[3][0] = currentMinute();
				timers[3][1] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
				timers[3][2] = itemId;
				break;
			case 830142:
				if (timers[4][0] != 0) {
					timers[4][1] += itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
					break;
				}
				hero.stats[14] = hero.stats[14] + itemTable2[findIndexByValue(itemId, itemTable2, 33)][12] - 100;
				timers[4][0] = currentMinute();
				timers[4][1] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
				timers[4][2] = itemId;
				break;
			case 830143:
				if (timers[5][0] != 0) {
					timers[5][1] += itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
					break;
				}
				hero.stats[26] = hero.stats[26] + itemTable2[findIndexByValue(itemId, itemTable2, 33)][12] - 100;
				timers[5][0] = currentMinute();
				timers[5][1] = itemTable2[findIndexByValue(itemId, itemTable2, 33)][16];
				timers[5][2] = itemId;
				break;
			// Passes each non-zero id listed in the six reward columns to drawQueueEntry with 1,
			// instead of granting it.
			case 860001:
				for (int k = 0; k < 6; k++) {
					if (itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12] != 0) {
						drawQueueEntry(findIndexByValue(itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12], itemTable2, 33), 1);
					}
				}
				break;
			case 860002:
				for (int k = 0; k < 6; k++) {
					if (itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12] != 0) {
						drawQueueEntry(findIndexByValue(itemTable2[findIndexByValue(itemId, itemTable2, 33)][k * 3 + 12], itemTable2, 33), 1);
					}
				}
				rewardPending = false;
				break;
			default:
				break;
		}
		// Called after every case, including the default branch.
		updateRecord(0);
	}

	// 返回追加了 id 的数组 (已存在则原样返回)
	static int[] appendUniqueId(int id) {
		// Returns an array that contains id. If id is already present, the current array is
		// returned as is; otherwise a new array one longer is returned, with id last.
		int copyIndex = 0;
		int created;
		// The first call creates a one-element array; because it starts as 0, an id of 0 is found
		// by the scan and returned at once.
		if (knownIds == null) {
			knownIds = new int[1];
			created = 1;
		} else {
			created = 0;
		}
		int[] ids = knownIds;
		// Linear scan, so duplicates are never appended.
		for (int k = 0; k < ids.length; k++) {
			if (ids[k] == id) {
				return ids;
			}
		}
		int[] result;
		// A freshly created array has room for exactly one id, so it is filled in place instead of
		// being copied.
		if (created == 1) {
			ids[0] = id;
			result = ids;
		} else {
			// Copies the old ids in order and puts id in the last position; for example, {4, 7}
			// with id 9 gives {4, 7, 9}.
			result = new int[ids.length + 1];
			for (; copyIndex < ids.length; copyIndex++) {
				result[copyIndex] = ids[copyIndex];
			}
			result[result.length - 1] = id;
		}
		ids = result;
		return ids;
	}

	// 统计槽 11 和 12 中该物品的数量
	static int countItemInBags(int itemId) {
		// Counts matching nodes in two lists, starting after each head; slots[11] and slots[12]
		// must not be null.
		ListNode node = slots[11].next;
		int count = 0;
		for (; node != null; node = node.next) {
			if (node.id == itemId) {
				count++;
			}
		}
		for (ListNode node1 = slots[12].next; node1 != null; node1 = node1.next) {
			if (node1.id == itemId) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Maps index 0 to 6 onto slots 5, 6, 9, 8, 7, 10 and 11, so indices 2 and 4 cross over; any
	 * other index gives -1.
	 */
	static int mapSlotIndex(int index) {
		int slot = -1;
		switch (index) {
			case 0:
				slot = 5;
				break;
			case 1:
				slot = 6;
				break;
			case 2:
				slot = 9;
				break;
			case 3:
				slot = 8;
				break;
			case 4:
				slot = 7;
				break;
			case 5:
				slot = 10;
				break;
			case 6:
				slot = 11;
				break;
			default:
				break;
		}
		return slot;
	}

	/**
	 * Passes the hero at this index to clearSpriteFlag; the index must be within heroes.
	 */
	static void clearHeroFlag(int index) {
		clearSpriteFlag(heroes[index]);
	}

	// 65535 表示空值
	static int emptyMarkerIndex(int value) {
		// Only 65535 gives 0; every other value, including 0, gives -1.
		return value == 65535 ? 0 : -1;
	}

	/**
	 * 65535 becomes 0, and values 1 to 6 all become 0 because each branch subtracts the branch's
	 * own value.
	 */
	static int normalizeSlotValue(int value) {
		if (value == 65535) {
			value = 0;
		} else if (value >= 1) {
			// Values of 7 and above lose 6, so 7 gives 1 and 10 gives 4; values of 0 and below are
			// returned unchanged.
			if (value < 2) {
				value--;
			} else if (value < 3) {
				value = value - 1 - 1;
			} else if (value < 4) {
				value = value - 1 - 1 - 1;
			} else if (value < 5) {
				value = value - 1 - 1 - 1 - 1;
			} else if (value < 6) {
				value = value - 1 - 1 - 1 - 1 - 1;
			} else {
				value = value - 1 - 1 - 1 - 1 - 1 - 1;
			}
		}
		return value;
	}

	/**
	 * Writes each entry's dataId into a new array of length count, taking the groups in a fixed
	 * order: items, items1, equips, equips1, pets, pets2, then maters.
	 */
	static int[] collectFirstGroupIds(int count) {
		int lastIndex = 0;
		int[] ids = new int[count];
		int pos;
		// pos carries across the groups, so count must be at least their total length or an
		// ArrayIndexOutOfBoundsException is thrown; unused trailing slots stay 0.
		if (items != null) {
			pos = 0;
			for (int k = 0; k < items.length; k++) {
				ids[pos] = items[k].dataId;
				pos++;
			}
		} else {
			pos = 0;
		}
		if (items1 != null) {
			for (int k = 0; k < items1.length; k++) {
				ids[pos] = items1[k].dataId;
				pos++;
			}
		}
		if (equips != null) {
			for (int k = 0; k < equips.length; k++) {
				ids[pos] = equips[k].dataId;
				pos++;
			}
		}
		if (equips1 != null) {
			for (int k = 0; k < equips1.length; k++) {
				ids[pos] = equips1[k].dataId;
				pos++;
			}
		}
		if (pets != null) {
			for (int k = 0; k < pets.length; k++) {
				ids[pos] = pets[k].dataId;
				pos++;
			}
		}
		if (pets2 != null) {
			for (int k = 0; k < pets2.length; k++) {
				ids[pos] = pets2[k].dataId;
				pos++;
			}
		}
		// maters is walked the same way as the earlier groups; the loop variable is simply
		// declared outside the loop.
		if (maters != null) {
			for (; lastIndex < maters.length; lastIndex++) {
				ids[pos] = maters[lastIndex].dataId;
				pos++;
			}
		}
		return ids;
	}

	/**
	 * Same scheme for the second group, in the order maters1, assets, books, books1, books2,
	 * books3, books4. Null groups are skipped, and count must cover the total length of the
	 * groups.
	 */
	static int[] collectSecondGroupIds(int count) {
		int lastIndex = 0;
		int[] ids = new int[count];
		int pos;
		if (maters1 != null) {
			pos = 0;
			for (int k = 0; k < maters1.length; k++) {
				ids[pos] = maters1[k].dataId;
				pos++;
			}
		} else {
			pos = 0;
		}
		if (assets != null) {
			for (int k = 0; k < assets.length; k++) {
				ids[pos] = assets[k].dataId;
				pos++;
			}
		}
		if (books != null) {
			for (int k = 0; k < books.length; k++) {
				ids[pos] = books[k].dataId;
				pos++;
			}
		}
		if (books1 != null) {
			for (int k = 0; k < books1.length; k++) {
				ids[pos] = books1[k].dataId;
				pos++;
			}
		}
		if (books2 != null) {
			for (int k = 0; k < books2.length; k++) {
				ids[pos] = books2[k].dataId;
				pos++;
			}
		}
		if (books3 != null) {
			for (int k = 0; k < books3.length; k++) {
				ids[pos] = books3[k].dataId;
				pos++;
			}
		}
		if (books4 != null) {
			for (; lastIndex < books4.length; lastIndex++) {
				ids[pos] = books4[lastIndex].dataId;
				pos++;
			}
		}
		return ids;
	}
}
