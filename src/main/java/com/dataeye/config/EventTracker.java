/*
 * The count is stored as a decimal string under the event id itself, so a stored "4" becomes "5"
 * and a missing key starts from "0".
 */
package com.dataeye.config;

class EventTracker {

	/** 按事件id累计次数 */
	static void track(String eventId) {
		int count = Integer.parseInt(PrefStore.getString(eventId, "0"));
		PrefStore.putString(eventId, String.valueOf(count + 1));
	}
}
