package org.elteren.service.exception;

/**
 * Failure of a cloud drive operation (sign-in, listing, reading, writing); the base of the drive errors.
 */
public class LinkDriveException extends Exception {

	private static final long serialVersionUID = 1L;

	public LinkDriveException(String message) {
		super(message);
	}

	public LinkDriveException(String message, Throwable cause) {
		super(message, cause);
	}

	public LinkDriveException(Throwable cause) {
		super(cause);
	}
}
