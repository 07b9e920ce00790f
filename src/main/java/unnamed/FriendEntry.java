/*
 * Keeps a static, level-ordered registry of friend records and runs the request-reply steps that
 * fill, sync and act on it. Each handler checks whether a request slot in GameScreen.itemSlots is
 * visible, marks the dialog timer, spins until that slot succeeds or the timer expires, then
 * applies the reply to the registry or to GameScreen's shared lists and opens a result screen
 * through GameLoop.listener; on a failed or timed-out request most of them open screen 5093.
 * Replies arrive either as GameScreen's quest tables, read and reset by buildFromGame, or as
 * comma-separated card cover codes parsed by applyServerLists. Entries join the registry only
 * through refresh, and each caches its relation to the hero's level, which refreshAll recomputes.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * One friend record; instances also serve as the Runnable that loadFriends starts on a thread when
 * no dialog is running.
 */
public final class FriendEntry implements GameLayoutConfig, Runnable {
  /**
   * Shared by all callers and kept in descending level order by refresh; syncFriendList rebuilds
   * it, and removeFinished and applyServerLists remove from it.
   */
  static Vector registry = new Vector();
  /**
   * 0 when the level is within 12 of the hero's stats[64], 2 when more than 12 above it, 1 when
   * more than 12 below; set only by updateRelation.
   */
  byte relation;
  /**
   * wins and losses hold decimal counters as strings; attackFriend parses and increments one of
   * them, so they must stay numeric.
   */
  String wins;
  String losses;
  String info;
  int cost;
  int level;
  String name;
  boolean locked;
  boolean valid;
  /**
   * done is set by interact and fought by attackFriend; syncFriendList carries both, with valid,
   * onto refetched entries.
   */
  boolean done;
  boolean fought;
  /**
   * finished is counted by countChecked and countActive, drives removal in removeFinished and
   * re-registration in syncGuards, and is not carried over by syncFriendList.
   */
  boolean finished;

  /**
   * Empty entry with level and cost -1; updateRelation still reads heroes[0] here, so that hero
   * must exist.
   */
  public FriendEntry() {
    this("", "", -1, -1, false);
  }

  private FriendEntry(String name, String info, int level, int cost, boolean locked) {
    this.wins = "0";
    this.losses = "0";
    this.name = name;
    this.info = info;
    this.level = level;
    this.cost = cost;
    this.locked = locked;
    this.valid = true;
    this.done = false;
    this.fought = false;
    this.finished = false;
    this.updateRelation();
  }

  /**
   * Counts entries flagged finished; a null array gives 0, but every element must be non-null.
   */
  static int countChecked(FriendEntry[] entries) {
    if (entries == null) {
      return 0;
    } else {
      int count = 0;
      for (int i = 0; i < entries.length; ++i) {
        if (entries[i].finished) {
          ++count;
        }
      }

      return count;
    }
  }

  // Keeps the list ordered by descending level and skips duplicate names.
  private void insertSorted(Vector list) {
    // Walking from the highest level, the entry goes before the first entry whose level is not
    // above its own, so it lands ahead of older entries of equal level; for levels [9, 5, 3] a new
    // level 5 lands at index 1. The name check only covers entries passed before that point.
    if (!list.isEmpty()) {
      int size = list.size();

      for (int i = 0; i < size; ++i) {
        if (((FriendEntry) list.elementAt(i)).name.equals(this.name)) {
          return;
        }

        if (this.level >= ((FriendEntry) list.elementAt(i)).level) {
          list.insertElementAt(this, i);
          break;
        }
      }

      // An unchanged size means no insert happened, so the level is below all others and the entry
      // goes to the end; a duplicate name never reaches here because of the early return.
      if (list.size() == size) {
        list.addElement(this);
      }

    } else {
      list.addElement(this);
    }
  }

