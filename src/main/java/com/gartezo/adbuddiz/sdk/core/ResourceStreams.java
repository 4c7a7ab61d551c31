/*
 * Stream helpers used to download creatives and read HTTP answers.
 */
package com.gartezo.adbuddiz.sdk.core;

import com.gartezo.adbuddiz.sdk.model.ad.resource.AdItem;
import com.gartezo.adbuddiz.sdk.model.ad.resource.UrlResource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ResourceStreams {
	/**
	 * The stream of the item's URL.
	 */
	public static InputStream openStream(AdItem item) throws IOException {
		// Only UrlResource items have a URL, so any other AdItem fails with ClassCastException.
		return ((UrlResource) item).url.openStream();
	}

	/**
	 * Copies <code>in</code> to <code>out</code>, then closes <code>in</code>.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		// Only in is closed here. The caller owns out and must close it.
		try {
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
