package com.gartezo.adbuddiz.sdk;

/**
 * This interface defines callbacks to be used for monitoring the ad flow.
 * 
 * By implementing an AdBuddizDelegate you will be notified with events such as:
 * <ul>
 *     <li>when your ad has been cached.</li>
 *     <li>when your ad is shown.</li>
 *     <li>when the SDK encounters a failure displaying your ad.</li>
 *     <li>when a user tapped on your ad.</li>
 * </ul>
 */
public interface AdBuddizDelegate {
	/**
	 * This method should be invoked whenever a ad has been downloaded and cached for presentation
	 */
    void didCacheAd();
    

    /**
     * This method should be invoked whenever an ad is presented to the user
     */
    void didShowAd();
    

    /**
     * This method should be invoked whenever the SDK encounters a failure displaying your ad.
     * @param error a {@link AdBuddizError} indicating why the ad could not be shown.
     */
    void didFailToShowAd(AdBuddizError error);
    

    /**
     * This method should be invoked whenever an ad presented to the user is removed from the screen
     */
    void didHideAd();
    

    /**
     * This method should be invoked whenever a user clicks on the ad.
     */
    void didClick();
}
