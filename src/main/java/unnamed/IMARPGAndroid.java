package unnamed;

import javax.microedition.midlet.MIDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class IMARPGAndroid extends MIDlet implements GameLayoutConfig {
	static IMARPGAndroid instance;
	static Display services = null;
	static GameScreen game = null;
	public static Object context;

	public IMARPGAndroid() {
		instance = this;
	}

	@Override
	public void startApp() {
		// startApp can run more than once; these checks create the display and screen only on the first
		// call.
		if (services == null) {
			services = Display.getDisplay(this);
		}
		if (game == null) {
			game = new GameScreen();
			services.setCurrent((Displayable) game);

			// The screen runs on its own thread; busy2 is set only after that thread has started.
			Thread t = new Thread(game);
			t.start();
			GameScreen.busy2 = true;
		}
	}

	@Override
	public void pauseApp() {
		// Sets the pause flag before calling notifyPaused.
		GameScreen.paused = true;
		notifyPaused();
	}

	@Override
	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}
