/*
 * The start: launches the app under Robolectric, which stands in for the device. Puts the file
 * named by -Dobb= (when given) where the app's main expansion file belongs, builds GameApp to
 * resumed and prints the toast that is showing. The engine stand-in prints what it receives.
 */
package com.brisaro.HOGame;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class StartGame {

	/**
	 * Lends the app the device's shared storage with its expansion file folder, as a device has
	 * them, and says where the app's main expansion file belongs.
	 */
	public static File mainObbFile(Context context) throws Exception {
		File obbDir = new File(ShadowEnvironment.addExternalDir("sdcard"), "Android/obb/" + context.getPackageName());
		obbDir.mkdirs();
		int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		return new File(obbDir, "main." + versionCode + "." + context.getPackageName() + ".obb");
	}

	@Test
	public void start() throws Exception {
		String obb = System.getProperty("obb", "");
		File target = mainObbFile(RuntimeEnvironment.getApplication());
		if (!obb.isEmpty()) {
			Files.copy(new File(obb).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Robolectric.buildActivity(GameApp.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}
}
