/*
 * Builds an "error" event from the fields a caller sets, then queues it for the server.
 * AdBuddiz.show sets ad, error and event and then calls send. setThrowable adds an optional stack
 * trace.
 */
package com.gartezo.adbuddiz.sdk.tracking;

import android.util.Log;

import com.gartezo.adbuddiz.sdk.AdBuddizError;
import com.gartezo.adbuddiz.sdk.config.ConfigHolder;
import com.gartezo.adbuddiz.sdk.model.AdEvent;
import com.gartezo.adbuddiz.sdk.model.ad.AdList;
import com.gartezo.adbuddiz.sdk.support.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An action failed: tells the server which, with the ad and the cause when known.
 */
public final class EventDispatcher {
	public AdList ad;
	public AdBuddizError error;
	public AdEvent event;
	private Throwable throwable;

	public void setThrowable(Throwable t) {
		throwable = t;
	}

	public void send() {
		try {
			JSONObject json = new JSONObject();
			json.put("type", "error");
			// error and event must be set before send, since their names are read here.
			json.put("error", error.name());
			json.put("action", event.action.name());
			json.put("placement", event.placement);
			// org.json's put drops a key whose value is null, so a missing ad or throwable leaves
			// out its field rather than sending null.
			json.put("ad", ad != null ? ad.getId() : null);
			json.put("throwable", throwable != null ? Log.getStackTraceString(throwable) : null);
			ConfigHolder.getInstance().postEvent(json);
		} catch (JSONException e) {
			ErrorLogger.error("EventDispatcher.send() Exception : ", e);
		}
	}
}
