package com.gartezo.adbuddiz.sdk.listener;

import com.gartezo.adbuddiz.sdk.model.ad.Ad;

/**
 * Told by the VAST helpers when an ad's impression is due.
 */
public interface AdListener {
	/**
	 * Not the render package's AdListener, which takes an AdList.
	 */
	void onAdEvent(Ad ad, String trackingId, boolean impression);
}
