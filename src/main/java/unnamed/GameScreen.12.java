/*
 * Runs a set of touch menus on a Canvas: static draw methods lay out a UiNode's children as sprite
 * buttons at fixed screen positions, and handle methods act on a node's action code. Each handler
 * maps the node's cursor through buttonActions and only acts when touchState is not negative.
 * Handlers then change shared static fields, such as the page, the row list or the input flags,
 * and open screens on node.parents[0]. Two paged lists share this state: the tab list shows four
 * offsets per page, and the item page shows three itemIds2 per page. The handlers read
 * buttonActions, itemTable2, heroes and buttonSprites2, so these must be filled before any touch
 * arrives.
 */
package unnamed;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import java.io.IOException;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
   /**
    * handleUnitAction branches on values 0, 1, 2 and 3; other values do nothing for action 1.
    */
   static byte battleState;
   /**
    * Indexed by the entry position within offsets, not by the itemTable2 row that entry points to.
    */
   static short[] extraShorts;
   /**
    * Set to 3 only by tab action 13, just before screen 27 is entered.
    */
   static int pendingSubState;
   static int frameCounter;
   static int[][] effectTable;
   /**
    * Rows are picked by offsets entries or by currentLevel. Column 2 is a cost compared with
    * heroes[0].stats[64], column 11 indexes effectTable, column 12 is the key passed to
    * isSlotOccupied, and column 33 is handed to the detail screen.
    */
   static int[][] itemTable2;
   static Sprite frameSprite;
   static Sprite hudSprite;
   static UiNode dialogScreen = null;
   static int selectedIndex2 = -1;
   static Sprite iconSprite3;
   static Sprite numberSprite2;
   static Sprite[] buttonSprites2;
   static Sprite[] heroes;
   static ResourceLoader aboutFile;
   static boolean inactive;
   static boolean hasLoaded;
   static int[] counters4;
   static boolean allowAdvance;
   /**
    * Maps a node's cursor to the action code that every handler switches on.
    */
   static int[] buttonActions;
   public static boolean debugMode2;
   static boolean hasFlagA;
   static boolean hasFlagB;
   static int cursorIndex;
   /**
    * The 1-based page currently shown over offsets, kept between 1 and ceilDiv4(offsets.length) by
    * actions 9 and 10.
    */
   static int pageCount2;
   static int[] offsets;
   static boolean awaitingInput;
   static boolean canAfford;
   static int requiredCost;
   /**
    * The 1-based page for drawItemPage; each page covers three itemIds2 entries.
    */
   static int pageNumber;
   static int pageCount3;
   static int itemCount;
   static int[] itemIds2;
   public static boolean hudVisible;
   static int focusIndex;
   static int currentLevel;
   static Sprite buttonsSprite;
   /**
    * Read by list action 1 after markRefreshNeeded; index 0 outranks 1, which outranks 2.
    */
   static boolean[] needsRefresh;
   static int currentPage2;
   static String[][] currentEntries;
   static int[] currentIndexes;
   static int currentMode;
   public static int[][][] dialogTable;

   // Remaining time as three zero-padded fields, largest unit first.
   public static String[] formatRemaining(int startTime, int duration) {
      // When nothing remains, all parts stay 0 and every field keeps "00".
      long lowPart = 0L;
      long midPart = 0L;
      long highPart = 0L;
      String[] fields = new String[]{"00", "00", "00"};
      // The sum is done in long so int operands cannot overflow. Elapsed time is currentTime()
      // minus startTime; for example, duration 100 at 30 elapsed leaves 70.
      long remaining = (long)duration - ((long)currentTime() - (long)startTime);
      if (remaining > 0L) {
         // The low part is the remainder mod 60, the middle part is the rest mod 24, and the high
         // part is the rest. For example, 1565 gives 5, then 26 % 24 = 2, then 26 / 24 = 1, so the
         // result is {"01","02","05"}.
         lowPart = remaining % 60L;
         midPart = remaining / 60L % 24L;
         highPart = remaining / 60L / 24L;
         if (lowPart == 0L) {
            fields[2] = "00";
         } else if (lowPart < 10L) {
            fields[2] = new StringBuffer().append("0").append(lowPart).toString();
         } else {
            fields[2] = new StringBuffer().append("").append(lowPart).toString();
         }

         if (midPart == 0L) {
            fields[1] = "00";
         } else if (midPart < 10L) {
            fields[1] = new StringBuffer().append("0").append(midPart).toString();
         } else {
            fields[1] = new StringBuffer().append("").append(midPart).toString();
         }

         if (highPart == 0L) {
            fields[0] = "00";
         } else if (highPart < 10L) {
            fields[0] = new StringBuffer().append("0").append(highPart).toString();
         } else {
            // The high part has no cap, so 100 or more prints three or more digits.
            fields[0] = new StringBuffer().append("").append(highPart).toString();
         }
      }

      return fields;
   }

   static void removeGroupEntry(int group, int index) {
      // index must lie in 0..length-1. For length 5 and index 2, rows 0 and 1 are copied, then
      // rows 3 and 4 move into slots 2 and 3. An empty group fails at once with a negative array
      // size.
      int[][] entries = new int[dialogTable[group].length - 1][];
      System.arraycopy(dialogTable[group], 0, entries, 0, index);
      System.arraycopy(dialogTable[group], index + 1, entries, index, entries.length - index);
      dialogTable[group] = entries;
   }

   static void drawTripleSlots(Graphics g, UiNode node) {
      // Needs at least three children; only their bounds come from the node, while the drawn
      // positions are fixed.
      UiNode first = node.allChildren[0];
      UiNode second = node.allChildren[1];
      UiNode third = node.allChildren[2];
      hudSprite.drawButton(g, node, first.bounds, 91, 170, 1, 1);
      hudSprite.drawButton(g, node, second.bounds, 91, 202, 3, 1);
      hudSprite.drawButton(g, node, third.bounds, 91, 234, 5, 1);
   }

   static void handleTabAction(UiNode node) {
      UiNode parent = node.pageChildren[0];
      // A negative touchState means no press, so nothing happens.
      if (node.pendingPos >= 0) {
         switch(buttonActions[node.pointerIndex]) {
         case 0:
            // Cases 0 to 4 select a tab: cursorIndex records it, offsets is reloaded and the page
            // resets to 1. Tab 0 passes (-1, 1); the others pass their own number and -1.
            cursorIndex = 0;
            offsets = findIndices(-1, 1);
            pageCount2 = 1;
            break;
         case 1:
            cursorIndex = 1;
            offsets = findIndices(1, -1);
            pageCount2 = 1;
            break;
         case 2:
            cursorIndex = 2;
            offsets = findIndices(2, -1);
            pageCount2 = 1;
            break;
         case 3:
            cursorIndex = 3;
            offsets = findIndices(3, -1);
            pageCount2 = 1;
            break;
         case 4:
            cursorIndex = 4;
            offsets = findIndices(4, -1);
            pageCount2 = 1;
            break;
         case 5:
         case 6:
         case 7:
         case 8:
            // Slot is 0 to 3 on the current page. For example, page 2, slot 1 gives entry 5, which
            // reads offsets[5]. An entry past the end of offsets does nothing.
            int slot = buttonActions[node.pointerIndex] - 5;
            int entry = (pageCount2 - 1) * 4 + slot;
            if (offsets.length > entry) {
               // Each of the two checks shows its own message screen and leaves the switch; only
               // when neither matches does the detail screen open.
               if (itemTable2[offsets[entry]][31] == 4 && extraShorts[entry] == 1) {
                  parent.initScreen(118, 5523);
                  parent.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                  break;
               }

               if (itemTable2[offsets[entry]][33] == 830180 && heroes[0].stats[64] < 12) {
                  parent.initScreen(118, 5521);
                  parent.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                  break;
               }

               // The detail screen gets the row's column 33 value, a fixed rectangle, and paired
               // in and out transitions.
               parent.setRectAndFlag(131, itemTable2[offsets[entry]][33], 43, 93, 242, 312, true);
               parent.enterScreen(-1, NinePatch.create(parent, 3, 11), NinePatch.create(parent, -3, 11));
            }
            break;
         case 9:
            // Action 9 goes back a page and action 10 goes forward; with 9 offsets there are 3
            // pages. Action 11 and codes above 13 do nothing.
            if (pageCount2 > 1) {
               --pageCount2;
            }
            break;
         case 10:
            if (pageCount2 < ceilDiv4(offsets.length)) {
               ++pageCount2;
            }
            break;
         case 12:
            parent.setRectFlag(132, 0, 0, 0, 0, true);
            parent.start();
            break;
         case 13:
            // Action 13 is refused when counters4[43] has reached 10, or when heroes[0].labels[0]
            // parses to 9999 or more. Each refusal shows its own message and leaves
            // pendingSubState unchanged.
            if (counters4[43] >= 10) {
               parent.initScreen(118, 5500);
               parent.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
               break;
            }

            if (parseIntOrMax(heroes[0].texts[0]) >= 9999) {
               parent.initScreen(118, 5501);
               parent.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
               break;
            }

            pendingSubState = 3;
            parent.setRectFlag(27, 0, 0, 0, 0, true);
            parent.enterWith(buttonSprites2[8]);
         }
      }

   }

   static void drawQuadSlots(Graphics g, UiNode node) {
      UiNode first = node.allChildren[0];
      UiNode second = node.allChildren[1];
      UiNode third = node.allChildren[2];
      UiNode fourth = node.allChildren[3];
      // The draw order differs from the child order, but the y values 158, 190, 222 and 254 still
      // place children 0 to 3 from top to bottom.
      hudSprite.drawButton(g, node, first.bounds, 159, 158, 1, 1);
      hudSprite.drawButton(g, node, fourth.bounds, 159, 254, 5, 1);
      hudSprite.drawButton(g, node, second.bounds, 159, 190, 7, 1);
      hudSprite.drawButton(g, node, third.bounds, 159, 222, 9, 1);
      // The cursor is drawn at pointTable[16] only while counters4[33] equals 1.
      if (counters4[33] == 1) {
         drawCursor(g, pointTable[16][0], pointTable[16][1]);
      }

   }

   /**
    * Declared to throw IOException because action 2 loads /About.bin before changing screen; if
    * the load throws, the screen is not entered.
    */
   static void handleMenuAction(UiNode node) throws IOException {
      UiNode parent = node.pageChildren[0];
      if (node.pendingPos >= 0) {
         switch(buttonActions[node.pointerIndex]) {
         case 0:
            parent.setRectFlag(47, 0, 0, 320, 480, true);
            parent.enterWith(buttonSprites2[8]);
            break;
         case 1:
            parent.setRectFlag(48, 0, 0, 320, 480, true);
            parent.enterWith(buttonSprites2[10]);
            break;
         case 2:
            aboutFile.load("/About.bin");
            parent.setRectFlag(49, 0, 0, 320, 480, true);
            parent.enterWith(buttonSprites2[8]);
            break;
         case 3:
            // Action 3 opens on dialogScreen rather than on parent, so dialogScreen must have been
            // assigned first, since it starts null.
            dialogScreen.initScreen(152, 5484);
            dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
         }
      }

   }

   static void drawItemPage(Graphics g, UiNode node) {
      UiNode closeButton = node.allChildren[0];
      UiNode rowButton1 = node.allChildren[1];
      UiNode rowButton2 = node.allChildren[2];
      UiNode rowButton3 = node.allChildren[3];
      UiNode leftButton = node.allChildren[4];
      UiNode rightButton = node.allChildren[5];
      // The first row index on the page. For example, pageNumber 2 shows rows 3, 4 and 5, and each
      // row is drawn only while its index is below itemCount, so the last page may be partial.
      int first = (pageNumber - 1) * 3;
      frameSprite.drawFrame(g, 0, 90, 58);
      buttonsSprite.drawButton(g, node, closeButton.bounds, 283, 90, 30, 1);
      buttonsSprite.drawButton(g, node, leftButton.bounds, 86, 359, 50, 1);
      buttonsSprite.drawButton(g, node, rightButton.bounds, 229, 359, 52, 1);
      // The indicator reads pageNumber, then a separator frame, then pageCount3.
      drawNumber(g, 69, false, pageNumber, 150, 365, 24);
      numberSprite2.drawFrame(g, 152, 365, 66);
      drawNumber(g, 69, false, pageCount3, 160, 365, 20);
      // Until loaded and active, message 5093 is shown. When loaded with zero items, hasFlagA or
      // hasFlagB picks message 5446 over 5447.
      if (!inactive && hasLoaded) {
         if (itemCount != 0) {
            if (first + 0 < itemCount) {
               drawItemInfo(g, itemIds2[first + 0], first + 0, 90, 136, 4, 16, 16777215, 0);
               // Only ids 2001 and 2002 get the extra row button.
               if (itemIds2[first + 0] == 2001 || itemIds2[first + 0] == 2002) {
                  buttonsSprite.drawButton(g, node, rowButton1.bounds, 231, 171, 34, 1);
               }

               frameSprite.drawFrame(g, 60, 164, 73);
            }

            if (first + 1 < itemCount) {
               drawItemInfo(g, itemIds2[first + 1], first + 1, 90, 212, 4, 16, 16777215, 0);
               if (itemIds2[first + 1] == 2001 || itemIds2[first + 1] == 2002) {
                  buttonsSprite.drawButton(g, node, rowButton2.bounds, 231, 248, 34, 1);
               }

               frameSprite.drawFrame(g, 60, 240, 73);
            }

            if (first + 2 < itemCount) {
               drawItemInfo(g, itemIds2[first + 2], first + 2, 90, 290, 4, 16, 16777215, 0);
               if (itemIds2[first + 2] == 2001 || itemIds2[first + 2] == 2002) {
                  buttonsSprite.drawButton(g, node, rowButton3.bounds, 231, 328, 34, 1);
               }

               frameSprite.drawFrame(g, 60, 316, 73);
            }
         } else if (hasFlagA | hasFlagB) {
            drawTiledFrameLabeled(g, 5446, 75, 210, 20, 16777215, 16777215, 16, 0, 3);
         } else {
            drawTiledFrameLabeled(g, 5447, 90, 210, 20, 16777215, 16777215, 16, 0, 3);
         }
      } else {
         drawTiledFrameLabeled(g, 5093, 75, 210, 20, 16777215, 16777215, 16, 0, 3);
      }

   }

   static void handleListAction(UiNode node) {
      UiNode parent = node.pageChildren[0];
      if (node.pendingPos >= 0) {
         // Any press turns the HUD on. Once parent.status is -1, the HUD ends up matching
         // debugMode2.
         hudVisible = true;
         switch(buttonActions[node.pointerIndex]) {
         case 0:
            checkBestScore();
            parent.setRectFlag(114, 0, 0, 320, 480, true);
            parent.start();
            break;
         case 1:
            markRefreshNeeded();
            // List 1 is chosen only when flag 1 is set without flag 0, and list 2 only when flag 2
            // is set alone. Every other case, including flag 0 or no flags, uses list 0. In the
            // list 2 branch currentMode ends as 2.
            if (needsRefresh[1] && !needsRefresh[0]) {
               currentMode = 1;
               currentEntries = (String[][])null;
               currentEntries = heroes[0].records[1];
               // currentIndexes gives the order from sortByCost over the chosen list, and the page
               // restarts at 1.
               currentIndexes = sortByCost(currentEntries);
               currentPage2 = 1;
            } else if (needsRefresh[2] && !needsRefresh[0] && !needsRefresh[1]) {
               currentMode = 7;
               if (currentMode == 7) {
                  currentMode = 2;
               }

               currentEntries = (String[][])null;
               currentEntries = heroes[0].records[2];
               currentIndexes = sortByCost(currentEntries);
               currentPage2 = 1;
            } else {
               currentMode = 0;
               currentEntries = (String[][])null;
               currentEntries = heroes[0].records[0];
               currentIndexes = sortByCost(currentEntries);
               currentPage2 = 1;
            }

            parent.setRectFlag(89, 0, 0, 320, 480, true);
            parent.start();
            break;
         case 2:
            parent.setRectFlag(90, 0, 0, 320, 480, true);
            parent.start();
         }
      }

      if (parent.actionState == -1) {
         if (!debugMode2) {
            hudVisible = false;
         } else {
            hudVisible = true;
         }
      }

   }

   static void drawRowList(Graphics g, UiNode node) {
      UiNode list = node.pageChildren[0];
      int x = node.bounds[0];
      int y = node.bounds[1];
      int width = node.bounds[2];
      int height = node.bounds[3];
      // The node's own action code drives the grid highlight; the parent list's action code drives
      // the progress bar.
      int tabAction = buttonActions[node.pointerIndex];
      int listAction = buttonActions[list.pointerIndex];
      // Rows start at y+69 and step by 30, so row 2 sits at y+129.
      int rowY = y + 58 + 11;
      frameSprite.drawFrame(g, 0, 0, 28);
      drawGrid(g, 73, x + 10, y + 50, 70, 0, node.columns, tabAction);

      // The header icons use frames 124+i at the grid's 70-pixel column spacing.
      for(int i = 0; i < node.columns; ++i) {
         iconSprite3.drawFrame(g, x + 39 + i * 70, y + 27, i + 124);
      }

      drawTiledFrame(g, 15334396, x + 6, y + 50, 308, 100, 9, 10, 11);

      for(int i = 0; i < list.rows; ++i) {
         iconSprite3.drawFrame(g, x + 41, rowY, 114);
         rowY += 30;
      }

      ListNode item = list.firstItem;
      int itemY = y + 58 + 11;

      // The walk stops at rowCount or at the end of the linked items, whichever comes first. The
      // extra icon marks rows whose text parses above 1.
      for(int i = 0; i < list.rows && item != null; ++i) {
         if (parseIntOrMax(item.text) > 1) {
            iconSprite3.drawFrame(g, x + 206, itemY, 123);
         }

         item = item.next;
         itemY += 30;
      }

      // The bar's maximum is the list's columnCount minus 1.
      drawProgressBar(g, 115, x + 256, y + 65, 65, listAction, list.columns - 1);
      drawLabel(g, x, y, width, height, 20);
   }

   static void handleUnitAction(UiNode node) {
      // Each branch succeeds by setting node.status to -1; when no condition holds, status is left
      // unchanged.
      if (node.pendingPos >= 0) {
         switch (buttonActions[node.pointerIndex]) {
            case 0:
               // Action 0: in state 0 it checks slot 4, and in any other state it checks slots 5
               // to 8. Any occupied slot sets status.
               if (battleState == 0) {
                  if (isSlotOccupied(itemTable2[currentLevel][12], 4)) {
                     node.actionState = -1;
                  }
               } else if (isSlotOccupied(itemTable2[currentLevel][12], 5)
                  || isSlotOccupied(itemTable2[currentLevel][12], 6)
                  || isSlotOccupied(itemTable2[currentLevel][12], 8)
                  || isSlotOccupied(itemTable2[currentLevel][12], 7)) {
                  node.actionState = -1;
               }
               break;
            case 1:
               if (battleState == 0) {
                  awaitingInput = true;
                  node.actionState = -1;
               } else if (battleState == 3) {
                  // State 3 needs row columns 11 and 30 to be nonzero. If stats[64] is below the
                  // column 2 cost, message 5021 is shown with that cost as its parameter.
                  if (itemTable2[currentLevel][11] != 0 && itemTable2[currentLevel][30] != 0) {
                     if (heroes[0].stats[64] >= itemTable2[currentLevel][2]) {
                        awaitingInput = true;
                        node.actionState = -1;
                     } else {
                        node.pageChildren[0].initScreen(118, 5021);
                        node.pageChildren[0].allocParams(1);
                        node.pageChildren[0].setParam(0, itemTable2[currentLevel][2]);
                        node.pageChildren[0].enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                     }
                  }
               } else if (battleState == 2) {
                  // State 2 goes on when the cost is affordable or allowAdvance is set. The effect
                  // code picks slot 5 or 6, which must be free; any other code does nothing.
                  if (heroes[0].stats[64] >= itemTable2[currentLevel][2] || allowAdvance) {
                     switch (effectTable[itemTable2[currentLevel][11]][9]) {
                        case 980003:
                           if (!isSlotOccupied(itemTable2[currentLevel][12], 5)) {
                              awaitingInput = true;
                              node.actionState = -1;
                           }
                           break;
                        case 980004:
                           if (!isSlotOccupied(itemTable2[currentLevel][12], 6)) {
                              awaitingInput = true;
                              node.actionState = -1;
                           }
                     }
                  } else {
                     // When the cost is unaffordable, status is still set, but requiredCost holds
                     // the cost and canAfford is false, so later code can tell the cases apart.
                     // This method never sets canAfford to true.
                     requiredCost = itemTable2[currentLevel][2];
                     awaitingInput = true;
                     canAfford = false;
                     node.actionState = -1;
                  }
               } else if (battleState == 1) {
                  if (heroes[0].stats[64] < itemTable2[currentLevel][2]) {
                     // The four listed column 12 keys record a required cost of 0; any other key
                     // records column 2.
                     switch (itemTable2[currentLevel][12]) {
                        case 300030:
                           requiredCost = 0;
                           break;
                        case 300100:
                           requiredCost = 0;
                           break;
                        case 300250:
                        case 300300:
                           requiredCost = 0;
                           break;
                        default:
                           requiredCost = itemTable2[currentLevel][2];
                     }

                     awaitingInput = true;
                     canAfford = false;
                     node.actionState = -1;
                  } else {
                     // The effect codes map to free-slot checks: 980001 needs slot 8 and 980002
                     // needs slot 7.
                     switch (effectTable[itemTable2[currentLevel][11]][9]) {
                        case 980001:
                           if (!isSlotOccupied(itemTable2[currentLevel][12], 8)) {
                              awaitingInput = true;
                              node.actionState = -1;
                           }
                           break;
                        case 980002:
                           if (!isSlotOccupied(itemTable2[currentLevel][12], 7)) {
                              awaitingInput = true;
                              node.actionState = -1;
                           }
                     }
                  }
               }
               break;
            case 2:
               // Action 2 only sets status when row column 5 is nonzero.
               if (itemTable2[currentLevel][5] != 0) {
                  node.actionState = -1;
               }
         }
      }

   }

   static void drawTabBar(Graphics g, UiNode node) {
      UiNode closeButton = node.allChildren[0];
      UiNode tab1 = node.allChildren[1];
      UiNode tab2 = node.allChildren[2];
      UiNode tab3 = node.allChildren[3];
      UiNode tab4 = node.allChildren[4];
      UiNode leftButton = node.allChildren[5];
      UiNode rightButton = node.allChildren[6];
      frameSprite.drawFrame(g, 0, 105, 58);
      buttonsSprite.drawButton(g, node, closeButton.bounds, 280, 105, 30, 1);
      buttonsSprite.drawButton(g, node, tab1.bounds, 0, 105, 103, 0);
      buttonsSprite.drawButton(g, node, tab2.bounds, 65, 105, 105, 0);
      buttonsSprite.drawButton(g, node, tab3.bounds, 130, 105, 107, 0);
      buttonsSprite.drawButton(g, node, tab4.bounds, 223, 105, 109, 0);
      // The highlight is drawn at tabPositions[focusIndex] with frame focusIndex*2+104, one above
      // each tab's own frame (103, 105, 107, 109), so focusIndex must be 0 to 3.
      buttonsSprite.drawFrame(g, tabPositions[focusIndex], 105, focusIndex * 2 + 104);
      buttonsSprite.drawButton(g, node, leftButton.bounds, 115, 400, 50, 1);
      buttonsSprite.drawButton(g, node, rightButton.bounds, 195, 400, 52, 1);
   }
}
