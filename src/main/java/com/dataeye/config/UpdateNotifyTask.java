/*
 * Delivers one update flag to two listeners: first the one passed in, then OnlineConfig.listener.
 * A null listener is skipped, and if both are the same object it hears the flag twice.
 */
package com.dataeye.config;

import com.dataeye.ConfigParamsUpdateListener;

class UpdateNotifyTask implements Runnable {

	private final boolean updateStatus;
	private final ConfigParamsUpdateListener listener;

	UpdateNotifyTask(boolean updateStatus, ConfigParamsUpdateListener listener) {
		this.updateStatus = updateStatus;
		this.listener = listener;
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onUpdate(updateStatus);
		}
		if (OnlineConfig.listener != null) {
			OnlineConfig.listener.onUpdate(updateStatus);
		}
	}
}
