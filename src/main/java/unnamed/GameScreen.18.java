/*
 * Static state and handlers for the game's menu screens. Draw methods paint panels (upgrade, tab,
 * rank) from shared static arrays and sprites. Handle methods react to a UiNode's pending
 * selection by opening a panel or showing a message on the node's first page child. Every method
 * reads the same static fields, so allUnits[0], counters4, buttonSprites2, dataTables and the
 * other sprites must be set before any handler or draw call runs. startTransition prepares the
 * start and end offsets of screen transitions, and equipItem fills player slots from dataTables 5
 * and 6.
 */
package unnamed;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import java.util.Random;

// 游戏屏幕
public class GameScreen extends Canvas implements GameLayoutConfig,CommandListener,Runnable {
    /**
     * Index into candidateUnits; selectUnitByCell writes it, and it keeps its old value when no
     * unit matches.
     */
    static int selectedUnitIndex;
    static int unitCount;
    static String[] stringTable;
    static int pendingSubState;
    /**
     * Indexed [row][column][field]; field 3 holds the id that selectUnitByCell matches against a
     * unit's stats[84].
     */
    static int[][][] cellData;
    /**
     * Chosen by startTransition mode 1 and read again by mode 0, so an outgoing transition can be
     * followed by the matching incoming one.
     */
    static byte transitionType;
    static int transitionFrom;
    static int transitionTo;
    static boolean transitionActive;
    static int[][] rewardTable;
    static Sprite frameSprite;
    static int[][] entryTable;
    /**
     * Thirteen slots; isEntryComplete and equipItem read only slots 5 and 6, and they require
     * find(id) to return an entry.
     */
    static ListNode[] dataTables = new ListNode[13];
    /**
     * Holds the last mode passed to startTransition; the recursive calls in modes 2 and 3
     * overwrite it with 1 or 0.
     */
    static int transitionMode = 0;
    static Random random;
    static Sprite numberSprite;
    static Sprite[] buttonSprites2;
    static Sprite[] allUnits;
    static String scoreText;
    static int[] iconIndices;
    /**
     * Index 43 is compared with 10 by every handler; at 10 or more, message 5500 is shown instead
     * of a panel. Index 22 is a one-shot flag in doTreasurePurify, and index 2 is drawn on the
     * upgrade panel.
     */
    static int[] counters4;
    static boolean allowAdvance;
    static int[] attributeValues;
    static Sprite[] candidateUnits;
    static Sprite[] channelSprites;
    static int scrollOffset;
    static int[] menuActions;
    static int channelIndex;
    static String[][] channelCodes;
    static String channelKey;
    static int gold;
    public static int currentTab;
    static boolean[] flags;
    static int[][] rankData;
    static String[] rankNames;
    static int[] attributeGains;
    static int maxRankValue;
    static String[] rankPositions;
    static String honorText;
    static Sprite buttonsSprite;
    static Sprite portraitSprite;
    static int[][] timerData;

    /**
     * Does nothing unless the node has a pending selection (pendingPos >= 0). Panel 168 opens only
     * when id 830100 is unlocked and counters4[43] is below 10; each other case shows a message
     * with the two standard buttons.
     */
    static void handleQuestMenu(UiNode node) {
        UiNode bar=node.pageChildren[0];
        if (node.pendingPos >= 0) {
            if (isUnlocked(830100)) {
                if (counters4[43] >= 10) {
                    bar.initScreen(118,5500);
                    bar.enterScreen(-1, buttonSprites2[0],buttonSprites2[1]);
                } else {
                    bar.setRectFlag(168, 0, 0, 320, 480, false);
                    bar.start();
                }
            } else {
                bar.initScreen(118,5466);
                bar.enterScreen(-1, buttonSprites2[0],buttonSprites2[1]);
            }
        }
    }

