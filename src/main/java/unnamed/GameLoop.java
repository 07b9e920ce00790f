package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * 该类主要是游戏runnable线程进行部分的处理
 */
public final class GameLoop extends Canvas implements GameLayoutConfig,
		Runnable {

	/**
	 * 状态监听器
	 */
	static UiNode listener;

	/**
	 * 当前是否运行中
	 */
	boolean running = false;

	/**
	 * 类型
	 */
	int type = -1;

	/**
	 * 前一次的时间
	 */
	long lastTime = 0;

	/**
	 * 当前时间
	 */
	long now = 0;

	/**
	 * 是否超过规定时间
	 */
	boolean timedOut = false;

	/**
	 * 游戏模式
	 */
	int mode = 0;

	/**
	 * 是否播放动画
	 */
	boolean playIntro = false;

	/**
	 * 当前线程
	 */
	Thread thread = null;

	/**
	 * 状态
	 */
	static int state = -1;

	/**
	 * 生成一个该类对象
	 * @param type 类型
	 */
	public GameLoop(int type) {
		this(type, null);
	}

	/**
	 * 生成一个该类对象
	 * @param type 类型
	 * @param initiator 状态监听器
	 */
	public GameLoop(int type, UiNode initiator) {
		this(type, 0, false, initiator);
	}

	/**
	 * 生成一个该类对象
	 * @param type 类型
	 * @param mode 游戏模式
	 * @param playIntro 是否播放动画
	 * @param listener 状态监听器
	 */
	public GameLoop(int type, int mode, boolean playIntro, UiNode listener) {
		this.type = type;
		this.mode = mode;
		this.playIntro = playIntro;
		GameScreen.busy2 = false;
		GameScreen.gameOver = true;
		GameLoop.listener = listener;
	}

	/**
	 * 检查当前时间是否超过一定值
	 * @param timeout 超时时间（毫秒）
	 * @return 是否超时
	 */
	private boolean checkTimeout(int timeout) {
		now = System.currentTimeMillis();
		timedOut = (now - lastTime) > timeout;
		return timedOut;
	}

	/**
	 * 播放加载动画
	 * @param graphics 绘图对象
	 */
	private void drawScreen(Graphics graphics) {
		graphics.setClip(0, 0, 320, 480);
		GameScreen.loadingSprite.update();
		GameScreen.loadingSprite.draw(graphics, 0, 0);
	}

	/**
	 * 获取当前的状态
	 * @return 当前的状态
	 */
	public static int getState() {
		return state;
	}

	/**
	 * 是否可运行
	 * @return 状态不为2或3时返回true
	 */
	public static boolean isRunnable() {
		return (state != 2)
				&& (state != 3);
	}

	/**
	 * 是否已停止
	 * @return 状态为2或3时返回true
	 */
	private static boolean isStopped() {
		return (state == 3 || state == 2);
	}

	/**
	 * 设置当前状态
	 * @param stateId 当前状态
	 */
	public static void setState(int stateId) {
		state = stateId;
	}

	public final void start() {
		GameScreen.active = true;
		running = true;
		GameScreen.loadingSprite.setAction(mode);
		GameScreen.loadingSprite.setPosition(160, 240);
		if (playIntro) {
			GameScreen.drawFrame(GameScreen.graphics);
		}
		Display.getDisplay(IMARPGAndroid.instance).setCurrent((Displayable) GameScreen.currentDialog);
		thread = new Thread(GameScreen.currentDialog);
		thread.start();
		state = 0;
	}

	public final void markTime() {
		lastTime = System.currentTimeMillis();
		now = lastTime;
	}

	public final boolean isExpired() {
		return checkTimeout(10000); // 10 秒
	}

	public final void stop() {
		if (!isStopped() && !GameScreen.actionDone2) {
			setState(2);
		}
		if (GameScreen.actionDone2) {
			GameScreen.actionDone2 = false;
		}
		// Only the first stop of a started job (or the stop of one never started) shows the game
		// again: the host answers a setCurrent of the shown screen with its showNotify and then a
		// hideNotify, which leaves the game paused.
		boolean shown = running || thread == null;
		running = false;
		GameScreen.busy2 = true;
		listener = null;
		if (shown)
		Display.getDisplay(IMARPGAndroid.instance).setCurrent(
				(Displayable) IMARPGAndroid.game);
	}

	Graphics screen = null;

	@Override
	public final void paint(Graphics graphics) {
		screen = graphics;
		if (screen != null) {
			drawScreen(screen);
		}
	}

	@Override
	public final void run() {
		while (running) {
			try {
				repaint();
				serviceRepaints();
				state = 1;
				Thread.sleep(100L);
			} catch (Exception e) {
			}
		}
		if (isRunnable()) {
			stop();
		}
		long clock = GameScreen.frameCount;
		while (GameScreen.frameCount - clock < 3L) {
			Thread.yield();
		}
		GameScreen.active = false;
	}
}
