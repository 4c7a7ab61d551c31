/*
 * Builds the ad list from the direct children of a VAST root node, in document order. Each child
 * named "Ad" becomes a VastMediaRequest when a Wrapper element sits anywhere beneath it, and a
 * plain VastMediaSource otherwise.
 */
package com.gartezo.adbuddiz.sdk.vast.model;

import com.gartezo.adbuddiz.sdk.vast.model.media.VastMediaRequest;
import com.gartezo.adbuddiz.sdk.vast.model.media.VastMediaSource;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The &lt;VAST&gt; root of a document.
 */
public class VastElement {
	/**
	 * Its &lt;Ad&gt; children; a Wrapper ad is a VastMediaRequest.
	 */
	public final List<VastMediaSource> ads = new ArrayList<VastMediaSource>();

	public VastElement(Node node) {
		// Only direct children are scanned, so Ad elements nested deeper are skipped.
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if ("Ad".equals(child.getNodeName())) {
				// getElementsByTagName searches all descendants, not just direct children, and the
				// name match is case-sensitive.
				boolean wrapper = ((Element) child).getElementsByTagName("Wrapper").getLength() > 0;
				ads.add(wrapper ? new VastMediaRequest(child) : new VastMediaSource(child));
			}
		}
	}
}
