package com.gartezo.adbuddiz.sdk.vast.model.tracking;

/**
 * A tracking event that the player reached, by its name.
 */
public class TrackingInfo {
	/**
	 * The event's name, compared with the ad's event, such as "complete" or "midpoint".
	 */
	public String event;
}
