/*
 * Hands this Application to JodoPlaySDKManager.appInit when the Android app process starts.
 */
package com.garlelio.adventure.en;

import android.app.Application;

import com.jodo.paysdk.JodoPlaySDKManager;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		JodoPlaySDKManager.appInit(this);
		
	}
}
