package com.linecorp.advertise.conversion.client.exception;

/**
 * Thrown by the key reader when the manifest has no conversion key.
 */
public final class MissingConversionKeyException extends RuntimeException {
	public MissingConversionKeyException() {
		super("You must define conversion key in the name of \"LINE_CONVERSION_KEY\" in AndroidManifest.xml.");
	}
}
