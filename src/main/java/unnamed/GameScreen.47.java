/*
 * Holds the game's shared state in static fields and provides helpers that act on it. One helper
 * lazily builds a lookup from numeric id strings to string table entries, and another runs a
 * three-phase ticker that takes messages from pendingQueue and scrolls them. Others step a cursor
 * through dialogTable, read three resource strings once and pass them to APIBridge, and build
 * event names from the current area, tier, hero stat or slot id before handing them to
 * sendMessage. initStringTable must run before buildIdNames, because the table is only allocated
 * there.
 */
package unnamed;
import java.util.Hashtable;
import java.util.Vector;

import me.gall.verdandi.APIBridge;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

/**
 * Every member shown is static, so one shared copy of this state serves all callers regardless of
 * instance.
 */
public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
    /**
     * Allocated with 16384 slots by initStringTable; buildIdNames reads indexes 5346 to 5384, so
     * those slots must be filled before it runs.
     */
    static String[] stringTable;
    /**
     * The message being scrolled, taken from the head of pendingQueue; it is reset to null when
     * its scroll finishes.
     */
    static String currentItem;
    /**
     * Row and column into dialogTable; advanceLevel moves cellCol forward until it reaches the
     * row's last index.
     */
    static int cellRow;
    static int cellCol;
    static int[] counters = new int[16];
    /**
     * updateItemQueue tests this modulo 1200, so its periodic check can pass only once every 1200
     * values.
     */
    static long frameCount;
    /**
     * Only the values 8, 12 and 21 let updateItemQueue issue its periodic startTask call.
     */
    static byte currentKey;
    static Sprite[] heroes;
    /**
     * updateItemQueue requires index 3 to equal 1 before it issues the periodic startTask call.
     */
    static int[] flags3;
    /**
     * loadPetUpgrade splits this id: the part rounded down to a multiple of ten picks the pet, and
     * the last digit picks the level.
     */
    static int selectedSlot;
    /**
     * Values 0 to 9 select a range suffix in the arena helpers; any other value leaves the suffix
     * empty.
     */
    static int tier;
    /**
     * loadWonderlandMap appends this plus one to the event name, so 0 yields map 1.
     */
    static int fontHeight;
    /**
     * Values 0 to 3 select a difficulty suffix in loadWonderlandMap; other values give no suffix.
     */
    static int areaIndex;
    /**
     * Null until the first buildIdNames call, which fills it exactly once.
     */
    static Hashtable idNames;
    /**
     * syncCounter copies this into baseX, and initStringTable sets both to zero.
     */
    static int loadTotal;
    static int baseX;
    /**
     * Queue of strings awaiting display, consumed from the front one element at a time.
     */
    static Vector pendingQueue;
    /**
     * Scroll offset for currentItem; it grows by 3 each tick while a message is scrolling.
     */
    static int itemTimer;
    /**
     * Ticker phase: 0 to 59 counts a pause, -2 means idle and ready for the next message, and -1
     * means scrolling. It starts at 0, so the first message waits 60 ticks.
     */
    static int itemState;
    /**
     * Pixel width of currentItem in GameConstants.font; it sets how far the scroll runs before
     * ending.
     */
    static int itemDuration;
    /**
     * Only checked for emptiness in updateItemQueue's periodic condition.
     */
    static Vector cooldownQueue;
    static byte dialogState;
    /**
     * Rows may differ in length; advanceLevel uses the current row's length to tell when it is at
     * the last column.
     */
    public static int[][][] dialogTable;
    /**
     * Once set, initResources does nothing on every later call.
     */
    static boolean initFailed;

    /**
     * Builds the map only on the first call and keeps it afterwards. Keys are decimal id strings,
     * including "-1", mapped in order to consecutive entries 5346 through 5384. Hashtable rejects
     * null values, so each of those entries must be loaded; otherwise put throws
     * NullPointerException and idNames stays partly filled and non-null, which blocks any refill.
     */
    static void buildIdNames() {
        if (idNames == null) {
            idNames = new Hashtable();
            idNames.put("-1", stringTable[5346]);
            idNames.put("0", stringTable[5347]);
            idNames.put("1", stringTable[5348]);
            idNames.put("2", stringTable[5349]);
            idNames.put("5", stringTable[5350]);
            idNames.put("7", stringTable[5351]);
            idNames.put("11", stringTable[5352]);
            idNames.put("66", stringTable[5353]);
            idNames.put("95", stringTable[5354]);
            idNames.put("112", stringTable[5355]);
            idNames.put("1002", stringTable[5356]);
            idNames.put("1003", stringTable[5357]);
            idNames.put("1004", stringTable[5358]);
            idNames.put("1006", stringTable[5359]);
            idNames.put("1007", stringTable[5360]);
            idNames.put("1008", stringTable[5361]);
            idNames.put("1010", stringTable[5362]);
            idNames.put("2005", stringTable[5363]);
            idNames.put("2006", stringTable[5364]);
            idNames.put("2007", stringTable[5365]);
            idNames.put("2008", stringTable[5366]);
            idNames.put("2009", stringTable[5367]);
            idNames.put("2010", stringTable[5368]);
            idNames.put("2011", stringTable[5369]);
            idNames.put("2012", stringTable[5370]);
            idNames.put("2013", stringTable[5371]);
            idNames.put("2014", stringTable[5372]);
            idNames.put("3001", stringTable[5373]);
            idNames.put("3002", stringTable[5374]);
            idNames.put("3003", stringTable[5375]);
            idNames.put("3004", stringTable[5376]);
            idNames.put("3005", stringTable[5377]);
            idNames.put("3006", stringTable[5378]);
            idNames.put("3007", stringTable[5379]);
            idNames.put("3101", stringTable[5380]);
            idNames.put("3102", stringTable[5381]);
            idNames.put("8001", stringTable[5382]);
            idNames.put("8002", stringTable[5383]);
            idNames.put("10000", stringTable[5384]);
        }
    }

    /**
     * After this call baseX equals the current loadTotal.
     */
    static void syncCounter() {
        baseX = loadTotal;
    }

    /**
     * Replaces the table with a fresh, empty one, dropping every loaded string, and zeroes both
     * counters. idNames is not cleared, so a map that was already built keeps the strings it held
     * before.
     */
    static void initStringTable() {
        stringTable = new String[16384];
        loadTotal = 0;
        baseX = 0;
    }

    // Takes queued messages one at a time and scrolls each across the screen.
    static void updateItemQueue() {
        // Example: at frameCount 2400, with currentKey 12, flags3[3] equal to 1 and either queue
        // empty, startTask(29, null, false) runs; at 2401 the modulo test fails and it does not.
        // The && chain stops at the first false test.
        if ((pendingQueue.isEmpty() || cooldownQueue.isEmpty()) && frameCount % 1200L == 0L && (currentKey == 8 || currentKey == 12 || currentKey == 21) && flags3[3] == 1) {
            startTask(29, null, false);
        }

        // Pause phase: each tick increases the count, and reaching 60 switches to the idle state
        // -2. The negative phases skip this block.
        if (itemState >= 0) {
            ++itemState;
            if (itemState >= 60) {
                itemState = -2;
            }
        }

        // In the idle state with an empty queue, the ticker waits here until a message arrives.
        if (itemState == -2 && !pendingQueue.isEmpty()) {
            itemState = -1;
            currentItem = (String) pendingQueue.firstElement();
            pendingQueue.removeElementAt(0);
            itemDuration = GameLayoutConfig.font.stringWidth(currentItem);
        }

        // Example: for a message 100 pixels wide, the scroll ends once itemTimer exceeds 420.
        // Since 3 × 140 = 420 is not greater, it ends on tick 141, at 423.
        if (itemState == -1) {
            itemTimer += 3;
            if (itemTimer > itemDuration + 320) {
                currentItem = null;
                // Reset so the next message starts scrolling from offset zero. State 0 then
                // restarts the 60-tick pause.
                itemTimer = 0;
                itemState = 0;
            }
        }
    }

    /**
     * Sets dialogState to 1 on every call. Example: for a row of length 3, cellCol steps 0→1→2,
     * and the next call finds it at the last index, so it calls finishJingle(cellRow) and leaves
     * cellCol unchanged. A row of length 1 reaches finishJingle on the first call.
     */
    static void advanceLevel() {
        dialogState = 1;
        if (cellCol < dialogTable[cellRow].length - 1) {
            ++cellCol;
        } else {
            finishJingle(cellRow);
        }
    }

    /**
     * Runs only while initFailed is false. Any exception from the loader, the reads or the bridge
     * call sets initFailed, which stops every later attempt. A successful run sets no flag, so
     * each later call loads again.
     */
    static void initResources() {
        try {
            if (!initFailed) {
                final ResourceLoader rl = new ResourceLoader();
                rl.load("/res");
                // The three keys are read in order and passed to the bridge call in that order;
                // each read has a single space as its second argument.
                final String str1 = rl.getString("0", " ");
                final String str2 = rl.getString("1", " ");
                final String str3 = rl.getString("2", " ");
                APIBridge.gQ().h(str1, str2, str3);
            }
        } catch (final Exception e) {
            initFailed = true;
        }
    }

    /**
     * Example: areaIndex 2 and fontHeight 0 send "Battle_Wonderland_Map1_Hard". An areaIndex
     * outside 0 to 3 sends the name with no suffix.
     */
    private static void loadWonderlandMap() {
        String s = "";
        switch (areaIndex) {
            case 0:
                s = "_Easy";
                break;
            case 1:
                s = "_Normal";
                break;
            case 2:
                s = "_Hard";
                break;
            case 3:
                s = "_Nightmare";
                break;
        }
        sendMessage(new StringBuffer().append("Battle_Wonderland_Map").append(fontHeight + 1).append(s).toString());
    }

    /**
     * Sends only when stats[64] is a multiple of 5: a value of 10 sends "LevelUp_10", 12 sends
     * nothing, and 0 also passes and sends "LevelUp_0".
     */
    private static void loadLevelUpScreen() {
        if (heroes[0].stats[64] % 5 == 0) {
            sendMessage(new StringBuffer().append("LevelUp_").append(heroes[0].stats[64]).toString());
        }
    }

    /**
     * Example: tier 3 sends "Battle_Arena_Money_30-39". Any tier outside 0 to 9 sends
     * "Battle_Arena_Money" with no suffix.
     */
    private static void loadArenaMoney() {
        String s = "";
        switch (tier) {
            case 0:
                s = "_1-9";
                break;
            case 1:
                s = "_10-9";
                break;
            case 2:
                s = "_20-29";
                break;
            case 3:
                s = "_30-39";
                break;
            case 4:
                s = "_40-49";
                break;
            case 5:
                s = "_50-59";
                break;
            case 6:
                s = "_60-69";
                break;
            case 7:
                s = "_70-79";
                break;
            case 8:
                s = "_80-89";
                break;
            case 9:
                s = "_90-99";
                break;
        }
        sendMessage(new StringBuffer().append("Battle_Arena_Money").append(s).toString());
    }

    /**
     * Uses the same tier-to-suffix table as loadArenaMoney with a Token prefix, so both switches
     * must be edited together to stay in step.
     */
    private static void loadArenaToken() {
        String s = "";
        switch (tier) {
            case 0:
                s = "_1-9";
                break;
            case 1:
                s = "_10-9";
                break;
            case 2:
                s = "_20-29";
                break;
            case 3:
                s = "_30-39";
                break;
            case 4:
                s = "_40-49";
                break;
            case 5:
                s = "_50-59";
                break;
            case 6:
                s = "_60-69";
                break;
            case 7:
                s = "_70-79";
                break;
            case 8:
                s = "_80-89";
                break;
            case 9:
                s = "_90-99";
                break;
        }
        sendMessage(new StringBuffer().append("Battle_Arena_Token").append(s).toString());
    }

    // The slot id's tens part picks the pet, its last digit the upgrade level.
    private static void loadPetUpgrade() {
        // Example: slot 200023 gives p10 = 3 and base 200020, which sends "Upgrade_Pet3_+4".
        final int p10 = selectedSlot % 10;
        // For non-negative ids this subtraction rounds down to a multiple of ten. Bases 200000
        // through 200070 map to Pet1 through Pet8, and any other base sends nothing.
        switch (selectedSlot - selectedSlot % 10) {
            case 200000:
                // Digits 0 to 8 send the level as p10 + 1, giving +1 to +9. A last digit of 9 has
                // no case, so such a slot sends nothing.
                switch (p10) {
                    case 0:
                        sendMessage(new StringBuffer().append("Upgrade_Pet1_+").append(p10 + 1).toString());
                        break;
                    case 1:
                        sendMessage(new StringBuffer().append("Upgrade_Pet1_+").append(p10 + 1).toString());
                        break;
                    case 2:
                        sendMessage(new StringBuffer().append("Upgrade_Pet1_+").append(p10 + 1).toString());
                        break;
                    case 3:
                        sendMessage(new StringBuffer().append("Upgrade_Pet1_+").append(p10 + 1).toString());
                        break;
                    case 4:
                        sendMessage(new StringBuffer().append("Upgrade_Pet1_+").append(p10 + 1).toString());
                        break;
                    case 5:
                        sendMessage(new StringBuffer().append("Upgrade_Pet1_+").append(p10 + 1).toString());
                        break;
                    case 6:
                        sendMessage(new StringBuffer().append("Upgrade_Pet1_+").append(p10 + 1).toString());
                        break;
                    case 7:
                        sendMessage(new StringBuffer().append("Upgrade_Pet1_+").append(p10 + 1).toString());
                        break;
                    case 8:
                        sendMessage(new StringBuffer().append("Upgrade_Pet1_+").append(p10 + 1).toString());
                        break;
                }
                break;
            // The same digit handling as the block above, with the Pet2 prefix. Each base block
            // repeats this pattern, so changes to the level rule must be made in all eight.
            case 200010:
                switch (p10) {
                    case 0:
                        sendMessage(new StringBuffer().append("Upgrade_Pet2_+").append(p10 + 1).toString());
                        break;
                    case 1:
                        sendMessage(new StringBuffer().append("Upgrade_Pet2_+").append(p10 + 1).toString());
                        break;
                    case 2:
                        sendMessage(new StringBuffer().append("Upgrade_Pet2_+").append(p10 + 1).toString());
                        break;
                    case 3:
                        sendMessage(new StringBuffer().append("Upgrade_Pet2_+").append(p10 + 1).toString());
                        break;
                    case 4:
                        sendMessage(new StringBuffer().append("Upgrade_Pet2_+").append(p10 + 1).toString());
                        break;
                    case 5:
                        sendMessage(new StringBuffer().append("Upgrade_Pet2_+").append(p10 + 1).toString());
                        break;
                    case 6:
                        sendMessage(new StringBuffer().append("Upgrade_Pet2_+").append(p10 + 1).toString());
                        break;
                    case 7:
                        sendMessage(new StringBuffer().append("Upgrade_Pet2_+").append(p10 + 1).toString());
                        break;
                    case 8:
                        sendMessage(new StringBuffer().append("Upgrade_Pet2_+").append(p10 + 1).toString());
                        break;
                }
                break;
            case 200020:
                switch (p10) {
                    case 0:
                        sendMessage(new StringBuffer().append("Upgrade_Pet3_+").append(p10 + 1).toString());
                        break;
                    case 1:
                        sendMessage(new StringBuffer().append("Upgrade_Pet3_+").append(p10 + 1).toString());
                        break;
                    case 2:
                        sendMessage(new StringBuffer().append("Upgrade_Pet3_+").append(p10 + 1).toString());
                        break;
                    case 3:
                        sendMessage(new StringBuffer().append("Upgrade_Pet3_+").append(p10 + 1).toString());
                        break;
                    case 4:
                        sendMessage(new StringBuffer().append("Upgrade_Pet3_+").append(p10 + 1).toString());
                        break;
                    case 5:
                        sendMessage(new StringBuffer().append("Upgrade_Pet3_+").append(p10 + 1).toString());
                        break;
                    case 6:
                        sendMessage(new StringBuffer().append("Upgrade_Pet3_+").append(p10 + 1).toString());
                        break;
                    case 7:
                        sendMessage(new StringBuffer().append("Upgrade_Pet3_+").append(p10 + 1).toString());
                        break;
                    case 8:
                        sendMessage(new StringBuffer().append("Upgrade_Pet3_+").append(p10 + 1).toString());
                        break;
                }
                break;
            case 200030:
                switch (p10) {
                    case 0:
                        sendMessage(new StringBuffer().append("Upgrade_Pet4_+").append(p10 + 1).toString());
                        break;
                    case 1:
                        sendMessage(new StringBuffer().append("Upgrade_Pet4_+").append(p10 + 1).toString());
                        break;
                    case 2:
                        sendMessage(new StringBuffer().append("Upgrade_Pet4_+").append(p10 + 1).toString());
                        break;
                    case 3:
                        sendMessage(new StringBuffer().append("Upgrade_Pet4_+").append(p10 + 1).toString());
                        break;
                    case 4:
                        sendMessage(new StringBuffer().append("Upgrade_Pet4_+").append(p10 + 1).toString());
                        break;
                    case 5:
                        sendMessage(new StringBuffer().append("Upgrade_Pet4_+").append(p10 + 1).toString());
                        break;
                    case 6:
                        sendMessage(new StringBuffer().append("Upgrade_Pet4_+").append(p10 + 1).toString());
                        break;
                    case 7:
                        sendMessage(new StringBuffer().append("Upgrade_Pet4_+").append(p10 + 1).toString());
                        break;
                    case 8:
                        sendMessage(new StringBuffer().append("Upgrade_Pet4_+").append(p10 + 1).toString());
                        break;
                }
                break;
            case 200040:
                switch (p10) {
                    case 0:
                        sendMessage(new StringBuffer().append("Upgrade_Pet5_+").append(p10 + 1).toString());
                        break;
                    case 1:
                        sendMessage(new StringBuffer().append("Upgrade_Pet5_+").append(p10 + 1).toString());
                        break;
                    case 2:
                        sendMessage(new StringBuffer().append("Upgrade_Pet5_+").append(p10 + 1).toString());
                        break;
                    case 3:
                        sendMessage(new StringBuffer().append("Upgrade_Pet5_+").append(p10 + 1).toString());
                        break;
                    case 4:
                        sendMessage(new StringBuffer().append("Upgrade_Pet5_+").append(p10 + 1).toString());
                        break;
                    case 5:
                        sendMessage(new StringBuffer().append("Upgrade_Pet5_+").append(p10 + 1).toString());
                        break;
                    case 6:
                        sendMessage(new StringBuffer().append("Upgrade_Pet5_+").append(p10 + 1).toString());
                        break;
                    case 7:
                        sendMessage(new StringBuffer().append("Upgrade_Pet5_+").append(p10 + 1).toString());
                        break;
                    case 8:
                        sendMessage(new StringBuffer().append("Upgrade_Pet5_+").append(p10 + 1).toString());
                        break;
                }
                break;
            case 200050:
                switch (p10) {
                    case 0:
                        sendMessage(new StringBuffer().append("Upgrade_Pet6_+").append(p10 + 1).toString());
                        break;
                    case 1:
                        sendMessage(new StringBuffer().append("Upgrade_Pet6_+").append(p10 + 1).toString());
                        break;
                    case 2:
                        sendMessage(new StringBuffer().append("Upgrade_Pet6_+").append(p10 + 1).toString());
                        break;
                    case 3:
                        sendMessage(new StringBuffer().append("Upgrade_Pet6_+").append(p10 + 1).toString());
                        break;
                    case 4:
                        sendMessage(new StringBuffer().append("Upgrade_Pet6_+").append(p10 + 1).toString());
                        break;
                    case 5:
                        sendMessage(new StringBuffer().append("Upgrade_Pet6_+").append(p10 + 1).toString());
                        break;
                    case 6:
                        sendMessage(new StringBuffer().append("Upgrade_Pet6_+").append(p10 + 1).toString());
                        break;
                    case 7:
                        sendMessage(new StringBuffer().append("Upgrade_Pet6_+").append(p10 + 1).toString());
                        break;
                    case 8:
                        sendMessage(new StringBuffer().append("Upgrade_Pet6_+").append(p10 + 1).toString());
                        break;
                }
                break;
            case 200060:
                switch (p10) {
                    case 0:
                        sendMessage(new StringBuffer().append("Upgrade_Pet7_+").append(p10 + 1).toString());
                        break;
                    case 1:
                        sendMessage(new StringBuffer().append("Upgrade_Pet7_+").append(p10 + 1).toString());
                        break;
                    case 2:
                        sendMessage(new StringBuffer().append("Upgrade_Pet7_+").append(p10 + 1).toString());
                        break;
                    case 3:
                        sendMessage(new StringBuffer().append("Upgrade_Pet7_+").append(p10 + 1).toString());
                        break;
                    case 4:
                        sendMessage(new StringBuffer().append("Upgrade_Pet7_+").append(p10 + 1).toString());
                        break;
                    case 5:
                        sendMessage(new StringBuffer().append("Upgrade_Pet7_+").append(p10 + 1).toString());
                        break;
                    case 6:
                        sendMessage(new StringBuffer().append("Upgrade_Pet7_+").append(p10 + 1).toString());
                        break;
                    case 7:
                        sendMessage(new StringBuffer().append("Upgrade_Pet7_+").append(p10 + 1).toString());
                        break;
                    case 8:
                        sendMessage(new StringBuffer().append("Upgrade_Pet7_+").append(p10 + 1).toString());
                        break;
                }
                break;
            // The last base handled; ids from 200080 upward fall through the outer switch without
            // sending.
            case 200070:
                switch (p10) {
                    case 0:
                        sendMessage(new StringBuffer().append("Upgrade_Pet8_+").append(p10 + 1).toString());
                        break;
                    case 1:
                        sendMessage(new StringBuffer().append("Upgrade_Pet8_+").append(p10 + 1).toString());
                        break;
                    case 2:
                        sendMessage(new StringBuffer().append("Upgrade_Pet8_+").append(p10 + 1).toString());
                        break;
                    case 3:
                        sendMessage(new StringBuffer().append("Upgrade_Pet8_+").append(p10 + 1).toString());
                        break;
                    case 4:
                        sendMessage(new StringBuffer().append("Upgrade_Pet8_+").append(p10 + 1).toString());
                        break;
                    case 5:
                        sendMessage(new StringBuffer().append("Upgrade_Pet8_+").append(p10 + 1).toString());
                        break;
                    case 6:
                        sendMessage(new StringBuffer().append("Upgrade_Pet8_+").append(p10 + 1).toString());
                        break;
                    case 7:
                        sendMessage(new StringBuffer().append("Upgrade_Pet8_+").append(p10 + 1).toString());
                        break;
                    case 8:
                        sendMessage(new StringBuffer().append("Upgrade_Pet8_+").append(p10 + 1).toString());
                        break;
                }
                break;
        }
    }
}
