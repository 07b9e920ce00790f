/*
 * Runs the battle side of a game screen: it advances hero events through staged tasks, keeps the
 * turn queue and unit stats, saves and restores the lead hero's item list in a record store, and
 * draws the scrolling map and the unit-status panel. Most state lives in static fields shared by
 * every method, so call order matters. startBattle or startAutoBattle resets unit flags, positions
 * and the event buffer before turns run. updateScene then runs once per frame: it reads touch
 * buttons, dispatches on branchValue to a turn handler, and marks what must be redrawn.
 * processEvent is called again and again with one Task, moving through its step numbers as that
 * task's subtasks finish.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import java.io.IOException;

// This file is one excerpt of the class GameScreen. It covers the battle flow:
// hero event handling, stat and position bookkeeping, record save and load,
// and the map and unit-status drawing. Members called here but not declared
// here are declared in the other parts of the class.
public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
    static int entryCount;
    static boolean autoBattle;
    static int slotCount;
    static int hudLevel;
    static int frameCounter;
    static short cameraX;
    static short cameraY;
    static Task command;
    static int[][][] cellData;
    static short[] actionQueue;
    static byte[] tileIndexes;
    static boolean cameraMoved;
    static Graphics graphics2;
    static Image[] tileImages;
    static int[] mapFlags;
    static short[][] levelData;
    static byte[][] mapAttrs;
    static int[][] rewardTable;
    /**
     * lastTileX, lastTileRight, lastTileY and lastTileBottom hold the tile rectangle last drawn
     * into graphics2, so drawMap only redraws the columns and rows that newly come into view.
     */
    static int lastTileX;
    static int lastTileRight;
    static int lastTileY;
    static int lastTileBottom;
    static Sprite hitSprite;
    static Sprite hitTarget;
    static int[][] heroStats;
    static UiNode rootMenu = null;
    static UiNode mainMenu2 = null;
    static UiNode cursorActor = null;
    static UiNode battleMenu = null;
    static Sprite focusWidget = null;
    /**
     * -1 means no turn is pending. startBattle sets it to 0 and cancelPendingMove puts it back to
     * -1.
     */
    static int pendingTurn = -1;
    static int[] stateSlots = new int[16];
    static int[] indexTable = null;
    static int turnIndex = 0;
    static int codeLen = 0;
    /**
     * attackFlags, bonusBuffer, bonusDebt and defenseFlags are indexed by a task's timer field.
     * processEvent step 3 reads them to decide which follow-up animation to start.
     */
    static byte[] attackFlags = new byte[10];
    static int[] bonusBuffer = new int[10];
    static int[] bonusDebt = new int[10];
    static byte[] defenseFlags = new byte[10];
    static int[][][] animFrameTable;
    static int effectCount;
    static int ScreenWidth;
    static int mapPixelHeight;
    static int cameraY3;
    static int scrollSpeed;
    static Sprite[] sprites;
    static boolean[] glyphEnabled;
    static Sprite iconSprite3;
    static Sprite[] panelSprites;
    static int frontCount;
    static int backCount;
    static Sprite[] sprites2;
    static Sprite[] heroes;
    static Image backgroundImage;
    static Sprite backgroundSprite2;
    static boolean dirtyHud;
    static ResourceLoader dataStoreA;
    static boolean autoFlag;
    static boolean allowRetreat;
    static int delayFrames;
    static int activeIndex;
    static Sprite activeUnit;
    /**
     * A slot holding -1 is empty or already used. nextQueuedAction takes the first non-negative
     * slot, and clearActionQueue fills the first 10 slots with -1.
     */
    static byte[] actionOrder;
    static int actionCount;
    static int phase;
    static int branchValue;
    static Sprite[] allUnits;
    static Sprite[] ghostSprites;
    static int levelNum;
    static boolean buttonStart;
    static boolean buttonMenu;
    static boolean actPressed;
    static boolean easyMode;
    static int[] eventBuffer;
    static int drawFlags;
    static int drawMask;
    static int pendingEvents;
    static int[] buttonActions;
    static int pendingRewards;
    static int[] effectTimers;
    static String[][] labels;
    static String[] labelLimits;
    static int[][] timers;

    /**
     * Reads subtasks[0] and subtasks[1] before the switch on every call, so both slots must be
     * filled whatever the current step is. Step 1 applies the hero's bonuses and parks the task at
     * step 0. Step 2 waits for all subtasks and then adds one follow-up subtask. Step 3 picks at
     * most one effect subtask. Step 4 waits for it and then sets state 3. The hero is
     * allUnits[values[0]], the target is allUnits[x], and timer selects the row in the per-event
     * flag arrays.
     */
    static void processEvent(Task task) {
        Task firstSub = task.subtasks[0];
        Task secondSub = task.subtasks[1];
        int heroIndex = task.values[0];
        Sprite hero = allUnits[heroIndex];
        int targetIndex = task.x;
        Sprite target = allUnits[targetIndex];
        int timerIndex = task.timer;
        switch (task.step) {
            case 1:
                applyBonuses(hero, task.depth, task.data, task.phase, heroIndex);
                // Skills are applied and pending effects cleared only when y is neither 8 nor 9
                // and the hero's stats[79] is neither 3 nor 4.
                if (task.y != 8 && task.y != 9 && hero.stats[79] != 3 && hero.stats[79] != 4) {
                    applySkills(hero, task);
                    Sprite.refresh(hero);
                }
                updateStatus(hero, timerIndex, task.y);
                // Both subtasks are restarted before the step reset, so the next wait on
                // allSubtasksDone waits for this event's work and not for the previous event's.
                firstSub.restart();
                secondSub.restart();
                task.step = 0;
                // The ghost sprite is parked on the hero with animation 0 and frozen unless y is
                // 1, 8 or 9, or the hero's stats[68] is 1.
                if (task.y != 1 && task.y != 8 && task.y != 9 && hero.stats[68] != 1) {
                    ghostSprites[heroIndex].setAction(0);
                    ghostSprites[heroIndex].setPosition(hero.posX, hero.posY);
                    ghostSprites[heroIndex].animating = false;
                }
                for (int index = 0; index < animFrameTable[timerIndex].length; index++) {
                    // The test passes when the frame entry equals 71, because 71 + 91 = 162. Each
                    // matching entry replays animation 2 and the sound. With two matching entries,
                    // both the setup and the sound run twice.
                    if (animFrameTable[timerIndex][index][0] + 91 == 162 && task.y != 8 && task.y != 9) {
                        ghostSprites[heroIndex].setAction(2);
                        ghostSprites[heroIndex].setPosition(hero.posX, hero.posY);
                        ghostSprites[heroIndex].animating = false;
                        playSfxIfEnabled(findIdSlot(2829));
                    }
                }
                break;
            case 2:
                if (task.allSubtasksDone()) {
                    Task sub = Task.acquire();
                    // The new subtask inherits the first subtask's leading value. setup passes on
                    // this task's x, y, z, hero index and valueCount.
                    sub.values[0] = firstSub.values[0];
                    sub.init(8, 0);
                    sub.setup(task.x, task.y, task.z, task.values[0], task.valueCount);
                    task.addSubtask(sub);
                    task.step = 3;
                }
                break;
            case 3:
                if (task.allSubtasksDone()) {
                    // Checks run in a fixed order: attack flag, then defense flag, then bonus
                    // buffer, then bonus debt. Each matching branch adds one subtask and leaves
                    // through break, so one call starts at most one effect. For example, if both
                    // the buffer and the debt are positive, only the buffer branch runs.
                    if (attackFlags[timerIndex] == 1) {
                        Task sub = Task.acquire();
                        sub.init(2, 0);
                        sub.setup(heroIndex, 7, 8, targetIndex, 1);
                        sub.phase = hero.stats[63];
                        task.addSubtask(sub);
                        hero.flags[36] = attackFlags[timerIndex];
                        task.step = 4;
                        initStage();
                        // levelNum is decremented each time an attack or defense effect starts.
                        // nextQueuedAction decrements it the same way when a unit takes its turn.
                        levelNum--;
                        break;
                    }
                    if (defenseFlags[timerIndex] == 1) {
                        Task sub = Task.acquire();
                        sub.init(2, 0);
                        // Reads the cell of the previous turn, so turnIndex must be at least 1
                        // here. When that cell's first value is 2, the hero is the source;
                        // otherwise the target is.
                        if (cellData[turnIndex - 1][0][0] == 2) {
                            sub.setup(heroIndex, 11, 8, targetIndex, 1);
                        } else {
                            sub.setup(targetIndex, 11, 8, heroIndex, 1);
                        }
                        sub.phase = target.stats[63];
                        task.addSubtask(sub);
                        target.flags[35] = defenseFlags[timerIndex];
                        task.step = 4;
                        initStage();
                        levelNum--;
                        break;
                    }
                    // With nothing to apply, the task ends at once through state 3 and never
                    // passes through step 4.
                    if (bonusBuffer[timerIndex] <= 0 && bonusDebt[timerIndex] <= 0) {
                        task.state = 3;
                        break;
                    }
                    if (bonusBuffer[timerIndex] > 0) {
                        Task sub = Task.acquire();
                        sub.init(2, 0);
                        sub.setup(heroIndex, 8, 0, targetIndex, 1);
                        sub.phase = target.stats[63];
                        ghostSprites[heroIndex].setAction(3);
                        ghostSprites[heroIndex].setPosition(hero.posX, hero.posY);
                        ghostSprites[heroIndex].animating = false;
                        hero.flags[24] = bonusBuffer[timerIndex];
                        task.addSubtask(sub);
                        task.step = 4;
                        playSfxIfEnabled(findIdSlot(2831));
                        break;
                    }
                    if (bonusDebt[timerIndex] > 0) {
                        Task sub = Task.acquire();
                        sub.init(2, 0);
                        // When y is 8, the source and target swap roles: the target's ghost plays
                        // animation 4 at the hero's position, and the debt is stored on the hero
                        // instead of the target.
                        if (task.y == 8) {
                            sub.setup(targetIndex, 9, 0, heroIndex, 1);
                            sub.phase = target.stats[63];
                            ghostSprites[targetIndex].setAction(4);
                            ghostSprites[targetIndex].setPosition(hero.posX, hero.posY);
                            ghostSprites[targetIndex].animating = false;
                            hero.flags[26] = bonusDebt[timerIndex];
                        } else {
                            sub.setup(heroIndex, 9, 0, targetIndex, 1);
                            sub.phase = target.stats[63];
                            ghostSprites[heroIndex].setAction(4);
                            ghostSprites[heroIndex].setPosition(target.posX, target.posY);
                            ghostSprites[heroIndex].animating = false;
                            target.flags[26] = bonusDebt[timerIndex];
                        }
                        task.addSubtask(sub);
                        task.step = 4;
                        playSfxIfEnabled(findIdSlot(2830));
                    }
                }
                break;
            case 4:
                // Step 4 only waits. Once the one effect subtask from step 3 is done, the task is
                // marked finished.
                if (task.allSubtasksDone()) {
                    task.state = 3;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets stateFlags 14 and 15 together. Both must exist, so stateFlags needs at least 16
     * entries.
     */
    static void raiseStateFlags(Sprite sprite) {
        sprite.state[14] = 1;
        sprite.state[15] = 1;
    }

    /**
     * Only acts when the node has a pending position. The manual file is chosen from the button
     * action at the pointer. Actions 0 to 6 each load one manual; any other value loads nothing,
     * but the child panel is still configured and given panelSprites[10].
     */
    static void loadManual(UiNode node) throws IOException {
        UiNode child = node.pageChildren[0];
        if (node.pendingPos >= 0) {
            switch (buttonActions[node.pointerIndex]) {
                case 0:
                    dataStoreA.loadFile("/Manual_Weapon.bin");
                    break;
                case 1:
                    dataStoreA.loadFile("/Manual_Pet.bin");
                    break;
                case 2:
                    dataStoreA.loadFile("/Manual_Skill.bin");
                    break;
                case 3:
                    dataStoreA.loadFile("/Manual_Char.bin");
                    break;
                case 4:
                    dataStoreA.loadFile("/Manual_Element.bin");
                    break;
                case 5:
                    dataStoreA.loadFile("/Manual_LuckStone.bin");
                    break;
                case 6:
                    dataStoreA.loadFile("/Manual_Vip.bin");
                    break;
                default:
                    break;
            }
            child.setRectFlag(63, 0, 100, 320, 240, false);
            child.enterWith(panelSprites[10]);
        }
    }

    // Fills order with the 17 entry indexes grouped by state: 0 first, then 1, then 2.
    static void sortByProgress(int[] order) {
        // states is sized from order, and order must hold at least 17 entries or the loop overruns
        // it.
        int[] states = new int[order.length];
        int[] stateCounts = new int[3];
        for (int i = 0; i < 17; i++) {
            // base is the first rewardTable row whose column 1 equals i + 1. Adding the current
            // level, capped at limit - 1, gives the row that holds the threshold for the next
            // step.
            int base = findIndexByValue(i + 1, rewardTable, 1);
            // The level is clamped so a maxed entry still reads a valid row. For example, with
            // limit 5 and level 5, the row is base + 4 instead of base + 5.
            int row = (parseNumber(labels[i][1]) >= parseNumber(labelLimits[i]) ? parseNumber(labels[i][1]) - 1 : parseNumber(labels[i][1])) + base;
            // Progress at or above the row's column 2 means the entry is ready, state 0, unless it
            // is already at its limit, state 2. Progress below the threshold gives state 1.
            if (parseNumber(labels[i][0]) >= rewardTable[row][2]) {
                if (parseNumber(labels[i][1]) >= parseNumber(labelLimits[i])) {
                    states[i] = 2;
                    stateCounts[2]++;
                } else {
                    states[i] = 0;
                    stateCounts[0]++;
                }
            } else {
                states[i] = 1;
                stateCounts[1]++;
            }
        }
        // Counting placement keeps the original order within each group. For example, if states
        // begin 1, 0, 2, 0 and the counts are {2, 1, 1}, then order becomes 1, 3, 0, 2.
        int[] placed = new int[3];
        for (int i = 0; i < states.length; i++) {
            if (states[i] == 0) {
                order[placed[0]] = i;
                placed[0]++;
            } else if (states[i] == 1) {
                order[stateCounts[0] + placed[1]] = i;
                placed[1]++;
            } else if (states[i] == 2) {
                order[stateCounts[0] + stateCounts[1] + placed[2]] = i;
                placed[2]++;
            }
        }
    }

    /**
     * Ends with tileIndexes, mapFlags, tileImages, levelData and mapAttrs all null. The first
     * effectCount entries of tileImages are cleared before that array itself is dropped.
     */
    static void releaseMapData() {
        tileIndexes = null;
        mapFlags = null;
        levelData = new short[effectCount][];
        mapAttrs = new byte[effectCount][];
        if (tileImages != null) {
            for (int i = 0; i < effectCount; i++) {
                tileImages[i] = null;
            }
            tileImages = null;
        }
        if (levelData != null) {
            for (int i = 0; i < levelData.length; i++) {
                levelData[i] = null;
            }
            levelData = null;
        }
        if (mapAttrs != null) {
            for (int i = 0; i < mapAttrs.length; i++) {
                mapAttrs[i] = null;
            }
            mapAttrs = null;
        }
    }

    /**
     * The focused widget's stateFlags[4] is cleared before the reference is dropped, so the widget
     * no longer shows as focused. Entries in sprites2 are only unlinked, while entries in sprites
     * are destroyed. releaseEffects runs between the two.
     */
    static void clearBattleSprites() {
        if (focusWidget != null) {
            focusWidget.state[4] = 0;
            focusWidget = null;
        }
        frontCount = 0;
        backCount = 0;
        hitSprite = null;
        hitTarget = null;
        for (int i = 0; i < sprites2.length; i++) {
            sprites2[i] = null;
        }
        releaseEffects();
        if (sprites != null) {
            for (int i = 0; i < sprites.length; i++) {
                if (sprites[i] != null) {
                    sprites[i].release();
                    sprites[i] = null;
                }
            }
            sprites = null;
        }
        if (rootMenu != null) {
            rootMenu.recycle();
            rootMenu = null;
        }
    }

    /**
     * For each of the five heroes, copies homeIndex into currentIndex and marks that slot in
     * glyphEnabled. A negative home index marks no slot. Requires heroes to hold at least five
     * units.
     */
    static void saveUnitPositions() {
        for (int i = 0; i < 5; i++) {
            Sprite hero = heroes[i];
            hero.currentIndex = hero.homeIndex;
            if (hero.currentIndex >= 0) {
                glyphEnabled[hero.currentIndex] = true;
            }
        }
    }

    /**
     * The formation row is heroStats[buttonActions[15]]. Its columns 1 to 5 give the home slots of
     * heroes 0 to 4, and a negative column leaves that hero's home slot unchanged.
     */
    static void applyFormation() {
        for (int i = 0; i < 5; i++) {
            if (heroStats[buttonActions[15]][i + 1] >= 0) {
                heroes[i].homeIndex = heroStats[buttonActions[15]][i + 1];
            }
        }
    }

    static void cancelPendingMove() {
        if (pendingTurn >= 0) {
            pendingTurn = -1;
            autoFlag = false;
            // Runs after pendingTurn is reset, so setMenuParams always receives -1 here.
            setMenuParams(pendingTurn, 1, 1);
        }
    }

    static void drawMap(Graphics graphics) {
        // Integer division rounds toward zero, so a negative camera offset not on a 16-pixel
        // boundary is moved down one tile. For example, cameraX -5 gives 0 from the division and
        // -1 after the step below.
        int tileX = cameraX / 16;
        if (cameraX < 0 && cameraX % 16 != 0) {
            tileX--;
        }
        // The visible range spans 21 tile columns, from tileX to tileX + 20, covering 320 pixels
        // plus one partly shown tile.
        int tileRight = tileX + 20 + 0;
        int tileY = cameraY / 16;
        if (cameraY < 0 && cameraY % 16 != 0) {
            tileY--;
        }
        int tileBottom = cameraY3 / 16 + tileY + 1;
        // A camera move flag forces a full redraw of the visible tiles into graphics2 and resets
        // the remembered rectangle, so the incremental steps below then have nothing to add.
        if (cameraMoved) {
            cameraMoved = false;
            drawTiles(graphics2, tileX, tileY, tileRight, tileBottom);
            lastTileX = tileX;
            lastTileY = tileY;
            lastTileRight = tileRight;
            lastTileBottom = tileBottom;
        }
        if (lastTileX != tileX) {
            int startX;
            int endX;
            // Scrolling right redraws only the columns past the old right edge; scrolling left
            // redraws from the new left edge up to one column before the old left edge. Rows
            // follow the same rule below, using the new column range.
            if (lastTileX < tileX) {
                startX = lastTileRight + 1;
                endX = tileRight;
            } else {
                endX = lastTileX - 1;
                startX = tileX;
            }
            drawTiles(graphics2, startX, tileY, endX, tileBottom);
            lastTileX = tileX;
            lastTileRight = tileRight;
        }
        if (lastTileY != tileY) {
            int startY;
            int endY;
            if (lastTileY < tileY) {
                startY = lastTileBottom + 1;
                endY = tileBottom;
            } else {
                endY = lastTileY - 1;
                startY = tileY;
            }
            drawTiles(graphics2, tileX, startY, tileRight, endY);
            lastTileY = tileY;
            lastTileBottom = tileBottom;
        }
        // graphics2 is a wrapping buffer. Adding the width before the modulo keeps srcX
        // non-negative for camera offsets down to minus one buffer width.
        int srcX = (cameraX + ScreenWidth) % ScreenWidth;
        int srcY = (cameraY + mapPixelHeight) % mapPixelHeight;
        int srcEndX = (cameraX + 320) % ScreenWidth;
        int srcEndY = (cameraY + cameraY3) % mapPixelHeight;
        // When the end wraps to a smaller value than the start, the view crosses the buffer edge
        // and is copied in two or four pieces. For example, with a 336-pixel buffer and cameraX
        // 100, srcX is 100 and srcEndX is 84, so 236 pixels come from x 100 and the last 84 come
        // from x 0, drawn at x 236.
        if (srcEndX > srcX) {
            if (srcEndY > srcY) {
                drawClippedImage(graphics, srcX, srcY, 320, cameraY3, 0, scrollSpeed);
            } else {
                drawClippedImage(graphics, srcX, srcY, 320, cameraY3 - srcEndY, 0, scrollSpeed);
                drawClippedImage(graphics, srcX, 0, 320, srcEndY, 0, scrollSpeed + cameraY3 - srcEndY);
            }
        } else if (srcEndY > srcY) {
            drawClippedImage(graphics, srcX, srcY, 320 - srcEndX, cameraY3, 0, scrollSpeed);
            drawClippedImage(graphics, 0, srcY, srcEndX, cameraY3, 320 - srcEndX, scrollSpeed);
        } else {
            drawClippedImage(graphics, srcX, srcY, 320 - srcEndX, cameraY3 - srcEndY, 0, scrollSpeed);
            drawClippedImage(graphics, srcX, 0, 320 - srcEndX, srcEndY, 0, scrollSpeed + cameraY3 - srcEndY);
            drawClippedImage(graphics, 0, srcY, srcEndX, cameraY3 - srcEndY, 320 - srcEndX, scrollSpeed);
            drawClippedImage(graphics, 0, 0, srcEndX, srcEndY, 320 - srcEndX, scrollSpeed + cameraY3 - srcEndY);
        }
    }

    /**
     * The list's pointer index picks the button action that drives both the scroll bar and the
     * cursor. The frame and the rows use fixed offsets from the node's left and top edges.
     */
    static void drawUnitStatus(Graphics graphics, UiNode node) {
        int left = node.bounds[0];
        int top = node.bounds[1];
        int width = node.bounds[2];
        int height = node.bounds[3];
        UiNode list = node.spriteChildren[0];
        int action = buttonActions[list.pointerIndex];
        drawTiledFrame(graphics, 15334396, left + 6, top + 30, 308, 140, 9, 10, 11);
        int rowY = top + 56;
        // Draws one row icon per list column, 30 pixels apart, starting at top + 56.
        for (int row = 0; row < list.columns; row++) {
            iconSprite3.drawFrame(graphics, left + 39, rowY, 114);
            rowY += 30;
        }
        drawProgressBar(graphics, 115, left + 266, top + 45, 100, action, list.itemCount - 1);
        // The cursor row is the action minus the scroll offset. For example, action 5 with offset
        // 3 draws at top + 53 + 60.
        iconSprite3.drawFrame(graphics, left + 116, top + 53 + (action - list.scrollOffset) * 30, 0);
        drawLabel(graphics, left, top, width, height, 24);
    }

    /**
     * save writes the lead hero's item list into buffer and stores the whole buffer as record
     * recordId. Otherwise the record is read back and the list rebuilt. Each saved entry holds id,
     * code, value, enabled, level, a length-prefixed int array, a one-byte-length UTF-8 text, a
     * short type, then xPos, height and width. The entry count comes first, at offset 0.
     */
    private static void transferSaveData(RecordStore recordStore, byte[] buffer, int recordId, boolean save) {
        try {
            if (save) {
                // Starts from next because the list head is the sentinel created in initUnit, with
                // id -1, so the head is never saved.
                ListNode entry = heroes[0].itemList.next;
                if (entry != null) {
                    int count = entry.count();
                    writeInt(buffer, 0, count);
                    int index = 0;
                    int pos = 4;
                    while (index < count) {
                        writeInt(buffer, pos, entry.id);
                        pos += 4;
                        writeInt(buffer, pos, entry.code);
                        int pos2 = pos + 4;
                        writeInt(buffer, pos2, entry.value);
                        int pos3 = pos2 + 4;
                        writeInt(buffer, pos3, entry.enabled ? 1 : 0);
                        int pos4 = pos3 + 4;
                        writeInt(buffer, pos4, entry.level);
                        int pos5 = pos4 + 4;
                        if (entry.data != null) {
                            writeInt(buffer, pos5, entry.data.length);
                            pos5 += 4;
                            int k = 0;
                            while (k < entry.data.length) {
                                writeInt(buffer, pos5, entry.data[k]);
                                k++;
                                pos5 += 4;
                            }
                        } else {
                            writeInt(buffer, pos5, 0);
                            pos5 += 4;
                        }
                        byte[] bytes = entry.text.getBytes("UTF-8");
                        writeByte(buffer, pos5, (byte) bytes.length);
                        int pos6 = pos5 + 1;
                        for (int j = 0; j < bytes.length; j++) {
                            writeByte(buffer, pos6, bytes[j]);
                            pos6++;
                        }
                        writeShort(buffer, pos6, (short) entry.type);
                        int pos7 = pos6 + 2;
                        writeInt(buffer, pos7, entry.xPos);
                        int pos8 = pos7 + 4;
                        writeInt(buffer, pos8, entry.height);
                        int pos9 = pos8 + 4;
                        writeInt(buffer, pos9, entry.width);
                        entry = entry.next;
                        index++;
                        pos = pos9 + 4;
                    }
                } else {
                    writeInt(buffer, 0, 0);
                }
                int weapons = heroes[0].itemList.count() - 1;
                if (weapons != 0) {
                    new StringBuffer().append("武数量 ").append(weapons).toString();
                }
                // The whole buffer is stored whatever its used length, so it must be large enough
                // for every entry.
                recordStore.setRecord(recordId, buffer, 0, buffer.length);
            } else {
                byte[] stored = recordStore.getRecord(recordId);
                int[] values = null;
                // When the stored count is 0, the existing list is left as it is. It is emptied
                // only when at least one entry will be read.
                int count = readInt(stored, 0);
                if (count > 0) {
                    if (heroes[0].itemList.next != null) {
                        heroes[0].itemList.releaseRest();
                        heroes[0].itemList.next = null;
                    }
                    int index = 0;
                    int pos = 4;
                    while (index < count) {
                        // Skips the saved id. The fields read as hostId, slot, flag and level are
                        // the saved code, value, enabled and level.
                        pos += 4;
                        int hostId = readInt(stored, pos);
                        int pos2 = pos + 4;
                        int slot = readInt(stored, pos2);
                        int pos3 = pos2 + 4;
                        boolean flagSet;
                        if (readInt(stored, pos3) == 1) {
                            flagSet = true;
                        } else {
                            flagSet = false;
                        }
                        pos3 += 4;
                        int level = readInt(stored, pos3);
                        int pos4 = pos3 + 4;
                        int valueCount = readInt(stored, pos4);
                        int pos5 = pos4 + 4;
                        if (valueCount > 0) {
                            values = new int[valueCount];
                            int k = 0;
                            while (k < values.length) {
                                values[k] = readInt(stored, pos5);
                                k++;
                                pos5 += 4;
                            }
                        }
                        // Enabled entries are added through addItem. Disabled ones remove the list
                        // node found by slot. In both cases the trailing text and geometry fields
                        // are applied to the list's last node.
                        if (flagSet) {
                            addItem(heroes[0], hostId, slot, values, flagSet, level, 1);
                        } else {
                            heroes[0].itemList.findByK(slot).remove();
                        }
                        ListNode node = heroes[0].itemList.last();
                        byte strLen = readByte(stored, pos5);
                        int pos6 = pos5 + 1;
                        if (strLen > 0) {
                            byte[] bytes = new byte[strLen];
                            int j = 0;
                            while (j < bytes.length) {
                                bytes[j] = readByte(stored, pos6);
                                j++;
                                pos6++;
                            }
                            node.text = new String(bytes, 0, strLen, "UTF-8");
                        }
                        node.type = (byte) readShort(stored, pos6);
                        pos6 += 2;
                        node.xPos = readInt(stored, pos6);
                        int pos7 = pos6 + 4;
                        node.height = readInt(stored, pos7);
                        int pos8 = pos7 + 4;
                        node.width = readInt(stored, pos8);
                        index++;
                        pos = pos8 + 4;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * applyBonus runs first, so the task and both copies all snapshot the first 199 effect timers
     * after the bonus. The copies, of kinds 4 and 6, repeat the task's leading value, x and timer,
     * and are added as subtasks. effectTimers must hold at least 199 entries.
     */
    static void copyStateSnapshot(Task task) {
        applyBonus(task.x, task.values[0], task.timer, task.y);
        task.allocate();
        System.arraycopy(effectTimers, 0, task.data, 0, 199);
        Task copyA = Task.acquire();
        copyA.init(4, 1);
        copyA.pushValue(task.values[0]);
        copyA.x = task.x;
        copyA.timer = task.timer;
        copyA.allocate();
        System.arraycopy(effectTimers, 0, copyA.data, 0, 199);
        task.addSubtask(copyA);
        Task copyB = Task.acquire();
        copyB.init(6, 1);
        copyB.pushValue(task.values[0]);
        copyB.x = task.x;
        copyB.timer = task.timer;
        copyB.allocate();
        System.arraycopy(effectTimers, 0, copyB.data, 0, 199);
        task.addSubtask(copyB);
    }

    /**
     * Sets up a fresh unit. The 199 flags match the count that startBattle clears and that
     * copyStateSnapshot copies. Each of the three lists gets a sentinel head with id -1 and text
     * built from -1.
     */
    static void initUnit(Sprite sprite) {
        sprite.stats = new int[89];
        sprite.flags = new int[199];
        sprite.marks = new int[GameLayoutConfig.slotNames.length];
        sprite.skillLevels = new int[9];
        sprite.pageList = ListNode.acquire();
        sprite.pageList.id = -1;
        sprite.pageList.text = intToString(-1);
        sprite.subList = ListNode.acquire();
        sprite.subList.id = -1;
        sprite.subList.text = intToString(-1);
        sprite.itemList = ListNode.acquire();
        sprite.itemList.id = -1;
        sprite.itemList.text = intToString(-1);
    }

    /**
     * Acts only when the node has a pending position. Button action 0 decrements the cooldown,
     * action 1 advances counter 11 of dataStoreA, and any other action does nothing.
     */
    static void onMenuSelect(UiNode node) {
        if (node.pendingPos >= 0) {
            switch (buttonActions[node.pointerIndex]) {
                case 0:
                    decrementCooldown();
                    break;
                case 1:
                    advanceCounter(dataStoreA, 11);
                    break;
                default:
                    break;
            }
        }
    }

    // Writes the low 16 bits of value big-endian at offset.
    static void putShort(byte[] bytes, int offset, int value) {
        // For example, value 0x1234 writes 0x12 at offset and 0x34 at offset + 1. Higher bits are
        // dropped after two bytes.
        for (int k = 0; k < 2; k++) {
            bytes[offset + 1 - k] = (byte) (value & 0xff);
            value >>>= 8;
        }
    }

    /**
     * Both edges count as inside, so the rectangle covers w + 1 by h + 1 pixels. For example, with
     * rx 10 and w 5, px 10 to 15 pass.
     */
    static boolean inRect(int px, int py, int rx, int ry, int w, int h) {
        int dx = px - rx;
        int dy = py - ry;
        return dx >= 0 && dx <= w && dy >= 0 && dy <= h;
    }

    /**
     * The background image is only unlinked; the background sprite is destroyed before its
     * reference is cleared.
     */
    static void releaseResources() {
        if (backgroundImage != null) {
            backgroundImage = null;
        }
        if (backgroundSprite2 != null) {
            backgroundSprite2.release();
            backgroundSprite2 = null;
        }
    }

    /**
     * Takes the first non-negative actor in actionOrder, marks that slot used with -1, makes that
     * unit active and calls setTurn(0). When no actor is left, it clears the count and re-queues,
     * through insertSorted2, every unit whose stats[84] matches the current turn cell's third
     * value.
     */
    static void nextQueuedAction() {
        int i = 0;
        while (i < actionCount) {
            byte actor = actionOrder[i];
            if (actor < 0) {
                i++;
                continue;
            }
            levelNum--;
            actionOrder[i] = -1;
            activeIndex = actor;
            activeUnit = allUnits[activeIndex];
            setTurn(0);
            return;
        }
        actionCount = 0;
        for (int j = 0; j < slotCount; j++) {
            Sprite hero = allUnits[j];
            if (cellData[turnIndex][0][2] == hero.stats[84]) {
                insertSorted2(j);
            }
        }
    }

    /**
     * actionOrder must hold at least 10 slots. stats[75] is zeroed for the first slotCount units
     * only.
     */
    static void clearActionQueue() {
        actionCount = 0;
        pendingEvents = 0;
        for (int i = 0; i < 10; i++) {
            actionOrder[i] = -1;
        }
        for (int i = 0; i < slotCount; i++) {
            allUnits[i].stats[75] = 0;
        }
    }

    static void clearActiveUnit() {
        activeIndex = -1;
    }

    /**
     * Clears the active unit and hides mainMenu2 before calling setTurn(12).
     */
    static void endBattle() {
        activeIndex = -1;
        activeUnit = null;
        mainMenu2.visible = false;
        setTurn(12);
    }

    static void showResult() {
        setTurn(10);
    }

    static void updateScene() {
        // autoBattle is forced false while applyFlags runs and is set again from allLoaded
        // afterwards.
        autoBattle = false;
        applyFlags();
        autoBattle = allLoaded();
        drawMask = 15;
        handleButtons();
        // branchValue picks the per-frame handler. startBattle sets it to -1, which matches no
        // case, so no handler runs until it changes. Branches 0, 10 and 12 also set drawFlags to
        // 287.
        switch (branchValue) {
            case 0:
                resetBattle2();
                drawFlags = 287;
                break;
            case 1:
                {
                    runScript();
                    disposeActors();
                    break;
                }
            case 2:
                update2(cursorActor);
                break;
            case 3:
                redrawFrame();
                break;
            case 4:
                handleStateA();
                break;
            case 5:
                updateAutoBattle();
                break;
            case 6:
                startGame();
                break;
            case 10:
                handleUnitTurn();
                drawFlags = 287;
                break;
            case 11:
                updateMenu();
                break;
            case 12:
                nextQueuedAction();
                drawFlags = 287;
                break;
            default:
                break;
        }
        tickEffects();
        // Cleared after all handlers have run, so a held pointer is seen for one frame only.
        UiNode.pointerHeld = false;
        if (dirtyHud) {
            dirtyHud = false;
            // Puts bits 0 to 2 back into drawMask, in case a branch handler cleared them, when a
            // HUD change was flagged.
            drawMask |= 7;
        }
    }

    static void handleButtons() {
        buttonStart = inTouchArea(45, 445, 70, 37);
        buttonMenu = inTouchArea(200, 445, 70, 37);
        actPressed = inTouchArea(60, 280, 200, 153);
        // Start begins auto battle only while turns remain, meaning turnIndex is below codeLen,
        // and timers[7][0] is positive.
        if (commitPending(buttonStart) && turnIndex < codeLen && timers[7][0] > 0) {
            startAutoBattle();
        }
        // && binds tighter than ||, so phase 7 counts only outside easy mode, while allowRetreat
        // and phases 2 to 5 count in any mode. All of them also need every turn used up. In one
        // frame the act area wins over the menu button.
        if ((allowRetreat || phase == 3 || phase == 4 || phase == 2 || phase == 5 || phase == 7 && !easyMode) && turnIndex >= codeLen) {
            if (commitPending(actPressed)) {
                pendingRewards = rollRewardTier();
                startStage();
                delayFrames = 60;
            } else if (commitPending(buttonMenu)) {
                startBattle();
            }
        }
    }

    static void startBattle() {
        // levelNum counts down from the length of the action queue. processEvent and
        // nextQueuedAction each decrement it.
        levelNum = actionQueue.length;
        turnIndex = 0;
        for (int i = 0; i < allUnits.length; i++) {
            Sprite hero = allUnits[i];
            // Units without a flags array are skipped. initUnit gives each unit 199 flags, which
            // is the count cleared here.
            if (hero.flags != null) {
                for (int j = 0; j < 199; j++) {
                    hero.flags[j] = 0;
                }
            }
        }
        pendingTurn = 0;
        branchValue = -1;
        for (int i = 0; i < slotCount; i++) {
            allUnits[i].stats[67] = 0;
            allUnits[i].setPosition(allUnits[i].homeX, allUnits[i].homeY);
        }
        closeMenu();
        clearEventArray();
        // The root menu is recycled only in phases 2 to 5; in other phases it is kept.
        if ((phase == 3 || phase == 4 || phase == 5 || phase == 2) && rootMenu != null) {
            rootMenu.recycle();
            rootMenu = null;
        }
        // A new 224-entry event buffer replaces the old one, and entryCount restarts at 0.
        eventBuffer = new int[224];
        entryCount = 0;
        setPhase((byte) 0);
        dirtyHud = false;
    }

    /**
     * Resets positions, stats[67], menus and events like startBattle does, but keeps unit flags,
     * turnIndex and levelNum. It hides battleMenu and calls setTurn(5).
     */
    static void startAutoBattle() {
        autoFlag = true;
        for (int i = 0; i < slotCount; i++) {
            allUnits[i].stats[67] = 0;
            allUnits[i].setPosition(allUnits[i].homeX, allUnits[i].homeY);
        }
        closeMenu();
        clearEventArray();
        entryCount = 0;
        battleMenu.visible = false;
        setTurn(5);
    }

    static void startStage() {
        // Loads center pak 0 and resets the view before clearing the event buffer.
        loadCenterPak(0);
        resetView();
        eventBuffer = new int[224];
        entryCount = 0;
        // Menu closing and phase 6 happen only when a command task is set.
        if (command != null) {
            closeMenu();
            setPhase((byte) 6);
        }
        // isVisible(9) is called in every phase except 1 and 7.
        if (phase != 1 && phase != 7) {
            isVisible(9);
        }
    }
}
