/*
 * Runs a small script interpreter and draws and drives the shop and option menus, all through
 * static state shared across the game. Each script thread owns a slice of the command pool that
 * starts at scriptStart[thread]; scriptPos[thread] is the offset inside that slice. runCommand
 * decodes one command: its op comes from commandOps, and its arguments come from commandArgs,
 * starting at commandArgStart and counted by ARG_COUNTS. It then acts on the op, advances the
 * position and ends the thread when the slice runs out. checkTrigger decides whether a thread may
 * start and records the sprite pair that conversation ops and endScript use. The menu methods read
 * the shared layout tables plus optionMap, slotData, quantityText and the shop fields each frame.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
    /**
     * Written by op 30, which packs two arguments into the high and low 16 bits; fadeTick is reset
     * to 0 at the same time.
     */
    static int fadePacked;
    static int fadeParam;
    static int fadeLength;
    static int fadeTick;
    /**
     * Written by op 31, which packs two 16-bit arguments into one int; tweenEnd is packed the same
     * way and tweenTick restarts at 0.
     */
    static int tweenStart;
    static int tweenEnd;
    static int tweenLength;
    static int tweenTick;
    static int cameraMode;
    /**
     * Parallel with queuedValues: ops 41 to 45 append one entry at index queuedCount and then
     * advance it, so entries keep the order in which the script ran them.
     */
    static byte[] queuedOps;
    static short[] queuedValues;
    static int[][] shopTable;
    static Sprite triggerSprite;
    static Sprite triggerPlayer;
    static int choiceDefault;
    /**
     * Op 53 writes only indices 2 to 5 and sets cameraMode with them; indices 0 and 1 are not
     * written in this class.
     */
    static short[] cameraBounds = new short[6];
    static Sprite player = null;
    static ListNode[] lists = new ListNode[13];
    /**
     * Op 4 fills indices 0 to 3 from arguments 1, 2, 0 and 3, in that order, and then copies index
     * 2 into warpMap after applyWarp; index 4 is not touched here.
     */
    static int[] warpTarget = new int[5];
    static int[] globalSlots = new int[16];
    /**
     * Per-thread arrays below are indexed by thread number. scriptStart needs one entry more than
     * there are threads, because runCommand reads scriptStart[thread + 1] as the end of a thread's
     * slice.
     */
    static int[] scriptPos = null;
    /**
     * Values written here: 1 for a tick wait (op 14), 3 for a camera wait (ops 10 and 11), 4 for a
     * target wait (op 71), and 6 or 7 when endScript finishes the thread.
     */
    static int[] threadState = null;
    /**
     * Read by checkTrigger: 0 starts at once, 1 needs overlap plus the key test, and 2 needs
     * overlap only. endScript also reads it, giving type 2 threads the end state 7 instead of 6.
     */
    static int[] triggerType = null;
    static int[] waitValue = null;
    static int[] waitValue2 = null;
    static int[] waitFlag = null;
    static int[] scriptStart = null;
    /**
     * Flat pool of argument values; a command's arguments start at commandArgStart[command] and
     * are as many as ARG_COUNTS gives for its op.
     */
    static short[] commandArgs = null;
    static short[] commandArgStart = null;
    static short[] commandOps = null;
    static short[] triggerTarget = null;
    static int queuedCount = 0;
    static long frameCount;
    static int warpMap;
    /**
     * Script variables. Op 69 saves index 22 into savedVar22 before setting it to 1, and op 71
     * clears index 23.
     */
    static int[] vars;
    static Sprite[] sprites;
    static Sprite panelSprite;
    static Sprite iconSprite;
    static int panelValue;
    static Sprite[] dialogSprites;
    static Sprite[] party;
    static int[] counters;
    /**
     * Scratch buffer refilled for every command, so values from one command must never be read by
     * the next. It must hold at least eight entries, since op 16 reads args[3] through args[7].
     */
    static int[] args;
    static boolean scrollWaiting;
    static int savedVar22;
    static int[] panelIndex;
    static int choiceKind;
    static int choiceTitle;
    static int messageText;
    static int[] choiceOptions;
    static int messageParam;
    static int popupTimer;
    static int[] pendingWarp;
    static int[] returnWarp;
    /**
     * Set by op 73 together with pendingWarp, so the warp can be tied back to the thread that
     * asked for it.
     */
    static int pendingThread;
    static Sprite[] panelFrames;
    static int[] optionMap;
    static int shopItem;
    static int shopList;
    static int shopIndex;
    /**
     * Decimal text of the quantity being bought; handleShopInput keeps it between 1 and the stock
     * text of the selected entry.
     */
    static String quantityText;
    static byte[] switches;
    static short sceneParam;
    static Sprite menuFrame;
    static Sprite shopFrame;
    static Sprite buttonFrame;
    static Sprite overlayFrame;
    static int shopTab;
    static int slotCount;
    static int[][] slotData;
    static int balance;
    static boolean blink;
    static int textBase;

    // Runs the current command of a script thread; returns true when the next command may run at once.
    static boolean runCommand(int thread) {
        // result stays false unless the thread survives the end-of-slice check below; proceed is
        // cleared by every op that must wait or hand control elsewhere.
        boolean result = false;
        boolean proceed = true;
        // Absolute index into the command arrays: the thread's slice start plus its current
        // offset.
        int command = scriptPos[thread] + scriptStart[thread];
        short op = commandOps[command];
        int argCount = GameLayoutConfig.ARG_COUNTS[op];
        short argStart = commandArgStart[command];
        // Copies only as many arguments as the op declares, so higher args entries keep stale
        // values from earlier commands.
        for (int i = 0; i < argCount; i++) {
            args[i] = commandArgs[argStart + i];
        }
        switch (op) {
            case 0:
                // Treats a result of 1 as true. Otherwise it jumps to whichever comes first, the
                // next op 15 (else marker) or the next op 1 (end marker). Example: with the else
                // at 12 and the end at 20 it lands on 12, and the increment at the bottom resumes
                // execution at 13, the first command of the else branch.
                if (checkCondition(args[0], args[1], args[2], args[3], args[4], args[5], args[6]) != 1) {
                    int elsePos = findCommand(thread, 15);
                    int endPos = findCommand(thread, 1);
                    if (elsePos < endPos) {
                        scriptPos[thread] = elsePos - scriptStart[thread];
                    } else {
                        scriptPos[thread] = endPos - scriptStart[thread];
                    }
                }
                break;
            // No action; op 1 only serves as the block end that ops 0 and 15 search for.
            case 1:
            case 47:
            case 56:
            case 65:
            case 68:
                break;
            case 2:
                endScript(thread);
                proceed = false;
                break;
            case 3:
                playEffect(args[0], args[1], args[2], args[3], args[4]);
                break;
            case 4:
                // The thread is ended before applyWarp runs, so nothing else in this script
                // executes once the warp is set up. warpMap is read from warpTarget[2] after
                // applyWarp.
                warpTarget[2] = args[0];
                warpTarget[3] = args[3];
                warpTarget[0] = args[1];
                warpTarget[1] = args[2];
                endScript(thread);
                applyWarp();
                setState((byte) 5);
                warpMap = warpTarget[2];
                proceed = false;
                break;
            case 5:
                setTile(args[0], args[1], args[2]);
                break;
            case 6:
                // checkTrigger ignores a type 1 target whose state[1] is 0, so this value decides
                // whether the sprite can be triggered by touch plus key.
                spriteById(args[0]).state[1] = (short) args[1];
                break;
            case 7:
                // Text arguments are relative to textBase, so the same script data can point into
                // a different text block.
                startConversation(textBase + args[3], args[1], args[2], args[0], args[4], textBase + args[5]);
                // triggerSprite is set only when a type 1 or type 2 trigger fired; for type 0
                // threads it is null and no turn happens.
                if (triggerSprite != null) {
                    triggerSprite.turnTo(triggerPlayer.posX, triggerPlayer.posY, 0);
                }
                setState((byte) 1);
                proceed = false;
                break;
            case 8:
                setFlagValue(args[0], args[1], args[2]);
                refreshFlag(args[0], 1, true);
                break;
            case 9:
                callScript(thread, args[0], 0, 0);
                proceed = false;
                break;
            case 10:
                // A nonzero third argument makes the thread wait in state 3 until the camera move
                // completes; zero lets the script go on in the same frame.
                moveCamera(3, args[0], args[1], (Sprite) null, args[2]);
                if (args[2] != 0) {
                    threadState[thread] = 3;
                    proceed = false;
                }
                break;
            case 11:
                {
                    int spriteId = args[0];
                    int wait = args[1];
                    moveCamera(2, 0, 0, spriteById(spriteId), wait);
                    if (wait != 0) {
                        threadState[thread] = 3;
                        proceed = false;
                    }
                    break;
                }
            case 12:
                {
                    Sprite sprite = spriteById(args[0]);
                    int anim = args[3];
                    // Example: with direction 5 and anim 2 the frame row is 5 % 4 + 2 * 4 = 9; a
                    // negative anim uses args[1] as the full index instead.
                    if (anim >= 0) {
                        // keep the facing direction, pick the animation row
                        setAnimation(sprite, sprite.direction % 4 + anim * 4, args[2] == 1);
                        break;
                    }
                    setAnimation(sprite, args[1], args[2] == 1);
                    break;
                }
            case 13:
                {
                    Sprite sprite = spriteById(args[0]);
                    // Sets state[0] to 2 even when the direction is unknown, in which case the
                    // target stays where it was. Direction 0 subtracts the distance from y, 1 adds
                    // to x, 2 adds to y, and 3 subtracts from x. Example: at (40, 64), direction 3
                    // with distance 16 gives a target of (24, 64).
                    sprite.state[0] = 2;
                    switch (args[1]) {
                        case 0:
                            sprite.targetX = sprite.posX;
                            sprite.targetY = sprite.posY - args[2];
                            break;
                        case 1:
                            sprite.targetX = sprite.posX + args[2];
                            sprite.targetY = sprite.posY;
                            break;
                        case 2:
                            sprite.targetX = sprite.posX;
                            sprite.targetY = sprite.posY + args[2];
                            break;
                        case 3:
                            sprite.targetX = sprite.posX - args[2];
                            sprite.targetY = sprite.posY;
                            break;
                        default:
                            break;
                    }
                    proceed = false;
                    break;
                }
            case 14:
                {
                    // The waitTicks result is stored for the thread, and state 1 holds the thread
                    // until that wait is over.
                    int ticks = waitTicks(args[0]);
                    waitValue[thread] = ticks;
                    threadState[thread] = 1;
                    proceed = false;
                    break;
                }
            case 15:
                {
                    // Reached only when an if branch runs into its else marker; skips the else
                    // branch by landing on the end marker, and the later increment moves past it.
                    int endPos = findCommand(thread, 1);
                    scriptPos[thread] = endPos - scriptStart[thread];
                    proceed = false;
                    break;
                }
            case 16:
                // Title and the five option texts are offset by textBase; args[3] to args[7] are
                // the options and args[2] is the default choice.
                choiceTitle = textBase + args[1];
                choiceKind = args[0];
                for (int i = 0; i < 5; i++) {
                    choiceOptions[i] = textBase + args[i + 3];
                }
                choiceDefault = args[2];
                openMenu(2, 0, 0);
                setState((byte) 1);
                proceed = false;
                break;
            case 17:
                {
                    int channel = soundChannel(args[0]);
                    int mode = args[1];
                    int param = args[2];
                    setSoundMode(channel, mode);
                    // The parameter is passed through only in mode 1; every other mode sends 0.
                    setSoundParam(channel, mode != 1 ? 0 : param);
                    updateSound();
                    break;
                }
            case 18:
                {
                    int speed = args[1];
                    int direction;
                    // Maps the script's direction codes to those scrollScreen takes: 0 to 2, 1 to
                    // 3, 2 to 1, 3 to 0, and anything else to -1.
                    switch (args[0]) {
                        case 0:
                            direction = 2;
                            break;
                        case 1:
                            direction = 3;
                            break;
                        case 2:
                            direction = 1;
                            break;
                        case 3:
                            direction = 0;
                            break;
                        default:
                            direction = -1;
                            break;
                    }
                    int wait = args[2];
                    scrollScreen(direction, speed);
                    // The thread waits only when the third argument is exactly 1, and
                    // scrollWaiting records that wait for whoever ends it.
                    scrollWaiting = wait == 1;
                    if (wait == 1) {
                        proceed = false;
                    }
                    break;
                }
            case 19:
                {
                    // Arguments come from shorts and are sign-extended, so masking with 0xffff
                    // restores the unsigned 16-bit value; for example -1 becomes 65535.
                    int slot = itemSlot(args[0] & 0xffff);
                    giveItem(itemGroup(args[0]), slot, args[1], null);
                    proceed = false;
                    break;
                }
            case 20:
                {
                    int member = args[0];
                    int posX = args[1];
                    int posY = args[2];
                    party[member].placeAt(posX, posY, 0);
                    proceed = false;
                    break;
                }
            case 21:
                showBalloon(args[0], args[1], args[2]);
                proceed = false;
                break;
            case 22:
                // Uses pushState rather than setState, as op 23 does with state 15, while the
                // command ops use setState directly.
                pushState((byte) 6);
                proceed = false;
                break;
            case 23:
                pushState((byte) 15);
                proceed = false;
                break;
            case 24:
                // Shows a message through openMenu and switches to state 1, so the thread stops
                // until that state hands control back.
                messageText = textBase + args[0];
                messageParam = args[1];
                openMenu(1, 1, 0);
                setState((byte) 1);
                proceed = false;
                break;
            case 25:
                {
                    // Stores the item count of the masked group into the variable named by the
                    // second argument.
                    int group = itemGroup(args[0] & 0xffff);
                    vars[args[1]] = itemCount(group);
                    proceed = false;
                    break;
                }
            case 26:
                {
                    int value = args[3];
                    int enabled = args[1];
                    // A first argument of 1 gives kind 0 and any other value gives kind 1.
                    int kind = args[0] == 1 ? 0 : 1;
                    if (enabled == 1) {
                        ListNode node = ListNode.acquire();
                        node.value = value;
                        node.type = (byte) kind;
                        node.text = "1";
                        node.next = -1;
                    }
                    proceed = false;
                    break;
                }
            case 27:
                startTransfer(args[0], args[1], args[2], args[3] & 0xffff);
                proceed = false;
                break;
            case 28:
                openShop(args[0]);
                proceed = false;
                break;
            case 29:
                setMapData(args[0], args[1], args[2]);
                break;
            case 30:
                fadeLength = args[3];
                fadeTick = 0;
                // % binds tighter than <<, so each argument is reduced first and then packed.
                // Example: 3 and 10 give (3 << 16) + 10 = 196618.
                fadePacked = (args[0] % 65535 << 16) + args[1] % 65535;
                fadeParam = args[2];
                break;
            case 31:
                // Each half is masked to 16 bits before packing so a negative short cannot spill
                // into the high half. Example: 1 and -1 pack to 0x0001FFFF.
                tweenStart = ((0xffff & args[0]) << 16) + (0xffff & args[1]);
                tweenEnd = ((0xffff & args[2]) << 16) + (0xffff & args[3]);
                tweenLength = args[4];
                tweenTick = 0;
                break;
            case 32:
                spriteById(args[0]).state[5] = (short) args[1];
                break;
            case 33:
                {
                    spriteById(args[0]);
                    break;
                }
            case 34:
                {
                    Sprite sprite = spriteById(args[0]);
                    // state[6] = 1 marks the sprite for op 36, which writes state[1] on every
                    // marked sprite. Mode 0 sets state[0] to 0, modes 1 and 2 set it to 4, and all
                    // three reset the target to the current position.
                    sprite.state[6] = 1;
                    sprite.state[8] = (short) args[1];
                    sprite.state[7] = (short) args[2];
                    switch (sprite.state[7]) {
                        case 0:
                            sprite.state[0] = 0;
                            sprite.targetX = sprite.posX;
                            sprite.targetY = sprite.posY;
                            break;
                        case 1:
                            sprite.state[0] = 4;
                            sprite.targetX = sprite.posX;
                            sprite.targetY = sprite.posY;
                            break;
                        case 2:
                            sprite.state[0] = 4;
                            sprite.targetX = sprite.posX;
                            sprite.targetY = sprite.posY;
                            break;
                        default:
                            break;
                    }
                    // The current position also becomes the sprite's home, used as a reference for
                    // later movement.
                    sprite.homeX = sprite.posX;
                    sprite.homeY = sprite.posY;
                    break;
                }
            case 35:
                setMapData(args[0], args[1], args[2]);
                break;
            case 36:
                // Only sprites marked by op 34 are changed; every entry of sprites must be
                // non-null for this loop.
                for (int i = 0; i < sprites.length; i++) {
                    if (sprites[i].state[6] == 1) {
                        sprites[i].state[1] = (short) args[0];
                    }
                }
                break;
            case 37:
                {
                    Sprite sprite = spriteById(args[0]);
                    sprite.state[11] = (short) args[1];
                    sprite.state[10] = (short) args[2];
                    break;
                }
            case 38:
                {
                    int spriteId = args[0];
                    int index = args[1];
                    int var = args[2];
                    Sprite sprite = spriteById(spriteId);
                    // Copies one attribute of the sprite into a script variable; op 50 does the
                    // same for state entries.
                    vars[var] = sprite.stats[index];
                    break;
                }
            case 39:
                spawnSprite(args[0], args[1], args[2]);
                break;
            case 40:
                {
                    int spriteId = args[0];
                    int action = args[1];
                    Sprite sprite = spriteById(spriteId);
                    switch (action) {
                        case 0:
                            // Action 0 hides the sprite and 1 shows it; the thread yields either
                            // way, even for an unknown action.
                            hideSprite(sprite);
                            break;
                        case 1:
                            showSprite(sprite);
                            break;
                        default:
                            break;
                    }
                    proceed = false;
                    break;
                }
            case 41:
                // Ops 41 and 45 queue their fifth argument, while ops 42 to 44 queue their first;
                // the op itself is stored so the queue can be told apart later.
                queuedOps[queuedCount] = (byte) op;
                queuedValues[queuedCount] = (short) args[4];
                queuedCount++;
                break;
            case 42:
                queuedOps[queuedCount] = (byte) op;
                queuedValues[queuedCount] = (short) args[0];
                queuedCount++;
                break;
            case 43:
                queuedOps[queuedCount] = (byte) op;
                queuedValues[queuedCount] = (short) args[0];
                queuedCount++;
                break;
            case 44:
                queuedOps[queuedCount] = (byte) op;
                queuedValues[queuedCount] = (short) args[0];
                queuedCount++;
                break;
            case 45:
                queuedOps[queuedCount] = (byte) op;
                queuedValues[queuedCount] = (short) args[4];
                queuedCount++;
                break;
            case 46:
                resetInput(false);
                break;
            case 48:
                {
                    int member = args[0];
                    int index = args[1];
                    int var = args[2];
                    Sprite memberSprite = party[member];
                    vars[var] = memberSprite.stats[index];
                    break;
                }
            case 49:
                {
                    int member = args[0];
                    // Restores first and recalculates after, so the derived stats reflect the
                    // restored values.
                    restoreMember(member);
                    recalcStats(member);
                    break;
                }
            case 50:
                {
                    int spriteId = args[0];
                    int index = args[1];
                    int var = args[2];
                    Sprite sprite = spriteById(spriteId);
                    vars[var] = sprite.state[index];
                    break;
                }
            case 51:
                {
                    int spriteId = args[0];
                    int index = args[1];
                    int value = args[2];
                    Sprite sprite = spriteById(spriteId);
                    int attached = sprite.state[14] > 0 ? 1 : 0;
                    // Writes any state entry by index, including those that other ops rely on,
                    // such as state[1], state[6] and state[14].
                    sprite.state[index] = (short) value;
                    break;
                }
            case 52:
                {
                    int value = args[0];
                    int index = args[1];
                    // The value is cut to a byte, so only its low 8 bits are kept.
                    switches[index] = (byte) value;
                    break;
                }
            case 53:
                cameraBounds[2] = (short) args[0];
                cameraBounds[3] = (short) args[1];
                cameraBounds[4] = (short) args[2];
                cameraBounds[5] = (short) args[3];
                cameraMode = args[4];
                break;
            case 54:
                {
                    int member = args[0];
                    int index = args[1];
                    int amount = args[2];
                    int[] points = party[member].points;
                    // Points are added, not set; a negative amount lowers them. recalcStats then
                    // updates the member's derived stats.
                    points[index] = amount + points[index];
                    recalcStats(member);
                    break;
                }
            case 55:
                {
                    int kind = args[0];
                    int param = args[1];
                    switch (kind) {
                        case 0:
                            // Kind 0 opens a window: param 1 uses the rectangle (0, 220, 360, 40),
                            // and any other param uses (0, 100, 320, 240). It also sets
                            // MenuPanel.inputMode to 2, restarts popupTimer and stops the thread.
                            // Kinds 1 to 5 call switchHud with modes 2, 1, 3, 0 and 5; only kinds
                            // 2 and 4 pass param through.
                            if (param == 1) {
                                openWindow(param, 0, 220, 360, 40);
                            } else {
                                openWindow(param, 0, 100, 320, 240);
                            }
                            UiNode.state = 2;
                            popupTimer = 0;
                            proceed = false;
                            break;
                        case 1:
                            switchHud(2, 0);
                            break;
                        case 2:
                            switchHud(1, param);
                            break;
                        case 3:
                            switchHud(3, 0);
                            break;
                        case 4:
                            switchHud(0, param);
                            break;
                        case 5:
                            switchHud(5, 0);
                            break;
                        default:
                            break;
                    }
                    break;
                }
            case 57:
                {
                    int slot = args[0];
                    // Unlike op 19, the group and slot are used directly without itemGroup or
                    // itemSlot.
                    giveItem(args[1], slot, args[2], null);
                    break;
                }
            case 58:
                {
                    int index = args[0];
                    vars[args[1]] = counters[index];
                    break;
                }
            case 59:
                {
                    int member = args[0];
                    int value = args[1];
                    party[member].status = value;
                    break;
                }
            case 66:
                // Only exactly 1 counts as true for the two flag arguments.
                showMessage(textBase + args[0], args[1] == 1, args[2] == 1, args[3], args[4]);
                setState((byte) 1);
                proceed = false;
                break;
            case 67:
                {
                    int target = args[0];
                    int value = args[1];
                    switch (target) {
                        case 0:
                            // Only target 0 is handled: it stores the value and draws it into
                            // panelSprite.
                            panelValue = value;
                            setSpriteValue(panelSprite, panelValue);
                            break;
                        default:
                            break;
                    }
                    break;
                }
            case 69:
                if (args[0] == 1) {
                    // Attaches only when state[14] is 0. Saving vars[22] before forcing it to 1
                    // keeps the old value in savedVar22. Any other argument detaches only when
                    // state[14] is 1.
                    if (player != null && player.state[14] == 0) {
                        attachPlayer(player);
                        savedVar22 = vars[22];
                        vars[22] = 1;
                    }
                    break;
                }
                if (player != null && player.state[14] == 1) {
                    detachPlayer(player);
                }
                break;
            case 70:
                // The reverse of the turn in op 7: the player turns to face the sprite that
                // triggered the script.
                if (triggerPlayer != null) {
                    triggerPlayer.turnTo(triggerSprite.posX, triggerSprite.posY, 0);
                }
                break;
            case 71:
                {
                    int target = args[0];
                    int ticks = args[1];
                    // State 4 waits on the value from waitTarget. A positive tick count also arms
                    // a timeout in waitValue2, with waitFlag set to 1; vars[23] is cleared for the
                    // wait to report into.
                    waitValue[thread] = waitTarget(target);
                    if (ticks > 0) {
                        waitValue2[thread] = waitTicks(ticks);
                        waitFlag[thread] = 1;
                    } else {
                        waitFlag[thread] = 0;
                    }
                    threadState[thread] = 4;
                    vars[23] = 0;
                    proceed = false;
                    break;
                }
            case 72:
                {
                    int spriteId = args[0];
                    int scope = args[1];
                    int value = args[2];
                    // Scope 0 affects one sprite and scope 1 all of them; other scopes do nothing.
                    switch (scope) {
                        case 0:
                            applyToSprite(spriteById(spriteId), value);
                            break;
                        case 1:
                            applyToAll(value);
                            break;
                        default:
                            break;
                    }
                    break;
                }
            case 73:
                // Same argument layout as op 4, but it only records the warp and the thread; the
                // script is not ended here.
                pendingWarp[2] = args[0];
                pendingWarp[3] = args[3];
                pendingWarp[0] = args[1];
                pendingWarp[1] = args[2];
                GameScreen.pendingThread = thread;
                proceed = false;
                break;
            case 74:
                // Warps using returnWarp, passing indices 2, 3, 0 and 1 in that order.
                warpTo(returnWarp[2], returnWarp[3], returnWarp[0], returnWarp[1]);
                proceed = false;
                break;
            case 75:
                sceneParam = (short) args[0];
                break;
            default:
                // An unknown op performs nothing and yields, but the position still advances
                // below, so it is skipped on the next run.
                proceed = false;
                break;
        }
        // Runs after every op, including jumps, which is why the jump targets of ops 0 and 15 land
        // on a marker and resume just after it.
        scriptPos[thread]++;
        // Ends the thread once the position reaches the next thread's start. Example: start 40,
        // next start 52, offset 12 gives 52 >= 52, so the thread ends and false is returned even
        // if proceed was true.
        if (scriptPos[thread] + scriptStart[thread] >= scriptStart[thread + 1]) {
            endScript(thread);
        } else {
            result = proceed;
        }
        return result;
    }

    /**
     * Clears the trigger pair so a later conversation op cannot turn toward sprites from a
     * finished script.
     */
    static void endScript(int thread) {
        triggerSprite = null;
        triggerPlayer = null;
        if (triggerType[thread] == 2) {
            threadState[thread] = 7;
        } else {
            threadState[thread] = 6;
        }
    }

    // Tests whether the start condition of a script thread is met.
    static boolean checkTrigger(int thread) {
        switch (triggerType[thread]) {
            case 0:
                return true;
            case 1:
                if (player != null) {
                    Sprite sprite = spriteById(triggerTarget[thread]);
                    // A sprite whose state[1] is 0 can never fire a type 1 trigger.
                    if (sprite.state[1] == 0) {
                        return false;
                    }
                    // Grows the sprite box by 6 pixels each side plus one more pixel, and also
                    // needs the key test to pass. Example: a box offset 0 and width 16 at x 100
                    // becomes x 93 with width 29.
                    if (rectsOverlap(sprite.posX + sprite.bounds[0] - 1 - 6, sprite.posY + sprite.bounds[1] - 1 - 6, sprite.bounds[2] + 12 + 1, sprite.bounds[3] + 12 + 1,
                            player.posX + player.hitBox[0], player.posY + player.hitBox[1], player.hitBox[2], player.hitBox[3]) && isKeyPressed(2080)) {
                        triggerSprite = sprite;
                        triggerPlayer = player;
                        return true;
                    }
                }
                break;
            case 2:
                if (player != null) {
                    Sprite sprite = spriteById(triggerTarget[thread]);
                    // Type 2 fires on overlap alone, with a plain 6-pixel margin and no state[1]
                    // check.
                    if (rectsOverlap(sprite.posX + sprite.bounds[0] - 6, sprite.posY + sprite.bounds[1] - 6, sprite.bounds[2] + 12, sprite.bounds[3] + 12, player.posX + player.hitBox[0],
                            player.posY + player.hitBox[1], player.hitBox[2], player.hitBox[3])) {
                        triggerSprite = sprite;
                        triggerPlayer = player;
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    static void drawOptionMenu(Graphics g, UiNode panel) {
        drawBackground(g);
        // The layout row comes from the parent panel's cursor, so the same drawing code serves
        // several option layouts.
        int layout = optionMap[panel.parent.pointerIndex];
        // Nothing is drawn while a child panel is active.
        if (panel.childIndex == -1) {
            for (int i = 0; i < 7; i++) {
                // A touched option gets its highlight frame (i + 7) drawn first, and the normal
                // frame i is then drawn over it.
                if (isTouched(makeRect(GameLayoutConfig.OPTION_HIT_RECTS[layout][i][0], GameLayoutConfig.OPTION_HIT_RECTS[layout][i][1], GameLayoutConfig.OPTION_HIT_RECTS[layout][i][2], GameLayoutConfig.OPTION_HIT_RECTS[layout][i][3]))) {
                    menuFrame.drawFrame(g, GameLayoutConfig.OPTION_HIGHLIGHT_POS[layout][i][0], GameLayoutConfig.OPTION_HIGHLIGHT_POS[layout][i][1], i + 7);
                }
                menuFrame.drawFrame(g, GameLayoutConfig.OPTION_POS[layout][i][0], GameLayoutConfig.OPTION_POS[layout][i][1], i + 0);
            }
            buttonFrame.drawButton(g, panel, GameLayoutConfig.OK_BUTTON_RECT, GameLayoutConfig.OK_BUTTON_RECT[0], GameLayoutConfig.OK_BUTTON_RECT[1], 14, 1);
            buttonFrame.drawButton(g, panel, GameLayoutConfig.CANCEL_BUTTON_RECT, GameLayoutConfig.CANCEL_BUTTON_RECT[0], GameLayoutConfig.CANCEL_BUTTON_RECT[1], 24, 1);
            // Blinks the first option's highlight: shown when frameCount % 30 is below 15, that
            // is, 15 frames on and 15 off.
            if (blink && frameCount % 30L < 15L) {
                menuFrame.drawFrame(g, GameLayoutConfig.OPTION_HIGHLIGHT_POS[layout][0][0], GameLayoutConfig.OPTION_HIGHLIGHT_POS[layout][0][1], 7);
            }
            menuFrame.drawFrame(g, 0, 0, 15);
            int slot = 0;
            // Filled slots are drawn while slotData[slot][0] is not -1; the first -1 ends that
            // run.
            while (slot < 7) {
                if (slotData[slot][0] != -1) {
                    menuFrame.setPosition(GameLayoutConfig.OPTION_SLOT_POS[layout][slot][0], GameLayoutConfig.OPTION_SLOT_POS[layout][slot][1]);
                    menuFrame.draw(g, 0, 0);
                    slot++;
                    continue;
                }
                // the remaining slots are drawn empty
                for (; slot < 7; slot++) {
                    buttonFrame.drawFrame(g, GameLayoutConfig.OPTION_SLOT_POS[layout][slot][0], GameLayoutConfig.OPTION_SLOT_POS[layout][slot][1], 16);
                }
                break;
            }
            // Called only on the drawing path, after every element has been drawn.
            finishMenuDraw();
            return;
        }
    }

    static void handleShopInput(UiNode panel) {
        // The first child panel shows the confirm dialog. entry is the selected stock line, and
        // its text is the stock count as a number string.
        UiNode child = panel.pageChildren[0];
        ListNode entry = lists[shopList].at(shopIndex);
        // Acts only when a press was recorded on this panel.
        if (panel.pendingPos >= 0) {
            switch (optionMap[panel.pointerIndex]) {
                case 0:
                    child.initScreen(152, 4988);
                    child.allocParams(3);
                    // The row is found by searching shopTable with 33; column 5 of that row is the
                    // unit price, so the total is quantity times price. Example: 4 units at 25
                    // give 100.
                    child.addParam(findRow(shopItem, shopTable, 33) + 813);
                    child.addParam(parseNumber(quantityText) * shopTable[findRow(shopItem, shopTable, 33)][5]);
                    child.addParam(shopList);
                    child.enterScreen(-1, dialogSprites[0], dialogSprites[1]);
                    break;
                case 1:
                    // Increments only while below the entry's stock. Example: with quantity "3"
                    // and stock "3" nothing changes.
                    if (parseNumber(quantityText) < parseNumber(entry.text)) {
                        quantityText = adjustNumber(quantityText, "++");
                    }
                    break;
                case 2:
                    // Never lets the quantity drop below 1.
                    if (parseNumber(quantityText) > 1) {
                        quantityText = adjustNumber(quantityText, "--");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    static void drawShopPanel(Graphics g, UiNode panel) {
        // All element positions are offsets from the panel's own position, so moving the panel
        // moves everything.
        int x = panel.bounds[0];
        int y = panel.bounds[1];
        shopFrame.drawFrame(g, x, y, 24);
        shopFrame.drawFrame(g, GameLayoutConfig.SHOP_TAB_POS[0] + x, GameLayoutConfig.SHOP_TAB_POS[1] + y, shopTab + 15);
        // The pressed close frame (26) shows only when no child is open and the close rectangle is
        // touched; otherwise frame 25 is drawn.
        if (panel.childIndex == -1 && isTouched(makeRect(GameLayoutConfig.SHOP_CLOSE_RECT[0] + x, GameLayoutConfig.SHOP_CLOSE_RECT[1] + y, GameLayoutConfig.SHOP_CLOSE_RECT[2], GameLayoutConfig.SHOP_CLOSE_RECT[3]))) {
            shopFrame.drawFrame(g, GameLayoutConfig.SHOP_CLOSE_POS[0] + x, GameLayoutConfig.SHOP_CLOSE_POS[1] + y, 26);
        } else {
            shopFrame.drawFrame(g, GameLayoutConfig.SHOP_CLOSE_POS[0] + x, GameLayoutConfig.SHOP_CLOSE_POS[1] + y, 25);
        }
        shopFrame.drawRegion(g, panel, x + GameLayoutConfig.SHOP_BUY_RECT[0], y + GameLayoutConfig.SHOP_BUY_RECT[1], GameLayoutConfig.SHOP_BUY_RECT[2], GameLayoutConfig.SHOP_BUY_RECT[3], x + GameLayoutConfig.SHOP_BUY_POS[0], y + GameLayoutConfig.SHOP_BUY_POS[1], 22, 1);
        // Recomputed on every draw, so the figure follows quantity changes at once.
        balance = computeBalance();
        Sprite icons = GameScreen.iconSprite;
        // The sign of the balance picks the icon, 79 or 80, and its vertical offset, 2 or 5
        // pixels.
        int icon = balance >= 0 ? 79 : 80;
        int iconX = GameLayoutConfig.SHOP_MONEY_POS[0] + x - 33;
        int iconY = y + GameLayoutConfig.SHOP_MONEY_POS[1];
        icons.drawImage(g, icon, iconX, (balance >= 0 ? 2 : 5) + iconY);
        drawNumber(g, 81, false, balance, x + GameLayoutConfig.SHOP_MONEY_POS[0], y + GameLayoutConfig.SHOP_MONEY_POS[1], 24);
        GameScreen.iconSprite.drawImage(g, 233, GameLayoutConfig.SHOP_MONEY_POS[0] + x, GameLayoutConfig.SHOP_MONEY_POS[1] + y);
        // Slots are 34 pixels apart, and the end piece sits right after the last one. Example:
        // with slotCount 3, slots are drawn at +0, +34 and +68, and the end piece at +102.
        shopFrame.setPosition(GameLayoutConfig.SHOP_SLOT_POS[0] + x + slotCount * 34, GameLayoutConfig.SHOP_SLOT_POS[1] + y);
        shopFrame.draw(g, 0, 0);
        for (int i = 0; i < slotCount; i++) {
            shopFrame.drawFrame(g, GameLayoutConfig.SHOP_SLOT_POS[0] + x + i * 34, GameLayoutConfig.SHOP_SLOT_POS[1] + y, 2);
        }
        buttonFrame.drawFrame(g, GameLayoutConfig.SHOP_QTY_POS[0] + x, GameLayoutConfig.SHOP_QTY_POS[1] + y, 5);
        buttonFrame.drawRegion(g, panel, x + GameLayoutConfig.SHOP_PLUS_RECT[0], y + GameLayoutConfig.SHOP_PLUS_RECT[1], GameLayoutConfig.SHOP_PLUS_RECT[2], GameLayoutConfig.SHOP_PLUS_RECT[3], x + GameLayoutConfig.SHOP_QTY_POS[0], y + GameLayoutConfig.SHOP_QTY_POS[1], 8, 1);
        buttonFrame.drawRegion(g, panel, x + GameLayoutConfig.SHOP_MINUS_RECT[0], y + GameLayoutConfig.SHOP_MINUS_RECT[1], GameLayoutConfig.SHOP_MINUS_RECT[2], GameLayoutConfig.SHOP_MINUS_RECT[3], x + GameLayoutConfig.SHOP_QTY_POS[0], y + GameLayoutConfig.SHOP_QTY_POS[1], 10, 1);
        // The quantity frame index follows the cursor's optionMap value, offset by 11.
        shopFrame.drawFrame(g, GameLayoutConfig.SHOP_QTY_POS[0] + x, GameLayoutConfig.SHOP_QTY_POS[1] + y, optionMap[panel.pointerIndex] + 11);
        // Drawn last so the selected panel frame and the overlay appear on top of the whole shop
        // panel.
        panelFrames[panelIndex[0]].draw(g, 0, 0);
        overlayFrame.draw(g, 0, 0);
    }
}
