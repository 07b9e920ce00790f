/*
 * Draws and handles input for several static screens of a game canvas: a menu page, an
 * upgrade/status panel, contest slot pickers, a card-drawing grid and a scrollable friend list.
 * All state lives in static fields, so the draw methods read whatever the input handlers last
 * wrote (phase, drawStage, contestSlotA/B, the confirm flags, itemList). Each input handler reacts
 * to a pending button press by mapping node.pointerIndex through buttonActions. A handler that
 * finishes calls resetView() and then node.close(). When node.actionState is -1, the handler
 * treats it as a cancel and clears the state it owns.
 */
package unnamed;
import java.io.IOException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {

    static int counter;
    static boolean initPending;
    static AnimationGroup animator;
    static byte drawStage;
    static int drawCount;
    static boolean alternateMode;
    static Sprite friendSprite;
    static FriendEntry[] itemList;
    static int listOffset;
    static Sprite actionButton;
    static Sprite frameSprite;
    static int[][] rankTable2;
    /**
     * Thirteen list heads whose next chains are walked or searched; slots[12] is scanned by id in
     * processMenuEvent and slots[3] is searched for the upgrade material in handleStateInput.
     */
    static ListNode[] slots = new ListNode[13];
    static Sprite iconSprite3;
    static Sprite arrowView;
    static Sprite[] buttonSprites2;
    static Sprite[] heroes;
    static ResourceLoader dataStoreA;
    static boolean busy3;
    static int[] counters2;
    /**
     * Chooses the branch of drawStateScreen and, when it is 7, the single-row layout in
     * drawCardGrid.
     */
    static int phase;
    static boolean easyMode;
    /**
     * Maps a node's pointerIndex to an action code, so the input handlers switch on the action and
     * not on the raw button index.
     */
    static int[] buttonActions;
    static int activeDialog;
    /**
     * Set while the upgrade panel or a slot picker is open; every exit path of those handlers
     * clears it again.
     */
    public static boolean actionLocked;
    static int chosenSlot;
    /**
     * At most one of these three is expected to lead to an upgrade per press, because a successful
     * upgrade clears all three before the next check runs.
     */
    static boolean confirmSlot0;
    static boolean confirmSlot1;
    static boolean confirmSlot2;
    static boolean slotUsed;
    static boolean contestActive;
    /**
     * Hold 0 to 3 for the slot picked by the selectThirdSlot-style handlers, or -1 after a cancel.
     */
    static int contestSlotA;
    static int contestSlotB;
    static Sprite[] cardSprites;
    static boolean[] cardFlags;
    static Sprite buttonsSprite;
    static Sprite numberSprite;
    /**
     * Must be non-null whenever phase is 4, since drawStateScreen reads its fought flag without a
     * check.
     */
    static FriendEntry selectedRecord;
    static StringBuffer searchBuffer;
    static int[] counters4;
    static int[][] timers;

    /**
     * Turns a tap on the menu into a screen change. With no pending button, it hit-tests
     * polygonTable rows and opens a detail page for the matching ranked entry. With a pending
     * button, it dispatches cases 8 and 9.
     */
    static void processMenuEvent(UiNode node) throws IOException {
        int one = 1;
        // The page that every branch below configures and enters is always the first page child of
        // the node's parent.
        UiNode page = node.parent.pageChildren[0];
        // A negative pendingPos means no button is pending, so the tap is treated as a map hit
        // test instead.
        if (node.pendingPos < 0) {
            for (int row = 0; row < GameLayoutConfig.polygonTable.length; row++) {
                // Rows are tested in table order, and only the first row that commitPending
                // accepts is handled; the method returns after it whether or not an entry matched.
                if (commitPending(inRect(GameLayoutConfig.polygonTable[row][0], GameLayoutConfig.polygonTable[row][1], GameLayoutConfig.polygonTable[row][2], GameLayoutConfig.polygonTable[row][3], GameLayoutConfig.polygonTable[row][4], GameLayoutConfig.polygonTable[row][5]))) {
                    // The walk starts at slots[12].next, so the head node itself is never
                    // examined.
                    for (ListNode cur = slots[12].next; cur != null; cur = cur.next) {
                        // Column 0 of rankTable2 is compared one-based: an entry whose column 0 is
                        // 3 matches polygon row 2.
                        if (rankTable2[cur.id][0] - 1 == row) {
                            page.setRectAndFlag(156, cur.id, 39, 93, 242, 312, true);
                            page.allocParams(3);
                            // The first parameter is 0 when countMatches reports more than one
                            // match for this id, and 1 otherwise. The check below can still
                            // overwrite it with -1.
                            page.addParam(countMatches(cur.id) > 1 ? 0 : one);
                            // A negative column 9 overrides the parameter pushed just above,
                            // because setParam(0, …) replaces it after it was added.
                            if (rankTable2[cur.id][9] < 0) {
                                page.setParam(0, -1);
                            }
                            page.addParam(2);
                            page.addParam(-1);
                            page.enterScreen(-1, NinePatch.create(page, 3, 11),
                                    NinePatch.create(page, -3, 11));
                            return;
                        }
                    }
                    // Fallback page used when the tapped row has no entry in the slots[12] list.
                    page.initScreen(118, 5525);
                    page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                    return;
                }
            }
            return;
        }
        switch (node.pendingPos) {
            case 8:
                // Marks the parent as cancelled and raises initPending, so re-initialisation
                // happens on a later pass and not here.
                node.parent.actionState = -1;
                initPending = true;
                break;
            case 9:
                // The load runs before the page is entered, so the page can use the data it loads.
                // The method declares IOException, so callers must handle a failed load.
                dataStoreA.loadPath("/Manual_EightDiagram.bin");
                page.setRectFlag(63, 0, 100, 320, 240, false);
                page.enterWith(buttonSprites2[8]);
                break;
            default:
                break;
        }
    }

    /**
     * Paints the panel for the current phase. The panel sits at an x offset of bounds[0] - 50 and
     * a y offset of bounds[1] + 100, and rows are centred at left + width/2. In every phase except
     * 2, the actionButton background is reset and drawn first.
     */
    static void drawStateScreen(Graphics graphics, UiNode node) {
        UiNode page = node.allChildren[0];
        int left = node.bounds[0] - 50;
        int top = node.bounds[1] + 100;
        int width = node.bounds[2];
        if (phase != 2) {
            actionButton.reset();
            actionButton.draw(graphics, 0, 0);
        }
        switch (phase) {
            case 0:
                {
                    int sizeA;
                    // Easy mode uses larger values: sizeA is 20 instead of 16, and sizeB is 40
                    // instead of 20.
                    if (easyMode) sizeA = 20; else sizeA = 16;
                    int sizeB;
                    if (easyMode) sizeB = 40; else sizeB = 20;
                    // A right shift by two gives a quarter of sizeB: 40 becomes 10 and 20 becomes
                    // 5.
                    int halfB = sizeB >> 2;
                    // While timers[7][0] is positive, the first value gets an extra 6 in easy mode
                    // or 4 otherwise. For example, 20 becomes 26 in easy mode, and 16 becomes 20
                    // otherwise.
                    int sizeVip = timers[7][0] > 0 ? sizeA + (easyMode ? 6 : 4) : sizeA;
                    actionButton.drawFrame(graphics, (width >> 1) + left, top, 9);
                    drawNumber(graphics, 92, false, sizeVip, (width >> 1) + left + 40,
                            top + 3, 20);
                    // The extra label is drawn 20 pixels right of the number only while the same
                    // timer that raised sizeVip is active.
                    if (timers[7][0] > 0) {
                        drawOutlinedText(graphics, "(VIP\u52a0\u6210)",
                                (width >> 1) + left + 40 + 20, top, 20, 16067628, 16777215);
                    }
                    actionButton.drawFrame(graphics, (width >> 1) + left, top + 23, 10);
                    drawNumber(graphics, 92, false, sizeB, (width >> 1) + left + 50,
                            top + 25, 20);
                    // The third row appears only when the first hero has a positive bonus in
                    // either of its first two bonus entries.
                    if (heroes[0].slotAssign[0][0] > 0 || heroes[0].slotAssign[1][0] > 0) {
                        actionButton.drawFrame(graphics, (width >> 1) + left, top + 46, 11);
                        drawNumber(graphics, 92, false, halfB, (width >> 1) + left + 85,
                                top + 48, 20);
                    }
                    // Every phase ends with the same button rectangle anchored at (160, 370).
                    // Phases 0 and 1 use frame 12, and phases 2 to 5 use frame 14.
                    actionButton.drawButton(graphics, node, page.bounds, 160, 370, 12, 1);
                    break;
                }
            case 1:
                // In easy mode, phase 1 shows only the button; the reward row is drawn only in
                // normal mode.
                if (!easyMode) {
                    actionButton.drawFrame(graphics, (width >> 1) + left, top + 20, 10);
                    drawNumber(graphics, 92, false, 20, (width >> 1) + left + 50,
                            top + 23, 20);
                }
                actionButton.drawButton(graphics, node, page.bounds, 160, 370, 12, 1);
                break;
            case 2:
                actionButton.drawButton(graphics, node, page.bounds, 160, 370, 14, 1);
                break;
            case 3:
                actionButton.drawButton(graphics, node, page.bounds, 160, 370, 14, 1);
                break;
            case 4:
                {
                    // Evaluates to 5 in easy mode (20 >> 2) and 2 otherwise (10 >> 2).
                    int sizeC = (easyMode ? 20 : 10) >> 2;
                    if (selectedRecord.fought && (heroes[0].slotAssign[0][0] > 0 || heroes[0].slotAssign[1][0] > 0)) {
                        actionButton.drawFrame(graphics, (width >> 1) + left, top + 40, 11);
                        drawNumber(graphics, 92, false, sizeC, (width >> 1) + left + 85,
                                top + 43, 20);
                    }
                    actionButton.drawButton(graphics, node, page.bounds, 160, 370, 14, 1);
                    break;
                }
            case 7:
                {
                    // In easy mode, phase 7 draws button frame 12 and stops here.
                    if (easyMode) {
                        actionButton.drawButton(graphics, node, page.bounds, 160, 370, 12, 1);
                        break;
                    }
                    // In normal mode, phase 7 draws this row and then falls into case 5, so it
                    // also gets button frame 14.
                    actionButton.drawFrame(graphics, (width >> 1) + left, top + 20, 10);
                    drawNumber(graphics, 92, false, 20, (width >> 1) + left + 50,
                            top + 23, 20);
                }
            case 5:
                actionButton.drawButton(graphics, node, page.bounds, 160, 370, 14, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the upgrade panel. Action 0 opens a material page. Action 1 tries to upgrade
     * whichever of the three slots is flagged for confirmation, paying for it from the item with
     * id 830120 in slots[3]. Entering sets busy3 and actionLocked, and they stay set until an
     * upgrade succeeds or the panel is cancelled.
     */
    static void handleStateInput(UiNode node) {
        UiNode page = node.pageChildren[0];
        Sprite hero = heroes[0];
        busy3 = true;
        actionLocked = true;
        if (node.pendingPos >= 0) {
            switch (buttonActions[node.pointerIndex]) {
                case 0:
                    // Opens a page keyed by the same id, 830120, that the upgrade branch later
                    // looks up in slots[3].
                    page.setRectAndFlag(131, 830120, 43, 93, 242, 312, true);
                    page.enterScreen(-1, NinePatch.create(page, 3, 11), NinePatch.create(page, -3, 11));
                    break;
                case 1:
                    {
                        if (confirmSlot0) {
                            // A slot whose count has reached the length of upgradeCosts is at its
                            // cap, so dialog 6 is shown instead of indexing past the table.
                            if (hero.ranks[0] >= GameLayoutConfig.upgradeCosts.length) {
                                activeDialog = 6;
                                page.setRectFlag(100, 0, 0, 0, 0, true);
                                page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                            } else if (slots[3].findByI(830120) != null) {
                                if (parseIntOrMax(slots[3].findByI(830120).text) >= GameLayoutConfig.upgradeCosts[hero.ranks[0]]) {
                                    // The level gate comes from stats[64] / 10 - 1. With stats[64]
                                    // = 25 the limit is 1, so a slot already at count 2 is sent to
                                    // dialog 43 with chosenSlot recording which slot asked.
                                    if (hero.ranks[0] > heroes[0].stats[64] / 10 - 1) {
                                        chosenSlot = 0;
                                        activeDialog = 43;
                                        page.setRectFlag(100, 0, 0, 0, 0, true);
                                        page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                    } else {
                                        // Pays the cost by rewriting the item's text as a number.
                                        // For example, text "50" with a cost of 30 becomes "20".
                                        slots[3].findByI(830120).text = intToString(
                                                parseIntOrMax(slots[3].findByI(830120).text)
                                                        - GameLayoutConfig.upgradeCosts[hero.ranks[0]]);
                                        // An item drained to below 1 is released and then removed
                                        // from slots[3]. It is looked up again each time because
                                        // the removal takes it out of the list.
                                        if (parseIntOrMax(slots[3].findByI(830120).text) < 1) {
                                            slots[3].findByI(830120).release();
                                            slots[3].findByI(830120).remove();
                                        }
                                        hero.ranks[0]++;
                                        // Clearing all three confirm flags stops the slot 1 and
                                        // slot 2 blocks below from also running on this same
                                        // press.
                                        confirmSlot0 = false;
                                        confirmSlot1 = false;
                                        confirmSlot2 = false;
                                        slotUsed = true;
                                        busy3 = false;
                                        actionLocked = false;
                                        // Each slot reports a different counters4 entry: 14, 15
                                        // and 16 for slots 0, 1 and 2.
                                        updateRecord(counters4[14]);
                                        resetView();
                                        node.close();
                                    }
                                } else {
                                    page.initScreen(118, 4956);
                                    page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                }
                            } else {
                                page.initScreen(118, 4956);
                                page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                            }
                        }
                        // Same flow as slot 0, applied to slotCounts[1]; on success it reports
                        // counters4[15].
                        if (confirmSlot1) {
                            if (hero.ranks[1] >= GameLayoutConfig.upgradeCosts.length) {
                                activeDialog = 6;
                                page.setRectFlag(100, 0, 0, 0, 0, true);
                                page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                            } else if (slots[3].findByI(830120) != null) {
                                if (parseIntOrMax(slots[3].findByI(830120).text) >= GameLayoutConfig.upgradeCosts[hero.ranks[1]]) {
                                    if (hero.ranks[1] > heroes[0].stats[64] / 10 - 1) {
                                        chosenSlot = 1;
                                        activeDialog = 43;
                                        page.setRectFlag(100, 0, 0, 0, 0, true);
                                        page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                    } else {
                                        slots[3].findByI(830120).text = intToString(
                                                parseIntOrMax(slots[3].findByI(830120).text)
                                                        - GameLayoutConfig.upgradeCosts[hero.ranks[1]]);
                                        if (parseIntOrMax(slots[3].findByI(830120).text) < 1) {
                                            slots[3].findByI(830120).release();
                                            slots[3].findByI(830120).remove();
                                        }
                                        hero.ranks[1]++;
                                        confirmSlot0 = false;
                                        confirmSlot1 = false;
                                        confirmSlot2 = false;
                                        slotUsed = true;
                                        busy3 = false;
                                        actionLocked = false;
                                        updateRecord(counters4[15]);
                                        resetView();
                                        node.close();
                                    }
                                } else {
                                    page.initScreen(118, 4956);
                                    page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                }
                            } else {
                                page.initScreen(118, 4956);
                                page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                            }
                        }
                        // Same flow as slot 0, applied to slotCounts[2]; on success it reports
                        // counters4[16].
                        if (confirmSlot2) {
                            if (hero.ranks[2] >= GameLayoutConfig.upgradeCosts.length) {
                                activeDialog = 6;
                                page.setRectFlag(100, 0, 0, 0, 0, true);
                                page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                            } else if (slots[3].findByI(830120) != null) {
                                if (parseIntOrMax(slots[3].findByI(830120).text) >= GameLayoutConfig.upgradeCosts[hero.ranks[2]]) {
                                    if (hero.ranks[2] > heroes[0].stats[64] / 10 - 1) {
                                        chosenSlot = 2;
                                        activeDialog = 43;
                                        page.setRectFlag(100, 0, 0, 0, 0, true);
                                        page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                    } else {
                                        slots[3].findByI(830120).text = intToString(
                                                parseIntOrMax(slots[3].findByI(830120).text)
                                                        - GameLayoutConfig.upgradeCosts[hero.ranks[2]]);
                                        if (parseIntOrMax(slots[3].findByI(830120).text) < 1) {
                                            slots[3].findByI(830120).release();
                                            slots[3].findByI(830120).remove();
                                        }
                                        hero.ranks[2]++;
                                        confirmSlot0 = false;
                                        confirmSlot1 = false;
                                        confirmSlot2 = false;
                                        slotUsed = true;
                                        busy3 = false;
                                        actionLocked = false;
                                        updateRecord(counters4[16]);
                                        resetView();
                                        node.close();
                                    }
                                } else {
                                    page.initScreen(118, 4956);
                                    page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                }
                            } else {
                                page.initScreen(118, 4956);
                                page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                            }
                        }
                        // Runs after all three checks, whether an upgrade happened, a dialog
                        // opened or nothing was flagged.
                        loadResources(true, -1);
                        break;
                    }
                default:
                    break;
            }
        }
        // A cancelled node releases the locks and confirm flags without paying anything or
        // changing any slot count.
        if (node.actionState == -1) {
            confirmSlot0 = false;
            confirmSlot1 = false;
            confirmSlot2 = false;
            busy3 = false;
            actionLocked = false;
            resetView();
        }
    }

    /**
     * Paints one result row: a header icon at the centre top, a grid of itemCount cells spaced 60
     * pixels apart with icon frames starting at 131, then a panel icon and an item near the bottom
     * edge.
     */
    static void drawResultRow(Graphics graphics, UiNode node) {
        int left = node.bounds[0];
        int top = node.bounds[1];
        int width = node.bounds[2];
        int height = node.bounds[3];
        int action = buttonActions[node.pointerIndex];
        iconSprite3.drawFrame(graphics, (width >> 1) + left, top + 4, 32);
        // The grid gets the action mapped from pointerIndex, so the same row layout can show
        // different content per button.
        drawGrid(graphics, 75, left + 45, top + 50, 60, 0, node.itemCount, action);
        for (int i = 0; i < node.itemCount; i++) {
            iconSprite3.drawFrame(graphics, i * 60 + left + 55, top + 25, i + 131);
        }
        drawPanelIcon(graphics, 0, left + 100, top + height - 20);
        drawItem(graphics, 10, left + width + 0, top + height - 30, 2);
    }

    /**
     * Picks slot 0 for the contest. Button action 0 stores it in contestSlotA and action 1 in
     * contestSlotB, then the picker closes. A cancel clears both choices to -1 and ends the
     * contest.
     */
    static void selectFirstSlot(UiNode node) {
        if (node.pendingPos >= 0) {
            switch (buttonActions[node.pointerIndex]) {
                case 0:
                    contestSlotA = 0;
                    resetView();
                    node.close();
                    break;
                case 1:
                    contestSlotB = 0;
                    resetView();
                    node.close();
                    break;
                default:
                    break;
            }
        }
        if (node.actionState == -1) {
            contestActive = false;
            contestSlotA = -1;
            contestSlotB = -1;
            actionLocked = false;
            resetView();
        }
    }

    /**
     * Shows the screen's title text, then the one-based action number (action 0 displays as "1")
     * and the global counter, each followed by an item icon, with two footer items on the row at
     * GameLayoutConfig.rowY.
     */
    static void drawLevelInfo(Graphics graphics, UiNode node) {
        int left = node.bounds[0];
        int top = node.bounds[1];
        int action = buttonActions[node.pointerIndex];
        drawTextId(graphics, node.screenId, left + 10, top + 10, 20, 0, 0);
        // Appending an empty string only forces the int into a String for drawOutlinedText.
        drawOutlinedText(graphics, new StringBuffer().append(action + 1).append("").toString(), left + GameLayoutConfig.textX, top + 10, 20, 0, 0);
        drawOutlinedText(graphics, new StringBuffer().append(counter).append("").toString(), left + GameLayoutConfig.textX, top + 45, 20, 0, 0);
        int w = node.bounds[2];
        drawItem(graphics, 115, left + 150 + 5, top + 10 + 11, 2);
        drawItem(graphics, 116, left + 150 + 5, top + 45 + 3, 2);
        drawItem(graphics, 9, left + 5, GameLayoutConfig.rowY + top + 15, 2);
        drawItem(graphics, 10, w + left - 60, GameLayoutConfig.rowY + top + 15, 2);
    }

    /**
     * Same as selectFirstSlot but records slot 1.
     */
    static void selectSecondSlot(UiNode node) {
        if (node.pendingPos >= 0) {
            switch (buttonActions[node.pointerIndex]) {
                case 0:
                    contestSlotA = 1;
                    resetView();
                    node.close();
                    break;
                case 1:
                    contestSlotB = 1;
                    resetView();
                    node.close();
                    break;
                default:
                    break;
            }
        }
        if (node.actionState == -1) {
            contestActive = false;
            contestSlotA = -1;
            contestSlotB = -1;
            actionLocked = false;
            resetView();
        }
    }

    /**
     * Paints the card-draw screen: a backdrop and fixed buttons, the value rows for the current
     * drawCount, then a layer chosen by drawStage. drawCount indexes the GameLayoutConfig value
     * arrays, so it must stay within their length.
     */
    static void drawCardGrid(Graphics graphics, UiNode node) {
        UiNode panel = node.allChildren[0];
        UiNode panel2 = node.allChildren[3];
        drawSplash(graphics, 0);
        cardSprites[0].drawFrame(graphics, 160, 382, 39);
        cardSprites[0].drawButton(graphics, node, panel.bounds, panel.bounds[0], panel.bounds[1], 5, 1);
        // Phase 7 shows a single value row. Every other phase shows two rows and highlights the
        // lower one (y 387) when alternateMode is set, or the upper one (y 362) when it is not.
        if (phase == 7) {
            cardSprites[0].drawFrame(graphics, 160, 32, 51);
            frameSprite.drawFrame(graphics, 120, 375, 21);
            drawNumber(graphics, 113, false, GameLayoutConfig.singleRowValues[drawCount], 195, 375, 24);
        } else {
            frameSprite.drawFrame(graphics, 120, 360, 22);
            frameSprite.drawFrame(graphics, 120, 385, 21);
            frameSprite.drawFrame(graphics, 195, 362, 69);
            frameSprite.drawFrame(graphics, 195, 387, 69);
            frameSprite.drawFrame(graphics, 195, alternateMode ? 387 : 362, 70);
            drawNumber(graphics, 113, false, GameLayoutConfig.lowerRowValues[drawCount], 195, 388, 24);
            drawNumber(graphics, 113, false, GameLayoutConfig.upperRowValues[drawCount], 195, 362, 24);
        }
        switch (drawStage) {
            case 1:
                animator.draw(graphics, 0, 0);
                break;
            case 2:
                // Stage 2 shows every unit slot, plus a panel button whose frame switches from 7
                // to 9 once drawCount reaches 4.
                drawAllUnitSlots(graphics, node, true);
                cardSprites[0].drawButton(graphics, node, panel2.bounds, panel2.bounds[0], panel2.bounds[1],
                        drawCount >= 4 ? 9 : 7, 1);
                break;
            case 3:
                animator.draw(graphics, 0, 0);
                // Stage 3 paints the animation, then only the cards whose cardFlags entry is set.
                for (int i = 0; i < 5; i++) {
                    if (cardFlags[i]) {
                        drawUnitSlot(graphics, node, i, false);
                    }
                }
                break;
            case 4:
                // Stage 4 is static: flagged cards show their unit, and the rest show face-down
                // frame 27 offset by 33 pixels up and left of the card position.
                for (int i = 0; i < 5; i++) {
                    if (cardFlags[i]) {
                        drawUnitSlot(graphics, node, i, false);
                    } else {
                        cardSprites[i].drawFrame(graphics, GameLayoutConfig.cardPositions[i][0] - 33, GameLayoutConfig.cardPositions[i][1] - 33, 27);
                    }
                }
                break;
            case 5:
                // While an animation exists, the other unflagged cards are drawn face-down only as
                // long as the active card's ready value is non-zero. Once it reaches 0, they are
                // skipped and the active card's unit and sprite are drawn instead.
                if (animator != null) {
                    animator.draw(graphics, 0, 0);
                    for (int i = 0; i < 5; i++) {
                        if (cardFlags[i]) {
                            drawUnitSlot(graphics, node, i, false);
                        } else if (i != node.screenId && cardSprites[node.screenId].ready != 0) {
                            cardSprites[i].drawFrame(graphics, GameLayoutConfig.cardPositions[i][0] - 33, GameLayoutConfig.cardPositions[i][1] - 33, 27);
                        }
                    }
                    if (cardSprites[node.screenId].ready == 0) {
                        drawUnitSlot(graphics, node, node.screenId, false);
                        cardSprites[node.screenId].draw(graphics, 0, 0);
                    }
                    break;
                }
                // With no animator left, the stage settles: all slots, the active card sprite and
                // panel button frame 9.
                drawAllUnitSlots(graphics, node, false);
                cardSprites[node.screenId].draw(graphics, 0, 0);
                cardSprites[0].drawButton(graphics, node, panel2.bounds, panel2.bounds[0], panel2.bounds[1], 9, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Same as selectFirstSlot but records slot 2.
     */
    static void selectThirdSlot(UiNode node) {
        if (node.pendingPos >= 0) {
            switch (buttonActions[node.pointerIndex]) {
                case 0:
                    contestSlotA = 2;
                    resetView();
                    node.close();
                    break;
                case 1:
                    contestSlotB = 2;
                    resetView();
                    node.close();
                    break;
                default:
                    break;
            }
        }
        if (node.actionState == -1) {
            contestActive = false;
            contestSlotA = -1;
            contestSlotB = -1;
            actionLocked = false;
            resetView();
        }
    }

    /**
     * Paints a page of friend rows. When itemList is null, the rows come from
     * FriendEntry.registry; otherwise they come from the itemList array, with a different icon
     * sprite, text colours and footer buttons. Rows start at node.scrollOffset, are spaced 58
     * pixels apart, and stop after node.columns rows or at the end of the source.
     */
    static void drawItemList2(Graphics graphics, UiNode node) {
        buttonsSprite.drawButton(graphics, node, GameLayoutConfig.windowCenterBounds, GameLayoutConfig.windowPos[0], GameLayoutConfig.windowPos[1], 246, 1);
        if (itemList == null) {
            int count = FriendEntry.registry.size();
            for (int index = node.scrollOffset; index < count; index++) {
                int slot = index - node.scrollOffset;
                // Limits the page to node.columns rows. For example, with scrollOffset 8 and 4
                // columns, indices 8 to 11 are drawn.
                if (slot >= node.columns) break;
                FriendEntry entry = (FriendEntry) FriendEntry.registry.elementAt(index);
                friendSprite.drawFrame(graphics, GameLayoutConfig.rowBasePos[0], GameLayoutConfig.rowBasePos[1] + slot * 58, 37);
                // Registry rows pick the arrowView frame from cost - 1, so a cost of 1 uses frame
                // 0.
                arrowView.drawFrame(graphics, GameLayoutConfig.rowBasePos[0], GameLayoutConfig.rowBasePos[1] + slot * 58, entry.cost - 1);
                drawOutlinedText(graphics, new StringBuffer().append("LV").append(entry.level).toString(),
                        GameLayoutConfig.lvPos[0], slot * 58 + GameLayoutConfig.lvPos[1], 20, 16777215, 16777215);
                drawOutlinedText(graphics, entry.info, GameLayoutConfig.nameX[0],
                        slot * 58 + GameLayoutConfig.nameX[1], 20, 16777215, 16777215);
                if (entry.locked) {
                    friendSprite.drawFrame(graphics, GameLayoutConfig.lockPos[0], GameLayoutConfig.lockPos[1] + slot * 58, 39);
                }
                // The banner uses frame 10 only when relation is 0 and the entry is neither done
                // nor valid; every other entry gets frame 12.
                if (entry.relation == 0 && !entry.done && !entry.valid) {
                    friendSprite.drawRegion(graphics, node, GameLayoutConfig.bannerBounds[0], GameLayoutConfig.bannerBounds[1] + slot * 58,
                            GameLayoutConfig.bannerBounds[2], GameLayoutConfig.bannerBounds[3], GameLayoutConfig.bannerBounds[0],
                            GameLayoutConfig.bannerBounds[1] + slot * 58, 10, 1);
                } else {
                    friendSprite.drawRegion(graphics, node, GameLayoutConfig.bannerBounds[0], GameLayoutConfig.bannerBounds[1] + slot * 58,
                            GameLayoutConfig.bannerBounds[2], GameLayoutConfig.bannerBounds[3], GameLayoutConfig.bannerBounds[0],
                            GameLayoutConfig.bannerBounds[1] + slot * 58, 12, 1);
                }
                // Same rule as the banner, but it tests fought instead of done and picks frame 14
                // or 16.
                if (entry.relation == 0 && !entry.fought && !entry.valid) {
                    friendSprite.drawRegion(graphics, node, GameLayoutConfig.statusPos[0], GameLayoutConfig.statusPos[1] + slot * 58,
                            GameLayoutConfig.statusPos[2], GameLayoutConfig.statusPos[3], GameLayoutConfig.statusPos[0],
                            GameLayoutConfig.statusPos[1] + slot * 58, 14, 1);
                } else {
                    friendSprite.drawRegion(graphics, node, GameLayoutConfig.statusPos[0], GameLayoutConfig.statusPos[1] + slot * 58,
                            GameLayoutConfig.statusPos[2], GameLayoutConfig.statusPos[3], GameLayoutConfig.statusPos[0],
                            GameLayoutConfig.statusPos[1] + slot * 58, 16, 1);
                }
            }
            // The page bar, sort bar and footer button are drawn only for the registry source.
            friendSprite.drawButton(graphics, node, GameLayoutConfig.pageBarBounds, GameLayoutConfig.pageBarBounds[0], GameLayoutConfig.pageBarBounds[1], 4, 1);
            friendSprite.drawButton(graphics, node, GameLayoutConfig.sortBarBounds, GameLayoutConfig.sortBarBounds[0], GameLayoutConfig.sortBarBounds[1], 6, 1);
            friendSprite.drawButton(graphics, node, GameLayoutConfig.footerButtonBounds, GameLayoutConfig.footerButtonBounds[0], GameLayoutConfig.footerButtonBounds[1], 74, 1);
        } else {
            int length = itemList.length;
            for (int index = node.scrollOffset; index < length; index++) {
                int slot = index - node.scrollOffset;
                if (slot >= node.columns) break;
                FriendEntry entry = itemList[index];
                friendSprite.drawFrame(graphics, GameLayoutConfig.rowBasePos[0], GameLayoutConfig.rowBasePos[1] + slot * 58, 37);
                // Array rows use numberSprite frame cost + 3, offset 2 pixels, so a cost of 1 uses
                // frame 3.
                numberSprite.drawFrame(graphics, GameLayoutConfig.rowBasePos[0] + 2, GameLayoutConfig.rowBasePos[1] + slot * 58 + 2, entry.cost + 4 - 1);
                drawOutlinedText(graphics, new StringBuffer().append("LV").append(entry.level).toString(),
                        GameLayoutConfig.lvPos[0], slot * 58 + GameLayoutConfig.lvPos[1], 20, 0, 0);
                drawOutlinedText(graphics, entry.info, GameLayoutConfig.nameX[0],
                        slot * 58 + GameLayoutConfig.nameX[1], 20, 0, 0);
                if (entry.locked) {
                    friendSprite.drawFrame(graphics, GameLayoutConfig.lockPos[0], GameLayoutConfig.lockPos[1] + slot * 58, 39);
                }
                if (entry.relation == 0 && !entry.done && !entry.valid) {
                    friendSprite.drawRegion(graphics, node, GameLayoutConfig.bannerBounds[0], GameLayoutConfig.bannerBounds[1] + slot * 58,
                            GameLayoutConfig.bannerBounds[2], GameLayoutConfig.bannerBounds[3], GameLayoutConfig.bannerBounds[0],
                            GameLayoutConfig.bannerBounds[1] + slot * 58, 10, 1);
                } else {
                    friendSprite.drawRegion(graphics, node, GameLayoutConfig.bannerBounds[0], GameLayoutConfig.bannerBounds[1] + slot * 58,
                            GameLayoutConfig.bannerBounds[2], GameLayoutConfig.bannerBounds[3], GameLayoutConfig.bannerBounds[0],
                            GameLayoutConfig.bannerBounds[1] + slot * 58, 12, 1);
                }
                if (entry.relation == 0 && !entry.fought && !entry.valid) {
                    friendSprite.drawRegion(graphics, node, GameLayoutConfig.statusPos[0], GameLayoutConfig.statusPos[1] + slot * 58,
                            GameLayoutConfig.statusPos[2], GameLayoutConfig.statusPos[3], GameLayoutConfig.statusPos[0],
                            GameLayoutConfig.statusPos[1] + slot * 58, 14, 1);
                } else {
                    friendSprite.drawRegion(graphics, node, GameLayoutConfig.statusPos[0], GameLayoutConfig.statusPos[1] + slot * 58,
                            GameLayoutConfig.statusPos[2], GameLayoutConfig.statusPos[3], GameLayoutConfig.statusPos[0],
                            GameLayoutConfig.statusPos[1] + slot * 58, 16, 1);
                }
            }
            // The array source shows a confirm button in place of the registry's page, sort and
            // footer bars.
            friendSprite.drawButton(graphics, node, GameLayoutConfig.confirmButtonBounds, GameLayoutConfig.confirmButtonBounds[0], GameLayoutConfig.confirmButtonBounds[1], 51, 1);
        }
        friendSprite.drawFrame(graphics, GameLayoutConfig.pageTextPos[0], GameLayoutConfig.pageTextPos[1], 19);
        // Page text is current/total. The current page is scrollOffset / columns + 1. The total
        // rounds itemCount up to whole pages and shows 1 when empty. For example, 10 items in 4
        // columns gives 3 pages, and offset 8 shows "3/3".
        drawOutlinedText(graphics,
                new StringBuffer().append(node.scrollOffset / node.columns + 1).append("/")
                        .append(node.itemCount == 0 ? 1
                                : node.itemCount % node.columns == 0 ? node.itemCount / node.columns
                                        : node.itemCount / node.columns + 1).toString(),
                GameLayoutConfig.pageTextPos[0], GameLayoutConfig.pageTextPos[1] - (GameLayoutConfig.rowHeight >> 1),
                17, 16777215, 16777215);
        friendSprite.drawButton(graphics, node, GameLayoutConfig.prevBounds, GameLayoutConfig.prevPos[0], GameLayoutConfig.prevPos[1], 24, 1);
        friendSprite.drawButton(graphics, node, GameLayoutConfig.nextBounds, GameLayoutConfig.nextPos[0], GameLayoutConfig.nextPos[1], 20, 1);
        friendSprite.drawButton(graphics, node, GameLayoutConfig.upBounds, GameLayoutConfig.upPos[0], GameLayoutConfig.upPos[1], 26, 1);
        friendSprite.drawButton(graphics, node, GameLayoutConfig.downBounds, GameLayoutConfig.downPos[0], GameLayoutConfig.downPos[1], 22, 1);
        friendSprite.drawButton(graphics, node, GameLayoutConfig.resetBounds, GameLayoutConfig.resetPos[0], GameLayoutConfig.resetPos[1], 48, 1);
        friendSprite.drawButton(graphics, node, GameLayoutConfig.searchButtonBounds, GameLayoutConfig.backPos[0], GameLayoutConfig.backPos[1], 41, 1);
        friendSprite.drawFrame(graphics, GameLayoutConfig.searchBoxBounds[0], GameLayoutConfig.searchBoxBounds[1], 50);
        buttonsSprite.drawButton(graphics, node, GameLayoutConfig.exitBounds, GameLayoutConfig.exitPos[0], GameLayoutConfig.exitPos[1], 46, 1);
        // The search text is wrapped to the search box width minus a 5-pixel margin.
        drawWrappedText(graphics, searchBuffer.toString(),
                GameLayoutConfig.searchBoxBounds[0] + 5, GameLayoutConfig.searchBoxBounds[1] + 5,
                GameLayoutConfig.searchBoxBounds[2] - 5, 9605778, 9605778, true);
    }

    /**
     * Handles the friend list. It first runs a one-shot reload when counters2[30] is 1, then
     * treats actions 0 and 1 as picking slot 3 for contestSlotA or contestSlotB. Action 2 closes
     * without choosing, and a cancel clears the contest.
     */
    static void handleItemListInput(UiNode node) {
        if (counters2[30] == 1) {
            // The flag is reset before loading so the reload runs once per request rather than on
            // every input pass.
            counters2[30] = 0;
            loadResources(true, 1);
        }
        if (node.pendingPos >= 0) {
            switch (buttonActions[node.pointerIndex]) {
                case 0:
                    contestSlotA = 3;
                    resetView();
                    node.close();
                    break;
                case 1:
                    contestSlotB = 3;
                    resetView();
                    node.close();
                    break;
                // Closes the list while leaving contestSlotA and contestSlotB as they were.
                case 2:
                    resetView();
                    node.close();
                    break;
                default:
                    break;
            }
        }
        if (node.actionState == -1) {
            contestActive = false;
            contestSlotA = -1;
            contestSlotB = -1;
            actionLocked = false;
            resetView();
        }
    }

}