  /**
   * Handles the reply on slot 17: a parsed "md" code of 4005 or 4004 opens screen 5110 or 5111,
   * any other code shows nothing, and a reply without that code re-registers the finished entries
   * of levelList and clears it.
   */
  static void syncGuards() {
    if (GameScreen.isVisible(17)) {
      GameScreen.currentDialog.markTime();

      // Spins without sleeping until the slot succeeds or the dialog timer expires; the check
      // after the loop tells the two outcomes apart.
      while (!GameScreen.currentDialog.isExpired()) {
        if (GameScreen.itemSlots[17].isSucceeded()) {
          String code = ResponseParser.extractBetween(GameScreen.itemSlots[17].responseText, "md", ":", ",");
          if (code != null) {
            if (code.equals(String.valueOf(4005))) {
              GameLoop.listener.initScreen(118, 5110);
              GameLoop.listener.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
            } else if (code.equals(String.valueOf(4004))) {
              // Collects the second comma field of each cards4004 cover code, so each code needs
              // at least two fields; the cards are dropped afterwards.
              GameScreen.messageQueue = new Vector(GameScreen.cards4004.length);

              for (int i = 0; i < GameScreen.cards4004.length; ++i) {
                String[] fields = GameScreen.splitText(GameScreen.cards4004[i].coverCode, ",");
                GameScreen.messageQueue.addElement(fields[1]);
              }

              GameScreen.cards4004 = null;
              GameLoop.listener.initScreen(118, 5111);
              GameLoop.listener.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
            }
          } else {
            for (int i = 0; i < GameScreen.levelList.length; ++i) {
              if (GameScreen.levelList[i].finished) {
                GameScreen.levelList[i].refresh();
              }
            }

            GameScreen.requestList = GameScreen.levelList = null;
            GameScreen.loadResources(true, 11);
          }
          break;
        }
      }

      if (!GameScreen.itemSlots[17].isSucceeded()) {
        GameLoop.listener.initScreen(118, 5093);
        GameLoop.listener.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
      }
    } else {
      GameLoop.listener.initScreen(118, 5093);
      GameLoop.listener.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
    }

    // The dialog is stopped only when one exists and the loop is running, on success and failure
    // alike.
    if (GameScreen.currentDialog != null && GameLoop.isRunnable()) {
      GameScreen.currentDialog.stop();
    }

  }

  /**
   * On a reply to slot 16, drops every finished entry from the registry and opens screen 5104.
   */
  static void removeFinished() {
    if (GameScreen.isVisible(16)) {
      GameScreen.currentDialog.markTime();

      while (!GameScreen.currentDialog.isExpired()) {
        if (GameScreen.itemSlots[16].isSucceeded()) {
          for (int i = 0; i < registry.size(); ++i) {
            FriendEntry entry = (FriendEntry) registry.elementAt(i);
            if (entry.finished) {
              registry.removeElement(entry);
              // Removal shifts the next entry into index i, so i steps back to check it; for [A,
              // B, C] with A and B finished, B is examined at index 0 after A goes.
              --i;
            }
          }

          GameScreen.loadResources(true, 11);
          GameLoop.listener.initScreen(118, 5104);
          GameLoop.listener.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
          break;
        }
      }

      if (!GameScreen.itemSlots[16].isSucceeded()) {
        GameLoop.listener.initScreen(118, 5093);
        GameLoop.listener.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
      }
    } else {
      GameLoop.listener.initScreen(118, 5093);
      GameLoop.listener.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
    }

    if (GameScreen.currentDialog != null && GameLoop.isRunnable()) {
      GameScreen.currentDialog.stop();
    }

  }

