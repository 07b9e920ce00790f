package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import me.gall.verdandi.APIBridge;

/**
 * 游戏界面属性
 */
public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable{

	/**
	 * Count of entries in sprites2 that drawSprites2 draws, in array order.
	 */
	static int frontCount;
	static int[] counters2 = new int[16];
	static int itemCount2;
	static int listHeight;
	static int headerHeight;
	static int headerImageId;
	static int[] rowHeights;
	static int[] markers;
	static int activeIndex;
	
	static int[] flagBuffer = null;
	static Sprite[] ghostSprites;
	/**
	 * Pet slot code read by sendPetUpgradeEvent: the value with its last digit cleared picks the
	 * pet, and the last digit picks the level.
	 */
	static int selectedSlot;
	/**
	 * Bit 1 is set by updateEffects when effectTimers[4] was cleared, and bit 2 when the unit's
	 * stats[3] has reached stats[5].
	 */
	static int effectFlags;
	static int[] effectTimers;
	static int[] buttonActions;
	
	static int mapWidth;
	static int mapHeight;
	static int actionIndex;
	static Sprite shadowSprite;
	static Sprite arrowButton = null;
	static int selectedMask;
	static ResourceLoader aboutFile;
	static int activePanel;
	static int[] flagTable;

	static Sprite iconSprite3;
	static Graphics graphics = null;
	static Sprite[] sprites2;
	static int goldAmount;
	static int effectAlign;
	static int optionFlags;

	static Sprite[] allUnits;
	static int badgeIndex;
	static int badgeWidth;
	static int drawMask;
	static int pageCount;
	static Sprite[][] buttonGrid;
	static Sprite[] buttons;
	/**
	 * Once true, sendMessage skips every later send for the rest of the run.
	 */
	static boolean messagingDisabled;

	static int pendingCount;
	/**
	 * The camera offset is subtracted from world positions to get screen positions when sprites
	 * are drawn.
	 */
	static short cameraX;
	static short cameraY;
	static int currentIndex;
	
	static int alignMode;
	
	/** 按宠物编号与等级发送升级事件 */
	private static void sendPetUpgradeEvent() {
		// The last digit 0..8 becomes level +1..+9, so 201013 sends "Upgrade_Pet10_+4"; a slot
		// whose base is not one of the four listed codes sends nothing.
		switch (selectedSlot - (selectedSlot % 10)) {
		case 201000:
			switch (selectedSlot%10) {
				case 0:sendMessage("Upgrade_Pet9_" + "+" + (1));break;
				case 1:sendMessage("Upgrade_Pet9_" + "+" + (2));break;
				case 2:sendMessage("Upgrade_Pet9_" + "+" + (3));break;
				case 3:sendMessage("Upgrade_Pet9_" + "+" + (4));break;
				case 4:sendMessage("Upgrade_Pet9_" + "+" + (5));break;
				case 5:sendMessage("Upgrade_Pet9_" + "+" + (6));break;
				case 6:sendMessage("Upgrade_Pet9_" + "+" + (7));break;
				case 7:sendMessage("Upgrade_Pet9_" + "+" + (8));break;
				case 8:sendMessage("Upgrade_Pet9_" + "+" + (9));break;
			}
		break;
		case 201010:
			switch (selectedSlot%10) {
				case 0:sendMessage("Upgrade_Pet10_" + "+" + (1));break;
				case 1:sendMessage("Upgrade_Pet10_" + "+" + (2));break;
				case 2:sendMessage("Upgrade_Pet10_" + "+" + (3));break;
				case 3:sendMessage("Upgrade_Pet10_" + "+" + (4));break;
				case 4:sendMessage("Upgrade_Pet10_" + "+" + (5));break;
				case 5:sendMessage("Upgrade_Pet10_" + "+" + (6));break;
				case 6:sendMessage("Upgrade_Pet10_" + "+" + (7));break;
				case 7:sendMessage("Upgrade_Pet10_" + "+" + (8));break;
				case 8:sendMessage("Upgrade_Pet10_" + "+" + (9));break;
			}
		break;
		case 201020:
			switch (selectedSlot%10) {
				case 0:sendMessage("Upgrade_Pet11_" + "+" + (1));break;
				case 1:sendMessage("Upgrade_Pet11_" + "+" + (2));break;
				case 2:sendMessage("Upgrade_Pet11_" + "+" + (3));break;
				case 3:sendMessage("Upgrade_Pet11_" + "+" + (4));break;
				case 4:sendMessage("Upgrade_Pet11_" + "+" + (5));break;
				case 5:sendMessage("Upgrade_Pet11_" + "+" + (6));break;
				case 6:sendMessage("Upgrade_Pet11_" + "+" + (7));break;
				case 7:sendMessage("Upgrade_Pet11_" + "+" + (8));break;
				case 8:sendMessage("Upgrade_Pet11_" + "+" + (9));break;
			}
		break;
		case 201030:
			switch (selectedSlot%10) {
				case 0:sendMessage("Upgrade_Pet12_" + "+" + (1));break;
				case 1:sendMessage("Upgrade_Pet12_" + "+" + (2));break;
				case 2:sendMessage("Upgrade_Pet12_" + "+" + (3));break;
				case 3:sendMessage("Upgrade_Pet12_" + "+" + (4));break;
				case 4:sendMessage("Upgrade_Pet12_" + "+" + (5));break;
				case 5:sendMessage("Upgrade_Pet12_" + "+" + (6));break;
				case 6:sendMessage("Upgrade_Pet12_" + "+" + (7));break;
				case 7:sendMessage("Upgrade_Pet12_" + "+" + (8));break;
				case 8:sendMessage("Upgrade_Pet12_" + "+" + (9));break;
			}
		break;
		}
	}
	
	static void drawSprites2(Graphics o1) {
		o1.setClip(0, 0, 320, 480);
		selectHero(0, frontCount - 1);
		for (int i2 = 0; i2 < frontCount; i2++) {
			Sprite h1 = sprites2[i2];
			// A negative attrs[2] means the sprite has no shadow; otherwise it is the frame offset
			// into shadowSprite, drawn under the sprite.
			int i7 = h1.state[2];

			if (i7 >= 0) {
				shadowSprite.drawFrame(o1, h1.posX - cameraX, h1.posY - cameraY, 0 + i7);
			}
			h1.draw(o1, cameraX, cameraY);
		}
	}

	static void drawNodeIcon(Graphics o1, UiNode n1) {
		int i1 = n1.bounds[0];
		int i2 = n1.bounds[1];
		int i3 = n1.bounds[2];
		// A negative screenId means there is no text to draw; the box is inset 5 pixels from the
		// top-left and narrowed by 10 pixels in total.
		if (n1.screenId >= 0) {
			drawTextBox(o1, n1.screenId, i1 + 5, i2 + 5, i3 - 10, n1.pageCount, 17, 0, 0, 1, 0);
		}
	}

	static void updateSpriteFor(Task f1) {
		Sprite h1 = allUnits[f1.timer];
		if (f1.values[0] >= 0) {
			Sprite h2 = buttonGrid[f1.timer][f1.phase];

			// Task speeds in the two ranges 300280..300289 and 300170..300179 put the effect at
			// the screen centre (160, 240) instead of on the unit's home tile.
			if ((f1.speed >= 300280 && f1.speed <= 300289) || (f1.speed >= 300170 && f1.speed <= 300179)) {
				h2.setPosition(160, 240);
			} else {
				h2.setPosition(h1.homeX, h1.homeY);
			}
			// The effect sprite is shown only while the owning unit's stats[65] is zero.
			h2.visible = h1.stats[65] == 0 ? true : false;
			h2.setAction(f1.z);
			h2.dirty = false;
		}
	}

	static void setMaxCooldown(Sprite h1) {
		h1.stats[74] = 100;
	}

	static void onEnter(UiNode n1) {
		// A negative gold amount is clamped to 0 before the flags are computed.
		if (goldAmount < 0) {
			goldAmount = 0;
		}
		optionFlags = computeUnitFlags(1, goldAmount);

		selectedMask = filterUnitMask(optionFlags);
		pageCount = activeIndex;

		// Bit 2 of optionFlags selects arrow frame 2; otherwise frame 1 is used.
		int i1 = (optionFlags & 2) == 0 ? 1 : 2;

		arrowButton.setAction(i1);
		n1.close();
		n1.clearChildren();
		n1.clearOverlays();
		// A current unit with no stats[3] left goes straight to auto battle, and any other unit
		// moves the selection on and passes the turn.
		if (allUnits[currentIndex].stats[3] <= 0) {
			startAutoBattle();
		} else {
			moveSelection(1, true);

			setTurn(2);
		}
	}

	static void drawPanel(Graphics o1) {
		o1.setClip(0, 0, 320, 480);
		int i1 = 0;
		
		
		// Alignment 3 puts the panel at y 0 or 91, depending on whether a panel button is active;
		// alignment 4 centres it on y 240 (height 100 gives 190); alignment 5 puts it on the
		// bottom edge (height 100 gives 380). Any other value leaves it at 0.
		switch (effectAlign) {
			case 3:
				i1 = activePanel == -1 ? 0 : 91;
				break;
			case 4:
				i1 = 240 - (layoutHeight >> 1);
				break;
			case 5:
				i1 = 480 - layoutHeight;
				break;
		}
		if (activePanel >= 0) {
			buttons[activePanel].draw(o1, 0, 0);
		}
		drawPanelBox(graphics, 14543359, 0, i1, 320, layoutHeight, 12, 13, 14);
		if (badgeIndex >= 0) {
			int i2 = 0;
			
			if (activePanel >= 0) {
				// The badge is placed at the left when alignMode is 2 and otherwise at the right
				// edge, but only when a panel button is shown; without one it stays at x 0. It
				// sits just above the panel's top edge.
				i2 = alignMode == 2 ? 0 : 320 - badgeWidth;
			}
			drawPanelBox(graphics, 14543359, i2 + 0, i1 - badgeHeight, badgeWidth, badgeHeight, 12, 13, 14);
			drawStringById(o1, badgeIndex, i2 + 8, i1 - badgeHeight + 6, 20, 0, 0);
		}
		drawPromptAt(o1, 25, i1 + 7);
	}

	static void drawProgressBar(Graphics o1, UiNode n1) {
		int i1 = n1.bounds[0];
		int i2 = n1.bounds[1];
		int i3 = n1.bounds[2];
		
		int i4 = buttonActions[n1.pointerIndex];

		int i5 = 5;
		// Icons are laid out every 50 pixels, starting 5 pixels in, and an icon is skipped once
		// its offset reaches the node width, so a 120-wide node shows only the icons at 5, 55 and
		// 105.
		for (int i6 = 0; i6 < n1.pendingCount; i6++) {
			if (i5 < i3) {
				iconSprite3.drawFrame(o1, i1 + i5, i2 + 5, i6 + 100);
			}
			i5 += 50;
		}
		// The marker sits over column i4, so i4 = 2 puts it at i1 + 119. One frame is drawn above
		// the row and one below it.
		int i6 = i1 + 19 + i4 * 50;

		iconSprite3.drawFrame(o1, i6, i2 - 9, i4 + 107);
		iconSprite3.drawFrame(o1, i6, i2 + 15, 0);
		int i7 = n1.bounds[3];

		drawIconAt(o1, 10, i1 + 10 + n1.pendingCount * 50 - 50, i2 + i7, 2);
	}

	static void updateUnit(Task f1) {
		int i1 = f1.values[0];
		Sprite h1 = allUnits[i1];
		// Every update snaps the unit back to its home position before its state is applied.
		h1.posX = h1.homeX;
		h1.posY = h1.homeY;

		if (h1.stats[3] <= 0 && (h1.stats[66] & 1) == 0) {
			// A non-zero extras[4] revives the unit, with resetStats using that value and a
			// dedicated sound and effect. Without it the unit takes the fallen path: frame 4 and a
			// ghost sprite left at its position.
			if (h1.extras[4] != 0) {
				buttonGrid[i1][1].setAction(0);
				buttonGrid[i1][1].setPosition(h1.posX, h1.posY);
				buttonGrid[i1][1].dirty = false;
				resetStats(h1, h1.extras[4]);
				h1.dirty = true;
				h1.setAction(0);
				
				playSfxIfEnabled(findIdSlot(2813));
			} else {
				resetState(h1);

				h1.setAction(4);
				if (h1.stats[79] < 3) {
					playSfxIfEnabled(findItemSlot(h1.stats[85]));
				}
				h1.dirty = false;
				if (h1.stats[79] != 1) {
					h1.state[1] = 0;
					ghostSprites[i1].setAction(1);
					ghostSprites[i1].setPosition(h1.posX, h1.posY);
					ghostSprites[i1].dirty = false;
				}
			}
		} else if ((h1.stats[66] & 1) == 0) {
			h1.dirty = true;
			// Integer division: with stats[5] = 90, stats[3] of 30 shows frame 3 and 31 shows
			// frame 0.
			if (h1.stats[3] <= h1.stats[5] / 3) {
				h1.setAction(3);
			} else {
				h1.setAction(0);
			}
		}
	}

	static void updateEffects(Sprite h1) {
		effectFlags = 0;
		clearEventArray();
		for (int i1 = 8; i1 <= 18; i1 += 2) {
			effectTimers[0] = 0;
		}

		if (effectTimers[4] > 0 && (h1.stats[66] & 1) == 0) {
			effectTimers[4] = 0;
			effectFlags |= 1;
		}
		if (effectTimers[1] > 0 || effectTimers[3] > 0) {
			// The pending gain is capped at the maximum. With stats[5] = 200, stats[3] = 150,
			// effectTimers[1] = 30 and effectTimers[3] = 20 percent, the total is 30 + 40 + 150 =
			// 220 > 200, so effectTimers[1] becomes 50 and the percentage is dropped.
			if (effectTimers[1] + effectTimers[3] * h1.stats[5] / 100 + h1.stats[3] > h1.stats[5]) {
				effectTimers[1] = h1.stats[5] - h1.stats[3];
				effectTimers[3] = 0;
			}
			if (h1.stats[3] >= h1.stats[5]) {
				effectTimers[1] = 0;
				effectTimers[3] = 0;
				effectFlags |= 2;
			}
		}
	}

	
	static void sendMessage(String s1) {
		// Any exception from the bridge permanently disables messaging instead of propagating to
		// the game loop.
		try {
			if (!messagingDisabled) {
				APIBridge.gQ().send(s1);
			}
		} catch (Exception e1) {
			messagingDisabled = true;
		}
	}


	static void handleBattleResult(UiNode n1) {
		UiNode n2 = n1.pageChildren[0];
		UiNode n3 = n1.pageChildren[1];
		UiNode n4 = n1.pageChildren[2];
		drawMask = 0;

		n3.params[1] = n2.firstItem.value;
		// Action states 4 and 5 only copy the value. Otherwise a set pendingPos commits the value
		// as gold, and an empty unit mask starts n4, while a non-empty mask advances the selection
		// and closes the node.
		if (n2.actionState != 4 && n2.actionState != 5) {
			if (n2.pendingPos >= 0) {
				goldAmount = n2.firstItem.value;
				optionFlags = computeUnitFlags(2, goldAmount);

				selectedMask = filterUnitMask(optionFlags);
				if (selectedMask == 0) {
					n4.start();
				} else {
					pageCount = activeIndex;
					moveSelection(1, true);
					arrowButton.setAction(1);
					setTurn(2);
					setPhase((byte) 3);
					n1.close();
					setTurn(2);
				}
			}
		} else {
			n3.params[1] = n2.firstItem.value;
		}
	}

	static int lookupValue(int i1, int i2, int i3) {
		// Mode 0 returns i2 unchanged, mode 1 looks i2 up in flagTable, mode 2 draws a random
		// value between i2 and i3, and any other mode returns 0.
		switch (i1) {
			case 0:
				break;
			case 1:
				i2 = flagTable[i2];
				break;
			case 2:
				i2 = randomInRange(i2, i3);
				break;
			default:
				i2 = 0;
				break;
		}
		return i2;
	}

	/** 偏移后的图块索引，越界时返回 -1 */
	static int tileIndex(int i1, int i2, int x1, int y1) {
		// Both the base cell and the offset cell must lie inside the map. With a map 10 wide and 8
		// high, base (3, 2) offset by (1, -1) gives 1 * 10 + 4 = 14.
		return i1 + x1 >= 0 && i2 + y1 >= 0 && i1 + x1 < mapWidth && i2 + y1 < mapHeight && i1 >= 0 && i1 < mapWidth && i2 >= 0
				&& i2 < mapHeight ? (i2 + y1) * mapWidth + i1 + x1 : -1;
	}

	static void drawDialog() {
		resetStats2(aboutFile);
	}
	static void drawItemList(Graphics o1) {
		// The list is centred on y 240 (listHeight 200 starts it at 140), and the header box is
		// drawn above that start.
		int i1 = 240 - (listHeight >> 1);
		drawPanelBox(o1, 14543359, 0, i1 - headerHeight - 8, 320, headerHeight + 8, 12, 13, 14);
		drawPanelBox(o1, 14543359, 0, i1, 320, listHeight - headerHeight, 12, 13, 14);
		drawTextBox(o1, headerImageId, 8, i1 - headerHeight - 2, 304, headerHeight, 17, 0, 16777215, 1, 0);
		int i2 = i1 + 5;
		for (int i3 = 0; i3 < itemCount2; i3++) {
			// The row whose index equals buttonActions[16] is drawn with highlight colours and a
			// marker icon at the right; rows stack down by their own heights.
			if (buttonActions[16] == i3) {
				drawTextBox(o1, markers[i3], 8, i2, 304, rowHeights[i3], 17, 16067628, 16768274, 1, 0);
				iconSprite3.drawFrame(o1, 296, i2 - 1 + 10, 0);
			} else {
				drawTextBox(o1, markers[i3], 8, i2, 304, rowHeights[i3], 17, 16777215, 0, 1, 0);
			}
			i2 += rowHeights[i3];
		}
	}
}
