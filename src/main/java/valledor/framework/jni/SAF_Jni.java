/*
 * Loads the native SAF library when the class initializes, unless GameConstants.nativeDisabled is
 * set, and records success in loaded. A missing library is logged instead of thrown, and the three
 * native methods rely on the library being loaded.
 */
package valledor.framework.jni;

import android.util.Log;

import com.mobile.runtime.config.GameConstants;

public class SAF_Jni {
	private static final String TAG = "SAF_Jni";
	private static boolean loaded = false;
	
	static {
		try {
			if (!GameConstants.nativeDisabled) {
				System.loadLibrary("SAF");
				loaded = true;
			}
		} catch (UnsatisfiedLinkError e) {
			Log.e(TAG, "SAF-A Exception:515001");
		}
	}
	public static native boolean checkPidWithPort(int pid, int port);

	public static native boolean keyVerify(String filePath, String keyContent);

	public static native int getVersion();
}
