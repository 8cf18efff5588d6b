/*
 * Unchecked runtime exception taking a message and, optionally, the cause it wraps.
 */
package com.honeywell.sbc.exception;

@SuppressWarnings("serial")
public class SbcException extends RuntimeException {

	public SbcException(String message) {
		super(message);
	}

	public SbcException(String message, Throwable cause) {
		super(message, cause);
	}
}
