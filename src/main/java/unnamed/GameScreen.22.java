/*
 * Draws and drives several game screens on a 320 by 480 canvas, keeping almost all game and UI
 * state in static fields that every call shares. The paint methods read heroes[0] (stats,
 * statTexts, ranks) and draw sprites, numbers and cursor markers at fixed coordinates. The update
 * methods turn a tapped node's pointerIndex into an action code through buttonActions, then change
 * flags, load data or open the shared dialogScreen. Much of the work is staged across frames: some
 * code sets a flag such as pendingInits[0], needsReload, soundOn or entryConfirmed, and a later
 * update call acts on it and clears it. playMidi starts background music, and findRange walks
 * chained rows of expTable.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Every field and method here is static, so all instances of this Canvas share one set of screen
 * state.
 */
public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {

    /**
     * Reset to the current time whenever onStateChange takes its default teardown branch.
     */
    static long lastTickTime;
    /**
     * paintBottomBar draws the marker at pointTable[12] while any of these three lists is non-null
     * after FriendEntry.applyServerLists() has run.
     */
    static FriendEntry[] friendList;
    static FriendEntry[] levelList;
    static FriendEntry[] activeWidgets;
    /**
     * Holds one MIDI byte array per track, indexed by playMidi; while it is null no music is ever
     * started.
     */
    static byte[][] midiData;
    static Player musicPlayer;
    static int lastSelected;
    /**
     * Read from rankTable column 5 in mode 0 or column 4 in mode 1; fillIntArray always receives
     * it negated.
     */
    static int chanceCost;
    static String[] stringTable;
    static boolean hasMore;
    static int storedIndex;
    /**
     * onStateChange's default branch nulls these three, so code that reads them after that must
     * reload them first.
     */
    static int[][][] cellData;
    static byte[] mapData;
    static short[] actionQueue;
    /**
     * One row per hero level: column 2 of the previous row is subtracted from the experience text,
     * and column 1 of the current row is the span drawn as the required amount.
     */
    static int[][] levelTable;
    /**
     * Rows are found by a key in column 33; columns 9 and 10 of the found row are passed to
     * drawSprite.
     */
    static int[][] itemTable2;
    static Sprite centerBtnA;
    static Sprite centerBtnB;
    static Sprite frameSprite;
    static Sprite[] iconSprites2;
    /**
     * A row is picked by rankOffset + tier; columns 2 and 3 bound the allowed hero level,
     * inclusive, and columns 4 and 5 hold the per-mode cost.
     */
    static int[][] rankTable;
    /**
     * Column 7 holds the lookup key, column 6 continues a chain until it holds -1, and column 1 is
     * the value findRange returns.
     */
    static int[][] expTable;
    /**
     * The one popup node every update reuses: it is configured with initScreen or setRectFlag,
     * then shown with enterScreen or enterWith.
     */
    static UiNode dialogScreen = null;
    /**
     * Thirteen list nodes; paintResults searches slots[3] with findByI to read how many of an item
     * are owned.
     */
    static ListNode[] slots = new ListNode[13];
    static SlotGroup[] buildingTemplates;
    static SlotGroup[] heroTemplates;
    static Sprite numberSprite2;
    static Sprite[] buttonSprites2;
    static Sprite[] heroes;
    static int[][] altTable;
    static String[] cachedNamesA;
    static String[] altNames;
    static String[] resourceNames;
    static ResourceLoader dataStoreC;
    static boolean busy3;
    static String currentKey3;
    public static GameLoop currentDialog;
    public static boolean busy2;
    /**
     * Entries 0, 2 and 3 are used, as an index into activeSprites and as arguments to
     * releaseSprites.
     */
    static int[] slotIndex;
    /**
     * playMidi does nothing while flags3[0] is zero.
     */
    static int[] flags3;
    /**
     * updateMenu3 compares this with 30: a staged entry runs only above 30, and the pendingEvent
     * popup only below 30.
     */
    static int spriteTimer;
    static boolean inactive;
    static boolean hasLoaded;
    /**
     * Mixed per-feature values: entries 25 and 48 store minute stamps from currentMinute(), and
     * entries 13, 18, 22, 30, 31 and 33 choose colours or markers.
     */
    static int[] counters4;
    static boolean allowAdvance;
    /**
     * Set to 1, 2, 7 or -1; updateMenu3 shows one popup when it is 1 or 7 outside easyMode and
     * then sets it to -1.
     */
    static int phase;
    static Sprite[] activeSprites;
    static boolean easyMode;
    static int pendingEvent;
    /**
     * Maps a node's pointerIndex to the action code that the switch statements act on.
     */
    static int[] buttonActions;
    static int activeDialog;
    static boolean busy;
    /**
     * Entry 0 marks a staged load that the next update call carries out and then clears.
     */
    static boolean[] pendingInits;
    /**
     * onStateChange reads tileSprites[argCount - 2], so it must be at least 2 when actions 2 or 3
     * run.
     */
    static int argCount;
    public static boolean debugMode2;
    static Sprite[] tileSprites;
    static boolean warned;
    /**
     * Kept in 0..2 by actions 0 and 1 in updateScreen.
     */
    static int tabIndex;
    /**
     * Index into resourceNames for the entry sent by handleRewardReply.
     */
    static int modeIndex2;
    static String selectedEntry;
    /**
     * Kept in 0..3 by actions 5 and 6 in updateMenu3; with three tiers per page this reaches tiers
     * 0 to 11.
     */
    static int pageOffset2;
    /**
     * 0 or 1: picks the stamp slot, the cost column, the fillIntArray argument and the dateText
     * string.
     */
    static int modeIndex;
    static boolean soundOn;
    static boolean entryConfirmed;
    static boolean refreshRequested;
    /**
     * 20 for mode 0 and 0 for mode 1, so each mode has its own block of rankTable rows.
     */
    static int rankOffset;
    static int tier;
    static boolean autoAdvance;
    static boolean needsRefresh2;
    static boolean needsReload;
    static boolean resultPending;
    public static boolean actionLocked;
    public static boolean extraMode;
    public static boolean eventActive;
    public static boolean allowEntry;
    static boolean hasSpecialItem;
    static boolean confirmSlot0;
    static boolean confirmSlot1;
    static boolean confirmSlot2;
    /**
     * Age in minutes after which the stamps in counters4[25] and counters4[48] are cleared.
     */
    static int frameLimit;
    static boolean pendingBattle;
    static boolean lockedFlag;
    static boolean pendingGift;
    public static boolean gameOver;
    static Sprite buttonsSprite;
    static Sprite menuSprite;
    static Sprite[] panelSprites;
    static Sprite[] frameSprites;
    static Sprite[] barSprites;
    static Sprite numberSprite;
    /**
     * If any group A array is non-null, updateMenu3 shows summary popup 1; if any group B array is
     * non-null, it shows summary popup 2.
     */
    static SaveData[] groupAEntries1;
    static SaveData[] groupAEntries2;
    static SaveData[] groupAEntries3;
    static SaveData[] groupAEntries4;
    static SaveData[] groupAEntries5;
    static SaveData[] groupAEntries6;
    static SaveData[] groupBEntries1;
    static SaveData[] groupBEntries2;
    static SaveData[] groupBEntries3;
    static SaveData[] groupBEntries4;
    static SaveData[] groupBEntries5;
    static SaveData[] groupBEntries6;
    static boolean advanceFlag;
    static String dateText;
    static int[] codes;
    static int codeCount;
    static String pendingText;
    static String titleText;
    static boolean lowMemory;
    /**
     * Entries 1, 3 and 2 each enable one rank panel in paintBottomBar when they are non-zero.
     */
    static short[] badgeCounts;

    /**
     * Plays only when data is loaded, flags3[0] is non-zero and index is below the track count. A
     * negative vol becomes 100 and is passed to setLoopCount. A negative index passes the check,
     * but the array access then throws inside the try and the exception is ignored. Any failure
     * leaves lastSelected unchanged, because it is only set once start returns.
     */
    static void playMidi(int index, int vol) {
        if (midiData != null && flags3[0] != 0 && index < midiData.length) {
            try {
                int volume = vol < 0 ? 100 : vol;
                ByteArrayInputStream stream = new ByteArrayInputStream(midiData[index]);

                musicPlayer = Manager.createPlayer(stream, "audio/midi");
                musicPlayer.prefetch();
                musicPlayer.setLoopCount(volume);
                musicPlayer.start();
                lastSelected = index;
                // The stream is closed only on success; closing a ByteArrayInputStream has no
                // effect.
                stream.close();

            } catch (Exception e) {

            }
        }
    }

    /**
     * Unless lockedFlag is set, draws the full status header for heroes[0]: level, experience bar
     * and numbers, stat values, label, markers and item slots. The five bottom menu buttons and
     * notice markers are drawn in both cases. node.allChildren must hold at least 11 entries.
     */
    static void paintMain(Graphics g, UiNode node) {

        UiNode child0 = node.allChildren[0];
        UiNode child1 = node.allChildren[1];
        UiNode child2 = node.allChildren[2];
        UiNode child3 = node.allChildren[3];
        UiNode child4 = node.allChildren[4];
        UiNode child6 = node.allChildren[6];
        UiNode child9 = node.allChildren[9];
        UiNode child10 = node.allChildren[10];

        Sprite hero = heroes[0];
        // The level indexes levelTable at heroLvl - 1 and heroLvl, so it must be at least 1 and
        // below levelTable.length.
        int heroLvl = hero.stats[64];

        if (!lockedFlag) {
            g.fillRect(0, 0, 320, 480);
            frameSprite.drawFrame(g, 0, 0, 0);
            // The frame is chosen by stats[71] minus 1, the same value onStateChange passes to
            // loadWaitSprite.
            numberSprite.drawFrame(g, -2, -1, hero.stats[71] + 0 - 1);
            buttonsSprite.drawButton(g, node, child6.bounds, 319, -4, 46, 1);
            menuSprite.drawButton(g, node, child9.bounds, 285, 36, 47, 1);
            menuSprite.drawButton(g, node, child10.bounds, 201, 13, 49, 1);
            frameSprite.drawFrame(g, 0, 480, 3);
            // experience bar width scaled to 76 pixels
            if (hero.stats[1] != 0) {
                // Example: experience text 150, levelTable[heroLvl - 1][2] = 100 and
                // levelTable[heroLvl][1] = 200 give (50 * 76) / 200 = 19 pixels. Multiplying
                // before dividing keeps the precision, and integer division truncates the result.
                g.fillRect(100, 61, (parseIntOrZero(hero.texts[2]) - levelTable[heroLvl - 1][2]) * 76 / levelTable[heroLvl][1], 13);
            }
            frameSprite.drawFrame(g, 100, 61, 1);
            drawNumber(g, 69, false, heroLvl, 75, 67, 17);
            // Draws the same progress value as the bar as text, then separator frame 66 and the
            // required span, so the text reads as current over required.
            drawNumber(g, 69, false, parseIntOrZero(hero.texts[2]) - levelTable[heroLvl - 1][2], 134, 61, 24);

            numberSprite2.drawFrame(g, 134, 61, 66);
            drawNumber(g, 69, false, levelTable[heroLvl][1], 139, 61, 20);
            drawNumber(g, 220, false, parseIntOrZero(hero.texts[0]), 129, 25, 20);
            drawNumber(g, 103, false, parseIntOrZero(hero.texts[1]), 129, 43, 20);
            drawTiledFrameLabeled(g, hero.stats[61] + 4937, 16, 54, 17, 16625779, 16625779, 2, 0, 1);
            // The label's two colours switch on counters4[13] > 0 and on allowAdvance.
            drawWrappedText(g, hero.label, 120, 22, 33, (counters4[13] > 0) ? 16067628 : 0, allowAdvance ? 14468610 : 16777215, 12, 0, 1);

            if (GameScreen.counters4[22] == 1) {
                drawCursor(g, GameLayoutConfig.pointTable[10][0], GameLayoutConfig.pointTable[10][1]);
            }

            // Item slots are left out while a battle or a gift is pending.
            if (!lockedFlag && !pendingBattle && !pendingGift) {
                drawItemSlots(g);
            }

        } else {
            // In the locked state only the screen is cleared and the bottom frame piece is drawn.
            g.fillRect(0, 0, 320, 480);
            frameSprite.drawFrame(g, 0, 480, 3);
        }

        // Five menu buttons 60 pixels apart on y 420, using even frames 0 to 8.
        menuSprite.drawButton(g, node, child0.bounds, 33, 420, 0, 1);
        menuSprite.drawButton(g, node, child1.bounds, 93, 420, 2, 1);
        menuSprite.drawButton(g, node, child2.bounds, 153, 420, 4, 1);
        menuSprite.drawButton(g, node, child3.bounds, 213, 420, 6, 1);
        menuSprite.drawButton(g, node, child4.bounds, 273, 420, 8, 1);

        // Notice markers at fixed points in pointTable show pending items, events and extra mode.
        if (hasMore || hasPendingNotice()) {
            drawCursor(g, GameLayoutConfig.pointTable[2][0], GameLayoutConfig.pointTable[2][1]);
        }
        if (eventActive || hasSpecialItem) {
            drawCursor(g, GameLayoutConfig.pointTable[3][0], GameLayoutConfig.pointTable[3][1]);
        }
        if (extraMode) {
            drawCursor(g, GameLayoutConfig.pointTable[1][0], GameLayoutConfig.pointTable[1][1]);
        }
    }

    /**
     * Acts on the node's action code. Codes 2 and 3 lock actions and start a two-sprite
     * AnimationGroup on the node. Code 0 ends the game by making GameLoop(3) the current dialog.
     * Any other code tears down stage data and makes sure a waiting sprite is loaded.
     */
    static void onStateChange(UiNode node) {
        switch (buttonActions[node.pointerIndex]) {
            case 2:
            case 3:
                actionLocked = true;
                busy3 = true;
                resetView();
                // Visibility of the two sprites is swapped before both are added to the group that
                // is attached to node.
                activeSprites[slotIndex[0]].visible = false;
                tileSprites[argCount - 2].visible = true;
                AnimationGroup g2 = new AnimationGroup(2, 8, 0);
                g2.addAt(activeSprites[slotIndex[0]], 0, 263, 41, 263);
                g2.addAt(tileSprites[argCount - 2], 320, 262, 280, 262);
                node.setRectFlag(102, 39, 93, 242, 312, true);
                node.enterWith(g2);
                break;
            case 0:
                busy2 = false;
                allowEntry = false;
                gameOver = true;
                currentDialog = new GameLoop(3);
                break;
            default:
                lowMemory = false;
                mapData = null;
                actionQueue = null;
                cellData = null;
                debugMode2 = false;
                // Releases the sprites for slots 2 and 3 before the stage tables and name caches
                // are dropped below.
                releaseSprites(slotIndex[2]);
                releaseSprites(slotIndex[3]);
                // Reloads the sprite only if its slot was emptied, using the same stats[71] - 1
                // value as paintMain.
                if (activeSprites[slotIndex[0]] == null) {
                    loadWaitSprite(0, heroes[0].stats[71] - 1);
                }

                updateProgressFlags();
                resetStageTables();
                altTable = null;
                cachedNamesA = null;
                altNames = null;
                tileSprites[0] = null;
                tileSprites[1] = null;

                // Restarts tick timing from the moment of teardown.
                lastTickTime = System.currentTimeMillis();
                break;
        }
    }

    /**
     * Draws the bottom row of feature buttons with centerBtnA frames at pointsA, pointsB and
     * pointsC positions, the rank panels enabled by badgeCounts, and the cursor markers for
     * pending counters.
     */
    private static void paintBottomBar(Graphics g, UiNode node) {
        Sprite hero = heroes[0];
        // At hero level 8 or above, with no stamp in counters4[48], button 2 is drawn by
        // positioning the sprite, drawing it and resetting it; otherwise static frames 2 and 9 are
        // drawn.
        if (hero.stats[64] >= 8 && counters4[48] == 0) {
            centerBtnA.setPosition(GameLayoutConfig.pointsA[2][0], GameLayoutConfig.pointsA[2][1]);
            centerBtnA.draw(g, 0, 0);
            centerBtnA.reset();
        } else {
            centerBtnA.drawFrame(g, GameLayoutConfig.pointsA[2][0], GameLayoutConfig.pointsA[2][1], 2);
            centerBtnA.drawFrame(g, GameLayoutConfig.pointsC[2][0], GameLayoutConfig.pointsC[2][1], 9);
        }
        centerBtnA.drawFrame(g, GameLayoutConfig.pointsA[1][0], GameLayoutConfig.pointsA[1][1], 4);
        centerBtnA.drawFrame(g, GameLayoutConfig.pointsC[1][0], GameLayoutConfig.pointsC[1][1], 8);
        // Each panel's background is indexed by the matching hero.ranks value, which must be a
        // valid index into that sprite array. One frame-15 pip is drawn per rank, starting at x -
        // 14, 12 pixels apart and at y - 18; rank 3 gives pips at x - 14, x - 2 and x + 10.
        if (badgeCounts[1] != 0) {
            panelSprites[hero.ranks[0]].draw(g, 0, 0);
            centerBtnA.drawFrame(g, GameLayoutConfig.pointsB[0][0] + 10, GameLayoutConfig.pointsB[0][1] - 16, 14);
            for (int i = 0; i < hero.ranks[0]; ++i) {
                centerBtnA.drawFrame(g, GameLayoutConfig.pointsB[0][0] + 4 - 18 + i * 12, GameLayoutConfig.pointsB[0][1] + 4 - 22, 15);
            }

            centerBtnA.drawFrame(g, GameLayoutConfig.pointsC[0][0], GameLayoutConfig.pointsC[0][1], 7);
        }
        if (badgeCounts[3] != 0) {
            frameSprites[hero.ranks[1]].draw(g, 0, 0);
            centerBtnA.drawFrame(g, GameLayoutConfig.pointsB[5][0] + 10, GameLayoutConfig.pointsB[5][1] - 16, 14);
            for (int i = 0; i < hero.ranks[1]; ++i) {
                centerBtnA.drawFrame(g, GameLayoutConfig.pointsB[5][0] + 4 - 18 + i * 12, GameLayoutConfig.pointsB[5][1] + 4 - 22, 15);
            }
            centerBtnA.drawFrame(g, GameLayoutConfig.pointsC[5][0], GameLayoutConfig.pointsC[5][1], 13);
        }
        if (badgeCounts[2] != 0) {
            barSprites[hero.ranks[2]].draw(g, 0, 0);
            centerBtnA.drawFrame(g, GameLayoutConfig.pointsB[6][0] + 10, GameLayoutConfig.pointsB[6][1] - 16, 14);
            for (int i = 0; i < hero.ranks[2]; ++i) {
                centerBtnA.drawFrame(g, GameLayoutConfig.pointsB[6][0] + 4 - 18 + i * 12, GameLayoutConfig.pointsB[6][1] + 4 - 22, 15);
            }
            centerBtnA.drawFrame(g, GameLayoutConfig.pointsC[6][0], GameLayoutConfig.pointsC[6][1], 12);
        }
        centerBtnA.drawFrame(g, GameLayoutConfig.pointsA[4][0], GameLayoutConfig.pointsA[4][1], 3);
        centerBtnA.drawFrame(g, GameLayoutConfig.pointsC[4][0], GameLayoutConfig.pointsC[4][1], 11);
        centerBtnB.draw(g, 0, 0);
        centerBtnA.drawFrame(g, GameLayoutConfig.pointsC[3][0], GameLayoutConfig.pointsC[3][1], 10);
        // The extra button region appears only from hero level 6.
        if (heroes[0].stats[64] >= 6) {
            buttonsSprite.drawRegion(g, node, 283, 84, 37, 84, 382, 130, 32, 1);
        }
        // Parses currentKey3 and shows the marker when the count is positive.
        if (parseIntOrZero(currentKey3) > 0) {
            drawCursor(g, GameLayoutConfig.pointTable[7][0], GameLayoutConfig.pointTable[7][1]);
        }
        if (GameScreen.counters4[18] == 1) {
            drawCursor(g, GameLayoutConfig.pointTable[9][0], GameLayoutConfig.pointTable[9][1]);
        }
        if (GameScreen.counters4[30] == 1 || GameScreen.counters4[33] == 1) {
            drawCursor(g, GameLayoutConfig.pointTable[13][0], GameLayoutConfig.pointTable[13][1]);
        }
        if (GameScreen.counters4[31] == 1) {
            drawCursor(g, GameLayoutConfig.pointTable[14][0], GameLayoutConfig.pointTable[14][1]);
        }
        // At level 6 or above, the server lists are applied on every paint before the three lists
        // are checked.
        if (heroes[0].stats[64] >= 6) {
            FriendEntry.applyServerLists();
            if (friendList != null || levelList != null || activeWidgets != null)
                drawCursor(g, GameLayoutConfig.pointTable[12][0], GameLayoutConfig.pointTable[12][1]);
        }

    }

    /**
     * First applies staged flags: pendingInits[0] loads the building template and switches to
     * state 9, and needsRefresh2 shows popup 5093. On a tap it maps the action code by tab: on tab
     * 0, actions 2 to 5 send entries 0 to 3; on tab 1, actions 3 and 5 send entries 4 and 5; on
     * tab 2, action 4 sends entry 6 and shows row 8.
     */
    static void updateScreen(UiNode node) throws IOException {
        UiNode firstPage = node.pageChildren[0];

        // Cleared on every call before any tap is handled.
        resultPending = false;

        if (pendingInits[0] == true) {
            phase = 2;
            loadData(buildingTemplates[0]);
            setState((byte) 9);
            pendingInits[0] = false;
        }

        if (needsRefresh2 == true) {
            needsRefresh2 = false;
            dialogScreen.initScreen(118, 5093);
            dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
        }

        busy = false;

        if (node.pendingPos >= 0) {
            // needsReload is used up only when a tap arrives, and storage is synced before the
            // action runs.
            if (needsReload == true) {
                needsReload = false;
                SaveData.syncStorage(true);
            }

            switch (buttonActions[node.pointerIndex]) {
                case 2:
                    // Requests go out only when the screen is active, loaded and not in the warned
                    // state; action 2 does nothing on tabs 1 and 2.
                    if (!inactive && hasLoaded && !warned && tabIndex == 0) {
                        modeIndex2 = 0;
                        selectedEntry = resourceNames[modeIndex2];
                        handleRewardReply();
                    }
                    break;
                case 3:
                    if (!inactive && hasLoaded && !warned) {
                        if (tabIndex == 0) {
                            modeIndex2 = 1;
                            selectedEntry = resourceNames[modeIndex2];
                            handleRewardReply();
                        }
                        if (tabIndex == 1) {
                            modeIndex2 = 4;
                            selectedEntry = resourceNames[modeIndex2];
                            handleRewardReply();
                        }
                    }
                    break;
                case 4:
                    if (!inactive && hasLoaded && !warned) {
                        if (tabIndex == 0) {
                            modeIndex2 = 2;
                            selectedEntry = resourceNames[modeIndex2];
                            handleRewardReply();
                        }

                        if (tabIndex == 2) {
                            modeIndex2 = 6;
                            selectedEntry = resourceNames[modeIndex2];
                            handleRewardReply();
                            showRow(8);
                        }
                    }
                    break;
                case 0:
                    // Actions 0 and 1 keep tabIndex within 0..2.
                    if (tabIndex > 0)
                        tabIndex--;
                    break;
                case 1:
                    if (tabIndex < 2)
                        tabIndex++;
                    break;
                case 5:
                    if (!inactive && hasLoaded && !warned) {
                        if (tabIndex == 0) {
                            modeIndex2 = 3;
                            selectedEntry = resourceNames[modeIndex2];
                            handleRewardReply();
                        }
                        if (tabIndex == 1) {
                            modeIndex2 = 5;
                            selectedEntry = resourceNames[modeIndex2];
                            handleRewardReply();
                        }
                    }
                    break;
                case 6:
                    // The manual file is loaded before firstPage is shown full screen, so the page
                    // can read it as soon as it opens.
                    dataStoreC.loadFile("/Manual_Contest.bin");
                    firstPage.setRectFlag(155, 0, 0, 320, 480, true);
                    firstPage.enterWith(buttonSprites2[8]);
                    break;
            }
        }
    }

    // Follows chained rows (column 6 holds -1 at the chain's end) and returns
    // the last row's value and the chain length.
    static int[] findRange(int id, int row) {

        // With id set, index is a key looked up in column 7 at each step; with id equal to -1, row
        // is used as a direct row index. If both are -1, the result stays {0, 0}.
        int index = 0;
        int[] range = new int[2];

        if (id != -1) {
            index = id;
            // Consecutive keys id, id + 1 and so on are looked up until a row's column 6 holds -1,
            // so the chain must end with -1 for the loop to stop.
            while (expTable[findIndexByValue(index, expTable, 7)][6] != -1) {
                ++index;
            }
            range[0] = expTable[findIndexByValue(index, expTable, 7)][1];
            range[1] = index - id + 1;
        } else if (row != -1) {
            index = row;
            while (expTable[index][6] != -1) {
                ++index;
            }
            range[0] = expTable[index][1];
            // Example: starting at row 4, with rows 4 and 5 not ending the chain and row 6 ending
            // it, the result is {expTable[6][1], 3}.
            range[1] = index - row + 1;
        }

        return range;
    }

    /**
     * Forwards to ensureCount with false as the third argument.
     */
    static void ensureCountDefault(int index, int count) {
        ensureCount(index, count, false);
    }

    /**
     * Draws three buttons. For each confirmSlot flag whose matching hero rank is below
     * requiredCounts.length, it draws the upgrade requirement: heading, item icon, item name and
     * the owned count over the required count. All three blocks use the same positions, so they
     * overlap if more than one flag is set.
     */
    static void paintResults(Graphics g, UiNode node) {

        UiNode child0 = node.allChildren[0];
        UiNode child1 = node.allChildren[1];
        UiNode child2 = node.allChildren[2];

        Sprite hero = heroes[0];
        buttonsSprite.drawButton(g, node, child0.bounds, 244, 133, 30, 1);
        buttonsSprite.drawButton(g, node, child1.bounds, 80, 340, 174, 1);
        buttonsSprite.drawButton(g, node, child2.bounds, 190, 340, 172, 1);

        if (confirmSlot0 && hero.ranks[0] < GameLayoutConfig.requiredCounts.length) {

            drawTiledFrameLabeled(g, 4961, 75, 280, 20, 16777215, 16777215, 10, 0, 4);
            drawTiledFrameLabeled(g, 5039, 160, 220, 33, 16777215, 16777215, 13, 0, 4);
            iconSprites2[0].drawFrame(g, 130, 290, 51);
            // The item row is found by a fixed key in column 33; its columns 9 and 10 are sent to
            // drawSprite, and the row index plus 813 picks its name text.
            drawSprite(g, itemTable2[findIndexByValue(830120, itemTable2, 33)][9], itemTable2[findIndexByValue(830120, itemTable2, 33)][10], 130, 290);
            drawTiledFrameLabeled(g, findIndexByValue(830120, itemTable2, 33) + 813, 165, 270, 20, 16777215, 16777215, 10, 0, 4);
            drawWrappedText(g, "X", 165, 290, 20, 16777215, 16777215, 10, 0, 4);
            // The owned count is the text of the slots[3] entry for the item, or 0 if there is
            // none; text "2" with requiredCounts[rank] = 5 shows "2 / 5".
            if (slots[3].findByI(830120) != null) {
                drawWrappedText(g, slots[3].findByI(830120).text + " / " + requiredCounts[hero.ranks[0]], 165 + columnWidth, 290, 20, 16777215, 16777215, 10, 0, 4);
            } else {
                drawWrappedText(g, "0 / " + requiredCounts[hero.ranks[0]], 165 + columnWidth, 290, 20, 16777215, 16777215, 10, 0, 4);
            }
        }
        // The same as the block above, but with heading 5041 and hero.ranks[1].
        if (confirmSlot1 && hero.ranks[1] < GameLayoutConfig.requiredCounts.length) {
            drawTiledFrameLabeled(g, 4961, 75, 280, 20, 16777215, 16777215, 10, 0, 4);
            drawTiledFrameLabeled(g, 5041, 160, 220, 33, 16777215, 16777215, 13, 0, 4);
            iconSprites2[0].drawFrame(g, 130, 290, 51);
            drawSprite(g, itemTable2[findIndexByValue(830120, itemTable2, 33)][9], itemTable2[findIndexByValue(830120, itemTable2, 33)][10], 130, 290);
            drawTiledFrameLabeled(g, findIndexByValue(830120, itemTable2, 33) + 813, 165, 270, 20, 16777215, 16777215, 10, 0, 4);
            drawWrappedText(g, "X", 165, 290, 20, 16777215, 16777215, 10, 0, 4);
            if (slots[3].findByI(830120) != null) {
                drawWrappedText(g, slots[3].findByI(830120).text + " / " + requiredCounts[hero.ranks[1]], 165 + columnWidth, 290, 20, 16777215, 16777215, 10, 0, 4);
            } else {
                drawWrappedText(g, "0 / " + requiredCounts[hero.ranks[1]], 165 + columnWidth, 290, 20, 16777215, 16777215, 10, 0, 4);
            }
        }
        // The same again, with heading 5040 and hero.ranks[2].
        if (confirmSlot2 && hero.ranks[2] < GameLayoutConfig.requiredCounts.length) {
            drawTiledFrameLabeled(g, 4961, 75, 280, 20, 16777215, 16777215, 10, 0, 4);
            drawTiledFrameLabeled(g, 5040, 160, 220, 33, 16777215, 16777215, 13, 0, 4);
            iconSprites2[0].drawFrame(g, 130, 290, 51);
            drawSprite(g, itemTable2[findIndexByValue(830120, itemTable2, 33)][9], itemTable2[findIndexByValue(830120, itemTable2, 33)][10], 130, 290);
            drawTiledFrameLabeled(g, findIndexByValue(830120, itemTable2, 33) + 813, 165, 270, 20, 16777215, 16777215, 10, 0, 4);
            drawWrappedText(g, "X", 165, 290, 20, 16777215, 16777215, 10, 0, 4);

            if (slots[3].findByI(830120) != null) {
                drawWrappedText(g, slots[3].findByI(830120).text + " / " + requiredCounts[hero.ranks[2]], 165 + columnWidth, 290, 20, 16777215, 16777215, 10, 0, 4);
            } else {
                drawWrappedText(g, "0 / " + requiredCounts[hero.ranks[2]], 165 + columnWidth, 290, 20, 16777215, 16777215, 10, 0, 4);
            }
        }

    }

    /**
     * Updates the arena screen. If phase is 1 or 7 outside easyMode, only the phase popup is
     * shown. Otherwise expired stamps are cleared first, then exactly one of these runs: the
     * staged entry, the group A summary, or the normal path, which covers auto-advance, the group
     * B summary, or tap handling.
     */
    static void updateMenu3(UiNode node) throws IOException {
        if ((phase == 1 || phase == 7) && !easyMode) {
            phase = -1;
            dialogScreen.initScreen(118, 5437);
            dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
        } else {
            if (counters4[31] == 1) {
                counters4[31] = 0;
            }
            // Stamps older than frameLimit minutes are cleared: with stamp 100 and frameLimit 30,
            // minute 131 clears it, but minute 130 does not.
            if (counters4[25] != 0 && (currentMinute() - counters4[25]) > frameLimit) {
                counters4[25] = 0;
            }
            if (counters4[48] != 0 && (currentMinute() - counters4[48]) > frameLimit) {
                counters4[48] = 0;
            }
            // refreshRequested lets this popup appear only once, however many calls follow while
            // the screen stays inactive or unloaded.
            if ((inactive || !hasLoaded) && !refreshRequested) {
                dialogScreen.initScreen(118, 5563);
                dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                refreshRequested = true;
            }
            resultPending = false;

            // The staged entry runs only after spriteTimer passes 30.
            if (pendingInits[0] && spriteTimer > 30) {

                lowMemory = false;
                busy = false;
                loadData(heroTemplates[0]);
                setState((byte) 9);
                showRow(6);

                // Mode 0 stamps counters4[48], sets phase 7 and charges with first arguments 0 and
                // 1. Mode 1 stamps counters4[25], sets phase 1 and uses 0 and 0. Either stamp then
                // blocks that mode until it expires.
                if (modeIndex == 0) {
                    counters4[48] = currentMinute();
                    phase = 7;
                    fillIntArray(0, 1, -GameScreen.chanceCost, null);
                    dateText = stringTable[4915];
                } else if (modeIndex == 1) {
                    counters4[25] = currentMinute();
                    phase = 1;
                    fillIntArray(0, 0, -GameScreen.chanceCost, null);
                    dateText = stringTable[4914];
                }

                GameScreen.modeIndex = 0;

                loadResources(true, 3);
                loadResources(true, 1);

                pendingInits[0] = false;
                pendingEvent = 0;
            } else if (needsReload == true) {

                // soundOn lets a later call, once needsReload is cleared, go on to the group B
                // summary.
                soundOn = true;
                if (groupAEntries1 != null || groupAEntries2 != null || groupAEntries3 != null
                        || groupAEntries4 != null || groupAEntries5 != null || groupAEntries6 != null) {
                    codeCount = countGroupA();
                    codes = collectIdsA(codeCount);
                    titleText = buildMessage(1);
                    dialogScreen.setRectFlag(151, 0, 0, 0, 0, true);
                    dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                }
                needsReload = false;

            } else {
                // A pending reply is sent first. Only when autoAdvance is also set does the screen
                // load the building template and clear both flags.
                if (advanceFlag) {
                    selectedEntry = pendingText;
                    handleRewardReply();
                }
                if (autoAdvance && advanceFlag) {
                    phase = 2;
                    lowMemory = false;
                    busy = false;
                    loadData(buildingTemplates[0]);
                    setState((byte) 9);
                    pendingInits[0] = false;
                    autoAdvance = false;
                    advanceFlag = false;
                } else if (soundOn) {
                    soundOn = false;
                    if (groupBEntries1 != null || groupBEntries2 != null || groupBEntries3 != null
                            || groupBEntries4 != null || groupBEntries5 != null || groupBEntries6 != null) {
                        codeCount = countGroupB();
                        codes = collectIdsB(codeCount);
                        titleText = buildMessage(2);
                        dialogScreen.setRectFlag(151, 0, 0, 0, 0, true);
                        dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                    }
                } else {
                    // The pendingEvent popup is shown only while spriteTimer is below 30, the
                    // opposite of the staged-entry condition.
                    if (pendingEvent != 0 && spriteTimer < 30) {
                        activeDialog = 79;
                        dialogScreen.setRectFlag(100, 0, 0, 0, 0, true);
                        dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                    }

                    busy = false;
                    if (node.pendingPos >= 0) {
                        switch (buttonActions[node.pointerIndex]) {
                            case 0:
                                pageOffset2 = 0;
                                rankOffset = 20;
                                modeIndex = 0;
                                break;
                            case 1:
                                pageOffset2 = 0;
                                rankOffset = 0;
                                modeIndex = 1;
                                break;
                            case 2:
                            case 3:
                            case 4:
                                if (!inactive && hasLoaded) {
                                    int lastTime = 0;
                                    if (modeIndex == 0) {
                                        lastTime = counters4[48];
                                    } else if (modeIndex == 1) {
                                        lastTime = counters4[25];
                                    }
                                    // A new entry is allowed only when the current mode has no
                                    // stamp; otherwise popup 5462 is shown.
                                    if (lastTime == 0) {
                                        // Example: page 1 and action 3 give tier 1 * 3 + 3 - 2 =
                                        // 4, so mode 0 reads rankTable row 20 + 4 = 24. The hero
                                        // level must lie within that row's columns 2 and 3,
                                        // inclusive, or popup 5404 is shown.
                                        tier = pageOffset2 * 3 + buttonActions[node.pointerIndex] - 2;
                                        int maxLvl = rankTable[rankOffset + tier + 0][2];
                                        int minLvl = rankTable[rankOffset + tier + 0][3];

                                        if (heroes[0].stats[64] < maxLvl
                                                || heroes[0].stats[64] > minLvl) {
                                            dialogScreen.initScreen(118, 5404);
                                            dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                        } else {
                                            if (modeIndex == 0) {
                                                // Recomputes the same row as tier: mode 0 takes its
                                                // cost from column 5 and mode 1 from column 4.
                                                chanceCost = rankTable[rankOffset + 0 + pageOffset2 * 3 + buttonActions[node.pointerIndex] - 2][5];
                                            } else if (modeIndex == 1) {
                                                chanceCost = rankTable[rankOffset + 0 + pageOffset2 * 3 + buttonActions[node.pointerIndex] - 2][4];
                                            }
                                            dialogScreen.initScreen(152, 5461);
                                            dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                        }
                                    } else {
                                        dialogScreen.initScreen(152, 5462);
                                        dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                    }
                                }
                                break;
                            case 5:

                                // Actions 5 and 6 keep pageOffset2 within 0..3.
                                if (pageOffset2 > 0) {
                                    --pageOffset2;
                                }
                                break;
                            case 6:
                                if (pageOffset2 < 3)
                                    ++pageOffset2;
                                break;
                            case 7:
                                dataStoreC.loadFile("/Manual_Arena.bin");
                                dialogScreen.setRectFlag(155, 0, 0, 320, 480, true);
                                dialogScreen.enterWith(buttonSprites2[8]);
                                break;
                        }
                    }

                    // Once the entry is confirmed, the cost is charged and the mode text set as in
                    // the staged path, but only resource group 3 is loaded, and the node's focus
                    // is cleared.
                    if (entryConfirmed) {

                        if (modeIndex == 0) {
                            fillIntArray(0, 1, -GameScreen.chanceCost, null);
                            dateText = stringTable[4915];
                        } else if (modeIndex == 1) {
                            fillIntArray(0, 0, -GameScreen.chanceCost, null);
                            dateText = stringTable[4914];
                        }

                        GameScreen.modeIndex = 0;

                        loadResources(true, 3);

                        pendingInits[0] = false;
                        pendingEvent = 0;
                        node.childIndex = -1;
                    }
                }
            }
        }
    }

}
