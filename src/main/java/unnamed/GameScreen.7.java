/*
 * Keeps the game's shared state in static fields and works on it: string, item, skill, boss and
 * buff tables, camera and pointer offsets, the focused sprite and the hero sprites. loadResources
 * opens the store at dataPath and gives each section id from 1 to 12 its own fixed-size buffer and
 * transfer routine, for one section or for all of them in a set order. decodeString and readText
 * build display text, filling "[...]" placeholders from stringTable. handlePointer moves the
 * camera focus and splits moves into steps, and configureWidget copies table rows into a Sprite.
 * The queueAction overloads fill in defaults and end in dispatchAction, which either clamps hero
 * counters or reads timing fields from a table and calls addEntry.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * All state is static, so every method here reads and writes the same tables, camera values and
 * focus sprite, whichever instance is running.
 */
public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable
{

    /**
     * Text templates indexed by key; decodeString fills up to three "[...]" placeholders in each
     * one, in order.
     */
    static String[] stringTable;
    static boolean useAltMode;
    /**
     * Pointer position relative to a 160,240 origin, the offset handlePointer subtracts from raw
     * coordinates; pointerY pairs with it.
     */
    static short pointerX;
    static int statusCount;
    /**
     * Camera offset on the same 160,240 basis; it can go negative when a small map is centred.
     */
    static short cameraX;
    static short cameraY;
    static short pointerY;
    /**
     * Per-step move toward the pointer, set by handlePointer from the distance and moveSteps; it
     * is 0 after an immediate jump.
     */
    static short dragDeltaX;
    static short dragDeltaY;
    /**
     * Map size in 16-pixel tiles, as handlePointer multiplies it by 16 and compares it with 320 by
     * 480 pixels.
     */
    static int mapWidth;
    static int mapHeight;
    static int[][] itemTable;
    static int[][] skillTable;
    static int[][] itemTable2;
    static int[][] itemTable3;
    static int[][] buffInfo;
    static int[][] bossTable;
    static long frameTimer;
    static Sprite cursor2;
    /**
     * Two-phase release flag for cursor2: advanceFrame sets it on one frame and frees cursor2 on
     * the next.
     */
    static boolean cursorDirty;
    static UiNode bottomMenu = null;
    static Sprite focusWidget = null;
    static int screenState = 0;
    static int lastAction = -1;
    /**
     * Thirteen slots; dispatchAction reads slots[0].next, so slot 0 must be filled before an item
     * of rarity 2 is queued.
     */
    static ListNode[] slots = new ListNode[13];
    static int selectedIndex2 = -1;
    static long frameCount;
    /**
     * heroes[0] holds the two counters, kept as strings, that dispatchAction clamps to 0..9999.
     */
    static Sprite[] heroes;
    /**
     * One row per hero; configureWidget reads columns 2 and 4 to 11, and takes column 11 modulo 10
     * as an index into the bounds tables.
     */
    static int[][] groupTable;
    static String[] unitNames;
    static String[] labelTable;
    static int[][] altTable;
    static String[] cachedNamesA;
    static String[] altNames;
    static int[][] assignments;
    static int[][] auxTableB;
    static int[] bonusIds;
    static int[] bonusArray;
    static int textLength;
    static boolean allowAdvance;
    static int[] animIds;
    static String dataPath;
    static boolean dirty;
    /**
     * Seven rows of four ints; loadResources sets all of them to -1 when the store is new.
     */
    static int[][] eventFlags;
    static boolean blinkOn;
    static boolean flagB;
    /**
     * dispatchAction checks entries 1 to 3; a zero there unlocks the extra menu and jingle step
     * for item rarities 3, 4 and 2.
     */
    static short[] badgeCounts;
    public static int[][][] dialogTable;

    /**
     * Runs one load or save pass. Save picks the direction given to every transfer routine, and
     * type picks one section from 1 to 12, or all of them when it is 0 or less. It always returns
     * 0, even when a step throws, so the result can't show whether the pass worked.
     */
    static int loadResources(boolean save, int type)
    {
        RecordStore d = null;
        byte[] all1 = new byte[20480];
        byte[] actorRaw = new byte[15360];
        byte[] loadText = new byte[5120];
        byte[] items = new byte[2048];
        byte[] itemEx = new byte[2048];
        byte[] mapData = new byte[2048];
        byte[] room = new byte[2048];
        byte[] save0 = new byte[2048];
        byte[] sprites = new byte[2048];
        byte[] pack2 = new byte[256];
        byte[] pack3 = new byte[15360];
        byte[] pack4 = new byte[4096];
        RecordEnumeration rs = null;
        // Any exception while opening is ignored, and d and rs keep the values they had before it.
        try {
            d = RecordStore.openRecordStore(dataPath, true);
            rs = d.enumerateRecords(null, null, false);
        } catch (Exception exception) {}
        try {
            // A fresh store gets one empty record per section first.
            if (!rs.hasNextElement()) {
                // Each id gets the same buffer, at the same length, that its transfer routine
                // receives in the switch below.
                for (int recordId = 1; recordId < 13; recordId++) {
                    switch (recordId) {
                        case 1:
                            d.addRecord(items, 0, items.length);
                            break;

                        case 2:
                            d.addRecord(actorRaw, 0, actorRaw.length);
                            break;

                        case 3:
                            d.addRecord(loadText, 0, loadText.length);
                            break;

                        case 4:
                            d.addRecord(itemEx, 0, itemEx.length);
                            break;

                        case 5:
                            d.addRecord(mapData, 0, mapData.length);
                            break;

                        case 6:
                            d.addRecord(room, 0, room.length);
                            break;

                        case 7:
                            d.addRecord(save0, 0, save0.length);
                            break;

                        case 8:
                            d.addRecord(all1, 0, all1.length);
                            break;

                        case 9:
                            d.addRecord(sprites, 0, sprites.length);
                            break;

                        case 10:
                            d.addRecord(pack2, 0, pack2.length);
                            break;

                        case 11:
                            d.addRecord(pack3, 0, pack3.length);
                            break;

                        case 12:
                            d.addRecord(pack4, 0, pack4.length);
                            break;

                        default:
                            break;
                    }
                }
                // eventFlags must already hold at least seven rows of four before a new store is
                // set up.
                for (int row = 0; row < 7; row++) {
                    for (int i = 0; i < 4; i++) {
                        eventFlags[row][i] = -1;
                    }
                }
                blinkOn = true;
                flagB = true;
                // Settings (9) and version (10) are sent with true, whatever the save argument is.
                transferSettings(d, sprites, 9, true);
                loadVersion(d, pack2, 10, true);
            }
        } catch (Exception exception1) {}
        try {
            // Types above 12 match no case, so nothing is transferred for them.
            if (type > 0) {
                switch (type) {
                    case 1:
                        transferState(d, items, type, save);
                        break;

                    case 2:
                        transferNames(d, actorRaw, type, save);
                        break;

                    case 3:
                        transferStats(d, loadText, type, save);
                        break;

                    case 4:
                        transferPositions(d, itemEx, type, save);
                        break;

                    case 5:
                        transferSaveData(d, mapData, type, save);
                        break;

                    case 6:
                        loadHeroData(d, room, type, save);
                        break;

                    case 7:
                        transferData(d, save0, type, save);
                        break;

                    case 8:
                        transferTable(d, all1, type, save);
                        break;

                    case 9:
                        transferSettings(d, sprites, type, save);
                        break;

                    case 10:
                        loadVersion(d, pack2, type, save);
                        break;

                    case 11:
                        syncRecords(d, pack3, type, save);
                        break;

                    case 12:
                        serializeData(d, pack4, type, save);
                        break;

                    default:
                        break;
                }
            } else {
                // The full pass runs 1, 2, 3, 4, 8, 5, 6, 7, 9, 11, 12: section 8 comes before 5,
                // and version (10) is handled only on a new store or when type is 10. After a full
                // save, persistState(true) runs last.
                transferState(d, items, 1, save);
                transferNames(d, actorRaw, 2, save);
                transferStats(d, loadText, 3, save);
                transferPositions(d, itemEx, 4, save);
                transferTable(d, all1, 8, save);
                transferSaveData(d, mapData, 5, save);
                loadHeroData(d, room, 6, save);
                transferData(d, save0, 7, save);
                transferSettings(d, sprites, 9, save);
                syncRecords(d, pack3, 11, save);
                serializeData(d, pack4, 12, save);
                if (save) {
                    persistState(true);
                }
            }
        } catch (Exception exception2) {
            return 0;
        }
        // Cleanup releases rs first, then d; an exception from rs.destroy returns before d is
        // reached.
        if (rs != null) {
            try {
                rs.destroy();
            } catch (Exception exception3) {
                return 0;
            }
        }
        if (d != null) {
            try {
                try {
                    d.closeRecordStore();
                }
                catch (RecordStoreException g) {
                    g.printStackTrace();
                }
            } catch (Exception exception4) {}
        }
        return 0;
    }

    /**
     * Reads four bytes as a big-endian int. The & 255 keeps each byte from sign-extending, so
     * bytes 00 00 01 02 give 258 and FF FF FF FF give -1. off + 3 must lie inside buf.
     */
    static int readInt(byte[] buf, int off)
    {
        int i = 0;
        for (int j = 0; j < 4; j++) {
            i = i << 8 | buf[off + j] & 255;
        }
        return i;
    }

    /**
     * Each replacement fills the first placeholder that is still left, so "[a] hits [b]" with
     * "Hero", "Slime" and any third value gives "Hero hits Slime". Replacements beyond the number
     * of placeholders change nothing.
     */
    static String decodeString(int keyIndex, String replacement1, String replacement2, String replacement3)
    {
        String string = stringTable[keyIndex];
        string = replaceBrackets(string, replacement1);
        string = replaceBrackets(string, replacement2);
        string = replaceBrackets(string, replacement3);
        return string;
    }

    // Replaces the first "[...]" placeholder in the text.
    static String replaceBrackets(String text, String replacement)
    {
        int start = text.indexOf('[');
        int end = text.indexOf(']');
        // The first '[' and the first ']' are found separately. A ']' at index 0 never counts,
        // since end must be above 0, and text with no brackets comes back unchanged.
        if (start >= 0 && end > 0) {
            // For "x[n]y", start is 1 and end is 3, so the result is "x" + replacement + "y".
            text = (new StringBuffer()).append(text.substring(0, start)).append(replacement).append(text.substring(end + 1)).toString();
        }
        return text;
    }

    /**
     * Reads the stream to its end in chunks of up to 2048 bytes and decodes each chunk on its own.
     * Encoding 26 selects GBK and any other value selects UTF-8. The joined text is trimmed, and
     * its length is saved in textLength as a side effect.
     */
    static String readText(DataInputStream in, int encoding) throws IOException {
        byte[] buf = new byte[2048];
        int len = 0;
        StringBuffer sb = new StringBuffer();
        do {
            len = in.read(buf, 0, buf.length);
            if (len < 0) {
                break;
            }
            String text;
            switch (encoding) {
                case 26:
                    text = new String(buf, 0, len, "GBK");
                    break;

                default:
                    text = new String(buf, 0, len, "UTF-8");
                    break;
            }
            sb.append(text);
        } while (true);
        String result = sb.toString().trim();
        textLength = result.length();
        return result;
    }

    /**
     * Counts one frame on both counters and clears dirty. cursor2 is disposed on the second call
     * after cursorDirty was last false, unless other code clears the flag between calls.
     */
    static void advanceFrame()
    {
        frameCount++;
        frameTimer++;
        dirty = false;
        if (cursorDirty) {
            if (cursor2 != null) {
                cursor2.release();
                cursor2 = null;
            }
        } else {
            cursorDirty = true;
        }
    }

    /**
     * Reallocates the per-slot tables with count rows; assignments and auxTableB get 25 columns
     * each. bonusArray is not reallocated here. Mode 2 fills slots through two runs of
     * buildEncounter, modes 3 and 4 make one call at slot 0, and any other mode only allocates.
     */
    static void initTables(int count, byte mode, int startId, boolean flag)
    {
        altTable = new int[count][GameLayoutConfig.statusCodesAlt.length];
        cachedNamesA = new String[count];
        altNames = new String[count];
        assignments = new int[count][25];
        auxTableB = new int[count][25];
        bonusIds = new int[count];
        switch (mode) {
            default:
                break;

            case 2:
                int k = 0;
                int j;
                // Each call starts one slot past the index the previous buildEncounter returned.
                // The first run stops once j reaches (count >> 1) - 2, and the second runs until
                // count - 2, so count 20 gives limits of 8 and 18.
                for (j = 0; j < (count >> 1) - 2;) {
                    // k goes 0, 1, 2 and so on up to 9 and then stays at 9, so the ids are 10, 19,
                    // 29 … 99, and then 99 again.
                    int i1 = (k != 0 ? 10 * k : 1) + 9;
                    j = buildEncounter(i1, j, flag) + 1;
                    k = (k >= 9 ? 0 : 1) + k;
                }

                // The second run restarts its id series at 10, with its own counter m.
                int m = 0;
                while (j < count - 2) {
                    int j1 = (m != 0 ? 10 * m : 1) + 9;
                    j = buildEncounter(j1, j, flag) + 1;
                    m = (m >= 9 ? 0 : 1) + m;
                }
                break;

            case 3:
            case 4:
                buildEncounter(startId, 0, flag);
                break;
        }
    }

    static void setSlotLevel(int slotIndex, int level)
    {
        bonusArray[slotIndex] = level;
    }

    /**
     * Fills target from hero row heroIndex and action row actionIndex. flag 1 turns on flipped and
     * selects the flipped bounds tables; attributes[65] keeps the flag.
     */
    static void configureWidget(int flag, int animSlot, int heroIndex, int actionIndex, Sprite target)
    {
        target.flipped = flag == 1;
        target.animId = animIds[animSlot];
        target.setAction(0);
        target.state[1] = 1;
        // Column 11 modulo 10 picks the bounds entry, so a value of 23 uses entry 3 in whichever
        // table flag selects.
        target.boundsWidth = flag != 1 ? GameLayoutConfig.boundsWidths[groupTable[heroIndex][11] % 10] : GameLayoutConfig.flippedBoundsWidths[groupTable[heroIndex][11] % 10];
        target.boundsHeight = flag != 1 ? GameLayoutConfig.boundsHeights[groupTable[heroIndex][11] % 10] : GameLayoutConfig.flippedBoundsHeights[groupTable[heroIndex][11] % 10];
        target.setBounds(target.boundsWidth, target.boundsHeight);
        target.enabled = true;
        target.stats[3] = groupTable[heroIndex][8];
        target.stats[5] = groupTable[heroIndex][9];
        target.stats[64] = groupTable[heroIndex][4];
        target.stats[6] = groupTable[heroIndex][5];
        target.stats[7] = groupTable[heroIndex][6];
        target.stats[8] = groupTable[heroIndex][7];
        target.stats[61] = groupTable[heroIndex][10];
        target.stats[79] = groupTable[heroIndex][2];
        target.stats[69] = itemTable[actionIndex][32];
        target.stats[70] = 1;
        target.stats[84] = groupTable[heroIndex][11];
        target.stats[65] = flag;
        target.stats[66] = 0;
        target.stats[71] = actionIndex;
        target.stats[80] = animSlot;
        target.stats[72] = itemTable[actionIndex][27];
        target.stats[73] = 0;
        // Heroes whose column 2 is 1 take attributes[63] from skillTable column 31; all others
        // take it from itemTable column 28.
        target.stats[63] = groupTable[heroIndex][2] != 1 ? itemTable[actionIndex][28] : skillTable[actionIndex][31];
        target.name = unitNames[heroIndex];
        target.label = labelTable[heroIndex];
    }

    /**
     * With moveSteps 0 the view jumps at once and the drag steps are cleared. Otherwise the
     * distance from the camera to the pointer is split by divRoundAway over moveSteps. States 2
     * and 3 read target's position, so target must not be null for them.
     */
    static void handlePointer(int state, int x, int y, Sprite target, int moveSteps)
    {
        screenState = state;
        if (moveSteps == 0) {
            pointerX = (short) (x - 160);
            pointerY = (short) (y - 240);
            dragDeltaX = 0;
            dragDeltaY = 0;
            switch (screenState) {
                case 0:
                    if (focusWidget != null) {
                        focusWidget.state[4] = 0;
                    }
                    lastAction = -1;
                    break;

                case 1:
                    if (focusWidget != null) {
                        focusWidget.state[4] = 0;
                    }
                    lastAction = -1;
                    break;

                // Focuses target, sets its flags[4] marker and centres the camera on it.
                case 2:
                    if (focusWidget != null) {
                        focusWidget.state[4] = 0;
                    }
                    focusWidget = target;
                    focusWidget.state[4] = 1;
                    cameraX = (short) (focusWidget.posX - 160);
                    cameraY = (short) (focusWidget.posY - 240);
                    // Center maps smaller than the screen.
                    if (mapWidth > 0) {
                        // A map 10 tiles wide is 160 pixels, so cameraX becomes (160 - 320) >> 1 =
                        // -80 and the map sits in the middle of the screen. The arithmetic shift
                        // keeps the negative sign. Height is checked only when mapWidth is above
                        // 0.
                        if (mapWidth * 16 < 320) {
                            cameraX = (short) (mapWidth * 16 - 320 >> 1);
                        }
                        if (mapHeight * 16 < 480) {
                            cameraY = (short) (mapHeight * 16 - 480 >> 1);
                        }
                    }
                    lastAction = -1;
                    break;

                case 3:
                    if (focusWidget != null) {
                        focusWidget.state[4] = 0;
                    }
                    focusWidget = target;
                    lastAction = -1;
                    cameraX = (short) (focusWidget.posX - 160);
                    cameraY = (short) (focusWidget.posY - 240);
                    break;

                default:
                    break;
            }
        } else {
            pointerX = (short) (x - 160);
            pointerY = (short) (y - 240);
            dragDeltaX = (short) divRoundAway(pointerX - cameraX, moveSteps);
            dragDeltaY = (short) divRoundAway(pointerY - cameraY, moveSteps);
            switch (screenState) {
                case 0:
                    if (focusWidget != null) {
                        focusWidget.state[4] = 0;
                    }
                    screenState = 3;
                    lastAction = 0;
                    break;

                case 1:
                    if (focusWidget != null) {
                        focusWidget.state[4] = 0;
                    }
                    screenState = 3;
                    lastAction = 1;
                    break;

                case 2:
                    // Replaces the pointer with the target's position, so the steps head for the
                    // target rather than the raw x and y.
                    pointerX = (short) (target.posX - 160);
                    pointerY = (short) (target.posY - 240);
                    dragDeltaX = (short) divRoundAway(pointerX - cameraX, moveSteps);
                    dragDeltaY = (short) divRoundAway(pointerY - cameraY, moveSteps);
                    focusWidget = target;
                    if (focusWidget != null) {
                        focusWidget.state[4] = 0;
                    }
                    focusWidget = target;
                    focusWidget.state[4] = 1;
                    screenState = 3;
                    lastAction = 2;
                    break;

                case 3:
                    if (focusWidget != null) {
                        focusWidget.state[4] = 0;
                    }
                    focusWidget = target;
                    dragDeltaX = (short) divRoundAway(pointerX - cameraX, moveSteps);
                    dragDeltaY = (short) divRoundAway(pointerY - cameraY, moveSteps);
                    screenState = 3;
                    lastAction = 1;
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Each overload in this chain adds one default: groupMask -1, removeMode false, slot -1, argC
     * -1 and extra null.
     */
    static void queueAction(int itemIndex, int rarity, int delta, int[] cost, int layer)
    {
        queueActionFor(itemIndex, rarity, delta, cost, -1, layer);
    }

    static void queueActionFor(int itemIndex, int rarity, int delta, int[] cost, int groupMask, int layer)
    {
        queueActionChecked(itemIndex, rarity, delta, cost, groupMask, layer, false);
    }

    static void queueActionChecked(int itemIndex, int rarity, int delta, int[] cost, int groupMask, int layer, boolean removeMode)
    {
        queueActionWithSlot(itemIndex, rarity, delta, cost, groupMask, layer, removeMode, -1);
    }

    static void queueActionWithSlot(int itemIndex, int rarity, int delta, int[] cost, int groupMask, int layer, boolean removeMode, int slot)
    {
        queueActionWithArgs(itemIndex, rarity, delta, cost, groupMask, layer, removeMode, slot, -1);
    }

    static void queueActionWithArgs(int itemIndex, int rarity, int delta, int[] cost, int groupMask, int layer, boolean removeMode, int slot, int argC)
    {
        dispatchAction(itemIndex, rarity, delta, cost, groupMask, layer, removeMode, slot, argC, null);
    }

    /**
     * Rarity picks the source. Rarities 0 and 1 change the hero counters and return without an
     * entry. Rarities 2 to 5 read itemTable2, 7 reads itemTable3, 8 and 9 read itemTable, 10 reads
     * bossTable and 11 reads buffInfo. Each fills tierType, the appear and hold times, kind and
     * main, and an entry is added when kind matches layer.
     */
    static void dispatchAction(int itemIndex, int rarity, int delta, int[] cost, int groupMask, int layer, boolean removeMode, int slot, int argC, String[] extra) {
        int holdMs = 0;
        int appearMs = 0;
        int tierType = 0;
        int main = -1;
        int argValue = -1;
        int[] costArg = null;
        String[] extraArg = null;
        int slotValue = 0;
        boolean removeArg = false;
        int stack = zeroValue();
        int kind;

        switch (rarity) {
            case 0:
                // The value after applyStringOp is clamped to 0..9999, so a result of 10010 is
                // stored as "9999" and -5 as "0".
                heroes[0].texts[0] = applyStringOp(heroes[0].texts[0], "+", delta);
                if (parseIntOrZero(heroes[0].texts[0]) > 9999) {
                    heroes[0].texts[0] = String.valueOf(9999);
                } else if (parseIntOrZero(heroes[0].texts[0]) < 0) {
                    heroes[0].texts[0] = "0";
                }
                return;

            case 1:
                heroes[0].texts[1] = applyStringOp(heroes[0].texts[1], "+", delta);
                if (parseIntOrZero(heroes[0].texts[1]) > 9999) {
                    heroes[0].texts[1] = String.valueOf(9999);
                } else if (parseIntOrZero(heroes[0].texts[1]) < 0) {
                    heroes[0].texts[1] = "0";
                }
                // Only a decrease of counter 1 calls showRow(16).
                if (delta < 0) {
                    showRow(16);
                }
                return;

            case 2:
                tierType = 0;
                // From here on, rarity is the table's own column 1 value, and that value is what
                // goes to addEntry.
                rarity = itemTable2[itemIndex][1];
                costArg = null;
                appearMs = itemTable2[itemIndex][9];
                holdMs = itemTable2[itemIndex][10];
                kind = itemTable2[itemIndex][0];
                main = itemTable2[itemIndex][33];
                // Runs only while badge 3 is 0 and the hero's attributes[64] (groupTable column 4,
                // set by configureWidget) is at least 5, or when allowAdvance is set.
                if (badgeCounts[3] == 0 && (heroes[0].stats[64] >= 5 || allowAdvance)) {
                    // Checks column 11 for 42 on either the queued item or the item whose column
                    // 33 matches slots[0].next's code.
                    if ((slots[0].next != null && itemTable2[findIndexByValue(slots[0].next.code, itemTable2, 33)][11] == 42) || itemTable2[itemIndex][11] == 42) {
                        dialogTable[3][dialogTable[3].length - 2] = new int[]{11, 46, 77, 146, 2, 90, 195, 39, 165, 303, 70};
                    }
                    if (bottomMenu != null) {
                        UiNode child = bottomMenu.pageChildren[0];
                        // The menu step runs only when the first page child has type 74 and is
                        // visible; the group index matches the badge that was checked.
                        if (child.typeId == 74 && child.visible) {
                            setMapTile(3, 0, dialogTable[3][0].length - 1, 74);
                            removeGroupEntry(3, 1);
                        }
                    }
                    queueJingle(3);
                }
                break;

            case 3:
                tierType = 1;
                rarity = itemTable2[itemIndex][1];
                costArg = null;
                appearMs = itemTable2[itemIndex][9];
                holdMs = itemTable2[itemIndex][10];
                kind = itemTable2[itemIndex][0];
                main = itemTable2[itemIndex][33];
                if (badgeCounts[1] == 0) {
                    if (bottomMenu != null) {
                        UiNode child = bottomMenu.pageChildren[0];
                        if (child.typeId == 74 && child.visible) {
                            setMapTile(1, 0, dialogTable[1][0].length - 1, 74);
                            removeGroupEntry(1, 1);
                        }
                    }
                    queueJingle(1);
                }
                break;

            case 4:
                tierType = 2;
                rarity = itemTable2[itemIndex][1];
                costArg = null;
                appearMs = itemTable2[itemIndex][9];
                holdMs = itemTable2[itemIndex][10];
                kind = itemTable2[itemIndex][0];
                main = itemTable2[itemIndex][33];
                if (badgeCounts[2] == 0) {
                    // useAltMode follows whether this item's column 11 is 39, and is set only
                    // while badge 2 is 0.
                    useAltMode = itemTable2[itemIndex][11] == 39;
                    if (bottomMenu != null) {
                        UiNode child = bottomMenu.pageChildren[0];
                        if (child.typeId == 74 && child.visible) {
                            setMapTile(2, 0, dialogTable[2][0].length - 1, 74);
                            removeGroupEntry(2, 1);
                        }
                    }
                    queueJingle(2);
                }
                break;

            case 5:
                tierType = 3;
                rarity = itemTable2[itemIndex][1];
                costArg = null;
                appearMs = itemTable2[itemIndex][9];
                holdMs = itemTable2[itemIndex][10];
                kind = itemTable2[itemIndex][0];
                main = itemTable2[itemIndex][33];
                break;

            // Only rarity 7 passes cost, slot and argC on to the entry, and it replaces groupMask
            // with the table's own value.
            case 7:
                tierType = 4;
                rarity = -1;
                groupMask = itemTable3[itemIndex][11];
                appearMs = itemTable3[itemIndex][15];
                holdMs = itemTable3[itemIndex][16];
                kind = itemTable3[itemIndex][1];
                main = itemTable3[itemIndex][19];
                slotValue = slot;
                costArg = cost;
                argValue = argC;
                break;

            case 8:
                tierType = 5;
                rarity = itemTable[itemIndex][0];
                costArg = null;
                groupMask = itemTable[itemIndex][31];
                appearMs = itemTable[itemIndex][3];
                holdMs = itemTable[itemIndex][4];
                main = itemTable[itemIndex][45];
                // Rarities 8 and 9 differ only in tierType; both pass removeMode and extra on, and
                // kind 4 means they are always added.
                removeArg = removeMode;
                extraArg = extra;
                kind = 4;
                break;

            case 9:
                tierType = 6;
                rarity = itemTable[itemIndex][0];
                costArg = null;
                groupMask = itemTable[itemIndex][31];
                appearMs = itemTable[itemIndex][3];
                holdMs = itemTable[itemIndex][4];
                main = itemTable[itemIndex][45];
                removeArg = removeMode;
                extraArg = extra;
                kind = 4;
                break;

            case 10:
                tierType = 7;
                rarity = -1;
                costArg = null;
                groupMask = bossTable[itemIndex][27];
                appearMs = bossTable[itemIndex][28];
                holdMs = bossTable[itemIndex][29];
                kind = bossTable[itemIndex][1];
                main = bossTable[itemIndex][30];
                break;

            case 11:
                tierType = 8;
                rarity = -1;
                costArg = null;
                groupMask = buffInfo[itemIndex][11];
                appearMs = buffInfo[itemIndex][12];
                holdMs = buffInfo[itemIndex][13];
                main = buffInfo[itemIndex][14];
                kind = 4;
                break;

            // Unlisted rarities, 6 included, get kind -1 and tierType 0, so an entry is added only
            // when layer is -1.
            default:
                kind = -1;
                break;
        }

        // getWidget is called even when no entry is added.
        ListNode widget = getWidget(tierType, itemIndex);
        // Kind 4 adds the entry whatever layer is; other kinds need an exact match. The stack
        // comes from zeroValue(), and the value after delta is a fixed 0.
        if (kind == layer || kind == 4) {
            addEntry(widget, null, itemIndex, rarity, appearMs, holdMs, tierType, delta, 0, stack, costArg, groupMask, layer, main, removeArg, slotValue, argValue, extraArg);
        }
    }

}
