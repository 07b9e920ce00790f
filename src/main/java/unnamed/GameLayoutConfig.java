/*
 * Holds the screen coordinates, rectangles and static data tables the game reads, as constants of
 * an interface with no instance state. Positions are {x, y} int arrays and rectangles are {x, y,
 * width, height}, laid out against the 320-pixel width in backgroundBounds. rowHeight and
 * columnWidth are measured from blockSize when the interface initializes, and many spacings derive
 * from them or from earlier arrays. Fields therefore initialize top to bottom, and each must stay
 * below what it reads. The lower part re-exports arrays under further names as the same objects,
 * not copies. The data tables hold names, ids, costs, payment parameter names and canned battle
 * records.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * 游戏界面的坐标、尺寸、字体度量以及静态数据表。
 */
interface GameLayoutConfig {

    // ================== 基础度量 ==================

    public static final Font blockSize = Font.getFont(0, 0, 8);
    /** 行高基准 */
    public static final int rowHeight = initRowHeight();

    /**
     * Returns the line height of the font in blockSize. Font.getFont(0, 0, 8) is the plain, small,
     * system-face font in MIDP terms, so rowHeight follows whatever the device renders. The method
     * reads blockSize, which is why blockSize is declared first. Moved below rowHeight, it would
     * still be null here, and interface initialization would fail with an exception. As an
     * interface static method it is public, and a second call measures the font again rather than
     * reading the stored field.
     */
    static int initRowHeight() {
        // 先取一次大号字体，行高仍按小号字体计算
        Font.getFont(0, 0, 16);
        // getHeight gives the font's full line height, spacing included, so rows placed rowHeight
        // apart do not overlap. Every rowHeight-based constant below inherits this
        // device-dependent value.
        return blockSize.getHeight();
    }

    /**
     * Measured from blockSize once, at class initialization. Changing the font in blockSize moves
     * every column-based constant below (spacingA, ratioTextPos, labelX).
     */
    public static final int columnWidth = blockSize.stringWidth("宽") + 1;
    /**
     * Width of the glyph "o" minus one pixel, measured from the same font as columnWidth; a
     * 6-pixel "o" gives 5.
     */
    public static final int columnOffset = blockSize.stringWidth("o") - 1;

    /**
     * 76 small counts, each between 0 and 10, looked up by position alone. No key is stored with
     * an entry, so inserting or removing one shifts the meaning of every later index.
     */
    public static final int[] ARG_COUNTS = {7, 0, 0, 5, 4, 3, 2, 6, 3, 1, 3, 2, 4, 4, 1, 0, 8, 3, 3, 2, 3, 3, 0, 0,
            2, 2, 4, 4, 1, 3, 6, 5, 2, 5, 3, 3, 1, 3, 3, 3, 2, 7, 10, 5, 7, 7, 0, 1, 3, 4, 3, 3, 2, 5, 3, 2, 1, 3, 2,
            2, 5, 1, 5, 4, 1, 2, 5, 2, 2, 1, 0, 2, 3, 4, 4, 1};

    // ================== 颜色表 ==================

    public static final int[] cardTable = initCardTable();

    /**
     * Builds cardTable as a new three-entry int array, the same length as colorPalette and
     * colorPaletteAlt. Each call creates another array, so only the field holds the instance other
     * code shares.
     */
    static int[] initCardTable() {
        long[] offsets = {0L, 1829L, 9424L, 25280L, 31470L, 41923L, 46862L, 51340L, 55299L, 90382L, 92776L, 92815L,
                93822L, 94415L, 95008L, 95529L, 96122L, 96513L, 96904L, 97439L, 97830L, 98713L, 99456L, 100213L,
                100422L, 101107L, 101289L, 105583L, 110700L, 116401L, 125915L, 127903L, 129981L, 133247L, 135406L,
                136902L, 138497L, 141988L, 147215L, 151066L, 153731L, 165928L, 170766L, 170906L, 171046L, 171186L,
                171326L, 171466L, 171858L, 172254L, 172662L, 173018L, 173410L, 174441L, 175789L, 180651L, 212625L,
                219886L, 221768L, 221841L, 221910L, 221979L, 222048L, 222309L, 223616L, 223667L, 225583L, 225635L,
                226744L, 227096L, 227705L, 227753L, 228048L, 228437L, 229130L, 229352L, 230106L, 230857L, 231675L,
                232540L, 233315L, 233676L, 234589L, 235502L, 236415L, 237328L, 239093L, 239498L, 246623L, 248760L,
                248808L, 248954L, 248985L, 253788L, 253802L, 254394L};
        return new int[]{5905164, 1331051, 1658385};
    }

    /**
     * Three ints, as many as cardTable and colorPaletteAlt; every value fits within 24 bits.
     */
    public static final int[] colorPalette = {
            10227212, 496803, 4160057
    };
    public static final int[] colorPaletteAlt = {
            15896454, 8716027, 13303442
    };
    /**
     * openingButtonBounds = {100, 425, 120, 40}, spanning x 100 to 220. Together with titleBounds
     * (x 0 to 100) and panelBounds (x 260 to 320), it makes up the bottom strip that bannerRect,
     * bannerPrevRect and bannerNextRect re-export.
     */
    public static final int[] openingButtonBounds = initIconSizes();

    /**
     * Returns a new {100, 425, 120, 40} on each call. The field above keeps the first result.
     */
    static int[] initIconSizes() {
        int[] colors = {0, 40960, 255, 10223871, 16672514};
        return new int[]{100, 425, 120, 40};
    }

    /**
     * OK_BUTTON_RECT and CANCEL_BUTTON_RECT mirror each other about x 160. OK spans 10 to 90 and
     * cancel spans 230 to 310, each 10 pixels in from its screen edge. detailExtraRect and
     * detailCloseRect are these same two arrays.
     */
    public static final int[] OK_BUTTON_RECT = {
            10, 414, 80, 65
    };
    public static final int[] CANCEL_BUTTON_RECT = {
            230, 414, 80, 65
    };
    /**
     * Eight {x, y} points ending in {0, 0}, while pointsB and pointsC hold seven each. An index
     * that is valid here can be past the end of those two tables.
     */
    public static final int[][] pointsA = {
            {114, 316}, {269, 230}, {279, 347}, {150, 298},
            {172, 154}, {6, 283}, {1, 157}, {0, 0}
    };
    /**
     * Seven {x, y} points, the same count as pointsC and as each group in OPTION_POS.
     */
    public static final int[][] pointsB = {
            {154, 436}, {219, 221}, {67, 287}, {161, 305},
            {255, 285}, {49, 383}, {55, 264}
    };
    public static final int[][] pointsC = {
            {164, 396}, {281, 250}, {280, 332}, {162, 289},
            {159, 164}, {60, 345}, {64, 226}
    };
    /**
     * Has a single outer group, so 0 is the only valid first subscript. Its seven points line up
     * by index with OPTION_POS, OPTION_SLOT_POS and OPTION_HIT_RECTS. Two points use -2 for a
     * coordinate, so drawing at them starts just past the left or top edge.
     */
    public static final int[][][] OPTION_HIGHLIGHT_POS = {
            {{70, 320}, {217, 216}, {115, 183}, {-2, 92},
                    {215, 62}, {50, 22}, {163, -2}}
    };
    /**
     * Same shape as OPTION_HIGHLIGHT_POS: one group of seven {x, y} points indexed like the hit
     * rectangles.
     */
    public static final int[][][] OPTION_POS = {
            {{84, 375}, {226, 338}, {124, 291}, {34, 212},
                    {223, 189}, {29, 70}, {228, 56}}
    };
    /**
     * Each point falls inside the OPTION_HIT_RECTS entry at the same index. For example, entry 0,
     * (120, 353), lies in {67, 317, 114, 82}, which spans x 67 to 181 and y 317 to 399. Moving a
     * hit rectangle without its slot point can break that.
     */
    public static final int[][][] OPTION_SLOT_POS = {
            {{120, 353}, {261, 316}, {166, 268}, {57, 192},
                    {268, 165}, {67, 37}, {249, 33}}
    };
    /**
     * One group of seven four-value entries, matching the seven points in each group of
     * OPTION_HIGHLIGHT_POS to OPTION_SLOT_POS.
     */
    public static final int[][][] OPTION_HIT_RECTS = {
            {{67, 317, 114, 82}, {238, 238, 79, 112}, {127, 236, 95, 80}, {19, 107, 93, 128},
                    {224, 97, 93, 124}, {32, 8, 92, 87}, {201, 6, 116, 82}}
    };

    // ================== UI 按钮/布局 ==================

    public static final int[] panelBounds = initPanelBounds();

    /**
     * Builds panelBounds = {260, 430, 60, 50}, whose right edge 260 + 60 = 320 meets the
     * background width. bannerNextRect is this same array.
     */
    static int[] initPanelBounds() {
        int[] offset = {0, 20};
        return new int[]{260, 430, 60, 50};
    }

    /**
     * titleBounds spans x 0 to 100 from y 424, the left end of the bottom strip; bannerPrevRect is
     * this same array.
     */
    public static final int[] titleBounds = {
            0, 424, 100, 50
    };
    /** 背景图 */
    public static final int[] backgroundBounds = {
            0, 35, 320, 430
    };
    /**
     * okButtonBounds spans x 50 to 100 and cancelButtonBounds spans 220 to 270, each sitting 60
     * pixels from x 160. okBounds and cardCloseRect share the okButtonBounds array.
     */
    public static final int[] okButtonBounds = {
            50, 345, 50, 36
    };
    public static final int[] cancelButtonBounds = {
            220, 345, 50, 36
    };
    /**
     * listButtonBounds and returnBounds are both 96 by 40 on the row at y 382, spanning x 52 to
     * 148 and 171 to 267.
     */
    public static final int[] listButtonBounds = {
            52, 382, 96, 40
    };
    public static final int[] returnBounds = {
            171, 382, 96, 40
    };
    /**
     * listOrigin = {160, 10}, the top centre of the 320-pixel width.
     */
    public static final int[] listOrigin = initLabelOffset();

    /**
     * Returns a new {160, 10} on each call; only the stored field is shared.
     */
    static int[] initLabelOffset() {
        int[] cornerPos = {280, 5};
        return new int[]{160, 10};
    }

    /**
     * accountFieldPos and passwordFieldPos share y 402 and sit 60 pixels on either side of x 160.
     */
    public static final int[] accountFieldPos = {
            100, 402
    };
    public static final int[] passwordFieldPos = {
            220, 402
    };
    /**
     * Centred on x 160, 39 pixels above the account and password fields at y 402.
     */
    public static final int[] loginButtonPos = {
            160, 363
    };
    public static final int[] usernameHintPos = {
            218, 290
    };
    public static final int[] registerButtonPos = {
            156, 325
    };
    /**
     * hintPos and hintPosAlt share y 275, at x 70 and x 270.
     */
    public static final int[] hintPos = {
            70, 275
    };
    public static final int[] hintPosAlt = {
            270, 275
    };
    /**
     * A zero offset; adding it to a position leaves the position unchanged.
     */
    public static final int[] originPos = {
            0, 0
    };
    /**
     * serverButtonBounds, backButtonBounds and nextButtonBounds share the 110 by 40 size and y
     * 390. Back spans x 30 to 140 and server spans 175 to 285, while next alone spans 102 to 212.
     * actionOkRect, actionCloseRect and actionCloseOnlyRect are these arrays.
     */
    public static final int[] serverButtonBounds = {
            175, 390, 110, 40
    };
    public static final int[] backButtonBounds = {
            30, 390, 110, 40
    };
    public static final int[] nextButtonBounds = {
            102, 390, 110, 40
    };
    /**
     * Centred on x 160; subtitleTextPos at y 22 lies 61 pixels above titleTextPos at y 83.
     */
    public static final int[] titleTextPos = {160, 83};
    public static final int[] subtitleTextPos = {160, 22};
    /**
     * easyIconPos and hardIconPos share x 50, 40 pixels apart vertically.
     */
    public static final int[] easyIconPos = {50, 120};
    public static final int[] hardIconPos = {50, 160};
    /**
     * The points and bonus rows each pair an icon at x 40 with text at x 100, and the rows are 30
     * pixels apart (190 and 220).
     */
    public static final int[] pointsIconPos = {40, 190};
    public static final int[] pointsTextPos = {100, 190};
    public static final int[] bonusIconPos = {40, 220};
    public static final int[] bonusTextPos = {100, 220};
    /**
     * The drop group puts its icon at (60, 275), text below-left at (35, 300) and a label to the
     * right at (100, 270).
     */
    public static final int[] dropIconPos = {60, 275};
    public static final int[] dropTextPos = {35, 300};
    public static final int[] dropLabelPos = {100, 270};
    /**
     * labelPositions = {175, 125}.
     */
    public static final int[] labelPositions = initLabelPositions();

