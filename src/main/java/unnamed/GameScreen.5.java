/*
 * Draws and drives the game's dialogs, slot icons, notice banner and highlight frames, and changes
 * hero levels. All state sits in static fields shared by every method: sprites, lookup tables,
 * hero sprites with stat arrays, and script arrays. Draw methods read a UiNode's bounds, buttons
 * and pages to place content. Update methods read the pageIndex and selectedIndex that child nodes
 * leave after input, reset those markers so they are handled once, then start, refresh or close
 * nodes. Text comes from texts by numeric index, either directly or through helpers such as
 * drawWrappedText.
 */
package unnamed;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import java.lang.reflect.Array;
import java.util.Hashtable;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
    static String messageKey;
    static String[] texts;
    static String noticeText;
    static int highlightGroup;
    static int highlightStep;
    static int counter;
    static int mapColumns;
    static int mapRows;
    /**
     * Rows are chosen by column 14 of an itemTable row, and column 7 of the chosen row gives the
     * icon drawn for a slot.
     */
    static int[][] itemTypeTable;
    /**
     * Indexed by hero level in addHeroLevels, where the level is capped at 49 first, so this table
     * needs at least 50 rows.
     */
    static int[][] levelTable;
    /**
     * Rows are found with indexOf(id, itemTable, 33); that row number plus 813 also indexes the
     * item's name in texts.
     */
    static int[][] itemTable;
    static Sprite uiSprite;
    static int rewardIndex;
    static int[][] slotData;
    /**
     * Only entry 9 is read here, by drawOptionDialog, to decide whether its left and right buttons
     * appear.
     */
    static ListNode[] itemLists = new ListNode[13];
    /**
     * Indexed by channel in releaseChannel; a channel is released only once its timer is zero or
     * below.
     */
    static int[] channelTimers = new int[16];
    static byte[] channelFlags = new byte[16];
    /**
     * These stay null until loaded elsewhere, so findScriptLabel and releaseChannel must not run
     * before then.
     */
    static int[] scriptStarts = null;
    static int[] scriptStates = null;
    static int[] scriptOffsets = null;
    static short[] scriptCode = null;
    static Sprite iconSprite;
    static Sprite[] actors;
    static Sprite[] heroes;
    static boolean levelChanged;
    static int requestStatus;
    static int replyStatus;
    static int[] slotSelection;
    static int[] teamMembers;
    static boolean compactDialog;
    static int dialogType;
    static int dialogArg1;
    static int dialogArg2;
    public static boolean pointsAvailable;
    static int rewardItemId;
    static int attributeIndex;
    static String customMessage;
    static int messageOffset;
    static Sprite buttonSprite;
    static SaveData[] rewards;
    static Sprite fallbackButtonSprite;
    static int[][] tutorialFlags;
    static int[][] slotItems;
    /**
     * Written by drawSlotIcons: entry n holds the slotItems index of the icon drawn at
     * slotPositions[n].
     */
    static int[] visibleSlots;
    static int durationUnits;
    static Hashtable messages;
    static int noticeOffset;
    static int noticeState;
    static Sprite highlightSprite;
    static short[] progressFlags;
    /**
     * Indexed [highlightGroup][highlightStep]; fields 0-3 are the frame rectangle, 4 turns on
     * sprite animation when not negative, 7 is a sprite part or a negative value for none, and 8-9
     * are where that part is drawn.
     */
    public static int[][][] highlightRects;

    /**
     * Skips slots whose column 0 is not positive and numbers only the occupied ones. For example,
     * with slots 0, 2, 4 and 5 occupied, slots 0, 2 and 4 draw at positions 0-2 and visibleSlots
     * becomes [0, 2, 4]. Slot 5 draws only the overflow part at position 3.
     */
    public static void drawSlotIcons(Graphics g) {
        int shown = 0;
        for (int slot = 0; slot < slotItems.length; slot++) {
            if (slotItems[slot][0] > 0) {
                if (shown < 3) {
                    // When the first string returned by lookupEntry is "00", a second icon (30) is
                    // drawn over the item icon at the same spot.
                    if (lookupEntry(slotItems[slot][0], slotItems[slot][1])[0].equals("00")) {
                        drawIcon(g, 11, itemTypeTable[itemTable[indexOf(slotItems[slot][2], itemTable, 33)][14]][7], GameLayoutConfig.slotPositions[shown][0], GameLayoutConfig.slotPositions[shown][1]);
                        drawIcon(g, 11, 30, GameLayoutConfig.slotPositions[shown][0], GameLayoutConfig.slotPositions[shown][1]);
                    } else {
                        drawIcon(g, 11, itemTypeTable[itemTable[indexOf(slotItems[slot][2], itemTable, 33)][14]][7], GameLayoutConfig.slotPositions[shown][0], GameLayoutConfig.slotPositions[shown][1]);
                    }
                    visibleSlots[shown] = slot;
                    shown++;
                } else {
                    // Every occupied slot past the third redraws this same part at position 3, so
                    // several extra slots still show as one marker.
                    uiSprite.drawFrame(g, GameLayoutConfig.slotPositions[3][0], GameLayoutConfig.slotPositions[3][1], 161);
                }
            }
        }
    }

    /**
     * Anchors the icon at the node's right edge, 30 pixels above its bottom. For example, bounds
     * (10, 20, 100, 50) place it at (110, 40).
     */
    static void drawClickFrame(Graphics g, UiNode node) {
        int x = node.bounds[0];
        int y = node.bounds[1];
        drawAnimatedIcon(g, 10, x + node.bounds[2] + 0, y + node.bounds[3] - 30, 2);
    }

    /**
     * A pageIndex of -1 is how these nodes report a cancel; other values leave the node open.
     */
    static void closeOnCancel(UiNode node) {
        if (node.actionState == -1) {
            node.close();
        }
    }

    /**
     * The text's x is 320 - noticeOffset, so raising noticeOffset moves the text left across the
     * 320-wide strip at y 115. Nothing is drawn unless noticeState is -1.
     */
    static void drawNotice(Graphics g) {
        if (noticeText != null && noticeState == -1) {
            fillStrip(g, 0, 115, 320, GameLayoutConfig.bannerColor);
            drawOutlinedString(g, noticeText, 320 - noticeOffset, 115, 20, 16777215, 0);
        }
    }

    /**
     * The frame is picked by slot index (31 + index). Stats, numbers and badges are drawn only
     * when slotData[index][0] is positive, so an empty slot shows just its frame.
     */
    static void drawFortressSlot(Graphics g, UiNode node) {
        int index = node.indexInParent;
        int x = node.bounds[0];
        int y = node.bounds[1];
        int width = node.bounds[2];
        int height = node.bounds[3];
        iconSprite.drawFrame(g, 31 + index, x + 15, y + 8);
        if (slotData[index][0] > 0) {
            g.setColor(16625779);
            g.fillRoundRect(x + 87, y + 40, 134, 13, 5, 5);
            g.fillRoundRect(x + 87, y + 60, 134, 13, 5, 5);
            iconSprite.drawFrame(g, x + 95, y + 41, 118);
            iconSprite.drawFrame(g, x + 154, y + 41, 119);
            iconSprite.drawFrame(g, x + 95, y + 61, 120);
            // Columns 7 and 8 are drawn on the first row, and columns 9, 10 and 11 on the second
            // row, with frame 33 drawn between them.
            drawNumber(g, 56, false, slotData[index][7], x + 112, y + 43, 20);
            drawNumber(g, 56, false, slotData[index][8], x + 171, y + 43, 20);
            drawNumber(g, 56, false, slotData[index][9], x + 127, y + 63, 24);
            iconSprite.drawFrame(g, 33, x + 130, y + 63);
            drawNumber(g, 56, false, slotData[index][10], x + 147, y + 63, 24);
            iconSprite.drawFrame(g, 33, x + 150, y + 63);
            drawNumber(g, 56, false, slotData[index][11], x + 167, y + 63, 24);
            // The three badge places use columns 1, 2 and then 5 of slotData. A negative value
            // leaves the background part with no badge. Places step 25 pixels for the background
            // (80, 105, 130) and 28 for the badge (69, 97, 125).
            for (int i = 0; i < 2; i++) {
                iconSprite.drawFrame(g, x + 80 + i * 25, y + 18, 114);
                if (slotData[index][i + 1] >= 0) {
                    iconSprite.drawFrame(g, x + 69 + i * 28, y + 7, slotData[index][i + 1] + 126);
                }
            }
            iconSprite.drawFrame(g, x + 80 + 25 * 2, y + 18, 114);
            if (slotData[index][5] >= 0) {
                iconSprite.drawFrame(g, x + 69 + 28 * 2, y + 7, slotData[index][5] + 126);
            }
        }
        // Type 1 adds a marker in the node's bottom-right corner, 20 by 18 pixels in from its
        // edges.
        if (node.screenId == 1) {
            iconSprite.drawFrame(g, x + width - 20, y + height - 18, 0);
        }
    }

    /**
     * The list's markers are checked in order, and the first match wins. A selection is turned
     * into pageIndex 1 with the chosen id in selectedIndex before closing, and a cancel is passed
     * on as pageIndex -1.
     */
    static void updateSelectDialog(UiNode node) {
        UiNode header = node.spriteChildren[0];
        UiNode list = node.spriteChildren[1];
        if (list.actionState == 4 || list.actionState == 5) {
            header.params[1] = list.selectedItem.id;
            selectItem(list, node.params[0]);
        } else if (list.pendingPos >= 0) {
            // Resetting selectedIndex to -1 keeps the same selection from being handled again on
            // the next update.
            list.pendingPos = -1;
            node.actionState = 1;
            node.pendingPos = list.selectedItem.id;
            node.close();
        } else if (list.actionState == -1) {
            node.actionState = -1;
            clearKeys();
            node.close();
        }
    }

    /**
     * Tiles are 16 pixels, and the edges count as outside. For example, with 10 columns the width
     * is 160: x = 159 is inside, but x = 0 and x = 160 are outside.
     */
    static boolean isOutsideMap(int x, int y) {
        int width = mapColumns * 16;
        int height = mapRows * 16;
        if (x <= 0 || y <= 0 || x >= width || y >= height) {
            return true;
        }
        return false;
    }

    static void moveActors(int x, int y) {
        moveSprites(x, y, actors);
    }

    /**
     * The three rectangles, each inset by one more pixel on every side, form a border three pixels
     * thick inside a filled panel.
     */
    static void drawAnimation(Graphics g) {
        fillPanel(g, highlightRects[highlightGroup][highlightStep][0], highlightRects[highlightGroup][highlightStep][1], highlightRects[highlightGroup][highlightStep][2], highlightRects[highlightGroup][highlightStep][3], false);
        drawRect(g, 16067628, highlightRects[highlightGroup][highlightStep][0], highlightRects[highlightGroup][highlightStep][1], highlightRects[highlightGroup][highlightStep][2], highlightRects[highlightGroup][highlightStep][3]);
        drawRect(g, 16067628, highlightRects[highlightGroup][highlightStep][0] + 1, highlightRects[highlightGroup][highlightStep][1] + 1, highlightRects[highlightGroup][highlightStep][2] - 2, highlightRects[highlightGroup][highlightStep][3] - 2);
        drawRect(g, 16067628, highlightRects[highlightGroup][highlightStep][0] + 2, highlightRects[highlightGroup][highlightStep][1] + 2, highlightRects[highlightGroup][highlightStep][2] - 4, highlightRects[highlightGroup][highlightStep][3] - 4);
        if (highlightRects[highlightGroup][highlightStep][4] >= 0) {
            // The sprite is advanced on every draw, so its animation speed follows the draw rate.
            highlightSprite.update();
            highlightSprite.draw(g, 0, 0);
        }
        if (highlightRects[highlightGroup][highlightStep][7] >= 0) {
            highlightSprite.drawFrame(g, highlightRects[highlightGroup][highlightStep][8], highlightRects[highlightGroup][highlightStep][9], highlightRects[highlightGroup][highlightStep][7]);
        }
    }

    static void drawTextLabel(Graphics g, UiNode node) {
        drawPanel(g, node.bounds[0], node.bounds[1], node.bounds[2], node.bounds[3], node.typeId == 12 ? 28 : 29);
    }

    /**
     * Only the first matching branch runs per update, so the order decides which child's marker
     * wins when several are set. header.values[2] tracks list.type: it is set to 1 when the list
     * opens in selection mode and back to 0 when the list is cancelled.
     */
    static void updateEquipDialog(UiNode node) {
        UiNode header = node.spriteChildren[0];
        UiNode list = node.pageChildren[0];
        UiNode detail = node.pageChildren[1];
        UiNode confirm = node.pageChildren[2];
        if (confirm.actionState == -1) {
            // A cancelled confirm is cleared and the list restarted, so the user returns to
            // picking an item.
            confirm.actionState = 0;
            list.start();
        } else if (detail.actionState == 1) {
            detail.actionState = 0;
            clearKeys();
            // On a confirmed detail, the list is reset and the detail restarted, so writeStatDiff
            // recomputes against the new state.
            resetList(list, -1);
            detail.start();
            writeStatDiff(detail);
        } else if (detail.actionState == -1) {
            detail.actionState = 0;
            list.start();
            header.visible = true;
        } else if (list.actionState == -1) {
            list.actionState = 0;
            list.screenId = 0;
            header.params[2] = 0;
        } else if (list.actionState == 4 || list.actionState == 5) {
            header.params[1] = list.selectedItem.id;
            selectItem(list, -1);
            list.start();
        } else if (list.pendingPos >= 0) {
            list.pendingPos = -1;
            detail.start();
            detail.screenId = list.selectedItem.id;
            writeStatDiff(detail);
            list.visible = false;
            header.visible = false;
        } else if (node.actionState == 4 || node.actionState == 5 || node.actionState == 6) {
            clearKeys();
            resetList(list, -1);
        } else if (detail.actionState == -1) {
            list.visible = true;
            header.visible = true;
        } else if (node.pendingPos >= 0) {
            // An empty list ignores the select, so header.values[1] is never read from a missing
            // current item.
            if (list.itemCount > 0) {
                list.start();
                selectItem(list, -1);
                list.screenId = 1;
                header.params[1] = list.selectedItem.id;
                header.params[2] = 1;
            }
        } else if (node.actionState == -1) {
            clearKeys();
            node.close();
        }
    }

    /**
     * Returns the position of the given code in the script, skipping nested
     * blocks (opened by 0, closed by 1), or Integer.MAX_VALUE if it is not found.
     */
    static int findScriptLabel(int script, int label) {
        // The search starts one code past the script's start entry, relative to
        // scriptOffsets[script], and stops at scriptOffsets[script] + scriptLength(script). Code 1
        // lowers depth even when code 0 did not raise it, so an unmatched 1 makes later matches
        // need another 0 first. For example, in [9, 0, 7, 1, 7] a search for 7 skips the inner 7
        // and returns the position of the last one.
        int start = scriptStarts[script] + 1;
        int pos = scriptOffsets[script] + start;
        int length = scriptLength(script);
        int depth = 0;
        for (int end = scriptOffsets[script] + length; pos < end; pos++) {
            if (scriptCode[pos] == label) {
                if (depth == 0) {
                    return pos;
                }
            } else if (scriptCode[pos] == 0) {
                depth++;
            }
            if (scriptCode[pos] == 1) {
                depth--;
            }
        }
        return Integer.MAX_VALUE;
    }

    static void drawOptionDialog(Graphics g, UiNode node) {
        UiNode closeButton = node.allChildren[0];
        UiNode leftButton = node.allChildren[1];
        UiNode rightButton = node.allChildren[2];
        // compactDialog drops the title and the two rows of three cells, 85 pixels apart, at y 175
        // and 245, leaving only the close button.
        if (!compactDialog) {
            drawTextById(g, 5027, 160, 140, 17, 16777215, 16777215);
            for (int i = 0; i < 3; i++) {
                uiSprite.drawFrame(g, i * 85 + 50, 175, 66);
                uiSprite.drawFrame(g, i * 85 + 50, 245, 66);
            }
            // The page buttons appear only when itemLists[9] holds more than 6 entries, one more
            // than the six cells drawn above.
            if (itemLists[9].count() > 6) {
                buttonSprite.drawButton(g, node, leftButton.bounds, 120, 320, 50, 1);
                buttonSprite.drawButton(g, node, rightButton.bounds, 200, 320, 52, 1);
            }
        }
        buttonSprite.drawButton(g, node, closeButton.bounds, 250, 115, 30, 1);
    }

    /**
     * The node closes on either a selection or a cancel and keeps its markers, so a caller can
     * read selectedIndex afterwards to tell the two apart.
     */
    static void closeOnSelectOrCancel(UiNode node) {
        if (node.pendingPos >= 0) {
            node.close();
        } else if (node.actionState == -1) {
            node.close();
        }
    }

    /**
     * dialogType picks the text. Cases that format a message fill in values such as names from
     * texts, counts, or entries from messages. The default draws the text whose index is
     * node.type.
     */
    static void drawMessageDialog(Graphics g, UiNode node) {
        UiNode button = node.allChildren[0];
        // With no buttonSprite loaded, fallbackButtonSprite is used with frame 12 in place of 16.
        if (buttonSprite != null) {
            buttonSprite.drawButton(g, node, button.bounds, 230, 263, 16, 1);
        } else {
            fallbackButtonSprite.drawButton(g, node, button.bounds, 230, 263, 12, 1);
        }
        switch (dialogType) {
        case 0:
            drawWrappedString(g, formatMessagePair(4966, texts[dialogArg1], texts[dialogArg2]), 160, 230, 17, 16777215, 16777215, 20, 0, 4);
            break;
        case 1:
            drawWrappedString(g, formatMessagePair(4965, texts[dialogArg1], texts[dialogArg2]), 160, 230, 17, 16777215, 16777215, 20, 0, 4);
            break;
        case 2:
            drawWrappedText(g, 4967, 160, 240, 33, 16777215, 16777215, 16, 0, 4);
            break;
        case 6:
            drawWrappedText(g, 4957, 160, 230, 17, 16777215, 16777215, 20, 0, 4);
            break;
        case 9:
            drawWrappedText(g, messageOffset + 1308, 160, 240, 33, 16777215, 16777215, 20, 0, 4);
            break;
        case 19:
            drawWrappedText(g, 5003, 100, 225, 24, 16777215, 16777215, 20, 0, 4);
            // The icon is drawn from columns 9 and 10 of the reward item's itemTable row. The name
            // is texts at that row plus 813, with " x 1" added.
            drawIcon(g, itemTable[indexOf(rewardItemId, itemTable, 33)][9], itemTable[indexOf(rewardItemId, itemTable, 33)][10], 130, 230);
            drawWrappedString(g, texts[indexOf(rewardItemId, itemTable, 33) + 813] + " x 1", 165, 225, 20, 16777215, 16777215, 14, 0, 4);
            break;
        case 23:
            if (node.params[0] > 0) {
                drawWrappedString(g, formatMessage(4982, String.valueOf(node.params[0])), 160, 225, 17, 16777215, 16777215, 20, 0, 4);
            } else {
                drawWrappedText(g, 5021, 160, 230, 17, 16777215, 16777215, 20, 0, 4);
            }
            break;
        case 39:
            drawWrappedText(g, 5043, 165, 240, 33, 16777215, 16777215, 20, 0, 4);
            break;
        case 43:
            // The attribute is shown as (value + 1) * 10; for example, a value of 2 shows 30.
            drawWrappedString(g, texts[5047] + ((heroes[0].stats[attributeIndex] + 1) * 10)
                            + texts[5048],
                    165, 240, 33, 16777215, 16777215, 20, 0, 4);
            break;
        case 46:
            drawWrappedText(g, 5023, 165, 240, 33, 16777215, 16777215, 20, 0, 4);
            break;
        case 78:
            switch (requestStatus) {
            case 200:
                drawWrappedText(g, 5441, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            case 201:
                drawWrappedText(g, 5442, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            case 202:
                drawWrappedText(g, 5443, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            case 203:
                drawWrappedText(g, 5444, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            default:
                drawWrappedText(g, 5445, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            }
            break;
        case 79:
            // A replyStatus other than 101-103 draws no text, leaving only the button.
            switch (replyStatus) {
            case 101:
                drawWrappedText(g, 5434, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            case 102:
                drawWrappedText(g, 5435, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            case 103:
                drawWrappedText(g, 5433, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            }
            break;
        case 97:
            // durationUnits is multiplied by 30 before display; for example, 4 units show as 120.
            drawWrappedString(g, formatMessage(5385, String.valueOf(durationUnits * 30)), 160, 220, 17, 16777215, 16777215, 20, 0, 4);
            break;
        case 98:
            // messageKey must name an entry in messages; the stored value is cast to String.
            drawWrappedString(g, (String) messages.get(messageKey), 160, 220, 17, 16777215, 16777215, 20, 0, 4);
            break;
        case 99:
            drawWrappedString(g, formatMessage(5392, String.valueOf(durationUnits * 30)), 160, 220, 17, 16777215, 16777215, 20, 0, 4);
            break;
        case 100:
            drawWrappedString(g, formatMessage(5393, (String) messages.get(messageKey)), 160, 220, 17, 16777215, 16777215, 20, 0, 4);
            break;
        case 106:
            drawWrappedString(g, customMessage, 155, 220, 33, 16777215, 16777215, 21, 0, 4);
            break;
        default:
            drawWrappedText(g, node.screenId, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
            break;
        }
    }

    /**
     * Compares rows 0 and 1 of a 2 x 11 array and appends a triple (stat index, first value,
     * second value) for each stat that differs. dataCount is reset first, so earlier triples never
     * stay behind.
     */
    static void writeStatDiff(UiNode node) {
        int[] dimensions = { 2, 11 };
        int[][] stats = (int[][]) Array.newInstance(Integer.TYPE, dimensions);
        node.paramCount = 0;
        for (int i = 0; i < 11; i++) {
            if (stats[0][i] != stats[1][i]) {
                node.addParam(i);
                node.addParam(stats[0][i]);
                node.addParam(stats[1][i]);
            }
        }
    }

    /**
     * The background part is drawn at a fixed screen position and the info relative to the node.
     * Unlike the message dialog, there is no fallback button sprite: without buttonSprite no
     * button is drawn.
     */
    static void drawResultPanel(Graphics g, UiNode node) {
        int x = node.bounds[0];
        int y = node.bounds[1];
        UiNode button = node.allChildren[0];
        uiSprite.drawFrame(g, 25, 129, 166);
        drawResultInfo(g, x + 50, y + 90);
        if (buttonSprite != null) {
            buttonSprite.drawButton(g, node, button.bounds, 274, 72, 30, 1);
        }
    }

    /**
     * node.type carries the selected id, with a negative value meaning none. The parent's typeId
     * picks which sibling panels take it, and the timer child is restarted with 120 in every case.
     */
    static void applyListSelection(UiNode node) {
        UiNode timerNode = node.pageChildren[0];
        int selection = node.screenId;
        switch (node.parent.typeId) {
        case 6: {
            UiNode slotList = node.parent.pageChildren[0];
            UiNode infoPanel = node.parent.pageChildren[4];
            // The hero is found in two steps: the slot list's cursor indexes slotSelection, and
            // that slot indexes teamMembers.
            int slot = slotSelection[slotList.pointerIndex];
            int hero = teamMembers[slot];
            // Only a real selection reloads equipment and stats; a negative one still clears the
            // info panel's value below.
            if (selection >= 0) {
                writeStatDiff(node);
                refreshEquipment(hero);
                recalcStats(hero);
            }
            infoPanel.params[1] = selection;
            break;
        }
        case 9: {
            UiNode infoPanel = node.parent.pageChildren[0];
            UiNode itemList = node.parent.pageChildren[1];
            if (selection >= 0) {
                writeStatDiff(node);
            }
            itemList.selectedItem.id = selection;
            infoPanel.params[1] = selection;
            break;
        }
        default:
            break;
        }
        node.screenId = selection;
        timerNode.enterAt(120);
    }

    /**
     * Returns false and changes nothing while the channel's timer is still positive, so the caller
     * can try again on a later update.
     */
    static boolean releaseChannel(int script, int channel) {
        boolean released = false;
        if (channelTimers[channel] <= 0) {
            scriptStates[script] = 0;
            channelFlags[channel] = 0;
            released = true;
        }
        return released;
    }

    /**
     * Column 64 of stats holds the level. Unlike addHeroLevels, this sets it without the cap of 49
     * and without touching points or progress.
     */
    static void setHeroLevel(int hero, int level) {
        heroes[hero].stats[64] = level;
        recalcStats(hero);
    }

    /**
     * Type 7000 builds its line from rewards[rewardIndex], and any other type shows one fixed
     * line. The button follows the same fallback rule as drawMessageDialog.
     */
    static void drawRewardDialog(Graphics g, UiNode node) {
        UiNode button = node.allChildren[0];
        switch (node.screenId) {
        case 7000:
            if (rewards != null) {
                StringBuffer stringBuffer = new StringBuffer();
                // The lead-in text is added only before the first part that is present, and later
                // parts start with a comma. For example, 100 silver, no ingots and one item give
                // lead-in, 100 and suffix, then a comma and the item name x its count.
                if (rewards[rewardIndex].experience > 0) {
                    stringBuffer.append("\u83b7\u5f97\u8d60\u9001" + rewards[rewardIndex].experience + "\u94f6\u5e01");
                }
                if (rewards[rewardIndex].totalScore > 0) {
                    if (rewards[rewardIndex].experience > 0) {
                        stringBuffer.append(",");
                    } else {
                        stringBuffer.append("\u83b7\u5f97\u8d60\u9001");
                    }
                    stringBuffer.append(rewards[rewardIndex].totalScore + "\u5143\u5b9d");
                }
                if (rewards[rewardIndex].imageIds != null) {
                    if (rewards[rewardIndex].experience <= 0 && rewards[rewardIndex].totalScore <= 0) {
                        stringBuffer.append("\u83b7\u5f97\u8d60\u9001");
                    } else {
                        stringBuffer.append(",");
                    }
                    // Each copied entry holds an item id and a count. Entries whose id is 0 are
                    // skipped when names are listed.
                    int[][] items = new int[rewards[rewardIndex].imageIds.length][2];
                    for (int i = 0; i < rewards[rewardIndex].imageIds.length; i++) {
                        for (int j = 0; j < rewards[rewardIndex].imageIds[i].length; j++) {
                            items[i][j] = rewards[rewardIndex].imageIds[i][j];
                        }
                    }
                    for (int i = 0; i < items.length; i++) {
                        if (items[i][0] != 0) {
                            if (i > 0) {
                                stringBuffer.append(",");
                            }
                            String name = texts[indexOf(items[i][0], itemTable, 33) + 813];
                            stringBuffer.append(name + "x" + items[i][1]);
                        }
                    }
                }
                drawOutlinedString(g, stringBuffer.toString(), 160, 240, 33, 16777215, 0);
            }
            break;
        default:
            drawOutlinedString(g, "获得成长大礼包 x1！", 160, 240, 33, 16777215, 0);
            break;
        }
        if (buttonSprite != null) {
            buttonSprite.drawButton(g, node, button.bounds, 230, 263, 16, 1);
        } else {
            fallbackButtonSprite.drawButton(g, node, button.bounds, 230, 263, 12, 1);
        }
    }

    /**
     * The slot list's cursor picks the hero whose inventory fills this list. Detail markers are
     * handled first, then slot changes, and only then scrolling and selection within the list.
     */
    static void updateItemList(UiNode node) {
        UiNode slotList = node.pageChildren[0];
        UiNode detail = node.pageChildren[1];
        UiNode infoPanel = node.pageChildren[2];
        UiNode timerNode = node.pageChildren[3];
        int slot = slotSelection[slotList.pointerIndex];
        // Marker 1 on the detail node means it was confirmed: the timer is restarted and the info
        // panel is shown again with the current item.
        if (detail.actionState == 1) {
            detail.actionState = 0;
            timerNode.enterAt(120);
            infoPanel.params[1] = node.selectedItem.id;
            infoPanel.visible = true;
        } else if (detail.actionState == -1) {
            detail.actionState = 0;
            infoPanel.params[1] = node.selectedItem.id;
            infoPanel.visible = true;
        } else if (slotList.actionState == 4 || slotList.actionState == 5 || slotList.actionState == 6) {
            node.selectedItem = heroes[teamMembers[slot]].itemList.next;
            node.firstItem = node.selectedItem;
            node.scrollOffset = 0;
            node.itemCount = node.selectedItem == null ? 0 : node.selectedItem.count();
            if (node.selectedItem != null) {
                detail.screenId = slot;
                node.itemCount = node.selectedItem.count();
                infoPanel.params[1] = node.selectedItem.id;
                infoPanel.params[2] = 1;
            } else {
                node.itemCount = 0;
                infoPanel.params[1] = -1;
            }
            slotSelection[node.pointerIndex] = 0;
        } else {
            // Scrolling runs before the list's own markers are read, so they reflect this update's
            // input.
            scrollList(node, 160, 10);
            if (node.actionState == 4 || node.actionState == 5) {
                infoPanel.params[1] = node.selectedItem.id;
            } else if (node.pendingPos >= 0) {
                // A selection opens the detail only when an item exists, so an empty list ignores
                // it.
                if (node.selectedItem != null) {
                    detail.start();
                    detail.selectedItem = node.selectedItem;
                    openItemDetail(detail);
                    infoPanel.visible = false;
                }
            } else if (node.actionState == -1) {
                node.close();
            }
        }
    }

    /**
     * The level is changed by the given amount, then capped at 49. Points (column 16) come from
     * levelTable at the final level only, once per call. For example, level 10 plus 3 becomes 13
     * and adds levelTable[13][3].
     */
    static void addHeroLevels(int heroIndex, int amount) {
        Sprite hero = heroes[heroIndex];
        hero.stats[64] += amount;
        // level is capped at 49
        hero.stats[64] = Math.min(hero.stats[64], 49);
        hero.stats[16] += levelTable[hero.stats[64]][3];
        recalcStats(heroIndex);
        updateLevelState();
        FriendEntry.refreshAll();
        // A new task is added only while fewer than 100 exist and the lead hero is at least level
        // 6.
        if (FriendEntry.registry.size() < 100 && heroes[0].stats[64] >= 6) {
            FriendEntry.loadFriends();
        }
        // While progressFlags[0] is 0, a guide is shown in place of the level-up steps. The HUD is
        // refreshed either way.
        if (progressFlags[0] == 0) {
            showGuide(0);
        } else {
            applyLevelUp();
            levelChanged = true;
            checkProgress();
            // Because tutorialFlags[0][0] is set to 0 here, the notice fires only the first time
            // this is reached at level 12 or more.
            if (hero.stats[64] >= 12 && tutorialFlags[0][0] < 0) {
                tutorialFlags[0][0] = 0;
                notifyEvent(true, -1);
            }
            // pointsAvailable is only set here, never cleared, and it depends on the lead hero's
            // points, not the hero that gained levels.
            if (heroes[0].stats[16] != 0) {
                pointsAvailable = true;
            }
        }
        refreshHud();
    }

}
