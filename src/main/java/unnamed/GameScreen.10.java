/*
 * Keeps static state and helpers for a battle and menu screen. It saves friend lists into a record
 * store and reads them back, keeps item and slot lists built from ListNode chains, derives unit
 * stats from lookup tables, and picks each unit's action per turn. updateStatus fills a sprite's
 * stats[67], stats[68] and stats[73], and decideAction later reads them to choose that sprite's
 * action. applyBonuses and applySkills write the same stats and flags arrays, and resetState and
 * resetStats clear the two flag ranges, 0 to 90 and 91 to 198. Every field is static, so all
 * callers share one copy.
 */
package unnamed;

import javax.microedition.lcdui.TextBox;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.rms.RecordStore;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
    static int partySize;
    static FriendEntry[] levelList;
    static FriendEntry[] activeWidgets;
    static int frameCounter;
    static int[] cachedValues;
    static int[][] effectTable;
    static int[][] skillTable;
    static int[][] levelTable;
    static int[][] itemTable3;
    static int[][] shopTable;
    private static Command backCommand;
    private static Command okCommand;
    private static TextBox dialog;
    private static StringBuffer dialogMessage;
    private static boolean dialogReady;

    static ListNode[] slots = (new ListNode[13]);
    static byte[] activeFlags = (new byte[10]);
    static byte[] enabledFlags = (new byte[10]);
    static byte[] randomFlags = (new byte[10]);
    static int[][][] animFrameTable;
    static int[] bindings;
    static Sprite[] buttonSprites2;
    static int activeSaveIndex;
    static int scrollOffset2;
    static boolean active;
    static int[] slotIndex;
    static Sprite[] allUnits;
    static Sprite[] activeSprites;
    static Sprite[] altSprites;
    static int[][] bonusTotals;
    static int[] buttonActions;
    static int leftNeighbourId;
    static int rightNeighbourId;
    static int[] barValues;
    static int bonusLevel;
    static Sprite charSelectBack;
    static Sprite charSelectNext;

    // Writes (savemode) or reads the friend lists to or from record i. Text fields have fixed
    // widths given by the UTF-8 length of the template strings.
    private static void syncRecords(RecordStore record1, byte[] ar, int i, boolean savemode) {
        FriendEntry[] af = null;
        try {
            int p = 0;
            // In read mode the count int sits at offset 0 and records begin at offset 4, so p
            // stays 0 for the count while off walks the records; the write branch uses p for both.
            int off = 4;
            if (!savemode) {
                // The registry is cleared first, so reading replaces entries rather than appending
                // them; if decoding throws, the empty catch at the end stops the read and the
                // lists keep only what was filled so far.
                FriendEntry.registry.removeAllElements();
                ar = record1.getRecord(i);
                int j = readInt(ar, p);
                for (int k = 0; k < j; k++) {
                    FriendEntry v = new FriendEntry();
                    // Field widths come from the UTF-8 length of the template strings: the 30
                    // ASCII digits give a 30-byte name, and the second template's six CJK
                    // characters at 3 bytes each give 18. A registry entry is name, info, level
                    // int, cost int and four flag bytes, so 30+18+4+4+4 = 60 bytes.
                    int l = ("012345678901234567890123456789".getBytes("UTF-8")).length;
                    v.name = decodeString(ar, off, l);
                    int j1 = off+l;
                    int k2 = ("这是六个字么".getBytes("UTF-8")).length;
                    v.info = decodeString(ar, j1, k2);
                    j1 = j1+k2;
                    v.level = readInt(ar,j1);
                    j1 = j1+4;
                    v.cost = readInt(ar, j1);
                    off = j1+4;
                    v.locked = readByte(ar, off) == 1;
                    v.valid = readByte(ar, ++off) == 1;
                    v.done = readByte(ar, ++off) == 1;
                    v.fought = readByte(ar, ++off) == 1;
                    off++;
                    v.updateRelation();
                    FriendEntry.registry.addElement(v);
                }

                // levelList follows the registry block with its own count int, then 57-byte
                // entries that have the same text and int fields but only the locked byte. A count
                // of zero or less leaves levelList null, and the save branch writes 0 for null, so
                // both directions agree.
                int k1 = readInt(ar, off);
                off += 4;
                levelList = k1<=0 ? null :  new FriendEntry[k1];
                for (int i2 = 0; i2 < k1; i2++) {
                    FriendEntry v = new FriendEntry();
                    int l = ("012345678901234567890123456789".getBytes("UTF-8")).length;
                    v.name = decodeString(ar, off, l);
                    int j1 = off+l;
                    int k2 = ("这是六个字么".getBytes("UTF-8")).length;
                    v.info = decodeString(ar, j1, k2);
                    j1 = j1+k2;
                    v.level = readInt(ar,j1);
                    j1 = j1+4;
                    v.cost = readInt(ar, j1);
                    off = j1+4;
                    v.locked = readByte(ar, off) == 1;
                    off++;
                    v.updateRelation();
                    levelList[i2] = v;
                }

                int l1 = readInt(ar, off);
                off += 4;
                // activeWidgets uses the same 57-byte layout; af is null, so a non-positive count
                // also yields null.
                activeWidgets = l1<=0 ? af :  new FriendEntry[l1];
                for (int j2 = 0; j2 < l1; j2++) {
                    FriendEntry v = new FriendEntry();
                    int l = ("012345678901234567890123456789".getBytes("UTF-8")).length;
                    v.name = decodeString(ar, off, l);
                    int j1 = off+l;
                    int k2 = ("这是六个字么".getBytes("UTF-8")).length;
                    v.info = decodeString(ar, j1, k2);
                    j1 = j1+k2;
                    v.level = readInt(ar,j1);
                    j1 = j1+4;
                    v.cost = readInt(ar, j1);
                    off = j1+4;
                    v.locked = readByte(ar, off) == 1;
                    off++;
                    v.updateRelation();
                    activeWidgets[j2] = v;
                }
                // Wins and losses come last, two ints per registry entry in registry order, and
                // are kept as decimal strings; they land on the right entries only because the
                // registry was rebuilt above in the same order.
                int j3 = FriendEntry.registry.size();
                for (int i3 = 0; i3 < j3; i3++) {
                    FriendEntry v = (FriendEntry) FriendEntry.registry.elementAt(i3);
                    v.wins = String.valueOf(readInt(ar,off));     
                    off += 4;
                    v.losses = String.valueOf(readInt(ar,off));
                    off += 4;
                }
            }
            else {
                // Write mode fills the caller's ar, which must hold the whole layout or the
                // exception ends the save before the record is written; two registry entries with
                // empty level and widget lists need 4 + 2*60 + 4 + 4 + 2*8 = 148 bytes. Field
                // order and offsets must match the read branch exactly.
                Vector hashtable = FriendEntry.registry;
                int j4 = hashtable.size();
                writeInt(ar, 0, j4);
                p += 4;
                for (int k4 = 0; k4 < j4; k4++) {
                    FriendEntry v = (FriendEntry) hashtable.elementAt(k4);
                    int l = ("012345678901234567890123456789".getBytes("UTF-8")).length;

                    writeString(ar, p, v.name, l);
                    p += l;
                    int k2 = ("这是六个字么".getBytes("UTF-8")).length;
                    writeString(ar, p, v.info, k2);
                    p += k2;
                    writeInt(ar, p, v.level);
                    p += 4;
                    writeInt(ar, p, v.cost);
                    p += 4;
                    writeByte(ar, p, v.locked ? (byte) 1 : 0);
                    p++; writeByte(ar, p, v.valid ? (byte) 1 : 0);
                    p++; writeByte(ar, p, v.done ? (byte) 1 : 0);
                    p++; writeByte(ar, p, v.fought ? (byte) 1 : 0);
                    p++;
                }

                int l2 = levelList != null ? levelList.length : 0;
                writeInt(ar, p, l2);
                p += 4;
                for (int i3 = 0; i3 < l2; i3++) {
                    FriendEntry v = levelList[i3];
                    int l = ("012345678901234567890123456789".getBytes("UTF-8")).length;
                    writeString(ar, p, v.name, l);
                    p += l;
                    int k2 = ("这是六个字么".getBytes("UTF-8")).length;
                    writeString(ar, p, v.info, k2);
                    p += k2;
                    writeInt(ar, p, v.level);
                    p += 4;
                    writeInt(ar, p, v.cost);
                    p += 4;
                    writeByte(ar, p, v.locked ? (byte) 1 : 0);
                    p++;
                }

                int i4 = activeWidgets != null ? activeWidgets.length : 0;
                writeInt(ar, p, i4);
                p += 4;
                int k3 = 0;
                for (int j5 = i4; k3 < j5; k3++) {
                    FriendEntry v = activeWidgets[k3];
                    int l = ("012345678901234567890123456789".getBytes("UTF-8")).length;
                    writeString(ar, p, v.name, l);
                    p += l;
                    int k2 = ("这是六个字么".getBytes("UTF-8")).length;
                    writeString(ar, p, v.info, k2);
                    p += k2;
                    writeInt(ar, p, v.level);
                    p += 4;
                    writeInt(ar, p, v.cost);
                    p += 4;
                    writeByte(ar, p, v.locked ? (byte) 1 : 0);
                    p++;
                }

                int k5 = hashtable.size();
                for (int l5 = 0; l5 < k5; l5++) {
                    FriendEntry v = (FriendEntry) hashtable.elementAt(l5);
                    // Wins and losses are parsed back from strings; a non-numeric value throws,
                    // and the catch then skips the record write.
                    writeInt(ar, p, Integer.parseInt(v.wins));
                    p += 4;
                    writeInt(ar, p, Integer.parseInt(v.losses));
                    p += 4;
                }
                // The whole ar buffer, including any bytes past p, is written to record i.
                record1.setRecord(i, ar, 0, ar.length);
            }
        } catch (Exception e2) { }
    }

    /**
     * Lowers a node's numeric text by bonusLevel while keeping at least 1. Text "3" with
     * bonusLevel 2 becomes "1", but bonusLevel 3 would leave 0, so the node is removed instead. A
     * null node is ignored.
     */
    static void applyDiscount(ListNode dl) {
        if (dl != null) {
            if ((parseIntOrMax(dl.text) - bonusLevel) >= 1) {
                dl.text = intToString(parseIntOrMax(dl.text) - bonusLevel);
            } else dl.remove();
        }
    }

    /**
     * Finds the node keyed j in slots[i] through findByI, stores the flag in enabled and relinks a
     * copy. Enabled nodes go after the node from findByIdFromSelf(-100), and disabled ones go to
     * the end. If findByI returns null, setting enabled throws.
     */
    static void setNodeActive(ListNode pg, int i, int j, boolean flag) {
        ListNode u = slots[i].findByI(j);
        u.enabled = flag;
        if (flag)
            replaceNode(slots[i], false, j, -1);
        else
            replaceNode(slots[i], true, j, -1);
    }

    /**
     * Adds amount to list slots[slot]. When existing has the same value, the amount is merged into
     * its text; otherwise a node from ListNode.acquire is filled from the arguments and appended
     * after the last node. A total of 0 or less removes and releases the node, so existing "5"
     * plus -5 drops it. A positive maxAmount caps the total, so 7 with maxAmount 5 becomes 5.
     * Every call clears cachedValues.
     */
    static void addEntry(ListNode existing, ListNode other, int id, int type, int width, int height, int slot, int amount, int xPos, int maxAmount, int[] data, int priority, int index, int code, boolean enabled, int value, int level, String[] names) {
        ListNode entry;
        if (existing != null && existing.value == value) {
            existing.text = applyStringOp(existing.text, "+", amount);
            entry = existing;
        } else {
            entry = ListNode.acquire();
            entry.type = (byte) type;
            entry.id = id;
            entry.text = intToString(amount);
            entry.xPos = xPos;
            entry.data = data;
            entry.width = width;
            entry.height = height;
            entry.priority = priority;
            entry.code = code;
            entry.index = index;
            entry.enabled = enabled;
            entry.value = value;
            entry.level = level;
            entry.names = names;
            entry.dirty = false;
            slots[slot].last().insertAfter(entry);
        }
        if (parseIntOrMax(entry.text) <= 0) {
            entry.remove();
            entry.release();
        } else if (maxAmount > 0) {
            entry.text = intToString(Math.min(parseIntOrMax(entry.text), maxAmount));
        }

        if (cachedValues != null) {
            cachedValues = null;
        }

    }

    /**
     * Moves node b, found by findByI(i) unless i is -1 and otherwise by findByK(j), to sit after
     * anchor a. The anchor is the end of pg when flag is set, else the node from
     * findByIdFromSelf(-100). b's fields must be copied into the fresh node before remove and
     * release end b's use.
     */
    static void replaceNode(ListNode pg, boolean flag, int i, int j) {
        ListNode a;
        if (flag)
            a = pg.last();
        else a = pg.findByIdFromSelf(-100)   ;
        ListNode b;
        if (i != -1)
            b = pg.findByI(i);
        else
            b = pg.findByK(j);

        ListNode e = ListNode.acquire();
        e.copyFrom(b);
        ListNode.link(a, e);
        b.remove();
        b.release();
    }

    /**
     * Picks the target's action from the code in stats[68]. Code 1 gives action 2. Codes 0, 2 and
     * 4 give action 20 when data[2] is negative, or when it is zero and actor and target share
     * stats[65]; otherwise they give action 1, or 7 when stats[73] is 3. Code 5 gives action 1
     * only for a positive stats[67]. The target's ready flag is cleared first.
     */
    static void decideAction(Task e) {
        Sprite e1 = allUnits[e.x];
        Sprite e2 = allUnits[e.values[0]];
        e2.ready = false;

        switch (e2.stats[68]) {
            case 1:
                e2.setAction(2);
                break;
            case 0: 
            case 2: 
            case 4:
                if (!(e.data[2] <= 0 && (e.data[2] != 0 || e2.stats[65] == e1.stats[65]))) {
                    if (e2.stats[73] != 3) {
                        e2.setAction(1);
                        // The sound for action 1 plays only while stats[79] is below 3, and
                        // stats[85] selects the slot.
                        if (e2.stats[79] < 3) {
                            playSfxIfEnabled(findSecondarySlot(e2.stats[85]));
                        }
                    } else e2.setAction(7);
                } else e2.setAction(20);
                break;
            case 5:
                if (e2.stats[67] > 0) {
                    e2.setAction(1);
                    if (e2.stats[79] < 3) {
                        playSfxIfEnabled(findSecondarySlot(e2.stats[85]));
                    }
                } else e2.setAction(20);
                break;
            case 3:
            default:
                e2.setAction(20);
                break;
        }

    }



    /**
     * Clears stats[3] and stats[75], sets bit 0 of stats[66] while keeping its other bits, and
     * zeroes flags 0 to 90. Flags 91 to 198, which applySkills writes, are left for resetStats.
     */
    static void resetState(Sprite e) {
        e.stats[3] = 0;
        e.stats[75] = 0;
        e.stats[66] |= 1;
        for (int i1 = 0; i1 < 91; i1++) {
            e.flags[i1] = 0;
        }
    }

    /**
     * Sets stats[3] to i capped at stats[5], so i = 150 with stats[5] = 120 gives 120. It also
     * clears all of stats[66] and zeroes flags[4] and the skill flags 91 to 198.
     */
    static void resetStats(Sprite e, int i) {
        e.stats[3] = Math.min(i, e.stats[5]);
        e.stats[66] = 0;

        e.flags[4] = 0;
        for (int i1 = 91; i1 < 199; i1++) {
            e.flags[i1] = 0;
        }
    }

    /**
     * Computes the turn result for sprite e in slot i with kind j. randomFlags[i] is rolled again
     * only outside UiNode.state 2, so state 2 reuses the last roll. Everything from choosing
     * stats[68] to updating stats[3] runs only in state 2.
     */
    static void updateStatus(Sprite e, int i, int j) {
        if (UiNode.state != 2) {
            randomFlags[i] = randomInRange(0, 100) > 50 ? (byte) 1 : 0;
        }
        // stats[73] = 3 is the mark that decideAction turns into action 7; j values 8 and 9 never
        // get it.
        if (randomFlags[i] == 1 && enabledFlags[i] == 1 && j != 8 && j != 9) {
            e.stats[73] = 3;
            playSfxIfEnabled(findIdSlot(2828));
        } else { e.stats[73] = 0;}

        if (UiNode.state == 2) {

        // Checks run in this order: a disabled slot gets code 1 with stats[67] zeroed. An active
        // slot with j other than 8 and 9 gets code 2. Otherwise a pending flags[3] without
        // flags[4] wins over j.
        if (enabledFlags[i] == 0) {
            e.stats[67] = 0;
            e.stats[68] = 1;
        } else if (!(activeFlags[i] == 1 && j != 9 && j != 8)) {
            if (e.flags[3] != 0 && e.flags[4] == 0) {
                // flags[3] is negated so the subtraction below adds it to stats[3]; flags[3] = 30
                // gives stats[67] = -30 and raises stats[3] by 30, up to stats[5]. Clearing
                // flags[3] and ranges 173-182 and 185-194 makes this branch fire once.
                e.stats[67] = -e.flags[3];
                e.stats[68] = 5;
                e.flags[3] = 0;
                for (int k = 173; k <= 182; k++)
                    e.flags[k] = 0;

                for (int l = 185; l <= 194; l++)
                    e.flags[l] = 0;

            } else {
            switch (j) {
                default:
                    break;

                case 1: 
                    e.stats[68] = 4;
                    break;
                case 0: 
                case 7: 
                case 8: 
                case 9: 
                case 10: 
                case 11: 
                    e.stats[68] = 0;
                    break;
                case 2: 
                    e.stats[68] = 3;
                    break;
            }
            }
        } else e.stats[68] = 2;


        // stats[67] is subtracted and the result clamped to 0..stats[5], with a floor of 1 when j
        // is 8. For example, stats[3] = 10 with stats[67] = 15 ends at 0, or at 1 when j is 8.
        e.stats[3] -= e.stats[67];
        e.stats[3] = Math.min(e.stats[3], e.stats[5]);
        if (j == 8) {
            e.stats[3] = Math.max(e.stats[3], 1);
        } else e.stats[3] = Math.max(e.stats[3], 0);

        }

    }

    /**
     * Rebuilds derived stats for level i, skillTable row j and inputs k, l and i1. stats[0] and
     * stats[1] come from column 2 of levelTable rows i and i+1, with the next row used only when
     * i+1 is below 999. texts[2] is then capped at stats[1].
     */
    static void computeStats(Sprite e, int i, int j, int k, int l, int i1) {
        int[] ai = new int[12];

        e.stats[0] = levelTable[i][2];
        e.stats[1] = (i + 1) < 999 ? levelTable[i + 1][2] : levelTable[i][2];
        e.texts[2] = intToString(Math.min(parseIntOrMax(e.texts[2]), e.stats[1]));

        // stats[5] is base, plus per-level times i, plus column 2 times k/10, plus flat bonuses,
        // scaled by stats[26] as a percent. Columns 100, 10 and 20 with i 5, k 30, no bonuses and
        // stats[26] 100 give (100+50+60)*100/100 = 210. Each product is formed before its
        // division, so 20*30/10 stays exact.
        e.stats[5] = ((skillTable[j][0] + (skillTable[j][1] * i))
                + (skillTable[j][2] * k / 10) + e.stats[17] + parseIntOrMax(e.texts[6])) * e.stats[26] / 100;
        // The other derived stats use later column triples and two multiplier stats instead of a
        // percent. k feeds stats[53], divided by 10, and stats[57], divided by 40. l feeds
        // stats[54], [56] and [55], and i1 feeds [60], [59] and [58], all divided by 40.
        e.stats[53] = ((skillTable[j][3] + (skillTable[j][4] * i))
                + (skillTable[j][5] * k / 10) + e.stats[18] + e.stats[36]) * e.stats[45] * e.stats[27];
        e.stats[57] = ((skillTable[j][9] + (skillTable[j][10] * i))
                + (skillTable[j][11] * k / 40) + e.stats[20] + e.stats[38]) * e.stats[47] * e.stats[29];
        e.stats[54] = ((skillTable[j][6] + (skillTable[j][7] * i))
                + (skillTable[j][8] * l / 40) + e.stats[19] + e.stats[37]) * e.stats[46] * e.stats[28];
        e.stats[56] = ((skillTable[j][12] + (skillTable[j][13] * i))
                + (skillTable[j][14] * l / 40) + e.stats[21] + e.stats[39]) * e.stats[48] * e.stats[30];
        e.stats[55] = ((skillTable[j][15] + (skillTable[j][16] * i))
                + (skillTable[j][17] * l / 40) + e.stats[22] + e.stats[40]) * e.stats[49] * e.stats[31];
        e.stats[60] = ((skillTable[j][18] + (skillTable[j][19] * i))
                + (skillTable[j][20] * i1 / 40) + e.stats[23] + e.stats[41]) * e.stats[50] * e.stats[32];
        e.stats[59] = ((skillTable[j][21] + (skillTable[j][22] * i))
                + (skillTable[j][23] * i1 / 40) + e.stats[24] + e.stats[42]) * e.stats[51] * e.stats[33];
        e.stats[58] = ((skillTable[j][24] + (skillTable[j][25] * i))
                + (skillTable[j][26] * i1 / 40) + e.stats[25] + e.stats[43]) * e.stats[52] * e.stats[34];

        e.stats[70] = ai[9] > 0 ? ai[9] : 1;

        // The current values stats[3] and stats[2] are clamped to stats[5] and stats[4]; stats[4]
        // is not set in this method.
        e.stats[3] = Math.min(e.stats[3], e.stats[5]);
        e.stats[2] = Math.min(e.stats[2], e.stats[4]);
    }

    /**
     * Creates an item node with count "1" for code i and appends it to e.itemList. When flag1 is
     * 1, i is looked up in column 19 of itemTable3, with width and height from columns 15 and 16;
     * for j of 0 or more, data comes from the node keyed j in slots[4]. Any other flag1 uses
     * column 14 of shopTable, with height from column 13. The node is inserted only when the
     * lookup finds a row.
     */
    static void addItem(Sprite e, int i, int j, int[] ai, boolean flag, int k, int flag1) {
        ListNode dl = ListNode.acquire();
        dl.code = i;
        dl.text = intToString(1);
        dl.value = j;
        dl.data = ai;
        dl.enabled = flag;
        dl.level = k;

        switch (flag1) {
        default:
            dl.id = findIndexByValue(i, shopTable, 14);
            if (dl.id >= 0) {
                dl.height = shopTable[dl.id][13];
                e.itemList.last().insertAfter(dl);
            }break;

        case 1: 
            dl.id = findIndexByValue(i, itemTable3, 19);
            if (dl.id >= 0) {
                dl.width = itemTable3[dl.id][15];
                dl.height = itemTable3[dl.id][16];
                if (j >= 0)
                    dl.data = slots[4].findByK(j).data;
                e.itemList.last().insertAfter(dl);
            }
            break;
        }
    }

    /**
     * Starts action i, also stores it in pendingAction, and sets ready from flag.
     */
    static void setPendingAction(Sprite e, int i, boolean flag) {
        e.setAction(i);
        e.ready = flag;
        e.pendingAction = i;
    }

    /**
     * Applies effect row ai to e, scaled by percent i, for member j of partySize, using bonus row
     * k. bonusTotals[k] adds up what each member got, so the last member (j equal to partySize)
     * takes the rounding remainder. With ai[1] = 100 and i = 33 over three members, the shares are
     * 33, 33, then 33 plus 100-99, which add to 100. This method never resets bonusTotals.
     */
    static void applyBonuses(Sprite e, int i, int[] ai, int j, int k) {
        int i1 = e.stats[5];
        int j1 = e.stats[3];
        int k1 = 0;

        for (int l1 = 0; l1 < 65; l1++) {
            if (ai[l1] != 0) {
                switch (l1) {default:
                    break;

                // Index 9 sets hasTurn from stats[65]: false for 0, true otherwise.
                case 9: 

                    if (e.stats[65] == 0) {
                        e.hasTurn = false;
                    } else
                        e.hasTurn = true;
                    break;

                case 1:
                    int i2 = ai[l1] * i / 100;
                    bonusTotals[k][l1] += i2;
                    if (partySize > 1 && j == partySize && i2 > 0) {
                        if ((ai[l1] - bonusTotals[k][l1]) > 0) {
                            i2 += ai[l1] - bonusTotals[k][l1];
                        } else i2 -= bonusTotals[k][l1] - ai[l1];
                    }
                    k1 += i2;
                    break;

                // Index 4 clears stats[66], including the bit that resetState sets.
                case 4: 
                    e.stats[66] = 0;
                    break;

                // Index 2 stores its scaled amount in stats[67] instead of adding it, and
                // updateStatus later subtracts that value from stats[3].
                case 2: 
                    int j2 = ai[l1] * i / 100;
                    bonusTotals[k][l1] += j2;
                    if (partySize > 1 && j == partySize && j2 > 0) {
                        if ((ai[l1] - bonusTotals[k][l1]) > 0) {
                            j2 += ai[l1] - bonusTotals[k][l1];
                        } else j2 -= bonusTotals[k][l1] - ai[l1];
                    }
                    e.stats[67] = j2;
                    break;

                // Index 3 is a percent of stats[5] as read on entry, then scaled by i; ai 20 with
                // stats[5] 200 and i 50 gives 40*50/100 = 20.
                case 3: 
                    int k2 = (ai[l1] * i1 / 100) * i / 100;
                    bonusTotals[k][l1] += k2;
                    if (partySize > 1 && j == partySize && k2 > 0) {
                        if ((ai[l1] - bonusTotals[k][l1]) > 0) {
                            k2 += ai[l1] - bonusTotals[k][l1];
                        } else k2 -= bonusTotals[k][l1] - ai[l1];
                    }
                    k1 += k2;
                    break;

                case 24: 
                    break;
                }
            }
        }

        // Indexes 1 and 3 add into k1, which is added to the entry value of stats[3] and clamped
        // to 0..stats[5].
        e.stats[3] = Math.max(0, Math.min(k1 + j1, i1));
    }

    /**
     * Uses the animFrameTable row chosen by h1.timer. Each pair [k, l] with k not negative sets
     * skill flag k+91 and bindings[k]. A positive l stays in bindings[k] and the pair is
     * overwritten with -92, so later calls skip it. An l of 0 or less leaves bindings[k] at 0 and
     * keeps the pair active.
     */
    static void applySkills(Sprite e, Task h1) {
        int i = h1.timer;
        for (int j = 0; j < animFrameTable[i].length; j++) {
            int k = animFrameTable[i][j][0];
            int l = animFrameTable[i][j][1];
            if (k >= 0) {
                bindings[k] = 0;
                e.flags[k + 91] = k + 91;

                if (l > 0) {
                    animFrameTable[i][j][0] = -92;
                    animFrameTable[i][j][1] = -92;
                    bindings[k] = l;
                }

                // Columns 1 and 3 of effectTable row k+91 are checked in order; the first value
                // from 65 to 74 is also set as a flag, and the search stops there.
                for (int i1 = 1; i1 < 5; i1 += 2) {
                    int j1 = effectTable[k + 91][i1];
                    if (j1 >= 65 && j1 <= 74) {
                        e.flags[j1] = j1;
                        break;
                    }
                }

                // Flag 183 toggles stats[65] and hasTurn together: 0 becomes 1 with hasTurn true,
                // and any other value becomes 0 with hasTurn false.
                if (k + 91 == 183) {
                    if (e.stats[65] == 0) {
                        e.hasTurn = true;
                        e.stats[65] = 1;
                    } else {
                        e.hasTurn = false;
                        e.stats[65] = 0;
                    }
                }
            }
        } 
    }

    
    /**
     * The view and screen h1 are reset with barValues[j], and h is started, before any selection
     * is written. h's first child gets the id of h1's selected node, which must be set. h gets
     * member i of e, and buttonActions stores ACTION_IDS[i] at h's index before member i is
     * assigned to h1.
     */
    static void performAttack(Sprite e, UiNode h, UiNode h1, int i, int j) {
        UiNode h2 = h.pageChildren[0];
        resetView();
        resetScreenState(h1, barValues[j]);
        h.start();
        h2.params[1] = h1.selectedItem.id;
        h.params[0] = e.members[i];
        buttonActions[h.pointerIndex] = ACTION_IDS[i];
        assignMember(h1, e.members[i]);
    }
    
    /**
     * Sets active, keeps the message buffer, builds a y dialog from the buffer's current text at
     * x, y, and adds two commands with types 3 and 4. The text is taken through toString, so later
     * changes to the buffer do not reach the dialog. dialogReady is set only after both commands
     * are attached.
     */
    public static void openDialog(StringBuffer tips_msgs, int x, int y) {
        active = true;
        dialogMessage = tips_msgs;
        dialog = new TextBox("", dialogMessage.toString(), x, y);
        backCommand = new Command("返回", 3, 1);
        okCommand = new Command("确定", 4, 1);
        dialog.addCommand(backCommand);
        dialog.addCommand(okCommand);
        dialogReady = true;
    }

        /**
         * Each frame it updates the four slot sprites, using altSprites for the chosen slot and
         * activeSprites for the rest through slotIndex. It then scrolls the description and
         * handles at most one key.
         */
        static void handleSelection2(UiNode h) {
        UiNode h1 = h.pageChildren[0];

        for (int i = 0; i < 4; i++) {
            if (i == h.params[0]) {
                altSprites[slotIndex[i]].update();
            } else
                activeSprites[slotIndex[i]].update();
        }
        charSelectNext.update();

        // The test reduces to scrollOffset2 > -activeSaveIndex, so the offset drops by 2 per frame
        // until text of width activeSaveIndex has passed, then restarts at 320; width 100 scrolls
        // from 320 down to -100 and then resets.
        if (320 - scrollOffset2 < activeSaveIndex + 320) {
            scrollOffset2 -= 2;
        } else
            scrollOffset2 = 320;

        // A negative pressedKey means no input this frame.
        if (h.pendingPos < 0) {
            return;
        }

        // Keys 1 to 4 set the first choice, restart the scroll and measure string 809 plus that
        // choice, passing 320 and 0 to measureText.
        if (h.pendingPos >= 1 && h.pendingPos <= 4) {
            h.setParam(0, h.pendingPos - 1);
            scrollOffset2 = 320;
            activeSaveIndex = measureText(getString(809 + h.params[0]), 320, 0);
        } else if (h.pendingPos >= 5 && h.pendingPos <= 9) {
            h.setParam(1, h.pendingPos - 5);
            charSelectNext.setPosition(28 + h.params[1] * 65, 308);
        } else
            switch (h.pendingPos) {
            // Key 0 confirms. With no first choice it opens screen 118 with 5004, and with no
            // second choice it opens 118 with 5005. With both it switches to screen 134.
            case 0:
                if (h.params[0] < 0) {
                    h1.initScreen(118, 5004);
                    h1.enterScreen(-1, buttonSprites2[0],
                            buttonSprites2[1]);
                } else {
                    if (h.params[1] < 0) {
                        h1.initScreen(118, 5005);
                        h1.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                    } else {
                        h1.switchTo(134);
                        h1.enterWith(charSelectBack);
                    }
                }
                break;

            default:
                break;
            } 
    }


    /**
     * Records the codes of the selected node's neighbours, using 0 for a missing side, but only
     * when the node's code equals i. A node with no neighbours resets both to 0 whatever its code.
     * When i is 0 or nothing is selected, the method returns and keeps the previous values.
     */
    static void updateSelection(UiNode h, int i) {
        ListNode u = h.selectedItem;

        if (i == 0 || u == null)
            return;

        if ((u.next != null) && (u.prev != null)) {
            if (u.code == i) {
                leftNeighbourId = u.prev.code;
                rightNeighbourId = u.next.code;
            }
        } else if ((u.next == null) && (u.prev != null)) {
            if (u.code == i) {
                leftNeighbourId = u.prev.code;
                rightNeighbourId = 0;
            }
        } else if ((u.next != null) && (u.prev == null)) {
            if (u.code == i) {
                leftNeighbourId = 0;
                rightNeighbourId = u.next.code;
            }
        } else {
            leftNeighbourId = 0;
            rightNeighbourId = 0;
        }
    }

    
}