    /**
     * Returns a new {175, 125} on each call.
     */
    static int[] initLabelPositions() {
        int[] leftPos = {60, 315};
        int[] leftEdgePos = {35, 340};
        int[] middlePos = {100, 310};
        return new int[]{175, 125};
    }

    /**
     * scorePos and scorePosAlt share x 205 and are 18 pixels apart. scoreBarBounds starts at the
     * same x, 20 pixels lower, as an 82 by 10 bar.
     */
    public static final int[] scorePos = {205, 100};
    public static final int[] scorePosAlt = {205, 118};
    public static final int[] scoreBarBounds = {205, 138, 82, 10};
    public static final int[] menuPos = {160, 370};
    /**
     * pulseBounds (268, 113) sits 5 pixels right and 5 pixels down from the closeIconBounds corner
     * (263, 108). windowCenterBounds uses the same 5-pixel inset around windowPos.
     */
    public static final int[] pulseBounds = {268, 113};
    public static final int[] closeIconBounds = {263, 108, 45, 45};
    /**
     * mainPanelBounds spans x 82 to 237, roughly centred on 160. bonusRect is the same array, and
     * payTitlePos (y 189) and subtitleBounds (y 262) sit above and below its y 210 to 255 span.
     */
    public static final int[] mainPanelBounds = {82, 210, 155, 45};
    /**
     * centerPos and centerPos4 hold equal values in separate arrays. LOTTERY_ORIGIN is this array,
     * so an edit here moves the lottery origin as well.
     */
    public static final int[] centerPos = {160, 170};
    /**
     * footerPos = {160, 260}. footerBounds {155, 255, 45, 45} starts 5 pixels left of and above
     * it.
     */
    public static final int[] footerPos = {160, 260};
    /**
     * windowPos = {286, 10}, near the top-right corner. windowCenterBounds and introACloseRect are
     * computed from it, and defaultWindowPos is the same array.
     */
    public static final int[] windowPos = initWindowPos();

    /**
     * Returns a new {286, 10} on each call. windowCenterBounds and introACloseRect read the stored
     * field, so they must stay declared after it.
     */
    static int[] initWindowPos() {
        int[] headerPos = {160, 68};
        int[] middlePos = {160, 170};
        int[] leftTopPos = {100, 100};
        int[] bannerBounds = {70, 89, 180, 40};
        int[] bannerTextPos = {150, 100};
        int[] closePos = {260, 53};
        int[] closeBounds = {255, 48, 45, 45};
        int[] buttonBounds = {106, 368, 108, 40};
        int[] leftPos = {100, 305};
        int[] leftBounds = {70, 288, 50, 50};
        int[] rightPos = {220, 305};
        int[] rightBounds = {202, 288, 50, 50};
        int[] lowerPos = {160, 330};
        int[] upperLowerPos = {160, 315};
        int[] topPos = {160, 25};
        return new int[]{286, 10};
    }

    /**
     * windowCenterBounds = {281, 5, 45, 45}, a 45-pixel box whose corner is 5 left of and above
     * windowPos. introCCloseRect and searchCloseRect are this same array.
     */
    public static final int[] windowCenterBounds = {windowPos[0] - 5, windowPos[1] - 5, 45, 45};
    /**
     * A 40 by 75 strip on the left edge from y 88 to 163. searchBackRect is this array.
     */
    public static final int[] sidebarBounds = {0, 88, 40, 75};
    /**
     * lvPos takes its y from rowBasePos[1] - 4 = 104, and bannerBounds takes its y from
     * rowBasePos[1] - 8 = 100. Moving rowBasePos[1] therefore shifts nameX, lockPos, statusPos and
     * the aliases chained from them.
     */
    public static final int[] rowBasePos = {62, 108};
    /**
     * lvPos = {98, 104}. nameX sits one text row below it, and lockPos sits one pixel
     * above nameX at x 135.
     */
    public static final int[] lvPos = {98, rowBasePos[1] - 4};
    /**
     * With rowHeight 16, nameX = {98, 120}.
     */
    public static final int[] nameX = {lvPos[0], lvPos[1] + rowHeight};
    /**
     * With rowHeight 16, lockPos = {135, 119}.
     */
    public static final int[] lockPos = {135, nameX[1] - 1};
    /**
     * bannerBounds = {193, 100, 48, 47}. statusPos copies y, width and height and sits at x
     * 248.
     */
    public static final int[] bannerBounds = {193, rowBasePos[1] - 8, 48, 47};
    public static final int[] statusPos = {248, bannerBounds[1], bannerBounds[2], bannerBounds[3]};
    /**
     * footerButtonBounds, pageBarBounds and sortBarBounds share y 408 and height 40.
     * searchFirstRect and searchSecondRect are the page and sort arrays.
     */
    public static final int[] footerButtonBounds = {45, 408, 100, 40};
    public static final int[] pageBarBounds = {120, 408, 107, 40};
    public static final int[] sortBarBounds = {232, 408, 107, 40};
    /**
     * Every search-chain position below reads searchBoxBounds[1]. searchFifthRect is this same
     * array, so it is the text box's touch area too.
     */
    public static final int[] searchBoxBounds = {52, 56, 100, 25};
    /**
     * The search chain resolves to the following values. resetPos = {162, 56},
     * resetBounds = {152, 46, 30, 40} and backPos = {188, 54}. searchButtonBounds =
     * {186, 49, 72, 32}, exitPos = {295, 48} and exitBounds = {257, 50, 35, 35}.
     * Moving searchBoxBounds[1] shifts all of them vertically.
     */
    public static final int[] resetPos = {162, searchBoxBounds[1]};
    public static final int[] resetBounds = {resetPos[0] - 10, resetPos[1] - 10, 30, 40};
    public static final int[] backPos = {188, resetPos[1] - 2};
    public static final int[] searchButtonBounds = {backPos[0] - 2, backPos[1] - 5, 72, 32};
    public static final int[] exitPos = {295, backPos[1] - 6};
    public static final int[] exitBounds = {exitPos[0] - 38, exitPos[1] + 2, 35, 35};
    /**
     * pageTextPos anchors eight derived arrays: four arrow positions and their four boxes. Moving
     * it shifts all of them together.
     */
    public static final int[] pageTextPos = {175, 382};
    /**
     * prevPos = {135, 372} and nextPos = {215, 372}: each is 40 pixels to one side of pageTextPos
     * and 10 pixels up.
     */
    public static final int[] prevPos = {pageTextPos[0] - 40, pageTextPos[1] - 10};
    public static final int[] nextPos = {pageTextPos[0] + 40, pageTextPos[1] - 10};
    /**
     * prevBounds = {111, 360, 45, 40} and nextBounds = {195, 360, 45, 40}. The x insets differ (24
     * against 20), so the two boxes are not placed evenly about pageTextPos.
     */
    public static final int[] prevBounds = {prevPos[0] - 24, prevPos[1] - 12, 45, 40};
    public static final int[] nextBounds = {nextPos[0] - 20, nextPos[1] - 12, 45, 40};
    /**
     * upPos = {95, 372} and downPos = {255, 372}: each is 80 pixels to one side of pageTextPos and
     * 10 pixels up.
     */
    public static final int[] upPos = {pageTextPos[0] - 80, pageTextPos[1] - 10};
    public static final int[] downPos = {pageTextPos[0] + 80, pageTextPos[1] - 10};
    /**
     * upBounds = {65, 360, 45, 40} and downBounds = {242, 360, 45, 40}. searchFirstPageRect and
     * searchLastPageRect are these arrays.
     */
    public static final int[] upBounds = {upPos[0] - 30, upPos[1] - 12, 45, 40};
    public static final int[] downBounds = {downPos[0] - 13, downPos[1] - 12, 45, 40};
    /**
     * Spans x 107 to 214, close to centred on 160; clearSearchBounds is this same array.
     */
    public static final int[] confirmButtonBounds = {107, 400, 107, 40};
    /**
     * dialogBounds spans x 103 to 253 and y 377 to 422; introAOkRect is this array.
     */
    public static final int[] dialogBounds = {103, 377, 150, 45};
    public static final int[] confirmTitlePos = {160, 57};
    /**
     * The PID panel centres its icon at (160, 200) and stacks three text rows at x 30, 20 pixels
     * apart (320, 340, 360).
     */
    public static final int[] pidIconPos = {160, 200};
    public static final int[] pidLabelPos = {30, 320};
    public static final int[] pidValuePos = {30, 340};
    public static final int[] remainLabelPos = {30, 360};
    public static final int[] bannerPos = {283, 23};
    /**
     * introACloseRect = {283, 7, 40, 40}: its corner is 3 pixels left of and above windowPos.
     */
    public static final int[] introACloseRect = {
            windowPos[0] - 3, windowPos[1] - 3, 40, 40
    };
    public static final int[] messageFramePos = {
            160, 160
    };
    /**
     * Holds the same values as introBCloseRect but is a separate array, so editing one leaves the
     * other unchanged. previewCloseRect is this array.
     */
    public static final int[] messageCloseBounds = {
            253, 117, 45, 45
    };
    /**
     * Holds the same values as nameInputPos in a separate array, spanning x 64 to 256.
     */
    public static final int[] messageTextBounds = {
            64, 210, 192, 35
    };
    /**
     * messageOkBounds spans x 111 to 236 and y 280 to 320; previewOkRect is this array.
     */
    public static final int[] messageOkBounds = {
            111, 280, 125, 40
    };
    /**
     * listTitlePos and rosterBgPos are this array, so three names move together.
     */
    public static final int[] headerPos = {
            160, 40
    };
    /**
     * rosterHeaderPos is this array.
     */
    public static final int[] slotHeaderPos = {
            160, 198
    };
    /**
     * The list row places its badge, icon, level label and name label left to right on y 120 to
     * 122, at x 75, 105, 140 and 175. The roster names reuse these arrays.
     */
    public static final int[] rowIconPos = {105, 120};
    public static final int[] rowBadgePos = {75, 122};
    public static final int[] levelLabelPos = {140, 122};
    public static final int[] nameLabelPos = {175, 122};
    /**
     * inputBounds spans x 63 to 255 and y 112 to 147, covering the row pieces at y 120 and 122.
     * rowTouchBounds, rosterRowTouch and galleryFirstOptionRect are this one array.
     */
    public static final int[] inputBounds = {63, 112, 192, 35};
    /**
     * pagerPrevPos and pagerNextPos sit 60 pixels on either side of pagerPos and 10 pixels above
     * it.
     */
    public static final int[] pagerPos = {160, 314};
    public static final int[] pagerPrevPos = {100, 304};
    public static final int[] pagerNextPos = {220, 304};
    /**
     * pagerPrevBounds (x 75 to 115) and pagerNextBounds (x 205 to 245) mirror about x 160, 45
     * pixels in from it. rosterPrevBounds and menuPageUpRect share this array.
     */
    public static final int[] pagerPrevBounds = {
            75, 300, 40, 40
    };
    public static final int[] pagerNextBounds = {
            205, 300, 40, 40
    };
    /**
     * slotListBounds starts 10 pixels left of and 14 pixels above slotListPos.
     */
    public static final int[] slotListPos = {275, 37};
    public static final int[] slotListBounds = {265, 23, 45, 45};
    /**
     * backBounds spans x 99 to 222. rosterOkBounds and menuFirstRect are this array.
     */
    public static final int[] backBounds = {
            99, 365, 123, 40
    };
    /**
     * sortBounds ends at y 362, 3 pixels above backBounds at y 365. rosterSelectAllBounds and
     * menuSecondRect are this array.
     */
    public static final int[] sortBounds = {
            126, 332, 70, 30
    };
    /**
     * sort2Bounds shares y 365 with backBounds and is 106 wide instead of 123.
     */
    public static final int[] sort2Bounds = {
            107, 365, 106, 42
    };
    public static final int[] introBCloseRect = {
            253, 117, 45, 45
    };
    /**
     * introBFirstRect and gallerySecondOptionRect are this array.
     */
    public static final int[] nameInputPos = {
            64, 210, 192, 35
    };
    /**
     * Spans x 130 to 190, centred on 160.
     */
    public static final int[] introBSecondRect = {
            130, 280, 60, 45
    };
    public static final int[] titlePos2 = {
            160, 75
    };
    public static final int[] cardCellRect = {
            15, 125, 88, 35
    };
    /**
     * The same array as windowPos, not a copy; a write through either name shows through the
     * other.
     */
    public static final int[] defaultWindowPos = windowPos;
    /**
     * The same array as windowCenterBounds, and therefore as searchCloseRect.
     */
    public static final int[] introCCloseRect = windowCenterBounds;
    /**
     * subtitlePos and subtitlePos2 are centred on x 160 and are 25 pixels apart.
     */
    public static final int[] subtitlePos = {
            160, 85
    };
    public static final int[] subtitlePos2 = {
            160, 110
    };
    public static final int[] tagBounds = {
            62, 150, 60, 32
    };
    /**
     * With tagBounds at (62, 150), tagTextPos = {72, 160}, 10 pixels inside the tag's corner.
     */
    public static final int[] tagTextPos = {
            tagBounds[0] + 10, tagBounds[1] + 10
    };
    /**
     * introCFirstRect and introCSecondRect share x 62 to 255 and are 60 pixels apart vertically.
     */
    public static final int[] introCFirstRect = {
            62, 240, 193, 30
    };
    public static final int[] introCSecondRect = {
            62, 300, 193, 30
    };
    /**
     * backButton spans x 62 to 150 and confirmButton spans 170 to 258, both at y 365.
     * galleryFourthOptionRect and galleryThirdOptionRect are these arrays.
     */
    public static final int[] confirmButton = {
            170, 365, 88, 35
    };
    public static final int[] backButton = {
            62, 365, 88, 35
    };
    /**
     * Both constants alias the arrays of slotListPos and slotListBounds. Unlike introBCloseRect and
     * nameInputPos, which are separate arrays with equal contents, edits here show up through
     * both names.
     */
    public static final int[] rosterClosePos = slotListPos;
    public static final int[] rosterCloseBounds = slotListBounds;
    /**
     * dialogPos = {110, 250}. dialogPosAlt and formLayout's construction read it, so it must stay
     * above them.
     */
    public static final int[] dialogPos = initDialogPos();