  // Builds entries from the quest tables and resets those tables.
  private static FriendEntry[] buildFromGame() {
    int count;
    // Counts the leading non-null descriptions, capped at 100; rows after the first null are
    // ignored.
    for (count = 0; count < 100 && GameScreen.questDescriptions[count] != null; ++count) {
    }

    FriendEntry[] entries;
    if (count == 0) {
      entries = null;
    } else {
      entries = new FriendEntry[count];

      int i;
      for (i = 0; i < count; ++i) {
        // Column 4 gives the level, column 3 the cost, and column 12 equal to 1 marks the entry
        // locked.
        entries[i] =
            new FriendEntry(
                GameScreen.questNames[i],
                GameScreen.questDescriptions[i],
                GameScreen.questTable[i][4],
                GameScreen.questTable[i][3],
                GameScreen.questTable[i][12] == 1);
      }

      // The tables are replaced with empty ones of 100 rows, each questTable row sized to
      // statusCodes.length, so a second call sees count 0 and returns null; with count 0 the
      // tables are left as they were.
      i = 100;
      int columns = GameLayoutConfig.statusCodes.length;
      GameScreen.questTable = new int[i][columns];
      GameScreen.questNames = new String[100];
      GameScreen.questDescriptions = new String[100];
    }

    return entries;
  }

  /**
   * Returns registry entries whose info contains text, in registry order, or null rather than an
   * empty array when none match; an empty text matches every entry, since indexOf of an empty
   * string is 0.
   */
  static FriendEntry[] search(String text) {
    Enumeration elements = registry.elements();
    Vector matches = new Vector();

    while (elements.hasMoreElements()) {
      FriendEntry entry = (FriendEntry) elements.nextElement();
      if (entry.info.indexOf(text) >= 0) {
        matches.addElement(entry);
      }
    }

    FriendEntry[] result;
    if (matches.isEmpty()) {
      result = null;
    } else {
      result = new FriendEntry[matches.size()];

      for (int i = 0; i < result.length; ++i) {
        result[i] = (FriendEntry) matches.elementAt(i);
      }
    }

    return result;
  }

  /**
   * Linear scan returning the first registry entry with exactly this name, or null.
   */
  private static FriendEntry findByName(String name) {
    Enumeration elements = registry.elements();

    FriendEntry entry;
    do {
      if (!elements.hasMoreElements()) {
        return null;
      }

      entry = (FriendEntry) elements.nextElement();
    } while (!entry.name.equals(name));

    return entry;
  }

  /**
   * Vector counterpart of countChecked; list must be non-null.
   */
  static int countActive(Vector list) {
    int count = 0;

    for (int i = 0; i < list.size(); ++i) {
      if (((FriendEntry) list.elementAt(i)).finished) {
        ++count;
      }
    }

    return count;
  }

  // Drops entries repeated in the array or already in the registry.
  private static FriendEntry[] dedupe(FriendEntry[] entries) {
    // Keeps the first occurrence of each name and skips names already registered; for [A, B, A2]
    // where B is registered and A2 shares A's name, the result is [A]. A null return means nothing
    // survived.
    Vector unique = new Vector();

    int i;
    int j;
    int k;
    for (i = 0; i < entries.length; ++i) {
      unique.addElement(entries[i]);

      for (j = 0; j < i; ++j) {
        if (entries[i].name.equals(entries[j].name)) {
          unique.removeElement(entries[i]);
          break;
        }
      }

      for (j = 0; j < registry.size(); ++j) {
        if (entries[i].name.equals(((FriendEntry) registry.elementAt(j)).name)) {
          unique.removeElement(entries[i]);
          break;
        }
      }
    }

    FriendEntry[] result;
    if (unique.size() > 0) {
      result = new FriendEntry[unique.size()];
      for (k = 0; k < result.length; ++k) {
        result[k] = (FriendEntry) unique.elementAt(k);
      }
    } else {
      result = null;
    }

    return result;
  }

  /**
   * relation is computed only at construction and here, so registry entries keep old values until
   * this runs after the hero's stats[64] changes.
   */
  static void refreshAll() {
    Enumeration elements = registry.elements();

    while (elements.hasMoreElements()) {
      ((FriendEntry) elements.nextElement()).updateRelation();
    }
  }

