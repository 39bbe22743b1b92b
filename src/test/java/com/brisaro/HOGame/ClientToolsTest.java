/*
 * Robolectric tests of small client helpers. They cover CachedFileInfo's MD5 check against a real
 * temporary file, InvalidCharWatcher's filtering of an EditText, TypefaceCache's reuse of
 * typefaces, and the notifications AlarmReceiver posts. Each test drives the helper through its
 * public entry point and checks only the visible result.
 */
package com.brisaro.HOGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ClientToolsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void cachedFileIsUpToDateWhenItsMd5Matches() throws Exception {
		File file = folder.newFile("data.bin");
		Files.write(file.toPath(), "abc".getBytes("UTF-8"));
		CachedFileInfo cached = new CachedFileInfo();
		cached.localPath = file.getPath();

		// This is the digest of the three bytes written above. The check is case-sensitive, so the
		// uppercase form of the same digest must fail.
		cached.md5 = "900150983cd24fb0d6963f7d28e17f72";
		assertTrue(cached.isUpToDate());
		cached.md5 = "900150983CD24FB0D6963F7D28E17F72";
		assertFalse(cached.isUpToDate());
		// An empty md5 must count as up to date.
		cached.md5 = "";
		assertTrue(cached.isUpToDate());
		cached.md5 = "900150983cd24fb0d6963f7d28e17f72";
		// With the file missing, the check must fail even though md5 is the right digest again.
		cached.localPath = file.getPath() + ".missing";
		assertFalse(cached.isUpToDate());
	}

	@Test
	public void invalidCharsAndEmojiAreRemovedAndTheCursorGoesToTheEnd() {
		EditText edit = new EditText(RuntimeEnvironment.getApplication());
		edit.addTextChangedListener(new InvalidCharWatcher(edit, "#%", 0));

		// The result keeps the letters, the space and the lone high surrogate at the end. '#',
		// '%', the emoji pair, U+2600 and '!' are all removed.
		edit.setText("he#ll%o\uD83D\uDE00 \u2600!\uD83C");

		assertEquals("hello !\uD83C", edit.getText().toString());
		assertEquals(edit.length(), edit.getSelectionStart());
	}

	@Test
	public void typefacesAreMadeOncePerPath() {
		Context context = RuntimeEnvironment.getApplication();

		// The same key returns the same object; both the name "DefaultFont" and a file path are
		// accepted as keys.
		assertSame(TypefaceCache.getTypeface(context, "DefaultFont"), TypefaceCache.getTypeface(context, "DefaultFont"));
		assertSame(TypefaceCache.getTypeface(context, "/fonts/title.ttf"), TypefaceCache.getTypeface(context, "/fonts/title.ttf"));
		assertNotSame(TypefaceCache.getTypeface(context, "DefaultFont"), TypefaceCache.getTypeface(context, "/fonts/title.ttf"));
	}

	/**
	 * Sends one alarm intent straight to AlarmReceiver, then runs the main looper until idle so
	 * its handling has finished before the caller checks.
	 */
	private static void alarm(Application app, int code, String title) {
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("id", code).putExtra("title", title).putExtra("content", "Come back"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void alarmsPostNotificationsGroupedByCodeThatOpenTheGame() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// Codes 1 and 3 share notification id 1, so "Gift ready" replaces "Energy full". Code 6
		// lands on id 2 and code 9 on id 0, which leaves three notifications.
		alarm(app, 1, "Energy full");
		alarm(app, 3, "Gift ready");
		alarm(app, 6, "Event");
		alarm(app, 9, "Other");

		assertEquals(3, shadowOf(manager).size());
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("Gift ready", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Come back", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping the notification must open GameApp.
		assertEquals(GameApp.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals("Event", shadowOf(manager).getNotification(2).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Other", shadowOf(manager).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}
}
