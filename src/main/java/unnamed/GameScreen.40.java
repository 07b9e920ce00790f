/*
 * Holds the game screen's shared state in static fields and drives staged teardown, network
 * replies, camera motion and scene drawing. Every reply handler follows one pattern: it checks a
 * request slot with isVisible, calls markTime on currentDialog, and spins until that slot in
 * itemSlots succeeds or the dialog expires. On failure it sets a flag and usually calls
 * closeStream, and it always finishes by stopping the dialog. updateStage and updateStageLate run
 * one teardown step per call, chosen by fadeLevel, which they then increment until a final step
 * changes state. Each frame, updateCamera moves the camera, clampCamera bounds it and tickShake
 * advances a timer, and drawScene paints layers in a fixed order.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All members shown are static, so every instance and every thread that runs these handlers shares
 * one copy of this state.
 */
public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
    /**
     * Counted up by incrementCounter, which sets state 9 once the count passes scrollLimit.
     */
    static short scrollOffset;
    static short scrollLimit;
    static int slotCount;
    static Image cachedValues;
    static int selectedIndex;
    static String[] stringTable;
    /**
     * Passed to fillRect each time a flash frame is drawn in drawScene, while hitIndex counts the
     * flashes left and posZ sets the wait between them.
     */
    static int posPacked;
    static int posZ;
    static int hitIndex;
    /**
     * In screenState 3 this is the target cameraX for the pan, and pointerY is the target cameraY.
     */
    static short levelScore;
    static int hudLevel;
    static short cameraX;
    static short cameraY;
    static short prevCameraX;
    static short prevCameraY;
    static short pointerY;
    /**
     * Per-frame pan step for each axis in screenState 3. Its sign must point toward the target,
     * because Math.min and Math.max only stop overshoot in that direction.
     */
    static short dragDeltaX;
    static short dragDeltaY;
    /**
     * Largest camera offsets, computed by computeMapSize as the map size in pixels minus the 320
     * by 480 view. They are negative when the map is smaller than the view.
     */
    static short maxCameraX;
    static short maxCameraY;
    static int[] levelData;
    /**
     * timerStep is the limit of the timer that tickShake advances, and -1 means the timer is idle.
     * actionIndex is its count, which applyFlags reads.
     */
    static int timerStep;
    static int actionIndex;
    /**
     * Frames of oscillation left for updateScrollVelocity. A negative value is never decremented,
     * so the oscillation runs until the value is set to zero.
     */
    static int listOffset;
    static Task command;
    static byte bgStyle;
    static int battleTurn;
    static int battleRound;
    static int mapWidth;
    static int mapHeight;
    static boolean cameraMoved;
    static Image image;
    static Graphics graphics2;
    static Image[] tileImages;
    static int[] mapFlags;
    static boolean bgEnabled;
    static Sprite rankSprite;
    static UiNode rootMenu = null;
    static UiNode leftOverlay = null;
    static UiNode screenOptionMenu = null;
    static UiNode dialogScreen = null;
    static UiNode mainMenu2 = null;
    static UiNode currentScreen = null;
    static UiNode cursorActor = null;
    static UiNode battleMenu = null;
    /**
     * Six shorts: [0] and [1] are the current x and y offsets, [2] and [3] the amplitudes, and [4]
     * and [5] the per-frame velocities used by updateScrollVelocity.
     */
    static short[] bounds = new short[6];
    static Sprite focusWidget = null;
    /**
     * 2 makes the camera follow focusWidget, 3 pans it toward levelScore and pointerY, and other
     * values leave it where it is.
     */
    static int screenState = 0;
    /**
     * State restored when a pan ends; -1 means return to state 1.
     */
    static int lastAction = -1;
    /**
     * Thirteen list heads whose chained nodes clearSprites releases. Slot 9 can also be released
     * on its own.
     */
    static ListNode[] slots = new ListNode[13];
    static int nextStateId = 0;
    static Graphics graphics = null;
    /**
     * Five values zeroed whenever either teardown sequence resets the battle fields.
     */
    static int[] pendingDeltas = new int[5];
    static int[] mapE = null;
    static int[] flagBuffer = null;
    static SlotGroup[] slotGroups;
    static SlotGroup[] buildingTemplates;
    static SlotGroup[] heroTemplates;
    static int effectCount;
    static int mapPixelWidth;
    static int mapPixelHeight;
    static int cameraY3;
    static int cameraX3;
    static int scrollSpeed;
    /**
     * Step index for updateStage and updateStageLate; it must be reset before a new teardown
     * begins.
     */
    static int fadeLevel;
    static int[] progressFlags;
    static Image[] imageCache2;
    static boolean[] glyphEnabled;
    static Sprite returnSprite;
    static int returnFrame;
    static Image rankImage;
    static Sprite[] uiSprites;
    static Sprite[] heroes;
    static ServerRequest[] itemSlots;
    static boolean dataLoaded;
    static int[][] altTable;
    static String[] cachedNamesA;
    static String[] altNames;
    static int[][] slotTable;
    static String[] techNames;
    static String[] slotLabels;
    static int[][] defaultTable;
    static String[] defaultNames;
    public static GameLoop currentDialog;
    public static boolean busy2;
    static int[] optionFlags;
    static int pendingSelection;
    static int bufferLength;
    static int spriteTimer;
    static boolean hasLoaded;
    static int delayFrames;
    static Sprite activeUnit;
    static int phase;
    static int[] counters;
    static Sprite[] allUnits;
    static int selectedTab;
    static int menuMode;
    static int drawMask;
    static int pendingEvents;
    static boolean mapLarger;
    /**
     * Indexed by a UiNode's pointerIndex to store the action for that node.
     */
    static int[] buttonActions;
    public static int choiceMode;
    static boolean[] needReloadMonsterState;
    static boolean[] needReloadLocalState;
    static int[][] heroRows;
    static String[] choiceNames;
    static String[] heroNames;
    static int weatherMode;
    static boolean cancelRequested;
    static int cancelStep;
    static int cancelTarget;
    static int rankPage;
    static boolean rankLoaded;
    static boolean rankPending;
    static boolean loginFailed;
    static boolean signupFailed;
    static boolean rewardReceived;
    static boolean rewardFailed;
    static boolean queryFailed;
    static boolean cancelFailed;
    static boolean syncPending;
    static boolean enterFailed;
    /**
     * Counted by tickTimer, which sets dirty every 1200 calls.
     */
    static short idleTicks;
    static boolean dirty;
    public static boolean scoreDirty;
    static boolean levelLoaded;
    static boolean sessionOpen;
    static boolean rewardShown;
    public static boolean gameOver;
    public static boolean hudVisible;
    static int currentLevel;
    static int maxPower;
    static String lookupKey;
    static Image[] iconImages;
    static Sprite[] iconSprites;
    static Image charSelectImage;
    static Sprite backgroundSprite;
    static Sprite charSelectBack;
    static Sprite charSelectNext;
    /**
     * 199 entries, all cleared by clearEventArray.
     */
    static int[] effectTimers;
    static boolean rankShown;
    static boolean waitingReply;

    static void resetState() {
        waitingReply = false;
        if (levelData != null) {
            levelData = null;
        }
        updateProgressFlags();
        choiceMode = 0;
        // -1 together with levelLoaded false marks that no level is loaded.
        currentLevel = -1;
        levelLoaded = false;
        loadCenterPak(0);
        resetView();
    }

    static void resetSession() {
        waitingReply = false;
        sessionOpen = false;
        choiceMode = 0;
        loadCenterPak(0);
        updateProgressFlags();
        resetView();
    }

    static void runPhase() {
        switch (weatherMode) {
            case 0:
                initFog();
                return;
            case 1:
                initSnow();
                return;
            case 2:
                initRain();
                return;
            default:
                return;
        }
    }

    static void cancelPending() {
        // Resource groups 1, 3 and 8 are reloaded the same way in resetAll.
        loadResources(true, 1);
        loadResources(true, 3);
        loadResources(true, 8);
        // A successful cancel reply only sets syncPending, so the storage sync is deferred to this
        // point. The flag is cleared before syncing, so the sync runs once per reply.
        if (syncPending) {
            syncPending = false;
            SaveData.syncStorage(true);
        }
        cancelStep = 0;
        waitingReply = false;
        if (cancelRequested) {
            cancelRequested = false;
        }
        // -1 means no cancel is targeted.
        cancelTarget = -1;
        resetView();
    }

    static void resetAll() {
        loadResources(true, 1);
        loadResources(true, 3);
        loadResources(true, 8);
        resetView();
        waitingReply = false;
        scoreDirty = false;
        rankPage = 0;
        rankLoaded = false;
        rankShown = false;
        needReloadLocalState[0] = false;
        rewardReceived = false;
        rewardShown = false;
        waitingReply = false;
        // Names and table cells are cleared in place so these arrays keep their sizes, while the
        // alt tables below are dropped entirely.
        for (int i = 0; i < defaultNames.length; i++) {
            defaultNames[i] = null;
        }
        for (int i = 0; i < defaultTable.length; i++) {
            for (int j = 0; j < defaultTable[i].length; j++) {
                defaultTable[i][j] = 0;
            }
        }
        if (rankPending) {
            rankPending = false;
        }
        altTable = null;
        cachedNamesA = null;
        altNames = null;
    }

    /**
     * Blocks the calling thread in an empty spin until request slot 1 succeeds or the dialog
     * expires. A failure sets loginFailed and closes stream 1, and this method never clears
     * loginFailed.
     */
    static void handleLoginReply() {
        if (isVisible(1)) {
            currentDialog.markTime();
            // wait until the request succeeds or the dialog times out
            while (!currentDialog.isExpired() && !itemSlots[1].isSucceeded()) {
            }
            if (!itemSlots[1].isSucceeded()) {
                loginFailed = true;
                closeStream(1);
            }
        } else {
            loginFailed = true;
            closeStream(1);
        }
        // Every handler ends this way: stop is called only when a dialog exists and
        // GameLoop.isRunnable() holds.
        if (currentDialog != null && GameLoop.isRunnable()) {
            currentDialog.stop();
        }
    }

    /**
     * Unlike the login handler, this clears signupFailed on success and never closes stream 6 on
     * failure. It prints a console line for each outcome.
     */
    static void handleSignupResult() {
        if (isVisible(6)) {
            currentDialog.markTime();
            while (!currentDialog.isExpired()) {
                if (itemSlots[6].isSucceeded()) {
                    System.out.println("报名成功");
                    signupFailed = false;
                    break;
                }
            }
            if (!itemSlots[6].isSucceeded()) {
                System.out.println("报名失败");
                signupFailed = true;
            }
        } else {
            System.out.println("报名失败");
            signupFailed = true;
        }
        if (currentDialog != null && GameLoop.isRunnable()) {
            currentDialog.stop();
        }
    }

    /**
     * Waits on request slot 7. On success it reloads the slot 0 rows, marks local state for
     * reload, snapshots buildingTemplates into slot 0 and resets the stage tables.
     */
    static void handleRewardReply() {
        if (isVisible(7)) {
            currentDialog.markTime();
            while (!currentDialog.isExpired()) {
                if (itemSlots[7].isSucceeded()) {
                    rewardReceived = true;
                    break;
                }
            }
            if (!itemSlots[7].isSucceeded()) {
                closeStream(7);
                rewardFailed = true;
            }
        } else {
            rewardFailed = true;
            closeStream(7);
        }
        // rewardFailed is not cleared in this method, so the reload runs only if the flag was
        // already false on entry and the reply arrived.
        if (!rewardFailed && rewardReceived) {
            loadRows(0, slotTable, slotLabels, techNames);
            needReloadLocalState[0] = true;
            snapshotData(buildingTemplates, 0);
            resetStageTables();
        }
        if (currentDialog != null && GameLoop.isRunnable()) {
            currentDialog.stop();
        }
    }

    /**
     * For each slot group i, request slot i+10 is awaited only when heroes[0].stats[64] is at
     * least 7 and rollRandomEvent(i+10, i) returns true. Otherwise, or on timeout, the stream is
     * closed and Display.setMode receives the result of loadResource(i, i+10).
     */
    static void updateTeamSlots() {
        for (int i = 0; i < slotGroups.length; i++) {
            if (heroes[0].stats[64] >= 7 && rollRandomEvent(i + 10, i)) {
                currentDialog.markTime();
                while (!currentDialog.isExpired() && !itemSlots[i + 10].isSucceeded()) {
                }
                if (!itemSlots[i + 10].isSucceeded()) {
                    closeStream(i + 10);
                    Display.setMode(loadResource(i, i + 10), 0);
                }
            } else {
                closeStream(i + 10);
                Display.setMode(loadResource(i, i + 10), 0);
            }
            // When hasLoaded is false, the same fallback runs again even after the request
            // succeeded.
            if (!hasLoaded) {
                closeStream(i + 10);
                Display.setMode(loadResource(i, i + 10), 0);
            }
            // Rows are reloaded and marked for every group whatever the outcome of its request.
            loadRows(i, heroRows, heroNames, choiceNames);
            needReloadMonsterState[i] = true;
            snapshotData(slotGroups, i);
            resetStageTables();
        }
        // Integer arithmetic. For example, with maxPower 5000 and toNumber returning 20, (50 - 20)
        // / 10 gives 3, so lookupKey becomes "3". The result is negative when the second term is
        // larger.
        lookupKey = String.valueOf((maxPower * 1 / 100 - toNumber(heroes[0].texts[3])) / 10);
        buildRankLabels();
        if (currentDialog != null && GameLoop.isRunnable()) {
            currentDialog.stop();
        }
    }

    /**
     * On success with phase -1, which the default branch of updateStage step 9 sets, this chains
     * handleCancelReply on the same thread, so the two waits run one after the other.
     */
    static void handleQueryReply() {
        if (isVisible(4)) {
            currentDialog.markTime();
            while (!currentDialog.isExpired()) {
                if (itemSlots[4].isSucceeded()) {
                    queryFailed = false;
                    break;
                }
            }
            if (itemSlots[4].isSucceeded()) {
                if (phase == -1) {
                    handleCancelReply();
                }
            } else {
                queryFailed = true;
                closeStream(4);
            }
        } else {
            queryFailed = true;
            closeStream(4);
        }
        if (currentDialog != null && GameLoop.isRunnable()) {
            currentDialog.stop();
        }
    }

    /**
     * Success only sets syncPending, and cancelPending later performs the sync.
     */
    static void handleCancelReply() {
        if (isVisible(9)) {
            currentDialog.markTime();
            while (!currentDialog.isExpired()) {
                if (itemSlots[9].isSucceeded()) {
                    syncPending = true;
                    break;
                }
            }
            if (!itemSlots[9].isSucceeded()) {
                cancelFailed = true;
                closeStream(9);
            }
        } else {
            cancelFailed = true;
            closeStream(9);
        }
        if (currentDialog != null && GameLoop.isRunnable()) {
            currentDialog.stop();
        }
    }

    /**
     * Waits on request slot 5. The follow-up work runs only if hasLoaded is true, the request did
     * not fail and spriteTimer is over 30.
     */
    static void handleEnterReply() {
        if (isVisible(5)) {
            currentDialog.markTime();
            while (!currentDialog.isExpired() && !itemSlots[5].isSucceeded()) {
            }
            if (!itemSlots[5].isSucceeded()) {
                enterFailed = true;
                closeStream(5);
            }
        } else {
            enterFailed = true;
            closeStream(5);
        }
        // hasLoaded false forces failure even after a successful reply, so closeStream(5) can run
        // twice in one call.
        if (!hasLoaded) {
            enterFailed = true;
            closeStream(5);
        } else if (!enterFailed && spriteTimer > 30) {
            loadRows(0, slotTable, slotLabels, techNames);
            needReloadLocalState[0] = true;
            snapshotData(heroTemplates, 0);
            resetStageTables();
            handleCancelReply();
        }
        if (currentDialog != null && GameLoop.isRunnable()) {
            currentDialog.stop();
        }
    }

    static void tickTimer() {
        // idleTicks is a short, and the reset at 1200 keeps it well inside that range.
        idleTicks++;
        if (idleTicks == 1200) {
            dirty = true;
            idleTicks = 0;
        }
    }

    /**
     * menuMode 4 queues a type 13 Task with y set to tab 2 and moves to turn 3. Mode 5 ends the
     * battle, mode 6 moves to turn 1, and other modes do nothing.
     */
    static void handleStateA() {
        switch (menuMode) {
            case 4:
                selectedTab = 2;
                command = Task.acquire();
                command.init(13, 0);
                command.y = selectedTab;
                setTurn(3);
                return;
            case 5:
                endBattle();
                return;
            case 6:
                setTurn(1);
                return;
            default:
                return;
        }
    }

    /**
     * Teardown done one step per call, so the work can be spread over frames. Steps 0 to 8
     * increment fadeLevel, but step 9 returns without incrementing, so further calls repeat step
     * 9. Values above 9 only increment.
     */
    static void updateStage() {
        int i = 0;
        switch (fadeLevel) {
            case 0:
                if (optionFlags[0] == 1) {
                    stopMusic();
                }
                releaseResources();
                break;
            case 1:
                int j = 0;
                // For each unit this clears its list head and all 199 cooldowns. It drops the
                // unit's cached image only when its glyph is disabled, so enabled glyph images
                // survive.
                while (j < slotCount) {
                    Sprite unit = allUnits[j];
                    unit.listHead = null;
                    if (!glyphEnabled[unit.row]) {
                        imageCache2[unit.row] = null;
                    }
                    for (int k = 0; k < 199; k++) {
                        unit.flags[k] = 0;
                    }
                    j++;
                }
                break;
            case 2:
                resetStageTables();
                break;
            case 3:
                for (int i2 = 0; i2 < slotCount; i2++) {
                    Sprite unit2 = allUnits[i2];
                    if (unit2.stats != null) {
                        // Units with stats[65] equal to 0 only have their lists unlinked and keep
                        // their stats. Other units release the chained nodes and lose their stats
                        // array.
                        if (unit2.stats[65] == 0) {
                            unit2.firstNode.next = null;
                            unit2.secondNode.next = null;
                        } else {
                            unit2.firstNode.releaseRest();
                            unit2.firstNode.next = null;
                            unit2.secondNode.releaseRest();
                            unit2.secondNode.next = null;
                            unit2.stats = null;
                        }
                    }
                }
                break;
            case 4:
                while (i < iconImages.length) {
                    if (iconImages[i] != null) {
                        iconImages[i] = null;
                    }
                    if (iconSprites[i] != null) {
                        iconSprites[i].release();
                        iconSprites[i] = null;
                    }
                    i++;
                }
                break;
            case 5:
                while (i < 5) {
                    // Heroes with states[13] equal to 1 get stats[3] raised to at least stats[5];
                    // for example, 40 and 60 give 60.
                    if (heroes[i].state[13] == 1) {
                        heroes[i].stats[3] = Math.max(heroes[i].stats[3], heroes[i].stats[5]);
                    }
                    i++;
                }
                activeUnit = null;
                releaseUnusedPortraits();
                break;
            case 6:
                if (rankImage != null) {
                    rankImage = null;
                    rankSprite.release();
                    rankSprite = null;
                }
                if (mainMenu2 != null) {
                    mainMenu2.recycle();
                    mainMenu2 = null;
                }
                currentScreen = null;
                if (cursorActor != null) {
                    cursorActor.recycle();
                    cursorActor = null;
                }
                if (battleMenu != null) {
                    battleMenu.recycle();
                    battleMenu = null;
                }
                UiNode.state = 0;
                bufferLength = 0;
                break;
            case 7:
                releaseFrames();
                break;
            case 8:
                cameraMoved = true;
                // stats[71] holds a one-based index, and 0 means no wait sprite.
                if (heroes[0].stats[71] != 0) {
                    loadWaitSprite(0, heroes[0].stats[71] - 1);
                    break;
                }
                break;
            case 9:
                // Phase 3 jumps to state 20. Otherwise a non-negative phase rebuilds the overlay
                // menus and goes to state 8, and a negative phase picks the next state from
                // selectedTab.
                if (phase == 3) {
                    setState((byte) 20);
                } else {
                    exitWithRandom();
                    if (phase >= 0) {
                        clearImages();
                        bgEnabled = false;
                        battleTurn = 0;
                        battleRound = 0;
                        effectCount = 0;
                        clearFocus();
                        for (int j2 = 0; j2 < 5; j2++) {
                            pendingDeltas[j2] = 0;
                        }
                        if (leftOverlay == null) {
                            leftOverlay = UiNode.obtainNode();
                        }
                        if (screenOptionMenu == null) {
                            screenOptionMenu = UiNode.obtainNode();
                        }
                        leftOverlay.switchTo(46);
                        leftOverlay.visible = true;
                        leftOverlay.closeFlag = true;
                        leftOverlay.pendingPos = 3;
                        buttonActions[leftOverlay.pointerIndex] = 3;
                        screenOptionMenu.switchTo(72);
                        screenOptionMenu.visible = true;
                        screenOptionMenu.closeFlag = true;
                        hudVisible = false;
                        scoreDirty = false;
                        // Phases 4 and 5 restore the option page with its saved scroll. Phases 1
                        // and 7 open a GameLoop(4) dialog and set gameOver. Other phases become
                        // -1, which lets handleQueryReply chain the cancel reply.
                        if (phase == 4 || phase == 5) {
                            screenOptionMenu.pageChildren[0].switchTo(140);
                            screenOptionMenu.pageChildren[0].enterScreen(-1, uiSprites[16], uiSprites[15]);
                            screenOptionMenu.pageChildren[0].scrollOffset = selectedIndex;
                        } else if (phase == 1 || phase == 7) {
                            busy2 = false;
                            gameOver = true;
                            currentDialog = new GameLoop(4);
                        } else {
                            phase = -1;
                        }
                        setState((byte) 8);
                    } else {
                        switch (selectedTab) {
                            case 0:
                                setPhase((byte) 0);
                                break;
                            case 1:
                                // On tab 1, counters[1] equal to 1 sets progress flag 240 and
                                // returns to phase 0; any other value goes to state 15.
                                if (counters[1] != 1) {
                                    setState((byte) 15);
                                    break;
                                } else {
                                    progressFlags[240] = 1;
                                    setPhase((byte) 0);
                                    break;
                                }
                            case 2:
                                setPhase((byte) 0);
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Every branch of step 9 reattaches the return sprite and requests garbage
                // collection before returning.
                attachSprite(returnSprite, returnFrame);
                System.gc();
                return;
            default:
                break;
        }
        fadeLevel++;
    }

    static void applyFlags() {
        // drawMask bit value 2 updates every unit. Bit value 1 sets a 100-frame delay; otherwise a
        // running timer sets 60. setModeSeven sets all three bits and resetScroll sets bits 1 and
        // 2.
        if ((drawMask & 2) != 0) {
            for (int i = 0; i < slotCount; i++) {
                allUnits[i].update();
            }
        }
        if ((drawMask & 1) != 0) {
            delayFrames = 100;
        } else if (actionIndex > 0) {
            delayFrames = 60;
        }
    }

    static void clearEventArray() {
        for (int i = 0; i < 199; i++) {
            effectTimers[i] = 0;
        }
    }

    static void setModeSeven() {
        nextStateId = 407;
        drawMask = 7;
    }

    static void resetScroll() {
        pendingSelection = -1;
        enterState(0, 2, 3);
        drawMask = 3;
    }

    static void startGame() {
        int i = 1;
        // Task.busy is set before command.update, and the follow-up runs only if it is still true
        // afterward.
        Task.busy = true;
        command.update();
        if (Task.busy) {
            refreshUnits();
            closeMenu();
            clearEventArray();
            battleMenu.visible = false;
            // The turn is 5 when the active unit's stats[74] is 0 or less, and 1 otherwise.
            if (activeUnit.stats[74] <= 0) {
                i = 5;
            }
            setTurn(i);
        }
    }

    static void playSoundForState() {
        if (bgEnabled) {
            // Each background style passes its own step to animateScroll; styles outside 0 to 6 do
            // nothing, and nothing runs while bgEnabled is false.
            switch (bgStyle) {
                case 0:
                    animateScroll(4);
                    return;
                case 1:
                    animateScroll(10);
                    return;
                case 2:
                    animateScroll(10);
                    return;
                case 3:
                    animateScroll(15);
                    return;
                case 4:
                    animateScroll(8);
                    return;
                case 5:
                    animateScroll(320);
                    return;
                case 6:
                    animateScroll(15);
                    return;
                default:
                    return;
            }
        }
    }

    static void resetCounter2() {
        // With the limit at 16, incrementCounter raises state 9 on the 17th call after this reset,
        // when scrollOffset reaches 17.
        scrollLimit = 0;
        scrollOffset = 0;
        scrollLimit = 16;
    }

    static void incrementCounter() {
        scrollOffset++;
        if (scrollOffset > scrollLimit) {
            setState((byte) 9);
        }
    }

    static void initViewport() {
        scrollSpeed = 0;
        cameraX3 = 320;
        mapPixelWidth = 336;
        cameraY3 = 480;
        // (480 / 16) * 16 + 32 = 512, so the height is rounded down to whole 16-pixel rows and two
        // extra rows are added. mapPixelWidth is 16 wider than the 320 view.
        mapPixelHeight = ((cameraY3 / 16) * 16) + 32;
    }

    static void computeMapSize() {
        // True when the map is smaller than the view on either axis. For example, 15 columns give
        // 240 pixels, under 320, so drawScene fills the background first.
        mapLarger = (mapWidth * 16 < 320 && mapWidth > 0) || (mapHeight * 16 < 480 && mapHeight > 0);
        for (int i = 0; i < effectCount; i++) {
            if (tileImages[i] != null) {
                // Stores how many 16-pixel frames each tile image holds; a 64-pixel-wide image
                // gives 4.
                mapFlags[i] = tileImages[i].getWidth() / 16;
            }
        }
        // For 40 columns, 640 - 320 = 320. For maps smaller than the view the value is negative,
        // and clampCamera centres the map instead.
        maxCameraX = (short) ((mapWidth * 16) - 320);
        maxCameraY = (short) ((mapHeight * 16) - cameraY3);
        for (int i2 = 0; i2 < 6; i2++) {
            bounds[i2] = 0;
        }
    }

    static void clearImages() {
        image = null;
        graphics2 = null;
    }

    static void updateCamera() {
        prevCameraX = cameraX;
        prevCameraY = cameraY;
        switch (screenState) {
            case 2:
                // Centres the focus widget in the 320 by 480 view.
                cameraX = (short) (focusWidget.posX - 160);
                cameraY = (short) (focusWidget.posY - 240);
                break;
            case 3:
                // Moves toward the target without passing it. For example, x 100, target 130 and
                // step 20 give 120 and then 130.
                if (cameraX < levelScore) {
                    cameraX = (short) Math.min((int) levelScore, cameraX + dragDeltaX);
                } else if (cameraX > levelScore) {
                    cameraX = (short) Math.max((int) levelScore, cameraX + dragDeltaX);
                }
                if (cameraY < pointerY) {
                    cameraY = (short) Math.min((int) pointerY, cameraY + dragDeltaY);
                } else if (cameraY > pointerY) {
                    cameraY = (short) Math.max((int) pointerY, cameraY + dragDeltaY);
                }
                // Once both axes reach the target, the pan ends and the state returns to
                // lastAction, or to 1 when lastAction is -1.
                if (cameraX == levelScore && cameraY == pointerY) {
                    if (lastAction == -1) {
                        screenState = 1;
                    } else {
                        screenState = lastAction;
                    }
                }
                break;
            default:
                break;
        }
        clampCamera();
        tickShake();
    }

    static void clampCamera() {
        if (cameraX < 0) {
            cameraX = 0;
            // A map narrower than the view gets a negative offset so it is centred; 15 columns
            // give (240 - 320) >> 1 = -40.
            if (mapWidth > 0 && mapWidth * 16 < 320) {
                cameraX = (short) (((mapWidth * 16) - 320) >> 1);
            }
        } else if (cameraX > maxCameraX) {
            cameraX = 0;
            if (mapWidth > 0) {
                if (mapWidth * 16 >= 320) {
                    cameraX = maxCameraX;
                } else {
                    cameraX = (short) (((mapWidth * 16) - 320) >> 1);
                }
            }
        }
        if (cameraY < 0) {
            cameraY = 0;
            if (mapWidth > 0 && mapHeight * 16 < 480) {
                cameraY = (short) (((mapHeight * 16) - 480) >> 1);
            }
        } else if (cameraY > maxCameraY) {
            cameraY = 0;
            if (mapWidth > 0) {
                if (mapHeight * 16 >= 480) {
                    cameraY = maxCameraY;
                } else {
                    cameraY = (short) (((mapHeight * 16) - 480) >> 1);
                }
            }
        }
        // Ends a pan whose clamped position did not change since the last frame, so the camera
        // cannot stay stuck against an edge in state 3.
        if (screenState == 3 && cameraX == prevCameraX && cameraY == prevCameraY) {
            if (lastAction == -1) {
                screenState = 1;
            } else {
                screenState = lastAction;
            }
        }
    }

    static void tickShake() {
        // With timerStep 3 and actionIndex 0, three calls count to 3 and the fourth resets the
        // timer to idle.
        if (timerStep >= 0) {
            if (actionIndex >= timerStep) {
                timerStep = -1;
                actionIndex = 0;
                return;
            }
            actionIndex++;
        }
    }

    static void updateScrollVelocity() {
        if (listOffset != 0) {
            for (int i = 0; i < 2; i++) {
                // Each axis moves by its velocity and bounces at its amplitude. With amplitude 4
                // and velocity 3 the offset runs 3, 4 (from 6, and the velocity flips), 1, -2, -4
                // (from -5, and it flips back). An axis with amplitude 0 stays at 0.
                if (bounds[i + 2] > 0) {
                    bounds[(i + 0)] = (short) (bounds[(i + 0)] + bounds[(i + 4)]);
                    if (Math.abs(bounds[(i + 0)]) >= bounds[(i + 2)]) {
                        bounds[(i + 4)] = (short) (bounds[(i + 4)] * -1);
                        if (bounds[(i + 0)] > 0) {
                            bounds[(i + 0)] = bounds[(i + 2)];
                        } else {
                            bounds[(i + 0)] = (short) (bounds[(i + 2)] * -1);
                        }
                    }
                } else {
                    bounds[(i + 0)] = 0;
                }
            }
            if (listOffset > 0) {
                listOffset--;
            }
            // The oscillation offset is added on top of the camera position each frame.
            cameraX = (short) (cameraX + bounds[0]);
            cameraY = (short) (cameraY + bounds[1]);
        }
    }

    static void clearSprites() {
        // Releases the chained nodes of all 13 slots and unlinks them, then resets the view.
        // clearSpriteNine does this for slot 9 alone, without resetting the view.
        for (int i = 0; i < 13; i++) {
            slots[i].releaseRest();
            slots[i].next = null;
        }
        resetView();
    }

    static void resetView() {
        clearSlot(0);
    }

    static void clearSpriteNine() {
        slots[9].releaseRest();
        slots[9].next = null;
    }

    static void clearPendingPanel() {
        if (cachedValues != null) {
            cachedValues = null;
        }
    }

    /**
     * Second teardown sequence: only steps 0, 1, 2, 4, 6, 10, 14 and 16 do work, and the others
     * just advance. Step 16 returns without incrementing, so it repeats if called again.
     */
    static void updateStageLate() {
        int i = 0;
        switch (fadeLevel) {
            case 0:
                if (optionFlags[0] == 1) {
                    stopMusic();
                }
                unloadShadow();
                clearTileData();
                break;
            case 1:
                clearMapData();
                clearLayers();
                clearEffects();
                break;
            case 2:
                clearSprites();
                break;
            case 4:
                bgEnabled = false;
                battleTurn = 0;
                battleRound = 0;
                effectCount = 0;
                clearFocus();
                for (int j2 = 0; j2 < 5; j2++) {
                    pendingDeltas[j2] = 0;
                }
                break;
            case 6:
                if (leftOverlay == null) {
                    leftOverlay = UiNode.obtainNode();
                }
                if (screenOptionMenu == null) {
                    screenOptionMenu = UiNode.obtainNode();
                }
                leftOverlay.switchTo(46);
                leftOverlay.visible = true;
                leftOverlay.closeFlag = true;
                screenOptionMenu.switchTo(72);
                screenOptionMenu.visible = true;
                screenOptionMenu.closeFlag = true;
                // Slot 6 gets level 100 and slots 0 to 9 otherwise get 0.
                for (int j = 0; j < 10; j++) {
                    setSlotLevel(j, j == 6 ? 100 : 0);
                }
                break;
            case 10:
                while (i < 5) {
                    heroes[i].resetStats();
                    i++;
                }
                break;
            case 14:
                loadBackground();
                try {
                    // The character-select image and its three sprites are created once, and only
                    // when dataLoaded is true. Any exception is swallowed, so they may stay null.
                    if (charSelectImage == null && dataLoaded) {
                        charSelectImage = Image.createImage("/UI_CharSelect");
                        backgroundSprite = new Sprite(63, 63, -1, charSelectImage, true);
                        charSelectBack = new Sprite(63, 63, 0, charSelectImage, false);
                        charSelectNext = new Sprite(63, 63, 1, charSelectImage, true);
                        charSelectBack.setPosition(160, 240);
                    }
                    break;
                } catch (Exception e) {
                    break;
                }
            case 16:
                if (heroes[0].stats[71] > 0) {
                    loadWaitSprite(0, heroes[0].stats[71] - 1);
                }
                // If verifyDevice fails, the state moves to 18. Otherwise, with data loaded, PNG
                // frames 1 to 4 go into slots 0 to 3 and the dialog opens on page 109 in state 7;
                // without data, the overlay menus start in state 8.
                if (!verifyDevice()) {
                    setState((byte) 18);
                } else {
                    if (dataLoaded) {
                        for (int i2 = 0; i2 < 4; i2++) {
                            loadPngFrame(i2, i2 + 1);
                        }
                        dialogScreen.switchTo(109);
                        dialogScreen.start();
                        selectItemSlot(5);
                        setState((byte) 7);
                    } else {
                        loadCenterPak(0);
                        removeActorAt(0);
                        leftOverlay.start();
                        screenOptionMenu.start();
                        setState((byte) 8);
                        exitWithRandom();
                    }
                    loadResources(true, 10);
                }
                System.gc();
                return;
            default:
                break;
        }
        fadeLevel++;
    }

    static void releaseRootMenu() {
        if (rootMenu != null) {
            rootMenu.recycle();
            rootMenu = null;
            bufferLength = 0;
        }
    }

    static String getLocalizedText(int index, String dynamicPart) {
        // Looks up the entry by index and passes it with dynamicPart to replaceBrackets; an index
        // outside stringTable throws.
        return replaceBrackets(stringTable[index], dynamicPart);
    }

    static void enableAllFlags() {
        for (int i = 0; i < 5; i++) {
            optionFlags[i] = 1;
        }
    }

    static void drawScene(Graphics g) {
        if (mapLarger) {
            fillRect(graphics, 0, 0, 0, 320, 480);
        }
        // Layers are drawn in this order, so each later call paints over the earlier ones.
        drawMap(g);
        clearScreen(g);
        drawSprites2(g);
        drawMap2(g);
        drawSprites(g);
        if (hitIndex > 0) {
            // With posZ 2, hudLevel counts 1 and 2 and the third frame draws the fill and resets
            // it. Each fill uses up one of the hitIndex flashes.
            if (hudLevel >= posZ) {
                fillRect(g, posPacked, 0, 0, 320, 480);
                hitIndex--;
                hudLevel = 0;
            } else {
                hudLevel++;
            }
        }
    }

    static void drawMessage(Graphics g, UiNode info) {
        int x = info.bounds[0];
        int y = info.bounds[1];
        int width = info.bounds[2];
        String layout = "";
        // Every parameter is prefixed with two spaces, so the text starts with a gap. Its width is
        // estimated as characters times columnWidth.
        for (int i = 0; i < info.paramCount; i++) {
            layout = new StringBuffer().append(layout).append("  ").append(getString(info.params[i])).toString();
        }
        int len = layout.length() * GameLayoutConfig.columnWidth;
        if (len > width) {
            // text wider than the box: scroll it inside a clipped area
            int i2 = pendingEvents;
            // The offset grows by 2 each frame until it reaches 1.5 times the text width, then
            // adding its own negative resets it to 0. For a width of 200, the offset runs 0, 2 and
            // on to 300, then returns to 0.
            pendingEvents = (pendingEvents < (len * 3) / 2 ? 2 : -pendingEvents) + i2;
            g.setClip(x + 5, y + 2, width - 10, GameLayoutConfig.rowHeight);
            // The text is drawn from the right edge minus the offset, so it enters from the right
            // and scrolls left.
            drawOutlinedText(g, layout, x + width - pendingEvents, y + 2, 20, 0, 16777215);
            return;
        }
        // Text that fits is drawn at the horizontal centre of the box.
        drawOutlinedText(g, layout, x + (width >> 1), y + 2, 17, 0, 16777215);
    }
}