  /**
   * Waits on slot 15 and opens screen 5105 on success; it changes no data.
   */
  static void handleBattleReply() {
    if (GameScreen.isVisible(15)) {
      GameScreen.currentDialog.markTime();

      while (!GameScreen.currentDialog.isExpired()) {
        if (GameScreen.itemSlots[15].isSucceeded()) {
          GameLoop.listener.initScreen(118, 5105);
          GameLoop.listener.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
          break;
        }
      }

      if (!GameScreen.itemSlots[15].isSucceeded()) {
        GameLoop.listener.initScreen(118, 5093);
        GameLoop.listener.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
      }
    } else {
      GameLoop.listener.initScreen(118, 5093);
      GameLoop.listener.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
    }

    if (GameScreen.currentDialog != null && GameLoop.isRunnable()) {
      GameScreen.currentDialog.stop();
    }

  }

  /**
   * Two-step sync: the slot 9 reply is applied through applyServerLists, and only then is slot 18
   * awaited. If slot 18 is not visible, nothing further happens and no screen is shown.
   */
  static void syncFriendList() {
    if (GameScreen.isVisible(9)) {
      GameScreen.currentDialog.markTime();

      while (!GameScreen.currentDialog.isExpired()) {
        if (GameScreen.itemSlots[9].isSucceeded()) {
          applyServerLists();
          break;
        }
      }

      if (GameScreen.itemSlots[9].isSucceeded()) {
        if (GameScreen.isVisible(18)) {
          GameScreen.currentDialog.markTime();

          while (!GameScreen.currentDialog.isExpired()) {
            if (GameScreen.itemSlots[18].isSucceeded()) {
              FriendEntry[] fetched = buildFromGame();
              // Without hasLoaded, screen 5563 opens and the fetched entries are discarded, though
              // buildFromGame has already reset the quest tables.
              if (!GameScreen.hasLoaded) {
                GameLoop.listener.initScreen(118, 5563);
                GameLoop.listener.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
              } else if (fetched == null) {
                // An empty fetch empties the registry.
                registry.removeAllElements();
              } else {
                // Carry the local state of known friends over to the fresh entries.
                for (int i = 0; i < fetched.length; ++i) {
                  for (int j = 0; j < registry.size(); ++j) {
                    FriendEntry existing = (FriendEntry) registry.elementAt(j);
                    if (fetched[i].name.equals(existing.name)) {
                      fetched[i].valid = existing.valid;
                      fetched[i].done = existing.done;
                      fetched[i].fought = existing.fought;
                      fetched[i].losses = existing.losses;
                      fetched[i].wins = existing.wins;
                      break;
                    }
                  }
                }

                // The copy must finish before the registry is cleared; relation, finished, cost
                // and locked come from the fresh entry, and re-inserting through refresh rebuilds
                // the level order.
                registry.removeAllElements();

                for (int i = 0; i < fetched.length; ++i) {
                  fetched[i].refresh();
                }
              }

              GameScreen.loadResources(true, 11);
              break;
            }
          }

          if (!GameScreen.itemSlots[18].isSucceeded()) {
            GameLoop.listener.initScreen(118, 5093);
            GameLoop.listener.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
          }
        }
      } else {
        GameLoop.listener.initScreen(118, 5093);
        GameLoop.listener.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
      }
    } else {
      GameLoop.listener.initScreen(118, 5093);
      GameLoop.listener.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
    }

    if (GameScreen.currentDialog != null && GameLoop.isRunnable()) {
      GameScreen.currentDialog.stop();
    }

  }

