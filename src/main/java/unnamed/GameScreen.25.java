/*
 * Static screen routines shared through the class's static fields: update handlers read a UiNode's
 * pending press (pendingPos, with pointerIndex mapped through buttonActions) and either open a
 * message or confirm page or change flags such as canBuy, chosenId, needsRedraw and busy, while
 * draw routines render a task board, a paged reward list and a paged item grid from the int tables
 * and string rows held in those fields. Rows are located with findIndexByValue, which matches a
 * value in a given column of a table. Handlers set the flags and selection fields, and the draw
 * routines read the tables and fields on later calls.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
    /**
     * Thirteen lookup lists; this class searches index 0 and 1 with findById and index 5 and 6
     * with findByI.
     */
    static ListNode[] slots = new ListNode[13];
    /**
     * Must be assigned before updateQuestState reaches its third action, which calls methods on it
     * directly.
     */
    static UiNode dialogScreen = null;
    static Sprite[] heroes;
    static Sprite[] activeSprites;
    static Sprite[] buttonSprites2;
    static Sprite buttonsSprite;
    static Sprite numberSprite2;
    static Sprite backdropSprite;
    static Sprite fallbackSprite;
    static Sprite frameSprite;
    static Sprite[] iconSprites2;
    /**
     * Negative hides the drop line in drawTaskBoard; otherwise it is a row of itemTable2 and a
     * text id offset.
     */
    static int dropIndex;
    /**
     * Matched against column 19 of itemTable3 by updateExpand; handleTaskAction resets it to -1.
     */
    static int currentRow;
    static int selectedSlot;
    /**
     * Element 1 picks the entry of activeSprites that updateQuestState updates, hides and
     * releases.
     */
    static int[] slotIndex;
    static int currentTab;
    static int currentPage2;
    static int subtitleFrame;
    static int areaIndex;
    /**
     * Set to -1 when nothing is chosen; values above 200900 select tab 42 and list slots[6],
     * others tab 41 and slots[5].
     */
    static int chosenId;
    /**
     * Per reward entry: element 0 is the progress count and element 1 the number of tiers claimed,
     * both parsed with parseIntOrMax; labels[0][0] also drives the top bar of drawRewardList, out
     * of 100.
     */
    static String labels[][];
    /**
     * Per reward entry, the number of tiers, which is how many pips drawRewardList draws.
     */
    static String itemLimits[];
    /**
     * Maps a node's pointerIndex to the action code switched on by handleTaskAction and
     * updateQuestState.
     */
    static int[] buttonActions;
    /**
     * Picks the highlighted tab: x from modeXs and frame currentMode * 2 + 96, one above the tab's
     * own frame 95, 97 or 99.
     */
    static int currentMode;
    static int activityPoints;
    static int bonusPoints;
    /**
     * Up to five rows of {itemTable row, current, maximum}; a negative first element ends the
     * list.
     */
    static int[][] gridStats;

    /**
     * Rows keyed by column 7; columns 2 to 5 hold reward values where -1 means absent.
     */
    static int[][] expTable;
    /**
     * Each reward entry's tiers are consecutive rows starting where column 1 equals the entry
     * index plus one; column 2 is the target, 3 points, 4 and 6 item ids, 5 and 7 their counts.
     */
    static int[][] rewardTable;
    static int[][] itemTable;
    static int[][] itemTable2;
    static int[][] itemTable3;
    /**
     * Maps a visible position in drawItemGrid to a row of currentEntries.
     */
    static int[] currentIndexes;
    /**
     * String rows: element 0 progress, 1 target, 3 the key looked up in expTable column 7, 4 and 5
     * the pip counts.
     */
    static String[][] currentEntries;
    static int lastSelection;
    static int stateIndex;
    /**
     * When true handleTaskAction adds the item to hero 0; when false it removes it.
     */
    static boolean canBuy;
    static boolean inputLocked;
    static boolean hidePanels;
    static boolean claimed;
    static boolean confirmSlotB;
    static boolean chosenTrial;
    static boolean busy;
    static boolean busy3;
    static boolean easyMode;
    static boolean needsRedraw;
    static String[] stringTable;


    /**
     * Per-call update for an item page whose first page child hosts message and confirm screens.
     */
    static void updateExpand(UiNode node) {
        UiNode page = node.pageChildren[0];
        // itemTable3 row whose column 19 equals currentRow; the later lookups in this method
        // repeat it and give the same row because currentRow is not changed in between.
        int row = findIndexByValue(currentRow, itemTable3, 19);
        if (slots[1].findById(itemTable3[row][11]) != null && itemTable3[row][9] != 0) {
            needsRedraw = true;
        }
        // The redraw check above runs on every call; a negative pendingPos means no press is
        // waiting, and inputLocked defers handling.
        if (node.pendingPos < 0)
            return;
        if (inputLocked)
            return;
        switch (node.pendingPos) {
            case 0:
                // While canBuy is set the first button does nothing.
                if (canBuy)
                    break;
                page.initScreen(152, 4988);
                // Three parameters are allocated and then added in order: row + 1513, column 14 of
                // the row, and 4.
                page.allocParams(3);
                page.addParam(findIndexByValue(currentRow, itemTable3, 19) + 1513);
                page.addParam(itemTable3[findIndexByValue(currentRow, itemTable3, 19)][14]);
                page.addParam(4);
                page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                break;

            case 1:
                canBuy = !canBuy;
                if (canBuy) {
                    // More than three items means four or more; the toggle is undone so canBuy
                    // stays false and actionState is left as it was.
                    if (heroes[0].itemList.count() > 3) {
                        page.initScreen(118, 4958);
                        page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                        canBuy = false;
                        break;
                    }
                    node.actionState = -1;
                }
                // Reached whether canBuy became true or false, unless the item-count path broke
                // out first.
                node.actionState = -1;
                break;

            case 2:
                currentTab = 38;
                selectedSlot = currentRow;
                // checkSlotItem decides between ending the page action and showing message screen
                // 5026.
                if (checkSlotItem(currentTab, selectedSlot)) {
                    node.actionState = -1;
                    break;
                }
                page.initScreen(118, 5026);
                page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                break;
        }
    }


    /**
     * Draws the task board: header, subtitle and title frames, the buttons for the current layout
     * mode, the points lines, an optional drop line and up to five progress bars.
     */
    static void drawTaskBoard(Graphics g, UiNode node) {
        frameSprite.drawFrame(g, headerPos[0], headerPos[1], 147);
        backdropSprite.drawFrame(g, subtitleTextPos[0], subtitleTextPos[1], subtitleFrame + 15);
        fallbackSprite.drawFrame(g, titleTextPos[0], titleTextPos[1], 5);
        backdropSprite.drawFrame(g, titleTextPos[0], titleTextPos[1], 11 + areaIndex);
        // Layout mode 1 shows only the next button; any other mode shows the server and back
        // buttons.
        if (node.layoutMode == 1)
            fallbackSprite.drawButton(g, node, nextButtonBounds, nextButtonBounds[0], nextButtonBounds[1], 0, 1);
        else {
            fallbackSprite.drawButton(g, node, serverButtonBounds, serverButtonBounds[0], serverButtonBounds[1], 2, 1);
            fallbackSprite.drawButton(g, node, backButtonBounds, backButtonBounds[0], backButtonBounds[1], 0, 1);
        }
        fallbackSprite.drawFrame(g, easyIconPos[0], easyIconPos[1], easyMode ? 17 : 18);

        fallbackSprite.drawFrame(g, hardIconPos[0], hardIconPos[1], 4);
        fallbackSprite.drawFrame(g, pointsIconPos[0], pointsIconPos[1], 19);

        drawOutlinedText(g, "+" + activityPoints, pointsTextPos[0], pointsTextPos[1], 20, 16777215, 0);
        // The bonus line appears only for positive bonus points.
        if (bonusPoints > 0) {
            frameSprite.drawFrame(g, bonusIconPos[0], bonusIconPos[1], 22);
            drawOutlinedText(g, "+" + bonusPoints, bonusTextPos[0], bonusTextPos[1], 20, 16777215, 0);
        }
        if (dropIndex >= 0) {
            // The drop icon's sheet and frame come from columns 9 and 10 of its itemTable2 row.
            iconSprites2[itemTable2[dropIndex][9]].drawFrame(g, dropIconPos[0], dropIconPos[1], itemTable2[dropIndex][10]);
            drawTextId(g, dropIndex + 813, dropTextPos[0], dropTextPos[1], 20, 16777215, 0);
            drawOutlinedText(g, "+1", dropLabelPos[0], dropLabelPos[1], 20, 16777215, 0);
        }

        // up to five rows; a negative entry ends the list
        for (int i2 = 0; i2 < 5; i2++) {
            if (gridStats[i2][0] < 0)
                break;
            // Icon sheet and frame come from columns 1 and 2 of the itemTable row named by the
            // first element; rows are 53 pixels apart.
            iconSprites2[itemTable[gridStats[i2][0]][1]].drawFrame(g, labelPositions[0], labelPositions[1] + i2 * 53, itemTable[gridStats[i2][0]][2]);
            drawTextId(g, gridStats[i2][0] + 398, scorePos[0], i2 * 53 + scorePos[1], 20, 0, 0);
            // Both values are shown divided by ten with integer division, so 125 and 300 print as
            // 12/30.
            String s = gridStats[i2][1] / 10 + "/" + gridStats[i2][2] / 10;
            drawOutlinedText(g, s, scorePosAlt[0], i2 * 53 + scorePosAlt[1], 20, 0, 0);
            // Frame 149 goes under the fill and frame 150, drawn after it, goes on top.
            frameSprite.drawFrame(g, scoreBarBounds[0], scoreBarBounds[1] + i2 * 53, 16 + 133);

            // Fill width is scoreBarBounds[2] * current / maximum, multiplied first to keep
            // precision: width 100, current 125, maximum 300 gives 41. The maximum must not be
            // zero, since integer division by zero throws.
            g.fillRect(1 + scoreBarBounds[0], scoreBarBounds[1] + i2 * 53, scoreBarBounds[2] * gridStats[i2][1] / gridStats[i2][2], scoreBarBounds[3]);
            frameSprite.drawFrame(g, scoreBarBounds[0], scoreBarBounds[1] + i2 * 53, 17 + 133);
        }

        // The text with id 5072 is shown only when easyMode is off.
        if (!easyMode) {
            drawTextId(g, 5072, menuPos[0], menuPos[1], 17, 0, 0);
        }


    }


    /**
     * Runs the action of a pressed button against the first sprite child of its parent, after
     * resetting the view and shared flags.
     */
    static void handleTaskAction(UiNode node) {
        UiNode target = node.parent.spriteChildren[0];
        resetView();
        needsRedraw = false;
        busy = true;
        // Selection is cleared before dispatch, so the item row used by updateExpand no longer
        // matches.
        currentRow = -1;
        switch (buttonActions[node.pointerIndex]) {
            case 1:
                if (canBuy) {
                    distanceToWall(getWidget(4, target.firstItem.id), 4, target.firstItem.value, canBuy);
                    playBgmIfEnabled(findPetSlot(2907));
                    // Code, data and level are copied from the target's first item and added to
                    // hero 0 with a count of 1.
                    int code = target.firstItem.code;
                    int[] data = target.firstItem.data;
                    int level = target.firstItem.level;
                    addItem(heroes[0], code, target.firstItem.value, data, canBuy, level, 1);
                } else {
                    distanceToWall(getWidget(4, target.firstItem.id), 4, target.firstItem.value, canBuy);
                    // The item whose key equals the target's value must be in hero 0's list,
                    // because remove() is called on the lookup result directly.
                    heroes[0].itemList.findByK(target.firstItem.value).remove();
                }
                // Both the add and the remove paths end by reloading resources.
                loadResources(true, -1);
                break;
            case 2:
                target.actionState = 0;
                // Clearing actionState and pendingPos on the target keeps it from acting on a
                // stale press.
                target.pendingPos = -1;
                busy3 = true;

                // Covers the node with a full 320 by 480 rectangle before entering it with sprite
                // 6.
                node.setRectFlag(99, 0, 0, 320, 480, true);
                node.enterWith(buttonSprites2[6]);
                needsRedraw = true;
                break;
        }
    }

    /**
     * Draws a paged reward list: child 0 closes, child 1 and child 2 page, and children from index
     * 3 are the per-row claim buttons; node.columns serves as rows per page.
     */
    static void drawRewardList(Graphics g, UiNode node) {
        UiNode closeButton = node.allChildren[0];
        UiNode prevButton = node.allChildren[1];
        UiNode nextButton = node.allChildren[2];
        frameSprite.drawFrame(g, 0, 75, 50);
        buttonsSprite.drawButton(g, node, closeButton.bounds, 286, 88, 246, 1);
        buttonsSprite.drawFrame(g, 17, 113, 128);

        frameSprite.drawFrame(g, 110, 94, 103);
        // Bar width is progress * 144 / 100, so progress 50 gives 72 pixels.
        g.fillRect(110, 94, (parseIntOrMax(labels[0][0]) * 144) / 100, 14);
        frameSprite.drawFrame(g, 110, 94, 99);
        drawOutlinedText(g, labels[0][0] + "/" + 100, 165 + 1 + 16, 1 + 93, 17, 0xffffff, 0xffffff);

        buttonsSprite.drawButton(g, node, prevButton.bounds, 4 * 24 + 24, 10 + 360, 50, 1);
        buttonsSprite.drawButton(g, node, nextButton.bounds, 200, 10 + 360, 52, 1);
        // Current page is scrollOffset / columns + 1, so offset 6 with 3 columns shows page 3.
        drawNumber(g, 69, false, node.scrollOffset / node.columns + 1, 126 + 24, 378, 24);
        numberSprite2.drawFrame(g, 152, 378, 66);
        // Total pages round up: 7 items over 3 columns gives 3 pages, 6 items gives 2.
        drawNumber(g, 69, false, node.itemCount % node.columns == 0 ? node.itemCount / node.columns : node.itemCount / node.columns + 1, 160, 378, 20);
        for (int i = 0; i < node.columns; i++) {
            // The last page may be short; drawing stops at itemCount.
            if (node.scrollOffset + i >= node.itemCount)
                break;
            int entryIndex = node.params[node.scrollOffset + i];
            int rewardRow = findIndexByValue(entryIndex + 1, rewardTable, 1);
            // Offsets from the entry's first tier by the claimed count, held at the last tier once
            // all are claimed: with 3 tiers, 1 claimed gives offset 1 and 3 claimed gives offset
            // 2.
            rewardRow += parseIntOrMax(labels[entryIndex][1]) >= parseIntOrMax(itemLimits[entryIndex]) ? parseIntOrMax(labels[entryIndex][1]) - 1 : parseIntOrMax(labels[entryIndex][1]);
            frameSprite.drawFrame(g, 0, i * 82 + 75, 51);
            // Frame 54 when the first item id is negative, 55 otherwise.
            frameSprite.drawFrame(g, 0, i * 81 + 74, rewardTable[rewardRow][4] < 0 ? 54 : 55);
            drawTextId(g, rewardRow + 4591, 52, i * 82 + 180, 17, 0xffffff, 0xffffff);
            drawTextId(g, rewardRow + 4620, 115, i * 82 + 127, 20, 0xffffff, 0xffffff);

            drawOutlinedText(g, labels[entryIndex][0] + " / " + rewardTable[rewardRow][2], ratioTextPos, i * 82 + 127, 24, 16777215, 0xffffff);
            // Target reached: frame 57 if every tier is claimed, else the row's claim button; not
            // reached: frame 56.
            if (parseIntOrMax(labels[entryIndex][0]) >= rewardTable[rewardRow][2]) {
                if (parseIntOrMax(labels[entryIndex][1]) >= parseIntOrMax(itemLimits[entryIndex])) {
                    frameSprite.drawFrame(g, 245, i * 81 + 156, 57);
                } else {
                    buttonsSprite.drawButton(g, node, node.allChildren[i + 3].bounds, 245, i * 81 + 156, 149, 1);
                }
            } else
                frameSprite.drawFrame(g, 245, i * 81 + 156, 56);
            // Claimed tiers use frame 53 and the remaining tiers up to the limit use frame 52, 25
            // pixels apart.
            for (int i2 = 0; i2 < parseIntOrMax(labels[entryIndex][1]); i2++) {
                frameSprite.drawFrame(g, i2 * 25 + 10, i * 81 + 75, 53);
            }
            for (int i2 = parseIntOrMax(labels[entryIndex][1]); i2 < parseIntOrMax(itemLimits[entryIndex]); i2++) {
                frameSprite.drawFrame(g, i2 * 25 + 10, i * 81 + 75, 52);
            }
            StringBuffer line = new StringBuffer();
            // Each part of the reward line is added only when its value is present: points above
            // zero, and an item id of zero or more with a count above zero.
            if (rewardTable[rewardRow][3] > 0)
                line.append("活跃度+" + rewardTable[rewardRow][3] + " ");
            if (rewardTable[rewardRow][4] >= 0 && rewardTable[rewardRow][5] > 0)
                line.append(stringTable[rewardTable[rewardRow][4] + 813] + "x" + rewardTable[rewardRow][5] + " ");
            if (rewardTable[rewardRow][6] >= 0 && rewardTable[rewardRow][7] > 0)
                line.append(stringTable[rewardTable[rewardRow][6] + 813] + "x" + rewardTable[rewardRow][7] + " ");
            drawOutlinedText(g, line.toString(), 115, i * 82 + 154, 20, 0xffffff, 0xffffff);
        }

    }

    /**
     * Per-call update for the quest dialog: animates the active sprite, raises needsRedraw for a
     * matched selection, runs a pending button action, and cleans up once actionState is -1.
     */
    static void updateQuestState(UiNode node) {
        UiNode page = node.pageChildren[0];
        if (activeSprites[slotIndex[1]] != null)
            activeSprites[slotIndex[1]].update();
        // itemTable row whose column 45 equals lastSelection; redraw also needs its column 31 id
        // in slots[0], a non-zero column 29, and isPairMatched.
        int row = findIndexByValue(lastSelection, itemTable, 45);
        if (slots[0].findById(itemTable[row][31]) != null && itemTable[row][29] != 0 && isPairMatched(currentTab, lastSelection))
            needsRedraw = true;
        if (node.pendingPos >= 0) {
            switch (buttonActions[node.pointerIndex]) {
                case 1:
                    chosenTrial = !chosenTrial;
                    confirmSlotB = true;
                    releaseSprites(slotIndex[1]);
                    chosenId = -1;
                    resetView();
                    // Releases the sprite and clears chosenId before closing, the same teardown as
                    // the claim path.
                    node.close();
                    break;

                case 2:
                    // The same 200900 threshold picks the tab here and the list in the third
                    // action.
                    if (chosenId > 200900)
                        currentTab = 42;
                    else
                        currentTab = 41;
                    selectedSlot = chosenId;
                    if (checkSlotItem(currentTab, selectedSlot)) {
                        claimed = true;
                        releaseSprites(slotIndex[1]);
                        chosenId = -1;
                        resetView();
                        node.close();
                        break;
                    }
                    page.initScreen(118, 5024);
                    page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                    break;

                case 3:
                    if (chosenId > 200900) {
                        // The chosen id must exist in slots[6]; when names[0] has reached
                        // names[1], message 5051 is shown instead of the dialog.
                        if (parseIntOrZero(slots[6].findByI(chosenId).names[0]) >= parseIntOrZero(slots[6].findByI(chosenId).names[1])) {
                            dialogScreen.initScreen(118, 5051);
                            dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                            break;
                        }
                        dialogScreen.setRectAndFlag(112, 830070, 40, 130, 240, 260, true);
                        // The dialog gets a rectangle, then two NinePatch objects built with steps
                        // 3 and -3.
                        dialogScreen.enterScreen(-1, NinePatch.create(dialogScreen, 3, 11), NinePatch.create(dialogScreen, -3, 11));
                        break;
                    }
                    // Same check against slots[5] for ids of 200900 or less.
                    if (parseIntOrZero(slots[5].findByI(chosenId).names[0]) >= parseIntOrZero(slots[5].findByI(chosenId).names[1])) {
                        dialogScreen.initScreen(118, 5051);
                        dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                        break;
                    }
                    dialogScreen.setRectAndFlag(112, 830070, 40, 130, 240, 260, true);
                    dialogScreen.enterScreen(-1, NinePatch.create(dialogScreen, 3, 11), NinePatch.create(dialogScreen, -3, 11));
                    break;
            }
        }
        // Runs after any action in the same call; hides the sprite before releasing it and clears
        // the selection.
        if (node.actionState == -1) {
            needsRedraw = false;
            busy = true;
            hidePanels = true;
            activeSprites[slotIndex[1]].visible = false;
            releaseSprites(slotIndex[1]);
            chosenId = -1;
            resetView();
        }
    }

    /**
     * Draws a paged grid of three rows per page from currentEntries, with three tabs, paging
     * buttons, per-row claim buttons and reward lines built from expTable.
     */
    static void drawItemGrid(Graphics g, UiNode node) {
        UiNode closeButton = node.allChildren[0];
        UiNode tabButton1 = node.allChildren[1];
        UiNode tabButton2 = node.allChildren[2];
        UiNode prevButton = node.allChildren[3];
        UiNode nextButton = node.allChildren[4];
        UiNode claimButton1 = node.allChildren[5];
        UiNode claimButton2 = node.allChildren[6];
        UiNode claimButton3 = node.allChildren[7];
        UiNode tabButton3 = node.allChildren[8];
        frameSprite.drawFrame(g, 0 + 0, 75, 50);
        buttonsSprite.drawButton(g, node, closeButton.bounds, 286, 6 + 82, 246, 1);
        buttonsSprite.drawButton(g, node, tabButton1.bounds, 6 + 11, 25 + 88, 95, 0);
        buttonsSprite.drawButton(g, node, tabButton2.bounds, 6 + 74, 25 + 88, 97, 0);
        buttonsSprite.drawButton(g, node, tabButton3.bounds, 143, 25 + 88, 99, 0);

        buttonsSprite.drawFrame(g, GameLayoutConfig.modeXs[currentMode], 113, currentMode * 2 + 96);
        buttonsSprite.drawButton(g, node, prevButton.bounds, 4 * 24 + 24, 10 + 360, 50, 1);
        buttonsSprite.drawButton(g, node, nextButton.bounds, 200, 10 + 360, 52, 1);
        // First entry of the 1-based page: page 2 starts at entry 3; with no entries nothing is
        // listed.
        int i = 0;
        if (currentEntries != null)
            i = (currentPage2 - 1) * 3;
        if (currentEntries != null)
            for (int k = 0; k < rowsOnPage(currentEntries.length); k++) {
                frameSprite.drawFrame(g, 0 + 0, k * 82 + 75, 51);
                frameSprite.drawFrame(g, 0 + 0, k * 81 + 74, 54);
                // Both text ids come from the expTable row whose column 7 equals the entry's key,
                // offset by 4343 and 4467.
                drawTiledFrameLabeled(g, findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7) + 4343, 0 + 52, k * 82 + 16 + 164, 17, 0xffffff, 0xffffff, 8, 0, 4);
                drawTiledFrameLabeled(g, findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7) + 4467, 0 + 52 + 63, k * 82 + 18 + 109, 20, 0xffffff, 0xffffff, 15, 0, 4);
                // Because && binds tighter than ||, this holds for keys 720000 to 729999 whose
                // tens digit is even, or for keys 700040 to 700049. Such rows show progress
                // relative to target - 1 over 1, so progress 4 with target 5 prints 0 / 1 and 5
                // prints 1 / 1; key 720010 has an odd tens digit and prints plainly.
                if (parseIntOrZero(currentEntries[currentIndexes[k + i]][3]) >= 720000 && parseIntOrZero(currentEntries[currentIndexes[k + i]][3]) < 730000
                        && parseIntOrZero(currentEntries[currentIndexes[k + i]][3]) / 10 % 2 == 0 || parseIntOrZero(currentEntries[currentIndexes[k + i]][3]) >= 700040 && parseIntOrZero(currentEntries[currentIndexes[k + i]][3]) < 700050)
                    drawWrappedText(g, (parseIntOrZero(currentEntries[currentIndexes[k + i]][0]) - (parseIntOrZero(currentEntries[currentIndexes[k + i]][1]) - 1)) + " / " + (parseIntOrZero(currentEntries[currentIndexes[k + i]][1]) - (parseIntOrZero(currentEntries[currentIndexes[k + i]][1]) - 1)), ratioTextPos, k * 82 + 127, 24, 0xffffff, 0xffffff, 10, 0, 4);
                else
                    drawWrappedText(g, currentEntries[currentIndexes[k + i]][0] + " / " + currentEntries[currentIndexes[k + i]][1], ratioTextPos, k * 82 + 127, 24, 0xffffff, 0xffffff, 10, 0, 4);

                // claim button or state icon for each of the three rows
                if (parseIntOrZero(currentEntries[currentIndexes[k + i]][0]) >= parseIntOrZero(currentEntries[currentIndexes[k + i]][1])) {
                    // Each branch tests k as well, so only the current row's fixed position (y
                    // 156, 237 or 318, 81 apart) is drawn: the claim button while element 4
                    // differs from element 5, frame 57 once they are equal.
                    if (k == 0 && parseIntOrZero(currentEntries[currentIndexes[i + 0]][4]) != parseIntOrZero(currentEntries[currentIndexes[i + 0]][5]))
                        buttonsSprite.drawButton(g, node, claimButton1.bounds, 245, 156, 149, 1);
                    else if (k == 1 && parseIntOrZero(currentEntries[currentIndexes[i + 1]][4]) != parseIntOrZero(currentEntries[currentIndexes[i + 1]][5]))
                        buttonsSprite.drawButton(g, node, claimButton2.bounds, 245, 237, 149, 1);
                    else if (k == 2 && parseIntOrZero(currentEntries[currentIndexes[i + 2]][4]) != parseIntOrZero(currentEntries[currentIndexes[i + 2]][5]))
                        buttonsSprite.drawButton(g, node, claimButton3.bounds, 245, 318, 149, 1);
                    else if (k == 0 && parseIntOrZero(currentEntries[currentIndexes[i + 0]][4]) == parseIntOrZero(currentEntries[currentIndexes[i + 0]][5])) {
                        frameSprite.drawFrame(g, 245, 156, 57);
                    } else if (k == 1 && parseIntOrZero(currentEntries[currentIndexes[i + 1]][4]) == parseIntOrZero(currentEntries[currentIndexes[i + 1]][5])) {
                        frameSprite.drawFrame(g, 245, 237, 57);
                    } else if (k == 2 && parseIntOrZero(currentEntries[currentIndexes[i + 2]][4]) == parseIntOrZero(currentEntries[currentIndexes[i + 2]][5])) {
                        frameSprite.drawFrame(g, 245, 318, 57);
                    }
                } else if (parseIntOrZero(currentEntries[currentIndexes[k + i]][0]) < parseIntOrZero(currentEntries[currentIndexes[k + i]][1])) {
                    // Progress below target shows frame 56 only while element 4 differs from
                    // element 5; otherwise that row gets no icon.
                    if (k == 0 && parseIntOrZero(currentEntries[currentIndexes[i + 0]][4]) != parseIntOrZero(currentEntries[currentIndexes[i + 0]][5]))
                        frameSprite.drawFrame(g, 245, 156, 56);
                    else if (k == 1 && parseIntOrZero(currentEntries[currentIndexes[i + 1]][4]) != parseIntOrZero(currentEntries[currentIndexes[i + 1]][5]))
                        frameSprite.drawFrame(g, 245, 237, 56);
                    else if (k == 2 && parseIntOrZero(currentEntries[currentIndexes[i + 2]][4]) != parseIntOrZero(currentEntries[currentIndexes[i + 2]][5]))
                        frameSprite.drawFrame(g, 245, 318, 56);
                } else if (parseIntOrZero(currentEntries[currentIndexes[k + i]][4]) == parseIntOrZero(currentEntries[currentIndexes[k + i]][5]))
                    if (k == 0 && parseIntOrZero(currentEntries[currentIndexes[i + 0]][4]) != parseIntOrZero(currentEntries[currentIndexes[i + 0]][5]))
                        frameSprite.drawFrame(g, 245, 156, 57);
                    else if (k == 1 && parseIntOrZero(currentEntries[currentIndexes[i + 1]][4]) != parseIntOrZero(currentEntries[currentIndexes[i + 1]][5]))
                        frameSprite.drawFrame(g, 245, 237, 57);
                    else if (k == 2 && parseIntOrZero(currentEntries[currentIndexes[i + 2]][4]) != parseIntOrZero(currentEntries[currentIndexes[i + 2]][5]))
                        frameSprite.drawFrame(g, 245, 318, 57);
                // Element 4 frames 52 are drawn first, then element 5 frames 53 over the first
                // positions: with 3 and 1, one 53 frame covers the first of three 52 frames.
                for (int i2 = 0; i2 < parseIntOrZero(currentEntries[currentIndexes[k + i]][4]); i2++) {
                    frameSprite.drawFrame(g, i2 * 25 + 10, k * 81 + 75, 52);
                }
                // Starting at zero and skipping it draws exactly element 5 frames, at index i2 -
                // 1.
                for (int i2 = 0; i2 < parseIntOrZero(currentEntries[currentIndexes[k + i]][5]) + 1; i2++)
                    if (i2 > 0)
                        frameSprite.drawFrame(g, (i2 - 1) * 25 + 10, k * 81 + 75, 53);

                // reward line: experience, coins, item and item count placed one after another
                if (expTable[findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7)][2] != -1) {
                    // Column 2 is the first piece of the line and sits at x 115.
                    drawWrappedText(g, "经验 x " + expTable[findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7)][2], 115, k * 82 + 154, 20, 0xffffff, 0xffffff, 10, 0, 4);
                }
                // Column 3 takes x 115 when column 2 is absent, otherwise it moves right by
                // textGap plus the width of the column 2 string.
                if (expTable[findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7)][3] != -1 &&
                        expTable[findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7)][2] == -1)
                    drawWrappedText(g, "铜币 x " + expTable[findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7)][3], 115, k * 82 + 154, 20, 0xffffff, 0xffffff, 10, 0, 4);
                else if (expTable[findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7)][3] != -1)
                    drawWrappedText(g, "铜币 x " + expTable[findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7)][3], 115 + (GameLayoutConfig.textGap + GameLayoutConfig.blockSize.stringWidth("经验 x " + expTable[findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7)][2])), k * 82 + 154, 20, 0xffffff, 0xffffff, 10, 0, 4);
                // The item name, text id 813 plus column 4, follows the column 2 string when that
                // is present and otherwise the column 3 string.
                if (expTable[findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7)][4] != -1)
                    if (expTable[findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7)][2] != -1)
                        drawTiledFrameLabeled(g, 813 + expTable[findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7)][4], 115 + (GameLayoutConfig.textGap + GameLayoutConfig.blockSize.stringWidth("经验 x " + expTable[findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7)][2])), k * 82 + 154, 20, 0xffffff, 0xffffff, 10, 0, 4);
                    else
                        drawTiledFrameLabeled(g, 813 + expTable[findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7)][4], 115 + (GameLayoutConfig.textGap + GameLayoutConfig.blockSize.stringWidth("铜币 x " + expTable[findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7)][3])), k * 82 + 154, 20, 0xffffff, 0xffffff, 10, 0, 4);
                // The count follows the preceding string plus the width of the item name from
                // stringTable, so column 4 must index a valid entry whenever column 5 is set; it
                // is not drawn when columns 2 and 3 are both absent.
                if (expTable[findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7)][5] != -1)
                    if (expTable[findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7)][2] != -1)
                        drawWrappedText(g, "x " + expTable[findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7)][5], 115 + GameLayoutConfig.textGap + GameLayoutConfig.blockSize.stringWidth("经验 x " + expTable[findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7)][2]) + GameLayoutConfig.blockSize.stringWidth(stringTable[expTable[findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7)][4] + 813]), 154 + k * 82, 20, 0xffffff, 0xffffff, 10, 0, 4);
                    else if (expTable[findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7)][3] != -1)
                        drawWrappedText(g, "x " + expTable[findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7)][5], 115 + GameLayoutConfig.textGap + GameLayoutConfig.blockSize.stringWidth("铜币 x " + expTable[findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7)][3]) + GameLayoutConfig.blockSize.stringWidth(stringTable[expTable[findIndexByValue(parseIntOrZero(currentEntries[currentIndexes[k + i]][3]), expTable, 7)][4] + 813]), 154 + k * 82, 20, 0xffffff, 0xffffff, 10, 0, 4);
            }
        // The current page is drawn even with no entries, but the total after separator frame 66
        // is drawn only when currentEntries exists.
        drawNumber(g, 69, false, currentPage2, 126 + 24, 378, 24);
        numberSprite2.drawFrame(g, 152, 378, 66);
        if (currentEntries != null)
            drawNumber(g, 69, false, pageCount(currentEntries.length), 160, 378, 20);
    }
}
