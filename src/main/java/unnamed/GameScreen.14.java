/*
 * Draws and updates several panels of one game screen, using shared static state that other screen
 * code sets before each draw. The draw methods pick a row from a lookup table (`bossTable`,
 * `buffInfo`, `itemTable3` or `itemTable`) using a selection value such as `cursor`, `currentRow`
 * or `lastSelection`, then lay out labels from string-table indices and values read from that row.
 * The update methods react to flags or to the chosen button and open child screens on a `UiNode`.
 * `updateStartup` consumes `initPending` once, runs the stat and slot sync calls, and only then
 * marks `initDone`.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
    /**
     * Passed as a size or spacing argument to many draw calls; `drawTeamList` also uses it as a
     * vertical offset inside each row.
     */
    private static final int TILE = 10;

    /**
     * One-shot trigger: `updateStartup` clears it before running its setup block, so that block
     * runs once per time this is set to true.
     */
    static boolean initPending;
    /**
     * While true, every call to `updateStartup` sets `audioOn` and `busy`, even after setup has
     * finished.
     */
    static boolean autoStartFlag;
    static boolean lobbyReady;
    static boolean menuEnabled;
    static boolean initDone;

    static Sprite[] iconSprites2;
    static Sprite portraitSprite;
    static Sprite badgeSprite;
    static int colorA;
    static int colorB;

    static boolean confirmFlag2;
    /**
     * Selection value for `drawPetPanel`; -1 makes that method draw nothing.
     */
    static int cursor;

    static int currentRow;
    static String[] stringTable;
    static boolean canBuy;
    static Sprite buttonsSprite;

    static boolean hidePanels;

    static Sprite[] heroes;

    static boolean adMode;
    static int[] buttonActions;
    static Sprite[] buttonSprites;
    static Sprite[] activeSprites;
    static int[] slotIndex;

    static int lastSelection;

    static boolean chosenTrial;
    static String[] chosenNames;

    static boolean flagH;

    static boolean audioOn;
    static int[][] effectTable;

    static int[][] bossTable;
    static int[][] buffInfo;
    static int[][] itemTable;
    static int[][] itemTable3;
    /**
     * Flat list read four ints at a time by `drawItemPanel2` (effect id, then three factors); null
     * makes that panel show a "none" label instead.
     */
    static int[] cachedValues;
    /**
     * Chooses the table `drawPetPanel` reads: 1 uses `buffInfo`, 0 uses `bossTable`.
     */
    public static int choiceMode;

    static int mainState;

    static int currentState;

    static boolean busy;

    static Sprite[] buttonSprites2;

    // 界面1绘制方法集合
    static void drawPetPanel(Graphics g, UiNode ui) {
        final int X_OFFSET = 53;

        UiNode nodeLine1;
        nodeLine1 = ui.allChildren[0];
        UiNode nodeLine2;
        nodeLine2 = ui.allChildren[1];

        if (cursor != -1) {
            buttonsSprite.drawInto(g, nodeLine1.bounds, 260, 100, 246, 1);

            if (confirmFlag2) {
                buttonsSprite.drawInto(g, nodeLine2.bounds, 223, 320, 10, 1);
            } else {
                buttonsSprite.drawInto(g, nodeLine2.bounds, 223, 320, 12, 1);
            }

            drawTiledFrameLabeled(g, 4917, X_OFFSET, 195, 20, 0xffffff, 0xffffff, 15, 0, 4);

            int r = 0;
            if (choiceMode == 1) {
                // Row of `buffInfo` matched against column 14. All label indices below are this
                // row offset from a fixed base, for example 2553 + r and 2703 + r.
                r = findIndexByValue(cursor, buffInfo, 14);

                drawTiledFrameLabeled(g, 4936, X_OFFSET + GameLayoutConfig.columnWidth * 5, 195, 20, 16179357, 16179357, 15, 0, 4);

                drawTiledFrameLabeled(g, 2553 + r, X_OFFSET, 110, 20, 38655, 38655, 15, 0, 4);

                iconSprites2[0].drawFrame(g, 156 - 80, 107 + 52, 51);
                drawSprite(g, buffInfo[r][12], buffInfo[r][13], 156 - 80, 107 + 52);

                drawWrappedText(g, buffInfo[r][2] + "", X_OFFSET + GameLayoutConfig.columnWidth * 8, 283, 20, 16179357, 16179357, 15, 0, 4);

                drawTiledFrameLabeled(g, 2703 + r, X_OFFSET, 302, 20, 16179357, 16179357, 15, 0, 4);

                // A positive first column in `effectTable` marks the effect's value as a
                // percentage, so "%" is appended to the shown number.
                String percent = (effectTable[buffInfo[r][3]][0] > 0) ? "%" : "";

                // The effect name comes from `stringTable` at the effect id plus 199. The stored
                // value is in tenths and is shown as a whole number, so 250 prints as 25.
                drawWrappedText(g, stringTable[buffInfo[r][3] + 199] + "" + buffInfo[r][4] / 10 + percent, X_OFFSET + GameLayoutConfig.columnWidth * 5, 215, 20, 16179357, 16179357, 15, 0, 4);
            }

            int off = 0;
            if (choiceMode == 0) {
                // Row of `bossTable` matched against column 30. The panel draws that row's type
                // label (column 1, values 0 to 3, other values draw no label), its icon (columns
                // 28 and 29) and up to five effect lines.
                r = findIndexByValue(cursor, bossTable, 30);
                int typeTextIndex;
                switch (bossTable[r][1]) {
                    case 0:
                        typeTextIndex = 4932;
                        break;
                    case 1:
                        typeTextIndex = 4933;
                        break;
                    case 2:
                        typeTextIndex = 4934;
                        break;
                    case 3:
                        typeTextIndex = 4935;
                        break;
                    default:
                        typeTextIndex = -1;
                        break;
                }

                if (typeTextIndex >= 0) {
                    drawTiledFrameLabeled(g, typeTextIndex, X_OFFSET + GameLayoutConfig.columnWidth * 5, 195, 20, 16179357, 16179357, 10, 0, 4);
                }
                drawTiledFrameLabeled(g, 2853 + r, X_OFFSET, 110, 20, 38655, 38655, 15, 0, 4);

                iconSprites2[0].drawFrame(g, 76, 107 + 52, 51);
                drawSprite(g, bossTable[r][28], bossTable[r][29], 76, 107 + 52);

                drawWrappedText(g, bossTable[r][2] + "", X_OFFSET + GameLayoutConfig.columnWidth * 7, 283, 20, 16179357, 16179357, 15, 0, 4);

                drawTiledFrameLabeled(g, 3344 + r, X_OFFSET, 302, 20, 16179357, 16179357, 15, 0, 4);

                // Each of the five effect slots takes three columns starting at column 8: the
                // effect id at 8+3i, a value or duration at 9+3i and a chance at 10+3i. Slot 0
                // uses columns 8, 9 and 10; slot 4 uses 20, 21 and 22.
                final int totalSkillCount = 5;
                for (int i = 0; i < totalSkillCount; ++i) {
                    // Empty slots (id 0 or less) are skipped, as is effect id 34 when its second
                    // column is zero. Skipped slots do not advance `off`, so the drawn lines stay
                    // packed.
                    if (bossTable[r][i * 3 + 8] > 0 && (bossTable[r][i * 3 + 8] != 34 || bossTable[r][i * 3 + 9] != 0)) {
                        String percent = (effectTable[bossTable[r][i * 3 + 8]][0] > 0) ? "%" : "";//是否百分比
                        String valueStr, Huihe_str, Chance_str;
                        // When the effect's second `effectTable` column is positive, the slot's
                        // middle value is a number of turns. The shown amount then comes from
                        // `effectTable` column 2, not from the slot.
                        if (effectTable[bossTable[r][i * 3 + 8]][1] > 0) {
                            if (stringsMatch(percent, "%")) {
                                if (effectTable[bossTable[r][i * 3 + 8]][2] % 10 != 0) {
                                    // Percent amounts are stored in tenths and shown with one
                                    // decimal only when needed: 125 becomes "12.5", while 120
                                    // takes the branch below and becomes "12".
                                    valueStr = String.valueOf(effectTable[bossTable[r][i * 3 + 8]][2] / 10) + "." + String.valueOf(effectTable[bossTable[r][i * 3 + 8]][2] % 10);
                                } else {
                                    valueStr = String.valueOf(effectTable[bossTable[r][i * 3 + 8]][2] / 10);
                                }
                            } else if (effectTable[bossTable[r][i * 3 + 8]][9] / 10 == 93005) {
                                valueStr = "";
                            } else {
                                valueStr = String.valueOf(effectTable[bossTable[r][i * 3 + 8]][2]);
                            }
                            // `Huihe_str` holds the duration text, for example 3 becomes "持续3回合".
                            // The chance text is added only when the chance is not exactly 100.
                            Huihe_str = "持续" + String.valueOf(bossTable[r][i * 3 + 9]) + "回合";
                            if (bossTable[r][i * 3 + 10] != 100) {
                                Chance_str = "成功率" + String.valueOf(bossTable[r][i * 3 + 10]) + "%";
                            } else {
                                Chance_str = "";
                            }
                        } else {
                            if (stringsMatch(percent, "%")) {
                                // Here the slot's middle column holds the amount itself. For
                                // percentages, 1000 is removed first, so 1250 becomes 250 and is
                                // shown as "25".
                                int rawValue = bossTable[r][i * 3 + 9];
                                if (rawValue >= 1000) {
                                    rawValue -= 1000;
                                }
                                valueStr = String.valueOf(rawValue / 10);
                            } else {
                                // A non-percent amount under 10 divides to 0 and is then shown as
                                // an empty string rather than "0".
                                valueStr = String.valueOf(bossTable[r][i * 3 + 9] / 10);
                                if (valueStr.equals("0")) {
                                    valueStr = "";
                                }
                            }
                            Huihe_str = "";
                            if (bossTable[r][i * 3 + 10] != 100) {
                                Chance_str = String.valueOf(bossTable[r][i * 3 + 10]);
                            } else {
                                Chance_str = "";
                            }
                        }
                        String Zhengming;
                        String Fushu;
                        // The same `effectTable` column 9 test as above picks extra suffix text.
                        // Its number comes from the absolute value of column 4 in tenths, so -150
                        // gives "15" (with "%" in the first case).
                        if (effectTable[bossTable[r][i * 3 + 8]][9] / 10 == 93005) {
                            Zhengming = "伤害加深";
                            Fushu = String.valueOf(Math.abs(effectTable[bossTable[r][i * 3 + 8]][4]) / 10) + "%";
                            valueStr = ",";
                        } else if (effectTable[bossTable[r][i * 3 + 8]][9] / 10 == 93009) {
                            percent = "";
                            Huihe_str = "";
                            Chance_str = "";
                            Zhengming = "回复生命";
                            Fushu = String.valueOf(Math.abs(effectTable[bossTable[r][i * 3 + 8]][4]) / 10);
                        } else {
                            Zhengming = "";
                            Fushu = "";
                        }
                        if (stringsMatch(valueStr, "0")) {
                            valueStr = "0";
                        }
                        // With no duration text, the line omits both the duration and the chance
                        // parts. Each drawn line moves the next one down 15 pixels through
                        // `off++`.
                        if (stringsMatch(Huihe_str, "")) {
                            drawWrappedText(g, stringTable[bossTable[r][i * 3 + 8] + 199] + valueStr + percent + Zhengming + Fushu, X_OFFSET + GameLayoutConfig.columnWidth * 5, 215 + off++ * 15, 20, 16179357, 16179357, 15, 0, 4);
                        } else {
                            drawWrappedText(g, stringTable[bossTable[r][i * 3 + 8] + 199] + valueStr + percent + Huihe_str + Chance_str + Zhengming + Fushu, X_OFFSET + GameLayoutConfig.columnWidth * 5, 215 + off++ * 15, 20, 16179357, 16179357, 15, 0, 4);
                        }
                    }
                }
            }

            // Draws after the loop at the next free row, so it lands under the last effect line
            // that was drawn.
            if (bossTable[r][10] != 100 && choiceMode == 0) {
                drawWrappedText(g, "成功率" + bossTable[r][10] + "%",
                        X_OFFSET + GameLayoutConfig.columnWidth * 5, 215 + off * 15, 20, 16179357, 16179357, 12, 0, 4);
            }

            drawTiledFrameLabeled(g, 4918, X_OFFSET, 215, 20, 16777215, 16777215, 10, 0, 4);

            drawTiledFrameLabeled(g, 4919, X_OFFSET, 283, 20, 16777215, 16777215, 10, 0, 4);
            drawTiledFrameLabeled(g, 4922, X_OFFSET + GameLayoutConfig.columnWidth * 5, 283, 20, 16179357, 16179357, 10, 0, 4);
        }
    }

    /**
     * Only acts on screen 158, and only while the main hero's stat 64 is below 12. It then sets up
     * the first page child as screen 118, enters it with the first two `buttonSprites2` entries
     * and selects it.
     */
    static void updateAfterTurn(UiNode param3) {

        if ((param3.screenId == 158) && (heroes[0].stats[64] < 12)) {
            param3.pageChildren[0].initScreen(118, 5521);
            param3.pageChildren[0].enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
            param3.selectChild(0);
        }
    }

    static void drawItemPanel2(Graphics g, UiNode ui) {

        final int TEXT_BASE_Y = 194;
        final int COL2_BASE_X = 70;
        final int TEXT_BASE_Y2 = 291;
        final int ROW_SPACE = 20;

        UiNode btnRoot = ui.allChildren[0];
        UiNode btnBuy = ui.allChildren[1];
        UiNode btnSoul = ui.allChildren[2];
        UiNode btnReroll = ui.allChildren[3];

        // Row of `itemTable3` matched against column 19. The whole panel is drawn only when this
        // is not -1.
        int itemIdx = findIndexByValue(currentRow, itemTable3, 19);

        if (itemIdx != -1) {
            buttonsSprite.drawButton(g, ui, btnRoot.bounds, 247, 104, 30, 1);

            // `hidePanels` hides all action buttons. `canBuy` switches between a single button and
            // a pair of buttons, and `confirmFlag2` picks which frame the last button uses.
            if (!hidePanels) {
                if (canBuy) {
                    buttonsSprite.drawButton(g, ui, btnSoul.bounds, 130, 360, 8, 1);
                } else {
                    buttonsSprite.drawButton(g, ui, btnBuy.bounds, 60, 360, 22, 1);
                    buttonsSprite.drawButton(g, ui, btnSoul.bounds, 130, 360, 20, 1);
                }

                if (!confirmFlag2) {
                    buttonsSprite.drawButton(g, ui, btnReroll.bounds, 200, 360, 12, 1);
                } else {
                    buttonsSprite.drawButton(g, ui, btnReroll.bounds, 200, 360, 10, 1);
                }
            }

            drawTiledFrameLabeled(g, 1513 + itemIdx, 70,
                    146, 20, colorA, 0x0, 10, 0, 4);

            drawTiledFrameLabeled(g, 4917, COL2_BASE_X,
                    TEXT_BASE_Y, 20, 16625779, 16625779, 10, 0, 4);

            iconSprites2[0].drawFrame(g,
                    80 + 80, 107 + 52, 51);

            drawSprite(g, itemTable3[itemIdx][17],
                    itemTable3[itemIdx][18],
                    80 + 80, 107 + 52);

            // A positive `colorB` adds a coloured border around the item icon; zero or less draws
            // none.
            if (colorB > 0) {
                drawBorder(g, colorB,
                        140, 139, 40, 40);
            }

            int type_idx_text;
            switch (itemTable3[itemIdx][1]) {
                case 0:
                    type_idx_text = 4932;
                    break;
                case 1:
                    type_idx_text = 4933;
                    break;
                case 2:
                    type_idx_text = 4934;
                    break;
                case 3:
                    type_idx_text = 4935;
                    break;
                default:
                    type_idx_text = -1;
                    break;
            }
            if (type_idx_text >= 0) {
                drawTiledFrameLabeled(g, type_idx_text,
                        COL2_BASE_X + GameLayoutConfig.columnWidth * 5, TEXT_BASE_Y,
                        20, 0xffffff, 0xffffff, TILE, 0, 4);
            }

            drawTiledFrameLabeled(g, 4923, COL2_BASE_X,
                    TEXT_BASE_Y + ROW_SPACE, 20, 16625779, 16625779, TILE, 0, 4);

            // Columns 4 and 6 are stored in tenths and shown as a range, so 120 and 180 display as
            // "12  ~  18".
            int atk_val = itemTable3[itemIdx][4] / 10;
            int atk_range = itemTable3[itemIdx][6] / 10;
            String atk_rangeStr = atk_val + "  ~  " + atk_range;
            drawWrappedText(g, atk_rangeStr,
                    COL2_BASE_X + GameLayoutConfig.columnWidth * 5,
                    TEXT_BASE_Y + ROW_SPACE, 20, 0xffffff, 0xffffff, 16, 0, 4);

            drawTiledFrameLabeled(g, 4924,
                    COL2_BASE_X, TEXT_BASE_Y + ROW_SPACE * 2,
                    20, 16625779, 16625779, TILE, 0, 4);
            String effect_rate = (effectTable[itemTable3[itemIdx][7]][0] > 0) ? "%" : "";
            int effect_val;
            // For these two `effectTable` column 9 codes, only the last two digits of the tenths
            // value are shown: 12345 becomes 1234, then 34.
            if (effectTable[itemTable3[itemIdx][7]][9] == 900028
                    || effectTable[itemTable3[itemIdx][7]][9] == 900029) {
                effect_val = itemTable3[itemIdx][8] / 10
                        % 100;
            } else {
                effect_val = itemTable3[itemIdx][8] / 10;
            }
            String effectStr = stringTable[199 + itemTable3[itemIdx][7]] + effect_val + effect_rate;

            drawWrappedText(g, effectStr,
                    COL2_BASE_X + GameLayoutConfig.columnWidth * 5,
                    TEXT_BASE_Y + ROW_SPACE * 2,
                    20, 0xffffff, 0xffffff, TILE, 0, 4);
            drawTiledFrameLabeled(g, 4925,
                    COL2_BASE_X,
                    TEXT_BASE_Y + ROW_SPACE * 3, 20,
                    16625779, 16625779, 20, 0, 4);

            int yOff = 0;

            if (cachedValues != null) {
                // each entry takes four values: effect id and three factors
                for (int m = 0; m < cachedValues.length; ) {
                    drawTiledFrameLabeled(g,
                            199 + cachedValues[m],
                            COL2_BASE_X + GameLayoutConfig.columnWidth * 5,
                            (TEXT_BASE_Y + ROW_SPACE * 3) + yOff,
                            20, 0xffffff, 0xffffff, 16, 0, 4);

                    String effect_base_rate = (effectTable[cachedValues[m]][0] > 0) ? "%" : "";

                    int nameIndex = cachedValues[m] + 199;
                    int factorA = cachedValues[m + 1];
                    // The last decimal digit of the item's column 19 acts as a level, so 37 gives
                    // level 7.
                    int level = itemTable3[itemIdx][19] % 10;
                    int factorB = cachedValues[m + 2];
                    int factorC = cachedValues[m + 3];
                    // `total` is A·B·C·10 plus A·B·C·(level·10/2). For A=100, B=10, C=10 and level
                    // 2, that is 100000 + 100000 = 200000.
                    int total = factorC * factorB * factorA * 10 + factorA * (factorB * factorC) * (level * 10 / 2);

                    // Formats `total` as units in 100000 with one decimal, using integer division,
                    // so 200000 becomes "2.0" and 250000 becomes "2.5".
                    String effect_base_text = total / 100000 + "." + total / 1000 % 10 + effect_base_rate;
                    drawWrappedText(g,
                            effect_base_text,
                            GameLayoutConfig.blockSize.stringWidth(stringTable[nameIndex])
                                    + COL2_BASE_X + GameLayoutConfig.columnWidth * 5,
                            (TEXT_BASE_Y + ROW_SPACE * 3) + yOff, 20,
                            0xffffff, 0xffffff, 16, 0, 4);
                    yOff += ROW_SPACE;
                    m += 4;
                }
            } else {
                drawWrappedText(g, ("无"), COL2_BASE_X
                                + GameLayoutConfig.columnWidth * 5, (TEXT_BASE_Y + ROW_SPACE * 3),
                        20, 0xffffff, 0xffffff, 16, 0, 4);
            }
            drawTiledFrameLabeled(g, 4919, COL2_BASE_X, TEXT_BASE_Y2, 20, 16625779, 16625779, TILE, 0, 4);
            drawTiledFrameLabeled(g, 4922, COL2_BASE_X + GameLayoutConfig.columnWidth * 5, TEXT_BASE_Y2, 20, 0xffffff, 0xffffff, TILE, 0, 4);

            drawWrappedText(g, (itemTable3[itemIdx][2] + ""), COL2_BASE_X + GameLayoutConfig.columnWidth * 8, TEXT_BASE_Y2, 20, 0xffffff, 0xffffff, TILE, 0, 4);
            drawTiledFrameLabeled(g, 1913 + itemIdx, COL2_BASE_X, 314, 20, 0xffffff, 0xffffff, 16, 0, 4);
        }
    }

    static void updateStartup(UiNode param3) {
        if (autoStartFlag) {
            audioOn = true;
            busy = true;
        }

        if (initPending) {
            initPending = false;

            currentState = 4;
            flagH = true;
            lobbyReady = true;
            menuEnabled = true;
            mainState = 4;

            computeStatSum();

            updateProgressFlags();

            syncHeroSlots();

            initDone = true;

            busy = false;

            param3.setRectFlag(74, 0, 0, 320, 480, true);
            param3.enterWith(buttonSprites2[3]);
        }
    }

    static void drawPetDetail(Graphics g, UiNode ui) {
        // Row positions come from `rowY`. When `itemTable` column 25 is negative, one label row is
        // skipped and the remaining lines move up one slot.
        final int LINE1_Y_0 = rowY[0];
        final int LINE1_Y_1 = rowY[1];
        final int LINE1_Y_2 = rowY[2];
        final int LINE1_Y_3 = rowY[3];
        final int LINE1_Y_4 = rowY[4];
        final int LINE1_Y_5 = rowY[5];
        final int LINE1_Y_6 = rowY[6];
        final int LINE1_Y_7 = rowY[7];
        final int LINE1_Y_8 = rowY[8];
        final int LINE1_Y_9 = rowY[9];

        UiNode nodeLine1;
        nodeLine1 = ui.allChildren[0];
        UiNode nodeLine3 = ui.allChildren[2];
        UiNode nodeLine4 = ui.allChildren[3];
        UiNode nodeLine5 = ui.allChildren[4];

        // Row of `itemTable` matched against column 45. Buttons and labels are drawn only when
        // `lastSelection` is not -1.
        int itemIndex = findIndexByValue(lastSelection, itemTable, 45);
        if (lastSelection != -1) {

            buttonsSprite.drawButton(g, ui, nodeLine1.bounds, 260, 38, 30, 1);

            buttonsSprite.drawButton(g, ui, nodeLine5.bounds, 35, 365, 206, 1);

            if (chosenTrial) {
                buttonsSprite.drawButton(g, ui, nodeLine3.bounds, 132, 365, 4, 1);
            } else {
                buttonsSprite.drawButton(g, ui, nodeLine3.bounds, 132, 365, 24, 1);
            }

            // The fourth button's frame depends on whether the two names in `chosenNames` are
            // equal.
            if (chosenNames[0].equals(chosenNames[1])) {
                buttonsSprite.drawButton(g, ui, nodeLine4.bounds, 230, 365, 10, 1);
            } else {
                buttonsSprite.drawButton(g, ui, nodeLine4.bounds, 230, 365, 12, 1);
            }
            drawTiledFrameLabeled(g, itemIndex + 398, 50, LINE1_Y_0, 20, 0xffffff, 0xffffff, 10, 0, 4);

            drawWrappedText(g, stringTable[4926], 50, LINE1_Y_1, 20, 16625779, 16625779, TILE, 0, 4);
            drawWrappedText(g, chosenNames[0] + " / " + chosenNames[1], GameLayoutConfig.columnWidth * 3 + 50, LINE1_Y_1, 20, 0xffffff, 0xffffff, 20, 0, 4);

            drawTiledFrameLabeled(g, 4927, 50, LINE1_Y_2, 20, 16625779, 16625779, TILE, 0, 4);
            int typeIconIndex;
            // `itemTable` column 9 holds a type from 0 to 4, each mapped to its own label. Any
            // other value draws no type label.
            switch (itemTable[itemIndex][9]) {
                case 0:
                    typeIconIndex = 4937;
                    break;
                case 1:
                    typeIconIndex = 4938;
                    break;
                case 2:
                    typeIconIndex = 4939;
                    break;
                case 3:
                    typeIconIndex = 4940;
                    break;
                case 4:
                    typeIconIndex = 4941;
                    break;
                default:
                    typeIconIndex = -1;
                    break;
            }
            if (typeIconIndex >= 0) {
                drawTiledFrameLabeled(g, typeIconIndex, GameLayoutConfig.columnWidth * 3 + 50, LINE1_Y_2, 20, 0xffffff, 0xffffff, TILE, 0, 4);
            }

            drawTiledFrameLabeled(g, 4928, 50, LINE1_Y_3, 20, 16625779, 16625779, TILE, 0, 4);
            drawTiledFrameLabeled(g, 4942, GameLayoutConfig.columnWidth * 3 + 50, LINE1_Y_3, 20, 0xffffff, 0xffffff, TILE, 0, 4);
            for (int i = 0; i < 3; ++i) {
                drawTiledFrameLabeled(g, 4943 + i, 50 + i * GameLayoutConfig.columnWidth * 5, LINE1_Y_4, 20, 0xffffff, 0xffffff, TILE, 0, 4);
            }
            // Columns 13, 10, 11 and 12 are stored in tenths and shown as whole numbers. The last
            // three go in three columns spaced five column widths apart.
            drawWrappedText(g, itemTable[itemIndex][13] / 10 + "", 50 + GameLayoutConfig.columnWidth * 6, LINE1_Y_3, 20, 0xffffff, 0xffffff, TILE, 0, 4);
            drawWrappedText(g, itemTable[itemIndex][10] / 10 + "", 50 + GameLayoutConfig.columnWidth * 5 / 2, LINE1_Y_4, 20, 0xffffff, 0xffffff, TILE, 0, 4);
            drawWrappedText(g, itemTable[itemIndex][11] / 10 + "", 50 + GameLayoutConfig.columnWidth * 5 / 2 + GameLayoutConfig.columnWidth * 5, LINE1_Y_4, 20, 0xffffff, 0xffffff, TILE, 0, 4);
            drawWrappedText(g, itemTable[itemIndex][12] / 10 + "", 50 + GameLayoutConfig.columnWidth * 5 / 2 + GameLayoutConfig.columnWidth * 10, LINE1_Y_4, 20, 0xffffff, 0xffffff, TILE, 0, 4);

            drawTiledFrameLabeled(g, 4929, 50, LINE1_Y_5, 20, 16625779, 16625779, TILE, 0, 4);
            drawTiledFrameLabeled(g, itemTable[itemIndex][26] + 2313, GameLayoutConfig.columnWidth * 3 + 50, LINE1_Y_5, 20, 0xffffff, 0xffffff, TILE, 0, 4);

            drawTiledFrameLabeled(g, 4930, 50, LINE1_Y_6, 20, 16625779, 16625779, TILE, 0, 4);
            drawTiledFrameLabeled(g, itemTable[itemIndex][24] + 3344, GameLayoutConfig.columnWidth * 3 + 50, LINE1_Y_6, 20, 0xffffff, 0xffffff, 16, 0, 4);

            // A non-negative column 25 adds a second label row under the column 24 label. The
            // column 7 value, its caption and the final description then each move one row down.
            if (itemTable[itemIndex][25] >= 0) {
                drawTiledFrameLabeled(g, itemTable[itemIndex][25] + 3344, GameLayoutConfig.columnWidth * 3 + 50, LINE1_Y_7, 20, 0xffffff, 0xffffff, TILE, 0, 4);
                drawWrappedText(g, itemTable[itemIndex][7] + "", GameLayoutConfig.columnWidth * 5 + 50, LINE1_Y_8, 20, 0xffffff, 0xffffff, TILE, 0, 4);

                drawTiledFrameLabeled(g, 4931, 50, LINE1_Y_8, 20, 16625779, 16625779, TILE, 0, 4);
                drawTiledFrameLabeled(g, 4922, GameLayoutConfig.columnWidth * 3 + 50, LINE1_Y_8, 20, 0xffffff, 0xffffff, TILE, 0, 4);

                drawTiledFrameLabeled(g, itemIndex + 603, 50, LINE1_Y_9, 20, 0xffffff, 0xffffff, 16, 0, 4);
            } else {
                drawWrappedText(g, itemTable[itemIndex][7] + "", GameLayoutConfig.columnWidth * 5 + 50, LINE1_Y_7, 20, 0xffffff, 0xffffff, TILE, 0, 4);

                drawTiledFrameLabeled(g, 4931, 50, LINE1_Y_7, 20, 16625779, 16625779, TILE, 0, 4);
                drawTiledFrameLabeled(g, 4922, GameLayoutConfig.columnWidth * 3 + 50, LINE1_Y_7, 20, 0xffffff, 0xffffff, TILE, 0, 4);

                drawTiledFrameLabeled(g, itemIndex + 603, 50, LINE1_Y_8, 20, 0xffffff, 0xffffff, 16, 0, 4);
            }
        }

        // The sprite in slot `slotIndex[1]` is drawn on top of the panel at a fixed position
        // whenever it exists, even when `lastSelection` is -1.
        if (activeSprites[slotIndex[1]] != null) {
            activeSprites[slotIndex[1]].visible = true;
            activeSprites[slotIndex[1]].setPosition(230, 180);
            activeSprites[slotIndex[1]].draw(g, 0, 0);
            activeSprites[slotIndex[1]].visible = true;
        }
    }

    /**
     * Advances the `slotIndex[0]` sprite on every call. It acts only when `pendingPos` is
     * non-negative, choosing what to open from `buttonActions` at the pointer index.
     */
    static void updateStatePanel(UiNode ui_state) {
        // The screen that gets opened is always the first page child of this node's parent, not
        // this node itself.
        UiNode ui = ui_state.parent.pageChildren[0];
        Sprite hero = heroes[0];
        activeSprites[slotIndex[0]].update();

        if (ui_state.pendingPos >= 0) {
            switch (buttonActions[ui_state.pointerIndex]) {
                case 0: {
                    // Action 0 opens screen 88 with the main hero's stat 61 as its second
                    // argument. Action 1 uses screen 112 with a fixed value.
                    ui.setRectAndFlag(
                            88, hero.stats[61], 39,
                            93, 242,
                            312, true);
                    ui.enterScreen(-1,
                            NinePatch.create(ui, 3, 11),
                            NinePatch.create(ui, -3, 11));
                }
                break;
                case 1: {
                    ui.setRectAndFlag(
                            112, 830110, 40,
                            130, 240,
                            260, true);
                    ui.enterScreen(-1,
                            NinePatch.create(ui, 3, 11),
                            NinePatch.create(ui, -3, 11));
                }
                break;
                case 2:
                    // Action 2 does nothing when the main hero's stat 16 is zero. Otherwise it
                    // opens screen 110 using `start()` instead of `enterScreen`.
                    if (hero.stats[16] != 0) {
                        ui.setRectFlag(110,
                                34, 90,
                                252, 330,
                                true);
                        ui.start();
                    }
                    break;
                case 3:
                    // Action 3 sets `adMode` before opening screen 111, and the flag stays set
                    // after this method returns.
                    adMode = true;
                    ui.setRectFlag(111,
                            40, 90,
                            240, 310,
                            true);
                    ui.enterScreen(-1,
                            NinePatch.create(ui, 3, 11),
                            NinePatch.create(ui, -3, 11));
                    break;
                default:
                    break;
            }
        }
    }

    static void drawTeamList(Graphics g, UiNode ui) {
        final int SPACING = 40;

        // Always draws five row frames 40 pixels apart, starting 20 pixels below the node's top.
        // Only the first `itemCount` rows get content.
        int x = ui.bounds[0];
        int y = ui.bounds[1];
        int countIndex = 0;
        int rowY = y + 20;

        final int ICON_FRAME_OFFSET = 126;    // 图标基础图片索引

        // `ui.params` holds three ints per filled row: a hero index at `countIndex`, and a number
        // drawn next to the badge at `countIndex + 2`. `countIndex` advances by 3 only for rows
        // that are filled.
        for (int i = 0; i < 5; ++i, rowY += SPACING) {
            drawTiledFrame(g,
                    15334396, x + 6, rowY,
                    138, 20 * 2,
                    9, TILE, TILE + 1);

            if (i < ui.itemCount) {
                Sprite hero = heroes[ui.params[countIndex]];
                portraitSprite.drawFrame(g, x + 10, rowY + TILE / 2,
                        ICON_FRAME_OFFSET + hero.iconIndex);
                // When the hero's stat 79 is 1, the row shows a progress bar from stats 0 and 1
                // and the value parsed from `names[2]`. For stats 100 and 200 with "150", the bar
                // is (150-100)·100/(200-100) = 50.
                if (hero.stats[79] == 1) {

                    badgeSprite.drawFrame(g, 54, x + 89, rowY + TILE, 0);
                    drawNumber(g, 56, false, ui.params[countIndex + 2], x + 99, rowY + 12, 20);

                    drawPanelAt(g, hero, x + 10, rowY + 28);
                    // The check that stat 1 is greater than stat 0 keeps the divisor positive;
                    // otherwise the bar is drawn at 0.
                    drawBar(g, 1, x + 41, rowY + 30, 95, hero.stats[1] > hero.stats[0] ? (parseIntOrZero(hero.texts[2]) - hero.stats[0]) * 100 / (hero.stats[1] - hero.stats[0]) : 0);

                    // The row's button sprite is drawn only when its flag 1 is set.
                    if (buttonSprites[i].state[1] == 1) {
                        buttonSprites[i].draw(g, 0, 0);
                    }
                } else if ((i - 1 < heroes[0].slotAssign.length) && heroes[0].slotAssign[i - 1][0] != 0) {
                    badgeSprite.drawFrame(g, 54, x + 89, rowY + TILE, 0);
                    drawNumber(g, 56, false, ui.params[countIndex + 2], x + 99, rowY + 12, 20);

                    portraitSprite.drawImage(g, 38, x, y);
                    drawNumber(g, 56, false, heroes[0].slotAssign[i - 1][1] + 1, x + 10 + 25, rowY + 28, 24);
                    drawBar(g, 1, x + 41, rowY + 30, 95, heroes[0].slotAssign[i - 1][2] > heroes[0].slotAssign[i - 1][3] ? (heroes[0].slotAssign[i - 1][3] - heroes[0].slotAssign[i - 1][2]) * 100 / heroes[0].slotAssign[i - 1][3] : heroes[0].slotAssign[i - 1][2] * 100 / heroes[0].slotAssign[i - 1][3]);
                }
                // The stride of 3 is taken for every filled row, even when neither branch above
                // drew anything, so later rows still line up with their params.
                countIndex += 3;
            }
        }
    }
}
