/*
 * Counts down, on a 250 ms tick, the time until a linear VAST creative may be skipped, and drives
 * an AdPlayerController's skip button and countdown. The skip time comes from the creative's own
 * "so" parameter when ResourceUtils.hasSkipOffset reports one, and otherwise from the ad's
 * skipOffset. It is resolved against the creative's duration and reduced by an optional playback
 * offset in milliseconds. create builds a timer, whose constructor disables skip and shows the
 * initial countdown, and onFinish enables skip and clears the countdown. The static helpers answer
 * skip questions without a timer.
 */
package com.purplebrain.adbuddiz.sdk.vast;

import android.media.MediaPlayer;
import android.os.CountDownTimer;

import com.gartezo.adbuddiz.sdk.support.ErrorLogger;
import com.gartezo.adbuddiz.sdk.model.ad.Ad;
import com.gartezo.adbuddiz.sdk.model.ad.resource.AdItem;
import com.gartezo.adbuddiz.sdk.player.AdPlayerController;
import com.gartezo.adbuddiz.sdk.vast.error.VastException;
import com.gartezo.adbuddiz.sdk.vast.util.ResourceUtils;

public final class SkippableLinearTimer extends CountDownTimer {
    private Ad ad;
    private AdItem request;
    private AdPlayerController callback;
    private Integer offset;

    private SkippableLinearTimer(Ad ad, AdItem request, AdPlayerController callback, Integer offset) {
        // The constructor is private, so create is the way in, and create has already checked that
        // this value is not null before it is unboxed.
        super(getTimeBeforeSkipEnabled(ad, request, offset).longValue(), 250);
        this.ad = ad;
        this.request = request;
        this.callback = callback;
        this.offset = offset;
        updateCountdown(getTimeBeforeSkipEnabled(this.ad, this.request, this.offset).intValue());
        this.callback.setSkipEnabled(false);
    }

    public static SkippableLinearTimer create(Ad ad, AdItem request, AdPlayerController callback, Integer offset) {
        Long timeBeforeSkipEnabled = getTimeBeforeSkipEnabled(ad, request, offset);
        // The compared value has already been reduced by the offset. Example: skip at 10000 ms
        // with offset 4000 gives 6000, which is not below 4000, so a timer is built; with offset
        // 6000 it gives 4000, which is below 6000, so null is returned.
        if (timeBeforeSkipEnabled == null || (offset != null && timeBeforeSkipEnabled < offset)) {
            return null;
        }
        return new SkippableLinearTimer(ad, request, callback, offset);
    }

    public static Long getTimeBeforeSkipEnabled(Ad ad, AdItem request, Integer offset) {
        try {
            long duration = ResourceUtils.getDuration(request);
            if (ResourceUtils.hasSkipOffset(request)) {
                // Example: "so" of "25%" on a 20000 ms creative with offset 1000 gives 5000 - 1000
                // = 4000 ms. The result goes negative once the offset passes the skip point.
                return TimeOffsetParser.resolveOffset(request.getParam("so"), duration) - (offset != null ? offset.intValue() : 0);
            }
            if (ad.skipOffset != null) {
                return TimeOffsetParser.resolveOffset(ad.skipOffset, duration) - (offset != null ? offset.intValue() : 0);
            }
        } catch (VastException e) {
            ErrorLogger.log("ABVASTSkippableLinearHelper.getTimeBeforeSkipEnabled()", e);
        }
        // Null means there is neither skip source, or the offset failed to parse.
        return null;
    }

    private void updateCountdown(long timeInMillis) {
        // Rounds up to whole seconds, so 1001 ms shows 2 and 250 ms shows 1.
        this.callback.setSkipCountdown((int) Math.ceil(timeInMillis / 1000.0f));
    }

    public static boolean isSkipEnabledNow(MediaPlayer mediaPlayer, Ad ad, AdItem request) {
        // Passing offset 0 makes the skip time absolute, so it can be compared with the player's
        // position; only creatives with their own "so" parameter qualify.
        if (ResourceUtils.hasSkipOffset(request) && mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition() > getTimeBeforeSkipEnabled(ad, request, 0)) {
            return true;
        }
        return false;
    }

    public static boolean shouldSkip(Ad ad, AdItem request, Integer offset, boolean skipped) {
        boolean result = true;
        if (skipped) {
            return true;
        }
        Long timeBeforeSkipEnabled = getTimeBeforeSkipEnabled(ad, request, offset);
        if (timeBeforeSkipEnabled == null) {
            return false;
        }
        // Returns true only when an offset is given and the reduced skip time is below it, the
        // same case in which create declines to build a timer.
        if (offset == null || timeBeforeSkipEnabled >= offset) {
            result = false;
        }
        return result;
    }

    @Override
    public final void onFinish() {
        try {
            this.callback.setSkipEnabled(true);
            // Null clears the countdown display; any failure here is swallowed.
            this.callback.setSkipCountdown(null);
        } catch (Throwable th) {
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        try {
            updateCountdown(millisUntilFinished);
        } catch (Throwable th) {
            ErrorLogger.log("ABVASTSkippableLinearHelper.onTick()", th);
        }
    }
}
