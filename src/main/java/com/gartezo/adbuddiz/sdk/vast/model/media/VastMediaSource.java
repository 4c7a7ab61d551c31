package com.gartezo.adbuddiz.sdk.vast.model.media;

import org.w3c.dom.Node;

/**
 * An &lt;Ad&gt; of a VAST document.
 */
public class VastMediaSource {
	/**
	 * The &lt;Ad&gt; element itself. Subclasses read their children from it.
	 */
	public final Node node;

	public VastMediaSource(Node node) {
		this.node = node;
	}
}
