/*
 * Stand-in for the publisher's SDK (com.jodo.paysdk), which no registry serves: only the members
 * that the game calls. Sign-in and payment are not rebuilt: nobody is signed in and every order
 * answers unpaid, unless a test's own call (setTestUser, setTestOrderPaid) says otherwise. The
 * expansion file is unpacked for real. Each call that reaches the SDK writes one log line.
 */
package com.jodo.paysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.jodo.paysdk.interfaces.CMCallbackListener;
import com.jodo.paysdk.interfaces.InitCallbackListener;
import com.jodo.paysdk.interfaces.LoginCallbackListener;
import com.jodo.paysdk.interfaces.OrderCallbackListener;
import com.jodo.paysdk.interfaces.RoleLoadedCallbackListener;
import com.jodo.paysdk.interfaces.UnzipCallbackListener;
import com.jodo.paysdk.model.JodoPayInfo;
import com.jodo.paysdk.model.UnzipInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class JodoPlaySDKManager {

	private static final String TAG = "JodoPlaySDK";

	private static String uid = null;
	private static String sessionToken = null;
	private static boolean orderPaid = false;

	/** For tests only: signs a user in, or out with null. */
	public static void setTestUser(String testUid, String testSessionToken) {
		uid = testUid;
		sessionToken = testSessionToken;
	}

	/** For tests only: makes orders answer paid (3) instead of unpaid (4). */
	public static void setTestOrderPaid(boolean paid) {
		orderPaid = paid;
	}

	public static void appInit(Application application) {
		Log.i(TAG, "appInit " + application.getPackageName());
	}

	public static void onCreate(Activity activity) {
		Log.i(TAG, "onCreate");
	}

	public static void setScreenPortrait(boolean portrait) {
		Log.i(TAG, "setScreenPortrait " + portrait);
	}

	public static void initSDK(Activity activity, InitCallbackListener listener, String fbAppId) {
		Log.i(TAG, "initSDK " + fbAppId);
		listener.onSdkInitFinished(0, "");
	}

	public static void checkCM(Activity activity, CMCallbackListener listener) {
		listener.CMCallback(false);
	}

	public static void unzipExtFile2SpecificFolder(Activity activity, UnzipInfo unzipInfo, UnzipCallbackListener listener) {
		int result;
		try {
			int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			File obb = new File(activity.getObbDir(), "main." + versionCode + "." + activity.getPackageName() + ".obb");
			File folder = new File(unzipInfo.getStorageFolderAbsolutePath());
			if (!obb.isFile()) {
				result = 1;
			} else if (!folder.isDirectory()) {
				result = 2;
			} else {
				ZipFile zip = new ZipFile(obb);
				try {
					long total = 0;
					for (ZipEntry entry : Collections.list(zip.entries())) {
						total += Math.max(entry.getSize(), 0);
					}
					long done = 0;
					byte[] buffer = new byte[16384];
					for (ZipEntry entry : Collections.list(zip.entries())) {
						File target = new File(folder, entry.getName());
						if (entry.isDirectory()) {
							target.mkdirs();
						} else if (!target.exists() || unzipInfo.isEnableOverride()) {
							target.getParentFile().mkdirs();
							InputStream in = zip.getInputStream(entry);
							OutputStream out = new FileOutputStream(target);
							int read;
							while ((read = in.read(buffer)) > 0) {
								out.write(buffer, 0, read);
							}
							out.close();
							in.close();
						}
						done += Math.max(entry.getSize(), 0);
						listener.onProgressCallback((int) done, (int) total);
					}
				} finally {
					zip.close();
				}
				result = 0;
			}
		} catch (Exception e) {
			Log.e(TAG, "unzipExtFile2SpecificFolder", e);
			result = 3;
		}
		Log.i(TAG, "unzipExtFile2SpecificFolder " + result);
		listener.onResultCallback(result);
	}

	public static void showLoginView(Activity activity, LoginCallbackListener listener) {
		Log.i(TAG, "showLoginView");
		answerLogin(listener);
	}

	public static void showChangeAccountView(Activity activity, LoginCallbackListener listener) {
		Log.i(TAG, "showChangeAccountView");
		answerLogin(listener);
	}

	private static void answerLogin(LoginCallbackListener listener) {
		if (uid != null) {
			listener.onLoginCallback(0, uid, sessionToken);
		} else {
			listener.onLoginCallback(2, "", "");
		}
	}

	public static boolean isLogin(Activity activity) {
		return uid != null;
	}

	public static void showPayView(Activity activity, JodoPayInfo payInfo, String sku, OrderCallbackListener listener) {
		Log.i(TAG, "showPayView " + payInfo.getCporderid() + " " + payInfo.getProductName() + " price " + payInfo.getPrice()
				+ " level " + payInfo.getRolelevel() + " sku " + sku);
		listener.onOrderCallback(payInfo.getCporderid(), orderPaid ? 3 : 4, orderPaid ? "" : "unpaid");
	}

	public static void onRoleLoaded(Activity activity, String serverId, String serverName, String roleName, int roleLevel,
			RoleLoadedCallbackListener listener) {
		Log.i(TAG, "onRoleLoaded " + serverId + " " + serverName + " " + roleName + " " + roleLevel);
		listener.onRoleLoadedFinished(0, "");
	}

	public static void showQuitGameView(Activity activity) {
		Log.i(TAG, "showQuitGameView");
		activity.finish();
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	public static void eventViewedGoods(Activity activity) {
		Log.i(TAG, "eventViewedGoods");
	}

	public static void eventUnlockedAchievement(Activity activity, String achievement) {
		Log.i(TAG, "eventUnlockedAchievement " + achievement);
	}

	public static void eventCompletedTutorial(Activity activity, boolean completed) {
		Log.i(TAG, "eventCompletedTutorial " + completed);
	}

	public static void eventAchievedLevel(Activity activity, String level) {
		Log.i(TAG, "eventAchievedLevel " + level);
	}
}
