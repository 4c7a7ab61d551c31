package com.gartezo.adbuddiz.sdk.support;

import com.gartezo.adbuddiz.sdk.AdBuddiz;

/**
 * Tells the delegate that the user clicked the ad.
 */
public final class StoreOpenedEvent implements Runnable {
	@Override
	public final void run() {
		// The delegate is read on the main thread when this runs, so a delegate set meanwhile is
		// called.
		TaskRunner.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (AdBuddiz.getDelegate() != null) {
					AdBuddiz.getDelegate().didClick();
				}
			}
		});
	}
}
