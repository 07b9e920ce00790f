package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable {

   static String[] lang;
   static boolean active;
   static ResourceLoader timer;
   static int errorCode;
   static int counter;
   static Sprite backdrop;
   static int header;

   // 短信购买流程的状态
   static int screenMode;

   static String errorLog;

   static Sprite[] heroes;
   static Sprite frameSprite;
   static Sprite buttonsSprite;
   static Sprite itemSprite;
   static Sprite[] buttonSprites2;
   static boolean canRecruit;
   static int pendingState;

   /**短信平台接收端号码*/
   static String[] smsNumbers;

   static int[][] bossTable;
   static int[][] unitTable;
   static int[][] tableRows;
   static int[][] groupsA;
   static int[][] groupsB;

   static int[] counters3;
   static int[] counters4;
   static int selectedSlot;
   static byte hideFlag;

   static int pendingSubState;
   static int[][] effectTable;
   static int[][] itemTable;
   static int version;
   static boolean dirtyHud;

   static String[] nameTexts;
   static String[] titleTexts;
   static String[] lineTexts;

   static int[] intList;

   static boolean enabled;

   static void update(UiNode node) {
      switch (screenMode) {
      case 0 :
         if (errorCode == -1) {
            setStageParams();
         }

         if (node.pendingPos >= 0) {
            screenMode = 1;
            active = true;
         }
         if (node.actionState == -1) {
            errorCode = -1;
            active = false;
            dirtyHud = true;
         }
         break;
      case 1 :
         screenMode = 2;
         active = true;
         if (node.actionState == -1) {
            node.actionState = 0;
         }
         break;
      case 2 : // 发送短信
         try {
            MessageConnection conn = (MessageConnection) Connector.open("sms://" + smsNumbers[pendingSubState]);
            TextMessage msg = (TextMessage) conn.newMessage("text");
            msg.setPayloadText(GameLayoutConfig.serverIds[pendingSubState]);
            conn.send(msg);
            conn.close();
            screenMode = 3;
            grantCashReward(pendingSubState);
            active = false;
         } catch (NumberFormatException ex) {
            screenMode = 4;
            active = false;
         } catch (Exception ex) {
            errorLog += ex.getMessage() + ex.toString();
            screenMode = 4;
            active = false;
         }

         if (node.actionState == -1) {
            node.actionState = 0;
         }
         break;
      case 3 : // 发送成功
         if (node.actionState == -1) {
            errorCode = -1;
            node.close();
            dirtyHud = true;
            if (counters4[43] >= 5 && counters4[43] <= 10) {
               node.initScreen(118, 5499);
               node.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);
            }

            if (hideFlag == 1) {
               node.initScreen(118, 5524);
               node.allocParams(1);
               switch (pendingSubState) {
                  case 0 :
                     node.addParam(108);
                     break;
                  case 1 :
                     node.addParam(228);
                     break;
                  case 2 :
                     node.addParam(468);
                     break;
                  case 3 :
                     node.addParam(206);
                     break;
                  case 4 :
                     node.addParam(159);
                     break;
                  case 5 :
                     node.addParam(319);
                     break;
                  case 6 :
                     node.addParam(570);
                     break;
                  case 7 :
                     node.addParam(345);
                     break;
               }

               node.enterScreen(-1, buttonSprites2[0], buttonSprites2[1]);

               hideFlag = 2;
            }
         }
         break;
      case 4 : // 发送失败
         if (node.actionState == -1) {
            errorCode = -1;
            dirtyHud = true;
         }
         break;
      }
   }

   static void paintHost() {
      resetCounter(timer);
   }

   static void pickRow(int col, int base, int limit, boolean flag) {
      int index = 0;
      do {
         index = pickSlot(base, limit, flag);
      } while (limit > 0 && counters3[limit - 1] == counters3[limit]);

      setupItem(unitTable, index, col, 2, false);
      fillUnitTables(index, col, 2, false);
      assignQueueTarget(index, col, 2);
   }

   static void drawHeroInfo(Graphics g, int val) {
      drawTiledFrameLabeled(g, 4927, 80, 220, 20, 0xfdb073, 0xfdb073, 10, 0, 4);
      int labelIdx = -1;
      switch (itemTable[val][9]) {
      case 0 :
         labelIdx = 4937;
         break;
      case 1 :
         labelIdx = 4938;
         break;
      case 2 :
         labelIdx = 4939;
         break;
      case 3 :
         labelIdx = 4940;
         break;
      case 4 :
         labelIdx = 4941;
         break;
      }

      if (labelIdx >= 0) {
         drawTiledFrameLabeled(g, labelIdx, 80 + columnWidth * 3, 220, 20, 0xffffff, 0xffffff, 10, 0, 4);
      }

      drawTiledFrameLabeled(g, 4928, 80, 235, 20, 0xfdb073, 0xfdb073, 10, 0, 4);
      drawTiledFrameLabeled(g, 4942, 80 + columnWidth * 3, 235, 20, 0xffffff, 0xffffff, 10, 0, 4);
      for (int i = 0; i < 3; i++) {
         drawTiledFrameLabeled(g, 4943 + i, 80 + i * 5 * columnWidth, 250, 20, 0xffffff, 0xffffff, 10, 0, 4);
      }
      drawWrappedText(g, itemTable[val][13] / 10 + "", 80 + columnWidth * 6, 235, 20, 0xffffff, 0xffffff, 10, 0, 4);
      drawWrappedText(g, itemTable[val][10] / 10 + "", 80 + columnWidth * 5 / 2, 250, 20, 0xffffff, 0xffffff, 10, 0, 4);
      drawWrappedText(g, itemTable[val][11] / 10 + "", 80 + columnWidth * 5 / 2 + columnWidth * 5, 250, 20, 0xffffff, 0xffffff, 10, 0, 4);
      drawWrappedText(g, itemTable[val][12] / 10 + "", 80 + columnWidth * 5 / 2 + columnWidth * 10, 250, 20, 0xffffff, 0xffffff, 10, 0, 4);

      drawTiledFrameLabeled(g, 4929, 80, 265, 20, 0xfdb073, 0xfdb073, 10, 0, 4);

      drawTiledFrameLabeled(g, 2313 + itemTable[val][26], 80 + columnWidth * 3, 265, 20, 0xffffff, 0xffffff, 10, 0, 4);

      drawTiledFrameLabeled(g, 4930, 80, 280, 20, 0xfdb073, 0xfdb073, 10, 0, 4);
      drawTiledFrameLabeled(g, itemTable[val][24] + 2853, 80 + columnWidth * 3, 280, 20, 0xffffff, 0xffffff, 10, 0, 4);
      if (itemTable[val][25] >= 0) {
         drawTiledFrameLabeled(g, itemTable[val][25] + 2853, 80 + columnWidth * 8, 280, 20, 0xffffff, 0xffffff, 10, 0, 4);
      }
   }

   private static void drawIntro(Graphics g, int v, int max) {
      if (v == 0 || pendingState == -1) {
         if (!canRecruit) {
            do {
               pendingState = randomInRange(0, tableRows.length);
            } while (tableRows[pendingState][0] > (heroes == null ? 1 : heroes[0].stats[64]));
            pendingState += 4847;
         }
      }

      fillRect(g, 0, 0, 0, 320, 480);
      backdrop.drawFrame(g, 160, 460, 0);
      // 进度条
      g.setClip(7, 450, v * 303 / max, 20);
      backdrop.drawFrame(g, 160, 460, 1);
      if (canRecruit) {
         drawTiledFrameLabeled(g, 5565, 160, 400, 33, 0xffffff, 0xffffff, 20, 0, 2);
      } else {
         drawTiledFrameLabeled(g, pendingState, 160, 400, 33, 0xffffff, 0xffffff, 20, 0, 2);
      }
   }

   static void drawItem(Graphics g, int id, int x, int y, int align) {
      if (id == -1) {
         return;
      }

      switch (align) {
      case 0 :
         drawTextId(g, id, x, y, 20, 0, 0);
         break;
      case 1 :
         itemSprite.drawImage(g, id, x, y);
         break;
      case 2 :
         itemSprite.drawFrame(g, x, y, id);
         break;
      }
   }

   static void drawBorder(Graphics g, int col, int x, int y, int w, int h) {
      drawFilledRect(g, col, x - 1, y - 1, w + 2, h + 2);
      drawFilledRect(g, col, x - 2, y - 2, w + 4, h + 4);
      drawFilledRect(g, col, x - 3, y - 3, w + 6, h + 6);
   }

   static void drawTextId(Graphics g, int id, int x, int y, int textW, int first, int label) {
      drawOutlinedText(g, lang[id], x, y, textW, first, label);
   }

   static void drawOptions(Graphics g, UiNode node) {
      UiNode n0 = node.allChildren[0];
      UiNode n2 = node.allChildren[2];
      UiNode n3 = node.allChildren[3];

      frameSprite.drawFrame(g, 160, 127, 141);

      frameSprite.drawButton(g, node, n0.bounds, 80, 325, 88, 1);
      frameSprite.drawButton(g, node, n2.bounds, 180, 325, 92, 1);
      buttonsSprite.drawButton(g, node, n3.bounds, 270, 125 - 8, 246, 1);

      for (int i = 0; i < 4; i++) {
         UiNode child = node.allChildren[i + 4];
         frameSprite.drawFrame(g, child.bounds[0] + 10, child.bounds[1] + (child.bounds[3] >> 1) - 10, 69);
         // 选中时叠加勾选标记
         if (node.params[i] == 1) {
            frameSprite.drawFrame(g, child.bounds[0] + 10, child.bounds[1] + (child.bounds[3] >> 1) - 10, 70);
         }

         switch (i) {
         case 0 :
            drawWrappedText(g, "开启背景音乐", child.bounds[0] + 40, child.bounds[1] + (child.bounds[3] >> 1) - 10, 20, 0xffffff, 0, 20, 0, 4);
            break;
         case 1 :
            drawWrappedText(g, "开启游戏音效", child.bounds[0] + 40, child.bounds[1] + (child.bounds[3] >> 1) - 10, 20, 0xffffff, 0, 20, 0, 4);
            break;
         case 2 :
            drawWrappedText(g, "开启游戏分享", child.bounds[0] + 40, child.bounds[1] + (child.bounds[3] >> 1) - 10, 20, 0xffffff, 0, 20, 0, 4);
            break;
         case 3 :
            drawWrappedText(g, "接受公告", child.bounds[0] + 40, child.bounds[1] + (child.bounds[3] >> 1) - 10, 20, 0xffffff, 0, 20, 0, 4);
            break;
         }
      }
   }

   static void drawSkills(Graphics g, int[][] table) {
      int val = 0;
      val = findIndexByValue(selectedSlot, table, 30);
      int[] col = new int[] { 0xffffff, 0x1bff1c };
      for (int i = 0; i < 2; i++) {
         if (i == 1) {
            if (table[val][25] == -1) {
               return;
            }
            val = table[val][25];
         }
         drawTiledFrameLabeled(g, 4918, 32 + i * 142, 152, 20, 0xffffff, 0xffffff, 10, 0, 4);

         int col2 = -1;
         if (i == 0) {
            col2 = 0xffffff;
         } else {
            if (heroes[0].stats[64] >= table[val][2]) {
               col2 = 0xffffff;
            } else {
               col2 = 0xf52c2c;
            }

         }

         drawTiledFrameLabeled(g, 4919, 32 + i * 142, infoRowY, 20, 0xffffff, 0xffffff, 10, 0, 4);
         drawTiledFrameLabeled(g, 4922, 32 + i * 142 + columnWidth * 5, infoRowY, 20, 0xffffff, 0xffffff, 10, 0, 4);
         drawWrappedText(g, table[val][2] + "", 32 + i * 142 + columnWidth * 8, infoRowY, 20, col2, col2, 10, 0, 4);

         String szUnit;
         String szRatio;
         String szValue;
         String szProbability;
         int nVal;

         int idx = 0;
         // 每个效果占3列：效果编号、数值或回合数、成功率
         for (int j = 0; j < 5; j++) {
            if (table[val][(j * 3) + 8] == 34 && table[val][(j * 3) + 9] == 0) {
               break;
            }

            if (table[val][(j * 3) + 8] > 0) {
               if (effectTable[table[val][(j * 3) + 8]][0] > 0) {
                  szUnit = "%";
               } else {
                  szUnit = "";
               }

               szValue = "";

               szProbability = "";

               if (effectTable[table[val][(j * 3) + 8]][1] > 0) { // 持续回合
                  if (textEquals(szUnit, "%")) {
                     if (effectTable[table[val][(j * 3) + 8]][2] % 10 != 0) {
                        szValue = String.valueOf(effectTable[table[val][(j * 3) + 8]][2] / 10) + "." + String.valueOf(effectTable[bossTable[val][(j * 3) + 8]][2] % 10);
                     } else {
                        szValue = String.valueOf(effectTable[table[val][(j * 3) + 8]][2] / 10);
                     }
                  } else {
                     if (effectTable[table[val][(j * 3) + 8]][9] / 10 == 93005) {
                        szValue = "";
                     } else {
                        szValue = String.valueOf(effectTable[table[val][(j * 3) + 8]][2]);
                     }
                  }

                  // “持续X回合”
                  szRatio = "持续" + String.valueOf(table[val][(j * 3) + 9]) + "回合";

                  if (table[val][(j * 3) + 10] != 100) {
                     szProbability = "成功率" + String.valueOf(table[val][(j * 3) + 10]) + "%";
                  }
               } else { // 即时
                  if (textEquals(szUnit, "%") && effectTable[table[val][(j * 3) + 8]][9] != 900003) {
                     nVal = (table[val][(j * 3) + 9] - 1000) / 10;
                     szValue = String.valueOf(nVal);
                  } else {
                     nVal = table[val][(j * 3) + 9] / 10;
                     szValue = String.valueOf(nVal);
                  }

                  szRatio = "";

                  if (table[val][(j * 3) + 10] != 100) {
                     szProbability = String.valueOf(table[val][(j * 3) + 10]);
                  }
               }

               String szEXName = "";
               String szEXValue = "";
               if (effectTable[table[val][(j * 3) + 8]][9] / 10 == 93005) {
                  szEXName = "伤害加深";
                  // “X%“
                  szEXValue = String.valueOf(Math.abs(effectTable[table[val][(j * 3) + 8]][4]) / 10) + "%";
               } else if (effectTable[table[val][(j * 3) + 8]][9] / 10 == 93009) {
                  szUnit = "";
                  szRatio = "";
                  szProbability = "";

                  szEXName = "回复生命";
                  szEXValue = String.valueOf(Math.abs(effectTable[table[val][(j * 3) + 8]][4]) / 10);
               }

               if (textEquals(szValue, "0")) {
                  if (effectTable[table[val][(j * 3) + 8]][9] == 900004) {
                     szValue = "";
                  } else {
                     szValue = "0";
                  }
               }

               if (textEquals(szRatio, "")) {
                  drawWrappedText(g, lang[(table[val][(j * 3) + 8] + 199)] + szValue + szUnit + szEXName + szEXValue, 32 + 12 + i * 142, 176 + idx * 17, 20, col[i], col[i], 20, 0, 4);
               } else {
                  drawWrappedText(g, lang[(table[val][(j * 3) + 8] + 199)] + szValue + szUnit + szRatio + szProbability + szEXName + szEXValue, 32 + 12 + i * 142, 176 + idx * 17, 20, col[i], col[i], 9, 0, 4);
               }
               idx++;
            }
         }

         // 显示最终成功率
         if (bossTable[val][10] != 100) {
            drawWrappedText(g, "成功率" + bossTable[val][10] + "%", 32 + 12 + i * 142, 176 + idx * 17, 20, col[i], col[i], 10, 0, 4);
         }
      }
   }

   // save 为 true 时写入记录，否则从记录读回
   private static void serializeData(RecordStore rs, byte[] buffer, int pos, boolean save) {
      int offset = 8;
      int i = 0;
      int temp = 0;

      try {
         if (save) {
            writeInt(buffer, 0, header);

            int dataLen;

            if (intList != null) {
               dataLen = intList.length;

               writeInt(buffer, 4, dataLen);
               for (i = 0; i < dataLen; i++) {
                  writeInt(buffer, offset, intList[i]);
                  offset += 4;
               }
            } else {
               writeInt(buffer, 4, 0);
            }

            if (groupsA != null) {
               dataLen = groupsA.length;
               writeInt(buffer, offset, dataLen);
               offset += 4;

               for (i = 0; i < dataLen; i++) {
                  temp = groupsA[i].length;
                  writeInt(buffer, offset, temp);
                  offset += 4;

                  for (int j = 0; j < temp; j++) {
                     writeInt(buffer, offset, groupsA[i][j]);
                     offset += 4;
                  }
               }
            } else {
               writeInt(buffer, offset, 0);
               offset += 4;
            }

            if (groupsB != null) {
               dataLen = groupsB.length;
               writeInt(buffer, offset, dataLen);
               offset += 4;

               for (i = 0; i < dataLen; i++) {
                  writeInt(buffer, offset, groupsB[i].length);
                  offset += 4;

                  for (int j = 0; j < groupsB[i].length; j++) {
                     writeInt(buffer, offset, groupsB[i][j]);
                     offset += 4;
                  }
               }
            } else {
               writeInt(buffer, offset, 0);
               offset += 4;
            }

            writeInt(buffer, offset, version);
            offset += 4;

            writeInt(buffer, offset, (enabled == true ? 1 : 0));
            offset += 4;

            // 字符串长度以单字节保存
            if (nameTexts != null) {
               dataLen = nameTexts.length;
               writeInt(buffer, offset, dataLen);
               offset += 4;

               for (i = 0; i < dataLen; i++) {
                  byte[] byteArr = nameTexts[i].getBytes("UTF-8");

                  writeByte(buffer, offset, (byte) byteArr.length);
                  offset++;

                  for (int j = 0; j < byteArr.length; j++) {
                     writeByte(buffer, offset, byteArr[j]);
                     offset++;
                  }
               }
            } else {
               writeInt(buffer, offset, 0);
               offset += 4;
            }

            if (titleTexts != null) {
               dataLen = titleTexts.length;
               writeInt(buffer, offset, dataLen);
               offset += 4;

               for (i = 0; i < dataLen; i++) {
                  byte[] byteArr = titleTexts[i].getBytes("UTF-8");
                  writeByte(buffer, offset, (byte) byteArr.length);
                  offset++;

                  for (int j = 0; j < byteArr.length; j++) {
                     writeByte(buffer, offset, byteArr[j]);
                     offset++;
                  }
               }
            } else {
               writeInt(buffer, offset, 0);
               offset += 4;
            }

            // 字符串长度以4字节保存
            if (lineTexts != null) {
               dataLen = lineTexts.length;
               writeInt(buffer, offset, dataLen);
               offset += 4;

               for (i = 0; i < dataLen; i++) {
                  byte[] byteArr = lineTexts[i].getBytes("UTF-8");
                  writeInt(buffer, offset, byteArr.length);
                  offset += 4;

                  for (int j = 0; j < byteArr.length; j++) {
                     writeByte(buffer, offset, byteArr[j]);
                     offset++;
                  }
               }
            } else {
               writeInt(buffer, offset, 0);
            }

            rs.setRecord(pos, buffer, 0, buffer.length);
         } else {
            byte[] s = rs.getRecord(pos);

            header = readInt(s, 0);
            int dataLen = readInt(s, 4);

            if (dataLen > 0) {
               intList = new int[dataLen];
               for (i = 0; i < intList.length; i++) {
                  intList[i] = readInt(s, offset);
                  offset += 4;
               }
            }

            dataLen = readInt(s, offset);
            offset += 4;
            if (dataLen > 0) {
               groupsA = new int[dataLen][];
               for (i = 0; i < dataLen; i++) {
                  temp = readInt(s, offset);
                  offset += 4;

                  if (temp > 0) {
                     groupsA[i] = new int[temp];
                     for (int j = 0; j < groupsA[i].length; j++) {
                        groupsA[i][j] = readInt(s, offset);
                        offset += 4;
                     }
                  }
               }
            }

            dataLen = readInt(s, offset);
            offset += 4;
            if (dataLen > 0) {
               groupsB = new int[dataLen][];
               for (i = 0; i < dataLen; i++) {
                  temp = readInt(s, offset);
                  offset += 4;

                  if (temp > 0) {
                     groupsB[i] = new int[temp];
                     for (int j = 0; j < groupsB[i].length; j++) {
                        groupsB[i][j] = readInt(s, offset);
                        offset += 4;
                     }
                  }
               }
            }

            version = readInt(s, offset);
            offset += 4;

            enabled = readInt(s, offset) == 1;
            offset += 4;

            dataLen = readInt(s, offset);
            offset += 4;
            if (dataLen > 0) {
               nameTexts = new String[dataLen];
               for (i = 0; i < nameTexts.length; i++) {
                  byte length = readByte(s, offset);
                  offset++;

                  byte[] byteArr = new byte[length];

                  for (int j = 0; j < byteArr.length; j++) {
                     byteArr[j] = readByte(s, offset);
                     offset++;
                  }

                  nameTexts[i] = new String(byteArr, 0, length, "UTF-8");
               }
            }

            dataLen = readInt(s, offset);
            offset += 4;
            if (dataLen > 0) {
               titleTexts = new String[dataLen];
               for (i = 0; i < titleTexts.length; i++) {
                  byte length = readByte(s, offset);
                  offset++;

                  byte[] byteArr = new byte[length];

                  for (int j = 0; j < byteArr.length; j++) {
                     byteArr[j] = readByte(s, offset);
                     offset++;
                  }

                  titleTexts[i] = new String(byteArr, 0, length, "UTF-8");
               }
            }

            dataLen = readInt(s, offset);
            offset += 4;
            if (dataLen > 0) {
               lineTexts = new String[dataLen];
               for (i = 0; i < lineTexts.length; i++) {
                  int length = readInt(s, offset);

                  byte[] byteArr = new byte[length];
                  offset += 4;

                  for (int j = 0; j < byteArr.length; j++) {
                     byteArr[j] = readByte(s, offset);
                     offset++;
                  }

                  lineTexts[i] = new String(byteArr, 0, length, "UTF-8");
               }
            }
         }
      } catch (Exception e) {

      }
   }

}