    /**
     * Returns a new {110, 250} on each call.
     */
    static int[] initDialogPos() {
        int[] bottomBounds = {115, 440, 90, 30};
        int[] buttonBounds = {100, 390, 120, 37};
        return new int[]{110, 250};
    }

    /**
     * With dialogPos {110, 250}, dialogPosAlt = {35, 277}.
     */
    public static final int[] dialogPosAlt = {
            dialogPos[0] - 75, dialogPos[1] + 27
    };
    /**
     * formPosAlt = {90, 280}, 30 pixels below formPos. formBounds = {90, 240, 110, 40} starts 10
     * pixels above formPos.
     */
    public static final int[] formPos = {
            90, 250
    };
    public static final int[] formPosAlt = {
            90, formPos[1] + 30
    };
    public static final int[] formBounds = {
            formPos[0], formPos[1] - 10, 110, 40
    };
    /**
     * formBoundsAlt = {90, 270, 110, 40}. It copies its width and height from formBounds, so
     * resizing formBounds resizes both.
     */
    public static final int[] formBoundsAlt = {
            formPosAlt[0], formPosAlt[1] - 10, formBounds[2], formBounds[3]
    };
    /**
     * formLayout = {190, 320, 90, 40}. initListBounds runs after it and reads it, which fixes the
     * order of these two fields.
     */
    public static final int[] formLayout = initFormLayout();

    /**
     * Returns a new {190, 320, 90, 40}; it reads dialogPosAlt and formBoundsAlt, which must
     * already be set.
     */
    static int[] initFormLayout() {
        int[] fieldBounds = {110, 250, 141, 19};
        int[] altFieldBounds = {dialogPosAlt[0] + 75, dialogPosAlt[1], 141, 19};
        int[] lowerFieldBounds = {formBoundsAlt[0] + 15, formBoundsAlt[1] + 35, 141, 19};
        int[] titlePos = {160, 25};
        return new int[]{190, 320, 90, 40};
    }

    /**
     * listBounds = {115, 100, 130, 32}. listBounds2 to listBounds4 copy its x, width and height
     * and replace only y.
     */
    public static final int[] listBounds = initListBounds();

    /**
     * Returns a new {115, 100, 130, 32} on each call.
     */
    static int[] initListBounds() {
        int[] textPos = {formLayout[0] + 10, formLayout[1] + 10};
        return new int[]{115, 100, 130, 32};
    }

    /**
     * listBounds2 is at y 250, listBounds3 at y 150 and listBounds4 at y 200. In y order, the
     * boxes run 3, 4, 2 with a 50-pixel step.
     */
    public static final int[] listBounds2 = {
            listBounds[0], 250, listBounds[2], listBounds[3]
    };
    public static final int[] listBounds3 = {
            listBounds[0], 150, listBounds[2], listBounds[3]
    };
    public static final int[] listBounds4 = {
            listBounds[0], 200, listBounds[2], listBounds[3]
    };
    /**
     * Always equals rowHeight, under another name.
     */
    public static final int fontHeight = initBaseRowHeight();

    /**
     * Returns rowHeight after reading listBounds to listBounds4, so those must be initialized
     * above this field.
     */
    static int initBaseRowHeight() {
        int[] listTextPos = {listBounds[0] + 10, listBounds[1] + 5};
        int[] list2TextPos = {listBounds2[0] + 10, listBounds2[1] + 5};
        int[] list3TextPos = {listBounds3[0] + 10, listBounds3[1] + 5};
        int[] list4TextPos = {listBounds4[0] + 10, listBounds4[1] + 5};
        int[] buttonBounds = {50, 320, 90, 40};
        return rowHeight;
    }

    /**
     * With rowHeight 16, footerRowBounds = {28, 405, 270, 16}: one text row, spanning x 28 to 298.
     */
    public static final int[] footerRowBounds = {28, 405, 270, rowHeight};
    /**
     * footerLayout = {2, 402}, 3 pixels above the footer row's y.
     */
    public static final int[] footerLayout = initFooterLayout();

    /**
     * Returns a new {2, footerRowBounds[1] - 3}, so it must run after footerRowBounds is set.
     */
    static int[] initFooterLayout() {
        int[] expandedBounds = {footerRowBounds[0], footerRowBounds[1] - footerRowBounds[3] * 5, footerRowBounds[2],
                footerRowBounds[3] * 6};
        return new int[]{2, footerRowBounds[1] - 3};
    }

    /**
     * footerIconBounds = {0, 398, 40, 40}, 4 pixels above footerLayout's y.
     */
    public static final int[] footerIconBounds = {0, footerLayout[1] - 4, 40, 40};
    /**
     * headerLayout = {122, 216, 122, 24}, spanning x 122 to 244.
     */
    public static final int[] headerLayout = initHeaderLayout();

    /**
     * Returns a new {122, 216, 122, 24} on each call.
     */
    static int[] initHeaderLayout() {
        int[] rowEndPos = {footerRowBounds[0] + footerRowBounds[2], footerRowBounds[1]};
        int[] textBounds = {footerIconBounds[0] + footerIconBounds[2], footerRowBounds[1] - 3, 300, 30};
        int[] centerPos = {160, 125};
        int[] closeBounds = {253, 117, 45, 45};
        int[] buttonBounds = {116, 290, 88, 35};
        int[] boxBounds = {65, 175, 190, 100};
        return new int[]{122, 216, 122, 24};
    }

    /**
     * contentBounds spans x 61 to 267 and y 115 to 230.
     */
    public static final int[] contentBounds = {61, 115, 206, 115};
    /**
     * Spans the full 320-pixel width from y 425 to 466.
     */
    public static final int[] statusBarBounds = {0, 425, 320, 41};
    /**
     * choiceButtonPos (160, 160) lies inside choiceTouchRect, which spans x 62 to 257 and y 130 to
     * 190. twoMenuRowRect is that rectangle.
     */
    public static final int[] choiceButtonPos = {160, 160};
    public static final int[] choiceTouchRect = {62, 130, 195, 60};
    public static final int[] choicePanelPos = {160, 117};
    /**
     * choiceCloseBounds starts 13 pixels left of and 5 pixels above choiceClosePos (270, 72).
     * fiveMenuCloseRect uses the same offset from buttonPos. twoMenuCloseRect is this array.
     */
    public static final int[] choiceClosePos = {270, 72};
    public static final int[] choiceCloseBounds = {257, 67, 40, 40};
    /**
     * optionTouchRect spans x 30 to 110 and y 200 to 280, centred exactly on optionButtonPos (70,
     * 240). threeMenuCellRect is this array.
     */
    public static final int[] optionButtonPos = {70, 240};
    public static final int[] optionTouchRect = {30, 200, 80, 80};
    /**
     * optionCloseBounds keeps optionClosePos's x of 279 and starts 5 pixels higher;
     * threeMenuCloseRect is this array.
     */
    public static final int[] optionClosePos = {279, 153};
    public static final int[] optionCloseBounds = {279, 148, 40, 40};
    /**
     * Holds the same values as centerPos in a separate array.
     */
    public static final int[] centerPos4 = {160, 170};
    /**
     * leftButtonBounds spans x 52 to 112 and rightButtonBounds spans 220 to 280, both 60 by 46 at
     * y 370.
     */
    public static final int[] leftButtonBounds = {52, 370, 60, 46};
    public static final int[] rightButtonBounds = {220, 370, 60, 46};
    /**
     * targetPos (160, 220) lies inside sourceRect, which spans x 62 to 257 and y 180 to 240.
     * fiveMenuRowRect is sourceRect.
     */
    public static final int[] targetPos = {160, 220};
    public static final int[] sourceRect = {62, 180, 195, 60};
    /**
     * fiveMenuCloseRect starts 13 pixels left of and 5 pixels above buttonPos (270, 115).
     */
    public static final int[] buttonPos = {270, 115};
    public static final int[] fiveMenuCloseRect = {257, 110, 40, 40};
    public static final int[] cashPos = {160, 127};
    /** 8槽位坐标(4列 x 2行) */
    public static final int[][] slotPositions = {
            {210, 52}, {235, 52}, {260, 52}, {285, 52},
            {210, 77}, {235, 77}, {260, 77}, {285, 77}
    };
    /**
     * pointTable holds 17 {x, y} points, one of which, {-25, -10}, lies above and to the left of
     * the screen origin.
     */
    public static final int[][] pointTable = initPointTable();

    /**
     * Returns a new 17-point table on each call.
     */
    static int[][] initPointTable() {
        int[] iconBounds = {113, 245, 50, 50};
        return new int[][]{{170, 350}, {50, 419}, {172, 419}, {113, 419}, {257, 90}, {-25, -10}, {275, 158},
                {167, 250}, {170, 275}, {290, 210}, {292, 31}, {79, 322}, {280, 92}, {158, 118}, {282, 301},
                {90, 375}, {172, 203}};
    }

    // ================== 槽位与偏移 ==================

