/*
 * Draws and drives a set of pop-up screens for a touch game: roster, prompt, opening animation,
 * choice and option panels, shop, timed items, rewards, stat points and paged lists. Each paint
 * method draws sprite frames at fixed coordinates, mostly taken from GameLayoutConfig. Each handle
 * method reads the UiNode's actionState, pendingPos and pointerIndex and then changes the static
 * fields that every method shares. A handler closes its popup by reaching actionState -1 and
 * calling refreshScreen, and it usually resets popupId to -1 at the same time. Network requests
 * are kept per slot in itemSlots, and openConnection is the only method that creates them.
 */
package unnamed;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
    static Sprite openingAnim;
    static Sprite openingButtons;
    static Sprite panelSprite;
    /**
     * Entries shown by paintRoster. A null array skips the rows and the select-all button, but the
     * page controls are still drawn.
     */
    static FriendEntry[] rosterEntries;
    static String[] stringTable;
    static int auxValue;
    static int[] selectedData;
    static int listOffset;
    static int listStart;
    static int[][] iconTable;
    static int[][] itemTable;
    static int[][] itemCatalog;
    static int[][] itemTable3;
    static Sprite cash2Sprite;
    static int[][] buffInfo;
    static int[][] bossTable;
    static int rewardIndex;
    static boolean giftAvailable;
    static int[][] shopEntries;
    /**
     * Root of the menu tree. It stays null until it is assigned outside these methods.
     */
    static UiNode rootMenu = null;
    /**
     * Dialog node that handleDialogClose uses to reopen text area 135 after some dialogs close.
     */
    static UiNode dialogScreen = null;
    /**
     * Thirteen inventory lists. isItemOwned reads index 1 for tab 38, index 2 for tabs 39 and 40,
     * and index 0 for tabs 41 and 42.
     */
    static ListNode[] slots = new ListNode[13];
    /**
     * transferMode and transferValue are set together when a purchase on shop screen 12 hands off
     * through changeState (mode 3 with the entry's column 6).
     */
    static int transferMode = 0;
    static int transferValue = 0;
    /**
     * Must be assigned before randomBetween or randomText is called, because neither method checks
     * it for null.
     */
    static Random random;
    static Sprite digitSprite;
    static Sprite iconSprite;
    static Sprite[] buttonSprites2;
    static Sprite[] heroes;
    /**
     * Requests indexed by slot. openConnection fills a slot, and a slot is cleared back to null if
     * starting it throws.
     */
    static ServerRequest[] itemSlots;
    static boolean menuOpen;
    static int[] settings;
    static int activeSlot;
    static int[] flags;
    static int contestAction;
    static int noticeAction;
    /**
     * Indexed by a node's pointerIndex to get the action that pointer stands for. The shop reads
     * index 15 as the selected shop entry.
     */
    static int[] buttonActions;
    static int selectedFocus;
    static boolean selectedFlag;
    /**
     * Set together with selectedData, selectedFlag, selectedKind and selectedFocus when
     * handleBattleList accepts a list pick.
     */
    static boolean selectionMade;
    static int selectedKind;
    /**
     * Id of the dialog being closed. handleDialogClose switches on it and then resets it to -1.
     */
    static int closingDialog;
    static int dialogArgA;
    static int dialogArgB;
    static int pendingScreen;
    /**
     * Free stat points saved when the allocation screen is first handled. It is updated again
     * after a commit.
     */
    static int savedPoints;
    static int dialogTimer;
    static Sprite choiceSprite;
    static Sprite optionSprite;
    static byte choiceState;
    static int pageCount;
    static int currentPage;
    static int lastShownIndex;
    /**
     * Gates openConnection. While it is false, no request is created and the method returns false.
     */
    static boolean networkEnabled;
    static boolean leftLocked;
    static boolean bottomBadge;
    static boolean refreshNeeded;
    public static int battleState;
    static boolean noticeSeen;
    public static boolean contestMode;
    static boolean waiting;
    static int countdown;
    static int delayTicks;
    static boolean eventActive;
    static boolean returnToMap;
    static boolean exitRequested;
    static int messageState;
    static int mapTarget;
    static int currentTab;
    static boolean keepState;
    /**
     * Three pending stat allocations, changed in steps of 10 and added to hero stats 6 to 8 on
     * commit.
     */
    static int[] pointAllocations;
    static int selectedTask;
    static boolean contestJoined;
    static int contestSlotA;
    static int contestSlotB;
    static String inputText;
    static int[] inputDigits;
    static boolean autoBattle;
    public static boolean hudVisible;
    /**
     * Currently shown popup. Handlers set it to -1 when the popup closes.
     */
    static int popupId;
    static Sprite buttonsSprite;
    static int rewardCount;
    /**
     * Reward list walked by rewardIndex. It is set to null after the last reward is claimed.
     */
    static SaveData[] rewards;
    static boolean hasSecondSlot;
    static String promptText;
    /**
     * Rows where column 0 and column 1 are passed to formatDuration and column 2 is an item id. A
     * row with column 0 greater than 0 counts as active.
     */
    static int[][] timedItems;
    static int levelOffset;
    static boolean contestReady;
    static byte loginMode;

    /**
     * Draws one page of roster rows, each 35 pixels below the previous one. In the same pass, a
     * tap on a row's touch rectangle flips that entry's selected flag, but only while
     * node.focusIndex is -1. Rows run from node.firstVisible and stop after node.pageSize rows or
     * at the end of the array. For example, firstVisible 10 with pageSize 5 draws entries 10 to
     * 14.
     */
    static void paintRoster(Graphics g, UiNode node) {
        panelSprite.drawFrame(g, GameLayoutConfig.rosterBgPos[0], GameLayoutConfig.rosterBgPos[1], 45);
        buttonsSprite.drawButton(g, node, GameLayoutConfig.rosterCloseBounds, GameLayoutConfig.rosterClosePos[0],
                GameLayoutConfig.rosterClosePos[1], 30, 1);
        panelSprite.drawFrame(g, GameLayoutConfig.rosterHeaderPos[0], GameLayoutConfig.rosterHeaderPos[1], 18);
        if (rosterEntries != null) {
            for (int index = node.scrollOffset; index < rosterEntries.length; index++) {
                // Row is the position on screen, not in the array, so every y offset restarts at 0
                // on each page.
                int row = index - node.scrollOffset;
                if (row >= node.columns) {
                    break;
                }
                // tapping a row toggles its selection
                if (node.childIndex == -1 && isTapped(touchRect(GameLayoutConfig.rosterRowTouch[0],
                        GameLayoutConfig.rosterRowTouch[1] + row * 35, GameLayoutConfig.rosterRowTouch[2],
                        GameLayoutConfig.rosterRowTouch[3]))) {
                    rosterEntries[index].finished = !rosterEntries[index].finished;
                }
                panelSprite.drawFrame(g, GameLayoutConfig.rosterRowPos[0], GameLayoutConfig.rosterRowPos[1] + row * 35, 35);
                // A selected row gets frame 36 drawn over its normal frame 35.
                if (rosterEntries[index].finished) {
                    panelSprite.drawFrame(g, GameLayoutConfig.rosterRowPos[0], GameLayoutConfig.rosterRowPos[1] + row * 35,
                            36);
                }
                panelSprite.drawFrame(g, GameLayoutConfig.rosterIconPos[0], GameLayoutConfig.rosterIconPos[1] + row * 35,
                        38);
                // Icon ids are 1-based here, so the sprite frame is iconId minus 1.
                iconSprite.drawFrame(g, GameLayoutConfig.rosterIconPos[0], GameLayoutConfig.rosterIconPos[1] + row * 35,
                        rosterEntries[index].cost - 1);
                drawText(g, new StringBuffer().append("LV").append(rosterEntries[index].level).toString(),
                        GameLayoutConfig.rosterLevelPos[0], row * 35 + GameLayoutConfig.rosterLevelPos[1], 20, 0, 0);
                drawText(g, rosterEntries[index].info, GameLayoutConfig.rosterNamePos[0],
                        row * 35 + GameLayoutConfig.rosterNamePos[1], 20, 0, 0);
            }
        }
        // The page label is worked out below from the list values. With itemCount 13, pageSize 5
        // and firstVisible 10, 13 % 5 is 3, so the total is 13 / 5 + 1 = 3 and the current page is
        // 10 / 5 + 1 = 3, which gives "3/3". An itemCount of 0 is shown as one page.
        panelSprite.drawFrame(g, GameLayoutConfig.rosterPagePos[0], GameLayoutConfig.rosterPagePos[1], 19);
        // "current page/total pages"
        drawText(g, new StringBuffer().append(node.scrollOffset / node.columns + 1).append("/")
                .append(node.itemCount == 0 ? 1
                        : node.itemCount % node.columns == 0 ? node.itemCount / node.columns
                                : node.itemCount / node.columns + 1)
                .toString(), GameLayoutConfig.rosterPagePos[0],
                GameLayoutConfig.rosterPagePos[1] - (GameLayoutConfig.fontHeight >> 1), 17, 16777215, 16777215);
        panelSprite.drawButton(g, node, GameLayoutConfig.rosterPrevBounds, GameLayoutConfig.rosterPrevPos[0],
                GameLayoutConfig.rosterPrevPos[1], 24, 1);
        panelSprite.drawButton(g, node, GameLayoutConfig.rosterNextBounds, GameLayoutConfig.rosterNextPos[0],
                GameLayoutConfig.rosterNextPos[1], 20, 1);
        if (rosterEntries != null) {
            // The select-all button uses frame 33 when every entry is selected and frame 31
            // otherwise.
            panelSprite.drawButton(g, node, GameLayoutConfig.rosterSelectAllBounds,
                    GameLayoutConfig.rosterSelectAllBounds[0], GameLayoutConfig.rosterSelectAllBounds[1],
                    FriendEntry.countChecked(rosterEntries) == rosterEntries.length ? 33 : 31, 1);
        }
        panelSprite.drawButton(g, node, GameLayoutConfig.rosterOkBounds, GameLayoutConfig.rosterOkBounds[0],
                GameLayoutConfig.rosterOkBounds[1], 0, 1);
    }

    /**
     * Closes the roster once its node reports actionState -1. Selections made in paintRoster stay
     * in rosterEntries.
     */
    static void handleRoster(UiNode node) {
        if (node.actionState == -1) {
            refreshScreen();
            popupId = -1;
        }
    }

    /**
     * The prompt always has an OK button at x 230. The cancel button at x 115 is drawn only when
     * hasSecondSlot is true.
     */
    static void paintPrompt(Graphics g, UiNode node) {
        UiNode okButton = node.allChildren[0];
        UiNode cancelButton = node.allChildren[1];
        drawStyledText(g, promptText, 160, 220, 33, 16777215, 16777215, 20, 0, 4);
        buttonsSprite.drawButton(g, node, okButton.bounds, 230, 263, 16, 1);
        if (hasSecondSlot) {
            buttonsSprite.drawButton(g, node, cancelButton.bounds, 115, 263, 34, 1);
        }
    }

    /**
     * Closing the prompt also clears waiting, so anything that was waiting on the prompt can go
     * on.
     */
    static void handlePrompt(UiNode node) {
        if (node.actionState == -1) {
            waiting = false;
            popupId = -1;
            refreshScreen();
        }
    }

    /**
     * Advances the opening animation one frame per paint until it finishes. After that, the button
     * overlay is animated and drawn, but only while no child has focus.
     */
    static void paintOpening(Graphics g, UiNode node) {
        drawBackground(g);
        if (!openingAnim.ready) {
            openingAnim.update();
        }
        openingAnim.draw(g, 0, 0);
        if (openingAnim.ready && node.childIndex == -1) {
            openingButtons.update();
            openingButtons.draw(g, 0, 0);
            // The button frame comes from the current pointer's action: action 0 gives frame 32
            // and action 1 gives frame 34.
            openingButtons.drawButton(g, node, GameLayoutConfig.openingButtonBounds, 160, 429,
                    buttonActions[node.pointerIndex] * 2 + 32, 1);
        }
    }

    static void handleOpening(UiNode node) {
        if (node.actionState == -1) {
            refreshScreen();
        }
    }

    /**
     * Deactivates any request already held in the slot, then sends request 5 with the hero's stat
     * 64 plus bonus and a random lucky flag. It returns the payload of a new RequestPacket.
     */
    static String sendLevelRequest(int bonus, int slot) {
        if (itemSlots[slot] != null) {
            itemSlots[slot].setActive(false);
        }
        // roughly one in ten chance, only from level 5 on
        boolean lucky = randomBetween(0, 100) <= 10 && heroes[0].stats[64] + bonus >= 5;
        sendRequest(5, (byte) 3, heroes[0].stats[64] + bonus, lucky);
        return new BattleSimulation().toJson();
    }

    static void paintChoice(Graphics g, UiNode node) {
        choiceSprite.drawFrame(g, GameLayoutConfig.choicePanelPos[0], GameLayoutConfig.choicePanelPos[1], 0);
        buttonsSprite.drawButton(g, node, GameLayoutConfig.choiceCloseBounds, GameLayoutConfig.choiceClosePos[0],
                GameLayoutConfig.choiceClosePos[1], 30, 1);
        // Two tall choice buttons are placed 100 pixels apart vertically and use frames 1 and 3
        // ((i << 1) + 1).
        for (int i = 0; i < 2; i++) {
            choiceSprite.drawRegion(g, node, GameLayoutConfig.choiceTouchRect[0],
                    GameLayoutConfig.choiceTouchRect[1] + i * 100, GameLayoutConfig.choiceTouchRect[2],
                    GameLayoutConfig.choiceTouchRect[3], GameLayoutConfig.choiceButtonPos[0],
                    GameLayoutConfig.choiceButtonPos[1] + i * 100, (i << 1) + 1, 1);
            // While choiceState is 0, frame 15 is drawn near the top right of each button.
            if (choiceState == 0) {
                choiceSprite.drawFrame(g, GameLayoutConfig.choiceButtonPos[0] + 44,
                        GameLayoutConfig.choiceButtonPos[1] + i * 100 - 39, 15);
            }
        }
    }

    /**
     * Handles one event per call, checked in this order: confirm pressed, buy pressed, buy state
     * 2, a pending tap, then close. Screen 12 and screen 13 react to buy and to taps in different
     * ways.
     */
    static void handleShop(UiNode node) {
        UiNode buyButton = node.pageChildren[2];
        UiNode confirmButton = node.pageChildren[3];
        // Marks with value 1 only the child whose index equals the current pointer's action. All
        // other children get 0.
        for (int i = 0; i < node.itemCount; i++) {
            node.pageChildren[i].value = i == buttonActions[node.pointerIndex] ? 1 : 0;
        }
        if (confirmButton.actionState == 1) {
            confirmButton.actionState = 0;
            // The save is keyed by the selected entry, buttonActions[15]. The 20-tick timer on the
            // confirm button starts after it.
            saveRecord(true, buttonActions[15]);
            confirmButton.enterAt(20);
        } else if (buyButton.actionState == 1) {
            buyButton.actionState = 0;
            switch (node.screenId) {
                case 12:
                    // Screen 12 hands the purchase off: it stores column 6 of the selected entry,
                    // sets transfer mode 3, closes and moves to state 11.
                    transferValue = shopEntries[buttonActions[15]][6];
                    transferMode = 3;
                    node.close();
                    changeState((byte) 11);
                    break;
                case 13:
                    // On screen 13, buy does not act by itself. It marks confirm as pressed, so
                    // the confirm branch runs on the next call.
                    confirmButton.autoPressed = true;
                    confirmButton.actionState = 1;
                    break;
                default:
                    break;
            }
        } else if (buyButton.actionState == 2) {
            buyButton.actionState = 0;
            buttonActions[buyButton.pointerIndex] = 0;
        } else if (node.pendingPos >= 0) {
            switch (node.screenId) {
                case 12:
                    // On screen 12, an entry whose column 0 is greater than 0 falls through to
                    // activate buy. Otherwise only the confirm timer starts.
                    if (shopEntries[buttonActions[15]][0] > 0) {
                        break;
                    }
                    confirmButton.enterAt(20);
                    return;
                case 13:
                    break;
                default:
                    return;
            }
            buyButton.start();
        } else if (node.actionState == -1) {
            // Returns to the parent first unless the parent is screen 46. The node is closed in
            // both cases.
            if (node.parent != null && node.parent.screenId != 46) {
                node.refresh();
            }
            node.close();
        }
    }

    /**
     * Picks a random entry of stringTable from min up to max minus 1, because randomBetween never
     * returns max.
     */
    static String randomText(int min, int max) {
        int index = randomBetween(min, max);
        return stringTable[index];
    }

    /**
     * Draws three option buttons 90 pixels apart horizontally, using frames 30, 32 and 34.
     */
    static void paintOptionsA(Graphics g, UiNode node) {
        cash2Sprite.drawFrame(g, 160, 150, 160);
        buttonsSprite.drawButton(g, node, GameLayoutConfig.optionCloseBounds, GameLayoutConfig.optionClosePos[0],
                GameLayoutConfig.optionClosePos[1], 30, 1);
        for (int i = 0; i < 3; i++) {
            optionSprite.drawRegion(g, node, GameLayoutConfig.optionTouchRect[0] + i * 90,
                    GameLayoutConfig.optionTouchRect[1], GameLayoutConfig.optionTouchRect[2],
                    GameLayoutConfig.optionTouchRect[3], GameLayoutConfig.optionButtonPos[0] + i * 90,
                    GameLayoutConfig.optionButtonPos[1], (i << 1) + 30, 1);
        }
    }

    /**
     * List states 4 and 5 are only consumed by resetting them to 0. A pick is accepted when the
     * list is in state 7 with a pending tap and a selected child. Closing the node, or
     * exitRequested, ends the battle screen.
     */
    static void handleBattleList(UiNode node) {
        UiNode list = node.spriteChildren[0];
        UiNode textNode = node.pageChildren[0];
        if (list.actionState != 4 && list.actionState != 5) {
            if (list.pendingPos >= 0 && list.selectedItem != null && list.actionState == 7) {
                // Clearing pendingPos keeps the same pick from being handled again on the next
                // call.
                list.pendingPos = -1;
                textNode.setRectFlag(99, 0, 0, 320, 480, true);
                textNode.enterWith(buttonSprites2[6]);
                selectionMade = true;
                // The selected child's fields are copied into static fields so they stay readable
                // after the list changes.
                textNode.params[0] = list.selectedItem.focusIndex;
                selectedData = list.selectedItem.data;
                selectedFlag = list.selectedItem.locked;
                selectedKind = list.selectedItem.kind;
                selectedFocus = list.selectedItem.focusIndex;
            } else if (node.actionState == -1 || exitRequested) {
                // Exiting resets the battle state, clears the map target and turns auto battle off
                // before resetBattle and the screen refresh.
                battleState = 0;
                mapTarget = -1;
                exitRequested = false;
                returnToMap = true;
                if (returnToMap) {
                    refreshNeeded = true;
                }
                autoBattle = false;
                resetBattle();
                refreshScreen();
                node.close();
            }
        } else {
            list.actionState = 0;
        }
    }

    /**
     * Same layout as paintOptionsA, but with frames 6, 8 and 10.
     */
    static void paintOptionsB(Graphics g, UiNode node) {
        cash2Sprite.drawFrame(g, 160, 150, 160);
        buttonsSprite.drawButton(g, node, GameLayoutConfig.optionCloseBounds, GameLayoutConfig.optionClosePos[0],
                GameLayoutConfig.optionClosePos[1], 30, 1);
        for (int i = 0; i < 3; i++) {
            optionSprite.drawRegion(g, node, GameLayoutConfig.optionTouchRect[0] + i * 90,
                    GameLayoutConfig.optionTouchRect[1], GameLayoutConfig.optionTouchRect[2],
                    GameLayoutConfig.optionTouchRect[3], GameLayoutConfig.optionButtonPos[0] + i * 90,
                    GameLayoutConfig.optionButtonPos[1], (i << 1) + 6, 1);
        }
    }

    /**
     * Any pending tap closes this node by setting actionState to -1.
     */
    static void handleConfirm(UiNode node) {
        if (node.pendingPos >= 0) {
            node.actionState = -1;
        }
    }

    /**
     * Returns true only if the request was created and start() returned without throwing.
     * activeSlot is updated before the attempt, so it changes even when the attempt fails.
     */
    static boolean openConnection(int slot, int type) {
        boolean opened = false;
        if (networkEnabled) {
            try {
                GameScreen.activeSlot = slot;
                itemSlots[slot] = new ServerRequest(slot, type);
                if (itemSlots[slot] != null) {
                    itemSlots[slot].start();
                    opened = true;
                }
            } catch (Exception e) {
                // On failure, the request is closed and its slot is cleared to null, so a later
                // call starts from an empty slot.
                if (itemSlots[slot] != null) {
                    try {
                        itemSlots[slot].close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                    itemSlots[slot] = null;
                }
            }
        }
        return opened;
    }

    /**
     * Integer division that truncates toward zero, so divide(7, 2) is 3 and divide(-7, 2) is -3. A
     * divisor of 0 throws ArithmeticException.
     */
    static int divide(int dividend, int divisor) {
        return dividend / divisor;
    }

    /**
     * Shows up to four active timed items per page, 55 pixels apart, with a page indicator at the
     * bottom. Page 1 scans from row 0 and saves the row of its fourth item in lastShownIndex. Page
     * 2 goes on from the row after that one.
     */
    static void paintTimedItems(Graphics g, UiNode node) {
        UiNode closeButton = node.allChildren[0];
        UiNode prevButton = node.allChildren[1];
        UiNode nextButton = node.allChildren[2];
        if (currentPage == 1) {
            int shown = 0;
            for (int row = 0; row < timedItems.length; row++) {
                if (timedItems[row][0] > 0 && shown < 4) {
                    // The item id in column 2 is looked up in itemCatalog. Column 14 of that
                    // catalog row selects the icon in iconTable and, with 199 added, the name in
                    // stringTable.
                    drawIcon(g, 11, iconTable[itemCatalog[findRowIndex(timedItems[row][2], itemCatalog, 33)][14]][7], 65,
                            shown * 55 + 157);
                    drawStyledText(g, stringTable[itemCatalog[findRowIndex(timedItems[row][2], itemCatalog, 33)][14] + 199],
                            95, shown * 55 + 140, 20, 16777215, 16777215, 25, 0, 4);
                    // Each of the three parts returned by formatDuration is followed by its own
                    // unit character.
                    drawStyledText(g, new StringBuffer().append(stringTable[4994])
                            .append(formatDuration(timedItems[row][0], timedItems[row][1])[0]).append("\u65e5")
                            .append(formatDuration(timedItems[row][0], timedItems[row][1])[1]).append("\u65f6")
                            .append(formatDuration(timedItems[row][0], timedItems[row][1])[2]).append("\u5206")
                            .toString(), 95, shown * 55 + 160, 20, 16777215, 16777215, 14, 0, 4);
                    // On the fourth item, for example at row 6, lastShownIndex becomes 6 and page
                    // 2 starts scanning at row 7.
                    if (++shown == 4) {
                        lastShownIndex = row;
                    }
                }
            }
            // When page 1 finds no active item, text 4995 is shown in place of the list.
            if (shown == 0) {
                drawTextById(g, 4995, 165, 225, 33, 16777215, 16777215, 25, 0, 4);
            }
        } else if (currentPage == 2) {
            int row = lastShownIndex + 1;
            int shown = 0;
            for (; row < timedItems.length; row++) {
                // The check shown < 4 caps page 2 at four items. Rows after that are still scanned
                // but not drawn.
                if (timedItems[row][0] > 0 && shown < 4) {
                    drawIcon(g, 11, iconTable[itemCatalog[findRowIndex(timedItems[row][2], itemCatalog, 33)][14]][7], 65,
                            shown * 55 + 157);
                    drawStyledText(g, stringTable[itemCatalog[findRowIndex(timedItems[row][2], itemCatalog, 33)][14] + 199],
                            95, shown * 55 + 140, 20, 16777215, 16777215, 14, 0, 4);
                    drawStyledText(g, new StringBuffer().append(stringTable[4994])
                            .append(formatDuration(timedItems[row][0], timedItems[row][1])[0]).append("\u65e5")
                            .append(formatDuration(timedItems[row][0], timedItems[row][1])[1]).append("\u65f6")
                            .append(formatDuration(timedItems[row][0], timedItems[row][1])[2]).append("\u5206")
                            .toString(), 95, shown * 55 + 160, 20, 16777215, 16777215, 14, 0, 4);
                    shown++;
                }
            }
        }
        cash2Sprite.drawFrame(g, 60, 105, 105);
        buttonsSprite.drawButton(g, node, closeButton.bounds, 242, 95, 30, 1);
        buttonsSprite.drawButton(g, node, prevButton.bounds, 115, 355, 50, 1);
        buttonsSprite.drawButton(g, node, nextButton.bounds, 205, 355, 52, 1);
        // The indicator reads currentPage, then separator frame 66, then pageCount.
        drawDigits(g, 69, false, currentPage, 145, 365, 24);
        digitSprite.drawFrame(g, 157, 365, 66);
        drawDigits(g, 69, false, pageCount, 170, 365, 20);
    }

    /**
     * Undoes the state of whichever dialog closingDialog names, then refreshes the screen.
     * Depending on loginMode and settings[2], it may then reopen a follow-up text area. It always
     * ends by setting closingDialog and pendingPos to -1, so a repeated call does nothing
     * dialog-specific.
     */
    static void handleDialogClose(UiNode node) {
        switch (closingDialog) {
            case 0:
            case 1:
            case 2:
                menuOpen = false;
                // Dialogs 0 to 2 close the parent as well, so node.parent must not be null for
                // them.
                node.parent.close();
                exitRequested = true;
                dialogArgA = -1;
                dialogArgB = -1;
                break;
            case 6:
                menuOpen = false;
                hudVisible = false;
                break;
            case 9:
                waiting = false;
                messageState = 0;
                break;
            case 19:
                messageState = 0;
                delayTicks = 0;
                popupId = -1;
                waiting = false;
                break;
            case 23:
                waiting = false;
                eventActive = false;
                popupId = -1;
                messageState = 0;
                countdown = 0;
                break;
            case 39:
                hudVisible = false;
                contestMode = false;
                menuOpen = false;
                break;
            case 43:
                selectedTask = -1;
                break;
            case 46:
                returnToMap = true;
                break;
            case 78:
                switch (contestAction) {
                    case 200:
                        // Action 200 falls through to 201. Both run the one-time registration
                        // step, and 200 also clears effects of type 7 first.
                        clearEffectsOfType(7);
                        // falls through
                    case 201:
                        // flags[33] set to 1 means registration is pending. It is reset before
                        // saving, so the event is tracked only once.
                        if (flags[33] == 1) {
                            flags[33] = 0;
                            saveRecord(true, 1);
                            trackEvent("Contest_Register");
                        }
                        break;
                    default:
                        break;
                }
                menuOpen = false;
                contestAction = 0;
                contestJoined = false;
                contestReady = false;
                contestSlotA = -1;
                contestSlotB = -1;
                hudVisible = false;
                contestMode = false;
                break;
            case 79:
                switch (noticeAction) {
                    case 101:
                        noticeSeen = true;
                        break;
                    default:
                        break;
                }
                noticeAction = 0;
                break;
            case 106:
                // Dialog 106 clears all entered digits and the input text.
                for (int i = 0; i < inputDigits.length; i++) {
                    inputDigits[i] = 0;
                }
                inputText = "";
                break;
            default:
                break;
        }
        refreshScreen();
        // With loginMode 0 and settings[2] set to 1, dialogs 0 and 9 reopen text area 135 when
        // levelOffset is not -1. In any other case, the pending screen, the dialog timer and the
        // popup are all cleared.
        if (loginMode == 0 && settings[2] == 1) {
            switch (closingDialog) {
                case 0:
                    if (levelOffset != -1) {
                        dialogScreen.setRectFlag(135, 0, 0, 320, 480, true);
                        dialogScreen.enterScreen(-1, buttonSprites2[9], null);
                        pendingScreen = -1;
                    }
                    break;
                case 9:
                    if (levelOffset != -1) {
                        dialogScreen.setRectFlag(135, 0, 0, 320, 480, true);
                        dialogScreen.enterScreen(-1, buttonSprites2[9], null);
                        popupId = -1;
                        break;
                    }
                    popupId = -1;
                    break;
                default:
                    break;
            }
        } else {
            pendingScreen = -1;
            dialogTimer = 0;
            popupId = -1;
        }
        switch (closingDialog) {
            case 100:
                // Dialog 100 reopens a text area on this node itself, 240 pixels tall at y 100.
                node.setRectFlag(145, 0, 100, 320, 240, true);
                node.enterWith(buttonSprites2[12]);
                break;
            default:
                break;
        }
        closingDialog = -1;
        node.pendingPos = -1;
    }

    /** Returns a random value from min up to but not including max, or min when both are equal. */
    static int randomBetween(int min, int max) {
        return max != min ? min + Math.abs(random.nextInt()) % Math.abs(max - min) : min;
    }

    /**
     * When timedItems[7] is active, only one button is drawn, at y 380. Otherwise two buttons are
     * drawn, at y 380 and y 420.
     */
    static void paintRewardButtons(Graphics g, UiNode node) {
        UiNode closeButton = node.allChildren[0];
        UiNode firstButton = node.allChildren[1];
        UiNode secondButton = node.allChildren[2];
        buttonsSprite.drawButton(g, node, closeButton.bounds, 288, 0, 30, 1);
        if (timedItems[7][0] > 0) {
            buttonsSprite.drawButton(g, node, firstButton.bounds, 84, 380, 235, 1);
        } else {
            buttonsSprite.drawButton(g, node, firstButton.bounds, 105, 380, 163, 1);
            buttonsSprite.drawButton(g, node, secondButton.bounds, 84, 420, 235, 1);
        }
    }

    /**
     * A pending tap claims a reward and then closes the node. A node value of 7000 claims the
     * current entry of the rewards list. Any other value grants the one-time gift item.
     */
    static void handleReward(UiNode node) {
        if (node.pendingPos >= 0) {
            switch (node.value) {
                case 7000:
                    {
                        // Currency type 0 gets the coins and type 1 gets the bonus. A zero amount
                        // is skipped.
                        if (rewards[rewardIndex].experience > 0) {
                            grantCurrency(0, 0, rewards[rewardIndex].experience, null);
                        }
                        if (rewards[rewardIndex].totalScore > 0) {
                            grantCurrency(0, 1, rewards[rewardIndex].totalScore, null);
                        }
                        if (rewards[rewardIndex].imageIds != null) {
                            // Copies the reward's item rows into a new array of rows by 2, holding
                            // the item id and its count.
                            int[] dims = {rewards[rewardIndex].imageIds.length, 2};
                            int[][] itemList = (int[][]) Array.newInstance(int.class, dims);
                            for (int row = 0; row < rewards[rewardIndex].imageIds.length; row++) {
                                for (int col = 0; col < rewards[rewardIndex].imageIds[row].length; col++) {
                                    itemList[row][col] = rewards[rewardIndex].imageIds[row][col];
                                }
                            }
                            // each row holds an item id and its count
                            for (int row = 0; row < itemList.length; row++) {
                                // Rows with item id 0 are empty and are skipped.
                                if (itemList[row][0] != 0) {
                                    addItem(findRowIndex(itemList[row][0], itemCatalog, 33), 5, itemList[row][1],
                                            (int[]) null, 4);
                                }
                            }
                        }
                        saveRecord(true, 3);
                        saveRecord(true, 8);
                        // With rewardCount 3, claims at indexes 0 and 1 advance the index. The
                        // claim at index 2 resets it to 0, drops the list and reloads RewardInfo.
                        if (rewardIndex >= rewardCount - 1) {
                            rewardIndex = 0;
                            rewards = null;
                            SaveData.reload(true);
                            break;
                        }
                        rewardIndex++;
                        break;
                    }
                default:
                    {
                        // Gives one unit of item 860001, marks the gift as taken in giftAvailable
                        // and flags[29], and saves records 12, 1 and 8.
                        addItem(findRowIndex(860001, itemCatalog, 33), 5, 1, (int[]) null, 4);
                        giftAvailable = false;
                        flags[29] = 1;
                        saveRecord(true, 12);
                        saveRecord(true, 1);
                        saveRecord(true, 8);
                        break;
                    }
            }
            node.actionState = -1;
        }
    }

    /**
     * Draws a panel with six buttons from children 0 to 4 and 7, and two toggle boxes. It then
     * adds the content for the current tab. Frame 69 is the empty box, and frame 70 is drawn over
     * it when the matching flag is set.
     */
    static void onManageSaveDataClosed(Graphics graphics, UiNode node) {
        UiNode child0 = node.allChildren[0];
        UiNode child1 = node.allChildren[1];
        UiNode child2 = node.allChildren[2];
        UiNode child3 = node.allChildren[3];
        UiNode child4 = node.allChildren[4];
        UiNode child7 = node.allChildren[7];
        cash2Sprite.drawFrame(graphics, 0, 0, 47);
        buttonsSprite.drawButton(graphics, node, child0.bounds, 174, 397, 129, 1);
        buttonsSprite.drawButton(graphics, node, child1.bounds, 40, 397, 131, 1);
        buttonsSprite.drawButton(graphics, node, child2.bounds, 220, 355, 159, 1);
        buttonsSprite.drawButton(graphics, node, child3.bounds, 264, 298, 42, 1);
        buttonsSprite.drawButton(graphics, node, child4.bounds, 214, 298, 44, 1);
        buttonsSprite.drawButton(graphics, node, child7.bounds, 285, 1, 30, 1);
        cash2Sprite.drawFrame(graphics, 178, 347, 69);
        cash2Sprite.drawFrame(graphics, 178, 374, 69);
        if (leftLocked) {
            cash2Sprite.drawFrame(graphics, 178, 347, 70);
        }
        if (bottomBadge) {
            cash2Sprite.drawFrame(graphics, 178, 374, 70);
        }
        // Uses the same tab numbers as isItemOwned: 38 is itemTable3, 39 is buffInfo, 40 is
        // bossTable, and 41 and 42 share itemTable.
        switch (currentTab) {
            case 38:
                addChild(graphics, node, itemTable3, 1);
                break;
            case 39:
                addChild(graphics, node, buffInfo, 2);
                break;
            case 40:
                addChild(graphics, node, bossTable, 0);
                break;
            case 41:
            case 42:
                addChild(graphics, node, itemTable, 3);
                break;
            default:
                break;
        }
        drawTextById(graphics, 4951, 80, 331, 20, 13303442, 13303442, 18, 0, 4);
    }

    /**
     * Moves free points (hero stat 16) into three pending allocations in steps of 10, and on
     * action 6 commits them to stats 6 to 8. savedPoints stores the free points seen first, so the
     * screen can tell how many were spent.
     */
    static void handleStatusChoice(UiNode node) {
        UiNode parent = node.pageChildren[0];
        Sprite hero = heroes[0];
        if (savedPoints == 0) {
            savedPoints = hero.stats[16];
        }
        if (node.pendingPos >= 0) {
            switch (buttonActions[node.pointerIndex]) {
                case 0:
                case 1:
                case 2:
                    // take points back from a stat
                    for (int i = 0; i <= 2; i++) {
                        // The loop only takes the index that equals the action. Action 1, for
                        // example, lowers allocation 1 by 10 and returns 10 free points. An
                        // allocation of 0 cannot be lowered.
                        if (i == buttonActions[node.pointerIndex] && pointAllocations[i + 0] > 0) {
                            pointAllocations[i + 0] -= 10;
                            hero.stats[16] += 10;
                            keepState = false;
                        }
                    }
                    break;
                case 3:
                case 4:
                case 5:
                    // put free points into a stat
                    for (int i = 3; i <= 5; i++) {
                        // Actions 3 to 5 map to allocations 0 to 2. They are refused once the free
                        // points reach 0.
                        if (i == buttonActions[node.pointerIndex] && hero.stats[16] != 0) {
                            pointAllocations[i - 3] += 10;
                            hero.stats[16] -= 10;
                            keepState = false;
                        }
                    }
                    break;
                case 6:
                    {
                        // If nothing is allocated, the commit does nothing.
                        if (pointAllocations[0] == 0 && pointAllocations[1] == 0 && pointAllocations[2] == 0) {
                            break;
                        }
                        // With allocations {20, 0, 10}, stat 6 gains 20 and stat 8 gains 10, and
                        // all allocations go back to 0 before the stats are recalculated and
                        // saved.
                        for (int i = 6; i <= 8; i++) {
                            hero.stats[i] += pointAllocations[i - 6];
                            pointAllocations[i - 6] = 0;
                        }
                        recalcStats(0);
                        keepState = true;
                        savedPoints = hero.stats[16];
                        saveRecord(true, 3);
                        parent.initScreen(118, 4997);
                        parent.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Returns true when the slot list for the tab holds either the item itself or the related id
     * stored in the item's table row. It returns false for unknown tabs and for empty lists.
     */
    static boolean isItemOwned(int tab, int itemId) {
        boolean owned = false;
        switch (tab) {
            case 38:
                if (slots[1].next != null) {
                    if (slots[1].findById(itemTable3[findRowIndex(itemId, itemTable3, 19)][11]) != null) {
                        owned = true;
                    }
                    if (slots[1].findById(itemId) != null) {
                        owned = true;
                    }
                }
                break;
            case 39:
                if (slots[2].next != null) {
                    if (slots[2].findById(buffInfo[findRowIndex(itemId, buffInfo, 14)][11]) != null) {
                        owned = true;
                    }
                    if (slots[2].findById(itemId) != null) {
                        owned = true;
                    }
                }
                break;
            case 40:
                if (slots[2].next != null) {
                    if (slots[2].findById(bossTable[findRowIndex(itemId, bossTable, 30)][27]) != null) {
                        owned = true;
                    }
                    if (slots[2].findById(itemId) != null) {
                        owned = true;
                    }
                }
                break;
            case 41:
            case 42:
                if (slots[0].next != null) {
                    // For tabs 41 and 42, the related id comes from column 31 of itemTable, and a
                    // direct match on itemId is checked as well.
                    boolean relatedOwned = slots[0].findById(itemTable[findRowIndex(itemId, itemTable, 45)][31]) != null;
                    owned = slots[0].findById(itemId) != null ? true : relatedOwned;
                }
                break;
            default:
                break;
        }
        return owned;
    }

    /**
     * Draws the frame and arrows of a paged list. Both arrows use list.arrowBounds and differ only
     * in their last argument. The indicator shows list.firstVisible plus 1, then separator frame
     * 66, then list.totalPages.
     */
    static void paintPagedList(Graphics g, UiNode node) {
        UiNode list = node.spriteChildren[0];
        UiNode closeButton = node.allChildren[0];
        buttonsSprite.drawButton(g, node, closeButton.bounds, 248, 383, 0, 1);
        buttonsSprite.drawFrame(g, 111, 20, 123);
        buttonsSprite.drawFrame(g, 111, 205, 121);
        buttonsSprite.drawButton(g, node, list.layoutData, 68, 385, 50, 2);
        buttonsSprite.drawButton(g, node, list.layoutData, 170, 385, 52, 3);
        buttonsSprite.drawFrame(g, 68, 380, 245);
        drawDigits(g, 69, false, list.scrollOffset + 1, 102, 390, 24);
        drawDigits(g, 69, false, list.pageCount, 122, 390, 20);
        digitSprite.drawFrame(g, 112, 390, 66);
    }
}
