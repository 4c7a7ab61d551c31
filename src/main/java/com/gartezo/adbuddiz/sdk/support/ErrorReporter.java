/*
 * Sends a "report" event with the place, the ad id and the stack trace to the server, through
 * postEvent's background queue.
 */
package com.gartezo.adbuddiz.sdk.support;

import android.util.Log;

import com.gartezo.adbuddiz.sdk.config.ConfigHolder;
import com.gartezo.adbuddiz.sdk.model.ad.AdList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the SDK's own failures to the ad server.
 */
public final class ErrorReporter {
	public static void report(String where, AdList ad, Throwable t) {
		ErrorLogger.info("Reporting to the server: " + where);
		try {
			JSONObject event = new JSONObject();
			event.put("type", "report");
			event.put("where", where);
			// org.json's put drops the key for a null value, so reports with no ad have no "ad"
			// field.
			event.put("ad", ad != null ? ad.getId() : null);
			event.put("throwable", Log.getStackTraceString(t));
			ConfigHolder.getInstance().postEvent(event);
		} catch (JSONException e) {
			ErrorLogger.error("ErrorReporter.report() Exception : ", e);
		}
	}
}
