package com.gartezo.adbuddiz.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public final class PostitialJsonPrefs {
    /**
     * The mode value 0 is the same as Context.MODE_PRIVATE.
     */
    public static JSONArray readJsonArray(Context mContext, final String key) throws JSONException {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                "ABZ-POSTITIAL-prefs", 0);
        // A missing key parses as an empty array; a malformed value throws JSONException to the
        // caller.
        return new JSONArray(sharedPreferences.getString(key, "[]"));
    }
}
