/*
 * Draws the game's modal message boxes and choice dialogs, tests touches against dialog bounds,
 * lays out a leader sprite and its followers, loads animation and data resources at startup, and
 * applies a per-turn damage modifier through a task queue. Nearly all state sits in static fields
 * shared by every method, so other code must set values such as selectedRecord, heroes, gold,
 * modeIndex or messageQueue before a dialog that reads them is painted. Each draw method picks its
 * text by switching on the node's textId and fills it from stringTable or live counters. It then
 * draws the node's soft-key buttons with buttonsSprite, or with fallbackSprite when buttonsSprite
 * is null. Task methods end a task by setting its state to 3 and may pass work on to subtasks.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.enhance.MIDPHelper;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every member is static, so one shared copy of this state serves all screens and all calls.
 */
public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
    static DataInputStream animStream;

    static String elementName;
    static String[] stringTable;
    /**
     * Indexed as [cellRow][cellCol], each entry holds a rectangle as x, y, width, height;
     * inTouchArea reads it in dialog state 2.
     */
    public static int[][][] dialogTable;
    /**
     * buttonsSprite is used when present; fallbackSprite takes its place with other coordinates
     * and frame numbers.
     */
    static Sprite buttonsSprite, fallbackSprite;
    static Sprite backdrop, extraSprite;
    static Image coverImage;
    static int screenState = 0;

    static StringBuffer inputBuffer;
    static byte dialogState;
    static byte currentKey2;
    static int chanceCost;
    static Sprite[] heroes;
    static Sprite[] actorQueue;
    static FriendEntry[] levelList;
    static FriendEntry[] activeWidgets;
    static int phase2 = 0;
    /**
     * Read by layoutSprites in mode 2: entries 0 and 1 are the leader's position and entry 3 is
     * the direction for the whole group.
     */
    static int[] pendingDeltas = new int[5];
    static int slotMode = 0;
    static ResourceLoader dataStoreB;
    static boolean moving;
    static boolean attacking;
    static boolean defending;
    static int frameX,
    frameY,
    frameW,
    frameH,
    cursorX,
    cursorY,
    clipW,
    clipH,
    cursorOffset;

    static boolean frameVisible;
    static boolean autoPlay;
    static int confirmState;
    static int touchY;
    static int touchX;
    /**
     * onStepBegin counts only the first four lists when it checks capacity.
     */
    static ListNode[] slots = new ListNode[13];

    static int activePanel;
    static int gold;
    static int[][] unitStats;
    static int round;
    /**
     * Entries 0x30, 0x31, 0x19 and 0x2C feed the cost formula in drawStepChoices.
     */
    static int[] counters4;
    static String[] heroNames;

    static Sprite[] buttons;
    static int fontHeight;
    static int areaIndex;
    static int cellIndex;
    static int pendingCost;
    static boolean autoBattle2;
    static int gemCount;
    static int coinCount;
    static int modeIndex;

    static String hintText;
    static int frameLimit;
    static int drawFlags;
    static int drawMask;
    static String lookupKey;
    static String phoneTime;
    static String serverTime;

    static int[][] itemTable2;
    /**
     * Its wins and losses fields are text that the dialogs parse as integers, so non-numeric
     * values make Integer.parseInt throw.
     */
    static FriendEntry selectedRecord;
    /**
     * Only the first element is shown, so the queue must hold at least one String when text 5111
     * is drawn, because Vector.firstElement throws on an empty vector.
     */
    static Vector messageQueue;
    static Sprite[] allUnits;
    static String[][] buttonLabels;
    static String dateText;
    static int cellRow;
    static int cellCol;

    static int[][][] levelGrid;

    /**
     * Paints a one-button message box. The textId picks how the body text is built; unlisted ids
     * fall to the default and draw the plain text at y 240. Afterwards the first soft key is drawn
     * as the single button.
     */
    static void drawNodeText(Graphics g, UiNode currentOption) {
        UiNode effectNode2 = currentOption.allChildren[0];
        switch (currentOption.screenId) {

            case 1308:
                // The shown text id is offset by params[0], so params[0] 2 on this node draws text
                // 1310.
                drawTextId(g, currentOption.params[0] + currentOption.screenId,
                        160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 4965:
            case 4966:
                // Both placeholders come from the block of strings starting at 4649, offset by
                // params[0] and params[1].
                drawWrappedText(g, lookupText(currentOption.screenId, stringTable[4649 + currentOption.params[0]], stringTable[4649 + currentOption.params[1]])
                        , 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 4968:
                drawWrappedText(g, new StringBuffer().append(stringTable[4968]).append(coinCount).toString()
                        , 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 4969:
                drawWrappedText(g, getLocalizedText(currentOption.screenId, new StringBuffer().append("").append(gemCount).toString())
                        , 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5001:
            case 5064:
            case 5065:
                drawWrappedText(g, getLocalizedText(currentOption.screenId, String.valueOf(heroes[0].stats[64])),
                        160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5003:
                drawTextId(g, currentOption.screenId, 100, 220, 0x18, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                // The row index is found again on each use; columns 9 and 10 of that row go to
                // drawItemIcon, and the same index picks the item name from the strings starting
                // at 813.
                drawItemIcon(g, itemTable2[findIndexByValue(round, itemTable2, 33)][9],
                        itemTable2[findIndexByValue(round, itemTable2, 33)][10], 130, 230);
                drawWrappedText(g, new StringBuffer().append(stringTable[813 + findIndexByValue(round, itemTable2, 33)])
                        .append(" x 1").toString(), 165, 220, 0X14, 0xffffff, 0xffffff, 0xe, 0x0, 0x4);
                break;
            case 5021:
                // A positive count in params[0] replaces the normal message with text 4982
                // carrying that count, and the break skips the plain text below.
                if (currentOption.params[0] > 0) {
                    drawWrappedText(g, getLocalizedText(4982, String.valueOf(currentOption.params[0]))
                            , 160, 225, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                    break;
                }
                drawTextId(g, currentOption.screenId, 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5029:
            case 5030:
                // stats[71] counts from 1, hence the minus one: a value of 1 selects
                // stringTable[4932].
                drawWrappedText(g, getLocalizedText(currentOption.screenId, stringTable[heroes[0].stats[71] + 4932 - 1])
                        , 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5053:
                drawWrappedText(g, getLocalizedText(currentOption.screenId, GameLayoutConfig.regionNames[currentOption.params[0]])
                        , 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5054:
                drawWrappedText(g, getLocalizedText(currentOption.screenId, String.valueOf(heroes[0].stats[81]))
                        , 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5055:
                drawWrappedText(g, getLocalizedText(currentOption.screenId, elementName)
                        , 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5057:
                drawWrappedText(g, getLocalizedText(currentOption.screenId, String.valueOf(0XC))
                        , 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5059:
                drawWrappedText(g, getLocalizedText(currentOption.screenId, String.valueOf(0XF))
                        , 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5060:
                drawWrappedText(g, getLocalizedText(currentOption.screenId, String.valueOf(0X8))
                        , 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5061:
                drawWrappedText(g, getLocalizedText(currentOption.screenId, String.valueOf(12))
                        , 160, 210, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5062:
                drawWrappedText(g, getLocalizedText(currentOption.screenId, String.valueOf(15))
                        , 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5063:
                drawWrappedText(g, getLocalizedText(currentOption.screenId, String.valueOf(8))
                        , 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5066:
                drawWrappedText(g, getLocalizedText(currentOption.screenId, String.valueOf(7))
                        , 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5068:
                // Both placeholders get the same region name, taken one position past fontHeight.
                drawWrappedText(g, lookupText(currentOption.screenId, GameLayoutConfig.regionNames[fontHeight + 1], GameLayoutConfig.regionNames[fontHeight + 1]), 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5069:
                drawWrappedText(g, lookupText(currentOption.screenId, GameLayoutConfig.regionNames[fontHeight], GameLayoutConfig.difficultyNames[areaIndex + 1]), 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5084:
                drawWrappedText(g, getLocalizedText(currentOption.screenId, String.valueOf(gold))
                        , 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5099:
                drawText(g, getLocalizedText(currentOption.screenId, selectedRecord.info),
                        160, 220, 33, 0xffffff, 0xffffff);
                drawText(g, getLocalizedText(5097, selectedRecord.info),
                        160, 240, 33, 0xffffff, 0xffffff);
                // The third value is the win rate in whole percent, rounded down: 3 wins and 1
                // loss give 300 / 4 = 75. With no games played it is "0", which keeps the division
                // from running with a zero divisor.
                drawText(g, decodeString(5098, selectedRecord.wins, selectedRecord.losses,
                        (Integer.parseInt(selectedRecord.losses) + Integer.parseInt(selectedRecord.wins)) > 0 ? String.valueOf(Integer.parseInt(selectedRecord.wins) * 100 / (Integer.parseInt(selectedRecord.wins) + Integer.parseInt(selectedRecord.losses))) : "0"),
                        160, 260, 33, 0xffffff, 0xffffff);
                break;
            case 5100:
                drawText(g, getLocalizedText(currentOption.screenId, selectedRecord.info),
                        160, 225, 33, 0xffffff, 0xffffff);
                drawText(g, getLocalizedText(5097, selectedRecord.info),
                        160, 245, 33, 0xffffff, 0xffffff);
                drawText(g, decodeString(5098, selectedRecord.wins, selectedRecord.losses,
                        (Integer.parseInt(selectedRecord.losses) + Integer.parseInt(selectedRecord.wins)) > 0 ? String.valueOf(Integer.parseInt(selectedRecord.wins) * 100 / (Integer.parseInt(selectedRecord.wins) + Integer.parseInt(selectedRecord.losses))) : "0"),
                        160, 265, 33, 0xffffff, 0xffffff);
                break;
            case 5109:
                // The shown number is the registry size plus the completed entries in levelList,
                // less 100: 80 registered and 30 completed show 10.
                drawWrappedText(g, getLocalizedText(currentOption.screenId, String.valueOf(FriendEntry.registry.size()
                        + FriendEntry.countChecked(levelList) - 0x64)), 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5111:
                drawWrappedText(g, getLocalizedText(currentOption.screenId, (String) messageQueue.firstElement())
                        , 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5113: {
                // joins up to four entry names, marking the list as cut off when there are more
                String joined = "";
                String listText;
                // At least one entry is expected, since trimming the final separator from an empty
                // string would throw.
                if (activeWidgets.length < 4) {
                    for (int i = 0; i < activeWidgets.length; i++) {
                        joined = new StringBuffer().append(joined).append(activeWidgets[i].info).append("\uff0c").toString();
                    }
                    listText = joined.substring(0, joined.length() - 1);
                } else {
                    for (int i = 0; i < 4; i++) {
                        joined = new StringBuffer().append(joined).append(activeWidgets[i].info).append("\uff0c").toString();
                    }
                    String trimmed = joined.substring(0, joined.length() - 1);
                    // With four or more entries only the first four names are kept, and
                    // stringTable[5460] is appended after them.
                    listText = new StringBuffer().append(trimmed).append(stringTable[5460]).toString();
                }
                drawWrappedText(g, getLocalizedText(currentOption.screenId, listText)
                        , 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            }
            case 5436:
                drawWrappedText(g, new StringBuffer().append(stringTable[5415])
                        .append(dateText).append(stringTable[5436])
                        .toString(), 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5437:
                drawWrappedText(g, new StringBuffer().append(stringTable[5415])
                        .append(dateText).append(stringTable[5437])
                        .toString(), 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5490:
                drawWrappedText(g, lookupText(currentOption.screenId, heroes[0].texts[3], lookupKey)
                        , 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5492:
                drawWrappedText(g, getLocalizedText(currentOption.screenId, heroNames[0])
                        , 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5493:
                drawWrappedText(g, getLocalizedText(currentOption.screenId, heroNames[0])
                        , 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5521:
                drawWrappedText(g, getLocalizedText(currentOption.screenId, String.valueOf(0xc))
                        , 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5524:
                drawWrappedText(g, getLocalizedText(currentOption.screenId, String.valueOf(currentOption.params[0]))
                        , 160, 220, 0x11, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5563:
                drawTextId(g, currentOption.screenId
                        , 160, 220, 0x21, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                // Two more lines under the message show serverTime and phoneTime, each after a
                // fixed label.
                drawText(g, new StringBuffer().append("服务器时间为").append(serverTime).toString()
                        , 160, 240, 0x21, 0xffffff, 0xffffff);
                drawText(g, new StringBuffer().append("您的手机时间为").append(phoneTime).toString()
                        , 160, 260, 0x21, 0xffffff, 0xffffff);
                break;

            default:
                drawTextId(g, currentOption.screenId, 160, 240, 0x21, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
        }
        // The button's frame and x differ by sprite set: frame 16 at x 230 for buttonsSprite,
        // frame 12 at x 220 for fallbackSprite.
        if (buttonsSprite != null) {
            buttonsSprite.drawButton(g, currentOption, effectNode2.bounds, 230, 263, 16, 1);
        } else {
            fallbackSprite.drawButton(g, currentOption, effectNode2.bounds, 220, 263, 12, 1);
        }
    }

    /**
     * Advances a panel animation one tick: each call before the fifth tick lowers phase2 by 39,
     * and once ticks reaches 5 the task ends and phase2 goes back to 212.
     */
    static void tickPanel(Task task) {
        drawMask = 7;
        if (task.tick >= 5) {
            task.state = 3;
            phase2 = 212;
        } else {
            phase2 -= 39;
        }
    }

    static void clearSpriteFlag(Sprite sp) {
        sp.eventIds[5] = -1;
    }

    /**
     * Puts a dialog node back to its idle state: nothing selected, its own reset applied, and
     * marked inactive, with drawMask cleared at the same time.
     */
    static void resetStep(UiNode dlg) {
        drawMask = 0;
        dlg.pendingPos = -1;
        dlg.reset();
        dlg.visible = false;
    }

    static void refreshScreen() {
        resetCounter(dataStoreB);
    }

    /**
     * Moves the actor returned by actorAt. A negative id also clears states[0] on every hero, and
     * the camera is updated only when the moved actor has states[4] equal to 1 while screenState
     * is 2.
     */
    static void moveSprite(int id, int x, int y) {
        Sprite sp = actorAt(id);
        sp.setPosition(x, y);
        if (id < 0) {
            for (int i = 0; i < heroes.length; ++i)
                heroes[i].state[0] = 0;

        }
        if ((sp.state[4] == 1) && (screenState == 2)) {
            updateCamera();
        }
    }

    static void drawCursor(Graphics g) {
        drawFrameBox(g, 15334396, frameX, frameY, frameW, frameH, 0xc, 0xd, 0xe);
        drawPointer(g, cursorX, cursorY + 0);
    }

    /**
     * Paints a two-button confirmation box. Body text is picked by textId, as in drawNodeText, but
     * is placed mostly at y 230. The first soft key is drawn on the right and the second on the
     * left.
     */
    static void drawStepChoices(Graphics g, UiNode currentOption) {
        UiNode effectNode0 = currentOption.allChildren[0];
        UiNode effectNode1 = currentOption.allChildren[1];

        switch (currentOption.screenId) {

            case 4988:
                // The first placeholder is a string id taken from params[0]; the second is the
                // number in params[1].
                drawWrappedText(g, lookupText(currentOption.screenId, stringTable[currentOption.params[0]],
                        String.valueOf(currentOption.params[1])), 160, 230, 33, 0xffffff,
                        0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5019:
                drawWrappedText(g, getLocalizedText(currentOption.screenId, String.valueOf(currentOption.params[0])), 160, 230, 33, 0xffffff,
                        0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5096:
                // Unlike the one-button version, this case shows the record line and the win rate
                // first and puts the textId's own line last, at y 260.
                drawText(g, getLocalizedText(5097, selectedRecord.info),
                        160, 220, 33, 0xffffff, 0xffffff);
                drawText(g, decodeString(5098, selectedRecord.wins, selectedRecord.losses,
                        (Integer.parseInt(selectedRecord.losses) + Integer.parseInt(selectedRecord.wins)) > 0 ? String.valueOf((Integer.parseInt(selectedRecord.wins) * 100) / (Integer.parseInt(selectedRecord.wins) + Integer.parseInt(selectedRecord.losses))) : "0")
                        , 160, 240, 33, 0xffffff, 0xffffff);
                drawText(g, getLocalizedText(currentOption.screenId, selectedRecord.info), 160, 260, 33, 0xffffff, 0xffffff);
                break;
            case 5058:
                drawWrappedText(g, getLocalizedText(currentOption.screenId, String.valueOf(0x0)), 160, 240, 33, 0xffffff,
                        0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5394:
                drawWrappedText(g, getLocalizedText(currentOption.screenId, hintText), 160, 230, 33, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5461:
                // The cost gets a unit suffix chosen by modeIndex: stringTable[4915] in mode 0,
                // otherwise stringTable[4914].
                drawWrappedText(g, getLocalizedText(currentOption.screenId, new StringBuffer().append(String.valueOf(chanceCost))
                        .append((modeIndex == 0) ? stringTable[4915] : stringTable[4914]).toString()), 160, 240,
                        33, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5462:
                // The cost is worked out fresh each time the box is drawn. It is one more than a
                // tenth of the remaining minutes times the level plus one, and the closing * 10 /
                // 10 does not change it. Example in mode 0: frameLimit 30, 12 minutes gone and
                // counters4[0x31] 2 give (18 * 3) / 10 = 5, plus 1 = 6. Mode 1 uses
                // counters4[0x19] and counters4[0x2C]; any other mode keeps the last value.
                if (modeIndex == 0) pendingCost = ((((frameLimit - ((currentMinute() - counters4[0x30]))) * (counters4[0x31] + 0x1)) / 0xa) + 1) * 0xa / 10;
                else if (modeIndex == 1) pendingCost = ((((frameLimit - ((currentMinute() - counters4[0x19]))) * (counters4[0x2C] + 0x1)) / 0xa) + 1) * 10 / 10;
                drawWrappedText(g, getLocalizedText(currentOption.screenId, String.valueOf(pendingCost)), 160, 230,
                        33, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5483:
                // The cell at fontHeight, areaIndex, cellIndex in levelGrid holds a row number for
                // unitStats, and column 3 of that row is shown.
                drawWrappedText(g, getLocalizedText(currentOption.screenId, String.valueOf(unitStats[levelGrid[fontHeight][areaIndex][cellIndex]][3]))
                        , 160, 230,
                        33, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;
            case 5497:
                drawWrappedText(g, getLocalizedText(currentOption.screenId, inputBuffer.toString())
                        , 160, 230,
                        33, 0xffffff, 0xffffff, 0x14, 0x0, 0x4);
                break;

            default:
                drawTextId(g, currentOption.screenId, 160, 230, 33, 0xffffff,
                        0xffffff, 0x14, 0x0, 0x4);
                break;
        }

        // The first soft key goes at x 230 and the second at x 40, with each sprite set using its
        // own frames.
        if (buttonsSprite != null) {
            buttonsSprite.drawButton(g, currentOption, effectNode0.bounds, 230, 263, 0, 1);
            buttonsSprite.drawButton(g, currentOption, effectNode1.bounds, 40, 263, 16, 1);
        } else {
            fallbackSprite.drawButton(g, currentOption, effectNode0.bounds, 215, 263, 0xe, 1);
            fallbackSprite.drawButton(g, currentOption, effectNode1.bounds, 40, 263, 0xc, 1);
        }

    }

    /**
     * Waits for a full-screen touch to confirm a panel. drawFlags and drawMask are set on every
     * call, and the highlighted button, if any, is reset. When advancePhase returns 0 the task
     * ends and each of its subtasks gets state 1; any other result leaves confirmState at 0 so the
     * next call tries again.
     */
    static void openPanel(Task task) {
        drawFlags = 0x30;
        drawMask = 3;
        if (activePanel >= 0) {
            buttons[activePanel].reset();
        }
        if (advancePhase(inTouchArea(0, 0, 320, 480)) == 0) {
            confirmState = 1;
            task.state = 3;
            for (int j = 0; j < task.subtaskCount; ++j) {
                Task subtask = task.subtasks[j];
                subtask.state = 1;
            }
        }
        else
            confirmState = 0;
    }

    /**
     * slotMode 2 places the leader and its followers from pendingDeltas; slotMode 3 empties
     * actorQueue; other modes leave everything as it is.
     */
    private static void layoutSprites(Sprite sp) {
        switch (slotMode) {
            case 2:
                sp.setPosition(pendingDeltas[0], pendingDeltas[1]);
                sp.setAction(pendingDeltas[3]);
                sp.direction = pendingDeltas[3];
                // followers are placed in a line behind the leader, against its direction
                for (int i = 0; i < actorQueue.length; ++i) {
                    if (actorQueue[i] != null) {
                        switch (pendingDeltas[3]) {
                            case 0:
                                // Each follower is set 2 * i units behind the leader: facing 1,
                                // follower 3 lands at x minus 6. Follower 0 shares the leader's
                                // own spot.
                                actorQueue[i].setPosition(pendingDeltas[0], pendingDeltas[1] + (i << 1));
                                break;
                            case 1:
                                actorQueue[i].setPosition(pendingDeltas[0] - (i << 1), pendingDeltas[1]);
                                break;
                            case 2:
                                actorQueue[i].setPosition(pendingDeltas[0], pendingDeltas[1] - (i << 1));
                                break;
                            case 3:
                                actorQueue[i].setPosition(pendingDeltas[0] + (i << 1), pendingDeltas[1]);
                                break;
                            default:
                                break;
                        }
                        actorQueue[i].setAction(pendingDeltas[3]);
                        actorQueue[i].direction = pendingDeltas[3];
                    }
                }
                break;
            case 3:
                for (int i = 0; i < actorQueue.length; ++i) {
                    if (actorQueue[i] != null) {
                        actorQueue[i] = null;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Prepares a step dialog when it opens: choice 1 becomes selected and the parent's highlight
     * is cleared.
     */
    static void onStepBegin(UiNode currentOption) {
        UiNode selectedChoice = currentOption.pageChildren[0];
        currentOption.pendingPos = 1;
        if (currentOption.parent != null)
            currentOption.parent.childIndex = -1;
        // The first child is set up and activated only when capacity checking is on and the items
        // in slots 0 to 3 add up to fewer than heroes[0].stats[81].
        if (currentOption.checkCapacity && (slots[0].count() + slots[1].count() + slots[2].count() + slots[3].count()) < heroes[0].stats[81]) {
            selectedChoice.setRectFlag(103, 0, 0, 0, 0, true);
            selectedChoice.start();
        }
        // releaseRN runs at most once for each time autoBattle2 is set, because the flag is
        // cleared straight after.
        if (autoBattle2) {
            releaseRN();
            autoBattle2 = false;
        }
    }

    /**
     * Returns true only for a touch strictly inside the given rectangle, and only when exactly one
     * of moving and attacking is set. Touches on the edge never count.
     */
    static boolean inTouchArea(int touchXn, int touchYn, int touchWidth, int touchHeight) {
        boolean touched = false;

        // outside dialog state 2 (unless key 17) any touch counts, else only touches inside the dialog rectangle
        if ((dialogState != 2) || (currentKey2 == 17)
                || ((touchX > dialogTable[cellRow][cellCol][0])
                && (touchX < (dialogTable[cellRow][cellCol][0] + dialogTable[cellRow][cellCol][2]))
                && (touchY > dialogTable[cellRow][cellCol][1])
                && (touchY < (dialogTable[cellRow][cellCol][1] + dialogTable[cellRow][cellCol][3])))
        ) {
            // A zero or negative width or height never registers a touch.
            if ((touchWidth > 0) && (touchHeight > 0)) {
                if ((touchX > touchXn) && (touchX < (touchXn + touchWidth))
                        && (touchY > touchYn) && (touchY < (touchYn + touchHeight))
                        && moving && !attacking) {
                    // Setting defending is a side effect of the moving, not-attacking case only;
                    // the attacking case returns true and leaves defending unchanged.
                    touched = true;
                    defending = true;
                }
                else if ((touchX > touchXn) && (touchX < (touchXn + touchWidth))
                        && (touchY > touchYn) && (touchY < (touchYn + touchHeight))
                        && (!moving) && attacking) {
                    touched = true;
                }
            }

        }
        return touched;
    }

    static boolean sameText(String t1, String t2) {
        return t1.equals(t2);
    }

    /**
     * Returns 1 when the first point has a higher row, or the same row and a higher column; every
     * other case, equal points included, returns -1.
     */
    static int compareCoords(int row, int col, int row1, int col1) {
        int result = -1;
        if (row >= row1) {
            if (row > row1)
                result = 1;
            else if (col > col1)
                result = 1;
            else if (col > col1)
                result = 0;
        }
        return result;
    }

    /**
     * Startup loading. Each stage catches its own exceptions, so a failed animation read still
     * lets sounds and the database load, and the later setup calls always run.
     */
    static void loadResources() {
        try {
            animStream = new DataInputStream(MIDPHelper.b("".getClass(), "/anim.bin"));
            // The cover image is loaded only once; backdrop and extraSprite both draw from it, but
            // only extraSprite is given a position here.
            if (coverImage == null) {
                coverImage = Image.createImage("/Cover_loading");
                backdrop = new Sprite(66, 66, -1, coverImage, true);
            }
            if (extraSprite == null) {
                extraSprite = new Sprite(66, 66, -1, coverImage, false);
                extraSprite.setPosition(160, 440);
            }
            // The 96-slot tables must be allocated before readRecord runs, because the loop below
            // keeps reading records into them until readRecord returns false.
            Sprite.frameTable = new short[96][];
            Sprite.moduleData = new short[96][];
            Sprite.frameOffsets = new short[96][];
            Sprite.frameData = new short[96][];
            Sprite.animFrames = new byte[96][];
            Sprite.animDelays = new byte[96][];
            Sprite.animPositions = new byte[96][];
            while (readRecord(animStream)) {}
            animStream.close();
            animStream = null;
        } catch (Exception e) {
        }
        try {
            loadWavUi();
        } catch (Exception e11) { }
        try {
            loadDatabase();
        } catch (Exception e11) {}
        // Every row is cleared over the length of row 0, so the table is taken to be rectangular.
        for (int i = 0; i < buttonLabels.length; ++i) {

            for (int j = 0; j < buttonLabels[0].length; ++j) {
                buttonLabels[i][j] = "";
            }
        }
        enableAllFlags();
        buildLabelStrings();
        // RequestWorker is started only when checkLicensed passes; the persistState and stopMusic
        // calls that follow run either way.
        if (checkLicensed()) {
            RequestWorker.initPool();
        }
        persistState(false);
        stopMusic();
    }

    static void setSpriteAttribute(int idx, int property, int value) {
        actorAt(idx).setAttribute((byte) property, (short) value);
    }

    /**
     * Draws the frame box only when frameVisible is set. It passes the cursor rectangle, shifted 5
     * left, to g.k before drawing the pointer shifted 5 right and down by cursorOffset. With
     * autoPlay on, g.k is called again with the full 320 x 480 screen.
     */
    static void drawFrame2(Graphics g) {
        if (frameVisible)
            drawFrameBox(g, 14543359, frameX, frameY, frameW, frameH, 0xc, 0xd, 0xe);

        g.setClip(cursorX - 5, cursorY, clipW, clipH);
        drawPointer(g, cursorX + 5, cursorY + cursorOffset);
        if (autoPlay) {
            g.setClip(0, 0, 320, 480);
        }
    }

    /**
     * Paints a one-action box whose textId is a small case number from 0 to 9. Most cases draw a
     * fixed message plus a second button at the second soft key's own rectangle, with the frame
     * set by the case. Case 8 adds no second button, and case 9 shows the selected record's stats.
     * The first soft key is always drawn at x 230.
     */
    static void drawChoiceStep(Graphics g, UiNode currentOption) {
        UiNode effectNode0 = currentOption.allChildren[0];
        UiNode effectNode1 = currentOption.allChildren[1];
        int[] rect = effectNode1.bounds;

        switch (currentOption.screenId) {

            case 0:
                drawTextId(g, 4955, 160, 240, 33, 0xffffff, 0xffffff, 20, 0, 4);
                buttonsSprite.drawButton(g, currentOption, rect, rect[0], rect[1], 209, 1);
                break;
            case 1:
                drawTextId(g, 4954, 160, 240, 33, 0xffffff, 0xffffff, 20, 0, 4);
                // Only case 1 falls back to fallbackSprite, using frame 0x14, when buttonsSprite
                // is null.
                if (buttonsSprite != null) {
                    buttonsSprite.drawButton(g, currentOption, rect, rect[0], rect[1], 233, 1);
                    break;
                }
                fallbackSprite.drawButton(g, currentOption, rect, rect[0], rect[1], 0x14, 1);
                break;

            case 2:
                drawTextId(g, 5000, 160, 220, 33, 0xffffff, 0xffffff, 20, 0, 4);
                buttonsSprite.drawButton(g, currentOption, rect, rect[0], rect[1], 0x24, 1);
                break;

            case 3:
                drawTextId(g, 5044, 160, 220, 33, 0xffffff, 0xffffff, 20, 0, 4);
                buttonsSprite.drawButton(g, currentOption, rect, rect[0], rect[1], 0xc4, 1);
                break;

            case 4:
                drawTextId(g, 5050, 160, 220, 17, 0xffffff, 0xffffff, 20, 0, 4);
                buttonsSprite.drawButton(g, currentOption, rect, rect[0], rect[1], 0xc6, 1);
                break;
            case 5:
                drawWrappedText(g, getLocalizedText(5564, String.valueOf(currentOption.params[0])), 160, 220, 17, 0xffffff, 0xffffff, 20, 0, 4);
                buttonsSprite.drawButton(g, currentOption, rect, rect[0], rect[1], 0xdf, 1);
                break;
            case 6:
                drawWrappedText(g, getLocalizedText(4982, String.valueOf(currentOption.params[0])), 160, 225, 17, 0xffffff, 0xffffff, 20, 0, 4);
                buttonsSprite.drawButton(g, currentOption, rect, rect[0], rect[1], 0XE3, 1);
                break;
            case 7:
                drawTextId(g, 4959, 160, 220, 17, 0xffffff, 0xffffff, 20, 0, 4);
                buttonsSprite.drawButton(g, currentOption, rect, rect[0], rect[1], 0XE5, 1);
                break;
            case 8:
                drawTextId(g, 5522, 160, 220, 17, 0xffffff, 0xffffff, 20, 0, 4);
                break;
            case 9:
                drawTitleId(g, 5118, 160, 200, 17, 0xffffff, 0xffffff);
                drawText(g, getLocalizedText(5097, selectedRecord.info),
                        160, 235, 33, 0xffffff, 0xffffff);
                drawText(g, decodeString(5098, selectedRecord.wins, selectedRecord.losses,
                        (Integer.parseInt(selectedRecord.losses) + Integer.parseInt(selectedRecord.wins)) > 0 ? String.valueOf(Integer.parseInt(selectedRecord.wins) * 100 / (Integer.parseInt(selectedRecord.wins) + Integer.parseInt(selectedRecord.losses))) : "0"
                ), 160, 255, 33, 0xffffff, 0xffffff);
                break;
            default:
                break;
        }

        if (buttonsSprite != null) {
            buttonsSprite.drawButton(g, currentOption, effectNode0.bounds, 230, 263, 0, 1);
        } else {
            fallbackSprite.drawButton(g, currentOption, effectNode0.bounds, 230, 263, 0xe, 1);
        }
    }

    /**
     * Applies a target's modifiers[5] to its stats[3] and queues follow-up work: two new subtasks
     * of kinds 6 and 4 are attached before the check, so they exist in both branches.
     */
    static void applyDamageToPanel(Task task) {

        int targetIdx = task.values[0];
        Sprite target = allUnits[targetIdx];
        Task taskSM6 = Task.acquire();
        taskSM6.init(6, 0);
        task.addSubtask(taskSM6);
        Task taskSM4 = Task.acquire();
        taskSM4.init(4, 0);
        task.addSubtask(taskSM4);
        // A zero modifier has no effect, so the task and both subtasks are ended at once.
        if (target.flags[5] != 0) {
            target.stats[3] -= target.flags[5];
            target.stats[68] = 5;
            target.stats[67] = target.flags[5];

            // The result never drops below 1: stats[3] 10 with modifier 15 gives -5, which is
            // raised to 1. A negative modifier raises stats[3].
            target.stats[3] = Math.max(target.stats[3], 1);
            // Both subtasks receive the target's index in allUnits so they act on the same unit.
            taskSM6.pushValue(targetIdx);
            taskSM4.pushValue(targetIdx);
        }
        else {
            taskSM6.state = 3;
            taskSM4.state = 3;
            task.state = 3;
        }

    }

}
