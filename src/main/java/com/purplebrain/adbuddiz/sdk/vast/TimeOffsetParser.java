/*
 * Converts VAST time offsets to milliseconds. parseTimeToMillis accepts only HH:MM:SS with an
 * optional .mmm part. resolveOffset also accepts a whole-number percentage from 0 to 100 of a
 * given duration, and it clamps clock times to that duration. Malformed input surfaces as a
 * VastException with the XML parsing error code.
 */
package com.purplebrain.adbuddiz.sdk.vast;

import com.gartezo.adbuddiz.sdk.vast.error.VastErrorCode;
import com.gartezo.adbuddiz.sdk.vast.error.VastException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TimeOffsetParser {
    public static long parseTimeToMillis(String offset) throws VastException {
        long hours;
        long minutes;
        long seconds;
        long millis;
        Matcher matcher = Pattern.compile("([0-9]{2}):([0-9]{2}):([0-9]{2})(\\.([0-9]{3}))?").matcher(offset);
        if (matcher.matches()) {
            try {
                hours = Integer.parseInt(matcher.group(1));
                minutes = Integer.parseInt(matcher.group(2));
                seconds = Integer.parseInt(matcher.group(3));
                // Group 5 holds the three millisecond digits and is null when the optional
                // fraction is absent.
                if (matcher.groupCount() <= 3 || matcher.group(5) == null) {
                    millis = 0;
                } else {
                    millis = Integer.parseInt(matcher.group(5));
                }
            } catch (NumberFormatException e) {
                throw new VastException(VastErrorCode.XML_PARSING_ERROR, e);
            }
            // Example: "01:02:03.500" gives 3600000 + 120000 + 3000 + 500 = 3723500.
            return millis + (((3600000 * hours) + (60000 * minutes)) + (1000 * seconds));
        }
        throw new VastException(VastErrorCode.XML_PARSING_ERROR);
    }

    public static long resolveOffset(String offset, long duration) throws VastException {
        if (offset.contains("%")) {
            // Example: "50%" with a duration of 30000 yields 15000; the cast drops any fraction.
            return (long) (parsePercent(offset) * duration);
        }
        long millis = parseTimeToMillis(offset);
        // A clock time past the end is clamped; for example, "00:01:00" on a 45000 ms duration
        // becomes 45000.
        return millis > duration ? duration : millis;
    }

    private static double parsePercent(String offset) throws VastException {
        try {
            // Strips the trailing character, assumed to be "%", before parsing the rest as an
            // integer.
            int percent = Integer.parseInt(offset.substring(0, offset.length() - 1));
            if (percent >= 0 && percent <= 100) {
                return percent / 100.0d;
            }
            // Out-of-range values such as "150%" end in the catch below, as non-numeric text does.
            throw new IllegalArgumentException();
        } catch (Throwable th) {
            throw new VastException(VastErrorCode.XML_PARSING_ERROR, th);
        }
    }
}
