/*
 * Drives a game canvas's scene changes in small staged steps and keeps the progress tables those
 * scenes read and write. loadAssetsStage and initSceneStage each do one step per call, chosen by
 * the shared counter fadeLevel, then advance it. Their last step switches state and returns
 * without advancing. Bitmaps and sprites live in static fields and are loaded only while null, so
 * repeating a stage keeps what is already loaded, and disposeTempSprites clears the scene-specific
 * pairs. The other methods keep progress tables indexed by fontHeight, areaIndex and cellIndex,
 * save-slot records in heroes[0].records, a time-based counter reset in counters4, and weighted
 * random picks over itemTable2.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import me.gall.verdandi.APIBridge;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable
{
    static Image eightDiagramImage;
    static Sprite eightDiagramSprite;
    static Sprite friendSprite;
    static Image friendImage;
    static int stateValue;
    /**
     * Rows are indexed by values from levelGrid; column 2 feeds computeScrollOffset, column 3 is
     * negated in resetRowState, and column 4 gives a row of itemTable.
     */
    static int[][] unitStats;
    static int[][] itemTable;
    /**
     * Columns read here: 0 is matched against 4 or heroes[0].stats[71] - 1, 1 selects the kind of
     * row, 6 is the draw weight in pickWeightedCells, and 11 is matched against 41 or 42 in
     * pickRandomPartCell.
     */
    static int[][] itemTable2;
    static Sprite centerBtnA;
    static Sprite centerBtnB;
    static Sprite frameSprite;
    static Image uiElementImage;
    static Sprite uiElementSprite;
    static Sprite hudSprite;
    static Image[] iconImages2;
    static Sprite[] iconSprites2;
    static Image helpImage;
    static Sprite helpSprite;
    static Image cushImage;
    static Sprite cushButton;
    static int[][] expTable;
    static int[][] labelTable;
    static UiNode leftOverlay = null;
    static UiNode bottomMenu = null;
    static UiNode activeActor = null;
    /**
     * Thirteen inventory lists; updateProgressFlags searches only slots[3].
     */
    static ListNode[] slots = new ListNode[13];
    static int lastIndex = -1;
    /**
     * Step counter shared by both staged loaders; each call runs the case for the current value
     * and then adds one, except the final case of each loader, which returns early and leaves the
     * value in place.
     */
    static int fadeLevel;
    static Image numberImage;
    static Image psImage;
    static Sprite numberSprite2;
    static Sprite arrowView;
    static Image centerImage;
    static Sprite[] buttonSprites2;
    static Image uiInterfaceImage;
    static Image hudImage;
    /**
     * Only heroes[0] is used in this class: stats[71] picks icons and item rows, stats[64] drives
     * offsets and thresholds, stats[16] sets extraMode, and records holds the save-slot table.
     */
    static Sprite[] heroes;
    static int[][] groupTable;
    static int[][] gridD;
    static int[][] cachedNamesA;
    static String[] altNames;
    static String[] extraNames;
    static boolean busyFlag;
    static int[] counters4;
    static boolean easyMode;
    static int[] buttonActions;
    static Image cash2Image;
    static Image cashImage;
    static Sprite cash2Sprite;
    static Sprite cashSprite;
    static boolean licenseChecked;
    public static boolean scoreDirty;
    public static boolean actionLocked;
    public static boolean extraMode;
    public static boolean eventActive;
    static boolean hasSpecialItem;
    static boolean needsRedraw;
    public static boolean dialogOpen;
    static Image buttonsImage;
    static Sprite buttonsSprite;
    static Image loadingImage;
    static Sprite loadingSprite;
    static Image menuImage;
    static Sprite menuSprite;
    static Image panelImage;
    static Sprite[] panelSprites;
    static Image frameImage;
    static Sprite[] frameSprites;
    static Image barImage;
    static Sprite[] barSprites;
    static Image heroImage;
    static Sprite numberSprite;
    static Image waterfallImage;
    static Sprite waterfallSprite;
    static int[] effectTimers;
    static Image tempImageA;
    static Sprite drawerBack;
    static Image backdropImage;
    static Sprite backdropSprite;
    static Image buttonWonderlandImage;
    static Sprite fallbackSprite;
    static Image pngImage;
    static Sprite drawerCursor;
    /**
     * Used as the first index into levelGrid, eventFlags, pendingScores, hitCounts and
     * lastRowSelected; tryAdvanceSelection treats 6 as the last value that has no next row to
     * unlock.
     */
    static int fontHeight;
    /**
     * Second index into levelGrid and eventFlags; tryAdvanceSelection treats 3 as the last area
     * that has no neighbour to unlock.
     */
    static int areaIndex;
    /**
     * Third index into levelGrid; in tryAdvanceSelection the value 2 marks the cell that completes
     * an area.
     */
    static int cellIndex;
    static int[] lastRowSelected;
    /**
     * Per fontHeight, four area entries; -1 marks an area still locked, and other values count
     * steps from 0 upward.
     */
    static int[][] eventFlags;
    /**
     * Per fontHeight, five partial scores; computeRowDelta rewrites them, and resetRowState copies
     * them into rowScores.
     */
    static int[][] pendingScores;
    static int[][] hitCounts;
    static int[][][] levelGrid;
    /**
     * Five rows of three values: column 0 is reset to -1, column 1 holds the gridD reference
     * value, and column 2 is subtracted against it in computeRowDelta.
     */
    static int[][] gridStats;
    static int[] rowScores;
    static boolean nextLevelUnlocked;
    static boolean rowUnlocked;
    static int[] configValues;
    /**
     * One flag per record group, recomputed from scratch by markRefreshNeeded.
     */
    static boolean[] needsRefresh;
    static int currentMode;
    static String[][] labels;
    /**
     * Per label group, the number of labelTable rows in that group, stored as a string by
     * buildLabelStrings.
     */
    static String[] itemLimits;
    static boolean[] flagsSet;
    static int[][] timers;

    // Loads one group of resources per call; fadeLevel holds the current stage.
    static void loadAssetsStage() throws IOException
    {
        // Stage values 0 to 9 load one batch each and fall through to the increment; stage 10
        // finishes and returns, and any higher value only increments.
        switch (fadeLevel)
        {
            case 0:
                // Stage 0 drops the previous scene's temporary sprites and clears both locks
                // before any new loading starts.
                disposeTempSprites();
                actionLocked = false;
                busyFlag = false;
                break;
            case 1:
                // Every load is guarded by a null check, so a bitmap that survived an earlier pass
                // is not reloaded and its sprite object is kept.
                if (loadingImage == null)
                {
                    loadingImage = Image.createImage("/loading");
                    loadingSprite = new Sprite(7, 7, 0, loadingImage, true);
                }

                if (menuImage == null)
                {
                    menuImage = Image.createImage("/Menu");
                    menuSprite = new Sprite(65, 65, 2, menuImage, true);
                }

                break;
            case 2:
                if (buttonsImage == null)
                {
                    buttonsImage = Image.createImage("/Buttons");
                    buttonsSprite = new Sprite(56, 56, -1, buttonsImage, true);
                }

                if (heroImage == null)
                {
                    heroImage = Image.createImage("/ZHUJUE");
                    numberSprite = new Sprite(62, 62, -1, heroImage, true);
                }

                if (psImage == null)
                {
                    psImage = Image.createImage("/ps");
                    arrowView = new Sprite(58, 58, -1, psImage, true);
                }

                if (waterfallImage == null)
                {
                    waterfallImage = Image.createImage("/Waterfall");
                    waterfallSprite = new Sprite(70, 70, 0, waterfallImage, true);
                    // The position is set only when the sprite is first built; later passes
                    // through this stage leave it where it is.
                    waterfallSprite.setPosition(192, 264);
                }

                break;
            case 3:
                // Fifteen icon slots are checked; icons that are skipped stay null in iconImages2
                // and iconSprites2, so readers must expect nulls.
                for (int icon = 0; icon < 15; ++icon)
                {
                    if (iconImages2[icon] == null)
                    {
                        // Icons 1-4 and 6-8 are only loaded for the hero's own type
                        if (icon >= 1 && icon <= 4)
                        {
                            // The expression equals stats[71], so of icons 1 to 4 only the one
                            // equal to it loads: with stats[71] = 2, icon 2 loads and icons 1, 3
                            // and 4 are skipped.
                            if (icon != heroes[0].stats[71] + 1 - 1)
                            {
                                continue;
                            }
                        }
                        else if (icon > 5 && icon <= 8 && icon != heroes[0].stats[71] + 5 - 1)
                        {
                            continue;
                        }

                        iconImages2[icon] = Image.createImage("/icon_" + icon);
                        // The sprite id is the icon number plus 11, so icon 3 uses id 14.
                        iconSprites2[icon] = new Sprite(icon + 11, icon + 11, -1, iconImages2[icon], true);
                    }
                }

                if (numberImage == null)
                {
                    numberImage = Image.createImage("/number");
                    numberSprite2 = new Sprite(6, 6, -1, numberImage, true);
                }

                break;
            case 4:
                if (barImage == null)
                {
                    barImage = Image.createImage("/SKH");
                    new Sprite(61, 61, -1, barImage, true);
                    // Six sprites share the one bitmap, one per frame 0 to 5, all placed at
                    // pointsA[6]; only this array holds them.
                    barSprites = new Sprite[6];

                    for (int frame = 0; frame < 6; ++frame)
                    {
                        barSprites[frame + 0] = new Sprite(61, 61, frame + 0, barImage, true);
                        barSprites[frame + 0].setPosition(GameLayoutConfig.pointsA[6][0], GameLayoutConfig.pointsA[6][1]);
                    }
                }

                break;
            case 5:
                if (panelImage == null)
                {
                    panelImage = Image.createImage("/SWH");
                    new Sprite(59, 59, -1, panelImage, true);
                    // Same frame layout as the bar sprites, placed at pointsA[0].
                    panelSprites = new Sprite[6];

                    for (int frame = 0; frame < 6; ++frame)
                    {
                        panelSprites[frame + 0] = new Sprite(59, 59, frame + 0, panelImage, true);
                        panelSprites[frame + 0].setPosition(GameLayoutConfig.pointsA[0][0], GameLayoutConfig.pointsA[0][1]);
                    }
                }

                break;
            case 6:
                if (frameImage == null)
                {
                    frameImage = Image.createImage("/SPH");
                    new Sprite(60, 60, -1, frameImage, true);
                    // Same frame layout again, placed at pointsA[5].
                    frameSprites = new Sprite[6];

                    for (int frame = 0; frame < 6; ++frame)
                    {
                        frameSprites[frame + 0] = new Sprite(60, 60, frame + 0, frameImage, true);
                        frameSprites[frame + 0].setPosition(GameLayoutConfig.pointsA[5][0], GameLayoutConfig.pointsA[5][1]);
                    }
                }

                break;
            case 7:
                if (helpImage == null)
                {
                    helpImage = Image.createImage("/help");
                    helpSprite = new Sprite(67, 67, -1, helpImage, true);
                }

                if (centerImage == null)
                {
                    centerImage = Image.createImage("/Center");
                    // Both center buttons share one bitmap with frames 1 and 0; only centerBtnB
                    // gets a position here.
                    centerBtnA = new Sprite(54, 54, 1, centerImage, true);
                    centerBtnB = new Sprite(54, 54, 0, centerImage, true);
                    centerBtnB.setPosition(GameLayoutConfig.pointsA[3][0], GameLayoutConfig.pointsA[3][1]);
                }

                if (friendImage == null)
                {
                    friendImage = Image.createImage("/friend");
                    friendSprite = new Sprite(92, 92, -1, friendImage, false);
                }

                if (eightDiagramImage == null)
                {
                    eightDiagramImage = Image.createImage("/Eight_Diagram");
                    eightDiagramSprite = new Sprite(95, 95, -1, eightDiagramImage, false);
                }

                break;
            case 8:
                if (uiInterfaceImage == null)
                {
                    uiInterfaceImage = Image.createImage("/UI_Interface");
                    frameSprite = new Sprite(55, 55, -1, uiInterfaceImage, true);
                    // The array has 17 slots, but this stage fills only indices 0 to 3 and 6 to 8;
                    // the rest stay null.
                    buttonSprites2 = new Sprite[17];
                    buttonSprites2[0] = new Sprite(55, 55, 0, uiInterfaceImage, false);
                    buttonSprites2[1] = new Sprite(55, 55, 1, uiInterfaceImage, false);
                    buttonSprites2[3] = new Sprite(55, 55, 3, uiInterfaceImage, false);
                    buttonSprites2[2] = new Sprite(55, 55, 2, uiInterfaceImage, false);
                    buttonSprites2[8] = new Sprite(55, 55, 8, uiInterfaceImage, false);
                    buttonSprites2[7] = new Sprite(55, 55, 7, uiInterfaceImage, false);
                    buttonSprites2[6] = new Sprite(55, 55, 6, uiInterfaceImage, false);
                    buttonSprites2[7].setPosition(160, 244);
                    buttonSprites2[6].setPosition(160, 242);
                    buttonSprites2[0].setPosition(160, 200);
                    buttonSprites2[1].setPosition(160, 200);
                    buttonSprites2[3].setPosition(160, 264);
                    buttonSprites2[2].setPosition(0, 80);
                    buttonSprites2[8].setPosition(160, 264);
                }

                break;
            case 9:
                if (uiElementImage == null)
                {
                    uiElementImage = Image.createImage("/UI_Element");
                    uiElementSprite = new Sprite(68, 68, -1, uiElementImage, true);
                }

                if (hudImage == null)
                {
                    hudImage = Image.createImage("/STR_M");
                    hudSprite = new Sprite(69, 69, -1, hudImage, true);
                }

                // The two cash bitmaps and their sprites are rebuilt together if either bitmap is
                // missing, so the pair always comes from the same load.
                if (cash2Image == null || cashImage == null)
                {
                    cash2Image = Image.createImage("/Cash2");
                    cashImage = Image.createImage("/Cash");
                    cash2Sprite = new Sprite(86, 86, -1, cash2Image, true);
                    cashSprite = new Sprite(87, 87, -1, cashImage, true);
                }

                if (cushImage == null)
                {
                    cushImage = Image.createImage("/Cush");
                    cushButton = new Sprite(10, 10, -1, cushImage, true);
                }

                break;
            case 10:
                // Final stage: builds the two UI nodes if needed, points them at their views, and
                // hands control to state 8.
                loadCenterPak(0);
                removeActorAt(0);
                if (leftOverlay == null)
                {
                    leftOverlay = UiNode.obtainNode();
                }

                if (bottomMenu == null)
                {
                    bottomMenu = UiNode.obtainNode();
                }

                leftOverlay.switchTo(46);
                leftOverlay.visible = true;
                leftOverlay.closeFlag = true;
                leftOverlay.pendingPos = 3;
                // The action stored for the overlay's pointer entry matches its pendingPos value
                // of 3.
                buttonActions[leftOverlay.pointerIndex] = 3;
                bottomMenu.switchTo(72);
                bottomMenu.visible = true;
                bottomMenu.closeFlag = true;
                dialogOpen = false;
                scoreDirty = false;
                // The early return leaves fadeLevel at 10, so a further call repeats this final
                // stage rather than running past it.
                setState((byte) 8);
                exitWithRandom();
                System.gc();
                return;
            default:
                break;
        }

        ++fadeLevel;
    }

    static void disposeTempSprites()
    {
        // Each image field gates the release of its paired sprite, so any image that is non-null
        // must have its sprite set. A second call does nothing, because the first call nulls every
        // field it handles.
        if (activeActor != null)
        {
            activeActor.clearChildren();
            activeActor.recycle();
            activeActor = null;
        }

        // Clearing the image as well as the sprite lets the loaders see null and build a fresh
        // pair next time.
        if (tempImageA != null)
        {
            tempImageA = null;
            drawerBack.release();
            drawerBack = null;
        }

        if (backdropImage != null)
        {
            backdropImage = null;
            backdropSprite.release();
            backdropSprite = null;
        }

        if (buttonWonderlandImage != null)
        {
            buttonWonderlandImage = null;
            fallbackSprite.release();
            fallbackSprite = null;
        }

        if (pngImage != null)
        {
            pngImage = null;
            drawerCursor.release();
            drawerCursor = null;
        }

    }

    static void initSceneStage() throws IOException
    {
        // Steps: 0 resets row state, 1 shows the message, 2 computes the score delta and reward, 3
        // advances the selection, 4 frees temporary sprites, 5 makes sure buttons and hero art
        // exist, and 6 switches to state 9.
        switch (fadeLevel)
        {
            case 0:
                resetRowState();
                break;
            case 1:
                showMessage(fontHeight, areaIndex, cellIndex);
                break;
            case 2:
                // computeRowDelta rewrites pendingScores, so it has to run after stage 0 copied
                // the old values into rowScores and before stage 3 zeroes them.
                computeReward(computeRowDelta());
                break;
            case 3:
                // tryAdvanceSelection clears pendingScores in easy mode, which is why it comes
                // after the delta in stage 2 has been taken.
                tryAdvanceSelection();
                break;
            case 4:
                disposeTempSprites();
                break;
            case 5:
                if (buttonsImage == null)
                {
                    buttonsImage = Image.createImage("/Buttons");
                    buttonsSprite = new Sprite(56, 56, -1, buttonsImage, true);
                }

                if (heroImage == null)
                {
                    heroImage = Image.createImage("/ZHUJUE");
                    numberSprite = new Sprite(62, 62, -1, heroImage, true);
                }

                break;
            case 6:
                System.gc();
                setState((byte) 9);
                // Like the other loader, this stage returns without incrementing, so fadeLevel
                // stays at 6.
                loadResources(true, -1);
                return;
            default:
                break;
        }

        ++fadeLevel;
    }

    static void clearNameTables()
    {
        // Drops the three cached name arrays and moves to state 22; anything that reads them
        // afterwards must cope with null.
        cachedNamesA = null;
        altNames = null;
        extraNames = null;
        setState((byte) 22);
    }

    static Sprite createPngSprite()
    {
        // Follows a chain of lookups: the unit at area 0, cell 2 of the current fontHeight row,
        // then its item row, then that item's image number. areaIndex and cellIndex are not used.
        int unit = levelGrid[fontHeight][0][2];
        int item = unitStats[unit][4];
        int image = itemTable[item][6];

        try
        {
            // The file number is the image value plus 4, so image 3 loads "/png7".
            pngImage = Image.createImage("/png" + (image + 30 - 26));
        }
        catch (IOException ignored)
        {
            // On a failed load, pngImage keeps whatever it held before, possibly null, and the
            // sprite below is still built from it.
            ;
        }

        // Arguments are evaluated left to right, so both ids equal image + 30; image 3 gives ids
        // 33 and 33.
        return new Sprite(image + 30, image += 30, 0, pngImage, true);
    }

    static int computeScrollOffset()
    {
        // The difference between the current cell's unit column 2 and the hero's stats[64] is
        // scaled by 5 and then clamped to between -95 and 95. A unit value of 20 against a hero
        // value of 12 gives 40, while 40 against 10 gives 150, which clamps to 95.
        int offset = unitStats[levelGrid[fontHeight][areaIndex][cellIndex]][2];
        offset -= heroes[0].stats[64];
        offset *= 5;
        if (offset < -95)
        {
            offset = -95;
        }
        else if (offset > 95)
        {
            offset = 95;
        }

        return offset;
    }

    static void resetRowState()
    {
        // Passes the negated column-3 value of the current cell's unit.
        fillIntArray(0, 0, -unitStats[levelGrid[fontHeight][areaIndex][cellIndex]][3], null);
        // Entering a different area of this row restarts its progress: every unlocked area flag
        // goes back to 0, locked ones stay at -1, and the pending scores are cleared. Re-entering
        // the same area keeps them.
        if (lastRowSelected[fontHeight] != areaIndex)
        {
            lastRowSelected[fontHeight] = areaIndex;

            for (int i = 0; i < 4; ++i)
            {
                if (eventFlags[fontHeight][i] != -1)
                {
                    eventFlags[fontHeight][i] = 0;
                }
            }

            for (int i = 0; i < 5; ++i)
            {
                pendingScores[fontHeight][i] = 0;
            }
        }

        // rowScores keeps the pending scores from before this run, which is the baseline that
        // computeRowDelta later measures against.
        for (int i = 0; i < 5; ++i)
        {
            gridStats[i][0] = -1;
            gridStats[i][1] = 0;
            gridStats[i][2] = 0;
            rowScores[i] = pendingScores[fontHeight][i];
        }

    }

    static void tryAdvanceSelection()
    {
        // Nothing changes outside easy mode. Inside it, cell 2 completes the area, and any other
        // cell only increments the area's step counter.
        if (easyMode)
        {
            if (cellIndex == 2)
            {
                eventFlags[fontHeight][areaIndex] = 0;
                // The next row's first area is unlocked only if it is still -1, and only while
                // fontHeight is below 6, so row 6 has no successor.
                if (fontHeight < 6 && eventFlags[fontHeight + 1][0] == -1)
                {
                    eventFlags[fontHeight + 1][0] = 0;
                    nextLevelUnlocked = true;
                }

                // The neighbouring area is unlocked only below area 3, and selection moves to it,
                // so the next resetRowState sees the same area and keeps progress.
                if (areaIndex < 3 && eventFlags[fontHeight][areaIndex + 1] == -1)
                {
                    eventFlags[fontHeight][areaIndex + 1] = 0;
                    lastRowSelected[fontHeight] = areaIndex + 1;
                    rowUnlocked = true;
                }

                // The record at index fontHeight * 2 + 17 is updated only on the first completion
                // of an area other than 0, while index + 18 is updated on every completion; for
                // fontHeight 2 those are indices 21 and 22.
                ++hitCounts[fontHeight][areaIndex];
                if (areaIndex != 0 && hitCounts[fontHeight][areaIndex] == 1)
                {
                    updateRecord(configValues[fontHeight * 2 + 17]);
                }

                updateRecord(configValues[fontHeight * 2 + 18]);
                resetTimersFor();
            }
            else
            {
                ++eventFlags[fontHeight][areaIndex];
            }

            // Pending scores are cleared on both easy-mode paths.
            for (int i = 0; i < 5; ++i)
            {
                pendingScores[fontHeight][i] = 0;
            }
        }

    }

    static int computeRowDelta()
    {
        // Finds the first groupTable row whose column 11 lies in 20 to 29, since integer division
        // gives 2 there and 2 - 1 == 1. The code relies on such a row existing; with none,
        // groupStart stays -1 and the first gridD lookup uses index -1.
        int groupStart = -1;

        for (int row = 0; row < groupTable.length; ++row)
        {
            if (groupTable[row][11] / 10 - 1 == 1)
            {
                groupStart = row;
                break;
            }
        }

        int total = 0;
        int previousTotal = 0;

        // Reads five consecutive gridD rows starting at groupStart, sums the old pending scores,
        // stores the new ones and returns the change in their total. With old scores summing to 3
        // and new scores of 6, 0, 0, 0, 0, the result is 3.
        for (int i = 0; i < 5; ++i)
        {
            previousTotal += pendingScores[fontHeight][i];
            gridStats[i][1] = gridD[groupStart + i][8];
            pendingScores[fontHeight][i] = gridStats[i][2] - gridStats[i][1];
            total += pendingScores[fontHeight][i];
        }

        return total - previousTotal;
    }

    static void initSaveSlots()
    {
        int slot;
        // Built only once, while records is still null; each group gets one six-field row per slot
        // id. A group whose id list is null keeps a null entry.
        if (heroes[0].records == null)
        {
            heroes[0].records = new String[3][][];

            for (int group = 0; group < 3; ++group)
            {
                if (getSlotIds(group) != null)
                {
                    int count = getSlotIds(group).length;
                    heroes[0].records[group] = new String[count][6];

                    for (slot = 0; slot < count; ++slot)
                    {
                        // Field layout: 0 holds progress starting at "0", 1 is expTable column 1
                        // for the row whose column 7 equals the id, 2 and 4 are the two values
                        // from findRange, 3 is the id itself, and 5 starts at "0".
                        heroes[0].records[group][slot][0] = "0";
                        heroes[0].records[group][slot][1] = "" + expTable[findIndexByValue(getSlotIds(group)[slot], expTable, 7)][1];
                        heroes[0].records[group][slot][2] = "" + findRange(getSlotIds(group)[slot], -1)[0];
                        heroes[0].records[group][slot][3] = "" + getSlotIds(group)[slot];
                        heroes[0].records[group][slot][4] = "" + findRange(getSlotIds(group)[slot], -1)[1];
                        heroes[0].records[group][slot][5] = "0";
                    }
                }
            }
        }

    }

    static void refreshSlotNames()
    {
        // Fields 0 and 5 keep their values; fields 1, 2 and 4 are recomputed from the current
        // tables.
        if (heroes[0].records != null)
        {
            for (int group = 0; group < heroes[0].records.length; ++group)
            {
                for (int slot = 0; slot < heroes[0].records[group].length; ++slot)
                {
                    int row = 0;

                    // Linear search with no bound: the stored id must appear in expTable column 7,
                    // or the scan runs past the end of the table.
                    while (!heroes[0].records[group][slot][3].equals("" + expTable[row][7]))
                    {
                        ++row;
                    }

                    heroes[0].records[group][slot][1] = "" + expTable[row][1];
                    // findRange receives the id rounded down to a multiple of ten, so 1237 is
                    // looked up as 1230.
                    heroes[0].records[group][slot][2] = "" + findRange(expTable[row][7] / 10 * 10, -1)[0];
                    heroes[0].records[group][slot][4] = "" + findRange(expTable[row][7] / 10 * 10, -1)[1];
                }
            }
        }

    }

    static boolean slotTableDiffers()
    {
        boolean differs = false;
        boolean changed = false;
        // Holds only the expected group sizes, taken from the current slot-id lists; the value 6
        // for the inner arrays is never compared.
        int[][][] expected = new int[3][][];

        for (int group = 0; group < 3; ++group)
        {
            if (getSlotIds(group) != null)
            {
                expected[group] = new int[getSlotIds(group).length][6];
            }
        }

        // expected always has length 3, so this branch only fires when records has some other
        // number of groups.
        if (expected.length != heroes[0].records.length)
        {
            differs = true;
            return differs;
        }
        else
        {
            // Returns true when any group's record count differs from its current id count, which
            // is the mismatch that rebuildSlotTable resolves.
            for (int group = 0; group < 3; ++group)
            {
                if (expected[group].length != heroes[0].records[group].length)
                {
                    changed = true;
                }
            }

            return changed;
        }
    }

    static void rebuildSlotTable()
    {
        // Builds a fresh table laid out like initSaveSlots, then carries over progress fields from
        // the old records.
        String[][][] table = new String[3][][];

        int group;
        for (group = 0; group < 3; ++group)
        {
            if (getSlotIds(group) != null)
            {
                table[group] = new String[getSlotIds(group).length][6];

                for (int slot = 0; slot < table[group].length; ++slot)
                {
                    table[group][slot][0] = "0";
                    table[group][slot][1] = "" + expTable[findIndexByValue(getSlotIds(group)[slot], expTable, 7)][1];
                    table[group][slot][2] = "" + findRange(getSlotIds(group)[slot], -1)[0];
                    table[group][slot][3] = "" + getSlotIds(group)[slot];
                    table[group][slot][4] = "" + findRange(getSlotIds(group)[slot], -1)[1];
                    table[group][slot][5] = "0";
                }
            }
        }

        // Keep progress of entries whose id is unchanged
        for (group = 0; group < 3; ++group)
        {
            if (heroes[0].records[group] != null)
            {
                for (int slot = 0; slot < table[group].length; ++slot)
                {
                    // Old and new rows are paired by position, and the old id is rounded down to a
                    // multiple of ten before comparing, so old "1237" keeps its progress when the
                    // new id is "1230". Only fields 0 and 5 are copied.
                    if (heroes[0].records[group][slot] != null && table[group][slot][3].equals("" + parseIntOrZero(heroes[0].records[group][slot][3]) / 10 * 10))
                    {
                        table[group][slot][0] = heroes[0].records[group][slot][0];
                        table[group][slot][5] = heroes[0].records[group][slot][5];
                    }
                }
            }
        }

        heroes[0].records = (String[][][]) null;
        heroes[0].records = table;
    }

    static boolean markRefreshNeeded()
    {
        boolean found;
        int group;
        // Flags are rebuilt from scratch on every call, so a group that no longer qualifies loses
        // its flag.
        for (group = 0; group < needsRefresh.length; ++group)
        {
            needsRefresh[group] = false;
        }

        found = false;

        for (group = 0; group < heroes[0].records.length; ++group)
        {
            for (int slot = 0; slot < heroes[0].records[group].length; ++slot)
            {
                // A group is flagged when any record has reached its target (field 0 at least
                // field 1) and field 4 still exceeds field 5. For example, progress 5 against
                // target 5 with fields 4 and 5 at 3 and 1 qualifies.
                if (parseIntOrZero(heroes[0].records[group][slot][0]) >= parseIntOrZero(heroes[0].records[group][slot][1])
                        && parseIntOrZero(heroes[0].records[group][slot][4]) > parseIntOrZero(heroes[0].records[group][slot][5]))
                {
                    needsRefresh[group] = true;
                    found = true;
                }
            }
        }

        return found;
    }

    static void resetTickCounter()
    {
        currentMode = 0;
        needsRedraw = true;
        resetView();
    }

    static void buildLabelStrings()
    {
        // Counts the labelTable rows in each group 1 to 17, found as the gap between the first row
        // whose column 1 equals the group and the first row of the next group. This relies on the
        // table being sorted by column 1 with no gaps; the last group runs to the end of the
        // table.
        for (int i = 0; i < 17; ++i)
        {
            labels[i][0] = "0";
            labels[i][1] = "0";
            int start = findIndexByValue(i + 1, labelTable, 1);
            int end;
            if (i + 2 > 17)
            {
                end = labelTable.length;
            }
            else
            {
                end = findIndexByValue(i + 2, labelTable, 1);
            }

            // If group 1 starts at row 0 and group 2 at row 4, the limit for group 1 is "4".
            itemLimits[i] = intToString(end - start);
        }

    }

    private static void checkBestScore()
    {
        // The first three time parts are compared in order against counters4 entries 46, 7 and 8,
        // and only a strictly later value counts. Stored 5, 3, 9 against now 5, 4, 1 is newer
        // through the second part, while an equal or earlier value skips the reset.
        int[] now = currentTimeParts();
        boolean isNewer = false;
        if (now[0] > counters4[46])
        {
            isNewer = true;
        }
        else if (now[0] == counters4[46] && now[1] > counters4[7])
        {
            isNewer = true;
        }
        else if (now[0] == counters4[46] && now[1] == counters4[7] && now[2] > counters4[8])
        {
            isNewer = true;
        }

        if (isNewer)
        {
            // Stores all five time parts, then resets the listed counters to their starting
            // values.
            counters4[46] = now[0];
            counters4[7] = now[1];
            counters4[8] = now[2];
            counters4[9] = now[3];
            counters4[10] = now[4];
            counters4[0] = 0;
            counters4[1] = 0;
            counters4[4] = 0;
            counters4[6] = 0;
            counters4[20] = 0;
            counters4[23] = 0;
            counters4[41] = 0;
            counters4[24] = 0;
            counters4[22] = 1;
            counters4[47] = 1;
            counters4[43] = 0;
            counters4[44] = 0;
            counters4[49] = 0;
            // The counter at index 33 is only set to 1 here, for heroes with stats[64] of 15 or
            // more; below that it keeps its value.
            if (heroes[0].stats[64] >= 15)
            {
                counters4[33] = 1;
            }

            // Every registered friend entry has its three flags cleared.
            Enumeration entries = FriendEntry.registry.elements();

            while (entries.hasMoreElements())
            {
                FriendEntry entry = (FriendEntry) entries.nextElement();
                entry.valid = false;
                entry.done = false;
                entry.fought = false;
            }

            loadResources(true, 11);

            for (int row = 0; row < 17; ++row)
            {
                for (int col = 0; col < 2; ++col)
                {
                    labels[row][col] = "0";
                }
            }

            loadResources(true, 7);
        }

        // Evaluated on every call, not only after a reset; right after a reset counters4[20] is 0,
        // so the flag then depends only on timers[7][0].
        if (timers[7][0] != 0 && counters4[20] == 0)
        {
            flagsSet[0] = true;
        }

    }

    static boolean checkLicensed()
    {
        boolean licensed;
        try
        {
            // The bridge is asked only while licenseChecked is false, and a true answer is cached.
            // Later calls then take the else branch and return false, so true is returned at most
            // once per cached result.
            if (!licenseChecked)
            {
                licensed = licenseChecked = APIBridge.gO().gW();
            }
            else
            {
                licensed = false;
            }
        }
        catch (Exception e)
        {
            // Any exception leaves licenseChecked false, so the next call asks the bridge again.
            licensed = licenseChecked = false;
        }

        return licensed;
    }

    static int rollRewardTier()
    {
        int tier = 0;
        // A roll above 70 gives tier 1, a roll from 46 to 70 gives tier 2, and anything lower
        // gives 0; for example, 71 gives 1, 50 gives 2 and 45 gives 0.
        int roll = randomInRange(0, 100);
        if (roll > 70)
        {
            tier = 1;
        }
        else if (roll > 45)
        {
            tier = 2;
        }

        return tier;
    }

    private static void updateProgressFlags()
    {
        // The three flags below are only ever set to true here, never cleared, so once raised they
        // stay raised until changed elsewhere.
        drawTeamTotal();
        // The threshold is five times counters4[14]; with counters4[14] = 3, a stats[64] value of
        // 15 or more activates the event.
        if (heroes[0].stats[64] >= counters4[14] * 5)
        {
            eventActive = true;
        }

        // The empty-list check on slots[3].next comes first, so no lookups run when the list has
        // nothing in it.
        if (slots[3].next != null && (slots[3].findByI(830064) != null || slots[3].findByI(830065) != null || slots[3].findByI(830066) != null || slots[3].findByI(860002) != null))
        {
            hasSpecialItem = true;
        }

        if (heroes[0].stats[16] != 0)
        {
            extraMode = true;
        }

        // The boolean result is not used here; the call is made for its rewrite of needsRefresh.
        markRefreshNeeded();
    }

    static int pickRandomSpecialCell()
    {
        int[] candidates = new int[itemTable2.length];
        int count = 0;

        for (int row = 0; row < itemTable2.length; ++row)
        {
            // Candidates are rows of kind 0 whose column 0 is 4 or the hero's stats[71] - 1, and
            // they are packed at the front of the array. The random index must fall inside that
            // filled prefix.
            if (itemTable2[row][1] == 0 && (itemTable2[row][0] == 4 || itemTable2[row][0] == heroes[0].stats[71] - 1))
            {
                candidates[count] = row;
                ++count;
            }
        }

        return candidates[randomInRange(0, count)];
    }

    static int pickRandomPartCell()
    {
        int[] candidates = new int[itemTable2.length];
        int count;
        // The result of randomInRange(0, 11) chooses between the subgroup 41 rows (when above 0)
        // and the subgroup 42 rows; both branches consider only rows of kind 2.
        if (randomInRange(0, 11) > 0)
        {
            count = 0;

            for (int row = 0; row < itemTable2.length; ++row)
            {
                if (itemTable2[row][1] == 2 && itemTable2[row][11] == 41)
                {
                    candidates[count] = row;
                    ++count;
                }
            }
        }
        else
        {
            count = 0;

            for (int row = 0; row < itemTable2.length; ++row)
            {
                if (itemTable2[row][1] == 2 && itemTable2[row][11] == 42)
                {
                    candidates[count] = row;
                    ++count;
                }
            }
        }

        return candidates[randomInRange(0, count)];
    }

    static int getNoneIndex()
    {
        return 0;
    }

    static int getNoneCount()
    {
        return 0;
    }

    static int getNoneValue()
    {
        return 0;
    }

    // Draws five distinct rows, weighted by column 6 of the matching rows
    static int[] pickWeightedCells()
    {
        int[] picks = new int[5];
        int count = itemTable2.length;
        // Prefix sums of the weights, where rows that do not match the hero's stats[71] - 1 or 4
        // add 0. Weights of 2, 0 and 3 give 2, 2 and 5.
        int[] cumulative = new int[count];

        int index;
        int weight;
        for (index = 0; index < count; ++index)
        {
            weight = 0;
            if (itemTable2[index][0] == heroes[0].stats[71] - 1 || itemTable2[index][0] == 4)
            {
                weight = itemTable2[index][6];
            }

            cumulative[index] = (index > 0 ? cumulative[index - 1] : 0) + weight;
        }

        index = 0;

        draw:
        while (index < picks.length)
        {
            // The first cell whose running sum exceeds the roll is chosen, so a zero-weight row is
            // never picked. With sums of 2, 2 and 5, rolls 0 to 1 pick cell 0 and rolls 2 to 4
            // pick cell 2.
            int roll = randomInRange(0, cumulative[count - 1]);

            for (int cell = 0; cell < count; ++cell)
            {
                if (roll < cumulative[cell])
                {
                    boolean duplicate = false;

                    for (int k = 0; k < index; ++k)
                    {
                        if (cell == picks[k])
                        {
                            duplicate = true;
                            break;
                        }
                    }

                    // A repeated cell is rejected and a new roll is drawn, so the loop needs at
                    // least five rows with positive weight to finish.
                    if (!duplicate)
                    {
                        picks[index] = cell;
                        ++index;
                    }
                    continue draw;
                }
            }
        }

        return picks;
    }

    static int countUnlocked()
    {
        int count = 0;

        // Counts the positive entries among the first 199 effectTimers, so the array needs at
        // least that many entries.
        for (int i = 0; i < 199; ++i)
        {
            if (effectTimers[i] > 0)
            {
                ++count;
            }
        }

        return count;
    }
}
