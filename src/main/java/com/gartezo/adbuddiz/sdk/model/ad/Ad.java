package com.gartezo.adbuddiz.sdk.model.ad;

/**
 * A VAST ad.
 */
public class Ad extends AdList {
	/**
	 * When the impression is sent: "impression", "skipoffset", a time offset or a tracking event name.
	 */
	public String event;
	/**
	 * Kept as text; not parsed here.
	 */
	public String skipOffset;
}
