package com.gartezo.adbuddiz.sdk.render;

import com.gartezo.adbuddiz.sdk.model.ad.AdList;

/**
 * Fires on every attach to a window, so it can fire more than once.
 */
public interface AdListener {
	/**
	 * The ad's view is on screen.
	 */
	void onAdShown(AdList ad, String placement, boolean regulatedByRevenueScience);
}
