/*
 * Per-frame input handlers for the game's menu, friend, rename, stage, catalog, upgrade, reward
 * and share screens. Each handler receives a UiNode and uses one of its children as the dialog
 * through which it shows messages, switches regions or starts a GameLoop operation. Handlers find
 * the tap from node.selection (often taken modulo node.visibleCount) or from
 * buttonActions[node.focusIndex], then change the static state shared across the class: friend
 * lists, the search buffer, progress counters, stage choice and catalog paging. Operations are
 * handed off by assigning currentDialog a new GameLoop with an operation code. On later frames
 * screenState and lastRequestOk are checked ahead of any input, and the shown code only reads them
 * or resets screenState to -1.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import me.gall.verdandi.APIBridge;
import me.gall.verdandi.ISocial;

/**
 * The bounds arrays inherited from GameLayoutConfig hold four ints each, which the handlers pass
 * to inTouchArea or whole to inTouchRect.
 */
public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
    static Sprite menuSprite;
    static FriendEntry[] recommendList;
    static FriendEntry[] requestList;
    static FriendEntry[] pendingList;
    /**
     * While non-null, updateFriendList runs in search mode over these results instead of
     * FriendEntry.entries; a failed search or the clear-search button sets it back to null.
     */
    static FriendEntry[] itemList;
    /**
     * Set to the list's scrollOffset when a row's secondary action asks for confirmation.
     */
    static int selectedIndex;
    /**
     * Set to true only on the first pass through the load path, so loadResources(true, 1) runs
     * once for it.
     */
    static boolean friendsLoaded;
    static String[] stringTable;
    /**
     * Recomputed by updateUpgrade after each upgrade: true if any of the 17 items can still be
     * upgraded.
     */
    static boolean upgradeAvailable;
    static String shareMessage;
    static int savedSelection;
    static int savedScroll;
    static String playerName3;
    /**
     * Fetched lazily on the first share and kept for later shares.
     */
    static ISocial apiBridge;
    /**
     * Searched on column 33 by findIndexByValue when rewards are granted.
     */
    static int[][] itemTable2;
    /**
     * Rows are matched on column 1 against item + 1; column 2 is compared with the item's count,
     * column 3 goes to grantReward, and the pairs in columns 4/5 and 6/7 go to applyBonus.
     */
    static int[][] rewardTable;

    // view container
    static UiNode dialogScreen = null;

    static int selectedIndex2 = -1;
    static Sprite[] uiSprites;
    static Sprite[] heroes;
    static ResourceLoader helpText;
    static ResourceLoader aboutFile;
    static ResourceLoader manualText;
    /**
     * Replaced with a new GameLoop whenever a handler starts an operation.
     */
    public static GameLoop currentDialog;
    /**
     * Cleared, together with setting gameOver, before GameLoop operations 14, 17 and 18 start, but
     * not before 15 or 31.
     */
    public static boolean busy2 = false;
    static int[] slotIndex;
    static boolean pendingNotice;
    /**
     * Shared counters indexed by fixed slots; for example progress[47] is a remaining-uses count
     * for friend option 2, and progress[41] is checked against 5 before a rename.
     */
    static int[] progress;
    /**
     * Handlers read values 3, 4 and 5 before they handle any input; most branches reset it to -1
     * so the result is handled only once.
     */
    static int screenState;
    static Sprite[] activeSprites;
    /**
     * Chooses between the success and failure message after an operation, and decides whether
     * updateStageStart advances stageId.
     */
    static boolean lastRequestOk;
    /**
     * Indexed by node.focusIndex to get the action code of the focused button.
     */
    static int[] buttonActions;
    public static boolean dataChanged;
    static boolean refreshPending;
    public static boolean gameOver = false;

    /**
     * Entry whose secondary action was last tapped, kept for the screen that opens next.
     */
    static FriendEntry selectedRecord = null;

    /**
     * Holds either the placeholder text or the user's query; both search branches treat the
     * placeholder the same as an empty buffer.
     */
    static StringBuffer searchBuffer;
    static StringBuffer nameInput;
    static boolean promptConfirmed;
    /**
     * Only while this is true does prompt action 1 set promptConfirmed.
     */
    static boolean promptActive;
    static Sprite headerSprite;
    static Sprite panelSprite;
    static Sprite iconSprite;
    static int areaIndex;
    static int stageIndex;
    static int stageId;
    /**
     * Per-area focus that updateAreaSelect copies into buttonActions when an area's stage dialog
     * opens.
     */
    static int[] lastRowSelected;
    /**
     * stageTable[area][stage] gives the stage id; a value of -1 in column 0 means the area is not
     * open.
     */
    static int[][] stageTable;
    static boolean dailyBonusPending;
    static boolean stageBonusPending;
    static boolean stageExpired;
    static boolean stageLocked;
    /**
     * One-based page number, kept between 1 and pageCount(currentEntries.length).
     */
    static int currentPage2;
    static String[][] currentEntries;
    /**
     * Order produced by sortByCost for currentEntries; it is rebuilt whenever the entries change
     * or indexDirty is set.
     */
    static int[] currentIndexes;
    static int currentMode;
    /**
     * labels[item][0] is a count and labels[item][1] a level, both kept as strings and read
     * through parseIntOrMax.
     */
    static String[][] labels;
    static String[] itemLimits;
    static boolean indexDirty;
    /**
     * flagsSet[0] marks a claimable timed reward and flagsSet[1] a claimable level reward.
     */
    static boolean[] flagsSet;
    static int pageIndex;
    /**
     * eventFlags[7][0] must be non-zero for any timed reward tier to be granted.
     */
    static int[][] eventFlags;

    // friend list, or the search results while itemList is set
    static void updateFriendList(UiNode node) throws IOException {
        // The dialog child hosts every message and region this handler opens.
        UiNode dialog = node.pageChildren[0];
        // itemCount follows whichever list is shown, so scrolling stops at the end of the search
        // results while itemList is set.
        node.itemCount = itemList == null ? FriendEntry.registry.size() : itemList.length;
        // Pending results come first, in this order: screenState 5, screenState 4, then the
        // pending, request and recommend lists. Taps are only handled when none of these is set,
        // so one frame never both shows a result and reacts to a tap.
        if (screenState == 5) {
            dialog.switchTo(124);
            dialog.enterWith(uiSprites[12]);
        } else if (screenState == 4) {
            // Reset before the message is shown so the result is reported once.
            screenState = -1;
            dialog.initScreen(118, lastRequestOk ? 5099 : 5100);
            dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
        } else if (pendingList != null) {
            dialog.initScreen(118, 5113);
            dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
        } else if (requestList != null) {
            // The request and recommend lists each open their own full-screen region; their own
            // handlers take over from there.
            dialog.setRectFlag(143, 0, 0, 320, 480, true);
            dialog.enterScreen(-1, uiSprites[11], null);
        } else if (recommendList != null) {
            dialog.setRectFlag(144, 0, 0, 320, 480, true);
            dialog.enterScreen(-1, uiSprites[11], null);
        } else {
            if (itemList == null) {
                // The selection modulo visibleCount picks the toolbar option; with visibleCount 6
                // and selection 8, 8 % 6 = 2 takes the third branch. Options are 0 start operation
                // 14, 1 open region 141, 2 the counted option, 3 search, and 4 edit the search
                // text.
                if (node.pendingPos % node.columns == 0) {
                    busy2 = false;
                    gameOver = true;
                    currentDialog = new GameLoop(14, dialog);
                } else if (node.pendingPos % node.columns == 1) {
                    dialog.setRectFlag(141, 0, 0, 320, 480, true);
                    dialog.enterScreen(-1, uiSprites[11], null);
                } else if (node.pendingPos % node.columns == 2) {
                    // Each use of this option decrements progress[47]; at zero, message 5086 is
                    // shown and nothing starts.
                    if (progress[47] > 0) {
                        // If entries already exist but have not been loaded this session, screen
                        // 17 is shown first. Otherwise the first pass sets friendsLoaded and loads
                        // resources before GameLoop 18 starts.
                        if (!friendsLoaded && FriendEntry.registry.size() > 0) {
                            showScreen(17, dialog, false);
                        } else {
                            if (!friendsLoaded) {
                                friendsLoaded = true;
                                loadResources(true, 1);
                            }
                            busy2 = false;
                            gameOver = true;
                            currentDialog = new GameLoop(18, dialog);
                        }
                        // Scrolling restarts at the top because the list may be replaced.
                        node.scrollOffset = 0;
                        progress[47]--;
                    } else {
                        dialog.initScreen(118, 5086);
                        dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
                    }
                } else if (node.pendingPos % node.columns == 3) {
                    // the placeholder text counts as an empty search
                    if (!searchBuffer.toString().equals("\u5728\u5217\u8868\u4e2d\u641c\u7d22") && searchBuffer.length() != 0) {
                        // On success the results replace the full list and scrolling restarts at
                        // the top. On failure itemList stays null and message 5095 is shown over
                        // the full list.
                        itemList = FriendEntry.search(searchBuffer.toString());
                        if (itemList == null) {
                            dialog.initScreen(118, 5095);
                            dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
                        } else {
                            node.scrollOffset = 0;
                        }
                    } else {
                        // An empty or placeholder buffer opens the text input instead, so tapping
                        // search with nothing typed works like tapping the field.
                        searchBuffer.delete(0, searchBuffer.length());
                        openTextInput(searchBuffer, 6, 0);
                    }
                } else if (node.pendingPos % node.columns == 4) {
                    // The placeholder is removed first so that typing does not append to it.
                    if (searchBuffer.toString().equals("\u5728\u5217\u8868\u4e2d\u641c\u7d22")) {
                        searchBuffer.delete(0, searchBuffer.length());
                    }
                    openTextInput(searchBuffer, 6, 0);
                }
                // Only visible rows are tested: the loop starts at scrollOffset and stops after
                // visibleCount rows. With scrollOffset 3, visibleCount 5 and 20 entries, rows 3 to
                // 7 are checked at visibleRow 0 to 4, each row's buttons 58 units below the
                // previous.
                int size = FriendEntry.registry.size();
                for (int row = node.scrollOffset; row < size; row++) {
                    int visibleRow = row - node.scrollOffset;
                    if (visibleRow >= node.columns) {
                        break;
                    }
                    FriendEntry entry = (FriendEntry) FriendEntry.registry.elementAt(row);
                    // The primary button is tested before the secondary one, and the else-if means
                    // a row reacts to at most one of its buttons per frame.
                    if (consumeTap(inTouchArea(GameLayoutConfig.primaryButtonBounds[0], GameLayoutConfig.primaryButtonBounds[1] + visibleRow * 58, GameLayoutConfig.primaryButtonBounds[2], GameLayoutConfig.primaryButtonBounds[3]))) {
                        // A busy entry refuses both buttons, each with its own message.
                        if (entry.locked) {
                            dialog.initScreen(118, 5116);
                            dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
                        } else {
                            // Status 0 allows the action unless it is already done; statuses 1 and
                            // 2 share one refusal; any other status does nothing.
                            switch (entry.relation) {
                                case 0:
                                    if (entry.done) {
                                        dialog.initScreen(118, 5115);
                                        dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
                                        break;
                                    }
                                    entry.interact(dialog);
                                    break;
                                case 1:
                                case 2:
                                    dialog.initScreen(118, 5114);
                                    dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (consumeTap(inTouchArea(GameLayoutConfig.secondaryButtonBounds[0], visibleRow * 58 + GameLayoutConfig.secondaryButtonBounds[1], GameLayoutConfig.secondaryButtonBounds[2], GameLayoutConfig.secondaryButtonBounds[3]))) {
                        if (entry.locked) {
                            dialog.initScreen(118, 5119);
                            dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
                        } else {
                            switch (entry.relation) {
                                case 0:
                                    // When the secondary action is already done, screen 163 opens
                                    // for selectedRecord. Otherwise confirmation screen 152 opens,
                                    // and both the entry and the scroll offset are stored for the
                                    // handlers that follow.
                                    if (entry.fought) {
                                        dialog.initScreen(163, 9);
                                        selectedRecord = entry;
                                        dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
                                        break;
                                    }
                                    dialog.initScreen(152, 5096);
                                    dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
                                    selectedRecord = entry;
                                    selectedIndex = node.scrollOffset;
                                    break;
                                case 1:
                                case 2:
                                    dialog.initScreen(118, 5117);
                                    dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                // The back button goes to region 124, the same target as screenState 5 above.
                if (consumeTap(inTouchRect(GameLayoutConfig.backButtonBounds))) {
                    dialog.switchTo(124);
                    dialog.enterWith(uiSprites[12]);
                }
            } else {
                // In search mode only options 2 to 4 are handled, and option 2 here neither checks
                // nor decrements progress[47].
                if (node.pendingPos % node.columns == 2) {
                    if (!friendsLoaded && FriendEntry.registry.size() > 0) {
                        showScreen(17, dialog, false);
                    } else {
                        if (!friendsLoaded) {
                            friendsLoaded = true;
                            loadResources(true, 1);
                        }
                        busy2 = false;
                        gameOver = true;
                        currentDialog = new GameLoop(18, dialog);
                    }
                    node.scrollOffset = 0;
                } else if (node.pendingPos % node.columns == 3) {
                    if (!searchBuffer.toString().equals("\u5728\u5217\u8868\u4e2d\u641c\u7d22") && searchBuffer.length() != 0) {
                        // A new search replaces the current results; a failed one sets itemList to
                        // null, which the length guard below treats as no rows.
                        itemList = FriendEntry.search(searchBuffer.toString());
                        if (itemList == null) {
                            dialog.initScreen(118, 5095);
                            dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
                        }
                    } else {
                        searchBuffer.delete(0, searchBuffer.length());
                        openTextInput(searchBuffer, 6, 0);
                    }
                } else if (node.pendingPos % node.columns == 4) {
                    if (searchBuffer.toString().equals("\u5728\u5217\u8868\u4e2d\u641c\u7d22")) {
                        searchBuffer.delete(0, searchBuffer.length());
                    }
                    openTextInput(searchBuffer, 6, 0);
                }
                // a search without results above clears itemList
                int length = itemList == null ? 0 : itemList.length;
                for (int row = node.scrollOffset; row < length; row++) {
                    int visibleRow = row - node.scrollOffset;
                    if (visibleRow >= node.columns) {
                        break;
                    }
                    // Row indexes point into the search results, not into FriendEntry.entries.
                    FriendEntry entry = itemList[row];
                    if (consumeTap(inTouchArea(GameLayoutConfig.primaryButtonBounds[0], GameLayoutConfig.primaryButtonBounds[1] + visibleRow * 58, GameLayoutConfig.primaryButtonBounds[2], GameLayoutConfig.primaryButtonBounds[3]))) {
                        if (entry.locked) {
                            dialog.initScreen(118, 5116);
                            dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
                        } else {
                            switch (entry.relation) {
                                case 0:
                                    if (entry.done) {
                                        dialog.initScreen(118, 5115);
                                        dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
                                        break;
                                    }
                                    entry.interact(dialog);
                                    break;
                                case 1:
                                case 2:
                                    dialog.initScreen(118, 5114);
                                    dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (consumeTap(inTouchArea(GameLayoutConfig.secondaryButtonBounds[0], visibleRow * 58 + GameLayoutConfig.secondaryButtonBounds[1], GameLayoutConfig.secondaryButtonBounds[2], GameLayoutConfig.secondaryButtonBounds[3]))) {
                        if (entry.locked) {
                            dialog.initScreen(118, 5119);
                            dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
                        } else {
                            switch (entry.relation) {
                                case 0:
                                    if (entry.fought) {
                                        dialog.initScreen(163, 9);
                                        selectedRecord = entry;
                                        dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
                                        break;
                                    }
                                    dialog.initScreen(152, 5096);
                                    dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
                                    selectedRecord = entry;
                                    selectedIndex = node.scrollOffset;
                                    break;
                                case 1:
                                case 2:
                                    dialog.initScreen(118, 5117);
                                    dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                // Clearing itemList brings the full list back on the next frame.
                if (consumeTap(inTouchRect(GameLayoutConfig.clearSearchBounds))) {
                    itemList = null;
                }
            }
            // Help loads the friend manual text before opening region 155; it is reached in both
            // list modes but not while a pending state is being shown.
            if (consumeTap(inTouchRect(GameLayoutConfig.helpButtonBounds))) {
                manualText.load("/Manual_Friend.bin");
                dialog.setRectFlag(155, 0, 0, 0, 0, true);
                dialog.enterWith(uiSprites[8]);
            }
        }
    }

    /**
     * Reports the rename result once when screenState is 5, choosing the message by lastRequestOk;
     * any later tap switches the dialog to region 125.
     */
    static void updateRenameResult(UiNode node) {
        UiNode dialog = node.pageChildren[0];
        if (screenState == 5) {
            screenState = -1;
            dialog.initScreen(118, lastRequestOk ? 5492 : 5493);
            dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
        } else if (node.pendingPos >= 0) {
            dialog.switchTo(125);
            dialog.enterWith(uiSprites[9]);
        }
    }

    /**
     * Option 0 edits nameInput. Option 1 checks, in order, that the name is not empty, that it
     * differs from playerName3, and that progress[41] is below 5 (4 passes, 5 is refused). Only
     * then does GameLoop 31 start, with busy2 and gameOver left untouched.
     */
    static void updateRenameInput(UiNode node) {
        UiNode dialog = node.pageChildren[0];
        if (node.pendingPos >= 0) {
            switch (node.pendingPos) {
                case 0:
                    openTextInput(nameInput, 30, 0);
                    break;
                case 1:
                    if (nameInput.length() == 0) {
                        dialog.initScreen(118, 5482);
                        dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
                        break;
                    }
                    if (playerName3.equals(nameInput.toString())) {
                        dialog.initScreen(118, 5495);
                        dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
                        break;
                    }
                    if (progress[41] >= 5) {
                        dialog.initScreen(118, 5494);
                        dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
                        break;
                    }
                    currentDialog = new GameLoop(31, dialog);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Option 0 needs at least one checked entry before confirmation 5103 opens; option 1 toggles
     * every check mark.
     */
    static void updateFriendSelection(UiNode node) {
        node.itemCount = FriendEntry.registry.size();
        UiNode dialog = node.pageChildren[0];
        if (node.pendingPos % node.columns == 0) {
            if (FriendEntry.countActive(FriendEntry.registry) == 0) {
                dialog.initScreen(118, 5102);
                dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
            } else {
                dialog.initScreen(152, 5103);
                dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
            }
        } else if (node.pendingPos % node.columns == 1) {
            // checks all entries, or clears them when all are checked
            int size = FriendEntry.registry.size();
            // With 3 entries of which 2 are checked, allChecked is 0 and all three become checked;
            // with all 3 checked, allChecked is 1 and all are cleared.
            int allChecked = FriendEntry.countActive(FriendEntry.registry) == size ? 1 : 0;
            for (int index = 0; index < size; index++) {
                ((FriendEntry) FriendEntry.registry.elementAt(index)).finished = allChecked == 0;
            }
        }
    }

    static void updateRequestList(UiNode node) {
        UiNode dialog = node.pageChildren[0];
        // State -1 marks that the request list has not arrived; the block at the end uses it to
        // show a notice once.
        if (requestList == null) {
            node.actionState = -1;
        }
        if (node.pendingPos % node.columns == 0) {
            if (FriendEntry.countChecked(requestList) == 0) {
                dialog.initScreen(118, 5106);
                dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
            } else {
                int checked = FriendEntry.countChecked(requestList);
                // The friend total is capped at 100: 95 friends plus 6 checked requests gives 101
                // and is refused with message 5109.
                if (FriendEntry.registry.size() + checked > 100) {
                    dialog.initScreen(118, 5109);
                    dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
                } else if (checked == requestList.length) {
                    busy2 = false;
                    gameOver = true;
                    currentDialog = new GameLoop(17, dialog);
                } else {
                    dialog.initScreen(152, 5107);
                    dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
                }
            }
        } else if (node.pendingPos % node.columns == 1) {
            int allChecked = FriendEntry.countChecked(requestList) == requestList.length ? 1 : 0;
            for (int index = 0; index < requestList.length; index++) {
                requestList[index].finished = allChecked == 0;
            }
        }
        // Runs on the first frame after requestList arrives; setting state to 0 stops the notice
        // from repeating.
        if (node.actionState == -1 && requestList != null) {
            dialog.initScreen(152, 5112);
            dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
            node.actionState = 0;
        }
    }

    static void updateRecommendList(UiNode node) {
        UiNode dialog = node.pageChildren[0];
        // State -1 marks that the recommend list has not arrived yet.
        if (recommendList == null) {
            node.actionState = -1;
        }
        if (node.pendingPos % node.columns == 0) {
            if (FriendEntry.countChecked(recommendList) == 0) {
                dialog.initScreen(118, 5102);
                dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
            } else {
                // Starts operation 15 without clearing busy2 or setting gameOver, unlike the
                // request list's operation 17.
                currentDialog = new GameLoop(15, dialog);
            }
        } else if (node.pendingPos % node.columns == 1) {
            // Same toggle as for the friend list: if every entry is checked all are cleared,
            // otherwise all become checked.
            int allChecked = FriendEntry.countChecked(recommendList) == recommendList.length ? 1 : 0;
            for (int index = 0; index < recommendList.length; index++) {
                recommendList[index].finished = allChecked == 0;
            }
        }
    }

    /**
     * Action 0 closes the prompt and leaves promptConfirmed unchanged. Action 1 closes and
     * confirms only while promptActive is true; otherwise the node stays open and nothing changes.
     */
    static void updatePrompt(UiNode node) {
        if (node.pendingPos >= 0) {
            switch (buttonActions[node.pointerIndex]) {
                case 0:
                    node.actionState = -1;
                    promptActive = false;
                    break;
                case 1:
                    if (promptActive) {
                        node.actionState = -1;
                        promptActive = false;
                        promptConfirmed = true;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Input is ignored unless menuSprite is visible. Actions 0 to 3 open regions 159, 47, 63
     * (after loading help text) and 49 (after loading about text), and action 4 moves to state 18.
     */
    static void updateMainMenu(UiNode node) throws IOException {
        UiNode dialog = node.pageChildren[0];
        if (menuSprite.visible) {
            if (node.pendingPos >= 0) {
                switch (buttonActions[node.pointerIndex]) {
                    case 0:
                        dialog.setRectFlag(159, 0, 0, 320, 480, true);
                        dialog.start();
                        break;
                    case 1:
                        dialog.setRectFlag(47, 0, 0, 320, 480, true);
                        dialog.enterWith(uiSprites[8]);
                        break;
                    case 2:
                        helpText.load("/Help.bin");
                        dialog.setRectFlag(63, 0, 0, 320, 480, true);
                        dialog.enterWith(uiSprites[10]);
                        break;
                    case 3:
                        aboutFile.load("/About.bin");
                        dialog.setRectFlag(49, 0, 0, 320, 480, true);
                        dialog.enterWith(uiSprites[8]);
                        break;
                    case 4:
                        setState((byte) 18);
                        break;
                    default:
                        break;
                }
            }
            // When the dialog reaches state 9 with action 0 focused, region 159 is opened again,
            // as if the first button had been tapped.
            if (dialog.actionState == 9) {
                switch (buttonActions[node.pointerIndex]) {
                    case 0:
                        dialog.setRectFlag(159, 0, 0, 320, 480, true);
                        dialog.start();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The checks run in a fixed order: the daily flag in progress[18], screenState 3, an expired
     * stage, then a locked stage, and only then the tap. Selections 0 to 6 pick an area and 7
     * opens the area manual.
     */
    static void updateAreaSelect(UiNode node) throws IOException {
        UiNode dialog = node.pageChildren[0];
        // Reset on every frame, before any branch.
        headerSprite.reset();
        if (progress[18] == 1) {
            // Cleared first so the daily message and resource load happen once.
            progress[18] = 0;
            loadResources(true, 1);
            dailyBonusPending = true;
            dataChanged = true;
            dialog.initScreen(118, 5067);
            dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
        } else if (screenState == 3) {
            dialog.switchTo(123);
            dialog.start();
            screenState = -1;
        } else if (stageExpired) {
            stageExpired = false;
            dialog.initScreen(118, 5068);
            dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
        } else if (stageLocked) {
            stageLocked = false;
            dialog.initScreen(118, 5069);
            dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
        } else if (node.pendingPos >= 0 && node.pendingPos < 7) {
            if (stageTable[node.pendingPos][0] == -1) {
                // area not open yet
                dataChanged = true;
                dialog.initScreen(118, 5053);
                dialog.allocParams(1);
                // The message parameter is one less than the selection; tapping area 3 passes 2.
                dialog.setParam(0, node.pendingPos - 1);
                dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
            } else {
                // Area 0 consumes the daily bonus flag from the branch above and loads resources 9
                // once.
                if (node.pendingPos == 0 && dailyBonusPending) {
                    dailyBonusPending = false;
                    loadResources(true, 9);
                }
                areaIndex = node.pendingPos;
                dialog.setRectFlag(122, GameLayoutConfig.stageDialogBounds[0], GameLayoutConfig.stageDialogBounds[1], GameLayoutConfig.stageDialogBounds[2], GameLayoutConfig.stageDialogBounds[3], false);
                dialog.start();
                // Restores the row last focused in this area into the new stage dialog.
                buttonActions[dialog.pointerIndex] = lastRowSelected[areaIndex];
            }
        } else if (node.pendingPos == 7) {
            helpText.load("/Manual_Wonderland.bin");
            dialog.setRectFlag(63, 0, 0, 0, 0, true);
            dialog.enterWith(uiSprites[10]);
        }
    }

    /**
     * When the focused action is a stage index, it selects stageIndex and stageId; for example
     * area 2 with action 4 gives stageTable[2][4]. A tap opens confirmation 5483 on the shared
     * dialogScreen; without a tap, the panel sprites are reset.
     */
    static void updateStageSelect(UiNode node) {
        if (buttonActions[node.pointerIndex] >= 0) {
            stageIndex = buttonActions[node.pointerIndex];
            stageId = stageTable[areaIndex][stageIndex];
        }
        if (node.pendingPos >= 0) {
            dialogScreen.initScreen(152, 5483);
            dialogScreen.enterScreen(-1, uiSprites[0], uiSprites[1]);
        } else {
            activeSprites[slotIndex[0]].reset();
            iconSprite.reset();
            panelSprite.reset();
        }
    }

    /**
     * Uses the shared dialogScreen rather than a child node. A pending stage bonus after a failed
     * request is cleared and reported first, then a pending notice, and only after that is the tap
     * handled.
     */
    static void updateStageStart(UiNode node) {
        if (stageBonusPending && !lastRequestOk) {
            stageBonusPending = false;
            loadResources(true, 9);
            dialogScreen.initScreen(118, 5070);
            dialogScreen.enterScreen(-1, uiSprites[0], uiSprites[1]);
        } else if (pendingNotice) {
            pendingNotice = false;
            dialogScreen.initScreen(118, 5001);
            dialogScreen.enterScreen(-1, uiSprites[0], uiSprites[1]);
        } else if (node.pendingPos >= 0) {
            // After a successful request, stageId moves on by one before the same confirmation
            // 5483 that stage selection uses.
            if (lastRequestOk) {
                stageId++;
            }
            dialogScreen.initScreen(152, 5483);
            dialogScreen.enterScreen(-1, uiSprites[0], uiSprites[1]);
        }
    }

    /**
     * Works on children[1]. Actions 0, 1 and 7 load hero text tables 0, 1 and 2, re-sort them and
     * return to page 1; actions 2 and 3 page within bounds; actions 4 to 6 apply the items at
     * positions 1 to 3 of the current page.
     */
    static void updateCatalog(UiNode node) {
        UiNode dialog = node.pageChildren[1];
        // A dirty index shows message 4975 once and rebuilds the order from the same entries.
        if (indexDirty) {
            dialog.initScreen(118, 4975);
            dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
            currentIndexes = sortByCost(currentEntries);
            indexDirty = false;
        }
        if (node.pendingPos >= 0) {
            switch (buttonActions[node.pointerIndex]) {
                case 0:
                    currentMode = 0;
                    currentEntries = null;
                    currentEntries = heroes[0].records[0];
                    currentIndexes = sortByCost(currentEntries);
                    currentPage2 = 1;
                    break;
                case 1:
                    currentMode = 1;
                    currentEntries = null;
                    currentEntries = heroes[0].records[1];
                    currentIndexes = sortByCost(currentEntries);
                    currentPage2 = 1;
                    break;
                case 2:
                    // Pages never go below 1 or past pageCount(currentEntries.length).
                    if (currentPage2 > 1) {
                        currentPage2--;
                    }
                    break;
                case 3:
                    if (currentPage2 < pageCount(currentEntries.length)) {
                        currentPage2++;
                    }
                    break;
                case 4:
                    applyPageItem(1);
                    break;
                case 5:
                    applyPageItem(2);
                    break;
                case 6:
                    applyPageItem(3);
                    break;
                case 7:
                    currentMode = 7;
                    if (currentMode == 7) {
                        currentMode = 2;
                    }
                    currentEntries = null;
                    currentEntries = heroes[0].records[2];
                    currentIndexes = sortByCost(currentEntries);
                    currentPage2 = 1;
                    break;
                default:
                    break;
            }
        }
    }

    static void updateUpgrade(UiNode node) {
        if (node.pendingPos >= 0) {
            // Finds the item's reward row: the row findIndexByValue returns for item + 1 in column
            // 1, plus the current level, with one subtracted at the limit. With level 2 and limit
            // 5 the row is base + 2; with level 5 and limit 5 it is base + 4 and the upgrade is
            // refused.
            int item = node.itemIds[node.pendingPos];
            int rowBase = findIndexByValue(item + 1, rewardTable, 1);
            int row = (parseIntOrMax(labels[item][1]) >= parseIntOrMax(itemLimits[item]) ? parseIntOrMax(labels[item][1]) - 1 : parseIntOrMax(labels[item][1])) + rowBase;
            // Upgrades only when the count reaches the row's column 2 and the level is still below
            // the item's limit.
            if (parseIntOrMax(labels[item][0]) >= rewardTable[row][2] && parseIntOrMax(labels[item][1]) < parseIntOrMax(itemLimits[item])) {
                // The level string is raised by one through adjustNumber.
                labels[item][1] = adjustNumber(labels[item][1], "++");
                playBgmIfEnabled(resolveSoundId(2907));
                loadResources(true, 7);
                if (rewardTable[row][3] > 0) {
                    // The grants run between loadResources calls 7 and 8. Bonus pairs apply only
                    // with an id of 0 or more and a positive amount.
                    grantReward(0, rewardTable[row][3]);
                }
                if (rewardTable[row][4] >= 0 && rewardTable[row][5] > 0) {
                    applyBonus(rewardTable[row][4], rewardTable[row][5]);
                }
                if (rewardTable[row][6] >= 0 && rewardTable[row][7] > 0) {
                    applyBonus(rewardTable[row][6], rewardTable[row][7]);
                }
                loadResources(true, 8);
                upgradeAvailable = false;
                String[] texts = stringTable;
                // The notice text is taken from stringTable at the reward row offset by 4885.
                row += 4885;
                showNotice(texts[row]);
                // is there another item that can still be upgraded?
                for (int other = 0; other < 17; other++) {
                    int otherBase = findIndexByValue(other + 1, rewardTable, 1);
                    int otherRow = (parseIntOrMax(labels[other][1]) >= parseIntOrMax(itemLimits[other]) ? parseIntOrMax(labels[other][1]) - 1 : parseIntOrMax(labels[other][1])) + otherBase;
                    if (parseIntOrMax(labels[other][0]) >= rewardTable[otherRow][2] && parseIntOrMax(labels[other][1]) < parseIntOrMax(itemLimits[other])) {
                        upgradeAvailable = true;
                        return;
                    }
                }
                return;
            }
        }
    }

    static void updateRewards(UiNode node) {
        // A level reward becomes claimable when progress[0] reaches the threshold for level
        // progress[1], as long as progress[6] does not mark the last one as taken.
        if (progress[0] >= GameLayoutConfig.levelThresholds[progress[1]] && progress[6] == 0) {
            flagsSet[1] = true;
        }
        if (node.pendingPos >= 0) {
            switch (buttonActions[node.pointerIndex]) {
                case 0:
                    pageIndex = 1;
                    break;
                case 1:
                    pageIndex = 1;
                    break;
                case 2:
                    // Timed rewards are claimed once through flagsSet[0] and are tiered by
                    // progress[13]. For example, 15000 passes only the 10080 check, so tiers 1 and
                    // 0 are granted; above 20160, all four tiers are granted. Every tier needs
                    // eventFlags[7][0].
                    if (pageIndex == 1 && flagsSet[0]) {
                        flagsSet[0] = false;
                        if (eventFlags[7][0] != 0 && progress[13] > 20160) {
                            fillIntArray(findIndexByValue(GameLayoutConfig.timedRewards[3][0], itemTable2, 33), 5, GameLayoutConfig.timedRewards[3][1], null);
                            fillIntArray(findIndexByValue(GameLayoutConfig.timedRewards[2][0], itemTable2, 33), 5, GameLayoutConfig.timedRewards[2][1], null);
                        }
                        if (eventFlags[7][0] != 0 && progress[13] > 10080) {
                            fillIntArray(findIndexByValue(GameLayoutConfig.timedRewards[1][0], itemTable2, 33), 5, GameLayoutConfig.timedRewards[1][1], null);
                        }
                        if (eventFlags[7][0] != 0) {
                            fillIntArray(findIndexByValue(GameLayoutConfig.timedRewards[0][0], itemTable2, 33), 5, GameLayoutConfig.timedRewards[0][1], null);
                        }
                        // Recorded as claimed once the tiers have been granted.
                        progress[20] = 1;
                        playBgmIfEnabled(resolveSoundId(2907));
                    }
                    break;
                case 3:
                    if (pageIndex == 1 && flagsSet[1]) {
                        // Grants one of the current level's reward item, then moves to the next
                        // threshold.
                        fillIntArray(findIndexByValue(GameLayoutConfig.levelRewards[progress[1]], itemTable2, 33), 5, 1, null);
                        flagsSet[1] = false;
                        // With four thresholds, levels 0 to 2 advance; at level 3, progress[6] is
                        // set instead so the check at the top no longer fires.
                        if (progress[1] < GameLayoutConfig.levelThresholds.length - 1) {
                            progress[1]++;
                            playBgmIfEnabled(resolveSoundId(2907));
                            break;
                        }
                        // last level reward taken
                        progress[6] = 1;
                        playBgmIfEnabled(resolveSoundId(2907));
                    }
                    break;
                default:
                    break;
            }
        }
        // When the screen closes, paging is reset and resources and state are refreshed.
        if (node.actionState == -1) {
            pageIndex = 1;
            refreshPending = true;
            loadResources(true, -1);
            refreshState();
        }
    }

    static void updateShare(UiNode node) {
        UiNode dialog = node.pageChildren[0];
        // Closes the share node once its child dialog with screenId 136 has closed.
        if (dialog.actionState == -1 && dialog.screenId == 136) {
            node.actionState = -1;
        }
        if (node.pendingPos >= 0) {
            try {
                // The bridge is fetched on first use and then kept in apiBridge.
                if (apiBridge == null) {
                    apiBridge = APIBridge.gP();
                }
                // The first share calls apiBridge.l with a fixed address and an app package name
                // and records that in progress[42]; later shares call bE(8) and then bx with
                // shareMessage.
                if (progress[42] == 0) {
                    // first share opens the official account in WeChat
                    progress[42] = 1;
                    apiBridge.l("http://weixin.qq.com/r/YOUR_ACCOUNT_ID", "com.tencent.mm");
                } else {
                    apiBridge.bE(8);
                    apiBridge.bx(shareMessage);
                }
                // onShared runs only while progress[23] is 10 or below.
                if (progress[23] <= 10) {
                    onShared();
                }
            } catch (Exception e) {
                dialog.initScreen(118, 5517);
                dialog.enterScreen(-1, uiSprites[0], uiSprites[1]);
            }
            // The node closes after every tap, whether or not the share succeeded.
            node.actionState = -1;
        }
    }
}
