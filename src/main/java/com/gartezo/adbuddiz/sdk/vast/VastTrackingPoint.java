/*
 * Pairs a tracking event with a mutable double score that bonuses add to and sorting reads.
 */
package com.gartezo.adbuddiz.sdk.vast;

import com.gartezo.adbuddiz.sdk.vast.model.tracking.TrackingEvent;

public final class VastTrackingPoint {
    public TrackingEvent trackingPoint;
    public double offset;
}
