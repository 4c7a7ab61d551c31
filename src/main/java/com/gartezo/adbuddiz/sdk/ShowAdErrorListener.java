/*
 * When a renderer reports an error, sends a show-ad event marked INVALID_AD with the ad and
 * throwable attached, if the current config lists INVALID_AD among reported errors.
 */
package com.gartezo.adbuddiz.sdk;

import com.gartezo.adbuddiz.sdk.config.ConfigHolder;
import com.gartezo.adbuddiz.sdk.model.ad.AdList;
import com.gartezo.adbuddiz.sdk.model.AdAction;
import com.gartezo.adbuddiz.sdk.model.AdEvent;
import com.gartezo.adbuddiz.sdk.tracking.EventDispatcher;

final class ShowAdErrorListener implements com.gartezo.adbuddiz.sdk.render.AdErrorCallback {
	final AdBuddizActivity activity;
	final String placement;
	final AdList ad;

	ShowAdErrorListener(AdBuddizActivity activity, String placement, AdList ad) {
		this.activity = activity;
		this.placement = placement;
		this.ad = ad;
	}

	@Override
	public final void onError(Throwable t) {
		// The config is read at error time; without INVALID_AD in reportedErrors, the error is
		// dropped without any event.
		if(ConfigHolder.getInstance().getConfig().reportedErrors.contains(AdBuddizError.INVALID_AD)) {
			AdEvent event = new AdEvent(AdAction.SHOW_AD, placement);
			EventDispatcher dispatcher = new EventDispatcher();
			dispatcher.ad = ad;
			dispatcher.error = AdBuddizError.INVALID_AD;
			dispatcher.setThrowable(t);
			dispatcher.event = event;
			dispatcher.send();
		}
	}
}
