package com.purplebrain.adbuddiz.sdk.storage;

import android.content.Context;

public final class ImpressionCleanParams {
    final Context context;
    /**
     * Upper bound on the total number of timestamps summed over all "A-" arrays.
     */
    final int maxImpressions;
    /**
     * The number of MRAID timestamps kept, newest first. A limit of 3 turns [1,2,3,4] into
     * [2,3,4].
     */
    final int maxMraidImpressions;

    public ImpressionCleanParams(Context context, int maxImpressions, int maxMraidImpressions) {
        this.context = context;
        this.maxImpressions = maxImpressions;
        this.maxMraidImpressions = maxMraidImpressions;
    }
}
