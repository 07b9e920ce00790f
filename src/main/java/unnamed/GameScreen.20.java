/*
 * Runs an upgrade screen and draws two related panels on a canvas, with every piece of state kept
 * in static fields shared by all methods. updateTurn turns a tap into one of six action codes
 * through buttonActions. Action 0 finds the selected entry in one of four tables chosen by
 * currentTab, checks a stat requirement, then makes a random roll whose threshold the other
 * actions adjust. Actions 2 to 5 change bonusLevel and the two mutually exclusive flags leftLocked
 * and bottomBadge. drawStageInfo and drawShop only read this state, and resetState2 returns it to
 * its starting values.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

// Canvas class to render into
public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {

    /**
     * Zero makes drawStageInfo check only slot 4 before drawing its action buttons. Any other
     * value makes it check slots 5, 6, 7 and 8 instead.
     */
    static byte battleState;
    /**
     * Read at nameIndexA and nameIndexB, which are a table row plus a fixed offset for each table.
     * When the milestone text is shown, the entry at nameIndexB - 1 is read as well.
     */
    static String[] stringTable;
    /**
     * Only ever set to null here, by resetState2.
     */
    static int[] cachedValues;
    /**
     * Rows are found with findIndexByValue on key column 45. Columns 29 and 30 hold the indexes of
     * the two rows an entry can move to. Column 7 of the target row is the stats[64] requirement,
     * column 31 is the cell clearCell empties, and column 8 supplies the values copied into
     * slotAssign.
     */
    static int[][] itemTable;
    /**
     * Indexed directly by node.params[0] or by currentLevel, not by key. Column 12 holds a code
     * whose range decides which of the other four tables drawStageInfo describes.
     */
    static int[][] itemTable2;
    /**
     * Key column 19. Columns 9 and 10 hold the two target row indexes, column 11 is the cell
     * clearCell empties, and column 2 of the target row is the stats[64] requirement.
     */
    static int[][] itemTable3;
    static Sprite frameSprite;
    static Sprite[] iconSprites2;
    /**
     * Laid out like itemTable3 for columns 2, 9, 10 and 11, but its key is in column 14.
     */
    static int[][] buffInfo;
    /**
     * Key column 30. Columns 25 and 26 hold the target row indexes, column 27 is the cleared cell,
     * and column 2 of the target row is the requirement.
     */
    static int[][] bossTable;
    // all data slots
    static ListNode[] slots = new ListNode[ 13 ];
    /**
     * Starts as null and is the canvas handleTap draws into.
     */
    static Graphics graphics = null;

    static Sprite numberSprite2;
    static Sprite[] buttonSprites2;
    /**
     * heroes[0] supplies the stats, skillLevels, costLabels, itemList and slotAssign that the
     * upgrade path reads and writes. For heroes[1] and heroes[2], only stats[71] is touched,
     * retargeted when an itemTable entry moves.
     */
    static Sprite[] heroes;
    static boolean busy3;
    /**
     * Element 3 is the left number drawn in the shop footer.
     */
    static int[] counters4;
    /**
     * When true, updateTurn skips the stats[64] requirement check on all four tabs.
     */
    static boolean allowAdvance;
    /**
     * Maps node.pointerIndex to the action codes 0 to 5 that updateTurn switches on. Any other
     * code does nothing.
     */
    static int[] buttonActions;
    /**
     * The key value looked up in the active tab's table. After a move it is also the base for the
     * new codes, set to selectedSlot minus or plus one.
     */
    static int selectedSlot;
    /**
     * Checked right after moveItemTo and cleared as soon as the dependent references have been
     * adjusted, so one move never adjusts them twice.
     */
    static boolean pendingMove;
    /**
     * The key passed to itemList.findByK when a tab-38 move rewrites an item code.
     */
    static int loopCount;
    /**
     * Holds 0 after the below-threshold roll branch and 1 after a move to the alternative row. It
     * holds 2 when the entry was cleared, and 46 when isPairMatched rejected the selection.
     */
    static int activeDialog;
    /**
     * String index of the entry before the move. nameIndexB is the string index after it, and
     * equals nameIndexA when the entry was cleared.
     */
    static int nameIndexA;
    static int nameIndexB;
    /**
     * The last decimal digit of idx + 1. Values 5 and above trigger the extra showText line.
     */
    static int lastIndex;
    /**
     * leftLocked and bottomBadge are never both true: actions 4 and 5 clear the other flag
     * whenever they set one.
     */
    static boolean leftLocked;
    static boolean bottomBadge;
    /**
     * Each step adds 10 to the roll threshold. Action 2 raises it and action 3 lowers it, never
     * below zero.
     */
    static int bonusLevel;
    /**
     * While true, the roll and actions 2 to 5 are ignored, and action 0 shows a notice instead.
     */
    static boolean inputBlocked;
    /**
     * Mirrors the item id written to allNode.params[0] when an actionState 7 selection is
     * confirmed.
     */
    static int lastSelection;
    public static boolean actionLocked;
    /**
     * Set after every resolved action 0 and by resetState2.
     */
    static boolean needsRedraw;
    /**
     * Picks both the x position and the frame of the highlighted tab in drawShop.
     */
    static int currentState;
    /**
     * Only values 38 to 42 do anything in action 0. Each one selects a table, a key column, a
     * string offset and a skill level.
     */
    static int currentTab;
    /**
     * Row of itemTable2 whose column 12 code and columns 5 and 30 drive the lower half of
     * drawStageInfo.
     */
    static int currentLevel;
    static boolean confirmFlag2;

    static Sprite buttonsSprite;
    /**
     * Elements 11, 12 and 13 are the first argument to setState after a below-threshold roll. 11
     * is used for itemTable3, 12 for itemTable, and 13 for buffInfo and bossTable.
     */
    static int[] configValues;
    /**
     * Resolves one interaction on a node whose pageChildren[0] holds the selection state and
     * pageChildren[1] is the dialog area. The checks run in priority order: a pending actionState
     * 4 or 5 is simply cleared, and a confirmed actionState 7 selection is recorded. Only when
     * neither applies is a tapped button dispatched, provided node.pendingPos is non-negative.
     */
    static void updateTurn( UiNode node ) {
        UiNode spriteNode = node.pageChildren[0];
        UiNode allNode = node.pageChildren[1];
        Sprite hero = heroes[0];
        // States 4 and 5 are consumed without any other effect, so that tap never reaches the
        // button dispatch.
        if ( spriteNode.actionState == 4 || spriteNode.actionState == 5 ) {
            spriteNode.actionState = 0;
        } else {
            // All three conditions must hold. Without firstItem there is no id to record, and
            // without pendingPos >= 0 there is no pending choice.
            if ( spriteNode.pendingPos >= 0 && spriteNode.firstItem != null && spriteNode.actionState == 7 ) {
                spriteNode.actionState = 0;
                spriteNode.pendingPos = -1;
                confirmFlag2 = false;
                allNode.setRectFlag( 97, 20, 35, 280, 390, true );
                allNode.enterScreen( -1, NinePatch.create( allNode, 3, 11 ), NinePatch.create( allNode, -3, 11 ) );
                // The chosen id goes into params[0] of the dialog area and into lastSelection, so
                // both read the same selection.
                allNode.params[0] = spriteNode.firstItem.id;
                lastSelection = spriteNode.firstItem.id;
            } else if ( node.pendingPos >= 0 ) {
                // Runs before any action, so every branch below starts from a reset view.
                resetView();
                // May come back null. Action 2 checks for null, but applyDiscount receives it
                // unchecked.
                ListNode entry = slots[ 3 ].findByI( 830090 );
                switch ( buttonActions[ node.pointerIndex ] ) {
                    case 0:
                        // Action 0 does its work only when input is not blocked. The outer else
                        // shows notice 5092 instead.
                        if ( !inputBlocked ) {
                            switch ( currentTab ) {
                                case 38: { 
                                    // Tab 38 uses itemTable3 with key column 19. idx is the row
                                    // whose key equals selectedSlot.
                                    int idx = findIndexByValue( selectedSlot, itemTable3, 19 );
                                    // The requirement is read from the target row, the one column
                                    // 9 points at, not from idx itself. For example, if column 9
                                    // holds 12 and itemTable3[12][2] is 30, a stats[64] of 29 is
                                    // stopped unless allowAdvance is set.
                                    if ( heroes[ 0 ].stats[64] < itemTable3[itemTable3[idx][9]][2] && !allowAdvance ) {
                                        allNode.initScreen( 163, 5 );
                                        allNode.allocParams( 1 );
                                        // The dialog shows the required value so the shortfall can
                                        // be displayed.
                                        allNode.setParam( 0, itemTable3[itemTable3[idx][9]][ 2 ] );
                                        allNode.enterScreen( -1, buttonSprites2[0], buttonSprites2[1] );
                                    } else {
                                        // The threshold rises with bonusLevel and skillLevels[0].
                                        // For example, getTableA 40, bonusLevel 2 and skill 3 give
                                        // 40 + 20 + 6 = 66. A roll of 70 takes this branch, and a
                                        // roll of 66 or less takes the else branch.
                                        if ( randomInRange( 0, 100 ) > getTableA( selectedSlot ) + bonusLevel * 10 + hero.skillLevels[0] * 2 ) {
                                            // With neither flag set, the entry moves to the row in
                                            // column 10. With either flag set, only its column 11
                                            // cell is cleared and the entry stays where it is.
                                            if ( !bottomBadge && !leftLocked ) {
                                                // The last argument selects column 10 as the target
                                                // column. The else branch passes 9.
                                                moveItemTo( 1, 4, itemTable3, idx, 11, 10 );
                                                if ( pendingMove ) {
                                                    // When the move left a pending reference, the item
                                                    // found by loopCount is pointed at the code one
                                                    // below selectedSlot, matching a move toward column
                                                    // 10.
                                                    heroes[0].itemList.findByK( loopCount ).code = selectedSlot - 1;
                                                    pendingMove = false;
                                                }
                                                // 1513 is this table's offset into stringTable, so
                                                // row idx and its target both map to string indexes.
                                                nameIndexA = idx + 1513;
                                                nameIndexB = itemTable3[ idx ][ 10 ] + 1513;
                                                activeDialog = 1;
                                            } else {
                                                // The entry stays at idx, so nameIndexB repeats
                                                // nameIndexA.
                                                clearCell( 1, itemTable3, idx, 11 );
                                                nameIndexA = idx + 1513;
                                                nameIndexB = nameIndexA;
                                                activeDialog = 2;
                                            }
                                            // Runs for whichever flag was set, passing the negated
                                            // getTableB or getTableC amount for selectedSlot. The
                                            // same call appears in the else branch, so the flag
                                            // costs apply on every roll.
                                            if ( leftLocked ) {
                                                fillIntArray( 0, 0, -( getTableB( selectedSlot ) ), null );
                                            }
                                            if ( bottomBadge ) {
                                                fillIntArray( 0, 1, -( getTableC( selectedSlot ) ), null );
                                            }
                                        } else {
                                            // This branch moves toward column 9 and adjusts the
                                            // reference to selectedSlot + 1, the reverse of the
                                            // branch above.
                                            moveItemTo( 1, 4, itemTable3, idx, 11, 9 );
                                            if ( pendingMove ) {
                                                heroes[0].itemList.findByK( loopCount ).code = selectedSlot + 1;
                                                pendingMove = false;
                                            }
                                            nameIndexA = idx + 1513;
                                            nameIndexB = ( itemTable3[ idx ][ 9 ] + 1513 );
                                            // For example, idx 4 gives 5 and the milestone text
                                            // appears. idx 9 gives 0 and it does not.
                                            lastIndex = ( idx + 1 ) % 10;
                                            // Takes the last digit of the target row's key. For
                                            // example, a key of 100047 passes 7 to setState.
                                            int digit = ( itemTable3[ itemTable3[ idx ][ 9 ] ][ 19 ] ) % 10;
                                            setState( configValues[ 11 ], digit );
                                            activeDialog = 0;
                                            if ( leftLocked ) {
                                                fillIntArray( 0, 0, -( getTableB( selectedSlot ) ), null );
                                            }
                                            if ( bottomBadge ) {
                                                fillIntArray( 0, 1, -( getTableC( selectedSlot ) ), null );
                                            }
                                            // The target's name is shown only in this branch. The
                                            // other branch reports through activeDialog.
                                            showMessage( 4, stringTable[ nameIndexB ] );
                                            if ( lastIndex >= 5 ) {
                                                // decodeString combines heroes[0].nameTag with the
                                                // strings before and at nameIndexB.
                                                showText( 1120, decodeString( 5472, heroes[0].name, stringTable[ nameIndexB - 1 ], stringTable[ nameIndexB ] ) );
                                            }
                                            showRow( 13 );
                                        }
                                        // Runs after either roll branch, but not when the
                                        // requirement check stopped the attempt.
                                        applyDiscount( entry );
                                        spriteNode.actionState = 0;
                                        // Clearing the pending position keeps a later call from
                                        // dispatching the same tap again.
                                        spriteNode.pendingPos = -1;
                                        allNode.setRectFlag( 100, 0, 0, 0, 0, true );
                                        allNode.enterScreen( -1, buttonSprites2[0], buttonSprites2[1] );
                                    }
                                    // Set on both the requirement-failure path and the roll path.
                                    needsRedraw = true;
                                    break;
                                }
                                case 39: { 
                                    // Tab 39 uses buffInfo, with key column 14 and string offset
                                    // 2553. Its roll uses skillLevels[2].
                                    int idx = findIndexByValue( selectedSlot, buffInfo, 14 );
                                    if ( heroes[ 0 ].stats[64] < buffInfo[ buffInfo[idx][9] ][ 2 ] && !allowAdvance ) {
                                        allNode.initScreen( 163, 5 );
                                        allNode.allocParams( 1 );
                                        allNode.setParam( 0, buffInfo[buffInfo[idx][9]][ 2 ] );
                                        allNode.enterScreen( -1, buttonSprites2[0], buttonSprites2[1] );
                                    } else {
                                        if ( randomInRange( 0, 100 ) > getTableA( selectedSlot ) + bonusLevel * 10 + hero.skillLevels[2] * 2 ) {
                                            if ( !bottomBadge && !leftLocked ) {
                                                moveItemTo( 2, 8, buffInfo, idx, 11, 10 );
                                                // Called with selectedSlot and the code it moves to.
                                                // Here that is one below, and in the else branch one
                                                // above.
                                                applyStatChange( selectedSlot, (selectedSlot-1) );
                                                nameIndexA = idx + 2553;
                                                nameIndexB = buffInfo[ idx ][ 10 ] + 2553;
                                                activeDialog = 1;
                                            } else {
                                                clearCell( 2, buffInfo, idx, 11 );
                                                nameIndexA = idx + 2553;
                                                nameIndexB = nameIndexA;
                                                activeDialog = 2;
                                            }
                                            if ( leftLocked ) {
                                                fillIntArray( 0, 0, -( getTableB( selectedSlot ) ), null );
                                            }
                                            if ( bottomBadge ) {
                                                fillIntArray( 0, 1, -( getTableC( selectedSlot ) ), null );
                                            }
                                        } else {
                                            moveItemTo( 2, 8, buffInfo, idx, 11, 9 );                                             
                                            nameIndexA = idx + 2553;
                                            nameIndexB = ( buffInfo[ idx ][ 9 ] + 2553 );
                                            lastIndex = ( idx + 1 ) % 10;
                                            int digit = ( buffInfo[ buffInfo[ idx ][ 9 ] ][ 14 ] ) % 10;
                                            // setState gets configValues[13] here, the same
                                            // element tab 40 uses.
                                            setState( configValues[ 13 ], digit );
                                            applyStatChange( selectedSlot, (selectedSlot+1) );
                                            activeDialog = 0;
                                            if ( leftLocked ) {
                                                fillIntArray( 0, 0, -( getTableB( selectedSlot ) ), null );
                                            }
                                            if ( bottomBadge ) {
                                                fillIntArray( 0, 1, -( getTableC( selectedSlot ) ), null );
                                            }
                                            showMessage( 6, stringTable[ nameIndexB ] );
                                            if ( lastIndex >= 5 ) {
                                                showText( 1121, decodeString( 5473, heroes[0].name, stringTable[nameIndexB-1], stringTable[nameIndexB] ) );
                                            }
                                            showRow( 13 );
                                        }
                                        applyDiscount( entry );
                                        // Tab 39 stores slots[8] into hero.slotRef1 after any
                                        // roll. Tab 40 stores slots[7] into slotRef2 instead.
                                        hero.buffList = slots[ 8 ];
                                        spriteNode.actionState = 0;
                                        spriteNode.pendingPos = -1;
                                        allNode.setRectFlag( 100, 0, 0, 0, 0, true );
                                        allNode.enterScreen( -1, buttonSprites2[0], buttonSprites2[1] );
                                    }
                                    needsRedraw = true;
                                    break;
                                }
                                case 40: { 
                                    // Tab 40 uses bossTable: key column 30, target columns 25 and
                                    // 26, cleared cell 27, string offset 2853.
                                    int idx = findIndexByValue( selectedSlot, bossTable, 30 );
                                    if ( heroes[ 0 ].stats[64] < bossTable[ bossTable[ idx ][ 25 ] ][ 2 ] && !allowAdvance ) {
                                        allNode.initScreen( 163, 5 );
                                        allNode.allocParams( 1 );
                                        allNode.setParam( 0, bossTable[ bossTable[ idx ][ 25 ] ][ 2 ] );
                                        allNode.enterScreen( -1, buttonSprites2[0], buttonSprites2[1] );
                                    } else {
                                        // The roll uses skillLevels[2], the same as tab 39.
                                        if ( randomInRange( 0, 100 ) > getTableA( selectedSlot ) + bonusLevel * 10 + hero.skillLevels[2] * 2 ) {
                                            if ( !bottomBadge && !leftLocked ) {
                                                moveItemTo( 2, 7, bossTable, idx, 27, 26 );
                                                nameIndexA = idx + 2853;
                                                nameIndexB = bossTable[ idx ][ 26 ] + 2853;
                                                activeDialog = 1;
                                            } else {
                                                clearCell( 2, bossTable, idx, 27 );
                                                nameIndexA = idx + 2853;
                                                nameIndexB = nameIndexA;
                                                activeDialog = 2;
                                            }
                                            if ( leftLocked ) {
                                                fillIntArray( 0, 0, -( getTableB( selectedSlot ) ), null );
                                            }
                                            if ( bottomBadge ) {
                                                fillIntArray( 0, 1, -( getTableC( selectedSlot ) ), null );
                                            }
                                        } else {
                                            moveItemTo( 2, 7, bossTable, idx, 27, 25 );
                                            nameIndexA = idx + 2853;
                                            nameIndexB = ( bossTable[ idx ][ 25 ] + 2853 );
                                            lastIndex = ( idx + 1 ) % 10;
                                            int digit = ( bossTable[ bossTable[ idx ][ 25 ] ][ 30 ] ) % 10;
                                            setState( configValues[ 13 ], digit );
                                            activeDialog = 0;
                                            if ( leftLocked ) {
                                                fillIntArray( 0, 0, -( getTableB( selectedSlot ) ), null );
                                            }
                                            if ( bottomBadge ) {
                                                fillIntArray( 0, 1, -( getTableC( selectedSlot ) ), null );
                                            }
                                            showMessage( 6, stringTable[ nameIndexB ] );
                                            if ( lastIndex >= 5 ) {
                                                showText( 1121, decodeString( 5473, heroes[0].name, stringTable[ nameIndexB - 1 ], stringTable[ nameIndexB ] ) );
                                            }
                                            showRow( 13 );
                                        }
                                        applyDiscount( entry );
                                        // Assigned after either roll branch, never on the
                                        // requirement-failure path.
                                        hero.specialList = slots[ 7 ];
                                        spriteNode.actionState = 0;
                                        spriteNode.pendingPos = -1;
                                        allNode.setRectFlag( 100, 0, 0, 0, 0, true );
                                        allNode.enterScreen( -1, buttonSprites2[0], buttonSprites2[1] );
                                    }
                                    needsRedraw = true;
                                    break;
                                }
                                case 41: { 
                                    // Tabs 41 and 42 both use itemTable with key column 45 and
                                    // string offset 398. Its requirement sits in column 7 of the
                                    // target row, not column 2.
                                    int idx = findIndexByValue( selectedSlot, itemTable, 45 );                                    
                                    if ( heroes[ 0 ].stats[64] < itemTable[ itemTable[ idx ][ 29 ] ][7] && !allowAdvance ) {
                                        allNode.initScreen( 163, 5 );
                                        allNode.allocParams( 1 );
                                        allNode.setParam( 0, itemTable[ itemTable[ idx ][ 29 ] ][7] );
                                        allNode.enterScreen( -1, buttonSprites2[0], buttonSprites2[1] );
                                    } else {
                                        // When isPairMatched rejects currentTab and selectedSlot,
                                        // no roll is made and activeDialog becomes 46.
                                        if ( isPairMatched( currentTab, selectedSlot ) ) {
                                            // The roll uses skillLevels[1].
                                            if ( randomInRange( 0, 100 ) > getTableA( selectedSlot ) + bonusLevel * 10 + hero.skillLevels[1] * 2 ) {
                                                if ( !bottomBadge && !leftLocked ) {
                                                    // The second argument is 5 here, where tab 42 passes
                                                    // 6. The other arguments match.
                                                    moveItemTo( 0, 5, itemTable, idx, 31, 30 );                                                                        
                                                    if ( pendingMove ) {
                                                        // Both slotAssign rows are checked, so a key used by
                                                        // two rows moves both. Column 1 shifts by the same
                                                        // step as the key.
                                                        for ( int i = 0; i < 2; ++i ) {
                                                            if ( heroes[ 0 ].slotAssign[i][0] == selectedSlot ) {
                                                                heroes[ 0 ].slotAssign[i][0] = selectedSlot - 1;
                                                                heroes[ 0 ].slotAssign[i][1] = heroes[ 0 ].slotAssign[i][1] - 1;
                                                                // Column 8 of the row holding the new key is written
                                                                // into both [2] and [3]. The upward branch below
                                                                // zeroes [2] instead.
                                                                heroes[ 0 ].slotAssign[i][2] = itemTable[ findIndexByValue( selectedSlot - 1, itemTable, 45 ) ][ 8 ];
                                                                heroes[ 0 ].slotAssign[i][3] = itemTable[ findIndexByValue( selectedSlot - 1, itemTable, 45 ) ][ 8 ];
                                                            }
                                                        }
                                                        // heroes[1] and heroes[2] follow the move only if
                                                        // their stats[71] held the old key.
                                                        if ( heroes[ 1 ].stats[71] == selectedSlot ) {
                                                            heroes[ 1 ].stats[71] = selectedSlot - 1;
                                                        }
                                                        if ( heroes[ 2 ].stats[71] == selectedSlot ) {
                                                            heroes[ 2 ].stats[71] = selectedSlot - 1;
                                                        }
                                                        pendingMove = false;                                                
                                                    }                                                    
                                                    nameIndexA = idx + 398;
                                                    nameIndexB = itemTable[ idx ][ 30 ] + 398;
                                                    activeDialog = 1;
                                                    needsRedraw = true;
                                                } else {
                                                    clearCell( 0, itemTable, idx, 31 );
                                                    nameIndexA = idx + 398;
                                                    nameIndexB = nameIndexA;
                                                    activeDialog = 2;
                                                }
                                            } else {
                                                moveItemTo( 0, 5, itemTable, idx, 31, 29 );
                                                if ( pendingMove ) {
                                                    for ( int i = 0; i < 2; ++i ) {
                                                        if ( heroes[ 0 ].slotAssign[i][0] == selectedSlot ) {
                                                            heroes[ 0 ].slotAssign[i][0] = selectedSlot + 1;
                                                            heroes[ 0 ].slotAssign[i][1] = heroes[ 0 ].slotAssign[i][1] + 1;
                                                            heroes[ 0 ].slotAssign[i][2] = 0;
                                                            heroes[ 0 ].slotAssign[i][3] = itemTable[ findIndexByValue( selectedSlot + 1, itemTable, 45 ) ][ 8 ];
                                                        }
                                                    }
                                                    if ( heroes[ 1 ].stats[71] == selectedSlot ) {
                                                        heroes[ 1 ].stats[71] = selectedSlot + 1;
                                                    }
                                                    if ( heroes[ 2 ].stats[71] == selectedSlot ) {
                                                        heroes[ 2 ].stats[71] = selectedSlot + 1;
                                                    }
                                                    pendingMove = false;
                                                }
                                                nameIndexA = idx + 398;
                                                nameIndexB =  ( itemTable[ idx ][ 29 ] + 398 );
                                                lastIndex = (idx + 1) % 10;
                                                int digit = ( itemTable[ itemTable[ idx ][ 29 ] ][ 45 ] ) % 10;
                                                setState( configValues[ 12 ], digit );
                                                activeDialog = 0;
                                                showMessage( 5, stringTable[ nameIndexB ] );
                                                if ( lastIndex >= 5 ) {
                                                    showText( 1122, decodeString( 5474, heroes[0].name, stringTable[ nameIndexB - 1 ], stringTable[ nameIndexB ] ) );
                                                }
                                                showRow( 13 );
                                                // Only tab 41 calls loadPetUpgrade, after the
                                                // message. Tab 42 calls sendPetUpgradeEvent there
                                                // instead.
                                                loadPetUpgrade();
                                            }
                                            // Unlike tabs 38 to 40, the flag costs are applied
                                            // once here, after both roll branches.
                                            if ( leftLocked ) {
                                                fillIntArray( 0, 0, -( getTableB( selectedSlot ) ), null );
                                            }
                                            if ( bottomBadge ) {
                                                fillIntArray( 0, 1, -( getTableC( selectedSlot ) ), null );
                                            }
                                            applyDiscount( entry );
                                            spriteNode.actionState = 0;
                                            spriteNode.pendingPos = -1;
                                            allNode.setRectFlag( 100, 0, 0, 0, 0, true );
                                            allNode.enterScreen( -1, buttonSprites2[0], buttonSprites2[1] );
                                        } else {
                                            // Closes the dialog without applyDiscount and without
                                            // clearing spriteNode.pendingPos.
                                            activeDialog = 46;
                                            allNode.setRectFlag( 100, 0, 0, 0, 0, true );
                                            allNode.enterScreen( -1, buttonSprites2[0], buttonSprites2[1] );
                                        }
                                        needsRedraw = true;
                                        break;
                                    }
                                    break;
                                }   
                                case 42: { 
                                    // Follows tab 41 except for the moveItemTo argument 6 and the
                                    // zeroed slotAssign[i][2] on both directions. It also calls
                                    // sendPetUpgradeEvent and applies the flag costs inside each
                                    // roll branch.
                                    int idx = findIndexByValue( selectedSlot, itemTable, 45 );                                    
                                    if ( heroes[ 0 ].stats[64] < itemTable[ itemTable[ idx ][ 29 ] ][7] && !allowAdvance ) {
                                        allNode.initScreen( 163, 5 );
                                        allNode.allocParams( 1 );
                                        allNode.setParam( 0, itemTable[ itemTable[ idx ][ 29 ] ][7] );
                                        allNode.enterScreen( -1, buttonSprites2[0], buttonSprites2[1] );
                                    } else {
                                        if ( isPairMatched( currentTab, selectedSlot ) ) {
                                            if ( randomInRange( 0, 100 ) > getTableA( selectedSlot ) + bonusLevel * 10 + hero.skillLevels[1] * 2 ) {
                                                if ( !bottomBadge && !leftLocked ) {
                                                    moveItemTo( 0, 6, itemTable, idx, 31, 30 );                                                                        
                                                    if ( pendingMove ) {
                                                        for ( int i = 0; i < 2; ++i ) {
                                                            if ( heroes[ 0 ].slotAssign[i][0] == selectedSlot ) {
                                                                heroes[ 0 ].slotAssign[i][0] = selectedSlot - 1;
                                                                heroes[ 0 ].slotAssign[i][1] = heroes[ 0 ].slotAssign[i][1] - 1;
                                                                heroes[ 0 ].slotAssign[i][2] = 0;
                                                                heroes[ 0 ].slotAssign[i][3] = itemTable[ findIndexByValue( selectedSlot - 1, itemTable, 45 ) ][ 8 ];
                                                            }
                                                        }
                                                        if ( heroes[ 1 ].stats[71] == selectedSlot ) {
                                                            heroes[ 1 ].stats[71] = selectedSlot - 1;
                                                        }
                                                        if ( heroes[ 2 ].stats[71] == selectedSlot ) {
                                                            heroes[ 2 ].stats[71] = selectedSlot - 1;
                                                        }
                                                        pendingMove = false;                                                
                                                    }
                                                    nameIndexA = idx + 398;
                                                    nameIndexB = itemTable[ idx ][ 30 ] + 398;
                                                    activeDialog = 1;
                                                } else {
                                                    clearCell( 0, itemTable, idx, 31 );
                                                    nameIndexA = idx + 398;
                                                    nameIndexB = nameIndexA;
                                                    activeDialog = 2;
                                                }
                                                if ( leftLocked ) {
                                                    fillIntArray( 0, 0, -( getTableB( selectedSlot ) ), null );
                                                }
                                                if ( bottomBadge ) {
                                                    fillIntArray( 0, 1, -( getTableC( selectedSlot ) ), null );
                                                }
                                            } else {                                                
                                                moveItemTo( 0, 6, itemTable, idx, 31, 29 );
                                                if ( pendingMove ) {                                                    
                                                    for ( int i = 0; i < 2; ++i ) {
                                                        if ( heroes[ 0 ].slotAssign[i][0] == selectedSlot ) {
                                                            heroes[ 0 ].slotAssign[i][0] = selectedSlot + 1;
                                                            heroes[ 0 ].slotAssign[i][1] = heroes[ 0 ].slotAssign[i][1] + 1;
                                                            heroes[ 0 ].slotAssign[i][2] = 0;
                                                            heroes[ 0 ].slotAssign[i][3] = itemTable[ findIndexByValue( selectedSlot + 1, itemTable, 45 ) ][ 8 ];
                                                        }
                                                    }
                                                    if ( heroes[ 1 ].stats[71] == selectedSlot ) {
                                                        heroes[ 1 ].stats[71] = selectedSlot + 1;
                                                    }
                                                    if ( heroes[ 2 ].stats[71] == selectedSlot ) {
                                                        heroes[ 2 ].stats[71] = selectedSlot + 1;
                                                    }
                                                    pendingMove = false;
                                                    
                                                }
                                                nameIndexA = idx + 398;
                                                nameIndexB =  ( itemTable[ idx ][ 29 ] + 398 );
                                                lastIndex = (idx + 1) % 10;
                                                int digit = ( itemTable[ itemTable[ idx ][ 29 ] ][ 45 ] ) % 10;
                                                setState( configValues[ 12 ], digit );
                                                activeDialog = 0;
                                                if ( leftLocked ) {
                                                    fillIntArray( 0, 0, -( getTableB( selectedSlot ) ), null );
                                                }
                                                if ( bottomBadge ) {
                                                    fillIntArray( 0, 1, -( getTableC( selectedSlot ) ), null );
                                                }
                                                showMessage( 5, stringTable[ nameIndexB ] );
                                                // Called after the message and before the milestone
                                                // text, only on this branch.
                                                sendPetUpgradeEvent();
                                                if ( lastIndex >= 5 ) {
                                                    showText( 1122, decodeString( 5474, heroes[0].name, stringTable[ nameIndexB - 1 ], stringTable[ nameIndexB ] ) );
                                                }
                                                showRow( 13 );
                                            }
                                            applyDiscount( entry );
                                            spriteNode.actionState = 0;
                                            spriteNode.pendingPos = -1;
                                            allNode.setRectFlag( 100, 0, 0, 0, 0, true );
                                            allNode.enterScreen( -1, buttonSprites2[0], buttonSprites2[1] );
                                        } else {
                                            activeDialog = 46;
                                            allNode.setRectFlag( 100, 0, 0, 0, 0, true );
                                            allNode.enterScreen( -1, buttonSprites2[0], buttonSprites2[1] );
                                        }
                                        needsRedraw = true;
                                        break;
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                            // Runs after any tab, including unknown ones, as long as input was not
                            // blocked.
                            loadResources( true, -1 );
                        } else {
                            // Notice 5092 stands in for all of action 0 while input is blocked.
                            allNode.initScreen( 118, 5092 );
                            allNode.enterScreen( -1, buttonSprites2[0], buttonSprites2[1] );
                        }
                        break;
                    case 1:
                        // Action 1 ignores inputBlocked and always opens its dialog with
                        // buttonSprites2[8].
                        allNode.setRectFlag( 133, 0, 0, 0, 0, true );
                        allNode.enterWith( buttonSprites2[ 8 ] );
                        break;
                    case 2:
                        if ( !inputBlocked ) {
                            // A missing entry and an entry whose number does not exceed bonusLevel
                            // both show notice 5083.
                            if ( entry != null ) {
                                // bonusLevel can only rise while it stays below the number parsed
                                // from entry.text.
                                if ( parseIntOrMax( entry.text ) > bonusLevel ) {
                                    // Stops the threshold from reaching 100. For example,
                                    // getTableA 70, bonusLevel 2 and skill 5 give 100, so no step
                                    // is added. The check always uses skillLevels[1], whatever the
                                    // tab.
                                    if ( getTableA( selectedSlot ) + bonusLevel * 10 + hero.skillLevels[1] * 2 < 100 ) {
                                        bonusLevel++;
                                    }
                                } else {
                                    allNode.initScreen( 118, 5083 );
                                    allNode.enterScreen( -1, buttonSprites2[0], buttonSprites2[1] );
                                }
                            } else {
                                allNode.initScreen( 118, 5083 );
                                allNode.enterScreen( -1, buttonSprites2[0], buttonSprites2[1] );
                            }
                        }
                        break;
                    case 3:
                        // Never lowers bonusLevel below zero.
                        if ( !inputBlocked && bonusLevel>0 ) {
                            bonusLevel--;
                        }
                        break;
                    case 4:
                        if ( !inputBlocked ) {
                            // Flips first, then undoes the flip if the amount parsed from
                            // costLabels[1] does not exceed getTableC. For example, holding 50
                            // against a cost of 50 is refused and notice 0 is shown.
                            bottomBadge = !bottomBadge;
                            if ( bottomBadge && parseAmount( hero.texts[ 1 ] ) <= getTableC( selectedSlot ) ) {
                                bottomBadge = false;
                                allNode.initScreen( 163, 0 );
                                allNode.enterScreen( -1, buttonSprites2[0], buttonSprites2[1] );
                            }
                            // Keeps the two flags exclusive, so at most one flag cost is ever
                            // applied to a roll.
                            if ( bottomBadge ) {
                                leftLocked = false;
                            }
                        }
                        break;
                    case 5:
                        if ( !inputBlocked ) {
                            // The same pattern as action 4, checking costLabels[0] against
                            // getTableB, showing notice 1 on refusal, and clearing bottomBadge
                            // when set.
                            leftLocked = !leftLocked;
                            if ( leftLocked && parseAmount( hero.texts[0] ) <= getTableB( selectedSlot ) ) {
                                leftLocked = false;
                                allNode.initScreen( 163, 1 );
                                allNode.enterScreen( -1, buttonSprites2[0], buttonSprites2[1] );
                            }
                            if ( leftLocked ) {
                                bottomBadge = false;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * slot must be 0 to 12, within the slots array, and that slot must already hold a list.
     */
    static ListNode getWidget( int slot, int id ) {
        return slots[ slot ].findById( id );
    }
    /**
     * Draws the upper block from row node.params[0] of itemTable2. The info panel and buttons
     * below come from row currentLevel. allChildren[0] to [3] give the bounds of four buttons.
     */
    static void drawStageInfo( Graphics g, UiNode node ) {
        UiNode first = node.allChildren[0];
        UiNode second = node.allChildren[1];
        UiNode third = node.allChildren[2];
        UiNode fourth = node.allChildren[3];
        // The extra backdrop frame is drawn only when column 1 is 3.
        if ( itemTable2[node.params[0]][1] == 3 ) {
            iconSprites2[0].drawFrame( g, 100, 140, 51 );                      
        }
        drawSprite( g, itemTable2[node.params[0]][9], itemTable2[node.params[0]][10], 100, 140 );
        // The name and description come from params[0] plus fixed offsets, passed to
        // drawTiledFrameLabeled.
        drawTiledFrameLabeled( g, node.params[0] + 813, 150, 130, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 1 );
        drawTiledFrameLabeled( g, node.params[0] + 978, 80, 180, 20, 0xFFFFFF, 0xFFFFFF, 13, 0, 0 );                
        buttonsSprite.drawButton( g, node, first.bounds, 258, 80, 30, 1 );
        // The code range picks the table and draw routine. For example, 215000 falls in 200000 to
        // 299999, so itemTable is searched on column 45 and drawHeroInfo draws the row. Codes
        // outside 100000 to 499999 draw no info panel.
        int code = itemTable2[ currentLevel ][ 12 ];
        if ( code < 200000 && code >= 100000  ) {                
            drawItemInfo( g, findIndexByValue( code, itemTable3, 19 ) );
        } else if ( code < 300000 && code >= 200000  ) {
            drawHeroInfo( g, findIndexByValue( code, itemTable, 45 ) );
        } else if ( code < 400000 && code >= 300000 ) {                
            drawSkillInfo( g, findIndexByValue( code, bossTable, 30 ) );
        } else if ( code >= 400000 && code < 500000 ) {
            drawBuffInfo( g, findIndexByValue( code, buffInfo, 14 ) );
        }
        
        if ( battleState == 0 ) {
            // In battleState 0, button 18 is always drawn, and button 10 is added when slot 4
            // holds the code.
            if ( isSlotOccupied( itemTable2[currentLevel][12], 4 ) ) {                    
                buttonsSprite.drawButton( g, node, second.bounds, 200, 340, 10, 1 );                    
                buttonsSprite.drawButton( g, node, third.bounds, 130, 340, 18, 1 );                    
            } else {
                buttonsSprite.drawButton( g, node, third.bounds, 130, 340, 18, 1 );                                                                                                    
            }
        } else {
            // Otherwise button 10 needs the code in any of slots 5 to 8. Button 18 appears only
            // when none hold it and column 30 is non-zero.
            if ( 
                    isSlotOccupied( itemTable2[ currentLevel ][ 12 ], 5 ) || 
                    isSlotOccupied( itemTable2[ currentLevel ][ 12 ], 6 ) || 
                    isSlotOccupied( itemTable2[ currentLevel ][ 12 ], 8 ) || 
                    isSlotOccupied( itemTable2[ currentLevel ][ 12 ], 7 ) 
                    ) {
                buttonsSprite.drawButton( g, node, second.bounds, 200, 340, 10, 1 );
            } else {
                if ( itemTable2[currentLevel][30] != 0 ) {
                    buttonsSprite.drawButton( g, node, third.bounds, 130, 340, 18, 1 );                    
                }                                    
            }
        }
        // The fourth button depends only on column 5 of the currentLevel row.
        if ( itemTable2[currentLevel][5] != 0 ) {
            buttonsSprite.drawButton( g, node, fourth.bounds, 60, 340, 22, 1 );  
        }
    }
    /**
     * Returns the upgrade screen to its starting values: bonus 0, both flags off, every lock and
     * busy flag cleared, no pending move or position. It also requests a redraw and resets the
     * view.
     */
    static void resetState2( UiNode node ) {
        bonusLevel = 0;
        leftLocked = false;
        bottomBadge = false;
        busy3 = false;
        if ( inputBlocked != false ) {
            inputBlocked = false;
        }
        actionLocked = false;        
        needsRedraw = true;
            pendingMove = false;    
        node.pendingPos = -1;
        // Drops any cached values so they are not reused on the next visit.
        if ( cachedValues != null ) {
            cachedValues = null;
        }
        // Called last, after all fields are cleared.
        resetView();
    }
    /**
     * Ignores the tap's meaning and forwards the coordinates to drawIntro with the shared graphics
     * field.
     */
    static void handleTap( int x, int y ) {        
        drawIntro( graphics, x, y );        
    }

    /**
     * Draws the shop frame, a close button and four tab buttons. The selected tab is drawn
     * highlighted, and the footer shows counters4[3] and heroes[0].stats[81]. allChildren[0] to
     * [4] and [6] supply hit bounds, and spriteChildren[0] supplies layoutData for the footer
     * buttons.
     */
    static void drawShop( Graphics g, UiNode node ) {        
        UiNode imageNode = node.spriteChildren[0];
        UiNode allNode = node.allChildren[ 0 ];
        UiNode allNode2 = node.allChildren[ 1 ];
        UiNode allNode3 = node.allChildren[ 2 ];
        UiNode allNode4 = node.allChildren[ 3 ];
        UiNode allNode5 = node.allChildren[ 4 ];
        UiNode allNode7 = node.allChildren[ 6 ];        
        frameSprite.drawFrame( g, 0, 82, 37 );
        buttonsSprite.drawButton( g, node, allNode.bounds, 290, 90, 246, 1 );
        // The four tab buttons are spaced 63 pixels apart and use frames 75, 77, 79 and 81. The
        // highlight for currentState uses the next frame: state 0 gives 76 and state 3 gives 82.
        buttonsSprite.drawButton( g, node, allNode2.bounds, 33, 120, 75, 0 );
        buttonsSprite.drawButton( g, node, allNode3.bounds, 96, 120, 77, 0 );
        buttonsSprite.drawButton( g, node, allNode4.bounds, 159, 120, 79, 0 );      
        buttonsSprite.drawButton( g, node, allNode5.bounds, 222, 120, 81, 0 ); 
        // highlighted frame of the selected tab
        buttonsSprite.drawFrame( g, GameLayoutConfig.stateIcons[currentState], 120, currentState * 2 + 76 );
        // The frame behind the footer numbers is drawn before them so they appear on top.
        frameSprite.drawFrame( g, 154, 408, 25 );
        // The extra footer button appears only while stats[81] is below 200. At 200 or more it is
        // hidden.
        if ( heroes[ 0 ].stats[ 81 ] < 200 ) {
            buttonsSprite.drawButton( g, node, allNode7.bounds, 175, 378, 54, 1 );
        }
        // Both footer buttons share imageNode.layoutData and are told apart by their last
        // arguments, 2 and 3.
        buttonsSprite.drawButton( g, node, imageNode.layoutData, 80, 376, 50, 2 );

        buttonsSprite.drawButton( g, node, imageNode.layoutData, 240, 376, 52, 3 );
        // counters4[3] and stats[81] sit either side of frame 66 at x 152, drawn with widths 24
        // and 20.
        drawNumber( g, 69, false, counters4[ 3 ], 150, 378, 24 );
        numberSprite2.drawFrame( g, 152, 378, 66 );
        drawNumber( g, 69, false, heroes[ 0 ].stats[81], 160, 378, 20 );
        
        
    }
    
}
