/*
 * Caps the stored impression timestamps, then trims the MRAID timestamps. It reads every "A-"
 * array from the impression preferences. While their combined length exceeds params.maxCount, it
 * drops the first element of the array whose first element is smallest, and rewrites or removes
 * that array's key. It then keeps only the last params.keepCount MRAID entries. Any throwable is
 * reported and logged instead of escaping run.
 */
package com.gartezo.adbuddiz.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartezo.adbuddiz.sdk.support.ErrorLogger;
import com.gartezo.adbuddiz.sdk.support.ErrorReporter;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public final class AsyncCleanTask implements Runnable {

	final CleanParams params;

	public AsyncCleanTask(CleanParams params) {
		super();
		this.params = params;
	}

	@Override
	public final void run() {
		try {
			Context context = params.context;
			int maxCount = params.maxCount;
			SharedPreferences prefs = context.getSharedPreferences("ABZ-POSTITIAL-impr",
					Context.MODE_PRIVATE);
			Map<String, JSONArray> impressions = ImpressionStore.readCounts(prefs);
			// Count total number of impressions
			int totalImpressions = 0;
			for (Map.Entry<String, JSONArray> entry : impressions.entrySet()) {
				totalImpressions += entry.getValue().length();
			}
			// Remove oldest impressions while their number passes the threshold
			if (totalImpressions > maxCount) {
				// Each pass drops the first element of the array whose first element is the smallest
				while (totalImpressions > maxCount) {
					// Starting at Long.MAX_VALUE means any first element is smaller; minEntry
					// stays null only when every array is empty.
					long minTs = Long.MAX_VALUE;
					Map.Entry<String, JSONArray> minEntry = null;
					try {
						for (Map.Entry<String, JSONArray> entry : impressions.entrySet()) {
							if (entry.getValue().length() > 0 && entry.getValue().getLong(0) < minTs) {
								minTs = entry.getValue().getLong(0);
								minEntry = entry;
							}
						}
						if (minEntry != null) {
							String key = minEntry.getKey();
							// Removing the only element would leave an empty array, so the key is
							// deleted from both the preferences and the in-memory map instead of
							// storing [].
							if (minEntry.getValue().length() == 1) {
								SharedPreferences.Editor editor = prefs.edit();
								editor.remove("A-" + key);
								editor.commit();
								impressions.remove(key);
							} else {
								// Copies elements 1 through n-1, so [10,20,30] becomes [20,30].
								// The copy is persisted and set on the map entry so the next pass
								// sees the shortened array.
								JSONArray array = new JSONArray();
								for (int i = 1; i < minEntry.getValue().length(); ++i) {
									array.put(minEntry.getValue().getLong(i));
								}
								ImpressionStore.writeJsonArray(prefs, "A-" + key, array);
								minEntry.setValue(array);
							}
						}
					} catch (JSONException e) {
						// Ignored; the entry is left as it is
					}
					// The count drops by one per pass, so the loop runs totalImpressions minus
					// maxCount times; for example, 12 stored with a cap of 10 gives two passes.
					--totalImpressions;
				}
			}
			// Keep only the most recent MRAID entries
			ImpressionStore.trimMraidTimestamps(params.context, params.keepCount);
		} catch (Throwable e) {
			ErrorReporter.report("ABImpressionCounterHelper#AsyncCleanTask.execute", null, e);
			ErrorLogger.log("ABImpressionCounterHelper#AsyncCleanTask.execute()", e);
		}
	}
}
