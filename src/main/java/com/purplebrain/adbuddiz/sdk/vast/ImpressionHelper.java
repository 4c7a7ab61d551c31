/*
 * Decides when a VAST tracking event tied to an ad is reported to an AdListener. The ad's event
 * field names the trigger: "impression", "skipoffset", or a time offset that TimeOffsetParser can
 * resolve against the creative's duration. isReadyToSend and isValid classify that trigger,
 * caching what they compute in nullable Boolean fields. onEvent sends only when the trigger is
 * neither of those and an incoming tracking event matches it by name.
 * getTimeBeforeSendingImpression gives the delay for skip and time triggers, and sending passes
 * the stored event string to listener.onAdEvent.
 */
package com.purplebrain.adbuddiz.sdk.vast;

import com.gartezo.adbuddiz.sdk.listener.AdListener;
import com.gartezo.adbuddiz.sdk.support.ErrorLogger;
import com.gartezo.adbuddiz.sdk.vast.VastImpressionTimer;
import com.gartezo.adbuddiz.sdk.model.ad.Ad;
import com.gartezo.adbuddiz.sdk.model.ad.resource.AdItem;
import com.gartezo.adbuddiz.sdk.vast.error.VastException;
import com.gartezo.adbuddiz.sdk.vast.model.tracking.TrackingInfo;
import com.gartezo.adbuddiz.sdk.vast.util.ResourceUtils;

public final class ImpressionHelper {
    private Boolean impressionEvent;
    public VastImpressionTimer timer;
    private Ad ad;
    private AdItem creative;
    private String event;
    private String eventName;
    private AdListener listener;
    private Integer offset;
    private Boolean validated;

    public ImpressionHelper(Ad ad, AdItem creative, String event, Integer offset, AdListener listener) {
        this.ad = ad;
        this.creative = creative;
        this.event = event;
        this.offset = offset;
        this.listener = listener;
        // The trigger name is copied once from the ad, so later changes to ad.event are not seen.
        this.eventName = this.ad.event;
    }

    public final void onEvent(TrackingInfo tracking) {
        // Example: a trigger of "start" is not "impression" and fails to parse as an offset, so a
        // tracking event named "start" sends the impression.
        if (!isReadyToSend() && !isValid() && tracking.event.equals(this.eventName)) {
            sendImpression();
        }
    }

    public final boolean isReadyToSend() {
        if (this.impressionEvent == null) {
            this.impressionEvent = "impression".equals(this.eventName);
        }
        // For "skipoffset", ready means no skip time can be computed, which is the reverse of
        // isValid's test.
        if ("skipoffset".equals(this.eventName)) {
            return SkippableLinearTimer.getTimeBeforeSkipEnabled(this.ad, this.creative, this.offset) == null;
        }
        return this.impressionEvent;
    }

    public final boolean isValid() {
        if (this.validated == null) {
            try {
                if ("skipoffset".equals(this.eventName)) {
                    this.validated = SkippableLinearTimer.getTimeBeforeSkipEnabled(this.ad, this.creative, this.offset) != null;
                } else {
                    // throws when the event name is not a valid time offset
                    TimeOffsetParser.resolveOffset(this.eventName, ResourceUtils.getDuration(this.creative));
                    this.validated = true;
                }
            } catch (VastException e) {
                this.validated = false;
            }
        }
        return this.validated;
    }

    public final long getTimeBeforeSendingImpression() {
        long offsetValue;
        if ("skipoffset".equals(this.eventName)) {
            // This unboxes the Long, so for "skipoffset" it needs isValid() to be true; a null
            // skip time would throw here.
            return SkippableLinearTimer.getTimeBeforeSkipEnabled(this.ad, this.creative, this.offset);
        }
        try {
            String offsetString = this.eventName;
            long duration = ResourceUtils.getDuration(this.creative);
            long resolvedOffset = TimeOffsetParser.resolveOffset(offsetString, duration);
            if (this.offset == null) {
                offsetValue = 0;
            } else {
                offsetValue = this.offset;
            }
            // Example: a trigger of "50%" on a 30000 ms creative resolves to 15000; with an offset
            // of 5000, the wait is 10000 ms. A null offset counts as 0.
            return resolvedOffset - offsetValue;
        } catch (VastException e) {
            ErrorLogger.log("ABVASTImpressionHelper.getTimeBeforeSendingImpression()", e);
            // If the offset cannot be parsed, the delay falls back to zero.
            return 0;
        }
    }

    public final void sendImpression() {
        this.listener.onAdEvent(this.ad, this.event, true);
    }
}
