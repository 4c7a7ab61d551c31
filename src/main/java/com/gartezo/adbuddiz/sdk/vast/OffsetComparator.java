/*
 * Orders VastTrackingPoint objects by offset from highest to lowest.
 */
package com.gartezo.adbuddiz.sdk.vast;

import java.util.Comparator;

public final class OffsetComparator implements Comparator {
    final VastOffsetCalculator calculator;

    public OffsetComparator(VastOffsetCalculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public final int compare(Object a, Object b) {
        double oa = ((VastTrackingPoint) a).offset;
        double ob = ((VastTrackingPoint) b).offset;
        // Negating Double.compare reverses the natural order: offsets 2.0 and 5.0 give a positive
        // result, so 5.0 sorts first.
        return -Double.compare(oa, ob);
    }
}
