package com.gartezo.adbuddiz.sdk.model.ad;

import com.gartezo.adbuddiz.sdk.render.AdRenderer;
import com.gartezo.adbuddiz.sdk.render.ImageAdRenderer;
import com.gartezo.adbuddiz.sdk.render.MraidAdRenderer;

import java.io.File;

/**
 * An ad as the server lists it, with its creative once cacheAds has downloaded it.
 */
public class AdList {
	public String id;
	public AdType type;
	public String creativeUrl;
	public String clickUrl;
	public boolean regulatedByRevenueScience;
	/**
	 * Null until cacheAds downloads the creative. AdRenderer.prepare rejects an ad without it.
	 */
	public File creative;

	public String getId() {
		return id;
	}

	public AdType getType() {
		return type;
	}

	/**
	 * An ad builds the renderers for itself.
	 */
	public AdList getRendererFactory() {
		return this;
	}

	/**
	 * The renderer for the ad's type.
	 */
	public AdRenderer createRenderer() {
		// Every type but MRAID, including ADBUDDIZ, gets an image renderer.
		return type == AdType.MRAID ? new MraidAdRenderer(this) : new ImageAdRenderer(this);
	}
}
