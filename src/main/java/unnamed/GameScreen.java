/*
 * Holds the shared state of a screen class as static fields. Static fields exist once per loaded
 * class, not once per object, so every GameScreen instance and every thread running one reads and
 * writes the same values. Fields with an initializer are set once, in declaration order, when the
 * class is first initialized. Creating a later instance does not reset them, so values left by an
 * earlier screen stay until code assigns new ones. Every other field starts at Java's default of
 * 0, false or null, so its arrays and objects must be allocated before their elements are used.
 */
package unnamed;

import javax.microedition.lcdui.TextBox;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import javax.microedition.media.Player;
import me.gall.verdandi.ISocial;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends c and implements g and GameLayoutConfig, so any constants GameLayoutConfig declares can
 * be used here by simple name. Implementing Runnable means an instance can be handed to a Thread,
 * and that thread's run() call then works on the same static fields as the rest of the program.
 */
public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {

    static int currentIndex;
    static int entryCount;
    static boolean autoBattle;
    static int partySize;
    /**
     * Stored as a short, so its range is -32768 to 32767. An int result cast back into it past
     * that range wraps to the other end: 32767 + 1 becomes -32768.
     */
    static short scrollOffset;
    static short scrollMax;
    static boolean autoStart;
    static int slotCount;
    static int counter;
    static String elementName;
    static Image mainMenuImage;
    static Image bgImage;
    static Sprite battleSpriteA;
    static Sprite battleSpriteB;
    /**
     * A byte, holding -128 to 127. A larger value stored through a cast comes back negative:
     * (byte) 200 reads as -56.
     */
    static byte battleState;
    static short[] extraShorts;
    static Image eightDiagramImage;
    static Sprite eightDiagramSprite;
    static boolean initPending;
    static boolean exitPending;
    static long lastTickTime;
    static AnimationGroup animator;
    static byte drawStage;
    static int drawCount;
    static boolean alternateMode;
    static Sprite friendSprite;
    static Image friendImage;
    static FriendEntry[] friendList;
    static FriendEntry[] levelList;
    static FriendEntry[] activeWidgets;
    static FriendEntry[] itemList;
    static int selectedIndex;
    static boolean hardMode;
    static Image fontSet;
    /**
     * An array of byte arrays. Each inner array is allocated on its own, may differ in length from
     * the others and is null until set, so the outer length says nothing about the size of any
     * entry.
     */
    static byte[][] midiData;
    /**
     * A javax.microedition.media Player moves through unrealized, realized, prefetched, started
     * and closed states. Once closed it cannot be started again, so playing another clip needs a
     * new Player stored here.
     */
    static Player musicPlayer;
    static int lastSelected;
    static byte[][] soundClips;
    static byte[][] musicClips;
    public static Image particleImage;
    public static Image fogImage0;
    public static Image fogImage1;
    public static Image fogImage2;
    static int chanceCost;
    public static Image snowCurrentImage;
    public static Image snowImage0;
    public static Image snowImage1;
    public static Image snowImage2;
    static Image rainCurrentImage;
    public static Image rainImage0;
    public static Image rainImage1;
    public static Image rainImage2;
    static String[] loginParams;
    static String currentKey;
    static UiNode activeScreen;
    static String[] stringTable;
    static String currentItem;
    static boolean hasMore;
    static String currentText2;
    static int screenMode;
    static int pendingSubState;
    static int errorCode2;
    static String errorMessage;
    static int cellRow;
    static int cellCol;
    static boolean useAltMode;
    static int posPacked;
    static int posZ;
    static int hitIndex;
    static short levelScore;
    static int hudLevel;
    static int frameCounter;
    static short cameraX;
    static short cameraY;
    /**
     * Pointer positions and drag offsets are shorts, so each coordinate and each difference stored
     * here must fit within -32768 to 32767.
     */
    static short pointerX;
    static short pointerPrevX;
    static short pointerY;
    static short dragDeltaX;
    static short dragDeltaY;
    static short dragStartX;
    static short dragStartY;
    static short cameraX2;
    static short cameraY2;
    static ListNode headList;
    static ListNode panelMid;
    static ListNode panelBottom;
    static int[] cachedValues;
    static byte[] flags2;
    static byte[] ignoredFlags;
    static int pendingCount;
    static int timerStep;
    static int actionIndex;
    static int listOffset;
    static Task command;
    /**
     * A three-level nested array. Java builds each level from separate arrays, so rows at the same
     * depth can have different lengths, and a lookup must bound every index against the array it
     * actually reaches.
     */
    static int[][][] cellData;
    /**
     * Four levels deep and built from separate arrays in the same way, so a partly built structure
     * can hold null at any level below the top.
     */
    static int[][][][] objectLayers;
    static int[][] eventLayers;
    static int[][][] stageAttrs;
    static byte bgStyle;
    static int battleTurn;
    static int battleRound;
    static byte[] mapData;
    static short[] actionQueue;
    static byte[] tileIndexes;
    static int mapWidth;
    static int mapHeight;
    static boolean cameraMoved;
    static Image image;
    static Graphics graphics2;
    static Image[] tileImages;
    static int[] mapFlags;
    static short[][] levelData;
    static byte[][] mapAttrs;
    /**
     * A DataInputStream reads multi-byte numbers big-endian. For example, readShort on the bytes
     * 0x01 0x02 gives 258, so data read through it must have been written in that byte order.
     */
    static DataInputStream animStream;
    static VersionChecker backgroundTask;
    static boolean bgEnabled;
    static String playerName3;
    /**
     * Declared with the ISocial interface type, so any implementation can be stored here. Like the
     * other object fields without an initializer, it is null until assigned.
     */
    static ISocial apiBridge;
    static int[][] effectTable;
    static int[][] scriptCode;
    static int[][] unitStats;
    static int[][] itemTable;
    static int[][] skillTable;
    static int[][] levelTable;
    static int[][] itemTable2;
    static int[][] itemTable3;
    static Sprite centerBtnA;
    static Sprite centerBtnB;
    static Sprite actionButton;
    static Sprite frameSprite;
    static Image uiElementImage;
    static Sprite uiElementSprite;
    static Image uiInterfaceImage;
    static Sprite centerImage2;
    static Image[] hudImage;
    static Sprite[] hudSprite;
    static Image iconImages2;
    static Sprite iconSprites2;
    static Image helpImage;
    static Sprite helpSprite;
    static String[] lineTexts;
    static String[] nameTexts;
    static String[] titleTexts;
    static int[] intList;
    static int version;
    static int[][] shopTable;
    static int[][] buffInfo;
    static int[][] bossTable;
    static int[][] cardStats;
    static int[][] rankTable;
    static int[][] battleTable;
    static int[][] skillTable2;
    static int[][] expTable;
    static int[][] rewardTable;
    static int[][] tableRows;
    static int[][] slotIdTable;
    static int[][] petIdTable;
    static int[][] rankTable2;
    static int lastTileX;
    static int lastTileRight;
    static int lastTileY;
    static int lastTileBottom;
    static int[][] groupsA;
    static int[][] groupsB;
    static int currentSlot2;
    static boolean enabled;
    /**
     * Private, unlike the fields around it, so only code in this class can read or replace these
     * two f references and the three fields that follow them.
     */
    private static Command backCommand;
    private static Command okCommand;
    private static TextBox dialog;
    /**
     * StringBuffer methods are synchronized, so two threads appending at once do not mix
     * characters within a single call.
     */
    private static StringBuffer dialogMessage;
    private static boolean dialogReady;
    static Sprite hitSprite;
    static Sprite hitTarget;
    static int[][] heroStats;
    static String commandPrefix;
    static int itemCount2;
    static long frameTimer;
    static String loadedPak;
    static int[] chunkSizes;
    static int chunkCount;
    static DataInputStream packStream;
    static boolean pendingFlag;
    static int[] counters3;
    static int lastAction2;
    static Sprite cursor2;
    static boolean cursorDirty;
    static String phoneTime;
    static String serverTime;
    static int headerHeight;
    static int listHeight;
    static char[] textChars;
    /**
     * Each of these UiNode references is set to null explicitly. That matches the default, and
     * because it is a static initializer it runs only when the class is initialized, not again for
     * each instance.
     */
    static UiNode rootMenu = null;
    static UiNode mainMenu = null;
    static UiNode leftOverlay = null;
    static UiNode bottomMenu = null;
    static UiNode dialogScreen = null;
    static UiNode mainMenu2 = null;
    static UiNode currentScreen = null;
    static UiNode cursorActor = null;
    static UiNode battleMenu = null;
    static UiNode activeActor = null;
    /**
     * Allocated with six elements when the class is initialized, so valid indices run from 0 to 5.
     * The array object is shared, so anyone holding a reference to it sees every later write.
     */
    static short[] bounds = new short[6];
    static Sprite focusWidget = null;
    static Sprite controlActor = null;
    static Sprite lastControlActor = null;
    /**
     * Starts at -1 rather than 0. Since -1 is never a valid array index, the unset start value can
     * be told apart from a real index of 0. Code that indexes with this field must test for -1
     * first, or the access throws ArrayIndexOutOfBoundsException.
     */
    static int pendingTurn = -1;
    static int screenState = 0;
    /**
     * Starts at -1 like pendingTurn, and needs the same check before it is used as an index.
     */
    static int lastAction = -1;
    static Sprite arrowButton = null;
    /**
     * Holds 13 ListNode references at indices 0 to 12, each null until one is stored. An index of
     * 13 or more throws ArrayIndexOutOfBoundsException.
     */
    static ListNode[] slots = new ListNode[13];
    static int stackSize = 0;
    static int selectedIndex2 = -1;
    static int phase2 = 0;
    static Graphics graphics = null;
    /**
     * Five ints, indices 0 to 4, all 0 at start.
     */
    static int[] pendingDeltas = new int[5];
    /**
     * This array and the next three all have 16 elements, so one index from 0 to 15 is in range
     * for every one of them. cooldownFlags and slotTarget use smaller element types, so values
     * stored there must fit a byte or a short.
     */
    static int[] cooldowns = new int[16];
    static int[] counters2 = new int[16];
    static byte[] cooldownFlags = new byte[16];
    static short[] slotTarget = new short[16];
    static int viewState = 0;
    static int slotMode = 0;
    static int savedState = 0;
    static int trackCount = 0;
    /**
     * These map and group arrays start null and are not allocated here. Reading their length or
     * any element before code assigns them throws NullPointerException.
     */
    static int[] groupStart = null;
    static int[] mapB = null;
    static byte[] mapC = null;
    static int[] mapD = null;
    static int[] mapE = null;
    static int[] mapF = null;
    static int[] flagBuffer = null;
    static int[] groupOffset = null;
    static short[] argData = null;
    static short[] argOffset = null;
    static short[] groupData = null;
    static short[] mapShorts = null;
    static int activeSlot2 = -1;
    static int turnIndex = 0;
    static int codeLen = 0;
    /**
     * This array and the eight after it all have a length of 10, so one index from 0 to 9 is valid
     * across all nine. The byte arrays among them hold -128 to 127 per entry, while the int arrays
     * hold full 32-bit values.
     */
    static int[] bonusAmounts = new int[10];
    static byte[] activeFlags = new byte[10];
    static byte[] enabledFlags = new byte[10];
    static byte[] randomFlags = new byte[10];
    static byte[] slotFlagsB = new byte[10];
    static byte[] attackFlags = new byte[10];
    static int[] bonusBuffer = new int[10];
    static int[] bonusDebt = new int[10];
    static byte[] defenseFlags = new byte[10];
    static int[][][] animFrameTable;
    static int[] bindings;
    static int[] slotLevels;
    static int[][] keyBindings;
    static SlotGroup[] slotGroups;
    static SlotGroup[] buildingTemplates;
    static SlotGroup[] heroTemplates;
    static int templateCount;
    static int[][] eventCodes;
    static int[][] layerB;
    static int[][] layerC;
    static int[][] layerD;
    static String[][] mapTileNames;
    static String[][] mapTileLabels;
    static int[][][] mapExtra;
    static int tickCounter;
    static long frameCount;
    static int effectCount;
    static int levelIndex;
    static int mapPixelWidth;
    static int mapPixelHeight;
    static int cameraY3;
    static int cameraX3;
    static int scrollSpeed;
    /**
     * java.util.Random gives the same sequence for the same seed, so if it is created with a fixed
     * seed its draws repeat exactly from run to run. It is null until assigned.
     */
    static Random random;
    static boolean paused;
    static boolean musicOn;
    static int fadeLevel;
    static long fadeStartTime;
    static byte currentKey2;
    static byte prevGameState;
    static byte currentPhase;
    static byte drawStateAlt;
    static byte keyMode;
    static int lastKey;
    static int gameMode;
    static int[] flagTable;
    /**
     * The Sprite array itself is null until allocated. Even after allocation, every slot holds
     * null until a Sprite is stored in it.
     */
    static Sprite[] sprites;
    static Image[] imageCache2;
    static Image[][] textImages;
    static boolean[] glyphEnabled;
    static Image uiImage;
    static Image numberImage;
    static Image psImage;
    static Image iconDisabled;
    static Image iconFocus;
    static Sprite backSprite2;
    static Sprite iconSprite3;
    static Sprite numberSprite2;
    static Sprite hudFrameSprite;
    static Sprite arrowView;
    static Sprite panelRight;
    static int focusRow;
    static int focusCol;
    static Image centerImage;
    static Image rankImage;
    static Sprite[] buttonSprites2;
    static Image uiInterfaceImage2;
    static Image hudImage2;
    static int frontCount;
    static int backCount;
    static Sprite[] sprites2;
    static Sprite[] heroes;
    static Sprite[] actorQueue;
    static Image backgroundImage;
    static Sprite backgroundSprite2;
    static String hintText;
    static String playerTitle;
    static ServerRequest[] itemSlots;
    static Sprite[] effects;
    static int effectCount2;
    static Sprite[] buttons;
    static boolean dataLoaded;
    static int clipX;
    static int clipY;
    static int clipWidth;
    static int clipHeight;
    static String lastMessage;
    static int goldAmount2;
    static String homeUrl;
    static int[][] groupTable;
    static String[] unitNames;
    static String[] labelTable;
    static int[][] bonusTable;
    static int[][] costTable;
    static int[][] gridC;
    static int[][] gridD;
    static String[] descTable;
    static String[] descTable2;
    static int[][] altTable;
    static String[] cachedNamesA;
    static String[] altNames;
    static int[][] assignments;
    static int[][] auxTableB;
    static int[] bonusIds;
    static int[][] buildingTable;
    static String[] buildingNames;
    static String[] buildingDescriptions;
    static int[][] slotTable;
    static String[] techNames;
    static String[] slotLabels;
    static String[] resourceNames;
    static int[] orderIndex;
    static int resourceCount;
    static int[][] questTable;
    static String[] questNames;
    static String[] questDescriptions;
    static int[][] defaultTable;
    static String[] eventNames;
    static String[] defaultNames;
    static int[][] eventFlags2;
    static int[] bonusArray;
    static int tableSize;
    static boolean dirtyHud;
    static int[] args;
    static boolean flagAlt;
    static ResourceLoader dataStoreA;
    static ResourceLoader dataStoreB;
    static ResourceLoader dataStoreC;
    static int lastPanelY;
    static boolean busy3;
    static int idleCounter;
    static String currentKey3;
    static int activeSaveIndex;
    static int scrollOffset2;
    static StringBuffer logBuffer;
    static boolean gameOver2;
    static int mapId;
    static long frameStartTime;
    static long frameEndTime;
    static int handlerState;
    /**
     * Public and static, so classes in other packages can read or replace the handler,
     * handlerReady and handlerCode without going through this class's code.
     */
    public static Handler handler;
    public static boolean handlerReady;
    static byte handlerMode;
    static boolean handlerBusy;
    static int[] handlerArgs;
    static int[] handlerResults;
    public static int handlerCode;
    static boolean paintPending;
    static boolean layoutPending;
    static boolean updatePending;
    static int updateStep;
    static int updateTotal;
    static int updateIndex;
    static int updateDelay;
    static int updateTimer;
    static boolean loadStarted;
    static boolean loadDone;
    static boolean loadFailed;
    static long loadTime;
    /**
     * Byte arrays left null here. An array's size is fixed when it is allocated and cannot grow,
     * so larger data needs a new array assigned to the field.
     */
    static byte[] loadBuffer;
    static byte[] saveBuffer;
    /**
     * A public String, so other classes may set it. Java strings are immutable, so changing the
     * text means storing a new String rather than editing this one.
     */
    public static String scriptCodeText;
    static boolean scriptRunning;
    static int scriptLine;
    static int scriptPos;
    static boolean scriptWaiting;
    static boolean scriptSkipped;
    static int scriptOpcode;
    static int scriptTarget;
    static int scriptValue;
    static int scriptCount;
    static int waitFrames;
    static int waitTarget;
    static int messageX;
    static int messageY;
    static int messageWidth;
    static int messageHeight;
    static int messageLine;
    static int messageLines;
    static int messageSpeed;
    static int[] markers;
    static int[] rowHeights;
    static int frameX;
    static int frameY;
    static int delayTicks;
    static int frameH;
    static int cursorX;
    static int cursorY;
    static int clipW;
    static int clipH;
    static int countdown;
    static boolean autoPlay;
    static boolean frameVisible;
    static int[] hitCounts2;
    static int[] audioBuffer;
    static int bufferPos;
    static int bufferLength;
    static int textLength;
    static int bufferRead;
    static int textPos;
    static int bufferChannels;
    static int clipWidth2;
    static int clipX2;
    static int clipY2;
    static int clipAlpha;
    static int[] iconCodes;
    static int lineState;
    static int loadingSlot;
    static int spriteTimer;
    static boolean inactive;
    static boolean hasLoaded;
    static int[] counters4;
    static boolean allowAdvance;
    static int[] colorRgb;
    static Sprite shadowSprite;
    static Image effectImage;
    static int effectCount3;
    static int[] soundIds;
    static int[] soundVolumes;
    static int currentThread;
    static int delayFrames;
    static int[] animIds;
    static int[] animSteps;
    static int activeIndex;
    static Sprite activeUnit;
    static byte[] actionOrder;
    static int actionCount;
    static int phase;
    static int[] branchValues;
    static int branchIndex;
    static Sprite[] allUnits;
    /**
     * A grid of Sprite references. The outer array and each row are separate objects, so rows can
     * differ in length and any row may be null.
     */
    static Sprite[][] buttonGrid;
    static Sprite[] ghostSprites;
    static Sprite[] activeSprites;
    static Sprite[] altSprites;
    static int selectedMask;
    static int pageCount;
    static int selectedTab;
    static int levelNum;
    static int activeSlot;
    static int enemyUnitCount;
    static int moveStep;
    static boolean actPressed;
    static boolean slideActive;
    static boolean easyMode;
    static boolean startLocked;
    static boolean menuLocked;
    static String playerName;
    static int contestEvent;
    static int pendingEvent;
    static boolean ready;
    static boolean busyFlag;
    static int[] lastIndexes;
    static int menuMode;
    static int goldAmount;
    static int animFrame;
    static int[] eventBuffer;
    static int drawFlags;
    static int drawMask;
    static int amount;
    static int optionFlags;
    static boolean autoBattle2;
    static int pendingBonus;
    static int[][] bonusTotals;
    static boolean scrolling;
    static int[] buttonActions;
    static int nextTurnIndex;
    static Sprite[] buttonSlots;
    static boolean buttonsShown;
    static int buttonCount;
    static int buttonIndex;
    static int buttonOffset;
    static int partySize2;
    static int scrollOffset3;
    static int[] buttonXs;
    static int[] buttonYs;
    static int pressedButton;
    static boolean confirmShown;
    static boolean cancelShown;
    static int panelX;
    static int panelY;
    static int panelWidth;
    static int panelHeight;
    static int panelTimer;
    static int panelState;
    static int panelIndex;
    static String[][] panelTexts;
    static String panelTitle;
    static int panelLine;
    static Image cashSprite;
    static Image shopImage;
    static Sprite shopSprite;
    static Sprite shopButton;
    static byte hideFlag;
    static boolean adMode;
    static int maxPage;
    static int currentPage;
    static int pageStart;
    static boolean debugMode;
    static boolean finished;
    static boolean autoBattle3;
    static boolean leftLocked;
    static boolean bottomBadgeVisible;
    static int bonusLevel;
    static boolean inputBlocked;
    static int chosenId;
    static int chosenSide;
    static int chosenTrial;
    static boolean claimed;
    static boolean confirmSlotB;
    static boolean confirmSlotC;
    static String[] chosenNames;
    static boolean canBuy;
    static boolean hidePanels;
    static int currentRow;
    static int rewardRank;
    static boolean busy;
    public static int choiceMode;
    static boolean[] flags;
    static boolean[] pendingInits;
    static int argCount;
    public static boolean debugMode2;
    static Sprite[] tileSprites;
    static int[][] rankData;
    static String[] choiceNames;
    static String[] heroNames;
    static int pendingRewards;
    static boolean warned;
    static int tabIndex;
    static int modeIndex2;
    static String selectedEntry;
    static int pageOffset2;
    static int modeIndex;
    static boolean lowMemory;
    static boolean soundOn;
    static boolean refreshRequested;
    static int rankOffset;
    static int tier;
    static boolean hasTicket;
    static boolean hasPending;
    static boolean autoAdvance;
    static boolean needsRefresh2;
    static boolean resultSent;
    static boolean hasFlagA;
    static boolean needsReload;
    static boolean resultPending;
    static boolean hasFlagB;
    static short pendingShort;
    static boolean dirty;
    /**
     * These six booleans are public, so any class can set them, and all start false.
     */
    public static boolean battleActive;
    public static boolean scoreDirty;
    public static boolean actionLocked;
    public static boolean extraMode;
    public static boolean eventActive;
    public static boolean allowEntry;
    static boolean hasSpecialItem;
    static int cursorIndex;
    static int pageCount2;
    static int[] offsets;
    static int discountPercent;
    static boolean awaitingInput;
    static boolean canAfford;
    static int requiredCost;
    static int currentTile;
    static StringBuffer inputBuffer;
    static int coinCount;
    static int gemCount;
    static int round;
    static boolean inBattle;
    static int[] slotIds;
    static boolean flagH;
    static boolean audioOn;
    static boolean needsRedraw;
    static int currentState;
    static int mainState;
    static int clickCount;
    static int modeId;
    static int currentTab;
    static boolean keepState;
    static int[] bonusAdd;
    static int chosenSlot;
    static boolean confirmSlot0;
    static boolean confirmSlot1;
    static boolean confirmSlot2;
    static boolean slotUsed;
    static boolean contestActive;
    static int contestSlotA;
    static int contestSlotB;
    static int pageNumber;
    static int pageCount3;
    static int itemCount;
    static int[] itemIds2;
    static boolean hasBonus;
    static String currentText;
    static int[] bonusValues;
    static int frameLimit;
    static boolean dirty2;
    static boolean pendingBattle;
    static boolean lockedFlag;
    static boolean pendingGift;
    static boolean actionDone;
    static boolean actionDone2;
    public static boolean gameOver;
    public static boolean bonusAvailable;
    public static boolean hudVisible;
    static boolean vibrateOn;
    static int focusIndex;
    static int focusIndex2;
    static int currentLevel;
    static int playerIndex;
    static int pendingState;
    static String dialogKey;
    static int lookupKey;
    static boolean confirmFlag2;
    static int colorA;
    static int colorB;
    static boolean ended;
    static int maxPower;
    static String[] costStrings;
    static String amountText;
    static Image imageCache;
    static Sprite[] cardSprites;
    static boolean[] cardFlags;
    static Image iconImage;
    static Sprite iconSprite;
    static Image[] iconImages;
    static Sprite[] iconSprites;
    static Image buttonsImage;
    static Sprite buttonsSprite;
    static Image spriteCache;
    static Sprite backSprite;
    static Image dataSelectImage;
    static Sprite dataSelectButton;
    static Image coverImage;
    static Sprite backdrop;
    static Sprite extraSprite;
    static Image loadingImage;
    static Sprite loadingSprite;
    static Image menuImage;
    static Sprite menuSprite;
    static Image charSelectImage;
    static Sprite backgroundSprite;
    static Sprite charSelectBack;
    static Sprite charSelectNext;
    static Image panelImage;
    static Sprite[] panelSprites;
    static Image frameImage;
    static Sprite[] frameSprites;
    static Image barImage;
    static Sprite[] barSprites;
    static Image heroImage;
    static Sprite numberSprite;
    static Image waterfallImage;
    static Sprite waterfallSprite;
    static int[] effectTimers;
    static int effectTimerIndex;
    static int effectTimerCount;
    static boolean canRecruit;
    static FriendEntry selectedRecord;
    /**
     * A Vector grows as elements are added, and its methods are synchronized, so a single add or
     * remove completes as one step even when threads share it. A loop across several indices is
     * not covered by that locking.
     */
    static Vector messageQueue;
    static StringBuffer searchBuffer;
    static StringBuffer duelLog;
    /**
     * These twenty-six int counters all start at 0. Each is a separate field, so code cannot loop
     * over them by index and must name each one.
     */
    static int count1010;
    static int count1011;
    static int count1012;
    static int count1013;
    static int count1014;
    static int count1015;
    static int count1016;
    static int count1020;
    static int count1021;
    static int count1022;
    static int count1023;
    static int count1024;
    static int count1025b;
    static int count1026b;
    static int count2001b;
    static int count2002b;
    static int count2011b;
    static int count2012b;
    static int count2013b;
    static int count2014b;
    static int count4001b;
    static int count4002b;
    static int count4003b;
    static int count4004b;
    static int count9000b;
    static int count7000b;
    /**
     * Fourteen SaveData arrays, each null until allocated. Like the counters above, they are
     * separate fields rather than one array of arrays.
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
     * Twelve more SaveData arrays, also null until assigned and reached only by name.
     */
    static SaveData[] cards2001;
    static SaveData[] cards2002;
    static SaveData[] cards2011;
    static SaveData[] cards2012;
    static SaveData[] cards2013;
    static SaveData[] cards2014;
    static SaveData[] cards4001;
    static SaveData[] cards4002;
    static SaveData[] cards4003;
    static SaveData[] cards4004;
    static SaveData[] cards9000;
    static SaveData[] cards7000;
    static boolean specialFlag;
    static SaveData[] scratchSprites;
    static boolean advanceFlag;
    static String dateText;
    static int chanceCost2;
    static int[] codes;
    static int codeCount;
    static String pendingText;
    static boolean showHintA;
    static boolean showHintB;
    static boolean hasSecondSlot;
    static String titleText;
    static int requiredLevel;
    static byte[] memoryBytes;
    public static int soundIndex;
    /**
     * An array of MMAPI players. Each element is its own Player with its own native resources,
     * which are released when close() is called on that Player.
     */
    public static Player[] sfxPlayers;
    public static int musicIndex;
    public static Player[] bgmPlayers;
    static short shortArg;
    static int activeParticles;
    /**
     * Particle data is kept as separate int arrays, one per property, all null here. Code that
     * uses one index across them needs every array allocated with more entries than that index.
     */
    static int[] particleX;
    static int[] particleY;
    static int[] particleAlive;
    static int[] particleSpeed;
    static int[] particleAccel;
    static int[] particleVx;
    static int[] particleVy;
    static int[] particleKind;
    static int snowCount;
    /**
     * Snow data follows the same layout of one array per property, so an index used across them
     * must be in range for each array.
     */
    static int[] snowX;
    static int[] snowY;
    static int[] snowActive;
    static int[] snowSpeedX;
    static int[] snowSpeedY;
    static int[] snowSwayX;
    static int[] snowSwayY;
    static int[] snowImageIndex;
    static int[] snowDirection;
    static int[] rainImageIndex;
    static int[] rainX;
    static int[] rainY;
    /**
     * Byte arrays, so each entry holds -128 to 127. A speed above 127 stored through a cast comes
     * back negative.
     */
    static byte[] rainSpeedX;
    static byte[] rainSpeedY;
    static int rainCount;
    static boolean rainInitialized;
    static Image tempImageA;
    static Sprite tempSpriteA;
    static Image backdropImage;
    static Sprite backdropSprite;
    static Image buttonWonderlandImage;
    static Sprite fallbackSprite;
    static Image pngImage;
    static Sprite drawerCursor;
    static int fontHeight;
    static int areaIndex;
    static int cellIndex;
    static int[] lastRowSelected;
    static int[][] eventFlags;
    static int[][] pendingScores;
    static int[][] hitCounts;
    static int[][][] levelGrid;
    static int bonusPercent;
    static int activityPoints;
    static int bonusPoints;
    static int dropIndex;
    static int[][] gridStats;
    static int[] rowScores;
    static boolean blinkOn;
    static boolean flagB;
    static boolean nextLevelUnlocked;
    static boolean rowUnlocked;
    static int[] configValues;
    static boolean[] needsRefresh;
    static int currentPage2;
    static String[][] currentEntries;
    static int[] currentIndexes;
    static int currentMode;
    static String[][] labels;
    static String[] itemLabels;
    static boolean lastDropped;
    static int flagsSet;
    static boolean[] pageFlags;
    static int pageIndex;
    static int[][] timers;
    static boolean redrawFlag;
    static int[] lastSlots;
    static Image shareImage;
    static Sprite buttonDrawer;
    static int levelOffset;
    static String errorLog;
    static String[] smsNumbers;
    static int errorCode;
    static int slotCount2;
    static String orderId;
    static String nameInput;
    static String payChannel;
    static String payType;
    static String payKind;
    static String payServer;
    static String inputText;
    static String resultText;
    static StringBuffer firstBuffer;
    static StringBuffer nameBuffer2;
    static String selectedSlotKey;
    static int countValue;
    static byte payState;
    /**
     * A Hashtable rejects null keys and null values with NullPointerException, and its methods are
     * synchronized. The table itself is null until created.
     */
    static Hashtable idNames;
    static int baseX;
    static int loadTotal;
    public static int saveVersion;
    static Vector pendingQueue;
    static int itemTimer;
    static int itemState;
    static int itemDuration;
    static Vector secondaryQueue;
    static StringBuffer playerName2;
    static Image tutorialMedia;
    static Sprite dialogPanel;
    static boolean contestDone;
    static short[] badgeCounts;
    /**
     * Private like the dialog fields above, so only this class can touch it. It is null until
     * allocated.
     */
    private static int[] jobQueue;
    static byte dialogState;
    /**
     * A public three-level int array, so other classes can replace the whole table or write into
     * any row, and its rows may differ in length.
     */
    public static int[][][] dialogTable;
    static boolean initFailed;
    static boolean messagingDisabled;
}
