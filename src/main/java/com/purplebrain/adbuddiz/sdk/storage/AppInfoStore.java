/*
 * Returns the string saved under "ai" in the private "ABZ-prefs" preferences, or null when none is
 * saved.
 */
package com.purplebrain.adbuddiz.sdk.storage;

import android.content.Context;

public final class AppInfoStore {
    public static String getAppInfo(Context context) {
        return context.getSharedPreferences("ABZ-prefs", Context.MODE_PRIVATE).getString("ai", null);
    }
}
