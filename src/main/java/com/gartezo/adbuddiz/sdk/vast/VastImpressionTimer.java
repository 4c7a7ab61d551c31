/*
 * Waits millisInFuture milliseconds and then sends the helper's impression; the 250 ms ticks do
 * nothing. Errors from sending are reported and logged so they do not leave the timer callback.
 */
package com.gartezo.adbuddiz.sdk.vast;

import android.os.CountDownTimer;

import com.gartezo.adbuddiz.sdk.support.ErrorLogger;
import com.gartezo.adbuddiz.sdk.support.ErrorReporter;

public final class VastImpressionTimer extends CountDownTimer {

	final VastImpressionHelper helper;

	public VastImpressionTimer(VastImpressionHelper helper, long millisInFuture) {
		super(millisInFuture, 250);
		this.helper = helper;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// we do not do anything here (CountDownTimer forces us to do so...)
	}

	@Override
	public final void onFinish() {
		try {
			helper.sendImpression();
		} catch (Throwable e) {
			ErrorReporter.report("ABVASTImpressionHelper#ABVASTImpressionTimer.onFinish", null, e);
			ErrorLogger.log("ABVASTImpressionHelper#ABVASTImpressionTimer.onFinish()", e);
		}
	}

}
