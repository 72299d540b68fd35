package org.elteren.service.util;

/**
 * An image could not be read or decoded (missing file, unknown format, bad Base64).
 */
public class ImageNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public ImageNotFoundException(String message) {
		super(message);
	}

	public ImageNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public ImageNotFoundException(Throwable cause) {
		super(cause);
	}
}
