/*
 * Messages are dropped until init(true); String.valueOf turns a null message into the text null
 * instead of failing.
 */
package com.evrelia.idriver.baseconfigure;

import android.util.Log;

/**
 * Debug log, switched on by init(true).
 */
public class SmartLog {
	private static final String TAG = "idriver";
	private static boolean isDebug = false;

	public static void init(boolean debug) {
		isDebug = debug;
	}

	public static void log(String msg) {
		if (isDebug) {
			Log.d(TAG, String.valueOf(msg));
		}
	}
}
