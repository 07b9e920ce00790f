/*
 * Draws a paged item grid and a few menu panels, reacts to leaving or entering a stage, and
 * applies buff changes to the first hero's stats. All methods are static and share the class's
 * static fields, so a paint call shows whatever state the last handler left. paintBattle reads
 * offsets, pageCount2, discountPercent and cursorIndex, which other code sets before the screen is
 * drawn. enterStage resets those shared tables and flags on one branch and builds an entry
 * animation on the other. applyStatChange keeps heroes[0].stats in step when a buff value is
 * swapped.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
  static SlotGroup[] slotGroups;
  static Sprite currentKey2;
  /**
   * counters4[0] is bumped once per pass through the first branch of enterStage.
   */
  static int[] counters4;
  /**
   * One-based page number: paintBattle reads offsets from (pageCount2 - 1) * 4, so page 1 starts
   * at offsets[0] and page 2 at offsets[4].
   */
  static int pageCount2;
  static boolean busy3;
  public static boolean debugMode2;
  static Sprite[] activeSprites;
  static int[] buttonActions;
  static int cursorIndex;
  public static boolean actionLocked;
  /**
   * Row indices into itemTable2 for the grid, four per page.
   */
  static int[] offsets;
  static boolean hasMore;
  static boolean ready;
  static int[][] altTable;
  static int argCount;
  static String currentKey3;
  static boolean contestDone;
  static String[] cachedNamesA;
  /**
   * Rows read by applyStatChange: column 3 picks which stats change and column 4 is the amount.
   */
  static int[][] buffInfo;
  static String[] altNames;
  static boolean finished;
  static int phase;
  static boolean busy;
  static Sprite frameSprite;
  /**
   * Percent of the listed price that is charged; 100 or more shows the plain price with no
   * strike-through.
   */
  static int discountPercent;
  static Sprite buttonsSprite;
  static int focusIndex;
  static int[] slotIndex;
  static Sprite menuSprite;
  static int[][] itemTable2;
  static Sprite[] tileSprites;
  static Sprite[] iconSprites2;
  static Sprite[] heroes;
  static int[] workValues = new int[16];

  static void paintBattle(Graphics g, UiNode node) {
    // Fixed child positions: 0 to 4 are the header buttons, 10 and 11 the page arrows, and 12 a
    // button drawn twice at two spots.
    UiNode battleRootNode = node.allChildren[0];
    UiNode attackButtonNode = node.allChildren[1];
    UiNode defendButtonNode = node.allChildren[2];
    UiNode tabsButtonNode = node.allChildren[3];
    UiNode runButtonNode = node.allChildren[4];
    UiNode prevPageButtonNode = node.allChildren[10];
    UiNode nextPageButtonNode = node.allChildren[11];
    UiNode shadowNode = node.allChildren[12];
    UiNode shadowNode2 = node.allChildren[12];
    frameSprite.drawFrame(g, 0, 75, 65);
    buttonsSprite.drawButton(g, node, battleRootNode.bounds, 280, 83, 30, 1);
    buttonsSprite.drawButton(g, node, shadowNode.bounds, 53, 405, 209, 1);
    buttonsSprite.drawButton(g, node, shadowNode2.bounds, 167, 405, 233, 1);
    buttonsSprite.drawButton(g, node, attackButtonNode.bounds, 14, 113, 85, 0);
    buttonsSprite.drawButton(g, node, defendButtonNode.bounds, 77, 113, 87, 0);
    buttonsSprite.drawButton(g, node, tabsButtonNode.bounds, 140, 113, 89, 0);
    buttonsSprite.drawButton(g, node, runButtonNode.bounds, 203, 113, 91, 0);
    // Each slot on the current page draws its background, item sprite, two labels, an optional
    // badge and a price.
    for (int slot = 0; slot < remainder4(offsets.length); slot++) {
      // Example: on page 3, slot 1 reads offsets[1 + 2 * 4], which is offsets[9].
      int index = offsets[slot + 0 + (pageCount2 - 1) * 4];
      iconSprites2[0].drawFrame(g, slotX[slot], slotY[slot], 51);
      drawSprite(g, itemTable2[index][9], itemTable2[index][10], slotX[slot], slotY[slot]);
      // Both labels are keyed by the row index plus fixed bases (813 and 1143), so each row gets
      // its own pair.
      drawTiledFrameLabeled(
          g, index + 813, slotX[slot] + 42, slotY[slot] - 49, 17, 0xffffff, 0, 0x7, 0, 6
        );
      drawTiledFrameLabeled(
          g, index + 1143, slotX[slot] + 28, slotY[slot] - 29, 20, 0xffffff, 0xffffff, 7, 0, 6
        );
      // A positive column 32 adds an extra marker frame at the slot's lower right.
      if (itemTable2[index][32] > 0) {
        frameSprite.drawFrame(g, slotX[slot] + 23, slotY[slot] + 23, 131);
      }
      // A discount shows the crossed-out full price above the reduced one.
      if (itemTable2[index][3] > 0) {
        if (discountPercent < 100) {
          frameSprite.drawFrame(g, slotX[slot] - 23, slotY[slot] + 34, 22);
          drawWrappedText(
              g,
              new StringBuffer().append("").append(itemTable2[index][3]).toString(),
              slotX[slot] + 13,
              slotY[slot] + 32 - 9,
              17,
              0xc6cfce,
              0xc6cfce,
              7,
              0,
              6
            );
          g.setColor(0xc6cfce);
          // The strike line sits at the old price's baseline, from 10 pixels left to 8 pixels
          // right of the text centre.
          g.drawLine(slotX[slot] + 13 - 10, slotY[slot] + 32 - 9, slotX[slot] + 13 + 8, slotY[slot] + 32 - 9);
          // Integer math truncates: a price of 199 at 80 percent shows 159, and 200 shows 160.
          drawWrappedText(
              g,
              new StringBuffer()
                .append("")
                .append(itemTable2[index][3] * discountPercent / 100)
                .toString(),
              slotX[slot] + 13,
              slotY[slot] + 32 + 9,
              17,
              0xffffff,
              0xffffff,
              7,
              0,
              6
            );
        } else {
          frameSprite.drawFrame(g, slotX[slot] - 23, slotY[slot] + 34, 22);
          drawWrappedText(
              g,
              new StringBuffer().append("").append(itemTable2[index][3]).toString(),
              slotX[slot] + 13,
              slotY[slot] + 32,
              17,
              0xffffff,
              0xffffff,
              7,
              0,
              6
            );
        }
      } else if (discountPercent < 100) {
        // Same layout as above, but for the column 4 price and its frame; the strike line here is
        // 7 pixels lower and reaches 15 pixels right.
        frameSprite.drawFrame(g, slotX[slot] - 23, slotY[slot] + 34, 21);
        drawWrappedText(
            g,
            new StringBuffer().append("").append(itemTable2[index][4]).toString(),
            slotX[slot] + 13,
            slotY[slot] + 32 - 9,
            17,
            0xc6cfce,
            0xc6cfce,
            7,
            0,
            6
          );
        g.setColor(0xc6cfce);
        g.drawLine(
            slotX[slot] + 13 - 10,
            slotY[slot] + 32 - 2,
            slotX[slot] + 13 + 15,
            slotY[slot] + 32 - 2
          );
        drawWrappedText(
            g,
            new StringBuffer()
              .append("")
              .append(itemTable2[index][4] * discountPercent / 100)
              .toString(),
            slotX[slot] + 13,
            slotY[slot] + 32 + 9,
            17,
            0xffffff,
            0xffffff,
            7,
            0,
            6
          );
      } else {
        frameSprite.drawFrame(g, slotX[slot] - 23, slotY[slot] + 34, 21);
        drawWrappedText(
            g,
            new StringBuffer().append("").append(itemTable2[index][4]).toString(),
            slotX[slot] + 13,
            slotY[slot] + 32,
            17,
            0xffffff,
            0xffffff,
            7,
            0,
            6
          );
      }
    }
    // The highlight frame follows cursorIndex: cursor 0 uses frame 86, cursor 1 uses 88, matching
    // the header buttons' frames.
    buttonsSprite.drawFrame(g, cursorXPositions[cursorIndex], 113, cursorIndex * 2 + 86);
    buttonsSprite.drawButton(g, node, prevPageButtonNode.bounds, 110, 370, 50, 1);
    buttonsSprite.drawButton(g, node, nextPageButtonNode.bounds, 210, 370, 52, 1);
    // The page number, a separator frame and the page total are drawn side by side as "current /
    // total".
    drawNumber(g, 69, false, pageCount2, 153, 377, 24);
    currentKey2.drawFrame(g, 155, 377, 66);
    drawNumber(g, 69, false, pageCountFor(offsets.length), 163, 377, 20);
  }

  /**
   * Chooses its branch from the action stored for the node's current pointer: 0 tears down and
   * starts a training battle, and any other value restores the view and plays an entry animation.
   */
  static void enterStage(UiNode node) {
    busy3 = false;

    if (buttonActions[node.pointerIndex] == 0) {
      phase = 0;

      for (int slot = 0; slot < 4; slot++) {
        // Releases the sprites in all four slots before the wait sprite is loaded into slot 0.
        releaseSprites(slot);
      }

      if (activeSprites[slotIndex[0]] == null) {
        loadWaitSprite(0, -1 + heroes[0].stats[71]);
      }

      // argCount must be at least 2 here, since it picks slotGroups[argCount - 2]; the other
      // branch has the same rule for tileSprites.
      loadData(slotGroups[-2 + argCount]);

      // When currentKey3 parses to a positive number, one unit is taken from textValues[4] while
      // that is positive, and from textValues[5] otherwise.
      if (parseIntOrZero(currentKey3) > 0) {
        if (parseIntOrZero(heroes[0].texts[4]) > 0) {
          heroes[0].texts[4] = adjustNumber(heroes[0].texts[4], "--");
        } else {
          heroes[0].texts[5] = adjustNumber(heroes[0].texts[5], "--");
        }
      }

      ready = true;
      debugMode2 = false;
      busy = false;
      buildTotalText();

      // Stores the current minute only while the value is still "0", so a later entry keeps the
      // first time stamp.
      if (heroes[0].texts[7].equals("0")) {
        heroes[0].texts[7] = String.valueOf(currentMinute());
      }

      counters4[0]++;
      // Clears the cached tables so the next screen builds them again from scratch.
      altTable = (int[][])null;
      cachedNamesA = null;
      altNames = null;
      contestDone = false;
      tileSprites[0] = null;
      tileSprites[1] = null;
      updateCooldowns(phase);
      // State 9 and row 4 are set before the message is sent, so anything reacting to the message
      // sees the new state.
      setState((byte)9);
      showRow(4);
      sendMessage("Battle_Training");
    } else {
      actionLocked = false;
      loadCenterPak(0);
      resetView();
      resetStageTables();
      activeSprites[slotIndex[0]].enabled = true;
      // Shows the active hero sprite and hides the tile sprite for the current group while the
      // animation plays.
      tileSprites[argCount - 2].enabled = false;

      // Three frameSprite entries are added, and their second coordinate pairs lie on screen (0,
      // 80), (0, 235) and (160, 235).
      AnimationGroup animation = new AnimationGroup(3, 1, -1);
      animation.addAtWith(frameSprite, 7, -240, 80, 0, 80);
      animation.addAtWith(frameSprite, 8, -160, 235, 0, 235);
      animation.addAtWith(frameSprite, 8, 320, 235, 160, 235);

      buildTotalText();
      node.setRectFlag(68, 0, 0, 0, 0, true);
      node.enterWith(animation);
    }
  }

  /**
   * Negative values mean no buff: going from negative to positive adds the new buff's amount,
   * positive to negative takes the old amount away, and positive to positive applies the
   * difference only if both buffs have the same type. Example: an old buff of type 12 with 3 and a
   * new one of type 12 with 7 raise stats[9] by 4. Zero on either side, or two different types,
   * leaves the stats alone. removeActorAt(0) runs on every path.
   */
  static void applyStatChange(int oldValue, int newValue) {
    if (oldValue < 0 && newValue > 0) {
      int curBuffIndex = findIndexByValue(newValue, buffInfo, 14);

      switch (buffInfo[curBuffIndex][3]) {
      case 1:
        heroes[0].stats[17] += buffInfo[curBuffIndex][4];
        break;

      case 12:
        heroes[0].stats[9] += buffInfo[curBuffIndex][4];
        break;

      case 13:
        heroes[0].stats[10] += buffInfo[curBuffIndex][4];
        break;

      case 14:
        heroes[0].stats[11] += buffInfo[curBuffIndex][4];
        break;

      // Type 15 changes stats 9, 10 and 11 together by the same amount.
      case 15:
        heroes[0].stats[9] += buffInfo[curBuffIndex][4];
        heroes[0].stats[10] += buffInfo[curBuffIndex][4];
        heroes[0].stats[11] += buffInfo[curBuffIndex][4];
      }
    } else if (oldValue > 0 && newValue < 0) {
      int curBuffIndex = findIndexByValue(oldValue, buffInfo, 14);

      switch (buffInfo[curBuffIndex][3]) {
      case 1:
        heroes[0].stats[17] -= buffInfo[curBuffIndex][4];
        break;

      case 12:
        heroes[0].stats[9] -= buffInfo[curBuffIndex][4];
        break;

      case 13:
        heroes[0].stats[10] -= buffInfo[curBuffIndex][4];
        break;

      case 14:
        heroes[0].stats[11] -= buffInfo[curBuffIndex][4];
        break;

      case 15:
        heroes[0].stats[9] -= buffInfo[curBuffIndex][4];
        heroes[0].stats[10] -= buffInfo[curBuffIndex][4];
        heroes[0].stats[11] -= buffInfo[curBuffIndex][4];
      }
    } else if (oldValue > 0 && newValue > 0) {
      int oldBuffIndex = findIndexByValue(oldValue, buffInfo, 14);
      int newBuffIndex = findIndexByValue(newValue, buffInfo, 14);

      // Buffs of different types change nothing, so no old amount is taken away in that case.
      if (buffInfo[oldBuffIndex][3] == buffInfo[newBuffIndex][3]) {
        switch (buffInfo[newBuffIndex][3]) {
        case 1:
          heroes[0].stats[17] += buffInfo[newBuffIndex][4]
                              - buffInfo[oldBuffIndex][4];
          break;

        case 12:
          heroes[0].stats[9] += buffInfo[newBuffIndex][4]
                             - buffInfo[oldBuffIndex][4];
          break;

        case 13:
          heroes[0].stats[10] += buffInfo[newBuffIndex][4]
                              - buffInfo[oldBuffIndex][4];
          break;

        case 14:
          heroes[0].stats[11] += buffInfo[newBuffIndex][4]
                              - buffInfo[oldBuffIndex][4];
          break;

        case 15:
          heroes[0].stats[9] += buffInfo[newBuffIndex][4]
                             - buffInfo[oldBuffIndex][4];
          heroes[0].stats[10] += buffInfo[newBuffIndex][4]
                              - buffInfo[oldBuffIndex][4];
          heroes[0].stats[11] += buffInfo[newBuffIndex][4]
                              - buffInfo[oldBuffIndex][4];
        }
      }
    }

    removeActorAt(0);
  }

  /**
   * Draws a background frame, a header button and four menu buttons stacked at x 206, using the
   * even menu frames 24 to 30.
   */
  static void paintSlots(Graphics g, UiNode node) {
    UiNode rootNode = node.allChildren[0];
    UiNode shadowNode = node.allChildren[1];
    UiNode buttonNode = node.allChildren[2];
    UiNode closeNode = node.allChildren[3];
    UiNode shadowNode2 = node.allChildren[4];
    frameSprite.drawFrame(g, 222, 426, 68);
    buttonsSprite.drawButton(g, node, rootNode.bounds, 254, 123, 30, 1);
    menuSprite.drawButton(g, node, shadowNode.bounds, 206, 163, 24, 1);
    menuSprite.drawButton(g, node, buttonNode.bounds, 206, 223, 26, 1);
    menuSprite.drawButton(g, node, closeNode.bounds, 206, 293, 28, 1);
    menuSprite.drawButton(g, node, shadowNode2.bounds, 206, 363, 30, 1);
  }

  /**
   * Once finished is set, focus and the node's action state are reset; before that, the node's
   * first page child is set up and started.
   */
  static void resetCursor(UiNode node) {
    UiNode rootNode = node.pageChildren[0];

    if (finished) {
      focusIndex = 0;
      node.actionState = -1;
    } else {
      rootNode.initScreen(104, -1);
      rootNode.start();
    }
  }

  // Rounded-up quotient minus one, i.e. the zero-based index of the last chunk.
  static int ceilDiv(int value, int divisor) {
    int result;

    // Examples: 8 over 4 gives 1, 9 over 4 gives 2, 3 over 4 gives 0; a zero value returns 0
    // rather than -1.
    if (value != 0) {
      result = -1 + value / divisor;

      if (value % divisor != 0) {
        result = 1 + result;
      }
    } else {
      result = 0;
    }

    return result;
  }

  /**
   * Draws a two-button panel and then up to two cursor markers, taken from rows 0 and 8 of
   * pointTable.
   */
  static void paintPanel(Graphics g, UiNode node) {
    UiNode rootNode = node.allChildren[0];
    UiNode shadowNode = node.allChildren[1];
    UiNode menuNode = node.allChildren[2];
    frameSprite.drawFrame(g, 162, 426, 27);
    buttonsSprite.drawButton(g, node, rootNode.bounds, 189, 245, 30, 1);
    menuSprite.drawButton(g, node, shadowNode.bounds, 136, 275, 14, 1);
    menuSprite.drawButton(g, node, menuNode.bounds, 136, 352, 16, 1);

    // markRefreshNeeded is called on every paint, and its result decides whether the first marker
    // is drawn.
    if (markRefreshNeeded()) {
      drawCursor(g, pointTable[0][0], pointTable[0][1]);
    }

    if (hasMore) {
      drawCursor(g, pointTable[8][0], pointTable[8][1]);
    }
  }
}
