/*
 * Waits for SDK startup before showing an ad that was requested too early. It then calls show with
 * the saved context, container, animation flag and placement.
 */
package com.gartezo.adbuddiz.sdk;

import android.content.Context;
import android.view.ViewGroup;

import com.gartezo.adbuddiz.sdk.support.ErrorLogger;
import com.gartezo.adbuddiz.sdk.support.ErrorReporter;

final class ShowAdDelayedTask implements Runnable {
	final AdBuddiz buddiz;
	final Context context;
	final String placement;
	final ViewGroup container;
	final boolean animated;

	ShowAdDelayedTask(AdBuddiz buddiz, Context context, String placement, ViewGroup container, boolean animated) {
		this.buddiz = buddiz;
		this.context = context;
		this.placement = placement;
		this.container = container;
		this.animated = animated;
	}

	@Override
	public final void run() {
		try {

			final long startTime = System.currentTimeMillis();

			ErrorLogger.info("showAd called right after cacheAds(), waiting for SDK startup.");

			// Polls every 100 ms for at most 5000 ms. It leaves early once the can-show check
			// stops reporting a startup wait, and shows anyway when time runs out.
			while ((System.currentTimeMillis() - startTime) < 5000) {
				try {
					if (AdBuddiz.isWaitingForStartup(AdBuddiz.checkCanShowAd(context, placement))) {
						Thread.sleep(100);
					} else {
						break;
					}
				} catch (InterruptedException e) {
					// An interrupted sleep just rechecks; the time limit still bounds the loop.
					continue;
				}
			}

			buddiz.show(context, container, animated, placement);


		} catch (Throwable t) {
			ErrorReporter.report("AdBuddiz._dispatchShowAdDelayed", null, t);
			ErrorLogger.error("AdBuddiz.showAd() saveView Exception : ", t);
		}
	}
}
