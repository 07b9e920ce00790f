/*
 * Keeps one static copy of the game screen's state and the routines that work on it: reading a map
 * binary into per-layer tables, growing item and card groups and handing each to loadTemplates
 * with its numeric id, choosing the next state each frame, handling two full-screen touch prompts,
 * checking the device value against the stored PID and its MD5, and stepping through stage script
 * entries. Script entries share one cursor, turnIndex, across mapData, actionQueue and cellData.
 * Many routines finish by calling setState with a byte code, and releaseMapItems and
 * clearMapTables drop references so the next load starts empty.
 */
package unnamed;
import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.enhance.MIDPHelper;

import me.gall.verdandi.APIBridge;
import me.gall.verdandi.APINotAvailableException;

/**
 * Almost every member is static, so every method below reads and writes the same shared fields,
 * whichever instance is running.
 */
public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
    static Image bgImage;
    static int lastSelected;
    static int statusValue;
    /**
     * Root of the task chain built by runTurnScripts: the first task created becomes this field,
     * and later ones are added as subtasks of command.root().
     */
    static Task command;
    /**
     * Script arguments: runTurnScripts reads cellData[turnIndex][0][turnIndex * 14 + k], so row 0
     * of each entry holds 14 ints per entry at that entry's absolute offset.
     */
    static int[][][] cellData;
    /**
     * Opcode of each script entry, indexed by turnIndex; runTurnScripts handles the values 41 to
     * 45.
     */
    static byte[] mapData;
    /**
     * Stage id of each script entry; runTurnScripts stops at the first entry whose value differs
     * from stageId.
     */
    static short[] actionQueue;
    /**
     * One byte per layer, read from the map file before the width and height.
     */
    static byte[] tileIndexes;
    static int mapWidth;
    static int mapHeight;
    /**
     * Sized to the layer count by loadMapFile but not filled there.
     */
    static Image[] tileImages;
    /**
     * Sized to the layer count by loadMapFile but not filled there.
     */
    static int[] mapFlags;
    /**
     * Per layer, mapWidth * mapHeight shorts in the order they appear in the file.
     */
    static short[][] levelData;
    /**
     * Per layer, one packed byte for every four cells, rounded up.
     */
    static byte[][] mapAttrs;
    /**
     * Open only while loadMapFile runs; it is set back to null once reading finishes.
     */
    static DataInputStream animStream;
    static String playerName3;
    static String pidKey;
    static UiNode leftOverlay = null;
    static UiNode bottomMenu = null;
    static UiNode dialogScreen = null;
    static Graphics graphics = null;
    /**
     * Cursor into the script entries, shared by every branch of runTurnScripts; codeLen is its
     * upper bound.
     */
    static int turnIndex = 0;
    static int codeLen = 0;
    /**
     * A non-null eventCodes is what lets applyItemTables run; clearMapTables nulls it along with
     * the other map tables below.
     */
    static int[][] eventCodes;
    static int[][] layerB;
    static int[][] layerC;
    static int[][] layerD;
    static String[][] mapTileNames;
    static String[][] mapTileLabels;
    static int[][][] mapExtra;
    /**
     * Layer count read first from the map file; levelIndex is set to one less, the index of the
     * last layer.
     */
    static int effectCount;
    static int levelIndex;
    static byte currentPhase;
    static int lastKey;
    static int gameMode;
    static int[] flagTable;
    static Sprite[] buttonSprites2;
    static Sprite[] heroes;
    static Sprite[] effects;
    /**
     * Number of filled slots in effects; opcode 43 in runTurnScripts writes at this index, then
     * increments it.
     */
    static int effectCount2;
    static boolean dataLoaded;
    static String lastMessage;
    static boolean dirtyHud;
    /**
     * Cycles through 0..20 in updateGameFrame, returning to 0 on the call after it reaches 20.
     */
    static int idleCounter;
    static StringBuffer textBuffer;
    public static GameLoop currentDialog;
    static byte difficulty;
    static int[] flags3;
    /**
     * Counted down by decrementCooldown and never taken below zero there.
     */
    public static int cooldown;
    static boolean apiError;
    static boolean commandSent;
    static int[] counters4;
    static int delayFrames;
    static int levelNum;
    static int[] counters;
    static int branchValue;
    static int stageId;
    static int[] markers;
    static boolean debugMode;
    static boolean lowMemory;
    public static boolean gameOver;
    static Image overlayImage;
    static Sprite firstPopupSprite;
    static Sprite secondPopupSprite;
    static boolean canRecruit;
    /**
     * Each countNNNN is the extra length requested when the group with the same type id grows in
     * applyItemTables.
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
     * Item groups handed to loadTemplates with ids 1010 to 1016 (bagOne to bagSeven) and 1020 to
     * 1026 (bagEight to bagFourteen).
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
     * Card groups, each passed to loadTemplates with the id that appears in its name.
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
     * One scratch buffer reused by every group in applyItemTables, so after that method it holds
     * whatever the last growing group copied into it.
     */
    static SaveData[] scratchSprites;
    static boolean showHintA;
    static boolean showHintB;
    static int[][] timers;

    // Compacts every group whose first entry is in use, then hands the group on with its type id.
    static void applyItemTables() {
        // Nothing runs until eventCodes has been set; each group is also skipped while it is null.
        if (eventCodes != null) {
            if (bagOne != null) {
                if (bagOne[0].dataId != 0) {
                    // Growing is a four-step round trip: request scratch at the group's current
                    // length, copy the group into it, request the group again at countNNNN plus
                    // that length, then copy back. For example, a group of length 3 with count1010
                    // = 5 is requested at 3 and then at 8.
                    scratchSprites = createPoints(scratchSprites, bagOne.length);
                    scratchSprites = copyPoints(bagOne, scratchSprites);
                    bagOne = createPoints(bagOne, count1010 + scratchSprites.length);
                    bagOne = copyPoints(scratchSprites, bagOne);
                }
                // Runs whether or not the group grew, so a group whose first entry has dataId 0
                // still reaches loadTemplates at its current length.
                loadTemplates(1010, count1010, bagOne);
            }
            // Every block below repeats the same pattern, pairing each group with its own counter
            // and type id; only the field names and the id change.
            if (bagTwo != null) {
                if (bagTwo[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, bagTwo.length);
                    scratchSprites = copyPoints(bagTwo, scratchSprites);
                    bagTwo = createPoints(bagTwo, count1011 + scratchSprites.length);
                    bagTwo = copyPoints(scratchSprites, bagTwo);
                }
                loadTemplates(1011, count1011, bagTwo);
            }
            if (bagThree != null) {
                if (bagThree[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, bagThree.length);
                    scratchSprites = copyPoints(bagThree, scratchSprites);
                    bagThree = createPoints(bagThree, count1012 + scratchSprites.length);
                    bagThree = copyPoints(scratchSprites, bagThree);
                }
                loadTemplates(1012, count1012, bagThree);
            }
            if (bagFour != null) {
                if (bagFour[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, bagFour.length);
                    scratchSprites = copyPoints(bagFour, scratchSprites);
                    bagFour = createPoints(bagFour, count1013 + scratchSprites.length);
                    bagFour = copyPoints(scratchSprites, bagFour);
                }
                loadTemplates(1013, count1013, bagFour);
            }
            if (bagFive != null) {
                if (bagFive[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, bagFive.length);
                    scratchSprites = copyPoints(bagFive, scratchSprites);
                    bagFive = createPoints(bagFive, count1014 + scratchSprites.length);
                    bagFive = copyPoints(scratchSprites, bagFive);
                }
                loadTemplates(1014, count1014, bagFive);
            }
            if (bagSix != null) {
                if (bagSix[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, bagSix.length);
                    scratchSprites = copyPoints(bagSix, scratchSprites);
                    bagSix = createPoints(bagSix, count1015 + scratchSprites.length);
                    bagSix = copyPoints(scratchSprites, bagSix);
                }
                loadTemplates(1015, count1015, bagSix);
            }
            if (bagSeven != null) {
                if (bagSeven[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, bagSeven.length);
                    scratchSprites = copyPoints(bagSeven, scratchSprites);
                    bagSeven = createPoints(bagSeven, count1016 + scratchSprites.length);
                    bagSeven = copyPoints(scratchSprites, bagSeven);
                }
                loadTemplates(1016, count1016, bagSeven);
            }
            if (bagEight != null) {
                if (bagEight[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, bagEight.length);
                    scratchSprites = copyPoints(bagEight, scratchSprites);
                    bagEight = createPoints(bagEight, count1020 + scratchSprites.length);
                    bagEight = copyPoints(scratchSprites, bagEight);
                }
                loadTemplates(1020, count1020, bagEight);
            }
            if (bagNine != null) {
                if (bagNine[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, bagNine.length);
                    scratchSprites = copyPoints(bagNine, scratchSprites);
                    bagNine = createPoints(bagNine, count1021 + scratchSprites.length);
                    bagNine = copyPoints(scratchSprites, bagNine);
                }
                loadTemplates(1021, count1021, bagNine);
            }
            if (bagTen != null) {
                if (bagTen[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, bagTen.length);
                    scratchSprites = copyPoints(bagTen, scratchSprites);
                    bagTen = createPoints(bagTen, count1022 + scratchSprites.length);
                    bagTen = copyPoints(scratchSprites, bagTen);
                }
                loadTemplates(1022, count1022, bagTen);
            }
            if (bagEleven != null) {
                if (bagEleven[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, bagEleven.length);
                    scratchSprites = copyPoints(bagEleven, scratchSprites);
                    bagEleven = createPoints(bagEleven, count1023 + scratchSprites.length);
                    bagEleven = copyPoints(scratchSprites, bagEleven);
                }
                loadTemplates(1023, count1023, bagEleven);
            }
            if (bagTwelve != null) {
                if (bagTwelve[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, bagTwelve.length);
                    scratchSprites = copyPoints(bagTwelve, scratchSprites);
                    bagTwelve = createPoints(bagTwelve, count1024 + scratchSprites.length);
                    bagTwelve = copyPoints(scratchSprites, bagTwelve);
                }
                loadTemplates(1024, count1024, bagTwelve);
            }
            if (bagThirteen != null) {
                if (bagThirteen[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, bagThirteen.length);
                    scratchSprites = copyPoints(bagThirteen, scratchSprites);
                    bagThirteen = createPoints(bagThirteen, count1025 + scratchSprites.length);
                    bagThirteen = copyPoints(scratchSprites, bagThirteen);
                }
                loadTemplates(1025, count1025, bagThirteen);
            }
            if (bagFourteen != null) {
                if (bagFourteen[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, bagFourteen.length);
                    scratchSprites = copyPoints(bagFourteen, scratchSprites);
                    bagFourteen = createPoints(bagFourteen, count1026 + scratchSprites.length);
                    bagFourteen = copyPoints(scratchSprites, bagFourteen);
                }
                loadTemplates(1026, count1026, bagFourteen);
            }
            if (cards2001 != null) {
                if (cards2001[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, cards2001.length);
                    scratchSprites = copyPoints(cards2001, scratchSprites);
                    cards2001 = createPoints(cards2001, count2001 + scratchSprites.length);
                    cards2001 = copyPoints(scratchSprites, cards2001);
                }
                loadTemplates(2001, count2001, cards2001);
            }
            if (cards2002 != null) {
                if (cards2002[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, cards2002.length);
                    scratchSprites = copyPoints(cards2002, scratchSprites);
                    cards2002 = createPoints(cards2002, count2002 + scratchSprites.length);
                    cards2002 = copyPoints(scratchSprites, cards2002);
                }
                loadTemplates(2002, count2002, cards2002);
            }
            if (cards2011 != null) {
                if (cards2011[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, cards2011.length);
                    scratchSprites = copyPoints(cards2011, scratchSprites);
                    cards2011 = createPoints(cards2011, count2011 + scratchSprites.length);
                    cards2011 = copyPoints(scratchSprites, cards2011);
                }
                loadTemplates(2011, count2011, cards2011);
            }
            if (cards2012 != null) {
                if (cards2012[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, cards2012.length);
                    scratchSprites = copyPoints(cards2012, scratchSprites);
                    cards2012 = createPoints(cards2012, count2012 + scratchSprites.length);
                    cards2012 = copyPoints(scratchSprites, cards2012);
                }
                loadTemplates(2012, count2012, cards2012);
            }
            if (cards2013 != null) {
                if (cards2013[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, cards2013.length);
                    scratchSprites = copyPoints(cards2013, scratchSprites);
                    cards2013 = createPoints(cards2013, count2013 + scratchSprites.length);
                    cards2013 = copyPoints(scratchSprites, cards2013);
                }
                loadTemplates(2013, count2013, cards2013);
            }
            if (cards2014 != null) {
                if (cards2014[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, cards2014.length);
                    scratchSprites = copyPoints(cards2014, scratchSprites);
                    cards2014 = createPoints(cards2014, count2014 + scratchSprites.length);
                    cards2014 = copyPoints(scratchSprites, cards2014);
                }
                loadTemplates(2014, count2014, cards2014);
            }
            if (cards4001 != null) {
                if (cards4001[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, cards4001.length);
                    scratchSprites = copyPoints(cards4001, scratchSprites);
                    cards4001 = createPoints(cards4001, count4001 + scratchSprites.length);
                    cards4001 = copyPoints(scratchSprites, cards4001);
                }
                loadTemplates(4001, count4001, cards4001);
            }
            if (cards4002 != null) {
                if (cards4002[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, cards4002.length);
                    scratchSprites = copyPoints(cards4002, scratchSprites);
                    cards4002 = createPoints(cards4002, count4002 + scratchSprites.length);
                    cards4002 = copyPoints(scratchSprites, cards4002);
                }
                loadTemplates(4002, count4002, cards4002);
            }
            if (cards4003 != null) {
                if (cards4003[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, cards4003.length);
                    scratchSprites = copyPoints(cards4003, scratchSprites);
                    cards4003 = createPoints(cards4003, count4003 + scratchSprites.length);
                    cards4003 = copyPoints(scratchSprites, cards4003);
                }
                loadTemplates(4003, count4003, cards4003);
            }
            if (cards4004 != null) {
                if (cards4004[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, cards4004.length);
                    scratchSprites = copyPoints(cards4004, scratchSprites);
                    cards4004 = createPoints(cards4004, count4004 + scratchSprites.length);
                    cards4004 = copyPoints(scratchSprites, cards4004);
                }
                loadTemplates(4004, count4004, cards4004);
            }
            if (cards9000 != null) {
                if (cards9000[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, cards9000.length);
                    scratchSprites = copyPoints(cards9000, scratchSprites);
                    cards9000 = createPoints(cards9000, count9000 + scratchSprites.length);
                    cards9000 = copyPoints(scratchSprites, cards9000);
                }
                loadTemplates(9000, count9000, cards9000);
            }
            if (cards7000 != null) {
                if (cards7000[0].dataId != 0) {
                    scratchSprites = createPoints(scratchSprites, cards7000.length);
                    scratchSprites = copyPoints(cards7000, scratchSprites);
                    cards7000 = createPoints(cards7000, count7000 + scratchSprites.length);
                    cards7000 = copyPoints(scratchSprites, cards7000);
                }
                loadTemplates(7000, count7000, cards7000);
            }
        }
    }

    /**
     * Drops all seven map tables at once; until eventCodes is assigned again, applyItemTables does
     * nothing.
     */
    static void clearMapTables() {
        eventCodes = (int[][]) null;
        layerB = (int[][]) null;
        layerC = (int[][]) null;
        layerD = (int[][]) null;
        mapTileNames = (String[][]) null;
        mapTileLabels = (String[][]) null;
        mapExtra = (int[][][]) null;
    }

    static void loadMapFile() throws IOException {
        // The resource name is built from gameMode, so gameMode 2 reads "/map2.bin".
        animStream = new DataInputStream(MIDPHelper.b("".getClass(), "/map" + gameMode + ".bin"));
        // The reads must follow the file layout exactly: layer count, one tile index per layer,
        // width, height, all cells layer by layer, then the packed bytes layer by layer. Values
        // read with argument 0 are stored as bytes here, and values read with argument 1 as
        // shorts.
        effectCount = readValue(animStream, 0);
        // With three layers, levelIndex becomes 2.
        levelIndex = effectCount - 1;
        tileIndexes = new byte[effectCount];
        tileImages = new Image[effectCount];
        mapFlags = new int[effectCount];
        levelData = new short[effectCount][];
        mapAttrs = new byte[effectCount][];
        for (int i = 0; i < effectCount; i++) {
            tileIndexes[i] = (byte) readValue(animStream, 0);
        }
        mapWidth = readValue(animStream, 1);
        mapHeight = readValue(animStream, 1);
        for (int i2 = 0; i2 < effectCount; i2++) {
            // Each layer gets one short per cell, so a 10 by 7 map gives 70 entries per layer.
            levelData[i2] = new short[mapWidth * mapHeight];
            for (int i3 = 0; i3 < mapWidth * mapHeight; i3++) {
                levelData[i2][i3] = (short) readValue(animStream, 1);
            }
        }
        for (int layer = 0; layer < effectCount; layer++) {
            // Four cells share one attribute byte.
            int attrCount = (mapWidth * mapHeight >> 2) + (mapWidth * mapHeight % 4 == 0 ? 0 : 1);
            // A 10 by 7 map has 70 cells: 70 >> 2 gives 17 and the remainder of 2 adds one, so
            // each layer gets 18 bytes.
            mapAttrs[layer] = new byte[attrCount];
            for (int i4 = 0; i4 < attrCount; i4++) {
                mapAttrs[layer][i4] = (byte) readValue(animStream, 0);
            }
        }
        // A failure to close is ignored, and the field is cleared either way; an IOException
        // raised by an earlier read goes to the caller before this point.
        try {
            animStream.close();
        } catch (Exception ex) {
        }
        animStream = null;
    }

    static void releaseMapItems() {
        // counters4[26] is zeroed only while showHintA is set; the first seven groups are always
        // released.
        if (showHintA) {
            counters4[26] = 0;
        }
        bagOne = null;
        bagTwo = null;
        bagThree = null;
        bagFour = null;
        bagFive = null;
        bagSix = null;
        bagSeven = null;
        // The second seven groups, and counters4[34] when showHintB is set, are released only when
        // lowMemory is false.
        if (!lowMemory) {
            if (showHintB) {
                counters4[34] = 0;
            }
            bagEight = null;
            bagNine = null;
            bagTen = null;
            bagEleven = null;
            bagTwelve = null;
            bagThirteen = null;
            bagFourteen = null;
        }
        // Storage is synced after the groups are dropped and before the view is reset.
        SaveData.syncStorage(true);
        resetView();
        // Levels 1 and 7 end the game: levelNum becomes -1, gameOver is set and a GameLoop built
        // with 9 becomes currentDialog.
        if (levelNum == 1 || levelNum == 7) {
            levelNum = -1;
            gameOver = true;
            currentDialog = new GameLoop(9);
        }
    }

    private static void updateGameFrame() {
        // Counts 0, 1, ..., 20 and then wraps back to 0, giving a cycle of 21 calls.
        if (idleCounter < 20) {
            idleCounter++;
        } else {
            idleCounter = 0;
        }
        graphics.setFont(blockSize);
        // Three outcomes. With data loaded, frames are loaded in pairs (0,1) through (3,4), dialog
        // page 109 is shown and the state becomes 7. A failed verifyDevice gives state 18.
        // Otherwise resources are loaded and the state becomes 8.
        if (dataLoaded) {
            for (int i = 0; i < 4; i++) {
                loadPngFrame(i, i + 1);
            }
            dialogScreen.switchTo(109);
            dialogScreen.refresh();
            selectItemSlot(5);
            setState((byte) 7);
        } else if (!verifyDevice()) {
            setState((byte) 18);
        } else {
            // Friends are loaded only when all four hold: debugMode is on, the registry has fewer
            // than 100 entries, canRecruit is set and the first hero's stat 64 is at least 6.
            if (debugMode && FriendEntry.registry.size() < 100 && canRecruit && heroes[0].stats[64] >= 6) {
                FriendEntry.loadFriends();
            }
            loadCenterPak(0);
            removeActorAt(0);
            loadResources(true, 10);
            leftOverlay.refresh();
            bottomMenu.refresh();
            setState((byte) 8);
            exitWithRandom();
            // Sixty frames of delay start right after the move to state 8.
            delayFrames = 60;
        }
        // Checked after any of the three outcomes. Because canRecruit is cleared just below, the
        // friend load and row 3 each happen at most once each time canRecruit is set.
        if (canRecruit && timers[7][0] != 0) {
            showRow(3);
        }
        canRecruit = false;
    }

    private static void releaseOverlay() {
        textBuffer = null;
        if (overlayImage != null) {
            overlayImage = null;
        }
        if (firstPopupSprite != null) {
            // Each popup sprite is released before its reference is dropped, and a null sprite is
            // skipped.
            firstPopupSprite.release();
            firstPopupSprite = null;
        }
        if (secondPopupSprite != null) {
            secondPopupSprite.release();
            secondPopupSprite = null;
        }
    }

    private static void handleSoundPrompt() {
        // The left rectangle (x 0 to 80, y 410 to 480) is tested first. It sets both flags3[0] and
        // flags3[1] to 1; the right rectangle (x 240 to 320) sets both to 0. Either way the state
        // becomes 1, and touches elsewhere change nothing.
        if (commitPending(inTouchArea(0, 410, 80, 70))) {
            flags3[1] = 1;
            flags3[0] = 1;
            setState((byte) 1);
        } else if (commitPending(inTouchArea(240, 410, 80, 70))) {
            flags3[1] = 0;
            flags3[0] = 0;
            setState((byte) 1);
        }
    }

    private static void drawSoundPrompt() {
        // Clears the whole 320 by 480 screen with colour 0 before drawing the labels.
        fillRect(graphics, 0, 0, 0, 320, 480);
        drawOutlinedText(graphics, "\u662f\u5426\u5f00\u542f\u58f0\u97f3\uff1f", 160, 240, 33, 16777215, 16777215);
        // The two labels sit at x 40 and x 280, the horizontal centres of the touch rectangles
        // used by handleSoundPrompt, and at y 450, inside their 410 to 480 band.
        drawOutlinedText(graphics, "\u662f", 40, 450, 33, 16777215, 16777215);
        drawOutlinedText(graphics, "\u5426", 280, 450, 33, 16777215, 16777215);
    }

    private static void handleSelectKey() {
        // Any touch on the full screen keeps page 7 and restarts the first button sprite's
        // animation.
        if (commitPending(inTouchArea(0, 0, 320, 480))) {
            retainPage(7);
            if (buttonSprites2[0] != null) {
                buttonSprites2[0].reset();
            }
        }
        // This check is separate from the touch test above, so one call can do both. The state
        // saved in difficulty is restored; phases 3 and 4 also mark the HUD dirty.
        if (hasExactFlag(524288)) {
            setState(difficulty);
            if (currentPhase == 4 || currentPhase == 3) {
                dirtyHud = true;
            }
            // The item slot lastSelected is selected again only when flags3[0] is 1 and the
            // restored state is above 4; in every other case stopMusic is called.
            if (flags3[0] == 1 && difficulty > 4) {
                selectItemSlot(lastSelected);
            } else {
                stopMusic();
            }
        }
    }

    private static void drawPausedScreen() {
        fillRect(graphics, 0, 0, 0, 320, 480);
        // While the first button sprite's animation is still running, the frame ends after
        // painting it. With no sprite, the text is drawn at once.
        if (buttonSprites2[0] != null) {
            buttonSprites2[0].update();
            buttonSprites2[0].draw(graphics, 0, 0);
            if (!buttonSprites2[0].ready) {
                return;
            }
        }
        // The x position is half of what remains after taking blockSize.stringWidth of the text from 320.
        drawOutlinedText(graphics, "\u6e38\u620f\u5df2\u6682\u505c,\u89e6\u6478\u5c4f\u5e55\u7ee7\u7eed", (320 - blockSize.stringWidth("\u6e38\u620f\u5df2\u6682\u505c,\u89e6\u6478\u5c4f\u5e55\u7ee7\u7eed")) >> 1, 240, 0, 16777215, 16777215);
    }

    private static void decrementCooldown() {
        if (cooldown > 0) {
            cooldown--;
        }
    }

    private static void loadBackground() {
        // Loads at most once. A failed load leaves bgImage null, so the next call tries again.
        if (bgImage == null) {
            try {
                bgImage = Image.createImage("/Alpha_bg.png");
            } catch (Exception e) {
            }
        }
    }

    static void resetTables() {
        // Only entries 21 to 241 of flagTable are cleared; entries below 21 and from 242 up keep
        // their values.
        lastKey = 2;
        if (flagTable != null) {
            for (int i = 21; i < 242; i++) {
                flagTable[i] = 0;
            }
        }
        // Of the five slots, only slot 0 gets attack and defense power 1; slots 1 to 4 get 0.
        for (int i2 = 0; i2 < 5; i2++) {
            if (i2 == 0) {
                setAttackPower(i2, 1);
                setDefensePower(i2, 1);
            } else {
                setAttackPower(i2, 0);
                setDefensePower(i2, 0);
            }
        }
    }

    private static void resetSlots() {
        // Runs only while counters4[15] is 0. commandSent stays true for all five checks, which
        // run in the order 4, 7, 8, 5, 6, and is cleared afterwards.
        if (counters4[15] == 0) {
            commandSent = true;
            checkCollisions(4);
            checkCollisions(7);
            checkCollisions(8);
            checkCollisions(5);
            checkCollisions(6);
            commandSent = false;
        }
    }

    static boolean verifyDevice() {
        boolean verified = false;
        try {
            // Compares over the length of the APIBridge value and returns false at the first
            // differing character. If playerName3 is shorter or null, the indexing throws and the
            // catch below handles it.
            char[] charArray = APIBridge.gO().hd().toCharArray();
            char[] charArray2 = playerName3.toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                if (charArray[i] != charArray2[i]) {
                    new StringBuffer().append("两次的IMEI不一样s_PID:").append(playerName3).append(" APIBridgeIMEI:").append(APIBridge.gO().hd()).toString();
                    return false;
                }
            }
            // Once the characters match, verifyPidChecksum alone decides the result.
            if (verifyPidChecksum()) {
                verified = true;
            }
            return verified;
        } catch (Exception e) {
            // On any exception apiError is set and verifyPidChecksum still runs, but its answer is
            // ignored: this path always returns false.
            apiError = true;
            try {
                verifyPidChecksum();
                return false;
            } catch (APINotAvailableException e2) {
                e2.printStackTrace();
                return false;
            }
        }
    }

    static boolean verifyPidChecksum() throws APINotAvailableException {
        boolean valid = false;
        // When no stored hash is found, lastMessage stays null and computeChecksum(true) runs.
        // Otherwise lastMessage must equal the MD5 of playerName3 and be 32 characters long, or
        // the check fails before any resources load.
        computeChecksum(false);
        if (lastMessage == null) {
            computeChecksum(true);
        } else if (!lastMessage.equals(HashUtil.md5(playerName3)) || lastMessage.length() != 32) {
            new StringBuffer().append("MD5与PID不匹配s_PID_MD5 ").append(lastMessage).append(" s_PID ").append(playerName3).toString();
            return false;
        }
        loadResources(false, 10);
        // A set apiError passes this step. Otherwise the number parsed from pidKey must not exceed
        // the value from APIBridge.gS().gT().
        if (apiError || parseIntOrZero(pidKey) <= APIBridge.gS().gT()) {
            valid = true;
        } else {
            new StringBuffer().append("s_PID_MD5 ").append(lastMessage).append(" s_PID ").append(playerName3).toString();
        }
        return valid;
    }

    static int noIndex() {
        return -1;
    }

    // Runs the script entries of the current stage one after another until one of them stops the run.
    static boolean runTurnScripts() {
        boolean running = true;
        boolean advanced = false;
        while (running) {
            // actionQueue is read before turnIndex is compared with codeLen, so it needs an entry
            // at index codeLen too. The run stops at the first entry whose stage is not stageId.
            if (actionQueue[turnIndex] != stageId || turnIndex >= codeLen) {
                running = false;
            } else {
                // Each entry owns 14 ints in row 0 of cellData; entry 3, for example, uses indexes
                // 42 to 55.
                int base = turnIndex * 14;
                switch (mapData[turnIndex]) {
                    case 41:
                        byte expected = -1;
                        int[] args = cellData[turnIndex][0];
                        int argIndex = base + 5;
                        // An argument of 0 or 1 becomes the expected branch. Any other value
                        // leaves -1, so that entry matches only when branchValue is -1.
                        switch (args[argIndex]) {
                            case 0:
                                expected = 0;
                                break;
                            case 1:
                                expected = 1;
                                break;
                        }
                        // For example, with argument 1 and branchValue 1 a task is queued and the
                        // run continues. With branchValue 0 the run stops without advancing, so
                        // the next call meets the same entry again.
                        if (branchValue == expected) {
                            Task task = Task.acquire();
                            if (command == null) {
                                task.init(11, 0);
                                command = task;
                            } else {
                                task.init(11, 0);
                                command.root().addSubtask(task);
                            }
                            // The task records the entry index it came from and sets Task.counter
                            // to the branch that matched.
                            task.depth = turnIndex;
                            Task.counter = branchValue;
                            turnIndex++;
                            counters[3] = 0;
                            setTurn(11);
                            // Only this opcode sets advanced, so the method returns true only if
                            // at least one branch task was queued during the run.
                            advanced = true;
                            break;
                        } else {
                            running = false;
                            break;
                        }
                    case 42:
                        // The result of initStage decides whether the run continues; this branch
                        // does not advance turnIndex itself.
                        running = initStage();
                        break;
                    case 43:
                        // The arguments are actor id at offset 1, action at 2, and x and y at 3
                        // and 4. The actor is then appended to effects, which must have room at
                        // index effectCount2.
                        Sprite sprite = actorAt(cellData[turnIndex][0][base + 1]);
                        sprite.setAction(cellData[turnIndex][0][base + 2]);
                        sprite.setPosition(cellData[turnIndex][0][base + 3], cellData[turnIndex][0][base + 4]);
                        effects[effectCount2] = sprite;
                        effectCount2++;
                        turnIndex++;
                        break;
                    case 44:
                        // The order is crossed: markers[1] takes the argument at offset 3 and
                        // markers[2] the one at offset 2.
                        markers[0] = cellData[turnIndex][0][base + 1];
                        markers[1] = cellData[turnIndex][0][base + 3];
                        markers[2] = cellData[turnIndex][0][base + 2];
                        turnIndex++;
                        break;
                    case 45:
                        // Stores the entry's own index, not one of its arguments.
                        markers[3] = turnIndex;
                        turnIndex++;
                        break;
                }
            }
        }
        return advanced;
    }
}
