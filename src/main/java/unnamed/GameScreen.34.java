package unnamed;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import me.gall.verdandi.APIBridge;
import me.gall.verdandi.ISocial;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {
    static Image mainMenuImage;
    static Sprite battleSpriteA;
    static Sprite battleSpriteB;
    static String currentKey;
    static UiNode activeScreen;
    static String[] stringTable;
    static int screenMode;
    static String playerName3;
    static ISocial apiBridge;
    static int[][] itemTable;
    static int[][] itemTable2;
    static Sprite frameSprite;
    static Image helpImage;
    static Sprite helpSprite;
    static Image cushImage;
    static Sprite cushButton;
    static DataInputStream packStream;
    static int[] counters3;
    static UiNode mainMenu = null;
    static UiNode leftOverlay = null;
    static UiNode bottomMenu = null;
    static UiNode dialogScreen = null;
    static UiNode cursorActor = null;
    static Sprite arrowButton = null;
    static int selectedIndex2 = -1;
    static int stateTransition;
    static byte drawState;
    static byte drawStateAlt;
    static Image[] imageCache2;
    static Image uiImage;
    static Image psImage;
    static Image iconDisabled;
    static Image iconFocus;
    static Sprite backSprite2;
    static Sprite hudFrameSprite;
    static Sprite arrowView;
    static Sprite panelRight;
    static Sprite iconSprite3;
    static Sprite[] buttonSprites2;
    static Image uiInterfaceImage;
    static ServerRequest[] itemSlots;
    static String homeUrl;
    static boolean busy3;
    public static GameLoop currentDialog;
    static int[] slotIndex;
    static int delayFrames;
    static Sprite[] activeSprites;
    static Sprite[] altSprites;
    static int activeDialog;
    static boolean debugMode;
    static boolean pendingGift;
    static Image buttonsImage;
    static Sprite buttonsSprite;
    static Image dataSelectImage;
    static Sprite dataSelectButton;
    static Image loadingImage;
    static Sprite loadingSprite;
    static Image heroImage;
    static Sprite numberSprite;
    static String orderId;
    static int countValue;
    static byte payState;
    static int baseX;
    static int loadTotal;

    // Steps through the order request, the status check and the final amount check, one state per call.
    static void pollPaymentOrder(int attempts) {
        String response = null;
        switch (payState) {
            case -1:
                payState = 0;
                break;
            case 0:
                if (isVisible(22)) {
                    currentDialog.markTime();
                    while (!currentDialog.isExpired()) {
                        if (itemSlots[22].isSucceeded()) {
                            response = itemSlots[22].responseText;
                            break;
                        }
                    }
                    if (response != null) {
                        String[] parts = splitText(response, ",");
                        if (parts[0].equals("300")) {
                            orderId = parts[1];
                            payState = 2;
                            break;
                        }
                        payState = 5;
                    }
                }
                break;
            case 2:
                if (isVisible(24)) {
                    currentDialog.markTime();
                    while (!currentDialog.isExpired()) {
                        if (itemSlots[24].isSucceeded()) {
                            response = itemSlots[24].responseText;
                            break;
                        }
                    }
                    if (response != null) {
                        if (ResponseParser.extractBetween(response, "uid=", "", "&").equals(playerName3)
                                && ResponseParser.extractBetween(response, "oid=", "", "&").equals(orderId)) {
                            String status = ResponseParser.extractBetween(response, "status=", "", "&");
                            if (status.equals("200")) {
                                payState = 3;
                                break;
                            }
                            if (status.equals("100")) {
                                payState = 5;
                                currentKey = ResponseParser.extractBetween(response, "pst=", "", "&");
                                break;
                            }
                            if (status.equals("300")) {
                                attempts++;
                                try {
                                    Thread.sleep(5000);
                                    break;
                                } catch (InterruptedException e) {
                                    break;
                                }
                            }
                            payState = 7;
                            break;
                        }
                        payState = 7;
                    }
                }
                break;
            case 3:
                if (isVisible(25)) {
                    while (!itemSlots[25].isSucceeded()) {
                        Thread.yield();
                    }
                    String response3 = itemSlots[25].responseText;
                    if (response3 != null) {
                        if (ResponseParser.extractBetween(response3, "uid=", "", "&").equals(playerName3)
                                && ResponseParser.extractBetween(response3, "oid=", "", "&").equals(orderId)
                                && ResponseParser.extractBetween(response3, "status=", "", "&").equals("100")) {
                            String amount = ResponseParser.extractBetween(response3, "amt=", "", "&");
                            countValue = Integer.parseInt(amount.substring(0, amount.indexOf('.')));
                            if (countValue > 0) {
                                payState = 4;
                                sendMessage(new StringBuffer(String.valueOf("Epay_CardType_")).append(ResponseParser.extractBetween(response3, "fid=", "", "&")).toString());
                                fillIntArray(0, 1, countValue * 30, null);
                                loadResources(true, -1);
                                break;
                            }
                            payState = 5;
                            currentKey = ResponseParser.extractBetween(response3, "pst=", "", "&");
                            break;
                        }
                        payState = 7;
                    }
                }
                break;
            case 4:
                activeDialog = 97;
                payState = -1;
                if (debugMode) {
                    startTask(33, null, false);
                }
                return;
            case 5:
                activeDialog = 98;
                payState = -1;
                return;
            case 6:
                GameLoop.listener.initScreen(118, 5093);
                GameLoop.listener.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                return;
            case 7:
                activeDialog = 98;
                return;
            default:
                break;
        }
        pollPaymentOrder(attempts);
    }

    // Looks up the player's pending order and follows it to its result, one state per call.
    static void pollPaymentResult(int attempts) {
        switch (payState) {
            case -1:
                payState = 1;
                break;
            case 1:
                if (isVisible(23)) {
                    currentDialog.markTime();
                    String response;
                    while (true) {
                        if (currentDialog.isExpired()) {
                            response = null;
                            break;
                        }
                        if (itemSlots[23].isSucceeded()) {
                            response = itemSlots[23].responseText;
                            break;
                        }
                    }
                    if (response == null) {
                        payState = 6;
                        break;
                    }
                    if (ResponseParser.extractBetween(response, "uid=", "", "&").equals(playerName3)) {
                        String order = ResponseParser.extractBetween(response, "oid=", "", "&");
                        if (order.length() == 0) {
                            activeScreen.switchTo(145);
                            activeScreen.enterScreen(-1, buttonSprites2[12], null);
                            payState = -1;
                            return;
                        }
                        orderId = splitText(order, ",")[0];
                        payState = 2;
                        break;
                    }
                    payState = 7;
                    break;
                }
                payState = 6;
                break;
            case 2:
                if (isVisible(24)) {
                    currentDialog.markTime();
                    String response2;
                    while (true) {
                        if (currentDialog.isExpired()) {
                            response2 = null;
                            break;
                        }
                        if (itemSlots[24].isSucceeded()) {
                            response2 = itemSlots[24].responseText;
                            break;
                        }
                    }
                    if (response2 == null) {
                        payState = 6;
                        break;
                    }
                    if (ResponseParser.extractBetween(response2, "uid=", "", "&").equals(playerName3)
                            && ResponseParser.extractBetween(response2, "oid=", "", "&").equals(orderId)) {
                        String status = ResponseParser.extractBetween(response2, "status=", "", "&");
                        String amount = ResponseParser.extractBetween(response2, "amt=", "", "&");
                        if (status.equals("200")) {
                            payState = 3;
                            break;
                        }
                        if (status.equals("100") && amount != null) {
                            countValue = Integer.parseInt(amount.substring(0, amount.indexOf('.')));
                            if (countValue > 0) {
                                payState = 4;
                                sendMessage(new StringBuffer(String.valueOf("Epay_CardType_")).append(ResponseParser.extractBetween(response2, "fid=", "", "&")).toString());
                                fillIntArray(0, 1, countValue * 30, null);
                                loadResources(true, -1);
                                break;
                            }
                            payState = 5;
                            currentKey = ResponseParser.extractBetween(response2, "pst=", "", "&");
                            break;
                        }
                        if (status.equals("300")) {
                            attempts++;
                            try {
                                Thread.sleep(5000);
                                break;
                            } catch (InterruptedException e) {
                                break;
                            }
                        }
                        payState = 7;
                        break;
                    }
                    payState = 7;
                    break;
                }
                payState = 6;
                break;
            case 3:
                if (isVisible(25)) {
                    while (!itemSlots[25].isSucceeded()) {
                        Thread.yield();
                    }
                    String response3 = itemSlots[25].responseText;
                    if (response3 == null) {
                        payState = 6;
                        break;
                    }
                    if (ResponseParser.extractBetween(response3, "uid=", "", "&").equals(playerName3)
                            && ResponseParser.extractBetween(response3, "oid=", "", "&").equals(orderId)
                            && ResponseParser.extractBetween(response3, "status=", "", "&").equals("100")) {
                        String amount2 = ResponseParser.extractBetween(response3, "amt=", "", "&");
                        countValue = Integer.parseInt(amount2.substring(0, amount2.indexOf('.')));
                        if (countValue > 0) {
                            payState = 4;
                            sendMessage(new StringBuffer(String.valueOf("Epay_CardType_")).append(ResponseParser.extractBetween(response3, "fid=", "", "&")).toString());
                            fillIntArray(0, 1, countValue * 30, null);
                            loadResources(true, -1);
                            break;
                        }
                        payState = 5;
                        currentKey = ResponseParser.extractBetween(response3, "pst=", "", "&");
                        break;
                    }
                    payState = 7;
                    break;
                }
                payState = 6;
                break;
            case 4:
                activeDialog = 99;
                activeScreen.switchTo(100);
                activeScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                payState = -1;
                isVisible(9);
                return;
            case 5:
            case 7:
                activeDialog = 100;
                activeScreen.switchTo(100);
                activeScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                payState = -1;
                return;
            case 6:
                activeScreen.initScreen(118, 5093);
                activeScreen.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
                payState = -1;
                return;
            default:
                break;
        }
        pollPaymentResult(attempts);
    }

    static String getString(int i) {
        return i >= 0 ? stringTable[i] : "";
    }

    // Sums the character widths, skipping each '/' together with the character after it.
    static int measureText(int i) {
        char[] buffer = stringTable[i].toCharArray();
        int width = 0;
        for (int j = 0; j < buffer.length; j++) {
            if (buffer[j] == '/') {
                j++;
            } else {
                width += blockSize.charWidth(buffer[j]);
            }
        }
        return width;
    }

    static int pickNearestSide(int x, int y, int width, int height, int direction) {
        int rightRot = (direction + 1) % 4;
        int leftRot = (direction + 3) % 4;
        int x1;
        int y1;
        int x2 = x;
        int y2 = y;
        switch (direction) {
            case 0:
                x1 = x + width;
                y1 = y;
                break;
            case 1:
                x1 = x + width;
                y1 = y + height;
                x2 += width;
                break;
            case 2:
                x1 = x;
                y1 = y + height;
                x2 += width;
                y2 += height;
                break;
            case 3:
                x1 = x;
                y1 = y;
                y2 += height;
                break;
            default:
                x1 = -1;
                y1 = -1;
                x2 = -1;
                y2 = -1;
                break;
        }
        int r1 = distanceToWall(x1, y1, direction, true);
        int r2 = distanceToWall(x2, y2, direction, false);
        if (r1 < 17 || r2 < 17) {
            return r1 <= r2 ? rightRot : leftRot;
        }
        return -1;
    }

    static int pickSlot(int playerLevel, int slotIndexInArray, boolean useWeakFilter) {
        int totalItems = 0;
        for (int i = 0; i < itemTable.length; i++) {
            if (itemTable[i][0] == 0) {
                totalItems++;
            } else if (itemTable[i][0] == 1) {
                totalItems++;
            }
        }
        int[] candidateIndexes = null;
        if (!useWeakFilter || slotIndexInArray != 0) {
            int weakGroups = 0;
            int uniqueNormalItems = 0;
            for (int itemSlot = 0; itemSlot < totalItems; itemSlot += 10) {
                if (itemTable[itemSlot][0] == 0) {
                    weakGroups++;
                    uniqueNormalItems += 2;
                } else if (itemTable[itemSlot][0] == 1 && playerLevel > 10) {
                    uniqueNormalItems++;
                }
            }
            candidateIndexes = new int[uniqueNormalItems];
            if (playerLevel <= 10) {
                for (int group = 0; group < 2; group++) {
                    int itemOffset = 0;
                    for (int weakIndex = 0; weakIndex < weakGroups; weakIndex++) {
                        int arrayIndex = weakIndex + (group * weakGroups);
                        int tableIndex = weakIndex + itemOffset;
                        candidateIndexes[arrayIndex] = tableIndex;
                        itemOffset += 9;
                    }
                }
            } else {
                for (int group2 = 0; group2 < 2; group2++) {
                    int itemOffset2 = 0;
                    for (int weakIndex2 = 0; weakIndex2 < weakGroups; weakIndex2++) {
                        candidateIndexes[weakIndex2 + (group2 * weakGroups)] = weakIndex2 + itemOffset2;
                        itemOffset2 += 9;
                    }
                }
                int strongStart = weakGroups * 2;
                int itemOffset3 = 0;
                for (int strongIndex = 0; strongIndex < uniqueNormalItems - strongStart; strongIndex++) {
                    int arrayIndex2 = strongIndex + strongStart;
                    candidateIndexes[arrayIndex2] = (weakGroups * 10) + strongIndex + itemOffset3;
                    itemOffset3 += 9;
                }
            }
        } else {
            int weakGroups2 = 0;
            int strongGroups = 0;
            for (int itemSlot2 = 0; itemSlot2 < totalItems; itemSlot2 += 10) {
                if (itemTable[itemSlot2][0] == 0) {
                    weakGroups2++;
                } else if (itemTable[itemSlot2][0] == 1) {
                    strongGroups++;
                }
            }
            candidateIndexes = new int[strongGroups];
            int itemOffset4 = 0;
            for (int strongIndex2 = 0; strongIndex2 < strongGroups; strongIndex2++) {
                candidateIndexes[strongIndex2] = (weakGroups2 * 10) + strongIndex2 + itemOffset4;
                itemOffset4 += 9;
            }
        }
        int selectedStartIndex = candidateIndexes[randomInRange(0, candidateIndexes.length)];
        counters3[slotIndexInArray] = selectedStartIndex;
        int selectedEndIndex = selectedStartIndex;
        int rangeIndex = itemTable[selectedEndIndex][5];
        if (playerLevel > 10 || useWeakFilter) {
            int rangeIndex2 = 9;
            if (playerLevel <= 15 && !useWeakFilter) {
                if (slotIndexInArray >= 1) {
                    rangeIndex2 = itemTable[selectedEndIndex][5];
                } else {
                    rangeIndex2 = itemTable[selectedEndIndex][5] + 1;
                }
            } else if (playerLevel <= 20 && !useWeakFilter) {
                if (slotIndexInArray < 1) {
                    rangeIndex2 = itemTable[selectedEndIndex][5] + 2;
                } else {
                    rangeIndex2 = itemTable[selectedEndIndex][5] + 1;
                }
            }
            while (rangeIndex < rangeIndex2) {
                if (playerLevel < itemTable[selectedEndIndex][7]) {
                    selectedEndIndex--;
                    break;
                }
                rangeIndex++;
                selectedEndIndex++;
            }
            if (playerLevel < itemTable[selectedEndIndex][7]) {
                selectedEndIndex--;
            }
            return selectedEndIndex;
        }
        return selectedEndIndex;
    }

    static String buildBonusText(int[] bonusData) {
        String objStr1 = "";
        String objStr2 = "";
        String objStr3 = "";
        String objStr4 = "";
        if (bonusData[0] != 0) {
            objStr1 = new StringBuffer(String.valueOf(bonusData[0])).append(stringTable[4916]).toString();
        }
        if (bonusData[1] != 0) {
            objStr2 = new StringBuffer(",").append(bonusData[1]).append(stringTable[4914]).toString();
        }
        if (bonusData[2] != 0) {
            objStr3 = new StringBuffer(",").append(bonusData[2]).append(stringTable[4915]).toString();
        }
        if (bonusData[3] != 0) {
            switch (bonusData[3]) {
                case 1:
                    objStr4 = new StringBuffer(",").append(stringTable[5468]).append(stringTable[findIndexByValue(830050, itemTable2, 33) + 813]).append(" x 1。").toString();
                    break;
                case 2:
                    objStr4 = new StringBuffer(",").append(stringTable[5468]).append(stringTable[findIndexByValue(830050, itemTable2, 33) + 813]).append(" x 2，").append(stringTable[findIndexByValue(830070, itemTable2, 33) + 813]).append(" x 1。").toString();
                    break;
                case 3:
                    objStr4 = new StringBuffer(",").append(stringTable[5468]).append(stringTable[findIndexByValue(830050, itemTable2, 33) + 813]).append(" x 2，").append(stringTable[findIndexByValue(830070, itemTable2, 33) + 813]).append(" x 2，").append(stringTable[findIndexByValue(830051, itemTable2, 33) + 813]).append(" x 1，").append(stringTable[findIndexByValue(830062, itemTable2, 33) + 813]).append(" x 1。").toString();
                    break;
                case 4:
                    objStr4 = new StringBuffer(",").append(stringTable[5468]).append(stringTable[findIndexByValue(830050, itemTable2, 33) + 813]).append(" x 2，").append(stringTable[findIndexByValue(830070, itemTable2, 33) + 813]).append(" x 2，").append(stringTable[findIndexByValue(830051, itemTable2, 33) + 813]).append(" x 2，").append(stringTable[findIndexByValue(830062, itemTable2, 33) + 813]).append(" x 2，").append(stringTable[findIndexByValue(830090, itemTable2, 33) + 813]).append(" x 1，").append(stringTable[findIndexByValue(830080, itemTable2, 33) + 813]).append(" x 1。").toString();
                    break;
                default:
                    break;
            }
        }
        return new StringBuffer(stringTable[5467]).append(objStr1).append(objStr2).append(objStr3).append(objStr4).toString();
    }

    static short readShort(byte[] bytes, int offset) {
        int value = 0;
        for (int i = 0; i < 2; i++) {
            value = (value << 8) | (bytes[offset + i] & 255);
        }
        return (short) value;
    }

    static void loadMainResources() throws IOException {
        homeUrl = "http://portal.example/rpg1.shtml";
        loadCenterPak(5);
        if (mainMenuImage == null) {
            try {
                mainMenuImage = Image.createImage("/MainMenu");
                battleSpriteA = new Sprite(85, 85, 0, mainMenuImage, false);
                battleSpriteB = new Sprite(85, 85, 1, mainMenuImage, true);
                battleSpriteA.setPosition(160, 240);
                battleSpriteB.setPosition(160, 429);
            } catch (Exception e) {
            }
        }
        prepareScreen();
        if (stringTable == null) {
            resetState2();
            loadPak("/string.pak");
            seekChunk(0);
            loadStrings(packStream);
            baseX = loadTotal;
            closePack();
        }
        if (loadingImage == null) {
            loadingImage = Image.createImage("/loading");
            loadingSprite = new Sprite(7, 7, 0, loadingImage, true);
        }
        if (uiInterfaceImage == null) {
            uiInterfaceImage = Image.createImage("/UI_Interface");
            frameSprite = new Sprite(55, 55, 14, uiInterfaceImage, true);
            buttonSprites2[0] = new Sprite(55, 55, 0, uiInterfaceImage, false);
            buttonSprites2[1] = new Sprite(55, 55, 1, uiInterfaceImage, false);
            buttonSprites2[3] = new Sprite(55, 55, 3, uiInterfaceImage, false);
            buttonSprites2[2] = new Sprite(55, 55, 2, uiInterfaceImage, false);
            buttonSprites2[8] = new Sprite(55, 55, 8, uiInterfaceImage, false);
            buttonSprites2[7] = new Sprite(55, 55, 7, uiInterfaceImage, false);
            buttonSprites2[6] = new Sprite(55, 55, 6, uiInterfaceImage, false);
            buttonSprites2[9] = new Sprite(55, 55, 9, uiInterfaceImage, false);
            buttonSprites2[10] = new Sprite(55, 55, 10, uiInterfaceImage, false);
            buttonSprites2[11] = new Sprite(55, 55, 11, uiInterfaceImage, false);
            buttonSprites2[12] = new Sprite(55, 55, 12, uiInterfaceImage, false);
            buttonSprites2[13] = new Sprite(55, 55, 13, uiInterfaceImage, false);
            buttonSprites2[9].setPosition(160, 240);
            buttonSprites2[10].setPosition(160, 255);
            buttonSprites2[11].setPosition(160, 240);
            buttonSprites2[12].setPosition(160, 240);
            buttonSprites2[13].setPosition(160, 240);
            buttonSprites2[7].setPosition(160, 244);
            buttonSprites2[6].setPosition(160, 242);
            buttonSprites2[0].setPosition(160, 200);
            buttonSprites2[1].setPosition(160, 200);
            buttonSprites2[3].setPosition(160, 264);
            buttonSprites2[2].setPosition(0, 80);
            buttonSprites2[8].setPosition(160, 264);
            buttonSprites2[15] = new Sprite(55, 55, 15, uiInterfaceImage, false);
            buttonSprites2[15].setPosition(26, 0);
            buttonSprites2[16] = new Sprite(55, 55, 16, uiInterfaceImage, false);
            buttonSprites2[16].setPosition(26, 0);
        }
        if (helpImage == null) {
            helpImage = Image.createImage("/help");
            helpSprite = new Sprite(67, 67, -1, helpImage, true);
        }
        if (buttonsImage == null) {
            buttonsImage = Image.createImage("/Buttons");
            buttonsSprite = new Sprite(56, 56, -1, buttonsImage, true);
        }
        if (cushImage == null) {
            cushImage = Image.createImage("/Cush");
            cushButton = new Sprite(10, 10, -1, cushImage, true);
        }
        if (imageCache2 == null) {
            imageCache2 = new Image[96];
        }
        if (dataSelectImage == null) {
            dataSelectImage = Image.createImage("/UI_dataSelect");
            dataSelectButton = new Sprite(94, 94, -1, dataSelectImage, true);
        }
        if (heroImage == null) {
            heroImage = Image.createImage("/ZHUJUE");
            numberSprite = new Sprite(62, 62, -1, heroImage, true);
        }
        for (int i = 0; i < 4; i++) {
            loadWaitSprite(i, i);
        }
        if (uiImage == null) {
            uiImage = Image.createImage("/UI");
            hudFrameSprite = new Sprite(5, 5, -1, uiImage, true);
            arrowButton = new Sprite(5, 5, 2, uiImage, true);
            arrowView = new Sprite(5, 5, -1, uiImage, true);
            psImage = Image.createImage("/ps");
            panelRight = new Sprite(58, 58, -1, psImage, true);
            backSprite2 = new Sprite(5, 5, 2, uiImage, true);
        }
        try {
            if (iconDisabled == null) {
                iconFocus = Image.createImage("/Touch");
                iconSprite3 = new Sprite(72, 72, 0, iconFocus, false);
            }
        } catch (Exception e2) {
        }
        try {
            loadSoundPack();
        } catch (Exception e3) {
        }
        ListNode.initPool();
        Task.initPool();
        UiNode.initPool();
        NinePatch.initPool();
        try {
            if (apiBridge == null) {
                apiBridge = APIBridge.gP();
            }
        } catch (Exception e4) {
        }
        if (dialogScreen == null) {
            dialogScreen = UiNode.obtainNode();
        }
        dialogScreen.switchTo(0);
        if (mainMenu == null) {
            mainMenu = UiNode.obtainNode();
        }
        mainMenu.switchTo(130);
        mainMenu.start();
        selectItemSlot(6);
        setState((byte) 5);
        delayFrames = 40;
        initResources();
    }

    static void setPhase(byte type) {
        drawStateAlt = drawState;
        drawState = type;
        stateTransition = 0;
    }

    static void loadPngFrame(int index, int count) {
        if (activeSprites == null) {
            activeSprites = new Sprite[96];
        }
        if (altSprites == null) {
            altSprites = new Sprite[96];
        }
        int idx = count - 1;
        if (imageCache2[idx + 26] == null) {
            try {
                imageCache2[idx + 26] = Image.createImage(new StringBuffer("/png").append(idx).toString());
            } catch (Exception e) {
            }
        }
        activeSprites[idx] = new Sprite(idx + 26, idx + 26, 0, imageCache2[idx + 26], true);
        altSprites[idx] = new Sprite(idx + 26, idx + 26, 5, imageCache2[idx + 26], true);
        slotIndex[index] = idx;
    }

    public static void renderScene(Graphics g) {
        if (pendingGift) {
            drawSplash(g, 2);
        } else {
            drawTitle(g);
        }
        // The overlay drawn last ends up on top.
        if (busy3) {
            if (bottomMenu != null) {
                bottomMenu.paint(g);
            }
            if (leftOverlay != null) {
                leftOverlay.paint(g);
            }
        } else {
            if (leftOverlay != null) {
                leftOverlay.paint(g);
            }
            if (bottomMenu != null) {
                bottomMenu.paint(g);
            }
        }
    }
}
