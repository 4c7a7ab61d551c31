package com.gartezo.adbuddiz.sdk.render;

/**
 * Called from the Close button; AdRenderer itself removes nothing.
 */
public interface AdHideCallback {
	/**
	 * The user closed the ad.
	 */
	void onAdHidden();
}
