package com.garlelio.adventure.en;

public final class BuildConfig {
	
	/**
	 * Compile-time constant inlined into callers; changing it requires recompiling every reader.
	 */
	public static final boolean DEBUG = false;
	
}
