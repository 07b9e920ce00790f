/*
 * Turns the shared GameScreen arrays of SaveData entries into one text record kept in a record
 * store, and reads that record back through ResponseParser. syncStorage is the entry point. On
 * backup it calls appendAllFields, which joins the serialize output of seventeen arrays between
 * "{c:[" and "]}", and replaces any older record. On restore it joins every record, parses the
 * text and rebuilds the GameScreen tables. Each SaveData holds one entry's fields, which
 * formatIntField and formatField write as key:value pairs ending in a comma.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class SaveData
        implements GameLayoutConfig
{
    /**
     * Written under the key md.
     */
    int dataId = 0;

    /**
     * Written under the key gp.
     */
    int progress = 0;

    /**
     * Written under the key tp.
     */
    int totalScore = 0;

    /**
     * Written under the key ep.
     */
    int experience = 0;

    /**
     * Rows of ids written under im. A value above 1000 opens a pair and a value from 1 to 1000
     * closes it, while values of 0 or less are left out.
     */
    int[][] imageIds = null;

    /**
     * Written under te in single quotes; if it is unset, the text null is written.
     */
    String title = null;

    /**
     * Written under cc in single quotes.
     */
    String coverCode = null;
    /**
     * Closes the c array and the outer object that jsonPrefix opened.
     */
    static String jsonSuffix = "]}";
    /**
     * Begins every backup text. It ends in '[', so the first non-empty array is added without a
     * leading comma.
     */
    static String jsonPrefix = "{c:[";

    /**
     * Copies every field. imageIds is assigned by reference, so both objects share one array
     * afterwards.
     */
    final void copyFrom(SaveData other)
    {
        this.dataId = other.dataId;
        this.progress = other.progress;
        this.totalScore = other.totalScore;
        this.experience = other.experience;
        this.imageIds = other.imageIds;
        this.title = other.title;
        this.coverCode = other.coverCode;
    }

    /**
     * The new rows are filled with zeros, which serialize skips until real ids are stored.
     */
    public final void allocImages(int rowCount)
    {
        // Allocates rowCount rows of two ints each, for example 3 gives int[3][2].
        this.imageIds = new int[rowCount][2];
    }

    // Saves the serialized bags to the record store, or reads them back and applies them.
    public static int syncStorage(boolean isBackup)
    {
        // Starts as a single zero byte. On restore the records are appended after it, and trim()
        // removes it after decoding because U+0000 is below space. On an empty store this byte is
        // written as the first record.
        byte[] data = new byte[1];

        String buffer = jsonPrefix;

        RecordStore rmsStore = null;

        try
        {
            // Opens or creates the store named dataPath plus "_SERVER". If this fails, rmsStore
            // stays null and the first use below throws into the matching catch.
            rmsStore = RecordStore.openRecordStore(
                    GameScreen.dataPath + "_SERVER", true);
        }
        catch (Exception ignored)
        {
        }

        String backupFormatted;
        if (isBackup) {
            backupFormatted = appendAllFields(buffer);
            try
            {
                data = backupFormatted.getBytes("UTF-8");
                // When records already exist, the store is deleted and recreated, so after
                // addRecord it holds exactly one record and restore reads only the latest backup.
                int originalSize = rmsStore.getNumRecords();
                if (originalSize >= 1)
                {
                    rmsStore.closeRecordStore();

                    RecordStore.deleteRecordStore(
                            GameScreen.dataPath + "_SERVER");

                    rmsStore = RecordStore.openRecordStore(
                            GameScreen.dataPath + "_SERVER", true);
                }

                rmsStore.addRecord(data, 0, data.length);
                rmsStore.closeRecordStore();
            }
            catch (Exception backupEx)
            {
                backupEx.printStackTrace();

                backupFormatted = "RMS_SERVER " + backupEx.getMessage();
                // Recovery closes, reopens and deletes the whole store so the next call starts
                // from an empty one; any failure in these steps is only printed.
                try
                {
                    if (rmsStore != null)
                        rmsStore.closeRecordStore();
                    rmsStore = RecordStore.openRecordStore(
                            GameScreen.dataPath + "_SERVER", true);
                    if (rmsStore != null) {
                        rmsStore.closeRecordStore();
                        try
                        {
                            RecordStore.deleteRecordStore(
                                    GameScreen.dataPath + "_SERVER");
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                catch (RecordStoreFullException ex)
                {
                    ex.printStackTrace();
                }
                catch (RecordStoreNotFoundException ex) {
                    ex.printStackTrace();
                }
                catch (RecordStoreException ex) {
                    ex.printStackTrace();
                }
            }
        }
        else {
            try
            {
                // Records are read by id from 1 to recordCount and joined in that order as raw
                // bytes.
                int recordCount = rmsStore.getNumRecords();
                if (recordCount != 0) {
                    for (int i = 1; i <= recordCount; ++i)
                        data = concatBytes(data, rmsStore.getRecord(i));

                    // Example: a store holding only the one-byte placeholder gives the bytes 0,0,
                    // which decode and trim to "", so nothing is parsed.
                    backupFormatted = new String(data, 0, data.length, "UTF-8").trim();

                    if (!backupFormatted.equals(""))
                    {
                        // The same parse-and-rebuild sequence as a kind-9 network reply.
                        ResponseParser.parseResponse(backupFormatted, 0);
                        GameScreen.initTables();
                        GameScreen.compactSprites();
                        GameScreen.clearMapData2();
                    }
                } else {
                    // A new, empty store gets the one-byte placeholder, so later restores find one
                    // record.
                    rmsStore.addRecord(data, 0, data.length);
                }
                rmsStore.closeRecordStore();
            }
            catch (Exception restoreEx) {
                restoreEx.printStackTrace();

                backupFormatted = "RMS_SERVER " + restoreEx.getMessage();
                // The same recovery as on the backup path: the store is deleted so the next call
                // starts empty.
                try
                {
                    if (rmsStore != null)
                        rmsStore.closeRecordStore();
                    rmsStore = RecordStore.openRecordStore(
                            GameScreen.dataPath + "_SERVER", true);
                    if (rmsStore != null) {
                        rmsStore.closeRecordStore();
                        try
                        {
                            RecordStore.deleteRecordStore(
                                    GameScreen.dataPath + "_SERVER");
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                catch (RecordStoreFullException ex)
                {
                    ex.printStackTrace();
                }
                catch (RecordStoreNotFoundException ex) {
                    ex.printStackTrace();
                }
                catch (RecordStoreException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Returns 0 on every path; failures are only printed.
        return 0;
    }

    /**
     * Example: formatField("te", "Ann") gives te:'Ann', with a trailing comma, and a null value is
     * written as the text null.
     */
    private static String formatField(String key, String value)
    {
        StringBuffer baseBuffer = new StringBuffer();
        baseBuffer.append(key).append(":").append("'").append(value)
                .append("'").append(",");

        return baseBuffer.toString();
    }

    /**
     * Joins the raw bytes without decoding them, so the UTF-8 used when writing the records is
     * kept.
     */
    private static byte[] concatBytes(byte[] array1, byte[] array2)
    {
        byte[] combined = new byte[array1.length + array2.length];
        System.arraycopy(array1, 0, combined, 0, array1.length);
        System.arraycopy(array2, 0, combined, array1.length, array2.length);
        return combined;
    }

    private static boolean notEndsWithComma(String input)
    {
        // Needs a non-empty input; appendAllFields only passes text that begins with jsonPrefix.
        return input.charAt(input.length() - 1) != ',';
    }

    private static boolean notEndsWithBracket(String input)
    {
        // Needs a non-empty input, as notEndsWithComma does.
        return input.charAt(input.length() - 1) != '[';
    }

    /**
     * Example: formatIntField("md", 7) gives md:7, and the trailing comma is kept, so an entry's
     * last field is also followed by a comma before its closing brace.
     */
    private static String formatIntField(String key, int value)
    {
        StringBuffer baseBuffer = new StringBuffer();

        baseBuffer.append(key).append(":").append(value)
                .append(",");

        return baseBuffer.toString();
    }

    /**
     * Writes each element as a brace-wrapped run of fields in the order md, te, gp, tp, cc, ep,
     * then im when rows exist, and joins elements with commas. It returns "" for a null or empty
     * array, which appendAllFields treats as nothing to add.
     */
    private static String serialize(SaveData[] dataArray)
    {
        String result = "";
        if ((dataArray == null) || (dataArray.length <= 0)) {
            return result;
        }

        for (int i =0; i < dataArray.length; i++) {
            // The first element opens with a plain brace and each later one with ",{".
            if (i > 0)
                result = result + ",{";
            else {
                result = result + "{";
            }
            result = result + formatIntField("md", dataArray[i].dataId);
            result = result + formatField("te", dataArray[i].title);
            result = result + formatIntField("gp", dataArray[i].progress);
            result = result + formatIntField("tp", dataArray[i].totalScore);
            result = result + formatField("cc", dataArray[i].coverCode);
            result = result + formatIntField("ep", dataArray[i].experience);
            // When imageIds is null or has no rows, the im key is left out entirely.
            if ((dataArray[i].imageIds != null) && (dataArray[i].imageIds.length > 0)) {
                result = result + "im:[";
                for (int j = 0; j < dataArray[i].imageIds.length; j++)
                    for (int k = 0; k < dataArray[i].imageIds[j].length; k++)
                        if (dataArray[i].imageIds[j][k] > 1000) {
                            if (notEndsWithBracket(result))
                                result = result + ",[" + dataArray[i].imageIds[j][k];
                            else
                                result = result + "[" + dataArray[i].imageIds[j][k];
                        } else if (dataArray[i].imageIds[j][k] > 0) {
                            result = result + "," + dataArray[i].imageIds[j][k] + "]";
                        }
                        else {
                            // Zero or negative ids add nothing.
                            result = result + "";
                        }

                // Closes the im list, which is still open after the last pair.
                result
                        = result + "]";
            }
            // Closes the element; the comma left by the last field stays just before this brace.
            result = result + "}";
        }

        return result;
    }

    /**
     * Appends the serialized arrays to aBaseString in a fixed order and closes the result with
     * jsonSuffix. A comma goes before a non-empty array only when the text so far ends in neither
     * ',' nor '['. Example: if only bagTwo and cards7000 have entries, the result is {c:[, then
     * bagTwo's entries, a comma, cards7000's entries, and ]}. If every array is empty, the result
     * is {c:[]}.
     */
    private static String appendAllFields(String aBaseString)
    {
        String resultString = aBaseString;
        // bagOne comes first. Starting from jsonPrefix the text ends in '[', so the else branch
        // adds it without a comma.
        if ((notEndsWithComma(resultString)) && (notEndsWithBracket(resultString))) {
            if (!serialize(GameScreen.bagOne).equals("")) {
                resultString = resultString + ",";
                resultString = resultString + serialize(GameScreen.bagOne);
            } else {
                resultString = resultString + serialize(GameScreen.bagOne);
            }
        }
        else
            resultString = resultString + serialize(GameScreen.bagOne);

        // bagTwo is second, and each later block applies the same test to whatever the earlier
        // blocks left at the end.
        if ((notEndsWithComma(resultString)) && (notEndsWithBracket(resultString))) {
            if (!serialize(GameScreen.bagTwo).equals("")) {
                resultString = resultString + ",";
                resultString = resultString + serialize(GameScreen.bagTwo);
            } else {
                resultString = resultString + serialize(GameScreen.bagTwo);
            }
        }
        else {
            resultString = resultString + serialize(GameScreen.bagTwo);
        }
        // bagThree comes third. If bagOne and bagTwo were both empty, the text still ends in '['
        // and no comma is added here.
        if ((notEndsWithComma(resultString)) && (notEndsWithBracket(resultString))) {
            if (!serialize(GameScreen.bagThree).equals("")) {
                resultString = resultString + ",";
                resultString = resultString + serialize(GameScreen.bagThree);
            } else {
                resultString = resultString + serialize(GameScreen.bagThree);
            }
        }
        else {
            resultString = resultString + serialize(GameScreen.bagThree);
        }
        // bagFour comes fourth; a comma is added only after a preceding non-empty array.
        if ((notEndsWithComma(resultString)) && (notEndsWithBracket(resultString))) {
            if (!serialize(GameScreen.bagFour).equals("")) {
                resultString = resultString + ",";
                resultString = resultString + serialize(GameScreen.bagFour);
            } else {
                resultString = resultString + serialize(GameScreen.bagFour);
            }
        }
        else {
            resultString = resultString + serialize(GameScreen.bagFour);
        }
        // bagFive comes fifth, under the same rule.
        if ((notEndsWithComma(resultString)) && (notEndsWithBracket(resultString))) {
            if (!serialize(GameScreen.bagFive).equals("")) {
                resultString = resultString + ",";
                resultString = resultString + serialize(GameScreen.bagFive);
            } else {
                resultString = resultString + serialize(GameScreen.bagFive);
            }
        }
        else {
            resultString = resultString + serialize(GameScreen.bagFive);
        }
        // bagSix is the last of the six bags, before the card arrays.
        if ((notEndsWithComma(resultString)) && (notEndsWithBracket(resultString))) {
            if (!serialize(GameScreen.bagSix).equals("")) {
                resultString = resultString + ",";
                resultString = resultString + serialize(GameScreen.bagSix);
            } else {
                resultString = resultString + serialize(GameScreen.bagSix);
            }
        }
        else {
            resultString = resultString + serialize(GameScreen.bagSix);
        }
        // The card arrays come after the bags, in the order 2001, 2002, 2011 to 2014, 4001 to
        // 4003, 9000, 7000.
        if ((notEndsWithComma(resultString)) && (notEndsWithBracket(resultString))) {
            if (!serialize(GameScreen.cards2001).equals("")) {
                resultString = resultString + ",";
                resultString = resultString + serialize(GameScreen.cards2001);
            } else {
                resultString = resultString + serialize(GameScreen.cards2001);
            }
        }
        else {
            resultString = resultString + serialize(GameScreen.cards2001);
        }
        if ((notEndsWithComma(resultString)) && (notEndsWithBracket(resultString))) {
            if (!serialize(GameScreen.cards2002).equals("")) {
                resultString = resultString + ",";
                resultString = resultString + serialize(GameScreen.cards2002);
            } else {
                resultString = resultString + serialize(GameScreen.cards2002);
            }
        }
        else {
            resultString = resultString + serialize(GameScreen.cards2002);
        }
        if ((notEndsWithComma(resultString)) && (notEndsWithBracket(resultString))) {
            if (!serialize(GameScreen.cards2011).equals("")) {
                resultString = resultString + ",";
                resultString = resultString + serialize(GameScreen.cards2011);
            } else {
                resultString = resultString + serialize(GameScreen.cards2011);
            }
        }
        else {
            resultString = resultString + serialize(GameScreen.cards2011);
        }
        if ((notEndsWithComma(resultString)) && (notEndsWithBracket(resultString))) {
            if (!serialize(GameScreen.cards2012).equals("")) {
                resultString = resultString + ",";
                resultString = resultString + serialize(GameScreen.cards2012);
            } else {
                resultString = resultString + serialize(GameScreen.cards2012);
            }
        }
        else {
            resultString = resultString + serialize(GameScreen.cards2012);
        }
        if ((notEndsWithComma(resultString)) && (notEndsWithBracket(resultString))) {
            if (!serialize(GameScreen.cards2013).equals("")) {
                resultString = resultString + ",";
                resultString = resultString + serialize(GameScreen.cards2013);
            } else {
                resultString = resultString + serialize(GameScreen.cards2013);
            }
        }
        else {
            resultString = resultString + serialize(GameScreen.cards2013);
        }
        if ((notEndsWithComma(resultString)) && (notEndsWithBracket(resultString))) {
            if (!serialize(GameScreen.cards2014).equals("")) {
                resultString = resultString + ",";
                resultString = resultString + serialize(GameScreen.cards2014);
            } else {
                resultString = resultString + serialize(GameScreen.cards2014);
            }
        }
        else {
            resultString = resultString + serialize(GameScreen.cards2014);
        }
        // cards4001 to cards4003 follow cards2014, under the same comma rule.
        if ((notEndsWithComma(resultString)) && (notEndsWithBracket(resultString))) {
            if (!serialize(GameScreen.cards4001).equals("")) {
                resultString = resultString + ",";
                resultString = resultString + serialize(GameScreen.cards4001);
            } else {
                resultString = resultString + serialize(GameScreen.cards4001);
            }
        }
        else {
            resultString = resultString + serialize(GameScreen.cards4001);
        }
        if ((notEndsWithComma(resultString)) && (notEndsWithBracket(resultString))) {
            if (!serialize(GameScreen.cards4002).equals("")) {
                resultString = resultString + ",";
                resultString = resultString + serialize(GameScreen.cards4002);
            } else {
                resultString = resultString + serialize(GameScreen.cards4002);
            }
        }
        else {
            resultString = resultString + serialize(GameScreen.cards4002);
        }
        if ((notEndsWithComma(resultString)) && (notEndsWithBracket(resultString))) {
            if (!serialize(GameScreen.cards4003).equals("")) {
                resultString = resultString + ",";
                resultString = resultString + serialize(GameScreen.cards4003);
            } else {
                resultString = resultString + serialize(GameScreen.cards4003);
            }
        }
        else {
            resultString = resultString + serialize(GameScreen.cards4003);
        }
        // cards9000 is the second-to-last array.
        if ((notEndsWithComma(resultString)) && (notEndsWithBracket(resultString))) {
            if (!serialize(GameScreen.cards9000).equals("")) {
                resultString = resultString + ",";
                resultString = resultString + serialize(GameScreen.cards9000);
            } else {
                resultString = resultString + serialize(GameScreen.cards9000);
            }
        }
        else {
            resultString = resultString + serialize(GameScreen.cards9000);
        }
        // cards7000 is the last array added before the closing text.
        if ((notEndsWithComma(resultString)) && (notEndsWithBracket(resultString))) {
            if (!serialize(GameScreen.cards7000).equals("")) {
                resultString = resultString + ",";
                resultString = resultString + serialize(GameScreen.cards7000);
            } else {
                resultString = resultString + serialize(GameScreen.cards7000);
            }
        }
        else {
            resultString = resultString + serialize(GameScreen.cards7000);
        }

        // The closing text is added once, after all seventeen arrays, whether or not any of them
        // added entries.
        StringBuffer baseBuffer = new StringBuffer();
        baseBuffer.append(resultString).append(jsonSuffix);
        resultString = baseBuffer.toString();

        return resultString;
    }
}
