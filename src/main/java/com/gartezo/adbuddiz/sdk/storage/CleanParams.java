/*
 * Carries AsyncCleanTask's inputs: the context for opening preferences, the total impression cap,
 * and how many MRAID timestamps to keep.
 */
package com.gartezo.adbuddiz.sdk.storage;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("NewApi")
public final class CleanParams {

	Context context;
	int maxCount;
	int keepCount;

	public CleanParams(Context context, int maxCount, int keepCount) {
		super();
		this.context = context;
		this.maxCount = maxCount;
		this.keepCount = keepCount;
	}
}
