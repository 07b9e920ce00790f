/*
 * Static helpers for a game canvas that share state through the class's static fields. They cover
 * four jobs. They save and load the heroes to record-store records through fixed-width byte
 * layouts. They move a sprite toward a stored target point and test hit boxes against the sprites
 * array. They run flag arithmetic on flagTable and walk through unit selections. They also draw
 * paged panels, icons and backgrounds on a 320×480 screen. Each load routine reads fields in
 * exactly the order its save routine writes them, so a change to one side must be made to the
 * other.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import java.io.DataInputStream;

/**
 * All members are static, so every method reads and writes the same shared fields whichever
 * instance is on screen.
 */
public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
    static String[] stringTable;
    static int sharedCounter;
    static String playerName3;
    static int[][] itemTable2;
    static Image centerImage2;
    static int[][] buffInfo;
    static int[][] bossTable;
    static UiNode rootMenu = null;
    static UiNode cursorActor = null;
    static UiNode battleMenu = null;
    static int[] flagTable;
    static Sprite[] sprites;
    static Image[] imageCache2;
    static Sprite iconSprite3;
    static Sprite[] heroes;
    static Sprite[] actorQueue;
    static int[][] altTable;
    static boolean dirtyHud;
    static ResourceLoader dataStoreA;
    static ResourceLoader dataStoreC;
    static int lastPanelY;
    static int mapId;
    static int[] slotIndex;
    public static int cooldown;
    static byte[] readBuffer;
    static byte[] mapBuffer;
    /**
     * lastCommandId and lastCommandArg hold the target X and Y for moveTowardTarget; -1 in both
     * marks that no target is pending.
     */
    static int lastCommandId;
    static int lastCommandArg;
    static int mapX;
    static int activePanel;
    static int alignMode;
    static int effectAlign;
    static int effectOffset;
    static int badgeIndex;
    static int badgeWidth;
    static int[] counters4;
    static Sprite[] allUnits;
    static Sprite[] activeSprites;
    static int selectedMask;
    static int pageCount;
    static int amount;
    static int[] buttonActions;
    static Sprite buttonsSprite;
    static Sprite fallbackSprite;
    static int errorCode;
    /**
     * Next free index in stringTable; loadStrings writes there and increments it, so successive
     * loads append.
     */
    static int loadTotal;

    // Serializes the heroes: save == true writes them to recordId,
    // save == false reads them back. Names, titles, base stats and growth
    // go first, then each hero's item and skill lists.
    private static void transferHeroLists(final RecordStore recordStore, final byte[] buffer, final int recordId, final boolean save) {
        // One running offset serves the whole record; every field that is written or skipped
        // advances it, including the unused padding bytes.
        int pos = 0;
        try {
            if (save) {
                for (int i = 0; i < 5; ++i) {
                    final byte[] nameBytes = heroes[i].name.getBytes("UTF-8");
                    // Each name takes 1 length byte plus 36 slots, so a 5-byte name writes its
                    // length, fills 5 slots and still moves pos by 37.
                    writeByte(buffer, pos++, (byte)nameBytes.length);
                    for (int j = 0; j < 12 * 3; ++j) {
                        if (j < nameBytes.length) {
                            writeByte(buffer, pos, nameBytes[j]);
                        }
                        ++pos;
                    }
                    final byte[] titleBytes = heroes[i].label.getBytes("UTF-8");
                    writeByte(buffer, pos++, (byte)titleBytes.length);
                    for (int j = 0; j < 12 * 3; ++j) {
                        if (j < titleBytes.length) {
                            writeByte(buffer, pos, titleBytes[j]);
                        }
                        ++pos;
                    }
                    // Base stats and growth are written as 4-byte ints, one per array element, so
                    // the record size depends on these array lengths.
                    for (int j = 0; j < heroes[i].baseStats.length; ++j) {
                        writeInt(buffer, pos, heroes[i].baseStats[j]);
                        pos += 4;
                    }
                    for (int j = 0; j < heroes[i].growth.length; ++j) {
                        writeInt(buffer, pos, heroes[i].growth[j]);
                        pos += 4;
                    }
                    // The list head acts as a sentinel, and entries start at next. An empty list
                    // is written as a single 0 count; otherwise the count comes first, then 12
                    // bytes (id, parsed text, width) per entry.
                    if (heroes[i].itemList.next != null) {
                        writeInt(buffer, pos, heroes[i].itemList.next.count());
                        pos += 4;
                        for (ListNode node = heroes[i].itemList.next; node != null; node = node.next) {
                            writeInt(buffer, pos, node.id);
                            pos += 4;
                            writeInt(buffer, pos, parseIntOrMax(node.text));
                            pos += 4;
                            writeInt(buffer, pos, node.width);
                            pos += 4;
                        }
                    }
                    else {
                        writeInt(buffer, pos, 0);
                        pos += 4;
                    }
                    if (heroes[i].skillList.next != null) {
                        writeInt(buffer, pos, heroes[i].skillList.next.count());
                        pos += 4;
                        for (ListNode node = heroes[i].skillList.next; node != null; node = node.next) {
                            writeInt(buffer, pos, node.id);
                            pos += 4;
                            writeInt(buffer, pos, parseIntOrMax(node.text));
                            pos += 4;
                            writeInt(buffer, pos, node.width);
                            pos += 4;
                        }
                    }
                    else {
                        writeInt(buffer, pos, 0);
                        pos += 4;
                    }
                }
                // The whole buffer is stored, not just the pos bytes used, so the record length is
                // always buffer.length.
                recordStore.setRecord(recordId, buffer, 0, buffer.length);
            }
            else {
                final byte[] data = recordStore.getRecord(recordId);
                for (int i = 0; i < 5; ++i) {
                    final byte nameLength = readByte(data, pos);
                    ++pos;
                    // The array is sized to the stored length, but the loop still steps over all
                    // 36 slots so the next field lines up.
                    final byte[] nameBytes = new byte[nameLength];
                    for (int j = 0; j < 12 * 3; ++j) {
                        if (j < nameBytes.length) {
                            nameBytes[j] = readByte(data, pos);
                        }
                        ++pos;
                    }
                    heroes[i].name = new String(nameBytes, 0, nameLength, "UTF-8");
                    final byte titleLength = readByte(data, pos);
                    ++pos;
                    final byte[] titleBytes = new byte[titleLength];
                    for (int j = 0; j < 12 * 3; ++j) {
                        if (j < titleBytes.length) {
                            titleBytes[j] = readByte(data, pos);
                        }
                        ++pos;
                    }
                    heroes[i].label = new String(titleBytes, 0, titleLength, "UTF-8");
                    for (int j = 0; j < heroes[i].baseStats.length; ++j) {
                        heroes[i].baseStats[j] = readInt(data, pos);
                        pos += 4;
                    }
                    for (int j = 0; j < heroes[i].growth.length; ++j) {
                        heroes[i].growth[j] = readInt(data, pos);
                        pos += 4;
                    }
                    // reset() runs after the stats are read and before any entries are added back
                    // from the record.
                    heroes[i].reset();
                    final int itemCount = readInt(data, pos);
                    pos += 4;
                    for (int j = 0; j < itemCount; ++j) {
                        final int row = readInt(data, pos);
                        pos += 4;
                        final int text = readInt(data, pos);
                        pos += 4;
                        final int width = readInt(data, pos);
                        pos += 4;
                        // The stored id is used as a row of bossTable, and column 30 of that row
                        // is passed to addEntry with type 0; skills below use buffInfo column 14
                        // and type 1.
                        final int itemId = bossTable[row][30];
                        heroes[i].addEntry(itemId, text, 0, width);
                    }
                    final int skillCount = readInt(data, pos);
                    pos += 4;
                    for (int j = 0; j < skillCount; ++j) {
                        final int row = readInt(data, pos);
                        pos += 4;
                        final int text = readInt(data, pos);
                        pos += 4;
                        final int width = readInt(data, pos);
                        pos += 4;
                        final int skillId = buffInfo[row][14];
                        heroes[i].addEntry(skillId, text, 1, width);
                    }
                }
                // playerName3 mirrors hero 0's name and is refreshed again if the name is replaced
                // just below.
                playerName3 = heroes[0].name;
                // When the loaded name equals this fixed marker string, defaultName() supplies the
                // hero's name instead.
                if (heroes[0].name.equals("10010100100")) {
                    heroes[0].name = defaultName();
                    playerName3 = heroes[0].name;
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Sets state 3 only when every subtask reports done; otherwise the task is left as it was.
     */
    static void checkFinished(final Task task) {
        if (task.allSubtasksDone()) {
            task.state = 3;
        }
    }

    /**
     * Each call moves the sprite at most 6 pixels per axis toward the target. From x=20 with
     * target 8 it goes to 14, then 8. Only a later call that finds the sprite exactly on the
     * target runs the arrival check.
     */
    static void moveTowardTarget(final Sprite sprite) {
        if (sprite.posX == lastCommandId && sprite.posY == lastCommandArg) {
            boolean blocked = false;
            for (int i = 0; i < sprites.length; ++i) {
                final Sprite other = sprites[i];
                // Only sprites with attrs[1] == 1 and attrs[0] != 4 can block, and both hit boxes
                // are offset from their owners' positions.
                if (other.state[0] != 4 && other.state[1] == 1 && overlaps(other.posX + other.hitBox[0], other.posY + other.hitBox[1], other.hitBox[2], other.hitBox[3], sprite.posX + sprite.hitBox[0], sprite.posY + sprite.hitBox[1], sprite.hitBox[2], sprite.hitBox[3])) {
                    blocked = true;
                }
            }
            if (!blocked) {
                resetCursor(sprite);
            }
            else {
                // A blocked arrival drops the target without calling resetCursor, so the sprite
                // stops where it is.
                lastCommandId = -1;
                lastCommandArg = -1;
            }
        }
        else {
            if (sprite.posX > lastCommandId) {
                sprite.posX -= Math.min(6, sprite.posX - lastCommandId);
            }
            else if (sprite.posX < lastCommandId) {
                sprite.posX += Math.min(6, lastCommandId - sprite.posX);
            }
            if (sprite.posY > lastCommandArg) {
                sprite.posY -= Math.min(6, sprite.posY - lastCommandArg);
            }
            else if (sprite.posY < lastCommandArg) {
                sprite.posY += Math.min(6, lastCommandArg - sprite.posY);
            }
        }
    }

    // Reads a string count, a table of byte lengths, then each UTF-8
    // string into stringTable, incrementing loadTotal.
    static void loadStrings(final DataInputStream dataInputStream) {
        try {
            // Layout: a short count, then count 2-byte lengths, then the strings themselves.
            // readBuffer must hold count*2 bytes, mapBuffer the longest string, and stringTable
            // loadTotal+count entries.
            final short count = dataInputStream.readShort();
            dataInputStream.read(readBuffer, 0, count * 2);
            for (int i = 0; i < count; ++i) {
                // i << 1 is i*2, the offset of the i-th 2-byte length inside readBuffer.
                final short length = readShort(readBuffer, i << 1);
                dataInputStream.read(mapBuffer, 0, length);
                stringTable[loadTotal] = new String(mapBuffer, 0, length, "UTF-8");
                ++loadTotal;
            }
        }
        catch (Exception ex) {}
    }

    static void handleMenuState(final UiNode uiNode) {
        // counters4[32] works as a one-shot request: it is cleared before loadResources runs, so
        // the load happens once per setting.
        if (counters4[32] == 1) {
            counters4[32] = 0;
            loadResources(true, 1);
        }
        if (uiNode.pendingPos >= 0) {
            // The pointer index is mapped through buttonActions; action 0 decrements the cooldown,
            // action 1 advances counter 9 of dataStoreC, and any other value does nothing.
            switch (buttonActions[uiNode.pointerIndex]) {
                case 0: {
                    decrementCooldown();
                    break;
                }
                case 1: {
                    advanceCounter(dataStoreC, 9);
                    break;
                }
            }
        }
    }

    static void resetTimers(final boolean force) {
        for (int i = 0; i < 5; ++i) {
            final Sprite sprite = heroes[i];
            // Refills stats[3] from stats[5] and zeroes stats[66] for every hero whose stats[3] is
            // positive, or for all five when force is true.
            if (sprite.stats[3] > 0 || force) {
                sprite.stats[3] = sprite.stats[5];
                sprite.stats[66] = 0;
            }
        }
    }

    static void shuffle(final int[] array) {
        final int length = array.length;
        // Each position is swapped with a randomly picked position, which reorders the array
        // before the weighted pick.
        for (int i = 0; i < length; ++i) {
            final int pick = randomInRange(0, length);
            final int tmp = array[i];
            array[i] = array[pick];
            array[pick] = tmp;
        }
        // Weighted pick: the chosen entry is moved to the front.
        final int[] cumulative = new int[length];
        for (int j = 0; j < length; ++j) {
            // Running totals of the weights in column 7 of itemTable2. Weights 3, 0 and 5 give 3,
            // 3, 8, so a roll of 4 selects index 2. The array needs at least one entry because
            // cumulative[length-1] is read.
            cumulative[j] = ((j > 0) ? cumulative[j - 1] : 0) + itemTable2[array[j]][7];
        }
        final int roll = randomInRange(0, cumulative[length - 1]);
        for (int k = 0; k < length; ++k) {
            if (roll < cumulative[k]) {
                final int tmp = array[k];
                array[k] = array[0];
                array[0] = tmp;
                break;
            }
        }
    }

    static long readLong(final byte[] array, final int offset) {
        long value = 0L;
        for (int i = 0; i < 8; ++i) {
            // Big-endian: each byte shifts in below the previous ones, and the 0xFF mask stops
            // negative bytes from sign-extending, so bytes ending 01 02 give 258.
            value = (value << 8 | ((long)array[i + offset] & 0xFFL));
        }
        return value;
    }

    static void loadWaitSprite(final int slot, final int index) {
        // The 96-slot array is created on first use and kept afterwards.
        if (activeSprites == null) {
            activeSprites = new Sprite[96];
        }
        // Each image is loaded from its resource once and cached at index + 73; a failed load
        // leaves the slot null and the sprite is still built.
        if (imageCache2[index + 73] == null) {
            try {
                imageCache2[index + 73] = Image.createImage("/BA_WAIT" + index);
            }
            catch (Exception ex) {}
        }
        activeSprites[index] = new Sprite(index + 73, index + 73, 0, imageCache2[index + 73], true);
        // slotIndex records which wait sprite occupies the given slot.
        slotIndex[slot] = index;
    }

    static void applyOperation(final int index, final int operation, final int sourceType, final int operand, final int upper) {
        short value = 0;
        // Source 0 uses the operand itself, 1 copies flagTable[operand], and 2 draws a random
        // number between operand and upper. Any other source leaves the value at 0.
        switch (sourceType) {
            case 0: {
                // Every source value is narrowed to short, so 70000 becomes 4464 before it is
                // applied.
                value = (short)operand;
                break;
            }
            case 1: {
                value = (short)flagTable[operand];
                break;
            }
            case 2: {
                value = (short)randomInRange(operand, upper);
                break;
            }
        }
        // Operations 6 to 11 are set, add, subtract, multiply, divide and remainder on
        // flagTable[index]; other codes change nothing. A value of 0 with 10 or 11 throws
        // ArithmeticException.
        switch (operation) {
            case 6: {
                flagTable[index] = value;
                break;
            }
            case 7: {
                final int[] flags = flagTable;
                final int target = index;
                flags[target] += value;
                break;
            }
            case 8: {
                flagTable[index] -= value;
                break;
            }
            case 9: {
                final int[] flags = flagTable;
                final int target = index;
                flags[target] *= value;
                break;
            }
            case 10: {
                flagTable[index] /= value;
                break;
            }
            case 11: {
                flagTable[index] %= value;
                break;
            }
        }
    }

    static void setViewport(final int mapX, final int alignMode, final int effectAlign, final int activePanel, final int effectOffset, final int badgeIndex) {
        GameScreen.mapX = mapX;
        GameScreen.alignMode = alignMode;
        GameScreen.effectAlign = effectAlign;
        GameScreen.activePanel = activePanel;
        GameScreen.effectOffset = effectOffset;
        // badgeWidth first holds the character count of the badge string; a zero-length string
        // turns badgeIndex into -1.
        badgeWidth = getString(badgeIndex).length();
        GameScreen.badgeIndex = ((badgeWidth <= 0) ? -1 : badgeIndex);
        // The count becomes a pixel width: 5 characters give 5 × fontWidth + 16.
        badgeWidth = badgeWidth * GameLayoutConfig.fontWidth + 16;
        enterState(0, 2, 0);
    }

    static void ensureCount(final int recordIndex, final int target, final boolean repeat) {
        if (repeat) {
            // In repeat mode getRecordValue is checked again before every updateRecord call, so
            // calls stop once the value reaches target, with at most target calls. Without repeat
            // it is a single conditional call.
            if (target - getRecordValue(recordIndex) > 0) {
                for (int i = 0; i < target; ++i) {
                    if (target > getRecordValue(recordIndex)) {
                        updateRecord(recordIndex);
                    }
                }
            }
        }
        else if (target > getRecordValue(recordIndex)) {
            updateRecord(recordIndex);
        }
    }

    static void showSlot(final int item, final boolean flag) {
        // Puts item into the hero slot that findHeroSlot picks for flag, using altTable with mode
        // 3.
        setupItem(altTable, findHeroSlot(flag), item, 3, false);
    }

    private static void drawBackground3(final Graphics graphics) {
        // Fills the whole 320×480 screen with one fixed colour.
        fillRect(graphics, 16067628, 0, 0, 320, 480);
    }

    static void drawStageInfo2(final Graphics graphics, final UiNode uiNode) {
        final UiNode child0 = uiNode.allChildren[0];
        final UiNode child1 = uiNode.allChildren[1];
        final UiNode child2 = uiNode.allChildren[2];
        // dataStoreA is shown 11 entries per page; cooldown holds the zero-based page index.
        drawPagedText(graphics, dataStoreA, 53, 147, 11);
        final int page = cooldown + 1;
        final int perPage = 11;
        final StringBuffer append = new StringBuffer().append(page).append("/");
        // The page total is rounded up: 23 entries give 23/11 = 2 plus 1 for the remainder, so
        // with cooldown 0 the label reads "1/3".
        final int total = dataStoreA.total / perPage;
        int extra;
        if (dataStoreA.total % perPage > 0) {
            extra = 1;
        }
        else {
            extra = 0;
        }
        drawOutlinedText(graphics, append.append(total + extra).toString(), 150, 407, 17, 16777215, 0);
        // buttonsSprite is preferred, and fallbackSprite uses its own frames and positions. The
        // controls at child1 and child2 are drawn only when the entries fill more than one page.
        if (buttonsSprite != null) {
            buttonsSprite.drawButton(graphics, uiNode, child0.bounds, 274, 73, 246, 1);
            if (dataStoreA.total > 11) {
                buttonsSprite.drawButton(graphics, uiNode, child1.bounds, 110, 402, 50, 1);
                buttonsSprite.drawButton(graphics, uiNode, child2.bounds, 210, 402, 52, 1);
            }
        }
        else {
            fallbackSprite.drawButton(graphics, uiNode, child0.bounds, 274, 73, 6, 1);
            if (dataStoreA.total > 11) {
                fallbackSprite.drawButton(graphics, uiNode, child1.bounds, 170, 417, 8, 1);
                fallbackSprite.drawButton(graphics, uiNode, child2.bounds, 150, 417, 10, 1);
            }
        }
    }

    private static void transferHeroStats(final RecordStore recordStore, final byte[] buffer, final int recordId, final boolean save) {
        int pos = 0;
        try {
            if (save) {
                for (int i = 0; i < 5; ++i) {
                    // Per hero: every stats element as a 4-byte int, then a count byte and each
                    // skill name as 1 length byte plus 10 padded slots.
                    for (int j = 0; j < heroes[i].stats.length; ++j) {
                        writeInt(buffer, pos, heroes[i].stats[j]);
                        pos += 4;
                    }
                    writeByte(buffer, pos++, (byte)heroes[i].skillNames.length);
                    for (int k = 0; k < heroes[i].skillNames.length; ++k) {
                        final byte[] bytes = heroes[i].skillNames[k].getBytes("UTF-8");
                        writeByte(buffer, pos++, (byte)bytes.length);
                        for (int l = 0; l < 10; ++l) {
                            if (l < bytes.length) {
                                writeByte(buffer, pos, bytes[l]);
                            }
                            ++pos;
                        }
                    }
                }
                recordStore.setRecord(recordId, buffer, 0, buffer.length);
            }
            else {
                final byte[] data = recordStore.getRecord(recordId);
                for (int i = 0; i < 5; ++i) {
                    for (int j = 0; j < heroes[i].stats.length; ++j) {
                        heroes[i].stats[j] = readInt(data, pos);
                        pos += 4;
                    }
                    // On load the names go into the existing skillNames array, which must already
                    // have at least nameCount entries.
                    final int nameCount = readByte(data, pos++);
                    for (int k = 0; k < nameCount; ++k) {
                        final byte length = readByte(data, pos++);
                        final byte[] bytes = new byte[length];
                        for (int l = 0; l < 10; ++l) {
                            if (l < bytes.length) {
                                bytes[l] = readByte(data, pos);
                            }
                            ++pos;
                        }
                        heroes[i].skillNames[k] = new String(bytes, 0, length, "UTF-8");
                    }
                }
            }
        }
        catch (Exception ex) {}
    }

    static void checkSlotsReady(final Task task) {
        int ready = 1;
        // task.values holds allUnits indices; the task reaches state 3 only when every listed unit
        // is done, and the check stops at the first unit that is not.
        for (int i = 0; i < task.valueCount; ++i) {
            if (!allUnits[task.values[i]].ready) {
                ready = 0;
                break;
            }
        }
        if (ready != 0) {
            task.state = 3;
        }
    }

    static void resetCursor(final Sprite sprite) {
        // Clears attrs 14 and 15, drops the move target and stores the current mapId in
        // flagTable[22].
        sprite.state[14] = 0;
        sprite.state[15] = 0;
        lastCommandId = -1;
        lastCommandArg = -1;
        flagTable[22] = mapId;
        for (int i = 0; i < actorQueue.length; ++i) {
            if (actorQueue[i] != null) {
                // Queued actors are placed on the sprite, the i-th one 2*i pixels higher through
                // moveTo, then snapTo with the sprite's own position.
                actorQueue[i].setPosition(sprite.posX, sprite.posY - i * 2);
                actorQueue[i].snapTo(sprite.posX, sprite.posY);
            }
        }
    }

    static void openGallery(final UiNode uiNode) {
        // The link is opened only when commitPending accepts the touch area at x 105, y
        // lastPanelY, 105 by 35.
        if (commitPending(inTouchArea(105, lastPanelY, 105, 35))) {
            try {
                IMARPGAndroid.instance.platformRequest("http://gallery.example/game");
            }
            catch (ConnectionNotFoundException ex) {
                // If the link cannot be opened, errorCode is set to -1, the node closes and the
                // HUD is marked for redraw.
                errorCode = -1;
                uiNode.close();
                dirtyHud = true;
            }
        }
    }

    static int[] mapAll(final int[] ids) {
        final int length = ids.length;
        final int[] indices = new int[length];
        for (int i = 0; i < length; ++i) {
            // Each id is replaced by the itemTable2 row whose column 33 matches it; the result
            // keeps the input order and length.
            indices[i] = findIndexByValue(ids[i], itemTable2, 33);
        }
        return indices;
    }

    // Grows the box by distance in the given direction and returns the
    // largest gap to a blocking sprite it then touches, or -1.
    static int computeSlide(final int x, final int y, final int width, final int height, final int direction, final int distance) {
        int areaHeight;
        int areaWidth;
        int top;
        int left;
        switch (direction) {
            // Direction 0 stretches the box upward, 1 to the right, 2 downward and 3 to the left.
            // Any other value tests the box unchanged, and its hits record -1.
            case 0: {
                top = y - distance;
                areaHeight = height + distance;
                areaWidth = width;
                left = x;
                break;
            }
            case 1: {
                areaWidth = width + distance;
                areaHeight = height;
                top = y;
                left = x;
                break;
            }
            case 2: {
                areaHeight = height + distance;
                areaWidth = width;
                top = y;
                left = x;
                break;
            }
            case 3: {
                left = x - distance;
                areaWidth = width + distance;
                areaHeight = height;
                top = y;
                break;
            }
            default: {
                areaHeight = height;
                areaWidth = width;
                top = y;
                left = x;
                break;
            }
        }
        int gap = -1;
        int result = -1;
        for (int i = 0; i < sprites.length; ++i) {
            for (int j = 0; j < actorQueue.length; ++j) {
                // Whenever a queued actor's attrs[16] equals the current sprite index, the whole
                // search returns -1 at once.
                if (actorQueue[j] != null && actorQueue[j].state[16] == i) {
                    return -1;
                }
            }
            final Sprite sprite = sprites[i];
            if (sprite.state[1] == 1 && overlaps(left, top, areaWidth, areaHeight, sprite.posX + sprite.hitBox[0], sprite.posY + sprite.hitBox[1], sprite.hitBox[2], sprite.hitBox[3])) {
                switch (direction) {
                    case 0: {
                        // Each gap is the distance from the original box edge to the sprite's near
                        // edge. For direction 1, a box ending at x 30 and a sprite starting at 34
                        // give 4. result changes only on a hit, so with no hits it stays -1.
                        gap = Math.max(gap, y - (sprite.posY + sprite.hitBox[1] + sprite.hitBox[3]));
                        break;
                    }
                    case 1: {
                        gap = Math.max(gap, sprite.posX + sprite.hitBox[0] - (x + width));
                        break;
                    }
                    case 2: {
                        gap = Math.max(gap, sprite.posY + sprite.hitBox[1] - (y + height));
                        break;
                    }
                    case 3: {
                        gap = Math.max(gap, x - (sprite.posX + sprite.hitBox[0] + sprite.hitBox[2]));
                        break;
                    }
                }
                result = gap;
            }
        }
        return result;
    }

    static String decodeString(final byte[] bytes, final int offset, final int length) {
        String str = null;
        try {
            // Returns the decoded text with leading and trailing whitespace trimmed, or null when
            // decoding throws.
            str = new String(bytes, offset, length, "UTF-8").trim();
        }
        catch (Exception ex) {}
        return str;
    }

    static void loadCenterPak(final int level) {
        // The old image is cleared before the pack is opened. The chunk for level is read and
        // decoded, and the pack is closed only after that read.
        centerImage2 = null;
        loadPak("/center.pak");
        final byte[] chunk = readChunk(level);
        centerImage2 = Image.createImage(chunk, 0, chunk.length);
        closePack();
    }

    static void startSprite(final int x, final int y, final int width, final int height, final int anchor) {
        // Replaces rootMenu with a fresh node that has the given rectangle and closeFlag set, then
        // switches to phase 4.
        rootMenu = UiNode.obtainNode();
        rootMenu.setRectFlag(x, y, width, height, anchor, true);
        rootMenu.closeFlag = true;
        setPhase((byte)4);
    }

    static void moveSelection(final int step, final boolean wrap) {
        // Moves the first slot by step through nextSlot and empties both parameter lists before
        // rebuilding them.
        pageCount = nextSlot(pageCount, step, wrap);
        battleMenu.paramCount = 0;
        cursorActor.paramCount = 0;
        // By default the walk covers as many slots as the first unit's stats[65] group holds; a
        // positive amount overrides that count.
        int limit = countUnitsInGroup(allUnits[pageCount].stats[65]);
        if (amount > 0) {
            limit = amount;
        }
        int slot = pageCount;
        int count = 0;
        int offset = 0;
        // Slots that are not selected still count toward the limit, and the walk ends early when
        // nextSlot returns a negative slot.
        for (; count < limit && slot >= 0; slot = nextSlot(slot, 1, wrap), ++count) {
            if ((selectedMask & 1 << slot) != 0x0) {
                final Sprite unit = allUnits[slot];
                switch (unit.stats[65]) {
                    case 1: {
                        // offset is never reset, so after a group-1 unit is met every later
                        // selected unit also gets 603 added.
                        offset = 603;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                battleMenu.addParam(unit.stats[71] + offset);
                // battleMenu and cursorActor receive parallel entries: the adjusted stats[71]
                // value and the slot it came from.
                cursorActor.addParam(slot);
            }
        }
    }

    public static void drawFrame(final Graphics graphics) {
        fillArea(graphics, 0, 0, 320, 480);
    }

    static void drawTeam(final Graphics graphics, final UiNode uiNode) {
        // buttonActions maps the node's pointer to the column whose icon gets the marker.
        final int selected = buttonActions[uiNode.pointerIndex];
        for (int i = 0; i < uiNode.columns; ++i) {
            // One icon per column, frame i + 34, at the positions given in iconX and iconY.
            iconSprite3.drawFrame(graphics, GameLayoutConfig.iconX[i], GameLayoutConfig.iconY[i], i + 34);
        }
        // The marker is frame 0, drawn 20 pixels right and 2 pixels down from the selected icon.
        iconSprite3.drawFrame(graphics, GameLayoutConfig.iconX[selected] + 20, GameLayoutConfig.iconY[selected] + 2, 0);
    }

    private static void transferValues(final RecordStore recordStore, final byte[] buffer, int recordId, final boolean save) {
        try {
            // Layout: the value count as an int at offset 0, then the values from offset 4. A null
            // array is saved as count 0.
            int pos = 4;
            if (save) {
                if (heroes[0].values != null) {
                    writeInt(buffer, 0, heroes[0].values.length);
                    for (int i = 0; i < heroes[0].values.length; ++i) {
                        writeInt(buffer, pos, heroes[0].values[i]);
                        pos += 4;
                    }
                }
                else {
                    writeInt(buffer, 0, 0);
                }
                recordStore.setRecord(recordId, buffer, 0, buffer.length);
            }
            else {
                final byte[] data = recordStore.getRecord(recordId);
                final int count = readInt(data, 0);
                // A stored count of 0 leaves heroes[0].values untouched instead of clearing it.
                if (count > 0) {
                    heroes[0].values = new int[count];
                    for (int j = 0; j < heroes[0].values.length; ++j) {
                        heroes[0].values[j] = readInt(data, pos);
                        pos += 4;
                    }
                }
            }
        }
        catch (Exception ex) {}
    }
}
