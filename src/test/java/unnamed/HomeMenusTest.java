package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Starts the MIDlet headless, plays a new game to the home screen, then uses the home screen's menus. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeMenusTest {
	private static final long TIMEOUT = 15000;

	@BeforeClass
	public static void start() throws Exception {
		newGameToHome(0);
	}

	/** Starts the MIDlet and plays a new game in save slot n (0 to 2) to the home screen. */
	static void newGameToHome(int slot) throws Exception {
		GameStartTest.start(); // answers the first start's sound prompt
		// Start, the save slot, OK: the loader runs to the class choice.
		tap(GameLayoutConfig.bannerRect);
		tap(new int[] { 40, 222 + slot * 60, 245, 60 });
		tap(new int[] { 90, 406, 120, 55 });
		waitForState(7);
		Thread.sleep(1000);
		// The first class, the first option, confirm; then a random name and OK.
		tap(new int[] { 0, 165, 80, 135 });
		tap(new int[] { 0, 350, 66, 54 });
		tap(new int[] { 0, 425, 320, 41 });
		Thread.sleep(1000);
		tap(new int[] { 116, 270, 86, 50 });
		tap(new int[] { 30, 270, 86, 44 });
		waitForState(8);
		Thread.sleep(1000);
	}

	static void waitForState(int state) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (GameScreen.currentKey2 != state && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
	}

	/** Waits, up to the timeout, until the game thread has done what a tap asked. */
	static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
	}

	static void tap(int[] rect) throws InterruptedException {
		GameStartTest.tap(rect[0] + rect[2] / 2, rect[1] + rect[3] / 2, 500);
	}

	/**
	 * A tap on the guide's control, made again until the guide goes on to its next step or ends (its
	 * last step leaves cellCol and clears dialogState). A message step's box slides in first.
	 */
	static void guideTap(int[] rect) throws InterruptedException {
		waitUntil(() -> GameScreen.dialogScreen.actionState != 8);
		int step = GameScreen.cellCol, state = GameScreen.dialogState;
		for (int i = 0; i < 3 && GameScreen.cellCol == step && GameScreen.dialogState == state; i++) {
			tap(rect);
			waitUntil(() -> GameScreen.cellCol != step || GameScreen.dialogState != state);
		}
	}

	/** Waits until the guide points at its step (dialogState 2), then taps there until it goes on. */
	static void guideStep(int step) throws InterruptedException {
		waitUntil(() -> GameScreen.dialogState == 2 && GameScreen.cellCol == step);
		assertEquals(step, GameScreen.cellCol);
		int[] rect = GameScreen.dialogTable[GameScreen.cellRow][step];
		guideTap(new int[] { rect[0], rect[1], rect[2], rect[3] });
	}

	/** Waits for a level-up's notice (dialog 118 with the given text) and closes it as a player does. */
	static void passLevelNotice(int text) throws InterruptedException {
		// Once it has slid in (state 8): a tap during its entry is lost.
		waitUntil(() -> GameScreen.dialogScreen.visible && GameScreen.dialogScreen.screenId == text
				&& GameScreen.dialogScreen.actionState != 8);
		assertEquals(text, GameScreen.dialogScreen.screenId);
		tap(MESSAGE_OK);
		// In its place, the message box (135) of the setting flags3[2]; its close button.
		UiNode box = GameScreen.dialogScreen;
		waitUntil(() -> box.typeId == 135 && box.visible && box.actionState != 8);
		// Its text (5150) names the new level.
		assertEquals("I reached level " + GameScreen.heroes[0].stats[64] + "!", GameScreen.currentText);
		tap(GameLayoutConfig.messageCloseBounds);
		waitUntil(() -> !box.visible);
	}

	static String list(ListNode head) {
		StringBuffer b = new StringBuffer();
		for (ListNode n = head.next; n != null; n = n.next) {
			b.append(n.code).append(' ');
		}
		return b.toString().trim();
	}

	/** The bag (the home screen's second bottom button), its page child, and a tap on grid cell n. */
	static UiNode bag() {
		return GameScreen.bottomMenu.pageChildren[0];
	}

	/** The shop (the fifth bottom button), its second tab, the item in cell, its buy, and the shop's close. */
	static void buyFromSecondTab(int[] cell) throws InterruptedException {
		tap(new int[] { 260, 422, 58, 58 });
		tap(new int[] { 77, 79, 63, 45 });
		tap(cell);
		tap(new int[] { 208, 355, 75, 50 });
		UiNode shop = bag();
		waitUntil(() -> !shop.pageChildren[0].visible);
		tap(new int[] { 280, 83, 40, 35 });
	}

	/**
	 * The OK of the bag's box (type 100), once the box is up and has slid in, tapped again while the
	 * box stays up: a tap during its entry is lost, and the box left up takes the next taps.
	 */
	static void tapBoxOk() throws InterruptedException {
		UiNode box = bag().pageChildren[0];
		waitUntil(() -> box.typeId == 100 && box.visible && box.actionState != 8);
		for (int i = 0; i < 3 && box.visible; i++) {
			tap(MESSAGE_OK);
			waitUntil(() -> !box.visible);
		}
	}

	static void tapCell(int n) throws InterruptedException {
		// A tab's list is rebuilt on the bag's next update.
		waitUntil(() -> bag().spriteChildren[0].itemCount > n);
		tap(new int[] { 25 + n % 4 * 68, 130 + n / 4 * 61, 68, 61 });
		// The item's form slides in (state 8) before its buttons take taps.
		UiNode form = bag().pageChildren[0];
		waitUntil(() -> form.visible && form.actionState != 8);
		Thread.sleep(700);
	}

	static final int[] USE = { 118, 330, 72, 54 };
	static final int[] MESSAGE_OK = { 230, 263, 66, 43 };
	static final int[] FORM_CLOSE = { 250, 76, 54, 42 };
	static final int[] WEAR = { 118, 348, 72, 54 };
	static final int[] TOOLS_BACK = { 237, 381, 78, 47 };

	@Test
	public void a_usingAnItemChangesTheStatItNames() throws Exception {
		assertEquals(8, GameScreen.currentKey2);
		tap(new int[] { 80, 421, 58, 58 });
		assertEquals(74, bag().typeId);
		assertTrue(bag().visible);
		// The new hero's starting pack opens into the items its row lists.
		assertEquals("830130", list(GameScreen.slots[3]));
		tapCell(0);
		assertEquals(75, bag().pageChildren[0].typeId);
		tap(USE);
		assertEquals("830040 830060 830131 830110 830063", list(GameScreen.slots[3]));
		// Its box (dialog 9) opens on the UI sheet's panel and paints the Buttons sheet's OK.
		UiNode box = bag().pageChildren[0];
		assertTrue(box.background != null);
		Image shown = Image.createImage(320, 480);
		GameScreen.paintMessageBox(shown.getGraphics(), box);
		int[] pixel = new int[1];
		shown.getRGB(pixel, 0, 1, 235, 268, 1, 1);
		assertEquals(0x2E5FA8, pixel[0] & 0xFFFFFF);
		tapBoxOk();
		// The tonic raises stat 12 by its column 12 less 100.
		assertEquals(100, GameScreen.heroes[0].stats[12]);
		tapCell(0);
		tap(USE);
		assertEquals(120, GameScreen.heroes[0].stats[12]);
		assertEquals("830060 830131 830110 830063", list(GameScreen.slots[3]));
		tapBoxOk();
		// The level-5 pack is refused at level 1 with the code's message, and stays.
		tapCell(1);
		tap(USE);
		UiNode form = bag().pageChildren[0];
		assertEquals(118, form.pageChildren[0].typeId);
		assertEquals(5021, form.pageChildren[0].screenId);
		assertEquals("830060 830131 830110 830063", list(GameScreen.slots[3]));
		tap(MESSAGE_OK);
		tap(FORM_CLOSE);
		tap(MESSAGE_OK);
		// The reset potion gives stats 6 to 8 back to the free points (16), is used up and counts
		// its task (slot 5).
		Sprite hero = GameScreen.heroes[0];
		int points = hero.stats[6] + hero.stats[7] + hero.stats[8] + hero.stats[16];
		tapCell(2);
		tap(USE);
		waitUntil(() -> GameScreen.slots[3].next.next.next.next == null);
		assertEquals("830060 830131 830063", list(GameScreen.slots[3]));
		assertEquals(points, hero.stats[16]);
		assertEquals(1, GameScreen.getRecordValue(GameScreen.configValues[5]));
		tapBoxOk();
	}

	@Test
	public void b_equippingPutsTheToolOnTheHero() throws Exception {
		// The tool chest gives a tool (a random row of kind 0: the one tool row) and starts the
		// tools guide, which points at each control in turn.
		tapCell(0);
		tap(USE);
		assertEquals("810001", list(GameScreen.slots[1]));
		tapBoxOk();
		// The guide's message, then (the bag being open, the guide leaves out the Bag button) the
		// tools tab, the tool, the form's button, which asks to equip it (dialog 9: its box is not a
		// step, and any tap is taken), and the bag's close, which moves the tool from the bag to the
		// hero's tools.
		waitUntil(() -> GameScreen.dialogState == 3);
		guideTap(MESSAGE_OK);
		for (int step = 1; step <= 3; step++) {
			guideStep(step);
		}
		tapBoxOk();
		guideStep(4);
		waitUntil(() -> GameScreen.slots[1].next == null);
		assertEquals("", list(GameScreen.slots[1]));
		assertEquals("100001", list(GameScreen.slots[4]));
	}

	/** Taps the tools screen's first tool; its page (96) slides in. */
	static void tapTool(UiNode tools) throws InterruptedException {
		tap(new int[] { 9, 110, 77, 109 });
		UiNode page = tools.pageChildren[0];
		waitUntil(() -> page.typeId == 96 && page.visible && page.actionState != 8);
		assertEquals(96, page.typeId);
		Thread.sleep(700);
	}

	@Test
	public void c_aToolIsWornAndTakenOff() throws Exception {
		// The tools guide goes on: the home screen's building, its popup's first button (the tools
		// screen, 65), the tool, and the tool page's second button, which puts it on the hero; then
		// the guide's last message.
		guideStep(5);
		guideStep(6);
		UiNode tools = GameScreen.leftOverlay.pageChildren[0];
		waitUntil(() -> tools.typeId == 65 && tools.actionState != 8);
		assertEquals(65, tools.typeId);
		// The screen paints its tools and their count against the hero's places (stat 82).
		GameScreen.paintRankScreen(Image.createImage(320, 480).getGraphics(), tools);
		guideStep(7);
		guideStep(8);
		waitUntil(() -> GameScreen.heroes[0].itemList.next != null);
		assertEquals("100001", list(GameScreen.heroes[0].itemList));
		assertTrue(GameScreen.slots[4].next.enabled);
		// A fight (the battle that the training fight's request builds) arms the hero with one of
		// its tool places at random; armed with the worn tool, its row's effect (14, spirit 50)
		// is in the hero's entry.
		java.util.Map<String, Integer> spirit = new java.util.HashMap<>();
		for (int i = 0; i < 100 && spirit.size() < 2; i++) {
			heroEntry(spirit);
		}
		assertEquals(spirit.get("") + 50, (int) spirit.get("100001"));
		waitUntil(() -> GameScreen.dialogState == 3);
		guideTap(MESSAGE_OK);
		waitUntil(() -> GameScreen.dialogState == 0);
		// The same button on the worn tool takes it off; it stays among the hero's tools.
		tapTool(tools);
		tap(WEAR);
		waitUntil(() -> GameScreen.heroes[0].itemList.next == null);
		assertEquals("", list(GameScreen.heroes[0].itemList));
		assertEquals("100001", list(GameScreen.slots[4]));
		assertTrue(!GameScreen.slots[4].next.enabled);
		java.util.Map<String, Integer> unarmed = new java.util.HashMap<>();
		for (int i = 0; i < 30; i++) {
			heroEntry(unarmed);
		}
		assertEquals("{=" + spirit.get("") + "}", unarmed.toString());
		tap(TOOLS_BACK);
	}

	/** A generated battle's first entry, the hero's: its spirit (sp) and the tool it fights with (eq). */
	static final java.util.regex.Pattern HERO_ENTRY = java.util.regex.Pattern.compile("sp:(\\d+).*?eq:\\[\\[(\\d*)\\]\\]");

	/** Puts the hero's spirit (sp) in a generated battle under the tool it fights with (eq). */
	static void heroEntry(java.util.Map<String, Integer> spirit) {
		java.util.regex.Matcher hero = HERO_ENTRY.matcher(GameScreen.rollRandomEvent(0, 10));
		assertTrue(hero.find());
		spirit.put(hero.group(2), Integer.parseInt(hero.group(1)));
	}

	@Test
	public void cc_theRunningTonicShowsOnTheHomeScreen() throws Exception {
		// The tonic of a_ runs (timer row 2): its icon is the first of the home screen's timed
		// items, and a tap on it opens their page (111), which paints it.
		GameScreen.drawItemSlots(Image.createImage(320, 480).getGraphics());
		assertEquals(2, GameScreen.visibleSlots[0]);
		UiNode page = bag();
		tap(new int[] { 210, 52, 23, 23 });
		waitUntil(() -> page.typeId == 111 && page.visible && page.actionState != 8);
		assertEquals(111, page.typeId);
		GameScreen.paintTriChoice(Image.createImage(320, 480).getGraphics(), page);
		tap(new int[] { 241, 92, 40, 40 });
		waitUntil(() -> !page.visible);
	}

	@Test
	public void d_aLevelUpGivesPointsThatRaiseAStat() throws Exception {
		Sprite hero = GameScreen.heroes[0];
		int strength = hero.stats[6];
		// Experience as every reward gives it (a training fight's updateCooldowns, a task): 100
		// reach level 2, whose levelTable row gives 40 free points, and the level-up guide starts.
		GameScreen.updateStat(0, 100, false);
		assertEquals(2, hero.stats[64]);
		assertEquals(40, hero.stats[16]);
		// The guide's message, the Hero button, the hero panel's points entry (UiNode 110), four
		// points into the first stat and the commit; then the guide's last message.
		waitUntil(() -> GameScreen.dialogState == 3);
		guideTap(MESSAGE_OK);
		guideStep(1);
		// The hero panel (73) opens where the bag does.
		UiNode panel = bag();
		waitUntil(() -> panel.typeId == 73 && panel.visible && panel.actionState != 8);
		guideStep(2);
		UiNode points = panel.pageChildren[0];
		assertEquals(110, points.typeId);
		// The page paints its buttons: a stat's bar leaves no clip behind (the first "+" at 240, 182).
		Image page = Image.createImage(320, 480);
		GameScreen.paintNineGrid(page.getGraphics(), points);
		int[] pixel = new int[1];
		page.getRGB(pixel, 0, 1, 268, 197, 1, 1);
		assertTrue((pixel[0] & 0xFFFFFF) != 0xFFFFFF);
		// The steps' rectangle holds each stat's button; the first stat's.
		for (int step = 3; step <= 6; step++) {
			int next = step;
			waitUntil(() -> GameScreen.dialogState == 2 && GameScreen.cellCol == next);
			guideTap(new int[] { 228, 165, 44, 67 });
		}
		waitUntil(() -> hero.stats[16] == 0);
		assertEquals(0, hero.stats[16]);
		guideStep(7);
		waitUntil(() -> hero.stats[6] == strength + 40);
		assertEquals(strength + 40, hero.stats[6]);
		assertEquals(4997, points.pageChildren[0].screenId);
		waitUntil(() -> points.pageChildren[0].visible && points.pageChildren[0].actionState != 8);
		tap(MESSAGE_OK);
		// With none left, a point is refused and the panel's entry opens nothing.
		tap(new int[] { 228, 165, 44, 67 });
		assertEquals(strength + 40, hero.stats[6]);
		tap(new int[] { 240, 91, 45, 45 });
		tap(new int[] { 221, 174, 67, 32 });
		assertTrue(!points.visible);
		// The guide's last message shows on the home screen, once the panel is closed.
		tap(new int[] { 281, 77, 40, 36 });
		waitUntil(() -> GameScreen.dialogState == 3);
		guideTap(MESSAGE_OK);
		assertEquals(0, GameScreen.dialogState);
	}

	@Test
	public void e_theChangesAreKeptInTheSave() throws Exception {
		// What the jobs above changed, as the save holds it; a continue reads the slot back
		// (loadResources(false, -1), as the loader's continue step does).
		Sprite hero = GameScreen.heroes[0];
		int[] stats = { hero.stats[6], hero.stats[12], hero.stats[16], hero.stats[64] };
		String items = list(GameScreen.slots[3]), tools = list(GameScreen.slots[4]);
		hero.stats[6] = hero.stats[12] = hero.stats[16] = hero.stats[64] = 0;
		GameScreen.slots[3].releaseRest();
		GameScreen.slots[3].next = null;
		GameScreen.slots[4].releaseRest();
		GameScreen.slots[4].next = null;
		GameScreen.loadResources(false, -1);
		hero = GameScreen.heroes[0];
		assertEquals(stats[0] + " " + stats[1] + " " + stats[2] + " " + stats[3],
				hero.stats[6] + " " + hero.stats[12] + " " + hero.stats[16] + " " + hero.stats[64]);
		assertEquals(items, list(GameScreen.slots[3]));
		assertEquals(tools, list(GameScreen.slots[4]));
	}

}
