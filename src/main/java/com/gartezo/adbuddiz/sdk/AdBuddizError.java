package com.gartezo.adbuddiz.sdk;

/**
 * Why an ad could not be shown, as given to {@link AdBuddizDelegate#didFailToShowAd}.
 */
public enum AdBuddizError {
	/**
	 * The SDK is still loading its config and ads, started by cacheAds().
	 */
	WAITING_FOR_STARTUP,

	/**
	 * No ad is cached: the load failed, sent no ads, or cacheAds() was never called.
	 */
	NO_AD_AVAILABLE,

	/**
	 * The ad could not be shown.
	 */
	INVALID_AD
}
