package org.elteren.service.exception;

/**
 * Failure of a Google sign-in or Google Drive operation.
 */
public class GoogleException extends LinkDriveException {

	private static final long serialVersionUID = 1L;

	public GoogleException(String message) {
		super(message);
	}

	public GoogleException(String message, Throwable cause) {
		super(message, cause);
	}

	public GoogleException(Throwable cause) {
		super(cause);
	}
}
