/*
 * Holds shared static game state and the helpers that act on it: a timed script interpreter for
 * tasks, reward and drop calculation from level tables, record upkeep on the first hero's string
 * record table, three-row paging of the current entry list, a queue of pending dialog ids, and
 * sound player handling. Nearly every method reads or writes the same static tables (scriptCode,
 * unitStats, itemTable2, expTable, configValues, heroes, timers), so these must be loaded before
 * the methods run. Reward, record and dialog paths end with loadResources(true, ...), and
 * grantCashReward can also call persistState.
 */
package unnamed;
import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.media.Player;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
  /**
   * Reset to 0 by stepScript when a task's children have all finished.
   */
  static      int                entryCount;
  static      int                partySize;
  static      int                lastSelected;
  static      int                cellRow;
  static      int                cellCol;
  static      int                pointerY;
  static      int                actionIndex;
  static      int[][]            scriptCode;
  static      int[][]            unitStats;
  static      int[][]            itemTable2;
  static      int[][]            expTable;
  static      int[][]            slotIdTable;
  static      int[][]            petIdTable;
  static      UiNode             leftOverlay      = null;
  /**
   * Thirteen slots; computeReward reads entries 11 and 12 to decide whether the second drop chance
   * is forced to 100.
   */
  static      ListNode[]         selectButtons    = new ListNode[13];
  static      int                menuIndex        = -1;
  static      int[]              heroStats        = new int[16];
  static      byte               currentKey2;
  static      Sprite[]           heroes;
  static      boolean            active;
  static      int[]              flags3;
  static      int[]              counters4;
  /**
   * Set by grantCashReward for reward 7.
   */
  static      boolean            allowAdvance;
  static      Sprite[]           allUnits;
  static      boolean            easyMode;
  /**
   * Bit 16 is set or cleared by script opcode 5.
   */
  static      int                drawFlags;
  static      int                amount;
  static      int[]              buttonActions;
  static      byte               hideFlag;
  public static Player[]         sfxPlayers;
  public static Player[]         bgmPlayers;
  static      int                fontHeight;
  static      int                areaIndex;
  static      int                cellIndex;
  /**
   * Indexed as levelGrid[fontHeight][areaIndex][cellIndex] to pick the unitStats row used by
   * computeReward.
   */
  static      int[][][]          levelGrid;
  static      int                bonusPercent;
  static      int                activityPoints;
  static      int                bonusPoints;
  static      int                dropIndex;
  static      int[][]            gridStats;
  static      int[]              configValues;
  /**
   * One-based page number: applyPageItem uses (currentPage2 - 1) * 3 as the first entry of the
   * page.
   */
  static      int                currentPage2;
  static      String[][]         currentEntries;
  /**
   * Maps a position in the paged list to a row of currentEntries.
   */
  static      int[]              currentIndexes;
  static      boolean            indexDirty;
  static      int                lastDropped;
  static      boolean[]          flagsSet;
  /**
   * Row 7 holds a timed bonus as {start minute, length in minutes, code}; a start of 0 means no
   * bonus is running.
   */
  static      int[][]            timers;
  static      Image              tutorialMedia;
  static      Sprite             dialogPanel;
  /**
   * Set to 1 when an id is queued for display and to 2 when it finishes.
   */
  static      short[]            badgeCounts;
  /**
   * Pending dialog ids, with -1 marking a free slot; the head is started next by finishJingle.
   */
  private static int[]           jingleQueue;
  /**
   * 0 means no dialog is showing; queueJingle sets it to 1 and finishJingle resets it.
   */
  static      byte               dialogState;

  // 按脚本执行：每行为(时刻, 操作码, 参数)三元组
  static void stepScript(Task task) {
    // Used only by step 1 to walk the child tasks.
    int k = 0;
    // subtasks[0] is the head task; slots 1..amount are restarted by opcode 3 and slots amount+1
    // .. amount+valueCount are driven by opcode 0 and step 1.
    Task head = task.subtasks[0];
    switch (task.step) {
      case 0:
        do {
          // The row is flat (tick, opcode, arg) triples starting at task.depth. A triple not yet
          // due returns with step still 0, so the next call resumes at the same depth. Example:
          // row {0,1,5, 10,9,3}: at tick 4 the first triple sets actionIndex to 5 and depth
          // becomes 3; at tick 10 partySize becomes 3 and depth 6, so the loop ends and step
          // becomes 1.
          if (task.tick < scriptCode[task.phase][task.depth])
            return;
          int opcode = scriptCode[task.phase][task.depth + 1];
          int arg = scriptCode[task.phase][task.depth + 2];
          // Both sprites are read for every triple, so task.x and task.values[0] must be valid
          // allUnits indexes even when the opcode does not use them.
          Sprite sprite1 = allUnits[task.x];
          Sprite sprite2 = allUnits[task.values[0]];
          switch (opcode) {
            case 0:
              // Moves each child on to the next script row, starting at offset arg; null slots are
              // skipped.
              for (int k1 = 0; k1 < task.valueCount; k1++)
                if (task.subtasks[amount + 1 + k1] != null) {
                  Task child = task.subtasks[amount + 1 + k1];
                  child.step = 1;
                  child.depth = arg;
                  child.phase++;
                }
              break;
            case 1:
              actionIndex = arg;
              break;
            case 2:
              // Opcodes 2, 7 and 8 leave out their side effects when task.y is 8 or 9.
              if (task.y != 8 && task.y != 9)
                setPendingTimer(arg, (short) 0, (short) 4);
              break;
            case 3:
              for (int l1 = 0; l1 < amount; l1++)
                if (task.subtasks[l1 + 1] != null) {
                  task.subtasks[l1 + 1].restart();
                  task.subtasks[l1 + 1].z = arg;
                }
              break;
            case 5:
              // -17 is every bit except 16, so a positive arg clears the flag and zero or less
              // sets it.
              if (arg > 0)
                drawFlags &= -17;
              else
                drawFlags |= 16;
              break;
            case 6:
              // task.y chooses the mover, target and last argument, and which state slot is
              // cleared afterwards; 10 swaps source and target, and any other y passes arg
              // through.
              if (task.y == 7) {
                moveSprite(task.x, task.values[0], task.valueCount, 1);
                sprite1.flags[36] = 0;
              } else if (task.y == 11) {
                moveSprite(task.x, task.values[0], task.valueCount, 1);
                sprite1.flags[35] = 0;
              } else if (task.y == 8) {
                moveSprite(task.x, task.values[0], task.valueCount, 0);
                sprite1.flags[24] = 0;
              } else if (task.y == 9) {
                moveSprite(task.x, task.values[0], task.valueCount, 0);
                sprite2.flags[26] = 0;
              } else if (task.y == 10) {
                moveSprite(task.values[0], task.x, task.valueCount, 1);
                sprite2.flags[26] = 0;
              } else
                moveSprite(task.x, task.values[0], task.valueCount, arg);
              break;
            case 7:
              if (task.y != 8 && task.y != 9) {
                if (task.y == 10) {
                  applyTileBindings(sprite2, task);
                  Sprite.refresh(sprite2);
                } else {
                  applyTileBindings(sprite1, task);
                  Sprite.refresh(sprite1);
                }
              }
              // The head task is always restarted. For y 8 or 9 its z becomes 4 when
              // sprite1.stats[3] is at most 0 and 0 otherwise; for every other y it is arg.
              head.restart();
              if (task.y != 8 && task.y != 9) {
                if (task.y != 7 && task.y != 11 && task.y != 10) {

                  head.z = arg;
                }
                else{
                  head.z = arg;
                }

              } else
                head.z = ((sprite1.stats[3] <= 0) ? 4 : 0);
              break;
            case 8:
              if (task.y != 8 && task.y != 9)
                playSfxIfEnabled(findIdSlot(arg));
              break;
            case 9:
              partySize = arg;
              break;
          }

          // Opcode 4 and unknown opcodes still use up their triple here, so the script never
          // stalls on them.
          task.depth += 3;
        } while (task.depth + 2 < scriptCode[task.phase].length);
        task.step = 1;
        break;
      case 1:
        // Step 1 moves this task and every present child to step 2 together.
        task.step = 2;
        for (; k < task.valueCount; k++)
          if (task.subtasks[amount + 1 + k] != null)
            task.subtasks[amount + 1 + k].step = 2;
        break;
      case 2:
        // Once every child has finished, spawns one more child, initialised with (8, 0) and
        // carrying the head's first value, and then waits for it in step 3.
        if (task.allSubtasksDone()) {
          task.step = 3;
          Task child = Task.acquire();
          child.init(8, 0);
          child.pushValue(head.values[0]);
          task.addSubtask(child);
          entryCount = 0;
          task.step = 3;
        }
        break;
      case 3:
        // State 3 is set only after that extra child is done too.
        if (task.allSubtasksDone())
          task.state = 3;
        break;
    }
  }

  static void resetMenuState(UiNode node) {
    // The parent's action is cleared only when the action mapped to this node's pointer is 0;
    // active is always cleared.
    if (buttonActions[node.pointerIndex] == 0)
      node.parent.actionState = -1;
    active = false;
  }

  static boolean isInRect(int[] rect) {
    // Passes the four elements to inTouchArea in order.
    return inTouchArea(rect[0], rect[1], rect[2], rect[3]);
  }

  static short[] readShortArray(java.io.DataInputStream stream, int count) {
    // A read failure stops the loop without throwing, so entries from that point stay 0 and the
    // array always has count entries.
    short[] shorts = new short[count];
    for (int index = 0; index < count; ++index) {
      try {
        shorts[index] = stream.readShort();
        continue;
      } catch (Exception ex) {
      }
      break;
    }
    return shorts;
  }

  static final int[][] readIntMatrix(java.io.DataInputStream stream) {
    // Stream layout: a row count, then each row's length followed by its values, every number read
    // by readValue(stream, 1). Example: 2, 3, a, b, c, 1, d gives {{a, b, c}, {d}}, a jagged
    // matrix.
    int rows = readValue(stream, 1);
    int[][] matrix = new int[rows][];
    for (int r = 0; r < rows; ++r) {
      int cols = readValue(stream, 1);
      int[] row = matrix[r] = new int[cols];
      for (int c = 0; c < cols; ++c) {
        row[c] = readValue(stream, 1);
      }
    }
    return matrix;
  }

  static void queueJingle(int id) {
    // Marked as shown even when it only waits in the queue.
    badgeCounts[id] = 1;
    if (dialogState > 0) {
      // A dialog is already up, so the id goes into the first free slot; when no slot is free it
      // is dropped.
      for (int k = 0; k < jingleQueue.length; k++)
        if (jingleQueue[k] < 0) {
          jingleQueue[k] = id;
          break;
        }
    } else {
      dialogState = 1;
      cellRow = id;
      cellCol = 0;
      // When this call comes from finishJingle the id is the queue head, so the queue shifts left
      // and the last slot becomes free; without this the same id would start again.
      if (jingleQueue[0] == id) {
        for (int k = 0; k < jingleQueue.length - 1; k++)
          jingleQueue[k] = jingleQueue[k + 1];
        jingleQueue[jingleQueue.length - 1] = -1;
      }
      // Loaded only once for a run of queued dialogs; an IOException leaves tutorialMedia null,
      // and the next start tries again.
      if (tutorialMedia == null)
        try {
          tutorialMedia = Image.createImage("/Tutorial");
          dialogPanel = new Sprite(9, 9, -1, tutorialMedia, true);
        } catch (java.io.IOException ex) {
        }
      if (leftOverlay != null) {
        // A visible first page child of the left overlay has its action cleared while the dialog
        // shows.
        UiNode child = leftOverlay.pageChildren[0];
        if (child.visible) {
          child.actionState = -1;
        }
      }
    }
    loadResources(true, 1);
  }

  static void finishJingle(int id) {
    // Resetting the state first lets queueJingle start the next id right away rather than queue
    // it.
    dialogState = 0;
    badgeCounts[id] = 2;
    loadResources(true, 1);
    // With nothing queued, the media and panel are released; they are loaded again by the next
    // queueJingle.
    if (jingleQueue[0] >= 0)
      queueJingle(jingleQueue[0]);
    else if (tutorialMedia != null) {
      tutorialMedia = null;
      dialogPanel.release();
      dialogPanel = null;
    }
  }

  private static void buyItemByCode(int code) {
    // Maps a product code to the message name given to sendMessage; unknown codes send nothing.
    switch (code) {
      case 830020:
        sendMessage("Buy_SPFlag1");
        break;
      case 830021:
        sendMessage("Buy_SPFlag2");
        break;
      case 830022:
        sendMessage("Buy_SPFlag3");
        break;
      case 830023:
        sendMessage("Buy_SPFlag4");
        break;
      case 830024:
        sendMessage("Buy_SPFlag5");
        break;
      case 830030:
        sendMessage("Buy_ElementChanger1");
        break;
      case 830031:
        sendMessage("Buy_ElementChanger2");
        break;
      case 830032:
        sendMessage("Buy_ElementChanger3");
        break;
      case 830033:
        sendMessage("Buy_ElementChanger4");
        break;
      case 830034:
        sendMessage("Buy_ElementChanger5");
        break;
      case 830040:
        sendMessage("Buy_POWPotion");
        break;
      case 830041:
        sendMessage("Buy_DEXPotion");
        break;
      case 830042:
        sendMessage("Buy_SPDPotion");
        break;
      case 830043:
        sendMessage("Buy_HPPotion");
        break;
      case 830048:
        sendMessage("Buy_AllPotion");
        break;
      case 830160:
        sendMessage("Buy_Renamer");
        break;

      case 830060:
        sendMessage("Buy_WeaponBox");
        break;
      case 830061:
        sendMessage("Buy_PetBox");
        break;
      case 830067:
        sendMessage("Buy_SkillBox");
        break;

      case 830120:
        sendMessage("Buy_StructureUpgrader");
        break;
      case 830121:
        sendMessage("Buy_InventoryExpander");
        break;
      case 830122:
        sendMessage("Buy_WeaponHouseExpander");
        break;

      case 830110:
        sendMessage("Buy_ResetPotion");
        break;
      case 830180:
        sendMessage("Buy_Eight_Diagram_Sky");
        break;
      case 830064:
        sendMessage("Buy_Gift_ElementPack");
        break;
      case 830071:
        sendMessage("Buy_HP100Potion");
        break;
      case 830070:
        sendMessage("Buy_PetEXPPotion");
        break;
      case 821000:
        sendMessage("Buy_SPPet1");
        break;
      case 821001:
        sendMessage("Buy_SPPet2");
        break;
      case 821002:
        sendMessage("Buy_SPPet3");
        break;
      case 821003:
        sendMessage("Buy_SPPet4");
        break;
      case 830101:
        sendMessage("Buy_7dayVip");
        break;
    }
  }

  private static int findItemSlot(int index) {
    // -1 for an index past the table; otherwise the slot from findIdSlot, which can also be -1.
    return index >= GameLayoutConfig.productIds.length ? -1 : findIdSlot(GameLayoutConfig.productIds[index]);
  }

  private static int findSecondarySlot(int index) {
    // The id is taken from a column of the pair row picked by randomInRange(0, 2).
    return index >= GameLayoutConfig.productIdPairs.length ? -1
        : findIdSlot(GameLayoutConfig.productIdPairs[index][randomInRange(0, 2)]);
  }

  static int findIdSlot(int id) {
    // Linear scan on column 0 returning the first match; -1 when the table is not loaded or has no
    // match.
    if (slotIdTable != null)
      for (int i = 0; i < slotIdTable.length; i++)
        if (slotIdTable[i][0] == id)
          return i;
    return -1;
  }

  private static int nextSfxIndex(int index) {
    int next = index + 1;
    // Wraps to 0: with four players, 3 gives 0.
    return next >= sfxPlayers.length ? 0 : next;
  }

  static void playSfxIfEnabled(int index) {
    // flags3[1] == 1 turns sound on; any other value makes this do nothing.
    if (flags3[1] == 1)
      playSound(index, 1);
  }

  // 依次从STARTED、PREFETCHED、REALIZED状态释放播放器
  static void releaseSfxPlayer(int index) {
    try {
      if (sfxPlayers[index] != null) {
        // Each check reads the state again because stop leaves the player PREFETCHED (300) and
        // deallocate leaves it REALIZED (200), so one call takes a started player all the way to
        // close; 100 is UNREALIZED, which close also handles. All exceptions are swallowed.
        if (sfxPlayers[index] != null && sfxPlayers[index].getState() == 400)
          sfxPlayers[index].stop();
        if (sfxPlayers[index].getState() == 300)
          sfxPlayers[index].deallocate();
        if (sfxPlayers[index].getState() == 200 || sfxPlayers[index].getState() == 100)
          sfxPlayers[index].close();
      }
    } catch (Exception ex) {
    }
  }

  static int findPetSlot(int id) {
    if (petIdTable != null)
      for (int i = 0; i < petIdTable.length; i++)
        if (petIdTable[i][0] == id)
          return i;
    return -1;
  }

  private static int nextBgmIndex(int index) {
    int next = index + 1;
    return next >= bgmPlayers.length ? 0 : next;
  }

  static void playBgmIfEnabled(int index) {
    // Needs currentKey2 above 4 as well as the sound flag.
    if (flags3[1] == 1 && currentKey2 > 4)
      playMusic(index, 1);
  }

  // 依次从STARTED、PREFETCHED、REALIZED状态释放播放器
  static void releaseBgmPlayer(int index) {
    try {
      if (bgmPlayers[index] != null) {
        // Same stepwise release as releaseSfxPlayer: stop, deallocate, then close, each gated on
        // the state read again.
        if (bgmPlayers[index] != null && bgmPlayers[index].getState() == 400)
          bgmPlayers[index].stop();
        if (bgmPlayers[index].getState() == 300)
          bgmPlayers[index].deallocate();
        if (bgmPlayers[index].getState() == 200 || bgmPlayers[index].getState() == 100)
          bgmPlayers[index].close();
      }
    } catch (Exception ex) {
    }
  }

  static void selectItemSlot(int index) {
    // Plays first, then records the index as the last selection.
    playMidi(index, -1);
    lastSelected = index;
  }

  static void computeReward(int count) {
    if (easyMode) {
      // Activity is column 9 plus 1, scaled by (100 + bonusPercent)%. Example: column 9 = 19 and
      // bonusPercent 50 give 20 * 150 / 100 = 30.
      activityPoints = unitStats[levelGrid[fontHeight][areaIndex][cellIndex]][9] + 1;
      activityPoints = activityPoints * (bonusPercent + 100) / 100;
      bonusPoints = unitStats[levelGrid[fontHeight][areaIndex][cellIndex]][10];
      // Bonus points are granted only when cellIndex is 2.
      bonusPoints = cellIndex == 2 ? bonusPoints : 0;
      bonusPoints = bonusPoints * (bonusPercent + 100) / 100;
      if (cellIndex == 2) {
        int chance = unitStats[levelGrid[fontHeight][areaIndex][cellIndex]][11];
        int chance2 = unitStats[levelGrid[fontHeight][areaIndex][cellIndex]][18];
        // Drop chances are scaled only by a negative bonus, so a positive bonus never raises them.
        if (bonusPercent < 0) {
          chance = chance * (bonusPercent + 100) / 100;
          chance2 = chance2 * (bonusPercent + 100) / 100;
        }
        if (selectButtons[11].next == null && selectButtons[12].next == null)
          chance2 = 100;
        if (randomInRange(0, 100) < chance) {
          int itemCount = 0;
          // Counts the non-negative ids in columns 12..16, then reads that many columns from 12
          // on, so valid ids must come before any -1 entries.
          for (int k = 12; k <= 16; k++)
            if (unitStats[levelGrid[fontHeight][areaIndex][cellIndex]][k] >= 0)
              itemCount++;
          int[] ids = new int[itemCount];
          int[] cumulative = new int[itemCount];
          for (int k = 0; k < itemCount; k++) {
            ids[k] = unitStats[levelGrid[fontHeight][areaIndex][cellIndex]][k + 12];
            // Running total of weights; an item counts with weight column 8 only when its column 0
            // equals hero stats[71] - 1 or 4, otherwise 0.
            cumulative[k] = (k > 0 ? cumulative[k - 1] : 0) + ((itemTable2[ids[k]][0] == heroes[0].stats[71] - 1
                || itemTable2[ids[k]][0] == 4) ? itemTable2[ids[k]][8] : 0);
          }
          // Weighted pick: weights 30, 0, 20 give totals 30, 30, 50; a roll of 35 fails 30 twice
          // and lands on the third id.
          int roll = randomInRange(0, cumulative[itemCount - 1]);
          for (int k = 0; k < itemCount; k++)
            if (roll < cumulative[k]) {
              dropIndex = ids[k];
              break;
            }
        } else
          dropIndex = -1;
        if (randomInRange(0, 100) < chance2) {
        }
      } else
        dropIndex = -1;
    } else {
      int total = 0;
      for (int k = 0; k < 5; k++)
        total += gridStats[k][2];
      // Outside easy mode, column 9 is shared out by count over the sum of gridStats[k][2] for k
      // 0..4, plus 1. Example: 100 * 3 / 12 + 1 = 26, then scaled by the bonus.
      activityPoints = unitStats[levelGrid[fontHeight][areaIndex][cellIndex]][9] * count / total + 1;
      activityPoints = activityPoints * (bonusPercent + 100) / 100;
      bonusPoints = 0;
      dropIndex = -1;
    }
    // Credits activity and bonus points, then queues the drop when one was chosen.
    updateStat(0, activityPoints, false);
    fillIntArray(0, 0, bonusPoints, null);
    if (dropIndex >= 0)
      drawQueueEntry(dropIndex, 1);
  }

  static int[] collectPurchasableIds(int itemId) {
    int[] ids = null;
    int n = 0;
    for (int row = 0; row < expTable.length; row++)
      if (expTable[row][0] == itemId && expTable[row][7] % 10 == 0) {
        if (ids == null)
          ids = new int[1];
        if (n >= ids.length) {
          int[] grown = new int[ids.length + 1];
          for (int col = 0; col < ids.length; col++)
            grown[col] = ids[col];
          ids = grown;
        }
        ids[n] = expTable[row][7];
        n++;
      }
    return ids;
  }

  static void updateRecord(int recordId) {
    String areaText = new StringBuffer().append("")
        .append(expTable[findIndexByValue(recordId, expTable, 7)][0]).toString();
    String cellText;
    // Column number from the digits: hundreds * 10 + tens when the hundreds digit is set, else
    // tens alone. Example: 1234 gives 23, 1034 gives 3.
    if (recordId / 100 % 10 != 0)
      cellText = new StringBuffer().append("").append(recordId / 100 % 10 * 10 + recordId / 10 % 10).toString();
    else
      cellText = new StringBuffer().append("").append(recordId / 10 % 10).toString();
    String levelText = new StringBuffer().append("")
        .append(expTable[findIndexByValue(recordId, expTable, 7)][1]).toString();
    // Score is the first value from findRange(recordId, -1).
    String scoreText = new StringBuffer().append("").append(findRange(recordId, -1)[0]).toString();
    String countText = new StringBuffer().append("")
        .append(heroes[0].records[parseIntOrZero(areaText)][parseIntOrZero(cellText)][4]).toString();
    // Writes only when the stored field 0 parses below the score; field 0 is then increased by
    // adjustNumber and fields 1-4 are rewritten as strings.
    if (parseIntOrZero(new StringBuffer().append("")
        .append(heroes[0].records[parseIntOrZero(areaText)][parseIntOrZero(cellText)][0]).toString()) < parseIntOrZero(
            scoreText)) {
      heroes[0].records[parseIntOrZero(areaText)][parseIntOrZero(cellText)][0] = adjustNumber(
          heroes[0].records[parseIntOrZero(areaText)][parseIntOrZero(cellText)][0], "++");
      parseIntOrZero(areaText);
      parseIntOrZero(cellText);
      heroes[0].records[parseIntOrZero(areaText)][parseIntOrZero(cellText)][1] = levelText;
      heroes[0].records[parseIntOrZero(areaText)][parseIntOrZero(cellText)][2] = scoreText;
      heroes[0].records[parseIntOrZero(areaText)][parseIntOrZero(cellText)][3] = new StringBuffer().append("")
          .append(recordId).toString();
      heroes[0].records[parseIntOrZero(areaText)][parseIntOrZero(cellText)][4] = countText;
      heroes[0].records[parseIntOrZero(areaText)][parseIntOrZero(cellText)][5] = heroes[0].records[parseIntOrZero(
          areaText)][parseIntOrZero(cellText)][5];

    }
  }

  static int getRecordValue(int recordId) {
    return parseIntOrZero(
        heroes[0].records[expTable[findIndexByValue(recordId, expTable, 7)][0]][recordId / 10 % 10][0]);
  }

  static int storeRecord(int recordId) {
    int adjusted;
    // When column 6 of the row is not -1 the next id is tried, but only kept if it does not end in
    // 0. Example: 1231 becomes 1232, while 1239 stays 1239 because 1240 ends in 0.
    if (expTable[findIndexByValue(recordId, expTable, 7)][6] != -1)
      adjusted = recordId + 1;
    else
      adjusted = recordId;
    if (adjusted % 10 != 0)
      recordId = adjusted;
    int rowId = expTable[findIndexByValue(recordId, expTable, 7)][0];
    int colId;
    // Same digit rule as updateRecord: hundreds * 10 + tens, or tens alone.
    if (recordId / 100 % 10 != 0)
      colId = recordId / 100 % 10 * 10 + recordId / 10 % 10;
    else
      colId = recordId / 10 % 10;
    int areaNo = expTable[findIndexByValue(recordId, expTable, 7)][1];
    int scoreVal = findRange(recordId, -1)[0];
    int countValue = parseIntOrZero(heroes[0].records[rowId][colId][4]);
    heroes[0].records[rowId][colId][0] = heroes[0].records[rowId][colId][0];
    heroes[0].records[rowId][colId][1] = new StringBuffer().append("").append(areaNo).toString();
    heroes[0].records[rowId][colId][2] = new StringBuffer().append("").append(scoreVal).toString();
    heroes[0].records[rowId][colId][3] = new StringBuffer().append("").append(recordId).toString();
    heroes[0].records[rowId][colId][4] = new StringBuffer().append("").append(countValue).toString();
    // Field 5 is increased each time a record is stored.
    heroes[0].records[rowId][colId][5] = adjustNumber(heroes[0].records[rowId][colId][5], "++");
    currentEntries = (String[][]) null;
    // The paged list now shows the row just written.
    currentEntries = heroes[0].records[rowId];
    // Returns the id that was actually stored, which applyPageItem keeps in configValues.
    return recordId;
  }

  static void applyItemEffects(int recordId) {
    // Columns 2 and 3 are granted when positive; column 4 names an itemTable2 item whose column 1
    // type chooses the category passed to fillIntArray, with column 5 as the amount.
    if (expTable[findIndexByValue(recordId, expTable, 7)][2] > 0)
      updateStat(0, expTable[findIndexByValue(recordId, expTable, 7)][2], false);
    if (expTable[findIndexByValue(recordId, expTable, 7)][3] > 0)
      fillIntArray(0, 0, expTable[findIndexByValue(recordId, expTable, 7)][3], null);
    if (expTable[findIndexByValue(recordId, expTable, 7)][4] > 0)
      switch (itemTable2[expTable[findIndexByValue(recordId, expTable, 7)][4]][1]) {
        case 0:
          fillIntArray(expTable[findIndexByValue(recordId, expTable, 7)][4], 3,
              expTable[findIndexByValue(recordId, expTable, 7)][5], null);
          break;
        case 1:
          fillIntArray(expTable[findIndexByValue(recordId, expTable, 7)][4], 4,
              expTable[findIndexByValue(recordId, expTable, 7)][5], null);
          break;
        case 2:
          fillIntArray(expTable[findIndexByValue(recordId, expTable, 7)][4], 2,
              expTable[findIndexByValue(recordId, expTable, 7)][5], null);
          break;
        case 3:
          fillIntArray(expTable[findIndexByValue(recordId, expTable, 7)][4], 5,
              expTable[findIndexByValue(recordId, expTable, 7)][5], null);
          break;
      }
  }

  static int pageCount(int count) {
    int pages;
    if (currentEntries != null) {
      // Rounds up in pages of three: 7 entries give 3 pages; 0 when no list is loaded.
      pages = count / 3;
      if (count % 3 != 0)
        pages++;
    } else
      pages = 0;
    return pages;
  }

  static int rowsOnPage(int count) {
    int rows = 3;
    if (currentEntries != null) {
      // Full pages have 3 rows; the last page has the remainder. Example: 7 entries on page 3 give
      // 1 row.
      if (count % 3 != 0 && pageCount(count) - currentPage2 <= 0)
        rows = count % 3;
    } else
      rows = 0;
    return rows;
  }

  static void showRow(int row) {
    applyBonus(row, 1);
  }

  private static void applyPageItem(int index) {
    int k = 0;
    // index is the one-based row on the current page; rows past the page end do nothing.
    if (rowsOnPage(currentEntries.length) >= index) {
      // The list position is (page - 1) * 3 + index - 1; page 2, row 1 reads currentIndexes[3].
      int cost = parseIntOrZero(
          currentEntries[currentIndexes[(currentPage2 - 1) * 3 + index - 1]][0]);
      int price = parseIntOrZero(
          currentEntries[currentIndexes[(currentPage2 - 1) * 3 + index - 1]][1]);
      int targetId = parseIntOrZero(
          currentEntries[currentIndexes[(currentPage2 - 1) * 3 + index - 1]][3]);
      int limitA = parseIntOrZero(
          currentEntries[currentIndexes[(currentPage2 - 1) * 3 + index - 1]][4]);
      int limitB = parseIntOrZero(
          currentEntries[currentIndexes[(currentPage2 - 1) * 3 + index - 1]][5]);
      int slot;
      // Looks for an exact match, stopping at the last slot even when it does not match.
      for (slot = 0; configValues[slot] != targetId && slot < configValues.length - 1; slot++)
        ;
      // 找不到完全相同的编号时，按同一组(十位以上相同)查找
      if (slot == configValues.length - 1 && configValues[slot] != targetId) {
        // Example: target 1245 matches the first slot holding any of 1240..1249.
        for (; configValues[k] / 10 * 10 != targetId / 10 * 10; k++)
          ;
        slot = k;
      }
      // Goes ahead only when column 0 is at least column 1 and column 5 is below column 4.
      if (cost >= price && limitB < limitA) {
        // Effects come from the id the slot held before it is replaced by the newly stored record.
        applyItemEffects(configValues[slot]);
        lastDropped = configValues[slot];
        configValues[slot] = storeRecord(targetId);
        indexDirty = true;
        playBgmIfEnabled(findPetSlot(2907));
      }
      // Runs whenever the row exists, whether or not the entry was applied.
      loadResources(true, -1);
    }
  }

  static void grantCashReward(int reward) {
    switch (reward) {
      case 0:
        fillIntArray(0, 1, 108, null);
        sendMessage("CashDX_Token_Grade1");
        break;
      case 1:
        fillIntArray(0, 1, 228, null);
        sendMessage("CashDX_Token_Grade2");
        break;
      case 2:
        fillIntArray(0, 1, 468, null);
        sendMessage("CashDX_Token_Grade3");
        break;
      case 3:
        fillIntArray(0, 0, 2088, null);
        sendMessage("CashDX_Money");
        break;
      case 4:
      case 5:
      case 6: {
        // Rewards 4-6 add 10080, 21600 or 43200 minutes to the timer in timers[7].
        int bonusMinutes = 10080;
        if (reward == 5)
          bonusMinutes = 21600;
        else if (reward == 6)
          bonusMinutes = 43200;
        if (timers[7][0] != 0) {
          int[] slot = timers[7];
          slot[1] = bonusMinutes + slot[1];
          // Capped: if the running bonus is at 126000 and 10080 is added, the sum 136080 is over
          // 129600, so the start becomes now and the length becomes 129600.
          if (timers[7][1] > 129600) {
            timers[7][0] = currentMinute();
            timers[7][1] = 129600;
          }
        } else {
          // No bonus running: the timer starts now with the granted length and the same code that
          // buyItemByCode handles.
          flagsSet[0] = true;
          timers[7][0] = currentMinute();
          timers[7][1] = bonusMinutes;
          timers[7][2] = 830101;
        }
        heroes[0].stats[86] = 8;
        // Reward 4 sends the base name; 5 and 6 append 1 and 2.
        sendMessage(reward == 4 ? "CashDX_VIP"
            : new StringBuffer().append("CashDX_VIP").append(reward - 4).toString());
        break;
      }
      case 7:
        allowAdvance = true;
        sendMessage("CashDX_Override");
        break;
    }
    // Counted for every call, including unknown rewards.
    counters4[43]++;
    // A second grant by reward type happens only while hideFlag is 0; setting it to 1 and
    // persisting means later calls skip this block.
    if (hideFlag == 0) {
      switch (reward) {
        case 0:
          fillIntArray(0, 1, 108, null);
          break;
        case 1:
          fillIntArray(0, 1, 228, null);
          break;
        case 2:
          fillIntArray(0, 1, 468, null);
          break;
        case 3:
          fillIntArray(0, 1, 206, null);
          break;
        case 4:
          fillIntArray(0, 1, 159, null);
          break;
        case 5:
          fillIntArray(0, 1, 319, null);
          break;
        case 6:
          fillIntArray(0, 1, 570, null);
          break;
        case 7:
          fillIntArray(0, 1, 345, null);
          break;
      }
      hideFlag = 1;
      persistState(true);
    }
    loadResources(true, -1);
  }

}
