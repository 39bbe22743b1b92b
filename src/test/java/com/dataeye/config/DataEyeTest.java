/*
 * Robolectric tests of the analytics set-up: they start GameApp, or call DCProject and
 * OnlineConfig directly, then read the statics on SdkConfig, DCProject and OnlineConfig and a
 * value in PrefStore. Start-up queues work on the Worker looper, which runs only when a test idles
 * it, so every start is followed by idleWorker before any check. The statics outlive a test, so
 * the teardown puts back the ones the tests change.
 */
package com.dataeye.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.brisaro.HOGame.GameApp;
import com.dataeye.ConfigParamsUpdateListener;
import com.dataeye.model.ConfigParams;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DataEyeTest {

	/**
	 * A fresh folder for each test, removed afterwards, holds the fake APK.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void resetSdk() {
		// Without these resets, a privacy or channel mode set in one test would change the device
		// info or channel choice in the next.
		SdkConfig.privacyMode = false;
		SdkConfig.channelMode = 0;
		SdkConfig.trackConfigEvents = false;
		OnlineConfig.configMap = null;
		OnlineConfig.listener = null;
		DCProject.appId = "";
		DCProject.channelId = "";
	}

	/** Starts the game and waits for the analytics worker to finish what the start gave it. */
	private static void startGame() {
		Robolectric.buildActivity(GameApp.class).setup();
		idleWorker();
	}

	private static void idleWorker() {
		shadowOf(Worker.getHandler().getLooper()).idle();
	}

	@Test
	public void gameStartCollectsDeviceInfoOnTheWorker() {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		// Clearing info first makes the checks below prove that start built it again from the
		// ANDROID_ID just stored.
		DCProject.info = null;

		startGame();

		assertSame(app, SdkConfig.getContext());
		assertEquals("device-1", DCProject.info.deviceId);
		assertEquals(Build.VERSION.RELEASE, DCProject.info.osVersion);
		assertEquals(Build.MODEL, DCProject.info.model);
		// The resolution is two numbers joined by an asterisk.
		assertTrue(DCProject.info.resolution.matches("\\d+\\*\\d+"));
		assertEquals("1.0", DCProject.version);
	}

	@Test
	public void privacyModeBlanksTheIdentifiersOnly() {
		SdkConfig.privacyMode = true;
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");

		DCProject.initDeviceInfo(app);

		assertEquals("", DCProject.info.deviceId);
		assertEquals("", DCProject.info.mac);
		assertEquals("", DCProject.info.secondMac);
		assertEquals(Build.MODEL, DCProject.info.model);
	}

	@Test
	public void initNeedsAnAppIdAndPrefersAStampedChannel() throws Exception {
		DCProject.init(app, "", "");
		assertFalse(DCProject.initialized);

		File apk = folder.newFile("app.apk");
		// The fake APK carries the channel two ways: a META-INF/dc_channel entry holding store-a
		// with a newline, and a zip comment holding store-b. Pointing sourceDir at the file lets
		// init read it.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("META-INF/dc_channel"));
		zip.write("store-a\n".getBytes("UTF-8"));
		zip.setComment("store-b");
		zip.close();
		app.getApplicationInfo().sourceDir = apk.getPath();

		SdkConfig.channelMode = 1;
		DCProject.init(app, "key", "jodo");
		// Mode 1 reads the entry with the newline dropped, mode 2 reads the zip comment, and mode
		// 0 keeps the channel passed to init.
		assertEquals("store-a", DCProject.channelId);
		assertTrue(DCProject.initialized);
		SdkConfig.channelMode = 2;
		DCProject.init(app, "key", "jodo");
		assertEquals("store-b", DCProject.channelId);
		SdkConfig.channelMode = 0;
		DCProject.init(app, "key", "jodo");
		assertEquals("jodo", DCProject.channelId);
	}

	@Test
	public void versionFromTheGameWinsOverThePackages() {
		startGame();

		DCProject.setVersionFromUser("2.5.0");
		assertEquals("2.5.0", DCProject.version);
		// An empty version leaves the earlier one in place, and a later start does not restore the
		// 1.0 that start had set.
		DCProject.setVersionFromUser("");
		assertEquals("2.5.0", DCProject.version);
		startGame();
		assertEquals("2.5.0", DCProject.version);
	}

	@Test
	public void onlineConfigSurvivesASaveAndLoadAndListenersAreTold() throws Exception {
		startGame();
		ConfigParams params = new ConfigParams();
		params.etag = "etag-7";
		Map<String, String> values = new HashMap<String, String>();
		values.put("trackConfigEvents", "true");
		values.put("channelMode", "2");
		params.params = values;

		OnlineConfig.saveConfig(params);
		// Clearing configMap before the restart makes the checks below prove the values came back
		// from storage and were applied: "true" turns trackConfigEvents on and "2" sets
		// channelMode.
		OnlineConfig.configMap = null;
		startGame();

		assertEquals("etag-7", OnlineConfig.getEtag());
		assertEquals(values, OnlineConfig.configMap);
		assertTrue(SdkConfig.trackConfigEvents);
		assertEquals(2, SdkConfig.channelMode);

		final List<String> told = new ArrayList<String>();
		OnlineConfig.setListener(new OnlineConfigListener() {
			@Override public void onUpdate(boolean updateStatus) { told.add("sdk " + updateStatus + " " + Thread.currentThread().getName()); }
		});
		OnlineConfig.notifyUpdate(true, new ConfigParamsUpdateListener() {
			@Override public void onUpdate(boolean updateStatus) { told.add("game " + updateStatus + " " + Thread.currentThread().getName()); }
		});
		// Both listeners run only once the worker is idled, on its thread named DCWorker, with the
		// game's listener before the SDK's. A true update also stores "1" under
		// DCConfigParams_update.
		idleWorker();

		assertEquals(java.util.Arrays.asList("game true DCWorker", "sdk true DCWorker"), told);
		assertEquals("1", PrefStore.getString("DCConfigParams_update", "0"));
	}
}
