/*
 * An AdItem that carries a URL, the ad it belongs to, its kind, a cached flag and its request.
 * ResourceStreams.openStream reads url.
 */
package com.gartezo.adbuddiz.sdk.model.ad.resource;

import com.gartezo.adbuddiz.sdk.model.AdRequest;
import com.gartezo.adbuddiz.sdk.model.ad.AdList;

import java.net.URL;

public class UrlResource extends AdItem {
	public final AdList ad;
	public final AdType type;
	public final boolean cached;
	public final AdRequest request;
	public final URL url;

	public UrlResource(AdList ad, AdType type, boolean cached, AdRequest request, URL url) {
		this.ad = ad;
		this.type = type;
		this.cached = cached;
		this.request = request;
		this.url = url;
	}
}
