/*
 * Stores ad impression timestamps in the private "ABZ-impr" preferences as JSON array strings.
 * Each tracked key has its own array under an "A-" prefix, and there is one separate "MRAID"
 * array. getImpressionCounts loads the prefixed entries into a map keyed without the prefix;
 * getAllImpressions exposes that map as a JSON object, and ImpressionCleanTask trims it.
 * readJsonArray and writeJsonArray handle single-key reads and committed writes. clearImpressions
 * removes both kinds of key and leaves any other key in the file alone.
 */
package com.purplebrain.adbuddiz.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ImpressionStore {
    public static JSONArray readJsonArray(SharedPreferences sharedPreferences, String key) {
        try {
            // A missing key reads as "[]", and an unparsable value yields an empty array, so
            // callers never get a JSONException from here.
            return new JSONArray(sharedPreferences.getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static JSONObject getAllImpressions(Context context) throws JSONException {
        JSONObject impressions = new JSONObject();
        for (Map.Entry entry : (Set<Map.Entry>) getImpressionCounts(context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE)).entrySet()) {
            impressions.put((String) entry.getKey(), entry.getValue());
        }
        return impressions;
    }

    // Keeps only the most recent maxCount MRAID impressions.
    static void trimMraidImpressions(Context context, int maxCount) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);
        try {
            JSONArray mraidImpressions = readJsonArray(sharedPreferences, "MRAID");
            if (mraidImpressions.length() > maxCount) {
                JSONArray kept = new JSONArray();
                // The start index is length minus maxCount, so the tail is kept; for example, with
                // 7 entries and maxCount 5, indices 2 to 6 survive.
                for (int index = mraidImpressions.length() - maxCount; index < mraidImpressions.length(); index++) {
                    kept.put(mraidImpressions.getLong(index));
                }
                writeJsonArray(sharedPreferences, "MRAID", kept);
            }
        } catch (JSONException e) {
            // If any element cannot be read as a long, the whole MRAID list is reset to empty.
            writeJsonArray(sharedPreferences, "MRAID", new JSONArray());
        }
    }

    public static void clearImpressions(SharedPreferences sharedPreferences) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // All removals go through one editor and are committed once, after the scan.
        for (Map.Entry entry : sharedPreferences.getAll().entrySet()) {
            if (((String) entry.getKey()).startsWith("A-") || ((String) entry.getKey()).equals("MRAID")) {
                edit.remove((String) entry.getKey());
            }
        }
        edit.commit();
    }

    public static void writeJsonArray(SharedPreferences sharedPreferences, String key, JSONArray jsonArray) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, jsonArray.toString());
        edit.commit();
    }

    // Entries stored under "A-" keys, keyed without that prefix.
    static Map getImpressionCounts(SharedPreferences sharedPreferences) {
        Map hashMap = new HashMap();
        for (Map.Entry entry : sharedPreferences.getAll().entrySet()) {
            try {
                // substring(2) strips the two-character "A-" prefix, so "A-foo" becomes "foo";
                // values that do not parse as a JSON array are skipped without notice.
                if (((String) entry.getKey()).startsWith("A-")) {
                    hashMap.put(((String) entry.getKey()).substring(2), new JSONArray(entry.getValue().toString()));
                }
            } catch (JSONException e) {
            }
        }
        return hashMap;
    }

    public static JSONArray getMraidImpressions(Context context) {
        return readJsonArray(context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE), "MRAID");
    }
}
