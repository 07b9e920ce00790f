/*
 * Keeps the game screen's shared state in static fields and provides static routines over it. It
 * loads assets lazily from pack files: tile images, sound and music chunks, and effect images. It
 * totals the card collections and turns them into bonuses, runs a fog particle layer, and counts
 * down timers by wall-clock minutes. It also saves or restores a block of settings in a fixed
 * binary layout. Each pack loader opens a pack with loadPak, reads its chunks, then calls
 * closePack. A null array usually means that asset is not loaded yet.
 */
package unnamed;
import unnamed.Task;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import javax.microedition.media.Player;

/**
 * Every field and method is static, so all instances and callers share one copy of this state.
 */
public class GameScreen extends Canvas implements GameLayoutConfig, CommandListener, Runnable
{	
    /**
     * Six shorts; the timer handler's case 4 clears indexes 2 to 5, copying 2 and 3 into 4 and 5.
     */
    static short[] maskRegion = new short[6];
    static Player musicPlayer;
    static int gameState;
	static int pendingSubState;
	public static Image particleImage, fogImage0, fogImage1, fogImage2;

    static short cameraX, cameraY;
    static int frameCounter;

    static int listOffset;
    static ListNode headList;
    static int battleRound;

    static Graphics graphics = null;
    static UiNode mainMenu = null;
    static int effectCount;
    static byte keyMode;
    static int[] interactionFlag;
    static Image[] particleEffect;
    static Sprite hudFrameSprite;
    static int focusCol;
    static int backCount;
    static Sprite[] sprites2;
    static int[] soundOptions;
    static int[] gameVars;
    static Sprite shadowSprite;
    static Sprite activeUnit;
    static Sprite[] allUnits;
    static int[] lastIndexes;
    static int totalHurt;
    static int animPhase;
    static boolean hasBonus;
    static int[] bonusValues;
    static int requiredLevel;
    static int[] partyIds;
    static int[][] itemTable2;
    /**
     * Read right after each loadPak call to size the chunk arrays, so it must be taken before
     * another pack is opened.
     */
    static int chunkCount;
    /**
     * Positioned by seekChunk and read by Image.createImage in loadTilePack, so it is only used
     * between loadPak and closePack.
     */
    static DataInputStream packStream;

    /**
     * Group A is the first seven bag arrays and group B the second seven; a null array counts as
     * empty.
     */
    static SaveData[] bagOne, bagTwo, bagThree, bagFour, bagFive, bagSix, bagSeven;
    static SaveData[] bagEight, bagNine, bagTen, bagEleven, bagTwelve, bagThirteen, bagFourteen;
    /**
     * Group C card arrays; collectGroupIds and applyItemBonuses walk them in exactly this declared
     * order.
     */
    static SaveData[] cards2001, cards2002, cards2011, cards2012, cards2013, cards2014;

    static int[] lastRowSelected;
    /**
     * Saved and loaded by transferSettings row by row, which takes every row to be as long as row
     * 0.
     */
    static int[][] eventFlags;
    static int[][] pendingScores;
    static int[][] hitCounts;
    static boolean blinkOn;
    static boolean flagB;

    /**
     * Each row holds a minute stamp from transCpCal in [0] and a remaining count in [1]; a zero
     * stamp means the timer is idle.
     */
    static int[][] timers;
    static int monsterID;
    static int errorCode;
    static int slotCount2;
    
    /**
     * Fills only the empty slots, so repeated calls load nothing new; particleEffect must already
     * hold at least five slots.
     */
    private static void loadEffectImages() throws IOException
    {
        if (particleEffect[0] == null)    particleEffect[0] = Image.createImage("/EFF");
        if (particleEffect[1] == null)    particleEffect[1] = Image.createImage("/EFF_Human");
        if (particleEffect[2] == null)    particleEffect[2] = Image.createImage("/EFF_Fairy");
        if (particleEffect[3] == null)    particleEffect[3] = Image.createImage("/EFF_Demon");
        if (particleEffect[4] == null)    particleEffect[4] = Image.createImage("/EFF_Elf");
    }
    
