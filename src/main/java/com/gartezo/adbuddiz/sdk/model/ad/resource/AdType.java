/*
 * Kind recorded on a UrlResource; META_DATA is its only value.
 */
package com.gartezo.adbuddiz.sdk.model.ad.resource;

public enum AdType {
	META_DATA
}
