package com.gartezo.adbuddiz.sdk.model;

import com.gartezo.adbuddiz.sdk.AdBuddizError;

import java.util.EnumSet;
import java.util.Set;

/**
 * The config that the ad server sends.
 */
public final class AdSettings {
	public String linkUrl;
	/**
	 * The failures that are posted to the server.
	 */
	public Set<AdBuddizError> reportedErrors = EnumSet.noneOf(AdBuddizError.class);
	/**
	 * How far, in ms, a playing video may run ahead of one second per second before skip is enabled.
	 */
	public int stuckThreshold;
	/**
	 * Passed to the impression cleanup by ConfigHolder.onAdShown. They stay 0 until a config
	 * loads.
	 */
	public int maxImpressions;
	public int maxMraidImpressions;
}
