/*
 * Holds the game's shared static state (the string table, a multi-layer tile map, UI nodes and
 * several card arrays) and the per-frame helpers that read, update and draw it on a 320x480 area.
 * updateState2 is the per-frame dispatcher: it advances input, runs the handler for the state in
 * currentKey2, then updates any visible dialog and, in debug mode, the item queue. Several drawing
 * helpers set their own clip, and drawTiledImage and drawFilledRect put back the full-screen clip
 * for whatever draws next. The map arrays (levelData, mapAttrs, mapFlags, tileImages) must be
 * loaded with matching sizes before drawTiles or distanceToWall run, and stringTable must be
 * filled before any text lookup.
 */
package unnamed;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import java.io.DataInputStream;
import java.io.IOException;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {

    /**
     * Text looked up by fixed integer keys; lookupText and drawItemInfo index it directly, so a
     * key past its end throws ArrayIndexOutOfBoundsException.
     */
    static String[] stringTable;
    /**
     * Layer count; drawTiles paints only layers 0 to effectCount - 3, so the last two layers of
     * levelData are never drawn there.
     */
    static int effectCount;
    static int mapWidth;
    static int mapHeight;
    /**
     * Map size in pixels; drawTiles uses these as the modulus that wraps draw positions, so they
     * must be non-zero before drawing.
     */
    static int mapPixelWidth;
    static int mapPixelHeight;
    static Image[] tileImages;
    /**
     * Read by drawTiles as the number of 16-pixel tiles per row in each layer's tile image; a zero
     * entry makes the division there throw.
     */
    static int[] mapFlags;
    static short[][] levelData;      // 地图层数据（每层 width*height 个 short）
    /**
     * Four tiles share each byte, and the first tile of each group of four sits in the top two
     * bits.
     */
    static byte[][] mapAttrs;        // 每个瓦片 2 位翻转标志
    static int[][] itemTable2;       // 道具表
    static Image centerImage2;      // 启动屏幕中央图片
    static UiNode mainMenu = null;
    static UiNode leftOverlay = null;
    static UiNode bottomMenu = null;
    static UiNode dialogScreen = null;
    static UiNode activeActor = null;
    static int mapIndex = -1;
    static int savedState = 0;
    /**
     * State selector dispatched by updateState2 and changed through setState; state 17 also stops
     * the dialog update there.
     */
    static byte currentKey2;     // 当前状态
    static int lastKey;
    static Sprite iconSprite3;
    static int[] bonusArray;
    static StringBuffer logBuffer;
    /**
     * Element 3 equal to 1, together with debugMode, makes updateState2 run updateItemQueue each
     * frame.
     */
    static int[] flags3;
    /**
     * Also gates showError: with it off, error codes and messages are dropped.
     */
    static boolean debugMode;
    /**
     * While set, updateState2 skips the left overlay update in state 8; actionLocked does the same
     * for the bottom menu.
     */
    public static boolean battleActive;
    public static boolean actionLocked;
    static Sprite charSelectBack;
    /**
     * drawItemInfo treats these groups as one list in the order 2001, 2002, 2011, 2012, 2013,
     * 2014, so an index into a later group counts past every non-null earlier group.
     */
    static SaveData[] cards2001;
    static SaveData[] cards2002;
    static SaveData[] cards2011;
    static SaveData[] cards2012;
    static SaveData[] cards2013;
    static SaveData[] cards2014;
    /**
     * Written by drawItemInfo from field 3 of a 2001 or 2002 card's coverCode each time such a
     * card is drawn; other groups leave it unchanged.
     */
    static int requiredLevel;

    /**
     * 沿方向检查相邻瓦片，返回到拐角格的距离；前方被挡时返回 -1
     */
    static int distanceToWall(int x, int y, int direction, boolean useRightSide) {
        // Works in 16-pixel tiles. First the tile ahead in the given direction (0 up, 1 right, 2
        // down, 3 left, by the offsets passed to tileIndex) is tested, and a negative level value
        // there returns -1. Then one side tile is tested, and a non-negative value there returns
        // Integer.MAX_VALUE. Otherwise tileX and nextRow move to a diagonal tile, and the pixel
        // distance is returned only when that tile is negative as well.
        int result = Integer.MAX_VALUE;
        int nextRow = -1;
        int tileX = x / 16;
        int tileY = y / 16;
        int distance;

        // Example: x=40, y=40, direction 0, right side gives tile (2,2); if (2,1) is not negative
        // and (3,2) is, the diagonal is (3,1) and distance is |40 - 16| = 24, which is returned if
        // (3,1) is negative, else Integer.MAX_VALUE.
        switch (direction) {
            case 0:
                if (getLevelValue(tileIndex(tileX, tileY, 0, -1)) < 0) {
                    return -1;
                }
                if (useRightSide) {
                    if (getLevelValue(tileIndex(tileX, tileY, 1, 0)) >= 0) {
                        return result;
                    }
                    tileX++;
                    nextRow = tileY - 1;
                } else {
                    if (getLevelValue(tileIndex(tileX, tileY, -1, 0)) >= 0) {
                        return result;
                    }
                    tileX--;
                    nextRow = tileY - 1;
                }
                distance = Math.abs(y - nextRow * 16);
                break;
            case 1:
                if (getLevelValue(tileIndex(tileX, tileY, 1, 0)) < 0) {
                    return -1;
                }
                if (useRightSide) {
                    if (getLevelValue(tileIndex(tileX, tileY, 0, 1)) >= 0) {
                        return result;
                    }
                    tileX++;
                    nextRow = tileY + 1;
                } else {
                    // Unlike the right-side branch, the side tested here is the tile above, and
                    // the diagonal is one column right and one row up.
                    if (getLevelValue(tileIndex(tileX, tileY, 0, -1)) >= 0) {
                        return result;
                    }
                    tileX++;
                    nextRow = tileY - 1;
                }
                // For directions 1 and 3 the distance is measured in x to the left edge of the
                // diagonal tile's column; for 0 and 2 it is measured in y to the top of its row.
                distance = Math.abs(x - tileX * 16);
                break;
            case 2:
                if (getLevelValue(tileIndex(tileX, tileY, 0, 1)) < 0) {
                    return -1;
                }
                if (useRightSide) {
                    if (getLevelValue(tileIndex(tileX, tileY, -1, 0)) >= 0) {
                        return result;
                    }
                    tileX--;
                    nextRow = tileY + 1;
                } else {
                    if (getLevelValue(tileIndex(tileX, tileY, 1, 0)) >= 0) {
                        return result;
                    }
                    tileX++;
                    nextRow = tileY + 1;
                }
                distance = Math.abs(y - nextRow * 16);
                break;
            case 3:
                if (getLevelValue(tileIndex(tileX, tileY, -1, 0)) < 0) {
                    return -1;
                }
                if (useRightSide) {
                    if (getLevelValue(tileIndex(tileX, tileY, 0, -1)) >= 0) {
                        return result;
                    }
                    tileX--;
                    nextRow = tileY - 1;
                } else {
                    if (getLevelValue(tileIndex(tileX, tileY, 0, 1)) >= 0) {
                        return result;
                    }
                    tileX--;
                    nextRow = tileY + 1;
                }
                distance = Math.abs(x - tileX * 16);
                break;
            // Any other direction keeps distance at Integer.MAX_VALUE, so both outcomes of the
            // final test give Integer.MAX_VALUE.
            default:
                tileX = -1;
                distance = Integer.MAX_VALUE;
                break;
        }
        // result keeps Integer.MAX_VALUE unless the diagonal tile's level value is negative.
        if (getLevelValue(nextRow * mapWidth + tileX) < 0) {
            result = distance;
        }
        return result;
    }

    /**
     * Reads one value in DataInputStream's big-endian format: type 0 signed byte, 1 signed short,
     * 2 int, 3 unsigned byte, any other type unsigned short. Every exception, end of stream
     * included, is swallowed and 0 is returned, so a truncated stream yields zeros rather than an
     * error.
     */
    static int readValue(DataInputStream stream, int type) {
        int value = 0;
        try {
            switch (type) {
                case 0:
                    value = stream.readByte();
                    break;
                case 1:
                    value = stream.readShort();
                    break;
                case 2:
                    value = stream.readInt();
                    break;
                case 3:
                    value = stream.readUnsignedByte();
                    break;
                default:
                    value = stream.readUnsignedShort();
            }
        } catch (Exception e) {
        }
        return value;
    }

    static int errorCode2;
    static String errorMessage;
    static int frameCounter;

    /**
     * Fetches the raw text for key, then runs replaceBrackets twice, first with prefix and then
     * with suffix on the already-replaced text, so the order of the two substitutions matters.
     */
    static String lookupText(int key, String prefix, String suffix) {
        String text = stringTable[key];
        text = replaceBrackets(text, prefix);
        text = replaceBrackets(text, suffix);
        return text;
    }

    /**
     * Delegates to readText with mode 0; unlike readValue, I/O errors reach the caller.
     */
    static String readString(DataInputStream stream) throws IOException {
        return readText(stream, 0);
    }

    /**
     * Runs once per frame. advanceKeyState goes first so every handler sees this frame's input.
     * Each handler has its own try block that discards exceptions, so a failing state simply runs
     * again next frame instead of stopping the loop; states 7, 10, 13 and 16 have no handler.
     */
    static void updateState2() {
        advanceKeyState();
        switch (currentKey2) {
            case 0:
                // setState(2) is reached only if loadResources completes; a throw leaves the state
                // at 0 and the load is retried next frame.
                try {
                    loadResources();
                    setState((byte) 2);
                } catch (Exception e) {
                }
                break;
            case 1:
                try {
                    loadMainResources();
                } catch (Exception e) {
                }
                break;
            case 2:
                try {
                    setState((byte) 1);
                } catch (Exception e) {
                }
                break;

            case 3:
                try {
                    loadStep();
                } catch (Exception e) {
                }
                break;
            case 4:
                try {
                    handleSoundPrompt();
                } catch (Exception e) {
                }
                break;
            case 5:
                try {
                    if (mainMenu != null) {
                        mainMenu.update();
                    }
                } catch (Exception e) {
                }
                break;
            case 6:
                try {
                    updateStageLate();
                } catch (Exception e) {
                }
                break;
            case 8: {
                // Overlay and bottom menu sit in separate try blocks so an exception from one does
                // not skip the other.
                try {
                    if (!battleActive && leftOverlay != null) {
                        leftOverlay.update();
                    }
                } catch (Exception e) {
                }
                try {
                    if (!actionLocked && bottomMenu != null) {
                        bottomMenu.update();
                    }
                } catch (Exception e) {
                }
                break;
            }
            case 9:
                try {
                    runStateStep();
                } catch (Exception e) {
                }
                break;

            case 11:
                // Copies savedState into lastKey, clears the pending panel and resets the overlay
                // before moving to state 9; if any step throws, a null leftOverlay included, state
                // 9 is not set and the same steps run again next frame.
                try {
                    lastKey = savedState;
                    clearPendingPanel();
                    leftOverlay.reset();
                    setState((byte) 9);
                } catch (Exception e) {
                }
                break;
            case 12:
                try {
                    updateState();
                } catch (Exception e) {
                }
                break;
            // States 14 and 15 have no try block, so exceptions from these checks reach the
            // caller.
            case 14:
                if (hasExactFlag(1048575)) {
                    setState((byte) 6);
                }
                break;
            case 15:
                // The touch test covers x 0..80 and y 410..480, the bottom-left corner of the
                // 320x480 area, and runs before the flag test so both can act in the same frame.
                if (inTouchArea(0, 410, 80, 70)) {
                    retainPage(6);
                }
                if (hasExactFlag(264224)) {
                    setState((byte) 6);
                }
                break;
            case 17:
                try {
                    handleSelectKey();
                } catch (Exception e) {
                }
                break;

            case 18:
                try {
                    pauseMusic();
                } catch (Exception e) {
                }
                break;
            case 19:
                try {
                    updateGameFrame();
                } catch (Exception e) {
                }
                break;
            case 20:
                try {
                    processState();
                } catch (Exception e) {
                }
                break;
            case 21:
                try {
                    if (activeActor != null) {
                        activeActor.update();
                    }
                } catch (Exception e) {
                }
                break;
            case 22:
                try {
                    loadAssetsStage();
                } catch (Exception e) {
                }
                break;
            case 23:
                try {
                    initSceneStage();
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
        // The dialog updates after the state handler, except in state 17 where handleSelectKey has
        // run instead.
        if (dialogScreen != null && dialogScreen.visible && currentKey2 != 17) {
            dialogScreen.update();
        }
        // The item queue runs only when flags3[3] is 1 and debugMode is on; flags3 must hold at
        // least four entries.
        if (flags3[3] == 1) {
            if (debugMode) {
                updateItemQueue();
            }
        }
    }

    static void fillIntArray(int endIndex, int x, int y, int[] output) {
        // Forwards to queueAction with mode 4, passing output straight through.
        queueAction(endIndex, x, y, output, 4);
    }

    static void setTileIndex(int actorIndex, int tileId, boolean showOverlay) {
        // Overwrites only the first tile id of the actor; tileId is cast to short, so values
        // outside -32768..32767 wrap.
        Sprite actor = actorAt(actorIndex);
        actor.tileIds[0] = (short) tileId;
    }

    static void swapPanels(int i1, int i2, Sprite[] panels) {
        // Swaps through a temporary; equal indices leave the array as it was.
        Sprite saved = panels[i1];
        panels[i1] = panels[i2];
        panels[i2] = saved;
    }

    static void showError(int errorLevel, String errorText, UiNode screen) {
        // Returns at once unless debugMode is on, so error state is kept only in debug runs.
        if (!debugMode) {
            return;
        }
        errorCode2 = errorLevel;
        errorMessage = errorText;
        // Only code 2000 hands the given screen to task 30; every other code starts it with null.
        if (2000 == errorLevel) {
            startTask(30, screen, false);
        } else {
            startTask(30, null, false);
        }
    }

    static void showScreen(int category, UiNode node) {
        // Shorthand for handleCommand with 1 as its second argument.
        handleCommand(category, 1, node);
    }

    static void drawSplash(Graphics g, int type) {
        // Covers the whole 320x480 area first, so the previous frame is hidden even when
        // centerImage2 is null.
        fillArea(g, 0, 0, 0, 320, 480);

        // 绘制启动图片
        if (centerImage2 != null) {
            // Both branches place the image at (160,240), the centre of the 320x480 area; type 2
            // draws it twice, once with anchor 10 and once as a full region with type passed as
            // the transform and anchor 6.
            switch (type) {
                case 2:
                    g.drawImage(centerImage2, 160, 240, 10);
                    g.drawRegion(centerImage2, 0, 0, centerImage2.getWidth(), centerImage2.getHeight(), type, 160, 240, 6);
                    break;
                default:
                    g.drawImage(centerImage2, 160, 240, 3);
                    break;
            }

        }
    }

    static void drawPanelIcon(Graphics g, int icon, int x, int y) {
        // icon picks both the frame (icon + 28) and the bonusArray entry, so it must be a valid
        // index into bonusArray; the number goes 20 pixels right and 4 down from the icon.
        iconSprite3.drawFrame(g, icon + 28, x, y);
        drawNumber(g, 56, false, bonusArray[icon], x + 20, y + 4, 20);
    }

    /**
     * 绘制可见范围内的多层瓦片地图
     */
    static void drawTiles(Graphics g, int col0, int row0, int col1, int row1) {
        // Draw positions live in a space one map wide and high: adding the map size before the
        // modulus turns column -1 into mapPixelWidth - 16 (with a 320-pixel map, -16 becomes 304).
        // Only one map width is added, so col0 * 16 below -mapPixelWidth still gives a negative
        // start.
        int startX = (col0 * 16 + mapPixelWidth) % mapPixelWidth;
        int startY = (row0 * 16 + mapPixelHeight) % mapPixelHeight;
        int posY = startY;
        // Cells outside the map get index -1 and draw nothing, but posX and posY still advance so
        // later cells stay aligned.
        for (int y = row0; y <= row1; y++) {
            int posX = startX;
            for (int x = col0; x <= col1; x++) {
                int tileIndex = (x >= 0 && x < mapWidth && y >= 0 && y < mapHeight) ? (y * mapWidth + x) : -1;
                if (tileIndex >= 0) {
                    for (int i = 0; i < effectCount - 2; i++) { // 多层瓦片
                        short tileValue = levelData[i][tileIndex];
                        if (tileValue > -1) {
                            // The low 12 bits give the tile's slot in layer i's image, counted row
                            // by row; slot 37 with 10 tiles per row sits at column 7, row 3, so
                            // pixel (112, 48).
                            int tileIndexInTexture = tileValue & 0xfff;
                            int tilesPerRow = mapFlags[i];
                            int posyInTexture = tileIndexInTexture / tilesPerRow * 16;
                            int posxInTexture = tileIndexInTexture % tilesPerRow * 16;
                            // tileIndex 5 reads byte 1 shifted right by (3 - 1) << 1 = 4, then
                            // masked to its 2 bits.
                            int flip = ((mapAttrs[i][tileIndex / 4] >> ((3 - tileIndex % 4) << 1)) & 3); // 翻转标志
                            // The clip limits drawing to this 16x16 cell and stays set after the
                            // loop, which is why drawFilledRect and drawTiledImage restore the
                            // full-screen clip.
                            g.setClip(posX, posY, 16, 16);
                            g.drawRegion(tileImages[i], posxInTexture, posyInTexture, 16, 16, flip, posX, posY, 0);
                        }
                    }

                }
                posX += 16;
                // Wraps the column position back into the map-sized space; rows wrap the same way
                // below.
                if (posX >= mapPixelWidth) {
                    posX -= mapPixelWidth;
                }
            }
            posY += 16;
            if (posY >= mapPixelHeight) {
                posY -= mapPixelHeight;
            }
        }


    }

    /**
     * 设置全屏裁剪后填充矩形
     */
    static void drawFilledRect(Graphics g, int fillColor, int x, int y, int w, int h) {
        // The full-screen clip is set before filling because earlier draws such as drawTiles leave
        // a 16x16 clip that would otherwise cut the rectangle.
        g.setColor(fillColor);
        g.setClip(0, 0, 320, 480);
        g.fillRect((int) x, (int) y, (int) w, (int) h);
    }

    /**
     * 绘制垂直进度条（带两端和滑块）
     */
    static void drawProgressBar(Graphics g, int frameOffset, int x, int y, int height, int progress, int maxProgress) {
        // Frame frameOffset is the top cap at y and frameOffset + 1 the bottom cap at y + height;
        // two 1-pixel lines in different colours form the track between them.
        iconSprite3.drawFrame(g, x, y, frameOffset);
        iconSprite3.drawFrame(g, x, y + height, frameOffset + 1);
        g.setColor(7376558);
        g.drawLine(x, y, x, y + height);
        g.setColor(11914452);
        g.drawLine(x + 1, y, x + 1, y + height);
        // A maxProgress of zero or less skips the thumb, which avoids division by zero. The
        // product comes before the division to keep precision: height 100, progress 3 and max 12
        // put the thumb at y + 300 / 12 = y + 25.
        if (maxProgress > 0) {
            iconSprite3.drawFrame(g, x, y + height * progress / maxProgress, frameOffset + 2);
        }
    }

    static void drawItemInfo(Graphics g, int panelID, int index, int msgX, int msgY, int msgW, int msgH, int x, int y) {
        // Each part starts empty, so anything a card lacks adds nothing; the parts are joined in a
        // fixed order at the end and handed to drawWrappedText. index is a position in the
        // combined list of all card groups.
        String headermsg = "";
        String coinsmsg = "";
        String potionsmsg = "";
        String goldgemmsg = "";
        String contentmsg = "";
        String challengemsg = "";
        String lockedmsg = "";
        String timelimitedmsg = "";
        String tipsmsg = "";
        String propsmsg = "";

        switch (panelID) {
            case 2001:
                // The coin, potion and gem lines appear only for non-zero values.
                if (cards2001[index].experience != 0) {
                    coinsmsg = stringTable[4916] + cards2001[index].experience + "";
                }
                if (cards2001[index].progress != 0) {
                    potionsmsg = stringTable[4914] + cards2001[index].progress * 10 / 10 + "";
                }
                if (cards2001[index].totalScore != 0) {
                    goldgemmsg = stringTable[4915] + cards2001[index].totalScore * 10 / 10 + "";
                }
                if (cards2001[index].dataId != 0) {
                    headermsg = stringTable[5451];
                    tipsmsg = stringTable[5452];
                }
                // coverCode is a comma list: field 0 is shown, fields 3 and 4 fill the locked and
                // time-limited lines, and field 3 is also parsed into requiredLevel. Fewer than
                // five fields, or a non-numeric field 3, throws.
                if (cards2001[index].coverCode != null) {
                    String[] series = splitText(cards2001[index].coverCode, ",");
                    contentmsg = series[0] + ",";
                    lockedmsg = (stringTable[5448] + series[3] + stringTable[5450]);
                    timelimitedmsg = (stringTable[5448] + series[4] + stringTable[5449]);
                    requiredLevel = Integer.parseInt(series[3]);
                }
                if (cards2001[index].imageIds != null) {

                    // 拼接道具描述
                    for (int i = 0; i < cards2001[index].imageIds.length; i++) {
                        for (int j = 0; j < cards2001[index].imageIds[i].length; j++) {
                            if (cards2001[index].imageIds[i][j] > 100) {
                                propsmsg += stringTable[findIndexByValue(cards2001[index].imageIds[i][j], itemTable2, 33) + 813];
                            } else if (cards2001[index].imageIds[i][j] > 0) {
                                propsmsg += (" x " + cards2001[index].imageIds[i][j] + " ");
                            }
                        }
                    }

                }
                challengemsg = "";
                break;
            case 2002:
                // Turns the combined index into a cards2002 index by subtracting the cards2001
                // length; with 3 cards in cards2001, index 4 becomes 1.
                if (cards2001 != null) {
                    index -= cards2001.length;
                }
                if (cards2002[index].coverCode != null) {
                    String[] series = splitText(cards2002[index].coverCode, ",");
                    contentmsg = series[0];
                    lockedmsg = (stringTable[5448] + series[3] + stringTable[5450]);
                    timelimitedmsg = (stringTable[5448] + series[4] + stringTable[5449]);
                    requiredLevel = Integer.parseInt(series[3]);
                }
                // With a dataId set, header and tips come from the 2002 keys, and the coin, potion
                // and challenge parts are cleared before the case ends.
                if (cards2002[index].dataId != 0) {
                    headermsg = stringTable[5453];
                    tipsmsg = stringTable[5454];
                    potionsmsg = "";
                    coinsmsg = "";
                    challengemsg = "";
                    break;
                }
                challengemsg = "";
                break;
            case 2011:
                // Subtracts both earlier groups: with 3 and 2 cards, combined index 6 becomes 1.
                // Only field 3 of coverCode is used below, and requiredLevel is left unchanged.
                if (cards2001 != null) {
                    index -= cards2001.length;
                }
                if (cards2002 != null) {
                    index -= cards2002.length;
                }
                if (cards2011[index].experience != 0) {
                    coinsmsg = stringTable[4916] + cards2011[index].experience + "";
                }
                if (cards2011[index].progress != 0) {
                    potionsmsg = stringTable[4914] + cards2011[index].progress * 10 / 10 + "";
                }
                if (cards2011[index].totalScore != 0) {
                    goldgemmsg = stringTable[4915] + cards2011[index].totalScore * 10 / 10 + "";
                }
                if (cards2011[index].dataId != 0) {
                    headermsg = stringTable[5455];
                    tipsmsg = stringTable[5452];
                }
                if (cards2011[index].coverCode != null) {
                    String[] series = splitText(cards2011[index].coverCode, ",");
                    lockedmsg = (stringTable[5448] + series[3] + stringTable[5450]);
                }
                if (cards2011[index].imageIds != null) {

                    // 拼接道具描述
                    for (int i = 0; i < cards2011[index].imageIds.length; i++) {
                        for (int j = 0; j < cards2011[index].imageIds[i].length; j++) {
                            if (cards2011[index].imageIds[i][j] > 100) {
                                propsmsg += stringTable[findIndexByValue(cards2011[index].imageIds[i][j], itemTable2, 33) + 813];
                            } else if (cards2011[index].imageIds[i][j] > 0) {
                                // Unlike cards2001, the quantity text here has no trailing space,
                                // so each quantity runs straight into the next item name.
                                propsmsg += (" x " + cards2011[index].imageIds[i][j] + "");
                            }
                        }
                    }

                }
                // Groups 2011 to 2014 all end with this same challenge line, which 2001 and 2002
                // leave empty.
                challengemsg = stringTable[5459];
                break;
            case 2012:
                // Same offset scheme, now also counting past cards2011.
                if (cards2001 != null) {
                    index -= cards2001.length;
                }
                if (cards2002 != null) {
                    index -= cards2002.length;
                }
                if (cards2011 != null) {
                    index -= cards2011.length;
                }
                if (cards2012[index].experience != 0) {
                    coinsmsg = stringTable[4916] + cards2012[index].experience + "";
                }
                if (cards2012[index].progress != 0) {
                    potionsmsg = stringTable[4914] + cards2012[index].progress * 10 / 10 + "";
                }
                if (cards2012[index].totalScore != 0) {
                    goldgemmsg = stringTable[4915] + cards2012[index].totalScore * 10 / 10 + "";
                }
                if (cards2012[index].dataId != 0) {
                    headermsg = stringTable[5456];
                    tipsmsg = stringTable[5452];
                }
                if (cards2012[index].coverCode != null) {
                    String[] series = splitText(cards2012[index].coverCode, ",");
                    lockedmsg = (stringTable[5448] + series[3] + stringTable[5450]);
                }
                if (cards2012[index].imageIds != null) {

                    // 拼接道具描述
                    for (int i = 0; i < cards2012[index].imageIds.length; i++) {
                        for (int j = 0; j < cards2012[index].imageIds[i].length; j++) {
                            if (cards2012[index].imageIds[i][j] > 100) {
                                propsmsg += stringTable[findIndexByValue(cards2012[index].imageIds[i][j], itemTable2, 33) + 813];
                            } else if (cards2012[index].imageIds[i][j] > 0) {
                                propsmsg += (" x " + cards2012[index].imageIds[i][j] + "");
                            }
                        }
                    }

                }
                challengemsg = stringTable[5459];
                break;
            case 2013:
                // Subtracts all four earlier groups before indexing cards2013.
                if (cards2001 != null) {
                    index -= cards2001.length;
                }
                if (cards2002 != null) {
                    index -= cards2002.length;
                }
                if (cards2011 != null) {
                    index -= cards2011.length;
                }
                if (cards2012 != null) {
                    index -= cards2012.length;
                }
                if (cards2013[index].experience != 0) {
                    coinsmsg = stringTable[4916] + cards2013[index].experience + "";
                }
                if (cards2013[index].progress != 0) {
                    potionsmsg = stringTable[4914] + cards2013[index].progress * 10 / 10 + "";
                }
                if (cards2013[index].totalScore != 0) {
                    goldgemmsg = stringTable[4915] + cards2013[index].totalScore * 10 / 10 + "";
                }
                if (cards2013[index].dataId != 0) {
                    headermsg = stringTable[5457];
                    tipsmsg = stringTable[5452];
                }
                if (cards2013[index].coverCode != null) {
                    String[] series = splitText(cards2013[index].coverCode, ",");
                    lockedmsg = (stringTable[5448] + series[3] + stringTable[5450]);
                }
                if (cards2013[index].imageIds != null) {

                    // 拼接道具描述
                    for (int i = 0; i < cards2013[index].imageIds.length; i++) {
                        for (int j = 0; j < cards2013[index].imageIds[i].length; j++) {
                            if (cards2013[index].imageIds[i][j] > 100) {
                                propsmsg += stringTable[findIndexByValue(cards2013[index].imageIds[i][j], itemTable2, 33) + 813];
                            } else if (cards2013[index].imageIds[i][j] > 0) {
                                propsmsg += (" x " + cards2013[index].imageIds[i][j] + "");
                            }
                        }
                    }

                }
                challengemsg = stringTable[5459];
                break;
            case 2014:
                // Subtracts all five earlier groups before indexing cards2014.
                if (cards2001 != null) {
                    index -= cards2001.length;
                }
                if (cards2002 != null) {
                    index -= cards2002.length;
                }
                if (cards2011 != null) {
                    index -= cards2011.length;
                }
                if (cards2012 != null) {
                    index -= cards2012.length;
                }
                if (cards2013 != null) {
                    index -= cards2013.length;
                }
                if (cards2014[index].experience != 0) {
                    coinsmsg = stringTable[4916] + cards2014[index].experience + "";
                }
                if (cards2014[index].progress != 0) {
                    potionsmsg = stringTable[4914] + cards2014[index].progress * 10 / 10 + "";
                }
                if (cards2014[index].totalScore != 0) {
                    goldgemmsg = stringTable[4915] + cards2014[index].totalScore * 10 / 10 + "";
                }
                if (cards2014[index].dataId != 0) {
                    headermsg = stringTable[5458];
                    tipsmsg = stringTable[5452];
                }
                if (cards2014[index].coverCode != null) {
                    String[] series = splitText(cards2014[index].coverCode, ",");
                    lockedmsg = (stringTable[5448] + series[3] + stringTable[5450]);
                }
                if (cards2014[index].imageIds != null) {

                    // 拼接道具描述
                    for (int i = 0; i < cards2014[index].imageIds.length; i++) {
                        for (int j = 0; j < cards2014[index].imageIds[i].length; j++) {
                            if (cards2014[index].imageIds[i][j] > 100) {
                                propsmsg += stringTable[findIndexByValue(cards2014[index].imageIds[i][j], itemTable2, 33) + 813];
                            } else if (cards2014[index].imageIds[i][j] > 0) {
                                propsmsg += (" x " + cards2014[index].imageIds[i][j] + "");
                            }
                        }
                    }

                }
                challengemsg = stringTable[5459];
                break;
            // An unknown panelID leaves every part empty, so an empty string is drawn.
            default:
                challengemsg = "";
                break;
        }

        // Order of the joined parts: locked, time-limited, header, content, tips, coins, potions,
        // gems, props, challenge.
        drawWrappedText(g, lockedmsg + timelimitedmsg + headermsg + contentmsg + tipsmsg + coinsmsg + potionsmsg + goldgemmsg + propsmsg + challengemsg, msgX, msgY, 20, x, y, msgH, 0, msgW);
    }


    /**
     * Draws bmp mirrored left to right, one pixel column per pass: pass dx clips to column x + dx
     * and places the image at x - bW + 2dx, so the visible image column is bW - dx. With bW 4 and
     * x 10 (9 after the decrement), pass 1 shows image column 3 at screen x 10 and pass 4 shows
     * column 0 at 13; pass 0 lands outside the image, which is why x is decremented and the loop
     * runs to bW inclusive.
     */
    private static void drawTiledImage(Graphics g, Image bmp, int x, int y) {
        if (bmp != null) {
            x--;
            int bW = bmp.getWidth();
            int bH = bmp.getHeight();
            for (int dx = 0; dx <= bW; dx++) {
                g.setClip(x + dx, y, 1, bH);
                g.drawImage(bmp, x - bW + dx * 2, y, 20);
            }
        }
        // 恢复全屏裁剪区域
        g.setClip(0, 0, 320, 480);
    }


    static void drawPanelAt(Graphics g, Sprite content, int x, int y) {
        // Shows frame 38 with content.stats[64] plus one beside it, so a stored 0 is drawn as 1;
        // content must be non-null with at least 65 stats.
        iconSprite3.drawFrame(g, 38, x, y);
        drawNumber(g, 56, false, content.stats[64] + 1, x + 25, y, 24);
    }

    static void drawOutlinedText2(Graphics g, String text, int x, int y, int anchor, int col, int colOutline) {
        // Adds a line a quarter of rowHeight above y, (length - 2) * columnOffset long: a
        // 6-character text with columnOffset 12 gets a 48-pixel line, and a text under 2
        // characters gets a line drawn leftward.
        drawOutlinedText(g, text, x, y, anchor, col, colOutline);
        g.drawLine(x, y - (rowHeight >> 2), x + (text.length() - 2) * columnOffset, y - (rowHeight >> 2));
    }

    static void drawMainMenu2(Graphics g, UiNode node) {
        // Three charSelectBack buttons sit side by side on row 270 at x 30, 116 and 208 with
        // frames 0, 2 and 4, and the current logBuffer text is drawn above them at y 241.
        int menu_str_y = 241;

        charSelectBack.drawButton(g, node, 30, 270, 86, 44, 160, 240, 0, 1);
        charSelectBack.drawButton(g, node, 116, 270, 86, 50, 160, 240, 2, 1);
        charSelectBack.drawButton(g, node, 208, 270, 85, 50, 160, 240, 4, 1);

        drawText(g, logBuffer.toString(), 89, menu_str_y, 151, 0xffffff, 0, true);

    }
   
}
