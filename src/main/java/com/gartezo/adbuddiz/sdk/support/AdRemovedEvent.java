package com.gartezo.adbuddiz.sdk.support;

import com.gartezo.adbuddiz.sdk.AdBuddiz;

/**
 * Tells the delegate that the ad was closed.
 */
public final class AdRemovedEvent implements Runnable {
	@Override
	public final void run() {
		// Wherever this runs, the delegate is called on the main thread and read at that moment.
		TaskRunner.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (AdBuddiz.getDelegate() != null) {
					AdBuddiz.getDelegate().didHideAd();
				}
			}
		});
	}
}
