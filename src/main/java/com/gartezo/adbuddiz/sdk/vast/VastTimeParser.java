/*
 * Converts VAST time strings to milliseconds. parseTime accepts HH:MM:SS with an optional .mmm
 * part. parseOffset reads strings containing % as a percentage of the duration and caps clock
 * times at the duration. Bad input raises VastException with XML_PARSING_ERROR.
 */
package com.gartezo.adbuddiz.sdk.vast;

import com.gartezo.adbuddiz.sdk.vast.error.VastErrorCode;
import com.gartezo.adbuddiz.sdk.vast.error.VastException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VastTimeParser {
    public static long parseTime(String timeText) throws VastException {
        Pattern p = Pattern.compile("([0-9]{2}):([0-9]{2}):([0-9]{2})(\\.([0-9]{3}))?");
        Matcher m = p.matcher(timeText);
        if (!m.matches()) {
            throw new VastException(VastErrorCode.XML_PARSING_ERROR);
        }
        long time;
        try {
            // For example, "01:02:03.004" gives 3600000 + 120000 + 3000 + 4 = 3723004; two-digit
            // groups keep the int arithmetic in range.
            time = Integer.parseInt(m.group(1)) * 60 * 60 * 1000  // hours
                    + Integer.parseInt(m.group(2)) * 60 * 1000   // minutes
                    + Integer.parseInt(m.group(3)) * 1000         // seconds
                    + (m.groupCount() > 3 && m.group(5) != null ? Integer.parseInt(m.group(5)) : 0); // ms
        } catch (NumberFormatException e) {
            throw new VastException(VastErrorCode.XML_PARSING_ERROR, e);
        }
        return time;
    }

    public static long parseOffset(String offset, long duration) throws VastException {
        if (offset.contains("%")) {
            // For example, "25%" of 40000 gives 10000.
            return (long) (duration * parsePercent(offset));
        } else {
            // A time past the end is capped; for example, "00:01:00" on 40000 ms media gives
            // 40000.
            return Math.min(parseTime(offset), duration);
        }
    }

    private static double parsePercent(String s) throws VastException {
        try {
            // Everything before the last character must be an integer, so "50%" parses but "50 %"
            // throws.
            int result = Integer.parseInt(s.substring(0, s.length() - 1));
            if (result < 0 || result > 100) {
                // Values outside 0 to 100 go to the catch and become a VastException like any
                // other failure.
                throw new IllegalArgumentException();
            }
            return result / 100.0;
        } catch (Throwable e) {
            throw new VastException(VastErrorCode.XML_PARSING_ERROR, e);
        }
    }
}
