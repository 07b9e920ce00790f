/*
 * Static state and routines that draw and drive the game's menu screens: stat allocation, a battle
 * HUD, character slots, equipment and the main menu. Most screens come as a pair, a draw method
 * that paints a UiNode's children from sprite frames and an update method called per tick. Each
 * update method polls its child nodes' actionState and pendingPos and handles only the first case
 * that matches, usually resetting that field to 0 or -1 so the event is consumed once. Both kinds
 * read the shared static tables, mainly heroes, barValues, buttonActions and bonusAdd. The shared
 * helpers drawNumber and drawText render digits and wrapped text for all of them.
 */
package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable
{

	static int auxState;
	static int auxCount;
	static int auxIndex;
	static int[][] effectTable;
	static int[][] itemTable;
	static Sprite frameSprite;
	static UiNode rootMenu = null;
	static int selectedIndex2 = -1;
	/**
	 * Read by drawText, which shows its cursor only while frameCount % 20 is 10..19, which is half
	 * of every 20 counts.
	 */
	static long frameCount;
	static int[] flagTable;
	static Image[] imageCache2;
	static Sprite numberSprite2;
	static Sprite[] buttonSprites;
	static Sprite[] heroes;
	static int[][] groupTable;
	/**
	 * Index 5 is added to role.values[64] + 1 when updateCharacterMenu tests whether a change may
	 * be released.
	 */
	static int[] bonusArray;
	static boolean dirtyHud;
	/**
	 * Maps a class number minus 1 to an index into activeSprites, as used by drawCharacterList.
	 */
	static int[] slotIndex;
	/**
	 * Holds pairs written by addEvent: pair n sits at indexes 2n and 2n+1.
	 */
	static int[] audioBuffer;
	/**
	 * Counts pairs in audioBuffer, not ints.
	 */
	static int bufferLength;
	static int[] counters4;
	static int[] animIds;
	static int[] animSteps;
	static Sprite[] activeSprites;
	/**
	 * Indexed by a node's pointerIndex to get that node's current choice.
	 */
	static int[] buttonActions;
	static int pageOffset;
	static int[] barValues;
	static int currentSlot;
	/**
	 * Per save slot: [0] the class number as text (1..4, empty or null for no character), [1] the
	 * level, [2] the name.
	 */
	static String[][] buttonLabels;
	static Sprite cash2Sprite;
	/**
	 * Only 0 lets drawMainMenu draw the frame-15 badge on the first three buttons.
	 */
	static byte hideFlag;
	/**
	 * Pending additions to stats 0..2, added to player.values[6..8] for display.
	 */
	static int[] bonusAdd;
	static Sprite buttonsSprite;
	static Sprite dataSelectButton;
	static Sprite menuSprite;
	static Sprite numberSprite;
	static int[] effectTimers;
	static int[][] timers;

    /**
     * Draws the stat screen: three stat rows 70 px apart, each with layered bars, a value and two
     * buttons, then the free-points value and the bottom buttons.
     */
    static void drawStats( Graphics g, UiNode node )
    {
        g.setClip( 0, 0, 320, 480 );
		UiNode node2 = node.allChildren[0];
		UiNode node3 = node.allChildren[1];
		UiNode node4 = node.allChildren[2];
		UiNode node5 = node.allChildren[3];
		UiNode node6 = node.allChildren[4];
		UiNode node7 = node.allChildren[5];
		UiNode node8 = node.allChildren[6];
		UiNode node9 = node.allChildren[7];
		UiNode node10 = node.allChildren[8];
        Sprite player = heroes[0];
		// 先画背景
		frameSprite.drawFrame( g, 100, 255, 111 );
		frameSprite.drawFrame( g, 100, 105, 107 );
		frameSprite.drawFrame( g, 105, 348, 106 );
		buttonsSprite.drawButton( g, node, node2.bounds, 250, 93, 30, 1 );
		int y2 = 142;
        for ( int i = 0; i < 3; i++ )
        {
			frameSprite.drawFrame( g, 39, y2, i + 108 );
			frameSprite.drawFrame( g, 82, y2 + 36, 104 );
			// Labels use text ids 4990..4992, one per row.
			drawTiledFrameLabeled( g, i + 4990, 160, y2 + 15, 17, 0xffffff, 0xffffff, 20, 0, 4 );
			y2 += 70;
		}
		// 每满1000画一层进度条
		int y3 = 184;
        for ( int i = 0; i < 3; i++ )
        {
			// The width given to g.k scales the shown total so 1000 spans 150 px; for a total of
			// 1500 this call gets 225 and the second layer below gets 75.
			g.setClip( 88, y3, ( player.stats[i + 6] + bonusAdd[i] ) * 150 / 1000, 14 );
			frameSprite.drawFrame( g, 88, y3, 102 );
            // Each further 1000 adds a layer drawn with a lower frame number (102, 101, 100, 99),
            // with its width taken from the amount above that threshold.
            if ( player.stats[i + 6] >= 1000 || player.stats[i + 6] + bonusAdd[i] >= 1000 )
            {
				g.setClip( 88, y3, ( player.stats[i + 6] + bonusAdd[i] - 1000 ) * 150 / 1000, 14 );
				frameSprite.drawFrame( g, 88, y3, 101 );
			}
            if ( player.stats[i + 6] >= 2000 || player.stats[i + 6] + bonusAdd[i] >= 2000 )
            {
				g.setClip( 88, y3, ( player.stats[i + 6] + bonusAdd[i] - 2000 ) * 150 / 1000, 14 );
				frameSprite.drawFrame( g, 88, y3, 100 );
			}
            if ( player.stats[i + 6] >= 3000 || player.stats[i + 6] + bonusAdd[i] >= 3000 )
            {
				g.setClip( 88, y3, ( player.stats[i + 6] + bonusAdd[i] - 3000 ) * 150 / 1000, 14 );
				frameSprite.drawFrame( g, 88, y3, 99 );
			}
			// The shown value is the total divided by 10, so 1537 displays as 153; anchor 24 draws
			// it right to left ending at x = 160.
			drawNumber( g, 69, false, ( player.stats[i + 6] + bonusAdd[i] ) / 10, 160, y3 + 1, 24 );
			y3 += 70;
		}
		// The free points in values[16] are also shown divided by 10, drawn left to right from x =
		// 179 because anchor 20 has bit 4 set.
		drawNumber( g, 113, false, player.stats[16] / 10, 179, 348, 20 );
		buttonsSprite.drawButton( g, node, node3.bounds, 57, 182, 44, 1 );
		buttonsSprite.drawButton( g, node, node4.bounds, 57, 182 + 70, 44, 1 );
		buttonsSprite.drawButton( g, node, node5.bounds, 57, 182 + 70 + 70, 44, 1 );
		buttonsSprite.drawButton( g, node, node6.bounds, 240, 182, 42, 1 );
		buttonsSprite.drawButton( g, node, node7.bounds, 240, 182 + 70, 42, 1 );
		buttonsSprite.drawButton( g, node, node8.bounds, 240, 182 + 70 + 70, 42, 1 );
        // This button appears only when free points remain or a bonus is pending.
        if ( player.stats[16] != 0 || bonusAdd[0] != 0 || bonusAdd[1] != 0 || bonusAdd[2] != 0 )
        {
			buttonsSprite.drawButton( g, node, node9.bounds, 62, 370, 16, 1 );
		}
		buttonsSprite.drawButton( g, node, node10.bounds, 192, 370, 0, 1 );
	}

    /**
     * Fills node's parameter list in this layout: marker 133 and two values, marker 134 and two
     * values, then for each of the 199 effect rows whose column 7 is non-negative and whose two
     * saved values differ, the triple (column 7 + 135, first value, second value).
     */
    static void writeSaveData( UiNode node )
    {
		int row = 2;
		int col = 199;
		int[][] saved = new int[row][col];
		int[] saveText = new int[row];
		int[] saveText2 = new int[row];
		// Resetting paramCount first makes each call rebuild the list instead of appending to the
		// last one.
		node.paramCount = 0;
		node.addParam( 133 );
		node.addParam( saveText[0] );
		node.addParam( saveText[1] );
		node.addParam( 134 );
		node.addParam( saveText2[0] );
		node.addParam( saveText2[1] );
        for ( int i = 0; i < col; i++ )
        {
			int itemId = effectTable[i][7];
            if ( itemId < 0 )
            {
				continue;
			}
            if ( saved[0][i] != saved[1][i] )
            {
				itemId += 135;
				node.addParam( itemId );
				node.addParam( saved[0][i] );
				node.addParam( saved[1][i] );
			}
		}
	}

    /**
     * Writes stats[12] of heroes[actor]; the short cast keeps only the low 16 bits, so 40000 is
     * stored as -25536.
     */
    static void setAttackPower( int actor, int newPower )
    {
		Sprite role = heroes[actor];
		role.stats[12] = (short)newPower;
	}

    /**
     * Draws two buttons, a header frame and text ids 5074..5081, with rows spaced rowHeight + 3 px
     * apart.
     */
    static void drawBattleHud( Graphics g, UiNode node )
    {
		UiNode node2 = node.allChildren[0];
		UiNode node3 = node.allChildren[1];
		buttonsSprite.drawButton( g, node, node2.bounds, 273, 72, 30, 1 );
        // The second button's frame depends on timers[7][0]: 239 while it is positive, else 221.
        if ( timers[7][0] > 0 )
        {
			buttonsSprite.drawButton( g, node, node3.bounds, 102, 350, 239, 1 );
        }
        else
        {
			buttonsSprite.drawButton( g, node, node3.bounds, 102, 350, 221, 1 );
		}
		menuSprite.drawFrame( g, 128, 72, 51 );
		drawTiledFrameLabeled( g, 5074, 163, 107, 17, 0xffffff, 0, 20, 0, 4 );
        for ( int i = 0; i < 6; i++ )
        {
			drawTiledFrameLabeled( g, i + 5075, 60, 140 + ( rowHeight + 3 ) * i, 20, 0xffffff, 0xffffff, 20, 0, 4 );
		}
		// Text 5081 goes below the six rows, at 130 + 7 * (rowHeight + 3) + 4.
		drawTiledFrameLabeled( g, 5081, 60, 130 + ( rowHeight + 3 ) * 7 + 4, 20, 0xffffff, 0xffffff, 20, 0, 4 );
	}

    /**
     * Handles one event per call in priority order: finish button, then selection-menu states,
     * then a pending selection, then sub-menu, cancel and this node's own states.
     */
    static void updateBattleMenu( UiNode node )
    {
		UiNode ctrl = node.spriteChildren[0];
		UiNode selectMenu = node.pageChildren[0];
        UiNode subMenu = node.pageChildren[1];
		UiNode cancelBtn = node.pageChildren[2];
		UiNode finishBtn = node.pageChildren[3];

		// pageOffset picks which sub-menu child shows the message when nothing is unlocked.
		UiNode textCtrl = subMenu.pageChildren[pageOffset + 1];
        // Closing the finish button hides the sub-menu and restarts the selection menu, putting
        // its first item's id into ctrl.params[1].
        if ( finishBtn.actionState == -1 )
        {
			finishBtn.actionState = 0;
			clearEventArray();
			subMenu.visible = false;
			ctrl.params[2] = 1;
			resetView();
			selectMenu.start();
			ctrl.params[1] = selectMenu.firstItem.id;
        }
        else if ( selectMenu.actionState == -1 )
        {
			selectMenu.actionState = 0;
			selectMenu.screenId = 0;
        }
        else if ( selectMenu.actionState == 4 || selectMenu.actionState == 5 )
        {
			selectMenu.actionState = 0;
			ctrl.params[1] = selectMenu.firstItem.id;
			selectMenu.start();
        }
        else
        {
            // A pending selection on the select menu is only cleared here; nothing else runs on
            // that tick.
            if ( selectMenu.pendingPos >= 0 )
            {
				selectMenu.pendingPos = -1;
			}
            else
            {
                if ( subMenu.actionState == -1 )
                {
					ctrl.visible = true;
					subMenu.actionState = 0;

                    // A pending pick in the sub-menu maps through barValues to a hero, whose
                    // effects are then updated.
                    if ( subMenu.pendingPos >= 0 )
                    {
                        final Sprite player = heroes[barValues[subMenu.pendingPos]];
						updateEffects( player );
                        // With nothing unlocked the sub-menu restarts and shows its message at 120
                        // instead of applying the bonus.
                        if ( countUnlocked() <= 0 )
                        {
							ctrl.visible = false;
							subMenu.start();
							textCtrl.enterAt( 120 );
                        }
                        else
                        {
							applyBonuses( player, 100, effectTimers, 0, 0 );
                            if ( parseIntOrMax( selectMenu.firstItem.text ) > 0 ) {}
						}
                    }
                    else
                    {
						selectMenu.start();
						subMenu.visible = false;
						ctrl.params[2] = 1;
					}
                }
                else if ( cancelBtn.actionState == -1 )
                {
					cancelBtn.actionState = 0;
					selectMenu.start();
					subMenu.visible = false;
                }
                else
                {
					// ctrl.params[2] is cleared on every fall-through tick and set back to 1 only
					// where a menu is restarted.
					ctrl.params[2] = 0;
                    if ( node.actionState == 6 || node.actionState == 4 || node.actionState == 5 )
                    {
						resetView();
                    }
                    else if ( node.pendingPos >= 0 )
                    {
                        // Only opens the selection menu when it has items, and sets its screenId
                        // to 1.
                        if ( selectMenu.itemCount > 0 )
                        {
							selectMenu.start();
							ctrl.params[2] = 1;
							ctrl.params[1] = selectMenu.firstItem.id;
							selectMenu.screenId = 1;
						}
                    }
                    else if ( node.actionState == -1 )
                    {
						// Cancelling this node clears its choice in buttonActions before
						// refreshing.
						buttonActions[node.pointerIndex] = 0;
						resetView();
						node.refresh();
					}
				}
			}
		}
	}

    /**
     * Writes stats[13] of heroes[actor], cut to 16 bits by the short cast.
     */
    static void setDefensePower( int actor, int newPower )
    {
        Sprite player = heroes[actor];
		player.stats[13] = (short)newPower;
	}


    /**
     * Draws the data-select screen: the current slot's class sprite, then three slot rows 60 px
     * apart showing name, class and level, or a no-character line.
     */
    static void drawCharacterList( Graphics g, UiNode node )
    {
		UiNode node2 = node.allChildren[0];
		UiNode node3 = node.allChildren[1];
		UiNode node4 = node.allChildren[2];
		dataSelectButton.drawFrame( g, 62, 10, 0 );
		dataSelectButton.drawFrame( g, 103, 140, 1 );
		dataSelectButton.drawButton( g, node, node2.bounds, 8, 420, 7, 1 );
		dataSelectButton.drawButton( g, node, node3.bounds, 88, 410, 5, 1 );
		dataSelectButton.drawButton( g, node, node4.bounds, 213, 420, 9, 1 );
        // A null or empty class entry means the slot is empty, so no sprite is shown.
        if ( buttonLabels[currentSlot][0] != null && !buttonLabels[currentSlot][0].equals( "" ) )
        {
			// The class number minus 1 indexes slotIndex, so class 2 uses
			// activeSprites[slotIndex[1]].
			activeSprites[slotIndex[parseIntOrZero( buttonLabels[currentSlot][0] ) - 1]]
					.setPosition( 160, 180 );
			activeSprites[slotIndex[parseIntOrZero( buttonLabels[currentSlot][0] ) - 1]]
					.draw( g, 0, 0 );
		}
        for ( int i = 0; i < 3; i++ )
        {
			// The selected slot uses frame 3; the others use frame 2.
			dataSelectButton.drawFrame( g, 40, 226 + i * 60, currentSlot == i ? 3 : 2 );
			dataSelectButton.drawFrame( g, 230, 232 + i * 60, 4 );
            if ( buttonLabels[i][0] != null && !buttonLabels[i][0].equals( "" ) )
            {
				// The class icon frame is the class number + 3, so classes 1..4 give frames 4..7.
				numberSprite.drawFrame( g, 232, 234 + i * 60, parseIntOrZero( buttonLabels[i][0] ) + 4 - 1 );
				// Four class names, indexed by the class number minus 1.
				String[] rank =
				{ "书剑派", "魅影派", "魔琴教", "玉女派" };
				drawWrappedText( g, "角色名称: " + buttonLabels[i][2], 62, 235 + i * 60, 20, 0xffffff, 0xffffff, 20, 0, 4 );
				drawWrappedText( g, "职业: " + rank[parseIntOrZero( buttonLabels[i][0] ) - 1], 62, 255 + i * 60, 20, 0xffffff, 0xffffff, 20, 0, 4 );
				drawWrappedText( g, "等级: " + buttonLabels[i][1], 162, 255 + i * 60, 20, 0xffffff, 0xffffff, 20, 0, 4 );
            }
            else
            {
				drawWrappedText( g, "无角色", 160, 242 + i * 60, 17, 0xffffff, 0xffffff, 20, 0, 4 );
			}
		}
	}

    /**
     * Drives the equipment screen. actor comes from the hero menu's choice and slot from the
     * root's choice, and each tick handles the first matching event.
     */
    static void updateCharacterMenu( UiNode root )
    {
		UiNode heroMenu = root.pageChildren[0];
		UiNode menuTabs = root.pageChildren[1];
		UiNode actionMenu = root.pageChildren[2];
		UiNode statRoot = root.pageChildren[3];
		UiNode actionMenuCtrl = root.pageChildren[4];
		UiNode message = root.pageChildren[5];
		UiNode presetMenu = actionMenu.pageChildren[1];
        // Both indexes are looked up through buttonActions; actor is further mapped through
        // barValues to pick the hero.
        final int actor = buttonActions[heroMenu.pointerIndex];
        final int slot = buttonActions[root.pointerIndex];
        final Sprite role = heroes[barValues[actor]];
        // Moving in the hero menu or the slot list only refreshes the preview: params[1] takes the
        // equipped id and params[2] is 1 when that id is non-negative.
        if ( heroMenu.actionState == 6 || heroMenu.actionState == 4 || heroMenu.actionState == 5 )
        {
			final int id = role.equipped[slot];
			actionMenu.params[0] = barValues[actor];
			actionMenuCtrl.params[1] = id;
			actionMenuCtrl.params[2] = id >= 0 ? 1 : 0;
        }
        else if ( root.actionState == 6 || root.actionState == 4 || root.actionState == 5 )
        {
			final int id = role.equipped[slot];
			heroMenu.params[0] = slotTypes[slot];
			actionMenuCtrl.params[1] = id;
			actionMenuCtrl.params[2] = id >= 0 ? 1 : 0;
        }
        else
        {
            if ( menuTabs.pendingPos >= 0 )
            {
				menuTabs.pendingPos = -1;
                final int selType = buttonActions[menuTabs.pointerIndex];
                switch ( selType )
                {
                    // Tab 0 is blocked by a message while role.values[76] is 1; otherwise it calls
                    // performAttack and hides the hero menu and its control.
                    case 0:
                        if ( role.stats[76] == 1 )
                        {
							message.enterAt( 120 );
                        }
                        else
                        {
							performAttack( role, actionMenu, presetMenu, slot, actor );
							heroMenu.visible = false;
							actionMenuCtrl.visible = false;
						}
						break;
                    // Tab 1 opens statRoot on the currently equipped id and hides the tabs while
                    // it is shown.
                    case 1:
						statRoot.screenId = role.equipped[slot];
						resetBitmask( statRoot );
						statRoot.start();
						menuTabs.visible = false;
						actionMenuCtrl.visible = false;
						break;
				}
            }
            else if ( statRoot.actionState == 1 )
            {
				statRoot.actionState = 0;
				role.equipped[slot] = statRoot.screenId;
				removeActorAt( barValues[actor] );
            }
            else if ( statRoot.actionState == -1 )
            {
				statRoot.actionState = 0;
				menuTabs.start();
				actionMenuCtrl.visible = true;
            }
            else if ( root.pendingPos >= 0 )
            {
                // Slots of type 5 ignore a pending pick; an occupied slot opens the tabs, while an
                // empty one follows the same path as tab 0.
                if ( slotTypes[root.pendingPos] != 5 )
                {
                    if ( role.equipped[root.pendingPos] >= 0 )
                    {
						menuTabs.start();
                    }
                    else
                    {
                        if ( role.stats[76] == 1 )
                        {
							message.enterAt( 120 );
						}
                        else
                        {
							performAttack( role, actionMenu, presetMenu, slot, actor );
							heroMenu.visible = false;
							actionMenuCtrl.visible = false;
						}
					}
				}
            }
            else if ( actionMenu.actionState == 1 )
            {
				actionMenu.actionState = 0;
				heroMenu.visible = true;
				actionMenuCtrl.visible = true;
				// The pending position is saved before it is cleared, because the check below
				// still needs it.
				final int saveIndex = actionMenu.pendingPos;
				actionMenu.pendingPos = -1;
                if ( slotTypes[slot] == buttonActions[actionMenu.pointerIndex] )
                {
                    // When a position was picked and values[64] + 1 + bonusArray[5] is negative, a
                    // message is shown instead of calling releasePlayer.
                    if ( saveIndex >= 0 && role.stats[64] + 1 + bonusArray[5] < 0 )
                    {
						message.enterAt( 120 );
                    }
                    else
                    {
						releasePlayer( barValues[actor] );
					}
				}
				// This and the preview refresh run whether or not the types matched.
				removeActorAt( barValues[actor] );
				resetView();
				final int id = role.equipped[slot];
				actionMenuCtrl.params[2] = id >= 0 ? 1 : 0;
				actionMenuCtrl.params[1] = id;
            }
            else if ( actionMenu.actionState == -1 )
            {
				actionMenu.actionState = 0;
				heroMenu.visible = true;
				actionMenuCtrl.visible = true;
				resetView();
            }
            else if ( root.actionState == -1 )
            {
				// Leaving the screen clears buttonActions[5] before closing the root.
				buttonActions[5] = 0;
				resetView();
				root.close();
            }
        }
    }

    /**
     * Appends the pair (u, v) at slot bufferLength; the array must hold 2 * (bufferLength + 1)
     * ints, or the store throws ArrayIndexOutOfBoundsException.
     */
    static void addEvent( int u, int v )
    {
		audioBuffer[bufferLength * 2 + 0] = u;
		audioBuffer[bufferLength * 2 + 1] = v;
		bufferLength++;
	}

    /**
     * Draws the main menu: the backdrop, a header button, four menu buttons 61 px apart, badges on
     * the first three and an optional cursor.
     */
    static void drawMainMenu( Graphics g, UiNode node )
    {

		cash2Sprite.drawFrame( g, cashPos[0], cashPos[1], 0 );
		buttonsSprite.drawButton( g, node, panelBounds, buttonPos[0], buttonPos[1], 246, 1 );
        for ( int i = 0; i < 5; i++ )
        {
            if ( i != 4 )
            { // 取消5号按钮
                // Button i uses frame 2i + 1 (1, 3, 5, 7), cut from a source rectangle that moves
                // down 61 px per row.
                cash2Sprite.drawRegion( g, node, sourceRect[0], sourceRect[1] + 61 * i, sourceRect[2], sourceRect[3], targetPos[0], targetPos[1] + 61 * i, ( i << 1 ) + 1, 1 );
            }
        }
        // Although the loop runs five times, only i 0..2 can draw a badge.
        for ( int i = 0; i < 5; i++ )
        {
            if ( i < 3 )
            {
                if ( hideFlag == 0 )
                {
					cash2Sprite.drawFrame( g, targetPos[0] + 44, targetPos[1] + i * 61 - 39, 15 );
				}
			}
		}
        // The cursor shows only while counters4[22] is 1.
        if ( counters4[22] == 1 )
        {
			drawCursor( g, pointTable[11][0], pointTable[11][1] );
		}

    }

    /**
     * Handles exit confirmation first, then a reset of the embedded control, then the pending
     * button pick.
     */
    static void updateMainMenu( UiNode menu )
    {
		UiNode ctrl = menu.pageChildren[0];
        UiNode exitMenu = menu.pageChildren[1];
		UiNode saveMenu = menu.pageChildren[2];
        // Exit state 1 closes the whole root menu and switches to state 6; state 2 only closes the
        // confirm dialog.
        if ( exitMenu.actionState == 1 )
        {
			exitMenu.actionState = 0;
			rootMenu.close();
			setState( (byte) 6 );
        }
        else if ( exitMenu.actionState == 2 )
        {
			exitMenu.actionState = 0;
			exitMenu.close();
        }
        else
        {
            // When ctrl reports -1 it is emptied and attached to menu again, and dirtyHud is set.
            if ( ctrl.actionState == -1 )
            {
				ctrl.actionState = 0;
				ctrl.clearChildren();
				ctrl.reset();
				ctrl.parent = menu;
				dirtyHud = true;
            }
            else
            {
                // Each pick sets the same 320x240 rectangle at y 100 and changes only the first
                // argument (13, 12, 47 or 48); pendingPos is read here but not cleared.
                switch ( menu.pendingPos )
                {
                    case 5:
						exitMenu.start();
						break;
                    case 1:
                        // Option 1 opens only when flagTable[21] is 1; otherwise saveMenu shows a
                        // message at 120.
                        if ( flagTable[21] == 1 )
                        {
							ctrl.setRectFlag( 13, 0, 100, 320, 240, true );
							ctrl.start();
                        }
                        else
                        {
							saveMenu.enterAt( 120 );
						}
						break;
                    case 2:
						ctrl.setRectFlag( 12, 0, 100, 320, 240, true );
						ctrl.start();
						break;
                    case 3:
						ctrl.setRectFlag( 47, 0, 100, 320, 240, true );
						ctrl.start();
						break;
                    case 4:
						ctrl.setRectFlag( 48, 0, 100, 320, 240, true );
						ctrl.enterWith( buttonSprites[8] );
						break;
				}
                // This is checked after the switch, so a pick and a refresh can both happen in one
                // call.
                if ( menu.actionState == -1 )
                {
					menu.refresh();
                }
            }
        }
    }

    /**
     * Divides and rounds any remainder away from zero when b is positive: 7 / 2 gives 3 with
     * remainder 1, so 4; -7 / 2 gives -3 with remainder -1, so -4; 6 / 2 stays 3. A b of 0 throws
     * ArithmeticException.
     */
    static int divRoundAway( int a, int b )
    {
        int s = a > 0 ? 1 : -1;
        int r = a / b;
        if ( a % b != 0 )
        {
			r += s;
		}
        return r;
    }

    static void drawMenuHeader( Graphics g, UiNode node )
    {
		cash2Sprite.drawFrame( g, cashPos[0], cashPos[1], 0 );
		buttonsSprite.drawButton( g, node, panelBounds, buttonPos[0], buttonPos[1], 30, 1 );
        // Only screen 0 draws the extra buttons, rows 1 and 2 with frames 11 and 9; other ids draw
        // just the backdrop and header.
        switch ( node.screenId )
        {
            case 0:
				cash2Sprite.drawRegion( g, node, sourceRect[0], sourceRect[1] + 61, sourceRect[2], sourceRect[3], targetPos[0], targetPos[1] + 61, 11, 1 );
				cash2Sprite.drawRegion( g, node, sourceRect[0], sourceRect[1] + 61 * 2, sourceRect[2], sourceRect[3], targetPos[0], targetPos[1] + 61 * 2, 9, 1 );
				break;
        }

    }

    /**
     * A pending pick rewinds the inner list to its first item, recounts it (0 when there is none),
     * clears its choice and starts the control.
     */
    static void updateSelectItem( UiNode node )
    {
		final UiNode ctrl = node.pageChildren[0];
		final UiNode ls = ctrl.pageChildren[0];
        if ( node.pendingPos >= 0 )
        {
			ls.selectedItem = ls.firstItem;
			ls.scrollOffset = 0;
			ls.itemCount = ls.firstItem == null ? 0 : ls.firstItem.count();
			buttonActions[ls.pointerIndex] = 0;
			ctrl.start();
        }
        else if ( node.actionState == -1 )
        {
			resetView();
			node.close();
		}

    }


    /**
     * Clears the first 17 stats, then selects and lazily loads the role's image from
     * groupTable[id][2]; returns the adjusted user value, or user unchanged for other step types.
     */
    static int initHero( int actor, int id, int user, Sprite role )
    {
        for ( int i = 0; i < 17; i++ )
        {
			role.stats[i] = 0;
		}

		animSteps[actor] = groupTable[id][2];
        switch ( animSteps[actor] )
        {
            case 1:
				// For type 1, user is first made 0-based, so user 1 gives anim 0, cache slot 26
				// and file /png0; anims 0..3 map to slots 26..29.
				user--;
				animIds[actor] = user;

			// 按需加载对应的图片 /png0 ~ /png3
                for ( int j = 26; j <= 29; j++ )
                {
                    if ( animIds[actor] == j - 26 )
                    {
						role.row = j;
						final int k = j - 26;
                        // Each image is loaded once and kept in imageCache2; an exception during
                        // loading is ignored.
                        if ( imageCache2[j] == null )
                        {
                            try
                            {
								imageCache2[j] = Image.createImage( "/png" + k );
                            }
                            catch ( Exception e )
                            {}
                        }
						role.stats[85] = k;
						role.setImage( imageCache2[j] );
					}
				}
				break;
            case 2:
            case 3:
            case 4:
            case 5:
				// For types 2..5, user becomes the row in itemTable whose column 45 matches, with
				// the row for 299990 as the fallback.
				user = findIndexByValue( user, itemTable, 45 );
                if ( user == -1 )
                {
					user = findIndexByValue( 299990, itemTable, 45 );
				}
				animIds[actor] = itemTable[user][6];
                for ( int j = 30; j <= 53; j++ )
                {
                    if ( animIds[actor] == j - 30 )
                    {
						role.row = j;
						// k reduces to j - 26, so anims 0..23 map to slots 30..53 and files
						// /png4../png27; anim 2 uses slot 32 and /png6.
						final int k = j - 30 + 29 - 26 + 1;
                        if ( imageCache2[j] == null )
                        {
                            try
                            {
								imageCache2[j] = Image.createImage( "/png" + k );
                            }
                            catch ( Exception e )
                            {}
                        }
						role.stats[85] = k;
						role.setImage( imageCache2[j] );
					}
				}
			}
        return user;

    }

    /**
     * Linear scan returning the first row whose column index equals value, or -1 when none matches
     * or content is empty.
     */
    static int findIndexByValue( int value, int[][] content, int index )
    {
		int id = -1;
        for ( int i = 0; i < content.length; i++ )
        {
            if ( value == content[i][index] )
            {
				id = i;
				break;
			}
		}
        return id;
    }


    /**
     * Draws value with digit frames starting at index and returns the x reached. With action set,
     * '+' (non-negative values) and '-' use frames index - 2 and index - 1; without it, signs are
     * skipped. For example, 25 at index 69 uses frames 71 and 74.
     */
    static int drawNumber( Graphics g, int index, boolean action, int value, int x, int y, int anchor )
    {
        StringBuffer buffer = new StringBuffer( Integer.toString( value ) );
        if ( action && value >= 0 )
        {
			buffer.insert( 0, "+" );
		}
        char[] numChars = buffer.toString().toCharArray();
        Sprite sprite = numberSprite2;
        int count = numChars.length;
        // Anchor 0 or bit 4 draws left to right from x; otherwise bit 1 centres on x, and any
        // other anchor (24, say) draws right to left so the number ends at x.
        boolean bRight = anchor == 0 || ( anchor & 4 ) != 0;
        boolean bCentered = false;
        if ( bRight )
        {
			bCentered = false;
        }
        else if ( ( anchor & 1 ) != 0 )
        {
			bCentered = true;
        }

        if ( !bRight )
        {
            if ( bCentered )
            {
                int[] charIndexArr = new int[count];
                int[] charWidthArr = new int[count];
                int width = 0;


                for ( int i = 0; i < count; i++ )
                {
                    int charIndex;
                    int temp = numChars[i];
                    if ( temp == '+' )
                    {
                        if ( action )
                        {
							charIndex = index - 2;
                        }
                        else
                        {
                            continue;
						}
                    }
                    else if ( temp == '-' )
                    {
                        if ( action )
                        {
							charIndex = index - 1;
                        }
                        else
                        {
                            continue;
						}
                    }
                    else
                    {
						charIndex = temp - '0' + index;
					}

					// Glyphs at index 166 are placed 2 px closer together; the right-to-left path
					// does not apply this.
					int charWidth = sprite.frameWidth( charIndex ) - ( index == 166 ? 2 : 0 );
					charIndexArr[i] = charIndex;
					charWidthArr[i] = charWidth;
					width += charWidth;
				}

				// Centring shifts x left by half the summed glyph widths before drawing.
				x -= width / 2;
                for ( int i = 0; i < count; i++ )
                {
					sprite.drawFrame( g, charIndexArr[i], x, y, 0x0 );
					x += charWidthArr[i];
				}
            }
            else
            {
                // Walks backwards so each glyph is placed left of the one before it.
                for ( int i = count - 1; i >= 0; i-- )
                {
                    int charIndex;
                    int temp = numChars[i];
                    if ( temp == '+' )
                    {
                        if ( action )
                        {
							charIndex = index - 2;
                        }
                        else
                        {
                            continue;
						}
                    }
                    else if ( temp == '-' )
                    {
                        if ( action )
                        {
							charIndex = index - 1;
                        }
                        else
                        {
                            continue;
						}
                    }
                    else
                    {
						charIndex = temp - '0' + index;
					}

					int width = sprite.frameWidth( charIndex );
					sprite.drawFrame( g, charIndex, x - width, y, 0 );
					x -= width;
				}
			}
        }
        else
        {
            for ( int i = 0; i < count; i++ )
            {
                int charIndex;
                int temp = numChars[i];
                if ( temp == '+' )
                {
                    if ( action )
                    {
						charIndex = index - 2;
                    }
                    else
                    {
                        continue;
					}
                }
                else if ( temp == '-' )
                {
                    if ( action )
                    {
						charIndex = index - 1;
                    }
                    else
                    {
                        continue;
					}
                }
                else
                {
					charIndex = temp - '0' + index;
				}

				int width = sprite.frameWidth( charIndex ) - ( index == 166 ? 2 : 0 );
				sprite.drawFrame( g, charIndex, x, y, 0x0 );
				x += width;
			}
		}

        return x;

    }

    /**
     * Draws s one char at a time from (x, y), wrapping into lines rowHeight apart within width;
     * returns the line count, which is 1 for an empty string.
     */
    static int drawText( Graphics g, String s, int x, int y, int width, int color, int shadow, boolean cursor )
    {
		int lines = 1;
		int index = x;
drawLoop:
		{
            if ( !( s.length() > 0 ) )
            {
				break drawLoop;
			}
			char[] chars = s.toCharArray();
			index = x;
			int i = 0;
            do
            {
                if ( i >= chars.length )
                {
                    break;
				}
				// 颜色不同时先画四周描边
				if ( color != shadow )
				{
					g.setColor( shadow );
					g.drawChar( chars[i], index - 1, y, 0x14 );
					g.drawChar( chars[i], index + 1, y, 0x14 );
					g.drawChar( chars[i], index, y - 1, 0x14 );
					g.drawChar( chars[i], index, y + 1, 0x14 );
				}
				g.setColor( color );
				g.drawChar( chars[i], index, y, 0x14 );
				index += blockSize.charWidth( chars[i] );
				// 下一个字超出宽度时换行
                if ( i < chars.length - 1 && blockSize.charWidth( chars[i + 1] ) + index > x + width )
                {
					y += rowHeight;
					lines++;
					index = x;
				}
				i++;
            }
            while ( true );
        }
		// 光标闪烁
        if ( cursor && frameCount % 20L >= 10L )
        {
            g.setColor( color );
			g.fillRect( index, y, 2, rowHeight );
		}
        return lines;

    }

}
