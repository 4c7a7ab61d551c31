package com.gartezo.adbuddiz.sdk.vast;

import com.gartezo.adbuddiz.sdk.vast.model.tracking.TrackingEvent;

public final class VastTrackingPoint {
    public TrackingEvent trackingPoint;
    public double offset;

    private VastTrackingPoint() {
    }

    /**
     * The byte argument is not used; it only exposes the private constructor.
     */
    public VastTrackingPoint(byte ignored) {
        this();
    }
}
