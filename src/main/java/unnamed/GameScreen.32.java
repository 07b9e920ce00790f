/*
 * Shared static game state (unit arrays, parallel lookup tables, save fields) and the static
 * routines that act on it: setting up each side's units from table rows, keeping a turn order
 * sorted by a stat, turning unit filters into bitmasks, filling encounter rewards, drawing info
 * panels and moving state to and from a record store. groupTable, bonusTable, costTable, gridC and
 * allUnits share one row index g. slotCount bounds every loop over allUnits, so units must be set
 * up before they are searched, filtered or counted. transferState writes and reads the fields in
 * one fixed order, so both halves must change together or the byte offsets drift apart.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import java.lang.reflect.Array;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {

    /**
     * Incremented once per unit placed by setupSideUnits and never reset there, so units from a
     * side-0 call and a later side-1 call add up; it is the upper bound of every scan of allUnits.
     */
    static int slotCount;
    static short[] extraShorts;
    static long lastTickTime;
    static boolean savedFlag;
    static String[] texts;
    static int extraValue;
    static int scrollPos;
    static int scrollTarget;
    static boolean bgEnabled;
    static String playerName;
    static int[][] effectTable;
    static int[][] itemTable;
    static int[][] itemTable3;
    static Sprite[] iconSprites;
    static int[][] buffInfo;
    static int[][] bossTable;
    /**
     * Replaced by buildEncounter with an array of 0, 1 or 2 entries, one per extra row picked.
     */
    static int[] encounterRows;
    static int lastAction;
    static Sprite cursor2;
    static boolean cursorDirty;
    /**
     * This array and the next three have 16 entries each and are saved per index together, 14
     * bytes per index (int, int, short, int).
     */
    static int[] fillerCounts = new int[16];
    static int[] slotValues = new int[16];
    static byte[] effectBits = new byte[16];
    static short[] slotShorts = new short[16];
    static Sprite[] heroes;
    static boolean dataLoaded;
    static int gold;
    static int[][] groupTable;
    static int[][] bonusTable;
    static int[][] costTable;
    static int[][] gridC;
    static int[][] encounterTable;
    static int[][] encounterRewards;
    static int[][] encounterBuffs;
    static boolean scrolling;
    static ResourceLoader resources;
    /**
     * Saved as exactly 50 ints when present; on load, entry 21 equal to 1 sets allowAdvance.
     */
    static int[] counters4;
    static boolean allowAdvance;
    static int[] animIds;
    static int[] animSteps;
    static int activeIndex;
    /** Unit indices in turn order. */
    static byte[] actionOrder;
    /** Number of entries in actionOrder. */
    static int actionCount;
    static int phase;
    static int currentMode;
    static Sprite[] allUnits;
    static int sideZeroCount;
    static int sideOneCount;
    static boolean easyMode;
    static int selectedUnitId;
    static Sprite buttonsSprite;
    static Image menuImage;
    static Sprite fallbackSprite;
    static int[] rowScores;
    /**
     * Loaded back as rows of 3 ints each, because the record stores only the row count.
     */
    static int[][] timers;
    public static int saveVersion;
    static short[] badgeCounts;

    /**
     * A row g belongs to side 1 when groupTable[g][11] / 10 - 1 is 1, and to side 0 when it is 0;
     * for example 25 gives 1 (side 1) and 12 gives 0 (side 0). Rows of the other side get unitId
     * -1 and are skipped, as does any row whose column 3 is negative.
     */
    static void setupSideUnits(int side) {
        if (side == 1) {
            sideOneCount = 0;
        } else {
            sideZeroCount = 0;
        }

        // animSteps is indexed with the same bound, so it must be at least as long as animIds.
        for (int i = 0; i < animIds.length; ++i) {
            animIds[i] = -1;
            animSteps[i] = -1;
        }

        int placed = 0;

        int unitId;
        Sprite unit;
        for (int g = 0; g < groupTable.length; ++g) {
            if ((side != 1 || groupTable[g][11] / 10 - 1 != 1)
                    && (side == 1 || groupTable[g][11] / 10 - 1 != 0)) {
                unitId = -1;
            } else {
                unitId = groupTable[g][3];
            }

            if (unitId >= 0) {
                if (side == 1) {
                    ++sideOneCount;
                } else {
                    ++sideZeroCount;
                }

                unit = allUnits[g];
                // Each placed unit gets a fresh 89-entry stats array, so nothing from an earlier
                // setup carries over.
                unit.stats = new int[89];

                // placed counts units placed by this call only, while g is the table row; both are
                // passed so the hero and widget code can use either index.
                int heroValue = initHero(placed, g, unitId, unit);
                configureWidget(side, placed, g, heroValue, unit);
                // Items and skills are assigned between beginSetup and endSetup; anything changed
                // on the unit must stay inside this pair.
                unit.beginSetup();

                int m;
                // Negative entries mark empty slots and are skipped; bonus items go in with last
                // argument 0, cost items below with 1.
                for (m = 0; m < bonusTable[g].length; ++m) {
                    if (bonusTable[g][m] >= 0) {
                        unit.addItem(bonusTable[g][m], 1, 0);
                    }
                }

                for (m = 0; m < bonusTable[g].length; ++m) {
                    if (costTable[g][m] >= 0) {
                        unit.addItem(costTable[g][m], 1, 1);
                    }
                }

                // Sized to the stat table; gridC entries that are negative leave the matching
                // skill at 0.
                unit.skillValues = new int[GameLayoutConfig.statTable.length];

                for (m = 0; m < gridC[g].length; ++m) {
                    if (gridC[g][m] >= 0) {
                        unit.skillValues[m] = gridC[g][m];
                    }
                }

                // In phase 3, side-1 units start with stats[5] minus a row score; rowScores is
                // indexed by g - sideZeroCount, so side-1 rows are expected to follow the side-0
                // rows in groupTable. Example: sideZeroCount 3 and g 4 read rowScores[1]; a result
                // of 0 or less resets the unit.
                if (phase == 3 && side == 1) {
                    unit.stats[3] = unit.stats[5] - rowScores[g - sideZeroCount];
                    if (unit.stats[3] <= 0) {
                        resetState(unit);
                    }
                }

                unit.endSetup();
                ++slotCount;
                ++placed;
            }
        }

    }

    /**
     * Inserts unit index state into actionOrder, kept in descending stats[75] order. The strict >
     * puts a new unit after existing units with an equal value. Example: values [9, 5] and a new 7
     * stops at f = 1, shifts 5 back and gives [9, 7, 5]. actionOrder needs room for actionCount +
     * 1 entries and indices are stored as bytes.
     */
    static void insertSorted2(int state) {
        Sprite unit = allUnits[state];

        for (int f = 0; f < actionCount; ++f) {
            if (unit.stats[75] > allUnits[actionOrder[f]].stats[75]) {
                // shift the later entries one place back to make room
                for (int j = actionCount; j > f; --j) {
                    actionOrder[j] = actionOrder[j - 1];
                }
                actionOrder[f] = (byte) state;
                ++actionCount;
                return;
            }
        }

        // No entry had a lower value, so the unit goes at the end.
        actionOrder[actionCount] = (byte) state;
        ++actionCount;
    }

    static void setCurrentMode(int mode) {
        currentMode = mode;
    }

    /**
     * Linear search on stats[84] among the first slotCount units; when no unit matches it returns
     * slotCount, so callers must compare against slotCount before indexing allUnits.
     */
    static int indexOfUnitId(int unitId) {
        int i;
        for (i = 0; i < slotCount && allUnits[i].stats[84] != unitId; ++i) {
            ;
        }

        return i;
    }

    /**
     * States 1 and 7 update stat 0 only (20, or 0 in easy mode); state 4 updates stats 1 and 2 (20
     * easy, 10 otherwise); any other state updates stats 0 to 2 (40 easy, 20 otherwise). Only the
     * default case leaves a non-zero delay for fillIntArray: 20 in easy mode, 16 otherwise, plus 6
     * or 4 when timers[7][0] is positive, e.g. normal mode with an active timer gives 16 + 4 = 20.
     */
    static void updateCooldowns(int state) {
        int delay = 20;
        switch (state) {
            case 7:
                // fall through
            case 1:
                if (easyMode) {
                    delay = 0;
                }

                updateStat(0, delay, false);
                // The delay passed to fillIntArray is reset to 0 after the stat update, so these
                // states never pass a delay on.
                delay = 0;
                break;
            case 4:
                for (int i = 1; i < 3; ++i) {
                    updateStat(i, easyMode ? 20 : 10, false);
                }

                delay = 0;
                break;
            default:
                for (int i = 0; i < 3; ++i) {
                    updateStat(i, easyMode ? 40 : 20, false);
                }

                if (!easyMode) {
                    delay = 16;
                }

                // The default case reads timers[7], so timers must be set and have at least eight
                // rows here.
                if (timers[7][0] > 0) {
                    delay += easyMode ? 6 : 4;
                }
        }

        fillIntArray(0, 0, delay, null);
        loadResources(true, 3);
        loadResources(true, 6);
    }

    /**
     * Builds a bitmask with bit i set for each of the first slotCount units that passes the filter
     * in mask. Bit 32 drops units with stats[66] bit 0 set, 4 keeps only the active unit, 8 drops
     * the active unit, 1 keeps units in the active unit's group (stats[65]) and 2 keeps the other
     * groups. The tests are else-if, so a unit is judged by the first set bit that applies to it.
     * Example: mask 9 with active unit 0 in group 2 clears unit 0 (by 8) and any unit outside
     * group 2 (by 1).
     */
    static int filterUnitMask(int mask) {
        int acst = activeIndex;
        int group = allUnits[acst].stats[65];
        int ost = 0;

        for (int i = 0; i < slotCount; ++i) {
            Sprite uint = allUnits[i];
            // Every unit starts included and is then cleared by at most one rule; with one bit per
            // unit, only up to 31 units give a non-negative mask.
            ost |= 1 << i;

            if ((mask & 32) != 0 && (uint.stats[66] & 1) != 0) {
                ost &= ~(1 << i);
            } else if ((mask & 4) != 0 && i != acst) {
                ost &= ~(1 << i);
            } else if ((mask & 8) != 0 && i == acst) {
                ost &= ~(1 << i);
            } else if ((mask & 1) != 0 && uint.stats[65] != group) {
                ost &= ~(1 << i);
            } else if ((mask & 2) != 0 && uint.stats[65] == group) {
                ost &= ~(1 << i);
            }
        }

        return ost;
    }

    /**
     * Counts units in the group whose stats[66] bit 0 is clear, the same bit that mask flag 32
     * filters out above.
     */
    static int countUnitsInGroup(int group) {
        int count = 0;

        for (int i = 0; i < slotCount; ++i) {
            if ((allUnits[i].stats[66] & 1) == 0 && allUnits[i].stats[65] == group) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Moves scrollPos by p toward scrollTarget and clamps it there; scrolling stops on arrival,
     * and bgEnabled is cleared only when the target is reached from above. p is expected to be
     * positive; when the two are already equal nothing changes, including the scrolling flag.
     */
    static void animateScroll(int p) {
        if (scrollPos < scrollTarget) {
            scrollPos += p;
            if (scrollPos >= scrollTarget) {
                scrollPos = scrollTarget;
                scrolling = false;
            }
        } else if (scrollPos > scrollTarget) {
            scrollPos -= p;
            if (scrollPos <= scrollTarget) {
                scrollPos = scrollTarget;
                scrolling = false;
                bgEnabled = false;
            }
        }
    }

    /**
     * Packs each triple with packValue, then merges the two packed values according to mode.
     */
    static int combinePacked(int first1, int first2, int first3, int mode, int second1, int second2, int second3) {
        return combineValues(packValue(first1, first2, first3), mode, packValue(second1, second2, second3));
    }

    /**
     * Rolls a value from level and 1 + level, fills slot from encounterTable with that roll, then
     * uses the next slots: a roll under 5 adds no rows, 5 to 9 adds one and 10 or more adds two.
     * In a dungeon one more slot is always shown and a second follows on a roll above 50. Returns
     * the last slot used; e.g. roll 7 at slot 2 in a dungeon uses slot 3 for the row, shows slot 4
     * and maybe 5, and returns 4 or 5.
     */
    static int buildEncounter(int level, int slot, boolean dungeon) {
        int roll = randomInRange(level, 1 + level);
        // lastAction is cleared before setupItem runs, so nothing from an earlier encounter is
        // seen during the build.
        lastAction = -1;
        setupItem(encounterTable, roll, slot, 1, dungeon);

        int rows;
        if (roll >= 5 && roll < 10) {
            rows = 1;
        } else if (roll >= 10) {
            rows = 2;
        } else {
            rows = 0;
        }

        encounterRows = new int[rows];

        for (int a = 0; a < rows; ++a) {
            ++slot;
            pickRow(slot, roll, a, dungeon);
        }

        if (dungeon) {
            int next = slot + 1;
            showSlot(next, false);
            if (randomInRange(0, 100) > 50) {
                ++next;
                showSlot(next, true);
            }

            slot = next;
        }

        return slot;
    }

    /**
     * A null or empty left operand counts as "0"; an operator other than +, -, * and / leaves the
     * result "-100".
     */
    static String applyStringOp(String left, String op, int right) {
        if (left == null || left.equals("")) {
            left = "0";
        }

        String val = "-100";
        if (op.equals("+")) {
            val = "" + (parseNumber(left) + right);
        } else if (op.equals("-")) {
            val = "" + (parseNumber(left) - right);
        } else if (op.equals("*")) {
            val = "" + (parseNumber(left) * right);
        } else if (op.equals("/")) {
            val = "" + (parseNumber(left) / right);
        }

        return val;
    }

    static void setUnitValue(int unitIndex, int key, int value) {
        actorAt(unitIndex).setValue(key, value);
    }

    /**
     * With count 1, rewards come from blocks of 10 rows in bossTable whose column 1 plus 1 equals
     * the encounter kind in encounterTable[slot][3]; each eligible block adds one reward at the
     * next index. Otherwise a single reward comes from the itemTable row whose column 45 equals
     * that kind, and nothing is written when no row matches. buffStart stays 0, so the buff scan
     * always starts at the first row.
     */
    static void fillUnitTables(int level, int slot, int count, boolean dungeon) {
        int buffStart = 0;
        int index;
        if (count == 1) {
            index = 0;

            int row;
            for (row = 0; row < bossTable.length - 10; row += 10) {
                if (bossTable[row][1] + 1 == encounterTable[slot][3]) {
                    int eligible;
                    switch (encounterTable[slot][3]) {
                        case 4:
                            if (bossTable[row][30] == 300300) {
                                // 0 | 1 & x reduces to x, so for kinds 1 to 4 the block whose
                                // column 30 holds the listed value counts only when level is above
                                // 30; every other block is eligible.
                                eligible = 0 | 1 & (level > 30 ? 1 : 0);
                            } else {
                                eligible = 1;
                            }
                            break;
                        case 3:
                            if (bossTable[row][30] == 300250) {
                                eligible = 0 | 1 & (level > 30 ? 1 : 0);
                            } else {
                                eligible = 1;
                            }
                            break;
                        case 2:
                            if (bossTable[row][30] == 300100) {
                                eligible = 0 | 1 & (level > 30 ? 1 : 0);
                            } else {
                                eligible = 1;
                            }
                            break;
                        case 1:
                            if (bossTable[row][30] == 300030) {
                                eligible = 0 | 1 & (level > 30 ? 1 : 0);
                            } else {
                                eligible = 1;
                            }
                            break;
                        default:
                            eligible = 1;
                    }

                    if (eligible != 0) {
                        int tier;
                        // Stops at the first row in the block whose column 2 exceeds level.
                        // Example: thresholds 1, 5, 10 and level 7 pass the first two rows and
                        // stop on the third, whose column 30 becomes the reward.
                        for (tier = row; tier < bossTable.length && tier < row + 10 && level >= bossTable[tier][2]; ++tier) {
                            ;
                        }

                        encounterRewards[slot][index] = bossTable[tier][30];
                        ++index;
                    }
                }
            }

            // Buffs use the same tier search in 10-row blocks of buffInfo, column 14, but only at
            // level 10 or above or in a dungeon.
            if (level >= 10 || dungeon) {
                int buffCount = 0;

                for (int buffRow = buffStart; buffRow < buffInfo.length - 10; buffRow += 10) {
                    int buffTier;
                    for (buffTier = buffRow; buffTier < buffInfo.length && buffTier < buffRow + 10 && level >= buffInfo[buffTier][2]; ++buffTier) {
                        ;
                    }

                    encounterBuffs[slot][buffCount] = buffInfo[buffTier][14];
                    ++buffCount;
                }
            }
        } else {
            index = findIndexByValue(encounterTable[slot][3], itemTable, 45);
            if (index >= 0) {
                // itemTable column 24 is a row index into bossTable.
                int reward = bossTable[itemTable[index][24]][30];
                encounterRewards[slot][0] = reward;
            }
        }
    }

    /**
     * Draws three label/value rows at y 240, 257 and 274; the value column starts five column
     * widths right of the labels. The second row shows columns 4 and 6 of the itemTable3 row
     * divided by 10 as a range; the third shows the effect named by column 7 with its amount.
     */
    static void drawStageInfo(Graphics g, int difficulty) {
        drawTiledFrameLabeled(g, 4920, 80, 240, 20, 16625779, 16625779, 10, 0, 4);
        drawTiledFrameLabeled(g, difficulty + 1513, GameLayoutConfig.columnWidth * 5 + 80, 240, 20, 16777215, 16777215, 10, 0, 4);
        drawTiledFrameLabeled(g, 4923, 80, 257, 20, 16625779, 16625779, 10, 0, 4);
        drawWrappedText(g, itemTable3[difficulty][4] / 10 + "  ~  " + itemTable3[difficulty][6] / 10, GameLayoutConfig.columnWidth * 5 + 80, 257, 20, 16777215, 16777215, 10, 0, 4);
        drawTiledFrameLabeled(g, 4924, 80, 274, 20, 16625779, 16625779, 10, 0, 4);
        String suffix;
        int amount;
        // Both branches take the same amount; they differ only in the "%" suffix, added when
        // column 0 of the effect row is positive.
        if (effectTable[itemTable3[difficulty][7]][0] > 0) {
            suffix = "%";
            amount = itemTable3[difficulty][8] / 10;
        } else {
            suffix = "";
            amount = itemTable3[difficulty][8] / 10;
        }

        // For these two effect codes only the last two digits of the amount are shown; e.g. column
        // 8 = 12345 gives 1234 % 100 = 34.
        if (effectTable[itemTable3[difficulty][7]][9] == 900028 || effectTable[itemTable3[difficulty][7]][9] == 900029) {
            amount = itemTable3[difficulty][8] / 10 % 100;
        }

        drawWrappedText(g, texts[itemTable3[difficulty][7] + 199] + "" + amount + suffix, GameLayoutConfig.columnWidth * 5 + 80, 274, 20, 16777215, 16777215, 20, 0, 4);
    }

    /**
     * cursor2 is built once on first use; setting cursorDirty makes the next call reload it before
     * drawing.
     */
    static void drawCursor(Graphics g, int fid, int variant) {
        if (cursor2 == null) {
            cursor2 = new Sprite(65, 65, 3, menuImage, true);
        }

        if (cursorDirty) {
            cursor2.load();
            cursorDirty = false;
        }

        cursor2.setFrame(fid, variant);
        cursor2.draw(g, 0, 0);
    }

    /**
     * Draw one frame of one of the loaded sprite sheets.
     */
    static void drawSprite(Graphics g, int spriteId, int frame, int x, int y) {
        // A negative sprite id or frame draws nothing.
        if (frame >= 0 && spriteId >= 0) {
            iconSprites[spriteId].drawFrame(g, x, y, frame);
        }
    }

    static void drawLabel(Graphics g, int id, int x, int y, int w, int h) {
        drawTitledPanel(g, id, x, y, w, h, true);
    }

    /**
     * The first child's button is always drawn; the other two appear only when resources has more
     * than 9 entries, the count passed to drawPagedText. Without buttonsSprite, the same buttons
     * come from fallbackSprite with other frame numbers.
     */
    static void drawPlayerSprites(Graphics g, UiNode v) {
        UiNode n = v.allChildren[0];
        UiNode n1 = v.allChildren[1];
        UiNode n2 = v.allChildren[2];

        drawPagedText(g, resources, 53, 175, 9);
        if (buttonsSprite != null) {
            buttonsSprite.drawButton(g, v, n.bounds, 260, 120, 30, 1);
            if (resources.entryCount > 9) {
                buttonsSprite.drawButton(g, v, n1.bounds, 110, 382, 50, 1);
                buttonsSprite.drawButton(g, v, n2.bounds, 210, 382, 52, 1);
            }
        } else {
            fallbackSprite.drawButton(g, v, n.bounds, 260, 120, 6, 1);
            if (resources.entryCount > 9) {
                fallbackSprite.drawButton(g, v, n1.bounds, 110, 382, 8, 1);
                fallbackSprite.drawButton(g, v, n2.bounds, 210, 382, 10, 1);
            }
        }

    }

    /**
     * Draws up to two columns 142 pixels apart: column 0 for the table row whose column 45 matches
     * selectedUnitId, column 1 for the row linked by that row's column 29. The second column is
     * skipped when the link is -1 and uses the second color.
     */
    static void drawUnitInfo(Graphics g, int[][] table) {
        int dirtyIndex = findIndexByValue(selectedUnitId, table, 45);
        int charclass = -1;
        int[] colors = new int[]{16777215, 1834780};
        for (int i = 0; i < 2; ++i) {
            if (i == 1) {
                if (table[dirtyIndex][29] == -1) {
                    return;
                }

                dirtyIndex = table[dirtyIndex][29];
            }

            // The class label comes from itemTable column 9; a value outside 0 to 4 keeps the
            // previous label, which is -1 for the first column.
            switch (itemTable[dirtyIndex][9]) {
                case 0:
                    charclass = 4937;
                    break;
                case 1:
                    charclass = 4938;
                    break;
                case 2:
                    charclass = 4939;
                    break;
                case 3:
                    charclass = 4940;
                    break;
                case 4:
                    charclass = 4941;
                    break;
                default:
                    break;
            }

            drawTiledFrameLabeled(g, 4952, i * 142 + 32, 152, 20, 16777215, 16777215, 10, 0, 4);
            drawTiledFrameLabeled(g, 4948, i * 142 + 32, GameLayoutConfig.rowHeight + 152 + 1, 20, 16777215, 16777215, 10, 0, 4);
            drawTiledFrameLabeled(g, 4929, i * 142 + 32, GameLayoutConfig.rowHeight * 3 + 152 + 1, 20, 16777215, 16777215, 10, 0, 4);
            drawTiledFrameLabeled(g, 4953, i * 142 + 32, GameLayoutConfig.rowHeight * 4 + 152 + 1, 20, 16777215, 16777215, 10, 0, 4);

            drawTiledFrameLabeled(g, charclass, GameLayoutConfig.valueColumnX + 32 + i * 142, 152, 20, colors[i], colors[i], 10, 0, 4);
            drawTiledFrameLabeled(g, 4942, i * 142 + (GameLayoutConfig.valueColumnX + 32), GameLayoutConfig.rowHeight + 152 + 1, 20, colors[i], colors[i], 10, 0, 4);

            for (int i1 = 0; i1 < 3; ++i1) {
                drawTiledFrameLabeled(g, i1 + 4943, i * 142 + (i1 * 3 * GameLayoutConfig.columnWidth + 32), GameLayoutConfig.rowHeight * 2 + 152 + 1, 20, colors[i], colors[i], 10, 0, 4);
            }

            // Stored values are tenths, so each is divided by 10 before display.
            drawWrappedText(g, itemTable[dirtyIndex][13] / 10 + "", i * 142 + (GameLayoutConfig.columnWidth * 3 + 70 + 6), GameLayoutConfig.rowHeight + 152 + 1, 17, colors[i], colors[i], 10, 0, 4);

            drawWrappedText(g, itemTable[dirtyIndex][10] / 10 + "", i * 142 + (GameLayoutConfig.columnWidth * 2 + 32 + 1), GameLayoutConfig.rowHeight * 2 + 152 + 1, 17, colors[i], colors[i], 10, 0, 4);

            drawWrappedText(g, itemTable[dirtyIndex][11] / 10 + "", i * 142 + (GameLayoutConfig.columnWidth * 5 + 32 + 1), GameLayoutConfig.rowHeight * 2 + 152 + 1, 17, colors[i], colors[i], 10, 0, 4);

            drawWrappedText(g, itemTable[dirtyIndex][12] / 10 + "", i * 142 + (GameLayoutConfig.columnWidth * 8 + 32 + 1), GameLayoutConfig.rowHeight * 2 + 152 + 1, 17, colors[i], colors[i], 10, 0, 4);

            drawTiledFrameLabeled(g, itemTable[dirtyIndex][26] + 2313, i * 142 + (GameLayoutConfig.valueColumnX + 32), GameLayoutConfig.rowHeight * 3 + 152 + 1, 20, colors[i], colors[i], 10, 0, 4);

            drawTiledFrameLabeled(g, itemTable[dirtyIndex][24] + 2853, i * 142 + (GameLayoutConfig.valueColumnX + 32), GameLayoutConfig.rowHeight * 4 + 152 + 1, 20, colors[i], colors[i], 10, 0, 4);
            // Column 25 adds an extra line only when it is not negative.
            if (itemTable[dirtyIndex][25] >= 0) {
                drawTiledFrameLabeled(g, itemTable[dirtyIndex][25] + 2853, i * 142 + (GameLayoutConfig.valueColumnX + 32), GameLayoutConfig.rowHeight * 5 + 152 + 1, 20, colors[i], colors[i], 10, 0, 4);
            }

            int levelColor;
            if (i == 0) {
                levelColor = 16777215;
            } else if (heroes[0].stats[64] >= table[dirtyIndex][7]) {
                levelColor = 16777215;
            } else {
                levelColor = 16067628;
            }

            drawTiledFrameLabeled(g, 4919, i * 142 + 32, GameLayoutConfig.statRowY, 20, 16777215, 16777215, 10, 0, 4);
            drawWrappedText(g, itemTable[dirtyIndex][7] + "", i * 142 + (GameLayoutConfig.columnWidth * 8 + 32), GameLayoutConfig.statRowY, 20, levelColor, levelColor, 10, 0, 4);

            drawTiledFrameLabeled(g, 4922, i * 142 + (GameLayoutConfig.columnWidth * 5 + 32), GameLayoutConfig.statRowY, 20, 16777215, 16777215, 10, 0, 4);
        }
    }

    /**
     * Writes (save true) or reads record i using bs as the write buffer, which must be large
     * enough for the whole layout because all of bs is stored. Layout: flag byte at 0, badge count
     * as a short at 1, badge shorts from 3, the 16 slot entries, a counted block of counters4, the
     * timer row count and rows, lastTickTime, a length-prefixed UTF-8 name, gold, saveVersion,
     * counted extraShorts and a final flag byte.
     */
    private static void transferState(RecordStore store, byte[] bs, int i, boolean save) {
        int pos = 3;
        int hardMode = 1;

        // Any exception ends the transfer without a report; fields already read keep their new
        // values.
        try {
            byte[] data;
            int count;
            if (save) {
                writeByte(bs, 0, (byte) (dataLoaded ? 0 : 1));

                writeShortFromInt(bs, 1, badgeCounts.length);
                for (count = 0; count < badgeCounts.length; ++count) {
                    writeShort(bs, pos, badgeCounts[count]);
                    pos += 2;
                }

                for (count = 0; count < 16; ++count) {
                    writeInt(bs, pos, effectBits[count]);
                    pos += 4;
                    writeInt(bs, pos, fillerCounts[count]);
                    pos += 4;
                    writeShort(bs, pos, slotShorts[count]);
                    pos += 2;
                    writeInt(bs, pos, slotValues[count]);
                    pos += 4;
                }

                if (counters4 != null) {
                    writeInt(bs, pos, 50);
                    pos += 4;
                    for (count = 0; count < 50; ++count) {
                        writeInt(bs, pos, counters4[count]);
                        pos += 4;
                    }
                } else {
                    writeInt(bs, pos, 0);
                    pos += 4;
                }

                // Only the row count is written, not the row length, so the loader rebuilds rows
                // of 3 ints.
                if (timers != null) {
                    writeInt(bs, pos, timers.length);
                    pos += 4;
                    for (count = 0; count < timers.length; ++count) {
                        for (int j = 0; j < timers[count].length; ++j) {
                            writeInt(bs, pos, timers[count][j]);
                            pos += 4;
                        }
                    }
                } else {
                    writeInt(bs, pos, 0);
                    pos += 4;
                }

                writeLong(bs, pos, lastTickTime);
                pos += 8;

                if (playerName != null) {
                    data = playerName.getBytes("UTF-8");
                    // The name length takes one byte, and the loader reads the name only when that
                    // byte is positive.
                    writeByte(bs, pos, (byte) data.length);
                    pos++;
                    for (count = 0; count < data.length; ++count) {
                        writeByte(bs, pos, data[count]);
                        pos++;
                    }
                } else {
                    writeByte(bs, pos, (byte) 0);
                    pos++;
                }

                writeInt(bs, pos, gold);
                pos += 4;

                writeInt(bs, pos, saveVersion);
                pos += 4;

                writeShortFromInt(bs, pos, extraShorts.length);
                pos += 2;
                for (count = 0; count < extraShorts.length; ++count) {
                    writeShort(bs, pos, extraShorts[count]);
                    pos += 2;
                }

                // The last byte is 1 when savedFlag is set and 0 otherwise; the load compares it
                // with 1.
                writeByte(bs, pos, (byte) (!savedFlag ? 0 : hardMode));
                store.setRecord(i, bs, 0, bs.length);
            } else {
                data = store.getRecord(i);
                // The flag is written as 0 when dataLoaded is true, so reading 0 restores true.
                dataLoaded = (readByte(data, 0) == 0);

                short firstCount = readShort(data, 1);
                // A count below 3 marks a record where that short is the first badge value,
                // followed by five more shorts.
                if (firstCount < 3) {
                    // older layout: the first value is stored in the length slot
                    badgeCounts[0] = firstCount;
                    for (count = 1; count < 6; ++count) {
                        badgeCounts[count] = readShort(data, pos);
                        pos += 2;
                    }
                } else {
                    for (count = 0; count < firstCount; ++count) {
                        badgeCounts[count] = readShort(data, pos);
                        pos += 2;
                    }
                }

                for (count = 0; count < 16; ++count) {
                    effectBits[count] = (byte) readInt(data, pos);
                    pos += 4;
                    fillerCounts[count] = readInt(data, pos);
                    pos += 4;
                    slotShorts[count] = readShort(data, pos);
                    pos += 2;
                    slotValues[count] = readInt(data, pos);
                    pos += 4;
                }

                // The stored count decides how many counters are read; counters4 must already
                // exist and hold at least 22 entries for the check below.
                int m = readInt(data, pos);
                pos += 4;
                if (m > 0) {
                    for (count = 0; count < m; ++count) {
                        counters4[count] = readInt(data, pos);
                        pos += 4;
                    }
                }

                if (counters4[21] == 1) {
                    allowAdvance = true;
                }

                m = readInt(data, pos);
                pos += 4;
                if (m > 0) {
                    int n = 3;
                    int[] dim = new int[]{m, n};
                    // Each load allocates a new m-by-3 timer table; with a count of 0 the current
                    // table is kept.
                    timers = (int[][]) Array.newInstance(int.class, dim);

                    for (count = 0; count < m; ++count) {
                        for (int j = 0; j < timers[count].length; ++j) {
                            timers[count][j] = readInt(data, pos);
                            pos += 4;
                        }
                    }
                }

                lastTickTime = readLong(data, pos);
                pos += 8;

                m = readByte(data, pos);
                pos++;
                if (m > 0) {
                    byte[] nameBytes = new byte[m];
                    for (count = 0; count < nameBytes.length; ++count) {
                        nameBytes[count] = readByte(data, pos);
                        pos++;
                    }
                    playerName = new String(nameBytes, 0, m, "UTF-8");
                }

                gold = readInt(data, pos);
                pos += 4;

                saveVersion = readInt(data, pos);
                pos += 4;

                // The stored count controls how many shorts are read into extraShorts.
                m = readShort(data, pos);
                pos += 2;
                for (count = 0; count < m; ++count) {
                    extraShorts[count] = readShort(data, pos);
                    pos += 2;
                }

                savedFlag = readByte(data, pos) == 1;
            }
        } catch (Exception e) {
        }
    }

}
