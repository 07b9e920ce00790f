/*
 * Holds the shared static state of a 320x480 game screen and paints it, one frame at a time,
 * according to the state code in currentKey2. setState changes that code and resets the fade, and
 * updateState3 dispatches to the matching painter, then overlays dialogs and an animated panel.
 * Sprites are registered through addSprite into two regions of sprites2, then sorted and drawn by
 * drawSprites. Skill and buff panels build text lines from bossTable, effectTable, buffInfo and
 * stringTable. readRecord fills the Sprite tables from a stream, and syncIdRecord stores or
 * restores a player id in a record store.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import java.io.DataInputStream;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {

    /**
     * Modulus for nextSlot, so it must be positive before nextSlot is called.
     */
    static int slotCount;
    /**
     * Effect names are looked up at the effect id plus 199.
     */
    static String[] stringTable = null;
    static int actionIndex;
    static String playerName3;
    /**
     * One row per effect id. Column 0 above zero marks a percent value, column 1 above zero marks
     * a timed effect, and column 9 holds a kind code that is compared directly or after dividing
     * by 10.
     */
    static int[][] effectTable;
    static Sprite helpSprite;
    static int[][] buffInfo;
    /**
     * One row per selection. Five effect triples start at column 8 (id, value or duration, success
     * rate), so triple j uses columns 8+3j to 10+3j.
     */
    static int[][] bossTable;
    /**
     * Text cursor state (textLength, textPos, clipX2, clipY2, lineState) that setText resets
     * whenever new text is loaded.
     */
    static char[] textChars;

    static UiNode rootMenu = null;
    static UiNode mainMenu = null;
    static UiNode dialogScreen = null;
    static UiNode activeActor = null;
    static Graphics graphics = null;
    /**
     * Counts fade progress. setState resets it, and phase 6 turns it into the width of a
     * left-to-right black wipe.
     */
    static int fadeLevel;
    static Sprite panelRight;
    static Image backgroundImage;
    static boolean gameOver2;
    static boolean active;
    /**
     * Settings values that runScript case 0 replaces with the node's params before persisting
     * them.
     */
    static int[] flags3;
    static int goldAmount3;
    static int textLength;
    static int textPos;
    static int bufferChannels;
    static int clipWidth2;
    static int clipX2;
    static int clipY2;
    static int lineState;
    static Sprite shadowSprite;
    static Sprite[][] buttonGrid;
    static Sprite[] ghostSprites;
    static Sprite[] activeSprites;
    /**
     * Bit 1 draws the background, bit 2 draws sprites with their shadows, and bit 4 draws health
     * bars and icon rows.
     */
    static int drawMask;
    static int pendingState;
    /**
     * When this is 2, updateState3 draws the level grid over every state except 17.
     */
    static byte dialogState;

    /**
     * Draws two header labels at y=220, then one line per usable effect triple, each 17 px below
     * the previous one. lineCount counts only drawn lines, so skipped triples leave no gaps.
     */
    static void drawSkillInfo(Graphics g, int sel) {
        drawTiledFrameLabeled(g, 4921, 80, 220, 20, 0xFDB073, 0xFDB073, 10, 0, 4);
        drawTiledFrameLabeled(g, sel + 2853, 80 + COLUMN_WIDTH * 5, 220, 20, 0xFDB073, 0xFDB073, 10, 0, 4);
        int lineCount = 0;
        for (int j = 0; j < 5; j++) {
            // A triple is skipped when its id is not positive, or when its id is 34 and its second
            // value is 0.
            if (bossTable[sel][j * 3 + 8] == 34 && bossTable[sel][j * 3 + 9] == 0 || bossTable[sel][j * 3 + 8] <= 0) ;
            else {
                String unit;
                String s;
                String dropoff;
                String rate;
                if (effectTable[bossTable[sel][j * 3 + 8]][0] > 0)
                    unit = "%";
                else
                    unit = "";

                // Timed effects take their magnitude from effectTable column 2 in tenths. A
                // percent value of 125 shows as "12.5" and 120 as "12". Non-percent values are
                // shown raw, or left empty for kind 93005.
                if (effectTable[bossTable[sel][j * 3 + 8]][1] > 0) {
                    if (textEquals(unit, "%"))
                        if (effectTable[bossTable[sel][j * 3 + 8]][2] % 10 != 0)
                            s = (new StringBuffer()).append(String.valueOf(effectTable[bossTable[sel][j * 3 + 8]][2] / 10)).append(".").append(String.valueOf(effectTable[bossTable[sel][j * 3 + 8]][2] % 10)).toString();
                        else
                            s = String.valueOf(effectTable[bossTable[sel][j * 3 + 8]][2] / 10);
                    else if (effectTable[bossTable[sel][j * 3 + 8]][9] / 10 == 93005)
                        s = "";
                    else
                        s = String.valueOf(effectTable[bossTable[sel][j * 3 + 8]][2]);

                    // The triple's second value is shown here as the duration between the two
                    // fixed text pieces.
                    dropoff = (new StringBuffer()).append("\u6301\u7EED").append(String.valueOf(bossTable[sel][j * 3 + 9])).append("\u56DE\u5408").toString();

                    // The rate text is built only when the rate is not exactly 100.
                    if (bossTable[sel][j * 3 + 10] != 100)
                        rate = (new StringBuffer()).append("\u6210\u529F\u7387").append(String.valueOf(bossTable[sel][j * 3 + 10])).append("%").toString();
                    else
                        rate = "";
                } else {
                    // Untimed effects use the triple's second value in tenths. Percent entries,
                    // except kind 900003, first drop 1000, so 1250 becomes (1250-1000)/10 = 25.
                    if (textEquals(unit, "%") && effectTable[bossTable[sel][j * 3 + 8]][9] != 900003)
                        s = String.valueOf((bossTable[sel][j * 3 + 9] - 1000) / 10);
                    else
                        s = String.valueOf(bossTable[sel][j * 3 + 9] / 10);

                    dropoff = "";

                    if (bossTable[sel][j * 3 + 10] != 100)
                        rate = String.valueOf(bossTable[sel][j * 3 + 10]);
                    else
                        rate = "";
                }
                String fierceName;
                String fierceValue = "";
                // Kinds 93005 and 93009 append an extra name and the absolute value of effectTable
                // column 4 divided by 10. Kind 93009 also clears unit, duration and rate.
                if (effectTable[bossTable[sel][j * 3 + 8]][9] / 10 == 93005) {
                    fierceName = "\u4F24\u5BB3\u52A0\u6DF1";
                    fierceValue = (new StringBuffer()).append(String.valueOf(Math.abs(effectTable[bossTable[sel][j * 3 + 8]][4]) / 10)).append("%").toString();
                } else if (effectTable[bossTable[sel][j * 3 + 8]][9] / 10 == 93009) {
                    unit = "";
                    dropoff = "";
                    rate = "";
                    fierceName = "\u56DE\u590D\u751F\u547D";
                    fierceValue = String.valueOf(Math.abs(effectTable[bossTable[sel][j * 3 + 8]][4]) / 10);
                } else {
                    fierceName = "";
                }
                // A value of "0" is blanked only for kind 900004.
                if (textEquals(s, "0"))
                    if (effectTable[bossTable[sel][j * 3 + 8]][9] == 900004)
                        s = "";
                    else
                        s = "0";

                lineCount++;

                // The two calls differ in whether the duration and rate parts are appended, and in
                // one argument (20 versus 9).
                if (textEquals(dropoff, ""))
                    drawWrappedText(g, (new StringBuffer()).append(stringTable[bossTable[sel][j * 3 + 8] + 199]).append(s).append(unit).append(fierceName).append(fierceValue).toString(), 80 + COLUMN_WIDTH * 5, 220 + lineCount * 17, 20, 0xFFFFFF, 0xFFFFFF, 20, 0, 4);
                else
                    drawWrappedText(g, (new StringBuffer()).append(stringTable[bossTable[sel][j * 3 + 8] + 199]).append(s).append(unit).append(dropoff).append(rate).append(fierceName).append(fierceValue).toString(), 80 + COLUMN_WIDTH * 5, 220 + lineCount * 17, 20, 0xFFFFFF, 0xFFFFFF, 9, 0, 4);
            }
        }

        // Column 10 is the same cell as the first triple's rate. When it is not 100, it is drawn
        // one row below the last effect line.
        if (bossTable[sel][10] != 100) {
            String rate = (new StringBuffer()).append("\u6210\u529F\u7387").append(bossTable[sel][10]).append("%").toString();
            drawWrappedText(g, rate, 80 + COLUMN_WIDTH * 5, 220 + (lineCount + 1) * 17, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
        }
        // This second label sits at y=237, the same row as the first effect line.
        drawTiledFrameLabeled(g, 4918, 80, 220 + 17, 20, 0xFDB073, 0xFDB073, 10, 0, 4);
    }

    /**
     * The background is drawn with the delta added, while sprites are placed at their position
     * minus the delta. Only the front region, indices 0 to frontCount-1, is sorted and drawn here.
     */
    static void drawSprites(Graphics g, int deltaX, int deltaY) {
        if ((drawMask & 1) != 0) {
            g.drawImage(backgroundImage, deltaX + 0, deltaY + 0, 20);
            drawTiledImage(g, backgroundImage, deltaX + 160, deltaY + 0);
        } else if (actionIndex > 0) {
            fillRect(g, 0, 0, 0, 320, 480);
        }
        sortSprites(0, frontCount - 1);
        Sprite s;
        for (int i = 0; i < frontCount; i++) {
            s = sprites2[i];
            // props[1] == 1 gates both the sprite and its health bar. The tile on the next step is
            // drawn for every front sprite.
            if (s.state[1] == 1) {
                if ((drawMask & 2) != 0) {
                    // A sprite is drawn when stats[66] bit 0 is clear, or when that bit is set and
                    // stats[79] is 1.
                    if ((s.stats[66] & 1) == 0) {
                        shadowSprite.drawFrame(g, s.posX - deltaX, s.posY - deltaY, 0);
                        s.draw(g, deltaX, deltaY);
                    } else if (s.stats[79] == 1) {
                        shadowSprite.drawFrame(g, s.posX - deltaX, s.posY - deltaY, 0);
                        s.draw(g, deltaX, deltaY);
                    }
                }
                if ((drawMask & 4) != 0) {
                    int x = (s.posX - deltaX);
                    int y = s.posY - s.stats[72] - deltaY;
                    if ((s.stats[66] & 1) == 0 && s.stats[79] != 1) {
                        drawRect(g, 0x5A1B0C, (x - 19 - 1), (y - 1), 39, 3);
                        fillRect(g, 0xFFFFFF, x - 19, y, 38, 2);
                        // The red fill is 38 px scaled by stats[3]/stats[5], so 50 of 200 gives 9
                        // px. stats[5] must be nonzero.
                        fillRect(g, 0xF52C2C, x - 19, y, s.stats[3] * 38 / s.stats[5], 2);
                    }
                    drawIconRow(g, s, deltaX, deltaY);
                }
            }
            // stats[84] packs a row in its tens and a column in its units. For 23 with activeSlot
            // 4, the index is (2-1)*4+3 = 7.
            drawTileAt(g, deltaX, deltaY, (s.stats[84] / 10 - 1) * activeSlot + s.stats[84] % 10);
        }
    }

    /**
     * Resets the clip to the full screen first, so earlier clipping cannot cut the bar off. Three
     * colors indexed by col give the highlight, shadow and fill.
     */
    static void drawBar(Graphics g, int col, int x, int y, int width, int percent) {
        g.setClip(0, 0, 320, 480);
        // Fill length scales the inner width. With width 54 and percent 50, this gives
        // (54-4)*50/100 = 25 px.
        int segWidth = (width - 4) * percent / 100;

        //顶部高光
        g.setColor(GameLayoutConfig.colorPalette[col]);
        g.drawLine(x + 1, y, x + width - 1, y);
        g.drawLine(x + 2, y + 2, x + segWidth + 2, y + 2);
        g.drawLine(x + 1, y + 1, x + 1, y + 2);
        g.drawLine(x + width - 1, y + 1, x + width - 1, y + 2);

        //底部深色阴影
        g.setColor(GameLayoutConfig.cardTable[col]);
        g.drawLine(x + 1, y + 3, x + width - 1, y + 3);
        g.drawLine(x, y + 1, x, y + 2);
        g.drawLine(x + width, y + 1, x + width, y + 2);
        g.drawLine(x + 1, y, x + 1, y);
        g.drawLine(x + width - 1, y, x + width - 1, y);

        //中间内部渐变
        g.setColor(GameLayoutConfig.colorPaletteAlt[col]);
        g.drawLine(x + 2, y + 1, (x + 2) + segWidth, y + 1);
    }

    static boolean paused;
    static byte currentKey2;
    static byte prevGameState;
    static byte currentPhase;
    static byte drawStateAlt;
    static Image[] imageCache2;
    static Sprite[] buttonSprites2;
    /**
     * Number of entries in sprites2 from index 0, the region that drawSprites sorts and draws.
     */
    static int frontCount;
    /**
     * Number of entries in sprites2 starting at index 128.
     */
    static int backCount;
    static Sprite[] sprites2;
    static String lastMessage;
    static boolean dirtyHud;
    static ResourceLoader aboutFile;

    /**
     * The y just below the about text, set on each drawLoginPanel call.
     */
    static int lastPanelY;

    /**
     * Draws the about text starting at (53,178). Each line takes one and a half column widths, so
     * rows below the text are offset by lineCount times that height.
     */
    static void drawLoginPanel(Graphics g, UiNode node) {
        int bx = node.bounds[0];
        int bw = node.bounds[2];
        int by = node.bounds[1];
        int bh = node.bounds[3];

        drawPagedText(g, aboutFile, 53, 178, 11);

        if (playerName3 != null) {
            String showId = (new StringBuffer()).append("Pid: ").append(playerName3).toString();
            // The id line goes directly under the last line of the about text, in red.
            drawWrappedText(g, showId, 53, 178 + (aboutFile.lineCount) * (COLUMN_WIDTH + (COLUMN_WIDTH >> 1)), 20, 0xF52C2C, 0xF52C2C, 30, 0, 0);
        }
        drawItem(g, 10, bx + bw + 0, by + bh - 30, 2);
        buttonsSprite.drawRegion(g, node, 260, 120, 40, 35, 260, 120, 30, 1);

        int row = 178 + (aboutFile.lineCount) * (COLUMN_WIDTH + (COLUMN_WIDTH >> 1));
        // The outlined line is placed two row heights below the end of the about text.
        drawOutlinedText2(g, "http://portal.example/game", 105, row + (ROW_HEIGHT << 1), 36, 0xFF, 0xFF);

        lastPanelY = 178 + (aboutFile.lineCount) * (COLUMN_WIDTH + (COLUMN_WIDTH >> 1));

    }

    // Writes the player id into the record, or reads a stored 32-byte id back from it.
    private static void syncIdRecord(RecordStore store, byte[] buf, int recordId, boolean write) {
        // Byte 0 holds the id length, so the id bytes start at offset 1. buf must hold the length
        // plus one.
        int pos = 1;
        try {
            int i = 0;
            if (write) {
                // A restored id (lastMessage set) blocks overwriting, but the whole buffer is
                // still written back to the record.
                if (lastMessage == null) {
                    if (playerName3 != null) {
                        byte[] bytes = TextUtil.convert(playerName3).getBytes("UTF-8");
                        // The length is cast to a byte, so an encoded id longer than 127 bytes
                        // wraps to a negative length.
                        writeByte(buf, 0, (byte) bytes.length);
                        for (; i < bytes.length; i++) {
                            writeByte(buf, pos, bytes[i]);
                            pos++;
                        }
                    } else {
                        writeByte(buf, 0, (byte) 0);
                    }
                }
                store.setRecord(recordId, buf, 0, buf.length);
            } else {
                byte[] data = store.getRecord(recordId);
                byte len = readByte(data, 0);
                // Only a stored length of exactly 32 is accepted. Any other length leaves
                // lastMessage unchanged, and any exception is swallowed.
                if (len == 32) {
                    byte[] text = new byte[len];
                    for (; i < text.length; i++) {
                        text[i] = readByte(data, pos);
                        pos++;
                    }
                    lastMessage = new String(text, 0, len, "UTF-8");
                }
            }
        } catch (Exception exception) {}
    }

    /**
     * Bit i marks slot i as selectable for nextSlot.
     */
    static int selectedMask;
    /**
     * Row width used to turn the packed stats[84] value into a tile index.
     */
    static int activeSlot;
    static Sprite buttonsSprite;

    /**
     * Marks the task state 3 only when every value's sprite has finished, and returns at the first
     * unfinished one. Non-negative values use the button sprite for the current phase, and
     * negative values use the ghost sprite. A task with no values is marked at once.
     */
    static void checkReady(Task task) {
        for (int i = 0; i < task.valueCount; i++) {
            Sprite sprite;
            if (task.values[i] >= 0)
                sprite = buttonGrid[i][task.phase];
            else
                sprite = ghostSprites[i];

            if (!sprite.ready)
                return;
        }

        task.state = 3;
    }

    /**
     * Front sprites (props[15] == 0) fill from index 0 and the others fill from index 128.
     * frontCount must stay below 128 so the two regions never overlap.
     */
    static void addSprite(Sprite s) {
        if (s.state[15] == 0) {
            sprites2[frontCount] = s;
            frontCount++;
        } else {
            sprites2[backCount + 128] = s;
            backCount++;
        }
    }

    static void setText(String s, int width, int scroll) {
        // Version and icon tokens are replaced before the characters are captured, so textLength
        // counts the final text.
        s = replaceVersionTokens(s);
        s = extractIconTokens(s);
        textChars = s.toCharArray();
        textLength = textChars.length;
        clipWidth2 = width;
        bufferChannels = scroll;
        textPos = 0;
        clipX2 = 0;
        clipY2 = 0;
        lineState = 2;
    }

    /**
     * Acts on the node's pendingPos, and a negative value means nothing to do. pageChildren must
     * have at least one entry, because it is read before that check.
     */
    static void runScript(UiNode uiNode) {
        UiNode savedBtn = uiNode.pageChildren[0];
        if (uiNode.pendingPos < 0)
            return;

        switch (uiNode.pendingPos) {
            case 0:
                // When flag 0 changes, turning it on sets it and calls exitWithRandom, and turning
                // it off calls stopMusic. All params are then copied into flags3 and persisted.
                if (flags3[0] != uiNode.params[0]) {
                    if (uiNode.params[0] == 1) {
                        flags3[0] = 1;
                        exitWithRandom();
                    } else {
                        stopMusic();
                    }

                }
                System.arraycopy(uiNode.params, 0, flags3, 0, uiNode.paramCount);
                persistState(true);
                uiNode.actionState = -1;
                break;

            case 1:
                for (int i = 0; i < uiNode.paramCount; i++) {
                    uiNode.setParam(i, 1);
                }
                break;

            case 2:
            case 3:
            case 5:
            case 6:
                // Toggles param pendingPos-2 between 0 and 1, so pendingPos 5 toggles param 3.
                uiNode.setParam(uiNode.pendingPos - 2, uiNode.params[uiNode.pendingPos - 2] == 0 ? 1 : 0);
                break;

            case 4:
                // The first press sets param 2, and a press while it is already 1 opens a screen
                // on the first page child.
                if (uiNode.params[2] == 1) {
                    savedBtn.initScreen(152, 5465);
                    savedBtn.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                } else {
                    uiNode.setParam(2, 1);
                }
                break;
        }
    }

    static int[] slotIndex;

    /**
     * Loads one sprite's tables at the index read first, and 0xFF ends the stream. It returns true
     * only when a sprite was loaded; an exception, or an empty stream, gives false.
     */
    static boolean readRecord(DataInputStream dis) {
        boolean ok = false;

        try {
            if (dis.available() > 0) {
                int frame = readValue(dis, 3);
                if (frame != 0xFF) {
                    int spriteLen = readValue(dis, 4);
                    Sprite.moduleData[frame] = readShortArray(dis, (spriteLen << 2));
                    int frameCount = readValue(dis, 3);
                    // Offsets are cumulative and entry 0 stays 0. Steps 2 and 3 give offsets 8 and
                    // 20, and frameData then reads 20 shorts.
                    Sprite.frameOffsets[frame] = new short[frameCount + 1];
                    int needRead = 0;
                    for (int k = 1; k <= frameCount; k++) {
                        int step = readValue(dis, 3) * 4;
                        needRead += step;
                        Sprite.frameOffsets[frame][k] = (short) needRead;
                    }
                    Sprite.frameData[frame] = readShortArray(dis, needRead);
                    int paletteCount = readValue(dis, 3);
                    Sprite.frameTable[frame] = new short[paletteCount + 1];
                    needRead = 0;
                    // Animation offsets accumulate without scaling. The total sizes the frame and
                    // delay byte arrays, and twice the total sizes the position array.
                    for (int k = 1; k <= paletteCount; k++) {
                        int step = readValue(dis, 3);
                        needRead += step;
                        Sprite.frameTable[frame][k] = (short) needRead;
                    }
                    int sz8 = needRead;
                    int sz1 = needRead;
                    int sz2 = needRead << 1;
                    Sprite.animFrames[frame] = readBytes(dis, sz8);
                    Sprite.animDelays[frame] = readBytes(dis, sz1);
                    Sprite.animPositions[frame] = readBytes(dis, sz2);
                    ok = true;
                }
            }
        } catch (Exception exception) {

        }

        return ok;
    }

    static byte readByte(byte[] buf, int off) {
        return buf[off];
    }

    static int touchX;
    static int hitDirection;

    // Checks the touch area lying on the touched side of cx.
    static int resolveHit(int cx, int cy, int w, int areaW, int areaH) {
        hitDirection = -1;
        int gap = w / 2;
        int dx = touchX - cx;
        int leftX = cx - gap - areaW;
        int areaX = gap + cx;
        if (dx <= 0)
            areaX = leftX;

        if (commitPending(inTouchArea(areaX, cy, areaW, areaH))) {
            hitDirection = dx >= 0 ? 1 : 3;
        } else if (!commitPending(inTouchArea(areaX, cy, areaW, areaH)) || !inTouchArea(areaX, cy, areaW, areaH))
            return -1;

        return hitDirection;
    }

    /**
     * Walks slots by step modulo slotCount until it finds one whose bit is set in selectedMask.
     * Adding slotCount keeps negative steps of at least -slotCount non-negative. With slotCount 5,
     * start 4 and step 1, the first slot checked is 0.
     */
    static int nextSlot(int start, int step, boolean wrap) {
        int index = start;
        do {
            index = (index + step + slotCount) % slotCount;
            // Without wrap, returning to start gives -1. With wrap, at least one selected bit
            // below slotCount must exist, or the loop keeps going.
            if (wrap == false && index == start)
                return -1;
        } while ((selectedMask & 1 << index) == 0);

        return index;
    }

    /**
     * Type 0 returns a single-line width. Type 1 returns the height of text wrapped at
     * width/COLUMN_WIDTH characters per line, and width must be at least COLUMN_WIDTH. Any other
     * type returns 0.
     */
    static int measureText(String s, int width, int type) {
        int w = 0;
        int i = s.length();
        switch (type) {
            case 0:
                w = i * COLUMN_WIDTH;
                break;
            case 1:
                int possible = width / COLUMN_WIDTH;
                // Rounds the line count up, so 10 characters at 4 per line gives 3 lines, times
                // ROW_HEIGHT.
                int line = i / possible;
                int remainder = i % possible;
                if (remainder != 0) {
                    line += 1;
                }
                w = line * ROW_HEIGHT;

                break;
        }
        return w;
    }

    /**
     * Each painter is wrapped so that an exception skips only that layer for this frame. States
     * without a case draw nothing of their own.
     */
    static void updateState3() {
        switch (currentKey2) {
            case 0:
            case 1:
                try {
                    drawEnteringGame(graphics);
                } catch (Exception e) {
                }
                break;
            case 3:
                try {
                    drawIntro(graphics, fadeLevel, 32);
                } catch (Exception e) {
                }
                break;
            case 4:
                try {
                    drawSoundPrompt();
                } catch (Exception e) {
                }
                break;
            case 5:
                try {
                    if (mainMenu != null) {
                        mainMenu.paint(graphics);
                    }
                } catch (Exception e) {
                }
                break;
            case 6:
                try {
                    drawMenuBottomBar(graphics);
                } catch (Exception e) {
                }
                break;
            case 8:
                try {
                    renderScene(graphics);
                } catch (Exception e) {
                }
                break;
            case 9:
                try {
                    drawMenuTopBar(graphics);
                } catch (Exception e) {
                }
                break;
            case 12:
                try {
                    drawCurrentState(graphics);
                } catch (Exception e) {
                }
                break;
            case 14:
                fillRect(graphics, 0, 0, 0, 320, 480);
                break;
            case 15:
                try {
                    drawBackground3(graphics);
                } catch (Exception e) {
                }
                break;
            case 17:
                try {
                    drawPausedScreen();
                } catch (Exception e) {
                }
                break;
            case 20:
                try {
                    drawMenuMiddleBar(graphics);
                } catch (Exception e) {
                }
                break;
            case 21:
                try {
                    if (activeActor != null) {
                        activeActor.paint(graphics);
                    }
                } catch (Exception e) {
                }
                break;
            case 22:
                try {
                    drawMenuSmallBar(graphics);
                } catch (Exception e) {
                }
                break;
            case 23:
                try {
                    drawEnteringBattle(graphics);
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
        // The paused state 17 suppresses the dialog and level-grid overlays.
        if (currentKey2 != 17) {
            if (dialogScreen != null && dialogScreen.visible) {
                dialogScreen.paint(graphics);
            }
            if (dialogState == 2) {
                drawLevelGrid(graphics);
            }
        }
        try {
            // The panel animation advances once per paint and stops being drawn once it finishes.
            if (panelRight != null && panelRight.ready == false) {
                panelRight.update();
                panelRight.draw(graphics, 0, 0);
            }
        } catch (Exception e) {}
    }

    /**
     * Records the previous state before switching, then applies entry actions: clearing
     * pendingState, stopping music and input on pausing, or setting active.
     */
    static void setState(byte stateId) {
        prevGameState = currentKey2;
        currentKey2 = stateId;
        switch (currentKey2) {
            case 6:
            case 9:
                pendingState = -1;
                break;
            case 17:
                stopMusic();
                resetKeyState();
                paused = false;
                break;
            case 18:
                active = true;
                break;
            default:
                break;
        }
        // The fade restarts except when entering or leaving states 3 or 17. Going from 3 to 8
        // therefore keeps the current fadeLevel.
        if (currentKey2 != 17 && prevGameState != 3 && prevGameState != 17 && currentKey2 != 3) {
            fadeLevel = 0;
        }
    }

    /**
     * iconIndex is 1-based and is converted to a 0-based index, stored at offset 26 in the image
     * cache, so valid values run from 1 to 96. The image loads only on first use. If loading
     * fails, the cache entry stays null and the Sprite is built with that null image.
     */
    static void loadIcon(int slot, int iconIndex) {
        if (activeSprites == null) {
            activeSprites = new Sprite[96];
        }
        iconIndex = iconIndex - 1;
        if (imageCache2[iconIndex + 26] == null) {
            try {
                imageCache2[iconIndex + 26] = Image.createImage("/png" + iconIndex);
            } catch (Exception e) {
            }
        }
        activeSprites[iconIndex] = new Sprite(iconIndex + 26, iconIndex + 26, 0, imageCache2[iconIndex + 26], true);
        slotIndex[slot] = iconIndex;
    }

    static void drawCurrentState(Graphics g) {
        byte stateToDraw;

        // A pending alternate phase is drawn once in place of phase 4, and the flag is then
        // cleared.
        if (currentPhase == 4 && gameOver2) {
            gameOver2 = false;
            stateToDraw = drawStateAlt;
        } else {
            stateToDraw = currentPhase;
        }
        switch (stateToDraw) {
            case 1:
                drawBase(g);
                drawBackground(g);
                drawLayer(g, goldAmount3);
                break;
            case 3:
                drawMap(g);
                break;
            case 4:
                // The HUD base is repainted only when marked dirty, while the root menu paints
                // every frame.
                if (dirtyHud) {
                    drawBase(g);
                    paintStatus(g);
                    dirtyHud = false;
                }
                if (rootMenu != null) {
                    rootMenu.paint(g);
                }
                break;
            case 5:
                drawScrollStrip(g);
                drawBackground(g);
                break;
            case 6:
                // Wipe width grows in sixths of the screen, so fadeLevel 3 gives 160 px and any
                // value of 6 or more covers the full 320.
                fillRect(g, 0, 0, 0, Math.min(fadeLevel, 6) * 320 / 6, 480);
                break;
            case 7:
                drawBase(g);
                drawBackground(g);
                break;
            default:
                break;
        }
    }

    /**
     * Shows up to two effects at fixed rows 237 and 254. The first uses the id in column 3 with
     * its value in column 4; the second uses the id in column 6 with its value in column 7. Both
     * values are divided by 10, and only the first gets a percent suffix.
     */
    static void drawBuffInfo(Graphics g, int sel) {
        drawTiledFrameLabeled(g, 4921, 80, 220, 20, 0xFDB073, 0xFDB073, 10, 0, 4);
        drawTiledFrameLabeled(g, sel + 2553, 80 + COLUMN_WIDTH * 5, 220, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
        if (buffInfo[sel][3] > 0) {
            String hpBuffValue;
            String sumdata;
            if (effectTable[buffInfo[sel][3]][0] > 0) {
                sumdata = "%";
                hpBuffValue = String.valueOf(buffInfo[sel][4] / 10);
            } else {
                sumdata = "";
                hpBuffValue = String.valueOf(buffInfo[sel][4] / 10);
            }
            drawWrappedText(g, (new StringBuffer()).append(stringTable[buffInfo[sel][3] + 199]).append("").append(hpBuffValue).append(sumdata).toString(), 80 + COLUMN_WIDTH * 5, 237, 20, 0xFFFFFF, 0xFFFFFF, 20, 0, 4);
        }
        if (buffInfo[sel][6] > 0) {
            String doBuffValue = String.valueOf(buffInfo[sel][7] / 10);
            drawWrappedText(g, (new StringBuffer()).append(stringTable[buffInfo[sel][6] + 199]).append("").append(doBuffValue).toString(), 80 + COLUMN_WIDTH * 5, 254, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
        }
        drawTiledFrameLabeled(g, 4918, 80, 220 + 17, 20, 0xFDB073, 0xFDB073, 10, 0, 4);
    }

    /**
     * Requires at least eight children. Children 1 to 7 receive the odd help frames 1 to 13 at
     * fixed positions in their bounds, and child 0 receives button frame 246.
     */
    static void drawSlotGrid2(Graphics g, UiNode uiStatus) {
        UiNode slot0Bg = uiStatus.allChildren[0];
        UiNode slot1Bg = uiStatus.allChildren[1];
        UiNode slot2Bg = uiStatus.allChildren[2];
        UiNode slot3Bg = uiStatus.allChildren[3];
        UiNode slot4Bg = uiStatus.allChildren[4];
        UiNode slot5Bg = uiStatus.allChildren[5];
        UiNode slot6Bg = uiStatus.allChildren[6];
        UiNode slot7Bg = uiStatus.allChildren[7];
        int y0 = uiStatus.bounds[1];

        helpSprite.drawFrame(g, 160, y0 + 106, 0);
        helpSprite.drawFrame(g, 160, 240, 15);
        helpSprite.drawButton(g, uiStatus, slot1Bg.bounds, 60, 141, 1, 1);
        helpSprite.drawButton(g, uiStatus, slot2Bg.bounds, 170, 141, 3, 1);
        helpSprite.drawButton(g, uiStatus, slot3Bg.bounds, 60, 206, 5, 1);
        helpSprite.drawButton(g, uiStatus, slot4Bg.bounds, 170, 206, 7, 1);
        helpSprite.drawButton(g, uiStatus, slot5Bg.bounds, 60, 271, 9, 1);
        helpSprite.drawButton(g, uiStatus, slot6Bg.bounds, 170, 271, 11, 1);
        helpSprite.drawButton(g, uiStatus, slot7Bg.bounds, 100, 329, 13, 1);
        buttonsSprite.drawButton(g, uiStatus, slot0Bg.bounds, 274, 72, 246, 1);
    }
}
