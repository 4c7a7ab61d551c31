/*
 * Request kind that a UrlResource records; BOTH is its only value.
 */
package com.gartezo.adbuddiz.sdk.model;

public enum AdRequest {
	BOTH
}