    /**
     * Pack chunk index for each tile slot; slots with equal values share one Image instead of
     * decoding it twice.
     */
    static byte[] tileIndexes;
    static Image[] tileImages;
    /**
     * Does nothing while gameState is negative and covers slots 0 to effectCount-2. Each pass
     * reopens "/tile.pak" and closes it at the end of the pass.
     */
    private static void loadTilePack()
    {
        int i;

        if (gameState >= 0) {
            for (i = 0; i < effectCount - 1; i++) {
            	loadPak("/tile.pak");
                boolean f = false;
                // reuse an image already loaded for the same tile index
                for (int j=0; j<i; j++) {
                    if (tileIndexes[i] == tileIndexes[j]) {
                    	tileImages[i] = tileImages[j];
                        f = true;
                        break;
                    }
                }
                // A chunk is read only for a slot that neither shares an earlier image nor is
                // loaded already; if the read throws, the slot stays null and a later call tries
                // it again.
                if(!f && tileImages[i] == null)
                {
	               	// Moves packStream to the tile's chunk so the following Image.createImage
	               	// decodes that tile.
	               	seekChunk(tileIndexes[i]);
					try {
						tileImages[i] = Image.createImage(packStream);
					} catch (Exception e) {
						
					}
            	}
                closePack();
            }
        }
    }
    
    /**
     * Sums the lengths of the non-null group A arrays, giving 0 when all are null; for example
     * lengths 3 and 2 with the rest null give 5.
     */
    static int countGroupA()
    {
    	int count = 0;
    	if (bagOne != null)
    	{
    		count += bagOne.length;
    	}
    	if (bagTwo != null)
    	{
    		count += bagTwo.length;
    	}
    	if (bagThree != null)
    	{
    		count += bagThree.length;
    	}
    	if (bagFour != null)
    	{
    		count += bagFour.length;
    	}
    	if (bagFive != null)
    	{
    		count += bagFive.length;
    	}
    	if (bagSix != null)
    	{
    		count += bagSix.length;
    	}
    	if (bagSeven != null)
    	{
    		count += bagSeven.length;
    	}
    	return count;
    }
    /**
     * Same tally for bags eight through fourteen.
     */
    static int countGroupB()
    {
    	int count = 0;
    	if (bagEight != null)
    	{
    		count += bagEight.length;
    	}
    	if (bagNine != null)
    	{
    		count += bagNine.length;
    	}
    	if (bagTen != null)
    	{
    		count += bagTen.length;
    	}
    	if (bagEleven != null)
    	{
    		count += bagEleven.length;
    	}
    	if (bagTwelve != null)
    	{
    		count += bagTwelve.length;
    	}
    	if (bagThirteen != null)
    	{
    		count += bagThirteen.length;
    	}
    	if (bagFourteen != null)
    	{
    		count += bagFourteen.length;
    	}
    	return count;
    }
    /**
     * Card total that applyItemBonuses uses as its loop bound over the ids from collectGroupIds.
     */
    static int countGroupC()
    {
    	int count = 0;
    	if (cards2001 != null)
    	{
    		count += cards2001.length;
    	}
    	if (cards2002 != null)
    	{
    		count += cards2002.length;
    	}
    	if (cards2011 != null)
    	{
    		count += cards2011.length;
    	}
    	if (cards2012 != null)
    	{
    		count += cards2012.length;
    	}
    	if (cards2013 != null)
    	{
    		count += cards2013.length;
    	}
    	if (cards2014 != null)
    	{
    		count += cards2014.length;
    	}
    	return count;
    }
    static int[] collectGroupIds()
    {
    	// Sized by itemCount, not by countGroupC, so itemCount must be at least the card total;
    	// any extra trailing entries stay 0.
    	int[] itemIds = new int[itemCount];
    	int count = 0;
    	
    	if (cards2001 != null)
    	{
    		for (int i = 0; i < cards2001.length; i++)
        	{
    			itemIds[count] = cards2001[i].dataId;
    			count++;
        	}
    	}
    	if (cards2002 != null)
    	{
    		for (int i = 0; i < cards2002.length; i++)
        	{
    			itemIds[count] = cards2002[i].dataId;
    			count++;
        	}
    	}
    	if (cards2011 != null)
    	{
    		for (int i = 0; i < cards2011.length; i++)
        	{
    			itemIds[count] = cards2011[i].dataId;
    			count++;
        	}
    	}
    	if (cards2012 != null)
    	{
    		for (int i = 0; i < cards2012.length; i++)
        	{
    			itemIds[count] = cards2012[i].dataId;
    			count++;
        	}
    	}
    	if (cards2013 != null)
    	{
    		for (int i = 0; i < cards2013.length; i++)
        	{
    			itemIds[count] = cards2013[i].dataId;
    			count++;
        	}
    	}
    	if (cards2014 != null)
    	{
    		for (int i = 0; i < cards2014.length; i++)
        	{
    			itemIds[count] = cards2014[i].dataId;
    			count++;
        	}
    	}
    	
    	return itemIds;
    }
    
