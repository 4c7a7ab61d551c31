package com.gartezo.adbuddiz.sdk.player;

/**
 * The video player's skip control, driven by the VAST helpers.
 */
public interface AdPlayerController {
	/**
	 * True lets the user skip now; false blocks skipping.
	 */
	void setSkipEnabled(boolean enabled);

	/**
	 * @param seconds the whole seconds left before skip is enabled, null to hide the countdown
	 */
	void setSkipCountdown(Integer seconds);
}
