package com.gartezo.adbuddiz.sdk.vast.util;

import com.gartezo.adbuddiz.sdk.model.ad.resource.AdItem;
import com.gartezo.adbuddiz.sdk.vast.VastTimeParser;
import com.gartezo.adbuddiz.sdk.vast.error.VastErrorCode;
import com.gartezo.adbuddiz.sdk.vast.error.VastException;

public final class ResourceUtils {
	/**
	 * The item's "duration" parameter, HH:MM:SS[.mmm], in ms.
	 */
	public static long getDuration(AdItem item) throws VastException {
		String duration = item.getParam("duration");
		// A missing duration is a parse error, never a default of zero.
		if (duration == null) {
			throw new VastException(VastErrorCode.XML_PARSING_ERROR);
		}
		// For example, "00:00:10" gives 10000 and "01:02:03.500" gives 3723500.
		return VastTimeParser.parseTime(duration);
	}

	/**
	 * True when the item carries its own skip offset, "so".
	 */
	public static boolean hasSkipOffset(AdItem item) {
		// Only presence matters here. The value is not parsed.
		return item.getParam("so") != null;
	}
}
