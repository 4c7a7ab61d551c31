/*
 * Decides when an ad's impression is sent, based on the ad's event name. The name "impression", or
 * "skipoffset" with no resolvable skip time, counts as an impression event. A parseable offset or
 * resolvable skip time is valid, and getTimeBeforeSendingImpression gives the wait in
 * milliseconds. Any other name is matched against incoming tracking events in onEvent. The public
 * timer field can hold a VastImpressionTimer, which calls sendImpression when it finishes;
 * sendImpression reports the event to the AdListener.
 */
package com.gartezo.adbuddiz.sdk.vast;

import com.gartezo.adbuddiz.sdk.listener.AdListener;
import com.gartezo.adbuddiz.sdk.model.ad.Ad;
import com.gartezo.adbuddiz.sdk.model.ad.resource.AdItem;
import com.gartezo.adbuddiz.sdk.support.ErrorLogger;
import com.gartezo.adbuddiz.sdk.vast.error.VastException;
import com.gartezo.adbuddiz.sdk.vast.model.tracking.TrackingInfo;
import com.gartezo.adbuddiz.sdk.vast.util.ResourceUtils;

/**
 * This class manages the impression of an ad
 * depending on the event name and the impression event
 */
public final class VastImpressionHelper {
	private Ad ad;
	private AdItem mediaResource;
	private String trackingId;
	private Integer skipOffset;
	private AdListener listener;
	public VastImpressionTimer timer = null;
	private String eventName;
	/**
	 * Lazily filled results of isValidOffset and of the "impression" name check; null means not
	 * computed yet.
	 */
	private Boolean validCache;
	private Boolean isImpressionCache;
	
	public VastImpressionHelper(Ad ad, AdItem mediaResource, String trackingId, Integer skipOffset, AdListener listener) {
		this.ad = ad;
		this.mediaResource = mediaResource;
		this.trackingId = trackingId;
		this.skipOffset = skipOffset;
		this.listener = listener;
		this.eventName = this.ad.event;
	}

	// Sends the impression when the matching tracking event occurs and neither the impression event nor a valid offset applies
	public final void onEvent(TrackingInfo trackingInfo) {
		if (!this.isImpressionEvent() && !this.isValidOffset() && trackingInfo.event.equals(this.eventName)) {
			this.sendImpression();
		}
	}

	public final boolean isImpressionEvent() {
		if (isImpressionCache == null) {
			isImpressionCache = ("impression").equals(eventName);
		}
		// For "skipoffset" the skip time is recomputed on every call and the cached flag is
		// ignored; no resolvable skip time makes it an impression event.
		return ("skipoffset".equals(eventName) ?
			VastSkippableLinearHelper.getSkipEnableTime(ad, mediaResource, skipOffset) == null
					: isImpressionCache
		);
	}

	public final boolean isValidOffset(){
		if (validCache == null) {
			try {
				if ("skipoffset".equals(eventName)) {
					// A null skip time means neither the media's "so" parameter nor the ad's
					// skipOffset gave a usable offset.
					validCache = VastSkippableLinearHelper.getSkipEnableTime(ad, mediaResource, skipOffset) != null;
				} else {
					// The parsed value is discarded; only whether parsing throws matters. For
					// example, "00:00:05" and "50%" are valid, while a word such as "start"
					// matches neither form and throws.
					VastTimeParser.parseOffset(eventName, ResourceUtils.getDuration(mediaResource));
					validCache = true;
				}
			}
			catch (VastException e) {
				validCache = false;
			}
		}
		return validCache;
	}

	public final long getTimeBeforeSendingImpression() {
		long impressionTime;
		if ("skipoffset".equals(eventName)) {
			// The skip enable time already has skipOffset subtracted, so it is used as is.
			impressionTime = VastSkippableLinearHelper.getSkipEnableTime(ad, mediaResource, skipOffset);
		} else {
			try {
				// Subtracts skipOffset from the parsed offset; for example, "00:00:10" on 30000 ms
				// media with skipOffset 4000 gives 10000 - 4000 = 6000.
				impressionTime = VastTimeParser.parseOffset(eventName, ResourceUtils.getDuration(mediaResource)) - (skipOffset != null ? skipOffset : 0);
			} catch (VastException e) {
				ErrorLogger.log("ABVASTImpressionHelper.getTimeBeforeSendingImpression()", e);
				// A parse failure gives a wait of 0.
				impressionTime = 0;
			}
		}
		return impressionTime;
	}

	public final void sendImpression() {
		listener.onAdEvent(ad, trackingId, true);
	}

}
