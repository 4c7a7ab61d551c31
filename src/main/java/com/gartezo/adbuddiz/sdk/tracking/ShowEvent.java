/*
 * Reports that an ad was shown. It builds a "show" JSON event from the three public fields, which
 * must be set before send(); a null ad throws at getId(). It hands the event to the shared config
 * holder to post, then queues the delegate callback on the main thread.
 */
package com.gartezo.adbuddiz.sdk.tracking;

import com.gartezo.adbuddiz.sdk.AdBuddiz;
import com.gartezo.adbuddiz.sdk.config.ConfigHolder;
import com.gartezo.adbuddiz.sdk.model.ad.AdList;
import com.gartezo.adbuddiz.sdk.support.ErrorLogger;
import com.gartezo.adbuddiz.sdk.support.TaskRunner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad was shown: tells the server and the delegate.
 */
public final class ShowEvent {
	public AdList ad;
	public String placement;
	public boolean regulatedByRevenueScience;

	public void send() {
		try {
			JSONObject event = new JSONObject();
			event.put("type", "show");
			event.put("ad", ad.getId());
			event.put("placement", placement);
			event.put("regulatedByRevenueScience", regulatedByRevenueScience);
			ConfigHolder.getInstance().postEvent(event);
		} catch (JSONException e) {
			ErrorLogger.error("ShowEvent.send() Exception : ", e);
		}
		TaskRunner.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (AdBuddiz.getDelegate() != null) {
					AdBuddiz.getDelegate().didShowAd();
				}
			}
		});
	}
}
