/*
 * Stand-in for the Android port's bootstrap com.port.midp.lcdui.AppContext: MicroEmulator needs no
 * bootstrap, so init does nothing.
 */
package com.port.midp.lcdui;

public final class AppContext {
	public static void init(Object context) {
	}
}