    static int itemCount;
    
    /**
     * Each per-array index advances only when its id turns up, so the k-th 2011 in the id list
     * reads cards2011[k]. The ids come out grouped by array, so this reading lines up only when
     * every card carries the id of the array it sits in. Totals are committed after the loop, then
     * resources are reloaded.
     */
    static void applyItemBonuses()
    {
    	int totalCards = countGroupC();
    	int[] itemIds = collectGroupIds();
    	
    	int index2001 = 0;
    	int index2011 = 0;
    	int index2012 = 0;
    	int index2013 = 0;
    	int index2014 = 0;
    	int heroGrade = 0;
    	
    	//获得数据
    	int tempExp = 0, tempPro = 0, tempPoint = 0;
    	for (int i = 0; i < totalCards; i++)
    	{
    		// Id 2002 contributes nothing and moves no index; ids not listed fall to default and
    		// are skipped.
    		switch(itemIds[i])
    		{
    		case 2001:
    			if (cards2001[index2001].experience != 0)
    				tempExp += cards2001[index2001].experience;
    			if (cards2001[index2001].progress != 0)
    				tempPro += cards2001[index2001].progress * 10 / 10;
    			if (cards2001[index2001].totalScore != 0)
    				tempPoint += cards2001[index2001].totalScore * 10 / 10;
    			index2001++;
    			break;
    		case 2002:
    			break;
    		case 2011:
    			if (cards2011[index2011].experience != 0)
    				tempExp += cards2011[index2011].experience;
    			if (cards2011[index2011].progress != 0)
    				tempPro += cards2011[index2011].progress * 10 / 10;
    			if (cards2011[index2011].totalScore != 0)
    				tempPoint += cards2011[index2011].totalScore * 10 / 10;
    			if (cards2011[index2011].imageIds != null)
    			{
    				// Each image row is copied as a (value, amount) pair; a row with fewer than
    				// two entries leaves the amount at 0.
    				int[][] effectImageGroup = new int[cards2011[index2011].imageIds.length][2];
        			for (int j = 0; j < cards2011[index2011].imageIds.length; j++)
        			{
        				for (int u = 0; u < cards2011[index2011].imageIds[j].length; u++)
        				{
        					effectImageGroup[j][u] = cards2011[index2011].imageIds[j][u];
        				}
        			}
        			//附加效果
        			for (int j = 0; j < effectImageGroup.length; j++)
        			{
        				// A nonzero first value is looked up in itemTable2 via findIndexByValue
        				// with 33, and the result is added as an effect with the row's amount.
        				if (effectImageGroup[j][0] != 0)
        				{
        					addEffectItem(findIndexByValue(effectImageGroup[j][0],
        	    					itemTable2, 33), 5, effectImageGroup[j][1], (int[]) null, 4);
        				}
        			}
    			}
    			index2011++;
    			// heroGrade ends as the highest tier seen, 1 to 4 for ids 2011 to 2014, and 0 if
    			// none of them appear.
    			if (heroGrade < 1)
    			{
    				heroGrade = 1;
    			}
    			// gameVars[40] is only ever raised here, never lowered.
    			if (gameVars[40] < 1)
    			{
    				gameVars[40] = 1;
    			}
    			break;
    		case 2012:
    			if (cards2012[index2012].experience != 0)
    				tempExp += cards2012[index2012].experience;
    			if (cards2012[index2012].progress != 0)
    				tempPro += cards2012[index2012].progress * 10 / 10;
    			if (cards2012[index2012].totalScore != 0)
    				tempPoint += cards2012[index2012].totalScore * 10 / 10;
    			if (cards2012[index2012].imageIds != null)
    			{
    				int[][] effectImageGroup = new int[cards2012[index2012].imageIds.length][2];
        			for (int j = 0; j < cards2012[index2012].imageIds.length; j++)
        			{
        				for (int u = 0; u < cards2012[index2012].imageIds[j].length; u++)
        				{
        					effectImageGroup[j][u] = cards2012[index2012].imageIds[j][u];
        				}
        			}
        			//附加效果
        			for (int j = 0; j < effectImageGroup.length; j++)
        			{
        				if (effectImageGroup[j][0] != 0)
        				{
        					addEffectItem(findIndexByValue(effectImageGroup[j][0],
        	    					itemTable2, 33), 5, effectImageGroup[j][1], (int[]) null, 4);
        				}
        			}
    			}
    			index2012++;
    			if (heroGrade < 2)
    			{
    				heroGrade = 2;
    			}
    			if (gameVars[40] < 2)
    			{
    				gameVars[40] = 2;
    			}
    			break;
    		case 2013:
    			if (cards2013[index2013].experience != 0)
    				tempExp += cards2013[index2013].experience;
    			if (cards2013[index2013].progress != 0)
    				tempPro += cards2013[index2013].progress * 10 / 10;
    			if (cards2013[index2013].totalScore != 0)
    				tempPoint += cards2013[index2013].totalScore * 10 / 10;
    			if (cards2013[index2013].imageIds != null)
    			{
    				int[][] effectImageGroup = new int[cards2013[index2013].imageIds.length][2];
        			for (int j = 0; j < cards2013[index2013].imageIds.length; j++)
        			{
        				for (int u = 0; u < cards2013[index2013].imageIds[j].length; u++)
        				{
        					effectImageGroup[j][u] = cards2013[index2013].imageIds[j][u];
        				}
        			}
        			//附加效果
        			for (int j = 0; j < effectImageGroup.length; j++)
        			{
        				if (effectImageGroup[j][0] != 0)
        				{
        					addEffectItem(findIndexByValue(effectImageGroup[j][0],
        	    					itemTable2, 33), 5, effectImageGroup[j][1], (int[]) null, 4);
        				}
        			}
    			}
    			index2013++;
    			if (heroGrade < 3)
    			{
    				heroGrade = 3;
    			}
    			if (gameVars[40] < 3)
    			{
    				gameVars[40] = 3;
    			}
    			break;
    		case 2014:
    			if (cards2014[index2014].experience != 0)
    				tempExp += cards2014[index2014].experience;
    			if (cards2014[index2014].progress != 0)
    				tempPro += cards2014[index2014].progress * 10 / 10;
    			if (cards2014[index2014].totalScore != 0)
    				tempPoint += cards2014[index2014].totalScore * 10 / 10;
    			if (cards2014[index2014].imageIds != null)
    			{
    				int[][] effectImageGroup = new int[cards2014[index2014].imageIds.length][2];
        			for (int j = 0; j < cards2014[index2014].imageIds.length; j++)
        			{
        				for (int u = 0; u < cards2014[index2014].imageIds[j].length; u++)
        				{
        					effectImageGroup[j][u] = cards2014[index2014].imageIds[j][u];
        				}
        			}
        			//附加效果
        			for (int j = 0; j < effectImageGroup.length; j++)
        			{
        				// The top tier adds an effect only when the value is positive and its
        				// lookup index is also positive, which is stricter than the other tiers.
        				if (effectImageGroup[j][0] > 0
        					&& findIndexByValue(effectImageGroup[j][0],
        	    					itemTable2, 33) > 0)
        				{
        					addEffectItem(findIndexByValue(effectImageGroup[j][0],
        	    					itemTable2, 33), 5, effectImageGroup[j][1], (int[]) null, 4);
        				}
        			}
    			}
    			index2014++;
    			if (heroGrade < 4)
    			{
    				heroGrade = 4;
    			}
    			// The check for 4 runs before the raise to 4, so one card moves 4 to 5 but moves a
    			// lower value only to 4. For example 2 becomes 4 on the first 2014 card and 5 on a
    			// second one, and 5 stays 5.
    			if (gameVars[40] == 4)
    			{
    				gameVars[40] = 5;
    			}
    			if (gameVars[40] < 4)
    			{
    				gameVars[40] = 4;
    			}
    			break;
    		default:
    			break;
    		}
    	}
    	// Committed once after the loop: experience goes through updateStat, and progress and
    	// points go to slots 0 and 1 through fillIntArray.
    	updateStat(0, tempExp, false);
		fillIntArray(0, 0, tempPro, null);
		fillIntArray(0, 1, tempPoint, null);
		bonusValues[0] = tempExp;
		bonusValues[1] = tempPro;
		bonusValues[2] = tempPoint;
		bonusValues[3] = heroGrade;
		// Set when any bonus is nonzero; this method never clears it.
		if (bonusValues[0] != 0 ||bonusValues[1] != 0 ||bonusValues[2] != 0 || bonusValues[3] != 0)
		{
			hasBonus = true;
		}
		// Runs after gameVars[40] is final, so ensureCount sees the raised grade.
		ensureCount(partyIds[4], gameVars[40], true);
		
		gameVars[27] = requiredLevel;
		loadResources(true, -1);
		// Prints a console message only for this one partyIds[4] value.
		if (partyIds[4] == 700044)
		{
			System.out.println("冠军奖励");
		}
    }
    
