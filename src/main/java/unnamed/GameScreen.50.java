/*
 * Static helpers for one game screen: movement clamping on a 16-pixel tile grid, text loading and
 * splitting, unit stat writes, per-slot timer tracks, rising number effects, and the drawing and
 * ticking of several UiNode panels. Panel drawers look up an itemTable2 row whose column 33 equals
 * node.screenId, then draw sprites, text ids offset from that row and buttons at fixed spots in a
 * 320x480 area. Tick methods drive UiNode state through actionState and pendingPos, where
 * actionState -1 is the closing case. State is shared through static fields, for example
 * enterState sets layout fields that later drawing reads, and loadText leaves the measured width
 * in bufferRead.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
	static int entryCount;
	static String[] stringTable;
	static int[][] itemTable;
	static int[][] itemTable2;
	static int[][] itemTable3;
	static Sprite frameSprite;
	static Sprite[] iconSprites2;
	static int[][] buffInfo;
	static int[][] bossTable;
	static int[][] entryTable;
	static int itemCount2;
	static int headerHeight;
	static int listHeight;
	static int selectedIndex = -1;
	/**
	 * The four arrays below are parallel tracks indexed 0..15 and are written together by
	 * setTrackValue.
	 */
	static int[] cooldowns = new int[16];
	static int[] counters2 = new int[16];
	static byte[] cooldownFlags = new byte[16];
	static short[] slotTarget = new short[16];
	/**
	 * These four arrays stay null until assigned elsewhere; setSlotRange writes all four at one
	 * index and needs them allocated.
	 */
	static int[] mapB = null;
	static int[] mapE = null;
	static int[] mapF = null;
	static int[] flagBuffer = null;
	static byte keyMode;
	static int[] flagTable;
	static Sprite savedSprite;
	static Sprite numberSprite2;
	static int savedSpriteFrame;
	static Sprite[] heroes;
	static boolean screenChanged;
	static boolean allowRetreat;
	static int confirmState;
	static int goldAmount3;
	static int headerImageId;
	static int mapX;
	static int[] markers;
	static int[] rowHeights;
	static int frameX;
	static int frameY;
	static int delayTicks;
	static int frameH;
	static int cursorX;
	static int cursorY;
	static int clipW;
	static int clipH;
	static int countdown;
	static boolean autoPlay;
	static int textLength;
	static int bufferRead;
	static int clipY2;
	static int activeIndex;
	static int sceneType;
	static Sprite[] allUnits;
	static Sprite[][] buttonGrid;
	static int goldAmount;
	/**
	 * Holds seven ints per effect, entryCount entries in all: x at +0, y at +1, drawNumber
	 * arguments at +2 and +3, kind at +4, age at +5 and the shown value at +6.
	 */
	static int[] eventBuffer;
	static boolean pendingBonus;
	static int[] buttonActions;
	static Sprite[] buttonSprites;
	static int unitCount;
	static int discountPercent;
	static String amountText;
	static Sprite uiSprite;

	/**
	 * Returns how far a mover may go this step in direction 0 up, 1 right, 2 down or 3 left, with
	 * 16-pixel tiles.
	 */
	static int computeBounce(int x, int y, int direction, int speed) {
		int tileX = x / 16;
		int tileY = y / 16;
		int nx = 0;
		int ny = 0;
		switch (direction) {
			case 0 /* UP */:
				nx = x;
				ny = y - speed;
				break;
			case 1 /* RIGHT */:
				nx = x + speed;
				ny = y;
				break;
			case 2 /* DOWN */:
				nx = x;
				ny = y + speed;
				break;
			case 3 /* LEFT */:
				nx = x - speed;
				ny = y;
				break;
			default:
				break;
		}

		int tx = nx / 16;
		int ty = ny / 16;

		int result;
		// Full speed is kept when the target stays in the current tile or tileAt reports a
		// negative value there; otherwise the move stops at the tile edge. For example x=30 moving
		// right at speed 5 gives nx=35 and tx=2, so the result is 2*16-1-30=1 and the mover ends
		// on pixel 31.
		if ((tileX == tx && tileY == ty) || tileAt(nx, ny) < 0) {
			result = speed;
		} else {
			switch (direction) {
				case 0 /* UP */:
					result = y - (ty + 1) * 16;
					break;
				case 1 /* RIGHT */:
					result = tx * 16 - 1 - x;
					break;
				case 2 /* DOWN */:
					result = ty * 16 - 1 - y;
					break;
				case 3 /* LEFT */:
					result = x - (tx + 1) * 16;
					break;
				default:
					result = -1;
					break;
			}
		}
		return result;
	}

	static void loadText(int id, int width, int align) {
		String message = stringTable[id];
		// bufferRead keeps the measured width, which enterState state 1 uses to size and center
		// its box.
		bufferRead = measureText(id);
		setText(message, width, align);
	}

	/**
	 * Drains item amounts over 15 ticks, then decides whether the collected icon animation runs or
	 * the node closes.
	 */
	static void tickPhase(UiNode node) {
		int i;
		int rate;
		int iconIdx;
		int p;
		int id;
		boolean isEmpty;
		UiNode animRoot = node.pageChildren[0];
		for (int h = 0; h < node.itemCount; h++) {
			// Buttons flagged on the previous tick are reset here, so each empty marker lasts a
			// single tick.
			if (buttonSprites[h].state[1] == 1) {
				buttonSprites[h].reset();
			}
		}
		if (node.tickCount < 15) {
			// params holds triples of id, remaining and total, so p moves by 3 per item.
			for (i = p = 0; i < node.itemCount; i++, p += 3) {
				id = node.params[p];
				// Ticks 0..13 take total/15 and tick 14 takes what is left, so rounding never
				// leaves a remainder; a total of 100 drains 6 per tick for 84, then 16.
				rate = (node.tickCount != 14) ? (node.params[p + 2] / 15) : node.params[p + 1];
				isEmpty = updateStat(id, rate, false);
				node.params[p + 1] -= rate;
				if (isEmpty) {
					iconIdx = getInvalidIndex();
					buttonSprites[i].setAction(0);
					buttonSprites[i].state[1] = 1;
					// Only items with a valid icon index add an (id, iconIdx) pair to animRoot,
					// and animRoot starts only if at least one pair was added.
					if (iconIdx >= 0) {
						animRoot.addParam(id);
						animRoot.addParam(iconIdx);
					}
				}
			}
			node.tickCount++;
		} else if (animRoot.actionState == -1) {
			animRoot.actionState = 0;
			node.close();
			loadResources(true, 3);
			loadResources(true, 6);
			allowRetreat = true;
		} else if (node.pendingPos >= 0) {
			loadResources(true, 3);
			loadResources(true, 6);
			allowRetreat = true;
			if (animRoot.paramCount > 0) {
				animRoot.start();
			} else {
				node.close();
			}
		}
	}

	/**
	 * Keeps empty pieces: "a,,b" split on "," gives "a", "" and "b", a trailing delimiter adds a
	 * final "", and text without the delimiter comes back as one element.
	 */
	static String[] splitText(String text, String delimiter) {
		int i = 0;
		Vector v = new Vector<Object>();
		int Pos1 = text.indexOf(delimiter);
		int Pos2 = 0;
		while (Pos1 < text.length() && Pos1 != -1) {
			v.addElement((text.substring(Pos2, Pos1)));
			Pos2 = Pos1 + delimiter.length();
			Pos1 = text.indexOf(delimiter, Pos1 + delimiter.length());
		}
		v.addElement(text.substring(Pos2));
		String[] split = new String[v.size()];
		for (i = 0; i < split.length; i++) {
			split[i] = (String) v.elementAt(i);
		}

		return split;
	}

	/**
	 * Null or empty text counts as "0", so adjustNumber(null, "++") gives "1"; any op other than
	 * the four listed returns "-100".
	 */
	static String adjustNumber(String text, String op) {
		if (text == null || text.equals("")) {
			text = "0";
		}
		String newText = "-100";
		if (op.equals("++") || op.equals("+1")) {
			newText = "" + (parseIntOrZero(text) + 1);
		} else if (op.equals("--") || op.equals("-1")) {
			newText = "" + (parseIntOrZero(text) - 1);
		}
		return newText;
	}

	/**
	 * Property codes not handled below are ignored without error.
	 */
	static void setUnitProperty(int unit, int property, int value) {
		Sprite unitSprite = heroes[unit];
		switch (property) {
			case 1:
				unitSprite.texts[2] = intToString(value);
				break;
			case 4:
				// Current value stats[3] is clamped to the cap in stats[5], so a new cap (property
				// 7) should be set before the value (property 4).
				unitSprite.stats[3] = Math.min(value, unitSprite.stats[5]);
				break;
			case 7:
				unitSprite.stats[5] = value;
				break;
			case 9:
				unitSprite.stats[53] = value;
				break;
			case 11:
				unitSprite.stats[54] = value;
				break;
			case 12:
				unitSprite.stats[55] = value;
				break;
			case 13:
				unitSprite.stats[56] = value;
				break;
			case 15:
				unitSprite.stats[62] = value;
				break;
			case 16:
				unitSprite.stats[63] = value;
				break;
			case 17:
				// The value is passed reduced by one, and label 2 is then refreshed from stats[0].
				setHeroAttr(unit, value - 1);
				unitSprite.texts[2] = intToString(unitSprite.stats[0]);
				break;
		}
	}

	static void setSlotRange(int idx, int e, int f, int flag) {
		mapB[idx] = 2;
		mapE[idx] = e;
		mapF[idx] = f;
		flagBuffer[idx] = flag;
	}

	static void clearScreen(Graphics g) {
		// The rectangle spans the full 320 by 480 screen, whose center (160, 240) the layout code
		// in enterState uses.
		g.setClip(0, 0, 320, 480);
	}

	static void drawResultPanel2(Graphics g, UiNode node) {
		UiNode bg = node.allChildren[0];
		UiNode items = node.allChildren[1];
		UiNode enter = node.allChildren[2];
		// The title text id is this row index plus 813, the same offset drawDetail and drawSummary
		// use.
		int idx = findIndexByValue(node.screenId, itemTable2, 33);

		uiSprite.drawButton(g, node, bg.bounds, 237, 135, 30, 1);
		uiSprite.drawButton(g, node, enter.bounds, 70, 340, 174, 1);
		uiSprite.drawButton(g, node, items.bounds, 190, 340, 18, 1);

		iconSprites2[0].drawFrame(g, 100, 190, 51);
		drawSprite(g, itemTable2[idx][9], itemTable2[idx][10], 100, 190);

		drawTextId(g, idx + 813, 140, 185, 20, 0xffffff, 0xffffff);

		switch (node.screenId) {
			case 830070:
				drawTiledFrameLabeled(g, 5045, 160, 240, 17, 0xffffff, 0xffffff, 16, 0, 4);
				break;
			case 830121:
				drawTiledFrameLabeled(g, 5056, 160, 240, 17, 0xffffff, 0xffffff, 16, 0, 4);
				break;
			default:
				// Apart from the two special screen ids, the description is built from text 4989
				// and the item's title string.
				drawWrappedText(g, getLocalizedText(4989, stringTable[idx + 813]), 160, 240, 17, 0xffffff,
						0xffffff,
						20, 0, 4);
				break;
		}

		// Count controls are shown only when column 29 exceeds 1, with node.columns as the
		// displayed count.
		if (itemTable2[idx][29] > 1) {
			uiSprite.drawButton(g, node, resultFrameRect, 8 + resultFrameRect[0], 8 + resultFrameRect[1], 42, 1);
			uiSprite.drawButton(g, node, resultTenRect, 8 + resultTenRect[0], 8 + resultTenRect[1], 44, 1);
			drawOutlinedText(g, String.valueOf(node.columns), resultCountPos[0], 8 + resultCountPos[1], 17, 0xffffff, 0xffffff);
		}
	}

	static void resetUnit(Task t) {
		Sprite sprite = allUnits[t.values[0]];
		// Slot 68 (9*7+5) is cleared, and the amount in slot 67 is taken back off stats[3].
		sprite.stats[9 * 7 + 5] = 0;
		sprite.stats[3] -= sprite.stats[9 * 7 + 4];
		sprite.setAction(t.z);
		sprite.acting = false;
		sprite.hidden = false;
	}

	/**
	 * params is read in pairs; with paramCount 6 itemCount goes 0, 1, 2 and the next call sets
	 * actionState -1 and closes.
	 */
	static void advanceCounter(UiNode node) {
		if (node.itemCount < (node.paramCount / 2) - 1) {
			node.itemCount++;
		} else {
			node.actionState = -1;
			node.close();
		}
	}

	/**
	 * textIndex is passed to loadText as its align argument, and in state 3 it also gives the
	 * number of text rows.
	 */
	static void enterState(int state, int textIndex, int arg) {
		int i;
		goldAmount3 = state;
		confirmState = 0;

		switch (state) {
			case 0:
				loadText(mapX, 270, textIndex);
				updateEffects();
				break;
			case 1:
				// The box is the text width plus 30 wide and 40 high, centered on (160, 240);
				// bufferRead 100 gives delayTicks 130, frameX 95, frameY 220 and cursorX 110.
				loadText(mapX, 320, textIndex);

				delayTicks = bufferRead + 30;
				frameH = 40;
				frameX = 160 - (delayTicks >> 1);
				frameY = 240 - (frameH >> 1);
				cursorX = 160 - (bufferRead >> 1);
				cursorY = 240 - (GameLayoutConfig.rowHeight >> 1);
				break;
			case 2:
				buttonActions[16] = 0;

				// Total list height is the header height, 10 pixels of padding and every row
				// height, all wrapped at 304 pixels.
				headerHeight = measureTextHeight(getString(headerImageId), 304, 1);
				listHeight = headerHeight + 10;
				for (i = 0; i < itemCount2; i++) {
					rowHeights[i] = measureTextHeight(getString(markers[i]), 304, 1);
					listHeight += rowHeights[i];
				}
				break;
			case 3:
				// The width is taken from delayTicks as already set, since this state does not
				// compute it, and the text wraps at that width minus 40.
				frameH = GameLayoutConfig.rowHeight * textIndex + 30;
				frameX = 160 - (delayTicks >> 1);
				frameY = 240 - (frameH >> 1);
				cursorX = frameX + 20;
				cursorY = frameY + 15;
				clipW = delayTicks - 40;
				clipH = frameH - 30;
				// With autoPlay the countdown starts at the full clip height and clipY2 at
				// textLength.
				countdown = autoPlay ? clipH : 0;
				loadText(mapX, clipW, textIndex);
				if (autoPlay) {
					clipY2 = textLength;
				}
				break;
		}

		// keyMode is written for every state, including values no case handles.
		keyMode = (byte) arg;
	}

	/**
	 * Action 0 starts a timer, actions 1 to 3 change only the flag and target, and action 4 clears
	 * the track; value is truncated to a short.
	 */
	static void setTrackValue(int t, int action, int value, int timer) {
		switch (action) {
			case 0:
				cooldowns[t] = timer;
				counters2[t] = timer;
				cooldownFlags[t] = 1;
				slotTarget[t] = (short) value;
				// A negative target skips the flagTable write, so -1 can mean no target.
				if (slotTarget[t] >= 0) {
					flagTable[slotTarget[t]] = timer;
				}
				break;
			case 1:
				cooldownFlags[t] = 4;
				slotTarget[t] = (short) value;
				break;
			case 2:
				cooldownFlags[t] = 3;
				slotTarget[t] = (short) value;
				break;
			case 3:
				cooldownFlags[t] = 1;
				slotTarget[t] = (short) value;
				break;
			case 4:
				cooldownFlags[t] = 0;
				cooldowns[t] = 0;
				slotTarget[t] = -1;
				break;
		}
	}

	static void drawEffects(Graphics g) {
		for (int i = 0; i < entryCount; i++) {
			int pos = i * 7;
			// Each effect is drawn for 12 frames, rising 8 pixels per frame (96 in all); older
			// entries stay in the buffer but are skipped.
			if (eventBuffer[pos + 5] < 12) {
				int number = eventBuffer[pos + 6];
				switch (eventBuffer[pos + 4]) {
					case 0:
						drawNumber(g, eventBuffer[pos + 3], true, eventBuffer[pos + 2], eventBuffer[pos + 0], eventBuffer[pos + 1], number);
						break;
					case 1:
						numberSprite2.drawFrame(g, eventBuffer[pos + 3], eventBuffer[pos + 0], eventBuffer[pos + 1], 0);
						break;
				}
				eventBuffer[pos + 5]++;
				// Y座標を上に移動
				eventBuffer[pos + 1] -= 8;
			}
		}
	}

	static void drawDetail(Graphics g, UiNode node) {
		UiNode bg = node.allChildren[0];
		UiNode exit = node.allChildren[1];
		UiNode map = node.allChildren[2];
		UiNode enter = node.allChildren[3];

		// Column 1 of the item row picks the info table searched with column 12's value; values
		// outside both ranges in case 1 draw no info.
		int idx = findIndexByValue(node.screenId, itemTable2, 33);
		// アイコン
		if (itemTable2[idx][1] == 3) {
			iconSprites2[0].drawFrame(g, 100, 140, 51);
		}
		drawSprite(g, itemTable2[idx][9], itemTable2[idx][10], 100, 140);

		// 表題
		drawTextId(g, idx + 813, 150, 130, 20, 0xffffff, 0xffffff);
		// 詳細
		drawTiledFrameLabeled(g, idx + 978, 80, 180, 20, 0xffffff, 0xffffff, 13, 0, 0);
		uiSprite.drawButton(g, node, bg.bounds, 258, 80, 30, 1);
		int val1 = itemTable2[idx][12];
		int idx2;
		switch (itemTable2[idx][1]) {
			case 0:
				idx2 = findIndexByValue(val1, itemTable3, 19);
				drawStageInfo(g, idx2);
				break;
			case 1:
				if (val1 < 400000 && val1 >= 300000) {
					idx2 = findIndexByValue(val1, bossTable, 30);
					drawSkillInfo(g, idx2);
				} else if (val1 >= 400000 && val1 < 500000) {
					idx2 = findIndexByValue(val1, buffInfo, 14);
					drawBuffInfo(g, idx2);
				}
				break;
			case 2:
				idx2 = findIndexByValue(val1, itemTable, 45);
				drawStageInfo(g, idx2);
				break;
		}

		// params[0..2] are show flags for the exit, map and enter buttons.
		if (node.params[0] == 1) {
			uiSprite.drawButton(g, node, exit.bounds, 200, 340, 10, 1);
		}
		if (node.params[1] == 1) {
			uiSprite.drawButton(g, node, map.bounds, 130, 340, 18, 1);
		}
		if (node.params[2] == 1) {
			uiSprite.drawButton(g, node, enter.bounds, 60, 340, 22, 1);
		}
	}

	static void cloneEvent(Task parent) {
		Task sub = Task.acquire();
		sub.init(1, 0);
		// The new subtask copies position, z, the first value, valueCount and phase from the
		// parent.
		sub.setup(parent.x, parent.y, parent.z, parent.values[0], parent.valueCount);
		sub.phase = parent.phase;
		parent.addSubtask(sub);
		pendingBonus = false;
	}

	static void stepScene(UiNode node) {
		// pendingPos 0 leads to actionState 1 and pendingPos 1 to actionState 2; actionState -1 is
		// treated like choice 1.
		switch (node.pendingPos) {
			case 0:
				node.close();
				node.actionState = 1;
				break;
			case 1:
				node.close();
				node.actionState = 2;
				break;
		}
		if (node.actionState == -1) {
			node.close();
			node.actionState = 2;
		}
	}

	static void drawButtonGrid(Graphics g) {
		for (int i = 0; i < buttonGrid.length; i++) {
			for (int j = 0; j < buttonGrid[i].length; j++) {
				// Null slots and hidden buttons are skipped.
				if (buttonGrid[i][j] != null && !buttonGrid[i][j].hidden) {
					buttonGrid[i][j].draw(g, 0, 0);
				}
			}
		}
	}

	static void drawEntryDetail(Graphics g, UiNode node) {
		int id = node.screenId;
		iconSprites2[0].drawFrame(g, 100, 140, 51);
		drawSprite(g, 14, entryTable[id][1], 100, 142);
		drawTextId(g, id + 4649, 150, 130, 20, 0xffffff, 0xffffff);
		drawTiledFrameLabeled(g, id + 4729, 80, 180, 20, 0xffffff, 0xffffff, 13, 0, 0);
		uiSprite.drawButton(g, node, node.allChildren[0].bounds, 258, 80, 30, 1);
		// params[0] picks button frame 10 or 12, and any other value draws no button; params[1]
		// picks frame 20 or 8, and params[2] 0 shows the enter button.
		if (node.params[0] == 0) {
			uiSprite.drawButton(g, node, node.allChildren[1].bounds, 200, 340, 10, 1);
		} else if (node.params[0] == 1) {
			uiSprite.drawButton(g, node, node.allChildren[1].bounds, 200, 340, 12, 1);
		}
		uiSprite.drawButton(g, node, node.allChildren[2].bounds, 130, 340, node.params[1] == 1 ? 20 : 8, 1);
		if (node.params[2] == 0) {
			uiSprite.drawButton(g, node, node.allChildren[3].bounds, 60, 340, 22, 1);
		}
	}

	static void addMenuTasks(Task parent) {
		Task first = Task.acquire();
		first.init(14, 0);
		parent.addSubtask(first);
		Task second = Task.acquire();
		second.init(15, 1);
		parent.addSubtask(second);
		Task third = Task.acquire();
		third.init(16, 0);
		parent.addSubtask(third);
		// In mode 0 the first subtask lists units whose stats[66] bit 0 is clear, and option 103
		// is offered in scene types 0, 1 and 7; mode 1 offers 103 only in scene types 0 and 1.
		switch (parent.y) {
			case 0:
				first.z = 5;
				third.z = 6;
				for (int i = 0; i < unitCount; i++) {
					if ((allUnits[i].stats[66] & 1) == 0) {
						first.pushValue(i);
					}
				}
				second.pushValue(40);
				if (sceneType == 0 || sceneType == 1) {
					second.pushValue(103);
				}
				if (sceneType == 7) {
					second.pushValue(103);
				}
				break;
			case 1:
				third.z = 7;
				second.pushValue(40);
				if (sceneType != 0 && sceneType != 1) {
					break;
				}
				second.pushValue(103);
				break;
			default:
				break;
		}
		UiNode.selection = 0;
	}

	static void updateOverlay(UiNode node) {
		UiNode child = node.pageChildren[0];
		// The child reporting -1 is reset, shown, laid out and given this node as parent, and the
		// screen is marked changed.
		if (child.actionState == -1) {
			child.actionState = 0;
			child.show();
			child.locked = false;
			child.layout();
			child.refresh();
			child.parent = node;
			screenChanged = true;
		} else {
			// rotate in 90 degree steps until a full turn
			if (node.bounds[2] < 360) {
				node.bounds[2] += 90;
			}
			if (node.actionState == 4 || node.actionState == 5 || node.actionState == 6) {
				screenChanged = true;
			}
			if (node.pendingPos >= 0) {
				prepareOverlay();
				child.setRectFlag(resolveImageId(buttonActions[2]), 0, 100, 320, 240, true);
				child.start();
			} else if (node.actionState == -1) {
				showSprite(savedSprite, savedSpriteFrame);
				UiNode.selection = 0;
				node.close();
			}
		}
	}

	/**
	 * Uses the same 0 to 3 direction codes as computeBounce and returns -1 for equal points; ties
	 * go vertical, so (0,0) to (5,-5) gives 0.
	 */
	static int directionTo(int x1, int y1, int x2, int y2) {
		if (x1 == x2 && y1 == y2) {
			return -1;
		}
		int dx = x2 - x1;
		int dy = y2 - y1;
		if (Math.abs(dy) < Math.abs(dx)) {
			return (dx >= 0) ? 1 : 3;
		}
		return (dy >= 0) ? 2 : 0;
	}

	static void showMessage(int btn1, int btn2, int itemId) {
		loadQueue(btn1, btn2, itemId);
		BattleSimulation mgr = new BattleSimulation();
		String response = mgr.toJson();
		Display.submit(response, 0);
	}

	static void drawSelection(Graphics g) {
		// Column 23 of boss row goldAmount picks the column within button row activeIndex.
		int s = bossTable[goldAmount][23];
		if (buttonGrid[activeIndex][s] != null && !buttonGrid[activeIndex][s].hidden) {
			buttonGrid[activeIndex][s].draw(g, 0, 0);
		}
	}

	static void drawSummary(Graphics g, UiNode node) {
		UiNode bg = node.allChildren[0];
		UiNode plus = node.allChildren[1];
		UiNode minus = node.allChildren[2];
		UiNode enter = node.allChildren[3];

		int idx = findIndexByValue(node.screenId, itemTable2, 33);
		iconSprites2[0].drawFrame(g, 103, 156, 51);
		drawSprite(g, itemTable2[idx][9], itemTable2[idx][10], 103, 156);
		// 表題
		drawTiledFrameLabeled(g, idx + 813, 146, 152, 20, 0xffffff, 0xffffff, 10, 0, 6);
		// 詳細
		drawTiledFrameLabeled(g, idx + 978, 164, 194, 17, 0xffffff, 0xffffff, 16, 0, 8);
		uiSprite.drawButton(g, node, bg.bounds, 244, 100, 30, 1);
		// A column 31 value of 4 hides the quantity buttons and the count.
		if (itemTable2[idx][31] != 4) {
			uiSprite.drawButton(g, node, plus.bounds, 104, 308, 44, 1);
			uiSprite.drawButton(g, node, minus.bounds, 209, 308, 42, 1);
			drawOutlinedText(g, "" + parseIntOrMax(amountText), 160, 310, 20, 0xffffff, 0xffffff);
		}

		uiSprite.drawButton(g, node, enter.bounds, 217, 357, 2, 1);

		// A price in column 4 (frame 21) is used before column 3 (frame 22); the total is unit
		// price times quantity times discountPercent over 100 in integer math, so 50, 3 and 80
		// give 120.
		if (itemTable2[idx][4] > 0) {
			frameSprite.drawFrame(g, 150, 270, 21);
			drawOutlinedText(g,
					"" + itemTable2[idx][4] * parseIntOrMax(amountText) * discountPercent / 100,
					175, 270, 20, 0xffffff, 0xffffff);
		} else if (itemTable2[idx][3] > 0) {
			frameSprite.drawFrame(g, 150, 270, 22);
			drawOutlinedText(g,
					"" + itemTable2[idx][3] * parseIntOrMax(amountText) * discountPercent / 100,
					175, 270, 20, 0xffffff, 0xffffff);
		}
	}

	static void processEvent2(Task t) {
		// Needs at least two subtasks; the second one restarts once at tick 10, and state 3 is set
		// when all subtasks are done.
		Task slave = t.subtasks[1];
		if (t.tick == 10) {
			slave.restart();
		}
		if (t.allSubtasksDone()) {
			t.state = 3;
		}
	}
}