    /** 6个槽位X坐标 */
    public static final int[] cursorOffsetsX = {100, 100, 100, 260, 260, 260};
    /** 6个槽位Y坐标 */
    public static final int[] cursorOffsetsY = {35, 65, 95, 35, 65, 95};
    /**
     * textOffsetY = rowHeight + 40, and STAGE_ROW_OFFSET = rowHeight + 25.
     */
    public static final int iconOffsetY = rowHeight + 30;
    /**
     * textOffsetY is derived from iconOffsetY, not directly from rowHeight, so changing the 30 in
     * iconOffsetY moves the text as well.
     */
    public static final int textOffsetY = iconOffsetY + 10;
    /**
     * With rowHeight 16 this gives 41, which is SKILL_ROW_OFFSET plus 10.
     */
    public static final int STAGE_ROW_OFFSET = rowHeight + 15 + 10;
    /**
     * spacingA is three columns plus 15; with columnWidth 13 it is 39 + 15 = 54.
     */
    public static final int spacingA = columnWidth * 3 + 10 + 5;
    /**
     * With rowHeight 16, spacingB = 61.
     */
    public static final int spacingB = rowHeight + 45;
    /**
     * Five rows plus 20: 100 with rowHeight 16. barHeight takes this value.
     */
    public static final int layoutHeight = rowHeight * 5 + 20;
    /**
     * rowHeight + 10 (26 at 16), the same value as spacingI and DIALOG_HEIGHT.
     */
    public static final int spacingD = rowHeight + 8 + 2;
    /**
     * rowHeight + 14, 30 with rowHeight 16.
     */
    public static final int spacingE = rowHeight + 8 + 6;
    /**
     * rowHeight + 15, 31 with rowHeight 16; SKILL_ROW_OFFSET uses the same formula.
     */
    public static final int spacingF = rowHeight + 15;
    /**
     * Two rows plus 15 (47 with rowHeight 16), because spacingF already contains one rowHeight.
     */
    public static final int spacingG = spacingF + rowHeight;
    /**
     * rowHeight + 20, 36 with rowHeight 16.
     */
    public static final int spacingH = rowHeight + 20;
    /**
     * rowHeight + 10, 26 with rowHeight 16.
     */
    public static final int spacingI = rowHeight + 10;
    /**
     * Centering subtracts half the block width from 240. The shift halves by flooring, since the
     * values are non-negative. With rowHeight = 16, DIALOG_HEIGHT = 26 and DIALOG_Y = 240 - 13 =
     * 227.
     */
    public static final int DIALOG_HEIGHT = rowHeight + 10;
    /** 240 为居中基准 */
    public static final int DIALOG_Y = 240 - (DIALOG_HEIGHT >> 1);
    /**
     * rowHeight + 4, 20 with rowHeight 16.
     */
    public static final int spacingK = rowHeight + 4;
    /**
     * The left shift doubles rowHeight: 16 becomes 32, plus 10 makes 42. plainPanelHeight uses the
     * same formula.
     */
    public static final int spacingL = (rowHeight << 1) + 10;
    public static final int blankPanelHeight = rowHeight * 3 + 12;
    /**
     * blankPanelHeight = 3 * rowHeight + 12, 60 for rowHeight 16, so blankPanelY = 240 - 30 = 210.
     */
    public static final int blankPanelY = 240 - (blankPanelHeight >> 1);
    /**
     * Same formula as spacingL. plainPanelY = 240 - (rowHeight + 5), e.g. 219 with rowHeight =
     * 16.
     */
    public static final int plainPanelHeight = (rowHeight << 1) + 10;
    public static final int plainPanelY = 240 - (plainPanelHeight >> 1);

    /**
     * Five parallel entries per index across boundsWidths, boundsHeights, flippedBoundsWidths,
     * flippedBoundsHeights, iconX and iconY. Each flippedBoundsWidths value is 320 minus the
     * boundsWidths value at the same index (85 + 235 = 320, 35 + 285 = 320), 320 being the width
     * in backgroundBounds. boundsHeights and flippedBoundsHeights hold equal values in separate
     * arrays.
     */
    public static final short[] boundsWidths = {85, 85, 85, 35, 35};
    /**
     * Index i of boundsWidths and boundsHeights describes the same entry. With five entries each,
     * an index from 0 to 4 is valid.
     */
    public static final short[] boundsHeights = {330, 240, 420, 285, 375};
    public static final short[] flippedBoundsWidths = {235, 235, 235, 285, 285};
    public static final short[] flippedBoundsHeights = {330, 240, 420, 285, 375};
    /**
     * iconX and iconY form two columns: indexes 0 to 2 sit at x 50 and y 60, 130 and 200, and
     * indexes 3 and 4 sit at x 270 and y 60 and 130. slotCenterX and slotCenterY are these arrays.
     */
    public static final int[] iconX = {50, 50, 50, 270, 270};
    public static final int[] iconY = {60, 130, 200, 60, 130};
    /**
     * boxA = {160, 256, 160, 62}.
     */
    public static final int[] boxA = {160, 256, 160, 62};
    public static final int[] boxB = {170, 225, 325, 230};
    /**
     * Two text rows, 32 with rowHeight 16.
     */
    public static final int doubleRowHeight = initDoubleRowHeight();

    /**
     * Returns rowHeight * 2, so it must run after rowHeight is set.
     */
    static int initDoubleRowHeight() {
        int[] barBounds = {122, 216, 122, 24};
        int[] boxBounds = {61, 115, 206, 115};
        int[] xs = {130, 105, 155, 130, 130};
        int[] ys = {170, 170, 170, 145, 195};
        return rowHeight * 2;
    }

    /**
     * 2 * rowHeight + 14 gives 46 with rowHeight 16. That equals iconOffsetY (rowHeight + 30) only
     * when rowHeight is 16.
     */
    public static final int offsetAfterV = doubleRowHeight + 14;
    /**
     * rowHeight + 12, 28 with rowHeight 16.
     */
    public static final int badgeHeight = rowHeight + 12;
    /**
     * Two rows plus 12, 44 with rowHeight 16.
     */
    public static final int spacingP = rowHeight * 2 + 12;
    public static final int[] pointA = {64, 160};
    /**
     * listRowRect spans x 241 to 304 and y 150 to 182.
     */
    public static final int[] listRowRect = {241, 150, 63, 32};
    public static final int[] modeXs = {17, 80, 143};
    /**
     * Fourteen columns plus 115; with columnWidth 13 this is 182 + 115 = 297.
     */
    public static final int ratioTextPos = columnWidth * 14 + 115;
    /**
     * focusFrames, cursorXPositions, modeXs and stateIcons all step by 63. cursorXPositions is
     * focusFrames shifted 14 to the right, with one extra column at 266.
     */
    public static final int[] focusFrames = {0, 63, 126, 189};
    public static final int[] cursorXPositions = {14, 77, 140, 203, 266};
    /**
     * slotX and slotY form a 2 by 2 grid read row by row. Index 0 is (44, 181), index 1 is (193,
     * 181), index 2 is (44, 297) and index 3 is (193, 297). The columns are 149 pixels apart and
     * the rows 116.
     */
    public static final int[] slotX = {44, 193, 44, 193};
    public static final int[] slotY = {181, 181, 297, 297};
    /**
     * Ten y values: a 60-pixel gap from 100 to 160, then steps of 20 up to 320.
     */
    public static final int[] rowY = {100, 160, 180, 200, 220, 240, 260, 280, 300, 320};
    /**
     * resultFrameRect = {110, 300, 40, 40}. resultTenRect and resultCountPos read it, so it stays
     * above them. partyThirdRect is this array.
     */
    public static final int[] resultFrameRect = initItemBounds();

    /**
     * Returns a new {110, 300, 40, 40} on each call.
     */
    static int[] initItemBounds() {
        int[] textPos = {75, 175};
        (new int[1])[0] = 310;
        (new int[1])[0] = 70;
        (new int[1])[0] = 45;
        return new int[]{110, 300, 40, 40};
    }

    /**
     * Shares y, width and height with resultFrameRect (300, 40, 40). Only x moves, to 170.
     * resultCountPos centers horizontally at 160 on the same y.
     */
    public static final int[] resultTenRect = {170, resultFrameRect[1], resultFrameRect[2], resultFrameRect[3]};
    public static final int[] resultCountPos = {160, resultFrameRect[1]};
    /**
     * Five points, whose outer pair (60, 235) and (260, 235) mirror about x 160; the middle three
     * sit higher, at y 120 to 130. teamSlotCenters and LOTTERY_CARD_POS are this array.
     */
    public static final int[][] cardPositions = {{60, 235}, {80, 130}, {160, 120}, {245, 130}, {260, 235}};
    public static final int[] itemCenterPos = {160, 225};
    /**
     * tabX = {55, 156}.
     */
    public static final int[] tabX = initPageBounds();

    /**
     * Returns a new {55, 156} on each call.
     */
    static int[] initPageBounds() {
        int[] xs = {20, 80, 140, 200, 260};
        int[] ys = {421, 421, 421, 421, 422};
        int[] widths = {58, 58, 58, 58, 58};
        int[] heights = {58, 58, 58, 58, 58};
        return new int[]{55, 156};
    }

    /**
     * resultSecondRect = {245, 77, 40, 40}.
     */
    public static final int[] resultSecondRect = initPageBoundsAlt();

    /**
     * Returns a new {245, 77, 40, 40} on each call.
     */
    static int[] initPageBoundsAlt() {
        int[] pos = {111, 111};
        short[][] clipRects = {{0, 52, 60, 28}, {60, 52, 83, 28}};
        int[] rowYs = {176, 205, 234};
        int[] altRowYs = {176, 205, 234};
        return new int[]{245, 77, 40, 40};
    }

    /**
     * Spans x 115 to 205, centred on 160.
     */
    public static final int[] footerBtnBounds = {115, 365, 90, 26};

    /** 每行: 两个角点坐标 + 中心点 */
    public static final int[][] polygonTable = {{130, 164, 190, 164, 160, 240}, {130, 316, 190, 316, 160, 240},
            {236, 210, 236, 270, 160, 240}, {84, 210, 84, 270, 160, 240}, {84, 270, 130, 316, 160, 240},
            {190, 316, 236, 270, 160, 240}, {190, 164, 236, 210, 160, 240}, {84, 210, 130, 164, 160, 240}};
    /**
     * Eight {x, y} points, as many as there are rows in polygonTable.
     */
    public static final int[][] rewardPositions = {{150, 147}, {150, 340}, {248, 245}, {50, 246}, {75, 315},
            {220, 315}, {230, 175}, {70, 175}};

    /**
     * Each stateIcons entry is 19 more than the cursorXPositions entry at the same index; for
     * example, 14 + 19 = 33 and 266 + 19 = 285.
     */
    public static final int[] stateIcons = {33, 96, 159, 222, 285};
    /**
     * The first three steps are 65 (0, 65, 130), then the last step is 93 to 223.
     */
    public static final int[] tabPositions = {0, 65, 130, 223};
    public static final int[] tabMarkerX = {0, 17};
    /**
     * rewardIconX steps by 70 from 58 to 198, then by 50 to 248. tierLabelX steps by 70 from 61 to
     * 131, then by 94 to 225. dividerX holds 83 and 153, also 70 apart.
     */
    public static final int[] rewardIconX = {58, 128, 198, 248};
    public static final int[] tierLabelX = {61, 131, 225};
    public static final int[] dividerX = {83, 153};

    /**
     * tabBounds = {30, 19, 14, 45}.
     */
    public static final int[] tabBounds = initTabBounds();

    /**
     * Returns a new {30, 19, 14, 45} on each call.
     */
    static int[] initTabBounds() {
        int[] pos = {117, 352};
        int[] stops = {163, 223, 293, 363};
        return new int[]{30, 19, 14, 45};
    }

    /**
     * Each valueColumnB entry is one more than the valueColumnA entry at the same index.
     */
    public static final int[] valueColumnA = {28, 17, 12, 1};
    public static final int[] valueColumnB = {29, 18, 13, 2};
    /**
     * labelOffset and rowLinkIndex each hold four entries, the same length as valueColumnA and
     * valueColumnB.
     */
    public static final int[] labelOffset = {2853, 1513, 2553, 398};
    public static final int[] rowLinkIndex = {25, 9, 9, 29};
    /**
     * labelX = 2 * columnWidth + 6. labelY below = rowHeight + 244. Both follow the
     * font size.
     */
    public static final int labelX = columnWidth * 2 + 6;
    /**
     * With rowHeight 16, labelY = 260.
     */
    public static final int labelY = rowHeight + 244;

