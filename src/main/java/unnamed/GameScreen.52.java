/*
 * Runs the game screen: a loop on its own thread runs an optional background task, advances game
 * logic while not paused, hands a pending GameLoop job to a handler chosen by its type, then
 * sleeps to hold the frame rate. The platform calls b to draw, and b runs the state updates and
 * frame advance. Pointer callbacks store coordinates and the moving and attacking flags in static
 * fields that the loop and drawing code read. A text dialog is shown by the loop once dialogReady
 * is set, and callback a copies its entry into dialogMessage and puts the game back on the
 * display.
 */
package unnamed;

import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

// This section of GameScreen holds the later screen drawing, menu handling, input callbacks and the main loop.
public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable
{
    /**
     * Job whose type picks the handler the loop calls when gameOver is set; the loop launches it
     * first if it is not yet running.
     */
    public static GameLoop currentDialog;
    static boolean active;
	static boolean defending;
	static boolean moving;
	static boolean attacking;
    /**
     * Set by cj and cleared by ck; while set, the loop skips bE and bF and may switch to state 17
     * instead.
     */
    static boolean paused;

	static UiNode rootMenu = null;

    private static Command backCommand;
    /**
     * Copied into difficulty2 before the switch to state 17, unless it already equals 17, so
     * difficulty2 keeps the last other value.
     */
    static byte currentKey2;
    private static Command okCommand;
    private static TextBox dialog;
    private static StringBuffer dialogMessage;

    /**
     * Loop condition of run: clearing it ends the thread after the current pass finishes.
     */
    static boolean musicOn;
    /**
     * Cleared when a dialog is shown and set again by any dialog command, so game logic is held
     * while a dialog is up.
     */
    public static boolean busy2;
    /**
     * Signals the loop to process currentDialog once; the loop clears it after the handler
     * returns.
     */
    public static boolean gameOver;

    static Sprite[] buttonSprites2;

	static int lastPointerX;
	static int lastPointerY;
	static int touchX;
	static int touchY;

	/**
	 * Compared against 7 and reset to 0 in i, so that callback plays its sound only after the
	 * timer has passed 7.
	 */
	static long frameTimer;

    /**
     * Set elsewhere once dialog is built; the loop shows the dialog on its own thread and clears
     * this flag.
     */
    private static boolean dialogReady;

    static Graphics graphics = null;

	static FriendEntry selectedRecord;

	static long frameStartTime;
	static long frameEndTime;

	static int frameTime;

	static Sprite panelRight;

	static int delayFrames; // frames per second of the main loop

	/**
	 * Index in allUnits of the unit drawn on the right-hand side; index 0 is always drawn on the
	 * left.
	 */
	static int activeSlot;

	/**
	 * Records which sub-state the full-height panel opened by handlePanelAction leads to: 3 for
	 * screen 1, and 7 for screens 5 to 7.
	 */
	static int pendingSubState;

	static boolean exitPending;

	static Sprite numberSprite;

	static Sprite[] allUnits;
	static int[] optionFlags;

	static Sprite frameSprite;

	static byte difficulty2;

	static int[] counters;

	static int[] counters4;

	static int[] buttonActions;

	static Sprite[] iconSprites;

	static boolean audioOn;

	static VersionChecker backgroundTask;

	static int[][] itemTable3;

    /**
     * Stores b in slot 0, c in slot 1 and a in slot 2, marks slot 3 with 1, then moves to phase 2;
     * callers must pass the values in this a, b, c order.
     */
    static void setMenuParams(int a, int b, int c) {
        counters[2] = a;
        counters[0] = b;
        counters[1] = c;
        counters[3] = 1;
        setPhase((byte) 2);
    }

	/**
	 * Writes one value into dialogTable; an index outside the table's size throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static void setMapTile(int row, int col, int slot, int value) {
		dialogTable[row][col][slot] = (value);
	}

	public static int[][][] dialogTable;

    /**
     * Draws the left panel for unit 0 and the right panel for allUnits[activeSlot], each only when
     * attributes[71] is at most 5; attribute 3 over attribute 5 sets the bar width, and attribute
     * 64 is printed as text.
     */
    static void drawPlayerSlots(Graphics graphics) {
        int row, slot, frame, current, max;
        if (allUnits[0].stats[71] <= 5) {
            frameSprite.drawFrame(graphics, 0, 0, 38);
            // Frame is attributes[71] + 8, so values 0 to 5 pick frames 8 to 13; the right panel
            // uses + 12, picking frames 12 to 17.
            numberSprite.drawFrame(graphics, 6, 10, allUnits[0].stats[71] + 8);
            String unitName = allUnits[0].name;
            String statText = "" + allUnits[0].stats[64];

            // Bar width is 72 * current / max: current 30 and max 60 give 36 pixels, starting at x
            // 49 and growing to the right.
            graphics.setClip(49, 36, (72 * allUnits[0].stats[3]) / allUnits[0].stats[5], 13);
            frameSprite.drawFrame(graphics, 49, 36, 151);
            drawOutlinedText(
                    graphics,
                    unitName,
                    69,
                    19,
                    20,
                    0xFFFFFF,
                    0);
            drawOutlinedText(
                    graphics,
                    statText,
                    51,
                    4,
                    17,
                    0xFFFFFF,
                    0);
            // An equipped item is found by its id in column 19 of itemTable3, and column 18 of
            // that row gives the icon frame.
            if (allUnits[0].equipment[0] > 0) {
                slot = allUnits[0].stats[71];
                row = findIndexByValue(allUnits[0].equipment[0],
                        itemTable3, 19);
                frame = itemTable3[row][18] - 10;
                iconSprites[slot].drawFrame(
                        graphics, 75, 70, frame);
            }

        }
        if (allUnits[activeSlot].stats[71] <= 5) {
            frameSprite.drawFrame(graphics, 320, 0, 39);
            numberSprite.drawFrame(graphics, 314, 10, allUnits[activeSlot].stats[71] + 12);
            String unitName = allUnits[activeSlot].name;
            current = allUnits[activeSlot].stats[3];
            max = allUnits[activeSlot].stats[5];
            String statText = "" + allUnits[activeSlot].stats[64];

            // Right bar is right-aligned at x 270: with a 36-pixel width, x = 72 - 36 + 198 = 234,
            // so the bar shrinks toward the right edge.
            graphics.setClip(72 - 72
                    * allUnits[activeSlot].stats[3]
                    / allUnits[activeSlot].stats[5] + 198, 36, (72 * current) / max, 13);
            frameSprite.drawFrame(graphics, 198, 36, 151);
            drawOutlinedText(
                    graphics,
                    unitName,
                    203,
                    19,
                    20,
                    0xFFFFFF,
                    0);
            drawOutlinedText(
                    graphics,
                    statText,
                    265,
                    4,
                    17,
                    0xFFFFFF,
                    0);
            if (allUnits[activeSlot].equipment[0] > 0) {
                slot = allUnits[activeSlot].stats[71];
                row = findIndexByValue(allUnits[activeSlot].equipment[0],
                        itemTable3, 19);
                // Icon is drawn only when the item id was found in the table.
                if (row >= 0) {
                    frame = itemTable3[row][18];
                    iconSprites[slot].drawFrame(
                            graphics, 250, 70, frame);
                }
            }
        }
    }

    /**
     * Draws the node's bounds as a label with style 22, then two icons 20 pixels above its bottom
     * edge at offsets 100 and 220.
     */
    static void drawPanelFrame(Graphics graphics, UiNode uiNode) {

        int x = uiNode.bounds[0];
        int y = uiNode.bounds[1];
        int width = uiNode.bounds[2];
        int height = uiNode.bounds[3];

        drawLabel(graphics, x, y, width, height, 22);

        drawPanelIcon(graphics, 0, x + 100, y + height - 20);
        drawPanelIcon(graphics, 1, x + 220, y + height - 20);
    }

    static void loadResources(Task task) {
        if (rootMenu == null) {
            // Only one root node is ever built: it takes values[depth] as its id and advances
            // depth, and later calls only update it. State 3 is set only while no root exists,
            // depth has reached valueCount and all subtasks are done.
            if (task.depth < task.valueCount) {
                rootMenu = UiNode.obtainNode();
                rootMenu.setRectFlag(
                        task.values[task.depth], 0, 100, 320, 240, true);
                rootMenu.closeFlag = true;
                task.depth++;
            } else if (task.allSubtasksDone()) {
                task.state = 3;
            }

        } else {
            rootMenu.update();
        }

    }

	/**
	 * Acts on the screen id only when the node's pointer slot in buttonActions holds 2; any other
	 * value only sets audioOn for screen 4.
	 */
	static void handlePanelAction(UiNode UiNode) {
		if ((buttonActions)[UiNode.pointerIndex] == 2) {
			switch (UiNode.screenId) {
				case 0:
					// Once counters4[43] reaches 10, screens 0, 1 and 5 to 7 show the screen built
					// from 118 and 5500 instead of their own action.
					if ((counters4)[43] >= 10) {
						UiNode.initScreen((118), (5500));
						UiNode.enterScreen(-1, (buttonSprites2)[0],
								(buttonSprites2)[1]);
					} else {

						UiNode.setRectFlag(
								(132), 0, 0, 0, 0, true);
						UiNode.start();
					}
					break;
				case 1:
					if ((counters4)[43] >= 10) {

						UiNode.initScreen((118), (5500));
						UiNode.enterScreen(-1, (buttonSprites2)[0],
								(buttonSprites2)[1]);
					} else {
						pendingSubState = (3);
						UiNode.setRectFlag((27), 0, 0, 320, 480, false);
						UiNode.enterWith((buttonSprites2)[8]);
					}
					break;

				case 2:
					UiNode.initScreen((152), (5019));
					UiNode.allocParams(1);
					// Multiplying and then dividing by 10 leaves counters4[4] + 2 unchanged: a
					// value of 3 passes 5.
					UiNode.addParam((((counters4)[4] + 2) * 10) / 10);
					UiNode.enterScreen(-1, (buttonSprites2)[0],
							(buttonSprites2)[1]);
					break;
				case 3:
					UiNode.setRectAndFlag(
							(112), 830121, 40, 130, 240, 260, true);
					UiNode.enterScreen(
							-1,
							NinePatch.create(
									UiNode, 3, 11),
							NinePatch.create(
									UiNode, -3, 11));
					break;
				case 4:
					UiNode.setRectAndFlag(
							(112), 830122, 40, 130, 240, 260, true);
					UiNode.enterScreen(-1,
							NinePatch.create(
									UiNode, 3, 11),
							NinePatch.create(
									UiNode, -3, 11));
					break;
				case 5:
				case 6:
				case 7:
					if ((counters4)[43] >= 10) {
						UiNode.initScreen((118), (5500));
						UiNode.enterScreen(-1, (buttonSprites2)[0],
								(buttonSprites2)[1]);
					} else {

						pendingSubState = (7);
						UiNode.setRectFlag((27), 0, 0, 320, 480, false);
						UiNode.enterWith((buttonSprites2)[8]);

					}
					break;
				case 8:
					(UiNode.parent).actionState = (-1);
					exitPending = (true);
					break;

                case 9://显示详细信息
					// Shows the selected record only when optionFlags[2] is 1. Three wins and one
					// loss give a total of 4 and a percentage of 3 * 100 / 4 = 75. A total of 0
					// gives 0 rather than dividing. Text that is not a number makes parseInt throw
					// NumberFormatException.
					if (optionFlags[2] == 1) {
                        String contents[] = new String[4];
                        contents[0] = selectedRecord.info;
                        contents[1] = selectedRecord.wins;
                        contents[2] = selectedRecord.losses;
                        int total = Integer.parseInt(selectedRecord.wins)
                                + Integer.parseInt(selectedRecord.losses);
                        contents[3] = String.valueOf(total == 0 ? 0
                                : Integer.parseInt(selectedRecord.wins) * 100 / total);
                        setLocaleAndShow(11,
                                contents, UiNode);
					}
					break;

                default:
					break;
			}
		} else {
			switch (UiNode.screenId) {
				case 4:
					audioOn = true;
				break;
			}
		}

	}

    @Override
    protected void keyPressed(int paramInt) {
        retainPage(paramInt);
    }

    @Override
    protected void keyReleased(int paramInt) {
        clearFlag(paramInt);
    }

    @Override
    protected void keyRepeated(int paramInt) {
    }

    @Override
    public void commandAction(Command command, Displayable listener) {
        if (command == backCommand) {
            dialogMessage = null;
            Display
                    .getDisplay(IMARPGAndroid.instance).setCurrent((Displayable) IMARPGAndroid.game);
            dialog = null;
            backCommand = null;
            okCommand = null;
        } else if (command == okCommand) {
            // Writes into the existing buffer instead of replacing it, so any other holder of that
            // buffer sees the trimmed entry after this field is cleared.
            dialogMessage
                    .delete(0, dialogMessage.length());
            dialogMessage.append(dialog.getString()
                    .trim());
            dialogMessage = null;
            Display
                    .getDisplay(IMARPGAndroid.instance).setCurrent((Displayable) IMARPGAndroid.game);

            dialog = null;
            backCommand = null;
            okCommand = null;
        }
        // Set for any command, including unknown ones, which resumes the logic the loop held while
        // the dialog was up.
        busy2 = (true);
    }

    @Override
    public void paint(Graphics graphics) {
        this.graphics = graphics;
        this.graphics.setFont(blockSize);

        try {
            updateState2();
            updateState3();
            advanceFrame();

        } catch (Exception e) {
        }
    }


    @Override
    protected void hideNotify() {
        paused = (true);
    }

    @Override
    protected void showNotify() {
        paused = (false);
    }

    @Override
    protected void pointerPressed(int paramInt1, int paramInt2) {
        touchX = paramInt1;
        touchY = paramInt2;

        lastPointerX = touchX;
        lastPointerY = touchY;
        moving = true;
        attacking = false;
        if (frameTimer > 7L) {
            frameTimer = 0;
            playBgmIfEnabled(findPetSlot(0xb54));
        }
        if (panelRight != null) {
            panelRight.setPosition(touchX, touchY);
            panelRight.update();
        }
    }

    @Override
    protected void pointerReleased(int paramInt1, int paramInt2) {
        // Passes the previously stored touch point before lastPointerX and lastPointerY take the
        // new coordinates; touchX and touchY are left unchanged.
        UiNode.setOffset(touchX, touchY);
        defending = false;
        moving = false;
        attacking = true;
        lastPointerX = paramInt1;
        lastPointerY = paramInt2;
    }

    @Override
    protected void pointerDragged(int paramInt1, int paramInt2) {
        touchX = paramInt1;
        touchY = paramInt2;

        lastPointerX = touchX;
        lastPointerY = touchY;
    }

    @Override
    public void run() {
        while (musicOn) {

            frameStartTime = System.currentTimeMillis();
            // The dialog is shown from the loop thread, and busy2 is cleared first so game logic
            // stops before it appears.
            if (dialogReady) {
                busy2 = (false);
                dialog.setCommandListener(this);
                Display.getDisplay(IMARPGAndroid.instance).setCurrent(dialog);
                dialogReady = false;
            }

            try {
                // Runs the background task on this thread each pass while its running flag is set;
                // its exceptions are caught so the loop goes on.
                if ((backgroundTask != null)) {
                    if (backgroundTask.running) {
                        backgroundTask.run();
                    }
                }
            } catch (Exception e) {
            }

            try {
                if (!paused) {
                    if (busy2) {
                        repaint();
                        serviceRepaints();
                    }
                } else if ((!active) && (!gameOver)) {
                    if (busy2) {
                        if (currentKey2 != 17) {
                            difficulty2 = currentKey2;
                        }
                        setState((byte) 17);
                    }
                }
            } catch (Exception e) {
            }

            if (gameOver) {
                Thread.yield();
                if (currentDialog != null) {
                    if (!currentDialog.running) {
                        currentDialog.start();
                    }
                    switch (currentDialog.type) {
                        case 1:
                            handleLoginReply();
                            break;
                        case 31:
                            startDuel();
                            break;

                        case 6:
                            handleSignupResult();
                            break;
                        case 22:
                            pollPaymentOrder(
                                    0);
                            break;
                        case 23:
                            pollPaymentResult(
                                    0);
                            break;
                        case 4:
                            handleQueryReply();
                            break;
                        case 9:
                            handleCancelReply();
                            break;
                        case 5:
                            handleEnterReply();
                            break;
                        case 7:
                            handleRewardReply();
                            break;
                        case 3:
                            updateTeamSlots();
                            break;
                        case 16:
                            FriendEntry.removeFinished();

                            break;
                        case 14:
                            FriendEntry.loadFriends();
                            break;
                        case 15:
                            FriendEntry.handleBattleReply();
                            break;
                        case 17:
                            FriendEntry.syncGuards();
                            break;
                        case 18:
                            FriendEntry.syncFriendList();
                            break;
                        case 20:
                            selectedRecord.attackFriend();
                            break;
                    }
                }
                gameOver = (false);
                // After the handler, the job is stopped only when GameLoop.isRunnable reports
                // true; otherwise it stays as currentDialog.
                if ((currentDialog != null) && GameLoop.isRunnable()) {
                    currentDialog.stop();
                }
            }

            frameEndTime = System.currentTimeMillis();

            try {
                new StringBuffer().append(delayFrames).append(" A").toString();
                // Sleeps a fixed 1000 / delayFrames milliseconds whatever the pass cost: 20 gives
                // 50 ms. frameTime therefore counts the whole pass, sleep included.
                Thread.sleep(1000 / delayFrames);
                frameTime = (int) (System.currentTimeMillis() - frameStartTime);
            } catch (Exception e) {
            }
        }
    }

}
