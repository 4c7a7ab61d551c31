/*
 * The ad kinds that the server lists. AdList.createRenderer picks an MRAID or image renderer by
 * this.
 */
package com.gartezo.adbuddiz.sdk.model.ad;

public enum AdType {
	ADBUDDIZ,
	MRAID
}
