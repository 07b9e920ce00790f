/*
 * Static drawing routines for a Canvas-based game UI, all sharing the sprites, lookup tables and
 * selection state held in the class's static fields. Frames are built from pieces of iconSprite3;
 * text comes from stringTable by id and is drawn outlined, split into fixed-length chunks, or
 * clipped into a box. Bars, the five-card unit row, the character screen and a detail panel
 * combine these helpers. The detail panel compares a selected table row with its linked row and
 * passes control to a per-section renderer such as drawStatsTable. Helpers that narrow the clip
 * always reset it to the full 320x480 area afterwards, so callers cannot rely on a clip they set
 * earlier. The sprites and tables must be assigned before any of these routines run.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

// Drawing routines for frames, text, bars, unit slots, item lists and stats tables.
public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {

    /**
     * Tiled by fillBackgroundRegion; when null, tiling is skipped but the clip is still set and
     * then reset.
     */
    static Image bgImage;

    /**
     * Used as drawCount + 1 to index expTableA/B/C in drawUnitSlot, so it must stay at least two
     * below those arrays' length.
     */
    static int drawCount;

    /**
     * Outside phase 7, true compares expTableB with heroes[0].texts[1], and false compares
     * expTableA with texts[0].
     */
    static boolean alternateMode;

    /**
     * Indexed by computed ids, e.g. 809 + selected slot, 813 + unit id, or 199 + effect id; every
     * such id must be in range.
     */
    static String[] stringTable;

    static int stateValue;

    /**
     * Read in groups of four: a label offset into stringTable and effectTable, then three
     * multipliers. Null prints "无" and a length over 4 changes the detail panel colours.
     */
    static int[] cachedValues;

    /**
     * One row per effect id: column 0 above zero marks a percentage, and column 9 is checked
     * against two codes that switch the value to a mod-100 display.
     */
    static int[][] effectTable;

    /**
     * Rows indexed by unit id: column 1 picks the card frame, and columns 9 and 10 are passed to
     * drawSprite.
     */
    static int[][] itemTable2;
    /**
     * Searched by column 19; column 9 links to the next row, 4 and 6 give a range, 7 an effect id,
     * 8 its value, 2 a requirement.
     */
    static int[][] itemTable3;

    static Sprite frameSprite;
    static Sprite[] iconSprites2;
    static Sprite iconSprite3;
    static Sprite[] heroes;
    static int scrollOffset2;
    /**
     * Maps the four character positions to indices in activeSprites and altSprites.
     */
    static int[] slotIndex;

    /**
     * Lines per page in drawPagedTextLines; at zero every page is empty.
     */
    public static int cooldown;
    /**
     * Value 7 makes drawUnitSlot check expTableC instead of A or B.
     */
    static int phase;

    static Sprite[] activeSprites;
    static Sprite[] altSprites;
    /**
     * Key passed to findIndexByValue and the getTable lookups in the detail panels.
     */
    static int selectedSlot;
    static boolean leftLocked;
    static boolean bottomBadge;
    static int bonusLevel;
    /**
     * Set by drawDetailPanel when the selected row has no linked row; nothing here clears it.
     */
    static boolean inputBlocked;
    static Sprite[] cardSprites;
    static boolean[] cardFlags;
    static Sprite iconSprite2;
    static Sprite backgroundSprite;
    static Sprite charSelectBack;
    static Sprite charSelectNext;

    // 绘制一个九宫格框体，cornerTopLeft、edgeTop、edgeLeft分别是角、上下边、左右边的图片帧，小于0时不画
    static void drawTiledFrame(Graphics g, int color, int x, int y, int width, int height, int cornerTopLeft, int edgeTop, int edgeLeft) {
        // A negative piece index turns that piece off, and its size counts as 0, so the fill
        // reaches the outer edge on that side.
        int cornerH; //角的高
        int cornerW; //角的宽
        if (cornerTopLeft < 0) {
            cornerW = cornerH = 0;
        } else {
            cornerW = iconSprite3.frameWidth(cornerTopLeft);
            cornerH = iconSprite3.frameHeight(cornerTopLeft);
        }
        int edgeTopH; //上方的高
        if (edgeTop < 0) {
            edgeTopH = 0;
        } else {
            edgeTopH = iconSprite3.frameHeight(edgeTop);
        }
        int edgeLeftW; //左边的宽
        if (edgeLeft < 0) {
            edgeLeftW = 0;
        } else {
            edgeLeftW = iconSprite3.frameWidth(edgeLeft);
        }
        //填充中间
        fillRect(g,color, x + edgeLeftW - 1, y + edgeTopH - 1, width - (edgeLeftW * 2) + 2, height - (edgeTopH * 2) + 2);

        //把裁剪区设在左右两角之间
        g.setClip(x + cornerW, y, width - (cornerW * 2), height);

        int tx = x + cornerW;
        if (edgeTop >= 0) {
            int w = iconSprite3.frameWidth(edgeTop);
            // Whole tiles are drawn while one still fits; e.g. x 0, width 100, corner 10, tile 16
            // draws at 10, 26, 42, 58 and 74, then stops before 90.
            for (int i = tx; i < width + x - w; i += w) {
                iconSprite3.drawFrame(g, edgeTop, i, y, 0);
                iconSprite3.drawFrame(g, edgeTop, i, y + height - edgeTopH, 1);
            }
            // One more tile pinned near the right end covers the gap left by the loop; in that
            // example it lands at 80.
            iconSprite3.drawFrame(g, edgeTop, width + x - w - 4, y, 0);
            iconSprite3.drawFrame(g, edgeTop, width + x - w - 4, y + height - edgeTopH, 1);
        }

        if (edgeLeft >= 0) {
            int h = iconSprite3.frameHeight(edgeLeft);
            for (int i = y + cornerH; i < y + height - h; i += h) {
                iconSprite3.drawFrame(g, edgeLeft, x, i, 0);
                iconSprite3.drawFrame(g, edgeLeft, x + width - edgeLeftW, i, 2);
            }
            // Same closing tile for the left and right edges, pinned near the bottom, since the
            // loop stops before a partial tile.
            iconSprite3.drawFrame(g, edgeLeft, x, y + height - h - 4, 0);
            iconSprite3.drawFrame(g, edgeLeft, x + width - edgeLeftW, y + height - h - 4, 2);
        }

        if (cornerTopLeft >= 0) {
            iconSprite3.drawFrame(g, cornerTopLeft, x, y, 0);
            iconSprite3.drawFrame(g, cornerTopLeft, x + width - cornerW, y, 2);
            iconSprite3.drawFrame(g, cornerTopLeft, x, y + height - cornerH, 1);
            iconSprite3.drawFrame(g, cornerTopLeft, x + width - cornerW, y + height - cornerH, 3);
        }

        // Restores the full-screen clip that the other helpers also assume.
        g.setClip(0, 0, 320, 480);
    }

    // labelId是文本表中的id，同下
    static void drawTiledFrameLabeled(Graphics g, int labelId, int x, int y, int anchor, int color, int shadow, int chunk, int offset, int lines) {
        // Draws only text; the label id is turned into a string and passed on with every layout
        // argument.
        drawWrappedText(g, stringTable[labelId], x, y, anchor, color, shadow, chunk, offset, lines);
    }

    static void drawTiledFrameLabeledWide(Graphics g, int labelId, int x, int y, int width, int height, int flags, int color, int shadow, int mode, int offset) {
        drawClippedText(g, stringTable[labelId], x, y, width, height, flags, color, shadow, mode, offset);
    }

    // 在顶部居中画两个图片帧，showBadge为真时在右下角再画一个标记
    static void drawTitledPanel(Graphics g, int x, int y, int width, int height, int frame, boolean showBadge) {
        // Both frames are centred on the same point at the top edge, so frame 33 is drawn over the
        // chosen frame.
        iconSprite3.drawFrame(g, x + (width >> 1), y, frame);
        iconSprite3.drawFrame(g, x + (width >> 1), y, 33);
        if (showBadge) {
            // The badge is item 10, placed at the right edge 30px above the bottom.
            drawItem(g, 10, x + width + 0, y + height - 30, 2);
        }
    }

    public static void fillBackgroundRegion(Graphics g, int x, int y, int width, int height, boolean useTiles) {
        // With tiles, only the rectangle is painted; otherwise fillArea covers the four strips
        // around it and leaves the rectangle itself untouched.
        if (useTiles) {
            g.setClip(x, y, width, height);//先剪切好背景区域
            if (bgImage != null) {
                int imgW = bgImage.getWidth(); //先获取图片的宽与高
                int imgH = bgImage.getHeight();
                // Rounds up so partial tiles fill the border: width 100 with 32px tiles gives 4
                // columns, and the overflow is clipped.
                int cols = width % imgW == 0 ? width / imgW : width / imgW + 1;//再获取行与列
                int rows = height % imgH == 0 ? height / imgH : height / imgH + 1;
                for (int c = 0; c < cols; c++) {
                    for (int r = 0; r < rows; r++) {
                        g.drawImage(bgImage, x + (imgW * c), y + (imgH * r), 0);
                    }
                }
            }
            g.setClip(0, 0, 320, 480);
        } else {
            // Strips above, below, left and right in that order; a strip of zero size appears when
            // the rectangle touches the screen edge.
            fillArea(g, 0, 0, 320, y);
            fillArea(g, 0, y + height, 320, 480 - y - height);
            fillArea(g, 0, y, x, height);
            fillArea(g, x + width, y, 320 - x - width, height);
        }
    }

    // type是进度条的类型(0,1,2)
    static void drawProgressBar(Graphics g, int type, Sprite hero, int x, int y, int width) {
        int cur; //当前值
        int max; //最大值
        // Type 0 compares stats[3] with stats[5], and type 2 compares the parsed texts[2] with
        // stats[1]; type 1 and unknown types give 0 and no bar.
        switch (type) {
            case 0:
                cur = hero.stats[3];
                max = hero.stats[5];
                break;
            case 1:
                cur = max = 0; //不绘制进度条
                break;
            case 2:
                max = hero.stats[1];
                cur = parseIntOrMax(hero.texts[2]);
                break;
            default:
                cur = max = 0;
                break;
        }
        // The max > 0 check prevents division by zero; cur 30 with max 120 sends 25 percent to a
        // 60px bar starting 20px right of x.
        if (max > 0) {
            drawPercentBar(g, type, x + 20, y, 60, cur * 100 / max);
        }
        //绘制进度条前边的标志与值
        iconSprite3.drawFrame(g, 25 + type, x + 1, y - 9);
        drawNumber(g, 56, false, cur, x + width + 15, y - 10, 24);//绘制一个数字
    }

    // 在hero位置上方从右往左绘制一排图标
    static void drawIconRow(Graphics g, Sprite hero, int x, int y) {
        int count = 0;
        // Reads extras[65..74] and skips zero entries; when bit 0 of stats[66] is set, no icon is
        // drawn at all.
        for (int i = 0; i < 10; i++) {
            int item = hero.extras[65 + i];
            if (item > 0) {
                if ((hero.stats[66] & 1) == 0) {
                    // Each icon sits 22px left of the previous one, above the hero's height
                    // stats[72], offset by the view origin x,y; the frame is item - 55.
                    iconSprite2.drawFrame(g, (hero.posX - (count * 22)) - x,
                            (hero.posY - hero.stats[72] - 12) - y, (10 + item) - 65);
                    count++;
                }
            }
        }
    }
    

    static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int color, int shadow) {
        // Equal colours skip the four 1px shadow copies, leaving a single plain draw.
        if (color != shadow) {
            g.setColor(shadow);
            g.drawString(text, x + 1, y, anchor);
            g.drawString(text, x, y + 1, anchor);
            g.drawString(text, x - 1, y, anchor);
            g.drawString(text, x, y - 1, anchor);
        }
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    // lines大于0时只画前lines行，否则画全部行
    static void drawWrappedText(Graphics g, String text, int x, int y, int anchor, int color, int shadow, int chunk, int offset, int lines) {
        // Splits by character count, not pixel width, one chunk per row of rowHeight pixels.
        int totalLen = text.length();

        if (lines <= 0) {
            // With no limit, length 25 and chunk 10 give 3 lines: 0-10, 10-20 and 20-25. A chunk
            // of 0 would divide by zero.
            lines = totalLen / chunk + 1;
        }
        for (int lineNo = 0; lineNo < lines && offset < totalLen; offset += chunk, lineNo++) {
            // Shortens the last chunk so drawSubstring never reads past the end of the string.
            if (offset + chunk >= totalLen) {
                chunk = totalLen - offset;
            }
            if (color != shadow) {
                g.setColor(shadow);
                g.drawSubstring(text, offset, chunk, x - 1, y + (lineNo * rowHeight), anchor);
                g.drawSubstring(text, offset, chunk, x + 1, y + (lineNo * rowHeight), anchor);
                g.drawSubstring(text, offset, chunk, x, (lineNo * rowHeight) + y - 1, anchor);
                g.drawSubstring(text, offset, chunk, x, (lineNo * rowHeight) + y + 1, anchor);
            }
            g.setColor(color);
            g.drawSubstring(text, offset, chunk, x, y + (lineNo * rowHeight), anchor);
        }
    }

    // 在裁剪区域内按对齐方式绘制文本，mode为0时单行，为1时自动换行
    static void drawClippedText(Graphics g, String text, int x, int y, int width, int height, int flags, int color, int shadow, int mode, int offset) {
        // Moves x and y to the right or centre and the bottom or centre of the box when flags bits
        // 8, 1, 0x20 or 2 are set; flags then also serve as the anchor. Flags 17 with width 316
        // moves x by 158.
        g.setClip(x, y, width, height);
        if ((flags & 8) != 0) {
            x += width;
        } else if ((flags & 1) != 0) {
            x += width >> 1;
        }
        if ((flags & 0x20) != 0) {
            y += height;
        } else if ((flags & 2) != 0) {
            y += height >> 1;
        }
        switch (mode) {
            case 0:
                // In single-line mode the offset scrolls the text horizontally; in wrapped mode it
                // scrolls vertically, with width / columnWidth characters per line.
                drawOutlinedText(g, text, x - offset, y, flags, color, shadow);
                break;
            case 1:
                drawWrappedText(g, text, x, y - offset, flags, color, shadow, width / columnWidth, 0, 0);
                break;
            default:
                break;
        }
        g.setClip(0, 0, 320, 480);
    }

    static void drawIconRow2(Graphics g, UiNode node) {
        // Clears the whole screen before drawing background frame 11.
        fillRect(g, 0, 0, 0, 320, 480);
        backgroundSprite.drawFrame(g, 0, 0, 11);

        // The position equal to params[0] draws its alternate sprite, used as the selected look.
        for (int i = 0; i < 4; i++) {
            if (i == node.params[0]) {
                altSprites[slotIndex[i]].draw(g, 0, 0);
            } else {
                activeSprites[slotIndex[i]].draw(g, 0, 0);
            }
        }
        charSelectBack.drawFrame(g, 0, 370, 31);
        // Only the tab equal to params[1] is highlighted; e.g. 2 draws frame 22 at x 140.
        for (int i = 0; i < 5; i++) {
            if (i == node.params[1]) {
                charSelectBack.drawFrame(g, i * 55 + 30, 373, 18 + (i * 2));
            }
        }
        if (node.params[1] >= 0) {
            charSelectNext.draw(g, 0, 0);
        }

        //绘制文本


        drawTiledFrameLabeledWide(g, node.params[0] >= 0 ? node.params[0] + 809 : 5004, 0, 353,
                316, 58, 17, 16777215, 16777215, 0, node.params[0] >= 0 ? -scrollOffset2 : 0);
        charSelectBack.drawButton(g, node, statusBarBounds, 0, 0, 16, 1);
    }

    static void drawUnitSlot(Graphics g, UiNode node, int slot, boolean showInfo) {
        // Children 4 to 8 hold the button bounds for slots 0 to 4.
        UiNode child = node.allChildren[slot + 4];

        //画一个套图
        cardSprites[slot].drawFrame(g, cardPositions[slot][0] - 35, cardPositions[slot][1] - 38, 26);

        //画一个图像
        drawSprite(g, itemTable2[node.params[slot]][9], itemTable2[node.params[slot]][10], cardPositions[slot][0], cardPositions[slot][1]);

        //绘制框
        switch (itemTable2[node.params[slot]][1]) { //根据类型画不同的框
            case 0:
                cardSprites[slot].drawFrame(g, cardPositions[slot][0] - 27, cardPositions[slot][1] - 27, 42);
                break;
            case 1:
                cardSprites[slot].drawFrame(g, cardPositions[slot][0] - 27, cardPositions[slot][1] - 27, 41);
                break;
            case 2:
                cardSprites[slot].drawFrame(g, cardPositions[slot][0] - 27, cardPositions[slot][1] - 27, 40);
                break;
        }

        //文本
        drawTextId(g, node.params[slot] + 813, cardPositions[slot][0], cardPositions[slot][1] + 45, 33, 16625779, 16625779);

        // For a flagged slot, its sprite is loaded on first draw and the info button uses frame 3.
        if (cardFlags[slot]) {
            if (!cardSprites[slot].loaded) {
                cardSprites[slot].load();
            }
            cardSprites[slot].draw(g, 0, 0);
            if (showInfo) {
                cardSprites[slot].drawButton(g, node, child.bounds, cardPositions[slot][0] - 24, cardPositions[slot][1] + 45, 3, 1);
            }
        } else {
            if (showInfo) {
                //数值不够时画帧2，否则画可点击的按钮
                if (phase == 7) {
                    if (expTableC[drawCount + 1] > parseIntOrMax(heroes[0].texts[1])) {
                        cardSprites[slot].drawFrame(g, cardPositions[slot][0] - 24, cardPositions[slot][1] + 45, 2);
                    } else {
                        cardSprites[slot].drawButton(g, node, child.bounds, cardPositions[slot][0] - 24, cardPositions[slot][1] + 45, 0, 1);
                    }
                } else {
                    if (!alternateMode) {
                        if (expTableA[drawCount + 1] > parseIntOrMax(heroes[0].texts[0])) {
                            cardSprites[slot].drawFrame(g, cardPositions[slot][0] - 24, cardPositions[slot][1] + 45, 2);
                        } else {
                            cardSprites[slot].drawButton(g, node, child.bounds, cardPositions[slot][0] - 24, cardPositions[slot][1] + 45, 0, 1);
                        }
                    } else {
                        if (expTableB[drawCount + 1] > parseIntOrMax(heroes[0].texts[1])) {
                            cardSprites[slot].drawFrame(g, cardPositions[slot][0] - 24, cardPositions[slot][1] + 45, 2);
                        } else {
                            cardSprites[slot].drawButton(g, node, child.bounds, cardPositions[slot][0] - 24, cardPositions[slot][1] + 45, 0, 1);
                        }
                    }
                }
            }
        }
    }

    static void drawAllUnitSlots(Graphics g, UiNode node, boolean showInfo) {
        // node.params needs five unit ids and node.children at least nine entries.
        for (int i = 0; i < 5; i++) {
            drawUnitSlot(g, node, i, showInfo);
        }
    }

    static void drawItemEntry(Graphics g, UiNode node, int[] rect, Sprite icon, int frame, String text) {
        // Colour and shadow are both 0, so black text with no outline.
        drawLabeledItem(g, node, rect, icon, frame, text, 0, 0);
    }

    static void drawLabeledItem(Graphics g, UiNode node, int[] rect, Sprite icon, int frame, String text, int color, int shadow) {
        icon.drawButton(g, node, rect, rect[0], rect[1], frame, 1);
        // Centres the text in the rect; e.g. height 40 with rowHeight 16 puts it 12px down. When
        // childIndex is -1 and isInRect(rect) holds, it shifts 1px right and down.
        if (node.childIndex == -1 && isInRect(rect)) {
            drawOutlinedText(g, text, rect[0] + (rect[2] >> 1) + 1,
                    rect[1] + ((rect[3] - rowHeight) >> 1) + 1,
                    17, color, shadow);
        } else {
            drawOutlinedText(g, text, rect[0] + (rect[2] >> 1),
                    rect[1] + ((rect[3] - rowHeight) >> 1),
                    17, color, shadow);
        }
    }

    // 此函数是绘制详情面板的函数，而rows为数据二维表
    static void drawDetailPanel(Graphics g, UiNode node, int[][] rows, int section) {
        int color1, color2;
        // color1 of 0 skips the item borders later, because the border needs color1 > 0.
        if (cachedValues != null) {
            if (cachedValues.length > 4) {
                color1 = 11492607;
                color2 = 14221560;
            } else {
                color1 = 945876;
                color2 = 38655;
            }
        } else {
            color2 = 16777215;
            color1 = 0;
        }
        Sprite hero = heroes[0];
        if (leftLocked) {
            frameSprite.drawFrame(g, 178, 347, 70);
        }
        if (bottomBadge) {
            frameSprite.drawFrame(g, 178, 374, 70);
        }
        // The row is found by selectedSlot within tabBounds[section]; column rowLinkIndex[section]
        // holds the linked row index or -1.
        int row = findIndexByValue(selectedSlot, rows, tabBounds[section]);
        if (rows[row][rowLinkIndex[section]] != -1) {
            iconSprites2[0].drawFrame(g, 174, 311, 57);
            drawNumber(g, 103, false, bonusLevel, 190, 315, 24);
            // Shows getTableA + bonusLevel*10 + bonuses[2]*2, capped at 100: 70 + 2*10 + 3*2 shows
            // 96, while 80 + 3*10 shows 100.
            if (getTableA(selectedSlot) + (bonusLevel * 10) + (hero.skillLevels[2] * 2) >= 100) {
                drawNumber(g, 113, false, 100, 95, 304, 20);
            } else {
                int val = getTableA(selectedSlot) + (bonusLevel * 10);
                drawNumber(g, 113, false, val + (hero.skillLevels[2] * 2), 95, 304, 20);
            }
            drawNumber(g, 103, false, getTableB(selectedSlot), 170, 349, 24);
            drawNumber(g, 103, false, getTableC(selectedSlot), 170, 379, 24);
        } else {
            drawNumber(g, 113, false, 0, 120, 304, 17);
            iconSprites2[0].drawFrame(g, 174, 311, 57);
            drawNumber(g, 103, false, 0, 190, 315, 24);
            drawNumber(g, 103, false, 0, 170, 349, 24);
            drawNumber(g, 103, false, 0, 170, 379, 24);
            if (!inputBlocked) {
                inputBlocked = true;
            }
        }
        // Column 0 shows the found row and column 1, 170px to the right, the linked row; the loop
        // stops after column 0 if there is no link.
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                if (rows[row][rowLinkIndex[section]] == -1) {
                    break;
                } else {
                    row = rows[row][rowLinkIndex[section]];
                }
            }
            iconSprites2[0].drawFrame(g, i * 170 + 76, 98, 51);
            drawSprite(g, rows[row][valueColumnA[section]], rows[row][valueColumnB[section]], i * 170 + 76, 98);
            if (color1 > 0) {
                drawBorder(g, color1, i * 170 + 76 - 20, 78, 40, 40);
            }
            // The item label id is labelOffset[section] plus the row index, so labels follow the
            // table's row order.
            drawTiledFrameLabeled(g, labelOffset[section] + row, i * 170 + 77,
                    128, 17, color2, color2, 10, 0, 4);
        }
        // Sections 0 to 3 pick their own renderer; other values draw nothing more.
        switch (section) {
            case 0:
                drawSkills(g, rows);
                break;
            case 1:
                drawStatsTable(g, rows);
                break;
            case 2:
                drawSlots(g, rows);
                break;
            case 3:
                drawUnitInfo(g, rows);
                break;
        }
    }

    // 默认颜色的便捷版本，参见drawPagedTextLines
    private static void drawPagedText(Graphics g, ResourceLoader counter, int x, int y, int page) {
        drawPagedTextLines(g, counter, x, y, page, 8716027, 0);
    }

    // 每页cooldown行，绘制第page页的文本行
    private static void drawPagedTextLines(Graphics g, ResourceLoader counter, int x, int y, int page, int color, int shadow) {
        // Pages hold cooldown lines; cooldown 5 with 12 entries makes page 2 cover indices 10 and
        // 11.
        int startIndex = page * cooldown;
        int endIndex = (page + 1) * cooldown >= counter.totalCount ? counter.totalCount : (page + 1) * cooldown;
        for (int i = startIndex + 0; i < endIndex; i++) {
            // Lines are spaced 1.5 columnWidth apart, and the index is passed as a string to
            // counter.format.
            drawOutlinedText(g, counter.format(i + "", " "), x,
                    y + (columnWidth + (columnWidth >> 1)) * (i - startIndex), 0, color, shadow);
        }
    }

    // 绘制两列数据对比表
    static void drawStatsTable(Graphics g, int[][] rows) {
        int[] colors = new int[]{16777215, 1834780};
        // The starting row is found by selectedSlot in column 19 of itemTable3.
        int row = findIndexByValue(selectedSlot, itemTable3, 19);
        int oy = 0;
        for (int i = 0; i < 2; ++i) {
            int s;
            int b;
            if (i == 1) {
                // The second pass returns when rows[row][9] is -1; otherwise it moves on to
                // itemTable3[row][9].
                if (rows[row][9] == -1) {
                    return;
                }
                row = itemTable3[row][9];
            }
            drawTiledFrameLabeled(g, 4947, 32 + (i * 142), 152, 20,
                    16777215, 16777215, 10, 0, 4);
            drawTiledFrameLabeled(g, 4948, 32 + (i * 142), 170, 20,
                    16777215, 16777215, 10, 0, 4);
            drawTiledFrameLabeled(g, 4949, 32 + (i * 142), 206, 20,
                    16777215, 16777215, 10, 0, 4);
            drawTiledFrameLabeled(g, 4950, 32 + (i * 142), labelY, 20,
                    16777215, 16777215, 10, 0, 4);
            // Range ends are divided by 10, so 125 and 180 print as "12 ~ 18".
            drawWrappedText(g, itemTable3[row][4] / 10 + " ~ " + (itemTable3[row][6] / 10), 32 + i * 142 + labelX, 152, 20,
                    colors[i], colors[i], 10, 0, 4);
            // ll only acts as a flag for appending "%".
            int ll = effectTable[itemTable3[row][7]][0] > 0 ? 37 : 0; //是整数还是百分比

            // For the two listed effect codes, only the last two digits of value/10 are kept: 1234
            // prints 23; otherwise 1234 prints 123.
            if (effectTable[itemTable3[row][7]][9] != 900028 && effectTable[itemTable3[row][7]][9] != 900029) {
                s = itemTable3[row][8] / 10;
            } else {
                s = itemTable3[row][8] / 10 % 100;
            }
            drawWrappedText(g, stringTable[199 + itemTable3[row][7]] + s + (ll > 0 ? "%" : ""), 32 + (i * 142) + 12, 188, 20,
                    colors[i], colors[i], 10, 0, 4);
            if (cachedValues != null) {
                oy = 0;
                // 每项占4个数：文本id和三个系数
                for (int j = 0; j < cachedValues.length; ++j) {
                    drawTiledFrameLabeled(g, 199 + cachedValues[j], 32 + (i * 142) + 12, 206 + oy + 18, 20, colors[i], colors[i], 10, 0, 4);

                    ll = effectTable[cachedValues[j]][0] > 0 ? 37 : 0; //是整数还是百分比
                    // With p the product of the three multipliers and k = column 19 mod 10, the
                    // total is p*(10+5k), shown with one decimal place: p 15000, k 1 gives 225000,
                    // shown as "2.5".
                    drawWrappedText(g, ((cachedValues[j + 3] * cachedValues[j + 2] * cachedValues[j + 1] * 10
                                    + cachedValues[j + 1] * (cachedValues[j + 2] * cachedValues[j + 3]) * (10 * (itemTable3[row][19] % 10) / 2)) / 100000)
                                    + "."
                                    + ((cachedValues[j + 3] * cachedValues[j + 2] * cachedValues[j + 1] * 10
                                    + cachedValues[j + 1] * (cachedValues[j + 2] * cachedValues[j + 3]) * (10 * (itemTable3[row][19] % 10) / 2)) / 1000 % 10)
                                    + ((ll > 0) ? "%" : ""),
                            blockSize.stringWidth(stringTable[199 + cachedValues[j]]) + (32 + (i * 142) + 12), 206 + oy + 18,
                            20, colors[i], colors[i], 10, 0, 4);
                    oy += 18;
                    j += 3;
                }
            } else {
                drawWrappedText(g, "无", 32 + (i * 142) + 12, 206 + oy + 20, 20,
                        colors[i], colors[i], 10, 0, 4);
            }
            // The current column is always white; the next one turns the warning colour when
            // heroes[0].stats[64] is below that row's requirement.
            if (i == 0) {
                b = 16777215;
            } else if (heroes[0].stats[64] >= rows[row][2]) {
                b = 16777215;
            } else {
                b = 16067628;
            }
            drawTiledFrameLabeled(g, 4922, 32 + (i * 142) + labelX, labelY, 20,
                    16777215, 16777215, 10, 0, 4);
            // The requirement number sits three columnWidths right of its label.
            drawWrappedText(g, itemTable3[row][2] + "", 32 + (i * 142) + labelX + (columnWidth * 3), labelY, 20,
                    b, b, 10, 0, 4);
        }
    }
}
