package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The online jobs through the started MIDlet and the stand-in server, whose version is set newer
 * than the game's so that the version check has an update to offer.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineTest {
	private static final long TIMEOUT = 60000;

	private static standin.GameServer server;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("standin.version", "2");
		System.setProperty("java.awt.headless", "true");
		server = standin.GameServer.startAsProxy();
		org.microemu.app.Headless.main(new String[] { "--resizableDevice", "320", "480",
				"--appclassloader", "system", "unnamed.IMARPGAndroid" });
		// The first start asks for the sound: yes.
		waitFor(() -> GameScreen.currentKey2 == 4 || GameScreen.currentKey2 == 5);
		if (GameScreen.currentKey2 == 4) {
			tap(40, 445);
		}
		waitFor(() -> GameScreen.currentKey2 == 5);
	}

	interface Condition {
		boolean holds();
	}

	static void waitFor(Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!condition.holds() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
	}

	static void tap(int x, int y) throws InterruptedException {
		GameStartTest.tap(x, y, 500);
	}

	@Test
	public void a_theVersionCheckOffersTheServersVersionAndOpensItsUpdate() throws Exception {
		waitFor(() -> GameScreen.dialogScreen.typeId == 152);
		assertEquals(5394, GameScreen.dialogScreen.screenId);
		assertEquals("Version 2 is out. Update now?", GameScreen.getLocalizedText(5394, GameScreen.hintText));
		// OK (confirm 5394) hands the update address to the platform, once; a tap during the
		// dialog's opening slide is not taken.
		for (int i = 0; i < 5 && GameScreen.backgroundTask == null; i++) {
			tap(73, 284);
		}
		waitFor(() -> GameScreen.backgroundTask != null && !GameScreen.backgroundTask.running);
		assertNotNull(GameScreen.backgroundTask);
		assertEquals("http://version.example/server_android_rpg_1/gameVersion.shtml", GameScreen.backgroundTask.updateUrl);
		assertFalse(GameScreen.backgroundTask.running);
	}

	@Test
	public void b_theRouterLookupBehindTheLicenceCheckSetsTheHomeAddress() throws Exception {
		// The licence check refused, so the start left the request workers' pool unbuilt.
		assertEquals(null, RequestWorker.pool);
		RequestWorker.initPool();
		String home = GameScreen.homeUrl;
		try {
			GameScreen.homeUrl = null;
			GameScreen.startTask(32, null, true);
			// The router names no server of its own: the game's default server.
			assertEquals("http://server.example/rpg1.shtml", GameScreen.homeUrl);
		} finally {
			GameScreen.homeUrl = home;
		}
	}

	@Test
	public void b_withTheNetworkOffEveryRequestGivesItsWorkerBackAndNoRunningOneIsHandedOut() {
		GameScreen.networkEnabled = false;
		try {
			// More requests than the pool's five workers: each fails and goes back to the pool.
			for (int i = 0; i < 6; i++) {
				GameScreen.startTask(29, null, true);
			}
			// A worker that ends before one obtained after it leaves that one running.
			RequestWorker first = RequestWorker.obtain(29, null);
			RequestWorker running = RequestWorker.obtain(29, null);
			first.run();
			assertTrue(RequestWorker.obtain(29, null) != running);
			first.run();
			running.run();
		} finally {
			GameScreen.networkEnabled = true;
		}
	}

	private static void tap(int[] rect) throws InterruptedException {
		tap(rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
	}

	/** A second game's request to the stand-in server: its player id and lead unit, as obj. */
	static void secondGame(String id, String pd, String name, int level) throws Exception {
		secondGame(id, pd, name, level, null);
	}

	/** The same, naming players (their ids) in cid. */
	static void secondGame(String id, String pd, String name, int level, String cid) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(GameScreen.homeUrl).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(("id=" + id + "&pd=" + pd + "&obj={id:'" + pd + "',na:'" + name + "',yp:1,cl:2,lv:" + level
					+ ",pw:90,dx:30,sp:20,hp:400,hc:0,wx:1,td:1,vp:0,ce:0,gp:0,tp:0,as:[],ps:[],eq:[]}&tid="
					+ System.currentTimeMillis() / 1000L + (cid == null ? "" : "&cid=" + cid)).getBytes("UTF-8"));
		}
		assertEquals(200, connection.getResponseCode());
	}

	/** Taps (x, y) until done holds (a tap during a screen's opening slide is not taken). */
	static void tapUntil(int x, int y, Condition done) throws InterruptedException {
		for (int i = 0; i < 10 && !done.holds(); i++) {
			tap(x, y);
		}
	}

	/** A new game from the title to the home screen: the first slot, school and option 1, the offered name. */
	static void newGame() throws Exception {
		int[] start = GameLayoutConfig.bannerRect;
		tapUntil(start[0] + start[2] / 2, start[1] + start[3] / 2, () -> GameScreen.mainMenu.pageChildren[0].typeId == 159);
		tapUntil(148, 438, () -> GameScreen.currentKey2 != 5);
		waitFor(() -> GameScreen.currentKey2 == 7 && GameScreen.dialogScreen.typeId == 109);
		UiNode choice = GameScreen.dialogScreen;
		tapUntil(GameLayoutConfig.mapSlotX[0] + 40, GameLayoutConfig.mapSlotY[0] + 67, () -> choice.params != null && choice.params[0] == 0);
		tapUntil(33, 377, () -> choice.params != null && choice.params[1] == 0);
		tapUntil(160, 445, () -> choice.pageChildren[0] != null && choice.pageChildren[0].typeId == 134);
		tapUntil(73, 292, () -> GameScreen.currentKey2 != 7);
		waitFor(() -> GameScreen.currentKey2 == 8);
		Thread.sleep(1000);
	}

	private static UiNode page() {
		return GameScreen.bottomMenu.pageChildren[0];
	}

	private static UiNode pageDialog() {
		return page().pageChildren[0];
	}

	@Test
	public void c_theFriendPageRecommendsAnotherPlayerAndAddsItAsAFriend() throws Exception {
		newGame();
		secondGame("120", "SECOND0001", "Bob", 8);
		// The friend page opens from level 6 on: the new hero is given that level.
		GameScreen.heroes[0].stats[64] = 6;
		// Past the first stage, whose script line sets the tutorial's variable.
		GameScreen.progressFlags[0] = 1;
		tapUntil(283 + 18, 84 + 42, () -> page().typeId == 140);
		Thread.sleep(1000);
		// The page paints whole (the friend sheet holds its footer's frames), so the messages
		// that open over it show.
		GameScreen.paintSearchList(Image.createImage(320, 480).getGraphics(), page());
		// Recommend: the other player, as the stand-in server recorded it.
		tap(GameLayoutConfig.searchFirstRect);
		waitFor(() -> pageDialog().typeId == 144);
		// The roster paints with the UI sheet, whichever loader made it first.
		GameScreen.paintMenuFiveBeta(Image.createImage(320, 480).getGraphics(), pageDialog());
		assertEquals(1, GameScreen.recommendList.length);
		assertEquals("Bob", GameScreen.recommendList[0].info);
		assertEquals(8, GameScreen.recommendList[0].level);
		Thread.sleep(1000);
		// Select all, then OK: the ticked players are added.
		tapUntil(GameLayoutConfig.menuSecondRect, () -> GameScreen.recommendList[0].finished);
		assertTrue(GameScreen.recommendList[0].finished);
		tapUntil(GameLayoutConfig.menuFirstRect, () -> GameScreen.currentDialog.type == 15);
		UiNode message = pageDialog().pageChildren[0];
		waitFor(() -> message.typeId == 118 && message.screenId == 5105);
		assertEquals(5105, message.screenId);
	}

	@Test
	public void d_theFriendListShowsTheAddedPlayer() throws Exception {
		// Close the message and the recommend list; then the friend list.
		UiNode message = pageDialog().pageChildren[0];
		tapUntil(230 + 33, 263 + 21, () -> !message.visible);
		tapUntil(GameLayoutConfig.menuCloseRect[0] + GameLayoutConfig.menuCloseRect[2] / 2,
				GameLayoutConfig.menuCloseRect[1] + GameLayoutConfig.menuCloseRect[3] / 2, () -> page().childIndex < 0);
		Thread.sleep(1000);
		tapUntil(GameLayoutConfig.searchThirdRect, () -> GameScreen.currentDialog.type == 18);
		waitFor(() -> FriendEntry.registry.size() > 0);
		assertEquals(1, FriendEntry.registry.size());
		assertEquals("Bob", ((FriendEntry) FriendEntry.registry.elementAt(0)).info);
	}

	private static void tapUntil(int[] rect, Condition done) throws InterruptedException {
		tapUntil(rect[0] + rect[2] / 2, rect[1] + rect[3] / 2, done);
	}

	@Test
	public void f_aDuelAgainstTheOtherPlayerReplaysTheServersBattleToItsResult() throws Exception {
		secondGame("120", "SECOND0001", "Bob", 8);
		// Back from the friend page, on to the duel by player id.
		tapUntil(GameLayoutConfig.backButtonBounds, () -> pageDialog().typeId == 124);
		// The page paints whole: its icon beside the player's own id.
		GameScreen.paintIntroA(Image.createImage(320, 480).getGraphics(), pageDialog());
		tapUntil(GameLayoutConfig.introAOkRect, () -> pageDialog().typeId == 125);
		Display display = Display.getDisplay(IMARPGAndroid.instance);
		tapUntil(GameLayoutConfig.introBFirstRect, () -> display.getCurrent() instanceof TextBox);
		TextBox box = (TextBox) display.getCurrent();
		box.setString("SECOND0001");
		Field ok = GameScreen.class.getDeclaredField("okCommand");
		ok.setAccessible(true);
		IMARPGAndroid.game.commandAction((Command) ok.get(null), box);
		assertEquals("SECOND0001", GameScreen.nameInput.toString());
		tapUntil(GameLayoutConfig.introBSecondRect, () -> GameScreen.currentDialog.type == 31);
		waitFor(() -> GameScreen.currentKey2 == 9);
		// The battle of the server's reply is loaded as a stage: the other player is the stronger.
		assertEquals(9, GameScreen.currentKey2);
		assertEquals(5, GameScreen.phase);
		assertNotNull(GameScreen.slotGroups[0]);
		assertFalse(GameScreen.easyMode);
		assertEquals(1, GameScreen.counters4[41]);
		// The reply's rounds replay: the other player's blows fell the hero, the result banner
		// (40) shows the loss, and with every round played a tap on the act area leaves the
		// battle for the friend page it came from.
		waitFor(() -> GameScreen.rootMenu != null && GameScreen.rootMenu.typeId == 40);
		assertEquals(GameScreen.codeLen, GameScreen.turnIndex);
		// The new hero's life and blows come from its level: the battle lasts several rounds.
		assertTrue(GameScreen.codeLen > 2);
		assertTrue(GameScreen.allUnits[0].stats[3] <= 0 && GameScreen.allUnits[1].stats[3] > 0);
		tapUntil(160, 350, () -> GameScreen.currentKey2 != 12);
		waitFor(() -> GameScreen.currentKey2 == 8);
		assertEquals(140, page().typeId);
	}

	@Test
	public void e_withTheServerStoppedTheFriendPageShowsTheNetworkFailure() throws Exception {
		server.stop();
		int[] recommend = GameLayoutConfig.searchFirstRect;
		tapUntil(recommend[0] + recommend[2] / 2, recommend[1] + recommend[3] / 2, () -> GameScreen.currentDialog.type == 14);
		waitFor(() -> pageDialog().typeId == 118 && pageDialog().screenId == 5093);
		// A new server for the next test; the other player comes to it again.
		server = standin.GameServer.startAsProxy();
		assertEquals(5093, pageDialog().screenId);
		tapUntil(230 + 33, 263 + 21, () -> !pageDialog().visible);
	}
}
