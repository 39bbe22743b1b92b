/*
 * Uses cached fixes only and never asks a provider for a new position, so it returns null when no
 * provider has a cached fix.
 */
package com.dataeye.config;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

class LocationUtils {

	/** 各定位来源中最新的最后位置 {纬度, 经度}，没有时为null */
	static String[] getLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String provider : lm.getAllProviders()) {
			Location location = lm.getLastKnownLocation(provider);
			// A strictly later time wins, so on a tie the provider listed first is kept.
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		if (newest == null) {
			return null;
		}
		return new String[] { String.valueOf(newest.getLatitude()), String.valueOf(newest.getLongitude()) };
	}
}
