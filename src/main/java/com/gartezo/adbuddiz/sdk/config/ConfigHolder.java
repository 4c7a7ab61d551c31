/*
 * Holds the server URL and the last config that the server sent, and does all HTTP exchanges with
 * it. load posts the stored impressions and app lists to "/config", then parses the answer into a
 * new AdSettings and a list of ads. The new config replaces the old one only after everything has
 * been parsed. post is a blocking JSON POST. postEvent runs it on TaskRunner's background thread,
 * so events are sent in order with loads.
 */
package com.gartezo.adbuddiz.sdk.config;

import android.content.Context;

import com.gartezo.adbuddiz.sdk.AdBuddiz;
import com.gartezo.adbuddiz.sdk.AdBuddizError;
import com.gartezo.adbuddiz.sdk.core.ResourceStreams;
import com.gartezo.adbuddiz.sdk.model.AdSettings;
import com.gartezo.adbuddiz.sdk.model.ad.AdList;
import com.gartezo.adbuddiz.sdk.model.ad.AdType;
import com.gartezo.adbuddiz.sdk.storage.AlreadyInstalledApps;
import com.gartezo.adbuddiz.sdk.storage.AsyncCleanTask;
import com.gartezo.adbuddiz.sdk.storage.CleanParams;
import com.gartezo.adbuddiz.sdk.storage.ImpressionStore;
import com.gartezo.adbuddiz.sdk.storage.InstalledAppsPrefs;
import com.gartezo.adbuddiz.sdk.support.ErrorLogger;
import com.gartezo.adbuddiz.sdk.support.TaskRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the ad server and keeps the config that it sends.
 */
public final class ConfigHolder {
	/**
	 * One shared holder, so AdBuddiz and the tracking classes see the same URL and config.
	 */
	private static final ConfigHolder instance = new ConfigHolder();

	/**
	 * The ad server's address, set by AdBuddiz.setServerUrl.
	 */
	public volatile String serverUrl;
	/**
	 * Starts as a default AdSettings with no reported errors, so getConfig never returns null.
	 */
	private volatile AdSettings config = new AdSettings();

	public static ConfigHolder getInstance() {
		return instance;
	}

	public AdSettings getConfig() {
		return config;
	}

	/**
	 * Sends the stored impressions and installed apps to the server, keeps the config that it
	 * answers and returns the ads that it lists.
	 */
	public List<AdList> load(Context context) throws IOException, JSONException {
		JSONObject request = new JSONObject();
		request.put("impressions", ImpressionStore.getImpressionsJson(context));
		request.put("mraidImpressions", ImpressionStore.getMraidTimestamps(context));
		request.put("installedApps", InstalledAppsPrefs.getInstalledApps(context));
		request.put("alreadyInstalledApps", AlreadyInstalledApps.getAlreadyInstalledApps(context));
		// Blocks on the network, so load must run off the main thread, as AdBuddiz runs it.
		JSONObject answer = new JSONObject(post("/config", request));

		AdSettings settings = new AdSettings();
		// A missing key makes getString, getInt or getJSONArray throw JSONException. An unknown
		// enum name makes valueOf throw IllegalArgumentException.
		settings.linkUrl = answer.getString("linkUrl");
		settings.stuckThreshold = answer.getInt("stuckThreshold");
		settings.maxImpressions = answer.getInt("maxImpressions");
		settings.maxMraidImpressions = answer.getInt("maxMraidImpressions");
		JSONArray errors = answer.getJSONArray("reportedErrors");
		for (int i = 0; i < errors.length(); i++) {
			// Each string must match an AdBuddizError constant name exactly, for example
			// "NO_AD_AVAILABLE".
			settings.reportedErrors.add(AdBuddizError.valueOf(errors.getString(i)));
		}
		List<AdList> ads = new ArrayList<AdList>();
		JSONArray list = answer.getJSONArray("ads");
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			AdList ad = new AdList();
			ad.id = item.getString("id");
			// Only "ADBUDDIZ" or "MRAID" are accepted here.
			ad.type = AdType.valueOf(item.getString("type"));
			ad.creativeUrl = item.getString("creativeUrl");
			ad.clickUrl = item.getString("clickUrl");
			ad.regulatedByRevenueScience = item.getBoolean("regulatedByRevenueScience");
			ads.add(ad);
		}
		// Assigned last, so an exception anywhere above leaves the previous config in use.
		config = settings;
		return ads;
	}

	/**
	 * Trims the stored impressions to the config's limits.
	 */
	public void onAdShown() {
		// Reads the limits from the config that is current when this is called.
		TaskRunner.execute(new AsyncCleanTask(new CleanParams(AdBuddiz.getContext(), config.maxImpressions,
				config.maxMraidImpressions)));
	}

	/**
	 * POSTs <code>body</code> to the server's <code>path</code> and returns the answer.
	 */
	public String post(String path, JSONObject body) throws IOException {
		// The path is appended to serverUrl as is, so serverUrl must not end with "/" when paths
		// start with one.
		HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 is an error, including other 2xx codes.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("POST " + path + ": HTTP " + connection.getResponseCode());
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			ResourceStreams.copy(connection.getInputStream(), answer);
			// The body is decoded as UTF-8 whatever charset the server declares.
			return answer.toString("UTF-8");
		} finally {
			// Disconnects on every path, including thrown errors.
			connection.disconnect();
		}
	}

	/**
	 * POSTs an event to the server from the background thread.
	 */
	public void postEvent(final JSONObject event) {
		// Runs on the shared single thread, after any load already queued. A failure is only
		// logged, and the event is not retried.
		TaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				try {
					post("/event", event);
				} catch (IOException e) {
					ErrorLogger.error("ConfigHolder.postEvent() Exception : ", e);
				}
			}
		});
	}
}