    /**
     * Loads once, then keeps the array. Chunks of part2 are appended after those of part1; for
     * example 10 and 6 chunks give 16 clips, with part2's chunk 0 at index 10.
     */
    static void loadWavBattle()
    {
        byte[][] temp1;
        byte[][] temp2;

        if (soundClips == null) {
        	loadPak("/wav_part1.pak");
        	temp1 = new byte[chunkCount][];
            for (int i=0; i<chunkCount; i++)
            	temp1[i] = readChunk(i);
        
            loadPak("/wav_part2.pak");
        	temp2 = new byte[chunkCount][];
            for (int i=0; i<chunkCount; i++)
            	temp2[i] = readChunk(i);
            
            soundClips = new byte[temp1.length + temp2.length][];
            for (int i = 0; i < (temp1.length + temp2.length); i++)
            {
            	if(i < (temp1.length)) {
            		soundClips[i] = temp1[i];
            	} else {
            		soundClips[i] = temp2[i - temp1.length];
            	}
            }
            closePack();
        }
    }
    
    static byte[][] soundClips, musicClips;
    
    /**
     * Loads every chunk of the UI pack on the first call only; later calls find musicClips set and
     * return.
     */
    static void loadWavUi()
    {
    	if(musicClips == null) {
            loadPak("/wav_UI.pak");
            musicClips = new byte[chunkCount][];
            for (int i=0; i<chunkCount; i++)
            	musicClips[i] = readChunk(i);
            closePack();
    	}
    }
    
