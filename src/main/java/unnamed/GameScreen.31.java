/*
 * Holds the static state of one game screen and the routines that act on it. buildMessage walks
 * the pending codes against fourteen SaveData arrays, builds one result text and writes the
 * running counts back into counters4. runStateMachine steps one script slot through the parallel
 * map arrays until it must wait, using the 16-entry cooldown slots and the actors that actorAt
 * resolves. handleScreenInput reads touchX and touchY and sets confirmState, and assignRow,
 * getTitle and isTimerOk read the loaded tables. The tables, bags and per-slot arrays must be
 * filled before these methods run, since every method reads them without null checks except on
 * codes.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
    /**
     * Read only at fixed positions: 5415 to 5440 supply the message pieces in buildMessage, and
     * getTitle reads ranges from 3903 up and the entry 398 past an itemTable match.
     */
    static String[] stringTable;
    /**
     * getTitle searches column 45 of this table for the kind and uses the row found to pick its
     * text.
     */
    static int[][] itemTable;
    /**
     * isTimerOk finds a row by id in column 33 and adds that row's column 16 to the timer sum.
     */
    static int[][] itemTable2;
    /**
     * assignRow picks rows in steps of 10; column 1 plus one must match a row's level in altTable,
     * and column 30 is the value that gets assigned.
     */
    static int[][] bossTable;
    /**
     * Number of list rows hit-tested by handleScreenInput kind 2; rowHeights needs at least this
     * many entries.
     */
    static int itemCount2;
    /**
     * Half of this is taken off 240 to place the top of the list, so the list sits centred on that
     * line.
     */
    static int listHeight;
    /**
     * Set by setControl and cleared only by the -999 id; state 7 of runStateMachine does nothing
     * while it is null.
     */
    static Sprite controlActor = null;
    /**
     * actorAt returns this for every id of -6 or lower, so it stays the actor of the last
     * successful setControl call.
     */
    static Sprite lastControlActor = null;
    /**
     * runStateMachine state 3 keeps waiting while this equals 3.
     */
    static int screenState = 0;
    static int selectedIndex = -1;
    /**
     * cooldowns, counters2, cooldownFlags and slotTarget are parallel per-slot arrays: slots 0 to
     * 11 and 12 to 15 are cleared separately by resetSlots, and only 12 to 15 are handed out by
     * allocSlot.
     */
    static int[] cooldowns = new int[16];
    static int[] counters2 = new int[16];
    /**
     * A nonzero entry marks a slot as taken; allocSlot sets it to 1 and releaseSlot sets it back
     * to 0.
     */
    static byte[] cooldownFlags = new byte[16];
    /**
     * resetSlots stores -1 here to mark a slot with no target.
     */
    static short[] slotTarget = new short[16];
    /**
     * Number of groups described by groupOffset; segmentLength treats index trackCount - 1 as the
     * last group.
     */
    static int trackCount = 0;
    /**
     * The arrays from here to mapShorts are indexed by script slot. mapB holds the state that
     * runStateMachine dispatches on, and mapE, mapF and flagBuffer are that state's operands.
     */
    static int[] groupStart = null;
    static int[] mapB = null;
    /**
     * A value of 1 makes states 5 and 6 fall back to -1 through resetState, so that slot can start
     * again on the next trigger.
     */
    static byte[] mapC = null;
    static int[] mapE = null;
    static int[] mapF = null;
    static int[] flagBuffer = null;
    /**
     * Start index of each group inside groupData, in ascending order, as segmentLength subtracts
     * neighbours.
     */
    static int[] groupOffset = null;
    static short[] groupData = null;
    /**
     * Actor id, in actorAt's negative form, whose bounds state 7 tests the control actor against.
     */
    static short[] mapShorts = null;
    /**
     * Entry 23 is set to 1 whenever a state-4 wait ends, and entry frameOffset receives the row
     * chosen on a list screen.
     */
    static int[] flagTable;
    /**
     * Needs at least five entries, because actorAt maps the ids -1 to -5 onto indices 0 to 4.
     */
    static Sprite[] heroes;
    static Sprite[] actorQueue;
    static Sprite[] buttons;
    static int[][] altTable;
    static int[][] assignments;
    static boolean flagAlt;
    /**
     * Both touch coordinates are set back to -1 at the end of every handleScreenInput call, so a
     * touch is read for one frame only.
     */
    static int touchX;
    static int touchY;
    /**
     * Holds the id last passed to setControl, except ids below -5 are replaced by defaultControl.
     */
    static int controlId;
    static int defaultControl;
    /**
     * Set to 1 when the current screen's input or countdown completes and, on kind 0 only, set
     * back to 0.
     */
    static int confirmState;
    static int frameOffset;
    /**
     * Index into buttons of the open panel; a negative value means no panel is closed on kind 0.
     */
    static int activePanel;
    static int[] rowHeights;
    /**
     * Counts down per call on kinds 1 and 3; kind 3 lets it go below zero down to a limit set by
     * clipAlpha.
     */
    static int countdown;
    static boolean autoPlay;
    /**
     * Multiplied by FRAME_RATE to give how far below zero countdown may fall on an auto-played
     * kind-3 screen.
     */
    static int clipAlpha;
    /**
     * Entry 26 holds the running round count of the 101x codes and entry 34 that of the 102x codes
     * across calls of buildMessage.
     */
    static int[] counters4;
    /**
     * bagOne to bagSeven serve codes 1010 to 1016 and bagEight to bagFourteen serve 1020 to 1026;
     * coverCode is mostly read from entry 0 only, while the score fields are read at per-code
     * indices.
     */
    static SaveData[] bagOne;
    static SaveData[] bagTwo;
    static SaveData[] bagThree;
    static SaveData[] bagFour;
    static SaveData[] bagFive;
    static SaveData[] bagSix;
    static SaveData[] bagSeven;
    static SaveData[] bagEight;
    static SaveData[] bagNine;
    static SaveData[] bagTen;
    static SaveData[] bagEleven;
    static SaveData[] bagTwelve;
    static SaveData[] bagThirteen;
    static SaveData[] bagFourteen;
    /**
     * Only the first codeCount entries are read, in order, by buildMessage.
     */
    static int[] codes;
    static int codeCount;
    /**
     * Overwritten with the third comma-separated field of a cover code by codes 1013 and 1023.
     */
    static String hint;
    static boolean showHintA;
    static boolean showHintB;
    /**
     * Copied from buildMessage's sum5, so it is true only after a 1013 or 1023 code with a cover
     * code was processed.
     */
    static boolean hasSecondSlot;
    static int[] configValues;
    /**
     * Row 7 is read by isTimerOk: entry 0 is a value on the currentMinute scale and entry 1 an
     * amount that elapsed minutes reduce.
     */
    static int[][] timers;

    // Builds the result text for the pending codes; the 101x codes work on counter slot 26, the 102x codes on slot 34.
    static String buildMessage(int kind) {
        // kind 1 or 2 picks a prefix text from stringTable; any other kind leaves it empty. kind 2
        // is the last case, so it needs no break.
        String cat = "";
        int counterA = 0;
        int counterB = 0;
        int amountB = 0;
        int amountA = 0;
        int totalA = 0;
        switch (kind) {
            case 1: {
                cat = stringTable[4915];
                break;
            }
            case 2: {
                cat = stringTable[4914];
            }
        }
        // Stays false unless a 1013 or 1023 code finds a cover code; when codes is null it stays
        // false and hasSecondSlot is cleared.
        boolean sum5 = false;
        int indexFour = 0;
        int indexFive = 0;
        int indexSix = 0;
        int indexTwo = 0;
        int indexSeven = 0;
        int indexTwelve = 0;
        int indexThirteen = 0;
        int indexNine = 0;
        int indexFourteen = 0;
        // The result joins these as str5, str4, str3, str, str2. Each case overwrites most of
        // them, so the last code handled decides most of the final text.
        String str2 = "";
        String str = "";
        String str3 = "";
        String str4 = "";
        String str5 = "";
        // With no codes array nothing is counted and counters4 is left untouched, and the returned
        // text is the join of the five initial strings.
        if (codes != null) {
            int totalB = 0;
            // Remembers the last stage reached: 1 start, 2 round, 3 cover result, 4 and 5 later
            // stages. Codes 1014 and 1024 only write text while it is still 0.
            int state = 0;
            for (int i = 0; i < codeCount; ++i) {
                switch (codes[i]) {
                    case 1010: {
                        if (bagOne[0].coverCode != null) {
                            // The cover code is split on commas; its fifth field, framed by
                            // entries 5415 and 5416, becomes str5, so it must have at least five
                            // fields.
                            String[] parts = GameScreen.splitText(bagOne[0].coverCode, ",");
                            str5 = stringTable[5415] + parts[4] + stringTable[5416];
                        }
                        str4 = cat + stringTable[5417];
                        str2 = "";
                        state = 1;
                        str3 = "";
                        break;
                    }
                    case 1011: {
                        if (bagTwo[0].coverCode != null) {
                            String[] parts = GameScreen.splitText(bagTwo[0].coverCode, ",");
                            str5 = stringTable[5415] + parts[4] + stringTable[5416];
                        }
                        // totalA adds up over all 1011 codes. For example, scores 30 then 50 leave
                        // totalA at 80, and the second round's str3 reports 80.
                        if (bagTwo[indexTwo].totalScore != 0) {
                            totalA += bagTwo[indexTwo].totalScore * 10 / 10;
                            GameScreen.fillIntArray(0, 1, bagTwo[indexTwo].totalScore * 10 / 10, null);
                        }
                        // counterA is taken from counters4[26] only while it is still 0 and is
                        // then pre-incremented. With a stored 3, two 1011 codes show rounds 4 and
                        // 5, and 5 is written back at the end.
                        if (counterA == 0) {
                            counterA = counters4[26];
                        }
                        str4 = cat + stringTable[5418] + ++counterA;
                        str3 = stringTable[5419] + totalA + cat + stringTable[5420];
                        ++indexTwo;
                        str2 = "";
                        state = 2;
                        break;
                    }
                    case 1012: {
                        if (bagThree[0].coverCode != null) {
                            String[] parts = GameScreen.splitText(bagThree[0].coverCode, ",");
                            str5 = stringTable[5415] + parts[4] + stringTable[5416];
                        }
                        str4 = cat + stringTable[5421];
                        str2 = "";
                        str3 = "";
                        break;
                    }
                    case 1013: {
                        // For 1013, a round count above 1 adds this entry's score and reports the
                        // running total; a first round instead uses texts 5426 and 5427 and clears
                        // str4.
                        if (counterA == 0) {
                            counterA = counters4[26];
                        }
                        if (bagFour[indexFour].coverCode != null) {
                            String[] parts = GameScreen.splitText(bagFour[indexFour].coverCode, ",");
                            str = parts[0];
                            hint = parts[2];
                            str5 = stringTable[5415] + parts[4] + stringTable[5416];
                            if (counterA > 1) {
                                if (bagFour[indexFour].totalScore != 0) {
                                    totalA = bagFour[indexFour].totalScore * 10 / 10 + totalA;
                                    GameScreen.fillIntArray(0, 1, bagFour[indexFour].totalScore * 10 / 10, null);
                                }
                                str4 = cat + stringTable[5422] + counterA;
                                str3 = stringTable[5423] + totalA + cat + stringTable[5424];
                                str2 = stringTable[5425];
                            } else {
                                str3 = cat + stringTable[5426];
                                str2 = stringTable[5427];
                                str4 = "";
                            }
                            GameScreen.showHintA = true;
                            sum5 = true;
                            state = 3;
                        }
                        // The index moves on even when this entry has no cover code, so later 1013
                        // codes read later entries.
                        ++indexFour;
                        break;
                    }
                    case 1014: {
                        // Only a 1014 seen before any code that set state produces text; its
                        // amount still reaches fillIntArray only when positive.
                        if (state == 0) {
                            if (bagFive[0].coverCode != null) {
                                String[] parts = GameScreen.splitText(bagFive[0].coverCode, ",");
                                str5 = stringTable[5415] + parts[4] + stringTable[5416];
                            }
                            if (bagFive[indexFive].totalScore != 0) {
                                amountA = bagFive[indexFive].totalScore * 10 / 10;
                            }
                            str4 = cat + stringTable[5428];
                            if (amountA > 0) {
                                str3 = amountA + cat;
                                GameScreen.fillIntArray(0, 1, amountA, null);
                                str2 = "";
                            }
                        }
                        ++indexFive;
                        break;
                    }
                    case 1015: {
                        // amountA is not reset between codes, so when this entry's score is 0 an
                        // amount from an earlier code is reused below.
                        if (bagSix[indexSix].totalScore != 0) {
                            amountA = bagSix[indexSix].totalScore * 10 / 10;
                        }
                        if (bagSix[0].coverCode != null) {
                            String[] parts = GameScreen.splitText(bagSix[0].coverCode, ",");
                            str5 = stringTable[5415] + parts[4] + stringTable[5416];
                        }
                        // With a running total the text reports round and total; otherwise str4
                        // uses the fixed text shown and both other parts are emptied.
                        if (totalA != 0) {
                            str4 = cat + stringTable[5429] + counterA;
                            str3 = stringTable[5430] + totalA + cat;
                            str2 = "";
                        } else {
                            str4 = cat + "擂台";
                            str3 = "";
                            str2 = "";
                        }
                        if (amountA > 0) {
                            str2 = stringTable[5431] + amountA + cat + stringTable[5432];
                            GameScreen.fillIntArray(0, 1, amountA, null);
                            playBgmIfEnabled(findPetSlot(2902));
                        }
                        GameScreen.showHintA = true;
                        ++indexSix;
                        state = 4;
                        break;
                    }
                    case 1016: {
                        if (bagSeven[indexSeven].totalScore != 0) {
                            amountA = bagSeven[indexSeven].totalScore * 10 / 10;
                        }
                        if (bagSeven[0].coverCode != null) {
                            String[] parts = GameScreen.splitText(bagSeven[0].coverCode, ",");
                            str5 = stringTable[5415] + parts[4] + stringTable[5416];
                        }
                        // Without a running total, code 1016 clears str5, str4 and str3, leaving
                        // only the amount text and str.
                        if (totalA != 0) {
                            str4 = cat + stringTable[5418] + counterA;
                            str3 = stringTable[5438] + totalA + cat + "。";
                        } else {
                            str5 = "";
                            str4 = "";
                            str3 = "";
                        }
                        if (amountA > 0) {
                            str2 = stringTable[5439] + amountA + cat + stringTable[5440];
                            GameScreen.fillIntArray(0, 1, amountA, null);
                        }
                        GameScreen.showHintA = true;
                        ++indexSeven;
                        str = "";
                        state = 5;
                        break;
                    }
                    // Codes 1020 to 1026 mirror 1010 to 1016, but they read progress instead of
                    // totalScore, keep totalB, counterB and amountB, use counters4[34], pass 0
                    // instead of 1 to fillIntArray and set showHintB.
                    case 1020: {
                        if (bagEight[0].coverCode != null) {
                            String[] parts = GameScreen.splitText(bagEight[0].coverCode, ",");
                            str5 = stringTable[5415] + parts[4] + stringTable[5416];
                        }
                        str4 = cat + stringTable[5417];
                        str2 = "";
                        state = 1;
                        str3 = "";
                        break;
                    }
                    case 1021: {
                        if (bagNine[0].coverCode != null) {
                            String[] parts = GameScreen.splitText(bagNine[0].coverCode, ",");
                            str5 = stringTable[5415] + parts[4] + stringTable[5416];
                        }
                        if (bagNine[indexNine].progress != 0) {
                            totalB = bagNine[indexNine].progress * 10 / 10 + totalB;
                            GameScreen.fillIntArray(0, 0, bagNine[indexNine].progress * 10 / 10, null);
                        }
                        if (counterB == 0) {
                            counterB = counters4[34];
                        }
                        str4 = cat + stringTable[5418] + ++counterB;
                        str3 = stringTable[5419] + totalB + cat + stringTable[5420];
                        ++indexNine;
                        str2 = "";
                        state = 2;
                        break;
                    }
                    case 1022: {
                        if (bagTen[0].coverCode != null) {
                            String[] parts = GameScreen.splitText(bagTen[0].coverCode, ",");
                            str5 = stringTable[5415] + parts[4] + stringTable[5416];
                        }
                        str4 = cat + stringTable[5421];
                        str2 = "";
                        str3 = "";
                        break;
                    }
                    case 1023: {
                        if (counterB == 0) {
                            counterB = counters4[34];
                        }
                        // Every 1023 code reads entry 0 of bagEleven, for both the cover code and
                        // the progress.
                        if (bagEleven[0].coverCode != null) {
                            String[] parts = GameScreen.splitText(bagEleven[0].coverCode, ",");
                            str = parts[0];
                            hint = parts[2];
                            str5 = stringTable[5415] + parts[4] + stringTable[5416];
                            if (counterB > 1) {
                                if (bagEleven[0].progress != 0) {
                                    totalB += bagEleven[0].progress * 10 / 10;
                                    GameScreen.fillIntArray(0, 0, bagEleven[0].progress * 10 / 10, null);
                                }
                                str4 = cat + stringTable[5422] + counterB;
                                str3 = stringTable[5423] + totalB + cat + stringTable[5424];
                                str2 = stringTable[5425];
                            } else {
                                str4 = "";
                                str3 = cat + stringTable[5426];
                                str2 = stringTable[5427];
                            }
                            GameScreen.showHintB = true;
                            sum5 = true;
                            state = 3;
                        }
                        ++indexFour;
                        break;
                    }
                    case 1024: {
                        if (state == 0) {
                            if (bagTwelve[0].coverCode != null) {
                                String[] parts = GameScreen.splitText(bagTwelve[0].coverCode, ",");
                                str5 = stringTable[5415] + parts[4] + stringTable[5416];
                            }
                            if (bagTwelve[indexTwelve].progress != 0) {
                                amountB = bagTwelve[indexTwelve].progress * 10 / 10;
                            }
                            str4 = cat + stringTable[5428];
                            if (amountB > 0) {
                                str3 = amountB + cat;
                                GameScreen.fillIntArray(0, 0, amountB, null);
                                str2 = "";
                            }
                        }
                        ++indexTwelve;
                        break;
                    }
                    case 1025: {
                        if (bagThirteen[indexThirteen].progress != 0) {
                            amountB = bagThirteen[indexThirteen].progress * 10 / 10;
                        }
                        if (bagThirteen[0].coverCode != null) {
                            String[] parts = GameScreen.splitText(bagThirteen[0].coverCode, ",");
                            str5 = stringTable[5415] + parts[4] + stringTable[5416];
                        }
                        if (totalB != 0) {
                            str4 = cat + stringTable[5429] + counterB;
                            str3 = stringTable[5430] + totalB + cat;
                            str2 = "";
                        } else {
                            str4 = cat + "擂台";
                            str3 = "";
                            str2 = "";
                        }
                        if (amountB > 0) {
                            str2 = stringTable[5431] + amountB + cat + stringTable[5432];
                            GameScreen.fillIntArray(0, 0, amountB, null);
                            playBgmIfEnabled(findPetSlot(2902));
                        }
                        GameScreen.showHintB = true;
                        ++indexThirteen;
                        state = 4;
                        break;
                    }
                    case 1026: {
                        if (bagFourteen[indexFourteen].progress != 0) {
                            amountB = bagFourteen[indexFourteen].progress * 10 / 10;
                        }
                        if (bagFourteen[0].coverCode != null) {
                            String[] parts = GameScreen.splitText(bagFourteen[0].coverCode, ",");
                            str5 = stringTable[5415] + parts[4] + stringTable[5416];
                        }
                        if (totalB != 0) {
                            str4 = cat + stringTable[5418] + counterB;
                            str3 = stringTable[5438] + totalB + cat + "。";
                        } else {
                            str5 = "";
                            str4 = "";
                            str3 = "";
                        }
                        if (amountB > 0) {
                            str2 = stringTable[5439] + amountB + cat + stringTable[5440];
                            GameScreen.fillIntArray(0, 0, amountB, null);
                        }
                        GameScreen.showHintB = true;
                        str = "";
                        ++indexFourteen;
                        state = 5;
                        break;
                    }
                    default:
                        break;
                }
            }
            // Both counters are written back even when unchanged. A run with none of the codes
            // that seed counterA or counterB writes 0 into the matching entry.
            counters4[26] = counterA;
            counters4[34] = counterB;
            // ensureCount, then loadResources with 1, 8 and 3, run only when codes was present,
            // after the counters are stored.
            GameScreen.ensureCount(configValues[3], counters4[26], true);
            GameScreen.ensureCount(configValues[3], counters4[34], true);
            GameScreen.loadResources(true, 1);
            GameScreen.loadResources(true, 8);
            GameScreen.loadResources(true, 3);
        }
        // The returned text is built from whatever the last codes left in each part, for example
        // str5 from the latest non-null cover code.
        GameScreen.hasSecondSlot = sum5;
        return str5 + str4 + str3 + str + str2;
    }

    /**
     * Puts slot i back into the idle state -1 with its group start at 0, so the next
     * runStateMachine call waits for checkTouch again.
     */
    static void resetState(int i) {
        GameScreen.groupStart[i] = 0;
        GameScreen.mapB[i] = -1;
    }

    // Steps the script state of slot i until it has to wait.
    static void runStateMachine(int i) {
        // Nothing is stepped while flagAlt is set. The inner loop repeats while the current state
        // reports progress, and a state sets running to false to wait for the next call; "continue
        // outer" restarts with a fresh running flag after a wait state ends in state 0.
        if (!GameScreen.flagAlt) {
            outer:
            while (true) {
                boolean running = true;
                while (running) {
                    switch (GameScreen.mapB[i]) {
                        // Idle: when checkTouch(i) holds, the slot enters state 0 and is stepped
                        // within the same call.
                        case -1:
                            if (GameScreen.checkTouch(i)) {
                                GameScreen.mapB[i] = 0;
                                continue;
                            }
                            running = false;
                            continue;
                        case 0:
                            // State 0 hands off to executeStep, and its boolean result decides
                            // whether stepping goes on this call.
                            running = GameScreen.executeStep(i);
                            continue;
                        case 1:
                            // State 1 passes its operand mapE[i] to tickCooldown, and the result
                            // decides whether stepping goes on.
                            running = GameScreen.tickCooldown(i, GameScreen.mapE[i]);
                            continue;
                        case 2:
                            // State 2 waits until the actor given by mapE[i] has the value
                            // flagBuffer[i] at flag index mapF[i].
                            if (GameScreen.actorAt(GameScreen.mapE[i]).flags[GameScreen.mapF[i]] == GameScreen.flagBuffer[i]) {
                                GameScreen.mapB[i] = 0;
                                continue outer;
                            }
                            running = false;
                            continue;
                        case 3:
                            // State 3 waits for as long as screenState is 3.
                            if (GameScreen.screenState != 3) {
                                GameScreen.mapB[i] = 0;
                                continue outer;
                            }
                            running = false;
                            continue;
                        case 4:
                            // State 4 ends when hasExactFlag(mapE[i]) holds: it marks
                            // flagTable[23] and frees the cooldown slot in mapF[i]. Until then,
                            // that slot is ticked only when flagBuffer[i] is 1; otherwise the slot
                            // waits.
                            if (GameScreen.hasExactFlag(GameScreen.mapE[i])) {
                                GameScreen.mapB[i] = 0;
                                GameScreen.flagTable[23] = 1;
                                GameScreen.releaseSlot(GameScreen.mapF[i]);
                                continue outer;
                            }
                            running = GameScreen.flagBuffer[i] == 1 ? GameScreen.tickCooldown(i, GameScreen.mapF[i]) : false;
                            continue;
                        case 5:
                        case 6:
                            // States 5 and 6 end the script; only a slot with mapC 1 is reset to
                            // idle, and any other slot stays stopped here.
                            if (GameScreen.mapC[i] == 1) {
                                GameScreen.resetState(i);
                            }
                            running = false;
                            continue;
                        case 7:
                            // State 7 moves to 6 once the control actor leaves the target's bounds
                            // grown by one pixel on each side. For example, a.x 100, bounds[0] 0
                            // and bounds[2] 10 give a box starting at 99 that is 12 wide.
                            if (GameScreen.controlActor != null) {
                                Sprite a = GameScreen.actorAt(GameScreen.mapShorts[i]);
                                if (!GameScreen.inRect(GameScreen.controlActor.posX, GameScreen.controlActor.posY, a.posX + a.bounds[0] - 1, a.posY + a.bounds[1] - 1, a.bounds[2] + 2, a.bounds[3] + 2)) {
                                    GameScreen.mapB[i] = 6;
                                }
                            }
                            running = false;
                            continue;
                        default:
                            continue;
                    }
                }
                return;
            }
        }
    }

    /**
     * Maps the codes 1 to 7 to fixed mask values; any other input, including 0, is returned
     * unchanged.
     */
    static int toFlagMask(int i) {
        switch (i) {
            case 1: {
                i = 2080;
                break;
            }
            case 2: {
                i = 262144;
                break;
            }
            case 3: {
                i = 524288;
                break;
            }
            case 4: {
                i = 258;
                break;
            }
            case 5: {
                i = 4112;
                break;
            }
            case 6: {
                i = 16388;
                break;
            }
            case 7: {
                i = 1032;
            }
        }
        return i;
    }

    /**
     * Each group's length is the gap to the next offset, and the last group runs to the end of
     * groupData. Offsets {0,4,9} with 12 shorts and trackCount 3 give 4, 5 and 3.
     */
    static int segmentLength(int i) {
        return i == GameScreen.trackCount - 1 ? GameScreen.groupData.length - GameScreen.groupOffset[i] : GameScreen.groupOffset[i + 1] - GameScreen.groupOffset[i];
    }

    /**
     * Mode 0 clears slots 0 to 11, mode 1 clears slots 12 to 15, mode 2 clears all 16, and any
     * other mode clears none.
     */
    static void resetSlots(int i) {
        int end = 12;
        int start;
        switch (i) {
            case 0: {
                start = 0;
                break;
            }
            case 1: {
                start = 12;
                end = 16;
                break;
            }
            case 2: {
                end = 16;
                start = 0;
                break;
            }
            default: {
                end = 0;
                start = 0;
                break;
            }
        }
        while (start < end) {
            GameScreen.cooldowns[start] = 0;
            GameScreen.counters2[start] = 0;
            GameScreen.cooldownFlags[start] = 0;
            GameScreen.slotTarget[start] = -1;
            ++start;
        }
    }

    // Takes the first free one of the slots 12 to 15; -1 when all are in use.
    static int allocSlot(int i) {
        // Both cooldowns and counters2 of the slot taken start at i, and the returned value is the
        // absolute slot number. With slots 12 and 13 taken, 14 is returned.
        int slot = 0;
        while (slot < 4) {
            if (GameScreen.cooldownFlags[slot + 12] != 0) {
                ++slot;
                continue;
            }
            GameScreen.cooldownFlags[slot + 12] = 1;
            GameScreen.cooldowns[slot + 12] = i;
            GameScreen.counters2[slot + 12] = i;
            slot += 12;
            return slot;
        }
        slot = -1;
        return slot;
    }

    /**
     * Only the in-use flag is cleared; the cooldown values stay until allocSlot hands the slot out
     * again and overwrites them.
     */
    static void releaseSlot(int i) {
        GameScreen.cooldownFlags[i] = 0;
    }

    /**
     * Ids are negative and one-based: -1 to -5 give heroes[0] to heroes[4], -6 and below give
     * lastControlActor, and any id of 0 or more gives null.
     */
    static Sprite actorAt(int i) {
        Sprite sp = null;
        if (i < 0) {
            int idx = Math.abs(i) - 1;
            sp = idx < 5 ? GameScreen.heroes[idx] : GameScreen.lastControlActor;
        }
        return sp;
    }

    /**
     * Turns a one-based id of either sign into a zero-based index, so both -3 and 3 give 2.
     */
    static int decodeId(int i) {
        return Math.abs(i) - 1;
    }

    /**
     * -999 drops control. Other ids are resolved by actorAt: -3 makes heroes[2] the control actor
     * and keeps controlId -3, while -7 uses lastControlActor and replaces controlId with
     * defaultControl. An id that resolves to null prints an error and leaves the control actor as
     * it was, although controlId has already been overwritten.
     */
    static void setControl(int i) {
        GameScreen.controlId = i;
        if (i == -999) {
            if (GameScreen.controlActor != null) {
                GameScreen.clearSpriteChildren();
            }
            GameScreen.controlActor = null;
        } else {
            Sprite sp = GameScreen.actorAt(i);
            if (sp == null) {
                System.out.println("Err: ControlActor");
            } else {
                GameScreen.controlActor = sp;
                if (-GameScreen.controlId > 5) {
                    GameScreen.controlId = GameScreen.defaultControl;
                }
                GameScreen.lastControlActor = GameScreen.controlActor;
            }
        }
    }

    /**
     * Each kind is one screen variant, hit-tested on a 320 by 480 area. Some kinds also change
     * countdown, flagTable or the page, and the touch point is always cleared afterwards.
     */
    static void handleScreenInput(int kind) {
        int i = 0;
        switch (kind) {
            case 0: {
                // Kind 0 closes any open panel first. After a commit, confirmState becomes 1 if
                // advancePhase returned 0 and 0 otherwise; without a commit it keeps its value.
                boolean sum1 = inTouchArea(0, 0, 320, 480);
                if (GameScreen.activePanel >= 0) {
                    GameScreen.buttons[GameScreen.activePanel].release();
                }
                i = GameScreen.advancePhase(sum1);
                if (!GameScreen.commitPending(sum1)) break;
                if (i == 0) {
                    GameScreen.confirmState = 1;
                    break;
                }
                GameScreen.confirmState = 0;
                break;
            }
            case 1: {
                // Kind 1 counts down only on calls where advancePhase returns 0, and it confirms
                // on a commit with that result or once countdown reaches 0.
                boolean sum2 = inTouchArea(0, 0, 320, 480);
                i = GameScreen.advancePhase(sum2);
                if (i == 0) {
                    GameScreen.countdown = GameScreen.countdown - 1;
                }
                if (!(GameScreen.commitPending(sum2) && i == 0 || GameScreen.countdown <= 0)) break;
                GameScreen.confirmState = 1;
                break;
            }
            case 2: {
                // The first row starts 5 pixels below the top of the centred list: a listHeight of
                // 200 puts it at y 145. Each row's hit box reaches one pixel above and below it,
                // and the first row hit is stored.
                int y = 240 - (GameScreen.listHeight >> 1) + 5;
                for (i = 0; i < GameScreen.itemCount2; ++i) {
                    if (GameScreen.commitPending(inTouchArea(8, y - 1, 290, GameScreen.rowHeights[i] + 2))) {
                        GameScreen.flagTable[GameScreen.frameOffset] = i;
                        GameScreen.confirmState = 1;
                        break;
                    }
                    y += GameScreen.rowHeights[i];
                }
                break;
            }
            case 3: {
                // Kind 3 checks the 80 by 70 corner areas at the bottom left and bottom right, for
                // pages 6 and 7, before anything else.
                if (GameScreen.commitPending(inTouchArea(0, 410, 80, 70))) {
                    retainPage(6);
                } else if (GameScreen.commitPending(inTouchArea(240, 410, 80, 70))) {
                    retainPage(7);
                }
                // In auto play the countdown drops by 4 per call when hasAnyFlag(264224) holds and
                // by 1 otherwise. The screen confirms when hasAnyFlag(524288) holds or the
                // countdown falls below -(clipAlpha * FRAME_RATE); for example, clipAlpha 2 with a
                // FRAME_RATE of 20 gives a limit of -40.
                if (GameScreen.autoPlay) {
                    int step = GameScreen.hasAnyFlag(264224) ? 4 : 1;
                    GameScreen.countdown = GameScreen.countdown - step;
                    if (!GameScreen.hasAnyFlag(524288) && GameScreen.countdown >= -(GameScreen.clipAlpha * GameLayoutConfig.FRAME_RATE)) break;
                    GameScreen.confirmState = 1;
                    break;
                }
                boolean sum2 = inTouchArea(0, 0, 320, 480);
                i = GameScreen.advancePhase(sum2);
                if (!GameScreen.commitPending(sum2) || i != 0) break;
                GameScreen.confirmState = 1;
                break;
            }
            default:
                break;
        }
        GameScreen.touchX = -1;
        GameScreen.touchY = -1;
    }

    /**
     * Only the three listed ids are limited. For them, the sum is timers[7][1], less the minutes
     * elapsed since timers[7][0], plus column 16 of the item's row; for example, 1000 - 100 + 500
     * = 1400 passes because it is at most 129600.
     */
    static boolean isTimerOk(int id) {
        return id != 830101 && id != 830100 && id != 830102 || GameScreen.timers[7][1] - (currentMinute() - GameScreen.timers[7][0]) + GameScreen.itemTable2[GameScreen.findIndexByValue(id, GameScreen.itemTable2, 33)][16] <= 129600;
    }

    /**
     * Kinds 1 to 4 join two random picks, one from a list range and one from a message range of
     * stringTable. Any other kind reads a fixed text through its itemTable row.
     */
    static String getTitle(int kind) {
        String result;
        int listStart = 0;
        int dialogStart = 0;
        int msgStart = 0;
        int msgEnd = 0;
        switch (kind) {
            case 1: {
                listStart = 3903;
                dialogStart = 3964;
                msgStart = 3965;
                msgEnd = 3997;
                break;
            }
            case 2: {
                listStart = 4027;
                dialogStart = 4079;
                msgStart = 4080;
                msgEnd = 4100;
                break;
            }
            case 3: {
                listStart = 4133;
                dialogStart = 4183;
                msgStart = 4184;
                msgEnd = 4209;
                break;
            }
            case 4: {
                listStart = 4235;
                dialogStart = 4288;
                msgStart = 4289;
                msgEnd = 4313;
            }
        }
        if (listStart != 0) {
            String str1 = GameScreen.pickRandomText(listStart, dialogStart);
            String str2 = GameScreen.pickRandomText(msgStart, msgEnd);
            result = str1 + str2;
        } else {
            int i = GameScreen.findIndexByValue(kind, GameScreen.itemTable, 45);
            result = GameScreen.stringTable[i + 398];
        }
        return result;
    }

    /**
     * The drawn index is rounded down to a multiple of 10, so a draw of 37 uses row 30. A row is
     * taken only if its level matches altTable[row][3] and column 30 is not the one value excluded
     * for that level; otherwise the method calls itself and draws again until a row qualifies.
     */
    static void assignRow(int row) {
        boolean available = true;
        int rand = randomInRange(0, GameScreen.bossTable.length) / 10 * 10;
        if (GameScreen.bossTable[rand][1] + 1 == GameScreen.altTable[row][3]) {
            switch (GameScreen.altTable[row][3]) {
                case 1: {
                    if (GameScreen.bossTable[rand][30] == 300030) {
                        available = false;
                    }
                    break;
                }
                case 2: {
                    if (GameScreen.bossTable[rand][30] == 300100) {
                        available = false;
                    }
                    break;
                }
                case 3: {
                    if (GameScreen.bossTable[rand][30] == 300250) {
                        available = false;
                    }
                    break;
                }
                case 4: {
                    if (GameScreen.bossTable[rand][30] == 300300) {
                        available = false;
                    }
                }
            }
            if (available) {
                GameScreen.assignments[row][0] = GameScreen.bossTable[rand][30];
            } else {
                GameScreen.assignRow(row);
            }
        } else {
            GameScreen.assignRow(row);
        }
    }

    static boolean isVisible(int i) {
        return GameScreen.loadResource(i, 0);
    }

    /**
     * String.valueOf on an int gives its decimal text; for example, -12 gives "-12".
     */
    static String intToString(int i) {
        String str = "ERROR";
        try {
            str = String.valueOf(i);
        }
        catch (NumberFormatException numberFormatException) {
        }
        return str;
    }

    /**
     * The hero is passed to releaseActor, but its entry in heroes is left as it is.
     */
    static void removeActorAt(int index) {
        GameScreen.releaseActor(GameScreen.heroes[index]);
    }

    /**
     * Every pass of the outer loop shifts the tail left by one and nulls one more entry counted
     * from the end, so entries from index from onward all end up null. With [A,B,C] and from 1,
     * the array becomes [A,null,null].
     */
    static void compactActors(int from) {
        if (GameScreen.actorQueue.length != 0) {
            int removed = 0;
            for (int i = from; i < GameScreen.actorQueue.length; ++i) {
                for (int j = 0; i + j < GameScreen.actorQueue.length - 1; ++j) {
                    GameScreen.actorQueue[i + j] = GameScreen.actorQueue[i + j + 1];
                }
                GameScreen.actorQueue[GameScreen.actorQueue.length - ++removed] = null;
            }
        }
    }

}
