/*
 * Static helpers that read device facts from the platform, plus applyConfig, which copies switches
 * from the online config map into SdkConfig. getAppVersion reads through PrefStore, so
 * SdkConfig.context must be set before it is called. applyConfig does nothing until
 * OnlineConfig.configMap has been loaded.
 */
package com.dataeye.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

class DeviceUtils {

	static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	static String getModel() {
		return Build.MODEL;
	}

	static String getBrand() {
		return Build.BRAND;
	}

	static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	static String getCountry() {
		return Locale.getDefault().getCountry();
	}

	static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width then height in pixels for the current orientation, for example "1080*1920".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	@SuppressWarnings("deprecation")
	static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Empty when no network is active; otherwise the type name, such as "WIFI" or "MOBILE".
		return network == null ? "" : network.getTypeName();
	}

	static String getTimezone() {
		return TimeZone.getDefault().getID();
	}

	static String getCarrier(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperatorName();
	}

	static boolean hasPermissions(Context context, String[] permissions) {
		for (String permission : permissions) {
			// Stops at the first permission that is not granted; an empty array gives true.
			if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** 优先使用游戏设置的版本号，否则取安装包的versionName */
	static String getAppVersion(Context context) {
		// A stored empty string counts as unset and falls through to versionName.
		String version = PrefStore.getString("DC_APPVERSION", "");
		if (!TextUtils.isEmpty(version)) {
			return version;
		}
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 在线配置中与开关同名的值覆盖该开关 */
	static void applyConfig() {
		// Keys absent from the map leave the current switch values as they are.
		Map config = OnlineConfig.configMap;
		if (config == null) {
			return;
		}
		if (config.containsKey("privacyMode")) {
			// Any value other than a case-insensitive "true" gives false, "1" included.
			SdkConfig.privacyMode = Boolean.parseBoolean(String.valueOf(config.get("privacyMode")));
		}
		if (config.containsKey("channelMode")) {
			// A non-numeric value throws NumberFormatException out of applyConfig after
			// privacyMode has already been applied.
			SdkConfig.channelMode = Integer.parseInt(String.valueOf(config.get("channelMode")));
		}
		if (config.containsKey("trackConfigEvents")) {
			SdkConfig.trackConfigEvents = Boolean.parseBoolean(String.valueOf(config.get("trackConfigEvents")));
		}
	}
}