    /**
     * Six entries with zero at both ends. costEpic holds the same values as a separate array, and
     * each costRare entry is the costNormal entry divided by 10 (for example, 300 becomes 30).
     */
    public static final int[] costNormal = {0, 100, 300, 600, 1000, 0};
    public static final int[] costRare = {0, 10, 30, 60, 100, 0};
    public static final int[] costEpic = {0, 100, 300, 600, 1000, 0};
    /**
     * Five ids from the same 830xxx range as tierItemIds; 830050, 830090 and 830070 appear in both
     * arrays.
     */
    public static final int[] costCodes = {830050, 830064, 830090, 830067, 830070};
    public static final String[] serverIds = {
            "YOUR_PAYCODE_01", "YOUR_PAYCODE_02", "YOUR_PAYCODE_03", "YOUR_PAYCODE_04",
            "YOUR_PAYCODE_05", "YOUR_PAYCODE_06", "YOUR_PAYCODE_07", "YOUR_PAYCODE_08"
    };
    /**
     * Each entry equals its own index, from 0 to 5. ACTION_IDS is this array.
     */
    public static final int[] slotTypes = {0, 1, 2, 3, 4, 5};
    /**
     * The three values add up to 100: 1 + 30 + 69.
     */
    public static final int[] eventChances = {1, 30, 69};

    /**
     * Thirteen distinct ints.
     */
    public static final int[] keyCodes = {46, 72, 115, 116, 67, 117, 65, 70, 71, 68, 139, 160, 109};
    /** 游戏关卡名称 */
    public static final String[] regionNames = {"遁世仙宫", "梦幻血海", "至尊金城", "鸿钧塔",
            "天罚森林", "飘渺幻府", "天柱山"};
    /** 游戏难度名称 */
    public static final String[] difficultyNames = {"简单", "中等", "困难", "噩梦"};
    /** 充值卡名称 */
    public static final String[] cardNames = {"骏网一卡通", "盛大卡", "神州行", "征途卡", "Q币卡",
            "联通卡", "久游一卡通", "易宝e卡通", "网易一卡通", "完美一卡通", "搜狐一卡通",
            "电信卡", "纵游一卡通", "天下一卡通", "天宏一卡通"};
    /** 充值卡代码 */
    public static final String[] cardIds = {"JUNNET", "SNDACARD", "SZX", "ZHENGTU", "QQCARD",
            "UNICOM", "JIUYOU", "YPCARD", "NETEASE", "WANMEI", "SOHU", "TELECOM", "ZONGYOU",
            "TIANXIA", "TIANHONG"};
    /** 充值卡面值 */
    public static final String[][] cardDenominations = {
            {"20", "30", "50", "100", "300", "500"},
            {"10", "30", "45", "100", "350", "1000"},
            {"20", "30", "50", "100", "300", "500"},
            {"20", "30", "50", "100", "300", "500"},
            {"10", "20", "30", "60", "100", "200"},
            {"20", "30", "50", "100", "300", "500"},
            {"5", "10", "30", "50"},
            {"5", "10", "20", "30", "50", "100"},
            {"10", "15", "20", "30", "50"},
            {"15", "30", "50", "100"},
            {"5", "10", "15", "30", "40", "100"},
            {"50", "100"},
            {"5", "10", "15", "30", "50", "100"},
            {"5", "10", "15", "30", "50", "100"},
            {"5", "10", "15", "30", "50", "100"}
    };
    /**
     * Sixteen ids, one for each of the sixteen pairs in productIdPairs.
     */
    public static final int[] productIds = {2009, 2109, 2209, 2309, 2509,
            2519, 2529, 2539, 2549, 2559, 2569, 2579, 2589, 2599, 2609, 2619};
    /**
     * Each pair is the productIds entry at the same index minus 4 and minus 3. For example, 2009
     * gives {2005, 2006} and 2619 gives {2615, 2616}. Adding a product means adding to both arrays
     * at the same position.
     */
    public static final int[][] productIdPairs = {
            {2005, 2006}, {2105, 2106}, {2205, 2206}, {2305, 2306},
            {2505, 2506}, {2515, 2516}, {2525, 2526}, {2535, 2536},
            {2545, 2546}, {2555, 2556}, {2565, 2566}, {2575, 2576},
            {2585, 2586}, {2595, 2596}, {2605, 2606}, {2615, 2616}};
    /**
     * 31 ids in three runs that step by 10: eight from 700000, nine from 710000 and fourteen from
     * 720000. taskList is this array.
     */
    public static final int[] itemIds = {
            700000, 700010, 700020, 700030, 700040, 700050, 700060, 700070,
            710000, 710010, 710020, 710030, 710040, 710050, 710060, 710070, 710080,
            720000, 720010, 720020, 720030, 720040, 720050, 720060, 720070, 720080,
            720090, 720100, 720110, 720120, 720130
    };

    /**
     * Eight rows of three long zeros.
     */
    public static final long[][] skillList = {
            {0L, 0L, 0L}, {0L, 0L, 0L}, {0L, 0L, 0L}, {0L, 0L, 0L}, {0L, 0L, 0L}, {0L, 0L, 0L}, {0L, 0L, 0L},
            {0L, 0L, 0L}
    };
    /**
     * The values 1 to 5 in order. upgradeCosts and upgradeLevels are both this array.
     */
    public static final int[] requiredCounts = {1, 2, 3, 4, 5};
    /**
     * The first column of each row equals rewardItemIds at the same index, and the second column is
     * a tier. Keep both arrays in step when adding entries.
     */
    public static final int[][] timedRewards = {{830070, 1}, {830070, 2}, {830070, 3}, {830090, 1}};
    public static final int[] rewardItemIds = {830070, 830070, 830070, 830090};
    /**
     * tierItemIds and tierAmounts pair up by index across five entries. The amounts rise by 3 from
     * 7 to 19. levelRewards and levelThresholds are these arrays.
     */
    public static final int[] tierItemIds = {830070, 830050, 830060, 830090, 830080};
    public static final int[] tierAmounts = {7, 10, 13, 16, 19};
    /** 角色属性键 */
    public static final String[] teamFieldNames = {
            "id", "na", "yp", "cl", "lv", "pw", "dx", "sp", "hp", "hc", "wx", "td", "vp", "ce", "gp", "tp"
    };
    /**
     * Same 16 keys as teamFieldNames except at indexes 8 and 9, where this one has "hc", "hm"
     * instead of "hp", "hc". The unit objects in jsonDataA carry hc and hm. cellFieldNames lists
     * the 17 fields of each jsonDataA action in the order they appear.
     */
    public static final String unitFieldNames[] = {
            "id", "na", "yp", "cl", "lv", "pw", "dx", "sp", "hc", "hm", "wx", "td", "vp", "ce", "gp", "tp"
    };
    /** 战斗动作属性键 */
    public static final String[] cellFieldNames = {
            "ac", "am", "ak", "tg", "sk", "ht", "dm", "gd", "ct", "cn", "ab", "rf", "cb", "co", "ba", "nf", "bf"
    };
    /**
     * The returned five names become fieldCodes. The otherKeys list stays local to this method.
     */
    public static final String fieldCodes[] = initStateNames();

    static String[] initStateNames() {
        String[] otherKeys = {"md", "gp", "tp", "ep", "im"};
        return new String[]{"i", "ja", "jb", "jc", "jd"};
    }

    /**
     * Fourteen codes with -1 in the first two and last two slots.
     */
    public static final int statusCodes[] = {
            -1, -1, 79, 71, 64, 6, 7, 8, 15, 5, 61, 65, -1, -1
    };
    /**
     * Matches statusCodes except at index 8, where it holds 3 instead of 15. statNames is this
     * array.
     */
    public static final int statusCodesAlt[] = {
            -1, -1, 79, 71, 64, 6, 7, 8, 3, 5, 61, 65, -1, -1
    };

    // ================== 其他名称 ==================

