/*
 * On hide, queues an ad-removed task, detaches the held ad view from its parent, and records the
 * hide time in the shared timestamps.
 */
package com.gartezo.adbuddiz.sdk;

import android.view.ViewGroup;

import com.gartezo.adbuddiz.sdk.support.AdRemovedEvent;
import com.gartezo.adbuddiz.sdk.support.AdTimestamps;
import com.gartezo.adbuddiz.sdk.support.TaskRunner;

final class AdHideListener implements com.gartezo.adbuddiz.sdk.render.AdHideCallback {

	final AdBuddizActivity activity;

	AdHideListener(AdBuddizActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAdHidden() {

		TaskRunner.execute(new AdRemovedEvent());

		// adView is null once the detach listener has recycled it, and then there is nothing to
		// remove.
		if (activity.adView != null) {
			((ViewGroup) activity.adView.getParent()).removeView(activity.adView);
		}

		AdTimestamps.getInstance().lastHideTime = System.currentTimeMillis();
	}

}
