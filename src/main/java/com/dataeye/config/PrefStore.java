/*
 * Reads and writes strings in one private preferences file through SdkConfig.getContext(), which
 * must already be set. putString uses commit, so each call waits for the write to finish.
 */
package com.dataeye.config;

import android.content.Context;
import android.content.SharedPreferences;

class PrefStore {

	private static SharedPreferences prefs() {
		return SdkConfig.getContext().getSharedPreferences("DataEye", Context.MODE_PRIVATE);
	}

	static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	static void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}
}
