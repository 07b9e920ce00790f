/*
 * Static helpers for one game screen, sharing state through the class's static fields. setupFrame
 * builds a task tree for a turn. updateStat turns gained points into levels or equipment
 * durability. readIntTable loads typed integer tables from a stream. The linked lists in slots are
 * kept in order, and checkCollisions flags their entries once the leading hero's level allows.
 * startEvent rolls a random reward and writes its values through pushValue into the growable
 * cachedValues buffer, whose fill count is stackSize.
 */
package unnamed;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
  static int currentIndex;
  static int partySize;
  static String[] stringTable;
  static int currentCode;
  static int stateValue;
  static ListNode primaryList;
  static ListNode secondaryList;
  static ListNode tertiaryList;
  static int[] cachedValues;
  static String playerName3;
  static int[][] itemTable;
  static int[][] itemTable2;
  static int[][] itemTable3;
  static int[][] buffInfo;
  static int[][] bossTable;
  static int[][] cardStats;
  static int[][] skillTable2;
  static int[][] codeTable;
  static UiNode bottomMenu = null;
  /**
   * Thirteen list heads. Heads 11 and 12 hold entries moved by insertEntry, moveToList and
   * insertSorted; checkCollisions reads heads 4 to 8 and flags entries in heads 0 to 2.
   */
  static ListNode[] slots = new ListNode[13];
  /**
   * Count of used cells in cachedValues; startEvent sets it back to zero on every exit.
   */
  static int stackSize = 0;
  static int selectedIndex2 = -1;
  static int turnIndex = 0;
  static Sprite[] buttonSprites2;
  static Sprite[] heroes;
  static ServerRequest[] itemSlots;
  static StringBuffer logBuffer;
  static boolean commandSent;
  static boolean allowAdvance;
  static Sprite[] allUnits;
  static int[][] bonusTotals;
  static int[] buttonActions;
  static boolean listDirty;
  static int columnCount;
  static int pageCount2;
  static int[] offsets;
  static int currentTile;
  static int[] configValues;
  static short[] badgeCounts;
  public static int[][][] dialogTable;

  static void setupFrame(Task task) {
    // Used as the event width when hero.stats[65] is non-zero; otherwise the width is 24.
    int defaultWidth = 20;
    int entryCount = task.valueCount;
    // The group task is added before any entry, so it is always the first subtask.
    Task group = Task.acquire();
    group.init(3, 1);
    group.pushValue(task.x);
    group.y = task.y;
    group.state = 3;
    task.addSubtask(group);
    task.depth = 0;
    // For y == 1 each value comes from findSlotIndex, which leaves its result in currentIndex.
    // Otherwise values[0] must already hold a slot, and each later value is derived from the one
    // before, e.g. values[1] = nextSlot(values[0], 1, true).
    if (task.y == 1) {
      for (int i = 0; i < entryCount; i++) {
        findSlotIndex(i, turnIndex - 1);
        task.values[i] = currentIndex;
      }
    } else {
      for (int i = 0; i < entryCount - 1; i++) {
        task.values[1 + i] = nextSlot(task.values[i], 1, true);
      }
    }
    // One kind-7 entry per slot, with its timer set to the slot number; for y == 1 the boss row
    // task.z also supplies columns 23 and 30.
    for (int i = 0; i < entryCount; i++) {
      Task entry = Task.acquire();
      entry.init(7, 1);
      entry.timer = task.values[i];
      if (task.y == 1) {
        entry.phase = bossTable[task.z][23];
        entry.speed = bossTable[task.z][30];
      }
      entry.pushValue(task.x);
      entry.state = 3;
      task.addSubtask(entry);
    }
    // Second pass adds kind-5 entries, whose timer is the loop position i rather than the slot.
    for (int i = 0; i < entryCount; i++) {
      Task entry = Task.acquire();
      entry.setup(task.x, task.y, task.z, task.values[i], 1);
      entry.init(5, 0);
      entry.timer = i;
      task.addSubtask(entry);
    }
    // Bonus totals and party size are zeroed before the frame so nothing carries over from the
    // last one.
    for (int i = 0; i < bonusTotals.length; i++) {
      for (int j = 0; j < bonusTotals[i].length; j++) {
        bonusTotals[i][j] = 0;
      }
    }
    partySize = 0;
    Sprite hero = allUnits[task.x];
    // Types 10 and 7 differ only in event code 232 or 231. The event sits 40 px left of and 60 px
    // above the hero, so a hero at (100, 200) gives (60, 140).
    if (task.y == 10) {
      int baseX = hero.posX - 30;
      int baseY = hero.posY - 60;
      int widthParam = hero.stats[65] == 0 ? 24 : defaultWidth;
      int xPos = baseX - 10;
      int yPos = baseY;
      addEvent(xPos, yPos, 0, 232, 1, widthParam);
    } else if (task.y == 7) {
      int baseX = hero.posX - 30;
      int baseY = hero.posY - 60;
      int widthParam = hero.stats[65] == 0 ? 24 : defaultWidth;
      int xPos = baseX - 10;
      int yPos = baseY;
      addEvent(xPos, yPos, 0, 231, 1, widthParam);
    }
    task.valueCount = entryCount;
  }

  static void activate(Sprite sprite, int value) {
    // A negative value means no animation, and the sprite is left untouched.
    if (value >= 0) {
      sprite.setAction(value);
      sprite.setFrame(0, 0);
      sprite.active = true;
    }
  }

  static void handleCommand(UiNode node) throws IOException {
    // All messages are shown on the first page child; a negative pendingPos does nothing.
    UiNode page = node.pageChildren[0];
    if (node.pendingPos >= 0) {
      switch (node.pendingPos) {
        case 0: {
          // Checks run in order: empty text gives message 5482, an invalid name gives 5464, and a
          // null defaultName gives 5562. Only when all three pass is actionState set to -1.
          if (logBuffer.length() == 0) {
            page.initScreen(118, 5482);
            page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
          } else if (!isValidName(logBuffer.toString())) {
            page.initScreen(118, 5464);
            page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
          } else {
            playerName3 = defaultName();
            if (playerName3 == null) {
              page.initScreen(118, 5562);
              page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
            } else {
              node.actionState = -1;
            }
          }
          break;
        }
        case 1: {
          // Replaces the buffer with the title at index 1 + the parent's first param.
          logBuffer = new StringBuffer(getTitle(1 + node.parent.params[0]));
          break;
        }
        case 2: {
          // Empties the buffer before the dialog opens on it, so the dialog starts with no text.
          logBuffer.delete(0, logBuffer.length());
          openDialog(logBuffer, 6, 0);
          break;
        }
        default:
          break;
      }
    }
  }

  static void layoutItem(UiNode node, int index) {
    UiNode overlay = node.overlay;
    // Column within the row, from the button action under the pointer taken modulo rows.
    int col = buttonActions[node.pointerIndex] % node.rows;
    int yPos = node.bounds[1] - 15;
    int[] flags = new int[11];
    int entryPos;
    // Columns in the right half put the overlay to the left of the column, the others to its
    // right. With rows 6, left 20, column width 30 and overlay width 50: column 4 gives
    // 4*30+20-50-10 = 80, and column 1 gives 30+20+10 = 60.
    if (col >= node.rows >> 1) {
      int left = node.bounds[0];
      entryPos = col * node.bounds[2] + left - overlay.bounds[2] - 10;
    } else {
      int left = node.bounds[0];
      entryPos = col * node.bounds[2] + left + 10;
    }
    overlay.paramCount = 0;
    for (int i = 0; i < flags.length; i++) {
      if (flags[i] != 0) {
        overlay.addParam(i);
        overlay.addParam(flags[i]);
      }
    }
    overlay.setRect(entryPos, yPos, overlay.bounds[2], overlay.bounds[3]);
  }

  static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
    // On each axis the box that starts first must reach past the other's start. The test is
    // strict, so boxes that only touch do not overlap: x1 0, w1 10, x2 10 gives 10 > 10, false.
    boolean xOverlap = x1 < x2 ? x1 + w1 > x2 : x2 + w2 > x1;
    boolean yOverlap = y1 < y2 ? y1 + h1 > y2 : y2 + h2 > y1;
    return xOverlap && yOverlap;
  }

  static boolean updateStat(int slotIdx, int delta, boolean flag) {
    boolean changed = false;
    Sprite unit = heroes[slotIdx];
    // When stats[79] is 1, points are kept as text in statTexts[2]. Each pass of the loop calls
    // addExp, and the loop ends only once the parsed text drops below stats[1] or stats[64]
    // reaches 49.
    if (unit.stats[79] == 1) {
      unit.texts[2] = applyStringOp(unit.texts[2], "+", delta);
      while (parseIntOrZero(unit.texts[2]) >= unit.stats[1] &&
          unit.stats[64] < 49) {
        addExp(slotIdx, 1);
        changed = true;
      }
      // stats[3] is replaced by stats[5] and the record is updated only after at least one level
      // was gained.
      if (changed) {
        unit.stats[3] = unit.stats[5];
        updateRecord(configValues[2]);
      }
    } else {
      // On this path slotIdx must be at least 1, because slot slotIdx-1 of the leader's equipSlots
      // is used.
      int slotOffset = slotIdx - 1;
      if (heroes[0].slotAssign[slotOffset][0] != 0) {
        int index = findIndexByValue(unit.stats[71], itemTable, 45);
        if (index >= 0) {
          int itemType = itemTable[index][0];
          int maxHealth = itemTable[index][8];
          switch (itemType) {
            case 0:
            case 1: {
              // Item types 0 and 1 gain a quarter of delta, capped at the item's column 8. Delta
              // 10 adds 2, so 5 with a cap of 6 becomes 6. The shift rounds down, so -10 subtracts
              // 3.
              heroes[0].slotAssign[slotOffset][2] += delta >> 2;
              heroes[0].slotAssign[slotOffset][2] = Math.min(maxHealth, heroes[0].slotAssign[slotOffset][2]);
              break;
            }
            default:
              break;
          }
        }
      }
    }
    // True only when a level was gained; the equipment path always returns false.
    return changed;
  }

  static byte[] readBytes(DataInputStream stream, int length) {
    byte[] array = new byte[length];
    try {
      // A single read may fill fewer than length bytes. Unfilled bytes stay zero, and an exception
      // leaves the array as it is.
      stream.read(array);
    } catch (Exception ex) {}
    return array;
  }

  static final int[][] readIntTable(DataInputStream stream) {
    // Layout: column count, row count, one type byte per column, then the values column by column.
    int cols = readValue(stream, 1);
    int[] dims = new int[2];
    dims[0] = readValue(stream, 1);
    dims[1] = cols;
    // Dims {rows, cols} make an int[rows][cols] table.
    int[][] table = (int[][]) Array.newInstance(int.class, dims);

    byte[] types = new byte[cols];
    try {
      stream.read(types);
    } catch (Exception ex) {}

    // Values are read column-major: with 3 rows, table[0][0], table[1][0] and table[2][0] come
    // before table[0][1]. The type picks the readValue mode. An unknown type reads nothing and
    // leaves its column zero.
    for (int c = 0; c < cols; c++) {
      for (int r = 0; r < table.length; r++) {
        switch (types[c]) {
          case 0: {
            table[r][c] = readValue(stream, 0);
            break;
          }
          case 1: {
            table[r][c] = readValue(stream, 1);
            break;
          }
          case 2: {
            table[r][c] = readValue(stream, 2);
            break;
          }
          default: {
            break;
          }
        }
      }
    }
    return table;
  }

  static void insertEntry(int code) {
    // The new node takes its code from codeTable column 11 and its text from intToString(1).
    ListNode newNode = ListNode.acquire();
    newNode.id = code;
    newNode.code = codeTable[code][11];
    newNode.text = intToString(1);

    // The scan starts at the first real node after head 11.
    ListNode node = slots[11].next;
    // While badge 6 is at zero, a visible bottom page of type 74 first has its map tile and group
    // entry updated, then jingle 6 is queued.
    if (badgeCounts[6] == 0) {
      if (bottomMenu != null) {
        UiNode p = bottomMenu.pageChildren[0];
        if (p.typeId == 74 && p.visible) {
          setMapTile(6, 0, dialogTable[6][0].length - 1, 74);
          removeGroupEntry(6, 1);
        }
      }
      queueJingle(6);
    }
    // keep the list sorted by id
    while (node != null) {
      // Goes before the first node with a larger id, so equal ids land after existing ones;
      // inserting 5 into 3,7 gives 3,5,7.
      if (node.id > code) {
        node.prev.insertAfter(newNode);
        break;
      }
      if (node.next == null) {
        node.insertAfter(newNode);
        break;
      }
      node = node.next;
    }
    // Both breaks leave node non-null, so this runs only for an empty list and puts the node right
    // after the head.
    if (node == null) {
      slots[11].insertAfter(newNode);
    }
  }

  static void moveToList(int code) {
    // The code must be present under head 11, since the result is used without a null check.
    ListNode node = slots[11].findById(code);
    node.remove();
    // Appended at the tail, so list 12 keeps the order in which entries arrive, not id order.
    slots[12].last().insertAfter(node);
    playBgmIfEnabled(findPetSlot(2907));
  }

  static void insertSorted(int code) {
    // Moves an entry back from list 12 to list 11 with the same ordering rule as insertEntry; the
    // code must exist in list 12.
    ListNode node = slots[12].findById(code);
    node.remove();
    ListNode cur = slots[11].next;
    while (cur != null) {
      if (cur.id > code) {
        cur.prev.insertAfter(node);
        break;
      }
      if (cur.next == null) {
        cur.insertAfter(node);
        break;
      }
      cur = cur.next;
    }
    if (cur == null) {
      slots[11].insertAfter(node);
    }
  }

  static int getValue(int widgetId) {
    ListNode w = getWidget(0, widgetId);
    int value = 0;
    if (w != null) {
      // Gives 0 when the widget is missing, otherwise the parsed text.
      value = parseIntOrMax(w.text);
    }
    return value;
  }

  static void clearSlot(int idx) {
    switch (idx) {
      case 0: {
        if (primaryList != null) {
          primaryList.release();
          // Cutting next detaches the head from its released chain; cases 1 and 2 expect their
          // list to exist.
          primaryList.next = null;
        }
        break;
      }
      case 1: {
        secondaryList.release();
        secondaryList.next = null;
        break;
      }
      case 2: {
        tertiaryList.release();
        tertiaryList.next = null;
        break;
      }
      default:
        break;
    }
  }

  // Flags list entries whose level requirement the leading hero meets.
  static void checkCollisions(int slotId) {
    // Cases 4 and 7 first decrement this key. stats[71] of 3 gives ids 10020 to 10029 in case 4,
    // or 30020 to 30028 in case 7.
    int levelKey = heroes[0].stats[71];
    switch (slotId) {
      case 4: {
        levelKey--;
        int base = levelKey * 10 + 10000;
        int end = base + 10;
        int[][] rules = new int[10][columnCount];
        for (int i = 0; i < rules.length; i++) {
          for (int j = 0; j < columnCount; j++) {
            rules[i][j] = -1;
          }
        }
        if (slots[4] != null && slots[4].next != null) {
          // Target flags are cleared once before re-flagging. listDirty is also cleared when the
          // source list is empty.
          if (listDirty) {
            slots[1].clearFlags();
            listDirty = false;
          }
          rules = slots[4].buildTable();
          // Each id uses row id % 10 of the table built from list 4.
          for (int id = base; id < end; id++) {
            if (slots[4].findByCode(itemTable3, 19, 11, id) != null) {
              int itemId = slots[4].findByK(rules[id % 10][0]).code;
              if (itemTable3[findIndexByValue(itemId, itemTable3, 19)][9] != -1) {
                int requiredLevel = itemTable3[itemTable3[findIndexByValue(itemId, itemTable3, 19)][9]][2];
                int pos = 0;
                boolean conditional = false;
                // walk along the chain of entries while the next one may apply
                while ((heroes[0].stats[64] <= requiredLevel || conditional || allowAdvance)
                    && rules[id % 10].length > pos && rules[id % 10][pos + 1] != -1) {
                  pos++;
                  itemId = slots[4].findByK(rules[id % 10][pos]).code;
                  if (itemId % 10 != 9) {
                    requiredLevel = itemTable3[itemTable3[findIndexByValue(itemId, itemTable3, 19)][9]][2];
                    conditional = false;
                    continue;
                  }
                  conditional = rules[id % 10][pos + 1] != -1;
                }
                // The entry flagged in list 1 is found through itemTable2 column 33. Jingle 5 is
                // queued only after a command was sent and while badge 5 is zero.
                if ((heroes[0].stats[64] >= requiredLevel || allowAdvance) && slots[1].next != null) {
                  int toolItemId = itemTable2[itemTable3[findIndexByValue(itemId, itemTable3, 19)][11]][33];
                  if (slots[1].findByI(toolItemId) != null
                      && slots[1].findByI(toolItemId).code != -1) {
                    slots[1].findByI(toolItemId).dirty = true;
                    if (commandSent && badgeCounts[5] == 0) {
                      queueJingle(5);
                    }
                  }
                }
              }
            }
          }
          break;
        }
        listDirty = false;
        break;
      }
      // Cases 5 and 6 scan ids 20000 to 20007 and 20100 to 20103 in itemTable and flag entries in
      // list 0. They also require the node's two names to be equal.
      case 5: {
        if (slots[5] != null && slots[5].next != null) {
          if (listDirty) {
            slots[0].clearFlags();
            listDirty = false;
          }
          for (int id = 20000; id < 20008; id++) {
            if (slots[5].findByCode(itemTable, 45, 31, id) != null) {
              ListNode node = slots[5].findByCode(itemTable, 45, 31, id);
              int index = findIndexByValue(node.code, itemTable, 45);
              if (itemTable[index][29] != -1
                  && (heroes[0].stats[64] >= itemTable[itemTable[index][29]][7] || allowAdvance)
                  && slots[0].next != null
                  && node.names[0].equals(node.names[1])
                  && slots[0].findByI(itemTable2[itemTable[index][31]][33]) != null
                  && slots[0].findByI(itemTable2[itemTable[index][31]][33]).code != -1) {
                slots[0].findByI(itemTable2[itemTable[index][31]][33]).dirty = true;
                if (commandSent && badgeCounts[5] == 0) {
                  queueJingle(5);
                }
              }
            }
          }
          break;
        }
        listDirty = false;
        break;
      }
      case 6: {
        if (slots[6] != null && slots[6].next != null) {
          if (listDirty) {
            slots[0].clearFlags();
            listDirty = false;
          }
          for (int id = 20100; id < 20104; id++) {
            if (slots[6].findByCode(itemTable, 45, 31, id) != null) {
              ListNode node = slots[6].findByCode(itemTable, 45, 31, id);
              int index = findIndexByValue(node.code, itemTable, 45);
              if (itemTable[index][29] != -1
                  && (heroes[0].stats[64] >= itemTable[itemTable[index][29]][7] || allowAdvance)
                  && slots[0].next != null
                  && node.names[0].equals(node.names[1])
                  && slots[0].findByI(itemTable2[itemTable[index][31]][33]) != null
                  && slots[0].findByI(itemTable2[itemTable[index][31]][33]).code != -1) {
                slots[0].findByI(itemTable2[itemTable[index][31]][33]).dirty = true;
                if (commandSent && badgeCounts[5] == 0) {
                  queueJingle(5);
                }
              }
            }
          }
          break;
        }
        listDirty = false;
        break;
      }
      // Cases 7 and 8 use bossTable and buffInfo instead and flag entries in list 2. Case 8 always
      // scans ids 40000 to 40014, whatever the hero's key.
      case 7: {
        levelKey--;
        int base = levelKey * 10 + 30000;
        int end = base + 9;
        if (slots[7] != null && slots[7].next != null) {
          if (listDirty) {
            slots[2].clearFlags();
            listDirty = false;
          }
          for (int id = base; id < end; id++) {
            if (slots[7].next != null && slots[7].findByCode(bossTable, 30, 27, id) != null) {
              ListNode node = slots[7].findByCode(bossTable, 30, 27, id);
              int index = findIndexByValue(node.code, bossTable, 30);
              if (bossTable[index][25] != -1
                  && (heroes[0].stats[64] >= bossTable[bossTable[index][25]][2] || allowAdvance)
                  && slots[2].next != null
                  && slots[2].findByI(itemTable2[bossTable[index][27]][33]) != null
                  && slots[2].findByI(itemTable2[bossTable[index][27]][33]).code != -1) {
                slots[2].findByI(itemTable2[bossTable[index][27]][33]).dirty = true;
                if (commandSent && badgeCounts[5] == 0) {
                  queueJingle(5);
                }
              }
            }
          }
          break;
        }
        listDirty = false;
        break;
      }
      case 8: {
        int base = 40000;
        if (slots[8] != null && slots[8].next != null) {
          if (listDirty) {
            slots[2].clearFlags();
            listDirty = false;
          }
          for (int id = base; id < 40015; id++) {
            if (slots[8].findByCode(buffInfo, 14, 11, id) != null) {
              ListNode node = slots[8].findByCode(buffInfo, 14, 11, id);
              int index = findIndexByValue(node.code, buffInfo, 14);
              if (buffInfo[index][9] != -1
                  && (heroes[0].stats[64] >= buffInfo[buffInfo[index][9]][2] || allowAdvance)
                  && slots[2].next != null
                  && slots[2].findByI(itemTable2[buffInfo[index][11]][33]) != null
                  && slots[2].findByI(itemTable2[buffInfo[index][11]][33]).code != -1) {
                slots[2].findByI(itemTable2[buffInfo[index][11]][33]).dirty = true;
                if (commandSent && badgeCounts[5] == 0) {
                  queueJingle(5);
                }
              }
            }
          }
          break;
        }
        listDirty = false;
        break;
      }
      default:
        break;
    }
  }

  static int getTableA(int rowIdx) {
    // Only the last digit picks the row, so 23 reads row 3.
    int rawIdx = rowIdx % 10;
    return skillTable2[rawIdx][0];
  }

  static int getTableB(int rowIdx) {
    int rawIdx = rowIdx % 10;
    return skillTable2[rawIdx][1];
  }

  static int getTableC(int rowIdx) {
    int rawIdx = rowIdx % 10;
    return skillTable2[rawIdx][2];
  }

  static void resetSlot(int slot) {
    Sprite leader = heroes[0];
    // Only slots 0 and 1 are cleared, and an empty slot (id 0) is left as it is.
    if (slot > -1 && slot < 2) {
      int itemId = leader.slotAssign[slot][0];
      if (itemId != 0) {
        leader.slotAssign[slot][0] = 0;
        leader.slotAssign[slot][1] = 0;
        leader.slotAssign[slot][2] = 0;
        leader.slotAssign[slot][3] = 0;
      }
    }
  }

  static void refreshSlot(int itemId) {
    Sprite leader = heroes[0];
    for (int i = 0; i < leader.slotAssign.length; i++) {
      if (leader.slotAssign[i][0] == itemId) {
        // Ids above 200900 read their value from list 6, other positive ids from list 5. An id of
        // 0 matches empty slots but changes nothing.
        if (itemId > 200900) {
          ListNode node = slots[6].findByI(itemId);
          leader.slotAssign[i][2] = parseIntOrZero(node.names[0]);
        } else if (itemId > 0) {
          leader.slotAssign[i][2] = parseIntOrZero(slots[5].findByI(itemId).names[0]);
        }
      }
    }
  }

  static void closeStream(int idx) {
    if (itemSlots[idx] != null) {
      try {
        itemSlots[idx].close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      // The slot is nulled even when close throws.
      itemSlots[idx] = null;
    }
  }

  static int ceilDiv4(int len) {
    int result;
    if (offsets != null) {
      // Rounds up: len 10 gives 3 pages. Without offsets there is always one page.
      result = len / 4;
      if (len % 4 != 0) {
        result++;
      }
    } else {
      result = 1;
    }
    return result;
  }

  static int remainder4(int len) {
    int result = 4;
    if (offsets != null) {
      // Only the last page is partial. With len 10 and pageCount2 3 this gives 2; with pageCount2
      // 2 the page is full, giving 4. Without offsets it is 0.
      if (len % 4 != 0 && ceilDiv4(len) - pageCount2 <= 0) {
        result = len % 4;
      }
    } else {
      result = 0;
    }
    return result;
  }

  static void startEvent(int type) {
    if (type == -1) {
      // With chances 10 and 30, a roll of 5 gives type 2, 25 gives type 1, and 50 gives type 0.
      // Afterwards -1 falls through to the default case.
      int rnd = randomInRange(0, 100);
      if (rnd < GameLayoutConfig.eventChances[0]) {
        startEvent(2);
      } else if (rnd >= GameLayoutConfig.eventChances[0] &&
          rnd < GameLayoutConfig.eventChances[1] + GameLayoutConfig.eventChances[0]) {
        startEvent(1);
      } else {
        startEvent(0);
      }
    }
    switch (type) {
      case 0: {
        selectedIndex2 = 0;
        break;
      }
      case 1: {
        int rnd = randomInRange(0, cardStats.length);
        // Each card pushes four values: card column 0, a tag of 10 or 12, a strength from 75 to
        // 125, and card column 1.
        pushValue(cardStats[rnd][0]);
        pushValue(10);
        int strength = randomInRange(75, 125);
        pushValue(strength);
        pushValue(cardStats[rnd][1]);
        selectedIndex2 = 1;
        break;
      }
      case 2: {
        for (int i = 0; i < 2; i++) {
          int rnd = randomInRange(0, cardStats.length);
          pushValue(cardStats[rnd][0]);
          pushValue(12);
          int strength = randomInRange(75, 125);
          pushValue(strength);
          pushValue(cardStats[rnd][1]);
        }
        selectedIndex2 = 2;
        int id = findIndexByValue(currentTile, itemTable3, 19);
        String desc = lookupText(5470, heroes[0].name, stringTable[id + 1513]);
        showText(1110, desc);
        break;
      }
      default:
        break;
    }
    // Runs on every path, including after the nested call made for type -1.
    stackSize = 0;
    currentTile = -1;
  }

  static void pushValue(int value) {
    if (cachedValues == null) {
      cachedValues = new int[4];
    }
    // The buffer starts at 4 cells and grows by 4 when full, so the fifth push copies 4 cells into
    // a new 8-cell array.
    if (stackSize >= cachedValues.length) {
      int[] newTemp = new int[cachedValues.length + 4];
      System.arraycopy(cachedValues, 0, newTemp, 0, cachedValues.length);
      cachedValues = null;
      cachedValues = newTemp;
    }
    cachedValues[stackSize] = value;
    stackSize++;
  }
}
