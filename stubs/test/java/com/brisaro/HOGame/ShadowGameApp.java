/*
 * Stand-in for the game's native engine (C++, not in this code, not rebuilt): a Robolectric shadow
 * of GameApp that answers each native callback by recording its name and arguments, in order, and
 * printing each as one line.
 */
package com.brisaro.HOGame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(GameApp.class)
public class ShadowGameApp extends ShadowActivity {

	/** What the engine received, as "name(arg, arg)". */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	private static void record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			call.append(i > 0 ? ", " : "").append(args[i]);
		}
		calls.add(call.append(')').toString());
		System.out.println("engine: " + call);
	}

	/** The first call received that starts with prefix, waiting up to ten seconds for it. */
	public static String waitFor(String prefix) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			for (String call : calls) {
				if (call.startsWith(prefix)) {
					return call;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("the engine received no " + prefix + " in " + calls);
	}

	@Implementation
	protected static void ncallback_49c3a9cbf848091726430375888954bf(int requestId, boolean error, String response) {
		record("ncallback_49c3a9cbf848091726430375888954bf", requestId, error, response);
	}

	@Implementation
	protected static void onRequestComplete(int requestId, boolean error, String response) {
		record("onRequestComplete", requestId, error, response);
	}

	@Implementation
	protected static void ncallback_dcb39f456a2002f3e563217fbbd12fe7(int requestId, boolean error) {
		record("ncallback_dcb39f456a2002f3e563217fbbd12fe7", requestId, error);
	}

	@Implementation
	protected static void onDownloadComplete(int requestId, boolean error) {
		record("onDownloadComplete", requestId, error);
	}

	@Implementation
	protected static void ncallback_c9f83b1b61cdc0ae56c1f1adf94bdadd(int requestId, int total, int done) {
		record("ncallback_c9f83b1b61cdc0ae56c1f1adf94bdadd", requestId, total, done);
	}

	@Implementation
	protected static void onDownloadProgress(int requestId, int total, int done) {
		record("onDownloadProgress", requestId, total, done);
	}

	@Implementation
	protected static void ncallback_SetContentType(int contentType) {
		record("ncallback_SetContentType", contentType);
	}

	@Implementation
	protected static void ncallback_1a9d7dd0cb9454bc6e0c06d25d66638c(String uid, String arg1, String arg2, String sessionToken) {
		record("ncallback_1a9d7dd0cb9454bc6e0c06d25d66638c", uid, arg1, arg2, sessionToken);
	}

	@Implementation
	protected static void ncallback_ExtFilesReady(String folder) {
		record("ncallback_ExtFilesReady", folder);
	}
}
