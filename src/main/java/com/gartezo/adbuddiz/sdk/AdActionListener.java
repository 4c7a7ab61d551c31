/*
 * Turns the two taps a rendered ad can report into effects: a link tap opens a configured URL, and
 * an ad tap sends a click event for this placement, then queues a store-opened task.
 */
package com.gartezo.adbuddiz.sdk;

import android.content.Intent;
import android.net.Uri;

import com.gartezo.adbuddiz.sdk.config.ConfigHolder;
import com.gartezo.adbuddiz.sdk.model.ad.AdList;
import com.gartezo.adbuddiz.sdk.tracking.ClickEvent;
import com.gartezo.adbuddiz.sdk.support.TaskRunner;
import com.gartezo.adbuddiz.sdk.support.StoreOpenedEvent;

final class AdActionListener implements com.gartezo.adbuddiz.sdk.render.AdActionCallback {
	final AdBuddizActivity activity;
	final String placement;

	AdActionListener(AdBuddizActivity activity, String placement) {
		this.activity = activity;
		this.placement = placement;
	}

	@Override
	public final void onLinkClick() {
		// The URL is read from the shared configuration at tap time, not when the listener is
		// built.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ConfigHolder.getInstance().getConfig().linkUrl));
		// NEW_TASK lets the intent start from the SDK's stored context without that context being
		// an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AdBuddiz.getContext().startActivity(i);
	}

	@Override
	public final void onAdClick(AdList ad) {
		ClickEvent click = new ClickEvent();
		click.ad = ad;
		click.placement = placement;
		click.send();
		TaskRunner.execute(new StoreOpenedEvent());
	}
}
