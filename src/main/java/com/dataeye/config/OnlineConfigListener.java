/*
 * The same single callback as ConfigParamsUpdateListener: it is told whether the online config was
 * updated.
 */
package com.dataeye.config;

public interface OnlineConfigListener {
	void onUpdate(boolean updateStatus);
}
