/*
 * Holds the SDK's project identity and device profile in public static fields. init resolves appId
 * and channelId from its arguments, an optional alternate channel source, or manifest meta-data.
 * Only when both are found does it post an InitTask and set initialized. initDeviceInfo fills the
 * shared DeviceInfo and blanks identifiers in privacy mode.
 */
package com.dataeye.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

public class DCProject {

	public static boolean initialized = false;

	public static String version = "";
	public static String appId = "";
	public static String channelId = "";
	public static com.dataeye.model.DeviceInfo info = null;

	private static final String[] permissions = { "android.permission.ACCESS_FINE_LOCATION" };

	@SuppressWarnings("deprecation")
	private static String readMetaData(Context context, String key) {
		try {
			PackageManager packMan = context.getPackageManager();
			ApplicationInfo applicationInfo = packMan.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			Object object = applicationInfo.metaData.get(key);
			return object == null ? null : object.toString().trim();
		} catch (Exception e) {
		}
		return null;
	}

	public static void initDeviceInfo(Context context) {
		info = new com.dataeye.model.DeviceInfo();
		if (SdkConfig.privacyMode) {
			info.deviceId = "";
			info.mac = "";
			info.secondMac = "";
		} else {
			info.deviceId = DeviceUtils.getDeviceId(context);
			List<String> mac = MacUtils.getMacAddresses(context);
			// mac takes the first address from any non-empty list, while secondMac is filled only
			// when exactly two addresses come back; a list of three leaves it empty.
			info.mac = mac != null && mac.size() > 0 ? "" + mac.get(0) : "";
			info.secondMac = mac == null || mac.size() != 2 ? "" : "" + mac.get(1);
		}
		info.osVersion = SystemInfo.getOsVersion();
		info.model = DeviceUtils.getModel();
		info.brand = DeviceUtils.getBrand();
		info.manufacturer = DeviceUtils.getManufacturer();
		info.language = DeviceUtils.getLanguage();
		info.country = DeviceUtils.getCountry();
		info.resolution = DeviceUtils.getResolution(context);
		info.networkType = DeviceUtils.getNetworkType(context);
		info.timezone = DeviceUtils.getTimezone();
		info.carrier = DeviceUtils.getCarrier(context);
		// Location is read only when fine location permission is granted, and latitude and
		// longitude stay unset if the lookup returns null.
		if (DeviceUtils.hasPermissions(context, permissions)) {
			if (!"ADR".equals("U3D")) {
				String[] gps = LocationUtils.getLocation(context);
				if (gps != null) {
					info.latitude = gps[0];
					info.longitude = gps[1];
				}
			}
		}
	}

	public static void init(final Context context, String appIdParam, String channelIdParam) {
		// The arguments replace the stored ids only when both are non-empty, so a single empty
		// argument leaves both ids unchanged.
		if (!TextUtils.isEmpty(appIdParam) && !TextUtils.isEmpty(channelIdParam)) {
			appId = appIdParam;
			channelId = channelIdParam;
		}
		/** 若配置了其他渠道来源，则优先使用该渠道 */
		if (SdkConfig.channelMode != 0) {
			String guardianChannel = "";
			if (SdkConfig.channelMode == 2) {
				guardianChannel = ChannelSource.readSecondaryChannel(context);
			} else if (SdkConfig.channelMode == 1) {
				guardianChannel = ChannelSource.readPrimaryChannel(context);
			}
			if (!TextUtils.isEmpty(guardianChannel))
				channelId = guardianChannel;
		}

		if (TextUtils.isEmpty(appId)) {
			initAppId(context);
			// This overwrites channelId with the manifest value or empty, discarding a channel
			// taken from the alternate source.
			initChannel(context);

			if (TextUtils.isEmpty(appId)) {
				initialized = false;
				Logger.warn("DataEye SDK init fail , "
						+ "Please check APPID in AndroidManifest.xml. ");
				return;
			} else if (appId.length() != 32)
				Logger.warn("Warning: maybe APPID configuration error , please check it!");
		}

		if (TextUtils.isEmpty(channelId)) {
			initChannel(context);
			if (TextUtils.isEmpty(channelId)) {
				initialized = false;
				Logger.warn("DataEye SDK init fail , "
						+ "Please check CHANNELID in AndroidManifest.xml. ");
				return;
			}
		}

		// initialized is set right after posting, without waiting for InitTask to run.
		Worker.getHandler().post(new InitTask(context));
		initialized = true;
		Logger.info("DCProject init successful!");
	}

	public static void setVersionFromUser(String setVersion) {
		try {
			Logger.debug("Invoke DCProject.setVersionFromUser setVersion = " + setVersion);
			if (!TextUtils.isEmpty(setVersion)) {
				// A non-empty version is stored under DC_APPVERSION before version is re-read, and
				// any exception is only printed.
				PrefStore.putString("DC_APPVERSION", setVersion);
			}
			version = DeviceUtils.getAppVersion(SdkConfig.getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void initChannel(Context context) {
		// A missing meta-data entry yields null, which becomes an empty channelId.
		String channel = readMetaData(context, "DC_CHANNEL");
		if (TextUtils.isEmpty(channel))
			channelId = "";
		else
			channelId = channel;
	}

	public static void initAppId(Context context) {
		// appId becomes null when DC_APPID is absent, which init's isEmpty check treats as a
		// failure.
		appId = readMetaData(context, "DC_APPID");
	}

}
