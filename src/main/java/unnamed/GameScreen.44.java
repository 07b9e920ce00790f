/*
 * Builds one Canvas screen on a large set of static fields: bitmaps and sprites, UI nodes, 13 slot
 * lists and the particle arrays for rain, snow and fog. transferTable writes the slot lists into
 * one record as a packed byte layout and rebuilds them from it in the same field order. The
 * weather methods load three images per effect and then move and draw particles through the shared
 * graphics field, so graphics must be set before they run. processState does one step per call,
 * chosen by fadeLevel, and advances fadeLevel until its last step calls setState. updateScreen2
 * routes a chosen menu position into a mode.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import java.io.IOException;

public class GameScreen extends Canvas implements
  GameLayoutConfig, CommandListener, Runnable
{
  static Image eightDiagramImage;
  static Sprite eightDiagramSprite;
  static Sprite friendSprite;
  static Image friendImage;
  public static Image fogImage0;
  public static Image fogImage1;
  public static Image fogImage2;
  public static Image snowCurrentImage;
  public static Image snowImage0;
  public static Image snowImage1;
  public static Image snowImage2;
  static Image rainCurrentImage;
  public static Image rainImage0;
  public static Image rainImage1;
  public static Image rainImage2;
  static int spareCounter;
  static int spareIndex;
  static Sprite centerBtnA;
  static Sprite centerBtnB;
  static Image uiElementImage;
  static Sprite uiElementSprite;
  static Sprite hudSprite;
  static Image[] iconImages2;
  static Sprite[] iconSprites2;
  static Image helpImage;
  static Sprite helpSprite;
  static UiNode rootMenu = null;
  static UiNode leftOverlay = null;
  static UiNode bottomMenu = null;
  static UiNode mainMenu2 = null;
  static UiNode currentScreen = null;
  static UiNode activeActor = null;
  static Sprite arrowButton = null;
  /**
   * Head node of each of the 13 lists; transferTable stores and rebuilds only the nodes after each
   * head, never the head itself.
   */
  static ListNode[] slots = new ListNode[13];
  /**
   * Target of every drawImage in updateRain and updateSnow; those methods assume it is non-null.
   */
  static Graphics graphics = null;
  /**
   * Step number for processState, which raises it by one after each step except the last.
   */
  static int fadeLevel;
  static Image psImage;
  static Sprite backSprite2;
  static Sprite arrowView;
  static Image centerImage;
  static Image hudImage;
  static int touchY;
  static int touchX;
  static int activeIndex;
  static Sprite activeUnit;
  static int selectedMask;
  static int pageCount;
  static int[] lastIndexes;
  static int menuMode;
  static int pendingAction;
  static int amount;
  static int optionFlags;
  static int[] buttonActions;
  static Image cash2Image;
  static Image cashImage;
  static Sprite cash2Sprite;
  static Sprite cashSprite;
  static Image buttonsImage;
  static Sprite buttonsSprite;
  static Sprite extraSprite;
  static Image loadingImage;
  static Sprite loadingSprite;
  static Image menuImage;
  static Sprite menuSprite;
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
  /**
   * Number of live flakes; updateSnow raises it by 5 at a time and only handles indexes below both
   * this and 200.
   */
  static int snowCount;
  /**
   * The snow arrays below are indexed 0 to 199 by updateSnow, so each needs at least 200 entries.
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
  /**
   * The first updateRain call fills indexes 0 to 149, so these arrays need at least 150 entries,
   * and rainCount must not exceed the filled part.
   */
  static int[] rainX;
  static int[] rainY;
  static byte[] rainSpeedX;
  static byte[] rainSpeedY;
  static int rainCount;
  /**
   * Set once the drops are seeded; clearing it makes the next updateRain seed them again.
   */
  static boolean rainInitialized;
  static Image tempImageA;
  static Sprite drawerBack;
  static Image backdropImage;
  static Sprite backdropSprite;
  static Image buttonWonderlandImage;
  static Sprite fallbackSprite;
  /**
   * Filled by processState step 7 with 7 x 4 x 3 sequential numbers.
   */
  static int[][][] levelGrid;

  // Writes the 13 slot lists into a record, or reads them back from it.
  private static void transferTable(RecordStore recordStore, byte[] data, int id, boolean write) {
    // Any exception, such as a buffer that is too short or a missing record, is caught and
    // dropped, so the transfer stops where it failed. On read, the nodes linked before that point
    // stay in the lists.
    try {
      int cursor = 0;

      if (write) {
        for (int i = 0; i < 13; i++) {
          // The stored count is count() minus one because the nodes written start at next, after
          // the head.
          int length = slots[i].count() - 1;
          writeInt(data, cursor, length);
          cursor += 4;
          // Per node: id (4), text length (1) and bytes, type (2), seven ints, data length (4)
          // plus 4 per value, priority (4), name count (4) plus 11 per name. A node with text "ab"
          // and no data or names takes 4+1+2+2+28+4+4+4 = 49 bytes.
          ListNode current = slots[i].next;
          while (current != null) {
            writeInt(data, cursor, current.id);
            cursor += 4;
            byte[] stringBytes = current.text.getBytes("UTF-8");
            // The text length is kept in a single byte, and the reader sizes its buffer from that
            // byte.
            writeByte(data, cursor, (byte)stringBytes.length);
            cursor++;
            for (int j = 0; j < stringBytes.length; j++) {
              writeByte(data, cursor, stringBytes[j]);
              cursor++;
            }
            writeShort(data, cursor, (short)current.type);
            cursor += 2;
            writeInt(data, cursor, current.xPos);
            cursor += 4;
            writeInt(data, cursor, current.height);
            cursor += 4;
            writeInt(data, cursor, current.width);
            cursor += 4;
            writeInt(data, cursor, current.code);
            cursor += 4;
            writeInt(data, cursor, current.value);
            cursor += 4;
            writeInt(data, cursor, current.enabled ? 1 : 0);
            cursor += 4;
            writeInt(data, cursor, current.level);
            cursor += 4;
            // A null data array is written as length 0, and the reader then leaves data unset, so
            // null and empty both come back the same way.
            if (current.data != null) {
              writeInt(data, cursor, current.data.length);
              cursor += 4;
              for (int k = 0; k < current.data.length; k++) {
                writeInt(data, cursor, current.data[k]);
                cursor += 4;
              }
            } else {
              writeInt(data, cursor, 0);
              cursor += 4;
            }
            writeInt(data, cursor, current.priority);
            cursor += 4;
            if (current.names != null) {
              writeInt(data, cursor, current.names.length);
              cursor += 4;
              for (int l = 0; l < current.names.length; l++) {
                byte[] nameBytes = current.names[l].getBytes("UTF-8");
                writeByte(data, cursor, (byte)nameBytes.length);
                cursor++;
                // each name takes a fixed 10-byte field
                for (int b = 0; b < 10; b++) {
                  if (b < nameBytes.length) {
                    writeByte(data, cursor, nameBytes[b]);
                  }
                  cursor++;
                }
              }
            }
            else {
              writeInt(data, cursor, 0);
              cursor += 4;
            }
            current = current.next;
          }

        }

        // The whole buffer is stored, not just the part up to cursor, so the caller decides the
        // record size.
        recordStore.setRecord(id, data, 0, data.length);
      } else {
        // The passed buffer is replaced by the stored record; the data argument is only used when
        // writing.
        data = recordStore.getRecord(id);
        clearSprites();
        int count = 0;
        for (int i = 0; i < 13; i++) {
          int length = readInt(data, cursor);
          ListNode parent = slots[i];
          cursor += 4;
          for (int j = 0; j < length; j++) {
            ListNode current = ListNode.acquire();
            current.id = readInt(data, cursor);
            cursor += 4;
            // Text is rebuilt only for a positive length; with length 0 the node keeps whatever
            // text it had when acquired.
            count = readByte(data, cursor);
            cursor++;
            if (count > 0) {
              byte[] stringBytes = new byte[count];
              for (int k = 0; k < stringBytes.length; k++) {
                stringBytes[k] = readByte(data, cursor);
                cursor++;
              }
              current.text = new String(stringBytes, 0, count, "UTF-8");
            }
            // The type is written as a short but kept as a byte, so only its low 8 bits come back.
            current.type = (byte)readShort(data, cursor);
            cursor += 2;
            current.xPos = readInt(data, cursor);
            cursor += 4;
            current.height = readInt(data, cursor);
            cursor += 4;
            current.width = readInt(data, cursor);
            cursor += 4;
            current.code = readInt(data, cursor);
            cursor += 4;
            current.value = readInt(data, cursor);
            cursor += 4;
            // Only the exact value 1 restores enabled as true.
            current.enabled = (readInt(data, cursor) == 1);
            cursor += 4;
            current.level = readInt(data, cursor);
            cursor += 4;
            count = readInt(data, cursor);
            cursor += 4;
            if (count > 0) {
              current.data = new int[count];
              for (int l = 0; l < current.data.length; l++) {
                current.data[l] = readInt(data, cursor);
                cursor += 4;
              }
            }
            current.priority = readInt(data, cursor);
            cursor += 4;
            count = readInt(data, cursor);
            cursor += 4;
            if (count > 0) {
              current.names = new String[count];
              for (int k = 0; k < current.names.length; k++) {
                count = readByte(data, cursor);
                cursor++;
                byte[] stringBytes = new byte[count];
                // Reads the same fixed 10-byte field the writer used, keeping the cursor in step
                // even for short names.
                for (int b = 0; b < 10; b++) {
                  if (b < stringBytes.length) {
                    stringBytes[b] = readByte(data, cursor);
                  }
                  cursor++;
                }
                current.names[k] = new String(stringBytes, 0, count, "UTF-8");
              }
            }
            // Each node goes after the one before it, so the list order matches the stored order.
            parent.insertAfter(current);
            parent = current;
          }
        }
      }
    }
    catch (Exception localException) {
    }
  }

  /**
   * Two-step task: step 0 waits until every subtask is done, then adds one subtask carrying
   * values[0] and moves to step 1. Step 1 waits again and then sets state to 3. Other steps do
   * nothing.
   */
  static void advanceTask(Task task) {
    switch (task.step) {
    case 0:
      if (task.allSubtasksDone()) {
        Task subtask = Task.acquire();
        subtask.values[0] = task.values[0];
        subtask.init(8, 0);
        task.addSubtask(subtask);
        task.step = 1;
      }
      break;
    case 1:
      if (task.allSubtasksDone()) {
        task.state = 3;
      }
      break;
    default:
      break;
    }
  }

  /**
   * Reads entries as pairs: the even int gives the type (low 16 bits through checkEmptyCode) and
   * the id through decrementIndex, and the odd int gives the text. Then it starts the 320x240 area
   * and gives rootMenu 8 params with the first set to 0.
   */
  static void initSpriteTable(Sprite sprite)
  {
    for (int i = 0; i < sprite.entryCount; i++) {
      ListNode node = ListNode.acquire();
      node.type = (byte)checkEmptyCode(sprite.entries[(i << 1)] & 0xFFFF);
      node.id = decrementIndex(sprite.entries[(i << 1)]);
      node.text = intToString(sprite.entries[((i << 1) + 1)]);
    }
    startSprite(32, 0, 100, 320, 240);
    rootMenu.allocParams(8);
    rootMenu.params[0] = 0;
  }

  static void updateScreen2(UiNode node1)
  {
    // Stays true only in UiNode.state 0. States 1 and 2 clear it, and case 1 below copies it into
    // currentScreen.visible.
    boolean visible = true;
    switch (UiNode.state) {
    case 1:
    case 2:
      pendingAction = 7;
      visible = false;
      break;
    case 0:
      node1.visible = visible;
      break;
    case 3:
      setTurn(5);
      return;
    }

    // An actionState of -1 resets currentScreen under mainMenu2 and ends this call before any menu
    // choice is handled.
    if (currentScreen.actionState == -1) {
      currentScreen.actionState = 0;
      currentScreen.clearChildren();
      currentScreen.reset();
      currentScreen.parent = mainMenu2;
      return;
    }
    // A pending position consumes the touch: touch coordinates become -1 and node1 is hidden.
    if (node1.pendingPos >= 0) {
      touchY = touchX = -1;
      node1.visible = false;

      // When a remembered index exists and differs from the chosen position, the menu is reopened
      // and the choice is not handled.
      if ((lastIndexes[0] >= 0) && (node1.pendingPos != lastIndexes[0])) {
        openMenu();
        return;
      }
      switch (node1.pendingPos) {
      case 3:
        currentScreen.setRectFlag(32, 0, 100, 320, 240, true);
        currentScreen.allocParams(8);
        currentScreen.params[0] = 1;
        // Clears the button action at currentScreen's pointer before the screen starts.
        buttonActions[currentScreen.pointerIndex] = 0;
        currentScreen.start();
        break;
      case 0:
        backSprite2.setAction(2);
        menuMode = 0;
        // optionFlags for mode 0: with flags[162] above 0 it is 40 plus 2 when the unit's group
        // has at most one member (42), or plus 1 otherwise (41); without it, it is 34.
        if (activeUnit.flags[162] > 0) {
          optionFlags = 40;
          optionFlags |= (countUnitsInGroup(activeUnit.stats[65]) <= 1 ? 2 : 1);
        } else {
          optionFlags = 34;
        }
        if (activeUnit.stats[65] == 0)
          arrowButton.setAction(2);
        else {
          arrowButton.setAction(1);
        }
        selectedMask = filterUnitMask(optionFlags);
        pageCount = activeIndex;
        amount = activeUnit.stats[70];
        // stats[73] gets the same number as menuMode in cases 0, 1 and 2; case 3 leaves it
        // unchanged.
        activeUnit.stats[73] = 0;
        moveSelection(1, true);
        setTurn(2);
        break;
      case 2:
        backSprite2.setAction(1);
        menuMode = 2;
        // Same small dialog rectangle as the item mode with no items.
        currentScreen.setRectFlag(57, 90, GameLayoutConfig.DIALOG_Y, 140, GameLayoutConfig.DIALOG_HEIGHT, false);
        currentScreen.start();

        activeUnit.stats[73] = 2;
        break;
      case 1:
        backSprite2.setAction(2);
        menuMode = 1;
        int count = activeUnit.countItems();
        // With items, the full-size rectangle is opened with the item count. Without items, the
        // small dialog is entered at 120 instead.
        if (count > 0) {
          currentScreen.setRectFlag(37, 0, 100, 320, 240, true);
          currentScreen.itemCount = count;
          currentScreen.start();
          currentScreen.visible = visible;
        }
        else {
          currentScreen.setRectFlag(57, 90, GameLayoutConfig.DIALOG_Y, 140, GameLayoutConfig.DIALOG_HEIGHT, false);
          currentScreen.enterAt(120);
        }
        activeUnit.stats[73] = 1;
      }
    }
  }

  public static void loadSnowImages()
  {
    // All three images are reloaded when any one is missing. A failed load is ignored, so some
    // images may stay null.
    if ((snowImage0 == null) || (snowImage1 == null) || (snowImage2 == null)) {
      try {
        snowImage0 = Image.createImage("/snow0.png");
        snowImage1 = Image.createImage("/snow1.png");
        snowImage2 = Image.createImage("/snow2.png");
      }
      catch (Exception localException) {
      }
    }
  }

  static void initSnow() {
    // Loads the images and then draws one snow frame straight away.
    loadSnowImages();
    updateSnow();
  }

  static void loadRainImages()
  {
    if ((rainImage0 == null) || (rainImage1 == null) || (rainImage2 == null)) {
      try {
        rainImage0 = Image.createImage("/rain0.png");
        rainImage1 = Image.createImage("/rain1.png");
        rainImage2 = Image.createImage("/rain2.png");
      }
      catch (Exception localException) {
      }
    }
  }

  static void initRain() {
    loadRainImages();
    updateRain();
  }

  public static void loadFogImages()
  {
    if ((fogImage0 == null) || (fogImage1 == null) || (fogImage2 == null)) {
      try {
        fogImage0 = Image.createImage("/fog0.png");
        fogImage1 = Image.createImage("/fog1.png");
        fogImage2 = Image.createImage("/fog2.png");
      }
      catch (Exception localException)
      {
      }
    }
  }

  static void initFog() {
    loadFogImages();
    updateParticles();
  }

  public static void updateRain() {
    // On the first call, drop i starts at x = 8*i, so up to 1192. The wrap loops bring it back
    // onto the screen, for example 1192 - 3*320 = 232. y is a random percent of 480, so 50 gives
    // 240.
    if (!rainInitialized) {
      for (int i = 0; i < 150; i++) {
        rainX[i] = (i * 8);
        rainY[i] = (randomInRange(0, 100) * 480 / 100);
        rainSpeedX[i] = (byte)(randomInRange(0, 8) + 15);
        rainSpeedY[i] = (byte)(randomInRange(0, 6) + 13);

        rainImageIndex[i] = randomInRange(0, 3);
      }
      rainInitialized = true;
    }

    graphics.setColor(-2368549);

    for (int i = 0; i < rainCount; i++) {
      // rainSpeedX drives the downward step and rainSpeedY the leftward step.
      rainY[i] += rainSpeedX[i];
      rainX[i] -= rainSpeedY[i];

      // wrap drops back onto the 320x480 screen
      while (rainY[i] < 0) {
        rainY[i] += 480;
      }
      while (rainY[i] > 480) {
        rainY[i] -= 480;
      }
      while (rainX[i] > 320) {
        rainX[i] -= 320;
      }
      // A drop pushed to x = -10 wraps to 310.
      while (rainX[i] < 0) {
        rainX[i] += 320;
      }
      randomInRange(13, 23);
      // An index outside 0 to 2 keeps the image used by the previous drop.
      switch (rainImageIndex[i]) {
      case 0:
        rainCurrentImage = rainImage0;
        break;
      case 1:
        rainCurrentImage = rainImage1;
        break;
      case 2:
        rainCurrentImage = rainImage2;
      }

      graphics.drawImage(rainCurrentImage, rainX[i], rainY[i], 0);
    }
  }
  public static void updateSnow() {
    for (int i = 0; i < 200; i++)
    {
      if (i < snowCount) {
        // A free flake gets a new sway offset from 10 to 310, a direction (0 moves left, 1 right),
        // a speed and an image.
        if (snowActive[i] == 0) {
          snowSwayX[i] = randomInRange(10, 310);
          snowSwayY[i] = 0;
          switch (randomInRange(0, 2)) {
          case 0:
            snowDirection[i] = 0;
            break;
          case 1:
            snowDirection[i] = 1;
          }

          snowSpeedX[i] = randomInRange(0, 4);
          snowSpeedY[i] = randomInRange(2, 5);
          snowImageIndex[i] = randomInRange(0, 3);

          snowActive[i] = 1;
          // Respawning flake 0 adds 5 more flakes, so snow thickens over time. From 198 it reaches
          // 203, but the loop still stops at 200.
          if ((i == 0) && (snowCount < 200)) {
            snowCount += 5;
          }
        }

        // The drawn position is the base position plus the sway offset. A fresh base of -5 puts a
        // new flake at swayX - 5, y = -5.
        int j = snowX[i] + snowSwayX[i];
        int k = snowY[i] + snowSwayY[i];

        // Leaving the right, left or bottom edge frees the flake. It is still drawn this frame at
        // the position computed above.
        if ((j > 320) || (j < -5) || (k > 480))
        {
          snowY[i] = -5;
          snowX[i] = -5;
          snowActive[i] = 0;
        }

        if (snowActive[i] == 1) {
          switch (snowDirection[i]) {
          case 0:
            snowX[i] -= snowSpeedX[i];
            break;
          case 1:
            snowX[i] += snowSpeedX[i];
          }

          snowY[i] += snowSpeedY[i];
        }

        switch (snowImageIndex[i]) {
        case 0:
          snowCurrentImage = snowImage0;
          break;
        case 1:
          snowCurrentImage = snowImage1;
          break;
        case 2:
          snowCurrentImage = snowImage2;
        }

        graphics.drawImage(snowCurrentImage, j, k, 0);
      }
    }
  }
  static void processState() {
    // Each case is one step, and fadeLevel moves on after it so the next call runs the next step.
    switch (fadeLevel) {
    case 0:
      unloadShadow();
      break;
    case 1:
      resetBattle();
      break;
    case 2:
      clearTileData();
      break;
    case 3:
      releaseImages();
      break;
    case 4:
      // Step 4 drops image and sprite references so they can be collected; it only clears fields.
      if (buttonsImage != null) {
        buttonsImage = null;
        buttonsSprite = null;
      }

      if (loadingImage != null) {
        loadingImage = null;
        loadingSprite = null;
      }

      if (menuImage != null) {
        menuImage = null;
        menuSprite = null;
      }

      if (heroImage != null) {
        heroImage = null;
        numberSprite = null;
      }

      if (friendImage != null) {
        friendImage = null;
        friendSprite = null;
      }

      if (eightDiagramImage != null) {
        eightDiagramImage = null;
        // The only sprite released explicitly before its reference is cleared; this assumes the
        // sprite exists whenever the image does.
        eightDiagramSprite.release();
        eightDiagramSprite = null;
      }

      if (waterfallImage != null) {
        waterfallImage = null;
        waterfallSprite = null;
      }

      // iconImages2 needs 15 entries. Slots 0, 5, 6, 7, 8, 10, 11 and 14 are kept, and all others
      // are cleared.
      for (int i = 0; i < 15; i++) {
        if ((iconImages2[i] != null) && (i != 0) && (i != 5) && (i != 6) && (i != 7) && (i != 8) && (i != 10) && (i != 11) && (i != 14))
        {
          iconImages2[i] = null;
          iconSprites2[i] = null;
        }
      }

      if ((cash2Image != null) || (cashImage != null)) {
        cash2Image = null;
        cashImage = null;
        cash2Sprite = null;
        cashSprite = null;
      }

      if (barImage != null) {
        barImage = null;
        barSprites = null;
      }

      if (panelImage != null) {
        panelImage = null;
        panelSprites = null;
      }

      if (frameImage != null) {
        frameImage = null;
        frameSprites = null;
      }

      if (helpImage != null) {
        helpImage = null;
        helpSprite = null;
      }

      if (extraSprite != null) {
        extraSprite = null;
      }

      if (centerImage != null) {
        centerImage = null;
        centerBtnA = null;
        centerBtnB = null;
      }

      if (uiElementImage != null) {
        uiElementImage = null;
        uiElementSprite = null;
      }

      if (hudImage != null) {
        hudImage = null;
        hudSprite = null;
      }

      if (psImage != null) {
        psImage = null;
        arrowView = null;
      }
      break;
    case 5:
      if (leftOverlay != null) {
        leftOverlay.clearChildren();
        leftOverlay.recycle();
        leftOverlay = null;
      }
      if (bottomMenu != null) {
        bottomMenu.clearChildren();
        bottomMenu.recycle();
        bottomMenu = null;
      }
      break;
    case 6:
      try
      {
        // Each image loads only when it is absent. An IOException skips the remaining loads for
        // this step, and fadeLevel still advances.
        if (tempImageA == null) {
          tempImageA = Image.createImage("/Wonderland");
          drawerBack = new Sprite(77, 77, 0, tempImageA, true);
        }
        if (backdropImage == null) {
          backdropImage = Image.createImage("/zz_bj");
          backdropSprite = new Sprite(78, 78, 0, backdropImage, true);
        }
        if (buttonWonderlandImage == null) {
          buttonWonderlandImage = Image.createImage("/Button_Wonderland");
          fallbackSprite = new Sprite(79, 79, -1, buttonWonderlandImage, true);
        }
      }
      catch (IOException localIOException) {
      }
      break;
    case 7:
      // Fills levelGrid[k][m][n] with k*12 + m*3 + n, so [1][0][0] is 12 and the last cell is 83.
      int i = 0;
      for (int k = 0; k < 7; k++) {
        for (int m = 0; m < 4; m++) {
          for (int n = 0; n < 3; n++) {
            levelGrid[k][m][n] = i;

            i++;
          }
        }
      }
      break;
    case 8:
      // Reuses the existing node when there is one.
      if (activeActor == null) {
        activeActor = UiNode.obtainNode();
      }

      activeActor.enterAt(120);
      activeActor.visible = true;
      activeActor.closeFlag = true;
      break;
    case 9:
      loadCenterPak(6);
      // Asks the runtime to collect after the earlier steps dropped their references.
      System.gc();
    // Step 9 falls through into this case, so after loading it calls setState and returns without
    // advancing fadeLevel.
    case 10:
      setState((byte) 21);
      return;
    }

    fadeLevel += 1;
  }
}
