/*
 * Opens an update page through the MIDlet's platformRequest when run. If primaryUrl is empty,
 * updateUrl is first read from the bundled /updateAddress resource, with a built-in default
 * address if reading fails. Whether the request succeeds or fails, running becomes false
 * afterward, so later calls to run do nothing.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.enhance.MIDPHelper;

import javax.microedition.io.ConnectionNotFoundException;

public final class VersionChecker implements GameLayoutConfig, Runnable {
	Thread thread = null;

	String primaryUrl;

	String updateUrl;

	boolean running;

	public VersionChecker(String primaryUrl, String updateUrl) {
		this.primaryUrl = new String(primaryUrl);
		this.updateUrl = new String(updateUrl);
		this.running = true;
	}

	private void stop() {
		this.running = false;
	}

	public final void start() {
		// The new thread runs GameScreen.itemSlots[8], not this object.
		this.thread = new Thread(GameScreen.itemSlots[8]);
		this.thread.start();
	}

	@Override
	public final void run() {
		if (this.running) {
			if (this.primaryUrl == null || this.primaryUrl.length() == 0) {
				try {
					DataInputStream stream = new DataInputStream(MIDPHelper.b("".getClass(), "/updateAddress"));
					this.updateUrl = GameScreen.readString(stream);
					stream.close();
				} catch (Exception e) {
					this.updateUrl = "http://version.example/server_android_rpg_1/gameVersion.shtml";
					e.printStackTrace();
				}
			}

			try {
				// platformRequest passes the URL to the device to open.
				IMARPGAndroid.instance.platformRequest(this.updateUrl);
				this.stop();
			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
				this.stop();
			}

			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
				this.stop();
			}

		}
	}
}
