/*
 * Sends one show tracking event, carrying the ad, placement and revenue-science flag, when the
 * renderer reports the ad shown.
 */
package com.gartezo.adbuddiz.sdk;

import com.gartezo.adbuddiz.sdk.model.ad.AdList;
import com.gartezo.adbuddiz.sdk.tracking.ShowEvent;

final class AdShownListener implements com.gartezo.adbuddiz.sdk.render.AdListener {
	final AdBuddizActivity activity;

	AdShownListener(AdBuddizActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAdShown(AdList ad, String placement, boolean regulatedByRevenueScience) {
		// The shared adShown flag turns repeated show callbacks into a single event.
		if (!activity.adShown) {
			activity.adShown = true;
			ShowEvent show = new ShowEvent();
			show.ad = ad;
			show.placement = placement;
			show.regulatedByRevenueScience = regulatedByRevenueScience;
			show.send();
		}
	}
}
