/*
 * Static logic behind a game canvas: a shop purchase handler, an upgrade handler for cells, and
 * the drawing and update code for list, grid and panel screens, each driven by a UiNode's bounds,
 * params and selected row. The selected row is always read as buttonActions[node.pointerIndex],
 * and a press is signalled by node.pendingPos being non-negative. Handlers read the shared static
 * tables (itemTable, itemTable2, skillTable2, rankTable2 and others), check balances held as text
 * in heroes[0].skillTexts, change state through fillIntArray, drawQueueEntry and the slots lists,
 * then call loadResources to refresh. Failures open a message by calling initScreen and then
 * enterScreen on the node's first page child. The grid drawing reads static flags (pendingBattle,
 * lockedFlag, actionDone, pendingGift, dirty2, flagH) to pick which overlays and badges each cell
 * gets.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
    static short[] extraShorts;
    static String[] stringTable;
    static int counters2;
    static int mapWidth;
    /**
     * Tile rows per level, chosen by levelIndex and laid out row-major with mapWidth tiles per row
     * (see tileAt).
     */
    static short[][] levelData;
    static int[][] itemTable;
    static int[][] itemTable2;
    static int[][] itemTable3;
    static Sprite frameSprite;
    static Sprite cushButton;
    static int[][] buffInfo;
    static int[][] bossTable;
    static int[][] skillTable2;
    static int[][] rankTable2;
    static int lastAction2;
    /**
     * Item lists by category; slots[3] is searched by code for the stone stock, and slots[11] and
     * slots[12] are searched by cell id in handleCellAction.
     */
    static ListNode[] slots = new ListNode[13];
    static int selectedIndex2 = -1;
    static int levelIndex;
    static int fadeLevel;
    static Sprite iconSprite3;
    static Sprite numberSprite2;
    static Sprite[] buttonSprites2;
    static Sprite[] heroes;
    /**
     * Indexed by node.pointerIndex to give the selected row or button of a panel; handleBuyClick
     * reads 0, 1 and 2 from it as increment, decrement and buy.
     */
    static int[] buttonActions;
    static int[] barValues;
    public static boolean eventActive;
    static boolean hasSpecialItem;
    /**
     * Percentage applied to shop prices after multiplying by quantity, so 100 charges the table
     * price unchanged.
     */
    static int discountPercent;
    static boolean flagH;
    static int currentState;
    static boolean dirty2;
    static boolean pendingBattle;
    static boolean lockedFlag;
    static boolean pendingGift;
    static boolean actionDone;
    /**
     * Purchase quantity kept as text; handleBuyClick keeps it between 1 and 99 by stepping it with
     * adjustNumber.
     */
    static String amountText;
    static Sprite buttonsSprite;
    /**
     * The six card arrays are only set to null by clearLayerCaches, and all six are treated the
     * same way.
     */
    static SaveData[] cards2001;
    static SaveData[] cards2002;
    static SaveData[] cards2011;
    static SaveData[] cards2012;
    static SaveData[] cards2013;
    static SaveData[] cards2014;
    static int[] configValues;

    /**
     * Handles a press on the buy dialog: steps the quantity or, on buy, checks the priced total
     * against one of the two balances and either completes the purchase or opens a shortage
     * message.
     */
    static void handleBuyClick(final UiNode node) {
        int specialCount = 0;
        final UiNode dialog = node.pageChildren[0];
        // Row of itemTable2 whose column 33 equals this screen's id; every column read below comes
        // from that row.
        final int itemIndex = findIndexByValue(node.screenId, itemTable2, 33);
        int price = 0;
        if (node.pendingPos >= 0) {
            switch (buttonActions[node.pointerIndex]) {
                case 0:
                    // Items whose column 31 is 4 keep their quantity fixed. The other items step
                    // by one and stop at 99, because the increment only runs while the value is
                    // below 99.
                    if (itemTable2[itemIndex][31] != 4 && parseIntOrMax(amountText) < 99) {
                        amountText = adjustNumber(amountText, "++");
                    }
                    break;
                case 1:
                    if (itemTable2[itemIndex][31] != 4 && parseIntOrMax(amountText) > 1) {
                        amountText = adjustNumber(amountText, "--");
                    }
                    break;
                case 2:
                    // column 4 holds the price in the second currency, column 3 the price in the first
                    if (itemTable2[itemIndex][4] > 0) {
                        // The product is divided last, so truncation happens once: price 50,
                        // quantity 3 and discount 80 give 50*3*80/100 = 120.
                        price = itemTable2[itemIndex][4] * parseIntOrMax(amountText) * discountPercent / 100;
                        // The second balance lives in skillTexts[1]; the first, used in the branch
                        // below, lives in skillTexts[0].
                        if (price <= parseIntOrZero(heroes[0].texts[1])) {
                            fillIntArray(0, 1, -price, null);
                            drawQueueEntry(itemIndex, parseIntOrMax(amountText));
                            if (itemTable2[itemIndex][31] == 4) {
                                // Counts the column-31 == 4 rows that come before this one, giving
                                // this item's position among them. If rows 2 and 5 qualify and
                                // this is row 5, specialCount is 1, so extraShorts[1] is
                                // incremented.
                                for (int i = 0; i < itemIndex; i++) {
                                    if (itemTable2[i][31] == 4) {
                                        specialCount++;
                                    }
                                }

                                extraShorts[specialCount]++;
                                loadResources(true, 1);
                            }

                            // Each successful purchase runs the same sequence in both currency
                            // branches: record, buy by code, refresh resource groups 3 and 8, then
                            // mark the node finished with actionState -1.
                            updateRecord(configValues[7]);
                            buyItemByCode(node.screenId);
                            loadResources(true, 3);
                            loadResources(true, 8);
                            node.actionState = -1;
                        } else {
                            // The second argument 0 or 1 tells which balance was short;
                            // handleCellAction uses the same pair for the same two balances.
                            dialog.initScreen(163, 0);
                            dialog.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                        }
                    } else if (itemTable2[itemIndex][3] > 0) {
                        price = itemTable2[itemIndex][3] * parseIntOrMax(amountText) * discountPercent / 100;
                        if (price <= parseIntOrZero(heroes[0].texts[0])) {
                            fillIntArray(0, 0, -price, null);
                            drawQueueEntry(itemIndex, parseIntOrMax(amountText));
                            if (itemTable2[itemIndex][31] == 4) {
                                for (int i = 0; i < itemIndex; i++) {
                                    if (itemTable2[i][31] == 4) {
                                        specialCount++;
                                    }
                                }

                                extraShorts[specialCount]++;
                                loadResources(true, 1);
                            }

                            updateRecord(configValues[7]);
                            buyItemByCode(node.screenId);
                            loadResources(true, 3);
                            loadResources(true, 8);
                            node.actionState = -1;
                        } else {
                            dialog.initScreen(163, 1);
                            dialog.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Collects, in two passes, the indices of itemTable rows whose column 0 is 2: the first pass
     * sizes the array and the second fills it. lastAction2 values 0 to 4 map to positions 4, 2, 0,
     * 1, 3, and secondRow adds 5. For example, lastAction2 = 1 with secondRow true returns the
     * eighth match, indices[7]; the second row needs at least ten matches.
     */
    static int findHeroSlot(final boolean secondRow) {
        int count = 0;
        for (int i = 0; i < itemTable.length; i++) {
            if (itemTable[i][0] == 2) {
                ++count;
            }
        }

        final int[] indices = new int[count];
        int pos = 0;
        for (int i = 0; i < itemTable.length; i++) {
            if (itemTable[i][0] == 2) {
                indices[pos] = i;
                ++pos;
            }
        }

        int offset = -1;
        switch (lastAction2) {
            case 0:
                offset = 4;
                break;
            case 1:
                offset = 2;
                break;
            case 2:
                offset = 0;
                break;
            case 3:
                offset = 1;
                break;
            case 4:
                offset = 3;
                break;
            default:
                break;
        }

        return indices[(secondRow ? 5 : 0) + offset];
    }

    static void drawBackground2(final Graphics g) {
        iconSprite3.draw(g, 0, 0);
    }


    /**
     * Draws a framed list of rows, three params each (icon offset, left number, right number),
     * then a fixed footer, the title and the two panel buttons.
     */
    static void drawStageList(final Graphics g, final UiNode node) {
        final int x = node.bounds[0];
        final int y = node.bounds[1];
        final int width = node.bounds[2];
        final int height = node.bounds[3];
        // Whole rows only: a paramCount of 7 gives 2 rows, and the seventh param is not drawn.
        final int rowCount = node.paramCount / 3;
        int param = 0;
        int rowY = y + STAGE_ROW_OFFSET;
        drawTiledFrame(g, 15334396, x + 8, y + 20, 304, 120, 9, 10, 11);
        // each row uses three params: icon, first value, second value
        for (int row = 0; row < rowCount; row++) {
            iconSprite3.drawFrame(g, node.params[param] + 15, x + 31, rowY - 4);
            iconSprite3.drawFrame(g, x + 191, rowY, 97);
            drawNumber(g, 56, false, node.params[param + 1], x + 91, rowY, 20);
            drawNumber(g, 56, false, node.params[param + 2], x + 262, rowY, 24);
            // Rows are 16 pixels apart, so the 120-pixel frame above fits about seven of them.
            rowY += 16;
            param += 3;
        }

        iconSprite3.drawFrame(g, 37, x + 8, y + 143);
        iconSprite3.drawFrame(g, 28, x + 38, y + 145);
        iconSprite3.drawFrame(g, 29, x + 108, y + 145);
        iconSprite3.drawFrame(g, (width >> 1) + x, y + 183, 96);
        drawLabel(g, x, y, width, height, 27);
        drawPanelIcon(g, 0, x + 100, y + height - 20);
        drawPanelIcon(g, 1, x + 220, y + height - 20);
    }

    /**
     * Only the third button (action value 2) opens the message, and it reuses this node rather
     * than a page child.
     */
    static void requestRefill(final UiNode node) {
        if (buttonActions[node.pointerIndex] == 2) {
            node.initScreen(118, 5007);
            node.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
        }
    }

    /**
     * Picks a random row index from itemTable2 among rows that qualify. A row qualifies when
     * column 1 is 1, column 0 is 4 or equals hero stat 71 minus one, column 11 is 40 unless
     * anyLevel is set, and column 33 is not one of the listed codes.
     */
    static int pickRandomCandidate(final boolean anyLevel) {
        // Sized for the whole table, so only the first count entries are filled, and the random
        // index is drawn from 0 to count through randomInRange.
        int[] candidates = new int[itemTable2.length];

        int count = 0;
        for (int i = 0; i < itemTable2.length; i++) {
            if (itemTable2[i][1] == 1 && (itemTable2[i][0] == 4 || itemTable2[i][0] == heroes[0].stats[71] - 1) && (anyLevel || itemTable2[i][11] == 40) && (itemTable2[i][33] != 810008 && itemTable2[i][33] != 810108 && itemTable2[i][33] != 810308 && itemTable2[i][33] != 810003 && itemTable2[i][33] != 810100 && itemTable2[i][33] != 810205 && itemTable2[i][33] != 810300)) {
                candidates[count] = i;
                ++count;
            }
        }

        return candidates[randomInRange(0, count)];
    }

    /**
     * Clears the full 320 by 480 screen and centres an "entering game" message at its midpoint,
     * 160 by 240.
     */
    static void drawEnteringGame(final Graphics g) {
        fillArea(g, 0, 0, 0, 320, 480);
        drawOutlinedText(g, "正在进入游戏...", 160, 240, 33, 16777215, 16777215);
    }

    /**
     * Draws a horizontal selector grid with cells 70 pixels apart, then one icon per slot whose
     * frame is barValues[i] plus 81. The icons start 25 pixels in and sit 25 pixels above the
     * grid.
     */
    static void drawSlotBar(final Graphics g, final UiNode node) {
        final int x = node.bounds[0];
        final int y = node.bounds[1];
        final int selected = buttonActions[node.pointerIndex];
        drawGrid(g, 75, x, y, 70, 0, node.itemCount, selected);
        int slotX = x + 25;
        final int slotCount = node.itemCount;
        for (int i = 0; i < slotCount; i++) {
            iconSprite3.drawFrame(g, slotX, y - 25, barValues[i] + 81);
            slotX += 70;
        }

    }

    /**
     * Runs the upgrade dialog for one cell. params[0] is the cell id, params[1] is the chosen
     * payment (0 first balance, 1 second, -1 none) and params[2] is the number of extra stones.
     * pendingPos selects the action: 0 attempt, 1 open the side panel, 2 and 3 add or remove a
     * stone, 4 and 5 toggle the second or first payment. The last digit of the cell id picks the
     * skillTable2 row: column 0 is the base chance and columns 1 and 2 are the two costs.
     */
    static void handleCellAction(final UiNode node) {
        UiNode dialog = node.pageChildren[0];
        Sprite hero = heroes[0];
        int cellId = node.params[0];
        int extraCount = node.params[2];
        if (node.pendingPos >= 0) {
            switch (node.pendingPos) {
                case 0:
                    ListNode stoneSlot = slots[3].findByI(830090);
                    // An attempt needs the stone stock in slots[3] to cover the extras chosen;
                    // with no stock entry it goes straight to the shortage message.
                    if (stoneSlot != null && extraCount <= parseIntOrZero(stoneSlot.text)) {
                        if (node.params[1] == 0) {
                            // The chosen cost is charged before the roll, so it is spent whether
                            // the attempt succeeds or fails.
                            fillIntArray(0, 0, -skillTable2[cellId % 10][1], null);
                        } else if (node.params[1] == 1) {
                            fillIntArray(0, 1, -skillTable2[cellId % 10][2], null);
                        }

                        if (extraCount > 0) {
                            drawQueueEntry(findIndexByValue(830090, itemTable2, 33), -extraCount);
                        }

                        slots[11].findById(cellId).unlink(true);

                        // each extra stone adds ten percent to the base success chance
                        if (randomInRange(0, 100) < extraCount * 10 + skillTable2[cellId % 10][0]) {
                            // The lookup tries slots[12] first and only falls back to slots[11].
                            ListNode target = slots[12].findById(cellId);
                            if (target == null) {
                                target = slots[11].findById(cellId);
                            }

                            // The level is kept in id, and code is refreshed from column 11 of the
                            // rankTable2 row for the new level, so the two stay in step.
                            ++target.id;
                            target.code = rankTable2[target.id][11];
                            dialog.initScreen(118, 4966);
                            dialog.allocParams(2);
                            dialog.addParam(cellId);
                            dialog.addParam(cellId + 1);
                            dialog.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                            // Only results whose last digit reaches 5 are announced; for cell 14,
                            // (14 + 1) % 10 is 5, so an announcement is built from the hero name
                            // and the two stringTable entries that follow index cellId + 4649.
                            if ((cellId + 1) % 10 >= 5) {
                                String heroName = hero.name;
                                String itemName = stringTable[cellId + 4649];
                                String[] names = stringTable;
                                cellId += 4649;
                                showText(1123, decodeString(5475, heroName, itemName, names[cellId + 1]));
                            }

                            showRow(13);
                        } else if (node.params[1] > -1) {
                            dialog.initScreen(118, 4967);
                            dialog.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                        } else {
                            ListNode target = slots[12].findById(cellId);
                            if (target == null) {
                                target = slots[11].findById(cellId);
                            }

                            --target.id;
                            target.code = rankTable2[target.id][11];
                            dialog.initScreen(118, 4965);
                            dialog.allocParams(2);
                            dialog.addParam(cellId);
                            dialog.addParam(cellId - 1);
                            dialog.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                        }

                        loadResources(true, -1);
                    } else {
                        dialog.initScreen(118, 5083);
                        dialog.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                    }
                    break;
                case 1:
                    dialog.setRectFlag(133, 0, 0, 0, 0, true);
                    dialog.enterWith(buttonSprites2[8]);
                    break;
                case 2:
                    // Stops adding stones once they would bring the chance to 100 or more; with a
                    // base of 70, the fourth press finds 70 + 3*10 = 100 and stops.
                    if (skillTable2[cellId % 10][0] + extraCount * 10 >= 100) {
                        break;
                    }

                    ListNode stoneStock = slots[3].findByI(830090);
                    // A stone can be added only while the stock is greater than the count already
                    // chosen.
                    if (stoneStock == null || extraCount >= parseIntOrZero(stoneStock.text)) {
                        dialog.initScreen(118, 5083);
                        dialog.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                        break;
                    }

                    node.params[2]++;

                    break;
                case 3:
                    if (extraCount <= 0) {
                        break;
                    }

                    node.params[2]--;

                    break;
                case 4:
                    // params[1] holds a single choice, so picking one payment replaces the other;
                    // pressing the chosen one again clears it to -1.
                    if (node.params[1] == 1) {
                        node.params[1] = -1;
                    } else {
                        // The balance is checked only when the choice is made; handling pendingPos
                        // 0 charges it later without checking again.
                        if (parseIntOrZero(hero.texts[1]) < skillTable2[cellId % 10][2]) {
                            dialog.initScreen(163, 0);
                            dialog.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                            break;
                        }

                        node.params[1] = 1;
                    }
                    break;
                case 5:
                    if (node.params[1] == 0) {
                        node.params[1] = -1;
                    } else {
                        if (parseIntOrZero(hero.texts[0]) < skillTable2[cellId % 10][1]) {
                            dialog.initScreen(163, 1);
                            dialog.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                            break;
                        }

                        node.params[1] = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    }


    private static void drawMenuTopBar(final Graphics g) {
        handleTap(fadeLevel, 20);
    }

    /**
     * Draws the upgrade panel: a title, a framed column of row icons 30 pixels apart, a scroll bar
     * sized by itemCount, the cursor and the two panel buttons.
     */
    static void drawUpgradePanel(final Graphics g, final UiNode node) {
        final int x = node.bounds[0];
        final int y = node.bounds[1];
        final int width = node.bounds[2];
        final int height = node.bounds[3];
        int selected = buttonActions[node.pointerIndex];
        drawLabel(g, x, y, width, height, 24);
        drawTiledFrame(g, 15334396, x + 6, y + 65, 308, 100, 9, 10, 11);
        int rowY = y + 83;
        final int rowCount = node.columns;
        for (int i = 0; i < rowCount; i++) {
            iconSprite3.drawFrame(g, x + 51, rowY, 114);
            rowY += 30;
        }

        // The bar's maximum is itemCount - 1, matching the highest index the selection can take.
        drawProgressBar(g, 115, x + 268, y + 83, 60, selected, node.itemCount - 1);
        if (node.itemCount > 0) {
            // The cursor row is relative to the scroll position: selected 5 with scrollOffset 3
            // puts it at y + 81 + 60.
            iconSprite3.drawFrame(g, x + 116, y + 81 + (selected - node.scrollOffset) * 30, 0);
        }

        drawPanelIcon(g, 0, x + 100, y + height - 20);
        drawPanelIcon(g, 1, x + 220, y + height - 20);
    }

    /**
     * Releases the shared loading sprite, then, for a positive screen id, closes the node and
     * wakes one thread waiting on it.
     */
    static void stopAndWake(final UiNode node) {
        RequestWorker.loadingSprite.release();
        if (node.screenId > 0) {
            // notify must be called while holding the node's monitor, otherwise Java throws
            // IllegalMonitorStateException.
            synchronized (node) {
                node.close();
                node.notify();
            }
        }

    }

    /**
     * Sets all six card arrays to null when clear is true; with false it leaves them untouched.
     */
    static void clearLayerCaches(final boolean clear) {
        if (clear) {
            if (cards2001 != null) {
                cards2001 = null;
            }

            if (cards2002 != null) {
                cards2002 = null;
            }

            if (cards2011 != null) {
                cards2011 = null;
            }

            if (cards2012 != null) {
                cards2012 = null;
            }

            if (cards2013 != null) {
                cards2013 = null;
            }

            if (cards2014 != null) {
                cards2014 = null;
            }
        }

    }

    private static void drawMenuBottomBar(final Graphics g) {
        handleTap(fadeLevel, 16);
    }

    /**
     * Draws the skill list: rows of three params (icon frame, left number, right number), 20
     * pixels apart, followed by the same footer as drawStageList and a title.
     */
    static void drawSkillList(final Graphics g, final UiNode node) {
        int x = node.bounds[0];
        final int y = node.bounds[1];
        final int width = node.bounds[2];
        int param = 0;
        final int rowCount = node.paramCount / 3;
        int rowY = y + SKILL_ROW_OFFSET;
        drawTiledFrame(g, 16777215, x + 10, y + 10, 300, 130, 6, 7, 8);

        for (int row = 0; row < rowCount; row++) {
            iconSprite3.drawFrame(g, x + 35, rowY, node.params[param]);
            ++param;
            iconSprite3.drawFrame(g, x + 183, rowY, 97);
            drawNumber(g, 56, false, node.params[param], x + 93, rowY, 24);
            ++param;
            drawNumber(g, 56, false, node.params[param], x + 260, rowY, 24);
            ++param;
            rowY += 20;
        }

        iconSprite3.drawFrame(g, 37, x + 8, y + 143);
        iconSprite3.drawFrame(g, 28, x + 38, y + 145);
        iconSprite3.drawFrame(g, 29, x + 108, y + 145);
        iconSprite3.drawFrame(g, (width >> 1) + x, y + 183, 96);
        drawLabel(g, x, y, width, node.bounds[3], 19);
    }

    /**
     * Passes the node's height minus 14 and a step of 15 to tickAnimation; updateGridPanel does
     * the same with a step of 10.
     */
    static void updateSkillPanel(final UiNode node) {
        tickAnimation(node, node.bounds[3] - 14, 15);
    }

    static void drawMenuMiddleBar(final Graphics g) {
        handleTap(fadeLevel, 10);
    }

    /**
     * Draws a grid of item cells by walking the linked list from node.selectedItem through next,
     * one item per cell, and then places the cursor. bounds[2] and bounds[3] are used as the width
     * and height of one cell, not of the panel. The outer loop runs node.columns times and moves
     * down; the inner loop runs node.rows times and moves right. Once the list runs out, the
     * remaining cells stay empty.
     */
    static void drawCellGrid(final Graphics g, final UiNode node) {
        final int left = node.bounds[0];
        final int top = node.bounds[1];
        final int cellWidth = node.bounds[2];
        final int cellHeight = node.bounds[3];
        final int selected = buttonActions[node.pointerIndex];
        ListNode item = node.selectedItem;
        int cellY = top;
        // Fills the whole 320 by 480 screen with the current colour before any cell is drawn.
        g.fillRect(0, 0, 320, 480);
        final int columnCount = node.columns;
        for (int column = 0; column < columnCount; column++) {
            int cellX = left;
            final int rowCount = node.rows;
            for (int row = 0; row < rowCount; row++) {
                if (item != null) {
                    int value;
                    // On a parent of type 74 while currentState is 4, a cell shows its rank
                    // sprite, and the last digit of its id is shown as a number only when it is
                    // not zero.
                    if (node.parent.typeId == 74 && currentState == 4) {
                        value = item.id;
                        drawSprite(g, 14, rankTable2[value][1], cellX, cellY);
                        value %= 10;
                        if (value > 0) {
                            drawNumber(g, 69, true, value, cellX + 22, cellY + 8, 24);
                        }
                    } else {
                        // the code range tells which table holds the item's icon
                        if (item.code >= 100000 && item.code < 200000) {
                            if (node.parent.typeId == 98) {
                                drawSprite(g, itemTable3[item.id][17], itemTable3[item.id][18], cellX, cellY);
                            } else if (node.parent.typeId == 65) {
                                drawSprite(g, itemTable3[item.id][15], itemTable3[item.id][16], cellX, cellY);
                            }
                        } else if (item.code >= 200000 && item.code < 300000) {
                            drawSprite(g, itemTable[item.id][3], itemTable[item.id][4], cellX, cellY);
                        } else if (item.code >= 300000 && item.code < 400000) {
                            drawSprite(g, bossTable[item.id][28], bossTable[item.id][29], cellX, cellY);
                        } else if (item.code >= 400000 && item.code < 500000) {
                            drawSprite(g, buffInfo[item.id][12], buffInfo[item.id][13], cellX, cellY);
                        } else if (item.code >= 800000 && item.code < 900000) {
                            drawSprite(g, itemTable2[item.id][9], itemTable2[item.id][10], cellX, cellY);
                        }

                        if (pendingBattle && !flagH) {
                            if (item.data != null) {
                                if (item.level == 2) {
                                    cushButton.drawFrame(g, cellX, cellY, 1);
                                } else if (item.level == 1) {
                                    cushButton.drawFrame(g, cellX, cellY, 0);
                                }
                            } else {
                                frameSprite.drawFrame(g, cellX, cellY, 31);
                            }
                        }

                        if ((item.code == 830064 || item.code == 830065 || item.code == 830066 || item.code == 860002) && hasSpecialItem) {
                            drawCursor(g, cellX - 5, cellY - 30);
                        }

                        if (item.code >= 830130 && item.code <= 830136 && eventActive) {
                            drawCursor(g, cellX - 5, cellY - 30);
                        }

                        if (actionDone && item.data != null) {
                            if (item.level == 2) {
                                drawBorder(g, 11492607, cellX - 20, cellY - 20, 40, 40);
                            } else if (item.level == 1) {
                                drawBorder(g, 945876, cellX - 20, cellY - 20, 40, 40);
                            }
                        }

                        if (lockedFlag && !flagH) {
                            value = findIndexByValue(item.code, itemTable, 45);
                            if (item.enabled) {
                                buttonsSprite.drawFrame(g, cellX - 15, cellY - 30, 187);
                            }

                            drawTiledFrameLabeled(g, value + 398, cellX + 1, cellY + 50, 17, 16777215, 16777215, 10, 0, 4);
                            if (item.names != null && parseIntOrZero(item.names[1]) != 0) {
                                g.fillRect(cellX - 35, cellY + 75, parseIntOrZero(item.names[0]) * 70 / parseIntOrZero(item.names[1]), 14);
                            }

                            frameSprite.drawFrame(g, cellX - 35, cellY + 75, 129);
                        }

                        if (pendingBattle && !flagH && item.enabled) {
                            buttonsSprite.drawFrame(g, cellX - 25, cellY - 30, 195);
                        }

                        // Animates through frames 136 to 140: the mode is reset once it passes 4,
                        // so mode 4 draws frame 140, becomes 5 and restarts at 0 on the next draw.
                        if (item.dirty) {
                            if (item.mode > 4) {
                                item.mode = 0;
                            }

                            frameSprite.drawFrame(g, cellX - 20, cellY - 20, item.mode + 136);
                            item.mode++;
                        }

                        int digit;
                        // The last digit of the item code is drawn as a badge. The first flag that
                        // matches decides where it goes, and a digit of 0 shows nothing.
                        if (pendingGift && !dirty2) {
                            if (item.code % 10 != 0) {
                                digit = item.code % 10;
                                numberSprite2.drawFrame(g, 102, cellX + 22 - 15, cellY + 8 + 2, 0);
                                drawNumber(g, 92, false, digit, cellX + 22, cellY + 8, 24);
                            }
                        } else if (actionDone) {
                            if (item.code % 10 != 0) {
                                digit = item.code % 10;
                                numberSprite2.drawFrame(g, 102, cellX + 22 - 15, cellY + 8 + 2, 0);
                                drawNumber(g, 92, false, digit, cellX + 22, cellY + 8, 24);
                            }

                        } else if (pendingBattle && !dirty2) {
                            if (item.code % 10 != 0) {
                                digit = item.code % 10;
                                numberSprite2.drawFrame(g, 102, cellX + 22 - 9, cellY + 8 + 19, 0);
                                drawNumber(g, 92, false, digit, cellX + 22 + 6, cellY + 8 + 17, 24);
                            }
                        } else if (lockedFlag && !dirty2) {
                            if (item.code % 10 != 0) {
                                digit = item.code % 10;
                                numberSprite2.drawFrame(g, 102, cellX + 22 - 49, cellY + 8 + 19, 0);
                                drawNumber(g, 92, false, digit, cellX + 22 - 34, cellY + 8 + 17, 24);
                            }
                        } else if (item.id >= 0 && parseIntOrMax(item.text) > 0 && parseIntOrMax(item.text) < 9999) {
                            drawNumber(g, 92, false, parseIntOrMax(item.text), cellX + 22, cellY + 8, 24);
                        }
                    }

                    item = item.next;
                }

                cellX += cellWidth;
            }

            cellY += cellHeight;
        }

        int gridX = node.bounds[0];
        int gridY = node.bounds[1];
        // The cursor is drawn when this grid is the parent's current child, or when it has frame
        // data and its parent has none.
        if (node.parent.childIndex == node.indexInParent || node.frameData != null && node.parent.frameData == null) {
            iconSprite3.drawFrame(g, gridX + selected % node.rows * cellWidth, gridY + (selected / node.rows - node.scrollOffset) * cellHeight, 0);
        }
    }

    static void updateGridPanel(final UiNode node) {
        tickAnimation(node, node.bounds[3] - 14, 10);
    }

    static void drawMenuSmallBar(final Graphics g) {
        handleTap(fadeLevel, 10);
    }

    /**
     * Draws the confirm panel: a title, a frame, a vertical selector grid with 30-pixel steps, one
     * icon per row (frames 86 onward) and the two panel buttons.
     */
    static void drawConfirmPanel(final Graphics g, final UiNode node) {
        final int x = node.bounds[0];
        final int y = node.bounds[1];
        final int width = node.bounds[2];
        final int height = node.bounds[3];
        final int selected = buttonActions[node.pointerIndex];
        drawLabel(g, x, y, width, height, 17);
        drawTiledFrame(g, 15334396, x + 11, y + 18, 298, 130, 9, 10, 11);
        drawGrid(g, 77, x + 20, y + 25, 0, 30, node.itemCount, selected);
        int rowY = y + 28;
        final int rowCount = node.itemCount;
        for (int i = 0; i < rowCount; i++) {
            iconSprite3.drawFrame(g, x + 45, rowY, i + 86);
            rowY += 30;
        }

        drawPanelIcon(g, 0, x + 100, y + height - 20);
        drawPanelIcon(g, 1, x + 220, y + height - 20);
    }

    /**
     * Closes the panel after resetting params[2] once its action state is -1.
     */
    static void updateConfirmPanel(final UiNode node) {
        tickAnimation(node, 90, 15);
        if (node.actionState == -1) {
            node.params[2] = 0;
            node.close();
        }

    }

    static void drawEnteringBattle(final Graphics g) {
        fillArea(g, 0, 0, 0, 320, 480);
        drawOutlinedText(g, "正在进入战斗……", 160, 240, 33, 16777215, 16777215);
    }

    /**
     * Draws one centred icon per row, 30 pixels apart, then a cursor at x + 170 beside the
     * selected row; no scroll offset is applied, so every row must fit on screen.
     */
    static void drawItemList(final Graphics g, final UiNode node) {
        final int x = node.bounds[0];
        final int y = node.bounds[1];
        final int width = node.bounds[2];
        final int height = node.bounds[3];
        final int selected = buttonActions[node.pointerIndex];
        int rowY = y + 25;
        final int rowCount = node.itemCount;
        for (int i = 0; i < rowCount; i++) {
            iconSprite3.drawFrame(g, (width >> 1) + x, rowY, i + 39);
            rowY += 30;
        }

        iconSprite3.drawFrame(g, x + 170, y + selected * 30 + 30, 0);
        drawLabel(g, x, y, width, height, 25);
        drawPanelIcon(g, 0, x + 100, y + height - 20);
        drawPanelIcon(g, 1, x + 220, y + height - 20);
    }

    /**
     * Keeps params[1] of each item child at 1 for the selected one and 0 for the rest. On a press,
     * params[0] picks the outcome: 0 opens the text panel and 1 finishes the node. The text panel
     * is always the second-to-last page child.
     */
    static void updateItemSelection(final UiNode node) {
        UiNode textPanel = node.pageChildren[node.pageChildCount - 2];
        int selected = buttonActions[node.pointerIndex];

        // mark only the selected child as active
        for (int i = 0; i < node.itemCount; i++) {
            if (i == selected) {
                node.pageChildren[i].params[1] = 1;
            } else {
                node.pageChildren[i].params[1] = 0;
            }
        }

        if (node.pendingPos >= 0) {
            if (node.params[0] == 0) {
                textPanel.setRectFlag(57, 0, 222, 320, 100, false);
                // The page index comes from measuring the panel's text against its width minus 20
                // pixels, so the text wraps inside a 10-pixel margin on each side.
                textPanel.setPageIndex(measureText(getString(textPanel.screenId), textPanel.bounds[2] - 20, 1));
                textPanel.start();
            } else {
                node.actionState = -1;
                node.refresh();
            }
        } else if (node.actionState == -1) {
            node.refresh();

            for (int i = 0; i < node.itemCount; i++) {
                node.pageChildren[i].params[1] = 0;
            }

            if (node.params[0] == 1) {
                node.actionState = -1;
            }
        }

    }

    // returns the tile under the given pixel position of the current level, or -1 past its end
    static int tileAt(int x, int y) {
        // Tiles are 16 pixels square and stored row by row: x 40 and y 20 with mapWidth 30 give 2
        // + 1*30 = 32.
        int index = divide(x, 16) + divide(y, 16) * mapWidth;
        return index < levelData[levelIndex].length ? levelData[levelIndex][index] : -1;
    }
}
