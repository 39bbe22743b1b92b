/*
 * Starts one background thread, DCWorker, on the first call and hands out a Handler on its looper.
 * The method is synchronized, so two first calls at once still make only one thread.
 */
package com.dataeye.config;

import android.os.Handler;
import android.os.HandlerThread;

class Worker {

	private static Handler handler = null;

	static synchronized Handler getHandler() {
		if (handler == null) {
			HandlerThread thread = new HandlerThread("DCWorker");
			thread.start();
			handler = new Handler(thread.getLooper());
		}
		return handler;
	}
}
