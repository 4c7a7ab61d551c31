package com.purplebrain.adbuddiz.sdk.storage;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

public final class PreferenceStore {
    /**
     * Reads a JSON array from the "ABZ-prefs" file. A missing key reads as "[]"; a malformed
     * value throws JSONException.
     */
    public static JSONArray getJsonArray(Context context, String key) throws JSONException {
        // Every call reads and parses the stored string again. Nothing is cached here.
        return new JSONArray(context.getSharedPreferences("ABZ-prefs", Context.MODE_PRIVATE).getString(key, "[]"));
    }
}
