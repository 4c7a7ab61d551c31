package com.purplebrain.adbuddiz.sdk.vast;

import com.gartezo.adbuddiz.sdk.vast.error.VastErrorCode;
import com.gartezo.adbuddiz.sdk.vast.error.VastException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TimeOffsetParser {
    /**
     * Accepts HH:MM:SS, optionally followed by .mmm, with exactly two digits per field and three
     * for milliseconds. Fields are not range-checked. For example, "01:02:03.500" gives 3723500.
     * Any other form throws XML_PARSING_ERROR.
     */
    public static long parseTimeToMillis(String offset) throws VastException {
        long hours;
        long minutes;
        long seconds;
        long millis;
        Matcher matcher = Pattern.compile("([0-9]{2}):([0-9]{2}):([0-9]{2})(\\.([0-9]{3}))?").matcher(offset);
        if (matcher.matches()) {
            try {
                hours = (long) Integer.parseInt(matcher.group(1));
                try {
                    minutes = (long) Integer.parseInt(matcher.group(2));
                    try {
                        seconds = (long) Integer.parseInt(matcher.group(3));
                        // Group 5 is null when the optional fraction is absent.
                        if (matcher.groupCount() <= 3 || matcher.group(5) == null) {
                            millis = 0;
                        } else {
                            millis = (long) Integer.parseInt(matcher.group(5));
                        }
                    } catch (NumberFormatException e) {
                        throw new VastException(VastErrorCode.XML_PARSING_ERROR, e);
                    }
                } catch (NumberFormatException e2) {
                    throw new VastException(VastErrorCode.XML_PARSING_ERROR, e2);
                }
            } catch (NumberFormatException e3) {
                throw new VastException(VastErrorCode.XML_PARSING_ERROR, e3);
            }
            return millis + (((3600000 * hours) + (60000 * minutes)) + (1000 * seconds));
        }
        throw new VastException(VastErrorCode.XML_PARSING_ERROR);
    }

    /**
     * A percentage is scaled by duration, so "25%" of 20000 gives 5000. An absolute time is capped
     * at duration.
     */
    public static long resolveOffset(String offset, long duration) throws VastException {
        if (offset.contains("%")) {
            return (long) (parsePercent(offset) * ((double) duration));
        }
        long parseTimeToMillis = parseTimeToMillis(offset);
        return parseTimeToMillis > duration ? duration : parseTimeToMillis;
    }

    /**
     * Drops the last character and accepts only the integers 0 to 100. Any failure becomes
     * XML_PARSING_ERROR.
     */
    private static double parsePercent(String offset) throws VastException {
        try {
            int parseInt = Integer.parseInt(offset.substring(0, offset.length() - 1));
            if (parseInt >= 0 && parseInt <= 100) {
                return ((double) parseInt) / 100.0d;
            }
            throw new IllegalArgumentException();
        } catch (Throwable th) {
            throw new VastException(VastErrorCode.XML_PARSING_ERROR, th);
        }
    }
}
