/*
 * UpdateNotifyTask calls onUpdate on a listener of this type with the flag it was built with.
 */
package com.dataeye;

/**
 * Told by OnlineConfig.notifyUpdate whether the online config was updated.
 */
public interface ConfigParamsUpdateListener {
	void onUpdate(boolean updateStatus);
}
