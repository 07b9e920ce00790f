/*
 * A full-screen canvas that draws the game's dialogs, control bar, screen transitions and stat
 * panels, reacts to dialog choices, and reads or writes the save record. Nearly all state lives in
 * static fields, and every method is static. Draw methods read that state and a Dialog's bounds,
 * values and cursor. The dialog handlers change the same state: they adjust amounts, open child
 * dialogs, set the dialog state to -1 or call equip and apply helpers. The constructor must run
 * first, because it prepares the platform context and allocates the flag arrays that bumpFlag
 * writes.
 */
package unnamed;

import com.port.midp.lcdui.AppContext;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
    /**
     * Width of each bar drawStripes paints; at 16 or more the 20 bars, spaced 16 apart, join into
     * one band 320 wide.
     */
    static short stripeWidth;
    static byte[] flagValues;
    /**
     * One counter per flag slot, allocated with 20 entries by the constructor, so slotOf must
     * return an index from 0 to 19.
     */
    static byte[] flagCounters;
    static int pendingValue;
    /**
     * Chooses the drawTransition pattern from 0 to 6; any other value draws nothing.
     */
    static byte transitionType;
    /**
     * Grows the transition as it increases: a width, height or square side in pixels for most
     * patterns, and the arc sweep in degrees for pattern 3.
     */
    static int transitionSize;
    static boolean transitionActive;
    static int[][] dataTable;
    static int[][] linkTable;
    static Sprite centerSprite;
    static Sprite barSprite;
    static int[][] equipTable;
    static boolean pendingChar;
    static char[] inputChars;
    /**
     * Thirteen item lists keyed by list index; onShopDialog looks up owned counts in list 3 and
     * onEquipDialog scans list 12 for equipped items.
     */
    static ListNode[] itemLists = new ListNode[13];
    static int tutorialStep = 0;
    static int tutorialLength = 0;
    static long tick;
    static byte screenId;
    static Sprite uiSprite;
    static Sprite[] skins;
    static Sprite[] characters;
    static int[] progress;
    static boolean actionAvailable;
    static int selectedRow;
    static int selectedColumn;
    static boolean backPressed;
    /**
     * Pressed frames are drawn only while this is true and the button's own flag is also set; see
     * isPressed.
     */
    static boolean touchDown;
    public static String saveName;
    static int inputOffset;
    static int inputScroll;
    static int inputWidth;
    static int inputCaret;
    static int inputCount;
    static int inputState;
    static boolean unlocked;
    static int actionMode;
    static boolean leftButtonDown;
    static boolean rightButtonDown;
    static boolean centerButtonDown;
    static boolean hintPlaying;
    static boolean centerButtonVisible;
    /**
     * Current selection of each dialog, indexed by Dialog.cursorIndex; handlers branch on this
     * value to find the option chosen.
     */
    static int[] cursors;
    static int[] partyOrder;
    static int rankIndex;
    static String[][] rankings;
    static String recordName;
    static byte settingMode;
    static boolean dialogClosed;
    static int linkMode;
    static boolean extraEnabled;
    static int stageIndex;
    static int pendingItem;
    static Sprite buttonSprite;
    static Sprite hintSprite;
    static int[][] timers;
    static byte gameMode;

    /**
     * Prepares the application context before the full-screen call, then gives both flag arrays 20
     * slots.
     */
    public GameScreen() {
        AppContext.init(IMARPGAndroid.context);
        setFullScreenMode(true);
        flagValues = new byte[20];
        flagCounters = new byte[20];
    }

    /**
     * A counter that is zero or negative becomes 1: a negative value is first clamped to 0 and
     * then raised by one, so -5 becomes 0 and then 1. A positive counter is left unchanged, and
     * the check against 126 keeps it within the byte range.
     */
    static void bumpFlag(int flagId) {
        int slot = slotOf(flagId);
        if (flagCounters[slot] <= 0) {
            if (flagCounters[slot] < 0) {
                flagCounters[slot] = 0;
            }
            if (flagCounters[slot] < 126) {
                flagCounters[slot]++;
            }
        }
    }

    /**
     * Every node in the source list whose itemId matches is copied and appended, so three matching
     * nodes give three copies at the end of the target list.
     */
    static void copyItems(int fromList, int toList, int itemId) {
        for (ListNode node = itemLists[fromList]; node != null; node = node.next) {
            if (itemId == node.code) {
                ListNode copy = ListNode.acquire();
                copy.copyFrom(node);
                // When linkMode is 2, the copy's two values are replaced by columns 17 and 18 of
                // the linkTable row that findRow returns for column 12 of the item's dataTable
                // row; in every other mode the copied values stay as they are.
                switch (linkMode) {
                    case 2:
                        copy.primaryValue = linkTable[findRow(dataTable[itemId][12], linkTable, 19)][17];
                        copy.secondaryValue = linkTable[findRow(dataTable[itemId][12], linkTable, 19)][18];
                        break;
                    default:
                        break;
                }
                // The copy is appended after the current tail found by last(), so it keeps the
                // order of the walk and the target list must already hold at least a head node.
                itemLists[toList].last().insertAfter(copy);
            }
        }
    }

    /**
     * The clip is reset to the full 320 by 480 area first, because drawTransition may leave it at
     * 320 by 320.
     */
    static void drawControlBar(Graphics g) {
        g.setClip(0, 0, 320, 480);
        // The hint animation starts only once per press cycle: the left button must be down, no
        // hint may be playing, tutorialStep must be below tutorialLength, and timers[7][0] must
        // have run out.
        if (leftButtonDown && !hintPlaying && tutorialStep < tutorialLength && timers[7][0] <= 0) {
            hintPlaying = true;
            hintSprite.setAction(0);
        }
        if (tutorialStep < tutorialLength) {
            barSprite.drawFrame(g, 0, 480, 40);
        }
        // The centre button is drawn only once tutorialStep has reached tutorialLength, an action
        // is available and the button is flagged visible; frame 15 is the pressed look and 14 the
        // normal one.
        if (actionAvailable && tutorialStep >= tutorialLength && centerButtonVisible) {
            if (isPressed(centerButtonDown)) {
                centerSprite.drawFrame(g, 160, 370, 15);
            } else {
                centerSprite.drawFrame(g, 160, 370, 14);
            }
        }
        // While timers[7][0] is still positive during the tutorial, the left button uses frames
        // 137 and 138 and the hint is not drawn. Otherwise frames 139 and 140 are used, and a
        // playing hint is drawn and advanced each call until its sprite reports finished.
        if (timers[7][0] > 0 && tutorialStep < tutorialLength) {
            if (isPressed(leftButtonDown)) {
                buttonSprite.drawFrame(g, 42, 480, 138);
            } else {
                buttonSprite.drawFrame(g, 42, 480, 137);
            }
        } else {
            if (hintPlaying) {
                hintSprite.draw(g, -40, -450);
                hintSprite.update();
                if (hintSprite.ready) {
                    hintPlaying = false;
                }
            }
            if (isPressed(leftButtonDown)) {
                buttonSprite.drawFrame(g, 42, 480, 140);
            } else {
                buttonSprite.drawFrame(g, 42, 480, 139);
            }
        }
        // Because && binds tighter than ||, the right button shows frames 147 and 148 whenever
        // tutorialStep is below tutorialLength. It also shows them when no action is available and
        // actionMode is outside 2 to 5. In every other case it shows frames 145 and 146.
        if (!actionAvailable && actionMode != 3 && actionMode != 4 && actionMode != 5 && actionMode != 2 || tutorialStep < tutorialLength) {
            if (isPressed(rightButtonDown)) {
                buttonSprite.drawFrame(g, 197, 480, 148);
            } else {
                buttonSprite.drawFrame(g, 197, 480, 147);
            }
        } else if (isPressed(rightButtonDown)) {
            buttonSprite.drawFrame(g, 197, 480, 146);
        } else {
            buttonSprite.drawFrame(g, 197, 480, 145);
        }
    }

    /**
     * The card is laid out from the dialog's top-left corner: portrait frame portraitIndex plus
     * 11, then the number stats[64] plus 1, then three stat lines spaced 14 pixels apart.
     */
    static void drawCharacterCard(Graphics g, UiNode dialog) {
        int slot = dialog.indexInParent;
        int x = dialog.bounds[0];
        int y = dialog.bounds[1];
        int characterIndex = dialog.params[0];
        int marked = dialog.params[1];
        Sprite character = characters[characterIndex];
        g.setClip(0, 0, 320, 480);
        uiSprite.drawFrame(g, x + 3, y + 7, character.portraitIndex + 11);
        drawNumber(g, 69, false, character.stats[64] + 1, x + 53, y + 127, 20);
        // The marker appears only on the card whose slotIndex equals cursors[3] and only when
        // values[1] is 1, so at most one card in a row of cards shows it.
        if (marked == 1 && slot == cursors[3]) {
            uiSprite.drawFrame(g, x + 38, y + 90, 0);
        }
        int line = 0;
        while (line < 3) {
            drawStat(g, line, character, x + 2, y + 150, 60);
            line++;
            y += 14;
        }
    }

    static void stopIfActive(Task entity) {
        if (entity.allSubtasksDone()) {
            entity.state = 3;
        }
    }

    /**
     * Nothing happens unless dialog.result is zero or more. Options 2 and 3 keep dialog.amount
     * between 1 and column 29 of the item's dataTable row. With a limit of 5, pressing option 2 at
     * 5 leaves it at 5, and pressing option 3 at 1 leaves it at 1.
     */
    static void onShopDialog(UiNode dialog) {
        UiNode child = dialog.pageChildren[0];
        int row = findRow(dialog.screenId, dataTable, 33);
        if (dialog.pendingPos >= 0) {
            switch (cursors[dialog.pointerIndex]) {
                case 0:
                    child.setRectAndFlag(131, dialog.screenId, 43, 93, 242, 312, true);
                    child.enterScreen(-1, NinePatch.create(child, 3, 11), NinePatch.create(child, -3, 11));
                    break;
                case 1:
                    // Option 1 sets dialog.state to -1 only if list 3 holds the item and its
                    // parsed count covers the requested amount. Otherwise the child shows a
                    // message with the two standard skins and the dialog stays open.
                    if (itemLists[3].findByI(dialog.screenId) != null && parseCount(itemLists[3].findByI(dialog.screenId).text) >= dialog.columns) {
                        dialog.actionState = -1;
                        break;
                    }
                    child.initScreen(118, 4956);
                    child.enterScreen(-1, skins[0], skins[1]);
                    break;
                case 2:
                    if (dialog.columns < dataTable[row][29]) {
                        dialog.columns++;
                    }
                    break;
                case 3:
                    if (dialog.columns > 1) {
                        dialog.columns--;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Nothing is drawn unless transitionActive is set. Every pattern except 3 draws inside a 320
     * by 320 clip; pattern 3 widens the clip to 320 by 480 before it draws.
     */
    static void drawTransition(Graphics g) {
        if (transitionActive) {
            g.setClip(0, 0, 320, 320);
            switch (transitionType) {
                case 0:
                    // Pattern 0 grows one square of side transitionSize in each cell of an 8 by 12
                    // grid laid out every 40 pixels, so a size of 40 makes the squares touch.
                    for (int column = 0; column < 8; column++) {
                        for (int row = 0; row < 12; row++) {
                            fillRect(g, 0, column * 40, row * 40, transitionSize, transitionSize);
                        }
                    }
                    break;
                case 1:
                    // Pattern 1 draws a solid band from the left edge with three narrower bars
                    // trailing it. With transitionSize 100 they span x 0 to 100, 108 to 123, 129
                    // to 139 and 143 to 148; pattern 4 is the same wipe running downward.
                    fillRect(g, 0, 0, 0, transitionSize, 480);
                    fillRect(g, 0, transitionSize + 8, 0, 15, 480);
                    fillRect(g, 0, transitionSize + 29, 0, 10, 480);
                    fillRect(g, 0, transitionSize + 43, 0, 5, 480);
                    break;
                case 2:
                    // Pattern 2 uses rows 32 high: even rows fill from the left edge and odd rows
                    // fill from the right edge, so the two sets interleave as they meet.
                    for (int row = 0; row < 15; row += 2) {
                        fillRect(g, 0, 0, row * 32, transitionSize, 32);
                    }
                    for (int row = 1; row < 15; row += 2) {
                        fillRect(g, 0, 320 - transitionSize, row * 32, transitionSize, 32);
                    }
                    break;
                case 3:
                    g.setClip(0, 0, 320, 480);
                    g.setColor(0);
                    // Pattern 3 sweeps a black pie slice of transitionSize degrees across a 400 by
                    // 400 circle centred on (160, 240); a sweep of 360 fills the whole circle.
                    g.fillArc(-40, 40, 400, 400, 0, transitionSize);
                    break;
                case 4:
                    fillRect(g, 0, 0, 0, 320, transitionSize);
                    fillRect(g, 0, 0, transitionSize + 8, 320, 15);
                    fillRect(g, 0, 0, transitionSize + 29, 320, 10);
                    fillRect(g, 0, 0, transitionSize + 43, 320, 5);
                    break;
                case 5:
                    fillRect(g, 0, 0, 0, transitionSize, 480);
                    break;
                case 6:
                    fillRect(g, 0, 0, 0, 320, transitionSize);
                    // Pattern 6 closes two bars of height transitionSize, one from the top and one
                    // from the bottom edge at 480.
                    fillRect(g, 0, 0, 480 - transitionSize, 320, transitionSize);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The item name is centred over the dialog. Each (before, after, icon) triple is drawn as one
     * 16-pixel line only when after exceeds before, so unchanged or lowered values take no space.
     */
    static void drawRewardDialog(Graphics g, UiNode dialog) {
        int x = dialog.bounds[0];
        int y = dialog.bounds[1];
        int width = dialog.bounds[2];
        drawItemName(g, dialog.screenId, x + (width >> 1), y + 8, 17, 0, 0);
        int index;
        // The triples are counted from the end of values, so any extra leading values are skipped.
        // With 30 values, start is 6 and the triples begin at indexes 6, 9, and so on up to 27.
        int start = index = dialog.params.length - 24;
        // the last 24 values hold eight (before, after, icon) triples
        for (; index < start + 24; index += 3) {
            if (dialog.params[index + 1] - dialog.params[index] > 0) {
                uiSprite.drawImage(g, dialog.params[index + 2] + 16, x + 10, GameLayoutConfig.iconOffsetY + y);
                drawNumber(g, 56, false, dialog.params[index], x + 40, y + GameLayoutConfig.textOffsetY, 20);
                drawNumber(g, 56, false, dialog.params[index + 1], x + 140, y + GameLayoutConfig.textOffsetY, 24);
                y += 16;
            }
        }
        drawIcon(g, 10, x + width + 0, dialog.bounds[1] + 8 + 90, 2);
    }

    /**
     * The item is applied only when option 1 is the current choice, while updateStatus runs for
     * every choice.
     */
    static void confirmShopDialog(UiNode dialog) {
        if (cursors[dialog.pointerIndex] == 1) {
            applyItem(dialog.screenId, dialog.columns, dialog);
        }
        updateStatus();
    }

    static void drawStripes(Graphics g) {
        for (int stripe = 0; stripe < 20; stripe++) {
            fillRect(g, 0, stripe * 16, 0, stripeWidth, 480);
        }
    }

    /**
     * The option marker is drawn only while dialog.focus is negative. The character shown is
     * picked through the child dialog's cursor and partyOrder, so the two dialogs must share one
     * cursor layout.
     */
    static void drawStatusDialog(Graphics g, UiNode dialog) {
        UiNode child = dialog.pageChildren[0];
        int x = dialog.bounds[0];
        int y = dialog.bounds[1];
        int width = dialog.bounds[2];
        int height = dialog.bounds[3];
        int selection = cursors[dialog.pointerIndex];
        int characterIndex = partyOrder[cursors[child.pointerIndex]];
        int lineY = y + 118;
        Sprite character = characters[characterIndex];
        if (dialog.childIndex < 0) {
            uiSprite.drawFrame(g, GameLayoutConfig.cursorOffsetsX[selection] + x + 5, GameLayoutConfig.cursorOffsetsY[selection] + y + 0, 0);
        }
        drawPanel(g, 15334396, x + 6, y + 113, 308, 72, 9, 10, 11);
        int icon = 16;
        // Four rows of two columns read stats 5 to 12 with icons 16 to 23: row r and column c read
        // stats[r*2 + 5 + c], so row 2 and column 1 read stats[10].
        for (int row = 0; row < 4; row++) {
            int columnX = x + 66;
            for (int column = 0; column < 2; column++) {
                uiSprite.drawImage(g, icon, columnX, lineY);
                drawNumber(g, 56, false, character.stats[row * 2 + 5 + column], columnX + 60, lineY + 3, 24);
                columnX += 110;
                icon++;
            }
            lineY += 15;
        }
        drawTitleFrame(g, x, y, width, height, 18);
        drawSoftKey(g, 0, x + 100, y + height - 20);
        drawSoftKey(g, 1, x + 220, y + height - 20);
    }

    /**
     * Each option takes effect only when its matching values flag is 1, and only when
     * dialog.result is zero or more.
     */
    static void onUpgradeDialog(UiNode dialog) {
        UiNode child = dialog.pageChildren[0];
        int row = findRow(dialog.screenId, dataTable, 33);
        if (dialog.pendingPos >= 0) {
            switch (cursors[dialog.pointerIndex]) {
                case 0:
                    if (dialog.params[0] == 1) {
                        dialog.actionState = -1;
                    }
                    break;
                case 1:
                    if (dialog.params[1] == 1) {
                        // Option 1 also checks stats[64] of the first character against column 2
                        // of the item's row, unless unlocked is set. When the check fails, the
                        // required value is passed to the child's message as its only parameter
                        // and the dialog stays open.
                        if (characters[0].stats[64] < dataTable[row][2] && !unlocked) {
                            child.initScreen(163, 6);
                            child.allocParams(1);
                            child.setParam(0, dataTable[row][2]);
                            child.enterScreen(-1, skins[0], skins[1]);
                            break;
                        }
                        dialog.actionState = -1;
                    }
                    break;
                case 2:
                    if (dialog.params[2] == 1) {
                        dialog.actionState = -1;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A pressed frame needs both a touch in progress and the button's own flag.
     */
    static boolean isPressed(boolean button) {
        return touchDown && button;
    }

    static void drawBackground(Graphics g) {
        Resources.background.draw(g, 0, 0);
    }

    static void drawCharacterSelect(Graphics g, UiNode dialog) {
        int x = dialog.bounds[0];
        int y = dialog.bounds[1];
        int width = dialog.bounds[2];
        int characterIndex = partyOrder[cursors[dialog.pointerIndex]];
        Sprite character = characters[characterIndex];
        // The phase cycles 0 to 3 with tick; in phases 2 and 3 both arrows move 2 pixels outward,
        // so they bob every two ticks, and they are drawn only when there is more than one option.
        int phase = (int) (tick % 4L);
        drawPanel(g, 12244991, x + 133, y + 40, 54, 68, 9, 10, 11);
        character.drawFrame(g, (width >> 1) + x, y + 98, 0);
        if (dialog.itemCount > 1) {
            uiSprite.drawFrame(g, x + 15 - (phase < 2 ? 0 : 2), y + 80, 3);
            uiSprite.drawFrame(g, (phase < 2 ? 0 : 2) + (x + width - 15), y + 80, 4);
        }
    }

    /**
     * Only the shared flag is set; the dialog passed in is not read.
     */
    static void closeDialog(UiNode dialog) {
        dialogClosed = true;
    }

    /**
     * Returns true only when backPressed and the argument are both true. In that case the row and
     * column selection is cleared to -1 and the resolved state is entered. The earlier mode is
     * restored when gameMode is 2, except on screen 17.
     */
    static boolean handleBack(boolean pressed) {
        boolean handled;
        if (backPressed && pressed) {
            selectedRow = -1;
            selectedColumn = -1;
            enterState(resolveId(2901));
            if (gameMode == 2 && screenId != 17) {
                restoreMode();
            }
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * The store name is recordName followed by a fixed suffix. An empty store first gets one
     * 2048-byte zeroed record, and syncRecord then works on record 1 in the direction that save
     * gives. Every exception is swallowed, so the method returns 0 whether or not the store
     * opened.
     */
    static int writeChecksumRecord(boolean save) {
        RecordEnumeration enumeration = null;
        byte[] buffer = new byte[2048];
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(new StringBuffer().append(recordName).append("_MD5").toString(), true);
            enumeration = store.enumerateRecords(null, null, false);
        } catch (Exception e) {}
        try {
            if (!enumeration.hasNextElement()) {
                store.addRecord(buffer, 0, buffer.length);
            }
        } catch (Exception e) {}
        try {
            syncRecord(store, buffer, 1, save);
            if (enumeration != null) {
                enumeration.destroy();
            }
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {}
        return 0;
    }

    static void drawMainScreen(Graphics g) {
        drawBackdrop(g, 0);
    }

    static void drawSkillDialog(Graphics g, UiNode dialog) {
        int x = dialog.bounds[0];
        int y = dialog.bounds[1];
        int width = dialog.bounds[2];
        int height = dialog.bounds[3];
        int selection = cursors[dialog.pointerIndex];
        drawPanel(g, 15334396, x + 10, y + 19, 300, 130, 9, 10, 11);
        drawSelectionBar(g, 77, x + 15, y + 20, 0, 25, dialog.itemCount, selection);
        drawTitleFrame(g, x, y, width, height, 27);
        int lineY = y + 22;
        // The option labels use frames 89 onward, one per option, placed 25 pixels apart to match
        // the selection bar drawn with the same spacing.
        for (int option = 0; option < dialog.itemCount; option++) {
            uiSprite.drawFrame(g, x + 35, lineY, option + 89);
            lineY += 25;
        }
        drawSoftKey(g, 0, x + 100, y + height - 20);
        drawSoftKey(g, 1, x + 220, y + height - 20);
    }

    /**
     * The closed flag is set and cursor 0 is reset before the check, so this happens for every
     * choice. When option 1 is chosen and values[1] is 1, the same dialog is then reused to show a
     * message.
     */
    static void onConfirmDialog(UiNode dialog) {
        dialogClosed = true;
        resetCursor(0);
        if (cursors[dialog.pointerIndex] == 1 && dialog.params[1] == 1) {
            dialog.initScreen(163, 8);
            dialog.enterScreen(-1, skins[0], skins[1]);
        }
    }

    /**
     * Everything goes through record 1, which is the first record the store gives out, and a new
     * store is given a zeroed 10240-byte record first. The layout is: a progress count and that
     * many ints; a ranking row count and column count, followed by each cell as a length byte and
     * its UTF-8 bytes; then one byte each for unlocked, extraEnabled and settingMode. Exceptions
     * are swallowed and 0 is always returned.
     */
    static int saveOrLoad(boolean save) {
        RecordStore store = null;
        byte[] buffer = new byte[10240];
        RecordEnumeration enumeration = null;
        try {
            store = RecordStore.openRecordStore(saveName, true);
            enumeration = store.enumerateRecords(null, null, false);
        } catch (Exception e) {}
        try {
            try {
                if (!enumeration.hasNextElement()) {
                    store.addRecord(buffer, 0, buffer.length);
                }
            } catch (Exception e) {}
            if (save) {
                int offset;
                if (progress != null) {
                    writeInt(buffer, 0, progress.length);
                    offset = 4;
                    int index = 0;
                    while (index < progress.length) {
                        writeInt(buffer, offset, progress[index]);
                        index++;
                        offset += 4;
                    }
                } else {
                    writeInt(buffer, 0, 0);
                    offset = 4;
                }
                // Before the table is written, the row at rankIndex is overwritten with the first
                // character's stats[71], stats[64] and name, but only when that character has a
                // non-empty playerId.
                if (rankings != null) {
                    if (characters != null && characters[0].stats != null && characters[0].playerId != null && !characters[0].playerId.equals("")) {
                        rankings[rankIndex][0] = new StringBuffer().append("").append(characters[0].stats[71]).toString();
                        rankings[rankIndex][1] = new StringBuffer().append("").append(characters[0].stats[64]).toString();
                        rankings[rankIndex][2] = characters[0].name;
                    }
                    writeInt(buffer, offset, rankings.length);
                    offset += 4;
                    writeInt(buffer, offset, rankings[0].length);
                    int row = 0;
                    offset += 4;
                    for (; row < rankings.length; row++) {
                        for (int column = 0; column < rankings[0].length; column++) {
                            byte[] bytes = rankings[row][column].getBytes("UTF-8");
                            writeByte(buffer, offset, (byte) bytes.length);
                            offset++;
                            for (int index = 0; index < bytes.length; index++) {
                                if (index < bytes.length) {
                                    writeByte(buffer, offset, bytes[index]);
                                }
                                offset++;
                            }
                        }
                    }
                } else {
                    writeInt(buffer, offset, 0);
                    offset += 4;
                }
                writeByte(buffer, offset, (byte) (unlocked ? 1 : 0));
                offset++;
                writeByte(buffer, offset, (byte) (extraEnabled ? 1 : 0));
                writeByte(buffer, offset + 1, settingMode);
                store.setRecord(1, buffer, 0, buffer.length);
            } else {
                byte[] record = store.getRecord(1);
                int progressCount = readInt(record, 0);
                int offset = 4;
                if (progressCount > 0) {
                    // If the stored count differs from progress.length, the stored values are
                    // skipped 4 bytes each and every slot in range is set to 1. A stored count of
                    // 5 against a length of 3 sets slots 0 to 2 to 1 and leaves the offset at 24,
                    // so the ranking data that follows still lines up.
                    if (progressCount != progress.length) {
                        int index = 0;
                        while (index < progressCount) {
                            if (index < progress.length) {
                                progress[index] = 1;
                            }
                            index++;
                            offset += 4;
                        }
                    } else {
                        int index = 0;
                        while (index < progressCount) {
                            progress[index] = readInt(record, offset);
                            index++;
                            offset += 4;
                        }
                    }
                }
                int rowCount = readInt(record, offset);
                offset += 4;
                int columnCount = readInt(record, offset);
                int position = offset + 4;
                // The rankings array must already be allocated with at least the stored rows and
                // columns, because the loaded strings are written into it and it is never created
                // here.
                if (rowCount > 0) {
                    for (int row = 0; row < rowCount; row++) {
                        for (int column = 0; column < columnCount; column++) {
                            byte length = readByte(record, position);
                            position++;
                            byte[] bytes = new byte[length];
                            for (int index = 0; index < length; index++) {
                                if (index < bytes.length) {
                                    bytes[index] = readByte(record, position);
                                }
                                position++;
                            }
                            rankings[row][column] = new String(bytes, 0, length, "UTF-8");
                        }
                    }
                }
                unlocked = readByte(record, position) == 1;
                extraEnabled = readByte(record, ++position) == 1;
                // Any non-zero stored byte loads as settingMode 2 and zero loads as 0, so other
                // modes do not survive a save and load.
                settingMode = (byte) (readByte(record, position + 1) == 0 ? 0 : 2);
            }
            if (enumeration != null) {
                enumeration.destroy();
            }
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {}
        return 0;
    }

    static void drawStageTitle(Graphics g) {
        drawText(g, stageIndex + 978, 160, 200, 17, 16777215, 16777215, 10, 0, 4);
    }

    static void drawOptionList(Graphics g, UiNode dialog) {
        int x = dialog.bounds[0];
        int y = dialog.bounds[1];
        int selection = cursors[dialog.pointerIndex];
        int lineY = y;
        // The labels use frames 46 onward, 25 pixels apart. The marker is then drawn 5 pixels down
        // at selection times 25, so it lines up with the label rows.
        for (int option = 0; option < dialog.itemCount; option++) {
            GameScreen.uiSprite.drawFrame(g, x + 15, lineY + 5, option + 46);
            lineY += 25;
        }
        Sprite uiSprite = GameScreen.uiSprite;
        y += 5;
        uiSprite.drawFrame(g, x + 60, y + selection * 25, 0);
    }

    /**
     * The choice is acted on only when dialog.result is zero or more, and each option branches on
     * its own values flag.
     */
    static void onEquipDialog(UiNode dialog) {
        UiNode child = dialog.pageChildren[0];
        int itemId = dialog.screenId;
        if (dialog.pendingPos >= 0) {
            actions: switch (cursors[dialog.pointerIndex]) {
                case 0:
                    if (dialog.params[0] == 0) {
                        // With values[0] at 0, a full-screen child dialog opens with the
                        // parameters (itemId, -1, 0); with values[0] at 1, a message opens
                        // instead.
                        child.setRectAndFlag(138, 0, 0, 0, 320, 480, true);
                        child.allocParams(3);
                        child.addParam(itemId);
                        child.addParam(-1);
                        child.addParam(0);
                        child.enterWith(skins[6]);
                        break;
                    }
                    if (dialog.params[0] == 1) {
                        child.initScreen(118, 5519);
                        child.enterScreen(-1, skins[0], skins[1]);
                    }
                    break;
                case 1:
                    {
                        if (dialog.params[1] == 1) {
                            // an item already equipped in the same slot blocks equipping
                            for (ListNode equipped = itemLists[12].next; equipped != null; equipped = equipped.next) {
                                if (equipTable[equipped.id][0] == equipTable[itemId][0]) {
                                    child.initScreen(152, 5520);
                                    child.allocParams(2);
                                    child.addParam(equipped.id);
                                    child.addParam(itemId);
                                    child.enterScreen(-1, skins[0], skins[1]);
                                    break actions;
                                }
                            }
                            equipItem(itemId);
                            dialog.actionState = -1;
                        } else {
                            unequipItem(itemId);
                            dialog.actionState = -1;
                        }
                        // markDirty runs after either a successful equip or an unequip, and both
                        // of them also set dialog.state to -1.
                        markDirty(true, 8);
                        break;
                    }
                case 2:
                    // The item is remembered in pendingItem so that a later handler can act on it
                    // after the message with its three parameters is answered.
                    if (dialog.params[2] == 0) {
                        child.initScreen(152, 4988);
                        child.allocParams(3);
                        child.addParam(itemId + 4649);
                        child.addParam(equipTable[itemId][4]);
                        child.addParam(11);
                        pendingItem = itemId;
                        child.enterScreen(-1, skins[0], skins[1]);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Drives a three-state input: 0, 1 and 2, with 2 meaning closed. Closing from state 1 keeps
     * the text and puts the caret one past inputCount when a character is pending. Closing from
     * state 0 clears the buffer and resets the width to 320 and the other counters to 0, then
     * returns 0. Calls without close, or in state 2, just report inputState.
     */
    static int closeInput(boolean close) {
        if (close && inputState != 2) {
            if (inputState == 1) {
                inputState = 2;
                inputCaret = pendingChar ? inputCount + 1 : inputCount;
                pendingChar = false;
            } else if (inputState == 0) {
                inputChars = null;
                inputOffset = 0;
                inputWidth = 320;
                inputScroll = 0;
                inputCaret = 0;
                inputCount = 0;
                inputState = 2;
                return 0;
            }
        }
        return inputState;
    }

    static void drawStageNumber(Graphics g) {
        // Shows column 5 of the dataTable row at stageIndex as text, centred at x 160.
        drawString(g, new StringBuffer().append(dataTable[stageIndex][5]).append("").toString(), 160, 230, 17, 16777215, 16777215, 10, 0, 4);
    }

    static void drawStatChanges(Graphics g, UiNode dialog) {
        int x = dialog.bounds[0];
        int y = dialog.bounds[1];
        int width = dialog.bounds[2];
        int lineY = y + 6;
        // Values are read as (stat, delta) pairs up to valueCount, and pairs with a zero delta
        // take no line. A positive delta uses font 32 and a negative one uses font 44. A delta of
        // 9999 is shown as 0 but keeps the positive font.
        for (int index = 0; index < dialog.paramCount; index += 2) {
            if (dialog.params[index + 1] != 0) {
                int font = dialog.params[index + 1] > 0 ? 32 : 44;
                uiSprite.drawImage(g, dialog.params[index] + 15, x + 6, lineY);
                drawNumber(g, font, false, dialog.params[index + 1] == 9999 ? 0 : dialog.params[index + 1], x + width - 6, lineY + 4, 24);
                lineY += 15;
            }
        }
    }
}
