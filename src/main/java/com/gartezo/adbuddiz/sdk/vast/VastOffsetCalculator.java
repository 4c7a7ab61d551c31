/*
 * Adjusts the offset score of VastTrackingPoint objects using bonuses from a VastAdConfig. Each
 * method adds to the offsets in place, so applying several to the same list accumulates their
 * bonuses before the points are ordered by score. spreadByInterval scores each point by where its
 * end falls relative to the ratio, addMappedBonus by event name, and addDistanceBonus by distance
 * steps.
 */
package com.gartezo.adbuddiz.sdk.vast;

import com.gartezo.adbuddiz.sdk.model.VastAdConfig;

import java.util.List;

public final class VastOffsetCalculator {

    private double ratio;
    public VastAdConfig config;

    public VastOffsetCalculator(VastAdConfig config, int maxImpressions, int impressions, float videoDuration) {
        this.config = config;
        // Impressions per unit of video duration, computed in floating point; for example, 3 + 1
        // over 20 gives 0.2.
        this.ratio = ((double)maxImpressions + impressions) / videoDuration;
    }

    private static int computeSteps(double ratio, double videoOffset, double interval) {
        // Counts whole intervals in videoOffset / ratio - 1; for example, ratio 0.2, offset 10 and
        // interval 10 give floor((50 - 1) / 10) = 4. Offsets below a positive ratio yield negative
        // steps.
        return (int) Math.floor((videoOffset / ratio - 1) / interval);
    }

    public final void spreadByInterval(List vastTrackingPoints) {
        @SuppressWarnings("unchecked")
        List<VastTrackingPoint> impressionTrackingPoints = (List<VastTrackingPoint>) vastTrackingPoints;
        for (VastTrackingPoint vastTrackingPoint : impressionTrackingPoints) {
            // The point's end position is its start offset plus its duration.
            double videoOffset = vastTrackingPoint.trackingPoint.getStartOffset() + vastTrackingPoint.trackingPoint.getDuration();
            int steps = computeSteps(ratio, videoOffset, config.interval);
            // Non-negative steps earn forwardBonus per step, and negative steps earn backwardBonus
            // per absolute step; for example, -2 steps with backwardBonus 0.5 adds 1.0.
            if (steps >= 0) {
                vastTrackingPoint.offset += steps * config.forwardBonus;
            } else {
                vastTrackingPoint.offset += -steps * config.backwardBonus;
            }
        }
    }

    public final void addMappedBonus(List vastTrackingPoints) {
        @SuppressWarnings("unchecked")
        List<VastTrackingPoint> impressionTrackingPoints = (List<VastTrackingPoint>) vastTrackingPoints;
        for (VastTrackingPoint vastTrackingPoint : impressionTrackingPoints) {
            // Names missing from mappedBonuses leave the offset unchanged.
            Double bonus = config.mappedBonuses.get(vastTrackingPoint.trackingPoint.getName());
            if (bonus != null) {
                vastTrackingPoint.offset += bonus;
            }
        }
    }

    public final void addDistanceBonus(List vastTrackingPoints) {
        @SuppressWarnings("unchecked")
        List<VastTrackingPoint> impressionTrackingPoints = (List<VastTrackingPoint>) vastTrackingPoints;
        for (VastTrackingPoint vastTrackingPoint : impressionTrackingPoints) {
            if (vastTrackingPoint.trackingPoint.getDistance() != null) {
                // distanceOrigin takes the ratio's place, and the sign of the steps is dropped, so
                // distances on either side of the origin earn the same bonus per step.
                int steps = computeSteps(config.distanceOrigin, vastTrackingPoint.trackingPoint.getDistance(), config.distanceInterval);
                vastTrackingPoint.offset += Math.abs(steps) * config.distanceBonus;
            }
        }
    }
}
