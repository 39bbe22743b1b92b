/*
 * Compile-time switches for release, debug and logging behaviour, plus the application key string.
 */
package com.brisaro.HOGame;

public class GameConfig {
    public static final boolean RELEASE_MODE = true;
    
	public static final boolean DEBUG_MODE = false;
	public static final boolean LOG_ENABLED = false;

	public static final String APP_KEY = "YOUR_APP_KEY";
}
