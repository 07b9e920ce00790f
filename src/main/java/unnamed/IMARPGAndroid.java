package unnamed;

import javax.microedition.midlet.MIDlet;

import com.mobile.runtime.ui.Display;
import com.mobile.runtime.ui.Displayable;

public class IMARPGAndroid extends MIDlet implements GameLayoutConfig {
	static IMARPGAndroid instance;
	static Display services = null;
	static GameScreen game = null;

	public IMARPGAndroid() {
		instance = this;
	}

	@Override
	public void Y() {
		// Y can run more than once; these checks create the display and screen only on the first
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
	public void Z() {
		// Sets the pause flag before calling ex.
		GameScreen.paused = true;
		ex();
	}

	@Override
	public void i(boolean unconditional) {
		ew();
	}
}
