/*
 * Static routines for a canvas-based UI: each update or render routine takes a UiNode, reads its
 * pageChildren, actionState, pendingPos and params, and shares the static fields below with the
 * other routines. Update routines react to a pending press (pendingPos >= 0) or a finished action
 * (actionState -1, 4, 5 or 6), then start a node, open a dialog through a child's initScreen and
 * enterScreen, or write values into a sibling's params. The card routines run in order:
 * updateSlots moves drawStage from 1 to 5 (deal, choose, shuffle, pick, reveal), renderSlots and
 * renderConfirm draw that state, and finishStep charges for the selected cards, delivers the
 * picked card's param and releases the card sprites. The two trade routines work through counter,
 * which updateTrade prices and updateTrade2 spends or credits.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * All state is static, so only one instance of this screen's data exists at a time, and every
 * routine reads and writes the same fields.
 */
public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {

    // Menus and Buttons
    public static int choiceMode;
    /**
     * Set only by updateChoice, at the same moment selectedSlot is copied from cursor, and then
     * passed with it to canEnter.
     */
    static int currentTab; // 39 or 40, chosen by choiceMode
    /**
     * Used as the lookup value for findRowIndex in updateChoice and copied into selectedSlot when
     * action 0 is chosen.
     */
    static int cursor;
    static int selectedSlot;

    /**
     * Most routines draw with this sprite; renderButtons and renderList check it for null and
     * switch to fallbackSprite with different frame numbers.
     */
    static Sprite buttonsSprite;
    static Sprite fallbackSprite; // Drawn when buttonsSprite is null
    static Sprite buttonDrawer;
    static Sprite frameSprite;
    /**
     * Entries 0 and 1 are passed together to every enterScreen dialog call; entry 8 is used by the
     * cancel path of updateSlots.
     */
    static Sprite[] buttonSprites2;
    static int[] buttonActions; // Action IDs, indexed by a node's pointerIndex

    // Text and Strings

    static String[] stringTable;
    static String inputText;
    static StringBuffer firstBuffer;
    static StringBuffer nameBuffer2;

    static Sprite numberSprite2;
    static Sprite friendSprite;
    static Sprite[] heroes;

    // Stats/Values
    static int[] counters4;
    /**
     * Entry 0 is compared with counter before a trade in updateTrade2, and entry 6 is the
     * percentage factor in updateTrade's price formula.
     */
    static int[] bonusArray;
    static int[][] timers;
    /**
     * Written by updateTrade, then subtracted or added through fillIntArray(0, 0, ...) by
     * updateTrade2.
     */
    static int counter; // Price of the current trade

    // Animations/Effects
    static AnimationGroup animator;

    // Flags/State
    static boolean alternateMode;
    /**
     * Raised by updateChoice when the looked-up row matches an entry in slots[2] and has a nonzero
     * flag column; cleared only when the node's actionState is -1.
     */
    static boolean confirmFlag2;
    static boolean choiceMade;

    /**
     * Value 7 switches the card costs to costEpic; values 1 and 7 also make finishStep call
     * updateCooldowns.
     */
    static int phase;
    /**
     * Counts flagged cards: the toggle branch of updateSlots raises and lowers it with cardFlags,
     * capped at 4 so at least one card stays free. It indexes the cost tables, so they need
     * entries 0 to 4.
     */
    static int drawCount;

    /**
     * Zeroed by both trade routines and set to 0xf (all four low bits) by finishStep.
     */
    static int drawMask;

    // Utility

    static Image imageCache;
    /**
     * In updateTrade2, value 3 makes a closing node clear all its children.
     */
    static byte currentPhase;
    static int frameCounter;

    // Graphics
    static Sprite[] cardSprites;
    // Arrays
    static boolean[] cardFlags;
    /**
     * Entries 0 and 1 choose, in renderRewards, between a button in the first or second slot and
     * label 4974.
     */
    static boolean[] flagsSet;

    /**
     * State of the card sequence in updateSlots: 1 deal animation, 2 choosing, 3 shuffle
     * animation, 4 waiting for a pick, 5 reveal.
     */
    static byte drawStage;
    /**
     * updateChoice calls find on slots[2] to decide confirmFlag2.
     */
    static ListNode[] slots = new ListNode[13];

    // Misc.

    static int[][] buffInfo;
    /**
     * Same use as buffInfo with findRowIndex argument 30, lookup column 27 and flag column 25.
     */
    static int[][] bossTable;
    /**
     * renderRewards passes columns 9 and 10 of a row to drawIcon.
     */
    static int[][] itemTable2;

    static boolean finished;

    /**
     * Zero hides the whole tier panel in renderRewards; any value also selects the tab marker x
     * position and frame.
     */
    static int tabIndex;
    /**
     * Added to 5131 to pick the title string in renderButtons.
     */
    static int titleIndex;
    /**
     * renderList draws something only for modes 0, 3 and 4.
     */
    static int listMode;
    static int optionIndex;
    static int listStart;
    static int listCount;
    /**
     * Zero adds the two extra option rows in list mode 0.
     */
    static byte listStyle;

    // ==================
    // Choice Node Logic
    // ==================
    static void updateChoice(UiNode node) {
        // The first page child hosts the error dialog shown when canEnter refuses.
        UiNode api = node.pageChildren[0];
        if (choiceMode == 1) {
            // Mode 1 reads buffInfo and mode 0 reads bossTable; other modes skip both checks but
            // still run the action switch.
            int row = findRowIndex(cursor, buffInfo, 14);
            if (slots[2].findById(buffInfo[row][11]) != null && buffInfo[row][9] != 0) {
                confirmFlag2 = true;
            }
        }
        if (choiceMode == 0) {
            int row = findRowIndex(cursor, bossTable, 30);
            if (slots[2].findById(bossTable[row][27]) != null && bossTable[row][25] != 0) {
                confirmFlag2 = true;
            }
        }
        // A pending press dispatches on the action stored for this node's pointer: 0 tries to
        // enter the selected entry, 1 closes.
        if (node.pendingPos >= 0) {
            switch (buttonActions[node.pointerIndex]) {
                case 0:
                    if (choiceMode == 1) {
                        currentTab = 39;
                    } else {
                        currentTab = 40;
                    }
                    selectedSlot = cursor;
                    // On refusal the fallthrough opens dialog 5025; on success the view resets and
                    // the node starts, but only for modes 0 and 1.
                    if (canEnter(currentTab, selectedSlot)) {
                        if (choiceMode == 0) {
                            resetView();
                            node.start();
                            break;
                        }
                        if (choiceMode == 1) {
                            resetView();
                            node.start();
                        }
                        break;
                    }
                    api.initScreen(118, 5025);
                    api.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                    break;
                case 1:
                    if (choiceMode == 0) {
                        resetView();
                        node.start();
                    } else if (choiceMode == 1) {
                        resetView();
                        node.start();
                    }
                    // Setting actionState to -1 here makes the check below run in the same call,
                    // so action 1 also clears confirmFlag2 and calls resetView a second time.
                    choiceMade = true;
                    node.actionState = -1;
                    break;
                default:
                    break;
            }
        }
        if (node.actionState == -1) {
            confirmFlag2 = false;
            resetView();
        }
    }

    // ==================
    // Rewards Node Logic
    // ==================
    static void renderRewards(Graphics g, UiNode node) {
        // Child 1 is not used; children 0, 2, 3 and 4 give the bounds for the header, tab bar and
        // the two reward slots.
        UiNode header = node.allChildren[0];
        UiNode tabBar = node.allChildren[2];
        UiNode firstSlot = node.allChildren[3];
        UiNode secondSlot = node.allChildren[4];
        frameSprite.drawFrame(g, 0, 75, 50);
        if (tabIndex != 0) {
            frameSprite.drawFrame(g, 153, 238, 127);
            drawTiledFrameLabeled(g, 4972, 40, 130, 20, 16777215, 16777215, 20, 0, 4);
            drawTiledFrameLabeled(g, 4973, 40, 250, 20, 16777215, 16777215, 20, 0, 4);
            // Progress line: counters4[0] against the amount of the current tier counters4[1];
            // e.g. 30 with tier amount 100 shows "30 / 100" plus string 4986.
            drawWrappedText(g, counters4[0] + " / " + GameLayoutConfig.tierAmounts[counters4[1]] + " " + stringTable[4986],
                    280, 252, 24, 16777215, 0, 20, 0, 4);
            // Tier icons sit 56 px apart from x 46, so tier 2 is drawn at x 158, with its amount
            // text 23 px below.
            for (int i = 0; i < GameLayoutConfig.tierItemIds.length; i++) {
                drawIcon(g, itemTable2[findRowIndex(GameLayoutConfig.tierItemIds[i], itemTable2, 33)][9],
                        itemTable2[findRowIndex(GameLayoutConfig.tierItemIds[i], itemTable2, 33)][10], i * 56 + 46, 301);
                drawWrappedText(g, GameLayoutConfig.tierAmounts[i] + "" + stringTable[4986], i * 56 + 46, 324,
                        33, 16777215, 0, 20, 0, 4);
            }
            // Marks counters4[1] + counters4[6] tiers as reached, each marker 30 px left of its
            // tier icon.
            for (int i = 0; i < counters4[1] + counters4[6]; i++) {
                buttonsSprite.drawFrame(g, i * 56 + 16, 249, 171);
            }
            // One separator between each pair of neighbouring tiers, hence length - 1.
            for (int i = 0; i < GameLayoutConfig.tierItemIds.length - 1; i++) {
                frameSprite.drawFrame(g, i * 56 + 63, 291, 128);
            }
            for (int i = 0; i < GameLayoutConfig.rewardItemIds.length; i++) {
                drawIcon(g, itemTable2[findRowIndex(GameLayoutConfig.rewardItemIds[i], itemTable2, 33)][9],
                        itemTable2[findRowIndex(GameLayoutConfig.rewardItemIds[i], itemTable2, 33)][10],
                        GameLayoutConfig.rewardIconX[i], 183);
            }
            for (int i = 0; i < GameLayoutConfig.tierLabelX.length; i++) {
                drawTiledFrameLabeled(g, i + 4983, GameLayoutConfig.tierLabelX[i], 206, 33, 16777215, 0, 20, 0, 4);
            }
            for (int i = 0; i < GameLayoutConfig.dividerX.length; i++) {
                frameSprite.drawFrame(g, GameLayoutConfig.dividerX[i], 173, 128);
            }
            if (flagsSet[0]) {
                buttonsSprite.drawButton(g, node, firstSlot.bounds, 125, 209, 149, 1);
            } else {
                drawTiledFrameLabeled(g, 4974, 40, 213, 20, 16777215, 16777215, 20, 0, 4);
            }
            if (flagsSet[1]) {
                buttonsSprite.drawButton(g, node, secondSlot.bounds, 125, 328, 149, 1);
            } else {
                drawTiledFrameLabeled(g, 4974, 40, 330, 20, 16777215, 16777215, 20, 0, 4);
            }
            // The nested thresholds on counters4[13] add markers cumulatively: with 15000 the
            // markers for reward icons 0 and 1 are drawn, above 20160 all four. Each marker is
            // drawn 24 px left of its reward icon.
            if (counters4[20] == 1) {
                if (timers[7][0] != 0 && counters4[13] > 20160) {
                    buttonsSprite.drawFrame(g, GameLayoutConfig.rewardIconX[3] + 56 - 80, 157, 171);
                    buttonsSprite.drawFrame(g, GameLayoutConfig.rewardIconX[2] + 56 - 80, 157, 171);
                }
                if (timers[7][0] != 0 && counters4[13] > 10080) {
                    buttonsSprite.drawFrame(g, GameLayoutConfig.rewardIconX[1] + 56 - 80, 157, 171);
                }
                if (timers[7][0] != 0) {
                    buttonsSprite.drawFrame(g, GameLayoutConfig.rewardIconX[0] + 56 - 80, 157, 171);
                }
            }
        }
        // Header, tab bar and tab marker are drawn for every tab; the marker frame is tabIndex * 2
        // + 126, so tab 0 uses 126 and tab 1 uses 128.
        buttonsSprite.drawButton(g, node, header.bounds, 286, 88, 30, 1);
        buttonsSprite.drawButton(g, node, tabBar.bounds, 17, 113, 127, 0);
        buttonsSprite.drawFrame(g, GameLayoutConfig.tabMarkerX[tabIndex], 113, tabIndex * 2 + 126);
        // Two numbers drawn at y 375 with numberSprite2 frame 66 placed between them.
        drawNumber(g, 69, false, 1, 155, 375, 24);
        numberSprite2.drawFrame(g, 157, 375, 66);
        drawNumber(g, 69, false, 1, 165, 375, 20);
    }

    // ==================
    // Result Node Logic
    // ==================
    static void updateResult(UiNode node) {
        // Child 0 holds the list whose first item is reported; child 1 receives its id in
        // params[1].
        UiNode pendingNode = node.pageChildren[0], ev = node.pageChildren[1];
        updateStats(node, 150, 15);

        // The node's own state is checked first, so the list's state only counts while the node
        // has no 4 or 5 result. An empty list reports -1 here, while the second branch expects
        // firstItem to be non-null.
        if (node.actionState == 4 || node.actionState == 5) {
            resetView();
            if (pendingNode.firstItem != null) {
                ev.params[1] = pendingNode.firstItem.id;
            } else {
                ev.params[1] = -1;
            }
        } else if (pendingNode.actionState == 4 || pendingNode.actionState == 5) {
            ev.params[1] = pendingNode.firstItem.id;
        } else if (node.actionState == -1) {
            resetView();
        }
    }

    // ==================
    // Buttons Node Logic
    // ==================
    static void renderButtons(Graphics g, UiNode node) {

        // With no buttonsSprite the same button is drawn from fallbackSprite, which uses frame 6
        // where buttonsSprite uses frame 30.
        if (buttonsSprite == null) {
            fallbackSprite.drawButton(g, node, GameLayoutConfig.closeIconBounds, GameLayoutConfig.pulseBounds[0], GameLayoutConfig.pulseBounds[1], 6, 1);
        } else {
            buttonsSprite.drawButton(g, node, GameLayoutConfig.closeIconBounds, GameLayoutConfig.pulseBounds[0], GameLayoutConfig.pulseBounds[1], 30, 1);
        }
        drawTiledFrameLabeled(g, titleIndex + 5131, GameLayoutConfig.titleBounds[0], GameLayoutConfig.titleBounds[1], 17, 16777215, 16777215, 18, 0, 3);
        // Three text rows stacked one rowHeight apart below the subtitle origin; the first two
        // insert the value 10 into their localized strings.
        drawWrappedText(g, getLocalizedText(5123, String.valueOf(10)), GameLayoutConfig.subtitleBounds[0], GameLayoutConfig.subtitleBounds[1], 17, 16777215, 16777215, 20, 0, 4);
        drawWrappedText(g, getLocalizedText(5126, String.valueOf(10)), GameLayoutConfig.subtitleBounds[0], GameLayoutConfig.subtitleBounds[1] + GameLayoutConfig.rowHeight, 17, 16777215, 16777215, 20, 0, 4);
        drawTextId(g, 5128, GameLayoutConfig.subtitleBounds[0], GameLayoutConfig.subtitleBounds[1] + GameLayoutConfig.rowHeight * 2 + 1, 17, 16067628, 0);
        buttonDrawer.drawButton(g, node, GameLayoutConfig.mainPanelBounds, GameLayoutConfig.mainPanelBounds[0], GameLayoutConfig.mainPanelBounds[1], 0, 1);
        // update runs once per render call, between the bounded draw and the draw at the origin.
        buttonDrawer.update();
        buttonDrawer.draw(g, 0, 0);
    }

    // =================
    // Trade History Node Logic
    // =================
    static void updateTrade2(UiNode node) {
        // Children in order: the item list, the text panel whose params and page index are
        // written, the quantity node d, and the node that hosts the closing screen.
        UiNode npcHistory2 = node.pageChildren[0], ev = node.pageChildren[1], d = node.pageChildren[2], api = node.pageChildren[3];
        // Read once at entry; case 0 and case 1 below select the two directions of the trade.
        int npcHistory2Act = buttonActions[node.pointerIndex];
        drawMask = 0;
        // The branches form a priority chain, so only the first matching state is handled in each
        // call and later states wait for a following call.
        if (node.actionState == 6 || node.actionState == 4 || node.actionState == 5) {
            switch (npcHistory2Act) {
                case 0:
                    npcHistory2.selectedItem = npcHistory2.firstItem;
                    npcHistory2.scrollOffset = 0;
                    if (npcHistory2.firstItem == null) {
                        npcHistory2.itemCount = 0;
                    } else {
                        // itemCount falls back to 0 on an empty list so the press branch below
                        // does nothing.
                        npcHistory2.itemCount = npcHistory2.firstItem.count();
                    }
                    buttonActions[npcHistory2.pointerIndex] = 0;
                    break;

            }
        } else if (node.pendingPos >= 0) {
            // A press with a non-empty list opens screen 1 and fills the text panel with the count
            // and first item id.
            if (npcHistory2.itemCount > 0) {
                npcHistory2.refresh();
                npcHistory2.screenId = 1;
                ev.params[2] = 1;
                ev.params[0] = getNoneCount();
                ev.params[1] = npcHistory2.firstItem.id;
            }
        } else if (npcHistory2.pendingPos >= 0) {
            // A pending press on the list is consumed here and resets the quantity node to 99
            // entries with selection 0.
            npcHistory2.pendingPos = -1;
            d.itemCount = 99;
            buttonActions[d.pointerIndex] = 0;
            d.refresh();
        } else if (d.actionState == 1) {

            // Clearing first keeps the trade from running again on the next call.
            d.actionState = 0; // Clear action after processing
            ListNode item = npcHistory2.firstItem;

            switch (npcHistory2Act) {
                case 0:
                    // Case 0 only goes through when bonusArray[0] covers counter; the item is
                    // added in the quantity d selects (zero-based, so selection 2 adds 3) and
                    // counter is subtracted. The screen is entered even when funds fall short.
                    if (bonusArray[0] >= counter) {

                        switch (node.params[0]) {
                            case 0:

                                fillIntArray(item.id, item.type,
                                        buttonActions[d.pointerIndex] + 1, null);

                                break;
                            case 1:
                            break;
                        }
                        fillIntArray(0, 0, -counter, null);
                    }

                    api.enterAt(120);
                    break;

                case 1:
                    // Case 1 mirrors case 0 with the signs swapped: the quantity is removed and
                    // counter added back, with no funds check.
                    switch (node.params[0]) {
                        case 0:

                            fillIntArray(item.id, item.type,
                                    -(buttonActions[d.pointerIndex] + 1), null);

                            break;
                        case 1:
                            if (npcHistory2.visible) {
                            }
                            break;
                    }
                    fillIntArray(0, 0, counter, null);
                    api.enterAt(120);
                    break;
            }
        } else if (npcHistory2.actionState == 4 || npcHistory2.actionState == 5) {
            // item is read before refresh, so the measured text comes from the first item as it
            // was before the refresh, while params[1] takes firstItem afterwards.
            ListNode item = npcHistory2.firstItem;
            final int first = getNoneValue();
            npcHistory2.refresh();
            ev.params[0] = getNoneCount();
            ev.params[1] = npcHistory2.firstItem.id;
            // The page index comes from measuring the string at item.id plus the getNoneValue
            // offset within the panel width minus 20.
            ev.setPageIndex(measureText((getString(item.id + first)), ev.bounds[2] - 20, 1));
        } else if (npcHistory2.actionState == -1) {
            npcHistory2.actionState = 0;
            ev.params[2] = 0;
        } else if (node.actionState == -1) {
            buttonActions[node.pointerIndex] = 0;
            switch (currentPhase) {
                case 3:
                    node.clearChildren();
                    break;

            }
        }
    }

    // ==================
    // List Node Logic
    // ==================
    static void renderList(Graphics g, UiNode node) {
        // Modes 1 and 2 and any other value draw nothing.
        switch (listMode) {
            case 0:
                if (listStart >= 0) {
                    // Draws listCount consecutive string ids starting at listStart, one per
                    // rowHeight; a negative listStart skips the rows but not the buttons.
                    for (int i = 0; i < listCount; i++) {
                        drawTextId(g, listStart + i, GameLayoutConfig.listOrigin[0],
                                GameLayoutConfig.rowHeight * i + GameLayoutConfig.listOrigin[1], 17, 16777215, 16777215);
                    }
                }
                if (listStyle == 0) {
                    drawTextId(g, 5535, GameLayoutConfig.listOrigin[0],
                            GameLayoutConfig.rowHeight * 6 + GameLayoutConfig.listOrigin[1], 17, 16067628, 16067628);
                    // Row 7 shows the option chosen by optionIndex, e.g. optionIndex 2 gives
                    // string 5538, under label 5535 in row 6.
                    drawTextId(g, optionIndex + 5535 + 1, GameLayoutConfig.listOrigin[0],
                            GameLayoutConfig.rowHeight * 7 + GameLayoutConfig.listOrigin[1], 17, 16067628, 16067628);
                }
                if (buttonsSprite != null) {
                    buttonsSprite.drawButton(g, node, GameLayoutConfig.listButtonBounds, GameLayoutConfig.listButtonBounds[0], GameLayoutConfig.listButtonBounds[1], 16, 1);
                    buttonsSprite.drawButton(g, node, GameLayoutConfig.returnBounds, GameLayoutConfig.returnBounds[0], GameLayoutConfig.returnBounds[1], 0, 1);
                    // With buttonsSprite both buttons are drawn and the method returns; otherwise
                    // the list button is drawn with fallback frame 12 and the break leads to the
                    // shared return button below.
                    return;
                }
                fallbackSprite.drawButton(g, node, GameLayoutConfig.listButtonBounds, GameLayoutConfig.listButtonBounds[0], GameLayoutConfig.listButtonBounds[1], 12, 1);
                break;
            case 3:
                // Mode 3 draws its message centered at (160, 240) and returns from every path, so
                // it never reaches the shared fallback.
                drawTextId(g, 5288, 160, 240, 33, 16777215, 16777215);
                if (buttonsSprite != null) {
                    buttonsSprite.drawInto(g, GameLayoutConfig.returnBounds, GameLayoutConfig.returnBounds[0], GameLayoutConfig.returnBounds[1], 0, 1);
                    return;
                }
                fallbackSprite.drawButton(g, node, GameLayoutConfig.returnBounds, GameLayoutConfig.returnBounds[0], GameLayoutConfig.returnBounds[1], 14, 1);
                return;
            case 4:
                drawTextId(g, 5289, 160, 240, 33, 16777215, 16777215);
                if (buttonsSprite != null) {
                    buttonsSprite.drawInto(g, GameLayoutConfig.returnBounds, GameLayoutConfig.returnBounds[0], GameLayoutConfig.returnBounds[1], 0, 1);
                    return;
                }
                break;
            default:
                return;
        }
        // Without buttonsSprite, modes 0 and 4 fall back to this return button
        fallbackSprite.drawButton(g, node, GameLayoutConfig.returnBounds, GameLayoutConfig.returnBounds[0], GameLayoutConfig.returnBounds[1], 14, 1);
    }

    // ===================
    // Trade Panel Node Logic
    // ===================
    static void updateTrade(UiNode node) {
        // The parent's first two page children are the same list and text panel that updateTrade2
        // uses on its own node.
        UiNode npcHistory2 = node.parent.pageChildren[0], ev = node.parent.pageChildren[1];
        // The parent's stored action selects which price formula applies; this node's own action
        // is the zero-based quantity.
        int panel = buttonActions[node.parent.pointerIndex];
        int npcHistory2Act = buttonActions[node.pointerIndex];
        drawMask = 0;
        switch (panel) {
            case 0:
                // Multiplying before the integer division keeps precision: with getNoneIndex 50,
                // quantity selection 2 (3 units) and bonusArray[6] 80, counter is 50 * 3 * 80 /
                // 100 = 120.
                counter = getNoneIndex() * (npcHistory2Act + 1) * bonusArray[6] / 100;
                break;
            case 1:
                int nb = getNoneIndex();
                // Needs a non-null first item in the list; its text sets how many quantity entries
                // this node offers.
                node.itemCount = parseIntOrMax(npcHistory2.firstItem.text);
                counter = (npcHistory2Act + 1) * nb * bonusArray[6] / 100;
                break;
            default:
                break;
        }

        if (node.pendingPos >= 0) {
            // actionState 1 is the value updateTrade2 waits for on its third page child before
            // applying counter.
            node.actionState = 1;
            ev.params[2] = 0;
            node.start();
        } else if (node.actionState == -1) {
            ev.params[2] = 0;
        }
    }

    // ====================
    // Item Slot Node Logic
    // ====================

    static void renderSlots(Graphics g, UiNode node) {
        drawTextId(g, 5339, GameLayoutConfig.confirmBounds[0], GameLayoutConfig.confirmBounds[1], 17, 0, 0);
        // itemCount must not exceed the number of children or of cardNames, since both are indexed
        // by i.
        for (int i = 0; i < node.itemCount; i++) {
            drawItemEntry(g, node, node.allChildren[i].bounds, friendSprite, 0x35,
                    (GameLayoutConfig.cardNames[i]) + "");
        }

        buttonsSprite.drawButton(g, node, GameLayoutConfig.okBounds, GameLayoutConfig.okButtonBounds[0], GameLayoutConfig.okButtonBounds[1], 30, 1);
    }

    static void updateSlots(UiNode node) {
        UiNode api = node.pageChildren[0];
        // Each call handles one stage; stages 1, 3 and 5 advance animator and move on when it
        // reports done.
        switch (drawStage) {
            case 1:
                animator.update();
                // Once the deal ends, every card is placed at its resting position and the screen
                // waits for a press.
                if (animator.ready) {
                    // Ready for choice
                    for (int i = 0; i < 5; i++) {
                        cardSprites[i].setAction(1);
                        cardSprites[i].setPosition(GameLayoutConfig.cardPositions[i][0], GameLayoutConfig.cardPositions[i][1]);
                    }
                    drawStage = 2;

                }
                break;
            case 2:
                if (node.pendingPos >= 0) {
                    // pendingPos 0 to 3 are the fixed buttons; 4 and above map to cards 0 to 4.
                    switch (node.pendingPos) {
                        case 0: // Cancel
                            api.setRectFlag(0x85, 0, 0, 0, 0, true);
                            api.enterWith(buttonSprites2[8]);
                            break;
                        case 1: // Normal draw
                            // Each cost check compares the table entry for the current drawCount
                            // with the parsed currency text and opens dialog 0xa3 when it is too
                            // high. Normal draws use costTexts[0] with dialog argument 1, rare and
                            // epic use costTexts[1] with argument 0.
                            if (phase != 7) {
                                if (GameLayoutConfig.costNormal[drawCount] > parseIntOrMax(heroes[0].texts[0])) {
                                    api.initScreen(0xa3, 1);
                                    api.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                } else {
                                    alternateMode = false;
                                }
                            }
                            break;
                        case 2:
                            // In phase 7 button 2 checks the epic cost and never changes
                            // alternateMode; button 1 does nothing in that phase.
                            if (phase == 7) {
                                if (GameLayoutConfig.costEpic[drawCount] > parseIntOrMax(heroes[0].texts[1])) {
                                    api.initScreen(0xa3, 0);
                                    api.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                }
                            } else {
                                if (GameLayoutConfig.costRare[drawCount] > parseIntOrMax(heroes[0].texts[1])) {
                                    api.initScreen(0xa3, 0);
                                    api.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                } else {
                                    alternateMode = true;
                                }
                            }
                            break;
                        case 3: // Shuffle
                            // With four cards flagged only one card is free, so shuffling is
                            // skipped and that card becomes the result directly.
                            if (drawCount >= 4) {
                                // Force-select the first free card
                                for (int i = 0; i < 5; i++) {
                                    if (!cardFlags[i]) {
                                        node.screenId = i;
                                        node.actionState = -1;
                                        break;
                                    }
                                }
                                break;
                            }
                            // Animate reshuffle: gather free cards at the center, then spread them back
                            animator = new AnimationGroup(20, -1);
                            for (int i = 0; i < 5; i++) {
                                if (!cardFlags[i]) {
                                    cardSprites[i].setAction(3);
                                    animator.addAnimated(cardSprites[i],
                                            GameLayoutConfig.cardPositions[i][0] - 33, GameLayoutConfig.cardPositions[i][1] - 33, 0);
                                }
                            }
                            int d2 = animator.duration[animator.size - 1];
                            for (int j = 0; j < 5; j++) {
                                if (!cardFlags[j]) {
                                    animator.addStepRaw(cardSprites[j], 27,
                                            GameLayoutConfig.cardPositions[j][0] - 33, GameLayoutConfig.cardPositions[j][1] - 33,
                                            GameLayoutConfig.centerPos[0] - 33,
                                            GameLayoutConfig.centerPos[1] - 33, d2, 5, d2, 5);
                                }
                            }
                            d2 += 5;
                            Sprite api2 = new Sprite(57, 57, 2, imageCache, false);
                            animator.addAnimated(api2, GameLayoutConfig.centerPos[0], GameLayoutConfig.centerPos[1], d2);
                            d2 += animator.duration[animator.size - 1];
                            for (int j = 0; j < 5; j++) {
                                if (!cardFlags[j]) {
                                    animator.addStepRaw(cardSprites[j], 27,
                                             GameLayoutConfig.centerPos[0] - 33,
                                             GameLayoutConfig.centerPos[1] - 33,
                                             GameLayoutConfig.cardPositions[j][0] - 33,
                                             GameLayoutConfig.cardPositions[j][1] - 33, d2, 5, d2, 5);
                                }
                            }
                            drawStage = 3;
                            break;
                        default:
                            int i = node.pendingPos - 4; // Card index
                            // Toggle card selection
                            if (cardFlags[i]) {
                                cardFlags[i] = false;
                                drawCount--;
                                break;
                            }
                            if (drawCount >= 4) {
                                api.initScreen(118, 5049);
                                api.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                break;
                            }
                            // The cost is checked for drawCount + 1, the total after this card is
                            // added: with one card flagged, selecting another compares the table
                            // entry at index 2. In phase 7 the epic check comes first and the
                            // alternateMode check below still applies.
                            if (phase == 7 && GameLayoutConfig.costEpic[drawCount + 1] > parseIntOrMax(heroes[0].texts[1])) {
                                api.initScreen(0xa3, 0);
                                api.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                break;
                            }
                            if (alternateMode ? GameLayoutConfig.costRare[drawCount + 1] <= parseIntOrMax(heroes[0].texts[1])
                                    : GameLayoutConfig.costNormal[drawCount + 1] <= parseIntOrMax(heroes[0].texts[0])) {
                                cardFlags[i] = true;
                                cardSprites[i].load();
                                drawCount++;
                                break;
                            }
                            api.initScreen(0xa3, alternateMode ? 0 : 1);
                            api.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                            break;
                    }
                }
                break;

            case 3: // Shuffle animation
                animator.update();
                if (animator.ready) {
                    for (int j = 0; j < 5; j++) {
                        if (!cardFlags[j]) {
                            cardSprites[j].setAction(4);
                        }
                    }
                    drawStage = 4;
                }
                break;

            case 4: // Card picked: deal the results and reveal
                // Only a press on a free card counts; presses on flagged cards or buttons are
                // ignored in this stage.
                if (node.pendingPos >= 4) {
                    int i = node.pendingPos - 4;

                    if (!cardFlags[i]) {
                        playBgmIfEnabled(findPetSlot(2907));
                        // Gathers the params of the free cards in index order; e.g. with cardFlags
                        // F,T,F,F,T and drawCount 2, results holds params 0, 2 and 3.
                        int[] results = new int[5 - drawCount];

                        int selIdx = 0;

                        for (int j = 0; j < results.length; j++) {
                            for (int k = selIdx; k < 5; k++) {
                                if (!cardFlags[k]) {
                                    results[j] = node.params[k];
                                    selIdx = k + 1;
                                    break;
                                }
                            }
                        }
                        // After shuffling, the picked card takes results[0] and the other free
                        // cards take the rest in index order, so flagged cards keep their params
                        // and only free cards' values are redistributed.
                        shuffle(results);

                        node.setParam(i, results[0]);
                        int resultPos = 1;

                        for (int k = 0; k < 5; k++) {
                            if (!cardFlags[k] && k != i) {
                                node.setParam(k, results[resultPos]);
                                resultPos++;
                            }
                        }

                        cardSprites[i].setAction(4);
                        // The picked card's reveal starts at time 0 and the other free cards start
                        // after its duration; one update runs at once so the reveal begins in the
                        // same call.
                        animator = new AnimationGroup(10, -1);
                        animator.addAnimated(cardSprites[i],
                                GameLayoutConfig.cardPositions[i][0] - 33, GameLayoutConfig.cardPositions[i][1] - 33, 0);
                        int duration = animator.duration[animator.size - 1];
                        for (int k = 0; k < 5; k++) {
                            if (!cardFlags[k] && k != i) {
                                cardSprites[k].setAction(4);
                                animator.addAnimated(cardSprites[k],
                                        GameLayoutConfig.cardPositions[k][0] - 33, GameLayoutConfig.cardPositions[k][1] - 33, duration);
                            }
                        }
                        node.screenId = i;
                        drawStage = 5;
                        animator.update();
                    }
                }
                break;

            case 5:
                if (animator != null) {
                    animator.update();

                    // When the picked card's animation ends it is replaced by a new sprite at its
                    // resting position, without the 33 px offset used during animation.
                    if (cardSprites[node.screenId].ready) {
                        cardSprites[node.screenId] = new Sprite(57, 57, 0, imageCache, true);
                        cardSprites[node.screenId].setPosition(
                                 GameLayoutConfig.cardPositions[node.screenId][0], GameLayoutConfig.cardPositions[node.screenId][1]);
                    } else if (cardSprites[node.screenId].mode == 0) {
                        cardSprites[node.screenId].update();
                    }
                    if (animator.ready) {
                        animator = null;
                    }
                } else {
                    // After the reveal the picked card keeps updating until button 3 closes the
                    // node through actionState -1.
                    cardSprites[node.screenId].update();
                    if (node.pendingPos == 3) {
                        node.actionState = -1;
                    }
                }
                break;

            default:
                break;
        }
    }

    // =======================
    // Slot Confirmation Node Logic
    // =======================
    static void renderConfirm(Graphics g, UiNode node) {
        drawTextId(g, 5340, GameLayoutConfig.nameLabelPos[0], GameLayoutConfig.nameLabelPos[1], 17, 0, 0);
        // The chosen card is the one updateSlots stored in screenId.
        drawOutlinedText(g, getLocalizedText(5341, (GameLayoutConfig.cardNames[node.screenId])),
                 GameLayoutConfig.nameBounds[0], GameLayoutConfig.nameBounds[1], 17, 0, 0);
        drawOutlinedText(g, getLocalizedText(5342, String.valueOf(30)),
                 GameLayoutConfig.countLabelPos[0], GameLayoutConfig.gridOrigin[1] - GameLayoutConfig.rowHeight - 5, 20, 0, 0);
        for (int i = 0; i < GameLayoutConfig.cardDenominations[node.screenId].length; i++) {
            // Denominations form a three-column grid, 65 px apart and 30 px per row: entry 4 sits
            // at origin x + 65, origin y + 30.
            int x = GameLayoutConfig.gridOrigin[0] + i % 3 * 65;
            int y = GameLayoutConfig.gridOrigin[1] + i / 3 * 30;
            friendSprite.drawFrame(g, x, y, 35);
            // The entry equal to inputText gets highlight frame 0x24 on top of its normal frame;
            // inputText must be non-null here and below.
            if (GameLayoutConfig.cardDenominations[node.screenId][i].equals(inputText)) {
                friendSprite.drawFrame(g, x, y, 0x24);
            }
            drawOutlinedText(g, GameLayoutConfig.cardDenominations[node.screenId][i] + "元",
                    x + 20, y, 20, 0, 0);
        }
        if (inputText.length() > 0) {
            // When inputText is not empty it must parse as a decimal integer, or Integer.parseInt
            // throws. The total is the input times 30 plus the current amount: input 10 with 500
            // gives 800. Totals above 9999 show message 5391 instead.
            int nb1 = parseIntOrZero(heroes[0].texts[1]);
            int nb5 = (Integer.parseInt(inputText)) * 30 + nb1;
            if (nb5 > 9999) {
                // Both messages sit two rows (rowHeight << 1) plus 10 px above the input box.
                drawTextId(g, 5391, 160, GameLayoutConfig.inputBounds[1] - (GameLayoutConfig.rowHeight << 1) - 10, 17, 16067628, 0);
            } else {
                drawOutlinedText(g, lookupText(5343, String.valueOf(nb1), String.valueOf(nb5)),
                         160, GameLayoutConfig.inputBounds[1] - (GameLayoutConfig.rowHeight << 1) - 10, 17, 0, 0);
            }
        }

        drawTextId(g, 5344, GameLayoutConfig.inputBounds[0], GameLayoutConfig.inputBounds[1] - GameLayoutConfig.rowHeight - 3, 20, 0, 0);
        friendSprite.drawFrame(g, GameLayoutConfig.inputBounds[0], GameLayoutConfig.inputBounds[1], 56);
        drawOutlinedText(g, firstBuffer.toString(), GameLayoutConfig.inputBounds[0] + 5, GameLayoutConfig.inputBounds[1] + 6, 20, 16777215, 16777215);

        drawTextId(g, 5345, GameLayoutConfig.nameInputPos[0], GameLayoutConfig.nameInputPos[1] - GameLayoutConfig.rowHeight - 3, 20, 0, 0);
        friendSprite.drawFrame(g, GameLayoutConfig.nameInputPos[0], GameLayoutConfig.nameInputPos[1], 57);
        drawOutlinedText(g, nameBuffer2.toString(), GameLayoutConfig.nameInputPos[0] + 5, GameLayoutConfig.nameInputPos[1] + 6, 20, 16777215, 16777215);
        // Buttons
        drawItemEntry(g, node, GameLayoutConfig.confirmButton, friendSprite, 53, "确认提交");
        drawItemEntry(g, node, GameLayoutConfig.backButton, friendSprite, 53, "返回上一步");

        buttonsSprite.drawButton(g, node, GameLayoutConfig.footerBounds, GameLayoutConfig.footerPos[0], GameLayoutConfig.footerPos[1],
                  30, 1);
    }

    // ================
    // Result node
    // ================

    static void finishStep(UiNode node) {

        // Runs once the card sequence is over; drawCount, cardFlags and alternateMode are left as
        // they are.
        if (phase == 1 || phase == 7) {
            updateCooldowns(phase);
        }
        // The charge uses the same table and currency index as the checks in updateSlots: epic in
        // phase 7, otherwise rare or normal by alternateMode; e.g. two flagged normal cards
        // subtract costNormal[2] from entry (0, 0).
        if (drawCount > 0) {
            // Spend currency for the extra selected cards
            if (phase == 7) {
                fillIntArray(0, 1, -GameLayoutConfig.costEpic[drawCount], null);
            } else if (alternateMode) {
                fillIntArray(0, 1, -GameLayoutConfig.costRare[drawCount], null);
            } else {
                fillIntArray(0, 0, -GameLayoutConfig.costNormal[drawCount], null);
            }

            loadResources(true, 3);
            showRow(10);
        }

        // Delivers the param the shuffle assigned to the picked card.
        drawQueueEntry(node.params[node.screenId], 1);
        loadResources(true, 8);
        // Guarded by imageCache so a second call skips the release; every cardSprites entry must
        // be non-null at this point.
        if (imageCache != null) {
            for (int i = 0; i < cardSprites.length; i++) {
                cardSprites[i].release();
                cardSprites[i] = null;
            }
            imageCache = null;
        }
        if (animator != null) {
            animator = null;
        }
        loadCenterPak(0);
        // Marks all four low draw bits, where the trade routines reset drawMask to 0.
        drawMask = 0xf;
        finished = true;
    }
}