    static byte[][] midiData;

    /**
     * Same one-time load for "/sound.pak" into midiData.
     */
    static void loadSoundPack()
    {
    	if (midiData == null) {       
            loadPak("/sound.pak");
            midiData = new byte[chunkCount][];
            for (int i=0; i<chunkCount; i++) {
            	midiData[i] = readChunk(i);
            }
            closePack();
    	}
    }    
    
    /**
     * Steps the player down by its Player state: started (400) is stopped, prefetched (300) gets
     * deallocate(), and realized (200) or unrealized (100) is closed. The state is read again after each
     * step, so one call can pass through several of them. If any call throws, the rest is skipped
     * and musicPlayer keeps its reference.
     */
    static void stopMusic()
    {
    	try {
    		if (musicPlayer != null) {
    			if (musicPlayer.getState() == 400) {
    				musicPlayer.stop();
    			}
    			if (musicPlayer.getState() == 300) {
    				musicPlayer.deallocate();
    			}
    			if (musicPlayer.getState() == 200 || musicPlayer.getState() == 100) {
    				musicPlayer.close();
    			}
    			musicPlayer = null;
    		}
    	} catch (Exception e) {}
    }
    
    /**
     * With soundOptions[0] equal to 1, stops the music and passes a random id from
     * randomInRange(3, 6) to selectItemSlot; otherwise resets lastSelected to 0 and stops the
     * music.
     */
    private static void exitWithRandom()
    {
    	if (soundOptions[0] == 1)
		{
			int id = 0;
			id = randomInRange(3, 6);
			stopMusic();
			selectItemSlot(id);
		}
		else
		{
			lastSelected = 0;
			stopMusic();
		}
    }
    
    static int lastSelected;
    
    /**
     * Same as exitWithRandom, but the id comes from randomInRange(0, 3).
     */
    private static void exitWithRandomB()
    {
    	if (soundOptions[0] == 1)
		{
			int id = 0;
			id = randomInRange(0, 3);
			stopMusic();
			selectItemSlot(id);
		}
		else
		{
			lastSelected = 0;
			stopMusic();
		}
    }
    
    static Image mainMenuImage;
    static Sprite battleSpriteA, battleSpriteB;
    /**
     * A non-null mainMenuImage marks the two battle sprites as loaded, so they are released
     * together with it. The menu is emptied before it is recycled.
     */
    static void releaseResources2()
    {
    	if (mainMenuImage != null)
    	{
    		mainMenuImage = null;
        	battleSpriteA.release();
        	battleSpriteA = null;
        	battleSpriteB.release();
        	battleSpriteB = null;
    	}
    	if (mainMenu != null)
    	{
            mainMenu.clearChildren();
            mainMenu.recycle();
            mainMenu = null;
    	}
    }

