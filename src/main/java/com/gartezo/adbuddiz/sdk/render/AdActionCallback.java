package com.gartezo.adbuddiz.sdk.render;

import com.gartezo.adbuddiz.sdk.model.ad.AdList;

/**
 * Its methods run on the main thread, from view clicks.
 */
public interface AdActionCallback {
	/**
	 * The user tapped the ad's label.
	 */
	void onLinkClick();

	/**
	 * The user tapped the creative.
	 */
	void onAdClick(AdList ad);
}
