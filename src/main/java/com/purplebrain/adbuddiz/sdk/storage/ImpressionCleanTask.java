/*
 * Runs as a background job that caps how many impression timestamps are stored. It loads the "A-"
 * entries through ImpressionStore.getImpressionCounts and counts every timestamp across them. Then
 * it removes, one per pass, the first element of the entry whose first timestamp is smallest,
 * until the total is at most maxImpressions. Each removal is written back to the "ABZ-impr"
 * preferences and mirrored in the in-memory map, so the next pass sees it. The "MRAID" list is
 * then trimmed separately, and any throwable is reported and logged rather than propagated.
 */
package com.purplebrain.adbuddiz.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartezo.adbuddiz.sdk.support.ErrorLogger;
import com.gartezo.adbuddiz.sdk.support.ErrorReporter;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public final class ImpressionCleanTask implements Runnable {
    /**
     * Supplies the context and both limits; only run reads it.
     */
    final ImpressionCleanParams params;

    public ImpressionCleanTask(ImpressionCleanParams impressionCleanParams) {
        this.params = impressionCleanParams;
    }

    @Override
    public final void run() {
        try {
            Context context = this.params.context;
            int maxImpressions = this.params.maxImpressions;
            SharedPreferences sharedPreferences = context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);
            Map impressionCounts = ImpressionStore.getImpressionCounts(sharedPreferences);
            int total = 0;
            for (Map.Entry entry : (Set<Map.Entry>) impressionCounts.entrySet()) {
                total += ((JSONArray) entry.getValue()).length();
            }
            if (total > maxImpressions) {
                // Drop the oldest impression until the total fits the limit.
                for (; total > maxImpressions; total--) {
                    // Starting at Long.MAX_VALUE lets the first non-empty entry win the first
                    // comparison. Example: with x=[5,9], y=[3] and a limit of 1, pass one picks y
                    // (3 < 5) and pass two picks x, leaving [9].
                    long oldestTime = Long.MAX_VALUE;
                    Map.Entry oldest = null;
                    try {
                        for (Map.Entry entry : (Set<Map.Entry>) impressionCounts.entrySet()) {
                            if (((JSONArray) entry.getValue()).length() > 0
                                    && ((JSONArray) entry.getValue()).getLong(0) < oldestTime) {
                                oldestTime = ((JSONArray) entry.getValue()).getLong(0);
                                oldest = entry;
                            }
                        }
                        if (oldest != null) {
                            String key = (String) oldest.getKey();
                            // A one-element entry is deleted rather than stored as an empty array,
                            // and it is dropped from the map so later passes ignore it.
                            if (((JSONArray) oldest.getValue()).length() == 1) {
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                edit.remove("A-" + key);
                                edit.commit();
                                impressionCounts.remove(key);
                            } else {
                                // Copies the elements from index 1 onward, which drops the
                                // smallest timestamp; setValue keeps the map entry in step with
                                // what was written.
                                JSONArray remaining = new JSONArray();
                                for (int index = 1; index < ((JSONArray) oldest.getValue()).length(); index++) {
                                    remaining.put(((JSONArray) oldest.getValue()).getLong(index));
                                }
                                ImpressionStore.writeJsonArray(sharedPreferences, "A-" + key, remaining);
                                oldest.setValue(remaining);
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }
            // Runs whether or not any per-key trimming happened.
            ImpressionStore.trimMraidImpressions(this.params.context, this.params.maxMraidImpressions);
        } catch (Throwable th) {
            ErrorReporter.report("ABImpressionCounterHelper#AsyncCleanTask.execute", null, th);
            ErrorLogger.log("ABImpressionCounterHelper#AsyncCleanTask.execute()", th);
        }
    }
}
