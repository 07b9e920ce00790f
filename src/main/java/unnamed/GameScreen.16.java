/*
 * Holds the shared static state and the per-frame paint and update routines for several UI panels:
 * a status panel with a paged three-item list, a message panel, the main menu with its contest
 * popups, and two checkable, paged lists. Each panel has a paint method that draws through
 * uiSprite, buttonsSprite and drawText, and an update method that reads the pressed button's
 * action code from buttonActions at node.pointerIndex. Update methods talk to each other and to
 * GameLoop only through the static flags, so a flag set in one frame, such as needsReload,
 * resultPending or contestActive, is acted on in a later frame. Opening a dialog always means
 * picking a screen id or message id on a UiNode and then calling enterScreen, enterWith or start.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
	static Sprite buttonsSprite;
	static Sprite[] panelSprites;
	static Sprite[] frameSprites;
	static Sprite[] barSprites;
	static SlotGroup[] buildingTemplates;
	static Sprite[] heroes;
	static Sprite[] activeSprites;
	static Sprite waterfallSprite;
	static Sprite centerBtnB;
	static Sprite frameSprite;
	static Sprite[] tileSprites;
	static Sprite arrowView;
	static Sprite uiSprite;
	static Sprite[] buttonSprites2;
	static Image fontSet;

	public static GameLoop currentDialog;

	/**
	 * Maps a node's pointerIndex to the action code that every update method switches on;
	 * updateListInput writes 0 back after handling a slot.
	 */
	static int[] buttonActions;
	/**
	 * One-shot initialisation requests; updateStatusPanel clears entry 0 after running it once.
	 */
	static boolean[] pendingInits;
	static boolean[] flags;
	/**
	 * Indexes into activeSprites; entries 0, 2 and 3 are used when the type-3 GameLoop result is
	 * applied.
	 */
	static int[] slotIndex;
	static int[] itemIds2;
	static int[] counters4;
	/**
	 * Passed to buildBonusText when hasBonus is set, to build the bonus dialog text.
	 */
	static int[] bonusValues;
	static short[] badgeCounts;
	/**
	 * Per-rank rows; column 3, minus one, is passed to loadWaitSprite for ranks 0 and 1.
	 */
	static int[][] rankData;
	static SaveData[] cards7000;
	/**
	 * Thirteen list slots; updateListInput adds the counts of the first four of them.
	 */
	static ListNode[] slots = new ListNode[13];
	static UiNode bottomMenu = null;
	static UiNode dialogScreen = null;
	static FriendEntry[] levelList;
	static StringBuffer duelLog;
	static String currentText;
	static String playerName3;

	/**
	 * Id of the dialog that the next setRectFlag(100, ...) screen shows, for example 106, 39, 6 or
	 * 78.
	 */
	static int activeDialog;
	static int listOffset;
	static int currentSlot2;
	/**
	 * One-based page of the status panel's three-item list, kept between 1 and pageCount3 by the
	 * paging buttons.
	 */
	static int pageNumber;
	static int pageCount3;
	static int itemCount;
	static int modeIndex;
	static int rankOffset;
	static int focusIndex;
	static int focusIndex2;
	static int count1020;
	static int count1024;
	static int frameLimit;
	/**
	 * Choice made in the contest popup; both are reset to -1 after a contest press is handled.
	 */
	static int contestSlotA;
	static int contestSlotB;
	static int delayFrames;
	static int phase;
	static int requiredLevel;

	/**
	 * Entry [0][0] must be non-negative before menu action 1 sends command 20.
	 */
	static int[][] eventFlags;
	static int[][] timers;

	static boolean busy;
	static boolean hasLoaded;
	static boolean inactive;
	static boolean pendingBattle;
	static boolean pendingGift;
	static boolean confirmSlot0;
	static boolean confirmSlot1;
	static boolean confirmSlot2;
	static boolean contestActive;
	static boolean allowAdvance;
	static boolean commandQueued;
	static boolean active;
	static boolean busy3;
	static boolean dialogRequested;
	static boolean hasBonus;
	static boolean lockedFlag;
	static boolean needsReload;
	static boolean hasPending;
	static boolean resultPending;
	static boolean actionDone2;
	static boolean resultSent;
	static boolean hasTicket;
	static boolean contestDone;

	public static boolean busy2;
	public static boolean battleActive;
	public static boolean gameOver;
	public static boolean bonusAvailable;
	public static boolean scoreDirty;
	public static boolean hudVisible;
	public static boolean actionLocked;

	static byte dialogState;
	/**
	 * Draws the status panel: header frame, close button, icon, the "您的PID是：" label with
	 * playerName3, and the remaining count, which is 5 - counters4[41]; with counters4[41] = 2 the
	 * text reads "今天剩余次数：3".
	 */
	static void paintStatusPanel(Graphics graphics, UiNode node)
	{
            uiSprite.drawFrame(graphics, GameLayoutConfig.headerPos[0], GameLayoutConfig.headerPos[1], 72);
            buttonsSprite.drawButton(graphics, node, GameLayoutConfig.bannerBounds, GameLayoutConfig.bannerPos[0], GameLayoutConfig.bannerPos[1], 30, 1);
            graphics.drawImage(fontSet, GameLayoutConfig.pidIconPos[0], GameLayoutConfig.pidIconPos[1], 3);
            drawText(graphics, "您的PID是：", GameLayoutConfig.pidLabelPos[0], GameLayoutConfig.pidLabelPos[1], 20, 16777215, 16777215);
            drawText(graphics, playerName3, GameLayoutConfig.pidValuePos[0], GameLayoutConfig.pidValuePos[1], 20, 16067628, 16067628);
            drawText(graphics, (new StringBuffer()).append("今天剩余次数：").append(5 - counters4[41]).toString(), GameLayoutConfig.remainLabelPos[0], GameLayoutConfig.remainLabelPos[1], 20, 16777215, 16777215);
            uiSprite.drawButton(graphics, node, GameLayoutConfig.dialogBounds, GameLayoutConfig.dialogBounds[0], GameLayoutConfig.dialogBounds[1], 76, 1);
	}

	/** 状态面板的按键与翻页逻辑 */
	static void updateStatusPanel(UiNode node)
	{
            // Runs in a fixed order: the one-shot init, the pending bonus dialog, the list reload,
            // the level bonus, and the result hand-off, which returns early. Button handling
            // follows, then exit cleanup. Any of the earlier steps can open a dialog before input
            // is read.
            UiNode child = node.pageChildren[0];
            // Runs once: it sets phase 2, loads the first building template and sends command 9,
            // then clears the request so later frames skip it.
            if (pendingInits[0])
            {
                phase = 2;
                loadTemplate(buildingTemplates[0]);
                handleCommand((byte)9);
                pendingInits[0] = false;
            }
            if (hasBonus)
            {
                // Clear the flag first so the bonus dialog 106 opens only once.
                hasBonus = false;
                currentText = buildBonusText(bonusValues);
                activeDialog = 106;
                child.setRectFlag(100, 0, 0, 0, 0, true);
                child.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
            }
            if (needsReload)
            {
                // Rebuilds the item list: it counts the items, adds ceilDiv(itemCount, 3) pages (7
                // items add 3), takes the ids shown in the three slots, then syncs storage.
                itemCount = countGroupC();
                pageCount3 += ceilDiv(itemCount, 3);
                itemIds2 = collectGroupIds();
                needsReload = false;
                SaveData.syncStorage(true);
            }
            // Bonuses apply only when requiredLevel is nonzero and above counters4[27]; the first
            // test adds nothing beyond the third.
            if (requiredLevel != counters4[27] && requiredLevel != 0 && requiredLevel > counters4[27])
                applyItemBonuses();
            if (resultPending)
            {
                // Set by menu contest action 2 and by GameLoop types 1 and 4; it ends the screen
                // through GameLoop(9) and skips input handling this frame.
                gameOver = true;
                currentDialog = new GameLoop(9);
                resultPending = false;
                return;
            }
            busy = false;
            // First item index on the current page: page 1 gives 0 and page 2 gives 3, so buttons
            // 0, 1 and 2 pick items 3, 4 and 5.
            int slot = (pageNumber - 1) * 3;
            // A pendingPos of 0 or more means a press is waiting; the action code, not the pointer
            // index, decides what it does.
            if (node.pendingPos >= 0)
            {
                switch (buttonActions[node.pointerIndex])
                {
                case 0:
                    // Item selection works only while hasLoaded is true and inactive is false;
                    // paging has no such guard.
                    if (!inactive && hasLoaded)
                    {
                        slot += 0;
                        if (slot < itemCount)
                            onMenuItemChosen(itemIds2[slot], slot);
                        else
                            needsReload = true;
                    }
                    break;

                case 1:
                    if (!inactive && hasLoaded)
                    {
                        slot++;
                        if (slot < itemCount)
                            onMenuItemChosen(itemIds2[slot], slot);
                    }
                    break;

                case 2:
                    if (!inactive && hasLoaded)
                    {
                        slot += 2;
                        if (slot < itemCount)
                            onMenuItemChosen(itemIds2[slot], slot);
                    }
                    break;

                case 3:
                    if (pageNumber > 1)
                        pageNumber--;
                    break;

                case 4:
                    if (pageNumber < pageCount3)
                        pageNumber++;
                    break;
                }
            }
            // An actionState of -1 means the panel is closing: contest and lock flags are cleared
            // and paging returns to one page before the view resets.
            if (node.actionState == -1)
            {
                contestActive = false;
                contestDone = false;
                actionLocked = false;
                pageCount3 = 1;
                resetView();
            }
	}

	/** 文本面板绘制 */
	static void paintMessagePanel(Graphics graphics, UiNode node)
	{
            // The log text is drawn with a 5-pixel inset and wraps within the text box width minus
            // 5.
            uiSprite.drawFrame(graphics, GameLayoutConfig.messageFramePos[0], GameLayoutConfig.messageFramePos[1], 73);
            buttonsSprite.drawButton(graphics, node, GameLayoutConfig.messageCloseBounds, GameLayoutConfig.messageCloseBounds[0] + 5, GameLayoutConfig.messageCloseBounds[1] + 5, 30, 1);
            uiSprite.drawFrame(graphics, GameLayoutConfig.messageTextBounds[0], GameLayoutConfig.messageTextBounds[1], 56);
            drawWrappedText(graphics, duelLog.toString(), GameLayoutConfig.messageTextBounds[0] + 5, GameLayoutConfig.messageTextBounds[1] + 5, GameLayoutConfig.messageTextBounds[2] - 5, 16777215, 16777215, true);
            uiSprite.drawButton(graphics, node, GameLayoutConfig.messageOkBounds, GameLayoutConfig.messageOkBounds[0], GameLayoutConfig.messageOkBounds[1], 70, 1);
	}

	/** 菜单界面逻辑 */
	static void updateMenuState(UiNode node)
	{
            // Handles, in order, the one-time reset when the child closes, queued messages, a
            // requested dialog, a press inside an open contest popup, a press on the menu itself,
            // the corner touch area, and finally a GameLoop that has finished. Each step that
            // opens a screen returns or falls through so only one dialog is opened per frame.
            UiNode child = node.pageChildren[0];
            Sprite hero = heroes[0];
            if (child.actionState == -1)
            {
                // Runs once when the child page closes: it sets a 60-frame delay and clears the
                // HUD flags, and setting actionState to 0 keeps this from repeating.
                delayFrames = 60;
                battleActive = scoreDirty = false;
                child.actionState = 0;
                hudVisible = false;
                return;
            }
            if (dialogState == 0)
            {
                // The message shown depends on hero.stats[64]; for values 5 and 10, allowAdvance
                // swaps in the default message 5001.
                if (commandQueued)
                {
                    commandQueued = false;
                    switch (hero.stats[64])
                    {
                    case 5: // '\005'
                        if (!allowAdvance)
                            dialogScreen.initScreen(118, 5064);
                        else
                            dialogScreen.initScreen(118, 5001);
                        dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                        return;

                    case 7: // '\007'
                        dialogScreen.initScreen(118, 5066);
                        dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                        return;

                    case 8: // '\b'
                        dialogScreen.initScreen(118, 5063);
                        dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                        return;

                    case 10: // '\n'
                        if (!allowAdvance)
                            dialogScreen.initScreen(118, 5065);
                        else
                            dialogScreen.initScreen(118, 5001);
                        dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                        return;

                    case 12: // '\f'
                        dialogScreen.initScreen(118, 5061);
                        dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                        return;

                    case 15: // '\017'
                        dialogScreen.initScreen(118, 5062);
                        dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                        return;

                    default:
                        dialogScreen.initScreen(118, 5001);
                        dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                        return;
                    }
                }
                // Short-circuit order matters: cards7000 and the card at currentSlot2 are checked
                // for null before coverCode is read.
                if (cards7000 != null && cards7000[currentSlot2] != null && cards7000[currentSlot2].coverCode != null)
                {
                    dialogScreen.initScreen(154, 7000);
                    dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                }
            }
            if (dialogRequested)
            {
                // Opens dialog 39 and locks actions until that dialog clears actionLocked.
                busy3 = true;
                actionLocked = true;
                dialogRequested = false;
                activeDialog = 39;
                child.setRectFlag(100, 0, 0, 0, 0, true);
                child.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                return;
            }
            // Presses go to the contest popup only while contestActive is true, and that flag is
            // only set by menu actions 12, 13, 14 and 15 below.
            if (child.pendingPos >= 0 && contestActive)
            {
                switch (buttonActions[child.pointerIndex])
                {
                    // Action 0 branches on contestSlotA and action 1 on contestSlotB; whichever
                    // runs, both slots are reset afterwards.
                    case 0:
                    switch (contestSlotA)
                    {
                    case 0: // '\0'
                        pendingBattle = true;
                        contestDone = true;
                        // The enter animation slides frame 30 in from x -320 at y 100 and from x
                        // 320 at y 240 to x 0; the exit animation reverses both moves.
                        AnimationGroup enterAnim = new AnimationGroup(2, 8, 2);
                        enterAnim.addAtWith(frameSprite, 30, -320, 100, 0, 100);
                        enterAnim.addAtWith(frameSprite, 30, 320, 240, 0, 240);
                        AnimationGroup exitAnim = new AnimationGroup(2, 4, 2);
                        exitAnim.addAtWith(frameSprite, 30, 0, 100, -320, 100);
                        exitAnim.addAtWith(frameSprite, 30, 0, 240, 320, 240);
                        child.switchTo(65);
                        child.enterScreen(-1, enterAnim, exitAnim);
                        hudVisible = true;
												break;

                    case 1: // '\001'
                        lockedFlag = true;
                        contestDone = true;
                        // Hero slots are synced before screen 70 opens; frame 35 slides from x
                        // -160 and x 480 to x 160, and back out on exit.
                        syncHeroSlots();
                        AnimationGroup enterAnim1 = new AnimationGroup(2, 8, 2);
                        enterAnim1.addAtWith(frameSprite, 35, -160, 20, 160, 20);
                        enterAnim1.addAtWith(frameSprite, 35, 480, 205, 160, 205);
                        exitAnim = new AnimationGroup(2, 4, 2);
                        exitAnim.addAtWith(frameSprite, 35, 160, 20, -160, 20);
                        exitAnim.addAtWith(frameSprite, 35, 160, 205, 480, 205);
                        child.switchTo(70);
                        child.enterScreen(-1, enterAnim1, exitAnim);
                        hudVisible = true;
				
												break;

                    case 2: // '\002'
                        pendingGift = true;
                        contestDone = true;
                        child.setRectFlag(71, 0, 0, 0, 0, true);
                        child.enterWith(buttonSprites2[2]);
                        hudVisible = true;
												break;

                    case 3: // '\003'
                        busy2 = false;
                        gameOver = true;
                        actionLocked = false;
                        // Leaves the menu: busy2 is cleared, gameOver is set and GameLoop(1) takes
                        // over.
                        currentDialog = new GameLoop(1);
												break;

                    default:
												break;
                    }
                    break;

                case 1:
                    actionLocked = false;
                    switch (contestSlotB)
                    {
                    case 0: // '\0'
                        // A slot id at or past upgradeLevels.length shows dialog 6. For example,
                        // with 5 levels, a slotIds[0] of 5 goes to that branch. Lower ids open
                        // confirm popup 106 and set confirmSlot0.
                        if (hero.ranks[0] >= upgradeLevels.length)
                        {
                            activeDialog = 6;
                            child.switchTo(100);
                            child.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                            hudVisible = true;
                        } else
                        {
                            confirmSlot0 = true;
                            busy3 = true;
                            actionLocked = true;
                            child.setRectFlag(106, 40, 130, 240, 260, true);
                            child.enterScreen(-1, NinePatch.create(child, 3, 11), NinePatch.create(child, -3, 11));
					                  }
												break;

                    case 1: // '\001'
                        if (hero.ranks[1] >= upgradeLevels.length)
                        {
                            activeDialog = 6;
                            child.setRectFlag(100, 0, 0, 0, 0, true);
                            child.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                            hudVisible = true;
                        } else
                        {
                            confirmSlot1 = true;
                            busy3 = true;
                            actionLocked = true;
                            child.setRectFlag(106, 40, 130, 240, 260, true);
                            child.enterScreen(-1, NinePatch.create(child, 3, 11), NinePatch.create(child, -3, 11));
                        }
												break;

                    case 2: // '\002'
                        if (hero.ranks[2] >= upgradeLevels.length)
                        {
                            activeDialog = 6;
                            child.setRectFlag(100, 0, 0, 0, 0, true);
                            child.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                            hudVisible = true;
                        } else
                        {
                            confirmSlot2 = true;
                            busy3 = true;
                            actionLocked = true;
                            child.setRectFlag(106, 40, 130, 240, 260, true);
                            child.enterScreen(-1, NinePatch.create(child, 3, 11), NinePatch.create(child, -3, 11));
                        }
												break;

                    case 3: // '\003'
                        gameOver = true;
                        currentDialog = new GameLoop(6);
												break;
                    }
                    break;
                case 2:
                    actionLocked = false;
                    // Hands off to updateStatusPanel, which sees resultPending, starts GameLoop(9)
                    // and returns.
                    resultPending = true;
                    child.setRectFlag(150, 0, 0, 0, 0, true);
                    child.start();
                    break;
                }
                // Every contest press closes the popup state, so the next press goes back to the
                // menu buttons.
                contestActive = false;
                contestSlotA = -1;
                contestSlotB = -1;
                return;
            }
            if (node.pendingPos >= 0)
                switch (buttonActions[node.pointerIndex])
                {
                case 2: // '\002'
                    // Action 2 requires hero.stats[64] of at least 8; below that only message 5060
                    // is shown.
                    if (heroes[0].stats[64] < 8)
                    {
                        dialogScreen.initScreen(118, 5060);
                        dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                    } else
                    {
                        busy2 = false;
                        gameOver = true;
                        currentDialog = new GameLoop(4);
                    }
						break;

                case 3: // '\003'
                    // Starts a type-3 GameLoop with a 40-frame delay. It flags ranks 0 and 1 for
                    // sprite loading, and bonusAvailable lets its result be applied later in this
                    // method.
                    active = true;
                    delayFrames = 40;
                    flags[0] = true;
                    flags[1] = true;
                    busy2 = false;
                    gameOver = true;
                    bonusAvailable = true;
                    currentDialog = new GameLoop(3);
                    resetSound();
						break;

                case 1: // '\001'
                    if (eventFlags[0][0] >= 0)
                        handleCommand((byte)20);
                    else
                    {
                        dialogScreen.initScreen(118, 5057);
                        dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                    }
                    break;

                case 12: // '\f'
                    // Actions 12, 14 and 13 open their contest popups only when badge counts 1, 2
                    // and 3 are nonzero; each one locks actions and sets contestActive.
                    if (badgeCounts[1] != 0)
                    {
                        scoreDirty = false;
                        contestActive = true;
                        actionLocked = true;
                        child.setRectFlag(115, 208, 305, 84, 101, true);
                        child.enterScreen(-1, NinePatch.create(child, 3, 11), NinePatch.create(child, -3, 11));
                    }
                    break;

                case 14: // '\016'
                    if (badgeCounts[2] != 0)
                    {
                        scoreDirty = false;
                        contestActive = true;
                        actionLocked = true;
                        child.setRectFlag(117, 87, 166, 84, 101, true);
                        child.enterScreen(-1, NinePatch.create(child, 3, 11), NinePatch.create(child, -3, 11));
                    }
                    break;

                case 13: // '\r'
                    if (badgeCounts[3] != 0)
                    {
                        scoreDirty = false;
                        contestActive = true;
                        actionLocked = true;
                        child.setRectFlag(116, 100, 289, 84, 101, true);
                        child.enterScreen(-1, NinePatch.create(child, 3, 11), NinePatch.create(child, -3, 11));
                    }
                    break;

                case 15: // '\017'
                    // Action 15 requires hero.stats[64] of at least 15 and resets the daily
                    // counter before the popup opens.
                    if (heroes[0].stats[64] < 15)
                    {
                        dialogScreen.initScreen(118, 5059);
                        dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                    } else
                    {
                        scoreDirty = false;
                        contestActive = true;
                        actionLocked = true;
                        resetDailyCounter();
                        child.setRectFlag(139, 155, 154, 84, 135, true);
                        child.enterScreen(-1, NinePatch.create(child, 3, 11), NinePatch.create(child, -3, 11));
                    }
                    break;
                }
            else
            {
                // With no press pending, the panel sprites picked by the hero's slot ids animate,
                // so every slot id must be a valid index into its array.
                panelSprites[hero.ranks[0]].update();
                frameSprites[hero.ranks[1]].update();
                barSprites[hero.ranks[2]].update();
                centerBtnB.update();
                waterfallSprite.update();
            }
            // The corner touch area opens full-screen page 140 on bottomMenu. This only happens
            // when no child is open, hero.stats[64] is at least 6, commitPending accepts the touch
            // and lockedFlag is clear.
            if (node.childIndex == -1 && hero.stats[64] >= 6 && commitPending(inTouchArea(283, 84, 37, 84)) && !lockedFlag)
            {
                battleActive = true;
                hudVisible = true;
                bottomMenu.pageChildren[0].setRectFlag(140, 0, 0, 320, 480, true);
                bottomMenu.pageChildren[0].enterScreen(-1, buttonSprites2[16], buttonSprites2[15]);
            }
            // Runs when the active GameLoop reports state 2. Setting state 3 below marks the
            // result as handled so it is applied once.
            if (currentDialog != null && GameLoop.getState() == 2)
            {
                boolean ready = true;
                switch (currentDialog.type)
                {
                case 3: // '\003'
                    // A type-3 result waits until bonusAvailable is set; other types apply at
                    // once.
                    ready = bonusAvailable;
                    break;
                }
                if (ready)
                {
                    contestDone = true;
                    actionDone2 = true;
                    GameLoop.setState(3);
                    switch (currentDialog.type)
                    {
                    case 3: // '\003'
                        // For ranks 0 and 1, a flagged wait sprite is loaded once and its flag
                        // cleared. A copy of the matching active sprite is then taken into
                        // tileSprites.
                        for (int i = 0; i < 2; i++)
                        {
                            if (flags[i])
                            {
                                loadWaitSprite(i + 2, rankData[i][3] - 1);
                                flags[i] = false;
                            }
                            // The copy is taken through slotIndex entries 2 and 3.
                            tileSprites[i] = activeSprites[slotIndex[i + 2]].copy();
                        }

                        activeSprites[slotIndex[0]].locked = true;
                        AnimationGroup enterAnim = new AnimationGroup(3, 1, -1);
                        enterAnim.addAtWith(frameSprite, 7, -240, 80, 0, 80);
                        enterAnim.addAtWith(frameSprite, 8, -160, 235, 0, 235);
                        enterAnim.addAtWith(frameSprite, 8, 320, 235, 160, 235);
                        buildTotalText();
                        child.setRectFlag(68, 0, 0, 0, 0, true);
                        child.enterWith(enterAnim);
                        bonusAvailable = false;
                        break;

                    case 1: // '\001'
                        // A held ticket is consumed and message 5093 shown; otherwise screen 69
                        // starts and resultPending passes control to updateStatusPanel.
                        if (hasTicket)
                        {
                            hasTicket = false;
                            dialogScreen.initScreen(118, 5093);
                            dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                        } else
                        {
                            resultPending = true;
                            child.setRectFlag(69, 0, 0, 0, 0, true);
                            child.start();
                        }
                        break;

                    case 9: // '\t'
                        try
                        {
                            // Sleeps the calling thread for 100 ms before clearing contestDone; an
                            // interruption is only printed.
                            Thread.sleep(100L);
                            contestDone = false;
                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                        }
                        break;

                    case 4: // '\004'
                        try
                        {
                            Thread.sleep(100L);
                        }
                        catch (Exception exception1)
                        {
                            exception1.printStackTrace();
                        }
                        if (timers[7][0] != 0) {}
                        // Minute stamps older than 59 minutes are cleared: if currentMinute() is
                        // 200 and counters4[25] is 130, the difference of 70 resets it to 0.
                        frameLimit = 59;
                        if (currentMinute() - counters4[25] > frameLimit)
                            counters4[25] = 0;
                        if (currentMinute() - counters4[48] > frameLimit)
                            counters4[48] = 0;
                        // resultSent makes the result screen 67 start only once. A later type-4
                        // result shows message 5093 instead.
                        if (!resultSent)
                        {
                            resultSent = true;
                            resultPending = true;
                            // A nonzero count1024 or count1020 selects mode 1 with rank offset 0;
                            // otherwise mode 0 starts at offset 20.
                            if (count1024 > 0 || count1020 > 0)
                            {
                                rankOffset = 0;
                                modeIndex = 1;
                            } else
                            {
                                rankOffset = 20;
                                modeIndex = 0;
                            }
                            scoreDirty = true;
                            child.setRectFlag(67, 0, 0, 0, 0, true);
                            child.start();
                        } else
                        {
                            dialogScreen.initScreen(118, 5093);
                            dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                        }
                        break;

                    case 6: // '\006'
                        try
                        {
                            Thread.sleep(100L);
                        }
                        catch (Exception exception2)
                        {
                            exception2.printStackTrace();
                        }
                        // Without loaded data, message 5563 goes on the child page rather than
                        // dialogScreen, and the other checks are skipped.
                        if (!hasLoaded)
                        {
                            child.initScreen(118, 5563);
                            child.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                            break;
                        }
                        if (hasPending)
                        {
                            dialogScreen.initScreen(118, 5093);
                            dialogScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                        } else
                        {
                            busy3 = true;
                            actionLocked = true;
                            activeDialog = 78;
                            child.setRectFlag(100, 0, 0, 0, 0, true);
                            child.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                        }
                        break;
                    }
                }
            }
	}

	/** 列表界面绘制 */
	static void paintListPanel(Graphics graphics, UiNode node)
	{
            // Draws up to node.columns rows from scrollOffset, 35 pixels apart. Touching a row's
            // area toggles its finished mark while painting, so the tap is read in this paint
            // pass.
            uiSprite.drawFrame(graphics, GameLayoutConfig.listTitlePos[0], GameLayoutConfig.listTitlePos[1], 46);
            buttonsSprite.drawButton(graphics, node, GameLayoutConfig.slotListBounds, GameLayoutConfig.slotListPos[0], GameLayoutConfig.slotListPos[1], 30, 1);
            uiSprite.drawFrame(graphics, GameLayoutConfig.slotHeaderPos[0], GameLayoutConfig.slotHeaderPos[1], 18);
            int count = FriendEntry.registry.size();
            // Rows come from FriendEntry.registry, while the page counter below uses
            // node.itemCount.
            for (int index = node.scrollOffset; index < count; index++)
            {
                int row = index - node.scrollOffset;
                if (row >= node.columns)
                    break;
                FriendEntry entry = (FriendEntry)FriendEntry.registry.elementAt(index);
                if (node.childIndex == -1 && commitPending(inTouchArea(GameLayoutConfig.rowTouchBounds[0], GameLayoutConfig.rowTouchBounds[1] + row * 35, GameLayoutConfig.rowTouchBounds[2], GameLayoutConfig.rowTouchBounds[3])))
                {
                    entry.finished = !entry.finished;
                }
                uiSprite.drawFrame(graphics, GameLayoutConfig.rowIconPos[0], GameLayoutConfig.rowIconPos[1] + row * 35, 35);
                if (entry.finished)
                {
                    uiSprite.drawFrame(graphics, GameLayoutConfig.rowIconPos[0], GameLayoutConfig.rowIconPos[1] + row * 35, 36);
                }
                uiSprite.drawFrame(graphics, GameLayoutConfig.rowBadgePos[0], GameLayoutConfig.rowBadgePos[1] + row * 35, 38);
                // The badge frame is the entry's cost minus one, so a cost of 1 draws frame 0.
                arrowView.drawFrame(graphics, GameLayoutConfig.rowBadgePos[0], GameLayoutConfig.rowBadgePos[1] + row * 35, entry.cost - 1);
                drawText(graphics, (new StringBuffer()).append("LV").append(entry.level).toString(), GameLayoutConfig.levelLabelPos[0], row * 35 + GameLayoutConfig.levelLabelPos[1], 20, 0, 0);
                drawText(graphics, entry.info, GameLayoutConfig.nameLabelPos[0], row * 35 + GameLayoutConfig.nameLabelPos[1], 20, 0, 0);
            }

            uiSprite.drawFrame(graphics, GameLayoutConfig.pagerPos[0], GameLayoutConfig.pagerPos[1], 19);
            // Page text is scrollOffset / columns + 1 over ceil(itemCount / columns). With 7
            // items, 3 columns and an offset of 3, it reads "2/3"; with no items the total shows
            // as 1.
            drawText(graphics, (new StringBuffer()).append(node.scrollOffset / node.columns + 1).append("/").append(node.itemCount == 0 ? 1 : node.itemCount % node.columns == 0 ? node.itemCount / node.columns : node.itemCount / node.columns + 1).toString(), GameLayoutConfig.pagerPos[0], GameLayoutConfig.pagerPos[1] - (GameLayoutConfig.rowHeight >> 1), 17, 0, 0);
            uiSprite.drawButton(graphics, node, GameLayoutConfig.pagerPrevBounds, GameLayoutConfig.pagerPrevPos[0], GameLayoutConfig.pagerPrevPos[1], 24, 1);
            uiSprite.drawButton(graphics, node, GameLayoutConfig.pagerNextBounds, GameLayoutConfig.pagerNextPos[0], GameLayoutConfig.pagerNextPos[1], 20, 1);
            // The select-all button shows frame 33 when every registry entry is active, and 31
            // otherwise.
            uiSprite.drawButton(graphics, node, GameLayoutConfig.sortBounds, GameLayoutConfig.sortBounds[0], GameLayoutConfig.sortBounds[1], FriendEntry.countActive(FriendEntry.registry) != count ? 31 : 33, 1);
            uiSprite.drawButton(graphics, node, GameLayoutConfig.backBounds, GameLayoutConfig.backBounds[0], GameLayoutConfig.backBounds[1], 2, 1);
	}

	/** 列表界面逻辑 */
	static void updateListInput(UiNode node)
	{
            // Buttons 0 to 3 pick the focused tab; closing the page resets the focus to 0 and the
            // view.
            UiNode child = node.pageChildren[0];
            if (node.pendingPos >= 0)
                switch (buttonActions[node.pointerIndex])
                {
                case 0: // '\0'
                    focusIndex = 0;
                    break;

                case 1: // '\001'
                    focusIndex = 1;
                    break;

                case 2: // '\002'
                    focusIndex = 2;
                    break;

                case 3: // '\003'
                    focusIndex = 3;
                    break;
                }
            if (node.actionState == -1)
            {
                focusIndex = 0;
                resetView();
            }
            if (focusIndex == 0)
            {
                // This switch reads the stored action even when no press is pending, which is why
                // the action is cleared to 0 afterwards: the same press then never fires twice.
                switch (buttonActions[node.pointerIndex])
                {
                    case 15: // '\017'
                    // Screen 103 opens only while the first four slot lists, minus 4, hold fewer
                    // entries than hero.stats[81]. For example, counts 3, 2, 1 and 1 give 3, which
                    // is below a limit of 5.
                    if (slots[0].count() + slots[1].count() + slots[2].count() + slots[3].count() - 4 < heroes[0].stats[81])
                    {
                        child.setRectFlag(103, 0, 0, 0, 0, true);
                        child.start();
                    }
                        break;
                }
                buttonActions[node.pointerIndex] = 0;
            }
	}

 /** 等级列表界面绘制 */
	static void paintSlotList(Graphics graphics, UiNode node)
	{
            // Works like paintListPanel but over the levelList array. The select-all frame depends
            // on countCompleted against levelList.length, and an extra button is drawn at
            // sort2Bounds.
            uiSprite.drawFrame(graphics, GameLayoutConfig.listTitlePos[0], GameLayoutConfig.listTitlePos[1], 44);
            buttonsSprite.drawButton(graphics, node, GameLayoutConfig.slotListBounds, GameLayoutConfig.slotListPos[0], GameLayoutConfig.slotListPos[1], 30, 1);
            uiSprite.drawFrame(graphics, GameLayoutConfig.slotHeaderPos[0], GameLayoutConfig.slotHeaderPos[1], 18);
            for (int index = node.scrollOffset; index < levelList.length; index++)
            {
                int row = index - node.scrollOffset;
                if (row >= node.columns)
                    break;
                if (node.childIndex == -1 && commitPending(inTouchArea(GameLayoutConfig.rowTouchBounds[0], GameLayoutConfig.rowTouchBounds[1] + row * 35, GameLayoutConfig.rowTouchBounds[2], GameLayoutConfig.rowTouchBounds[3])))
                {
                    // Toggles the finished mark of the touched row in place, during painting.
                    levelList[index].finished = !levelList[index].finished;
                }
                uiSprite.drawFrame(graphics, GameLayoutConfig.rowIconPos[0], GameLayoutConfig.rowIconPos[1] + row * 35, 35);
                if (levelList[index].finished)
                {
                    uiSprite.drawFrame(graphics, GameLayoutConfig.rowIconPos[0], GameLayoutConfig.rowIconPos[1] + row * 35, 36);
                }
                uiSprite.drawFrame(graphics, GameLayoutConfig.rowBadgePos[0], GameLayoutConfig.rowBadgePos[1] + row * 35, 38);
                arrowView.drawFrame(graphics, GameLayoutConfig.rowBadgePos[0], GameLayoutConfig.rowBadgePos[1] + row * 35, levelList[index].cost - 1);
                drawText(graphics, (new StringBuffer()).append("LV").append(levelList[index].level).toString(), GameLayoutConfig.levelLabelPos[0], row * 35 + GameLayoutConfig.levelLabelPos[1], 20, 0, 0);
                drawText(graphics, levelList[index].info, GameLayoutConfig.nameLabelPos[0], row * 35 + GameLayoutConfig.nameLabelPos[1], 20, 0, 0);
            }

            uiSprite.drawFrame(graphics, GameLayoutConfig.pagerPos[0], GameLayoutConfig.pagerPos[1], 19);
            drawText(graphics, (new StringBuffer()).append(node.scrollOffset / node.columns + 1).append("/").append(node.itemCount == 0 ? 1 : node.itemCount % node.columns == 0 ? node.itemCount / node.columns : node.itemCount / node.columns + 1).toString(), GameLayoutConfig.pagerPos[0], GameLayoutConfig.pagerPos[1] - (GameLayoutConfig.rowHeight >> 1), 17, 0, 0);
            uiSprite.drawButton(graphics, node, GameLayoutConfig.pagerPrevBounds, GameLayoutConfig.pagerPrevPos[0], GameLayoutConfig.pagerPrevPos[1], 24, 1);
            uiSprite.drawButton(graphics, node, GameLayoutConfig.pagerNextBounds, GameLayoutConfig.pagerNextPos[0], GameLayoutConfig.pagerNextPos[1], 20, 1);
            uiSprite.drawButton(graphics, node, GameLayoutConfig.sortBounds, GameLayoutConfig.sortBounds[0], GameLayoutConfig.sortBounds[1], FriendEntry.countChecked(levelList) != levelList.length ? 31 : 33, 1);
            uiSprite.drawButton(graphics, node, GameLayoutConfig.sort2Bounds, GameLayoutConfig.sort2Bounds[0], GameLayoutConfig.sort2Bounds[1], 28, 1);
	
        }

	/** 等级列表界面逻辑 */
	static void updateSlotList(UiNode node)
	{
            // Buttons 0 to 3 set focusIndex2, and closing the page resets it to 0 along with the
            // view.
            if (node.pendingPos >= 0)
                switch (buttonActions[node.pointerIndex])
                {
                case 0: // '\0'
                    focusIndex2 = 0;
                    break;

                case 1: // '\001'
                    focusIndex2 = 1;
                    break;

                case 2: // '\002'
                    focusIndex2 = 2;
                    break;

                case 3: // '\003'
                    focusIndex2 = 3;
                    break;
                }
            if (node.actionState == -1)
            {
                focusIndex2 = 0;
                resetView();
            }
	}
}
