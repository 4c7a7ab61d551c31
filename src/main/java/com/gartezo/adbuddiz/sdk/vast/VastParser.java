/*
 * Turns an ad resource into a VastElement by parsing it as XML and taking the first top-level VAST
 * node. Parse and I/O failures are mapped to VastException codes. An instance pairs an Ad with its
 * root VastElement and a pending item list. It also builds metadata URL resources for media
 * requests of that ad.
 */
package com.gartezo.adbuddiz.sdk.vast;

import com.gartezo.adbuddiz.sdk.core.ResourceStreams;
import com.gartezo.adbuddiz.sdk.model.AdRequest;
import com.gartezo.adbuddiz.sdk.model.ad.Ad;
import com.gartezo.adbuddiz.sdk.model.ad.AdList;
import com.gartezo.adbuddiz.sdk.model.ad.resource.AdItem;
import com.gartezo.adbuddiz.sdk.model.ad.resource.AdType;
import com.gartezo.adbuddiz.sdk.model.ad.resource.UrlResource;
import com.gartezo.adbuddiz.sdk.vast.error.VastErrorCode;
import com.gartezo.adbuddiz.sdk.vast.error.VastException;
import com.gartezo.adbuddiz.sdk.vast.model.VastElement;
import com.gartezo.adbuddiz.sdk.vast.model.media.VastMediaRequest;
import com.gartezo.adbuddiz.sdk.vast.model.media.VastMediaSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class VastParser {
	public VastElement root = null;
	public List pendingItems = new ArrayList();
	public Ad ad;

	public VastParser(AdList adList, VastElement root) {
		// The AdList argument is cast to Ad, so any other AdList type throws ClassCastException.
		this.ad = (Ad) adList;
		this.root = root;
	}

	/**
	 * Parses the document for a VAST element and returns it, or null if there is none.
	 */
	public static VastElement parse(AdItem adItem) throws VastException {
		InputStream is = null;
		Document doc = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Turns off external general and parameter entities, so entity references in the
				// document do not make the parser load outside resources.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// The parser does not support these features
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			is = ResourceStreams.openStream(adItem);
			doc = db.parse(is);
		} catch (SAXException e) {
			// Malformed XML maps to XML_PARSING_ERROR, and read failures to UNDEFINED_ERROR. Any
			// other throwable, including parser configuration errors, also becomes
			// XML_PARSING_ERROR.
			throw new VastException(VastErrorCode.XML_PARSING_ERROR, e);
		} catch (IOException e) {
			throw new VastException(VastErrorCode.UNDEFINED_ERROR, e);
		} catch (Throwable e) {
			throw new VastException(VastErrorCode.XML_PARSING_ERROR, e);
		} finally {
			try {
				// Any throwable from closing, including a stream that was never opened, is
				// swallowed so it cannot replace an exception already thrown.
				is.close();
			} catch (Throwable e) {
			}
		}

		// Only direct children of the document are checked, so a VAST node nested deeper is not
		// found and null is returned.
		NodeList nl = doc.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			if ("VAST".equals(nl.item(i).getNodeName())) {
				return new VastElement(nl.item(i));
			}
		}
		return null;
	}

	public final AdItem createRequest(VastMediaSource source)
			throws MalformedURLException {
		VastMediaRequest request = (VastMediaRequest) source;
		// The request URL becomes a metadata UrlResource for this ad with AdRequest.BOTH; an
		// invalid URL throws MalformedURLException.
		return new UrlResource(ad, AdType.META_DATA, false, AdRequest.BOTH, new URL(request.getUrl()));
	}
}
