/*
 * Parses a VAST XML resource into a VastElement and builds follow-up URL requests for an ad.
 * loadVast opens the resource through ResourceStreams and parses it with a DOM builder whose
 * entity resolver returns empty input for every entity. It closes the stream in every case and
 * returns the first top-level node named "VAST", or null when there is none. I/O failures become
 * UNDEFINED_ERROR, and every other failure becomes XML_PARSING_ERROR. An instance holds the ad,
 * the current VastElement and a list of pending URLs; createRequest turns a media source's URL
 * into a metadata UrlResource for that ad.
 */
package com.purplebrain.adbuddiz.sdk.vast;

import com.gartezo.adbuddiz.sdk.core.ResourceStreams;
import com.gartezo.adbuddiz.sdk.model.AdRequest;
import com.gartezo.adbuddiz.sdk.model.ad.AdList;
import com.gartezo.adbuddiz.sdk.model.ad.Ad;
import com.gartezo.adbuddiz.sdk.model.ad.resource.UrlResource;
import com.gartezo.adbuddiz.sdk.model.ad.resource.AdItem;
import com.gartezo.adbuddiz.sdk.model.ad.resource.AdType;
import com.gartezo.adbuddiz.sdk.vast.error.VastErrorCode;
import com.gartezo.adbuddiz.sdk.vast.error.VastException;
import com.gartezo.adbuddiz.sdk.vast.model.VastElement;
import com.gartezo.adbuddiz.sdk.vast.model.media.VastMediaSource;
import com.gartezo.adbuddiz.sdk.vast.model.media.VastMediaRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class VastLoader {
    public VastElement vast;
    public List pendingUrls;
    public Ad ad;

    public VastLoader(AdList ad, VastElement vast) {
        // The null assignment is overwritten by the argument below, so the field ends up holding
        // the passed value, which may itself be null.
        this.vast = null;
        this.pendingUrls = new ArrayList();
        // The AdList argument must actually be an Ad, or this cast throws ClassCastException.
        this.ad = (Ad) ad;
        this.vast = vast;
    }

    public static VastElement loadVast(AdItem resource) throws VastException {
        InputStream inputStream = null;
        Document document;
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Because every entity resolves to empty input, the parser never fetches DTDs or
            // external entities.
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // external entities and DTDs resolve to nothing
                    return new InputSource(new StringReader(""));
                }
            });
            inputStream = ResourceStreams.openStream(resource);
            // Parsing stays inside the try block so that its failures are mapped by the catches
            // below.
            document = builder.parse(inputStream);
        } catch (SAXException e) {
            throw new VastException(VastErrorCode.XML_PARSING_ERROR, e);
        } catch (IOException e) {
            throw new VastException(VastErrorCode.UNDEFINED_ERROR, e);
        } catch (Throwable th) {
            throw new VastException(VastErrorCode.XML_PARSING_ERROR, th);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable th) {
                }
            }
        }
        // Only direct children of the document are scanned, so a VAST element nested deeper is not
        // found.
        NodeList childNodes = document.getChildNodes();
        for (int index = 0; index < childNodes.getLength(); index++) {
            if ("VAST".equals(childNodes.item(index).getNodeName())) {
                return new VastElement(childNodes.item(index));
            }
        }
        return null;
    }

    public final AdItem createRequest(VastMediaSource adElement) throws MalformedURLException {
        // The argument must be a VastMediaRequest; a malformed URL string surfaces from the URL
        // constructor as MalformedURLException.
        VastMediaRequest wrapperAd = (VastMediaRequest) adElement;
        return new UrlResource(this.ad, AdType.META_DATA, false, AdRequest.BOTH, new URL(wrapperAd.getUrl()));
    }
}
