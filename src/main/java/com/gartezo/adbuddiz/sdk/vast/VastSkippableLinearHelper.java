/*
 * Computes when a skippable linear ad may be skipped and counts down to that moment.
 * getSkipEnableTime takes the offset from the media's "so" parameter, or otherwise from the ad's
 * skipOffset, and subtracts the skipOffset argument. create builds the timer only when that time
 * exists and is not below skipOffset. The timer disables skipping at construction and sends the
 * remaining whole seconds to the player on each 250 ms tick. When it finishes it enables skipping.
 * isSkipReached and isSkipAllowed answer skip questions without a timer.
 */
package com.gartezo.adbuddiz.sdk.vast;

import android.media.MediaPlayer;
import android.os.CountDownTimer;

import com.gartezo.adbuddiz.sdk.model.ad.Ad;
import com.gartezo.adbuddiz.sdk.model.ad.resource.AdItem;
import com.gartezo.adbuddiz.sdk.player.AdPlayerController;
import com.gartezo.adbuddiz.sdk.support.ErrorLogger;
import com.gartezo.adbuddiz.sdk.vast.error.VastException;
import com.gartezo.adbuddiz.sdk.vast.util.ResourceUtils;

/**
 * Manages the skip countdown of a skippable ad.
 * A timer updates the player's skip countdown
 * and enables skipping when the end of the timer is reached
 */
public final class VastSkippableLinearHelper extends CountDownTimer {
	private AdPlayerController player;
	private Ad ad;
	private AdItem mediaResource;
	private Integer skipOffset;

	private VastSkippableLinearHelper(Ad ad, AdItem mediaResource, AdPlayerController player, Integer skipOffset) {
		// The skip enable time is the countdown length; create checks it is non-null first,
		// because unboxing null here would throw.
		super(VastSkippableLinearHelper.getSkipEnableTime(ad, mediaResource, skipOffset), 250);
		this.ad = ad;
		this.mediaResource = mediaResource;
		this.player = player;
		this.skipOffset = skipOffset;
		// Shows the starting countdown before the first tick; for example, 4200 ms displays 5.
		updateSkipCountdown(VastSkippableLinearHelper.getSkipEnableTime(this.ad, this.mediaResource, this.skipOffset).intValue());
		this.player.setSkipEnabled(false);
	}

	public static VastSkippableLinearHelper create(Ad ad, AdItem mediaResource, AdPlayerController player, Integer skipOffset) {
		Long time = VastSkippableLinearHelper.getSkipEnableTime(ad, mediaResource, skipOffset);
		// No helper is built when no skip time resolves, or when it is already below skipOffset,
		// as with 2000 against 3000; isSkipAllowed treats that second case as skippable at once.
		if (time == null || (skipOffset != null && time.longValue() < skipOffset.intValue())) {
			return null;
		} else {
			return new VastSkippableLinearHelper(ad, mediaResource, player, skipOffset);
		}
	}

	public static Long getSkipEnableTime(Ad ad, AdItem mediaResource, Integer skipOffset) {
		long duration;
		try {
			// Media duration caps clock offsets and scales percentage offsets.
			duration = ResourceUtils.getDuration(mediaResource);
			if (ResourceUtils.hasSkipOffset(mediaResource)) {
				// Media with their own "so" parameter read their offset from it, and other media
				// from ad.skipOffset.
				return VastTimeParser.parseOffset(mediaResource.getParam("so"), duration) - (skipOffset != null ? skipOffset.intValue() : 0);
			}
			// With neither offset source, null signals that the ad is not skippable.
			if (ad.skipOffset == null) {
				return null;
			}
			// For example, ad.skipOffset "00:00:05" on 30000 ms media with skipOffset 2000 gives
			// 3000.
			return VastTimeParser.parseOffset(ad.skipOffset, duration) - (skipOffset != null ? skipOffset.intValue() : 0);
		} catch (VastException e) {
			ErrorLogger.log("ABVASTSkippableLinearHelper.getTimeBeforeSkipEnabled()", e);
			// Parse failures are logged and treated like a missing skip time.
			return null;
		}
	}

	private void updateSkipCountdown(long millisUntilFinished) {
		// Rounds up to whole seconds so the display shows 1, not 0, while any time remains; for
		// example, 1 ms shows 1.
		this.player.setSkipCountdown(Integer.valueOf((int) Math.ceil(millisUntilFinished / 1000f)));
	}

	public static boolean isSkipReached(MediaPlayer mediaPlayer, Ad ad, AdItem mediaResource) {
		// Passing 0 compares the playback position with the full skip time, and only media with
		// their own "so" parameter qualify.
		return ResourceUtils.hasSkipOffset(mediaResource) && mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition() > VastSkippableLinearHelper.getSkipEnableTime(ad, mediaResource, 0);
	}

	public static boolean isSkipAllowed(Ad ad, AdItem mediaResource, Integer skipOffset, boolean skipEnabled) {
		if (skipEnabled) {
			return true;
		}
		Long skipTime = VastSkippableLinearHelper.getSkipEnableTime(ad, mediaResource, skipOffset);
		// Skipping is also allowed at once when the skip time is already below skipOffset, the
		// same case for which create returns null.
		return skipTime != null && skipOffset != null && skipTime.longValue() < skipOffset.intValue();
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		try {
			updateSkipCountdown(millisUntilFinished);
		} catch (Throwable e) {
			ErrorLogger.log("ABVASTSkippableLinearHelper.onTick()", e);
		}
	}

	@Override
	public final void onFinish() {
		try {
			// Enables skipping and passes null to clear the countdown display; errors here are
			// ignored.
			this.player.setSkipEnabled(true);
			this.player.setSkipCountdown(null);
		} catch (Throwable e) {
		}
	}
}
