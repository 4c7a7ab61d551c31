/*
 * Parses the string stored under a key in the postitial preferences file as a JSON array; a
 * missing key gives an empty array, and malformed text throws JSONException.
 */
package com.gartezo.adbuddiz.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public final class PostitialJsonPrefs {
    public static JSONArray readJsonArray(Context context, final String key) throws JSONException {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "ABZ-POSTITIAL-prefs", Context.MODE_PRIVATE);
        return new JSONArray(sharedPreferences.getString(key, "[]"));
    }
}
