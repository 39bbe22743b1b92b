/*
 * Keeps only the application context and, in run, publishes it to SdkConfig before anything else.
 * This order matters because getAppVersion reads PrefStore through that context.
 */
package com.dataeye.config;

import android.content.Context;

class InitTask implements Runnable {

	private final Context context;

	InitTask(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		SdkConfig.context = context;
		DCProject.initDeviceInfo(context);
		DCProject.version = DeviceUtils.getAppVersion(context);
		OnlineConfig.loadConfigParams();
	}
}