  /**
   * Applies three card batches of comma-separated cover codes and sets each batch to null once
   * used, so a later call does not reapply it. cards4003 names registry entries to remove,
   * cards4001 extends levelList and requestList, and cards4002 extends activeWidgets and
   * pendingList.
   */
  static void applyServerLists() {
    if (GameScreen.cards4003 != null && GameScreen.cards4003.length > 0) {
      for (int i = 0; i < GameScreen.cards4003.length; ++i) {
        FriendEntry entry =
            findByName(GameScreen.splitText(GameScreen.cards4003[i].coverCode, ",")[0]);
        if (entry != null) {
          registry.removeElement(entry);
        }
      }

      GameScreen.cards4003 = null;
      GameScreen.loadResources(true, 11);
    }

    int i;
    FriendEntry[] previous;
    int previousCount;
    String[] fields;
    if (GameScreen.cards4001 != null && GameScreen.cards4001.length > 0) {
      if (GameScreen.levelList == null) {
        GameScreen.levelList = new FriendEntry[GameScreen.cards4001.length];

        for (i = 0; i < GameScreen.levelList.length; ++i) {
          // Fields are name, info, level, cost and locked as "1"; fewer than five fields or a
          // non-numeric level or cost throws.
          fields = GameScreen.splitText(GameScreen.cards4001[i].coverCode, ",");
          GameScreen.levelList[i] =
              new FriendEntry(
                  fields[0],
                  fields[1],
                  Integer.parseInt(fields[2]),
                  Integer.parseInt(fields[3]),
                  fields[4].equals("1"));
        }
      } else {
        previous = GameScreen.levelList;
        previousCount = previous.length;
        int addedCount = GameScreen.cards4001.length;
        FriendEntry[] added = new FriendEntry[addedCount];

        for (int j = 0; j < addedCount; ++j) {
          fields = GameScreen.splitText(GameScreen.cards4001[j].coverCode, ",");
          added[j] =
              new FriendEntry(
                  fields[0],
                  fields[1],
                  Integer.parseInt(fields[2]),
                  Integer.parseInt(fields[3]),
                  fields[4].equals("1"));
        }

        // Old entries keep their positions and new ones follow; with 2 old and 3 new, indices 0-1
        // come from previous and 2-4 from added[k - 2].
        GameScreen.levelList = new FriendEntry[previousCount + addedCount];

        for (int k = 0; k < previousCount + addedCount; ++k) {
          if (k < previousCount) {
            GameScreen.levelList[k] = previous[k];
          } else {
            GameScreen.levelList[k] = added[k - previousCount];
          }
        }
      }

      // dedupe drops names already seen or registered; if it returns null, both lists become null
      // and the next batch starts a fresh array.
      GameScreen.requestList = GameScreen.levelList = dedupe(GameScreen.levelList);
      GameScreen.cards4001 = null;
      GameScreen.loadResources(true, 11);
    }

    if (GameScreen.cards4002 != null && GameScreen.cards4002.length > 0) {
      if (GameScreen.activeWidgets == null) {
        GameScreen.activeWidgets =
            new FriendEntry[GameScreen.cards4002.length];

        for (i = 0; i < GameScreen.activeWidgets.length; ++i) {
          fields = GameScreen.splitText(GameScreen.cards4002[i].coverCode, ",");
          GameScreen.activeWidgets[i] =
              new FriendEntry(
                  fields[0],
                  fields[1],
                  Integer.parseInt(fields[2]),
                  Integer.parseInt(fields[3]),
                  fields[4].equals("1"));
        }
      } else {
        previous = GameScreen.activeWidgets;
        previousCount = previous.length;
        int addedCount = GameScreen.cards4002.length;
        FriendEntry[] added = new FriendEntry[addedCount];

        for (int j = 0; j < addedCount; ++j) {
          fields = GameScreen.splitText(GameScreen.cards4002[j].coverCode, ",");
          added[j] =
              new FriendEntry(
                  fields[0],
                  fields[1],
                  Integer.parseInt(fields[2]),
                  Integer.parseInt(fields[3]),
                  fields[4].equals("1"));
        }

        GameScreen.activeWidgets = new FriendEntry[previousCount + addedCount];

        for (int k = 0; k < previousCount + addedCount; ++k) {
          if (k < previousCount) {
            GameScreen.activeWidgets[k] = previous[k];
          } else {
            GameScreen.activeWidgets[k] = added[k - previousCount];
          }
        }
      }

      // Same merge as for levelList: both fields end up referencing the deduplicated array, or
      // null.
      GameScreen.pendingList = GameScreen.activeWidgets = dedupe(GameScreen.activeWidgets);
      GameScreen.cards4002 = null;
      GameScreen.loadResources(true, 11);
    }

  }

