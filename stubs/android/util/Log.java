/*
 * Stand-in for Android's android.util.Log: the host here is a Java SE emulator, where Android's
 * classes are absent. Writes the message to standard error.
 */
package android.util;

public final class Log {
	public static int e(String tag, String msg) {
		System.err.println("E/" + tag + ": " + msg);
		return 0;
	}
}
