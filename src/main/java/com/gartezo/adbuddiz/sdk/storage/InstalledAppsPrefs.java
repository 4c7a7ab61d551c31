package com.gartezo.adbuddiz.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A helper class for SharedPreferences
 */
public final class InstalledAppsPrefs {

	/**
	 * Returns the stored installed apps value, or null if none is stored
	 */
	public static String getInstalledApps(Context context) {
		// Returns null, not an empty string, when the "ai" key has never been written.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"ABZ-POSTITIAL-prefs", Context.MODE_PRIVATE);
		return sharedPreferences.getString("ai", null);
	}

}
