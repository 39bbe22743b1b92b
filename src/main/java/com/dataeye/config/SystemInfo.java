/*
 * Returns the user-visible Android release string from Build.VERSION.
 */
package com.dataeye.config;

import android.os.Build;

class SystemInfo {

	static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
}
