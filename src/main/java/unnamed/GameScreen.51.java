/*
 * Holds the state and handlers of the game's main screen in static fields that every method reads
 * and writes: unit, item, shop and boss tables, sprite arrays, UI nodes and counters. UI nodes are
 * routed by actionId through handleEvent, onAction, onDone and closeIfDone, which change counters
 * and the currency strings in heroes[0].resources, then queue reloads through loadResources.
 * paint2 draws back to front: sprites, layers, the root menu, then one overlay chosen by
 * branchValue. loadQueue allocates the per-slot tables (altTable, assignments, bonusIds) that
 * assignQueueTarget later reads, so loadQueue must run first for the same slots. The Task helpers
 * update the first task.valueCount sprites of allUnits and mark a task done once all of them have
 * finished.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
    static FriendEntry[] friendList;
    static FriendEntry[] levelList;
    static FriendEntry[] activeWidgets;
    static int chanceCost;
    static String[] stringTable;
    static int auxValue;
    static short cameraX2;
    static short cameraY2;
    static short[][] levelData;
    static VersionChecker backgroundTask;
    static int[][] unitStats;
    static int[][] itemTable;
    static int[][] itemTable2;
    static int[][] itemTable3;
    static Sprite frameSprite;
    static Sprite[] iconSprites2;
    static int[][] shopTable;
    static int[][] bossTable;
    static int[][] promoValues;
    static int[][] expTable;
    static int[][] iconTable;
    static UiNode rootMenu = null;
    static UiNode activeActor = null;
    /**
     * Thirteen list heads picked by index: onAction uses node.params[2] to choose one, slot 0
     * holds the item checked by handleEvent and slot 4 holds rewards removed by rewardRank.
     */
    static ListNode[] slots = new ListNode[13];
    /**
     * setBonus writes amount at index 0, thread id at 1, type at 2 and target at 3.
     */
    static int[] pendingDeltas = new int[5];
    /**
     * Per-slot amounts read by applyBonus; a negative entry makes applyBonus leave effectTimers[2]
     * unchanged.
     */
    static int[] bonusAmounts = new int[10];
    /**
     * Per-slot buffered values that applyBonus mode 8 moves into effectTimers[2] and then clears,
     * so each is used once.
     */
    static int[] bonusBuffer = new int[10];
    /**
     * Per-slot debts that applyBonus mode 9 applies as a negative value and then clears.
     */
    static int[] bonusDebt = new int[10];
    static int levelIndex;
    static int lastKey;
    static Sprite[] dialogSprites;
    static Sprite[] heroes;
    static String hintText;
    static String playerTitle;
    static Sprite[] effects;
    static int effectCount2;
    static int[][] altTable;
    static String[] cachedNamesA;
    static String[] altNames;
    static int[][] assignments;
    static int[][] auxTableB;
    static int[] bonusIds;
    public static GameLoop currentDialog;
    /**
     * Index 2 gates the messages in handleEvent: they appear only when it is 1.
     */
    static int[] flags3;
    static boolean inactive;
    static boolean hasLoaded;
    static int[] counters4;
    static int currentThread;
    static int phase;
    static int[] counters;
    static int branchValue;
    static Sprite[] allUnits;
    static int moveStep;
    static boolean easyMode;
    static int drawFlags;
    static int drawMask;
    static int[] confirmFlags;
    /**
     * handleEvent sets this back to -1 after every event.
     */
    static int activeDialog;
    static int currentSlot;
    static String[][] buttonLabels;
    static String dataPath;
    static int gold;
    static boolean canBuy;
    static int rewardRank;
    static String[] heroNames;
    static int modeIndex;
    static boolean awaitingInput;
    static StringBuffer inputBuffer;
    static int coinCount;
    static int round;
    static int clickCount;
    static int currentLevel;
    static int dialogKey;
    static String amountText;
    static Sprite buttonsSprite;
    static int[] effectTimers;
    static FriendEntry selectedRecord;
    /**
     * handleEvent action 5111 removes the head and shows the next entry until the queue is empty.
     */
    static Vector messageQueue;
    static int pendingCost;
    static int areaIndex;
    static int rowIndex;
    static int cellIndex;
    /**
     * Indexed [area][row][cell]; an entry is a row of unitStats, and a negative entry means the
     * cell holds no unit.
     */
    static int[][][] levelGrid;
    /**
     * Filled by loadQueue only while phase is 3: column 0 gets the item row and column 2 gets the
     * value copied from altTable column 9.
     */
    static int[][] queueSlots;
    static int lastDropped;
    /**
     * Action 1308 resizes its node only when this is not -1; onAction always sets it back to -1.
     */
    static int levelOffset;
    static short[] badgeCounts;
    /**
     * handleEvent shows messages only when this is 0 and calls advanceLevel when it is 3.
     */
    static byte dialogState;
    public static int[][][] dialogTable;

    /**
     * Runs the effect of one UI node, chosen by its actionId. Whatever case runs, the method then
     * calls advanceLevel if dialogState is 3 and clears activeDialog, so those two steps happen
     * even for ids that no case handles.
     */
    static void handleEvent(UiNode node)
    {
        switch(node.screenId)
        {
        default:
            break;

        // Closes the dialog two levels up by setting status -1 on both parent and grandparent, so
        // node.parent.parent must exist.
        case 4965: 
        case 4966: 
        case 4967: 
            node.parent.actionState = -1;
        
            node.parent.parent.actionState = -1;
            break;

        // Clears the level choice and the input state; round is left as it is, unlike action 5003.
        case 4968: 
            currentLevel = -1;
        
            clickCount = 0;
            awaitingInput = false;
            coinCount = 0;
            break;

        case 4975: 
            if(flags3[2] == 1)
                showMessage(8, stringTable[findIndexByValue(lastDropped, expTable, 7) + 4343], node);
            break;

        // When column 11 of the item's itemTable2 row is 42, the second-to-last row of
        // dialogTable[3] is swapped for the 11-value array. There is no break, so control falls
        // into the 5001/5065 case and that message is also shown.
        case 5064: 
            if(slots[0].next != null && badgeCounts[3] == 0)
            {
                int t = itemTable2[findIndexByValue(slots[0].next.code, itemTable2, 33)][11];
                if(t == 42)
                    dialogTable[3][dialogTable[3].length - 2] = (new int[] {
                        11, 46, 77, 146, 2, 90, 195, 39, 165, 303, 
                        70
                    });
                queueJingle(3);
            }
        case 5001: 
        case 5065: 
            if(flags3[2] == 1 && dialogState == 0)
                showMessage(7, (new StringBuffer()).append("").append(heroes[0].stats[64]).toString(), node);
            break;

        case 5003: 
            clickCount = 0;
        
            round = 0;
        
            currentLevel = -1;
        
            awaitingInput = false;
            break;

        case 5030: 
            // Phase 6 makes paintLayers skip drawHud. jsonDataA is indexed by stats[71] - 1, so
            // stats[71] must be at least 1.
            phase = 6;
            ResponseParser.parseResponse(GameLayoutConfig.jsonDataA[heroes[0].stats[71] - 1], 0);
            setState((byte)9);
            break;

        case 5055: 
            node.parent.actionState = -1;
            break;

        case 5061:
            // Each of these cases sets its counters4 flags before reloading resource group 1, so
            // the reload sees the new flags.
            counters4[18] = 1;
            loadResources(true, 1);
            if(flags3[2] == 1 && dialogState == 0)
                showMessage(7, (new StringBuffer()).append("").append(heroes[0].stats[64]).toString(), node);
            break;

        case 5062:
            counters4[30] = 1;
            loadResources(true, 1);
            if(flags3[2] == 1 && dialogState == 0)
                showMessage(7, (new StringBuffer()).append("").append(heroes[0].stats[64]).toString(), node);
            break;

        case 5063:
            counters4[31] = 1;
            counters4[32] = 1;
            loadResources(true, 1);
            if(flags3[2] == 1 && dialogState == 0)
                showMessage(7, (new StringBuffer()).append("").append(heroes[0].stats[64]).toString(), node);
            break;

        case 5066:
            // Queues the itemTable2 row whose column 33 is 860002, then reloads groups 1 and 8.
            queueAction(findIndexByValue(860002, itemTable2, 33), 5, 1, (int[])null, 4);
            loadResources(true, 1);
            loadResources(true, 8);
            if(flags3[2] == 1 && dialogState == 0)
                showMessage(7, (new StringBuffer()).append("").append(heroes[0].stats[64]).toString(), node);
            break;

        case 5084: 
            if(flags3[2] == 1 && dialogState == 0)
                showMessage(9, (new StringBuffer()).append("").append(gold).toString(), node);
            break;

        case 5099: 
        case 5100: 
            if(flags3[2] == 1)
                setLocaleAndShow(11, (new String[] {
                    selectedRecord.info, selectedRecord.wins, selectedRecord.losses, String.valueOf((Integer.parseInt(selectedRecord.wins) * 100) / (Integer.parseInt(selectedRecord.wins) + Integer.parseInt(selectedRecord.losses)))
                }), node);
            break;

        case 5105: 
            friendList = null;
            break;

        case 5111: 
            // The queue must not be empty here, or removeElementAt throws. While entries remain,
            // the same node is reused with action 5111, so each confirmation moves on to the next
            // entry.
            messageQueue.removeElementAt(0);
            if(!messageQueue.isEmpty())
            {
                node.initScreen(118, 5111);
                node.enterScreen(-1, dialogSprites[0], dialogSprites[1]);
            }
            break;

        case 5113: 
            // Every widget is refreshed before the array is dropped, and activeWidgets must not be
            // null at this point.
            for(int i = 0; i < activeWidgets.length; i++)
                activeWidgets[i].refresh();
            
            activeWidgets = null;
            loadResources(true, 11);
            break;

        case 5492: 
            if(flags3[2] == 1)
                showMessage(10, heroNames[0], node);
            break;

        case 5498: 
            node.parent.actionState = -1;
            node.parent.parent.actionState = -1;
            break;

        case 5563: 
            if(!hasLoaded)
                hasLoaded = true;
            if(inactive)
                inactive = false;
            break;

        case 1308:
            if(flags3[2] == 1 && dialogState == 0 && levelOffset != -1)
            {
                // Only while levelOffset is set does the node switch to a 320 by 480 layout with
                // the single button sprite dialogSprites[9].
                node.setRectFlag(135, 0, 0, 320, 480, true);
                node.enterScreen(-1, dialogSprites[9], null);
            }
            break;
        }
        if(dialogState == 3)
            advanceLevel();
        activeDialog = -1;
    }

    /**
     * Builds the per-slot tables for the unit in the given grid cell; a negative cell value leaves
     * every table as it was. Slot data is read from unitStats columns 4 upward in order, so filled
     * entries are expected to be contiguous from column 4. The count can run from 0 to 5.
     */
    static void loadQueue(int area, int rowPos, int cell)
    {
        int unit = levelGrid[area][rowPos][cell];
        if(unit >= 0)
        {
            // Count the filled queue entries in columns 4..8.
            int count = 0;
            for(int col = 4; col <= 8; col++)
                count = unitStats[unit][col] >= 0 ? count + 1 : count;

            int row[] = {
                count, GameLayoutConfig.statusCodesAlt.length
            };
            // Array.newInstance with these two sizes gives an int matrix of count rows, the same
            // as new int[count][n]. Columns up to 11 are written below, so statusCodesAlt.length
            // must be greater than 11.
            altTable = (int[][])Array.newInstance(Integer.TYPE, row);
            cachedNamesA = new String[count];
            altNames = new String[count];
 
            row = (new int[] {
                count, 25
            });
            assignments = (int[][])Array.newInstance(Integer.TYPE, row);

            row = (new int[] {
                count, 25
            });
            auxTableB = (int[][])Array.newInstance(Integer.TYPE, row);

            bonusIds = new int[count];
            for(int slot = 0; slot < count; slot++)
            {
                int item = unitStats[unit][slot + 4];
                // Column map from the item row: 3 takes column 45 (the id), 4 takes 5, 10 takes 9,
                // 8 and 9 both take 13, 5 to 7 take 10 to 12. Column 2 is fixed at 2 and column 11
                // at 1.
                altTable[slot][2] = 2;
        
                altTable[slot][3] = itemTable[item][45];
                altTable[slot][4] = itemTable[item][5];
                altTable[slot][10] = itemTable[item][9];
                altTable[slot][9] = itemTable[item][13];
                altTable[slot][8] = altTable[slot][9];
        
                altTable[slot][5] = itemTable[item][10];
                altTable[slot][6] = itemTable[item][11];
                altTable[slot][7] = itemTable[item][12];
        
                // cachedNamesA keeps the id in decimal form; altNames keeps the title that
                // getTitle returns for it.
                cachedNamesA[slot] = String.valueOf(altTable[slot][3]);
                altNames[slot] = getTitle(altTable[slot][3]);
        
                altTable[slot][11] = 1;
                // queueSlots is written only in phase 3, which onAction action 5483 sets, and it
                // then needs at least count rows.
                if(phase == 3)
                {
                    queueSlots[slot][0] = findIndexByValue(altTable[slot][3], itemTable, 45);
                    queueSlots[slot][2] = altTable[slot][9];
                }
                int itemIndex = findIndexByValue(altTable[slot][3], itemTable, 45);
                // assignments[slot][0] takes bossTable column 30 only when the item row is found
                // and its column 24 is non-negative; otherwise it keeps the 0 from allocation.
                if(itemIndex >= 0 && itemTable[itemIndex][24] >= 0)
                {
                    int bossValue = bossTable[itemTable[itemIndex][24]][30];
                    assignments[slot][0] = bossValue;
                }
                // This reads column 26 of the itemTable row numbered by slot; when that value is
                // negative, bonusIds[slot] stays 0.
                int shopIndex = itemTable[slot][26];
                if(shopIndex >= 0)
                {
                    int bonus = shopTable[shopIndex][14];
                    bonusIds[slot] = bonus;
                } 
            }

        }
    }

    /**
     * Fills pendingDeltas first and then runs finishThread, resetCounter2 and switchMode(5).
     * lastKey is read from pendingDeltas[2] after those calls, so if they change that entry,
     * lastKey takes the changed value.
     */
    static void setBonus(int type, int target, int amount, int threadId)
    {
        pendingDeltas[2] = type;
        pendingDeltas[3] = target;
        pendingDeltas[0] = amount;
        pendingDeltas[1] = threadId;
        finishThread(currentThread);
        resetCounter2();
        switchMode((byte)5);
        lastKey = pendingDeltas[2];
    }

    static void paint2(Graphics g)
    {
        // Each later step draws over the earlier ones, so the root menu and the overlay stay on
        // top of the sprites and layers.
        drawSprites(g, cameraX2, cameraY2);
        paintLayers(g);
        if(rootMenu != null)
            rootMenu.paint(g);
        // Only values 4, 5, 6 and 10 draw an extra overlay; case 1 and every other value add
        // nothing.
        switch(branchValue)
        {
        case 1:
            if((drawMask & 8) != 0)
                ;
            break;

        case 5:
            drawTiles(g);
            break;

        case 6:
            drawEffects(g);
            break;

        case 10:
            drawSelection(g);
            break;

        case 4:
            paintOverlay(g);
            break;
        }
    }

    static void paintPromoDialog(Graphics g, UiNode node)
    {
        // params holds page, tab and level in that order; page picks the promoValues row as page %
        // 10, and iconTable rows page and page + 1.
        int page = node.params[0];
        int tab = node.params[1];
        int level = node.params[2];

        frameSprite.drawFrame(g, 0, 0, 47);

        // buttons 0 to 4 and 7 are drawn, so node.buttons needs at least eight entries.
        buttonsSprite.drawButton(g, node, node.allChildren[0].bounds, 174, 397, 129, 1);

        buttonsSprite.drawButton(g, node, node.allChildren[1].bounds, 40, 397, 131, 1);

        buttonsSprite.drawButton(g, node, node.allChildren[2].bounds, 220, 355, 159, 1);

        buttonsSprite.drawButton(g, node, node.allChildren[3].bounds, 264, 298, 42, 1);
        buttonsSprite.drawButton(g, node, node.allChildren[4].bounds, 214, 298, 44, 1);

        buttonsSprite.drawButton(g, node, node.allChildren[7].bounds, 285, 1, 30, 1);

        frameSprite.drawFrame(g, 178, 347, 69);
        frameSprite.drawFrame(g, 178, 374, 69);

        drawIcon(g, 0, itemTable2[findIndexByValue(830090, itemTable2, 33)][10], 174, 311);
        drawString(g, 103, false, level, 190, 315, 24);
        // The shown percentage is the base from promoValues plus ten per level, capped at 100:
        // base 40 at level 3 gives 70, while at level 7 it gives 110, which becomes 100.
        drawString(g, 113, false, (promoValues[page % 10][0] + level * 10) >= 100 ? 100 : level * 10 + promoValues[page % 10][0], 95, 304, 20);

        drawString(g, 103, false, promoValues[page % 10][1], 170, 349, 24);
        drawString(g, 103, false, promoValues[page % 10][2], 170, 379, 24);
        drawText(g, 4951, 80, 331, 20, 0, 0);

        // Frame 70 is drawn over one of the two frame-69 rows to mark the chosen tab; any other
        // tab value marks neither.
        switch(tab)
        {
        case 0:
            frameSprite.drawFrame(g, 178, 347, 70);
            break;

        case 1:
            frameSprite.drawFrame(g, 178, 374, 70);
            break;
        }

        iconSprites2[0].drawFrame(g, 76, 98, 51);
        drawIcon(g, 14, iconTable[page][1], 76, 98);
        // Two entries are drawn: page and page + 1. Their title ids start at 4649 and their
        // wrapped text ids start at 4729.
        drawText(g, page + 4649, 77, 128, 17, 255, 255);
        drawWrappedText(g, page + 4729, 80, 152, 20, 0, 0, 10, 0, 4);

        iconSprites2[0].drawFrame(g, 76, 219, 51);
        drawIcon(g, 14, iconTable[page + 1][1], 76, 219);
        drawText(g, page + 4649 + 1, 80, 249, 17, 255, 255);
        drawWrappedText(g, page + 4729 + 1, 80, 273, 20, 0, 0, 10, 0, 4);
    }

    /**
     * Sets the first task.valueCount sprites to task.kind; a sprite is highlighted only when the
     * kind is 5, so any other kind clears the highlight.
     */
    static void updateSpriteStates(Task task)
    {
        for(int i = 0; i < task.valueCount; i++)
        {
            Sprite sprite = allUnits[i];
            sprite.setAction(task.kind);
            if(task.kind == 5)
                sprite.highlighted = true;
            else
                sprite.highlighted = false;
        }

    }

    static void closeIfDone(UiNode node)
    {
        // Only selection 1 closes the node; any other selection leaves status as it was.
        if(node.pendingPos == 1)
            node.actionState = -1;
    }

    /**
     * Sets bonusIds[slot] from the item id in altTable[slot][3], so loadQueue must have filled
     * that slot first. Mode 1 picks at random from itemTable3, and every other mode takes the shop
     * bonus.
     */
    static void assignQueueTarget(int level, int slot, int mode)
    {
        if(mode == 1)
        {
            // Collect one candidate per matching group of 10 rows, then pick one at random.
            int candidates[] = new int[10];
            int count = 0;
            for(int group = 0; group < itemTable3.length - 10; group += 10)
                if(itemTable3[group][1] + 1 == altTable[slot][3])
                {
                    int row;
                    for(row = group; row < itemTable3.length && row < group + 10; row++)
                        if(level < itemTable3[row][2])
                            break;

                    candidates[count] = itemTable3[row][19];
                    count++;
                }

            bonusIds[slot] = candidates[randomInRange(0, candidates.length - 1)];
        } else
        {
            // Here column 26 is used as a shopTable row without a check, so it must be
            // non-negative.
            int shopIndex = itemTable[slot][26];
            int bonus = shopTable[shopIndex][14];
            bonusIds[slot] = bonus;
        }
    }

    /**
     * Moves one sprite of allUnits to a target chosen by mode. A count of zero or less becomes 5,
     * and any mode above 2 is kept in moveStep as the horizontal gap used later.
     */
    static void moveSprite(int index, int target, int count, int mode)
    {
        int step = 0;
        Sprite sprite = allUnits[index];
        if(count <= 0)
            count = 5;
        if(mode > 2)
            moveStep = mode;
        int targetX;
        int targetY;
        switch(mode)
        {
        default:
            if(mode == 1)
            {
                Sprite other = allUnits[target];
                // A non-zero stats[65] puts the sprite to the right of the target and zero puts it
                // to the left. Mode 1 always uses a gap of 90 and the other modes use moveStep;
                // the sprite sits one pixel lower than the target.
                targetX = other.posX + (sprite.stats[65] != 0 ? 90 : -90);
                targetY = other.posY + 1;
            } else
            {
                Sprite other = allUnits[target];
                targetX = other.posX + (sprite.stats[65] != 0 ? moveStep : -moveStep);
                targetY = other.posY + 1;
            }
            break;

        case 0:
            targetX = sprite.homeX;
            targetY = sprite.homeY;
            break;

        case 2:
            // Average the home rows of the next count units.
            int sum = 0;
            while(step < count) 
            {
                sum += allUnits[target].homeY;
                target = nextSlot(target, 1, true);
                step++;
            }
            // For example, home rows 100, 120 and 140 with count 3 give 360 / 3 = 120. x is fixed
            // at 160.
            targetY = sum / count;
            targetX = 160;
            break;
        }
        sprite.setPosition(targetX, targetY);
    }

    static void paintOverlay(Graphics g)
    {
        drawLayer(g, 1);
    }

    /**
     * Draws only when params[2] is positive and the 1-based label in params[1] is non-negative,
     * using label - 1. The frame is set 10 pixels in from each side and 7 from top and bottom:
     * bounds (0, 0, 100, 40) give (10, 7, 80, 26).
     */
    static void paintSpriteLabel(Graphics g, UiNode node)
    {
        int x = node.bounds[0];
        int y = node.bounds[1];
        int width = node.bounds[2];
        int height = node.bounds[3];
        if(node.params[2] > 0)
        {
            int label = node.params[1];
            if(label >= 0)
            {
                label--;
                y += 7;
                width -= 20;
                height -= 14;
                drawTiledFrameLabeledWide(g, label, x + 10, y, width, height, 17, 0, 0, 1, node.style);
            }
        }
    }

    /**
     * Sets task state to 3 only when the first valueCount sprites have finished and all subtasks
     * are done. The && short-circuits, so allSubtasksDone is never called while any of those
     * sprites is still running.
     */
    static void finishIfIdle(Task task)
    {
        boolean allDone = true;
        for(int i = 0; i < task.valueCount; i++)
        {
            if(!allUnits[i].ready)
            {
                allDone = false;
                break;
            }
        }

        if(allDone && task.allSubtasksDone())
            task.state = 3;
    }

    /**
     * Runs the full action only when confirmFlags for the node's pointer is 1; otherwise the only
     * effect is stepping cellIndex back for action 5483. levelOffset is cleared on both paths.
     */
    static void onAction(UiNode node)
    {
        if(confirmFlags[node.pointerIndex] == 1)
        {
            switch(node.screenId)
            {
            case 4988:
                String s = "-";
                switch(node.params[2])
                {
                // A reward is always taken from slots[4] at rewardRank and counters4[2] goes down
                // by one; only when canBuy is set is the item also removed from the hero's list.
                case 4:
                    UiNode page = node.parent.parent.spriteChildren[0];
                    if(canBuy)
                    {
                        int widget = getWidget(4, page.firstItem.type);
                        distanceToWall(widget, 4, page.firstItem.id, canBuy);
                        heroes[0].itemList.at(page.firstItem.id).remove();
                    }
                    slots[4].at(rewardRank).remove();
                    counters4[2] -= 1;
                    break;

                default:
                    // The quantity is cut by amountText while some remains, and the entry is
                    // marked removed otherwise: text "5" with amount "2" becomes 3, while amount
                    // "5" removes it.
                    ListNode entry = slots[node.params[2]].findByI(dialogKey);
                    if(parseIntOrMax(entry.text) - parseIntOrMax(amountText) > 0)
                        entry.text = applyStringOp(entry.text, s, parseIntOrMax(amountText));
                    else
                        entry.unlink(true);
                    computeStatSum();
                    break;
                }
                // Closes the parent dialog before reloading all groups with -1.
                node.parent.actionState = -1;
                
                fillIntArray(0, 0, node.params[1], null);
                loadResources(true, -1);
                break;

            case 5103:
                currentDialog = new GameLoop(16, node);
                break;

            case 5096:
                currentDialog = new GameLoop(20, node);
                break;

            case 5107:
                currentDialog = new GameLoop(17, node);
                break;

            case 5485:
                // The two steps below run for dataPath and again for the name with _MD5 added. A
                // failure in the inner step is printed and the second name is still handled; any
                // of the three outer exception types is printed and ends the case.
                buttonLabels[currentSlot][0] = "";
                persistState(true);
                try
                {
                    RecordStore record = RecordStore.openRecordStore(dataPath, true);
                    if(record != null)
                    {
                        record.closeRecordStore();
                        try
                        {
                            RecordStore.deleteRecordStore(dataPath);
                        }
                        catch(Exception e) 
                        {
                            e.printStackTrace();
                        }
                    }
                    record = RecordStore.openRecordStore((new StringBuffer()).append(dataPath).append("_MD5").toString(), true);
                    if(record != null)
                    {
                        record.closeRecordStore();
                        try
                        {
                            RecordStore.deleteRecordStore((new StringBuffer()).append(dataPath).append("_MD5").toString());
                        }
                        catch(Exception e) 
                        {
                            e.printStackTrace();
                        }
                    }
                }
                catch(RecordStoreFullException ex)
                {
                    ex.printStackTrace();
                }
                catch(RecordStoreNotFoundException ex)
                {
                    ex.printStackTrace();
                }
                catch(RecordStoreException ex)
                {
                    ex.printStackTrace();
                }
                break;

            case 5394:
                new String(hintText);
                // Starts a new VersionChecker thread with the hint and title strings and keeps it
                // in backgroundTask.
                backgroundTask = new VersionChecker(hintText, playerTitle);
                backgroundTask.start();
                break;

            case 5112: 
                levelList = null;
                loadResources(true, 11);
                break;

            case 5058:
                // Message 163 with argument 0 is the shortage message for resources[1]; with
                // argument 1 it is for resources[0].
                if(parseIntOrZero(heroes[0].texts[1]) >= 0)
                {
                    fillIntArray(0, 1, 0, null);
                    loadResources(true, 3);
                    setState((byte)20);
                } else
                {
                    node.initScreen(163, 0);
                    node.enterScreen(-1, dialogSprites[0], dialogSprites[1]);
                }
                break;

            case 5019: 
                int coins = parseIntOrZero(heroes[0].texts[1]);
                // The price is params[0], measured in resources[1]. On success resources[5] goes
                // up by one, the price is charged through fillIntArray, and groups 3 and 1 are
                // reloaded before the confirmation 4998 appears.
                if(coins >= node.params[0])
                {
                    heroes[0].texts[5] = adjustNumber(heroes[0].texts[5], "++");
                    fillIntArray(0, 1, -node.params[0], null);
                    counters4[4] += 1;
                    buildTotalText();
                    loadResources(true, 3);
                    loadResources(true, 1);
                    sendMessage("Buy_TrainingChance");
                    node.initScreen(118, 4998);
                    node.enterScreen(-1, dialogSprites[0], dialogSprites[1]);
                } else
                {
                    node.initScreen(163, 0);
                    node.enterScreen(-1, dialogSprites[0], dialogSprites[1]);
                }
                break;

            case 5462: 
                if(parseIntOrZero(heroes[0].texts[1]) >= pendingCost)
                {
                    // Charges pendingCost and then sets it to 0, so the same cost cannot be
                    // charged twice. modeIndex 0 resets counters4[48] and bumps [49]; mode 1
                    // resets [25] and bumps [44].
                    fillIntArray(0, 1, -pendingCost, null);
                    if(modeIndex == 0)
                    {
                        counters4[48] = 0;
                        counters4[49] += 1;
                    } else
                    if(modeIndex == 1)
                    {
                        counters4[25] = 0;
                        counters4[44] += 1;
                    }
                    pendingCost = 0;
                    loadResources(true, 1);
                } else
                {
                    node.initScreen(163, 0);
                    node.enterScreen(-1, dialogSprites[0], dialogSprites[1]);
                }
                break;

            case 5461: 
                // chanceCost is checked against resources[1] in mode 0 and against resources[0] in
                // mode 1; any other modeIndex does nothing.
                if(modeIndex == 0)
                {
                    if(parseIntOrZero(heroes[0].texts[1]) >= chanceCost)
                    {
                        loadResources(true, 1);
                        loadResources(true, 3);
                        loadResources(true, 8);
                        loadArenaToken();
                        currentDialog = new GameLoop(5);
                        resetSound();
                    } else
                    {
                        node.initScreen(163, 0);
                        node.enterScreen(-1, dialogSprites[0], dialogSprites[1]);
                    }
                } else
                if(modeIndex == 1)
                    if(parseIntOrZero(heroes[0].texts[0]) >= chanceCost)
                    {
                        loadResources(true, 1);
                        loadResources(true, 3);
                        loadResources(true, 8);
                        loadArenaMoney();
                        currentDialog = new GameLoop(5);
                        resetSound();
                    } else
                    {
                        node.initScreen(163, 1);
                        node.enterScreen(-1, dialogSprites[0], dialogSprites[1]);
                    }
                break;

            case 5402: 
                currentDialog = new GameLoop(22, 1, true, node);
                break;

            case 5465: 
                node.parent.setParam(2, 0);
                break;

            case 5497: 
                // Saves the typed text as the hero's note, calls fillIntArray with -1 for item
                // 830160's row, and starts a fresh buffer so the next entry begins empty.
                heroes[0].note = inputBuffer.toString();
                fillIntArray(findIndexByValue(830160, itemTable2, 33), 5, -1, null);
                inputBuffer = new StringBuffer();
                loadResources(true, 2);
                loadResources(true, 8);
                node.initScreen(118, 5498);
                node.enterScreen(-1, dialogSprites[0], dialogSprites[1]);
                break;

            case 5520: 
                moveToList(node.params[0]);
                
                insertSorted(node.params[1]);
                
                loadResources(true, 8);
            
                node.parent.actionState = -1;
                break;

            case 5483: 
                // The price is column 3 of the unitStats row for the current grid cell, paid from
                // resources[0]. Enough funds set phase 3, which makes loadQueue fill queueSlots.
                if(parseIntOrZero(heroes[0].texts[0]) >= unitStats[levelGrid[areaIndex][rowIndex][cellIndex]][3])
                {
                    phase = 3;
                    setState((byte)23);
                    showRow(5);
                } else
                {
                    // In easy mode, when the first sub-node has type 123, the cell index steps
                    // back by one; the unconfirmed branch below does the same.
                    if(activeActor.pageChildren[0].pageChildren[0].typeId == 123 && easyMode)
                        cellIndex--;

                    node.initScreen(163, 1);
                    node.enterScreen(-1, dialogSprites[0], dialogSprites[1]);
                }
                break;

            case 5484: 
                setState((byte)18);
                break;
            }
        } else
        {
            switch(node.screenId)
            {
            case 5483: 
                if(activeActor.pageChildren[0].pageChildren[0].typeId == 123 && easyMode)
                    cellIndex--;
                break;
            }
        }
        levelOffset = -1;
    }

    // Ops 0-5 compare and yield 1 when the condition holds, else 0; ops 6-11 compute a value.
    static int evalOp(int value, int op, int operand)
    {
        // result starts at 1, so each compare op only has to clear it. Op 0 tests equal, 1 not
        // equal, 2 less than, 3 greater than, 4 at most and 5 at least; op 6 returns operand.
        // evalOp(7, 2, 10) gives 1 and evalOp(7, 11, 3) gives 1. Ops 10 and 11 throw
        // ArithmeticException when operand is 0 and truncate toward zero: evalOp(-7, 10, 2) gives
        // -3. An unknown op returns value unchanged.
        int result = 1;
        switch(op)
        {
        case 0:
            if(value != operand)
                result = 0;
            break;

        case 1:
            if(value == operand)
                result = 0;
            break;

        case 2:
            if(value >= operand)
                result = 0;
            break;

        case 3:
            if(value <= operand)
                result = 0;
            break;

        case 4:
            if(value > operand)
                result = 0;
            break;

        case 5:
            if(value < operand)
                result = 0;
            break;

        case 6:
            result = operand;
            break;

        case 7:
            result = value + operand;
            break;

        case 8:
            result = value - operand;
            break;

        case 9:
            result = value * operand;
            break;

        case 10:
            result = value / operand;
            break;

        case 11:
            result = value % operand;
            break;

        default:
            result = value;
            break;
        }
        return result;
    }

    static void applyBonus(int unit, int target, int slot, int mode)
    {
        Sprite sprite = allUnits[unit];
        // effectTimers[2] changes only while bonusAmounts[slot] is non-negative. Modes 8 and 9
        // clear their source entry after use, so each is applied once.
        if(bonusAmounts[slot] >= 0)
            switch(mode)
            {
            default:
                effectTimers[2] = bonusAmounts[slot];
                break;

            case 7:
                effectTimers[2] = bonusAmounts[slot];
                break;

            case 8:
                effectTimers[2] = bonusBuffer[slot];
                bonusBuffer[slot] = 0;
                break;

            case 9:
                effectTimers[2] = -bonusDebt[slot];
                bonusDebt[slot] = 0;
                break;
            }
        // The clamp runs on every call: stats[2] of 130 with stats[4] of 100 becomes 100.
        sprite.stats[2] = Math.min(sprite.stats[2], sprite.stats[4]);
    }

    static void paintLayers(Graphics g)
    {
        // The panel is drawn only when bit 0x20 of drawFlags is set.
        if((drawFlags & 0x20) != 0)
            drawPanel(g);

        if(counters[3] == 1)
        {
            // Each effect is advanced and then drawn once per paint, and only while counters[3] is
            // 1, so effects stay frozen when it is not.
            for(int i = 0; i < effectCount2; i++)
            {
                effects[i].update();
                effects[i].draw(g, 0, 0);
            }

        }
        // Phase 6, set by action 5030, hides the HUD; the player slots are always drawn last.
        if(phase != 6)
            drawHud(g);
        drawPlayerSlots(g);
    }

    /**
     * Same inset as paintSpriteLabel, but it uses params[1] as the index without subtracting one,
     * does not check params[2], and passes 20 in place of 17.
     */
    static void paintLabel(Graphics g, UiNode node)
    {
        int x = node.bounds[0];
        int y = node.bounds[1];
        int width = node.bounds[2];
        int height = node.bounds[3];
        int label = node.params[1];
        if(label >= 0)
        {
            int style = node.style;
            int offset = 0;
            int labelIndex = label + offset;
            y += 7;
            width -= 20;
            height -= 14;
            drawTiledFrameLabeledWide(g, labelIndex, x + 10, y, width, height, 20, 0, 0, 1, style);
        }
    }

    static void resetCounter(Task task)
    {
        task.depth = 0;
    }

    static void onDone(UiNode node)
    {
        // Any non-negative selection closes the node; a negative selection leaves it open.
        if(node.pendingPos >= 0)
            switch(node.screenId)
            {
            default:
                node.actionState = -1;
                break;

            case 1:
            case 5:
            case 6:
            case 7:
                node.actionState = -1;
                break;
            }
    }

    static int getLevelValue(int i)
    {
        // An index outside the current level's row gives -1: with a row of length 8, index 8 or -1
        // both return -1.
        return i < 0 || i >= levelData[levelIndex].length ? -1 : levelData[levelIndex][i];
    }

}
