package com.gartezo.adbuddiz.sdk.vast;

import android.media.MediaPlayer;
import android.os.CountDownTimer;

import com.gartezo.adbuddiz.sdk.config.ConfigHolder;
import com.gartezo.adbuddiz.sdk.model.AdSettings;
import com.gartezo.adbuddiz.sdk.player.AdPlayerController;
import com.gartezo.adbuddiz.sdk.support.ErrorLogger;

public final class VastStuckMediaPlayerDetector extends CountDownTimer {
	private AdPlayerController controller;
	private AdSettings settings;
	private Integer lastPosition;
	private Integer stuckTime;
	private MediaPlayer player;

	public VastStuckMediaPlayerDetector(AdPlayerController controller, MediaPlayer mediaPlayer) {
		// A near-endless timer that polls every second.
		super(Integer.MAX_VALUE, 1000);
		this.controller = controller;
		player = mediaPlayer;
		settings = ConfigHolder.getInstance().getConfig();
	}

	public final boolean isStuck() {
		// The value is how far the position fell behind the expected 1000 ms per tick; skipping is
		// enabled once it is above stuckThreshold.
		return this.stuckTime != null && this.player != null && this.player.isPlaying() && this.stuckTime.intValue() > settings.stuckThreshold;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		try {
			if (lastPosition != null && player.isPlaying()) {
				// For example 3000 to 4000 gives 0, and 3000 to 3000 gives 1000.
				stuckTime = lastPosition + 1000 - player.getCurrentPosition(); // the position change is subtracted from the tick interval
				if (isStuck()) {
					controller.setSkipEnabled(true);
				}
			}
			// Recorded even while paused, so the first measurement after a resume compares against
			// this position.
			lastPosition = player.getCurrentPosition();
		} catch (Throwable e) {
			ErrorLogger.log("ABVASTStuckMediaPlayerDetector.onTick()", e);
		}
	}

	@Override
	public final void onFinish() {
	}
}
