/*
 * Holds the game's shared state in static fields and runs a staged loader that does one step per
 * call. The steps free splash art, allocate tables and list nodes, load images and sprites, read
 * strings from a pack, reset battle and map state, and finally switch state. Packs are opened
 * through loadPak, which parses the header into chunkSizes and leaves packStream open for
 * seekChunk and closePack. Other helpers queue floating-number events into a fixed buffer, draw
 * the visible part of a tile map, save or load the hero's item slots, set up a new hero and reset
 * turn, battle and discount values.
 */
package unnamed;

import java.io.DataInputStream;
import java.lang.reflect.Array;

import javax.microedition.enhance.MIDPHelper;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable
{
	/**
	 * Number of records queued in eventBuffer; addEvent never lets it pass 32.
	 */
	static int eventCount;
	static short[] kindFourEntries;
	static Image eightDiagramImage;
	static Sprite eightDiagramSprite;
	static Sprite friendSprite;
	static Image friendImage;
	static String[] strings;
	static int auxState;
	static int selectIndex;
	static short cameraX;
	static short cameraY;
	static ListNode keepBall;
	static ListNode extraNode;
	static ListNode spareNode;
	static int battle_turn_count;
	static int battle_turn_sub_count;
	static int mapCols;
	static int mapRows;
	static Image[] tileImages;
	static int[] tileColumns;
	/**
	 * One array per map, holding one tile index per cell in row-major order; a negative entry
	 * leaves that cell undrawn.
	 */
	static short[][] tileMap;
	/**
	 * One array per map, packing two transform bits per cell, four cells per byte, high bits
	 * first.
	 */
	static byte[][] tileFlips;
	static boolean turnPending;
	static String heroName;
	static int[][] itemTable;
	static int[][] stageTable;
	static int[][] levelData2;
	static Sprite buttonA;
	static Sprite centerSprite;
	static Sprite interfaceSprite;
	static Image elementImage;
	static Sprite elementSprite;
	static Sprite strSprite;
	static Image[] iconImages;
	static Sprite[] iconSprites;
	static Image helpImage;
	static Sprite helpSprite;
	static int[][] recordGrid;
	static String loadedPak;
	/**
	 * Index 0 holds the pack header's length in bytes; indices 1..chunkCount hold each chunk's
	 * size.
	 */
	static int[] chunkSizes;
	static int chunkCount;
	static DataInputStream packStream;
	static UiNode primaryScene = null;
	static UiNode secondaryScene = null;
	static Sprite arrowButton = null;
	/**
	 * Thirteen list nodes created in load stage 2 and marked empty with id -100.
	 */
	static ListNode[] m_slot = new ListNode[13];
	static int[] m_kickFrame = new int[5];
	static int lastEvent;
	/**
	 * Current loader step; loadStep increments it after every step except 34, which switches state
	 * and returns.
	 */
	static int loadStage;
	static Image[] imgCache2;
	static Image[][] imageGroups;
	static Image uiImage;
	static Image numberImage;
	static Image psImage;
	static Sprite uiFrameSprite;
	static Sprite uiSprite;
	static Sprite numberSprite2;
	static Sprite uiSprite2;
	static Sprite psSprite;
	static Image uiInterfaceImage;
	static Sprite[] interfaceSprites;
	static Image interfaceImage;
	static Image strImage;
	static Sprite[] units;
	static Sprite[] effectSprites;
	static Sprite[] portraits;
	static boolean newGameMode;
	static String totalText;
	static int[] settings;
	static boolean mapVisible;
	static boolean autoBattle;
	/**
	 * Counts the header bytes consumed by loadPak.
	 */
	static long bytesRead;
	static int[] progress;
	static int pendingState;
	static int[] counters;
	static Sprite[] actors;
	/**
	 * Seven ints per record, so 32 records need 224 entries.
	 */
	static int[] eventBuffer;
	static Sprite[] dudeUnit;
	static int savedStat;
	static Image cashImage2;
	static Image cashImage;
	static Sprite cashSprite2;
	static Sprite cashSprite;
	static int turnRound;
	static int turnSide;
	static int turnTick;
	static boolean doneFlag;
	static boolean contestDone;
	static int battleScore;
	static int select_level;
	public static int menuButton;
	static int rewardTier;
	public static boolean statRestored;
	static int discount;
	static boolean obsolesce;
	static int[] bonusStats;
	static boolean battleOver;
	static int baseGold;
	static Image buttonsImage;
	static Sprite buttonsSprite;
	static Image splashImage;
	static Sprite splashSprite;
	static Image loadingImage;
	static Sprite loadingSprite;
	static Image menuImage;
	static Sprite menuSprite;
	static Image charSelectImage;
	static Sprite charSelectSprite;
	static Sprite charSelectButton;
	static Sprite charSelectFrame;
	static Image swhImage;
	static Sprite[] swhSprites;
	static Image sphImage;
	static Sprite[] sphSprites;
	static Image skhImage;
	static Sprite[] skhSprites;
	static Image heroImage;
	static Sprite heroSprite;
	static Image waterfallImage;
	static Sprite waterfallSprite;
	static int[][] timers;
	static Image shareImage;
	static Sprite shareSprite;
	static int stringTotal;
	static int stringsRead;
	static boolean battleReady;
	static short[] questStates;
	private static int[] jingleQueue;

	// Runs one stage of the staged resource loading; the stage advances only when it completes without error.
	static void loadStep()
	{
		try
		{
			int i = 0;
			// Step numbers with no case here (7, 11, 16, 20, 23) run nothing and just advance.
			switch (loadStage)
			{
				case 0:
					{
						if (splashSprite != null)
						{
							splashImage = null;
							splashSprite.release();
							splashSprite = null;
						}
						break;
					}
				case 1:
					{
						// Every allocation is guarded by a null check, so running this step again
						// keeps existing record data; the grid is 3 rows of 12 ints.
						if (recordGrid == null)
						{
							int[] tmpSize = new int[2];
							tmpSize[0] = 3;
							tmpSize[1] = 12;
							recordGrid = (int[][])Array.newInstance(Integer.TYPE, tmpSize);
						}
						if (counters == null)
						{
							counters = new int[4];
						}
						setSlotLevel(2);
						break;
					}
				case 2:
					{
						// The shared index i starts at 0 in every case, because only one case runs
						// per call.
						for (; i < 13; i++)
						{
							if (m_slot[i] == null)
							{
								m_slot[i] = ListNode.acquire();
								m_slot[i].id = -100;
							}
						}
						if (keepBall == null)
						{
							keepBall = ListNode.acquire();
							keepBall.id = -100;
						}
						if (extraNode == null)
						{
							extraNode = ListNode.acquire();
							extraNode.id = -100;
						}
						if (spareNode == null)
						{
							spareNode = ListNode.acquire();
							spareNode.id = -100;
						}
						if (imgCache2 == null)
						{
							imgCache2 = new Image[96];
						}
						// Only the inner arrays are created here, so imageGroups itself must
						// already exist.
						if (imageGroups[0] == null)
						{
							imageGroups[0] = new Image[4];
						}
						if (imageGroups[1] == null)
						{
							imageGroups[1] = new Image[24];
						}
						break;
					}
				case 3:
					{
						// uiImage alone guards the whole group, so every sprite in it is built
						// over the images loaded in this block.
						if (uiImage == null)
						{
							uiImage = Image.createImage("/UI");
							uiSprite = new Sprite(5, 5, -1, uiImage, true);
							arrowButton = new Sprite(5, 5, 2, uiImage, true);
							uiSprite2 = new Sprite(5, 5, -1, uiImage, true);
							psImage = Image.createImage("/ps");
							psSprite = new Sprite(58, 58, -1, psImage, true);
							uiFrameSprite = new Sprite(5, 5, 2, uiImage, true);
						}
						break;
					}
				case 4:
					{
						// Misc runs before the pack opens; the strings come from chunk 0 of
						// string.pak, and the count read is kept in stringTotal.
						if (strings == null)
						{
							Misc();
							loadPak("/string.pak");
							seekChunk(0);
							loadStrings(packStream);
							stringTotal = stringsRead;
							closePack();
						}
						break;
					}
				case 5:
					{
						if (buttonsImage == null)
						{
							buttonsImage = Image.createImage("/Buttons");
							buttonsSprite = new Sprite(56, 56, -1, buttonsImage, true);
						}
						if (loadingImage == null)
						{
							loadingImage = Image.createImage("/loading");
							loadingSprite = new Sprite(7, 7, 0, loadingImage, true);
						}
						if (menuImage == null)
						{
							menuImage = Image.createImage("/Menu");
							menuSprite = new Sprite(65, 65, 2, menuImage, true);
						}
						if (heroImage == null)
						{
							heroImage = Image.createImage("/ZHUJUE");
							heroSprite = new Sprite(62, 62, -1, heroImage, true);
						}
						if (waterfallImage == null)
						{
							waterfallImage = Image.createImage("/Waterfall");
							waterfallSprite = new Sprite(70, 70, 0, waterfallImage, true);
							waterfallSprite.setPosition(192, 264);
						}
						if (numberImage == null)
						{
							numberImage = Image.createImage("/number");
							numberSprite2 = new Sprite(6, 6, -1, numberImage, true);
						}
						if (skhImage == null)
						{
							skhImage = Image.createImage("/SKH");
							new Sprite(61, 61, -1, skhImage, true);
							// skhSprites must already be allocated; each of its six frames is
							// placed at pointsA[6], just as the SWH and SPH groups below use
							// pointsA[0] and pointsA[5].
							for (int j = 0; j < 6; j++)
							{
								skhSprites[j + 0] = new Sprite(61, 61, j + 0, skhImage, true);
								skhSprites[j + 0].setPosition(pointsA[6][0], pointsA[6][1]);
							}
						}
						if (swhImage == null)
						{
							swhImage = Image.createImage("/SWH");
							new Sprite(59, 59, -1, swhImage, true);
							for (int k = 0; k < 6; k++)
							{
								swhSprites[k + 0] = new Sprite(59, 59, k + 0, swhImage, true);
								swhSprites[k + 0].setPosition(pointsA[0][0], pointsA[0][1]);
							}
						}
						if (sphImage == null)
						{
							sphImage = Image.createImage("/SPH");
							new Sprite(60, 60, -1, sphImage, true);
							for (int i1 = 0; i1 < 6; i1++)
							{
								sphSprites[i1 + 0] = new Sprite(60, 60, i1 + 0, sphImage, true);
								sphSprites[i1 + 0].setPosition(pointsA[5][0], pointsA[5][1]);
							}
						}
						if (helpImage == null)
						{
							helpImage = Image.createImage("/help");
							helpSprite = new Sprite(67, 67, -1, helpImage, true);
						}
						// Both cash images and both sprites are rebuilt if either image is
						// missing.
						if (cashImage2 == null || cashImage == null)
						{
							cashImage2 = Image.createImage("/Cash2");
							cashImage = Image.createImage("/Cash");
							cashSprite2 = new Sprite(86, 86, -1, cashImage2, true);
							cashSprite = new Sprite(87, 87, -1, cashImage, true);
						}
						if (friendImage == null)
						{
							friendImage = Image.createImage("/friend");
							friendSprite = new Sprite(92, 92, -1, friendImage, false);
						}
						if (shareImage == null)
						{
							shareImage = Image.createImage("/Share");
							shareSprite = new Sprite(88, 88, 0, shareImage, true);
							shareSprite.setPosition(mainPanelBounds[0], mainPanelBounds[1]);
						}
						if (eightDiagramImage == null)
						{
							eightDiagramImage = Image.createImage("/Eight_Diagram");
							eightDiagramSprite = new Sprite(95, 95, -1, eightDiagramImage, false);
						}
						break;
					}
				case 6:
					{
						if (portraits == null)
						{
							// Only the header is read here, to size the portraits array; no
							// portrait sprite is created in this step.
							loadPak("/portrait.pak");
							portraits = new Sprite[chunkCount];
							closePack();
						}
						break;
					}
				case 8:
					{
						try
						{
							// An audio load failure is caught here, so the step still advances.
							loadWavBattle();
						}
						catch (Exception ex) {}
						break;
					}
				case 9:
					{
						if (uiInterfaceImage == null)
						{
							uiInterfaceImage = Image.createImage("/Center");
							buttonA = new Sprite(54, 54, 1, uiInterfaceImage, true);
							centerSprite = new Sprite(54, 54, 0, uiInterfaceImage, true);
							centerSprite.setPosition(pointsA[3][0], pointsA[3][1]);
						}
						if (interfaceImage == null)
						{
							interfaceImage = Image.createImage("/UI_Interface");
							interfaceSprite = new Sprite(55, 55, -1, interfaceImage, true);
							interfaceSprites[0] = new Sprite(55, 55, 0, interfaceImage, false);
							interfaceSprites[1] = new Sprite(55, 55, 1, interfaceImage, false);
							interfaceSprites[3] = new Sprite(55, 55, 3, interfaceImage, false);
							interfaceSprites[2] = new Sprite(55, 55, 2, interfaceImage, false);
							interfaceSprites[8] = new Sprite(55, 55, 8, interfaceImage, false);
							interfaceSprites[7] = new Sprite(55, 55, 7, interfaceImage, false);
							interfaceSprites[6] = new Sprite(55, 55, 6, interfaceImage, false);
							interfaceSprites[7].setPosition(160, 244);
							interfaceSprites[6].setPosition(160, 242);
							interfaceSprites[0].setPosition(160, 200);
							interfaceSprites[1].setPosition(160, 200);
							interfaceSprites[3].setPosition(160, 264);
							interfaceSprites[2].setPosition(0, 80);
							interfaceSprites[8].setPosition(160, 264);
						}
						if (elementImage == null)
						{
							elementImage = Image.createImage("/UI_Element");
							elementSprite = new Sprite(68, 68, -1, elementImage, true);
						}
						if (strImage == null)
						{
							strImage = Image.createImage("/STR_M");
							strSprite = new Sprite(69, 69, -1, strImage, true);
						}
						// The host is set each time this step runs, even when the images were
						// already loaded.
						UiNode.setHost(interfaceSprite);
						break;
					}
				case 10:
					{
						rewardTier = rollRewardTier();
						break;
					}
				case 12:
					{
						initViewport();
						break;
					}
				case 13:
					{
						if (units == null)
						{
							units = new Sprite[5];
							for (int l1 = 0; l1 < 5; l1++)
							{
								units[l1] = new Sprite(l1 + 26, l1 + 26, -1);
								initUnit(units[l1]);
							}
						}
						if (newGameMode)
						{
							// Only a new game resets the player unit; a continued game keeps the
							// state loaded for it.
							resetPlayerUnit();
						}
						break;
					}
				case 14:
					{
						for (; i < dudeUnit.length; i++)
						{
							// Each entry is a sprite over uiImage, so step 3 must have loaded that
							// image first.
							dudeUnit[i] = new Sprite(5, 5, 0, uiImage, false);
						}
						break;
					}
				case 15:
					{
						effectSprites = new Sprite[8];
						break;
					}
				case 17:
					{
						if (settings[0] == 1)
						{
							stopMusic();
						}
						unloadShadow();
						resetBattle();
						break;
					}
				case 18:
					{
						clearTileData();
						clearMapData();
						releaseImages();
						break;
					}
				case 19:
					{
						clearSprites();
						break;
					}
				case 21:
					{
						turnPending = false;
						battle_turn_count = 0;
						battle_turn_sub_count = 0;
						lastEvent = 0;
						clearFocus();
						for (; i < 5; i++)
						{
							m_kickFrame[i] = 0;
						}
						break;
					}
				case 22:
					{
						if (primaryScene == null)
						{
							primaryScene = UiNode.obtainNode();
						}
						if (secondaryScene == null)
						{
							secondaryScene = UiNode.obtainNode();
						}
						primaryScene.switchTo(46);
						primaryScene.visible = true;
						primaryScene.closeFlag = true;
						secondaryScene.switchTo(72);
						secondaryScene.visible = true;
						secondaryScene.closeFlag = true;
						// Ten slot values are zeroed, except slot 6, which is set to 100.
						for (int lastSlotId = 0; lastSlotId < 10; lastSlotId++)
						{
							setSlotValue(lastSlotId, (lastSlotId == 6)?(100):(0));
						}
						break;
					}
				case 24:
					{
						int lavel = 0;
						// Counts the rows whose column 31 equals 4; three such rows give
						// kindFourEntries a length of 3.
						for (; i < levelData2.length; i++)
						{
							if (levelData2[i][31] == 4)
							{
								lavel++;
							}
						}
						kindFourEntries = new short[lavel];
						break;
					}
				case 25:
					{
						for (; i < 5; i++)
						{
							units[i].reset();
						}
						break;
					}
				case 26:
					{
						loadResources(false, -1);
						SaveData.syncStorage(false);
						break;
					}
				case 27:
					{
						try
						{
							if (charSelectImage == null && newGameMode)
							{
								charSelectImage = Image.createImage("/UI_CharSelect");
								charSelectSprite = new Sprite(63, 63, -1, charSelectImage, true);
								charSelectButton = new Sprite(63, 63, 0, charSelectImage, false);
								charSelectFrame = new Sprite(63, 63, 1, charSelectImage, true);
								charSelectButton.setPosition(160, 240);
							}
						}
						catch (Exception ex)
						{
						}
						break;
					}
				case 28:
					{
						// The jingle queue is emptied to -1, and any quest in state 1 moves to
						// state 2 before resources are reloaded.
						for (int i2 = 0; i2 < jingleQueue.length; i2++)
						{
							jingleQueue[i2] = -1;
						}
						for (; i < questStates.length; i++)
						{
							if (questStates[i] == 1)
							{
								questStates[i] = 2;
							}
						}
						loadResources(true, 1);
						break;
					}
				case 29:
					{
						// Nothing happens without slot data; otherwise the table is rebuilt when
						// it differs, or else only the names are refreshed.
						if (units[0].records == null)
						{
							break;
						}
						if (slotTableDiffers())
						{
							rebuildSlotTable();
							break;
						}
						refreshSlotNames();
						break;
					}
				case 30:
					{
						// Hero stat 71 is used one-based here: the wait sprite index is stat 71
						// minus 1, and nothing is loaded when the stat is 0 or less.
						if (units[0].stats[71] <= 0)
						{
							break;
						}
						loadWaitSprite(0, units[0].stats[71] - 1);
						break;
					}
				case 31:
					{
						updateTimers(timers);
						break;
					}
				case 32:
					{
						checkBestScore();
						break;
					}
				case 33:
					{
						if (newGameMode)
						{
							break;
						}
						iconImages = new Image[15];
						iconSprites = new Sprite[15];
						for (; i < 15; i++)
						{
							// icons 1-4 and 5-8 are loaded only for the slot matching stat 71
							if (iconImages[i] == null && (i >= 1 && i <= 4 ? i == units[0].stats[71] + 1 - 1
									: i < 5 || i > 8 || i == units[0].stats[71] + 5 - 1))
							{
								// With stat 71 equal to 2, icons 0, 2, 6 and 9 to 14 load, while
								// 1, 3, 4, 5, 7 and 8 stay null; each sprite id is the icon index
								// plus 11.
								iconImages[i] = Image.createImage("/icon_" + i);
								iconSprites[i] = new Sprite(i + 11, i + 11, -1, iconImages[i], true);
							}
						}
						break;
					}
				case 34:
					{
						stopMusic();
						// baseGold comes from column 2 of the last stageTable row; the early
						// return skips the increment, so loadStage stays at 34.
						baseGold = stageTable[stageTable.length - 1][2];
						setState((byte)19);
						System.gc();
						return;
					}
			}

			loadStage++;
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Appends one seven-int record: the first five arguments, a zero in field 5 and the last
	 * argument in field 6; calls made once 32 records are queued are dropped.
	 */
	static void addEvent(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
	{
		if (eventCount < 32)
		{
			// For example, the third record (eventCount 2) fills indices 14 to 20.
			int i = eventCount * 7;
			eventBuffer[(i + 0)] = paramInt1;
			eventBuffer[(i + 1)] = paramInt2;
			eventBuffer[(i + 2)] = paramInt3;
			eventBuffer[(i + 3)] = paramInt4;
			eventBuffer[(i + 4)] = paramInt5;
			eventBuffer[(i + 5)] = 0;
			eventBuffer[(i + 6)] = paramInt6;
			eventCount += 1;
		}
	}

	static void drawMap2(Graphics paramPMGraphics)
	{
		if (tileColumns == null)
		{
			return;
		}
		// The map index is lastEvent minus 2, so lastEvent must be at least 2 whenever tileColumns
		// is set; columns is the tile sheet's width in tiles.
		int columns = tileColumns[lastEvent - 2];
		// The first visible cell comes from truncating division and the loops include the upper
		// bound, so partly visible tiles at the edges are drawn too; cameraX 40 gives first column
		// 2.
		int i = cameraX / 16;
		int j = cameraY / 16;
		int k = divRoundAway(cameraX + 320, 16);
		int l = divRoundAway(cameraY + 480, 16);
		int i1;
		int i2;

		if (mapVisible)
		{
			for (i2 = j; i2 <= l; i2++)
			{
				int i5 = i2 * 16 - cameraY;
				for (int i3 = i; i3 <= k; i3++)
				{
					// Cells outside mapCols by mapRows give -1 and are skipped, just like negative
					// tile entries.
					i1 = (i3 < 0) || (i3 >= mapCols) || (i2 < 0) || (i2 >= mapRows) ? -1 : i3 + mapCols * i2;

					if ((i1 < 0) || (tileMap[(lastEvent - 2)][i1] < 0))
						continue;
					// Screen x is the tile's pixel position minus the camera; column 2 at cameraX
					// 40 lands at -8.
					int i4 = i3 * 16 - cameraX;
					// two transform bits per tile, four tiles per byte
					int i6 = tileFlips[(lastEvent - 2)][(i1 / 4)] >> (3 - i1 % 4) * 2 & 0x3;
					// Tile value t picks source cell (t % columns, t / columns); with 8 columns, t
					// 19 reads from pixel x 48, y 32.
					int i7 = tileMap[(lastEvent - 2)][i1] % columns * 16;
					int i8 = tileMap[(lastEvent - 2)][i1] / columns * 16;
					paramPMGraphics.setClip(i4, i5, 16, 16);
					paramPMGraphics.drawRegion(tileImages[(lastEvent - 2)], i7, i8, 16, 16, i6, i4, i5, 0);
				}
			}
		}
		// This runs even when mapVisible is false, leaving the graphics set to the whole 320x480
		// rectangle.
		paramPMGraphics.setClip(0, 0, 320, 480);
	}

	static void drawPanel2(Graphics paramPMGraphics, UiNode paramScene)
	{
		// The bounds entries are used as x, y, width and height; the icons sit 20 px above the
		// bottom edge.
		int i = paramScene.bounds[0];
		int j = paramScene.bounds[1];
		int i1 = paramScene.bounds[2];
		int j1 = paramScene.bounds[3];

		// The frame is inset 6 px from the left and 30 px from the top, at a fixed size of 308 by
		// 140.
		drawTiledFrame(paramPMGraphics, 15334396, i + 6, j + 30, 308, 140, 9, 10, 11);
		drawLabel(paramPMGraphics, i, j, i1, j1, 21);
		drawPanelIcon(paramPMGraphics, 0, i + 100, j + j1 - 20);
		drawPanelIcon(paramPMGraphics, 1, i + 220, j + j1 - 20);
	}

	/**
	 * With paramBoolean true, writes the hero's item slots into record paramInt; otherwise reads
	 * them back. The layout is an int count followed by the slot values, each 4 bytes at
	 * consecutive offsets.
	 */
	private static void loadHeroData(RecordStore paramRecordStore, byte[] paramArrayOfByte, int paramInt, boolean paramBoolean)
	{
		try
		{
			if (paramBoolean)
			{
				if (units[0].slotAssign == null)
				{
					// A hero with no slots is saved with a count of 0.
					writeInt(paramArrayOfByte, 0, 0);
				}
				else
				{
					writeInt(paramArrayOfByte, 0, units[0].slotAssign.length);

					int i = 4;
					for (int j = 0; j < units[0].slotAssign.length; j++)
					{
						for (int k = 0; k < units[0].slotAssign[j].length; k++)
						{
							writeInt(paramArrayOfByte, i, units[0].slotAssign[j][k]);
							i += 4;
						}
					}
				}
				// The whole buffer is written, so it must hold 4 + 16 × count bytes; for example,
				// 2 slots need 36 bytes.
				paramRecordStore.setRecord(paramInt, paramArrayOfByte, 0, paramArrayOfByte.length);
			}
			else
			{
				paramArrayOfByte = paramRecordStore.getRecord(paramInt);
				int j = readInt(paramArrayOfByte, 0);
				// A stored count of 0 leaves itemSlots unchanged, and each slot read back always
				// has 4 ints.
				if (j > 0)
				{
					units[0].slotAssign = new int[j][4];

					int k = 4;
					for (int l = 0; l < j; l++)
					{
						for (int i1 = 0; i1 < units[0].slotAssign[l].length; i1++)
						{
							units[0].slotAssign[l][i1] = readInt(paramArrayOfByte, k);
							k += 4;
						}
					}
				}
			}
		}
		catch (Exception localException) {}
	}

	static void drawDamageText2(Task paramTask)
	{
		// The actor comes from the task's first value; stats[65] equal to 0 selects x offset +30
		// and size 24, any other value selects -20 and 20.
		Sprite localSprite = actors[paramTask.values[0]];
		int i = localSprite.stats[65];
		int j = localSprite.posX + ((i == 0) ? 30 : -20);
		int k = localSprite.posY - 60;
		int l = (i == 0) ? 24 : 20;

		// The shown amount is stats[67] / 10 unless that truncates to 0, in which case it is 1: 57
		// gives 5, -35 gives -3, and 7 or -7 gives 1.
		int i2 = Math.abs(localSprite.stats[67] / 10) > 0 ? localSprite.stats[67] / 10 : 1;
		// stats[68] selects the event code; case 3 and any value not listed add nothing, and case
		// 4 adds an event only when data[2] is positive.
		switch (localSprite.stats[68])
		{
			case 0:
				if (localSprite.stats[67] < 0)
					addEvent(j + 0, k + 0, -i2, 198, 0, l);
				else
					addEvent(j + 0, k + 0, -i2, 210, 0, l);

				break;
			case 1:
				addEvent(localSprite.posX - 20 - 10, k + 0, 0, 195, 1, l);
				playSfxIfEnabled(findIdSlot(2827));
				break;
			case 2:
				addEvent((i == 0) ? j + 40 : j - 40, k + 0, -i2, 166, 0, l);
				break;
			case 4:
				if (paramTask.data[2] <= 0)
					break;
				addEvent(j + 0, k + 0, -i2, 210, 0, l);
				break;
			case 5:
				if (localSprite.stats[67] > 0)
					addEvent(j + 0, k + 0, -i2, 210, 0, l);
				else
					addEvent(j + 0, k + 0 - 10, -i2, 198, 0, l);
				break;
			case 3:
		}

	}

	static void initHero(Sprite paramSprCharacter)
	{
		paramSprCharacter.stats[64] = 1;
		paramSprCharacter.stats[79] = 1;
		// Because the shift binds looser than the subtraction, this is (level - 1) × 40, which is
		// 0 at level 1.
		paramSprCharacter.stats[16] = ((paramSprCharacter.stats[64] - 1 << 2) * 10);

		paramSprCharacter.texts[0] = "1000";
		paramSprCharacter.texts[1] = "0";
		paramSprCharacter.stats[26] = 100;

		paramSprCharacter.stats[12] = 100;
		paramSprCharacter.stats[13] = 100;
		paramSprCharacter.stats[14] = 100;

		paramSprCharacter.stats[81] = 20;
		paramSprCharacter.stats[82] = 9;
		paramSprCharacter.stats[83] = 10;
		paramSprCharacter.texts[4] = "5";
		paramSprCharacter.stats[86] = 5;
		paramSprCharacter.texts[7] = "0";

		// One percent of baseGold, kept as text; 2500 gives "25".
		paramSprCharacter.texts[3] = String.valueOf(baseGold * 1 / 100);

		// Uses the levelData2 row whose column 33 holds 830130, with the hero's one-based stat 71
		// turned into a zero-based index.
		queueAction(findIndexByValue(830130, levelData2, 33), 5, 1, (int[]) null, paramSprCharacter.stats[71] - 1);

		paramSprCharacter.ranks = new int[3];
		for (int i = 0; i < paramSprCharacter.ranks.length; i++)
		{
			paramSprCharacter.ranks[i] = 0;
		}
		initSaveSlots();
		// A new hero starts with two empty slots of 4 ints each.
		paramSprCharacter.slotAssign = new int[2][4];
		for (int i = 0; i < paramSprCharacter.slotAssign.length; i++)
		{
			for (int j = 0; j < paramSprCharacter.slotAssign[i].length; j++)
			{
				paramSprCharacter.slotAssign[i][j] = 0;
			}
		}
		progress[14] = 0;

		paramSprCharacter.name = heroName;

		removeActorAt(0);
	}

	// Reads a pack header: the chunk count followed by each chunk size as a 7-bit variable-length number.
	static final void loadPak(String paramString)
	{
		// The counter is reset before opening, so it reflects only this pack's header.
		bytesRead = 0L;
		try
		{
			packStream = new DataInputStream(MIDPHelper.b("".getClass(), paramString));
			// The chunk count is read as a signed byte, and the header length i starts at 1 to
			// cover this byte.
			chunkCount = packStream.readByte();
			bytesRead += 1L;

			int i = 1;
			chunkSizes = new int[chunkCount + 1];
			for (int j = 0; j < chunkCount; j++)
			{
				int k = 0;
				int i1;
				do
				{
					// Each size is little-endian base-128: the low 7 bits add to the value and the
					// high bit continues it, so bytes 0x96 0x01 give 22 + 128 = 150.
					i1 = packStream.readUnsignedByte() & 0xFF;
					i++;
					bytesRead += 1L;

					chunkSizes[(j + 1)] += (i1 & 0x7F) << k * 7;
					k++;
				}
				while ((i1 & 0x80) != 0);
			}
			// Storing the header length lets chunk offsets be counted from the end of the header.
			chunkSizes[0] = i;

			// loadedPak is set only when the whole header parsed without an exception.
			loadedPak = paramString;
		}
		catch (Exception localException)
		{
		}
	}

	static void flushPending()
	{
		// State 2 is cleared to -1 before requesting state 6; states 4 and 5 request state 6 but
		// keep pendingState; any other value does nothing.
		if (pendingState == 2)
		{
			pendingState = -1;
		}
		else if ((pendingState != 4) && (pendingState != 5))
		{
			return;
		}
		requestState((byte)6);
	}

	static void updateDiscount()
	{
		// Applies only when timers[7][0] is nonzero: progress[13] of 15000 gives 90 and 30000
		// gives 80, while exactly 10080 still gives 100.
		if ((timers[7][0] != 0) && (progress[13] > 10080))
		{
			if (progress[13] <= 20160)
				discount = 90;
			else
				discount = 80;
		}
		else
		{
			discount = 100;
		}
	}

	static void refreshPanel()
	{
		removeActorAt(0);
	}

	static void resetCounter()
	{
		progress[28] = 0;
	}

	static void restoreStats()
	{
		statRestored = false;
		// The stat and bonuses are restored only when obsolesce is false, but savedStat is cleared
		// either way, so it must be set again before the next restore.
		if (!obsolesce)
		{
			units[0].stats[16] = savedStat;
			bonusStats[0] = 0;
			bonusStats[1] = 0;
			bonusStats[2] = 0;
			statRestored = true;
		}
		savedStat = 0;
		resetView();
	}

	static void resetTurn()
	{
		// Round and side both restart at 1 with the tick at 0 before the view resets.
		turnRound = 1;
		turnSide = 1;
		turnTick = 0;
		resetView();
	}

	static void buildTotalText()
	{
		// The total is built as a string starting from "0", adding text stats 4 and 5.
		totalText = "0";
		totalText = applyStringOp(totalText, "+", parseIntOrZero(units[0].texts[4]));
		totalText = applyStringOp(totalText, "+", parseIntOrZero(units[0].texts[5]));
	}

	static void startAutoBattle2()
	{
		// The flags are set before loadResources(true, 8), so they are already in place when that
		// load runs.
		contestDone = true;
		doneFlag = false;
		autoBattle = true;
		loadResources(true, 8);
	}

	static void syncHeroSlots()
	{
		Sprite ref = units[0];
		// itemSlots must be non-null; slots whose first value is 0 or less are skipped.
		for (int j = 0; j < ref.slotAssign.length; j++)
		{
			int cellValue = ref.slotAssign[j][0];
			if (cellValue <= 0)
				continue;
			// Finds the itemTable row whose column 45 equals the slot value; a kind of 1 labels
			// the node in m_slot[6], and any other kind labels the node in m_slot[5].
			int propId = itemTable[findIndexByValue(cellValue, itemTable, 45)][0];
			if (propId == 1)
			{
				ListNode bucket = m_slot[6].findById(cellValue);
				if (bucket.names == null)
				{
					bucket.names = new String[2];
				}
				// Slot columns 2 and 3 become the node's two labels as strings, overwriting any
				// earlier labels.
				bucket.names[0] = "" + ref.slotAssign[j][2];
				bucket.names[1] = "" + ref.slotAssign[j][3];
			}
			else
			{
				ListNode bucket = m_slot[5].findById(cellValue);
				if (bucket.names == null)
				{
					bucket.names = new String[2];
				}
				bucket.names[0] = "" + ref.slotAssign[j][2];
				bucket.names[1] = "" + ref.slotAssign[j][3];
			}
		}
	}

	static void resetBattle3()
	{
		battleOver = false;
		battleReady = false;

		menuButton = 0;
		battleScore = 0;
		select_level = -1;

		// Center pack 0 is loaded before the sprites and view are reset.
		loadCenterPak(0);

		resetSprites();
		resetView();
	}
}
