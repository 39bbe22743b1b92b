/*
 * Thin wrappers over android.util.Log that send every message under one shared tag, so the SDK's
 * lines can be filtered together.
 */
package com.dataeye.config;

import android.util.Log;

class Logger {

	private static final String TAG = "DataEye";

	static void debug(String msg) {
		Log.d(TAG, msg);
	}

	static void info(String msg) {
		Log.i(TAG, msg);
	}

	static void warn(String msg) {
		Log.w(TAG, msg);
	}

	static void error(String msg, Throwable e) {
		Log.e(TAG, msg, e);
	}
}
