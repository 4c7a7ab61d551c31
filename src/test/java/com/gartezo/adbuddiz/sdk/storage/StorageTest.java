/*
 * Runs the same storage checks against two parallel implementations, each on its own preference
 * files. Each check is one helper method that takes the twin's methods as functional arguments.
 * checkStore covers reading arrays, collecting the A- keys, reading MRAID and clearing. checkClean
 * covers trimming across keys, and checkApps covers the installed-apps values.
 */
package com.gartezo.adbuddiz.sdk.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.purplebrain.adbuddiz.sdk.storage.AppInfoStore;
import com.purplebrain.adbuddiz.sdk.storage.ImpressionCleanParams;
import com.purplebrain.adbuddiz.sdk.storage.ImpressionCleanTask;

import java.util.Arrays;
import java.util.Collections;
import java.util.TreeMap;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The storage of both packages, each twin through the same checks on its own files. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A separate interface because the collecting method throws the checked JSONException, which
     * java.util.function.Function can't declare.
     */
    interface All { JSONObject of(Context context) throws JSONException; }

    @Test
    public void impressionStoresReadListAndClear() throws Exception {
        checkStore("ABZ-POSTITIAL-impr", ImpressionStore::readJsonArray, ImpressionStore::getImpressionsJson,
                ImpressionStore::getMraidTimestamps, ImpressionStore::clearAll);
        checkStore("ABZ-impr", com.purplebrain.adbuddiz.sdk.storage.ImpressionStore::readJsonArray,
                com.purplebrain.adbuddiz.sdk.storage.ImpressionStore::getAllImpressions,
                com.purplebrain.adbuddiz.sdk.storage.ImpressionStore::getMraidImpressions,
                com.purplebrain.adbuddiz.sdk.storage.ImpressionStore::clearImpressions);
    }

    private void checkStore(String file, BiFunction<SharedPreferences, String, JSONArray> read, All all,
            Function<Context, JSONArray> mraid, Consumer<SharedPreferences> clear) throws Exception {
        SharedPreferences impressions = context.getSharedPreferences(file, 0);
        // A-2 holds malformed JSON and "other" is not an impression key, so both edge cases are
        // covered in one seed.
        impressions.edit().putString("A-1", "[1,2]").putString("A-2", "{").putString("A-5", "[4]").putString("MRAID", "[3]")
                .putString("other", "x").commit();
        // A malformed value and a missing key must both read as an empty array.
        assertEquals("[[1,2], [], []]", Arrays.asList(read.apply(impressions, "A-1"), read.apply(impressions, "A-2"),
                read.apply(impressions, "none")).toString());
        JSONObject json = all.of(context);
        // Only A-1 and A-5 may be collected, keyed without the prefix; the malformed A-2 adds no
        // key, leaving two.
        assertEquals("2 [1,2] [4]", json.length() + " " + json.get("1") + " " + json.get("5"));
        assertEquals("[3]", mraid.apply(context).toString());
        clear.accept(impressions);
        // Clearing must remove every A- key and MRAID but keep unrelated keys.
        assertEquals(Collections.singleton("other"), impressions.getAll().keySet());
    }

    @Test
    public void cleanTasksDropTheOldestAcrossKeysThenTrimMraid() {
        checkClean("ABZ-POSTITIAL-impr", (max, keep) -> new AsyncCleanTask(new CleanParams(context, max, keep)));
        checkClean("ABZ-impr", (max, keep) -> new ImpressionCleanTask(new ImpressionCleanParams(context, max, keep)));
    }

    private void checkClean(String file, BiFunction<Integer, Integer, Runnable> task) {
        SharedPreferences impressions = context.getSharedPreferences(file, 0);
        // Five timestamps over three keys with a cap of 2. The three oldest, 10, 20 and 30, must
        // go, leaving A-1 [40] and A-3 [50], while A-2 is emptied and removed. MRAID, kept to 3,
        // loses its 1.
        impressions.edit().putString("A-1", "[10,40]").putString("A-2", "[20]").putString("A-3", "[30,50]")
                .putString("MRAID", "[1,2,3,4]").commit();
        task.apply(2, 3).run();
        assertEquals("{A-1=[40], A-3=[50], MRAID=[2,3,4]}", new TreeMap<>(impressions.getAll()).toString());
        // With a non-number in MRAID the test expects the whole array reset to [] rather than
        // trimmed.
        impressions.edit().putString("MRAID", "[1,\"x\",3]").commit();
        task.apply(2, 2).run();
        assertEquals("[]", impressions.getString("MRAID", null));
    }

    @Test
    public void installedAppsAreReadFromPrefs() {
        checkApps("ABZ-POSTITIAL-prefs", InstalledAppsPrefs::getInstalledApps, AlreadyInstalledApps::getAlreadyInstalledApps);
        checkApps("ABZ-prefs", AppInfoStore::getAppInfo,
                com.purplebrain.adbuddiz.sdk.storage.AlreadyInstalledApps::getAlreadyInstalledApps);
    }

    private void checkApps(String file, Function<Context, String> installed, Function<Context, JSONArray> already) {
        SharedPreferences prefs = context.getSharedPreferences(file, 0);
        // Before anything is written, the installed-apps value must read as null.
        assertNull(installed.apply(context));
        prefs.edit().putString("ai", "a,b").putString("aia", "[\"c\"]").commit();
        assertEquals("a,b [\"c\"]", installed.apply(context) + " " + already.apply(context));
        prefs.edit().putString("aia", "{").commit();
        // A malformed "aia" must read as an empty array rather than throwing.
        assertEquals(0, already.apply(context).length());
    }
}
