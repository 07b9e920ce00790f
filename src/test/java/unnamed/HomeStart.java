package unnamed;

/** Starts the MIDlet headless with the stand-in server and plays a new game to the home screen, tapping as a player does. */
final class HomeStart {
	private static final long TIMEOUT = 60000;

	private HomeStart() {
	}

	static void start() throws Exception {
		GameStartTest.start(); // answers the first start's sound prompt
		tap(GameLayoutConfig.bannerRect);
		// OK on the first (empty) save slot starts a new game: a school, an option, a random name.
		tap(88, 431, 120, 55);
		waitForState(7);
		tap(0, 165, 80, 135);
		tap(0, 350, 66, 54);
		tap(0, 425, 320, 41);
		tap(116, 270, 86, 50);
		tap(30, 270, 86, 44);
		waitForState(8);
	}

	static void waitForState(int state) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (GameScreen.currentKey2 != state && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		Thread.sleep(500);
	}

	/** Waits until the game thread is back from a network job (the loading screen). */
	static void waitForJob() throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT;
		do {
			Thread.sleep(300);
		} while ((GameScreen.gameOver || GameScreen.active) && System.currentTimeMillis() < end);
		Thread.sleep(500);
	}

	static void tap(int[] rect) throws InterruptedException {
		tap(rect[0], rect[1], rect[2], rect[3]);
	}

	static void tap(int x, int y, int w, int h) throws InterruptedException {
		GameStartTest.tap(x + w / 2, y + h / 2, 700);
	}
}