    /**
     * Acts on the node after headList, which the handler treats as the list head, so headList.next
     * must exist. Whatever the type, the node's id is zeroed at the end; types 6, 8 and others do
     * nothing else.
     */
    static void handleTimerTask()
    {
        ListNode sch = headList.next;
        switch (sch.type)
        {
			case 0:
				setPhase((byte) 1);
			    keyMode = 7;
			    break;
			case 1:
				setPhase((byte) 1);
				keyMode = 7;
				break;
			case 2:
				battleRound = 0;
				setViewMode(1, 7);
				break;
			case 3:
				setViewMode(0, 7);
				break;
			case 4:
				maskRegion[2] = 0;
				maskRegion[3] = 0;
				maskRegion[4] = maskRegion[2];
				maskRegion[5] = maskRegion[3];
				listOffset = 10;
				break;
			case 5:
				listOffset = 0;
				break;
			case 7:
				interactionFlag[0] = 0;
				break;
			case 9:
				// Only a HUD sprite of kind 6 is activated, with focusCol set to 5.
				if (hudFrameSprite.kind == 6)
				{
					focusCol = 5;
					activate(hudFrameSprite, focusCol);
				}
				break;
			default:
				break;
        }
        sch.id = 0;
    }
	
	/**
	 * Number of the 30 slots that updateParticles processes; it grows by 5 each time slot 0
	 * respawns while below 30, so 5 becomes 10 and so on, and a start of 27 ends at 32 with all 30
	 * slots in use.
	 */
	public static int activeParticles;
	public static int[] particleX;
    public static int[] particleY;
    public static int[] particleAlive; // 是否活着 0或1
    public static int[] particleSpeed; // 速度
    public static int[] particleAccel;
    public static int[] particleVx;
    public static int[] particleVy;
    public static int[] particleKind; // 分类
    
    /**
     * Updates and draws in one pass, so graphics must be set first. particleVx and particleVy hold
     * a fixed draw offset chosen at spawn, while particleX drifts left by the speed each frame.
     */
    public static void updateParticles() {
    	for (int i = 0; i < 30; i++) {
			
    		if (i < activeParticles) {
				if (particleAlive[i] == 0) {
					// The offset places new particles 320 pixels right of particleX; for example
					// particleX 480 draws at 800.
					particleVx[i] = 320;
					particleVy[i] = randomInRange(10, 440);
					particleSpeed[i] = randomInRange(2, 6);
					particleAccel[i] = 0;
					particleKind[i] = randomInRange(0, 3);
					particleAlive[i] = 1;
					
					if (i == 0) {
						if (activeParticles < 30) {
							activeParticles += 5;
						}
					}
				}
				int nX = particleX[i] + particleVx[i];
				int nY = particleY[i] + particleVy[i];
				
                // A particle retires once its drawn x passes -200, that is once particleX drops
                // below -520. It is reset to 480 and marked dead so the next frame respawns it,
                // but it is still drawn once at its old position in this frame.
                if (nX < -200) {
                	particleX[i] = 480;
                	particleY[i] = 0;
                	particleAlive[i] = 0;
                }
                
                if ( particleAlive[i] == 1 ) {
                	particleX[i] -= particleSpeed[i];
                }
                
                // A kind outside 0 to 2 keeps whatever image the previous particle used.
                switch (particleKind[i]) {
				case 0:
					particleImage = fogImage0;
					break;
				case 1:
					particleImage = fogImage1;
					break;
				case 2:
					particleImage = fogImage2;
					break;
				default:
					break;
				}
                
                graphics.drawImage(particleImage, nX, nY, 0);
    		}
		}
    }
    
    
    static void showText(int textId, String text)
    {
    	showError(textId, text, (UiNode) null);
    }
    
    /**
     * Handles sprites2 slots 128 to 128+backCount-1, calling selectHero on that range first. A
     * shadow frame is drawn under each sprite whose frameInfo[2] is not negative, with both
     * shifted by the camera.
     */
    static void drawSprites(Graphics g)
    {
    	int i;
    	if (backCount > 0)
    	{
    		selectHero(128, 128 + backCount - 1);
			for (i = 0; i < backCount; i++)
			{
				Sprite sp = sprites2[128+i];
				if (sp.state[2] >= 0) {
					shadowSprite.drawFrame(g, sp.posX - cameraX, sp.posY - cameraY, 0 + sp.state[2]);
				}
				sp.draw(g, cameraX, cameraY);
            }
    	}
    }
    
