/*
 * Hosts the game engine. onCreate starts the HTTP client, takes the SDK adapter from SdkProvider,
 * and starts analytics with the adapter's channel name. Every later lifecycle or input callback is
 * then passed on to that adapter. Java code hands results to the engine through the static native
 * methods, such as the folder that onExtFilesReady reports. The adapter is set only in onCreate,
 * so no other callback may run before it, and onDestroy shuts the HTTP client down again.
 */
package com.brisaro.HOGame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dataeye.config.DCProject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The launcher Activity. The game's native engine draws the game and answers the static callbacks
 * below.
 */
public class GameApp extends Activity {

	private SdkAdapter adapter;

	/**
	 * Most callbacks come in pairs with the same arguments. HttpRequestManagerTest shows a request
	 * reporting through one name of a pair or the other, chosen by a flag the caller passes.
	 */
	public static native void ncallback_49c3a9cbf848091726430375888954bf(int requestId, boolean error, String response);
	public static native void onRequestComplete(int requestId, boolean error, String response);
	public static native void ncallback_dcb39f456a2002f3e563217fbbd12fe7(int requestId, boolean error);
	public static native void onDownloadComplete(int requestId, boolean error);
	public static native void ncallback_c9f83b1b61cdc0ae56c1f1adf94bdadd(int requestId, int total, int done);
	public static native void onDownloadProgress(int requestId, int total, int done);
	public static native void ncallback_SetContentType(int contentType);
	public static native void ncallback_1a9d7dd0cb9454bc6e0c06d25d66638c(String uid, String arg1, String arg2, String sessionToken);
	public static native void ncallback_ExtFilesReady(String folder);

	// 拓展资源包解压完成，通知游戏资源所在目录
	public void onExtFilesReady() {
		ncallback_ExtFilesReady(getExternalFilesDir(null).getAbsolutePath());
	}

	/**
	 * Reads the file in 16 KB chunks and returns 32 lowercase hex digits. %02x treats each byte as
	 * unsigned, so 0x0a gives "0a" and -1 gives "ff". Any exception, such as a missing file, is
	 * logged and gives an empty string.
	 */
	public static String getFileMd5(File file) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[16384];
			int read;
			while ((read = in.read(buffer)) > 0) {
				digest.update(buffer, 0, read);
			}
			in.close();
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception ex) {
			GameLog.logException("getFileMd5", ex);
			return "";
		}
	}

	/**
	 * The key must name a string resource of this package. getIdentifier returns 0 for an unknown
	 * name, and getString then throws Resources.NotFoundException.
	 */
	public String localize(String key) {
		return getString(getResources().getIdentifier(key, "string", getPackageName()));
	}

	public void exitGame() {
		adapter.onGameExit();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HttpRequestManager.init();
		adapter = SdkProvider.getInstance();
		adapter.setActivity(this);
		adapter.onCreate(savedInstanceState);
		// Runs after the adapter is set up because it takes the adapter's channel name.
		DCProject.init(this, GameConfig.APP_KEY, adapter.getChannelName());
	}

	@Override
	protected void onStart() {
		super.onStart();
		adapter.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		adapter.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.onResume();
	}

	@Override
	protected void onPause() {
		// On the way down the adapter is told before super; on the way up, in onStart and
		// onResume, it is told after, so the two directions mirror each other.
		adapter.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		adapter.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		adapter.onDestroy();
		HttpRequestManager.shutdown();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		adapter.onLowMemory();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		adapter.onConfigChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		adapter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		adapter.onNewIntent(intent);
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		adapter.onUserActivity();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so the back key alone never finishes the Activity;
		// leaving is up to the adapter's quit dialog.
		adapter.onBackPressed();
		adapter.showQuitDialog();
	}
}
