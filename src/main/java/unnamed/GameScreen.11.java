/*
 * Holds the game's shared state in static fields and drives it from one screen class, so every
 * method reads and writes the same globals rather than passing data along. Save slots move that
 * state in and out through loadData and storeSlot, and the write helpers pack numbers and text
 * into byte buffers in big-endian order. Each frame updateState dispatches on currentPhase, while
 * handleMenu and handleElement map the pressed button to an action through
 * buttonActions[pointerIndex] and open the matching UI layer. setupItem and computeBonus generate
 * item rows into altTable, splitLists sorts those rows into display lists, and updateTimers
 * expires timed effects and undoes their stat changes.
 */
package unnamed;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import java.io.UnsupportedEncodingException;

/**
 * Canvas for the game screen that also acts as a display listener and a Runnable; all of its state
 * below is static and shared by every instance.
 */
public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {

    static String elementName;
    static byte battleState;
    static boolean hasMore;
    static int auxValue;
    static Task command;
    static int[][][] cellData;
    static int[][][][] objectLayers;
    static int[][] eventLayers;
    static int[][][] stageAttrs;
    static byte[] mapData;
    static short[] actionQueue;
    static int[][] itemTable;
    static int[][] skillTable;
    static int[][] itemTable2;
    static Sprite hudSprite;
    static int[][] buffInfo;
    static int[][] battleTable;
    static int[][] rewardTable;
    static int lastAction2;
    static UiNode rootMenu = null;
    static short[] shortValues = new short[6];
    static int markIndex = -1;
    static int turnIndex = 0;
    static int codeLen = 0;
    static boolean musicOn;
    static byte currentPhase;
    static byte drawStateAlt;
    static byte keyMode;
    static Sprite iconSprite3;
    static Sprite[] buttonSprites2;
    static Sprite[] heroes;
    static int[][] groupTable;
    static String[] unitNames;
    static String[] labelTable;
    static int[][] bonusTable;
    static int[][] costTable;
    static int[][] gridC;
    static int[][] gridD;
    static String[] descTable;
    static String[] descTable2;
    /**
     * Rows filled by setupItem: column 2 holds the category, 3 an id, 4 the level, 5 to 7 the
     * three stats, 9 and 8 the computed value, 10 a random pick, 11 a filled marker and 12 whether
     * the scroll bonus was applied.
     */
    static int[][] altTable;
    static String[] cachedNamesA;
    static String[] altNames;
    static int[][] auxTableB;
    static int[][] defaultTable;
    static String[] defaultNames;
    static int[][] eventFlags2;
    /**
     * Step count driven by resetCounter and advanceCounter; it is public, so code outside this
     * class can read it.
     */
    public static int cooldown;
    /**
     * Last touch position; lineClipsRect tests this point rather than taking it as a parameter.
     */
    static int touchX, touchY;
    static int confirmState;
    static int goldAmount3;
    static int[] counters4;
    static int phase;
    static int selectedTab;
    static int levelNum;
    static boolean easyMode;
    static String playerName;
    static boolean ready;
    static boolean busyFlag;
    /**
     * Maps a UiNode's pointerIndex to the action code that handleMenu and handleElement switch on.
     */
    static int[] buttonActions;
    static boolean listDirty;
    static boolean adMode;
    static boolean busy;
    static int argCount;
    public static boolean debugMode2;
    static boolean dirty;
    public static boolean battleActive;
    public static boolean allowEntry;
    static int cursorIndex;
    static int[] offsets;
    static boolean flagH;
    static boolean audioOn;
    static int currentState;
    static int mainState;
    static boolean dirty2;
    static boolean lockedFlag;
    public static boolean hudVisible;
    static String[] costStrings;
    static int[] configValues;
    static String[][] labels;
    static String[] itemLimits;
    /**
     * Timer rows as read by updateTimers: column 0 is the start minute (0 means inactive), column
     * 1 the duration and column 2 a third value that is cleared on expiry.
     */
    static int[][] timers;
    /**
     * Set by updateTimers when any timer expires, so that resources reload once after the loop
     * rather than once per expired timer.
     */
    static boolean redraw;

    /**
     * Replaces the current game state with everything held by the slot, assigning each field
     * directly; this reverses storeSlot, but item and skill tables are not part of a slot and stay
     * as they were.
     */
    static void loadData(SlotGroup s){
        mapData = s.getMapData();
        actionQueue = s.getActionQueue();
        cellData = s.getCellData();
        objectLayers = s.getObjectLayers();
        eventLayers = s.getEventLayers();
        stageAttrs = s.getStageAttrs();
        turnIndex = s.getTurnIndex();
        codeLen = s.getCodeLen();
        levelNum = s.getLevelNum();
        groupTable = s.getGroupTable();
        labelTable = s.getLabelTable();
        unitNames = s.getUnitNames();
        bonusTable = s.getBonusTable();
        costTable = s.getCostTable();
        gridC = s.getGridC();
        gridD = s.getGridD();
        descTable = s.getDescTable();
        descTable2 = s.getDescTable2();
        easyMode = s.isEasyMode();
        playerName = s.getPlayerName();

    }

    /**
     * A null loader is allowed here: only the counter is zeroed.
     */
    private static void resetCounter(ResourceLoader r){
        cooldown = 0;
        if(r !=null) {
            r.reset();
        }

    }

    /**
     * Increments cooldown only while one more step still fits below r.total; for example, with
     * counts 10 and total 35 it climbs 0, 1, 2, 3 and stops, because 4 × 10 = 40 is not below 35.
     * Unlike resetCounter, r must not be null.
     */
    private static void advanceCounter(ResourceLoader r, int counts) {
        if((cooldown + 1) * counts < r.total)
            cooldown++;

    }

    /**
     * b takes priority over swi; both paths run the same sequence with tab 0 or tab 1 and config
     * value 0 or 1, and when neither flag is set the battle ends and busyFlag is cleared.
     */
    static void switchScene(boolean b, boolean swi) {
        if (b){
            busyFlag=true;
            updateUnitHp();
            if(ready){
                // The record update runs once per ready period, because ready is cleared right
                // after.
                updateRecord(configValues[0]);
                // When the hero's fourth info text parses to more than 3, it is replaced by
                // costStrings[argCount - 2], which requires argCount to be at least 2.
                if(parseIntOrZero(heroes[0].texts[3]) > 3){
                    heroes[0].texts[3] = costStrings[argCount-2];
                }
                ready=false;
            }
            selectedTab=0;
            // Queues a task with code 13 whose y carries the chosen tab, then syncs turnIndex to
            // codeLen before either reloading the center pack in phase 6 or moving to turn 3.
            command=Task.acquire();
            command.init(13, 0);
            command.y=selectedTab;
            turnIndex = codeLen;
            if(phase==6){
                loadCenterPak(0);
                resetView();
                if(command!=null){
                    closeMenu();
                    setPhase((byte) 6);
                }
            }else{
                setTurn(3);
            }

        }else if (swi){
            busyFlag=true;
            updateUnitHp();
            if(ready){
                updateRecord(configValues[1]);
                ready=false;
            }
            selectedTab=1;
            command=Task.acquire();
            command.init(13, 0);
            command.y=selectedTab;
            turnIndex = codeLen;
            if(phase==6){
                // Unlike the first branch, this path sets phase to -1 before reloading, so the
                // reload and reset see a different phase than in the b branch.
                phase=-1;
                loadCenterPak(0);
                resetView();
                if(command!=null){
                    closeMenu();
                    setPhase((byte) 6);
                }
            }else{
                setTurn(3);
            }

        }else{
            busyFlag=false;
            endBattle();
        }
    }

    static void writeByte(byte[] buffer, int offset, byte value) {
        buffer[offset] = value;
    }

    // Writes the value big-endian into four bytes starting at offset.
    static void writeInt(byte[] buffer, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            // Index offset + 3 - i writes the lowest byte last in the buffer; for example,
            // 0x01020304 at offset 0 gives the bytes 01 02 03 04.
            buffer[offset - i + 3] = (byte) (value & 0xff);
            value >>>= 8;
        }
    }

    // Writes the value big-endian into eight bytes starting at offset.
    static void writeLong(byte[] buffer, int offset, long value) {
        for (int i = 0; i < 8; i++) {
            // Shifts the long with >>> so that the high bytes of negative values still come out as
            // their own bits.
            buffer[offset + 7 - i] = (byte) (int) (0xffL & value);
            value >>>= 8;
        }
    }

    // Writes the UTF-8 bytes of text at offset and pads with zeros up to the given size.
    static void writeString(byte[] buffer, int offset, String text, int size) {
        try {
            // Each non-ASCII character takes more than one byte in UTF-8, so the byte count, not
            // text.length(), decides how much of the buffer is used.
            byte[] bytes = text.getBytes("UTF-8");
            int length = bytes.length;
            for (int i = offset; i < offset + length; i++) {
                buffer[i] = bytes[i - offset];
            }
            // Padding starts after the copied bytes; when the encoded text is already size bytes
            // or longer, no zero is written.
            for (; length < size; length++) {
                buffer[offset + length] = 0;
            }
        } catch (UnsupportedEncodingException e) {}
    }

    // Writes the value big-endian into two bytes starting at offset.
    static void writeShort(byte[] buffer, int offset, short value) {
        for (int i = 0; i < 2; i++) {
            // value >>>= 8 widens the short to int, shifts and narrows it again; only the two low
            // bytes are ever written, so sign extension does not change the output.
            buffer[offset + 1 - i] = (byte) (value & 0xff);
            value >>>= 8;
        }
    }

    /**
     * Builds a fresh SlotGroup from the current static state and stores it at index, replacing any
     * earlier slot there; loadData reads the same fields back.
     */
    static void storeSlot(SlotGroup[] slots, int index) {
        slots[index] = new SlotGroup(mapData, actionQueue, cellData, objectLayers, eventLayers, stageAttrs, turnIndex, codeLen, levelNum);
        slots[index].setTables(groupTable, unitNames, labelTable, bonusTable, costTable, gridC);
        slots[index].setDescriptions(gridD, descTable, descTable2);
        slots[index].setEasyMode(easyMode);
        slots[index].setPlayerName(playerName);
    }

    /**
     * A row expires when its start is non-zero and duration - (now - start) < 0; for example, with
     * start 100 and duration 30, minute 130 leaves 0 and keeps it, while minute 131 gives -1 and
     * clears it.
     */
    public static void updateTimers(int[][] t3) {
        int temp = currentMinute();
        Sprite h = heroes[0];
        // Runs before the scan, so the expiry checks see refreshed timer rows.
        refreshTimers();
        for (int i = 0; i < t3.length; i++) {
            if (t3[i][1] - (temp - t3[i][0]) < 0 && t3[i][0] != 0) {
                t3[i][0] = 0;
                t3[i][1] = 0;
                t3[i][2] = 0;
                // Rows 0 and 1 clear a counter and stat 71 on heroes 3 and 4; rows 2 to 6 undo a
                // stat boost on hero 0 by subtracting the item's column 12 and adding 100, and row
                // 6 does this for all four stats.
                switch (i) {
                    case 0:
                        counters4[11] = 0;
                        heroes[3].stats[71] = 0;
                        break;
                    case 1:
                        counters4[12] = 0;
                        heroes[4].stats[71] = 0;
                        break;
                    case 2:
                        // findIndexByValue searches column 33 of itemTable2 for the item id; the
                        // row found supplies the boost amount in column 12.
                        h.stats[12] = h.stats[12] - itemTable2[findIndexByValue(830040,itemTable2,33)][12] + 100;
                        break;
                    case 3:
                        h.stats[13] = h.stats[13] - itemTable2[findIndexByValue(830041,itemTable2,33)][12] + 100;
                        break;
                    case 4:
                        h.stats[14] = h.stats[14]  - itemTable2[findIndexByValue(830042,itemTable2,33)][12] + 100;
                        break;
                    case 5:
                        h.stats[26] = h.stats[26] - itemTable2[findIndexByValue(830043,itemTable2,33)][12] + 100;
                        break;
                    case 6:
                        h.stats[12] = h.stats[12] - itemTable2[findIndexByValue(830048,itemTable2,33)][12] + 100;
                        h.stats[13] = h.stats[13] - itemTable2[findIndexByValue(830048,itemTable2,33)][12] + 100;
                        h.stats[14] = h.stats[14] - itemTable2[findIndexByValue(830048,itemTable2,33)][12] + 100;
                        h.stats[26] = h.stats[26] - itemTable2[findIndexByValue(830048,itemTable2,33)][12] + 100;
                        break;
                }
                // Runs once for every expired timer, so several expiries in one call remove
                // several entries at index 0.
                removeActorAt(0);
                redraw = true;
            }

        }
        if (redraw) {
            redraw = false;
            // One reload covers every timer that expired in this pass.
            loadResources(true, -1);
        }
    }

    /**
     * Splits points into a, b and c and stores ten times each in columns 5 to 7 of row id; the
     * signs of durationMinutes and movement choose the mode, and when neither is negative all
     * three stay 0.
     */
    static void computeBonus(int[][] fixEquip2, int enemyLevel, int param, int durationMinutes, int movement, int id){
        int a=0;
        int b=0;
        int c=0;
        if(durationMinutes<0 && movement<0){
            // Random mode: enemyLevel + 1 draws, each adding one point to a, b or c; for example,
            // enemyLevel 2 hands out 3 points in total.
            for(int i=0;i<=enemyLevel;i++){
                int rnd=randomInRange(1, 3);

                switch (rnd) {
                    case 1:
                        a++;
                        break;
                    case 2:
                        b++;
                        break;
                    case 3:
                        c++;
                        break;
                }
            }
        }else if(movement<0){
            // durationMinutes picks which slot is fixed at enemyLevel while param is split
            // randomly between the other two; in case 4, with param 5 and a = 2, the remainder 3
            // moves to b and c becomes enemyLevel.
            switch (durationMinutes) {
                case 0:
                    b=randomInRange(0, param);
                    c=(param-b);
                    a=enemyLevel;
                    break;
                case 2:
                    a=randomInRange(0, param);
                    c=(param-a);
                    b = enemyLevel;
                    break;
                case 4:
                    a=randomInRange(0, param);
                    c=(param-a);
                    b=c;
                    c=enemyLevel;
                    break;
                default:
                    a=0;
                    b=0;
                    break;
            }
        }else if(durationMinutes<0){
            // Mirror of the case above: movement 6, 8 or 10 splits enemyLevel between two slots
            // and gives param to the third.
            switch (movement) {
                case 6:
                    a=randomInRange(0, enemyLevel);
                    b=(enemyLevel-a);
                    c=param;
                    break;
                case 8:
                    a=randomInRange(0, enemyLevel);
                    c=(enemyLevel-a);
                    b=param;
                    break;
                case 10:
                    b=randomInRange(0, enemyLevel);
                    c=(enemyLevel-b);
                    a=param;
                    break;
                default:
                    a=0;
                    b=0;
                    break;
            }
        }

        // The stored values are the point counts times ten; for example, 3 points become 30.
        fixEquip2[id][5]=a*10;
        fixEquip2[id][6]=b*10;
        fixEquip2[id][7]=c*10;
    }

    /**
     * Fills row i of altTable and its names: category 1 generates a random skill item scaled by
     * level, while categories 2 to 4 copy fixed fields from itemTable, using level as the row
     * index. Column 11 is set to 1 in every case.
     */
    static void setupItem(int[][] fixItem, int level, int i, int categoryItem, boolean scrollPlus) {
        altTable[i][2] = categoryItem;

        switch (categoryItem) {
            case 1: {
                // Picks a random battleTable row, then looks up the first row whose column 14
                // holds the same id, so duplicate ids all resolve to the earliest row.
                int index = findIndexByValue(battleTable[randomInRange(0, battleTable.length)][14], battleTable, 14);
                altTable[i][3]=skillTable[index][32];
                altTable[i][4] = level;
                altTable[i][10] = randomInRange(0, 4);
                altTable[i][12] = scrollPlus == true ? 1 : 0;
                lastAction2 = altTable[i][10];

                // (level - 1) << 2 is (level - 1) × 4; for example, level 3 gives 8, and level 1
                // gives 0, which skips the roll.
                int switchCode2 = (level - 1) << 2;

                if(switchCode2>0){
                    // Columns 0 to 13 hold seven [min, max] ranges; the first range that contains
                    // the roll chooses the layout column n, and a roll outside all ranges lays out
                    // nothing.
                    int luck = randomInRange(0, 1000);
                    for(int n=0;n<14;n+=2){
                        int min=battleTable[index][n];
                        int max=battleTable[index][n+1];
                        if(luck>=min && luck<=max){
                            layoutTable(fixItem, n, switchCode2, i);
                            break;
                        }
                    }
                }

                // Low-level items without the scroll bonus get a plain row; the rest get unit
                // tables filled with level and the scroll flag.
                if (level <= 5 && !scrollPlus){
                    assignRow(i);
                }else{
                    fillUnitTables(level, i, 1, scrollPlus);
                }

                if (scrollPlus){
                    assignQueueTarget(level, i, 1);
                }else if(level>=10){
                    assignQueueTarget(level, i, 1);
                }

                if (scrollPlus) {
                    // Casting after the 1.25 multiply truncates; for example, 30 becomes 37.
                    altTable[i][5] = (int) (altTable[i][5] * 1.25);
                    altTable[i][6] = (int) (altTable[i][6] *  1.25);
                    altTable[i][7] = (int) (altTable[i][7] *  1.25);
                }

                // Starts from stat 5, already scaled, and adds the value in column k + 1 of every
                // buff whose column k (3 to 6) holds code 12.
                int total=altTable[i][5];
                for (int j = 0; j < auxTableB[i].length; j++) {
                    int buffId = auxTableB[i][j];
                    if(buffId>0){
                        for(int k=3;k<=6;k++){
                            // The lookup does not depend on k, so every pass of this loop finds
                            // the same buffInfo row.
                            int value = findIndexByValue(buffId, buffInfo, 14);
                            switch (buffInfo[value][k]) {
                                case 12: total+=buffInfo[value][k+1]; break;
                                default: break;
                            }
                        }
                    }

                }

                int bonus = randomInRange(0, level) * 10;
                int base = skillTable[index][0] + skillTable[index][1] * level;
                // With level 2, skill columns 50, 20 and 5, total 40 and bonus 10: base = 50 + 20
                // × 2 = 90, and the value is 10 + 40 × 5 / 10 + 90 = 120, using integer division.
                altTable[i][9] = bonus + (total * skillTable[index][2] / 10 + base);

                if(scrollPlus)
                    altTable[i][9] = (int) (altTable[i][9]*1.25);
                // Column 8 starts equal to the final column 9 value, after any scroll bonus.
                altTable[i][8] = altTable[i][9];
                cachedNamesA[i]=String.valueOf(i);
                // Titles for generated items are looked up at index + 1, while copied items use
                // their stored id.
                altNames[i]=getTitle(index+1);
                break;
            }

            case 2:
            case 3:
            case 4:
                altTable[i][3] = itemTable[level][45];
                altTable[i][4] = itemTable[level][5];
                altTable[i][10] =  itemTable[level][9];
                altTable[i][8] = itemTable[level][13];
                altTable[i][5] = itemTable[level][10];
                altTable[i][6] = itemTable[level][11];
                altTable[i][7] = itemTable[level][12];
                altTable[i][12] = 0;
                cachedNamesA[i]=String.valueOf(altTable[i][3]);
                altNames[i]=getTitle(altTable[i][3]);
                break;
        }
        altTable[i][11] = 1;
    }

    /**
     * Copies the first five columns of each eventFlags2 row into dst2 when column 1 is 1, and into
     * dst otherwise; the destination arrays must have room for every row.
     */
    private static void splitLists(int[][] dst, int[][] dst2, int[][] nonDefItems, int[][] vicissitudesArea, String[] dstNames, String[] descrNames) {
        int a = 0;
        int b = 0;
        for (int i = 0; i < eventFlags2.length; i++) {
            if (eventFlags2[i][1] == 1) {
                for (int x = 0; x < 5; x++)
                    dst2[b][x] = eventFlags2[i][x];
                b++;
            } else {
                for (int x = 0; x < 5; x++)
                    dst[a][x] = eventFlags2[i][x];
                a++;
            }

        }
        // Uses the generated altTable once it has names, and defaultTable otherwise.
        if(altNames!=null && altNames[0]!=null) {
            a = 0;
            b = 0;
            for (int i = 0; i < altTable.length; i++) {
                if(altTable[i][2]==1) {
                    // Category 1 rows fill nonDefItems first and overflow into vicissitudesArea;
                    // rows beyond both capacities are dropped.
                    if(a<nonDefItems.length) {
                        for (int x = 0; x < GameLayoutConfig.statusCodesAlt.length; x++) {
                            nonDefItems[a][x] = altTable[i][x];
                            dstNames[a] = altNames[i];
                        }
                        a++;
                    }else if(b<vicissitudesArea.length){
                        for (int x = 0; x < GameLayoutConfig.statusCodesAlt.length; x++) {
                            vicissitudesArea[b][x] = altTable[i][x];
                            descrNames[b] = altNames[i];
                        }
                        b++;
                    }


                }
            }
        }else {
            a = 0;
            b = 0;
            // Every default row is taken regardless of category, with the same fill-then-overflow
            // order.
            for (int i = 0; i < defaultTable.length; i++) {
                if(a<nonDefItems.length) {
                    for (int x = 0; x < GameLayoutConfig.statusCodesAlt.length; x++) {
                        nonDefItems[a][x] = defaultTable[i][x];
                        dstNames[a] = defaultNames[i];
                    }
                    a++;
                }else if(b<vicissitudesArea.length){
                    for (int x = 0; x < GameLayoutConfig.statusCodesAlt.length; x++) {
                        vicissitudesArea[b][x] = defaultTable[i][x];
                        descrNames[b] = defaultNames[i];
                    }
                    b++;
                }

            }
        }
    }

    // Tells whether the touch point lies on the same side of each edge as the opposite vertex,
    // i.e. inside the triangle (x1,y1), (x2,y2), (x3,y3).
    static boolean lineClipsRect(final float x1, final float y1, final float x2, final float y2, final float x3, final float y3) {
        boolean o1 = false, o2 = false, o3 = false;
        float m, q;

        // Vertical edges compare x alone, which keeps the slope calculation from dividing by zero.
        if (x1 == x2) {
            if ((x3 > x1) ^ (touchX > x1))
                o1 = true;
        } else {
            // Builds the edge line y = m·x + q and flags o1 when the opposite vertex and the touch
            // point fall on different sides of it.
            m = (y1 - y2) / (x1 - x2);
            q = y1 - m * x1;
            if ((m * x3 + q > y3) ^ (m * touchX + q > touchY))
                o1 = true;
        }
        if (x2 == x3) {
            if ((x1 > x2) ^ (touchX > x2))
                o2 = true;
        } else {
            m = (y2 - y3) / (x2 - x3);
            q = y2 - m * x2;
            if ((m * x1 + q > y1) ^ (m * touchX + q > touchY))
                o2 = true;
        }
        if (x3 == x1) {
            if ((x2 > x3) ^ (touchX > x3))
                o3 = true;
        } else {
            m = (y3 - y1) / (x3 - x1);
            q = y3 - m * x3;
            if ((m * x2 + q > y2) ^ (m * touchX + q > touchY))
                o3 = true;
        }
        return (!o1 && !o2 && !o3);
    }

    /**
     * Returns row indices grouped in three passes: first rows with column 0 ≥ column 1 and column
     * 4 > column 5, then column 0 < column 1 with column 4 > column 5, then column 0 ≥ column 1
     * with column 4 ≤ column 5. Rows with column 0 < column 1 and column 4 ≤ column 5 are never
     * placed, and unused slots keep the value 0.
     */
    static int[] sortByCost(String[][] itemsCost) {
        int idx = 0;
        int[] ordered = new int[itemsCost.length];


        for (int x = 0; x < itemsCost.length; x++) {
            if (parseIntOrZero(itemsCost[x][0]) >=  parseIntOrZero(itemsCost[x][1])
                    && parseIntOrZero(itemsCost[x][4]) > parseIntOrZero(itemsCost[x][5])) {
                ordered[idx] = x;
                idx++;
            }
        }

        for (int x = 0; x < itemsCost.length; x++) {
            if (parseIntOrZero(itemsCost[x][0]) < parseIntOrZero(itemsCost[x][1])
                    && parseIntOrZero(itemsCost[x][4]) > parseIntOrZero(itemsCost[x][5])) {
                ordered[idx] = x;
                idx++;
            }
        }

        // The third pass runs only while slots remain; once the first two passes place every row,
        // it is skipped.
        if (idx < itemsCost.length) {
            for (int x = 0; x < itemsCost.length; x++) {
                if (parseIntOrZero(itemsCost[x][0]) >=  parseIntOrZero(itemsCost[x][1])
                        && parseIntOrZero(itemsCost[x][4]) <= parseIntOrZero(itemsCost[x][5])) {
                    ordered[idx] = x;
                    idx++;
                }
            }
        }

        return ordered;
    }

    /**
     * Returns size new SaveData objects; the contents of oldOnes are not read.
     */
    static SaveData[] createPoints(SaveData[] oldOnes, int size) {
        SaveData[] points = new SaveData[size];
        for (int i = 0; i < points.length; i++)
            points[i] = new SaveData();
        return points;
    }

    /**
     * Copies each old entry into the existing object at the same index, so dst must hold at least
     * oldOnes.length non-null entries.
     */
    static SaveData[] copyPoints(SaveData[] oldOnes, SaveData[] dst) {
        for (int i = 0; i < oldOnes.length; i++)
            dst[i].copyFrom(oldOnes[i]);
        return dst;
    }

    /**
     * The sound is chosen before the phase handler runs; phases other than 0 to 7 do nothing, and
     * any exception from a handler is caught and discarded, so the frame just ends.
     */
    static void updateState() {
        playSoundForState();
        try {
            switch (currentPhase) {
                case 0:
                    cancelPendingMove();
                    break;
                case 1:
                    updateSprites();
                    handleScreenInput(goldAmount3);
                    updateScrollVelocity();
                    // Once any confirmation is pending, phase 1 hands over to the phase stored in
                    // keyMode.
                    if (confirmState != 0)
                        setPhase(keyMode);
                    break;
                case 2:
                    runStage();
                    break;
                case 3:
                    updateScene();
                    break;
                case 4:
                    // Phase 4 needs a live menu; without one it falls back to the phase in
                    // drawStateAlt.
                    if (rootMenu != null) {
                        rootMenu.update();
                        iconSprite3.update();
                    } else
                        setPhase(drawStateAlt);
                    break;
                case 5:
                    incrementCounter();
                    break;
                case 6:
                    updateStage();
                    break;
                case 7:
                    handleTimerTask();
                    updateSprites();
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * idx is the first rewardTable row whose column 1 equals i + 1, offset by the current level
     * from labels[i][1], capped at limit - 1; for example, level 2 with limit 5 gives offset 2,
     * and level 5 with limit 5 gives 4.
     */
    static void applyBonus(int i, int count) {
        int idx = findIndexByValue(i+1, rewardTable, 1) + (parseIntOrMax(labels[i][1]) >= parseIntOrMax(itemLimits[i]) ? parseIntOrMax(labels[i][1])-1 : parseIntOrMax(labels[i][1]));

        // Indexes 0, 1 and 2 share one amount, so a bonus to any of them raises all three.
        if (i == 0 || i == 1 || i == 2) {
            for (int x = 0; x <= 2; x++)
                labels[x][0] = applyStringOp(labels[x][0], "+", count);
        } else {
            labels[i][0] = applyStringOp(labels[i][0], "+", count);
        }
        loadResources(true, 7);
        // hasMore is set when the amount reaches the reward's threshold in column 2 and the level
        // is still below its limit; nothing here clears it.
        if (parseIntOrMax(labels[i][0]) >= rewardTable[idx][2] && parseIntOrMax(labels[i][1]) < parseIntOrMax(itemLimits[i]))
            hasMore = true;
    }



    /**
     * Draws the three child labels of statusArea at x 212, placed 31 pixels apart from y 310, with
     * the values 1, 3 and 5.
     */
    static void drawStatusPanelA(Graphics g, UiNode statusArea){
        UiNode range= statusArea.allChildren[0];
        UiNode stat= statusArea.allChildren[1];
        UiNode info= statusArea.allChildren[2];
        hudSprite.drawButton(g, statusArea, range.bounds, 212, 310, 1, 1);
        hudSprite.drawButton(g, statusArea, stat.bounds, 212, 341, 3, 1);
        hudSprite.drawButton(g, statusArea, info.bounds, 212, 372, 5, 1);
    }

    /**
     * Runs once per frame for the main menu: it ticks the timer, refreshes timers and counters
     * while dirty, closes the open layer when its actionState is -1, and otherwise opens the layer
     * tied to the pressed button.
     */
    static void handleMenu(UiNode win) {
        UiNode layer1 = win.pageChildren[0];

        tickTimer();

        if(dirty){
            if(allowEntry==false) {
                allowEntry=true;
            }
            updateTimers(timers);
            updateProgressFlags();

            // An info text 7 other than "0" steps the counter by 170 while timer row 7 is
            // inactive, and by 136 while it runs.
            if(!heroes[0].texts[7].equals("0")){
                if(timers[7][0]<=0)
                    stepCounter(parseIntOrZero(heroes[0].texts[7]),170);
                else
                    stepCounter(parseIntOrZero(heroes[0].texts[7]),136);
            }
            // When timer row 7 is inactive, counter 13 is cleared and stat 86 of value 8 drops
            // back to 5.
            if(timers[7][0] == 0){
                counters4[13] = 0;
                if(heroes[0].stats[86] == 8)
                    heroes[0].stats[86] = 5;
            }
        }

        // actionState -1 marks the open layer as closed: battle mode ends and the view resets;
        // hudVisible stays on only in debug mode.
        if(layer1.actionState==-1){
            battleActive = false;
            layer1.actionState = 0;
            resetView();

            if(!debugMode2)
                hudVisible = false;

        }else {
            // A non-negative pendingPos means a button was pressed; action codes 7 and 12 leave
            // the battle and HUD flags unchanged.
            if(win.pendingPos >= 0){
                if(buttonActions[win.pointerIndex]!=7 && buttonActions[win.pointerIndex] !=12) {
                    battleActive = true;
                    hudVisible = true;
                }
                switch (buttonActions[win.pointerIndex]) {
                    case 0:

                        layer1.setRectAndFlag(73, 157, 0, 0, 320, 480, true);
                        layer1.start();


                        break;
                    case 1:
                        // Sets the whole group of state codes and flags that this screen expects
                        // before the full-screen layer 74 opens.
                        currentState = 3;
                        battleState = 3;
                        flagH = true;
                        listDirty = true;
                        audioOn = true;
                        mainState = 3;
                        computeStatSum();
                        updateProgressFlags();
                        syncHeroSlots();
                        dirty2 = true;
                        busy = false;
                        layer1.setRectFlag(74, 0, 0, 320, 480, true);
                        layer1.start();
                        break;
                    case 11:
                        // While lockedFlag is set, actions 6 and 8 to 11 open nothing and turn the
                        // battle and HUD flags back off.
                        if(!lockedFlag) {
                            layer1.setRectFlag(126, 0, 0, 0, 0, true);
                            layer1.enterWith(buttonSprites2[10]);
                        }else{
                            battleActive=false;
                            hudVisible=false;
                        }
                        break;
                    case 9:
                        if(!lockedFlag) {
                            adMode = true;
                            layer1.setRectFlag(111, 40, 90, 240, 310, false);
                            layer1.enterScreen(-1,
                                    NinePatch.create(layer1, 3, 11),
                                    NinePatch.create(layer1, -3, 11));
                        }else{
                            battleActive=false;
                            hudVisible=false;
                        }
                        break;
                    case 10:
                        if(!lockedFlag) {
                            layer1.setRectFlag(128, 0, 0, 320, 480, true);
                            layer1.enterWith(buttonSprites2[10]);
                        }else{
                            battleActive=false;
                            hudVisible=false;
                        }
                        break;
                    case 2:
                        if(!debugMode2)
                            hudVisible = false;
                        layer1.setRectFlag(76, 112, 250, 100, 200, true);
                        layer1.start();
                        break;
                    case 3:
                        if(!debugMode2)
                            hudVisible = false;
                        layer1.setRectFlag(77, 173, 140, 100, 300, true);
                        layer1.start();
                        break;
                    case 4:
                        cursorIndex=0;
                        // Resets the cursor and recomputes the row offsets before layer 78 is
                        // shown.
                        offsets = findIndices(-1, 1);
                        showRow(14);
                        layer1.setRectFlag(78, 0, 0, 320, 480, true);
                        layer1.start();
                        break;
                    case 6:
                        if(!lockedFlag) {
                            layer1.setRectFlag(48, 0, 0, 320, 480, true);
                            layer1.enterWith(buttonSprites2[10]);
                        }
                        else{
                            battleActive=false;
                            hudVisible=false;
                        }
                        break;
                    case 8:
                        if(!lockedFlag) {
                            layer1.setRectAndFlag(73, 157, 0, 0, 320, 480, true);
                            layer1.start();

                        }else{
                            battleActive=false;
                            hudVisible=false;
                        }
                        break;

                }
            }
        }
    }

    /**
     * Clears musicOn and passes true to the platform instance's destroyApp.
     */
    static void pauseMusic() {
        musicOn = false;
        IMARPGAndroid.instance.destroyApp(true);
    }


    /**
     * Same layout as drawStatusPanelA, but at x 104 and from y 293, with 32-pixel steps.
     */
    static void drawStatusPanelB(Graphics g, UiNode statusArea){
        UiNode range= statusArea.allChildren[0];
        UiNode stat= statusArea.allChildren[1];
        UiNode info= statusArea.allChildren[2];
        hudSprite.drawButton(g, statusArea, range.bounds, 104, 293, 1, 1);
        hudSprite.drawButton(g, statusArea, stat.bounds, 104, 325, 3, 1);
        hudSprite.drawButton(g, statusArea, info.bounds, 104, 357, 5, 1);
    }


    /**
     * Actions 0 to 4 only record the choice in screenId and set elementName; action 5 confirms it.
     */
    static void handleElement(UiNode selectedElement) {
        UiNode layer1 = selectedElement.pageChildren[0];
        Sprite h = heroes[0];


        if (selectedElement.pendingPos >= 0) {
            switch (buttonActions[selectedElement.pointerIndex]) {
                case 0://Metallo
                    selectedElement.screenId=buttonActions[selectedElement.pointerIndex];
                    elementName = "\u91d1";
                    break;
                case 1://Legno
                    selectedElement.screenId=buttonActions[selectedElement.pointerIndex];
                    elementName = "\u6728";
                    break;
                case 2://Acqua
                    selectedElement.screenId=buttonActions[selectedElement.pointerIndex];
                    elementName = "\u6c34";
                    break;
                case 3://Fuoco
                    selectedElement.screenId=buttonActions[selectedElement.pointerIndex];
                    elementName = "\u706b";
                    break;
                case 4://Terra
                    selectedElement.screenId=buttonActions[selectedElement.pointerIndex];
                    elementName = "\u571f";
                    break;
                case 5:
                    // Choosing the value already held in hero stat 61 closes the dialog through
                    // actionState -1; any other choice opens layer 112 with 830030 + screenId, for
                    // example 830032 for choice 2.
                    if(selectedElement.screenId!=h.stats[61]) {
                        layer1.setRectAndFlag(112, 830030+selectedElement.screenId, 40, 130, 240, 260, true);
                        layer1.enterScreen(-1,
                                NinePatch.create(layer1, 3, 11),
                                NinePatch.create(layer1, -3, 11));
                    }else
                        selectedElement.actionState=-1;
                    break;
            }
        }

    }


}
