/*
 * Lazily creates one shared JodoSdkAdapter on the first getInstance call.
 */
package com.brisaro.HOGame;

public class SdkProvider {
	//mark 再次处更改接入的类
	public static SdkAdapter instance = null;
	
	public static SdkAdapter getInstance() {
		if (instance == null) {
			instance = new JodoSdkAdapter();
		}
		return instance;
	}
}