  /**
   * Clears friendList before waiting on slot 14. With a running dialog it waits inline; otherwise
   * a FriendEntry thread polls for the reply. If slot 14 is not visible and no running dialog
   * exists, nothing is shown.
   */
  static void loadFriends() {
    GameScreen.friendList = null;
    if (GameScreen.isVisible(14)) {
      if (GameScreen.currentDialog != null && GameLoop.isRunnable()) {
        GameScreen.currentDialog.markTime();

        while (!GameScreen.currentDialog.isExpired()) {
          if (GameScreen.itemSlots[14].isSucceeded()) {
            if (!GameScreen.hasLoaded) {
              GameLoop.listener.initScreen(118, 5563);
              GameLoop.listener.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
            } else if ((GameScreen.rosterEntries = GameScreen.recommendList = GameScreen.friendList = buildFromGame()) == null) {
              GameLoop.listener.initScreen(118, 5094);
              GameLoop.listener.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
            }
            break;
          }
        }

        if (!GameScreen.itemSlots[14].isSucceeded()) {
          GameLoop.listener.initScreen(118, 5093);
          GameLoop.listener.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
        }

        GameScreen.currentDialog.stop();
      } else {
        (new Thread(new FriendEntry())).start();
      }
    } else if (GameScreen.currentDialog != null && GameLoop.isRunnable()) {
      GameLoop.listener.initScreen(118, 5093);
      GameLoop.listener.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
      GameScreen.currentDialog.stop();
    }

  }

  /**
   * The difference is level minus heroes[0].stats[64]; level 30 against 15 gives 15 and relation
   * 2, level 3 against 20 gives -17 and relation 1, and a difference of exactly 12 or -12 gives 0.
   */
  final void updateRelation() {
    if (this.level - GameScreen.heroes[0].stats[64] > 12) {
      this.relation = 2;
    } else if (this.level - GameScreen.heroes[0].stats[64] < -12) {
      this.relation = 1;
    } else {
      this.relation = 0;
    }

  }

  final void interact(UiNode node) {
    // Rolls 0-44 give 1-9 coins and screen 4968; 89-91, 92-94, 95-96 and 97-98 each grant an item
    // and open screen 5003; 45-88, 99 and anything higher give 1-5 gems and screen 4969.
    int roll = GameScreen.randomInRange(0, 100);
    if (roll < 45) {
      GameScreen.coinCount = GameScreen.randomInRange(1, 9);
      GameScreen.fillIntArray(0, 0, GameScreen.coinCount, null);
      node.initScreen(118, 4968);
      node.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
    } else if (roll >= 89 && roll != 99) {
      if (roll < 92) {
        int index = GameScreen.pickRandomCandidate(true);
        // round takes the column-33 value of the chosen itemTable2 row.
        GameScreen.round = GameScreen.itemTable2[index][33];
        GameScreen.grantItem(index, 4, 1, (int[]) null, GameScreen.itemTable2[index][0]);
        node.initScreen(118, 5003);
        node.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
      } else if (roll < 95) {
        int index = GameScreen.pickRandomSpecialCell();
        GameScreen.round = GameScreen.itemTable2[index][33];
        GameScreen.grantItem(index, 3, 1, (int[]) null, GameScreen.itemTable2[index][0]);
        node.initScreen(118, 5003);
        node.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
      } else if (roll < 97) {
        // Here the column-33 value is picked first from a fixed range, and findIndexByValue
        // locates the matching itemTable2 row.
        GameScreen.grantItem(
            GameScreen.findIndexByValue(
                GameScreen.round = GameScreen.randomInRange(830010, 830015), GameScreen.itemTable2, 33),
            5, 1, (int[]) null, 4);
        node.initScreen(118, 5003);
        node.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
      } else if (roll < 99) {
        GameScreen.grantItem(
            GameScreen.findIndexByValue(
                GameScreen.round = GameScreen.randomInRange(830140, 830144), GameScreen.itemTable2, 33),
            5, 1, (int[]) null, 4);
        node.initScreen(118, 5003);
        node.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
      }
    } else {
      GameScreen.gemCount = GameScreen.randomInRange(1, 5);
      GameScreen.updateStat(0, GameScreen.gemCount, false);
      node.initScreen(118, 4969);
      node.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
    }

    // Whichever branch ran, the entry is marked done and resource groups 11, 8, 3 and 1 are
    // reloaded before the message is sent.
    this.done = true;
    GameScreen.loadResources(true, 11);
    GameScreen.loadResources(true, 8);
    GameScreen.loadResources(true, 3);
    GameScreen.loadResources(true, 1);
    GameScreen.sendMessage("Open_FriednBox");
  }

