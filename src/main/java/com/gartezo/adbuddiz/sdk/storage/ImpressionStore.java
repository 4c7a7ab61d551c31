package com.gartezo.adbuddiz.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A helper class for SharedPreferences
 */
public final class ImpressionStore {
	/**
	 * Get a JSON-encoded array <code>key</code> from <code>prefs</code>.
	 * Returns an empty array if <code>key</code> does not exist or
	 * the array cannot be parsed.
	 */
	public static JSONArray readJsonArray(SharedPreferences prefs, String key) {
		// Never returns null: a missing key defaults to "[]" and an unparsable value becomes a new
		// empty array.
		JSONArray array;
		String jsonString = prefs.getString(key, "[]");
		try {
			array = new JSONArray(jsonString);
		} catch (JSONException e) {
			array = new JSONArray();
		}
		return array;
	}

	/**
	 * Gather the currently stored impression stats and return them
	 * as a JSONObject
	 */
	public static JSONObject getImpressionsJson(Context context) throws JSONException {
		JSONObject json = new JSONObject();
		SharedPreferences prefs = context.getSharedPreferences("ABZ-POSTITIAL-impr",
				Context.MODE_PRIVATE);
		// Only "A-" keys are included, with the prefix stripped, so the MRAID array never appears
		// in this object.
		Map<String, JSONArray> adImpressions = readCounts(prefs);
		for (Map.Entry<String, JSONArray> entry : adImpressions.entrySet()) {
			json.put(entry.getKey(), entry.getValue());
		}
		return json;
	}

	/**
	 * Keep only the last <code>keepCount</code> entries of the MRAID array.
	 * The array is reset if one of its entries cannot be read.
	 */
	static void trimMraidTimestamps(Context context, int keepCount) {
		SharedPreferences prefs = context.getSharedPreferences("ABZ-POSTITIAL-impr",
				Context.MODE_PRIVATE);
		try {
			JSONArray array = readJsonArray(prefs, "MRAID");
			if (array.length() > keepCount) {
				JSONArray result = new JSONArray();
				// Copies the last keepCount entries; for example 7 entries with keepCount 3 start
				// at index 4 and keep indexes 4, 5 and 6.
				for (int i = array.length() - keepCount; i < array.length(); ++i) {
					result.put(array.getLong(i));
				}
				writeJsonArray(prefs, "MRAID", result);
			}
		} catch (JSONException e) {
			// A single non-numeric entry makes getLong throw, and then the whole MRAID array is
			// replaced by an empty one.
			writeJsonArray(prefs, "MRAID", new JSONArray());
		}
	}

	/**
	 * Remove all entries from <code>prefs</code> whose key starts with A- or equals MRAID.
	 */
	public static void clearAll(SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			// Keys that neither start with "A-" nor equal "MRAID" stay in the file.
			if (!entry.getKey().startsWith("A-") && !entry.getKey().equals("MRAID")) {
				continue;
			}
			editor.remove(entry.getKey());
		}
		// commit writes synchronously, so the removals are on disk before this method returns.
		editor.commit();
	}

	/**
	 * Save <code>array</code> to <code>key</code> in <code>prefs</code>.
	 */
	public static void writeJsonArray(SharedPreferences prefs, String key, JSONArray array) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, array.toString());
		editor.commit();
	}

	/**
	 * Read all impression arrays stored in <code>prefs</code>.
	 * Keys starting with A- are transformed into map keys with the "A-" prefix stripped.
	 * Values are parsed as JSON arrays; values that cannot be parsed are skipped.
	 * Any other key is ignored.
	 */
	static Map<String, JSONArray> readCounts(SharedPreferences prefs) {
		Map<String, JSONArray> result = new HashMap<String, JSONArray>();
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			try {
				if (!entry.getKey().startsWith("A-")) {
					continue;
				}
				// getAll may hold non-string values; toString is parsed anyway and anything that
				// is not a JSON array is skipped.
				JSONArray value = new JSONArray(entry.getValue().toString());
				// Strips the two-character "A-" prefix; writers must add it back, as
				// AsyncCleanTask does.
				String key = entry.getKey().substring(2);
				result.put(key, value);
			}
			catch (JSONException e) {
				// Ignore
			}
		}
		return result;
	}

	/**
	 * Get the stored MRAID array
	 * @param context The Android context
	 * @return The stored MRAID array, empty if missing or unreadable
	 */
	public static JSONArray getMraidTimestamps(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("ABZ-POSTITIAL-impr",
				Context.MODE_PRIVATE);
		return readJsonArray(prefs, "MRAID");
	}

}
