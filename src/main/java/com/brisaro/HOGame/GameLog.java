/*
 * Static log and exception-log entry points; both method bodies discard their arguments.
 */
package com.brisaro.HOGame;

class GameLog {
	
	private static final String TAG = "HO";
	
	public static void log(String msg)
	{
	}
	
	public static void logException(String message, Exception ex)
	{	
	}
	
}
