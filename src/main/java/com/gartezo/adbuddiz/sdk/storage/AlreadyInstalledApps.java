/*
 * Returns the JSON array stored under "aia" in the postitial preferences file, or an empty array,
 * with the error logged, when the stored text cannot be parsed.
 */
package com.gartezo.adbuddiz.sdk.storage;

import android.content.Context;

import com.gartezo.adbuddiz.sdk.support.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;

public final class AlreadyInstalledApps {
    public static JSONArray getAlreadyInstalledApps(Context context) {
        JSONArray array = new JSONArray();
        try {
            array = PostitialJsonPrefs.readJsonArray(context, "aia");
        } catch (JSONException e) {
            ErrorLogger.log("ABAlreadyInstalledApps.getAlreadyInstalledApps()", e);
        }
        return array;
    }
}