    static void drawWindowButtons(Graphics g, UiNode node)
    {
        // bounds holds x, y, width and height in that order.
        int wndX = node.bounds[0];
        int wndY = node.bounds[1];
        int wndW = node.bounds[2];
        int wndH = node.bounds[3];
        
        // Draws items 9 and 10 at the left and right edges, 30 pixels above the bottom; bounds
        // (10,20,100,80) give (10,70) and (110,70).
        drawItem(g, 9, wndX, wndY + wndH - 30, 2);
        drawItem(g, 10, wndX + wndW + 0, wndY + wndH - 30, 2);
    }
    
    /**
     * Saves into or loads from one record in a fixed layout of 4-byte ints. The order is
     * lastRowSelected, then eventFlags and pendingScores row by row, then the two flags, then
     * hitCounts, and both branches must keep it. data must hold 4 bytes per value; for example
     * three lastRowSelected entries fill bytes 0 to 11. Any exception ends the transfer quietly,
     * which can leave the fields partly loaded.
     */
    private static void transferSettings(Task newTask, byte[] data, int recordId, boolean save)
    {
    	try {
			if (save)
			{
				int offset = 0;
				for (int i = 0; i < lastRowSelected.length; i++)
				{
					writeInt(data, offset, lastRowSelected[i]);
					offset += 4;
				}
				for (int i = 0; i < eventFlags.length; i++)
				{
					for (int j = 0; j < eventFlags[0].length; j++)
					{
						writeInt(data, offset, eventFlags[i][j]);
						offset += 4;
					}
				}
				for (int i = 0; i < pendingScores.length; i++)
				{
					for (int j = 0; j < pendingScores[0].length; j++)
					{
						writeInt(data, offset, pendingScores[i][j]);
						offset += 4;
					}
				}
				// Flags are stored as 1 or 0; on load, any value other than 1 reads as false.
				writeInt(data, offset, blinkOn?1:0);
				offset += 4;
				writeInt(data, offset, flagB?1:0);
				offset += 4;
				for (int i = 0; i < hitCounts.length; i++)
				{
					for (int j = 0; j < hitCounts[0].length; j++)
					{
						writeInt(data, offset, hitCounts[i][j]);
						offset += 4;
					}
				}
				newTask.writeBlock(recordId, data, 0, data.length);
			}
			else
			{
				byte[] buf = newTask.readBlock(recordId);
				int offset = 0;
				
				for (int i = 0; i < lastRowSelected.length; i++)
				{
					lastRowSelected[i] = readInt(buf, offset);
					offset += 4;
				}
				for (int i = 0; i < eventFlags.length; i++)
				{
					for (int j = 0; j < eventFlags[0].length; j++)
					{
						eventFlags[i][j] = readInt(buf, offset);
						offset += 4;
					}
				}
				for (int i = 0; i < pendingScores.length; i++)
				{
					for (int j = 0; j < pendingScores[0].length; j++)
					{
						pendingScores[i][j] = readInt(buf, offset);
						offset += 4;
					}
				}
				blinkOn = readInt(buf, offset) == 1;
				offset += 4;
				flagB = readInt(buf, offset) == 1;
				offset += 4;
				for (int i = 0; i < hitCounts.length; i++)
				{
					for (int j = 0; j < hitCounts[0].length; j++)
					{
						hitCounts[i][j] = readInt(buf, offset);
						offset += 4;
					}
				}
			}
		} catch (Exception e) {
			
		}
    }
    