  /**
   * Inserts this entry into the registry in level order unless insertSorted meets its name first.
   */
  final void refresh() {
    this.insertSorted(registry);
  }

  /**
   * On a reply to slot 20, prepares battle state, moves GameScreen to state 9 and phase 4, then
   * counts a win in easyMode or a loss otherwise.
   */
  final void attackFriend() {
    if (GameScreen.isVisible(20)) {
      GameScreen.currentDialog.markTime();

      while (!GameScreen.currentDialog.isExpired()) {
        if (GameScreen.itemSlots[20].isSucceeded()) {
          // Any exception during setup opens screen 5518; the counters and fought are updated
          // after the setup calls, so a throw there leaves them unchanged.
          try {
            GameScreen.updateCooldowns(4);
            GameScreen.loadRows(0, GameScreen.rankData, GameScreen.heroNames, GameScreen.choiceNames);
            GameScreen.flags[0] = true;
            GameScreen.snapshotData(GameScreen.slotGroups, 0);
            GameScreen.resetStageTables();
            // argCount 2 makes loadData read slotGroups[0].
            GameScreen.argCount = 2;
            GameScreen.loadData(
                GameScreen.slotGroups[GameScreen.argCount - 2]);
            GameScreen.phase = 4;
            GameScreen.setState((byte) 9);
            if (GameScreen.easyMode) {
              this.wins =
                  String.valueOf(Integer.parseInt(this.wins) + 1);
            } else {
              this.losses =
                  String.valueOf(Integer.parseInt(this.losses) + 1);
            }

            this.fought = true;
            GameScreen.loadResources(true, 11);
            GameScreen.showRow(9);
            GameScreen.sendMessage("Battle_FriendPK");
          } catch (Exception e) {
            GameLoop.listener.initScreen(118, 5518);
            GameLoop.listener.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
          }
          break;
        }
      }

      if (!GameScreen.itemSlots[20].isSucceeded()) {
        GameLoop.listener.initScreen(118, 5093);
        GameLoop.listener.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
      }
    } else {
      GameLoop.listener.initScreen(118, 5093);
      GameLoop.listener.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
    }

    if (GameScreen.currentDialog != null && GameLoop.isRunnable()) {
      GameScreen.currentDialog.stop();
    }

  }

  // Waits up to five seconds for the friend list reply.
  @Override
  public final void run() {
    // Polls without sleeping for at most 5000 ms; on timeout the lists stay as loadFriends left
    // them, with friendList null. Unlike the dialog path it does not check hasLoaded and opens no
    // screen.
    long start = System.currentTimeMillis();
    while (System.currentTimeMillis() - start < 5000L) {
      if (GameScreen.itemSlots[14].isSucceeded()) {
        GameScreen.rosterEntries = GameScreen.recommendList = GameScreen.friendList = buildFromGame();
        break;
      }
    }
  }
}
