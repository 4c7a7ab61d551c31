package com.purplebrain.adbuddiz.sdk.vast;

import android.media.MediaPlayer;
import android.os.CountDownTimer;

import com.gartezo.adbuddiz.sdk.support.ErrorLogger;
import com.gartezo.adbuddiz.sdk.config.ConfigHolder;
import com.gartezo.adbuddiz.sdk.model.AdSettings;
import com.gartezo.adbuddiz.sdk.player.AdPlayerController;

public final class StuckMediaPlayerDetector extends CountDownTimer {
    private Integer lastPosition;
    private Integer positionDelta;
    private AdPlayerController callback;
    private MediaPlayer player;
    private AdSettings config;

    public StuckMediaPlayerDetector(AdPlayerController callback, MediaPlayer player) {
        // Effectively unbounded, so it ticks every second until it is cancelled.
        super(Integer.MAX_VALUE, 1000);
        this.callback = callback;
        this.player = player;
        this.config = ConfigHolder.getInstance().getConfig();
    }

    public final boolean isStuck() {
        // Stuck means that, while playing, the position fell more than the configured threshold
        // behind the expected one second per tick.
        return this.positionDelta != null && this.player != null && this.player.isPlaying() && this.positionDelta > this.config.stuckThreshold;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        try {
            if (this.lastPosition != null && this.player.isPlaying()) {
                // progress short of the expected one second per tick
                this.positionDelta = (this.lastPosition + 1000) - this.player.getCurrentPosition();
                if (isStuck()) {
                    // Skip is enabled as soon as the player is found stuck.
                    this.callback.setSkipEnabled(true);
                }
            }
            // Recorded on every tick, playing or not, so each delta covers exactly one tick.
            this.lastPosition = this.player.getCurrentPosition();
        } catch (Throwable th) {
            ErrorLogger.log("ABVASTStuckMediaPlayerDetector.onTick()", th);
        }
    }
}
