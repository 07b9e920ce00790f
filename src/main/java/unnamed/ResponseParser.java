/*
 * Turns server response text into the static tables and fields inherited from GameScreen, and
 * builds the outgoing team text sent back. parseResponse starts a recursive walk: parseJson and
 * parseNested descend through objects and arrays, lowering a depth counter by one at each level
 * and passing along the key of the enclosing field. At each node, dispatchCommand (objects) or
 * dispatchBlock (arrays) picks a loader from that key and the current depth, and scalar fields go
 * to loadSetting. The loaders share state through GameScreen: allocators must run before the
 * loaders that fill the arrays they create, and tickCounter and codeLen carry a row position from
 * one call to the next. The formatter half goes the other way, from team Sprites to a
 * single-quoted key:value payload.
 */
package unnamed;

import java.util.Enumeration;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public final class ResponseParser extends GameScreen {

    /**
     * Copies a two-column grid from array field fieldKey into stageAttrs[tier], keeping each JSON
     * integer as its hashCode, which for small Integer values is the number itself. The target's
     * size sets the row count, so extra JSON rows are ignored. allocateBattleArrays must have
     * created stageAttrs before this runs.
     */
    private static void loadGrid(int tier, JSONObject json, String fieldKey) throws JSONException {
        JSONArray grid = json.getJSONArray(fieldKey);
        for (int i = 0; i < GameScreen.stageAttrs[tier].length; i++) {
            // A missing or non-array row becomes all -1. A row shorter than the target fills only
            // its leading cells and leaves the later ones as they were.
            if (grid.optJSONArray(i) != null) {
                JSONArray row = grid.getJSONArray(i);
                for (int j = 0; j < row.length() && j < GameScreen.stageAttrs[tier][i].length; j++) {
                    GameScreen.stageAttrs[tier][i][j] = row.get(j).hashCode();
                }
            } else {
                for (int j = 0; j < GameScreen.stageAttrs[tier][i].length; j++) {
                    GameScreen.stageAttrs[tier][i][j] = -1;
                }
            }
        }
    }

    /**
     * Handles each two-element array [index, name] under "o" at depth -1. col is the array's
     * position in the parent list. A negative first element leaves both orderIndex and
     * resourceNames unchanged for that column.
     */
    private static void loadLimit(JSONArray arr, int col) throws JSONException {
        if (arr.get(0).hashCode() >= 0) {
            GameScreen.orderIndex[col] = arr.get(0).hashCode();
            GameScreen.resourceNames[col] = arr.get(1).toString();
        }
    }

    /**
     * Maps one scalar top-level field to its GameScreen field by key. Keys not listed here, and
     * the explicitly empty country/province/zone/timestamp/last branches, are read and ignored.
     */
    private static void loadSetting(JSONObject json, String key) throws JSONException {
        if (key.equals("d")) {
            // For an Integer value, hashCode is the number itself, so 0 turns easyMode off and any
            // other number turns it on.
            GameScreen.easyMode = json.get(key).hashCode() != 0;
        } else if (key.equals("v")) {
            GameScreen.hintText = json.get(key).toString();
        } else if (key.equals("p")) {
            GameScreen.playerTitle = json.get(key).toString();
        } else if (key.equals("rs")) {
            // A single value is assigned to all three fields through chained assignment.
            GameScreen.contestAction = GameScreen.requestStatus = GameScreen.contestEvent = json.get(key).hashCode();
        } else if (key.equals("h")) {
            GameScreen.pendingEvent = json.get(key).hashCode();
        } else if (key.equals("l")) {
            GameScreen.header = json.get(key).hashCode();
        } else if (key.equals("cs")) {
            GameScreen.spriteTimer = GameScreen.resourceCount = json.get(key).hashCode();
        } else if (key.equals("g")) {
            GameScreen.playerName = json.get(key).toString();
        } else if (key.equals("ver")) {
            // parseIntOrMax is used here rather than hashCode, so "ver" may arrive as a string or
            // as a number.
            GameScreen.saveVersion = GameScreen.parseIntOrMax(json.get(key).toString());
        } else if (key.equals("server")) {
            // An absent-looking server (an empty string, or the text "null" as JSON null
            // stringifies) falls back to a fixed default page. Any other value gets the page path
            // appended, so "host" becomes "host/rpg1.shtml".
            if (json.get(key).toString() == null || json.get(key).toString().equals("") || json.get(key).toString().equals("null")) {
                GameScreen.homeUrl = "http://server.example/rpg1.shtml";
            } else {
                GameScreen.homeUrl = new StringBuffer().append(json.get(key).toString()).append("/rpg1.shtml").toString();
            }
        } else if (key.equals("country")) {
        } else if (key.equals("province")) {
        } else if (key.equals("zone")) {
        } else if (key.equals("timestamp")) {
        } else if (key.equals("last")) {
        }
    }

    /**
     * Fills one record row idx of the table chosen by GameScreen.loadingSlot: 14 and 18 share the
     * quest tables, while 1, 2 and 4 pick slot, building and default tables. "id" and "na" go to
     * name arrays, and other known keys store hashCode at column k, where k is the key's position
     * in teamFieldNames. The "as"/"ps"/"eq" arrays are handed to dispatchBlock one level deeper
     * with fieldCode as the block key. Keys that match no name are skipped.
     */
    private static void loadUnitFields(String fieldCode, JSONObject json, int depth, int idx) throws JSONException {
        Enumeration keys = json.keys();
        nextKey:
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Object v = json.get(key);
            if (key.equals("as") || key.equals("ps") || key.equals("eq")) {
                dispatchBlock(fieldCode, key, json.getJSONArray(key), depth - 1, idx);
            } else {
                // Only the first teamFieldNames.length - 2 names are matched, so the last two
                // names are never read back from a response here.
                for (int k = 0; k < GameLayoutConfig.teamFieldNames.length - 2; k++) {
                    // While scanning for the current key, any pass over the "yp" column marks it 1
                    // for slots 1, 2 and 4. The check comes before the match test. As a result, a
                    // "yp" key first sets 1 and is then overwritten by its own value, and keys
                    // whose match lies past "yp" also leave it set to 1.
                    if (GameLayoutConfig.teamFieldNames[k].equals("yp")) {
                        switch (GameScreen.loadingSlot) {
                            case 1: GameScreen.slotTable[idx][k] = 1; break;
                            case 2: GameScreen.buildingTable[idx][k] = 1; break;
                            case 4: GameScreen.defaultTable[idx][k] = 1; break;

                        }
                    }
                    if (key.equals(GameLayoutConfig.teamFieldNames[k])) {
                        if (key.equals("id")) {
                            switch (GameScreen.loadingSlot) {
                                case 14:
                                case 18:
                                    GameScreen.questNames[idx] = v.toString(); break;
                                case 1:
                                    GameScreen.techNames[idx] = v.toString(); break;
                                case 2:
                                    GameScreen.buildingNames[idx] = v.toString(); break;
                                case 4:
                                    GameScreen.eventNames[idx] = v.toString(); break;
                            }
                        } else if (key.equals("na")) {
                            switch (GameScreen.loadingSlot) {
                                case 14:
                                case 18:
                                    GameScreen.questDescriptions[idx] = v.toString(); break;
                                case 1:
                                    GameScreen.slotLabels[idx] = v.toString(); break;
                                case 2:
                                    GameScreen.buildingDescriptions[idx] = v.toString(); break;
                                case 4:
                                    GameScreen.defaultNames[idx] = v.toString(); break;
                            }
                        } else {
                            switch (GameScreen.loadingSlot) {
                                case 14:
                                case 18:
                                    GameScreen.questTable[idx][k] = v.hashCode(); break;
                                case 1:
                                    GameScreen.slotTable[idx][k] = v.hashCode(); break;
                                case 2:
                                    GameScreen.buildingTable[idx][k] = v.hashCode(); break;
                                case 4:
                                    GameScreen.defaultTable[idx][k] = v.hashCode(); break;
                            }
                        }
                        // the first matching field name ends the scan for this key
                        continue nextKey;
                    }
                }
            }
        }
    }

    /**
     * Same name matching as loadUnitFields, but over all of unitFieldNames and into descTable,
     * descTable2 and gridD, with no loadingSlot choice. Nested "as"/"ps"/"eq" arrays are skipped
     * here rather than dispatched.
     */
    private static void loadUnitInfo(JSONObject json, int idx) throws JSONException {
        Enumeration keys = json.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Object v = json.get(key);
            if (!key.equals("as") && !key.equals("ps") && !key.equals("eq")) {
                for (int k = 0; k < GameLayoutConfig.unitFieldNames.length; k++) {
                    // The break stops at the first matching name, so if a name were listed twice
                    // only its first column would be written.
                    if (key.equals(GameLayoutConfig.unitFieldNames[k])) {
                        if (key.equals("id")) {
                            GameScreen.descTable[idx] = v.toString();
                        } else {
                            if (key.equals("na")) {
                                GameScreen.descTable2[idx] = v.toString();
                            } else {
                                GameScreen.gridD[idx][k] = v.hashCode();
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Collects up to five numeric fields per row into tmp and then copies all five into
     * eventFlags2[row]. A field missing from the object therefore resets its column to 0 instead
     * of keeping the old value.
     */
    private static void loadStats(JSONObject json, int row, int val) throws JSONException {
        Enumeration keys = json.keys();
        int[] tmp = new int[5];
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Object v = json.get(key);
            // The fieldCodes[0] entry holds a nested object serialized as a string. It is reparsed
            // and loaded through loadUnitFields into the same row, so tmp[0] itself always stays
            // 0.
            if (key.equals(GameLayoutConfig.fieldCodes[0])) {
                loadUnitFields(key, new JSONObject(v.toString()), val - 1, row);
            } else {
                for (int k = 0; k < GameLayoutConfig.fieldCodes.length; k++) {
                    if (key.equals(GameLayoutConfig.fieldCodes[k])) {
                        tmp[k] = v.hashCode();
                    }
                }
            }
        }
        for (int j = 0; j < tmp.length; j++) {
            GameScreen.eventFlags2[row][j] = tmp[j];
        }
    }

    /**
     * Handles each object under "c" at depth -1. It writes single-cell rows idx of the arrays that
     * allocateTables created. Unrecognized keys, including the nested "im", are left for the
     * recursive walk.
     */
    private static void loadRowStats(JSONObject json, int idx) throws JSONException {
        Enumeration keys = json.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Object v = json.get(key);
            if (key.equals("md")) {
                GameScreen.eventCodes[idx][0] = v.hashCode();
            } else if (key.equals("gp")) {
                GameScreen.layerB[idx][0] = v.hashCode();
            } else if (key.equals("tp")) {
                GameScreen.layerC[idx][0] = v.hashCode();
            } else if (key.equals("ep")) {
                GameScreen.layerD[idx][0] = v.hashCode();
            } else if (key.equals("te")) {
                GameScreen.mapTileNames[idx][0] = v.toString();
            } else if (key.equals("cc")) {
                GameScreen.mapTileLabels[idx][0] = v.toString();
            }
        }
        // Recording idx here is what points loadUbTable at this row. parseNested calls this loader
        // before recursing into the same object, so the object's own "im" array lands in
        // mapExtra[idx].
        GameScreen.tickCounter = idx;
    }

    /**
     * Same pattern as loadGrid, but for the "ba" field of battle entry index:
     * objectLayers[level][index] is 10 rows of 2. Missing rows become -1, and short rows fill only
     * their leading cells.
     */
    private static void loadIndexedHashes(int level, int index, JSONObject json, String key) throws JSONException {
        JSONArray ba = json.getJSONArray(key);
        for (int i = 0; i < GameScreen.objectLayers[level][index].length; i++) {
            if (ba.optJSONArray(i) != null) {
                JSONArray entry = ba.getJSONArray(i);
                for (int j = 0; j < entry.length() && j < GameScreen.objectLayers[level][index][i].length; j++) {
                    GameScreen.objectLayers[level][index][i][j] = entry.get(j).hashCode();
                }
            } else {
                for (int j = 0; j < GameScreen.objectLayers[level][index][i].length; j++) {
                    GameScreen.objectLayers[level][index][i][j] = -1;
                }
            }
        }
    }

    /**
     * Fills eventLayers[level] (10 cells) from the "nf" array and pads with -1. For example, nf
     * [4,7] gives 4,7 followed by eight -1 values. An empty array gives all -1.
     */
    private static void loadHashRow(int level, JSONObject json, String key) throws JSONException {
        JSONArray nf = json.getJSONArray(key);
        if (nf.length() <= 0) {
            for (int i = 0; i < GameScreen.eventLayers[level].length; i++) {
                GameScreen.eventLayers[level][i] = -1;
            }
        } else {
            for (int i = 0; i < GameScreen.eventLayers[level].length; i++) {
                if (i < nf.length()) {
                    GameScreen.eventLayers[level][i] = nf.get(i).hashCode();
                } else {
                    GameScreen.eventLayers[level][i] = -1;
                }
            }
        }
    }

    /**
     * Handles the "s" array at depth 0. Each element is an object with an "eid" code and "con"
     * text and is queued by code: 2000 goes to secondaryQueue and everything else to pendingQueue,
     * except that codes 1000 through 1009 are queued only above a level threshold. An entry
     * without "eid" keeps 0 and goes to pendingQueue.
     */
    private static void loadMessages(JSONArray json) throws JSONException {
        int level = json.length();
        if (level > 0) {
            int[] eid = new int[level];
            String[] con = new String[level];
            for (int i = 0; i < eid.length; i++) {
                JSONObject j = json.getJSONObject(i);
                Enumeration keys = j.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    if (key.equals("eid")) {
                        eid[i] = GameScreen.parseIntOrMax(j.get(key).toString());
                    } else if (key.equals("con")) {
                        con[i] = j.get(key).toString();
                    }
                }
                if (eid[i] == 2000) {
                    GameScreen.secondaryQueue.addElement(con[i]);
                } else if (eid[i] >= 1000 && eid[i] < 1010) {
                    // the number between the last '-' and the last '\u7ea7' must be at least 8
                    int f = con[i].lastIndexOf('-');
                    int e = con[i].lastIndexOf('\u7ea7');
                    int l = GameScreen.parseIntOrMax(con[i].substring(f + 1, e));
                    if (l >= 8) {
                        GameScreen.pendingQueue.addElement(con[i]);
                    }
                } else {
                    GameScreen.pendingQueue.addElement(con[i]);
                }
            }
        }
    }

    /**
     * Loads one battle, which is element row of the "b" array. Each element is itself an array of
     * up to 10 entry objects, and slots past its length have their cellData zeroed.
     * allocateBattleArrays must run first, because every array used here is sized by it.
     */
    private static void loadBattle(JSONArray ba, int row) throws JSONException {
        // codeLen is the running battle count. It was reset to 0 at allocation and advances once
        // per call, so successive battles tag successive mapData slots with 0x2a.
        GameScreen.mapData[GameScreen.codeLen] = 0x2a;
        for (int i = 0; i < 10; i++) {
            if (i < ba.length()) {
                JSONObject j = ba.getJSONObject(i);
                Enumeration keys = j.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    if (key.equals("ba")) {
                        loadIndexedHashes(row, i, j, key);
                    } else if (key.equals("nf")) {
                        loadHashRow(row, j, key);
                    } else if (key.equals("bf")) {
                        loadGrid(row, j, key);
                    } else {
                        Object v = j.get(key);
                        // Any other key is stored by its position among cellFieldNames, taking the
                        // first match. Keys that match no name are ignored.
                        for (int k = 0; k < GameLayoutConfig.cellFieldNames.length; k++) {
                            if (key.equals(GameLayoutConfig.cellFieldNames[k])) {
                                int a = v.hashCode();
                                GameScreen.cellData[row][i][k] = a;
                                break;
                            }
                        }
                    }
                }
            } else {
                for (int k = 0; k < GameLayoutConfig.cellFieldNames.length; k++) {
                    GameScreen.cellData[row][i][k] = 0;
                }
            }
        }
        GameScreen.codeLen++;
    }

    /**
     * Runs for the "b" array at depth 0, before its elements are visited at depth -1. Every
     * per-battle array gets n + 1 rows for n battles.
     */
    private static void allocateBattleArrays(JSONArray json) {
        GameScreen.actionQueue = new short[json.length() + 1];
        GameScreen.mapData = new byte[json.length() + 1];
        GameScreen.levelNum = json.length() + 1;
        GameScreen.codeLen = 0;
        for (int i = 0; i < json.length(); i++) {
            // actionQueue counts down: with n = 3 it becomes [3, 2, 1, 0], and the extra last slot
            // keeps the default 0.
            GameScreen.actionQueue[i] = (short) (json.length() - i);
        }
        GameScreen.cellData = new int[GameScreen.actionQueue.length][10][GameLayoutConfig.cellFieldNames.length];
        GameScreen.objectLayers = new int[GameScreen.actionQueue.length][10][10][2];
        GameScreen.eventLayers = new int[GameScreen.actionQueue.length][10];
        GameScreen.stageAttrs = new int[GameScreen.actionQueue.length][10][2];
    }

    /**
     * Handles an "im" array at depth -2. It writes pairs into mapExtra[tickCounter], the row most
     * recently named by loadRowStats, and stops at 10 rows or at the array's end.
     */
    private static void loadUbTable(JSONArray arr) throws JSONException {
        for (int i = 0; i < arr.length() && i < GameScreen.mapExtra[GameScreen.tickCounter].length; i++) {
            if (arr.optJSONArray(i) != null) {
                for (int k = 0; k < arr.optJSONArray(i).length() && k < GameScreen.mapExtra[GameScreen.tickCounter][i].length; k++) {
                    GameScreen.mapExtra[GameScreen.tickCounter][i][k] = arr.optJSONArray(i).get(k).hashCode();
                }
            } else {
                // A non-array entry marks only column 1 as -1, so column 0 keeps its earlier
                // value.
                GameScreen.mapExtra[GameScreen.tickCounter][i][1] = -1;
            }
        }
    }

    /**
     * Runs for a non-empty "c" array at depth 0 and sizes every table by its element count.
     * Resetting tickCounter points loadUbTable at row 0 until loadRowStats moves it.
     */
    private static void allocateTables(JSONArray json) {
        GameScreen.templateCount = json.length();
        GameScreen.eventCodes = new int[json.length()][1];
        GameScreen.layerB = new int[json.length()][1];
        GameScreen.layerC = new int[json.length()][1];
        GameScreen.layerD = new int[json.length()][1];
        GameScreen.mapExtra = new int[json.length()][10][2];
        GameScreen.mapTileNames = new String[json.length()][1];
        GameScreen.mapTileLabels = new String[json.length()][1];
        GameScreen.tickCounter = 0;
    }

    /**
     * Loads each object of an "obj" or "h" array as row i through loadUnitFields with fieldCode
     * "i". idx is 0 from the only callers, so the nested depth given to loadUnitFields is -1.
     */
    private static void loadLevel(JSONArray arr, int idx) throws JSONException {
        for (int i = 0; i < arr.length(); i++) {
            loadUnitFields("i", arr.getJSONObject(i), idx - 1, i);
        }
    }

    /**
     * Routes array-valued data by the enclosing field key and depth. Depth 0 is the array directly
     * under a top-level field, -1 is each element of it, and lower values are deeper. Combinations
     * not listed do nothing. name carries "as"/"ps"/"eq" when called from a record loader and is
     * empty from the recursive walk. row is the element position in the parent list.
     */
    private static void dispatchBlock(String key, String name, JSONArray arr,
            int level, int row) throws JSONException {
        if (key.equals("b")) {
            switch (level) {
                case -1: loadBattle(arr, row); break;
                case 0: allocateBattleArrays(arr); break;
            }
        } else if (key.equals("c")) {
            switch (level) {
                case 0: {
                    // An empty "c" array skips allocation entirely, so the earlier tables and
                    // tickCounter stay as they were.
                    if (arr.length() > 0) {
                        allocateTables(arr);
                    }
                    break;
                }
            }
        } else if (key.equals("a")) {
            switch (level) {
                // Record slot lists can arrive at three depths: -2 from loadUnitNames, and -1 or
                // -3 through other routes. All three share loadSlots, and row indexes the record.
                case -1: loadSlots(name, arr, row); break;
                case -2: loadSlots(name, arr, row); break;
                case -3: loadSlots(name, arr, row); break;
            }
        } else if (key.equals("o")) {
            switch (level) {
                case -1: loadLimit(arr, row); break;
            }
        } else if (key.equals("obj")) {
            switch (level) {
                case 0: loadLevel(arr, level); break;
            }
        } else if (key.equals("h")) {
            switch (level) {
                case 0: loadLevel(arr, level); break;
            }
        } else if (key.equals("im")) {
            switch (level) {
                case -2: loadUbTable(arr); break;
            }
        } else if (key.equals("k")) {
            switch (level) {
                case 0: loadEntries(arr); break;
            }
        } else if (key.equals("s")) {
            switch (level) {
                case 0: loadMessages(arr); break;
            }
        }
    }

    /**
     * Handles the "k" array at depth 0. It reallocates every per-entry array to the entry count,
     * so old contents are discarded even for entries lacking some keys, which stay null or 0.
     * groupsA's length is the loop bound.
     */
    private static void loadEntries(JSONArray json) throws JSONException {
        GameScreen.lineTexts = new String[json.length()];
        GameScreen.nameTexts = new String[json.length()];
        GameScreen.titleTexts = new String[json.length()];
        GameScreen.intList = new int[json.length()];
        GameScreen.version = 0;
        GameScreen.groupsA = new int[json.length()][5];
        GameScreen.groupsB = new int[json.length()][5];
        for (int i = 0; i < GameScreen.groupsA.length; i++) {
            JSONObject k = json.getJSONObject(i);
            Enumeration keys = k.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                if (key.equals("qd")) {
                    GameScreen.intList[i] = k.get(key).hashCode();
                } else if (key.equals("qs")) {
                    GameScreen.lineTexts[i] = k.get(key).toString();
                } else if (key.equals("ts")) {
                    GameScreen.nameTexts[i] = k.get(key).toString();
                } else if (key.equals("tf")) {
                    GameScreen.titleTexts[i] = k.get(key).toString();
                }
            }
        }
    }

    /**
     * Handles the "t" object at depth 0. Its flag and the two time strings are stored as received.
     */
    private static void loadConfig(JSONObject json) throws JSONException {
        Enumeration keys = json.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Object v = json.get(key);
            if (key.equals("ta")) {
                // hasLoaded becomes false only when "ta" is the number 1, and any other value sets
                // it true.
                GameScreen.hasLoaded = v.hashCode() != 1;
            } else if (key.equals("tt")) {
                GameScreen.serverTime = v.toString();
            } else if (key.equals("te")) {
                GameScreen.phoneTime = v.toString();
            }
        }
    }

    /**
     * Resets row level of the table chosen by type ("as", "ps" or "eq") to -1 and then writes up
     * to that row's width from json. Here level is the record row index passed through from
     * dispatchBlock, so fewer elements leave trailing -1 values.
     */
    private static void loadSlots(String type, JSONArray json, int level) throws JSONException {
        if (type.equals("as")) {
            for (int i = 0; i < GameScreen.bonusTable[level].length; i++) {
                GameScreen.bonusTable[level][i] = -1;
            }
            for (int i = 0; i < json.length() && i < GameScreen.bonusTable[level].length; i++) {
                GameScreen.bonusTable[level][i] = json.get(i).hashCode();
            }
        } else if (type.equals("ps")) {
            for (int i = 0; i < GameScreen.costTable[level].length; i++) {
                GameScreen.costTable[level][i] = -1;
            }
            for (int i = 0; i < json.length() && i < GameScreen.costTable[level].length; i++) {
                GameScreen.costTable[level][i] = json.get(i).hashCode();
            }
        } else if (type.equals("eq")) {
            for (int i = 0; i < GameScreen.gridC[level].length; i++) {
                GameScreen.gridC[level][i] = -1;
            }
            for (int i = 0; i < json.length() && i < GameScreen.gridC[level].length; i++) {
                // "eq" entries are arrays, and only their first element is kept. Empty or
                // non-array entries stay -1.
                if (json.optJSONArray(i) != null) {
                    JSONArray entry = json.getJSONArray(i);
                    if (entry.length() > 0) {
                        GameScreen.gridC[level][i] = entry.get(0).hashCode();
                    }
                }
            }
        }
    }

    /**
     * Routes object-valued data by the enclosing field key and depth, mirroring dispatchBlock.
     * Most record loaders act at depth -1, meaning each object inside a top-level array, while "t"
     * acts at depth 0 as a direct top-level object.
     */
    private static void dispatchCommand(String key,
            JSONObject json, int level, int row) throws JSONException {
        if (key.equals("b")) {
            // "b" objects are not handled here
        } else if (key.equals("c")) {
            switch (level) {
                case -1:
                    loadRowStats(json, row); break;
            }
        } else if (key.equals("a")) {
            switch (level) {
                case -1:
                    loadUnitNames(key, json, level, row); break;
            }
        } else if (key.equals("e")) {
            switch (level) {
                case -1:
                    loadUnitInfo(json, row); break;
            }
        } else if (key.equals("i")) {
            switch (level) {
                case -1:
                    loadUnitFields(key, json, level, row); break;
            }
        } else if (key.equals("j")) {
            switch (level) {
                case -1:
                    loadStats(json, row, level); break;
            }
        } else if (key.equals("t")) {
            switch (level) {
                case 0: loadConfig(json); break;
            }
        }
    }

    /**
     * Walks one JSON array given as text. Each object element is first dispatched under the
     * inherited key and then recursed into as a fresh object. Each array element is dispatched and
     * then walked again, in both cases with depth one lower. key stays the enclosing field name,
     * which is null at the root.
     */
    private static void parseNested(String key,
            String raw, int depth) throws JSONException {
        JSONArray nest = new JSONArray(raw);
        for (int j = 0; j < nest.length(); j++) {
            // The loader must run before the recursion, because loaders such as loadRowStats set
            // shared positions like tickCounter that the deeper calls rely on.
            if (nest.optJSONObject(j) != null) {
                dispatchCommand(key, nest.optJSONObject(j), depth, j);
                JSONObject two = nest.getJSONObject(j);
                parseJson(two.toString(), depth - 1);
            } else if (nest.optJSONArray(j) != null) {
                dispatchBlock(key, "", nest.optJSONArray(j), depth, j);
                parseNested(key, nest.getJSONArray(j).toString(), depth - 1);
            }
        }
    }

    /**
     * Entry point for a response body. A leading '{' starts an object walk and a leading '[' an
     * array walk, and any other start is ignored. raw must be non-empty, since charAt(0) on an
     * empty string throws an exception that this catch does not cover. Parse failures are printed
     * and end the walk, leaving whatever was already loaded.
     */
    public static void parseResponse(String raw, int depth) {
        try {
            char first = raw.charAt(0);
            char openBrace = "{".charAt(0);
            char openBracket = "[".charAt(0);
            if (first == openBrace) {
                parseJson(raw, depth);
            } else if (first == openBracket) {
                parseNested(null, raw, depth);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Walks one JSON object. Object-valued fields go to dispatchCommand and array-valued fields to
     * dispatchBlock, each followed by a recursion one level deeper, and any other value goes to
     * loadSetting. The counters i and j number object and array fields separately, in key
     * enumeration order, and are passed as the row argument.
     */
    private static void parseJson(String raw, int depth) throws JSONException {
        JSONObject json = new JSONObject(raw);
        Enumeration keys = json.keys();
        int i = 0;
        int j = 0;
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = json.get(key).toString();
            if (json.optJSONObject(key) != null) {
                dispatchCommand(key, json.optJSONObject(key), depth, i);
                parseJson(value, depth - 1);
                i++;
            } else if (json.optJSONArray(key) != null) {
                dispatchBlock(key, "", json.optJSONArray(key), depth, j);
                parseNested(key, value, depth - 1);
                j++;
            } else {
                loadSetting(json, key);
            }
        }
    }

    /**
     * Returns the text after key + delimiter up to the next endMarker, or to the end of s if there
     * is none, and null when the pair is absent. For example, s "a=1;b=2;" with key "b", "=" and
     * ";" finds "b=" at 4, starts at 6, stops at 7 and returns "2". A longer key ending in the
     * same text would match first.
     */
    public static String extractBetween(String s, String key, String delimiter, String endMarker) {
        int i = s.indexOf(key + delimiter);
        if (i < 0) {
            return null;
        }
        i = i + (key + delimiter).length();
        int j = s.indexOf(endMarker, i);
        return s.substring(i, j < 0 ? s.length() : j);
    }

    private static String prefixKey(String input) {
        return new StringBuffer().append(input).append(':').toString();
    }

    private static String wrapBraces(String value) {
        return new StringBuffer().append('{').append(value).append('}').toString();
    }

    private static String wrapBrackets(String value) {
        return new StringBuffer().append('[').append(value).append(']').toString();
    }

    /**
     * Values are wrapped in single quotes with no escaping, so a quote inside value ends up in the
     * output unchanged.
     */
    private static String wrapQuotes(String value) {
        return new StringBuffer().append('\'').append(value).append('\'').toString();
    }

    /**
     * node is a head whose own code is skipped, and the loop joins the codes of the nodes after it
     * with commas. For example, head→5→8 gives "5,8", and a head with no successor gives "".
     */
    private static String joinChain(ListNode node) {
        String s = "";
        while (node.next != null) {
            node = node.next;
            s = new StringBuffer().append(s).append(node.code).toString();
            if (node.next != null) {
                s = new StringBuffer().append(s).append(',').toString();
            }
        }
        return s;
    }

    /**
     * Like joinChain, but each following node is rendered by formatDamageList and wrapped in
     * brackets, giving for example "[7,3,120],[9]".
     */
    private static String joinBracketed(ListNode node) {
        String s = "";
        while (node.next != null) {
            node = node.next;
            s = new StringBuffer().append(s).append(wrapBrackets(formatDamageList(node))).toString();
            if (node.next != null) {
                s = new StringBuffer().append(s).append(',').toString();
            }
        }
        return s;
    }

    private static String formatField(String key, ListNode node) {
        return new StringBuffer().append(prefixKey(key)).append(wrapBrackets(joinChain(node))).toString();
    }

    private static String formatNamedChain(String key, ListNode node) {
        return new StringBuffer().append(prefixKey(key)).append(wrapBrackets(joinBracketed(node))).toString();
    }

    /**
     * Renders every team member except the lead at index 0 as a bracketed pair. A null member
     * produces "[]" and keeps its position in the list.
     */
    private static String formatHeroList(Sprite[] team) {
        String s = "";
        for (int i = 1; i < team.length; i++) {
            s = new StringBuffer().append(s).append(wrapBrackets(formatHeroSummary(team[i]))).toString();
            if (i < team.length - 1) {
                s = new StringBuffer().append(s).append(',').toString();
            }
        }
        return s;
    }

    /**
     * Renders a node as its code and, when data[0] > 0, appends a pair per 4-int group of data.
     * Each pair is the matching cardStats column 4 followed by a computed amount, and pairs are
     * comma-separated. With a null, empty or non-positive-leading data array, only the code is
     * returned.
     */
    private static String formatDamageList(ListNode node) {
        String s = new StringBuffer().append("").append(node.code).toString();
        if (node.data != null) {
            if (node.data.length > 0) {
                if (node.data[0] > 0) {
                    s = new StringBuffer().append(s).append(',').toString();
                    int z = 0;
                    for (int i = 0; i < node.data.length; i += 4) {
                        // The group's first int is looked up in cardStats column 0, and the node's
                        // own code is looked up in itemTable3 column 19 to get a multiplier k from
                        // column 0.
                        int j = GameScreen.findIndexByValue(node.data[i], GameScreen.cardStats, 0);
                        s = new StringBuffer().append(s).append(GameScreen.cardStats[j][4] + "").toString();
                        s = new StringBuffer().append(s).append(',').toString();
                        int k = GameScreen.findIndexByValue(node.code, GameScreen.itemTable3, 19);
                        k = GameScreen.itemTable3[k][0];
                        // Amount = (data[i+3] adjusted by percentDelta with data[i+2]) × data[i+1]
                        // × (5k + 10) / 1000, in integer math. For example, an adjusted base of
                        // 150, data[i+1] = 2 and k = 2 gives 150 × 2 = 300, then 300 × 20 / 1000 =
                        // 6.
                        int m = node.data[i + 3] + BattleSimulation.percentDelta(node.data[i + 3], node.data[i + 2]);
                        m = node.data[i + 1] * m;
                        m = m * (k * 10 / 2 + 10) / 1000;
                        s = new StringBuffer().append(s).append((m + "")).toString();
                        z++;
                        // z counts groups written, so a comma follows every pair except the last.
                        // For 8 data ints there are 2 groups and one separating comma.
                        if (z < node.data.length / 4) {
                            s = new StringBuffer().append(s).append(',').toString();
                        }
                    }
                }
            }
        }
        return s;
    }

    /**
     * Gives "stats[71],stats[41]" for a card, or "" for null.
     */
    private static String formatHeroSummary(Sprite card) {
        String s = "";
        if (card != null) {
            s = new StringBuffer().append("").append(card.stats[71] + "").toString();
            s = new StringBuffer().append(s).append(',').toString();
            s = new StringBuffer().append(s).append(card.stats[41] + "").toString();
        }
        return s;
    }

    /**
     * Lists column 2 of each timers row 2 through 6 whose column 0 is positive, comma-separated.
     * For example, if only rows 3 and 5 are active the result is "t3,t5" with those two values. A
     * source name starting "mh-" yields an empty list.
     */
    private static String formatCounts(Sprite source) {
        String out = "";
        if (!source.name.startsWith("mh-")) {
            int j = 0;
            int i = 2;
            while (i <= 6) {
                if (GameScreen.timers[i][0] > 0) {
                    if (j > 0) {
                        out = new StringBuffer().append(out).append(',').toString();
                    }
                    out = new StringBuffer().append(out).append(GameScreen.timers[i][2]).toString();
                    j++;
                }
                i++;
            }
        }
        return out;
    }

    /**
     * Returns ",mc:[...]" with its own leading comma, so it can be appended directly after the
     * previous field.
     */
    private static String formatStatus(Sprite source) {
        String out = "";
        out = new StringBuffer().append(out).append(',').toString();
        out = new StringBuffer().append(out).append(prefixKey("mc")).toString();
        out = new StringBuffer().append(out).append(wrapBrackets(formatCounts(source))).toString();
        return out;
    }

    /**
     * Returns ",pt:[...]" with the non-lead members, led by a comma like formatStatus.
     */
    private static String formatParty(Sprite[] team) {
        String out = "";
        out = new StringBuffer().append(out).append(',').toString();
        out = new StringBuffer().append(out).append(prefixKey("pt")).toString();
        out = new StringBuffer().append(out).append(wrapBrackets(formatHeroList(team))).toString();
        return out;
    }

    /**
     * Builds the body of the team object from team[0], the lead. The layout is its quoted name and
     * label, one numeric field per teamFieldNames entry from index 2, four special fields under
     * the last four names, then the "as", "ps" and "eq" lists followed by "pt" and "mc". team must
     * have a non-null lead whose three list heads are non-null.
     */
    private static String formatTeam(Sprite[] team) {
        String block = "";
        Sprite lead = team[0];

        block = new StringBuffer().append(block).append(prefixKey(GameLayoutConfig.teamFieldNames[0])).append(wrapQuotes(lead.name)).append(',').toString();

        String label = lead.label;

        block = new StringBuffer().append(block).append(prefixKey(GameLayoutConfig.teamFieldNames[1])).append(wrapQuotes(label)).append(',').toString();

        // Fields from index 2 to teamFieldNames.length - 5
        for (int k = 2; k < GameLayoutConfig.teamFieldNames.length - 4; k++) {
            // Each stat field's value comes from lead.stats at the index given by the same
            // position in statusCodes, so the two arrays must line up entry by entry.
            int value = lead.stats[GameLayoutConfig.statusCodes[k]];

            if (GameLayoutConfig.teamFieldNames[k].equals("wx")) {
                // Three fields differ from the stored stat: "wx" is sent one higher, "hc" is
                // always 0, and "hp" is parsed from texts[6] instead of stats.
                value++;
            } else if (GameLayoutConfig.teamFieldNames[k].equals("hc")) {
                value = 0;
            } else if (GameLayoutConfig.teamFieldNames[k].equals("hp")) {
                value = GameScreen.parseIntOrMax(lead.texts[6]);
            }

            block = new StringBuffer().append(block).append(prefixKey(GameLayoutConfig.teamFieldNames[k])).append(value).toString();

            // k never reaches length - 1 inside this loop, so every stat field is followed by a
            // comma, which also separates the last one from the flag field below.
            if (k < GameLayoutConfig.teamFieldNames.length - 1) {
                block = new StringBuffer().append(block).append(',').toString();
            }
        }

        // Sent as 1 when counters4[13] is positive and 0 otherwise, under the fourth-from-last
        // field name.
        int flagValue = (GameScreen.counters4[13] > 0) ? 1 : 0;

        block = new StringBuffer()
                .append(block)
                .append(prefixKey(GameLayoutConfig.teamFieldNames[GameLayoutConfig.teamFieldNames.length - 4]))
                .append(flagValue)
                .toString();
        block = new StringBuffer().append(block).append(',').toString();

        int allowValue = GameScreen.allowAdvance ? 1 : 0;

        block = new StringBuffer()
                .append(block)
                .append(prefixKey(GameLayoutConfig.teamFieldNames[GameLayoutConfig.teamFieldNames.length - 3]))
                .append(allowValue)
                .toString();
        block = new StringBuffer().append(block).append(',').toString();

        // The last two field names carry texts[0] and texts[1] parsed as integers.
        int lucky1 = GameScreen.parseIntOrMax(lead.texts[0]);

        block = new StringBuffer()
                .append(block)
                .append(prefixKey(GameLayoutConfig.teamFieldNames[GameLayoutConfig.teamFieldNames.length - 2]))
                .append(lucky1)
                .toString();
        block = new StringBuffer().append(block).append(',').toString();

        int lucky2 = GameScreen.parseIntOrMax(lead.texts[1]);

        block = new StringBuffer()
                .append(block)
                .append(prefixKey(GameLayoutConfig.teamFieldNames[GameLayoutConfig.teamFieldNames.length - 1]))
                .append(lucky2)
                .toString();

        // Field: as
        if (lead.asList.next != null) {
            block = new StringBuffer().append(block).append(',').toString();
            block = new StringBuffer().append(block).append(formatField("as", lead.asList)).toString();
        } else {
            // An empty list is still sent as "as:[]", so the field is present in every payload.
            block = new StringBuffer().append(block).append(',').toString();
            block = new StringBuffer().append(block).append(prefixKey("as")).append(wrapBrackets("")).toString();
        }

        // Field: ps
        if (lead.psList.next != null) {
            block = new StringBuffer().append(block).append(',').toString();
            block = new StringBuffer().append(block).append(formatField("ps", lead.psList)).toString();
        } else {
            block = new StringBuffer().append(block).append(',').toString();
            block = new StringBuffer().append(block).append(prefixKey("ps")).append(wrapBrackets("")).toString();
        }

        // Field: eq
        if (lead.eqList.next != null) {
            block = new StringBuffer().append(block).append(',').toString();
            block = new StringBuffer().append(block).append(formatNamedChain("eq", lead.eqList)).toString();
        } else {
            block = new StringBuffer().append(block).append(',').toString();
            block = new StringBuffer().append(block).append(prefixKey("eq")).append(wrapBrackets("")).toString();
        }

        // formatParty and formatStatus supply their own leading commas, so nothing is added
        // between the fields here.
        block = new StringBuffer().append(block).append(formatParty(team)).toString();
        block = new StringBuffer().append(block).append(formatStatus(lead)).toString();

        return block;
    }

    /**
     * Wraps the team text in braces, giving for example
     * {f0:'lead',f1:'label',...,as:[4,9],ps:[],eq:[[7,3,120]],pt:[[..]],mc:[..]}, with keys left
     * unquoted.
     */
    public static String formatHeaders(Sprite[] team) {
        String payload = "";
        payload = new StringBuffer().append(payload).append(wrapBraces(formatTeam(team))).toString();
        return payload;
    }

    /**
     * Inspects a payment reply body. flag 26 selects replies split by '=' and ';', and flag 22
     * replies split by a full-width colon and ']'. Other flags do nothing. Each extractBetween
     * result is computed and not stored. Any exception, including a null body, is printed instead
     * of propagated.
     */
    public static void checkPayResult(String body, int flag) {
        try {
            // A body that is exactly this host string prints a notice in place of field
            // extraction.
            if (body.equals("www.yeepay.com")) {
                System.out.println("提交频繁或是订单号重复");
            } else {
                switch (flag) {
                    case 26: {
                        extractBetween(body, "r0_Cmd", "=", ";");
                        extractBetween(body, "r1_Code", "=", ";");
                        extractBetween(body, "p1_MerId", "=", ";");
                        extractBetween(body, "p2_Order", "=", ";");
                        extractBetween(body, "p3_Amt", "=", ";");
                        extractBetween(body, "p4_FrpId", "=", ";");
                        extractBetween(body, "p5_CardNo", "=", ";");
                        extractBetween(body, "p6_confirmAmount", "=", ";");
                        extractBetween(body, "p7_realAmount", "=", ";");
                        extractBetween(body, "p8_cardStatus", "=", ";");
                        extractBetween(body, "p9_MP", "=", ";");
                        extractBetween(body, "pb_BalanceAmt", "=", ";");
                        extractBetween(body, "pc_BalanceAct", "=", ";");
                        break;
                    }
                    case 22: {
                        extractBetween(body, "r0_Cmd", "：", "]");
                        extractBetween(body, "r1_Code", "：", "]");
                        extractBetween(body, "r6_Order", "：", "]");
                        extractBetween(body, "rq_ReturnMsg", "：", "]");
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles each object under "a" at depth -1. "id" and "na" go to labelTable and unitNames, and
     * other known fields go to groupTable[idx] by their position in unitFieldNames. Slot lists are
     * sent to dispatchBlock at depth -2 with key "a", which reaches loadSlots for this record row.
     */
    private static void loadUnitNames(String fieldCode, JSONObject json,
            int depth, int idx) throws JSONException {
        Enumeration keys = json.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Object v = json.get(key);
            if (key.equals("as") || key.equals("ps") || key.equals("eq")) {
                dispatchBlock(fieldCode, key, json.getJSONArray(key), depth - 1, idx);
            } else {
                // As in loadUnitFields, the last two names are excluded from matching, and break
                // keeps only the first matching column.
                for (int k = 0; k < GameLayoutConfig.unitFieldNames.length - 2; k++) {
                    if (key.equals(GameLayoutConfig.unitFieldNames[k])) {
                        if (key.equals("id")) {
                            GameScreen.labelTable[idx] = v.toString();
                        } else if (key.equals("na")) {
                            GameScreen.unitNames[idx] = v.toString();
                        } else {
                            GameScreen.groupTable[idx][k] = v.hashCode();
                        }
                        break;
                    }
                }
            }
        }
    }
}