    static void applyFrame(Task nxtAdm)
    {
        // values[0] picks the unit in allUnits; the unit is made inactive before its frame is set.
        Sprite p = allUnits[nxtAdm.values[0]];
        p.active = false;
        p.setAction(nxtAdm.z);
    }
    /**
     * Entries hold (item, weight) pairs. A roll from randomInRange(0, total) is reduced by each
     * weight until it reaches 0 or less. For weights 2, 5 and 3 with a roll of 6, it goes 4 and
     * then -1, so the second entry is picked; a roll of 0 always picks the first. Only the picked
     * entry is applied, and then the title text is rebuilt.
     */
    static void pickWeighted(Sprite p)
    {
        int i, total;

        // entries hold (item, weight) pairs
        for (total=0, i=0; i<p.entryCount; i++) {
        	total += p.entries[i*2+1];
        }
        total = randomInRange(0, total);

        for (i=0; i<p.entryCount; i++) {
        	total -= p.entries[i*2+1];
            if (total <= 0) {
            	fillIntArray(decrementIndex(p.entries[i<<1]), checkEmptyCode(p.entries[i<<1]), p.entries[(i<<1)+1], null);
                initTitleText();
                break;
            }
        }
    }
    static void handleMenu2(UiNode child)
    {
    	// Only the first sprite child is read; animPhase is reset before the animation ticks.
    	UiNode c = child.spriteChildren[0];
        animPhase = 0;
        tickAnimation(child, 180, 10);
        if (c.pendingPos >= 0) {
            ListNode ak = c.firstItem;

            totalHurt = ak.id;
            // Looks at the unit's item one past lastIndexes[1]. A different id with a non-negative
            // lastIndexes[1] opens the menu, and otherwise onEnter runs.
            ListNode tempNode = activeUnit.itemList.at(lastIndexes[1]+1);
            if (lastIndexes[1] >= 0 && totalHurt != tempNode.id) {
            	openMenu();
            } else {
            	onEnter(child);
            }
        }
    }
    // 格式 年, 月, 日, 时, 分
    static int[] cpCal()
    {
    	Date data = new Date();
        Calendar prCal = Calendar.getInstance();
        prCal.setTime(data);
        // Calendar.MONTH counts from 0, hence the +1, so March gives 3; the hour is 0 to 23.
        int[] timeData = {prCal.get(Calendar.YEAR), 1 + prCal.get(Calendar.MONTH), prCal.get(Calendar.DATE), prCal.get(Calendar.HOUR_OF_DAY), prCal.get(Calendar.MINUTE)};
        return timeData;
    }
    
    /**
     * Zeroes gameVars[33] on every call made at or after 15:00 local time; earlier calls leave it
     * unchanged.
     */
    static void resetDailyCounter()
    {
    	Date data = new Date();
        Calendar prCal = Calendar.getInstance();
        prCal.setTime(data);
    	
    	if (prCal.get(Calendar.HOUR_OF_DAY) >= 15)
    	{
    		gameVars[33] = 0;
    	}
    }
    // 当前时间（分钟）
    static int transCpCal()
    {
    	// Whole minutes since the epoch; the difference of two stamps gives the elapsed minutes
    	// that updateTimers uses.
    	return (int)(System.currentTimeMillis() / 60000L);
    }
    
    /**
     * For each timer with a past stamp, subtracts the elapsed minutes from [1] and moves the stamp
     * to now. For example stamp 1000 at minute 1003 takes 3 from [1] and stores 1003. A future
     * stamp is reset to now with nothing taken off, and a stamp equal to now is skipped. Timer 7
     * also adds the elapsed minutes to gameVars[13]. No lower bound is applied, so [1] can go
     * below zero.
     */
    public static void updateTimers()
    {
    	int nowM = transCpCal();
    	for (int i = 0; i < timers.length; i++)
    	{
    		if (timers[i][0] != 0)
    		{
    			if (timers[i][0] <= nowM || timers[i][0] == 0)
    	    	{
    	    		if (timers[i][0] == nowM || timers[i][0] == 0)
    	    		{
    	    			continue;
    	    		}
    	    		timers[i][1] -= (nowM - timers[i][0]);
    	    		if (i == 7)
    	    		{
    	    			gameVars[13] += (nowM - timers[i][0]);
    	    		}
    	    	}
    	    	timers[i][0] = nowM;
    		}
    	}
    }
    static void clearSelection()
    {
    	monsterID = -1;
    }
    
    static void incrementCounter2()
    {
    	gameVars[23]++;
		// Writes 10 through fillIntArray to slot 0, the slot applyItemBonuses fills with the
		// progress total.
		fillIntArray(0, 0, 10, null);	
    }
    
    //确定当前状态
    static void setStageParams()
    {	
		// Maps pendingSubState 0 to 7 to an errorCode and a slot count: 3 slots for 0 to 2, 4 for
		// 3 to 6, and 5 for 7. Any other value leaves both fields as they were.
		int currentSubState = pendingSubState;
		
		switch(currentSubState)
		{
		case 0:
			errorCode = 5172;
			slotCount2 = 3;
			break;
		case 1:
			errorCode = 5175;
			slotCount2 = 3;
			break;
		case 2:
			errorCode = 5178;
			slotCount2 = 3;
			break;
		case 3:
			errorCode = 5163;
			slotCount2 = 4;
			break;
		case 4:
			errorCode = 5181;
			slotCount2 = 4;
			break;
		case 5:
			errorCode = 5185;
			slotCount2 = 4;
			break;
		case 6:
			errorCode = 5189;
			slotCount2 = 4;
			break;
		case 7:
			errorCode = 5167;
			slotCount2 = 5;
			break;
		default:
			break;
		}
    }
    
}
