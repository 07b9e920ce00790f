/*
 * Keeps the game's shared state in static fields and provides static routines that read and write
 * that state. The routines load the database pak into int tables, copy one stage's cell, object,
 * event and attribute rows into working arrays, and run a loading sequence one step per call.
 * Others set up the lottery board and its numeric labels, start a duel after waiting on a server
 * request, and paint the HUD. Because data moves through the static pool rather than through
 * parameters, call order matters: loadDatabase must fill effectTable and levelTable before
 * initStage or buildRankLabels read them, and createFrames needs imageCache2 entries 0 to 4
 * loaded.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import me.gall.verdandi.APIBridge;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {

    // ===== Static Pool =====
    static int currentIndex;
    /**
     * Bounds the row loop in allLoaded over ghostSprites and buttonGrid, so it must not exceed the
     * 10 rows that createFrames allocates.
     */
    static int slotCount;
    static AnimationGroup animator;
    static byte drawStage;
    static int drawCount;
    static boolean alternateMode;
    static FriendEntry[] friendList;
    static FriendEntry[] itemList;
    static Image fontSet;
    static String currentText2;
    static int hudLevel;
    static int frameCounter;
    static short cameraX;
    static short cameraY;
    /**
     * Indexed [stage][row][column]; initStage reads column 0 as the stage kind, column 1 as
     * amount, column 3 as a unit id, column 4 as a unit count and columns 5 to 13 as per-slot
     * values.
     */
    static int[][][] cellData;
    /**
     * Indexed [stage][i][j][0..1]; initStage turns each pair into an animFrameTable entry.
     */
    static int[][][][] objectLayers;
    /**
     * Indexed [stage][i]; initStage turns each value into a slotLevels entry.
     */
    static int[][] eventLayers;
    /**
     * Indexed [stage][i][0..1]; initStage turns each pair into a keyBindings entry.
     */
    static int[][][] stageAttrs;
    static boolean cameraMoved;
    /**
     * initStage searches this table with findIndexByValue on column 9 to turn stage ids into row
     * indices.
     */
    static int[][] effectTable;
    static int[][] scriptCode;
    static int[][] unitStats;
    static int[][] itemTable;
    static int[][] skillTable;
    static int[][] levelTable;
    static int[][] itemTable2;
    static int[][] itemTable3;
    static Sprite actionButton;
    static int[][] shopTable;
    static int[][] buffInfo;
    static int[][] bossTable;
    static int[][] cardStats;
    static int[][] rankTable;
    static int[][] battleTable;
    static int[][] skillTable2;
    static int[][] expTable;
    static int[][] rewardTable;
    static int[][] tableRows;
    static int[][] slotIdTable;
    static int[][] petIdTable;
    static int[][] rankTable2;
    /**
     * One shared stream: loadPak opens it, readIntTable and loadStrings read from it, and
     * closePack ends it, so only one pak can be read at a time.
     */
    static DataInputStream packStream;
    static UiNode rootMenu = null;
    static UiNode leftOverlay = null;
    static UiNode bottomMenu = null;
    static UiNode cursorActor = null;
    static Sprite controlActor = null;
    static int pendingTurn = -1;
    /**
     * Thirteen lists; computeStatSum reads entries 0 to 3 and 11.
     */
    static ListNode[] slots = new ListNode[13];
    static int[] cooldowns = new int[16];
    static int[] counters2 = new int[16];
    /**
     * Only entry 0 is read here: paintStatus draws cooldowns[0]/counters2[0] when it is 1 or 3.
     */
    static byte[] cooldownFlags = new byte[16];
    static int slotMode = 0;
    /**
     * Per-slot state values; step 16 of runStateStep sets the active slot's entry to 0 and then
     * drives it forward to 6.
     */
    static int[] mapB = null;
    static int activeSlot2 = -1;
    /**
     * Selects the stage row in initStage, which increments it after use, so consecutive calls walk
     * through the stages in order.
     */
    static int turnIndex = 0;
    /**
     * The ten-entry per-slot arrays from here to defenseFlags are filled by initStage from
     * cellData columns 5 to 13, so a stage may define at most ten rows.
     */
    static int[] bonusAmounts = new int[10];
    static byte[] activeFlags = new byte[10];
    static byte[] enabledFlags = new byte[10];
    static byte[] randomFlags = new byte[10];
    static byte[] slotFlagsB = new byte[10];
    static byte[] attackFlags = new byte[10];
    static int[] bonusBuffer = new int[10];
    static int[] bonusDebt = new int[10];
    static byte[] defenseFlags = new byte[10];
    /**
     * Holds effectTable row indices minus 91, or -91 in both fields for an empty cell; slotLevels
     * and keyBindings use the same encoding.
     */
    static int[][][] animFrameTable;
    static int[] slotLevels;
    static int[][] keyBindings;
    static SlotGroup[] slotGroups;
    static int effectCount;
    /**
     * Step counter for runStateStep; each successful call advances it by one until step 20.
     */
    static int fadeLevel;
    /**
     * Step 0 stores the start time and step 16 replaces it with the elapsed milliseconds.
     */
    static long fadeStartTime;
    static byte currentPhase;
    static int lastKey;
    static int gameMode;
    static Image[] imageCache2;
    static Sprite iconSprite3;
    static Sprite hudFrameSprite;
    static int focusRow;
    static int focusCol;
    static Image rankImage;
    static Sprite[] buttonSprites2;
    static Sprite[] heroes;
    static Sprite[] actorQueue;
    static ServerRequest[] itemSlots;
    static boolean flagAlt;
    public static GameLoop currentDialog;
    static boolean active;
    static int[] flags3;
    static boolean allowRetreat;
    static int hitDirection;
    static int lastCommandId;
    static int lastCommandArg;
    static int bufferPos;
    static int bufferLength;
    static boolean hasLoaded;
    static int[] counters4;
    static int delayFrames;
    static Sprite activeUnit;
    static int phase;
    static Sprite[] allUnits;
    static Sprite[][] buttonGrid;
    static Sprite[] ghostSprites;
    static boolean easyMode;
    static int drawMask;
    static int amount;
    static int[] buttonActions;
    static boolean[] flags;
    static int argCount;
    static int[][] rankData;
    static String[] choiceNames;
    static String[] heroNames;
    static int cursorIndex;
    static int pageCount2;
    static boolean audioOn;
    static boolean needsRedraw;
    static int playerIndex;
    static int dialogKey;
    static String amountText;
    static String[] costStrings;
    static String lookupKey;
    static Image imageCache;
    static Sprite[] cardSprites;
    static boolean[] cardFlags;
    static Image spriteCache;
    static Sprite backSprite;
    static StringBuffer duelLog;
    static int levelOffset;

    // ===== methods =====

    /** 初始化关卡。 */
    static boolean initStage() {
        bufferLength = 0;
        bufferPos = 0;
        currentIndex = -1;
        // Event 4 is queued first and event 5 last, bracketing every event this method queues for
        // the stage.
        addEvent(4, 0);
        // The byte cast wraps values above 127, so a stored 200 becomes -56.
        amount = (byte) cellData[turnIndex][0][1];
        // Column 0 of row 0 decides what gets queued. Kinds 0 and 4 queue unit 0 and then the unit
        // found by the id in column 3. Kind 1 also queues units 1 through the count in column 4.
        // Kinds 2 and 3 queue nothing and only copy slot data. Any other kind copies no slot data
        // either.
        switch (cellData[turnIndex][0][0]) {
            case 0:
            case 4:
                addEvent(1, 0);
                addEvent(2, 0);
                addEvent(1, indexOfUnitId(cellData[turnIndex][0][3]));
                findSlotIndex(0, turnIndex);
                addEvent(2, 0);
                // Rows whose column 6 is negative are skipped, so that slot keeps whatever values
                // it held from an earlier stage; the byte casts keep only the low 8 bits.
                for (int i = 0; i < cellData[turnIndex].length; i++) {
                    if (cellData[turnIndex][i][6] >= 0) {
                        bonusAmounts[i] = cellData[turnIndex][i][6];
                        enabledFlags[i] = (byte) cellData[turnIndex][i][5];
                        activeFlags[i] = (byte) cellData[turnIndex][i][8];
                        randomFlags[i] = (byte) cellData[turnIndex][i][7];
                        slotFlagsB[i] = (byte) cellData[turnIndex][i][9];
                        bonusDebt[i] = cellData[turnIndex][i][10];
                        bonusBuffer[i] = cellData[turnIndex][i][11];
                        attackFlags[i] = (byte) cellData[turnIndex][i][13];
                        defenseFlags[i] = (byte) cellData[turnIndex][i][12];
                    }
                }
                break;
            case 1:
                addEvent(1, 1);
                addEvent(2, 0);
                // With column 4 equal to 3, units 1, 2 and 3 are queued between the two event-2
                // markers.
                for (int i = 0; i < cellData[turnIndex][0][4]; i++) {
                    addEvent(1, i + 1);
                }
                addEvent(2, 0);
                addEvent(1, indexOfUnitId(cellData[turnIndex][0][3]));
                findSlotIndex(0, turnIndex);
                addEvent(2, 0);
                for (int i = 0; i < cellData[turnIndex].length; i++) {
                    if (cellData[turnIndex][i][6] >= 0) {
                        bonusAmounts[i] = cellData[turnIndex][i][6];
                        enabledFlags[i] = (byte) cellData[turnIndex][i][5];
                        activeFlags[i] = (byte) cellData[turnIndex][i][8];
                        randomFlags[i] = (byte) cellData[turnIndex][i][7];
                        slotFlagsB[i] = (byte) cellData[turnIndex][i][9];
                        bonusDebt[i] = cellData[turnIndex][i][10];
                        bonusBuffer[i] = cellData[turnIndex][i][11];
                        attackFlags[i] = (byte) cellData[turnIndex][i][13];
                        defenseFlags[i] = (byte) cellData[turnIndex][i][12];
                    }
                }
                break;
            case 2:
            case 3:
                for (int i = 0; i < cellData[turnIndex].length; i++) {
                    if (cellData[turnIndex][i][6] >= 0) {
                        bonusAmounts[i] = cellData[turnIndex][i][6];
                        enabledFlags[i] = (byte) cellData[turnIndex][i][5];
                        activeFlags[i] = (byte) cellData[turnIndex][i][8];
                        randomFlags[i] = (byte) cellData[turnIndex][i][7];
                        slotFlagsB[i] = (byte) cellData[turnIndex][i][9];
                        bonusDebt[i] = cellData[turnIndex][i][10];
                        bonusBuffer[i] = cellData[turnIndex][i][11];
                        attackFlags[i] = (byte) cellData[turnIndex][i][13];
                        defenseFlags[i] = (byte) cellData[turnIndex][i][12];
                    }
                }
                break;
        }
        // An entry with a positive id stores its effectTable row index minus 91, plus the second
        // value unchanged; a non-positive id stores -91 in both fields. For example, an id found
        // at row 100 stores 9.
        for (int i = 0; i < objectLayers[turnIndex].length; i++) {
            for (int j = 0; j < objectLayers[turnIndex][i].length; j++) {
                if (objectLayers[turnIndex][i][j][0] > 0) {
                    animFrameTable[i][j][0] = findIndexByValue(objectLayers[turnIndex][i][j][0], effectTable, 9) - 91;
                    animFrameTable[i][j][1] = objectLayers[turnIndex][i][j][1];
                } else {
                    animFrameTable[i][j][0] = -91;
                    animFrameTable[i][j][1] = -91;
                }
            }
        }
        // Unlike the object and attribute layers, event entries are converted without a
        // positive-id check.
        for (int i = 0; i < eventLayers[turnIndex].length; i++) {
            slotLevels[i] = findIndexByValue(eventLayers[turnIndex][i], effectTable, 9) - 91;
        }
        for (int i = 0; i < stageAttrs[turnIndex].length; i++) {
            if (stageAttrs[turnIndex][i][0] > 0) {
                keyBindings[i][0] = findIndexByValue(stageAttrs[turnIndex][i][0], effectTable, 9) - 91;
                keyBindings[i][1] = stageAttrs[turnIndex][i][1];
            } else {
                keyBindings[i][0] = -91;
                keyBindings[i][1] = -91;
            }
        }
        addEvent(5, 0);
        buttonActions[17] = 0;
        UiNode.state = 2;
        // Advanced after all reads so the next call sees the next stage; the method always returns
        // false.
        turnIndex++;
        return false;
    }

    /** 推进尚未加载完的精灵，全部加载完时返回 true。 */
    static boolean allLoaded() {
        // Starts true and is cleared by every sprite that still needed a load call, so true comes
        // back only from a call that found everything already loaded; the call that loads the last
        // sprite still returns false.
        boolean loaded = true;
        for (int i = 0; i < slotCount; i++) {
            if (!ghostSprites[i].loaded) {
                ghostSprites[i].load();
                loaded = false;
            }
            // Null grid cells are skipped, but ghostSprites[i] must be non-null for every i below
            // slotCount.
            for (int j = 0; j < buttonGrid[i].length; j++) {
                if (buttonGrid[i][j] != null && !buttonGrid[i][j].loaded) {
                    buttonGrid[i][j].load();
                    loaded = false;
                }
            }
        }
        return loaded;
    }

    /** 返回 activeUnit 首节点的下一个节点。 */
    static ListNode currentFrameData() {
        // Requires activeUnit and its firstNode to be non-null.
        return activeUnit.firstNode.next;
    }

    /** 永远返回 0。 */
    static int zeroValue() {
        return 0;
    }

    /** 返回平台字符串与秒级时间戳的拼接；字符串过短或异常时返回 null。 */
    static String defaultName() {
        String result = null;
        try {
            String prefix = APIBridge.gO().hd();
            // A prefix shorter than 5 characters, or any exception from the platform call, leaves
            // the result null. With prefix "abcde" at 12,345 ms, the result is "abcde12".
            if (prefix != null && prefix.length() >= 5) {
                result = new StringBuffer().append(prefix).append(System.currentTimeMillis() / 1000).toString();
            }
        } catch (Exception e) {
        }
        return result;
    }

    /** 重置计数器：pageCount2=1, needsRedraw=true, cursorIndex=0。 */
    static void resetCounters() {
        pageCount2 = 1;
        needsRedraw = true;
        cursorIndex = 0;
    }

    /** 调用 startEvent(-1)。 */
    static void clearSelection() {
        startEvent(-1);
    }

    /** 清除 active 标志。 */
    static void clearPause() {
        active = false;
    }

    /** 计算 slots[0..3] 与 slots[11] 各自 size()-1 之和，存到 counters4[3]。 */
    static void computeStatSum() {
        // Each list adds its size minus one, so sizes 3, 1, 2, 1 and 4 give 2+0+1+0+3 = 6; a list
        // of size 0 subtracts one.
        int total = slots[0].count() - 1 + 0
                + (slots[1].count() - 1)
                + (slots[2].count() - 1)
                + (slots[3].count() - 1)
                + (slots[11].count() - 1);
        counters4[3] = total;
    }

    /** 重置 allowRetreat 与 currentPhase。 */
    static void resetSound() {
        allowRetreat = false;
        currentPhase = 0;
    }

    /** 设置 audioOn、amountText、playerIndex、dialogKey 的初始值后调用 refreshInput()。 */
    static void initLottery() {
        audioOn = true;
        amountText = "1";
        playerIndex = -1;
        dialogKey = -1;
        refreshInput();
    }

    /** 计算 costStrings 中的数值字符串，并保证互不相同、按降序排列。 */
    static void buildRankLabels() {
        // attrs[64] picks one levelTable row and 100 minus it picks the mirrored row, so it must
        // lie between 0 and 100 and both rows must exist.
        int highA = levelTable[heroes[0].stats[64]][2];
        int lowB  = levelTable[100 - heroes[0].stats[64]][1];
        int highB = levelTable[100 - heroes[0].stats[64]][2];
        int base  = parseIntOrZero(heroes[0].texts[2]);
        for (int idx = 0; idx < costStrings.length; idx++) {
            // When the current value in statTexts[3] is 3 or less, every label is "-1" and none of
            // the adjustments below run.
            if (parseIntOrZero(heroes[0].texts[3]) <= 3) {
                costStrings[idx] = "-1";
            } else {
                // A random percentage that scales the step taken below the current value.
                int spread = randomInRange(80, 121);
                // Clamped to at least 1 so the division below cannot divide by zero when highA is
                // within 40 of base.
                int divisor = (highA - base) / 40;
                if (divisor < 1) divisor = 1;
                // Worked example: current 50, lowB 1000, highB 2000, divisor 2, spread 100. Then
                // 1000/100 = 10, 2000/100 - 50 = -30, 10 - (-30) = 40, 40/2 = 20, 20*100/100 = 20,
                // and the label is 50 - 1 - 20 = "29".
                costStrings[idx] = String.valueOf(
                        parseIntOrZero(heroes[0].texts[3]) - 1
                                - ((lowB * 1 / 100 - (highB * 1 / 100 - parseIntOrZero(heroes[0].texts[3]))) / divisor) * spread / 100);
                // Applies adjustNumber with "--" repeatedly until the label parses below the
                // current value.
                while (parseIntOrZero(costStrings[idx]) >= parseIntOrZero(heroes[0].texts[3])) {
                    costStrings[idx] = adjustNumber(costStrings[idx], "--");
                }
                // Each new label is checked against the earlier ones: an equal label is adjusted
                // with "--", and a larger one is swapped forward, so larger values move toward
                // index 0.
                for (int prev = 0; prev < idx; prev++) {
                    if (costStrings[idx].equals(costStrings[prev])) {
                        costStrings[idx] = adjustNumber(costStrings[idx], "--");
                    } else if (parseIntOrZero(costStrings[idx]) > parseIntOrZero(costStrings[prev])) {
                        String tmp = costStrings[prev];
                        costStrings[prev] = costStrings[idx];
                        costStrings[idx] = tmp;
                    }
                }
            }
        }
    }

    /** 开始抽奖：调用 fillIntArray，累加 counters4[24]，再 loadResources(true, -1)。 */
    static void startLottery() {
        // lookupKey is parsed to an int, and a non-numeric key goes through parseIntOrZero;
        // counters4[24] rises by one on every call.
        fillIntArray(0, 0, parseIntOrZero(lookupKey), null);
        counters4[24]++;
        loadResources(true, -1);
    }

    /** 设置抽奖面板布局（cardSprites 创建 + 动画）。 */
    static void setupLotteryBoard() {
        loadCenterPak(3);
        alternateMode = false;
        drawCount = 0;
        for (int i = 0; i < 5; i++) {
            cardFlags[i] = false;
        }
        drawMask = 0;
        // The image and the five card sprites are built only once; if loading throws IOException,
        // imageCache stays null and the next call tries again.
        if (imageCache == null) {
            try {
                imageCache = Image.createImage("/Lottery");
                for (int i = 0; i < 5; i++) {
                    cardSprites[i] = new Sprite(57, 57, 4, imageCache, false);
                }
            } catch (IOException e) {
            }
        }
        drawStage = 1;
        animator = new AnimationGroup(15, -1);
        int offset = 0;
        // Each card moves from the lottery origin to its slot, starting 5 ticks after the card
        // before it, at offsets 0, 5, 10, 15 and 20. The loop leaves offset at 25, so all the
        // addMoved steps below start at 25.
        for (int j = 0; j < 5; j++) {
            animator.addStepRaw(cardSprites[j], 27, LOTTERY_ORIGIN[0] - 33, LOTTERY_ORIGIN[1] - 33,
                    LOTTERY_CARD_POS[j][0] - 33, LOTTERY_CARD_POS[j][1] - 33, offset, 5, 0, 25);
            offset += 5;
        }
        for (int j = 0; j < 5; j++) {
            animator.addMoved(cardSprites[j], LOTTERY_CARD_POS[j][0] - 33, LOTTERY_CARD_POS[j][1] - 33, offset, offset, 0);
        }
    }

    /** 加载数据库 pak（loadPak→seekChunk→读取21张表→closePack）。 */
    static void loadDatabase() {
        // The null check on itemTable makes this run only once. The reads must follow chunk 0's
        // table order exactly, and scriptCode is the one table read as a matrix.
        if (itemTable == null) {
            loadPak("/db.pak");
            seekChunk(0);
            itemTable    = readIntTable(packStream);
            unitStats    = readIntTable(packStream);
            effectTable  = readIntTable(packStream);
            scriptCode   = readIntMatrix(packStream);
            skillTable   = readIntTable(packStream);
            levelTable   = readIntTable(packStream);
            itemTable2   = readIntTable(packStream);
            itemTable3   = readIntTable(packStream);
            shopTable    = readIntTable(packStream);
            buffInfo     = readIntTable(packStream);
            bossTable    = readIntTable(packStream);
            cardStats    = readIntTable(packStream);
            rankTable    = readIntTable(packStream);
            battleTable  = readIntTable(packStream);
            skillTable2  = readIntTable(packStream);
            expTable     = readIntTable(packStream);
            rewardTable  = readIntTable(packStream);
            rankTable2   = readIntTable(packStream);
            tableRows    = readIntTable(packStream);
            slotIdTable  = readIntTable(packStream);
            petIdTable   = readIntTable(packStream);
            closePack();
        }
    }

    /** 创建所有帧对象（allUnits, buttonGrid, ghostSprites）。 */
    static void createFrames() {
        allUnits = new Sprite[10];
        int[] sizes = {10, 4};
        // Array.newInstance allocates a full 10 by 4 grid, so every row exists before the loops
        // below fill it.
        buttonGrid = (Sprite[][]) Array.newInstance(Sprite.class, sizes);
        ghostSprites = new Sprite[10];
        for (int i = 0; i < 10; i++) {
            // Every unit starts with two list nodes carrying id -1 and a 199-entry values array.
            allUnits[i] = new Sprite(26, 26, -1);
            allUnits[i].firstNode = ListNode.acquire();
            allUnits[i].firstNode.id = -1;
            allUnits[i].firstNode.text = intToString(-1);
            allUnits[i].secondNode = ListNode.acquire();
            allUnits[i].secondNode.id = -1;
            allUnits[i].secondNode.text = intToString(-1);
            allUnits[i].flags = new int[199];
        }
        for (int i = 0; i < buttonGrid.length; i++) {
            ghostSprites[i] = new Sprite(0, 0, -1, imageCache2[0], false);
            for (int j = 0; j < buttonGrid[i].length; j++) {
                // Column j uses imageCache2[j + 1], so image entries 1 to 4 are needed here, and
                // ghosts use entry 0.
                buttonGrid[i][j] = new Sprite(j + 1, j + 1, -1, imageCache2[j + 1], false);
            }
        }
        // All frames are marked loaded and hidden. Ghosts sit at 160,240 and grid sprites sit at
        // their unit's current position.
        for (int i = 0; i < 10; i++) {
            ghostSprites[i].loaded = true;
            ghostSprites[i].visible = false;
            ghostSprites[i].setPosition(160, 240);
            for (int j = 0; j < buttonGrid[i].length; j++) {
                if (buttonGrid[i][j] != null) {
                    buttonGrid[i][j].loaded = true;
                    buttonGrid[i][j].visible = false;
                    buttonGrid[i][j].setPosition(allUnits[i].posX, allUnits[i].posY);
                }
            }
        }
    }

    /** 按 fadeLevel 执行一步加载或清理，然后推进 fadeLevel。 */
    static void runStateStep() {
        // Any exception is caught before fadeLevel++, so a failing step runs again on the next
        // call. Step numbers with no case, such as 5, 8, 11, 12, 15 and 18, only advance the
        // counter.
        try {
            int idx = 0;
            switch (fadeLevel) {
                case 0:
                    if (flags3[0] == 1) {
                        stopMusic();
                    }
                    fadeStartTime = System.currentTimeMillis();
                    resetBattle();
                    flagAlt = false;
                    break;
                case 1:
                    releaseHud();
                    clearMapData();
                    releaseImages();
                    break;
                case 2:
                    syncCounter();
                    if (leftOverlay != null) {
                        leftOverlay.clearChildren();
                        leftOverlay.recycle();
                        leftOverlay = null;
                    }
                    if (bottomMenu != null) {
                        bottomMenu.clearChildren();
                        bottomMenu.recycle();
                        bottomMenu = null;
                    }
                    break;
                case 3:
                    // Mode 0 clears actorQueue and resets the tables, mode 3 applies the
                    // formation, and other modes do nothing at this step.
                    switch (slotMode) {
                        case 0:
                            while (idx < actorQueue.length) {
                                if (actorQueue[idx] != null) {
                                    actorQueue[idx] = null;
                                }
                                idx++;
                            }
                            resetTables();
                            break;
                        case 3:
                            applyFormation();
                            break;
                    }
                    break;
                case 4:
                    loadShadow();
                    break;
                case 6:
                    lastCommandId = -1;
                    lastCommandArg = -1;
                    break;
                case 7:
                    saveUnitPositions();
                    break;
                case 9:
                    if (gameMode >= 0) {
                        loadMapFile();
                    } else {
                        effectCount = 0;
                    }
                    break;
                case 10:
                    loadTilePack();
                    break;
                case 13:
                    computeMapSize();
                    break;
                case 14: {
                    // String chunks are selected by lastKey plus one.
                    int nextPak = lastKey + 1;
                    loadPak("/string.pak");
                    seekChunk(nextPak);
                    loadStrings(packStream);
                    closePack();
                    break;
                }
                case 16:
                    fadeStartTime = System.currentTimeMillis() - fadeStartTime;
                    if (activeSlot2 >= 0) {
                        mapB[activeSlot2] = 0;
                        // The loop ends only when runStateMachine leaves this slot's state at 6.
                        while (mapB[activeSlot2] != 6) {
                            runStateMachine(activeSlot2);
                        }
                    }
                    break;
                case 17: {
                    Sprite target;
                    // The camera follows controlActor when there is one and heroes[0] otherwise,
                    // starting from 0,0.
                    if (controlActor == null) {
                        target = heroes[0];
                    } else {
                        target = controlActor;
                    }
                    cameraX = 0;
                    cameraY = 0;
                    layoutSprites(target);
                    handlePointer(2, target.posX, target.posY, target, 0);
                    while (idx < 5) {
                        idx++;
                    }
                    break;
                }
                case 19:
                    // The image and button are created once; easyMode picks frame 1 instead of 0.
                    if (rankImage == null) {
                        rankImage = Image.createImage("/KO");
                        actionButton = new Sprite(71, 71, !easyMode ? 0 : 1, rankImage, true);
                        actionButton.setPosition(160, 240);
                    }
                    break;
                // The last step returns before fadeLevel++, so fadeLevel stays at 20 and any
                // further call repeats this transition.
                case 20:
                    delayFrames = 100;
                    collectPartyIndices();
                    slotMode = 2;
                    cameraMoved = true;
                    setState((byte) 12);
                    setPhase((byte) 0);
                    if (phase >= 0) {
                        pendingTurn = 0;
                    }
                    System.gc();
                    return;
            }
            fadeLevel++;
        } catch (Exception e) {
        }
    }

    /** 释放 imageCache2 中除下标 1 以外的所有图片。 */
    static void releaseImages() {
        if (imageCache2 != null) {
            for (int i = 0; i < imageCache2.length; i++) {
                // Entry 1 survives this release; releaseFrames clears it.
                if (imageCache2[i] != null && i != 1) {
                    imageCache2[i] = null;
                }
            }
        }
    }

    /** 释放帧对象（allUnits, buttonGrid, ghostSprites 等置 null）。 */
    static void releaseFrames() {
        if (allUnits != null) {
            // Assumes ghostSprites and buttonGrid are still allocated whenever allUnits is.
            for (int i = 0; i < 10; i++) {
                if (allUnits[i] != null) {
                    allUnits[i].release();
                    allUnits[i] = null;
                }
                if (ghostSprites[i] != null) {
                    ghostSprites[i].release();
                    ghostSprites[i] = null;
                }
                for (int j = 0; j < buttonGrid[i].length; j++) {
                    if (buttonGrid[i][j] != null) {
                        buttonGrid[i][j].release();
                        buttonGrid[i][j] = null;
                    }
                }
            }
            allUnits = null;
            buttonGrid = (Sprite[][]) null;
            // Clears image entries 0 to 4 and 26 to 29, including entry 1, which releaseImages
            // keeps.
            imageCache2[0] = null;
            imageCache2[1] = null;
            imageCache2[2] = null;
            imageCache2[3] = null;
            imageCache2[4] = null;
            for (int i = 26; i <= 29; i++) {
                imageCache2[i] = null;
            }
            if (spriteCache != null) {
                spriteCache = null;
            }
            if (backSprite != null) {
                backSprite.release();
                backSprite = null;
            }
        }
    }

    /** 清空 itemList，并把 phase 置为 -1。 */
    static void clearFrames() {
        itemList = null;
        phase = -1;
    }

    /** 清空 fontSet。 */
    static void clearDialog() {
        fontSet = null;
    }

    /** 清除 active 标志。 */
    static void clearPauseFlag() {
        active = false;
    }

    /** 开始决斗。 */
    static void startDuel() {
        // Without request flag 31 the method goes straight to message 5093. Otherwise it marks the
        // time and polls until the request succeeds or the dialog's time expires.
        if (hasLoadedFlag(31)) {
            currentDialog.markTime();
            while (!currentDialog.isExpired()) {
                if (itemSlots[31].isSucceeded()) {
                    // When the request has succeeded but hasLoaded is false, message 5563 is shown
                    // instead of starting the duel.
                    if (!hasLoaded) {
                        GameLoop.listener.initScreen(118, 5563);
                        GameLoop.listener.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                    } else {
                        try {
                            loadRows(0, rankData, heroNames, choiceNames);
                            flags[0] = true;
                            snapshotData(slotGroups, 0);
                            resetStageTables();
                            // With argCount set to 2, loadData receives slotGroups[0]; any
                            // exception during setup shows message 5491 instead.
                            argCount = 2;
                            loadData(slotGroups[argCount - 2]);
                            GameScreen.phase = 5;
                            setState((byte) 9);
                            duelLog = new StringBuffer();
                            counters4[41]++;
                            showRow(15);
                            GameScreen.sendMessage("Duel");
                        } catch (Exception e) {
                            GameLoop.listener.initScreen(118, 5491);
                            GameLoop.listener.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                        }
                    }
                    break;
                }
            }
            // Reached after the polling loop in both cases; message 5093 appears only if the
            // request never succeeded.
            if (!itemSlots[31].isSucceeded()) {
                GameLoop.listener.initScreen(118, 5093);
                GameLoop.listener.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
            }
        } else {
            GameLoop.listener.initScreen(118, 5093);
            GameLoop.listener.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
        }
        // The dialog is stopped on every path once it exists and GameLoop.isRunnable() holds.
        if (GameScreen.currentDialog != null && GameLoop.isRunnable()) {
            GameScreen.currentDialog.stop();
        }
    }

    /** 清空 friendList。 */
    static void clearFrameList() {
        friendList = null;
    }

    /** 记录消息编号并取得对应的本地化文本。 */
    static void showMessage(int code, String text) {
        levelOffset = code;
        // The text key is the code offset by 5143, so code 2 looks up key 5145.
        currentText2 = getLocalizedText(code + 5143, text);
    }

    /** 绘制计数文本与 HUD 元素。 */
    static void paintStatus(Graphics g) {
        // With cooldowns[0] = 3 and counters2[0] = 10, this draws "3/10".
        if (cooldownFlags[0] == 1 || cooldownFlags[0] == 3) {
            drawOutlinedText(g,
                    new StringBuffer().append("").append(cooldowns[0]).append("/").append(counters2[0]).toString(),
                    317, 3, 24, 40960, 0);
        }
        // The remaining HUD is drawn only when a control actor exists, no root menu is open and
        // hitDirection is negative.
        if (controlActor == null || rootMenu != null || hitDirection >= 0) {
            return;
        }
        drawItem(g, 50, 0, 52, 2);
        drawItem(g, 23, 220, 2, 2);
        drawItem(g, 52, 220, 102, 2);
        if (focusRow >= 0) {
            iconSprite3.draw(g, 0, 0);
        }
        if (focusCol >= 0) {
            hudFrameSprite.draw(g, 0, 0);
        }
    }

    /** 绘制对话框（边框 + 文字内容）。 */
    static void paintSprite(Graphics g, UiNode node) {
        // bounds holds x, y, width and height; the text area is inset 5 pixels on each side, so
        // its width is w - 10.
        int x = node.bounds[0];
        int y = node.bounds[1];
        int w = node.bounds[2];
        drawTiledFrame(g, 3512215, x, y, w, node.bounds[3], -1, -1, -1);
        drawTiledFrameLabeledWide(g, node.screenId, x + 5, y + 5, w - 10, node.pageCount, 20, 0, 0xffffff, 1, 0);
    }
}
