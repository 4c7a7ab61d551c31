/*
 * Sends a "click" event with the ad id and placement to the server on the background queue.
 */
package com.gartezo.adbuddiz.sdk.tracking;

import com.gartezo.adbuddiz.sdk.config.ConfigHolder;
import com.gartezo.adbuddiz.sdk.model.ad.AdList;
import com.gartezo.adbuddiz.sdk.support.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user clicked an ad: tells the server.
 */
public final class ClickEvent {
	public AdList ad;
	public String placement;

	public void send() {
		try {
			JSONObject event = new JSONObject();
			event.put("type", "click");
			// ad must be set before send, since its id is read here.
			event.put("ad", ad.getId());
			event.put("placement", placement);
			ConfigHolder.getInstance().postEvent(event);
		} catch (JSONException e) {
			ErrorLogger.error("ClickEvent.send() Exception : ", e);
		}
	}
}
