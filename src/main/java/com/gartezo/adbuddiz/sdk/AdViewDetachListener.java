/*
 * Frees an ad once its view leaves the window: it stops and releases the renderer, then recycles
 * the activity's held view and forgets it. Attach events are ignored.
 */
package com.gartezo.adbuddiz.sdk;

import android.view.View;

import com.gartezo.adbuddiz.sdk.render.AdRenderer;
import com.gartezo.adbuddiz.sdk.model.ad.AdList;
import com.gartezo.adbuddiz.sdk.support.ErrorLogger;
import com.gartezo.adbuddiz.sdk.support.ErrorReporter;

final class AdViewDetachListener implements View.OnAttachStateChangeListener {

	final AdBuddizActivity activity;
	final AdRenderer renderer;
	final AdList ad;

	AdViewDetachListener(AdBuddizActivity activity, AdRenderer renderer, AdList ad) {
		this.activity = activity;
		this.renderer = renderer;
		this.ad = ad;
	}

	@Override
	public void onViewAttachedToWindow(View v) {
	}


	@Override
	public void onViewDetachedFromWindow(View v) {
		try {
			
			if(renderer != null){
				renderer.stop();
				renderer.release();
			}

			// Clearing adView after recycling tells the hide listener no view is left to remove.
			if (activity.adView != null) {
				activity.recycleView(activity.adView);
				activity.adView = null;
			}
		}
		catch (Throwable t) {
			// Failures are reported with the ad and logged, and are never rethrown into the view
			// callback.
			ErrorReporter.report("AdBuddizActivity#OnAttachStateChangeListener.onViewDetachedFromWindow", ad, t);
			ErrorLogger.error("AdBuddizActivity#OnAttachStateChangeListener.onViewDetachedFromWindow() Exception : ", t);
		}
	}
}
