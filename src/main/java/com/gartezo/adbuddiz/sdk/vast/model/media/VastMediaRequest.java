package com.gartezo.adbuddiz.sdk.vast.model.media;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An &lt;Ad&gt; that wraps another VAST document, named by its VASTAdTagURI.
 */
public class VastMediaRequest extends VastMediaSource {
	public VastMediaRequest(Node node) {
		super(node);
	}

	/**
	 * Takes the first VASTAdTagURI under this Ad and trims surrounding whitespace, so a padded URI
	 * still compares equal.
	 */
	public String getUrl() {
		return ((Element) node).getElementsByTagName("VASTAdTagURI").item(0).getTextContent().trim();
	}
}