    /** The Font held in blockSize, under the name the scrolling item text uses. */
    public static final Font font = blockSize;
    /** Pixel width of one text character, as in columnWidth. */
    public static final int fontWidth = columnWidth;
    /** One stat column per statusCodesAlt entry, as the battle unit tables use. */
    public static final int[] statNames = statusCodesAlt;
    /** Friend list input: the row buttons, search-clear and help buttons the list draws. */
    public static final int[] primaryButtonBounds = bannerBounds;
    /**
     * statusPos = {248, 100, 48, 47}, so the secondary button sits 55 pixels right of the primary
     * one, which has the same size.
     */
    public static final int[] secondaryButtonBounds = statusPos;
    /**
     * The same array as confirmButtonBounds: x 107 to 214 at y 400.
     */
    public static final int[] clearSearchBounds = confirmButtonBounds;
    /**
     * Resolves through the search chain to exitBounds {257, 50, 35, 35}, so moving
     * searchBoxBounds[1] also moves this button.
     */
    public static final int[] helpButtonBounds = exitBounds;
    /** List panel: title at the header position, rows touched over inputBounds. */
    public static final int[] listTitlePos = headerPos;
    /**
     * The same array as inputBounds.
     */
    public static final int[] rowTouchBounds = inputBounds;
    /** The roster panel repeats the list panel layout; only its close button has its own arrays. */
    public static final int[] rosterBgPos = listTitlePos;
    /**
     * The same array as slotHeaderPos.
     */
    public static final int[] rosterHeaderPos = slotHeaderPos;
    public static final int[] rosterRowTouch = rowTouchBounds;
    /**
     * rosterRowPos, rosterIconPos, rosterLevelPos and rosterNamePos are the list row arrays
     * themselves, so roster and list rows move together.
     */
    public static final int[] rosterRowPos = rowIconPos;
    public static final int[] rosterIconPos = rowBadgePos;
    public static final int[] rosterLevelPos = levelLabelPos;
    public static final int[] rosterNamePos = nameLabelPos;
    /**
     * The roster pager shares the list pager's arrays: text at (160, 314), with arrows 60 pixels
     * to either side.
     */
    public static final int[] rosterPagePos = pagerPos;
    public static final int[] rosterPrevPos = pagerPrevPos;
    public static final int[] rosterPrevBounds = pagerPrevBounds;
    public static final int[] rosterNextPos = pagerNextPos;
    public static final int[] rosterNextBounds = pagerNextBounds;
    /**
     * The same array as sortBounds, and therefore as menuSecondRect.
     */
    public static final int[] rosterSelectAllBounds = sortBounds;
    /**
     * The same array as backBounds, and therefore as menuFirstRect.
     */
    public static final int[] rosterOkBounds = backBounds;
    /** Card draw costs per draw count, as read by the card slots and the value rows. */
    public static final int[] expTableA = costNormal;
    /**
     * expTableB and lowerRowValues are both costRare, so they hold one tenth of the costNormal
     * values.
     */
    public static final int[] expTableB = costRare;
    public static final int[] expTableC = costEpic;
    /**
     * upperRowValues is the same array as expTableA, and singleRowValues the same as expTableC.
     */
    public static final int[] upperRowValues = costNormal;
    public static final int[] lowerRowValues = costRare;
    public static final int[] singleRowValues = costEpic;
    /** The lottery deals its cards from centerPos to cardPositions, like the card draw. */
    public static final int[][] LOTTERY_CARD_POS = cardPositions;
    /**
     * The same array as centerPos, (160, 170).
     */
    public static final int[] LOTTERY_ORIGIN = centerPos;
    /**
     * The same array as okButtonBounds and cardCloseRect, not OK_BUTTON_RECT.
     */
    public static final int[] okBounds = okButtonBounds;
    /** Item 830120 counts per rank; the length is the rank cap. */
    public static final int[] upgradeCosts = requiredCounts;
    /**
     * The same array as upgradeCosts, so it holds 1 to 5 as well.
     */
    public static final int[] upgradeLevels = requiredCounts;
    /** Detail panels: value column after a two-character label, and the requirement row. */
    public static final int valueColumnX = labelX;
    /**
     * statRowY and infoRowY both take labelY, 260 with rowHeight 16.
     */
    public static final int statRowY = labelY;
    public static final int infoRowY = labelY;
    /** Daily rewards: one item per threshold of stage entries. */
    public static final int[] levelRewards = tierItemIds;
    /**
     * With tierAmounts, index 0 pairs item 830070 with threshold 7, and index 4 pairs 830080 with
     * 19.
     */
    public static final int[] levelThresholds = tierAmounts;
    /**
     * Takes layoutHeight, five rows plus 20.
     */
    public static final int barHeight = layoutHeight;
    /** Read as the y of the small type-57 panel, like DIALOG_Y. */
    public static final int DIALOG_WIDTH = DIALOG_Y;
    /**
     * The same array as slotTypes, so ACTION_IDS[i] == i for indexes 0 to 5.
     */
    public static final int[] ACTION_IDS = slotTypes;
    /** Battle position codes (td), five per side as in boundsWidths; only the lengths are read. */
    public static final int[] playerUnits = {10, 11, 12, 13, 14};
    /**
     * Five codes from 20 to 24, one per index, matching playerUnits' 10 to 14.
     */
    public static final int[] enemyUnits = {20, 21, 22, 23, 24};
    /**
     * baseRoles and extraRoles are the playerUnits and enemyUnits arrays under other names.
     */
    public static final int[] baseRoles = playerUnits;
    public static final int[] extraRoles = enemyUnits;
    /**
     * Only the lengths of these three are read: item attribute columns, unit skill values (ten per
     * unit) and unit marks.
     */
    public static final int[] itemStatNames = new int[10];
    /**
     * The same array as itemIds, 31 entries long.
     */
    public static final int[] taskList = itemIds;
    /**
     * Ten zeros in an array separate from itemStatNames and slotNames, even though all three are
     * equal.
     */
    public static final int[] statTable = new int[10];
    public static final int[] slotNames = new int[10];
    /** Colour of the scrolling notice strip. */
    public static final int bannerColor = 0;
    /** Frames per second used to turn clipAlpha seconds into frames. */
    public static final int FRAME_RATE = 20;
    /** Gap between the pieces of a reward line. */
    public static final int textGap = 10;
    /** x of the numbers in the level info panel, left of the item icons at 155. */
    public static final int textX = 100;
    /** First skill row, inside the frame that starts 10 pixels down. */
    public static final int SKILL_ROW_OFFSET = rowHeight + 15;
    /** Battle command panel: four text rows. */
    public static final int menuHeight = rowHeight * 4 + 20;
    /** Close button of the reward screen drawn at (281, 77). */
    public static final int[] rewardTitle = {276, 72, 40, 40};
    /** The pay page's title above the button in mainPanelBounds, and its three text rows below it. */
    public static final int[] payTitlePos = {160, 189};
    /**
     * payTitlePos (y 189) sits above mainPanelBounds, which runs from y 210 to 255, and
     * subtitleBounds (y 262) sits below it.
     */
    public static final int[] subtitleBounds = {160, 262};
    /** Card list title. */
    public static final int[] confirmBounds = {160, 57};
    /** Payment form: card name, denomination grid with its label, close button at footerPos. */
    public static final int[] nameBounds = {160, 45};
    /**
     * The count label at (65, 269) sits 21 pixels above gridOrigin, at the same x.
     */
    public static final int[] countLabelPos = {65, 269};
    public static final int[] gridOrigin = {65, 290};
    /**
     * footerBounds starts 5 pixels left of and above footerPos (160, 260).
     */
    public static final int[] footerBounds = {155, 255, 45, 45};
    /** Formation panel; the formation* offsets below are relative to its corner. */
    public static final int[] stageDialogBounds = {10, 80, 300, 320};
    /**
     * The offsets are relative to stageDialogBounds' corner (10, 80), so the sprite lands at (90,
     * 280) on screen.
     */
    public static final int[] formationSpritePos = {80, 200};
    public static final int[] formationPreviewPos = {220, 200};
    /**
     * formationPrevRect spans x 0 to 40 and formationNextRect spans 260 to 300, at the two edges
     * of the 300-wide panel.
     */
    public static final int[] formationPrevRect = {0, 140, 40, 60};
    public static final int[] formationNextRect = {260, 140, 40, 60};
    /**
     * Spans x 100 to 200, centred on 150, half of the panel's 300-pixel width.
     */
    public static final int[] formationSelectRect = {100, 260, 100, 40};
    /**
     * Ends at x 300, the panel's right edge, and holds the same values as SHOP_CLOSE_RECT in a
     * separate array.
     */
    public static final int[] formationCloseRect = {255, 0, 45, 45};
    /** Shop panel offsets from the panel position. */
    public static final int[] SHOP_TAB_POS = {10, 10};
    /**
     * SHOP_CLOSE_POS (260, 5) sits 5 pixels inside this rectangle's corner.
     */
    public static final int[] SHOP_CLOSE_RECT = {255, 0, 45, 45};
    public static final int[] SHOP_CLOSE_POS = {260, 5};
    public static final int[] SHOP_SLOT_POS = {20, 60};
    public static final int[] SHOP_QTY_POS = {110, 110};
    /**
     * SHOP_MINUS_RECT spans x 60 to 105 and SHOP_PLUS_RECT spans 175 to 220, with SHOP_QTY_POS at
     * x 110 between them.
     */
    public static final int[] SHOP_MINUS_RECT = {60, 100, 45, 40};
    public static final int[] SHOP_PLUS_RECT = {175, 100, 45, 40};
    public static final int[] SHOP_MONEY_POS = {180, 150};
    /**
     * SHOP_BUY_POS equals this rectangle's corner (200, 170).
     */
    public static final int[] SHOP_BUY_RECT = {200, 170, 90, 40};
    public static final int[] SHOP_BUY_POS = {200, 170};
    /** Header of the split view: two 35-pixel buttons stacked. */
    public static final int splitHeaderHeight = 70;
    /**
     * A compile-time constant, like FRAME_RATE and textX. Its value is copied into the classes
     * that read it, so changing it needs those classes recompiled, and reading it does not
     * initialize this interface.
     */
    public static final int tabPageCount = 1;
    /** Only the length is read: four header tabs. */
    public static final int[] headerTabs = new int[4];
    /** Node types that let every node update while open; none known. */
    public static final int[] modalTypes = {};
    /**
     * Phase 7's lottery deals these five prizes (itemTable2 column 33 codes, the bag's items)
     * instead of a random pick.
     */
    public static final int[] teamDefaults = {830040, 830041, 830043, 830060, 830130};
    /** Text measuring: one character wide, one text row high. */
    public static final int COLUMN_WIDTH = columnWidth;
    /**
     * Not a compile-time constant, because rowHeight comes from a method call. Reading it runs the
     * interface's initialization.
     */
    public static final int ROW_HEIGHT = rowHeight;
    /** The small type-57 panel, as GameScreen sets it again before showing it. */
    public static final int tabY = DIALOG_Y;
    /**
     * tabY and tabHeight take DIALOG_Y and DIALOG_HEIGHT (227 and 26 with rowHeight 16).
     */
    public static final int tabHeight = DIALOG_HEIGHT;
    /** Menu rows and close buttons under the names the menu builders use. */
    public static final int[] fiveMenuRowRect = sourceRect;
    /**
     * The same array as choiceTouchRect: x 62 to 257 and y 130 to 190.
     */
    public static final int[] twoMenuRowRect = choiceTouchRect;
    public static final int[] twoMenuCloseRect = choiceCloseBounds;
    /**
     * The same array as optionTouchRect, centred on (70, 240).
     */
    public static final int[] threeMenuCellRect = optionTouchRect;
    public static final int[] threeMenuCloseRect = optionCloseBounds;
    /** Friend lists: close, page buttons, confirm and select-all as the list panels draw them. */
    public static final int[] menuCloseRect = slotListBounds;
    /**
     * menuPageUpRect and menuPageDownRect are pagerPrevBounds and pagerNextBounds, mirrored about
     * x 160.
     */
    public static final int[] menuPageUpRect = pagerPrevBounds;
    public static final int[] menuPageDownRect = pagerNextBounds;
    public static final int[] menuFirstRect = backBounds;
    public static final int[] menuSecondRect = sortBounds;
    /** Friend search: close, options 0 to 4 (two footer bars, refresh, search, text box), paging. */
    public static final int[] searchCloseRect = windowCenterBounds;
    /**
     * searchFirstRect and searchSecondRect are pageBarBounds and sortBarBounds on y 408.
     */
    public static final int[] searchFirstRect = pageBarBounds;
    public static final int[] searchSecondRect = sortBarBounds;
    /**
     * Resolves to resetBounds {152, 46, 30, 40}.
     */
    public static final int[] searchThirdRect = resetBounds;
    /**
     * Resolves to searchButtonBounds {186, 49, 72, 32}.
     */
    public static final int[] searchFourthRect = searchButtonBounds;
    public static final int[] searchFifthRect = searchBoxBounds;
    /**
     * Resolve to prevBounds {111, 360, 45, 40} and nextBounds {195, 360, 45, 40}.
     */
    public static final int[] searchPageUpRect = prevBounds;
    public static final int[] searchPageDownRect = nextBounds;
    /**
     * Resolve to upBounds {65, 360, 45, 40} and downBounds {242, 360, 45, 40}.
     */
    public static final int[] searchFirstPageRect = upBounds;
    public static final int[] searchLastPageRect = downBounds;
    /** The left-edge tab next to the friend rows, an extra way out of the search list. */
    public static final int[] searchBackRect = sidebarBounds;
    /** PID panel OK, rename field, and the close of the eight-diagram overlay over the parent's. */
    public static final int[] introAOkRect = dialogBounds;
    /**
     * The same array as nameInputPos, x 64 to 256 at y 210.
     */
    public static final int[] introBFirstRect = nameInputPos;
    /**
     * rewardTitle {276, 72, 40, 40} starts 5 pixels left of and above the close icon drawn at
     * (281, 77).
     */
    public static final int[] resultFirstRect = rewardTitle;
    /** Count buttons of the item panel, shown when column 29 is above 1. */
    public static final int[] partyThirdRect = resultFrameRect;
    /**
     * The same array as resultTenRect: x 170 to 210 at y 300, beside partyThirdRect at x 110 to
     * 150.
     */
    public static final int[] partyFourthRect = resultTenRect;
    /** Opening menu: the option button with the arrows at the left and right screen edges. */
    public static final int[] bannerRect = openingButtonBounds;
    /**
     * bannerPrevRect is titleBounds (x 0 to 100) and bannerNextRect is panelBounds (x 260 to 320).
     */
    public static final int[] bannerPrevRect = titleBounds;
    public static final int[] bannerNextRect = panelBounds;
    /** Card list close; payment form entries, fields, buttons and close. */
    public static final int[] cardCloseRect = okButtonBounds;
    /**
     * Fifteen rows, one for each entry of cardNames and cardIds in order, with between two and six
     * denominations per row, held as strings.
     */
    public static final String[][] galleryEntries = cardDenominations;
    /** One denomination cell: 65 wide and 30 high from gridOrigin, like the frames drawn there. */
    public static final int[] galleryCellRect = {gridOrigin[0], gridOrigin[1], 65, 30};
    /**
     * galleryFirstOptionRect to galleryFourthOptionRect are inputBounds, nameInputPos,
     * confirmButton and backButton, so editing any of them also moves the list and intro layouts
     * that share them.
     */
    public static final int[] galleryFirstOptionRect = inputBounds;
    public static final int[] gallerySecondOptionRect = nameInputPos;
    public static final int[] galleryThirdOptionRect = confirmButton;
    public static final int[] galleryFourthOptionRect = backButton;
    /**
     * The same array as footerBounds {155, 255, 45, 45}.
     */
    public static final int[] galleryCloseRect = footerBounds;
    /** Log text panel close and OK. */
    public static final int[] previewCloseRect = messageCloseBounds;
    public static final int[] previewOkRect = messageOkBounds;
    /** Area map: the seven option areas per layout, the help button and the close button. */
    public static final int[][][] detailRects = OPTION_HIT_RECTS;
    /**
     * detailExtraRect and detailCloseRect are OK_BUTTON_RECT and CANCEL_BUTTON_RECT, 10 pixels in
     * from each side at y 414.
     */
    public static final int[] detailExtraRect = OK_BUTTON_RECT;
    public static final int[] detailCloseRect = CANCEL_BUTTON_RECT;
    /** Stage panel: the single close button, or start and back. */
    public static final int[] actionCloseOnlyRect = nextButtonBounds;
    /**
     * actionOkRect spans x 175 to 285 and actionCloseRect spans 30 to 140, both at y 390.
     */
    public static final int[] actionOkRect = serverButtonBounds;
    public static final int[] actionCloseRect = backButtonBounds;
    /** SMS purchase panel: confirm and close. */
    public static final int[] bonusRect = mainPanelBounds;
    /**
     * The same array as closeIconBounds {263, 108, 45, 45}.
     */
    public static final int[] bonusCloseRect = closeIconBounds;
    /** Card draw slots centred on the card positions; equipment slots; the four choice icons. */
    public static final int[][] teamSlotCenters = cardPositions;
    /**
     * headerTabX and headerTabY are cursorOffsetsX and cursorOffsetsY, six entries in two columns
     * at x 100 and 260.
     */
    public static final int[] headerTabX = cursorOffsetsX;
    public static final int[] headerTabY = cursorOffsetsY;
    /**
     * slotCenterX and slotCenterY are iconX and iconY; index 4, for example, is (270, 130).
     */
    public static final int[] slotCenterX = iconX;
    public static final int[] slotCenterY = iconY;
    /**
     * Character select: four 80 x 135 slots side by side across the screen, above the marker at y
     * 308, each sprite standing at the middle of its slot near the bottom.
     */
    public static final int[] mapSlotX = {0, 80, 160, 240};
    /**
     * Each slot spans y 165 to 300 (165 + 135).
     */
    public static final int[] mapSlotY = {165, 165, 165, 165};
    /**
     * Each sprite x is its slot x plus 40, the middle of an 80-pixel slot; index 2 gives 160 + 40
     * = 200.
     */
    public static final int[] mapSpriteX = {40, 120, 200, 280};
    /**
     * At y 290 each sprite stands 10 pixels above its slot's bottom edge at 300.
     */
    public static final int[] mapSpriteY = {290, 290, 290, 290};
    /** Status strip from y 130, centred on 240 like the cursor panel (78, 203, 165, 75) in it. */
    public static final int statusHeight = 220;

