/*
 * The failure kinds that a VastException carries in its code field.
 */
package com.gartezo.adbuddiz.sdk.vast.error;

public enum VastErrorCode {
	XML_PARSING_ERROR,
	UNDEFINED_ERROR
}