    /**
     * Table 41 checks dataTables[5] and table 42 checks dataTables[6]; an entry counts as complete
     * when its values[0] equals values[1]. Any other table id, or a table whose entries are null,
     * gives false.
     */
    static boolean isEntryComplete(int tableId, int entryId) {
        boolean result = true;
        switch (tableId) {
            case 41:
                if (dataTables[5].next != null && dataTables[5].findByI(entryId).names[0].equals(dataTables[5].findByI(entryId).names[1])) {
                    return result;
                }
                break;
            case 42:
                if (dataTables[6].next != null && dataTables[6].findByI(entryId).names[0].equals(dataTables[6].findByI(entryId).names[1])) {
                    return result;
                }
                break;
            default:
                break;
        }
        return false;
    }

    static void selectUnitByCell(int column, int row) {
        // The loop never stops early, so if several candidates carry the same id, the last one
        // wins. The cell is indexed row first, then column, which is the reverse of the parameter
        // order.
        for (int i = 0; i < unitCount; i++) {
            if (cellData[row][column][3] == candidateUnits[i].stats[84]) {
                selectedUnitIndex = i;
            }
        }
    }

    /**
     * The counter reads "counters4[2] / stats[82]", with numberSprite frame 66 as the separator.
     * When stats[82] is below 54, an extra button is drawn at 141 and the numbers shift 8 px left
     * (110/112/120 instead of 118/120/128).
     */
    static void drawUpgradePanel(Graphics graphics, UiNode node) {
        UiNode pager = node.spriteChildren[0];
        UiNode first = node.allChildren[0];
        UiNode second = node.allChildren[1];
        // The buttons are drawn after this frame so they sit on top of it.
        buttonsSprite.drawFrame(graphics, 78, 378, 245);
        drawTextById(graphics, 5042, 160, 85, 17, 16777215, 0, 20, 0, 4);
        buttonsSprite.drawButton(graphics, node, first.bounds, 238, 380, 0, 1);
        // Both pager arrows share pager.arrowBounds and differ only in position, frame and last
        // argument.
        buttonsSprite.drawButton(graphics, node, pager.layoutData, 80, 380, 50, 2);
        buttonsSprite.drawButton(graphics, node, pager.layoutData, 176, 380, 52, 3);
        if (allUnits[0].stats[82] < 54) {
            buttonsSprite.drawButton(graphics, node, second.bounds, 141, 383, 54, 1);
            drawNumber(graphics, 69, false, counters4[2], 110, 388, 24);
            numberSprite.drawFrame(graphics, 112, 388, 66);
            drawNumber(graphics, 69, false, allUnits[0].stats[82], 120, 388, 20);
        } else {
            drawNumber(graphics, 69, false, counters4[2], 118, 388, 24);
            numberSprite.drawFrame(graphics, 120, 388, 66);
            drawNumber(graphics, 69, false, allUnits[0].stats[82], 128, 388, 20);
        }
    }

