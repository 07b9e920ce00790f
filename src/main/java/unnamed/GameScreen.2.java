/*
 * Holds the game's shared state (input, timing, unit and item tables, battle, map, effect, audio
 * and payment fields) as static fields, and sets all of them in one static initializer that runs
 * when the class loads. Because every member is static, each screen, battle routine, loader and
 * any thread run through this Runnable reads and writes the same fields without needing a
 * GameScreen instance. The initializer allocates fixed-capacity arrays up front and gives
 * selection-style fields a starting value of -1. Several arrays are sized from GameLayoutConfig
 * constants or from earlier fields such as playerUnits, so the order of assignments inside the
 * block matters. Fields set to null here must be assigned elsewhere before anything indexes them.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;
import javax.microedition.media.Player;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;

/**
 * The state lives with the class rather than with a GameScreen object, so two instances, or a
 * thread started through run(), would share every field. Implementing GameLayoutConfig brings its
 * constants into scope, although the initializer still names them through GameLayoutConfig.
 */
public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
    static int stateId;
    /**
     * Starts at -1 in its declaration, unlike most fields, which are set in the static block. The
     * class initializer runs declaration assignments and the static block in source order, so this
     * value is in place before the block starts.
     */
    static int pendingScreen = -1;
    /**
     * A 10 by 10 grid with two ints per cell, so gridCells[9][9][1] is the last valid element.
     * Java zero-fills new int arrays, so every cell starts as {0, 0}.
     */
    static int[][][] gridCells;
    static int[] tableValues;
    static int[] slotValues;
    static int[][] slotPairs;
    /**
     * Holds at most two units, and the slots stay null until Unit objects are stored. The static
     * block sizes flags, rankData, choiceNames, heroNames and costStrings from playerUnits.length,
     * so changing this capacity resizes all five arrays.
     */
    static Sprite[] playerUnits;
    /**
     * Seven slots, all starting null. pendingInits in the static block is sized from
     * teamUnits.length, so the two arrays always have the same length.
     */
    static Sprite[] teamUnits;
    static Sprite[] bossUnits;
    static int unitCount;
    /**
     * These tables are left null by the initializer. Indexing one before it is assigned throws
     * NullPointerException, so whatever fills them must run before any reader.
     */
    static int[][] unitStats;
    static int[][] unitGrowth;
    static int[][] itemStats;
    static int[][] skillStats;
    static String[][] unitTexts;
    static String[][] itemTexts;
    static int[][][] mapData;
    static int frameCount;
    static long lastFrameTime;
    static int elapsed;
    static int nextState;
    static int stateTimer;
    static int menuIndex;
    static int menuTop;
    static int subIndex;
    static int subTop;
    /**
     * A single Random, shared by every caller and created with the no-argument constructor when
     * the class loads. Draws made by different features come from one interleaved sequence.
     */
    static Random random;
    static boolean paused;
    static boolean firstRun;
    static int tick;
    static long startTime;
    /**
     * The key fields are bytes, so each holds -128..127. lastKey starts at -1 and the others start
     * at 0.
     */
    static byte keyState;
    static byte lastKey;
    static byte keyRepeat;
    static byte keyHeld;
    static byte keyReleased;
    /**
     * Pointer coordinates start at -1, a value that no on-screen position of the default 320 by
     * 480 area can have.
     */
    static int pointerX;
    static int pointerY;
    /**
     * 242 ints, all zero until something records progress.
     */
    static int[] progressFlags;
    static Sprite[] commonSprites;
    static Image[] commonImages;
    /**
     * Only the outer dimension, with two rows, is allocated. Both inner arrays stay null until
     * they are assigned, so imageSets[0][i] throws NullPointerException before that.
     */
    static Image[][] imageSets;
    /**
     * 96 flags, all false until images are marked as loaded.
     */
    static boolean[] imageLoaded;
    static Image fontImage;
    static Image digitImage;
    static Image panelBgImage;
    static Image arrowImage;
    static Image cursorImage;
    static Sprite fontSprite;
    static Sprite digitSprite;
    static Sprite panelBgSprite;
    static Sprite arrowSprite;
    static Sprite cursorSprite;
    static Sprite selectSprite;
    static int selectedHero;
    static int selectedItem;
    static Image mapImage;
    static Image tileImage;
    static Sprite[] effectSprites;
    static Image portraitImage;
    static Image dialogImage;
    static int scrollX;
    static int scrollY;
    static Sprite[] mapSprites;
    static Sprite[] npcSprites;
    static Sprite[] enemySprites;
    static Image shadowImage;
    static Sprite shadowSprite;
    static String tipText;
    static String dialogText;
    static Sprite[] animations;
    static Sprite[] uiSprites;
    static int uiSpriteCount;
    static Sprite[] extraSprites;
    static boolean needsRepaint;
    static int offsetX;
    static int offsetY;
    /**
     * Defaults to 320 by 480. messageWidth and viewWidth are also set to the literal 320 rather
     * than read from screenWidth, so changing screenWidth does not move them.
     */
    static int screenWidth;
    static int screenHeight;
    static String loadingText;
    static int loadingProgress;
    static String errorMessage;
    /**
     * Every role table has one row per entry in GameLayoutConfig.baseRoles followed by extraRoles.
     * For example, 6 base roles and 2 extra roles give 8 rows, and the stat tables then have
     * statNames.length columns.
     */
    static int[][] roleStats;
    static String[] roleNames;
    static String[] roleDescriptions;
    static int[][] roleSkills;
    static int[][] roleSkillLevels;
    static int[][] roleEquipment;
    static int[][] roleBaseStats;
    static String[] roleTitles;
    static String[] roleIcons;
    /**
     * The monster tables all have 60 rows, so a monster index must stay in 0..59 in every one of
     * them.
     */
    static int[][] monsterStats;
    static String[] monsterNames;
    static String[] monsterDescriptions;
    static int[][] monsterSkills;
    static int[][] monsterSkillLevels;
    static int[] monsterLevels;
    /**
     * Boss tables hold 10 rows and pet tables hold 8, each with statNames.length stat columns.
     */
    static int[][] bossStats;
    static String[] bossNames;
    static String[] bossDescriptions;
    static int[][] petStats;
    static String[] petNames;
    static String[] petDescriptions;
    /**
     * Chapter names and levels have seven slots, while chapterCount starts at 0 and is kept
     * separately from the array length.
     */
    static String[] chapterNames;
    static int[] chapterLevels;
    static int chapterCount;
    /**
     * 100 item rows, with one column per entry of GameLayoutConfig.itemStatNames rather than
     * statNames.
     */
    static int[][] itemAttributes;
    static String[] itemNames;
    static String[] itemDescriptions;
    /**
     * Twenty equipment rows. equipRequirements gives each of them five ints.
     */
    static int[][] equipStats;
    static String[] equipNames;
    static String[] equipDescriptions;
    static int[][] equipRequirements;
    static int[] shopItems;
    static int shopIndex;
    static boolean shopOpen;
    static int[] partySlots;
    static boolean partyChanged;
    /**
     * Three separate Tracker objects are created when the class loads, so the three fields never
     * start out sharing one object.
     */
    static Tracker mainTracker;
    static Tracker battleTracker;
    static Tracker menuTracker;
    static int trackerState;
    static boolean trackerBusy;
    static int messageTimer;
    static String messageText;
    static int messageType;
    static int messageWidth;
    static StringBuffer textBuffer;
    static boolean running;
    static int fps;
    /**
     * Both timestamps are taken from one System.currentTimeMillis() call, so they start out equal
     * and the first difference between them is zero.
     */
    static long lastTime;
    static long lastUpdateTime;
    static int speed;
    /**
     * Public and null until assigned. Code outside this class can reach it as GameScreen.app.
     */
    public static IMARPGAndroid app;
    public static boolean exitRequested;
    static byte gameMode;
    static boolean loaded;
    /**
     * Four save slots, each starting at -1. saveTimes has five entries, one more than saveSlots.
     */
    static int[] saveSlots;
    static int[] saveTimes;
    public static int version;
    static boolean firstLaunch;
    static boolean tutorialDone;
    static boolean touchDown;
    static int touchX;
    static int touchY;
    static int dragX;
    static int dragY;
    static int touchTarget;
    static boolean touchMoved;
    static boolean touchReleased;
    static boolean longPress;
    static long touchTime;
    /**
     * readBuffer is 16384 bytes (16 × 1024) and dataBuffer is 30720 bytes (30 × 1024). Both are
     * allocated once at class load and reused, and anything larger than these sizes does not fit.
     */
    static byte[] readBuffer;
    static byte[] dataBuffer;
    public static String commandKey;
    static boolean recordLoaded;
    static int recordIndex;
    static int recordSlot;
    static boolean saving;
    static boolean loading;
    /**
     * Starts at -1, like battleStage. Using either as an array index before it is assigned throws
     * ArrayIndexOutOfBoundsException.
     */
    static int battleMap;
    static int battleStage;
    static int battleRound;
    static int battleTurn;
    static int battlePhase;
    static int actorIndex;
    static int targetIndex;
    static int damage;
    static int healAmount;
    static int expGained;
    static int goldGained;
    static int battleTimer;
    static int battleResult;
    /**
     * actorOrder and targetOrder each have five slots.
     */
    static int[] actorOrder;
    static int[] targetOrder;
    static int attackX;
    static int attackY;
    static int attackFrame;
    static int hitFrame;
    static int shakeTimer;
    static int flashTimer;
    static int effectX;
    static int effectY;
    static int effectFrame;
    static boolean autoMode;
    static boolean showDamage;
    /**
     * A 64-entry int array. damageNumbers[64] is out of range.
     */
    static int[] damageNumbers;
    /**
     * Room for 1024 ints. pathLength and pathIndex both start at 0.
     */
    static int[] pathBuffer;
    static int pathLength;
    static int pathIndex;
    static int moveX;
    static int moveY;
    static int walkFrame;
    static int walkSpeed;
    static int viewWidth;
    static int viewX;
    static int viewY;
    static int viewTarget;
    static int[] visibleNpcs;
    static int visibleCount;
    static int talkTarget;
    static int talkPage;
    static boolean talking;
    static boolean canMove;
    /**
     * Fifty queue slots. eventArgs starts as three zeros.
     */
    static int[] eventQueue;
    static boolean eventRunning;
    static int[] eventArgs;
    static Sprite eventSprite;
    static Image eventImage;
    static int eventStep;
    /**
     * rewardIds and rewardCounts are parallel arrays of five. Entry i of one pairs with entry i of
     * the other, rewardIndex starts at -1 and rewardTimer starts at 25.
     */
    static int[] rewardIds;
    static int[] rewardCounts;
    static int rewardIndex;
    static int rewardTimer;
    /**
     * dropIds and dropCounts are parallel five-entry arrays, and dropTotal starts at 0.
     */
    static int[] dropIds;
    static int[] dropCounts;
    static int dropTotal;
    static Sprite dropSprite;
    /**
     * A ten-byte key buffer. keyCount starts at 0 and keyCode starts at -1.
     */
    static byte[] keyBuffer;
    static int keyCount;
    static int keyCode;
    static int[] comboKeys;
    static int comboIndex;
    static Sprite[] skillSprites;
    static Sprite[][] skillFrames;
    static Sprite[] buffSprites;
    static Sprite[] statusSprites;
    static Sprite[] hitSprites;
    static int skillCount;
    static int buffCount;

    static {
        // The unit arrays allocated just below must exist before the later lines that read
        // playerUnits.length and teamUnits.length. If those lines ran earlier they would throw
        // NullPointerException, and class initialization would then fail with
        // ExceptionInInitializerError.
        gridCells = new int[10][10][2];
        tableValues = new int[104];
        slotValues = new int[10];
        slotPairs = new int[10][2];
        playerUnits = new Sprite[2];
        teamUnits = new Sprite[7];
        bossUnits = new Sprite[1];
        unitCount = 0;
        unitStats = null;
        unitGrowth = null;
        itemStats = null;
        skillStats = null;
        unitTexts = null;
        itemTexts = null;
        mapData = null;
        frameCount = 0;
        lastFrameTime = 0L;
        elapsed = 0;
        nextState = -1;
        stateTimer = 0;
        menuIndex = 0;
        menuTop = 0;
        subIndex = 0;
        subTop = 0;
        // Seeded by the no-argument Random constructor, so the sequence differs from one run to
        // the next.
        random = new Random();
        paused = false;
        firstRun = true;
        tick = 0;
        startTime = 0L;
        keyState = 0;
        lastKey = -1;
        keyRepeat = 0;
        keyHeld = 0;
        keyReleased = 0;
        pointerX = -1;
        pointerY = -1;
        progressFlags = new int[242];
        commonSprites = null;
        commonImages = null;
        imageSets = new Image[2][];
        imageLoaded = new boolean[96];
        fontImage = null;
        digitImage = null;
        panelBgImage = null;
        arrowImage = null;
        cursorImage = null;
        fontSprite = null;
        digitSprite = null;
        panelBgSprite = null;
        arrowSprite = null;
        cursorSprite = null;
        selectSprite = null;
        selectedHero = -1;
        selectedItem = -1;
        mapImage = null;
        tileImage = null;
        effectSprites = new Sprite[17];
        portraitImage = null;
        dialogImage = null;
        scrollX = 0;
        scrollY = 0;
        mapSprites = new Sprite[192];
        npcSprites = null;
        enemySprites = null;
        shadowImage = null;
        shadowSprite = null;
        tipText = "";
        dialogText = "";
        animations = new Sprite[34];
        uiSprites = new Sprite[8];
        uiSpriteCount = 0;
        extraSprites = null;
        needsRepaint = true;
        offsetX = 0;
        offsetY = 0;
        // The same 320 appears again for viewWidth and messageWidth below.
        screenWidth = 320;
        screenHeight = 480;
        loadingText = null;
        loadingProgress = 0;
        errorMessage = null;
        // The row count is the sum of the two role arrays' lengths and the column count is
        // statNames.length. For example, lengths 6 and 2 give roleStats 8 rows of statNames.length
        // ints. The same row count is used for every role table from here to roleIcons, and
        // roleSkills and roleSkillLevels get 25 columns.
        roleStats = new int[GameLayoutConfig.baseRoles.length + GameLayoutConfig.extraRoles.length][GameLayoutConfig.statNames.length];
        roleNames = new String[GameLayoutConfig.baseRoles.length + GameLayoutConfig.extraRoles.length];
        roleDescriptions = new String[GameLayoutConfig.baseRoles.length + GameLayoutConfig.extraRoles.length];
        roleSkills = new int[GameLayoutConfig.baseRoles.length + GameLayoutConfig.extraRoles.length][25];
        roleSkillLevels = new int[GameLayoutConfig.baseRoles.length + GameLayoutConfig.extraRoles.length][25];
        roleEquipment = new int[GameLayoutConfig.baseRoles.length + GameLayoutConfig.extraRoles.length][10];
        roleBaseStats = new int[GameLayoutConfig.baseRoles.length + GameLayoutConfig.extraRoles.length][GameLayoutConfig.statNames.length];
        roleTitles = new String[GameLayoutConfig.baseRoles.length + GameLayoutConfig.extraRoles.length];
        roleIcons = new String[GameLayoutConfig.baseRoles.length + GameLayoutConfig.extraRoles.length];
        monsterStats = new int[60][GameLayoutConfig.statNames.length];
        monsterNames = new String[60];
        monsterDescriptions = new String[60];
        monsterSkills = new int[60][25];
        monsterSkillLevels = new int[60][25];
        monsterLevels = new int[60];
        bossStats = new int[10][GameLayoutConfig.statNames.length];
        bossNames = new String[10];
        bossDescriptions = new String[10];
        petStats = new int[8][GameLayoutConfig.statNames.length];
        petNames = new String[8];
        petDescriptions = new String[8];
        chapterNames = new String[7];
        chapterLevels = new int[7];
        chapterCount = 0;
        itemAttributes = new int[100][GameLayoutConfig.itemStatNames.length];
        itemNames = new String[100];
        itemDescriptions = new String[100];
        equipStats = new int[20][GameLayoutConfig.statNames.length];
        equipNames = new String[20];
        equipDescriptions = new String[20];
        equipRequirements = new int[20][5];
        shopItems = new int[10];
        shopIndex = -1;
        shopOpen = false;
        partySlots = new int[8];
        partyChanged = false;
        // The three Trackers are built here, before any screen code runs.
        mainTracker = new Tracker();
        battleTracker = new Tracker();
        menuTracker = new Tracker();
        trackerState = 0;
        trackerBusy = false;
        int[] zeroes = {0, 0, 0, 0};
        messageTimer = 0;
        messageText = "";
        messageType = -1;
        messageWidth = 320;
        textBuffer = null;
        running = false;
        fps = 0;
        // lastUpdateTime copies lastTime rather than calling currentTimeMillis again, so the two
        // values are identical.
        lastTime = System.currentTimeMillis();
        lastUpdateTime = lastTime;
        speed = 1;
        app = null;
        exitRequested = false;
        gameMode = 0;
        loaded = false;
        // Four entries, each -1. saveTimes next has five zeroed entries.
        saveSlots = new int[]{-1, -1, -1, -1};
        saveTimes = new int[5];
        version = 0;
        firstLaunch = true;
        tutorialDone = false;
        touchDown = false;
        touchX = -1;
        touchY = -1;
        dragX = -1;
        dragY = -1;
        touchTarget = -1;
        touchMoved = false;
        touchReleased = false;
        longPress = false;
        touchTime = 0L;
        // 16384 and 30720 bytes, allocated once and shared by every reader of these fields.
        readBuffer = new byte[16384];
        dataBuffer = new byte[30720];
        // A fixed string that is also public. dataPath below starts with the same prefix.
        commandKey = "MM_ANDROID_YSXJ_COMMAND";
        recordLoaded = false;
        recordIndex = -1;
        recordSlot = -1;
        saving = false;
        loading = false;
        battleMap = -1;
        battleStage = -1;
        battleRound = 0;
        battleTurn = 0;
        battlePhase = 0;
        actorIndex = 0;
        targetIndex = 0;
        damage = 0;
        healAmount = 0;
        expGained = 0;
        goldGained = 0;
        battleTimer = 0;
        battleResult = 0;
        actorOrder = new int[5];
        targetOrder = new int[5];
        attackX = 0;
        attackY = 0;
        attackFrame = 0;
        hitFrame = 0;
        shakeTimer = 0;
        flashTimer = 0;
        effectX = 0;
        effectY = 0;
        effectFrame = 0;
        autoMode = false;
        showDamage = true;
        damageNumbers = new int[64];
        pathBuffer = new int[1024];
        pathLength = 0;
        pathIndex = 0;
        moveX = 0;
        moveY = 0;
        walkFrame = 0;
        walkSpeed = 2;
        viewWidth = 320;
        viewX = 0;
        viewY = 0;
        viewTarget = 0;
        visibleNpcs = null;
        visibleCount = 0;
        talkTarget = -1;
        talkPage = 0;
        talking = false;
        canMove = true;
        eventQueue = new int[50];
        eventRunning = false;
        eventArgs = new int[]{0, 0, 0};
        eventSprite = null;
        eventImage = null;
        eventStep = 0;
        rewardIds = new int[5];
        rewardCounts = new int[5];
        rewardIndex = -1;
        rewardTimer = 25;
        dropIds = new int[5];
        dropCounts = new int[5];
        dropTotal = 0;
        dropSprite = null;
        keyBuffer = new byte[10];
        keyCount = 0;
        keyCode = -1;
        comboKeys = null;
        comboIndex = 0;
        skillSprites = null;
        skillFrames = null;
        buffSprites = null;
        statusSprites = null;
        hitSprites = null;
        skillCount = 0;
        buffCount = 0;
        selectedTab = 0;
        levelNum = 0;
        activeSlot = 0;
        enemyUnitCount = 0;
        moveStep = -1;
        buttonStart = false;
        buttonMenu = false;
        actPressed = false;
        slideActive = false;
        easyMode = false;
        playerName = null;
        contestEvent = 0;
        pendingEvent = 0;
        ready = false;
        busyFlag = false;
        lastIndexes = new int[4];
        menuMode = 0;
        goldAmount = 0;
        animFrame = 0;
        eventBuffer = new int[224];
        drawFlags = 0;
        drawMask = 0;
        amount = 0;
        optionFlags = 0;
        pendingBonus = false;
        pendingEvents = 0;
        // Ten rows of 65 ints, 650 values in all, zero-filled.
        bonusTotals = new int[10][65];
        awaitingAction = false;
        // 96 ints, the same count as imageLoaded.
        buttonActions = new int[96];
        nextTurnIndex = -1;
        buttonSprites = new Sprite[5];
        listDirty = false;
        columnCount = 60;
        leftNeighbourId = 0;
        rightNeighbourId = 0;
        pageOffset = 0;
        enemyCount = 0;
        barValues = new int[5];
        enemyIndices = new int[3];
        selectedSlot = -1;
        pendingMove = false;
        confirmFlag = false;
        loopCount = -1;
        activeDialog = -1;
        nameIndexA = -1;
        nameIndexB = -1;
        lastIndex = -1;
        pendingGold = 0;
        currentSlot = 0;
        // A 3 by 3 grid of Strings whose elements start null, not empty.
        buttonLabels = new String[3][3];
        // Built once from the prefix and currentSlot, which was set to 0 on the line before, so
        // dataPath starts as "MM_ANDROID_YSXJ_0". The string is not linked to currentSlot, so a
        // later change to currentSlot leaves dataPath alone unless it is rebuilt.
        dataPath = new StringBuffer().append("MM_ANDROID_YSXJ_").append(currentSlot).toString();
        gold = 0;
        cash2Image = null;
        cashImage = null;
        cash2Sprite = null;
        cashSprite = null;
        hideFlag = 0;
        adMode = false;
        maxPage = 1;
        currentPage = 1;
        pageStart = 0;
        debugMode = false;
        finished = false;
        autoBattle2 = false;
        leftLocked = false;
        bottomBadge = false;
        bonusLevel = 0;
        inputBlocked = false;
        lastSelection = -1;
        chosenId = -1;
        chosenSide = -1;
        chosenTrial = false;
        claimed = false;
        confirmSlotB = false;
        // Two empty strings rather than nulls, so callers can concatenate or measure them straight
        // away.
        chosenNames = new String[]{"", ""};
        canBuy = false;
        hidePanels = false;
        currentRow = -1;
        rewardRank = -1;
        busy = false;
        choiceMode = 0;
        // Sized from playerUnits.length, which is 2 here, and pendingInits from teamUnits.length,
        // which is 7. Both depend on the unit arrays allocated earlier in this block.
        flags = new boolean[playerUnits.length];
        pendingInits = new boolean[teamUnits.length];
        argCount = -1;
        debugMode2 = false;
        tileSprites = new Sprite[2];
        // One row per player unit, two here, each with statNames.length columns. choiceNames,
        // heroNames and costStrings use the same length.
        rankData = new int[playerUnits.length][GameLayoutConfig.statNames.length];
        choiceNames = new String[playerUnits.length];
        heroNames = new String[playerUnits.length];
        pendingRewards = 0;
        warned = false;
        tabIndex = 0;
        modeIndex2 = -1;
        selectedEntry = "";
        pageOffset2 = 0;
        modeIndex = 0;
        lowMemory = false;
        soundOn = false;
        refreshRequested = false;
        rankOffset = 0;
        tier = 0;
        hasTicket = false;
        hasPending = false;
        autoAdvance = false;
        needsRefresh2 = false;
        resultSent = false;
        hasFlagA = false;
        needsReload = false;
        resultPending = false;
        hasFlagB = false;
        // Starts at the literal 1150.
        threshold = 1150;
        dirty = false;
        battleActive = false;
        scoreDirty = false;
        actionLocked = false;
        extraMode = false;
        eventActive = false;
        allowEntry = true;
        hasSpecialItem = false;
        cursorIndex = 0;
        pageCount2 = 1;
        offsets = null;
        // Starts at 100.
        discountPercent = 100;
        awaitingInput = false;
        canAfford = true;
        requiredCost = 0;
        currentTile = -1;
        // An empty StringBuffer created eagerly, unlike textBuffer, which stays null.
        inputBuffer = new StringBuffer();
        coinCount = 0;
        gemCount = 0;
        round = 0;
        inBattle = false;
        slotIds = null;
        flagH = false;
        audioOn = false;
        needsRedraw = false;
        currentState = 0;
        mainState = 0;
        clickCount = 0;
        modeId = -1;
        currentTab = -1;
        keepState = false;
        bonusAdd = new int[3];
        chosenSlot = -1;
        confirmSlot0 = false;
        confirmSlot1 = false;
        confirmSlot2 = false;
        slotUsed = false;
        contestActive = false;
        contestSlotA = -1;
        contestSlotB = -1;
        pageNumber = 1;
        pageCount3 = 1;
        itemCount = 0;
        itemIds2 = null;
        hasBonus = false;
        currentText = "";
        bonusValues = new int[]{0, 0, 0, 0};
        frameLimit = 0;
        dirty2 = false;
        pendingBattle = false;
        lockedFlag = false;
        pendingGift = false;
        actionDone = false;
        actionDone2 = false;
        gameOver = false;
        bonusAvailable = false;
        hudVisible = false;
        vibrateOn = false;
        focusIndex = 0;
        focusIndex2 = 0;
        currentLevel = -1;
        playerIndex = -1;
        dialogKey = -1;
        // Kept as the text "1" rather than an int, so any arithmetic needs a parse first.
        amountText = "1";
        cursor = -1;
        confirmFlag2 = false;
        colorA = -1;
        colorB = -1;
        ended = false;
        maxPower = 0;
        costStrings = new String[playerUnits.length];
        // Starts as the one-character string "0".
        lookupKey = "0";
        imageCache = null;
        cardSprites = new Sprite[5];
        cardFlags = new boolean[5];
        iconSprite = null;
        iconSprite2 = null;
        iconImages = new Image[4];
        iconSprites = new Sprite[4];
        buttonsImage = null;
        buttonsSprite = null;
        spriteCache = null;
        backSprite = null;
        dataSelectImage = null;
        dataSelectButton = null;
        coverImage = null;
        backdrop = null;
        extraSprite = null;
        loadingImage = null;
        loadingSprite = null;
        menuImage = null;
        menuSprite = null;
        charSelectImage = null;
        backgroundSprite = null;
        charSelectBack = null;
        charSelectNext = null;
        panelImage = null;
        panelSprites = new Sprite[6];
        frameImage = null;
        frameSprites = new Sprite[6];
        barImage = null;
        barSprites = new Sprite[6];
        heroImage = null;
        numberSprite = null;
        waterfallImage = null;
        waterfallSprite = null;
        // 199 zeroed ints.
        effectTimers = new int[199];
        effectFlags = 0;
        pendingState = -1;
        canRecruit = true;
        selectedRecord = null;
        messageQueue = null;
        searchBuffer = null;
        // A new empty StringBuffer, so duelLog can be appended to at once.
        duelLog = new StringBuffer();
        // The numbered counters all start at 0, and the bag and card fields below all start null.
        count1010 = 0;
        count1011 = 0;
        count1012 = 0;
        count1013 = 0;
        count1014 = 0;
        count1015 = 0;
        count1016 = 0;
        count1020 = 0;
        count1021 = 0;
        count1022 = 0;
        count1023 = 0;
        count1024 = 0;
        count1025 = 0;
        count1026 = 0;
        count2001 = 0;
        count2002 = 0;
        count2011 = 0;
        count2012 = 0;
        count2013 = 0;
        count2014 = 0;
        count4001 = 0;
        count4002 = 0;
        count4003 = 0;
        count4004 = 0;
        count9000 = 0;
        count7000 = 0;
        bagOne = null;
        bagTwo = null;
        bagThree = null;
        bagFour = null;
        bagFive = null;
        bagSix = null;
        bagSeven = null;
        bagEight = null;
        bagNine = null;
        bagTen = null;
        bagEleven = null;
        bagTwelve = null;
        bagThirteen = null;
        bagFourteen = null;
        cards2001 = null;
        cards2002 = null;
        cards2011 = null;
        cards2012 = null;
        cards2013 = null;
        cards2014 = null;
        cards4001 = null;
        cards4002 = null;
        cards4003 = null;
        cards4004 = null;
        cards9000 = null;
        cards7000 = null;
        specialFlag = false;
        scratchSprites = null;
        advanceFlag = false;
        dateText = "";
        pendingCost = 0;
        codes = null;
        codeCount = 0;
        pendingText = null;
        showHintA = false;
        showHintB = false;
        hasSecondSlot = false;
        titleText = "";
        requiredLevel = 0;
        memoryBytes = new byte[2];
        soundIndex = 0;
        // Twenty sound-effect and ten music slots for javax.microedition.media Player objects.
        // Every slot starts null and must be filled before start() can be called on it.
        sfxPlayers = new Player[20];
        musicIndex = 0;
        bgmPlayers = new Player[10];
        String[] sfxNames = {"UI_Press", "UI_Release", "UI_Talk", "UI_Window", "UI_Success", "UI_Fail", "UI_Use", "UI_Equip",
                "Icetea"};
        String[] musicNames = {"\u6218\u6597\u80cc\u666f\u97f3\u4e500", "\u6218\u6597\u80cc\u666f\u97f3\u4e501",
                "\u6218\u6597\u80cc\u666f\u97f3\u4e502", "\u4e3b\u57ce0", "\u4e3b\u57ce1", "\u9009\u4eba",
                "\u4e3b\u83dc\u5355"};
        new StringBuffer();
        new StringBuffer();
        new StringBuffer();
        new StringBuffer();
        new StringBuffer();
        new StringBuffer();
        shortArg = 0;
        // Particle state is held as parallel arrays of 30, where index i in particleX, particleY,
        // particleAlive and the rest all describe one particle. activeParticles starts at 5.
        activeParticles = 5;
        particleX = new int[30];
        particleY = new int[30];
        particleAlive = new int[30];
        particleSpeed = new int[30];
        particleAccel = new int[30];
        particleVx = new int[30];
        particleVy = new int[30];
        particleKind = new int[30];
        // Snow state uses nine parallel arrays of 200, and snowCount starts at 5, well below the
        // capacity.
        snowCount = 5;
        snowX = new int[200];
        snowY = new int[200];
        snowActive = new int[200];
        snowSpeedX = new int[200];
        snowSpeedY = new int[200];
        snowSwayX = new int[200];
        snowSwayY = new int[200];
        snowImageIndex = new int[200];
        snowDirection = new int[200];
        // Rain uses parallel arrays of 150. The speed arrays are bytes, so each speed is limited
        // to -128..127. rainCount starts at 20 and rainInitialized starts false.
        rainImageIndex = new int[150];
        rainX = new int[150];
        rainY = new int[150];
        rainSpeedX = new byte[150];
        rainSpeedY = new byte[150];
        rainCount = 20;
        rainInitialized = false;
        tempImageA = null;
        drawerBack = null;
        backdropImage = null;
        backdropSprite = null;
        buttonWonderlandImage = null;
        fallbackSprite = null;
        pngImage = null;
        drawerCursor = null;
        fontHeight = 0;
        areaIndex = 0;
        cellIndex = 0;
        // These tables share a first dimension of 7, the same size as chapterNames, chapterLevels,
        // badgeCounts and jingleQueue. levelGrid adds 4 by 3 per row, giving 84 ints in all.
        lastRowSelected = new int[7];
        eventFlags = new int[7][4];
        pendingScores = new int[7][5];
        hitCounts = new int[7][4];
        levelGrid = new int[7][4][3];
        bonusPercent = 0;
        activityPoints = 0;
        bonusPoints = 0;
        dropIndex = -1;
        gridStats = new int[5][3];
        rowScores = new int[5];
        blinkOn = false;
        flagB = false;
        nextLevelUnlocked = false;
        rowUnlocked = false;
        // One entry per element of GameLayoutConfig.taskList, so the two lengths always match.
        configValues = new int[GameLayoutConfig.taskList.length];
        needsRefresh = new boolean[]{false, false, false, false};
        currentPage2 = 1;
        currentEntries = null;
        currentIndexes = null;
        currentMode = 0;
        labels = new String[17][2];
        itemLimits = new String[17];
        indexDirty = false;
        lastDropped = -1;
        flagsSet = new boolean[]{false, false};
        pageIndex = 1;
        int[] emptySlots = {-1, -1, -1, -1, -1};
        // Three ints for each entry of GameLayoutConfig.skillList.
        timers = new int[GameLayoutConfig.skillList.length][3];
        redrawFlag = false;
        lastSlots = new int[]{-1, -1, -1};
        shareImage = null;
        buttonDrawer = null;
        levelOffset = -1;
        errorLog = "";
        // Eight strings at indexes 0..7. An index of 8 or more throws
        // ArrayIndexOutOfBoundsException.
        smsNumbers = new String[]{"PAYCODE_01", "PAYCODE_02", "PAYCODE_03", "PAYCODE_04", "PAYCODE_05",
                "PAYCODE_06", "PAYCODE_07", "PAYCODE_08"};
        errorCode = -1;
        slotCount2 = 0;
        orderId = "";
        nameInput = "";
        flagTrue = "";
        payChannel = "";
        payType = "";
        payKind = "";
        payServer = "";
        inputText = "";
        firstBuffer = new StringBuffer();
        nameBuffer2 = new StringBuffer();
        selectedSlotKey = "";
        countValue = 0;
        payState = -1;
        idNames = null;
        baseX = 0;
        loadTotal = 0;
        saveVersion = 0;
        // A Vector is used, and its methods are synchronized. This matters if the Runnable thread
        // and other callers both touch pendingQueue or secondaryQueue.
        pendingQueue = new Vector<>();
        itemTimer = 0;
        // Starts at -2, which is distinct from the -1 used by the other selection-style fields.
        itemState = -2;
        itemDuration = 0;
        secondaryQueue = new Vector<>();
        new Vector<>(3);
        playerName2 = new StringBuffer();
        tutorialMedia = null;
        dialogPanel = null;
        contestDone = false;
        // Seven shorts, so each count is limited to -32768..32767.
        badgeCounts = new short[7];
        jingleQueue = new int[7];
        dialogState = 0;
        // Seven groups of rows with two row lengths. A row is either a 2-int pair or an 11-int
        // record. For example, group 0 is one pair, seven records, then another pair, and group 5
        // is a single pair. Some records hold -1 in their later positions. Readers must check a
        // row's length before reading beyond index 1, or they throw
        // ArrayIndexOutOfBoundsException.
        screenLayouts = new int[][][]{{{5033, 46}, {20, 421, 58, 58, 3, 72, 420, 51, 160, 342, 72},
                {221, 174, 67, 32, 4, 219, 213, 52, 160, 300, 157}, {228, 165, 44, 195, -1, -1, -1, -1, -1, -1, 110},
                {228, 165, 44, 195, -1, -1, -1, -1, -1, -1, 110}, {228, 165, 44, 195, -1, -1, -1, -1, -1, -1, 110},
                {228, 165, 44, 195, -1, -1, -1, -1, -1, -1, 110}, {52, 362, 70, 45, 0, 93, 350, 53, 97, 275, 110},
                {4979, 46}},
                {{5034, 46}, {80, 421, 58, 58, 3, 140, 400, 37, 160, 305, 72},
                {96, 90, 63, 38, 1, 128, 130, -1, -1, -1, 74}, {29, 130, 60, 60, 2, 82, 203, 34, 145, 283, 74},
                {118, 330, 72, 54, 0, 160, 322, 47, 160, 227, 75}, {282, 82, 37, 37, 4, 268, 155, 45, 172, 250, 74},
                {113, 322, 107, 102, 0, 165, 310, 42, 170, 202, 46}, {208, 306, 85, 33, 5, 215, 295, 42, 185, 194, 115},
                {9, 110, 77, 109, 2, 100, 220, 40, 170, 300, 65}, {118, 348, 72, 54, 0, 160, 325, 50, 160, 225, 96},
                {4981, 65}},
                {{5035, 46}, {80, 421, 58, 58, 3, 140, 400, 37, 160, 305, 72},
                {159, 90, 63, 38, 1, 193, 130, -1, -1, -1, 74}, {29, 130, 60, 60, 2, 82, 203, 35, 145, 283, 74},
                {118, 330, 72, 54, 0, 160, 322, 49, 160, 227, 75}, {282, 82, 37, 37, 4, 268, 155, 45, 172, 250, 74},
                {0, 155, 98, 102, 2, 105, 264, 43, 180, 385, 46}, {87, 167, 85, 33, 2, 182, 212, 43, 204, 322, 117},
                {40, 142, 69, 64, 2, 115, 215, 41, 165, 310, 71}, {250, 91, 40, 40, 1, 260, 175, -1, -1, -1, 95},
                {4980, 71}},
                {{5036, 46}, {80, 421, 58, 58, 3, 140, 400, 37, 160, 305, 72},
                {33, 90, 63, 38, 1, 64, 120, -1, -1, -1, 74}, {29, 130, 60, 60, 2, 82, 203, 33, 145, 283, 74},
                {118, 330, 72, 54, 0, 160, 322, 48, 160, 227, 75}, {282, 82, 37, 37, 4, 268, 155, 45, 172, 250, 74},
                {6, 266, 99, 109, 3, 116, 273, 44, 161, 138, 46}, {100, 290, 85, 33, 0, 153, 285, 44, 160, 175, 116},
                {11, 229, 77, 146, 3, 90, 225, 39, 165, 120, 70}, {126, 357, 62, 45, 0, 160, 345, 36, 160, 230, 97}},
                {{5029, 46}, {5030, 46}, {5031, 46}, {5032, 46}, {112, 205, 111, 108, 0, 170, 200, 30, 170, 118, 46},
                {7, 266, 300, 105, 3, 165, 242, 31, 171, 151, 68}, {95, 371, 130, 45, 0, 160, 368, 32, 157, 280, 102},
                {4978, 46}}, {{4977, 46}},
                {{5037, 46}, {80, 421, 58, 58, 3, 140, 400, 37, 160, 305, 72},
                {285, 90, 63, 38, 1, 285, 120, -1, -1, -1, 74}, {21, 140, 60, 60, 2, 82, 203, -1, -1, -1, 74},
                {118, 330, 72, 54, 0, 160, 322, 54, 160, 227, 156}, {110, 261, 100, 35, 1, 160, 300, -1, -1, -1, 163},
                {5038, 158}}};
        // Both flags start false, and they are the last fields the class initializer sets.
        initFailed = false;
        messagingDisabled = false;
    }
}
