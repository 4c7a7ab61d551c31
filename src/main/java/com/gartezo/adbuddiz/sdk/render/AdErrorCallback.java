package com.gartezo.adbuddiz.sdk.render;

/**
 * Called when an image won't decode or a page load fails.
 */
public interface AdErrorCallback {
	/**
	 * The creative can't be shown.
	 */
	void onError(Throwable t);
}