    static void handleChannelMenu(UiNode node) {
        // Runs on every call, even with no pending selection: the icon of the current channel's
        // code is unloaded first. A code "1" unloads channelSprites[iconIndices[0]], because the
        // code is 1-based.
        if (channelCodes[channelIndex][0] != null && !channelCodes[channelIndex][0].equals("")) {
            channelSprites[iconIndices[parseIntOrZero(channelCodes[channelIndex][0]) - 1]].release();
        }
        if (node.pendingPos >= 0) {
            UiNode bar=node.pageChildren[0];
            // Actions -1 to 2 are channel numbers. Action 3 resets and changes the game state, and
            // action 4 only shows a message when the current channel has a code.
            switch (menuActions[node.pointerIndex]) {
                case -1:
                case 0:
                case 1:
                case 2:
                    channelIndex = menuActions[node.pointerIndex];
                    // The key is the fixed prefix followed by the channel number, so channel 2
                    // gives the prefix plus "2".
                    channelKey = new StringBuffer().append("MM_ANDROID_YSXJ_").append(channelIndex).toString();
                    break;
                case 3:
                    resetState();
                    setGameState((byte) 3);
                    // Cleared after setGameState so that this node sets no target state of its
                    // own.
                    node.actionState = -1;
                    break;
                case 4:
                    if (channelCodes[channelIndex][0] != null && !channelCodes[channelIndex][0].equals("")) {
                        bar.initScreen(152,5485);
                        bar.enterScreen(-1, buttonSprites2[0],buttonSprites2[1]);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 计算条目文字的锚点
    static int anchorForEntry(int kind, int entry) {
        // The default of 34 stays for kind 0 and for kind 1 when entryTable[entry][4] is 0. Kind 2
        // and unknown kinds give 0.
        int anchor = 34;
        switch (kind) {
            case 0:
                break;
            case 1:
                switch (entryTable[entry][4]) {
                    case 0:
                        break;
                    case 1:
                        anchor = 33;
                        break;
                    case 2:
                        anchor = 36;
                        break;
                    default:
                        anchor = 0;
                        break;
                }
                // Looks at the even columns 8 to 20 of the entry; the first one equal to 4 changes
                // the anchor, and the rest are skipped.
                for (int i = 8; i <= 20; i += 2) {
                    if (entryTable[entry][i] == 4) {
                        // Sets bit 0x10 and clears bit 0x20. So 34 (0x22) becomes 18 (0x12), 33
                        // becomes 17, 36 becomes 20, and 0 becomes 16.
                        anchor = (anchor | 0x10) & ~0x20;
                        break;
                    }
                }
                break;
            case 2:
                // Kind 2 also resets scrollOffset before it falls through to the anchor 0 of the
                // default case.
                scrollOffset = 0;
                // 继续执行 default
            default:
                anchor = 0;
                break;
        }
        return anchor;
    }

    static void drawTabPanel(Graphics graphics, UiNode node) {
        UiNode pager = node.spriteChildren[0];
        UiNode first = node.allChildren[0];
        UiNode second = node.allChildren[1];
        UiNode third = node.allChildren[2];
        // Layers are painted back to front: background, frame, close and tab buttons, then the
        // highlight for the selected tab.
        drawBackground(graphics, 2);
        frameSprite.drawFrame(graphics, 0, 120, 29);
        buttonsSprite.drawButton(graphics, node, first.bounds, 288, 97, 30, 1);
        buttonsSprite.drawButton(graphics, node, second.bounds, 55, 134, 71, 0);
        buttonsSprite.drawButton(graphics, node, third.bounds, 156, 134, 73, 0);
        // The highlight sits at the x position of the selected tab and uses frame currentTab*2+72;
        // tab 1, for example, uses frame 74.
        buttonsSprite.drawFrame(graphics, GameLayoutConfig.tabX[currentTab], 134, currentTab * 2 + 72);
        buttonsSprite.drawButton(graphics, node, pager.layoutData, 110, 355, 50, 2);
        buttonsSprite.drawButton(graphics, node, pager.layoutData, 226, 355, 52, 3);
        switch (currentTab) {
            case 0:
            case 1:
                {
                    // currentPage is zero-based, so the first page is shown as 1 out of pageCount.
                    // Only tabs 0 and 1 get this indicator.
                    drawNumber(graphics, 69, false, pager.scrollOffset + 1, 159, 363, 24);
                    numberSprite.drawFrame(graphics, 161, 363, 66);
                    drawNumber(graphics, 69, false, pager.pageCount, 169, 363, 20);
                    break;
                }
            default:
                break;
        }
    }

    static void doTreasurePurify(UiNode node) {
        UiNode bar=node.pageChildren[0];
        // Each pendingPos is a separate action. Positions 0 to 2 are blocked once counters4[43]
        // reaches 10, and 0 and 1 are also blocked when the matching player text parses to 9999 or
        // more.
        switch(node.pendingPos){
            case 0:
                if(counters4[43] < 10) {
                    if (parseIntOrMax(allUnits[0].texts[0])>= 9999) {
                        bar.initScreen(118,5501);
                        bar.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                        return;
                    }
                    // Cases 0 and 2 open the same panel 27 with the same icon. pendingSubState (3
                    // here, 7 in case 2) is the only thing that tells the two paths apart.
                    pendingSubState = 3;
                    bar.setRectFlag(27, 0, 0, 320, 480, false);
                    bar.enterWith(buttonSprites2[8]);
                    return;
                } else {
                    bar.initScreen(118,5500);
                    bar.enterScreen(-1, buttonSprites2[0],buttonSprites2[1]);
                    return;
                }
            case 1:
                if (counters4[43] < 10) {
                    if (parseIntOrMax(allUnits[0].texts[1])>= 9999) {
                        bar.initScreen(118,5502);
                        bar.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                        return;
                    }
                    bar.setRectFlag(132,0,0,320,480,false);
                    bar.start();
                    return;
                } else {
                    bar.initScreen(118,5500);
                    bar.enterScreen(-1, buttonSprites2[0],buttonSprites2[1]);
                    return;
                }
            case 2:
                // While allowAdvance is set, message 5087 takes priority over the counter check.
                if(allowAdvance) {
                    bar.initScreen(118,5087);
                    bar.enterScreen(-1, buttonSprites2[0],buttonSprites2[1]);
                    return;
                }
                if(counters4[43] < 10) {
                    pendingSubState = 7;
                    bar.setRectFlag(27, 0, 0, 320, 480, false);
                    bar.enterWith(buttonSprites2[8]);
                    return;
                } else {
                    bar.initScreen(118,5500);
                    bar.enterScreen(-1, buttonSprites2[0],buttonSprites2[1]);
                    return;
                }
            case 3:
                // counters4[22] works as a one-shot flag. When it is 1, gold is granted and the
                // flag is cleared, so a second press shows message 5085 instead.
                if (counters4[22] == 1) {
                    // The gold amount comes from randomInRange(1,5) and is passed on to
                    // fillIntArray.
                    gold = randomInRange(1,5);
                    fillIntArray(0, 1, gold, null);
                    bar.initScreen(118,5084);
                    bar.enterScreen(-1, buttonSprites2[0],buttonSprites2[1]);
                    counters4[22] = 0;
                    // Resources 3 and 1 are reloaded only after the flag is cleared.
                    loadResources(true, 3);
                    loadResources(true, 1);
                    return;
                } else {
                    bar.initScreen(118,5085);
                    bar.enterScreen(-1, buttonSprites2[0],buttonSprites2[1]);
                    return;
                }
            case 4:
                startGame(bar);
                return;
            default:
                return;
        }
    }

    // 设置界面切换动画的起止位置
    static void startTransition(int mode, int value) {
        // Mode 0 sets the offsets of the incoming movement for the current transitionType; they
        // mirror the mode 1 offsets, e.g. type 1 goes 320 to -43 here and -43 to 320 there. Mode 1
        // chooses the type first.
        GameScreen.transitionMode = mode;
        switch (GameScreen.transitionMode) {
            case 0:
                switch (transitionType) {
                    case 0:
                        transitionFrom = 40;
                        transitionTo = 0;
                        break;
                    case 1:
                        transitionFrom = 320;
                        transitionTo = -43;
                        break;
                    case 2:
                        transitionFrom = 320;
                        transitionTo = 0;
                        break;
                    case 3:
                        transitionFrom = 360;
                        transitionTo = 0;
                        break;
                    case 4:
                        transitionFrom = 240;
                        transitionTo = -43;
                        break;
                    case 5:
                        transitionFrom = 0;
                        transitionTo = 0;
                        break;
                    case 6:
                        // Type 6 sets only transitionTo and keeps the current transitionFrom.
                        transitionTo = 0;
                        break;
                    default:
                        break;
                }
                transitionActive = true;
                break;
            case 1:
                if (value > 0) {
                    // A positive value picks the type directly (value 1 gives type 0). Otherwise
                    // the type is random; the unsigned shift keeps the number non-negative, so the
                    // result is always 0 to 3 and types 4 and 5 only come from an explicit value.
                    transitionType = (byte) (value - 1);
                } else {
                    transitionType = (byte) ((random.nextInt() >>> 1) % 4);
                }
                switch (transitionType) {
                    case 0:
                        transitionFrom = 0;
                        transitionTo = 40;
                        break;
                    case 1:
                        transitionFrom = -43;
                        transitionTo = 320;
                        break;
                    case 2:
                        transitionFrom = 0;
                        transitionTo = 320;
                        break;
                    case 3:
                        transitionFrom = 0;
                        transitionTo = 360;
                        break;
                    case 4:
                        transitionFrom = -43;
                        transitionTo = 240;
                        break;
                    case 5:
                        // Type 5 starts and ends at 320.
                        transitionFrom = 320;
                        transitionTo = 320;
                        break;
                    default:
                        break;
                }
                transitionActive = true;
                break;
            case 2:
                // Mode 2 stores the target and then runs mode 1 with value 7. That makes type 6,
                // which hits the default case, so transitionFrom stays as it was, the stored
                // transitionTo survives, and transitionMode ends as 1.
                transitionTo = value;
                startTransition(1, 7);
                break;
            case 3:
                // Mode 3 reruns mode 0 for the current transitionType; mode 0 ignores the value.
                startTransition(0, 7);
                break;
            default:
                break;
        }
    }

    static void drawRankPanel(Graphics graphics, UiNode node) {
        UiNode first = node.allChildren[0];
        UiNode third = node.allChildren[2];
        UiNode seventh = node.allChildren[6];
        Sprite player = allUnits[0];
        for (int i = 0; i < 3; i++) {
            // The base bar is stats*44/1000 wide, so a stat of 500 gives 22 px. The gain is not
            // included in this first bar.
            graphics.fillRect(66, i * 23 + 150, player.stats[i + 6] * 44 / 1000, 9);
            frameSprite.drawFrame(graphics, 66, i * 23 + 150, 11);
            // Each 1000 of stat plus gain adds an overlay with a higher frame (12, 13, 14), width
            // (stat+gain-tier)*43/1000. For example, stat 1500 with gain 200 draws a 30 px overlay
            // at tier 1000.
            if (player.stats[i + 6] >= 1000 || player.stats[i + 6] + attributeGains[i] >= 1000) {
                graphics.fillRect(66, i * 23 + 150, (player.stats[i + 6] + attributeGains[i] - 1000) * 43 / 1000, 9);
                frameSprite.drawFrame(graphics, 66, i * 23 + 150, 12);
            }
            if (player.stats[i + 6] >= 2000 || player.stats[i + 6] + attributeGains[i] >= 2000) {
                graphics.fillRect(66, i * 23 + 150, (player.stats[i + 6] + attributeGains[i] - 2000) * 43 / 1000, 9);
                frameSprite.drawFrame(graphics, 66, i * 23 + 150, 13);
            }
            if (player.stats[i + 6] >= 3000 || player.stats[i + 6] + attributeGains[i] >= 3000) {
                graphics.fillRect(66, i * 23 + 150, (player.stats[i + 6] + attributeGains[i] - 3000) * 43 / 1000, 9);
                frameSprite.drawFrame(graphics, 66, i * 23 + 150, 14);
            }
            // The shown value is attributeValues divided by 10, with integer division.
            drawNumber(graphics, 69, false, attributeValues[i] / 10, 91, i * 23 + 150 - 1, 17);
        }
        // flags.length sets how many rank rows are drawn, one every 52 px starting at y 274.
        for (int i = 0; i < flags.length; i++) {
            int level = rankData[i][4];
            String name = rankNames[i];
            // Indices above 66 wrap back by 67, so index 70 draws frame 7 and index 10 draws frame
            // 14.
            if (iconIndices[i + 2] > 66) {
                portraitSprite.drawFrame(graphics, 84, i * 52 + 274, iconIndices[i + 2] + 4 - 67);
            } else {
                portraitSprite.drawFrame(graphics, 84, i * 52 + 274, iconIndices[i + 2] + 4);
            }
            drawText(graphics, new StringBuffer().append(level).append("\u7ea7").toString(), 251, i * 52 + 284, 17, 16777215, 0, 10, 0,
                    4);
            // The name color depends on rankData[i][12] and its second color on rankData[i][13],
            // each chosen only when the value is 1.
            drawText(graphics, name, 180, i * 52 + 284, 17, rankData[i][12] == 1 ? 16067628 : 1834780, rankData[i][13] == 1 ? 14468610 : 0, 10,
                    0, 4);
            // A position that is missing or not positive is drawn as a placeholder glyph instead
            // of a number.
            if (parseIntOrZero(rankPositions[i]) > 0) {
                drawNumber(graphics, 234, false, parseIntOrZero(rankPositions[i]), 75, i * 52 + 283, 24);
            } else {
                drawOutlinedText(graphics, "\uff1f", 75, i * 52 + 278, 24, 16768274, 0);
            }
        }
        // The timer line is shown only while the player's texts[4] is below stats[86]. When
        // timerData[7][0] is positive, formatTimeParts gets 136 and the text is drawn at x 258;
        // otherwise it gets 170 and is drawn at 268.
        if (parseIntOrZero(player.texts[4]) < player.stats[86]) {
            if (timerData[7][0] > 0) {
                drawText(graphics, new StringBuffer().append(formatTimeParts(parseIntOrZero(allUnits[0].texts[7]), 136)[1]).append("\u65f6")
                        .append(formatTimeParts(parseIntOrZero(allUnits[0].texts[7]), 136)[2]).append("\u5206").append(stringTable[4996]).toString(), 258, 184, 24,
                        16777215, 16777215, 14, 0, 4);
            } else {
                drawText(graphics, new StringBuffer().append(formatTimeParts(parseIntOrZero(allUnits[0].texts[7]), 170)[1]).append("\u65f6")
                        .append(formatTimeParts(parseIntOrZero(allUnits[0].texts[7]), 170)[2]).append("\u5206").append(stringTable[4996]).toString(), 268, 184, 24,
                        16777215, 16777215, 14, 0, 4);
            }
        }
        drawText(graphics, "\u6392\u540d", 35, 240, 20, 16179357, 16179357, 14, 0, 4);
        drawText(graphics, "\u5934\u50cf", 93, 240, 20, 16179357, 16179357, 14, 0, 4);
        drawText(graphics, "\u89d2\u8272", 163, 240, 20, 16179357, 16179357, 14, 0, 4);
        drawTextById(graphics, 4922, 240, 240, 20, 16179357, 16179357, 14, 0, 4);
        buttonsSprite.drawButton(graphics, node, seventh.bounds, 235, 78, 46, 1);
        buttonsSprite.drawButton(graphics, node, first.bounds, 278, 84, 30, 1);
        buttonsSprite.drawButton(graphics, node, third.bounds, 207, 206, 252, 1);
        drawNumber(graphics, 92, false, parseIntOrZero(scoreText), 150, 213, 24);
        // The threshold is 1% of maxRankValue, so 50000 gives 500. At or above it, a placeholder
        // is drawn instead of the value.
        if (parseIntOrZero(player.texts[3]) >= maxRankValue * 1 / 100) {
            drawOutlinedText(graphics, "\uff1f\uff1f", 226, 122, 20, 16768274, 0);
        } else {
            drawNumber(graphics, 234, false, parseIntOrZero(player.texts[3]), 226, 127, 20);
        }
        frameSprite.drawFrame(graphics, 222, 154, 22);
        drawNumber(graphics, 113, false, parseIntOrZero(honorText), 245, 155, 20);
    }

    static void handleTabMenu(UiNode node) {
        UiNode bar=node.pageChildren[0];
        if (node.pendingPos >= 0) {
            // The tab and the position both choose the action. Tab 0 position 0 opens panel 132
            // with no checks; position 1 first applies the counter cap and the texts[1] limit.
            switch (node.tabIndex) {
                case 0:
                    switch (node.pendingPos) {
                        case 0:
                            bar.setRectFlag(132, 0, 0, 320, 480, false);
                            bar.start();
                            break;
                        case 1:
                            if (counters4[43] >= 10) {
                                bar.initScreen(118,5500);
                                bar.enterScreen(-1, buttonSprites2[0],buttonSprites2[1]);
                                break;
                            }
                            if (parseIntOrMax(allUnits[0].texts[1]) >= 9999) {
                                bar.initScreen(118,5502);
                                bar.enterScreen(-1, buttonSprites2[0],buttonSprites2[1]);
                                break;
                            }
                            bar.setRectFlag(132, 0, 0, 320, 480, false);
                            bar.start();
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    switch (node.pendingPos) {
                        case 0:
                            // Panel 112 receives 830100, the same id that handleQuestMenu tests
                            // with isUnlocked. Its two buttons are built by SpriteFactory with 3
                            // and -3.
                            bar.setRectAndFlag(112, 830100, 40, 130, 240, 260, true);
                            bar.enterScreen(-1, NinePatch.create(bar, 3, 11), NinePatch.create(bar, -3, 11));
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    static void grantRewardEntry(int entry, int count) {
        int rewardType = -1;
        // Maps reward column 1 values 0 to 3 onto reward types 3, 4, 2 and 5. Any other value
        // passes -1 on to addReward.
        switch (rewardTable[entry][1]) {
            case 0:
                rewardType = 3;
                break;
            case 1:
                rewardType = 4;
                break;
            case 2:
                rewardType = 2;
                break;
            case 3:
                rewardType = 5;
                break;
            default:
                break;
        }
        addReward(entry, rewardType, count, (int[]) null, rewardTable[entry][0]);
    }

    static void drawDialog(Graphics graphics, UiNode node) {
        drawBasePanel(graphics, node);
        // onPanelClosed runs only once the node's closeTimer and the shared modalTimer are both
        // negative, so a modal still counting down keeps the panel open.
        if (node.repeatCount < 0 && UiNode.delayTicks < 0) {
            onPanelClosed();
        }
    }

    static void handleShopMenu(UiNode node) {
        UiNode bar=node.pageChildren[0];
        if (node.pendingPos >= 0) {
            // Position 0 uses the same checks and the same panel-27 path (pendingSubState 3) as
            // doTreasurePurify case 0. Position 1 opens panel 132 without checks.
            switch (node.pendingPos) {
                case 0:
                    if (counters4[43] >= 10) {
                        bar.initScreen(118,5500);
                        bar.enterScreen(-1, buttonSprites2[0],buttonSprites2[1]);
                        break;
                    }
                    if (parseIntOrMax(allUnits[0].texts[0]) >= 9999) {
                        bar.initScreen(118,5501);
                        bar.enterScreen(-1, buttonSprites2[0],buttonSprites2[1]);
                        break;
                    }
                    pendingSubState = 3;
                    bar.setRectFlag(27, 0, 0, 320, 480, false);
                    bar.enterWith(buttonSprites2[8]);
                    break;
                case 1:
                    bar.setRectFlag(132, 0, 0, 320, 480, false);
                    bar.start();
                    break;
                default:
                    break;
            }
        }
    }

    static void equipItem(int itemId, int slot) {
        Sprite player = allUnits[0];
        // Only slots 0 and 1 are accepted, and only while the slot is empty (id 0), so an occupied
        // slot is never overwritten.
        if (slot > -1 && slot < 2 && player.slotAssign[slot][0] == 0) {
            player.slotAssign[slot][0] = itemId;
            // Column 1 takes the last decimal digit of the id, so 200913 stores 3.
            player.slotAssign[slot][1] = itemId % 10;
            // Ids above 200900 read their two values from dataTables[6], and other positive ids
            // from dataTables[5]. For an id of 0 or less, only columns 0 and 1 are written.
            if (itemId > 200900) {
                player.slotAssign[slot][2] = parseIntOrZero(dataTables[6].findByI(itemId).names[0]);
                player.slotAssign[slot][3] = parseIntOrZero(dataTables[6].findByI(itemId).names[1]);
            } else if (itemId > 0) {
                player.slotAssign[slot][2] = parseIntOrZero(dataTables[5].findByI(itemId).names[0]);
                player.slotAssign[slot][3] = parseIntOrZero(dataTables[5].findByI(itemId).names[1]);
            }
        }
    }
}
