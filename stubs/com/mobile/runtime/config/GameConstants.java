/*
 * Stand-in for the Android port's runtime config: native code is on, so SAF_Jni loads its library.
 */
package com.mobile.runtime.config;

public final class GameConstants {
	public static boolean nativeDisabled = false;
}
