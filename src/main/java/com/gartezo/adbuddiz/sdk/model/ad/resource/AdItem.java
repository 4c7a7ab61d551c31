package com.gartezo.adbuddiz.sdk.model.ad.resource;

import java.util.HashMap;
import java.util.Map;

/**
 * A media item of an ad, with its parameters: "so", the skip offset, and "duration".
 */
public class AdItem {
	/**
	 * Mutable. getParam returns null for a missing name.
	 */
	public final Map<String, String> params = new HashMap<String, String>();

	public String getParam(String name) {
		return params.get(name);
	}
}
