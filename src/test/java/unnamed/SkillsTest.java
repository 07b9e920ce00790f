package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.HomeMenusTest.bag;
import static unnamed.HomeMenusTest.list;
import static unnamed.HomeMenusTest.tap;
import static unnamed.HomeMenusTest.tapCell;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** A new game in the third save slot: the starting pack's skill scroll chest teaches the hero a skill from the bag. */
public class SkillsTest {
	@BeforeClass
	public static void start() throws Exception {
		HomeMenusTest.newGameToHome(2);
	}

	@Test
	public void aSkillBookFromTheBagIsLearned() throws Exception {
		tap(new int[] { 80, 421, 58, 58 });
		tapCell(0);
		tap(HomeMenusTest.USE);
		HomeMenusTest.tapBoxOk();
		// The skill scroll chest gives a skill book (the one row of kind 1, subtype 40) and starts
		// the skills guide, which points at each control in turn.
		tapCell(4);
		tap(HomeMenusTest.USE);
		HomeMenusTest.tapBoxOk();
		tap(HomeMenusTest.MESSAGE_OK);
		tap(new int[] { 80, 421, 58, 58 });
		tap(new int[] { 159, 90, 63, 38 });
		tapCell(0);
		tap(HomeMenusTest.USE);
		for (int i = 0; i < 50 && GameScreen.slots[2].next != null; i++) {
			Thread.sleep(100);
		}
		assertEquals("", list(GameScreen.slots[2]));
		assertEquals("300001", list(GameScreen.slots[7]));
		// The skills building's sheet (71) paints its tab, the learned skill's cell and its pager,
		// with the book's subtype (40) left in currentTab.
		UiNode sheet = GameScreen.leftOverlay.pageChildren[0];
		sheet.setRectFlag(71, 0, 0, 0, 0, true);
		sheet.start();
		Thread.sleep(1000);
		GameScreen.paintProfileSheet(Image.createImage(320, 480).getGraphics(), sheet);
	}
}
