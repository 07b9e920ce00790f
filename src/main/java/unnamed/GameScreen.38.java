/*
 * Holds the static battle and stage state that the rest of the game reads, plus the routines that
 * step it each frame. runStage builds a stage over several calls: fadeLevel picks one step per
 * call, and the steps clear old images, build the UiNode tree, load images and the battle
 * background, then hand off to turn 12 and phase 3. In battle, chooseAction resets the event
 * cursors and queues events through addEvent, and nextReplayStep then reads type/argument pairs
 * from audioBuffer into a UiNode, one pair per call. The command Task is acquired in
 * gotoCheckTurnMenu, stepped by updateMenu and redrawFrame, and released in closeMenu.
 */
package unnamed;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import java.io.DataInputStream;
import java.io.IOException;

public class GameScreen extends Canvas implements GameLayoutConfig,
		CommandListener, Runnable {

	/**
	 * When true, updateAutoBattle sets unit poses and calls switchScene on every call.
	 */
	static boolean autoBattle;
	static int slotCount;
	static int selectIndex;
	static short cameraX;
	static short cameraY;
	/**
	 * Step added to cameraX2 on each tickEffects call while listOffset is positive. Its sign flips
	 * whenever cameraX2 is at or beyond 0 or 4.
	 */
	static short dragDeltaX;
	static short dragDeltaY;
	static short cameraX2;
	static short cameraY2;
	static byte[] flags2;
	/**
	 * Per-key counters used by advanceKeyState: 0 means idle, positive values count held frames up
	 * to 126, and a negative value is published for one frame and then becomes 0.
	 */
	static byte[] ignoredFlags;
	/**
	 * Frames left; while positive, tickEffects decrements it and clears bit 0 of drawFlags.
	 */
	static int actionIndex;
	/**
	 * Frames of camera jitter left; when it reaches 0, tickEffects zeroes cameraX2 and cameraY2.
	 */
	static int listOffset;
	/**
	 * The one active command Task. gotoCheckTurnMenu acquires it, and closeMenu releases it and
	 * sets it to null.
	 */
	static Task command;
	static int[][][] cellData;
	static int[][][][] objectLayers;
	static int[][] eventLayers;
	static int[][][] stageAttrs;
	static byte[] mapData;
	static short[] actionQueue;
	static Image[] tileImages;
	static int[][] skillTable;
	static int[] chunkSizes;
	static int chunkCount;
	static DataInputStream packStream;
	static char[] textChars;
	static UiNode rootMenu = null;
	static UiNode mainMenu2 = null;
	static UiNode currentScreen = null;
	static UiNode cursorActor = null;
	static UiNode battleMenu = null;
	static short[] bounds = new short[6];
	static Sprite controlActor = null;
	static int phase2 = 0;
	static int[] tempValues = new int[16];
	static int[] groupStart = null;
	static int[] mapB = null;
	static byte[] mapD = null;
	static int[] mapC = null;
	static int[] mapE = null;
	static int[] mapF = null;
	static int[] flagBuffer = null;
	static int[] groupOffset = null;
	static short[] mapShorts = null;
	/**
	 * While scriptPos is below scriptLength, updateAutoBattle passes false for both scene flags,
	 * and redrawFrame returns early if allowRetreat is set.
	 */
	static int scriptPos = 0;
	static int scriptLength = 0;
	/**
	 * The ten per-slot arrays from here down to defenseFlags are reset together in resetBattle2.
	 */
	static int[] bonusAmounts = new int[10];
	static byte[] activeFlags = new byte[10];
	static byte[] enabledFlags = new byte[10];
	static byte[] randomFlags = new byte[10];
	static byte[] slotFlagsB = new byte[10];
	static byte[] attackFlags = new byte[10];
	static int[] bonusBuffer = new int[10];
	static int[] bonusDebt = new int[10];
	static byte[] defenseFlags = new byte[10];
	static int effectCount;
	static int cameraY3;
	static int cameraX3;
	static int fadeLevel;
	static int[] flagTable;
	static Sprite[] sprites;
	static Image[] imageCache2;
	static boolean[] glyphEnabled;
	static Sprite markerSprite;
	static int frontCount;
	static int backCount;
	static Sprite[] heroes;
	static Sprite[] actorQueue;
	static Image backgroundImage;
	static int effectCount2;
	static Sprite[] buttons;
	static int[][] groupTable;
	static String[] unitNames;
	static String[] labelTable;
	static int[][] bonusTable;
	static int[][] costTable;
	static int[][] gridC;
	static int[][] gridD;
	static String[] descTable;
	static String[] descTable2;
	static int[] flags3;
	static boolean autoFlag;
	static boolean allowRetreat;
	static int lastCommandId;
	static int lastCommandArg;
	static int goldAmount3;
	static int activePanel;
	static int alignMode;
	static int effectAlign;
	static int effectOffset;
	static int frameX;
	static int frameY;
	static int frameH;
	static int boxHeight;
	static int cursorX;
	static int cursorY;
	static int countdown;
	static int[] hitCounts2;
	/**
	 * Holds pairs: entry 2*i is a command type and entry 2*i+1 is its argument. nextReplayStep
	 * reads them at bufferPos.
	 */
	static int[] audioBuffer;
	static int bufferPos;
	static int bufferLength;
	static int textLength;
	static int bufferRead;
	static int clipX2;
	static int clipY2;
	static int clipWidth2;
	static int clipHeight2;
	static int scrollOffset;
	static int lineState;
	static int[] counters4;
	static Sprite shadowSprite;
	static Image effectImage;
	static int activeIndex;
	static Sprite activeUnit;
	static int phase;
	static int[] counters;
	static int branchValue;
	static Sprite[] allUnits;
	static int levelNum;
	static boolean easyMode;
	static String playerName;
	static int[] lastIndexes;
	static int repaintFlags;
	static int drawFlags;
	static boolean bonusPending;
	static int[] buttonActions;
	static int replayResult;
	static int pageOffset;
	static int enemyCount;
	static int[] barValues;
	static int[] enemyIndices;
	static Image iconSprite;
	static Sprite iconSprite2;
	static Image[] iconImages;
	static Sprite[] iconSprites;
	static Image spriteCache;
	static Sprite backSprite;

	/**
	 * The flip test runs before the add. For example, with cameraX2 at 0 and dragDeltaX at -1, the
	 * delta flips to 1 and the offset goes 1, 2, 3, 4, then flips and returns 3.
	 */
	static void tickEffects() {
		if (actionIndex > 0) {
			actionIndex--;
			drawFlags &= -2;
		}
		if (listOffset > 0) {
			listOffset--;
			if (cameraX2 <= 0 || cameraX2 >= 4) {
				dragDeltaX = (short) (dragDeltaX * -1);
			}
			if (cameraY2 <= 0 || cameraY2 >= 4) {
				dragDeltaY = (short) (dragDeltaY * -1);
			}
			cameraX2 = (short) (cameraX2 + dragDeltaX);
			cameraY2 = (short) (cameraY2 + dragDeltaY);
		} else {
			cameraX2 = 0;
			cameraY2 = 0;
		}
	}

	/**
	 * Task.busy is raised before the update. If it is still raised afterwards, the menu closes,
	 * the turn moves to Task.counter and counters[3] is set to 1, which gotoCheckTurnMenu had
	 * cleared.
	 */
	static void updateMenu() {
		Task.busy = true;
		command.update();
		if (Task.busy) {
			closeMenu();
			setTurn(Task.counter);
			counters[3] = 1;
		}
	}

	/**
	 * A unit with stats[73] equal to 3 and bit 0 of stats[66] clear takes pose 3 when stats[3] is
	 * at most a third of stats[5], and pose 0 otherwise. For example, 30 out of 90 gives pose 3.
	 * The scene flags do not depend on the unit, and with slotCount 0 both stay true.
	 */
	static void updateAutoBattle() {
		if (autoBattle) {
			repaintFlags = 287;
			boolean flag = true;
			boolean flag1 = true;
			for (int i = 0; i < slotCount; i++) {
				Sprite unit = allUnits[i];
				if (unit.stats[73] == 3 && (unit.stats[66] & 1) == 0) {
					if (unit.stats[3] <= unit.stats[5] / 3) {
						unit.setAction(3);
						unit.needsRefresh = true;
					} else {
						unit.setAction(0);
						unit.needsRefresh = true;
					}
				}
				if (scriptPos < scriptLength && !autoFlag) {
					flag = false;
					flag1 = false;
				} else {
					flag = !easyMode;
					flag1 = easyMode;
				}
			}
			switchScene(flag1, flag);
		}
	}

	/**
	 * For each gridD row with a nonzero column 11, column 8 is copied into stats[3] of every unit
	 * whose stats[84] matches and whose bit 0 of stats[66] is clear. Units at or below zero get
	 * pose 4 and needsRefresh false. The others get pose 5 when stats[79] is 1 and pose 0
	 * otherwise.
	 */
	static void updateUnitHp() {
		for (int i = 0; i < gridD.length; i++) {
			if (gridD[i][11] == 0) {
				continue;
			}
			for (int j = 0; j < slotCount; j++) {
				Sprite unit = allUnits[j];
				if (unit.stats[84] != gridD[i][11] || (unit.stats[66] & 1) != 0) {
					continue;
				}
				unit.stats[3] = gridD[i][8];
				if (unit.stats[3] <= 0) {
					resetState(unit);
					unit.setAction(4);
					if (unit.stats[79] < 3) {
						// The sound is skipped for units whose stats[79] is 3 or more.
						playSfxIfEnabled(findItemSlot(unit.stats[85]));
					}
					unit.needsRefresh = false;
					continue;
				}
				if (unit.stats[79] == 1) {
					unit.setAction(5);
				} else {
					unit.setAction(0);
				}
				unit.needsRefresh = true;
			}

		}

	}

	/**
	 * Needs mainMenu2, buttonActions, lastIndexes (at least four entries) and activeUnit to be
	 * set. bonusAmounts is reset to -1 and enabledFlags to 1; every other slot array is zeroed.
	 */
	static void resetBattle2() {
		for (int i = 0; i < 10; i++) {
			bonusAmounts[i] = -1;
			activeFlags[i] = 0;
			enabledFlags[i] = 1;
			randomFlags[i] = 0;
			slotFlagsB[i] = 0;
			attackFlags[i] = 0;
			bonusBuffer[i] = 0;
			bonusDebt[i] = 0;
			defenseFlags[i] = 0;
		}
		buttonActions[mainMenu2.pointerIndex] = 0;
		for (int i = 0; i < 4; i++) {
			lastIndexes[i] = -1;
		}
		phase2 = 212;
		setStateWait();
		activeUnit.stats[73] = 0;
		setMaxCooldown(activeUnit);
		openMenu();
	}

	/**
	 * An action is chosen only in UiNode state 1, but the turn is always set to 1.
	 */
	static void handleUnitTurn() {
		if (UiNode.state == 1) {
			chooseAction();
		}
		setTurn(1);
	}

	/**
	 * After the first call command is null, so further calls do nothing.
	 */
	static void closeMenu() {
		if (command != null) {
			command.release();
			command = null;
		}
	}

	/**
	 * 选择战斗动作
	 */
	static void chooseAction() {
		// foundIndex stays -1 unless a slot is picked in branch 1.
		int foundIndex = -1;
		int roll = randomInRange(0, 100);
		int itemCount = activeUnit.countItems();
		int count;
		int branch;
		// Without a positive flags[6], the code scans item slots until the roll test picks one
		// (branch 1) or runs out (branch 0). With a positive flags[6], it counts the units in the
		// unit's own stats[65] group.
		if (activeUnit.flags[6] <= 0) {
			int slot = 0;
			while (true) {
				if (slot >= itemCount) {
					count = 0;
					branch = 0;
					break;
				}
				if (roll < 0) {
					foundIndex = slot;
					branch = 1;
					count = 0;
					break;
				}
				slot++;
			}
		} else {
			count = countUnitsInGroup(activeUnit.stats[65]);
			branch = 0;
		}
		int group;
		// The target group is 1 when stats[65] is 0 and 0 otherwise. The choice is swapped when
		// flags[6] is positive and count exceeds 1. For example, stats[65] 0, flags[6] 2 and count
		// 3 give group 0.
		if (activeUnit.stats[65] == 0) {
			if (activeUnit.flags[6] <= 0 || count <= 1) {
				group = 1;
			} else {
				group = 0;
			}
		} else {
			if (activeUnit.flags[6] <= 0 || count <= 1) {
				group = 0;
			} else {
				group = 1;
			}
		}
		// Picks a target index within the chosen group.
		int roll2 = randomInRange(0, countUnitsInGroup(group));
		// Resetting both cursors makes the events queued below replace any earlier ones.
		bufferLength = 0;
		bufferPos = 0;
		// Both branches queue event 4 and then (1, x), (2, 0) pairs. Branch 0 selects entry 0 and
		// then the target. Branch 1 selects entry 1, then the found slot, then the target.
		switch (branch) {
			case 0: // '\0'
				addEvent(4, 0);
				addEvent(1, 0);
				addEvent(2, 0);
				addEvent(1, roll2);
				addEvent(2, 0);
				break;

			case 1: // '\001'
				addEvent(4, 0);
				addEvent(1, 1);
				addEvent(2, 0);
				addEvent(1, foundIndex);
				addEvent(2, 0);
				addEvent(1, roll2);
				addEvent(2, 0);
				break;
		}
		buttonActions[17] = 0;
	}

	/**
	 * markerSprite must be non-null. mainMenu2 is reset only when branchValue is 1.
	 */
	static void disposeActors() {
		repaintFlags = 287;
		if (mainMenu2 != null && branchValue == 1) {
			mainMenu2.resetLayout();
		}
		if (rootMenu != null) {
			rootMenu.resetLayout();
		}
		markerSprite.reset();
	}

	/**
	 * depth comes from lastIndexes[3]. Task.counter is 1, so updateMenu returns to turn 1 unless
	 * the counter is changed before the task ends.
	 */
	static void gotoCheckTurnMenu() {
		command = Task.acquire();
		command.init(11, 0);
		command.depth = lastIndexes[3];
		counters[3] = 0;
		Task.counter = 1;
		setTurn(11);
	}

	/**
	 * Clears stats[67] and moves each unit back to its home position. A pending bonus adds 2 to
	 * stats[2] once and is then cleared.
	 */
	static void resetUnits() {
		for (int i = 0; i < slotCount; i++) {
			allUnits[i].stats[67] = 0;
			allUnits[i].setPosition(allUnits[i].homeX, allUnits[i].homeY);
		}
		activeUnit.update();
		if (bonusPending) {
			activeUnit.stats[2] += 2;
			bonusPending = false;
		}
	}

	static void setStateWait() {
		UiNode.state = 2;
	}

	static void redrawFrame() {
		Task.busy = true;
		// Returns early when allowRetreat is set and either the phase is not 3, 4 or 5 or the
		// script is still running.
		if (allowRetreat
				&& (phase != 3 && phase != 5 && phase != 4 || scriptPos < scriptLength)) {
			return;
		}
		if (command != null) {
			command.update();
		}
		// rootMenu is processed only if the command update left Task.busy set, or if there is no
		// command.
		if (Task.busy && rootMenu != null) {
			rootMenu.update();
		}
	}

	/**
	 * Setting every counter to -1 makes the next advanceKeyState publish -1 for one frame and then
	 * return each key to 0.
	 */
	static void clearKeyState() {
		for (int i = 0; i < ignoredFlags.length; i++) {
			ignoredFlags[i] = -1;
		}
	}

	/**
	 * Traced values: 0 stays 0; -1 is published and becomes 0; 5 is published and becomes 6; 126
	 * stays at the cap.
	 */
	static void advanceKeyState() {
		for (int i = 0; i < 20; i++) {
			flags2[i] = ignoredFlags[i];
			if (ignoredFlags[i] == 0) {
				continue;
			}
			if (ignoredFlags[i] < 0) {
				ignoredFlags[i] = 0;
				continue;
			}
			if (ignoredFlags[i] >= 126) {
				continue;
			}
			ignoredFlags[i]++;
			if (i >= 262144) {
				ignoredFlags[i] *= -1;
			}
		}

	}

	/**
	 * Only the first 20 entries of each array are zeroed.
	 */
	static void resetKeyState() {
		for (int i = 0; i < 20; i++) {
			flags2[i] = 0;
			ignoredFlags[i] = 0;
		}
	}

	/**
	 * Any exception from close is swallowed, and the assignments after it are then skipped.
	 */
	static final void closePack() {
		try {
			packStream.close();
			packStream = null;
			chunkCount = 0;
			chunkSizes = null;
		} catch (Exception exception) {
		}
	}

	static void clearMapData() {
		groupStart = null;
		mapC = null;
		mapD = null;
		mapE = null;
		mapF = null;
		flagBuffer = null;
		mapShorts = null;
		groupOffset = null;
		mapB = null;
	}


	/**
	 * Rebuilds the draw list from zero counts. Sprites with attrs[1] equal to 1 that overlap the
	 * camera rectangle are added, and every sprite animates, including those off screen.
	 */
	static void updateSprites() {
		int index = 0;
		frontCount = 0;
		backCount = 0;
		for (int i = 0; i < sprites.length; i++) {
			Sprite unit = sprites[i];
			if (unit.state[1] == 1 && unit.overlapsRect(cameraX, cameraY, cameraX3, cameraY3)) {
				addSprite(unit);
			}
			unit.update();
		}
		// Of the queued actors, at most the first eight, and no more than flagTable[22], are
		// drawn, and only those with negative attrs[16].
		for (int i = 0; i < flagTable[22] && i < 8; i++) {
			if (actorQueue[i] != null && actorQueue[i].state[16] < 0) {
				Sprite unit = actorQueue[i];
				if (unit.state[1] == 1 && unit.overlapsRect(cameraX, cameraY, cameraX3, cameraY3)) {
					addSprite(unit);
				}
			}
		}

		for (; index < flagTable[22]; index++) {
			if (actorQueue[index] != null) {
				actorQueue[index].update();
			}
		}
		if (controlActor != null) {
			// When no command target is set (both values negative), the actor follows its own
			// movement. Otherwise it heads to the target.
			if (lastCommandId < 0 && lastCommandArg < 0) {
				controlActor.stepMove();
			} else {
				moveTowardTarget(controlActor);
			}
		}
	}

	static void clearFocus() {
		controlActor = null;
	}

	/**
	 * Scans the first five heroes. For example, if only heroes 0 and 3 have bit 0 of attrs[12]
	 * set, barValues starts 0, 3 and pageOffset is 2.
	 */
	static void collectPartyIndices() {
		int i = 0;
		pageOffset = 0;
		enemyCount = 0;
		for (; i < 5; i++) {
			if ((heroes[i].state[12] & 1) != 0) {
				barValues[pageOffset] = i;
				pageOffset++;
			}
			if (heroes[i].state[13] == 1) {
				enemyIndices[enemyCount] = i;
				enemyCount++;
			}
		}

	}


	/**
	 * posX is 0, 160 or 320 by alignMode. Mode 0 also adds 5 to effectOffset on each call, and
	 * that value is used as the animation frame. posY is 480, 240 minus half of barHeight, or 480
	 * minus barHeight for effectAlign 3, 4 or 5, and 0 otherwise.
	 */
	static void updateEffects() {
		int posY = 0;
		if (activePanel >= 0) {
			int posX;
			switch (alignMode) {
				case 0: // '\0'
					posX = 0;
					effectOffset += 5;
					break;

				case 1: // '\001'
					posX = 160;
					break;

				case 2: // '\002'
					posX = 320;
					break;

				default:
					posX = 0;
					break;
			}
			switch (effectAlign) {
				case 3: // '\003'
					posY = 480;
					break;

				case 4: // '\004'
					posY = 240 - (barHeight >> 1);
					break;

				case 5: // '\005'
					posY = 480 - barHeight;
					break;
			}
			buttons[activePanel].setPosition(posX, posY);
			buttons[activePanel].setAction(effectOffset);
		}
	}

	/**
	 * Every per-unit table gets one row per player unit plus one per enemy unit. Earlier contents
	 * are discarded.
	 */
	static void resetStageTables() {
		mapData = null;
		actionQueue = null;
		cellData = (int[][][]) null;
		objectLayers = (int[][][][]) null;
		eventLayers = (int[][]) null;
		stageAttrs = (int[][][]) null;
		scriptPos = 0;
		scriptLength = 0;
		levelNum = 0;
		groupTable = new int[GameLayoutConfig.playerUnits.length + GameLayoutConfig.enemyUnits.length][GameLayoutConfig.statusCodesAlt.length];
		unitNames = new String[GameLayoutConfig.playerUnits.length + GameLayoutConfig.enemyUnits.length];
		labelTable = new String[GameLayoutConfig.playerUnits.length + GameLayoutConfig.enemyUnits.length];
		bonusTable = new int[GameLayoutConfig.playerUnits.length + GameLayoutConfig.enemyUnits.length][25];
		costTable = new int[GameLayoutConfig.playerUnits.length + GameLayoutConfig.enemyUnits.length][25];
		gridC = new int[GameLayoutConfig.playerUnits.length + GameLayoutConfig.enemyUnits.length][10];
		gridD = new int[GameLayoutConfig.playerUnits.length + GameLayoutConfig.enemyUnits.length][GameLayoutConfig.statusCodesAlt.length];
		descTable = new String[GameLayoutConfig.playerUnits.length + GameLayoutConfig.enemyUnits.length];
		descTable2 = new String[GameLayoutConfig.playerUnits.length + GameLayoutConfig.enemyUnits.length];
		playerName = null;

	}


	static void clearHitCounts( ) {
		for (int i = 0; i < 50; i++) {
			counters4[i] = 0;
		}
	}

	/**
	 * The loop runs once, on heroes[0]. It clears item ids to -1, zeroes nine slot values and
	 * restores stats[3] to stats[5].
	 */
	static void resetPlayerUnit() {
		for (int i = 0; i < 1; i++) {
			Sprite hero = heroes[0];
			for (int j = 0; j < hero.itemIds.length; j++) {
				hero.itemIds[j] = -1;
			}
			for (int j = 0; j < 9; j++) {
				hero.slotValues[j] = 0;
			}
			hero.texts[2] = "0";
			hero.stats[2] = 0;
			hero.stats[3] = hero.stats[5];
			hero.stats[65] = 0;
			hero.stats[72] = 105;
			hero.stats[63] = skillTable[0][31];
			hero.stats[76] = 0;
		}
	}


	/**
	 * A failed load leaves effectImage null, so the Sprite gets a null image and the next call
	 * tries the load again.
	 */
	static void loadShadow() {
		if (effectImage == null) {
			try {
				effectImage = Image.createImage("/shadow");
			} catch (IOException ioexception) {
			}
			shadowSprite = new Sprite(64, 64, -1, effectImage, false);
		}
	}


	static void unloadShadow() {
		if (effectImage != null) {
			effectImage = null;
			shadowSprite.release();
			shadowSprite = null;
		}
	}

	/**
	 * Sizes a centred text box from the measured width. For example, a width of 40 gives frameH
	 * 70, frameX 125 and cursorX 140, with a 240-frame countdown.
	 */
	static void initTitleText() {
		int i = 0;
		countdown = 240;
		textChars = "获得".toCharArray();
		textLength = textChars.length;
		clipWidth2 = 270;
		clipY2 = 1;
		clipX2 = 0;
		clipHeight2 = 0;
		scrollOffset = 0;
		lineState = 2;
		bufferRead = 0;
		// '/' marks an escape: the character after it is not measured
		for (; i < textChars.length; i++) {
			if (textChars[i] == '/') {
				i++;
			} else {
				bufferRead += blockSize.charWidth(textChars[i]);
			}
		}

		frameH = bufferRead + 30;
		boxHeight = 40;
		frameX = 160 - (frameH >> 1);
		frameY = 240 - (boxHeight >> 1);
		cursorX = 160 - (bufferRead >> 1);
		cursorY = 240 - (rowHeight >> 1);
		goldAmount3 = 1;
		setPhase((byte) 1);
	}


	/**
	 * Lines the queued actors up behind controlActor in queue order. Each actor's target lies 24
	 * pixels from the previous anchor, on the side set by dir.
	 */
	static void focusNextUnit() {
		int dir = GameScreen.controlActor.direction % 4;
		Sprite anchor = GameScreen.controlActor;
		for (int i = 0; i < actorQueue.length; i++) {
			if (actorQueue[i] != GameScreen.controlActor) {
				Sprite other = actorQueue[i];
				if (other != null) {
					switch (dir) {
						case 0: // '\0'
							other.targetX = anchor.posX;
							other.targetY = anchor.posY + 24;
							break;

						case 1: // '\001'
							other.targetX = anchor.posX - 24;
							other.targetY = anchor.posY;
							break;

						case 2: // '\002'
							other.targetX = anchor.posX;
							other.targetY = anchor.posY - 24;
							break;

						case 3: // '\003'
							other.targetX = anchor.posX + 24;
							other.targetY = anchor.posY;
							break;
					}
					// Moves along the larger axis by at most 6 per call. For example, dx 10 and dy
					// -30 give dir 0 and a 6-pixel move. That new dir then places the next actor.
					// On a tie, including reaching the target, the actor faces baseFrame - 4 and
					// dir is kept.
					int dx = other.targetX - other.posX;
					int dy = other.targetY - other.posY;
					int absX = Math.abs(dx);
					int absY = Math.abs(dy);
					if (absX < absY) {
						if (dy > 0) {
							dir = 2;
						} else {
							dir = 0;
						}
						other.moveDir(dir, Math.min(6, absY), true, false);
						anchor = other;
					} else if (absX > absY) {
						if (dx > 0) {
							dir = 1;
						} else {
							dir = 3;
						}
						other.moveDir(dir, Math.min(6, absX), true, false);
						anchor = other;
					} else {
						other.setAction(other.baseFrame - 4);
						other.direction = other.baseFrame - 4;
						other.needsRefresh = true;
						anchor = other;
					}
				}
			}
		}

	}

	/**
	 * Only the facing is reset; positions are left unchanged.
	 */
	static void resetUnitPositions() {
		int i = 0;
		for (; i < actorQueue.length; i++) {
			if (actorQueue[i] != null) {
				Sprite unit = actorQueue[i];
				unit.setAction(unit.baseFrame - 4);
				unit.direction = unit.baseFrame - 4;
				unit.needsRefresh = true;
			}
		}

	}

	/**
	 * Keeps the array length and the order of non-null actors, which are moved to the front with
	 * nulls at the end.
	 */
	public static void compactUnits() {
		Sprite[] compacted = new Sprite[actorQueue.length];
		int count = 0;
		for (int i = 0; i < actorQueue.length; i++) {
			if (actorQueue[i] != null) {
				compacted[count] = actorQueue[i];
				count++;
			}
		}
		actorQueue = compacted;
	}

	/**
	 * Calls compactActors with the index of each actor whose attrs[16] is zero or more.
	 */
	static void redrawUnits() {
		if (actorQueue != null) {
			for (int i = 0; i < actorQueue.length; i++) {
				if (actorQueue[i] != null && actorQueue[i].state[16] >= 0) {
					compactActors(i);
				}
			}

		}
	}

	/**
	 * Each call runs one step and then increments fadeLevel. Step 13 returns before the increment,
	 * so the count stops there.
	 */
	static void runStage() {
		switch (fadeLevel) {
			case 0: // '\0'
				if (flags3[0] == 1) {
					stopMusic();
				}
				repaintFlags = 0;
				slotCount = 0;
				activeIndex = 0;
				effectCount2 = 0;
				clearEventArray();
				break;

			case 1: // '\001'
				if (tileImages != null) {
					for (int j = 0; j < effectCount; j++) {
						tileImages[j] = null;
					}

				}
				clearImages();
				break;

			case 2: // '\002'
				// The nodes are created only while null and are then reused by later stages.
				if (mainMenu2 == null) {
					mainMenu2 = UiNode.obtainNode();
					mainMenu2.switchTo(34);
					mainMenu2.visible = true;
				}
				if (currentScreen == null) {
					currentScreen = UiNode.obtainNode();
					currentScreen.switchTo(0);
					mainMenu2.addSubNode(currentScreen);
				}
				if (cursorActor == null) {
					cursorActor = UiNode.obtainNode();
					cursorActor.setRectFlag(35, 0, 0, 0, 0, true);
				}
				if (battleMenu == null) {
					battleMenu = UiNode.obtainNode();
					battleMenu.setRectFlag(39, 190, 235, -60, menuHeight, false);
				}
				break;

			case 3: // '\003'
				for (int k = 0; k < hitCounts2.length; k++) {
					hitCounts2[k] = 0;
				}
				cameraX2 = 0;
				cameraY2 = 0;
				listOffset = 0;
				actionIndex = 0;
				flagTable[240] = 0;
				break;

			case 4: // '\004'
				break;

			case 5: // '\005'
				try {
					loadEffectImages();
				} catch (IOException ioexception) {
				}
				createFrames();
				break;

			case 6: // '\006'
				setupFrame(0);
				break;

			case 7: // '\007'
				setupFrame(1);
				break;

			case 8: // '\b'
				for (int l = 0; l < iconImages.length; l++) {
					try {
						// A failed load leaves that entry null, but its Sprite is still built.
						iconImages[l] = Image
								.createImage((new StringBuffer()).append("/icon_b")
										.append(l).toString());
					} catch (IOException ioexception1) {
					}
					iconSprites[l] = new Sprite(l + 81, l + 81, -1,
							iconImages[l], false);
				}

				break;

			case 9: // '\t'
				if (spriteCache == null) {
					try {
						spriteCache = Image.createImage("/TalkBubble");
					} catch (IOException ioexception2) {
					}
				}
				if (backSprite == null) {
					backSprite = new Sprite(80, 80, 0, spriteCache, false);
				}
				break;

			case 10: // '\n'
				try {
					iconSprite = Image.createImage("/icon_11");
				} catch (IOException ioexception3) {
				}
				iconSprite2 = new Sprite(22, 22, -1, iconSprite, false);
				break;

			case 11: // '\013'
				loadBattlePak();
				break;

			case 12: // '\f'
				frontCount = 0;
				backCount = 0;
				// Rebuilds the draw list from all allUnits entries below slotCount.
				for (int i1 = 0; i1 < slotCount; i1++) {
					addSprite(allUnits[i1]);
				}
				clearActionQueue();
				break;

			case 13: // '\r'
				clearActiveUnit();
				mainMenu2.visible = false;
				setTurn(12);
				setPhase((byte) 3);
				exitWithRandomB();
				return;
		}
		fadeLevel++;
	}

	static void releaseUnusedPortraits() {
		// Only entries 26 to 31 inclusive are checked.
		for (int j = 26; j <= 31; j++) {
			if (!glyphEnabled[j]) {
				imageCache2[j] = null;
			}
		}
	}



	/**
	 * Loads one randomly chosen chunk of the pack as the background, then closes the pack. Nothing
	 * is loaded while backgroundImage is already set.
	 */
	static void loadBattlePak() {
		if (backgroundImage == null) {
			int pakIndex = randomInRange(0, 4);
			loadPak("/battle.pak");
			byte[] bytes = readChunk(pakIndex);
			backgroundImage = Image.createImage(bytes, 0, bytes.length);
			closePack();
		}
	}


	// Feeds the next recorded command to the node and returns its button action
	static int nextReplayStep(UiNode node) {
		// replayResult stays -1 unless a pair was fed and the pointer is held afterwards. The
		// return value is the pointer's action either way.
		replayResult = -1;
		// Nothing is fed once bufferPos reaches bufferLength.
		if (bufferLength > 0 && bufferPos < bufferLength && node != null) {
			UiNode.resetPending = true;
			UiNode.commandType = audioBuffer[bufferPos * 2];
			UiNode.commandValue = audioBuffer[bufferPos * 2 + 1];
			bufferPos++;
			node.applyCommand();
			if (UiNode.pointerHeld) {
				replayResult = buttonActions[node.pointerIndex];
			}
		}
		return buttonActions[node.pointerIndex];
	}


}
