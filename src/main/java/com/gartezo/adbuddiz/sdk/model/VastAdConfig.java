/*
 * Numeric weights and named bonuses for scoring VAST tracking points, all public and mutable.
 * mappedBonuses starts empty.
 */
package com.gartezo.adbuddiz.sdk.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The weights that score VAST tracking points.
 */
public final class VastAdConfig {
	public double interval;
	public double forwardBonus;
	public double backwardBonus;
	public Map<String, Double> mappedBonuses = new HashMap<String, Double>();
	public double distanceOrigin;
	public double distanceInterval;
	public double distanceBonus;
}
