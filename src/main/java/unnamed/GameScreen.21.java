/*
 * Runs one game canvas's list-driven menus: item pickers for two companion slots, a bonus list, a
 * two-mode item list, a main menu, reward and stat panels, and short sound playback. Each update
 * method reads the touch state left on child UiNodes (pendingPos, actionState, firstItem), copies
 * the picked entry into static fields, and opens a detail page; a later call sees that page
 * confirmed and acts on the copied values. Nearly all state is static and shared, so the update,
 * paint and sound methods work on the same fields. A needsRedraw flag set in one pass makes the
 * next pass rebuild the lists from the slots array.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Screen class whose static fields carry menu selection, hero data and audio state between the
 * update, paint and sound methods; the methods read and write them directly, with no locking.
 */
public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
    static Sprite emblemSprite;
    /**
     * Raw clip bytes; playSound does nothing while this is null and ignores indices outside its
     * length.
     */
    static byte[][] soundClips;
    static byte[][] musicClips;
    /**
     * Data array of the entry last picked in updateBonusPrompt, replaced on every pick from either
     * list.
     */
    static int[] selectedData;
    static int[][] itemTable;
    static int[][] itemTable3;
    static Sprite frameSprite;
    static int[][] rewardTable;
    static UiNode dialogScreen = null;
    /**
     * Thirteen list heads that feed the menus: 4 to 6 hold the bonus and slot lists, 7 and 8 the
     * two choiceMode lists, and 12 the rewards. paintRewards starts at the node after the head.
     */
    static ListNode[] slots = new ListNode[13];
    static Sprite digitSprite;
    static Sprite[] buttonSprites2;
    /**
     * Index 0 is the player's hero; stats[71] of 1 and 2 holds the item code placed in the first
     * and second companion slot, with 0 meaning empty.
     */
    static Sprite[] heroes;
    static ResourceLoader dataStoreA;
    static boolean busy3;
    public static GameLoop currentDialog;
    static boolean active;
    static int[] slotIndex;
    static int[] flags3;
    static int[] counters4;
    static boolean allowAdvance;
    static int[] colorRgb;
    static Sprite[] activeSprites;
    static int[] buttonActions;
    static int selectedSlot;
    static boolean pendingMove;
    static int loopCount;
    static boolean autoBattle2;
    static int lastSelection;
    static int chosenId;
    /**
     * 0 when the pick came from the first list (sideA), 1 when it came from the second (sideB);
     * the confirm branches switch on it.
     */
    static int chosenSide;
    /**
     * Copied from the picked entry's enabled flag; when true, confirming fills a companion slot,
     * and when false it clears the slot holding that code.
     */
    static boolean chosenTrial;
    /**
     * Set to false each time a new entry is picked; when something else sets it to true, the next
     * pass with a confirmed page runs the checkSlotItem path.
     */
    static boolean claimed;
    /**
     * Set to false on every new pick; when something else sets it to true, the next pass with a
     * confirmed page fills or clears a companion slot.
     */
    static boolean confirmSlotB;
    /**
     * Needs at least two elements; both names of the picked entry are copied here on selection.
     */
    static String[] chosenNames;
    static boolean canBuy;
    static boolean hidePanels;
    static int currentRow;
    static int rewardRank;
    static boolean busy;
    public static int choiceMode;
    static int argCount;
    public static boolean debugMode2;
    static String selectedEntry;
    public static boolean actionLocked;
    public static boolean extraMode;
    public static boolean allowEntry;
    /**
     * Set after a slot change or a button press; the next update pass rebuilds the lists and
     * clears the flag again.
     */
    static boolean needsRedraw;
    static int currentTab;
    /**
     * Three values added to hero.stats[6..8] before paintStats draws the bars and numbers.
     */
    static int[] bonusAdd;
    public static boolean bonusAvailable;
    public static boolean hudVisible;
    static int cursor;
    static boolean confirmFlag2;
    static int colorA;
    static int colorB;
    static boolean ended;
    static String lookupKey;
    static Sprite labelSprite;
    static SaveData[] cards2001;
    static SaveData[] cards2002;
    /**
     * Slot in sfxPlayers the next sound goes into; playSound moves it on with nextSfxIndex after
     * each start.
     */
    public static int soundIndex;
    public static Player[] sfxPlayers;
    /**
     * The same as soundIndex, but for bgmPlayers and playMusic.
     */
    public static int musicIndex;
    public static Player[] bgmPlayers;
    static int[][] timers;

    /**
     * Обработка выбора в двух списках и подтверждения выбранного элемента
     *
     * @param screen - UiNode
     */
    static void updateSlotSelection(UiNode screen) {
        // sideA and sideB are the two list children and page is the pop-up detail or confirm page;
        // each pass handles at most one tap, with sideB checked first.
        UiNode sideA = screen.spriteChildren[0];
        UiNode sideB = screen.spriteChildren[1];
        UiNode page = screen.pageChildren[0];
        // Cleared on every pass and set again only when the overlay opens after a confirm; other
        // code can read it to block input.
        actionLocked = false;
        // While sideA reports action state 4 or 5, no selection is handled; the else branch at the
        // end only resets that state to 0.
        if (sideA.actionState != 4 && sideA.actionState != 5) {
            // A tap counts only when the list has a pending position, a first item and action
            // state 7. If both lists meet this, sideB is served and sideA waits for a later pass.
            if (sideB.pendingPos >= 0 && sideB.firstItem != null && sideB.actionState == 7) {
                // Resets the list's tap state so the same tap is not handled again on the next
                // frame.
                sideB.actionState = 0;
                sideB.pendingPos = -1;
                chosenSide = 1;
                page.params[0] = sideB.firstItem.code;

                lastSelection = sideB.firstItem.code;
                currentTab = 42;

                chosenTrial = sideB.firstItem.enabled;
                // The icon index is column 6 of the itemTable row that findIndexByValue returns
                // for lastSelection and 45, plus 5.
                loadIcon(1, itemTable[findIndexByValue(lastSelection, itemTable, 45)][6] + 5);
                // All confirm flags are reset, so a fresh pick never inherits a confirm left by an
                // earlier pick.
                claimed = false;
                confirmSlotB = false;
                chosenNames[0] = sideB.firstItem.names[0];
                chosenNames[1] = sideB.firstItem.names[1];
                chosenId = sideB.firstItem.code;
                pendingMove = sideB.firstItem.enabled;
                confirmFlag2 = false;
                // Opens the detail page for the picked entry; the page's own tap, on a later pass,
                // reaches the confirm branches below.
                page.setRectFlag(97, 20, 35, 280, 390, true);
                page.enterScreen(-1, NinePatch.create(page, 3, 11), NinePatch.create(page, -3, 11));
            } else {
                if (sideA.pendingPos >= 0 && sideA.firstItem != null && sideA.actionState == 7) {
                    sideA.actionState = 0;
                    sideA.pendingPos = -1;
                    chosenSide = 0;
                    page.params[0] = sideA.firstItem.code;

                    lastSelection = sideA.firstItem.code;
                    currentTab = 41;

                    chosenTrial = sideA.firstItem.enabled;
                    loadIcon(1, itemTable[findIndexByValue(lastSelection, itemTable, 45)][6] + 5);
                    claimed = false;
                    confirmSlotB = false;
                    chosenNames[0] = sideA.firstItem.names[0];
                    chosenNames[1] = sideA.firstItem.names[1];
                    pendingMove = sideA.firstItem.enabled;
                    chosenId = sideA.firstItem.code;
                    confirmFlag2 = false;
                    page.setRectFlag(97, 20, 35, 280, 390, true);
                    page.enterScreen(-1, NinePatch.create(page, 3, 11), NinePatch.create(page, -3, 11));
                } else {
                    // Runs only after the page was tapped and claimed was set. checkSlotItem on
                    // tab 41 or 42 decides whether the overlay opens and the list is rebuilt, or
                    // message 118/5024 is shown.
                    if (page.pendingPos >= 0 && claimed) {
                        resetView();
                        switch (chosenSide) {
                            case 0:
                                currentTab = 41;
                                selectedSlot = lastSelection;
                                // On success the list's tap state is cleared, busy3 and
                                // actionLocked are set, and the overlay sprite is shown before the
                                // list is rebuilt from slots[5] or slots[6].
                                if (checkSlotItem(currentTab, selectedSlot)) {
                                    sideA.actionState = 0;
                                    sideA.pendingPos = -1;
                                    busy3 = true;
                                    page.setRectFlag(99, 0, 0, 320, 480, true);
                                    page.enterWith(buttonSprites2[6]);
                                    actionLocked = true;
                                    clearSlot(0);
                                    openMenuPage(-1, sideA, slots[5], 0);
                                } else {
                                    page.initScreen(118, 5024);
                                    page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                }
                                break;
                            case 1:
                                currentTab = 42;
                                selectedSlot = lastSelection;
                                if (checkSlotItem(currentTab, selectedSlot)) {
                                    sideB.actionState = 0;
                                    sideB.pendingPos = -1;
                                    busy3 = true;
                                    page.setRectFlag(99, 0, 0, 320, 480, true);
                                    page.enterWith(buttonSprites2[6]);
                                    actionLocked = true;
                                    clearSlot(1);
                                    openMenuPage(-1, sideB, slots[6], 1);
                                } else {
                                    page.initScreen(118, 5024);
                                    page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                }
                                break;
                        }
                        // Cleared after use so the next page tap does not repeat the action;
                        // resetSelection runs on both outcomes.
                        claimed = false;
                        resetSelection(true, -1);
                    }
                    // Not an else of the claimed block: if claimed and confirmSlotB are both set,
                    // both actions run in the same pass, each resetting its own flag.
                    if (page.pendingPos >= 0 && confirmSlotB) {
                        resetView();
                        switch (chosenSide) {
                            case 0:
                                // This branch reads sideA.firstItem again instead of chosenId, so
                                // the list's first item must still be the picked entry when the
                                // confirm arrives.
                                if (chosenTrial) {
                                    // Filling a slot depends on heroes[0].stats[64] unless
                                    // allowAdvance is set: below 5 gives message 163/7, from 5 to
                                    // 9 only the first slot may be filled, and from 10 either
                                    // slot. Example: with 7 and heroes[1] already filled, message
                                    // 163/7 is shown.
                                    if (heroes[0].stats[64] >= 5 || allowAdvance) {
                                        if (heroes[0].stats[64] >= 10 || allowAdvance) {
                                            // With both companion slots taken, nothing changes and
                                            // message 118/4959 is shown.
                                            if (heroes[1].stats[71] != 0 && heroes[2].stats[71] != 0) {
                                                page.initScreen(118, 4959);
                                                page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                            } else {
                                                playBgmIfEnabled(findPetSlot(2907));
                                                setNodeActive(getWidget(5, sideA.firstItem.id), 5, sideA.firstItem.code, chosenTrial);
                                                // The first empty slot wins: heroes[1] is filled
                                                // before heroes[2], and assignSlotHero gets 0 or 1
                                                // to match.
                                                if (heroes[1].stats[71] == 0) {
                                                    heroes[1].stats[71] = sideA.firstItem.code;
                                                    assignSlotHero(sideA.firstItem.code, 0);
                                                } else if (heroes[2].stats[71] == 0) {
                                                    heroes[2].stats[71] = sideA.firstItem.code;
                                                    assignSlotHero(sideA.firstItem.code, 1);
                                                }
                                                needsRedraw = true;
                                            }
                                        } else if (heroes[1].stats[71] == 0) {
                                            playBgmIfEnabled(findPetSlot(2907));
                                            setNodeActive(getWidget(5, sideA.firstItem.id), 5, sideA.firstItem.code, chosenTrial);
                                            if (heroes[1].stats[71] == 0) {
                                                heroes[1].stats[71] = sideA.firstItem.code;
                                                assignSlotHero(sideA.firstItem.code, 0);
                                            }
                                            needsRedraw = true;
                                        } else {
                                            page.initScreen(163, 7);
                                            page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                        }
                                    } else {
                                        page.initScreen(163, 7);
                                        page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                    }
                                } else {
                                    // Clearing path: whichever companion slot holds the picked
                                    // code is zeroed and its slot index passed to resetSlot. If
                                    // neither holds it, only setNodeActive runs, but the lists are
                                    // still rebuilt.
                                    setNodeActive(getWidget(5, sideA.firstItem.id), 5, sideA.firstItem.code, chosenTrial);
                                    if (heroes[1].stats[71] == sideA.firstItem.code) {
                                        heroes[1].stats[71] = 0;
                                        resetSlot(0);
                                    } else if (heroes[2].stats[71] == sideA.firstItem.code) {
                                        heroes[2].stats[71] = 0;
                                        resetSlot(1);
                                    }
                                    needsRedraw = true;
                                }
                                break;
                            case 1:
                                // The same rules as case 0, applied to sideB with widget group 6
                                // in place of 5.
                                if (chosenTrial) {
                                    if (heroes[0].stats[64] >= 5 || allowAdvance) {
                                        if (heroes[0].stats[64] >= 10 || allowAdvance) {
                                            if (heroes[1].stats[71] != 0 && heroes[2].stats[71] != 0) {
                                                page.initScreen(118, 4959);
                                                page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                            } else {
                                                playBgmIfEnabled(findPetSlot(2907));
                                                setNodeActive(getWidget(6, sideB.firstItem.id), 6, sideB.firstItem.code, chosenTrial);
                                                if (heroes[1].stats[71] == 0) {
                                                    heroes[1].stats[71] = sideB.firstItem.code;
                                                    assignSlotHero(sideB.firstItem.code, 0);
                                                } else if (heroes[2].stats[71] == 0) {
                                                    heroes[2].stats[71] = sideB.firstItem.code;
                                                    assignSlotHero(sideB.firstItem.code, 1);
                                                }
                                                needsRedraw = true;
                                            }
                                        } else if (heroes[1].stats[71] == 0) {
                                            playBgmIfEnabled(findPetSlot(2907));
                                            setNodeActive(getWidget(6, sideB.firstItem.id), 6, sideB.firstItem.code, chosenTrial);
                                            if (heroes[1].stats[71] == 0) {
                                                heroes[1].stats[71] = sideB.firstItem.code;
                                                assignSlotHero(sideB.firstItem.code, 0);
                                            }
                                            needsRedraw = true;
                                        } else {
                                            page.initScreen(163, 7);
                                            page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                        }
                                    } else {
                                        page.initScreen(163, 7);
                                        page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                    }
                                } else {
                                    setNodeActive(getWidget(6, sideB.firstItem.id), 6, sideB.firstItem.code, chosenTrial);
                                    if (heroes[1].stats[71] == sideB.firstItem.code) {
                                        heroes[1].stats[71] = 0;
                                        resetSlot(0);
                                    } else if (heroes[2].stats[71] == sideB.firstItem.code) {
                                        heroes[2].stats[71] = 0;
                                        resetSlot(1);
                                    }
                                    needsRedraw = true;
                                }
                                break;
                        }
                        confirmSlotB = false;
                        resetSelection(true, -1);
                    }
                    // Rebuilds both lists in the same pass as the slot change, so the new
                    // companions show at once; lastSelection and busy are reset afterwards.
                    if (needsRedraw) {
                        clearSlot(0);
                        if (lastSelection < 201000 && lastSelection > 0) {
                        }
                        openMenuPage(-1, sideA, slots[5], 0);
                        clearSlot(1);
                        openMenuPage(-1, sideB, slots[6], 1);
                        needsRedraw = false;
                        lastSelection = 0;
                        busy = false;
                    }
                }
            }
        } else {
            sideA.actionState = 0;
        }

    }

    /**
     * Выполнение действия при выборе карточки из списка
     *
     * @param kind  - int, тип списка
     * @param index - int, элемент в списке
     */
    static void onMenuItemChosen(int kind, int index) {
        switch (kind) {
            case 2001:
                // Entries with a null coverCode are skipped without any reply.
                if (cards2001[index].coverCode != null) {
                    // The third comma-separated field of coverCode becomes selectedEntry before
                    // handleRewardReply runs; coverCode must therefore contain at least two
                    // commas.
                    selectedEntry = splitText(cards2001[index].coverCode, ",")[2];
                    handleRewardReply();
                }
                break;
            case 2002:
                // индексы второго списка идут после первого
                if (cards2001 != null) {
                    // Example: with four entries in cards2001, index 6 selects cards2002[2]. If
                    // cards2001 is null, the index is used as given.
                    index = index - cards2001.length;
                }
                if (cards2002[index].coverCode != null) {
                    selectedEntry = splitText(cards2002[index].coverCode, ",")[2];
                    handleRewardReply();
                }
                break;
        }
    }

    /**
     * Метод отрисовки панели
     *
     * @param gfx    - Graphics
     * @param screen - UiNode
     */
    static void paintPanel2(Graphics gfx, UiNode screen) {
        UiNode child = screen.allChildren[0];
        // Draws frame 9 at (0, 80) as the backdrop, then the label for the first child's bounds.
        frameSprite.drawFrame(gfx, 0, 80, 9);
        labelSprite.drawButton(gfx, screen, child.bounds, 281, 83, 246, 1);
    }


    /**
     * Works like updateSlotSelection, but rebuilds first and handles a button row: a pending
     * redraw from the previous pass is served before any tap, then one tap from sideA, sideB or
     * the screen's buttons is handled.
     */
    static void updateBonusPrompt(UiNode screen) {
        UiNode sideA = screen.spriteChildren[0];
        UiNode sideB = screen.spriteChildren[1];
        UiNode page = screen.pageChildren[0];
        Sprite hero = heroes[0];
        actionLocked = false;
        if (needsRedraw) {
            clearSlot(0);
            // A positive loopCount, taken from the last sideA pick, makes the first list reopen
            // through openMenuFull with that value; afterwards loopCount is set to -1 so later
            // rebuilds use openMenuPage.
            if (loopCount > 0) {
                openMenuFull(-1, sideA, slots[4], 0, 0, false, loopCount);
            } else {
                openMenuPage(-1, sideA, slots[4], 0);
            }
            clearSlot(1);
            // The second list always comes from the hero's own itemList, not from the slots array.
            openMenuPage(-1, sideB, hero.itemList, 1);
            needsRedraw = false;
            hidePanels = false;
            loopCount = -1;
            page.pendingPos = -1;
            busy = false;
        }
        if (sideA.actionState != 4 && sideA.actionState != 5) {
            if (sideA.pendingPos >= 0 && sideA.firstItem != null && sideA.actionState == 7) {
                sideA.actionState = 0;
                sideA.pendingPos = -1;
                // canBuy and pendingMove both follow the entry's enabled flag; actionLocked is set
                // only for sideA picks.
                canBuy = sideA.firstItem.enabled;
                pendingMove = sideA.firstItem.enabled;
                loopCount = sideA.firstItem.value;
                confirmFlag2 = false;
                actionLocked = true;
                page.setRectFlag(96, 39, 93, 242, 312, true);
                page.enterScreen(-1, NinePatch.create(page, 3, 11), NinePatch.create(page, -3, 11));
                selectedData = sideA.firstItem.data;
                page.params[0] = sideA.firstItem.code;
                currentRow = sideA.firstItem.code;
                rewardRank = sideA.firstItem.value;
                // Level 2, level 1 and every other level each get a fixed pair of colorA and
                // colorB values.
                if (sideA.firstItem.level == 2) {
                    colorA = 14247160;
                    colorB = 11492607;
                } else if (sideA.firstItem.level == 1) {
                    colorA = 34047;
                    colorB = 945876;
                } else {
                    colorA = 16777215;
                    colorB = -1;
                }
            } else if (sideB.pendingPos >= 0 && sideB.firstItem != null && sideB.actionState == 7) {
                sideB.actionState = 0;
                sideB.pendingPos = -1;
                // A sideB pick sets hidePanels, which stays set until the next rebuild, and
                // assigns only colorA, so colorB keeps its earlier value.
                hidePanels = true;
                canBuy = sideB.firstItem.enabled;
                confirmFlag2 = false;
                page.setRectFlag(96, 39, 93, 242, 312, true);
                page.enterScreen(-1, NinePatch.create(page, 3, 11), NinePatch.create(page, -3, 11));
                selectedData = sideB.firstItem.data;
                page.params[0] = sideB.firstItem.code;
                currentRow = sideB.firstItem.code;
                rewardRank = sideB.firstItem.value;
                if (sideB.firstItem.level == 2) {
                    colorA = 14247160;
                } else if (sideB.firstItem.level == 1) {
                    colorA = 34047;
                } else {
                    colorA = 16777215;
                }
            } else if (screen.pendingPos >= 0) {
                resetView();
                // The button's action comes from buttonActions at the pressed pointer index; only
                // action 2 does anything here.
                switch (buttonActions[screen.pointerIndex]) {
                    case 2:
                        // Only while heroes[0].stats[82] is below 54: needsRedraw is set, and the
                        // rebuild happens at the top of the next pass, after the colored page
                        // opens.
                        if (heroes[0].stats[82] < 54) {
                            needsRedraw = true;
                            page.setRectAndFlag(112, 830122, 40, 130, 240, 260, true);
                            page.enterScreen(-1, NinePatch.create(page, 3, 11), NinePatch.create(page, -3, 11));
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            sideA.actionState = 0;
        }
    }

    /**
     * метод проигрывания звука
     */
    static void playSound(int index, int volume) {
        ByteArrayInputStream input;
        int vol;
        if (soundClips != null) {
            // Sound plays only when index is inside soundClips and flags3[1] is non-zero;
            // otherwise nothing is played.
            if (index >= soundClips.length || index < 0 || flags3[1] == 0) {
                String str2 = new StringBuffer().append("E1 index:").append(index).append(" option:").toString();
            } else {
                try {
                    // A negative volume means 100.
                    if (volume < 0) {
                        vol = 100;
                    } else {
                        vol = volume;
                    }
                    input = new ByteArrayInputStream(soundClips[index]);
                    // Each clip gets a new player from its bytes as a WAV stream, stored in the
                    // current sfxPlayers slot.
                    sfxPlayers[soundIndex] = Manager.createPlayer(input, "audio/x-wav");
                    sfxPlayers[soundIndex].prefetch();
                    sfxPlayers[soundIndex].setLoopCount(vol);
                    sfxPlayers[soundIndex].start();
                    input.close();
                    // After start, soundIndex moves on with nextSfxIndex; the new index and the
                    // one after it are passed to releaseSfxPlayer, so the player just started is
                    // not among them.
                    releaseSfxPlayer(soundIndex = nextSfxIndex(soundIndex));
                    releaseSfxPlayer(nextSfxIndex(soundIndex));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * метод отрисовки характеристик
     *
     * @param gfx    - Graphics
     * @param screen - UiNode
     */
    static void paintStats(Graphics gfx, UiNode screen) {
        UiNode panelA = screen.allChildren[0];
        UiNode panelB = screen.allChildren[1];
        UiNode panelC = screen.allChildren[2];
        UiNode panelD = screen.allChildren[3];
        Sprite hero = heroes[0];
        frameSprite.drawFrame(gfx, 0, 80, 10);
        labelSprite.drawButton(gfx, screen, panelA.bounds, 195, 125, 151, 1);
        // Frame numbers depend on stat values: stats[71] selects frame stats[71] + 93 and
        // stats[61] selects frame stats[61] + 41.
        frameSprite.drawFrame(gfx, 150, 96, hero.stats[71] + 94 - 1);
        frameSprite.drawFrame(gfx, 152, 146, hero.stats[61] + 41);
        // Stats are kept at ten times their shown value; drawNumber gets the value divided by 10.
        drawNumber(gfx, 81, false, hero.stats[5] / 10, 144, 154, 20);
        drawNumber(gfx, 113, false, hero.stats[16] / 10, 135, 276, 20);
        // One row per stat in stats[6], stats[7] and stats[8], 29 pixels apart starting at y 181,
        // each with its matching bonusAdd entry.
        for (int i = 0; i < 3; i++) {
            // полоса рисуется слоями по 1000 единиц
            gfx.fillRect(143, i * 29 + 181, (hero.stats[i + 6] + bonusAdd[i]) * 82 / 1000, 9);
            frameSprite.drawFrame(gfx, 143, i * 29 + 181, 15);
            // A layer is drawn when either the base stat or the stat plus bonus reaches the
            // threshold.
            if (hero.stats[i + 6] >= 1000 || (hero.stats[i + 6] + bonusAdd[i]) >= 1000) {
                gfx.fillRect(143, i * 29 + 181, (hero.stats[i + 6] + bonusAdd[i] - 1000) * 82 / 1000, 9);
                frameSprite.drawFrame(gfx, 143, i * 29 + 181, 16);
            }
            if (hero.stats[i + 6] >= 2000 || (hero.stats[i + 6] + bonusAdd[i]) >= 2000) {
                gfx.fillRect(143, i * 29 + 181, (hero.stats[i + 6] + bonusAdd[i] - 2000) * 82 / 1000, 9);
                frameSprite.drawFrame(gfx, 143, i * 29 + 181, 17);
            }
            if (hero.stats[i + 6] >= 3000 || (hero.stats[i + 6] + bonusAdd[i]) >= 3000) {
                gfx.fillRect(143, i * 29 + 181, (hero.stats[i + 6] + bonusAdd[i] - 3000) * 82 / 1000, 9);
                frameSprite.drawFrame(gfx, 143, i * 29 + 181, 18);
            }
            drawNumber(gfx, 69, false, (hero.stats[i + 6] + bonusAdd[i]) / 10, 176, i * 29 + 180, 24);
            drawOutlinedText(gfx, "+", 180, i * 29 + 180 - 2, 17, 16777215, 16777215);
            // The right-hand number is the room left up to colorRgb[i]. Example: a cap of 3000 and
            // a total of 2400 show 60.
            drawNumber(gfx, 69, false, (colorRgb[i] - (hero.stats[i + 6] + bonusAdd[i])) / 10, 184, i * 29 + 180, 20);
        }

        if (hero.stats[16] != 0) {
            labelSprite.drawButton(gfx, screen, panelC.bounds, 222, 175, 135, 1);
        }
        labelSprite.drawButton(gfx, screen, panelB.bounds, 222, 220, 133, 1);
        labelSprite.drawButton(gfx, screen, panelD.bounds, 180, 268, 193, 1);

        if (extraMode) {
            drawCursor(gfx, GameLayoutConfig.pointTable[6][0], GameLayoutConfig.pointTable[6][1]);
        }
        // The first companion icon sits at x 48. If only the second slot is filled, its icon moves
        // to x 48, so the left position is never empty while the right one is filled.
        if (heroes[1].stats[71] != 0) {
            // The sprite arguments are columns 1 and 2 of the itemTable row found by the code and
            // 45.
            drawSprite(gfx, itemTable[findIndexByValue(heroes[1].stats[71], itemTable, 45)][1], itemTable[findIndexByValue(heroes[1].stats[71], itemTable, 45)][2], 48, 365);
        }
        if (heroes[2].stats[71] != 0 && heroes[1].stats[71] != 0) {
            drawSprite(gfx, itemTable[findIndexByValue(heroes[2].stats[71], itemTable, 45)][1], itemTable[findIndexByValue(heroes[2].stats[71], itemTable, 45)][2], 103, 365);
        } else if (heroes[2].stats[71] != 0 && heroes[1].stats[71] == 0) {
            drawSprite(gfx, itemTable[findIndexByValue(heroes[2].stats[71], itemTable, 45)][1], itemTable[findIndexByValue(heroes[2].stats[71], itemTable, 45)][2], 48, 365);
        }

        activeSprites[slotIndex[0]].visible = false;
        activeSprites[slotIndex[0]].setPosition(58, 220);
        activeSprites[slotIndex[0]].draw(gfx, 0, 0);

        // The loop starts at 1 and draws node.next, so the head node is skipped. Example: count()
        // of 3 draws two icons at x 160 and 211.
        if (hero.itemList != null) {
            ListNode node = hero.itemList;
            for (int i = 1; i < hero.itemList.count(); i++) {
                // Item icons come from itemTable3, looked up by code with 19, using columns 17 and
                // 18.
                drawSprite(gfx, itemTable3[findIndexByValue(node.next.code, itemTable3, 19)][17], itemTable3[findIndexByValue(node.next.code, itemTable3, 19)][18], (i - 1) * 51 + 160, 365);
                node = node.next;
            }
        }
    }

    /**
     * Обработка выбора элемента и переключения между двумя списками
     *
     * @param screen - UiNode
     */
    static void updateChoice(UiNode screen) {
        UiNode side = screen.spriteChildren[0];
        UiNode page = screen.pageChildren[0];
        actionLocked = false;

        // choiceMode 0 rebuilds from slots[7] and mode 1 from slots[8]; the page for the first is
        // keyed to tab 40 and the second to tab 39.
        if (needsRedraw) {
            if (choiceMode == 0) {
                clearSlot(0);
                openMenu(-1, side, slots[7]);
            } else {
                clearSlot(0);
                openMenu(-1, side, slots[8]);
            }
            needsRedraw = false;
            busy = false;
        }
        if (side.actionState != 4 && side.actionState != 5) {
            if (side.pendingPos >= 0 && side.firstItem != null && side.actionState == 7) {
                side.actionState = 0;
                side.pendingPos = -1;
                confirmFlag2 = false;
                page.setRectFlag(95, 29, 92, 262, 274, true);
                page.enterScreen(-1, NinePatch.create(page, 3, 11), NinePatch.create(page, -3, 11));
                page.params[0] = side.firstItem.code;
                // The picked code is kept in cursor for the confirm step on a later pass.
                cursor = side.firstItem.code;
            } else {
                if (page.pendingPos >= 0) {
                    resetView();
                    switch (choiceMode) {
                        case 0:
                            // When ended is set, a page confirm only reopens the list around
                            // cursor through openMenuRange and then resets cursor to -1 and ended
                            // to false.
                            if (ended) {
                                resetView();
                                openMenuRange(-1, side, slots[7], 0, cursor);
                                cursor = -1;
                                ended = false;
                                page.pendingPos = -1;
                            } else {
                                currentTab = 40;
                                selectedSlot = cursor;
                                // checkSlotItem passing is not enough: the overlay opens only if
                                // confirmFlag2 is also set; otherwise the confirm does nothing. A
                                // failed check shows message 118/5025.
                                if (checkSlotItem(currentTab, selectedSlot)) {
                                    if(confirmFlag2){
                                        side.actionState = 0;
                                        side.pendingPos = -1;
                                        busy3 = true;
                                        page.setRectFlag(99, 0, 0, 320, 480, true);
                                        page.enterWith(buttonSprites2[6]);
                                        actionLocked = true;
                                        resetView();
                                        openMenu(-1, side, slots[7]);
                                    }
                                } else {
                                    page.initScreen(118, 5025);
                                    page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                }
                            }
                            break;
                        case 1:
                            if (ended) {
                                resetView();
                                openMenuRange(-1, side, slots[8], 0, cursor);
                                cursor = -1;
                                ended = false;
                                page.pendingPos = -1;
                            } else {
                                currentTab = 39;
                                selectedSlot = cursor;
                                if (checkSlotItem(currentTab, selectedSlot)) {
                                    if(confirmFlag2){
                                        side.actionState = 0;
                                        side.pendingPos = -1;
                                        busy3 = true;
                                        page.setRectFlag(99, 0, 0, 320, 480, true);
                                        page.enterWith(buttonSprites2[6]);
                                        actionLocked = true;
                                        resetView();
                                        openMenu(-1, side, slots[8]);
                                    }
                                } else {
                                    page.initScreen(118, 5025);
                                    page.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                                }
                            }
                            break;
                    }
                }
                // The tab buttons are checked in the same pass as a page confirm: action 0
                // switches to slots[7] and action 1 to slots[8].
                if (screen.pendingPos >= 0) {
                    switch (buttonActions[screen.pointerIndex]) {
                        case 0:
                            choiceMode = 0;
                            resetView();
                            openMenu(-1, side, slots[7]);
                            break;
                        case 1:
                            choiceMode = 1;
                            resetView();
                            openMenu(-1, side, slots[8]);
                            break;
                    }
                }
            }
        } else {
            // The same reset of action states 4 and 5 that updateSlotSelection does.
            side.actionState = 0;
        }

    }

    /**
     * метод проигрывания звуков интерфейса
     */
    static void playMusic(int index, int volume) {
        ByteArrayInputStream input;
        int vol;
        if (musicClips != null) {
            // Same checks as playSound, but against musicClips, with bgmPlayers and musicIndex as
            // the player ring.
            if (index >= musicClips.length || index < 0 || flags3[1] == 0) {
                String str2 = new StringBuffer().append("UIE1 index:").append(index).append(" option:").toString();
            } else {
                try {
                    if (volume < 0) {
                        vol = 100;
                    } else {
                        vol = volume;
                    }
                    input = new ByteArrayInputStream(musicClips[index]);
                    bgmPlayers[musicIndex] = Manager.createPlayer(input, "audio/x-wav");
                    bgmPlayers[musicIndex].prefetch();
                    bgmPlayers[musicIndex].setLoopCount(vol);
                    bgmPlayers[musicIndex].start();
                    input.close();
                    // musicIndex moves on through nextBgmIndex; the new index and the one after it
                    // are passed to releaseBgmPlayer.
                    releaseBgmPlayer(musicIndex = nextBgmIndex(musicIndex));
                    releaseBgmPlayer(nextBgmIndex(musicIndex));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * метод отрисовки полученных наград
     *
     * @param gfx    - Graphics
     * @param screen - UiNode
     */
    static void paintRewards(Graphics gfx, UiNode screen) {
        labelSprite.drawButton(gfx, screen, GameLayoutConfig.rewardTitle, 281, 77, 46, 1);
        frameSprite.drawFrame(gfx, 160, 240, 179);
        emblemSprite.drawFrame(gfx, 160, 240, 0);
        // Walks the reward list from the node after its head; each node's id selects a rewardTable
        // row.
        for (ListNode node = slots[12].next; node != null; node = node.next) {
            // Column 0 of the row is a 1-based position: it picks entry position of
            // rewardPositions and emblem frame position + 1, which keeps frame 0 as the base drawn
            // first.
            int position = rewardTable[node.id][0] - 1;
            emblemSprite.drawFrame(gfx, 160, 240, position + 1);
            // Only the last decimal digit of the id is shown. Example: id 37 draws 7.
            int digit = node.id % 10;
            digitSprite.drawFrame(gfx, 230, GameLayoutConfig.rewardPositions[position][0], GameLayoutConfig.rewardPositions[position][1], 0);
            // drawNumber returns an x after the digits; one pixel is added, and the closing module
            // part 2 is drawn there.
            int nextX = drawNumber(gfx, 69, true, digit, GameLayoutConfig.rewardPositions[position][0] + digitSprite.frameWidth(230) + 1, GameLayoutConfig.rewardPositions[position][1], 20) + 1;
            digitSprite.drawFrame(gfx, 230, nextX, GameLayoutConfig.rewardPositions[position][1], 2);
        }
    }

    /**
     * Обработка кнопок главного меню
     *
     * @param screen - UiNode
     */
    static void updateMenu2(UiNode screen) throws IOException {
        // Runs every frame: debugMode2 is set and active cleared on every call, before any button
        // is handled.
        debugMode2 = true;
        active = false;
        // When counters4[24] is 0 and lookupKey parses to a positive number, startLottery runs and
        // message 118/5490 opens. Nothing here changes either value, so the check repeats on each
        // frame until other code does.
        if (counters4[24] == 0) {
            if (parseIntOrZero(lookupKey) > 0) {
                startLottery();
                dialogScreen.initScreen(118, 5490);
                dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
            }
        }
        // argCount is reset on each pass so buttons 2 and 3 can tell which one was pressed.
        argCount = -1;

        hudVisible = true;
        // Once texts[4] as a number reaches stats[86], texts[7] is set to "0" and the counter
        // below stops stepping.
        if (parseIntOrZero(heroes[0].texts[4]) >= heroes[0].stats[86]) {
            heroes[0].texts[7] = "0";
        }
        if (!heroes[0].texts[7].equals("0")) {
            // The second argument to stepCounter is 170 while timers[7][0] is zero or less, and
            // 136 otherwise.
            if(timers[7][0] <= 0) {
                stepCounter(parseIntOrZero(heroes[0].texts[7]), 170);
            } else{
                stepCounter(parseIntOrZero(heroes[0].texts[7]), 136);
            }
        }

        if (screen.pendingPos >= 0) {
            switch (buttonActions[screen.pointerIndex]) {
                case 0:
                    // Button 0 ends the menu with action state -1 and sets bonusAvailable only
                    // when allowEntry is set; otherwise message 118/5002 is shown.
                    if (allowEntry) {
                        screen.actionState = -1;
                        bonusAvailable = true;
                    } else {
                        dialogScreen.initScreen(118, 5002);
                        dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                    }
                    break;
                case 1:
                    dialogScreen.initScreen(152, 5019);
                    dialogScreen.allocParams(1);
                    // The dialog gets one parameter; for example, counters4[4] of 3 gives 5.
                    dialogScreen.addParam((counters4[4] + 2) * 10 / 10);
                    dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                    break;
                case 2:
                    // Button 2 falls through to 3 with argCount already 2. Button 3 alone finds -1
                    // and sets 3, so argCount tells the two apart after the menu ends.
                    argCount = 2;
                    // falls through
                case 3:
                    if (argCount == -1) {
                        argCount = 3;
                    }
                    if (autoBattle2) {
                        autoBattle2 = false;
                    }
                    screen.actionState = -1;
                    break;
                case 4:
                    dialogScreen.initScreen(118, 5396);
                    dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                    break;
                case 5:
                    // Loading the data file can throw IOException, which leaves this method before
                    // the overlay opens.
                    dataStoreA.load("/Manual_Training.bin");
                    dialogScreen.setRectFlag(63, 0, 100, 320, 240, false);
                    dialogScreen.enterWith(buttonSprites2[10]);
                    break;
            }
        }

        // An open dialog while GameLoop is in state 2 moves it to state 3.
        if (currentDialog != null && GameLoop.getState() == 2) {
            GameLoop.setState(3);
        }
    }

}