    /** 支付参数名称数组 */
    public static final String[] paymentParamNames = {
            "p3_Amt", "p4_verifyAmt", "p5_Pid", "p6_Pcat", "p7_Pdesc", "pa_MP", "pa7_cardAmt",
            "pa8_cardNo", "pa9_cardPwd", "pd_FrpId", "sid", "sign"
    };
    /** 每个门派一份的战斗演示数据 */
    public static final String[] jsonDataA = {
            "{a:[{id:'10010100100',na:'\u4e66\u5251\u6d3e\u638c\u95e8',yp:1,cl:1,lv:99,pw:0,dx:0,sp:0,hc:100000,hm:100000,wx:1,td:10,as:[300000,300010,300050,300060,300070,300020],ps:[400090,400100,400070,400080,400130,400140,400110,400120,400010,400020,400000,400050,400060,400030,400040],eq:[]},{id:'200029',na:'\u7761\u83b2\u4ed9\u5b50+9',yp:2,cl:200029,lv:10,pw:134,dx:100,sp:167,hc:47620,hm:47620,wx:3,td:11,as:[310209],ps:[],eq:[[600029]]},{id:'200039',na:'\u706b\u7130\u9b54\u5973+9',yp:2,cl:200039,lv:10,pw:197,dx:118,sp:131,hc:68040,hm:68040,wx:4,td:12,as:[310309],ps:[],eq:[[600039]]},{id:'271000',na:'\u795e\u9a6c',yp:2,cl:201030,lv:1,pw:0,dx:0,sp:0,hc:70000,hm:70000,wx:1,td:20,as:[312000],ps:[],eq:[]},{id:'272000',na:'\u5251\u9f7f\u9f9f\u7cbe',yp:2,cl:200070,lv:1,pw:0,dx:0,sp:0,hc:55000,hm:55000,wx:2,td:21,as:[310700],ps:[],eq:[]},{id:'272000',na:'\u718a\u732b\u9152\u4ed9',yp:2,cl:201020,lv:1,pw:0,dx:0,sp:0,hc:65000,hm:65000,wx:2,td:22,as:[311000],ps:[],eq:[]}],b:[[{ac:1,am:1,ak:10,tg:20,sk:0,ht:1,dm:10500,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:11,tg:20,sk:0,ht:1,dm:7450,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:11,tg:21,sk:0,ht:1,dm:7500,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:11,tg:22,sk:0,ht:1,dm:7600,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:12,tg:20,sk:0,ht:1,dm:11500,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:12,tg:21,sk:0,ht:1,dm:10900,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:12,tg:22,sk:0,ht:1,dm:12100,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:10,tg:20,sk:1,ht:1,dm:8450,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:10,tg:21,sk:1,ht:1,dm:8800,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:10,tg:22,sk:1,ht:1,dm:8200,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:0,am:1,ak:11,tg:22,sk:0,ht:1,dm:2550,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:0,am:1,ak:12,tg:21,sk:0,ht:1,dm:2820,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:1,ak:10,tg:21,sk:2,ht:1,dm:19480,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:1,ak:10,tg:22,sk:3,ht:1,dm:25610,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:21,tg:20,sk:0,ht:1,dm:0,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:21,tg:21,sk:0,ht:1,dm:0,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:21,tg:22,sk:0,ht:1,dm:0,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:22,tg:10,sk:0,ht:1,dm:850,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:22,tg:11,sk:0,ht:1,dm:1250,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:22,tg:12,sk:0,ht:1,dm:1050,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:20,tg:10,sk:0,ht:1,dm:1850,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:20,tg:11,sk:0,ht:1,dm:2250,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:20,tg:12,sk:0,ht:1,dm:2050,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:10,tg:20,sk:4,ht:1,dm:9660,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:10,tg:21,sk:4,ht:1,dm:15240,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:10,tg:22,sk:4,ht:1,dm:15370,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:0,am:1,ak:20,tg:10,sk:0,ht:0,dm:0,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:0,am:1,ak:10,tg:20,sk:0,ht:1,dm:8930,gd:0,ct:1,cn:0,ab:2230,rf:0,cb:0,co:0,ba:[930080,0],nf:[],bf:[]}],[{ac:1,am:1,ak:10,tg:20,sk:5,ht:1,dm:48230,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[930080],bf:[]}]],e:[{id:'10010100100',na:'\u4eba\u65cf\u5bfc\u5e08',yp:1,cl:1,lv:99,pw:0,dx:0,sp:0,hc:100000,hm:100000,wx:1,td:10,as:[300300,300310,300320,300330,300340,300350,300360,300380],ps:[400090,400100,400070,400080,400130,400140,400110,400120,400010,400020,400000,400050,400060,400030,400040],eq:[]},{id:'200029',na:'\u7761\u83b2\u4ed9\u5b50+9',yp:2,cl:200029,lv:10,pw:134,dx:100,sp:167,hc:47620,hm:47620,wx:3,td:11,as:[310209],ps:[],eq:[[600029]]},{id:'200039',na:'\u706b\u7130\u9b54\u5973+9',yp:2,cl:200039,lv:10,pw:197,dx:118,sp:131,hc:68040,hm:68040,wx:4,td:12,as:[310309],ps:[],eq:[[600039]]},{id:'271000',na:'\u795e\u9a6c',yp:2,cl:201030,lv:1,pw:0,dx:0,sp:0,hc:0,hm:70000,wx:1,td:20,as:[312000],ps:[],eq:[]},{id:'272000',na:'\u5251\u9f7f\u9f9f\u7cbe',yp:2,cl:200070,lv:1,pw:0,dx:0,sp:0,hc:0,hm:55000,wx:2,td:21,as:[310700],ps:[],eq:[]},{id:'272000',na:'\u718a\u732b\u9152\u4ed9',yp:2,cl:201020,lv:1,pw:0,dx:0,sp:0,hc:0,hm:65000,wx:2,td:22,as:[311000],ps:[],eq:[]}],d:1,g:'1'}",
            "{a:[{id:'10010100100',na:'\u9b45\u5f71\u6d3e\u638c\u95e8',yp:1,cl:2,lv:99,pw:0,dx:0,sp:0,hc:100000,hm:100000,wx:1,td:10,as:[300110,300120,300160,300130,300170,300150],ps:[400090,400100,400070,400080,400130,400140,400110,400120,400010,400020,400000,400050,400060,400030,400040],eq:[]},{id:'200029',na:'\u7761\u83b2\u4ed9\u5b50+9',yp:2,cl:200029,lv:10,pw:134,dx:100,sp:167,hc:47620,hm:47620,wx:3,td:11,as:[310209],ps:[],eq:[[600029]]},{id:'200039',na:'\u706b\u7130\u9b54\u5973+9',yp:2,cl:200039,lv:10,pw:197,dx:118,sp:131,hc:68040,hm:68040,wx:4,td:12,as:[310309],ps:[],eq:[[600039]]},{id:'271000',na:'\u795e\u9a6c',yp:2,cl:201030,lv:1,pw:0,dx:0,sp:0,hc:70000,hm:70000,wx:1,td:20,as:[312000],ps:[],eq:[]},{id:'272000',na:'\u5251\u9f7f\u9f9f\u7cbe',yp:2,cl:200070,lv:1,pw:0,dx:0,sp:0,hc:55000,hm:55000,wx:2,td:21,as:[310700],ps:[],eq:[]},{id:'272000',na:'\u718a\u732b\u9152\u4ed9',yp:2,cl:201020,lv:1,pw:0,dx:0,sp:0,hc:65000,hm:65000,wx:2,td:22,as:[311000],ps:[],eq:[]}],b:[[{ac:1,am:1,ak:10,tg:20,sk:0,ht:1,dm:10500,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:11,tg:20,sk:0,ht:1,dm:7450,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:11,tg:21,sk:0,ht:1,dm:7500,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:11,tg:22,sk:0,ht:1,dm:7600,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:12,tg:20,sk:0,ht:1,dm:11500,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:12,tg:21,sk:0,ht:1,dm:10900,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:12,tg:22,sk:0,ht:1,dm:12100,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:10,tg:20,sk:1,ht:1,dm:8450,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:10,tg:21,sk:1,ht:1,dm:8800,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:10,tg:22,sk:1,ht:1,dm:8200,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:0,am:1,ak:11,tg:22,sk:0,ht:1,dm:2550,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:0,am:1,ak:12,tg:21,sk:0,ht:1,dm:2820,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:1,ak:10,tg:21,sk:2,ht:1,dm:19480,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:1,ak:10,tg:22,sk:3,ht:1,dm:25610,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:21,tg:20,sk:0,ht:1,dm:0,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:21,tg:21,sk:0,ht:1,dm:0,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:21,tg:22,sk:0,ht:1,dm:0,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:22,tg:10,sk:0,ht:1,dm:850,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:22,tg:11,sk:0,ht:1,dm:1250,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:22,tg:12,sk:0,ht:1,dm:1050,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:20,tg:10,sk:0,ht:1,dm:1850,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:20,tg:11,sk:0,ht:1,dm:2250,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:20,tg:12,sk:0,ht:1,dm:2050,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:10,tg:20,sk:4,ht:1,dm:9660,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:10,tg:21,sk:4,ht:1,dm:15240,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:10,tg:22,sk:4,ht:1,dm:15370,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:0,am:1,ak:20,tg:10,sk:0,ht:0,dm:0,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:0,am:1,ak:10,tg:20,sk:0,ht:1,dm:8930,gd:0,ct:1,cn:0,ab:2230,rf:0,cb:0,co:0,ba:[930080,0],nf:[],bf:[]}],[{ac:1,am:1,ak:10,tg:20,sk:5,ht:1,dm:48230,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[930080],bf:[]}]],e:[{id:'10010100100',na:'\u4ed9\u65cf\u5bfc\u5e08',yp:1,cl:2,lv:99,pw:0,dx:0,sp:0,hc:100000,hm:100000,wx:1,td:10,as:[300110,300120,300160,300130,300170,300150],ps:[400090,400100,400070,400080,400130,400140,400110,400120,400010,400020,400000,400050,400060,400030,400040],eq:[]},{id:'200029',na:'\u7761\u83b2\u4ed9\u5b50+9',yp:2,cl:200029,lv:10,pw:134,dx:100,sp:167,hc:47620,hm:47620,wx:3,td:11,as:[310209],ps:[],eq:[[600029]]},{id:'200039',na:'\u706b\u7130\u9b54\u5973+9',yp:2,cl:200039,lv:10,pw:197,dx:118,sp:131,hc:68040,hm:68040,wx:4,td:12,as:[310309],ps:[],eq:[[600039]]},{id:'271000',na:'\u795e\u9a6c',yp:2,cl:201030,lv:1,pw:0,dx:0,sp:0,hc:0,hm:70000,wx:1,td:20,as:[312000],ps:[],eq:[]},{id:'272000',na:'\u5251\u9f7f\u9f9f\u7cbe',yp:2,cl:200070,lv:1,pw:0,dx:0,sp:0,hc:0,hm:55000,wx:2,td:21,as:[310700],ps:[],eq:[]},{id:'272000',na:'\u718a\u732b\u9152\u4ed9',yp:2,cl:201020,lv:1,pw:0,dx:0,sp:0,hc:0,hm:65000,wx:2,td:22,as:[311000],ps:[],eq:[]}],d:1,g:'1'}",
            "{a:[{id:'10010100100',na:'\u9b54\u7434\u6559\u6559\u4e3b',yp:1,cl:3,lv:99,pw:0,dx:0,sp:0,hc:100000,hm:100000,wx:1,td:10,as:[300200,300220,300230,300240,300280,300210],ps:[400090,400100,400070,400080,400130,400140,400110,400120,400010,400020,400000,400050,400060,400030,400040],eq:[]},{id:'200029',na:'\u7761\u83b2\u4ed9\u5b50+9',yp:2,cl:200029,lv:10,pw:134,dx:100,sp:167,hc:47620,hm:47620,wx:3,td:11,as:[310209],ps:[],eq:[[600029]]},{id:'200039',na:'\u706b\u7130\u9b54\u5973+9',yp:2,cl:200039,lv:10,pw:197,dx:118,sp:131,hc:68040,hm:68040,wx:4,td:12,as:[310309],ps:[],eq:[[600039]]},{id:'271000',na:'\u795e\u9a6c',yp:2,cl:201030,lv:1,pw:0,dx:0,sp:0,hc:70000,hm:70000,wx:1,td:20,as:[312000],ps:[],eq:[]},{id:'272000',na:'\u5251\u9f7f\u9f9f\u7cbe',yp:2,cl:200070,lv:1,pw:0,dx:0,sp:0,hc:55000,hm:55000,wx:2,td:21,as:[310700],ps:[],eq:[]},{id:'272000',na:'\u718a\u732b\u9152\u4ed9',yp:2,cl:201020,lv:1,pw:0,dx:0,sp:0,hc:65000,hm:65000,wx:2,td:22,as:[311000],ps:[],eq:[]}],b:[[{ac:1,am:1,ak:10,tg:20,sk:0,ht:1,dm:10500,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:11,tg:20,sk:0,ht:1,dm:7450,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:11,tg:21,sk:0,ht:1,dm:7500,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:11,tg:22,sk:0,ht:1,dm:7600,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:12,tg:20,sk:0,ht:1,dm:11500,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:12,tg:21,sk:0,ht:1,dm:10900,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:12,tg:22,sk:0,ht:1,dm:12100,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:10,tg:20,sk:1,ht:1,dm:8450,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:10,tg:21,sk:1,ht:1,dm:8800,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:10,tg:22,sk:1,ht:1,dm:8200,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:0,am:1,ak:11,tg:22,sk:0,ht:1,dm:2550,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:0,am:1,ak:12,tg:21,sk:0,ht:1,dm:2820,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:1,ak:10,tg:21,sk:2,ht:1,dm:19480,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:1,ak:10,tg:22,sk:3,ht:1,dm:25610,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:21,tg:20,sk:0,ht:1,dm:0,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:21,tg:21,sk:0,ht:1,dm:0,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:21,tg:22,sk:0,ht:1,dm:0,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:22,tg:10,sk:0,ht:1,dm:850,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:22,tg:11,sk:0,ht:1,dm:1250,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:22,tg:12,sk:0,ht:1,dm:1050,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:20,tg:10,sk:0,ht:1,dm:1850,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:20,tg:11,sk:0,ht:1,dm:2250,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:20,tg:12,sk:0,ht:1,dm:2050,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:10,tg:20,sk:4,ht:1,dm:9660,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:10,tg:21,sk:4,ht:1,dm:15240,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:10,tg:22,sk:4,ht:1,dm:15370,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:0,am:1,ak:20,tg:10,sk:0,ht:0,dm:0,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:0,am:1,ak:10,tg:20,sk:0,ht:1,dm:8930,gd:0,ct:1,cn:0,ab:2230,rf:0,cb:0,co:0,ba:[930080,0],nf:[],bf:[]}],[{ac:1,am:1,ak:10,tg:20,sk:5,ht:1,dm:48230,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[930080],bf:[]}]],e:[{id:'10010100100',na:'\u9b54\u65cf\u5bfc\u5e08',yp:1,cl:3,lv:99,pw:0,dx:0,sp:0,hc:100000,hm:100000,wx:1,td:10,as:[300200,300220,300230,300240,300280,300210],ps:[400090,400100,400070,400080,400130,400140,400110,400120,400010,400020,400000,400050,400060,400030,400040],eq:[]},{id:'200029',na:'\u7761\u83b2\u4ed9\u5b50+9',yp:2,cl:200029,lv:10,pw:134,dx:100,sp:167,hc:47620,hm:47620,wx:3,td:11,as:[310209],ps:[],eq:[[600029]]},{id:'200039',na:'\u706b\u7130\u9b54\u5973+9',yp:2,cl:200039,lv:10,pw:197,dx:118,sp:131,hc:68040,hm:68040,wx:4,td:12,as:[310309],ps:[],eq:[[600039]]},{id:'271000',na:'\u795e\u9a6c',yp:2,cl:201030,lv:1,pw:0,dx:0,sp:0,hc:0,hm:70000,wx:1,td:20,as:[312000],ps:[],eq:[]},{id:'272000',na:'\u5251\u9f7f\u9f9f\u7cbe',yp:2,cl:200070,lv:1,pw:0,dx:0,sp:0,hc:0,hm:55000,wx:2,td:21,as:[310700],ps:[],eq:[]},{id:'272000',na:'\u718a\u732b\u9152\u4ed9',yp:2,cl:201020,lv:1,pw:0,dx:0,sp:0,hc:0,hm:65000,wx:2,td:22,as:[311000],ps:[],eq:[]}],d:1,g:'1'}",
            "{a:[{id:'10010100100',na:'\u7389\u5973\u6d3e\u638c\u95e8',yp:1,cl:4,lv:99,pw:0,dx:0,sp:0,hc:100000,hm:100000,wx:1,td:10,as:[300310,300320,300350,300330,300370,300360],ps:[400090,400100,400070,400080,400130,400140,400110,400120,400010,400020,400000,400050,400060,400030,400040],eq:[]},{id:'200029',na:'\u7761\u83b2\u4ed9\u5b50+9',yp:2,cl:200029,lv:10,pw:134,dx:100,sp:167,hc:47620,hm:47620,wx:3,td:11,as:[310209],ps:[],eq:[[600029]]},{id:'200039',na:'\u706b\u7130\u9b54\u5973+9',yp:2,cl:200039,lv:10,pw:197,dx:118,sp:131,hc:68040,hm:68040,wx:4,td:12,as:[310309],ps:[],eq:[[600039]]},{id:'271000',na:'\u795e\u9a6c',yp:2,cl:201030,lv:1,pw:0,dx:0,sp:0,hc:70000,hm:70000,wx:1,td:20,as:[312000],ps:[],eq:[]},{id:'272000',na:'\u5251\u9f7f\u9f9f\u7cbe',yp:2,cl:200070,lv:1,pw:0,dx:0,sp:0,hc:55000,hm:55000,wx:2,td:21,as:[310700],ps:[],eq:[]},{id:'272000',na:'\u718a\u732b\u9152\u4ed9',yp:2,cl:201020,lv:1,pw:0,dx:0,sp:0,hc:65000,hm:65000,wx:2,td:22,as:[311000],ps:[],eq:[]}],b:[[{ac:1,am:1,ak:10,tg:20,sk:0,ht:1,dm:10500,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:11,tg:20,sk:0,ht:1,dm:7450,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:11,tg:21,sk:0,ht:1,dm:7500,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:11,tg:22,sk:0,ht:1,dm:7600,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:12,tg:20,sk:0,ht:1,dm:11500,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:12,tg:21,sk:0,ht:1,dm:10900,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:12,tg:22,sk:0,ht:1,dm:12100,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:10,tg:20,sk:1,ht:1,dm:8450,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:10,tg:21,sk:1,ht:1,dm:8800,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:10,tg:22,sk:1,ht:1,dm:8200,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:0,am:1,ak:11,tg:22,sk:0,ht:1,dm:2550,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:0,am:1,ak:12,tg:21,sk:0,ht:1,dm:2820,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:1,ak:10,tg:21,sk:2,ht:1,dm:19480,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:1,ak:10,tg:22,sk:3,ht:1,dm:25610,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:21,tg:20,sk:0,ht:1,dm:0,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:21,tg:21,sk:0,ht:1,dm:0,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:21,tg:22,sk:0,ht:1,dm:0,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:22,tg:10,sk:0,ht:1,dm:850,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:22,tg:11,sk:0,ht:1,dm:1250,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:22,tg:12,sk:0,ht:1,dm:1050,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:20,tg:10,sk:0,ht:1,dm:1850,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:20,tg:11,sk:0,ht:1,dm:2250,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:20,tg:12,sk:0,ht:1,dm:2050,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:1,am:3,ak:10,tg:20,sk:4,ht:1,dm:9660,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:10,tg:21,sk:4,ht:1,dm:15240,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]},{ac:1,am:3,ak:10,tg:22,sk:4,ht:1,dm:15370,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:0,am:1,ak:20,tg:10,sk:0,ht:0,dm:0,gd:0,ct:0,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[],bf:[]}],[{ac:0,am:1,ak:10,tg:20,sk:0,ht:1,dm:8930,gd:0,ct:1,cn:0,ab:2230,rf:0,cb:0,co:0,ba:[930080,0],nf:[],bf:[]}],[{ac:1,am:1,ak:10,tg:20,sk:5,ht:1,dm:48230,gd:0,ct:1,cn:0,ab:0,rf:0,cb:0,co:0,ba:[],nf:[930080],bf:[]}]],e:[{id:'10010100100',na:'\u5996\u65cf\u5bfc\u5e08',yp:1,cl:4,lv:99,pw:0,dx:0,sp:0,hc:100000,hm:100000,wx:1,td:10,as:[300310,300320,300350,300330,300370,300360],ps:[400090,400100,400070,400080,400130,400140,400110,400120,400010,400020,400000,400050,400060,400030,400040],eq:[]},{id:'200029',na:'\u7761\u83b2\u4ed9\u5b50+9',yp:2,cl:200029,lv:10,pw:134,dx:100,sp:167,hc:47620,hm:47620,wx:3,td:11,as:[310209],ps:[],eq:[[600029]]},{id:'200039',na:'\u706b\u7130\u9b54\u5973+9',yp:2,cl:200039,lv:10,pw:197,dx:118,sp:131,hc:68040,hm:68040,wx:4,td:12,as:[310309],ps:[],eq:[[600039]]},{id:'271000',na:'\u795e\u9a6c',yp:2,cl:201030,lv:1,pw:0,dx:0,sp:0,hc:0,hm:70000,wx:1,td:20,as:[312000],ps:[],eq:[]},{id:'272000',na:'\u5251\u9f7f\u9f9f\u7cbe',yp:2,cl:200070,lv:1,pw:0,dx:0,sp:0,hc:0,hm:55000,wx:2,td:21,as:[310700],ps:[],eq:[]},{id:'272000',na:'\u718a\u732b\u9152\u4ed9',yp:2,cl:201020,lv:1,pw:0,dx:0,sp:0,hc:0,hm:65000,wx:2,td:22,as:[311000],ps:[],eq:[]}],d:1,g:'1'}"};
}
