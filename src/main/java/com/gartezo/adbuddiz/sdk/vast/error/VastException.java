/*
 * A checked exception tagged with a VastErrorCode; the code's name becomes the message, and
 * callers branch on the public code field.
 */
package com.gartezo.adbuddiz.sdk.vast.error;

public class VastException extends Exception {
	public final VastErrorCode code;

	public VastException(VastErrorCode code) {
		super(code.name());
		this.code = code;
	}

	public VastException(VastErrorCode code, Throwable cause) {
		super(code.name(), cause);
		this.code = code;
	}
}
