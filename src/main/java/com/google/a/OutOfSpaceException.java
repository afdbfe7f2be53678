package com.google.a;

import java.io.IOException;

/**
 * Thrown when attempting to write more bytes to the output stream than buffer
 * size.
 * 
 */
public final class OutOfSpaceException extends IOException {
	private static final long serialVersionUID = -6947486886997889499L;

	/**
	 * Only thrown from CodedOutputStream when the flat array is full.
	 */
	OutOfSpaceException() {
		super(
				"CodedOutputStream was writing to a flat byte array and ran out of space.");
	}
}
