package com.gartezo.adbuddiz.sdk.support;

public final class AdTimestamps {
	/**
	 * Process-wide; lastHideTime is 0 until set.
	 */
	private static final AdTimestamps instance = new AdTimestamps();

	/**
	 * When the last ad was closed, in ms since the epoch.
	 */
	public volatile long lastHideTime;

	public static AdTimestamps getInstance() {
		return instance;
	}
}
