/*
 * Robolectric tests that run GameApp through its lifecycle and check what reaches the SDK adapter,
 * the analytics setup, the native engine and the expansion folder. Engine calls are recorded in
 * ShadowGameApp.calls, which is cleared before each test. SDK calls are read back from the log tag
 * the SDK writes to. SdkProvider.instance is reset after each test, so a test can plant its own
 * adapter without it carrying over into the next one.
 */
package com.brisaro.HOGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.dataeye.config.DCProject;
import com.garlelio.adventure.en.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

	@Before
	public void clearEngine() {
		ShadowGameApp.calls.clear();
	}

	@After
	public void resetAdapter() {
		// Without this, an adapter planted by one test would be the one the next test's GameApp
		// gets.
		SdkProvider.instance = null;
	}

	/** The calls that reached the publisher's SDK, in order. */
	static List<String> sdkCalls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JodoPlaySDK")) {
			calls.add(item.msg);
		}
		return calls;
	}

	@Test
	public void appAndGameStart() {
		// The application is created before the test body runs, so its appInit line is already the
		// first SDK call.
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertEquals("appInit com.garlelio.adventure.en", sdkCalls().get(0));
		// Reset so that the assertTrue below can only pass if GameApp.onCreate initialises
		// DCProject again.
		DCProject.initialized = false;

		Robolectric.buildActivity(GameApp.class).setup();

		assertTrue(HttpRequestManager.httpClient != null && HttpRequestManager.executor != null);
		assertTrue(sdkCalls().containsAll(Arrays.asList("onCreate", "setScreenPortrait false", "initSDK YOUR_FACEBOOK_APP_ID")));
		// Exactly one engine call after setup: the content type, with value 1.
		assertEquals(Arrays.asList("ncallback_SetContentType(1)"), ShadowGameApp.calls);
		assertTrue(DCProject.initialized);
		// The app id and channel are the ones GameApp.onCreate passes in: GameConfig.APP_KEY and
		// the adapter's channel name.
		assertEquals(GameConfig.APP_KEY, DCProject.appId);
		assertEquals("jodo", DCProject.channelId);
	}

	@Test
	public void expansionPackUnpackedOverOldFilesAndEngineToldTheFolder() throws Exception {
		// Writes a one-entry zip where StartGame expects the main expansion file, plus an older
		// copy of that entry in the target folder, so the check shows whether unpacking overwrites
		// it.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(StartGame.mainObbFile(RuntimeEnvironment.getApplication())));
		zip.putNextEntry(new ZipEntry("levels/1.dat"));
		zip.write("level one".getBytes("UTF-8"));
		zip.close();
		File old = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "levels/1.dat");
		old.getParentFile().mkdirs();
		Files.write(old.toPath(), "old".getBytes("UTF-8"));

		GameApp game = Robolectric.buildActivity(GameApp.class).setup().get();
		// Work posted to the main thread runs only once the looper is idled here.
		shadowOf(Looper.getMainLooper()).idle();

		File folder = game.getExternalFilesDir(null);
		assertEquals("level one", new String(Files.readAllBytes(new File(folder, "levels/1.dat").toPath()), "UTF-8"));
		assertTrue(ShadowGameApp.calls.contains("ncallback_ExtFilesReady(" + folder.getAbsolutePath() + ")"));
		// A successful unpack shows no toast at all.
		assertEquals(null, ShadowToast.getLatestToast());
	}

	@Test
	public void missingExpansionPackShowsItsToastAndTellsTheEngineNothing() throws Exception {
		// The device storage that Robolectric lends outlives a test: no pack from another test stays.
		StartGame.mainObbFile(RuntimeEnvironment.getApplication()).delete();

		Robolectric.buildActivity(GameApp.class).setup();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("擴展資源包不存在", ShadowToast.getTextOfLatestToast());
		// Without a pack, no folder is reported; the content type is the only engine call.
		assertEquals(Arrays.asList("ncallback_SetContentType(1)"), ShadowGameApp.calls);
	}

	@Test
	public void backKeyOpensTheSdkQuitView() {
		GameApp game = Robolectric.buildActivity(GameApp.class).setup().get();

		// With the default adapter, back opens the SDK's quit view, and the Activity is already
		// finishing when this call returns.
		game.onBackPressed();

		assertTrue(sdkCalls().contains("showQuitGameView"));
		assertTrue(game.isFinishing());
	}

	@Test
	public void baseAdapterAsksBeforeLeavingAndOnlyYesExits() {
		final List<String> hooks = new ArrayList<String>();
		// Only the back and exit hooks are overridden, so the dialog the test sees is the base
		// adapter's own.
		SdkProvider.instance = new SdkAdapter() {
			@Override public void onBackPressed() { hooks.add("onBackPressed"); }
			@Override public void onGameExit() { hooks.add("onGameExit"); }
		};
		GameApp game = Robolectric.buildActivity(GameApp.class).setup().get();

		game.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Notification", shadowOf(dialog).getTitle().toString());
		assertEquals(game.localize("LeaveGame"), shadowOf(dialog).getMessage().toString());
		assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// No dismisses the dialog and the game keeps running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(game.isFinishing());

		// A second back press makes a new dialog. Yes finishes the Activity and calls onGameExit
		// once, after both onBackPressed hooks.
		game.onBackPressed();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		assertEquals(Arrays.asList("onBackPressed", "onBackPressed", "onGameExit"), hooks);
	}

	@Test
	public void activityCallbacksReachTheirAdapterHooks() {
		final List<String> hooks = new ArrayList<String>();
		SdkProvider.instance = new SdkAdapter() {
			// setActivity still calls super, so the base class's own work there still happens.
			@Override public void setActivity(GameApp game) { super.setActivity(game); hooks.add("setActivity"); }
			@Override public void onCreate(Bundle savedInstanceState) { hooks.add("onCreate"); }
			@Override public void onStart() { hooks.add("onStart"); }
			@Override public void onRestart() { hooks.add("onRestart"); }
			@Override public void onResume() { hooks.add("onResume"); }
			@Override public void onPause() { hooks.add("onPause"); }
			@Override public void onStop() { hooks.add("onStop"); }
			@Override public void onDestroy() { hooks.add("onDestroy"); }
			@Override public void onLowMemory() { hooks.add("onLowMemory"); }
			@Override public void onConfigChanged() { hooks.add("onConfigChanged"); }
			@Override public void onActivityResult(int requestCode, int resultCode, Intent data) { hooks.add("onActivityResult " + requestCode); }
			@Override public void onNewIntent(Intent intent) { hooks.add("onNewIntent"); }
			@Override public void onUserActivity() { hooks.add("onUserActivity"); }
		};
		ActivityController<GameApp> controller = Robolectric.buildActivity(GameApp.class).setup();
		GameApp game = controller.get();

		// restart runs onRestart and then onStart, which is why onStart and onResume each appear
		// twice in the expected list.
		controller.pause().stop().restart().resume();
		game.onLowMemory();
		game.onConfigurationChanged(new Configuration());
		game.onActivityResult(7, 0, null);
		controller.newIntent(new Intent());
		game.onUserInteraction();
		controller.pause().stop().destroy();

		// setActivity comes before onCreate, the order in GameApp.onCreate. This record keeps only
		// the request code of onActivityResult.
		assertEquals(Arrays.asList("setActivity", "onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
				"onStart", "onResume", "onLowMemory", "onConfigChanged", "onActivityResult 7", "onNewIntent",
				"onUserActivity", "onPause", "onStop", "onDestroy"), hooks);
	}

	@Test
	public void jodoAdapterForwardsPauseResumeAndResultsToTheSdk() {
		ActivityController<GameApp> controller = Robolectric.buildActivity(GameApp.class).setup();

		controller.pause().resume();
		// -1 is Activity.RESULT_OK; the SDK logs it after the request code.
		controller.get().onActivityResult(7, -1, null);

		List<String> calls = sdkCalls();
		// The list is cut from the first onResume onwards, so SDK lines written during creation
		// are ignored.
		assertEquals(Arrays.asList("onResume", "onPause", "onResume", "onActivityResult 7 -1"),
				calls.subList(calls.indexOf("onResume"), calls.size()));
	}

	@Test
	public void localizeReadsTheStringOfThatName() {
		GameApp game = Robolectric.buildActivity(GameApp.class).setup().get();

		// The keys are resource names, and the expected values are those resources' texts.
		assertEquals("Yes", game.localize("Yes"));
		assertEquals("Do you want to leave the game?", game.localize("LeaveGame"));
	}
}
