package com.gartezo.adbuddiz.sdk;

import com.gartezo.adbuddiz.sdk.model.ad.AdList;
import com.gartezo.adbuddiz.sdk.tracking.ShowEvent;

final class AdShownListener implements com.gartezo.adbuddiz.sdk.render.AdListener {
	final AdBuddizActivity activity;

	AdShownListener(AdBuddizActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAdShown(AdList cCached, String placement, boolean regulatedByRevenueScience) {
		if (!activity.adDismissed) {
			activity.adDismissed = true;
			ShowEvent show = new ShowEvent();
			show.ad = cCached;
			show.placement = placement;
			show.regulatedByRevenueScience = regulatedByRevenueScience;
			show.send();
		}
	}
}
