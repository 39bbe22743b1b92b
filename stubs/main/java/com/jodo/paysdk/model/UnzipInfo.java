/*
 * Stand-in for the publisher's SDK (com.jodo.paysdk), which no registry serves: only the members
 * that the game calls.
 */
package com.jodo.paysdk.model;

public class UnzipInfo {
	private boolean enableOverride;
	private boolean useCustomizedActivtiy;
	private String storageFolderAbsolutePath;

	public void setEnableOverride(boolean enableOverride) {
		this.enableOverride = enableOverride;
	}

	public boolean isEnableOverride() {
		return enableOverride;
	}

	public void setUseCustomizedActivtiy(boolean useCustomizedActivtiy) {
		this.useCustomizedActivtiy = useCustomizedActivtiy;
	}

	public void setStorageFolderAbsolutePath(String storageFolderAbsolutePath) {
		this.storageFolderAbsolutePath = storageFolderAbsolutePath;
	}

	public String getStorageFolderAbsolutePath() {
		return storageFolderAbsolutePath;
	}
}
