/*
 * Global switches, which DeviceUtils.applyConfig may overwrite from the online config, and the
 * application context that InitTask stores for PrefStore.
 */
package com.dataeye.config;

import android.content.Context;

public class SdkConfig {

	public static boolean privacyMode = false;
	/** 渠道来源：0 不使用，1 主来源，2 次来源 */
	public static int channelMode = 0;
	public static boolean trackConfigEvents = false;

	static Context context = null;

	public static Context getContext() {
		return context;
	}
}
