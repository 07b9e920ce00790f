/*
 * Static handlers for a four-tab list screen, with all state held in the static fields below.
 * updateSelection turns tab presses and list-row activations into list rebuilds and detail forms,
 * and records the chosen row in currentLevel, clickCount and currentTab. updateMenu then carries
 * out the button pressed in that form: open a detail view, apply the row, or open a quantity
 * dialog that paintDetails draws. updateMenu sets audioOn, and the next updateSelection call sees
 * it, rebuilds the list for mainState and clears it, so updateMenu must run before the following
 * updateSelection. initBattle resets the selection state and starts a pending exit screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import java.io.IOException;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable
{
    /**
     * Per-tab marker set when a tab button is pressed: tab action 0 gives 2, action 1 gives 0,
     * action 2 gives 1 and action 3 gives 3; initBattle sets -1.
     */
    static byte battleState;
    static boolean exitPending;
    static String[] infoTable;
    static int USER_ID;
    static int[] cachedValues;
    static int actionIndex;
    static int[][] itemTable;
    static int[][] itemTable2;
    static int[][] itemTable3;
    static Sprite frameSprite;
    static int[][] buffInfo;
    static int[][] bossTable;
    static int[][] rankTable2;
    /**
     * Indexed by list category: 0 to 3 are the four tabs' lists, 4 to 8 are per-kind slot lists
     * checked by isSlotOccupied and lookupIndex, and 9 receives the entries copied by
     * cloneEntries(4, 9, ...).
     */
    static UiNode rootMenu = null;
    static ListNode[] slots = new ListNode[13];
    /**
     * -1 means nothing is selected; it is passed to dispatchAction and set back to -1 after each
     * apply of a type 0 row.
     */
    static int selectedIndex2 = -1;
    static int[] counters2 = new int[16];
    static Sprite[] buttonSprites;
    static Sprite[] heroes;
    static int[] counters4;
    static boolean allowAdvance;
    /**
     * Indexed by a node's pointerIndex; holds the tab or button action last stored for that node,
     * which both update methods switch on.
     */
    static int[] buttonActions;
    static boolean listDirty;
    static int leftNeighbourId;
    static int rightNeighbourId;
    static int selectedSlot;
    static boolean pendingMove;
    static boolean confirmFlag;
    static int loopCount;
    static int activeDialog;
    static boolean busy;
    static boolean awaitingInput;
    static boolean canAfford;
    /**
     * Read by updateMenu when it picks a follow-up dialog for an apply that did not finish, and
     * set to 0 after it is shown once in the cost dialog.
     */
    static int requiredCost;
    static int currentTile;
    static StringBuffer inputBuffer;
    /**
     * When true, a follow-up apply dialog uses dialog 23 with requiredCost, whatever canAfford
     * says.
     */
    static boolean inBattle;
    static int[] slotIds;
    static boolean flagH;
    /**
     * Request to rebuild the current tab's list: updateMenu sets it, and updateSelection rebuilds
     * the list for mainState and then clears it.
     */
    static boolean audioOn;
    static boolean needsRedraw;
    static int currentState;
    /**
     * Tab to rebuild on the next refresh pass; it copies buttonActions when a tab is pressed, or
     * currentState when a special form is opened.
     */
    static int mainState;
    /**
     * Code of the last activated list row; updateMenu branches on specific codes, and the refresh
     * pass sets it to 0.
     */
    static int clickCount;
    static int modeId;
    static int currentTab;
    static boolean detailOpen;
    static boolean actionDone;
    static int focusIndex2;
    /**
     * Table row (itemTable2 index) of the last activated list row, or -1 after initBattle; the
     * quantity dialog and the type 2 cost check read it.
     */
    static int currentLevel;
    static int playerIndex;
    static int dialogKey;
    /**
     * Quantity typed in the quantity dialog; it starts as "1" each time the dialog opens and is
     * parsed by paintDetails to compute the total.
     */
    static String amountText;
    static Sprite buttonsSprite;
    static int[] configValues;
    static boolean contestDone;

    /**
     * Handles a button press in the row detail form. The pressed action picks the path: 0 opens a
     * sub-view for the row, 1 applies the row, 2 opens the quantity dialog, and any other value
     * only clears the pending press. menu.firstItem.type picks the category, and column 11 of the
     * row picks the subtype. A path that cannot finish leaves awaitingInput true, and the final
     * block then shows an explanation dialog.
     */
    static void updateMenu(UiNode node) {
        // Set before any branch so that the next updateSelection rebuilds the current tab, even
        // when the action fails.
        audioOn = true;
        resetView();

        // The list whose first item decides the category is the first sprite child of the form's
        // parent, the same node updateSelection reads as its menu.
        UiNode menu = node.parent.spriteChildren[0];
        switch (buttonActions[node.pointerIndex]) {
            case 0:
                switch (menu.firstItem.type) {
                    case 0:
                        menu.pendingPos = -1;
                        modeId = 2;
                        selectedSlot = clickCount;
                        // Copies slot list 4 into list 9 for the row, and the page then opens on
                        // slots[9] with modeId 2.
                        cloneEntries(4, 9, node.params[0]);
                        actionDone = true;
                        needsRedraw = false;
                        confirmFlag = false;
                        node.setRectFlag(98, 28, 110, 264, 260, true);
                        node.enterScreen(-1, NinePatch.create(node, 3, 11), NinePatch.create(node, -3, 11));
                        refreshList(2);
                        openMenuPage(-1, menu, slots[9], 2);
                        break;
                    case 1:
                        switch (itemTable2[node.params[0]][11]) {
                            case 39:
                                modeId = 3;
                                menu.pendingPos = -1;
                                // Subtypes 39 and 40 (and 41 and 42 below) open a full 320 by 480
                                // view on slot list 8, 7, 5 or 6, and store the entry index found
                                // for the item code in both node.params[0] and selectedSlot.
                                node.setRectFlag(99, 0, 0, 320, 480, true);
                                node.enterWith(buttonSprites[6]);
                                node.params[0] = lookupIndex(menu.firstItem.code, 8);
                                selectedSlot = lookupIndex(menu.firstItem.code, 8);
                                audioOn = true;
                                break;
                            case 40:
                                modeId = 4;
                                menu.pendingPos = -1;
                                node.setRectFlag(99, 0, 0, 320, 480, true);
                                node.enterWith(buttonSprites[6]);
                                node.params[0] = lookupIndex(menu.firstItem.code, 7);
                                selectedSlot = lookupIndex(menu.firstItem.code, 7);
                                audioOn = true;
                                break;
                        }
                        break;
                    case 2:
                        switch (itemTable2[node.params[0]][11]) {
                            case 41:
                                modeId = 0;
                                node.params[0] = lookupIndex(menu.firstItem.code, 5);
                                selectedSlot = lookupIndex(menu.firstItem.code, 5);
                                // Carries the found entry's enabled flag into pendingMove; this
                                // assumes findEntry finds the index just looked up.
                                pendingMove = slots[5].findById(selectedSlot).enabled;
                                menu.pendingPos = -1;
                                node.setRectFlag(99, 0, 0, 320, 480, true);
                                node.enterWith(buttonSprites[6]);
                                audioOn = true;
                                break;
                            case 42:
                                modeId = 1;
                                node.params[0] = lookupIndex(menu.firstItem.code, 6);
                                selectedSlot = lookupIndex(menu.firstItem.code, 6);
                                pendingMove = slots[6].findById(selectedSlot).enabled;
                                menu.pendingPos = -1;
                                node.setRectFlag(99, 0, 0, 320, 480, true);
                                node.enterWith(buttonSprites[6]);
                                audioOn = true;
                                break;
                        }
                        break;
                }
                node.pendingPos = -1;
                break;

            case 1:
            {
                node.pendingPos = -1;
                // Dropped before dispatch, so type 0 dispatchAction always receives null here.
                if (cachedValues != null) {
                    cachedValues = null;
                }
                switch (menu.firstItem.type) {
                    case 0:
                        // Two limits on hero stat 82: the counter at counters4[2] and the current
                        // size of slot list 4. If the counter is already over the limit, nothing
                        // is dispatched and no dialog is shown by this branch.
                        if (counters4[2] <= heroes[0].stats[82]) {
                            if (slots[4].count() <= heroes[0].stats[82]) {
                                currentTile = itemTable2[node.params[0]][12];
                                clearSelection();
                                dispatchAction(
                                        findIndexByValue(itemTable2[node.params[0]][12], itemTable3, 19),
                                        7, 1, cachedValues, node.params[0], itemTable2[node.params[0]][0], false,
                                        counters4[16], selectedIndex2, null);
                                showRow(12);
                                queueAction(node.params[0], 3, -1, (int[]) null, itemTable2[node.params[0]][0]);
                                // counters4[16] is passed to dispatchAction just above and moves
                                // on by one for each successful type 0 apply.
                                counters4[16]++;
                                selectedIndex2 = -1;
                                refreshList(2);
                                openMenuPage(0, menu, slots[1], 2);
                                computeStatSum();
                                // updateRecord runs the first time slotIds is built, and later
                                // only when adding this row's column 12 value gives more entries
                                // than before. A value already present leaves the length the same
                                // and skips the record.
                                if (slotIds != null) {
                                    int[] unique = addUniqueSlot(itemTable2[node.params[0]][12]);
                                    if (slotIds.length < unique.length) {
                                        updateRecord(configValues[8]);
                                        slotIds = addUniqueSlot(itemTable2[node.params[0]][12]);
                                    }
                                } else {
                                    slotIds = addUniqueSlot(itemTable2[node.params[0]][12]);
                                    updateRecord(configValues[8]);
                                }
                                // Counts successful type 0 applies and is the value compared with
                                // stat 82 on the next attempt.
                                counters4[2]++;
                                refreshCategory(4);
                            } else {
                                // Clearing awaitingInput here stops the general dialog below,
                                // because this branch already shows its own screen.
                                awaitingInput = false;
                                node.initScreen(163, 4);
                                node.enterScreen(-1, buttonSprites[0], buttonSprites[1]);
                            }
                        }
                        audioOn = true;
                        break;
                    case 1:
                        switch (itemTable2[node.params[0]][11]) {
                            case 39:
                                // For subtype 39, an item already in slot list 8 only clears
                                // awaitingInput, so no dialog follows.
                                if (!isSlotOccupied(itemTable2[node.params[0]][12], 8)) {
                                    dispatchAction(
                                            findIndexByValue(itemTable2[node.params[0]][12], buffInfo, 14),
                                            11, 1, null, node.params[0], itemTable2[node.params[0]][0] - 1);
                                    fillIntArray(node.params[0], 4, -1, null);
                                    heroes[0].buffList = slots[8];
                                    applyStatChange(-1, itemTable2[node.params[0]][12]);
                                    refreshList(2);
                                    openMenuFlag(1, menu, slots[2], 2, clickCount, true);
                                    computeStatSum();
                                    updateRecord(configValues[10]);
                                    refreshCategory(8);
                                } else {
                                    awaitingInput = false;
                                }
                                break;
                            case 40:
                                // For subtype 40, an item already in slot list 7 that the hero can
                                // afford only clears awaitingInput. When stat 64 is below column
                                // 2, awaitingInput keeps its value, so the follow-up block may
                                // show a cost dialog.
                                if (!isSlotOccupied(itemTable2[node.params[0]][12], 7) && heroes[0].stats[64] >= itemTable2[node.params[0]][2]) {
                                    dispatchAction(
                                            findIndexByValue(itemTable2[node.params[0]][12], bossTable, 30),
                                            10, 1, null, node.params[0], itemTable2[node.params[0]][0]);
                                    queueAction(node.params[0], 4, -1, (int[]) null, itemTable2[node.params[0]][0]);
                                    heroes[0].specialList = slots[7];
                                    refreshList(2);
                                    openMenuFlag(1, menu, slots[2], 2, clickCount, true);
                                    computeStatSum();
                                    updateRecord(configValues[10]);
                                    refreshCategory(7);
                                } else if (heroes[0].stats[64] >= itemTable2[node.params[0]][2]) {
                                    awaitingInput = false;
                                }
                                break;
                        }
                        audioOn = true;
                        break;
                    case 2:
                        // Unlike the other checks, the cost here comes from row currentLevel, not
                        // node.params[0]; allowAdvance skips the check. When the check fails,
                        // nothing is dispatched and awaitingInput is left as it was.
                        if (heroes[0].stats[64] >= itemTable2[currentLevel][2] || allowAdvance) {
                            switch (itemTable2[node.params[0]][11]) {
                                case 41:
                                    if (!isSlotOccupied(itemTable2[node.params[0]][12], 5)) {
                                        String[] val = new String[2];
                                        // Two text arguments for dispatchAction: "0" and column 8
                                        // of the matching itemTable row written as a decimal
                                        // string.
                                        val[0] = new StringBuffer().append("0").toString();
                                        val[1] = new StringBuffer().append("").append(itemTable[findIndexByValue(
                                                itemTable2[node.params[0]][12], itemTable, 45)][8]).toString();
                                        dispatchAction(
                                                findIndexByValue(itemTable2[node.params[0]][12], itemTable, 45),
                                                8, 1, null, node.params[0], itemTable2[node.params[0]][0], false,
                                                -1, -1, val);
                                        fillIntArray(node.params[0], 2, -1, null);
                                        refreshList(2);
                                        openMenuPage(2, menu, slots[0], 2);
                                        computeStatSum();
                                        updateRecord(configValues[9]);
                                        refreshCategory(5);
                                    } else {
                                        awaitingInput = false;
                                    }
                                    break;
                                case 42:
                                    if (!isSlotOccupied(itemTable2[node.params[0]][12], 6)) {
                                        String[] val = new String[2];
                                        val[0] = new StringBuffer().append("0").toString();
                                        val[1] = new StringBuffer().append("").append(itemTable[findIndexByValue(
                                                itemTable2[node.params[0]][12], itemTable, 45)][8]).toString();
                                        dispatchAction(
                                                findIndexByValue(itemTable2[node.params[0]][12], itemTable, 45),
                                                9, 1, null, node.params[0], itemTable2[node.params[0]][0], false,
                                                -1, -1, val);
                                        fillIntArray(node.params[0], 2, -1, null);
                                        refreshList(2);
                                        openMenuPage(2, menu, slots[0], 2);
                                        computeStatSum();
                                        updateRecord(configValues[9]);
                                        refreshCategory(6);
                                        // Only subtype 42 also shows message 1111, built from the
                                        // hero's name and the infoTable entry at the itemTable row
                                        // index plus 398.
                                        showMessage(1111, lookupText(5471, heroes[0].name,
                                                infoTable[findIndexByValue(itemTable2[node.params[0]][12], itemTable, 45) + 398]));
                                    } else {
                                        awaitingInput = false;
                                    }
                                    break;
                            }
                        }
                        audioOn = true;
                        break;
                    case 3:
                        // Type 3 rows are gated on isTimerOk for the row code. Six listed codes go
                        // to showScreen, and every other code runs its event and is queued. On
                        // failure, screen 5466 is shown.
                        if (isTimerOk(clickCount)) {
                            switch (clickCount) {
                                case 830067:
                                case 830071:
                                case 830121:
                                case 830122:
                                case 830160:
                                case 830180:
                                    awaitingInput = false;
                                    showScreen(clickCount, node);
                                    break;
                                default:
                                    runEvent(clickCount);
                                    queueAction(node.params[0], 5, -1, (int[]) null, itemTable2[node.params[0]][0]);
                                    refreshList(2);
                                    openMenuFlag(3, menu, slots[3], 2, clickCount, true);
                                    computeStatSum();
                                    break;
                            }
                        } else {
                            awaitingInput = false;
                            node.initScreen(118, 5466);
                            node.enterScreen(-1, buttonSprites[0], buttonSprites[1]);
                        }
                        break;
                }
                // Runs after every apply path, successful or not.
                loadResources(true, -1);
                break;
            }
            case 2:
                switch (menu.firstItem.type) {
                    case 0:
                        // All four categories open the same quantity dialog and differ only in
                        // playerIndex: type 0 gives 1, type 1 gives 2, type 2 gives 0 and type 3
                        // gives 3. dialogKey is taken from currentLevel, so paintDetails shows the
                        // last activated row.
                        amountText = "1";
                        dialogKey = currentLevel;
                        playerIndex = 1;
                        menu.actionState = 0;
                        menu.pendingPos = -1;
                        node.actionState = 0;
                        node.pendingPos = -1;
                        node.setRectFlag(101, 60, 110, 208, 255, true);
                        node.enterScreen(-1, NinePatch.create(node, 3, 11), NinePatch.create(node, -3, 11));
                        break;
                    case 1:
                        amountText = "1";
                        dialogKey = currentLevel;
                        playerIndex = 2;
                        menu.actionState = 0;
                        menu.pendingPos = -1;
                        node.actionState = 0;
                        node.pendingPos = -1;
                        node.setRectFlag(101, 60, 110, 208, 255, true);
                        node.enterScreen(-1, NinePatch.create(node, 3, 11), NinePatch.create(node, -3, 11));
                        break;
                    case 2:
                        amountText = "1";
                        dialogKey = currentLevel;
                        playerIndex = 0;
                        menu.actionState = 0;
                        menu.pendingPos = -1;
                        node.actionState = 0;
                        node.pendingPos = -1;
                        node.setRectFlag(101, 60, 110, 208, 255, true);
                        node.enterScreen(-1, NinePatch.create(node, 3, 11), NinePatch.create(node, -3, 11));
                        break;
                    case 3:
                        amountText = "1";
                        dialogKey = currentLevel;
                        playerIndex = 3;
                        menu.actionState = 0;
                        menu.pendingPos = -1;
                        node.actionState = 0;
                        node.pendingPos = -1;
                        node.setRectFlag(101, 60, 110, 208, 255, true);
                        node.enterScreen(-1, NinePatch.create(node, 3, 11), NinePatch.create(node, -3, 11));
                        break;
                }
                break;
            default:
                node.pendingPos = -1;
                break;
        }

        // Reached only when no branch above cleared awaitingInput. Codes 830050 to 830052 get
        // screen 4968, and codes 830060 to 830063 get dialog 19. Any other code gets dialog 23 in
        // battle, a cost dialog when canAfford is false, or dialog 9 otherwise.
        if (awaitingInput) {
            if (clickCount == 830050 || clickCount == 830051 || clickCount == 830052) {
                node.initScreen(118, 4968);
                node.enterScreen(-1, buttonSprites[0], buttonSprites[1]);
            } else if (clickCount != 830062 && clickCount != 830060
                    && clickCount != 830061 && clickCount != 830063) {
                if (inBattle) {
                    activeDialog = 23;
                    node.setRectFlag(100, 0, 0, 0, 0, true);
                    node.allocParams(1);
                    node.setParam(0, requiredCost);
                    node.enterScreen(-1, buttonSprites[0], buttonSprites[1]);
                } else if (!canAfford) {
                    // A zero requiredCost shows dialog 23 with column 2 of row currentLevel
                    // instead. A non-zero one is shown once in screen 6 and then set back to 0.
                    if (requiredCost == 0) {
                        activeDialog = 23;
                        node.setRectFlag(100, 0, 0, 0, 0, true);
                        node.allocParams(1);
                        node.setParam(0, itemTable2[currentLevel][2]);
                        node.enterScreen(-1, buttonSprites[0], buttonSprites[1]);
                    } else {
                        node.initScreen(163, 6);
                        node.allocParams(1);
                        node.setParam(0, requiredCost);
                        node.enterScreen(-1, buttonSprites[0], buttonSprites[1]);
                        requiredCost = 0;
                    }
                    // Only the cannot-afford path sets awaitingInput back to false and canAfford
                    // back to true here; the other dialog paths leave awaitingInput true.
                    awaitingInput = false;
                    canAfford = true;
                } else {
                    activeDialog = 9;
                    node.setRectFlag(100, 0, 0, 0, 0, true);
                    node.enterScreen(-1, buttonSprites[0], buttonSprites[1]);
                }
            } else {
                activeDialog = 19;
                node.setRectFlag(100, 0, 0, 0, 0, true);
                node.enterScreen(-1, buttonSprites[0], buttonSprites[1]);
            }
        }
    }

    /**
     * Draws a five-button bar in a fixed order: frame 59 as background, one button with frame 30
     * at x 280, and four buttons 63 pixels apart (x 0, 63, 126, 189) with odd frames 111 to 117.
     * The focused button is then drawn again with the even frame one above its own. For example,
     * focusIndex2 = 2 draws frame 2 * 2 + 112 = 116 over the button that uses frame 115, at the x
     * given by focusFrames[2]. focusIndex2 must be a valid index into focusFrames.
     */
    static void paintFiveSlots(Graphics g, UiNode node) {
        UiNode button0 = node.allChildren[0];
        UiNode button1 = node.allChildren[1];
        UiNode button2 = node.allChildren[2];
        UiNode button3 = node.allChildren[3];
        UiNode button4 = node.allChildren[4];

        frameSprite.drawFrame(g, 0, 105, 59);

        buttonsSprite.drawButton(g, node, button0.bounds, 280, 105, 30, 1);
        buttonsSprite.drawButton(g, node, button1.bounds, 0, 105, 111, 0);
        buttonsSprite.drawButton(g, node, button2.bounds, 63, 105, 113, 0);
        buttonsSprite.drawButton(g, node, button3.bounds, 126, 105, 115, 0);
        buttonsSprite.drawButton(g, node, button4.bounds, 189, 105, 117, 0);
        buttonsSprite.drawFrame(g, GameLayoutConfig.focusFrames[focusIndex2], 105, focusIndex2 * 2 + 112);
    }

    /**
     * Handles the name entry form. pendingPos 0 opens the text input dialog that fills
     * inputBuffer, and pendingPos 1 checks what was typed. An empty buffer shows screen 5482, a
     * name that isValidName rejects shows 5464, and an accepted name opens screen 5497. pendingPos
     * is not cleared here.
     */
    static void updateDamageCalc(UiNode node) throws IOException {
        UiNode child = node.pageChildren[0];
        if (node.pendingPos >= 0) {
            switch (node.pendingPos) {
                case 0:
                    openDialog(inputBuffer, 6, 0);
                    break;
                case 1:
                    if (inputBuffer.length() == 0) {
                        child.initScreen(118, 5482);
                        child.enterScreen(-1, buttonSprites[0], buttonSprites[1]);
                    } else if (!isValidName(inputBuffer.toString())) {
                        child.initScreen(118, 5464);
                        child.enterScreen(-1, buttonSprites[0], buttonSprites[1]);
                    } else {
                        child.initScreen(152, 5497);
                        child.enterScreen(-1, buttonSprites[0], buttonSprites[1]);
                    }
                    break;
            }
        }
    }

    /**
     * Same layout as the five-slot bar, with background frame 60 and only the frame 30 button at x
     * 280.
     */
    static void paintStatusBox(Graphics g, UiNode node) {
        UiNode button0 = node.allChildren[0];

        frameSprite.drawFrame(g, 0, 105, 60);

        buttonsSprite.drawButton(g, node, button0.bounds, 280, 105, 30, 1);
    }

    /**
     * Runs each frame for the tabbed screen. It first carries out a pending rebuild, then handles
     * input in order: a panel reset, a list row activation, and then a tab or button press on the
     * node itself. Only one of these is handled per call.
     */
    static void updateSelection(UiNode node) {
        UiNode menu = node.spriteChildren[0];
        UiNode form = node.pageChildren[0];
        UiNode panel = node.pageChildren[1];

        Sprite hero = heroes[0];
        // Refresh pass started by updateMenu. It writes mainState back into buttonActions so the
        // same tab stays selected, then rebuilds that tab's categories and list. Tab 2 reopens
        // with openMenuFlag while clickCount still holds the row code, and clickCount is zeroed
        // afterwards.
        if (audioOn) {
            switch (mainState) {
                case 0:
                    buttonActions[node.pointerIndex] = 0;
                    currentState = 0;
                    listDirty = true;
                    refreshCategory(5);
                    refreshCategory(6);
                    refreshList(2);
                    openMenuPage(2, menu, slots[0], 2);
                    break;
                case 1:
                    buttonActions[node.pointerIndex] = 1;
                    currentState = 1;
                    listDirty = true;
                    refreshCategory(4);
                    refreshList(2);
                    openMenuPage(0, menu, slots[1], 2);
                    break;
                case 2:
                    buttonActions[node.pointerIndex] = 2;
                    currentState = 2;
                    listDirty = true;
                    refreshCategory(7);
                    refreshCategory(8);
                    refreshList(2);
                    openMenuFlag(1, menu, slots[2], 2, clickCount, true);
                    break;
                case 3:
                    buttonActions[node.pointerIndex] = 3;
                    currentState = 3;
                    refreshList(2);
                    openMenuFlag(3, menu, slots[3], 2, clickCount, true);
                    break;
            }
            computeStatSum();
            audioOn = false;
            clickCount = 0;
            busy = false;
        }

        // A panel left at -1 is reset to 0, and all other input is skipped for this frame.
        if (panel.actionState == -1) {
            panel.actionState = 0;
        } else if (menu.actionState != 4 && menu.actionState != 5) {
            // A row activation needs a pending position, a first item and list state 7. Both the
            // state and the position are cleared so the activation is handled once.
            if (menu.pendingPos >= 0 && menu.firstItem != null && menu.actionState == 7) {
                menu.actionState = 0;
                menu.pendingPos = -1;

                if (currentState == 4) {
                    int code = menu.firstItem.id;
                    form.setRectAndFlag(156, code, 39, 93, 242, 312, true);
                    form.allocParams(3);
                    // The first option is 0 when countMatches finds more than one match for the
                    // id, and 1 otherwise. A negative column 9 in rankTable2 then sets parameter 0
                    // to -1.
                    form.addParam(countMatches(code) > 1 ? 0 : 1);
                    if (rankTable2[code][9] < 0) {
                        form.setParam(0, -1);
                    }
                    form.addParam(1);
                    form.addParam(0);
                    form.enterScreen(-1, NinePatch.create(form, 3, 11), NinePatch.create(form, -3, 11));
                } else {
                    form.setRectFlag(75, 39, 93, 242, 312, true);
                    form.enterScreen(-1, NinePatch.create(form, 3, 11), NinePatch.create(form, -3, 11));
                    // Stores everything updateMenu reads later: the row in form.params[0] and
                    // currentLevel, its enabled flag, its code in clickCount, its value in
                    // loopCount, and column 11 (the subtype, 39 to 42) in currentTab.
                    form.params[0] = menu.firstItem.id;
                    currentLevel = menu.firstItem.id;
                    pendingMove = menu.firstItem.enabled;
                    clickCount = menu.firstItem.code;
                    applySelection(menu, clickCount);
                    loopCount = menu.firstItem.value;
                    currentTab = itemTable2[menu.firstItem.id][11];
                }
            } else if (node.pendingPos >= 0) {
                // A press on the node itself. mainState takes the button's action, so a later
                // refresh rebuilds the same tab.
                resetView();
                mainState = buttonActions[node.pointerIndex];
                switch (buttonActions[node.pointerIndex]) {
                    case 0:
                        currentState = 0;
                        battleState = 2;
                        listDirty = true;
                        refreshCategory(5);
                        refreshCategory(6);
                        refreshList(2);
                        openMenuPage(2, menu, slots[0], 2);
                        break;
                    case 1:
                        currentState = 1;
                        battleState = 0;
                        listDirty = true;
                        refreshCategory(4);
                        refreshList(2);
                        openMenuPage(0, menu, slots[1], 2);
                        break;
                    case 2:
                        currentState = 2;
                        battleState = 1;
                        listDirty = true;
                        refreshCategory(7);
                        refreshCategory(8);
                        refreshList(2);
                        openMenuPage(1, menu, slots[2], 2);
                        break;
                    case 3:
                        currentState = 3;
                        battleState = 3;
                        refreshList(2);
                        openMenuPage(3, menu, slots[3], 2);
                        break;
                    case 5:
                        // Action 5 opens form 112 with code 830121 only while hero stat 81 is
                        // below 200. It sets mainState back to currentState and sets audioOn, so
                        // the tab the user was on is rebuilt.
                        if (hero.stats[81] < 200) {
                            mainState = currentState;
                            audioOn = true;
                            form.setRectAndFlag(112, 830121, 40, 130, 240, 260, true);
                            form.enterScreen(-1, NinePatch.create(form, 3, 11), NinePatch.create(form, -3, 11));
                        }
                        break;
                    case 8:
                        // Action 8 only works when currentState is 4. It marks the node with -1
                        // and sets exitPending, which initBattle consumes.
                        if (currentState == 4) {
                            node.actionState = -1;
                            exitPending = true;
                        }
                        break;
                }
            }
        } else {
            menu.actionState = 0;
        }
    }

    /**
     * Draws the quantity dialog that updateMenu action 2 opens: four buttons, the row's icon from
     * columns 9 and 10, and its name text at dialogKey + 813. It also shows the typed amount and
     * the total price. For example, amountText "3" and a column 5 value of 50 show "150". 16777215
     * is 0xFFFFFF, white.
     */
    static void paintDetails(Graphics g, UiNode node) {
        UiNode button0 = node.allChildren[0];
        UiNode button1 = node.allChildren[1];
        UiNode button2 = node.allChildren[2];
        UiNode button3 = node.allChildren[3];

        buttonsSprite.drawButton(g, node, button0.bounds, 232, 111, 30, 1);
        buttonsSprite.drawButton(g, node, button1.bounds, 135, 310, 22, 1);
        buttonsSprite.drawButton(g, node, button2.bounds, 210, 270, 42, 1);
        buttonsSprite.drawButton(g, node, button3.bounds, 95, 270, 44, 1);

        frameSprite.drawFrame(g, 120, 230, 22);
        drawSprite(g, itemTable2[dialogKey][9],
                itemTable2[dialogKey][10], 125, 180);
        drawTextId(g, dialogKey + 813, 200, 170, 17, 16777215, 16777215);
        drawOutlinedText(g, amountText, 160, 270, 20, 16777215, 16777215);
        // total price: amount times unit price
        drawOutlinedText(g, new StringBuffer().append(parseAmount(amountText)
                * itemTable2[dialogKey][5]).append("").toString(), 160, 230, 20, 16777215, 16777215);
        drawTextId(g, 4962, 160, 120, 17, 16777215, 16777215);
    }

    /**
     * Resets the tab, row and neighbour selection so that no tab (battleState -1) and no row
     * (currentLevel -1) is chosen. busy is only set, never cleared, here.
     */
    static void initBattle(UiNode node) {
        if (contestDone) {
            busy = true;
        }
        detailOpen = false;
        battleState = -1;
        flagH = false;
        needsRedraw = true;
        currentState = 0;
        currentLevel = -1;
        clickCount = 0;
        leftNeighbourId = 0;
        rightNeighbourId = 0;
        resetView();
        // Consumes the exit request set by updateSelection action 8: it is cleared first, then
        // screen 73 with code 158 is opened full size at 320 by 480 and started.
        if (exitPending) {
            exitPending = false;
            node.setRectAndFlag(73, 158, 0, 0, 320, 480, true);
            node.start();
        }
    }
}
