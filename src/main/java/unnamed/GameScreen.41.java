/*
 * Keeps the game screen's state in static fields and works on it through static methods.
 * syncConfig saves the first main unit's text table, the config values and the label grid to a
 * record, or loads them back in the same order. computeStats totals three stats per unit, adding a
 * bonus gathered from a slot list. update2 turns pointer input on the battle menu into a queued
 * Task. initTables counts event codes and sizes SaveData arrays to match. Every method reads and
 * writes the same shared fields, so initTables needs eventCodes loaded first, and a load needs a
 * record written with the same configValues length.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

/**
 * All fields are static, so every method below works on one shared set of state and needs no
 * instance.
 */
public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
    static int currentIndex;
    static short levelScore;
    /**
     * Holds the Task that update2 acquires and sets up when a menu action starts.
     */
    static Task command;
    static int[][][] cellData;
    static int[][] bossTable;
    static int[][] cardStats;
    static int[][] rankTable2;
    static UiNode currentScreen = null;
    static UiNode battleMenu = null;
    static Sprite arrowButton = null;
    /**
     * Thirteen list heads; computeStats walks the list hanging off slots[12], starting at its next
     * node, so the head node itself never adds to the bonus.
     */
    static ListNode[] slots = new ListNode[13];
    static int[] counters2 = new int[16];
    static int turnIndex = 0;
    static int[][] eventCodes;
    static Sprite backSprite2;
    static Sprite[] mainUnits;
    /**
     * touchX and touchY are reset to -1 at the end of each update2 pass that gets past its state
     * switch.
     */
    static int touchX;
    static int touchY;
    /**
     * Receives the three stat totals from computeStats before they are passed to applyStats.
     */
    static int[] colorRgb;
    static int activeIndex;
    static Sprite activeUnit;
    static Sprite[] allUnits;
    static int pageCount;
    /**
     * update2 reads lastIndexes[2]: a negative value lets any target through; otherwise pageCount
     * must equal it or the menu is reopened instead.
     */
    static int[] lastIndexes;
    /**
     * Chooses the update2 branch that sets animFrame: 0, 1 or 2; in mode 0 the command may be set
     * up with mode 10 instead.
     */
    static int menuMode;
    static int goldAmount;
    static int animFrame;
    static int drawFlags;
    static int drawMask;
    static int amount;
    /**
     * update2 indexes this by the pointer index to get the step passed to nextSlot, and clears
     * entry 17 when a command starts.
     */
    static int[] buttonActions;
    /**
     * One counter per event code, from 1010 to 7000, zeroed and recounted by every initTables call
     * that gets past its early return.
     */
    static int count1010;
    static int count1011;
    static int count1012;
    static int count1013;
    static int count1014;
    static int count1015;
    static int count1016;
    static int count1020;
    static int count1021;
    static int count1022;
    static int count1023;
    static int count1024;
    static int count1025;
    static int count1026;
    static int count2001;
    static int count2002;
    static int count2011;
    static int count2012;
    static int count2013;
    static int count2014;
    static int count4001;
    static int count4002;
    static int count4003;
    static int count4004;
    static int count9000;
    static int count7000;
    /**
     * Bags for codes 1010 to 1026; each is created once, on the first initTables call that sees
     * its code, and is kept afterwards.
     */
    static SaveData[] bagOne;
    static SaveData[] bagTwo;
    static SaveData[] bagThree;
    static SaveData[] bagFour;
    static SaveData[] bagFive;
    static SaveData[] bagSix;
    static SaveData[] bagSeven;
    static SaveData[] bagEight;
    static SaveData[] bagNine;
    static SaveData[] bagTen;
    static SaveData[] bagEleven;
    static SaveData[] bagTwelve;
    static SaveData[] bagThirteen;
    static SaveData[] bagFourteen;
    /**
     * Card arrays for codes 2001 to 2014 are rebuilt on every call that sees their code; those for
     * 4001 and later are built once, like the bags.
     */
    static SaveData[] cards2001;
    static SaveData[] cards2002;
    static SaveData[] cards2011;
    static SaveData[] cards2012;
    static SaveData[] cards2013;
    static SaveData[] cards2014;
    static SaveData[] cards4001;
    static SaveData[] cards4002;
    static SaveData[] cards4003;
    static SaveData[] cards4004;
    static SaveData[] cards9000;
    static SaveData[] cards7000;
    /**
     * Set while counting when code 2001 or 2002 appears, passed to clearLayerCaches, then cleared.
     */
    static boolean specialFlag;
    /**
     * Its current length sets how many ints syncConfig writes or reads, so a record must be loaded
     * into an array of the length it was saved with.
     */
    static int[] configValues;
    static String[][] labels;

    // With save set, writes the first unit's text table, the config values and the labels
    // into the buffer and stores it as the record; otherwise reads them back from the record.
    // Strings are stored as a one-byte length followed by their UTF-8 bytes. Errors are ignored.
    private static void syncConfig(RecordStore store, byte[] buffer, int recordId, boolean save) {
        try {
            // Save layout: group count, then for each group a row count, then for each row a text
            // count and its strings, then every config int, then label rows, label columns and the
            // label strings. Example: one group holding one row with the text "ab" takes 4+4+4+1+2
            // = 15 bytes before the config ints begin.
            if (save) {
                int offset;
                if (mainUnits[0].records != null) {
                    writeInt(buffer, 0, mainUnits[0].records.length);
                    offset = 4;
                    for (int i = 0; i < mainUnits[0].records.length; i++) {
                        // The row count for group i comes from collectPurchasableIds(i).length,
                        // and that many rows of textTable[i] are written, so textTable[i] must
                        // have at least that many rows.
                        writeInt(buffer, offset, collectPurchasableIds(i).length);
                        offset += 4;
                        for (int j = 0; j < collectPurchasableIds(i).length; j++) {
                            writeInt(buffer, offset, mainUnits[0].records[i][j].length);
                            offset += 4;
                            for (int k = 0; k < mainUnits[0].records[i][j].length; k++) {
                                byte[] bytes = mainUnits[0].records[i][j][k].getBytes("UTF-8");
                                // Each string is prefixed with its UTF-8 byte count in a single
                                // byte, not with its character count.
                                writeByte(buffer, offset, (byte) bytes.length);
                                offset++;
                                for (int b = 0; b < bytes.length; b++) {
                                    if (b < bytes.length) {
                                        writeByte(buffer, offset, bytes[b]);
                                    }
                                    offset++;
                                }
                            }
                        }
                    }
                } else {
                    // A null table is saved as group count 0, so the loader skips the text section
                    // and reads the config ints from offset 4.
                    writeInt(buffer, 0, 0);
                    offset = 4;
                }
                for (int i = 0; i < configValues.length; i++) {
                    writeInt(buffer, offset, configValues[i]);
                    offset += 4;
                }
                writeInt(buffer, offset, labels.length);
                offset += 4;
                // The column count is taken from row 0 only, and the loader reads that many
                // strings from every row, so the grid must be rectangular with at least one row.
                writeInt(buffer, offset, labels[0].length);
                offset += 4;
                for (int row = 0; row < labels.length; row++) {
                    for (int col = 0; col < labels[row].length; col++) {
                        byte[] bytes = labels[row][col].getBytes("UTF-8");
                        writeByte(buffer, offset, (byte) bytes.length);
                        offset++;
                        for (int b = 0; b < bytes.length; b++) {
                            writeByte(buffer, offset, bytes[b]);
                            offset++;
                        }
                    }
                }
                // The whole buffer is stored, so the record size is the caller's buffer length and
                // not the number of bytes written; any bytes after the data are whatever the
                // buffer already held.
                store.setRecord(recordId, buffer, 0, buffer.length);
            } else {
                // Loading reads in exactly the order of the save branch. An exception part way
                // through stops the load, leaving the fields set so far changed and the rest as
                // they were.
                byte[] data = store.getRecord(recordId);
                int groupCount = readInt(data, 0);
                int offset = 4;
                // With a count of zero the existing textTable is kept, not cleared.
                if (groupCount > 0) {
                    mainUnits[0].records = new String[groupCount][][];
                    for (int i = 0; i < mainUnits[0].records.length; i++) {
                        int rowCount = readInt(data, offset);
                        offset += 4;
                        mainUnits[0].records[i] = new String[rowCount][];
                        for (int j = 0; j < rowCount; j++) {
                            int textCount = readInt(data, offset);
                            offset += 4;
                            mainUnits[0].records[i][j] = new String[textCount];
                            for (int k = 0; k < textCount; k++) {
                                byte size = readByte(data, offset);
                                offset++;
                                byte[] chars = new byte[size];
                                for (int b = 0; b < size; b++) {
                                    if (b < chars.length) {
                                        chars[b] = readByte(data, offset);
                                    }
                                    offset++;
                                }
                                // Only the first size bytes are decoded, which is the whole chars
                                // array.
                                mainUnits[0].records[i][j][k] = new String(chars, 0, size, "UTF-8");
                            }
                        }
                    }
                }
                for (int i = 0; i < configValues.length; i++) {
                    configValues[i] = readInt(data, offset);
                    offset += 4;
                }
                // Strings are stored into the existing labels array, which is not resized, so it
                // must already have at least the saved number of rows and columns.
                int rows = readInt(data, offset);
                offset += 4;
                int cols = readInt(data, offset);
                offset += 4;
                for (int row = 0; row < rows; row++) {
                    for (int col = 0; col < cols; col++) {
                        byte size = readByte(data, offset);
                        offset++;
                        byte[] chars = new byte[size];
                        for (int b = 0; b < size; b++) {
                            chars[b] = readByte(data, offset);
                            offset++;
                        }
                        labels[row][col] = new String(chars, "UTF-8");
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Sets the task's state to 3 and changes nothing else.
     */
    static void markDone(Task task) {
        task.state = 3;
    }

    static void computeStats(Sprite unit) {
        // Stats 64 and 71 hold 1-based values; they are turned into 0-based indexes before being
        // passed to applyStats.
        int idx64 = unit.stats[64] - 1;
        int idx71 = unit.stats[71] - 1;
        ListNode node = slots[12].next;
        int bonus = 0;
        while (node != null) {
            // A node adds to the bonus when the cardStats row picked by column 2 of its rankTable2
            // row has 15 in column 0; that rankTable2 row's column 3 is the amount added.
            if (cardStats[rankTable2[node.id][2]][0] == 15) {
                bonus += rankTable2[node.id][3];
            }
            node = node.next;
        }
        // Each total is base times percent / 100, plus a flat amount, plus the shared bonus, using
        // integer division. Example: stats[6]=200, stats[12]=150, stats[9]=30, bonus=10 gives
        // 300+30+10 = 340.
        int total1 = unit.stats[6] * unit.stats[12] / 100 + unit.stats[9] + bonus;
        int total2 = unit.stats[7] * unit.stats[13] / 100 + unit.stats[10] + bonus;
        int total3 = unit.stats[8] * unit.stats[14] / 100 + unit.stats[11] + bonus;
        colorRgb[0] = total1;
        colorRgb[1] = total2;
        colorRgb[2] = total3;
        applyStats(unit, idx64, idx71, total1, total2, total3);
    }

    /**
     * Runs one battle menu update. Depending on the shared UiNode state, it either resets the turn
     * or moves the page selection with the pointer. When the pointer is held, it may then start a
     * command.
     */
    static void update2(UiNode input) {
        if ((drawFlags & 256) != 0) {
            arrowButton.update();
        }
        if (backSprite2 != null) {
            backSprite2.update();
        }
        boolean triggerMenu = false;
        // UiNode.state is static, so it is shared by all nodes and not read from input.
        switch (UiNode.state) {
            // State 0 returns straight away after setting turn 1, so the touch reset and the menu
            // logic below do not run.
            case 0:
                battleMenu.visible = true;
                battleMenu.visible = false;
                setTurn(1);
                battleMenu.visible = false;
                return;
            case 1:
            case 2:
                drawMask = 7;
                nextReplayStep(input);
                if (UiNode.pointerHeld) {
                    // The step passed to nextSlot comes from the action bound to the pointer's
                    // index. A currentIndex other than -1 then overrides the result, so the
                    // selection stays fixed on that index.
                    pageCount = nextSlot(pageCount, buttonActions[input.pointerIndex], true);
                    if (currentIndex != -1 && currentIndex != pageCount) {
                        pageCount = currentIndex;
                    }
                    triggerMenu = true;
                    break;
                }
                break;
        }
        touchY = -1;
        touchX = -1;
        if (triggerMenu) {
            // The action goes ahead when no target is locked or the selection matches the locked
            // one; otherwise openMenu is called.
            if (lastIndexes[2] < 0 || pageCount == lastIndexes[2]) {
                battleMenu.paramCount = 0;
                boolean started = false;
                switch (menuMode) {
                    case 0:
                        // Mode 0 takes the animation frame from the active unit's stat 63.
                        animFrame = activeUnit.stats[63];
                        started = true;
                        break;
                    case 1:
                        animFrame = bossTable[goldAmount][24];
                        ListNode node = currentFrameData();
                        // Mode 1 sets the current frame node's size to column 6 of its bossTable
                        // row plus one, cast to short.
                        node.size = (short)(bossTable[node.id][6] + 1);
                        started = true;
                        break;
                    case 2: {
                        // Mode 2 checks up to amount units, or 5 when amount is not positive,
                        // capped at the group's size. Example: amount 0 and a group of 3 units
                        // gives min(5, 3) = 3 units checked.
                        int count = (amount > 0) ? amount : 5;
                        int index = pageCount;
                        count = Math.min(count, countUnitsInGroup(activeUnit.stats[65]));
                        int valid = 0;
                        // For each unit, updateEffects runs first, then countUnlocked is read, and
                        // clearEventArray runs before moving to the next slot.
                        for (int i = 0; i < count; i++) {
                            updateEffects(allUnits[index]);
                            if (countUnlocked() > 0) {
                                valid++;
                            }
                            clearEventArray();
                            index = nextSlot(index, 1, true);
                        }
                        if (valid > 0) {
                            started = true;
                        } else {
                            setTurn(1);
                            currentScreen.setRectFlag(57, 90, GameLayoutConfig.DIALOG_WIDTH,
                                    140, GameLayoutConfig.DIALOG_HEIGHT, true);
                            currentScreen.start();
                        }
                        break;
                    }
                }
                if (started) {
                    buttonActions[17] = 0;
                    command = Task.acquire();
                    command.init(0, 0);
                    // When turnIndex is at least 1 and the current turn's first cell code is 4, a
                    // mode 0 action is set up with mode 10 in place of menuMode.
                    if (menuMode == 0 && cellData[turnIndex - 1][0][0] == 4) {
                        command.setup(activeIndex, 10, goldAmount, pageCount, amount);
                    } else {
                        command.setup(activeIndex, menuMode, goldAmount, pageCount, amount);
                    }
                    command.phase = animFrame;
                    // Starting a command costs the active unit 100 from stat 74 and moves the turn
                    // to 6 with the menu shown.
                    activeUnit.stats[74] -= 100;
                    battleMenu.visible = true;
                    setTurn(6);
                }
            } else {
                openMenu();
            }
        }
    }

    /**
     * Counts how often each known code appears in eventCodes and allocates a SaveData array of
     * matching length for each code found.
     */
    static void initTables() {
        int i;
        // With no table, or a zero in its first entry, the method returns before resetting, so the
        // counters keep their previous values.
        if (eventCodes == null || eventCodes[0][0] == 0) {
            return;
        }
        count1010 = 0;
        count1011 = 0;
        count1012 = 0;
        count1013 = 0;
        count1014 = 0;
        count1015 = 0;
        count1016 = 0;
        count1020 = 0;
        count1021 = 0;
        count1022 = 0;
        count1023 = 0;
        count1024 = 0;
        count1025 = 0;
        count1026 = 0;
        count2001 = 0;
        count2002 = 0;
        count2011 = 0;
        count2012 = 0;
        count2013 = 0;
        count2014 = 0;
        count4001 = 0;
        count4002 = 0;
        count4003 = 0;
        count4004 = 0;
        count9000 = 0;
        count7000 = 0;
        for (i = 0; i < eventCodes.length; i++) {
            for (int j = 0; j < eventCodes[i].length; j++) {
                // Codes not listed here are ignored and add to no counter.
                switch (eventCodes[i][j]) {
                    case 1010: count1010++; break;
                    case 1011: count1011++; break;
                    case 1012: count1012++; break;
                    case 1013: count1013++; break;
                    case 1014: count1014++; break;
                    case 1015: count1015++; break;
                    case 1016: count1016++; break;
                    case 1020: count1020++; break;
                    case 1021: count1021++; break;
                    case 1022: count1022++; break;
                    case 1023: count1023++; break;
                    case 1024: count1024++; break;
                    case 1025: count1025++; break;
                    case 1026: count1026++; break;
                    case 2001: count2001++; specialFlag = true; break;
                    case 2002: count2002++; specialFlag = true; break;
                    case 2011: count2011++; break;
                    case 2012: count2012++; break;
                    case 2013: count2013++; break;
                    case 2014:
                        count2014++;
                        // Prints a fixed line to standard output once for every 2014 code seen.
                        System.out.println("我是冠军 我是冠军 我是冠军 我是冠军 我是冠军 我是冠军");
                        break;
                    case 4001: count4001++; break;
                    case 4002: count4002++; break;
                    case 4003: count4003++; break;
                    case 4004: count4004++; break;
                    case 9000: count9000++; break;
                    case 7000: count7000++; break;
                    default: break;
                }
            }
        }
        // The null check means a later call with a different count keeps the old array, so a bag's
        // length can differ from its current counter.
        if (bagOne == null && count1010 != 0) {
            bagOne = new SaveData[count1010];
            for (i = 0; i < count1010; i++) {
                bagOne[i] = new SaveData();
            }
        }
        if (bagTwo == null && count1011 != 0) {
            bagTwo = new SaveData[count1011];
            for (i = 0; i < count1011; i++) {
                bagTwo[i] = new SaveData();
            }
        }
        if (bagThree == null && count1012 != 0) {
            bagThree = new SaveData[count1012];
            for (i = 0; i < count1012; i++) {
                bagThree[i] = new SaveData();
            }
        }
        if (bagFour == null && count1013 != 0) {
            bagFour = new SaveData[count1013];
            for (i = 0; i < count1013; i++) {
                bagFour[i] = new SaveData();
            }
        }
        if (bagFive == null && count1014 != 0) {
            bagFive = new SaveData[count1014];
            for (i = 0; i < count1014; i++) {
                bagFive[i] = new SaveData();
            }
        }
        if (bagSix == null && count1015 != 0) {
            bagSix = new SaveData[count1015];
            for (i = 0; i < count1015; i++) {
                bagSix[i] = new SaveData();
            }
        }
        if (bagSeven == null && count1016 != 0) {
            bagSeven = new SaveData[count1016];
            for (i = 0; i < count1016; i++) {
                bagSeven[i] = new SaveData();
            }
        }
        if (bagEight == null && count1020 != 0) {
            bagEight = new SaveData[count1020];
            for (i = 0; i < count1020; i++) {
                bagEight[i] = new SaveData();
            }
        }
        if (bagNine == null && count1021 != 0) {
            bagNine = new SaveData[count1021];
            for (i = 0; i < count1021; i++) {
                bagNine[i] = new SaveData();
            }
        }
        if (bagTen == null && count1022 != 0) {
            bagTen = new SaveData[count1022];
            for (i = 0; i < count1022; i++) {
                bagTen[i] = new SaveData();
            }
        }
        if (bagEleven == null && count1023 != 0) {
            bagEleven = new SaveData[count1023];
            for (i = 0; i < count1023; i++) {
                bagEleven[i] = new SaveData();
            }
        }
        if (bagTwelve == null && count1024 != 0) {
            bagTwelve = new SaveData[count1024];
            for (i = 0; i < count1024; i++) {
                bagTwelve[i] = new SaveData();
            }
        }
        if (bagThirteen == null && count1025 != 0) {
            bagThirteen = new SaveData[count1025];
            for (i = 0; i < count1025; i++) {
                bagThirteen[i] = new SaveData();
            }
        }
        if (bagFourteen == null && count1026 != 0) {
            bagFourteen = new SaveData[count1026];
            for (i = 0; i < count1026; i++) {
                bagFourteen[i] = new SaveData();
            }
        }
        // count2001 being nonzero means specialFlag was set during this pass, so the first call
        // passes true. If 2002 is also present, specialFlag has already been cleared, so the
        // second call at 476 passes false.
        if (count2001 != 0) {
            clearLayerCaches(specialFlag);
            specialFlag = false;
            cards2001 = new SaveData[count2001];
            for (i = 0; i < count2001; i++) {
                cards2001[i] = new SaveData();
            }
        }
        if (count2002 != 0) {
            clearLayerCaches(specialFlag);
            specialFlag = false;
            cards2002 = new SaveData[count2002];
            for (i = 0; i < count2002; i++) {
                cards2002[i] = new SaveData();
            }
        }
        // Codes 2011 to 2014 have no null check, so each call that sees them replaces the previous
        // array with fresh SaveData objects.
        if (count2011 != 0) {
            cards2011 = new SaveData[count2011];
            for (i = 0; i < count2011; i++) {
                cards2011[i] = new SaveData();
            }
        }
        if (count2012 != 0) {
            cards2012 = new SaveData[count2012];
            for (i = 0; i < count2012; i++) {
                cards2012[i] = new SaveData();
            }
        }
        if (count2013 != 0) {
            cards2013 = new SaveData[count2013];
            for (i = 0; i < count2013; i++) {
                cards2013[i] = new SaveData();
            }
        }
        if (count2014 != 0) {
            cards2014 = new SaveData[count2014];
            for (i = 0; i < count2014; i++) {
                cards2014[i] = new SaveData();
            }
        }
        // Codes 4001 to 7000 follow the bag rule again: built only while the array is still null.
        if (cards4001 == null && count4001 != 0) {
            cards4001 = new SaveData[count4001];
            for (i = 0; i < count4001; i++) {
                cards4001[i] = new SaveData();
            }
        }
        if (cards4002 == null && count4002 != 0) {
            cards4002 = new SaveData[count4002];
            for (i = 0; i < count4002; i++) {
                cards4002[i] = new SaveData();
            }
        }
        if (cards4003 == null && count4003 != 0) {
            cards4003 = new SaveData[count4003];
            for (i = 0; i < count4003; i++) {
                cards4003[i] = new SaveData();
            }
        }
        if (cards4004 == null && count4004 != 0) {
            cards4004 = new SaveData[count4004];
            for (i = 0; i < count4004; i++) {
                cards4004[i] = new SaveData();
            }
        }
        if (cards9000 == null && count9000 != 0) {
            cards9000 = new SaveData[count9000];
            for (i = 0; i < count9000; i++) {
                cards9000[i] = new SaveData();
            }
        }
        if (cards7000 == null && count7000 != 0) {
            cards7000 = new SaveData[count7000];
            for (i = 0; i < count7000; i++) {
                cards7000[i] = new SaveData();
            }
        }
    }

}
