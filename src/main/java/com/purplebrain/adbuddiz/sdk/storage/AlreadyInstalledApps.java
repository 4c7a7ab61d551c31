/*
 * Reads the JSON array stored under "aia" through PreferenceStore and returns it, falling back to
 * an empty array, after logging, when that read throws a JSONException.
 */
package com.purplebrain.adbuddiz.sdk.storage;

import android.content.Context;

import com.gartezo.adbuddiz.sdk.support.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;

public final class AlreadyInstalledApps {
    public static JSONArray getAlreadyInstalledApps(Context context) {
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray = PreferenceStore.getJsonArray(context, "aia");
        } catch (JSONException e) {
            ErrorLogger.log("ABAlreadyInstalledApps.getAlreadyInstalledApps()", e);
        }
        return jsonArray;
    }
}
