/*
 * Holds the game's shared static state and the routines that read and change it. That state
 * includes the string table, the numeric data tables, the sprite arrays, three panel list heads,
 * 13 slot lists, and the clip and text-drawing variables. handleCommand applies an item by its id.
 * It edits the hero's stat arrays, counters and timers, then may show a text taken from
 * stringTable at an offset set by the item's row. moveItemTo and clearCell move list nodes between
 * slots, decrementing a node's count text or releasing the node. openMenuFull copies a slot list
 * onto one panel head and works out the selected node and page. The drawing helpers render panels,
 * markup text, sprite groups, clipped images and icon rows within a 320 by 480 clip.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * Every member shown is static, so all callers share one set of state, and each routine reads or
 * writes fields that other routines depend on.
 */
public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
    // ── 字符串表 ──
    static String[] stringTable;
    /**
     * Built by setTextParts from the stringTable entry at textId + 5143, with one bracket
     * replacement for each part.
     */
    static String currentText;
    static int statusValue;

    // ── 拖动 ──
    static short dragDeltaX;
    /**
     * dragDeltaX and dragDeltaY are written only by setPendingTimer, and only while listOffset is
     * zero or below.
     */
    static short dragDeltaY;

    // ── UI 面板链表头 ──
    static ListNode headList;
    /**
     * headList, panelMid and panelBottom act as heads: openMenuFull inserts copies after them and
     * reads their next node as the first menu item, so a head is never itself shown.
     */
    static ListNode panelMid;
    static ListNode panelBottom;

    /**
     * Passed through unchanged to dispatchAction when item 830067 is used.
     */
    static int[] cachedValues;
    /**
     * Acts as a guard for setPendingTimer, which writes nothing while this value is positive.
     */
    static int listOffset;
    /**
     * drawClippedImage draws this image offset so that source point (srcX, srcY) lands on the
     * destination point.
     */
    static Image image;

    // ── 数据表 ──
    static int[][] itemTable;
    /**
     * Rows are found by matching an item id in column 33. Column 12 gives the effect amount used
     * by several item cases, column 16 gives the timer amount, and column 0 is passed to
     * queueAction.
     */
    static int[][] itemTable2;
    /**
     * Searched on column 19 by handleCommand. moveItemTo reads columns 15, 16, 11 and 19 for nodes
     * moved into slot 4.
     */
    static int[][] itemTable3;
    static int[][] buffInfo;
    /**
     * moveItemTo reads columns 28, 29, 27 and 30 of this table for slot 7 nodes, and the same
     * roles from columns 12, 13, 11 and 14 of buffInfo for slot 8.
     */
    static int[][] bossTable;

    /**
     * Set true by drawMarkupText whenever it draws a character or hits the line limit on a /n
     * mark. The routines shown never clear it.
     */
    static boolean pendingFlag;
    /**
     * Markup text buffer. drawMarkupText scans it from index clipX2 up to textLength.
     */
    static char[] textChars;
    /**
     * Thirteen list heads indexed by slot number. The item routines here search slots 4 to 8 by
     * id, by code or by value.
     */
    static ListNode[] slots = new ListNode[13];
    /**
     * handleCommand passes this to dispatchAction and then sets it back to -1.
     */
    static int selectedIndex2 = -1;

    // ── 模板数据 ──
    static int[][] eventCodes;
    /**
     * layerB, layerC, layerD, mapTileNames and mapTileLabels run parallel to eventCodes. The same
     * [group][col] index gives a save's progress, totalScore, experience, title and coverCode.
     */
    static int[][] layerB;
    static int[][] layerC;
    static int[][] layerD;
    static String[][] mapTileNames;
    static String[][] mapTileLabels;
    /**
     * Each group's 2-D block is copied cell by cell into a matching save's imageIds.
     */
    static int[][][] mapExtra;

    // ── 精灵 ──
    static Sprite iconSprite3;
    /**
     * Entries 0 and 1 are passed as the two dialog buttons, and entry 9 as the only button on
     * full-screen messages and switched screens.
     */
    static Sprite[] buttonSprites2;
    /**
     * handleCommand applies every item effect to heroes[0].
     */
    static Sprite[] heroes;

    // ── 裁剪区域 ──
    static int clipX;
    /**
     * The clip rectangle that drawClippedImage intersects with each destination area.
     */
    static int clipY;
    static int clipWidth;
    static int clipHeight;

    /**
     * loadRows copies from the rows whose column 2 is 1 and whose column 11 lies from 20 to 29.
     * labelTable and unitNames give the titles for those same row indices.
     */
    static int[][] groupTable;
    static String[] labelTable;
    static String[] unitNames;

    /**
     * mapX, frameVisible, autoPlay and delayTicks are set together by setViewport.
     */
    static int mapX;
    static int delayTicks;
    static boolean autoPlay;
    static boolean frameVisible;

    // ── 文本绘制状态 ──
    static int textLength;
    /**
     * Scan position in textChars. It is reset to clipX2 at the start of each draw and left at
     * textLength once the text is finished.
     */
    static int textPos;
    /**
     * Maximum number of line breaks one drawMarkupText call renders before it sets lineState to 1.
     */
    static int bufferChannels;
    /**
     * Wrap width in pixels, measured from the x passed to drawMarkupText.
     */
    static int clipWidth2;
    static int clipX2;
    /**
     * Receives the number of line breaks passed when drawMarkupText reaches the end of the text.
     */
    static int clipAlpha;
    /**
     * drawMarkupText sets this to 0 when the whole text is drawn and to 1 when the line limit is
     * hit.
     */
    static int lineState;

    /**
     * handleCommand increments counters 2, 16 and 19. Counter 19 also sets the requirement for
     * item 830071.
     */
    static int[] counters4;
    /**
     * drawSprites draws buttonGrid[group] over ghostSprites[group]. Only sprites that are not
     * hidden and whose attributes[1] is 1 are drawn.
     */
    static Sprite[][] buttonGrid;
    static Sprite[] ghostSprites;
    /**
     * openMenuFull sets the entry at the menu's pointerIndex to zero every time it runs.
     */
    static int[] buttonActions;
    /**
     * When both this and rightNeighbourId are positive, a keepPage menu whose code search fails is
     * placed on the page of the node coded leftNeighbourId.
     */
    static int leftNeighbourId;
    static int rightNeighbourId;
    /**
     * Copied into each node created by moveItemTo. loopCount becomes that node's value and also
     * picks the anchor node in slot 4.
     */
    static boolean pendingMove;
    static int loopCount;
    /**
     * Item 830070 searches slot 6 for this code when it is above 200900 and slot 5 otherwise.
     * chosenNames then receives that node's two name strings.
     */
    static int chosenId;
    static String[] chosenNames;
    static int currentTile;
    /**
     * Replaced only when addUniqueSlot returns a longer array, so updateRecord(configValues[8])
     * runs only when the array grows or is first created.
     */
    static int[] slotIds;
    /**
     * Entries 0 to 2 are cleared together with hero stats 6 to 8 by item 830110.
     */
    static int[] bonusAdd;
    static int currentLevel;
    static int[] configValues;
    static boolean[] flagsSet;
    /**
     * Row 7 is used by items 830100 to 830102. Index 0 holds the start minute, where 0 means not
     * running, index 1 the accumulated amount capped at 129600, and index 2 the item id that
     * started it.
     */
    static int[][] timers;
    /**
     * Records the last textId given to setTextParts.
     */
    static int levelOffset;
    static StringBuffer playerName2;

    // 按道具编号执行使用效果，需要时弹出提示
    static void handleCommand(int itemId, int count, UiNode node) {
        Sprite hero = heroes[0];
        // itemRow is the itemTable2 row whose column 33 matches itemId. Its index also offsets
        // into stringTable for the closing text.
        int itemRow = findIndexByValue(itemId, itemTable2, 33);
        // announce chooses whether the generic item text is shown after the switch. Cases that
        // show their own dialog set it to false.
        boolean announce;
        switch (itemId) {
            case 830030:
            case 830031:
            case 830032:
            case 830033:
            case 830034:
                // Copies column 12 of the item's row into hero stat 61. It then calls updateRecord
                // with configValues[6] and fillIntArray with the negated count.
                hero.stats[61] = itemTable2[itemRow][12];
                updateRecord(configValues[6]);
                fillIntArray(itemRow, 5, -count, null);
                announce = true;
                break;
            case 830067: {
                // Takes column 12 of a randomly picked row as currentTile. That value is then
                // looked up in column 19 of itemTable3 to find the row passed to dispatchAction.
                currentTile = itemTable2[pickRandomSpecialCell()][12];
                int skillRow = findIndexByValue(currentTile, itemTable3, 19);
                startEvent(2);
                dispatchAction(skillRow, 7, 1, cachedValues, skillRow,
                        itemTable3[skillRow][1], false, counters4[16], selectedIndex2, null);
                fillIntArray(itemRow, 5, -count, null);
                counters4[16]++;
                selectedIndex2 = -1;
                // On first use slotIds is created from addUniqueSlot and recorded. On later uses
                // it is replaced only when the new array is longer.
                if (slotIds != null) {
                    if (slotIds.length < addUniqueSlot(itemTable2[node.params[0]][12]).length) {
                        updateRecord(configValues[8]);
                        slotIds = addUniqueSlot(itemTable2[node.params[0]][12]);
                    }
                } else {
                    slotIds = addUniqueSlot(itemTable2[node.params[0]][12]);
                    updateRecord(configValues[8]);
                }
                counters4[2]++;
                checkCollisions(4);
                announce = true;
                break;
            }
            case 830070: {
                ListNode stock;
                int added;
                if (chosenId > 200900) {
                    stock = slots[6].findByI(chosenId);
                    added = 0;
                } else {
                    stock = slots[5].findByI(chosenId);
                    added = 0;
                }
                // 补充数量，直到达到上限或用完道具
                for (; parseIntOrZero(stock.names[0]) < parseIntOrZero(stock.names[1]) && added < count; added++) {
                    stock.names[0] = applyStringOp(stock.names[0], "+", 40);
                }
                // Keeps the stored amount from exceeding the cap when the last step went past it.
                if (parseIntOrZero(stock.names[0]) > parseIntOrZero(stock.names[1])) {
                    stock.names[0] = stock.names[1];
                }
                chosenNames[0] = stock.names[0];
                chosenNames[1] = stock.names[1];
                refreshSlot(chosenId);
                showNotice(lookupString(2907));
                // Passes -added rather than -count, so items left over after the cap is reached
                // are not counted as used.
                fillIntArray(itemRow, 5, -added, null);
                refreshView(11);
                // Text 5052 appears only when some items were left unused because the cap was
                // reached.
                if (added < count) {
                    node.initScreen(118, 5052);
                    node.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                }
                announce = false;
                break;
            }
            case 830071:
                // The requirement grows by 10 with each successful use. For example, with
                // counters4[19] at 2, stat 64 must be at least 30, and success raises the next
                // requirement to 40.
                if (hero.stats[64] >= (counters4[19] + 1) * 10) {
                    hero.texts[6] = applyStringOp(hero.texts[6], "+",
                            itemTable2[findIndexByValue(itemId, itemTable2, 33)][12] * 10);
                    counters4[19]++;
                    fillIntArray(itemRow, 5, -count, null);
                    announce = true;
                    break;
                }
                node.initScreen(118, 5397);
                node.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                announce = false;
                break;
            case 830100:
            case 830101:
            case 830102:
                if (isTimerOk(itemId)) {
                    // If the timer is already running, the item's column 16 amount is added to it.
                    // Going over 129600 clamps it and restarts the start minute. Otherwise the
                    // timer starts fresh with this item's amount and id.
                    if (timers[7][0] != 0) {
                        timers[7][1] += itemTable2[itemRow][16];
                        if (timers[7][1] > 129600) {
                            timers[7][0] = currentMinute();
                            timers[7][1] = 129600;
                        }
                    } else {
                        flagsSet[0] = true;
                        timers[7][0] = currentMinute();
                        timers[7][1] = itemTable2[itemRow][16];
                        timers[7][2] = itemId;
                    }
                    // Set on both timer paths, but only when isTimerOk allowed the item.
                    hero.stats[86] = 8;
                    fillIntArray(itemRow, 5, -count, null);
                    currentLevel = itemRow;
                    announce = true;
                    break;
                }
                node.initScreen(118, 5466);
                node.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                announce = false;
                break;
            case 830110:
                // 把 6~8 号属性点退回到 16 号
                for (int stat = 6; stat <= 8; stat++) {
                    // Moves each of stats 6 to 8 into stat 16. For example, stats of 2, 3 and 1
                    // with stat 16 at 4 leave stat 16 at 10 and the three stats at 0.
                    hero.stats[16] += hero.stats[stat];
                    hero.stats[stat] = 0;
                    bonusAdd[stat - 6] = 0;
                }
                updateRecord(configValues[5]);
                fillIntArray(itemRow, 5, -count, null);
                announce = true;
                break;
            case 830121:
                // Adds the column 12 amount and clamps the result to 200. For example, 190 plus 25
                // gives 215, which becomes 200. At 200 or above nothing changes and text 5409 is
                // shown.
                if (hero.stats[81] < 200) {
                    hero.stats[81] += itemTable2[itemRow][12];
                    if (hero.stats[81] > 200) {
                        hero.stats[81] = 200;
                    }
                    // This case and 830122 call queueAction with column 0 instead of fillIntArray,
                    // and show their own text, so the generic announcement is skipped.
                    queueAction(itemRow, 5, -count, (int[]) null, itemTable2[itemRow][0]);
                    node.initScreen(118, 5054);
                    node.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                    announce = false;
                    break;
                }
                node.initScreen(118, 5409);
                node.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                announce = false;
                break;
            case 830122:
                // Same pattern as 830121, with stat 82 capped at 54 and texts 5082 and 5410.
                if (hero.stats[82] < 54) {
                    hero.stats[82] += itemTable2[itemRow][12];
                    if (hero.stats[82] > 54) {
                        hero.stats[82] = 54;
                    }
                    queueAction(itemRow, 5, -count, (int[]) null, itemTable2[itemRow][0]);
                    node.initScreen(118, 5082);
                    node.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                    announce = false;
                    break;
                }
                node.initScreen(118, 5410);
                node.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                announce = false;
                break;
            case 830130:
            case 830131:
            case 830132:
            case 830133:
            case 830134:
            case 830135:
            case 830136:
                // These ids change no state here. They only lead to the generic announcement and
                // the closing calls.
                announce = true;
                break;
            case 830150:
                // Shows the hero's title and playerName2 joined by a separator character. Nothing
                // is consumed.
                showError(2000, hero.title + "\uff1a" + playerName2, node);
                announce = false;
                break;
            case 830160:
                node.switchTo(127);
                node.enterWith(buttonSprites2[9]);
                announce = false;
                break;
            case 830180:
                // After consuming the item and calling insertEntry(0), this case falls through to
                // default so it also announces.
                fillIntArray(itemRow, 5, -count, null);
                insertEntry(0);
                // 继续执行 default
            default:
                announce = true;
                break;
        }
        // The text is shown only when the item's own entry, at itemRow + 1308 in stringTable, is
        // non-empty. The node receives text 1308 with itemRow as its single parameter.
        if (announce && stringTable[itemRow + 1308].length() > 0) {
            node.initScreen(118, 1308);
            node.allocParams(1);
            node.addParam(itemRow);
            node.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
        }
        // Runs for every item id, including the branches that failed a check and set announce to
        // false.
        loadResources(true, -1);
        removeActorAt(0);
    }

    // 快速排序（以中间元素为基准）
    static void sortItems(int low, int high, Sprite[] sprites) {
        // Quicksort that swaps the middle element to low as the pivot. For low 0 and high 4, low +
        // high >> 1 evaluates as (0 + 4) >> 1 = 2, because + binds tighter than >>.
        if (low < high) {
            swapPanels(low, low + high >> 1, sprites);
            int last = low;
            for (int i = low + 1; i <= high; i++) {
                // Elements for which compareCoords returns -1 against the pivot's attributes[5]
                // and rank are gathered directly after low. All other results leave the element in
                // place.
                if (compareCoords(sprites[i].state[5], sprites[i].rank,
                        sprites[low].state[5], sprites[low].rank) == -1) {
                    last++;
                    swapPanels(last, i, sprites);
                }
            }
            // Puts the pivot between the two groups. last - 1 and last + 1 then bound the
            // recursive calls, so the pivot is never revisited.
            swapPanels(low, last, sprites);
            sortItems(low, last - 1, sprites);
            last++;
            sortItems(last, high, sprites);
        }
    }

    static void loadTemplates(int templateId, int limit, SaveData[] saves) {
        // Does nothing if eventCodes is missing, the first group's code is 0, limit is zero or
        // negative, or saves[0] is null.
        if (eventCodes != null && eventCodes[0][0] != 0 && limit > 0 && saves[0] != null) {
            int target;
            // When saves[0] already holds a dataId, writing starts at index limit and saves.length
            // becomes the cap. Otherwise writing starts at index 0 and limit stays as the cap.
            if (saves[0].dataId != 0) {
                int length = saves.length;
                target = limit;
                limit = length;
            } else {
                target = 0;
            }
            for (int group = 0; group < eventCodes.length; group++) {
                for (int col = 0; col < eventCodes[group].length; col++) {
                    // A group matches when its column 0 equals templateId. Every column of a
                    // matching group then fills one save, so a group with three columns writes up
                    // to three saves.
                    if (eventCodes[group][0] == templateId && eventCodes[group][0] != 0 && templateId != 0) {
                        saves[target].allocImages(mapExtra[group].length);
                        for (int row = 0; row < mapExtra[group].length; row++) {
                            for (int cell = 0; cell < mapExtra[group][row].length; cell++) {
                                saves[target].imageIds[row][cell] = mapExtra[group][row][cell];
                            }
                        }
                        saves[target].dataId = eventCodes[group][col];
                        saves[target].progress = layerB[group][col];
                        saves[target].totalScore = layerC[group][col];
                        saves[target].experience = layerD[group][col];
                        saves[target].title = mapTileNames[group][col];
                        saves[target].coverCode = mapTileLabels[group][col];
                        // The index stops growing at the cap, so any later matches overwrite the
                        // save at that index.
                        if (target < limit) {
                            target++;
                        }
                    }
                }
            }
        }
    }

    static void moveItemTo(int fromSlot, int toSlot, int[][] table, int row, int sourceCol, int targetCol) {
        // Works only if the source slot holds a node whose id is the table value at sourceCol. The
        // new node takes its id from targetCol, a count text from intToString(1) and an xPos of
        // -1.
        if (slots[fromSlot].findById(table[row][sourceCol]) != null) {
            ListNode moved = ListNode.acquire();
            moved.id = table[row][targetCol];
            moved.text = intToString(1);
            moved.xPos = -1;
            moved.enabled = pendingMove;
            moved.value = loopCount;
            // The size, priority and code of the new node come from a different table for each
            // destination slot: itemTable3 for 4, itemTable for 5 and 6 (typed 0 and 1, with
            // amount "0" and cap from column 8), bossTable for 7 and buffInfo for 8. Any other
            // slot copies none of these.
            switch (toSlot) {
                case 4:
                    moved.yPos = slots[toSlot].findById(row).yPos;
                    moved.level = slots[toSlot].findById(row).level;
                    if (slots[toSlot].findByK(loopCount).level == 2
                            || slots[toSlot].findByK(loopCount).level != 1) {}
                    // Overrides the level read from the row node with the level of the slot 4 node
                    // whose value is loopCount, and also copies that node's data.
                    moved.data = slots[toSlot].findByK(loopCount).data;
                    moved.level = slots[toSlot].findByK(loopCount).level;
                    moved.width = itemTable3[table[row][targetCol]][15];
                    moved.height = itemTable3[table[row][targetCol]][16];
                    moved.priority = itemTable3[table[row][targetCol]][11];
                    moved.code = itemTable3[table[row][targetCol]][19];
                    break;
                case 5:
                    moved.type = 0;
                    moved.width = itemTable[table[row][targetCol]][3];
                    moved.height = itemTable[table[row][targetCol]][4];
                    moved.priority = itemTable[table[row][targetCol]][31];
                    moved.code = itemTable[table[row][targetCol]][45];
                    moved.names = null;
                    if (moved.names == null) {
                        moved.names = new String[2];
                    }
                    moved.names[0] = "0";
                    moved.names[1] = "" + itemTable[table[row][targetCol]][8];
                    break;
                case 6:
                    moved.type = 1;
                    moved.width = itemTable[table[row][targetCol]][3];
                    moved.height = itemTable[table[row][targetCol]][4];
                    moved.priority = itemTable[table[row][targetCol]][31];
                    moved.code = itemTable[table[row][targetCol]][45];
                    moved.names = null;
                    if (moved.names == null) {
                        moved.names = new String[2];
                    }
                    moved.names[0] = "0";
                    moved.names[1] = "" + itemTable[table[row][targetCol]][8];
                    break;
                case 7:
                    moved.width = bossTable[table[row][targetCol]][28];
                    moved.height = bossTable[table[row][targetCol]][29];
                    moved.priority = bossTable[table[row][targetCol]][27];
                    moved.code = bossTable[table[row][targetCol]][30];
                    break;
                case 8:
                    moved.width = buffInfo[table[row][targetCol]][12];
                    moved.height = buffInfo[table[row][targetCol]][13];
                    moved.priority = buffInfo[table[row][targetCol]][11];
                    moved.code = buffInfo[table[row][targetCol]][14];
                    break;
                default:
                    break;
            }
            // The new node is linked after the anchor. In slot 4 the anchor is the node whose
            // value is loopCount; in other slots it is the node whose id is row.
            ListNode anchor;
            if (toSlot == 4) {
                anchor = slots[toSlot].findByK(loopCount);
            } else {
                anchor = slots[toSlot].findById(row);
            }
            ListNode.link(anchor, moved);
            // 数量大于 1 时减一，否则移除节点
            if (parseIntOrMax(anchor.text) > 1) {
                anchor.text = adjustNumber(anchor.text, "-1");
            } else {
                anchor.remove();
                anchor.release();
            }
            ListNode source = slots[fromSlot].findById(table[row][sourceCol]);
            if (parseIntOrMax(source.text) > 1) {
                source.text = adjustNumber(source.text, "-1");
            } else {
                source.remove();
                source.release();
            }
        }
    }

    static void showMessage(int textId, String text, UiNode node) {
        setMessageText(textId, text);
        // Covers the full 320 by 480 area and shows a single button, entry 9.
        node.setRectFlag(135, 0, 0, 320, 480, true);
        node.enterScreen(-1, buttonSprites2[9], null);
    }

    /**
     * These wrappers fill in defaults for openMenuFull: listKind 0, selectCode 0, keepPage false
     * and selectValue 0 wherever a value is not given.
     */
    static void openMenu(int type, UiNode menu, ListNode list) {
        openMenuFlag(type, menu, list, 0, 0, false);
    }

    static void openMenuPage(int type, UiNode menu, ListNode list, int listKind) {
        openMenuFlag(type, menu, list, listKind, 0, false);
    }

    static void openMenuRange(int type, UiNode menu, ListNode list, int listKind, int selectCode) {
        openMenuFull(type, menu, list, listKind, selectCode, false, 0);
    }

    static void openMenuFlag(int type, UiNode menu, ListNode list, int listKind, int selectCode, boolean keepPage) {
        openMenuFull(type, menu, list, listKind, selectCode, keepPage, 0);
    }

    // 复制链表到面板（0=头部/1=中部/2=底部），并按编码或数值定位选中项与页码
    static void openMenuFull(int type, UiNode menu, ListNode list, int listKind,
                             int selectCode, boolean keepPage, int selectValue) {
        // The copy tail starts at the panel head chosen by listKind, so copies are appended in the
        // source list's order.
        ListNode tail = null;
        switch (listKind) {
            case 0:
                tail = headList;
                break;
            case 1:
                tail = panelMid;
                break;
            case 2:
                tail = panelBottom;
                break;
            default:
                break;
        }
        int count = 0;
        // Starts with the node after the given head. A negative type copies every node; otherwise
        // only nodes of that type are copied.
        while (list.next != null) {
            list = list.next;
            if (type >= 0 && list.type != type) {
                continue;
            }
            ListNode copy = ListNode.acquire();
            copy.copyFrom(list);
            tail.insertAfter(copy);
            count++;
            tail = copy;
        }
        menu.itemCount = count;
        switch (listKind) {
            case 0:
                menu.firstItem = headList.next;
                break;
            case 1:
                menu.firstItem = panelMid.next;
                break;
            case 2:
                menu.firstItem = panelBottom.next;
                break;
            default:
                break;
        }
        ListNode selected = menu.firstItem;
        int position;
        int page;
        if (selectCode != 0 && selected != null) {
            menu.selectedItem = menu.firstItem;
            menu.scrollOffset = 0;
            position = 0;
            // Walks forward until the code matches or the list ends. When nothing matches,
            // position ends at the index of the last node.
            while (menu.firstItem.code != selectCode && menu.firstItem.next != null) {
                menu.firstItem = menu.firstItem.next;
                position++;
            }
            // With keepPage, a failed search resets position to 0. If both neighbour ids are set,
            // the search then runs for leftNeighbourId and moves one step further when the next
            // index would start a new page. For example, with 3 columns and 2 rows, a match at
            // index 5 gives (5 + 1) % 6 == 0, so position becomes 6 and the menu opens on page 1.
            if (keepPage) {
                int found;
                if (menu.firstItem.code == selectCode) {
                    found = position;
                } else {
                    found = 0;
                    position = 0;
                }
                if (position == 0) {
                    if (leftNeighbourId > 0 && rightNeighbourId > 0) {
                        int pageSize = menu.columns * menu.rows;
                        switch (listKind) {
                            case 0:
                                menu.firstItem = headList.next;
                                break;
                            case 1:
                                menu.firstItem = panelMid.next;
                                break;
                            case 2:
                                menu.firstItem = panelBottom.next;
                                break;
                            default:
                                break;
                        }
                        while (menu.firstItem.code != leftNeighbourId && menu.firstItem.next != null) {
                            menu.firstItem = menu.firstItem.next;
                            position++;
                        }
                        if ((position + 1) % pageSize == 0) {
                            position++;
                        }
                    } else {
                        position = found;
                    }
                }
            }
            // Page is position divided by the page size. selectedItem is moved forward by whole
            // pages from the first node. For example, position 13 with a page size of 6 gives page
            // 2 and a move of 12 nodes.
            menu.scrollOffset = position / (menu.columns * menu.rows);
            if (menu.selectedItem != null) {
                for (int step = 0; step < menu.columns * menu.rows * menu.scrollOffset; step++) {
                    if (menu.selectedItem.next != null) {
                        menu.selectedItem = menu.selectedItem.next;
                    }
                }
            }
            selected = menu.selectedItem;
            // The search moved firstItem, so it is restored to the panel's first copied node.
            switch (listKind) {
                case 0:
                    menu.firstItem = headList.next;
                    break;
                case 1:
                    menu.firstItem = panelMid.next;
                    break;
                case 2:
                    menu.firstItem = panelBottom.next;
                    break;
                default:
                    break;
            }
            page = menu.scrollOffset;
            menu.resetTimers();
            menu.refresh();
        } else {
            page = 0;
            position = 0;
        }
        if (selectValue != 0 && selected != null) {
            menu.selectedItem = menu.firstItem;
            menu.scrollOffset = 0;
            // Same paging as the code search, but it matches on node value.
            while (menu.firstItem.value != selectValue && menu.firstItem.next != null) {
                menu.firstItem = menu.firstItem.next;
                position++;
            }
            menu.scrollOffset = position / (menu.columns * menu.rows);
            if (menu.selectedItem != null) {
                for (int step = 0; step < menu.columns * menu.rows * menu.scrollOffset; step++) {
                    if (menu.selectedItem.next != null) {
                        menu.selectedItem = menu.selectedItem.next;
                    }
                }
            }
            selected = menu.selectedItem;
            switch (listKind) {
                case 0:
                    menu.firstItem = headList.next;
                    break;
                case 1:
                    menu.firstItem = panelMid.next;
                    break;
                case 2:
                    menu.firstItem = panelBottom.next;
                    break;
                default:
                    break;
            }
            page = menu.scrollOffset;
            menu.resetTimers();
            menu.refresh();
        }
        // When neither search ran, selected is still the panel's first node and the page is 0.
        menu.selectedItem = selected;
        menu.scrollOffset = page;
        buttonActions[menu.pointerIndex] = 0;
    }

    // 同步执行或另开线程执行请求
    static void startTask(int requestId, UiNode node, boolean sync) {
        RequestWorker worker = RequestWorker.obtain(requestId, node);
        if (sync) {
            // Runs the worker on the calling thread and returns when it finishes. The other branch
            // returns at once and leaves the worker running on a new thread.
            worker.run();
        } else {
            new Thread(worker).start();
        }
    }

    static void setPendingTimer(int value, short deltaX, short deltaY) {
        // A pending value is never overwritten until listOffset is back at zero or below.
        if (listOffset <= 0) {
            dragDeltaX = deltaX;
            dragDeltaY = deltaY;
            listOffset = value;
        }
    }

    static void setViewport(int x, boolean visible, boolean auto, int delay, int state) {
        mapX = x;
        frameVisible = visible;
        autoPlay = auto;
        delayTicks = delay;
        // The viewport fields are set before the state change, so they are already in place when
        // enterState runs.
        enterState(3, state, 0);
    }

    static void setTextParts(int textId, String[] parts) {
        levelOffset = textId;
        // The replacements run in array order. An empty parts array leaves the raw table entry.
        currentText = stringTable[textId + 5143];
        for (int i = 0; i < parts.length; i++) {
            currentText = replaceBrackets(currentText, parts[i]);
        }
    }

    static void setLocaleAndShow(int textId, String[] parts, UiNode node) {
        setTextParts(textId, parts);
        node.setRectFlag(135, 0, 0, 320, 480, true);
        node.enterScreen(-1, buttonSprites2[9], null);
    }

    // 数量大于 1 时减一，否则移除节点
    static void clearCell(int slot, int[][] table, int row, int col) {
        ListNode node = slots[slot].findById(table[row][col]);
        // Does nothing when the slot holds no node with that id.
        if (node != null) {
            if (parseIntOrMax(node.text) > 1) {
                node.text = adjustNumber(node.text, "-1");
            } else {
                node.remove();
                node.release();
            }
        }
    }

    static void loadRows(int target, int[][] codeRows, String[] titleRows, String[] codeTitles) {
        for (int index = 0; index < groupTable.length; index++) {
            // Every matching row writes to the same target row, so the last match wins. A column
            // 11 value of 25 matches, because 25 / 10 - 1 = 1, while 35 gives 2 and does not.
            if (groupTable[index][2] == 1 && groupTable[index][11] / 10 - 1 == 1) {
                for (int i = 0; i < GameLayoutConfig.statusCodesAlt.length; i++) {
                    codeRows[target][i] = groupTable[index][i];
                }
                titleRows[target] = unitNames[index];
                codeTitles[target] = labelTable[index];
            }
        }
    }

    static void drawLayer(Graphics g, int index) {
        // Only indices 0 to 3 draw anything.
        switch (index) {
            case 0:
                drawBasePanel(g);
                break;
            case 1:
                drawDetailPanel(g);
                break;
            case 2:
                drawListPanel(g);
                break;
            case 3:
                drawExtraPanel(g);
                break;
            default:
                break;
        }
    }

    // 逐字绘制带标记的文本：/b /c /g /o /p /r /w 切换颜色，/i 缩进，/n 换行
    static void drawMarkupText(Graphics g, int x, int y) {
        if (textChars != null) {
            g.setColor(0);
            // Each call starts from clipX2 with color 0 and a line count of 0, so a long text is
            // paged by moving clipX2.
            textPos = clipX2;
            int line = 0;
            int penX = x;
            while (textPos < textLength) {
                // A slash is read as a two-character mark. The letter after it changes the color,
                // adds a 16-pixel indent or starts a new line, and an unknown letter is skipped
                // without being drawn.
                if (textChars[textPos] == '/') {
                    textPos++;
                    switch (textChars[textPos]) {
                        case 'b':
                            g.setColor(0);
                            textPos++;
                            continue;
                        case 'c':
                            g.setColor(255);
                            textPos++;
                            continue;
                        case 'g':
                            g.setColor(40960);
                            textPos++;
                            continue;
                        case 'i':
                            penX += 16;
                            textPos++;
                            continue;
                        case 'n':
                            y += GameLayoutConfig.rowHeight;
                            textPos++;
                            line++;
                            // When a /n mark reaches the line limit, lineState becomes 1 and
                            // pendingFlag is set, the pen returns to x and scanning continues.
                            if (line == bufferChannels) {
                                lineState = 1;
                                pendingFlag = true;
                                penX = x;
                                continue;
                            }
                            break;
                        case 'o':
                            g.setColor(14468610);
                            textPos++;
                            continue;
                        case 'p':
                            g.setColor(10223871);
                            textPos++;
                            continue;
                        case 'r':
                            g.setColor(16067628);
                            textPos++;
                            continue;
                        case 'w':
                            g.setColor(16777215);
                            textPos++;
                            continue;
                        default:
                            continue;
                    }
                } else {
                    pendingFlag = true;
                    g.drawChar(textChars[textPos], penX, y, 0);
                    penX += GameLayoutConfig.blockSize.charWidth(textChars[textPos]);
                    textPos++;
                    // Reaching the end records the line count in clipAlpha and sets lineState to
                    // 0.
                    if (textPos >= textLength) {
                        lineState = 0;
                        textPos = textLength;
                        clipAlpha = line;
                        return;
                    }
                    // Wraps when the next character would cross x + clipWidth2. For example, with
                    // x at 10 and clipWidth2 at 100, a pen at 104 and a next width of 8 give 112,
                    // which is not below 110, so the text wraps.
                    if (GameLayoutConfig.blockSize.charWidth(textChars[textPos]) + penX < clipWidth2 + x) {
                        continue;
                    }
                    // 超出宽度，自动换行
                    y += GameLayoutConfig.rowHeight;
                    line++;
                    if (line == bufferChannels) {
                        lineState = 1;
                        return;
                    }
                }
                // Reached after a wrap or a /n mark below the limit, and returns the pen to the
                // left margin.
                penX = x;
            }
        }
    }

    static void drawSprites(Graphics g, int x, int y, int group) {
        // The ghost sprite is drawn first so the group's buttons appear on top of it. Null entries
        // in buttonGrid are skipped.
        if (!ghostSprites[group].hidden && ghostSprites[group].state[1] == 1) {
            ghostSprites[group].draw(g, x, y);
        }
        for (int i = 0; i < buttonGrid[group].length; i++) {
            if (buttonGrid[group][i] != null && !buttonGrid[group][i].hidden
                    && buttonGrid[group][i].state[1] == 1) {
                buttonGrid[group][i].draw(g, x, y);
            }
        }
    }

    public static void fillBackground(Graphics g, int x, int y, int w, int h) {
        // Passes true as the last argument to fillBackgroundRegion.
        fillBackgroundRegion(g, x, y, w, h, true);
    }

    // 填充纯色矩形后恢复全屏裁剪
    static void fillRect(Graphics g, int color, int x, int y, int w, int h) {
        g.setColor(color);
        g.setClip(x, y, w, h);
        g.fillRect(x, y, w, h);
        g.setClip(0, 0, 320, 480);
    }

    // 在裁剪区域与目标区域的交集内绘制图片
    static void drawClippedImage(Graphics g, int srcX, int srcY, int width, int height, int dstX, int dstY) {
        // The clip is the overlap of the stored clip and the destination box. For example, a clip
        // of (0, 0, 100, 100) and an 80 by 80 destination at (50, 60) give left 50, top 60, width
        // 50 and height 40. Unlike fillRect, the clip is not restored afterwards.
        int left = clipX;
        int top = clipY;
        int right = clipX + clipWidth;
        int bottom = clipHeight + clipY;
        int dstRight = dstX + width;
        int dstBottom = dstY + height;
        if (left < dstX) {
            left = dstX;
        }
        if (top < dstY) {
            top = dstY;
        }
        g.setClip(left, top, (right <= dstRight ? right : dstRight) - left,
                (bottom <= dstBottom ? bottom : dstBottom) - top);
        // Offsetting by the source point puts pixel (srcX, srcY) of the image at (dstX, dstY).
        g.drawImage(image, dstX - srcX, dstY - srcY, 20);
    }

    // 按步长绘制一排图标，选中项使用下一帧
    static void drawGrid(Graphics g, int frameIndex, int x, int y,
                         int spacingX, int spacingY, int count, int selectedIndex) {
        // Both coordinates advance by their spacing on each step, so one call can lay icons out as
        // a row, a column or a diagonal. A selectedIndex outside 0 to count - 1 leaves every icon
        // on the base frame.
        for (int i = 0; i < count; i++) {
            if (i == selectedIndex) {
                iconSprite3.drawFrame(g, x, y, frameIndex + 1);
            } else {
                iconSprite3.drawFrame(g, x, y, frameIndex);
            }
            x += spacingX;
            y += spacingY;
        }
    }
}
