/*
 * Debug logging is on when setDebugEnabled(true) was called, or when a "debug" file exists under
 * SdkPaths.basePath. A similar check reports whether a "speedhack" file exists there. The file
 * check runs on every log call unless the in-code flag is already set.
 */
package com.zenvoza.usdk.util;

import android.util.Log;

import com.zenvoza.usdk.a.SdkPaths;

public class SdkLogger {

	private static boolean debugEnabled = false;

	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	public static void logDebug(String msg) {
		if (debugEnabled || isDebugFlagSet()) {
			Log.d("cgxsdk", msg);
		}
	}

	public static void logDebugWithTag(String tag, String msg) {
		if (debugEnabled || isDebugFlagSet()) {
			Log.d(tag, msg);
		}
	}

	/**
	 * 是否设置了调试标志
	 * @return true/false
	 */
	private static boolean isDebugFlagSet() {
		boolean isDebugFlag = false;
		try {
			String debugFlagFile = SdkPaths.basePath + "debug";
			// Any exception during the check counts as the flag being absent.
			isDebugFlag = FileUtils.isFile(debugFlagFile);
		} catch (Exception e) {
		}
		return isDebugFlag;
	}

	public static boolean isSpeedHackFlagSet() {
		boolean isSpeedHackFlag = false;
		try {
			String speedHackFlagFile = SdkPaths.basePath + "speedhack";
			isSpeedHackFlag = FileUtils.isFile(speedHackFlagFile);
		} catch (Exception e) {
		}
		return isSpeedHackFlag;
	}
}
