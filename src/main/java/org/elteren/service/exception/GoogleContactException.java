package org.elteren.service.exception;

/**
 * Failure to read the contacts of a Google account.
 */
public class GoogleContactException extends Exception {

	private static final long serialVersionUID = 1L;

	public GoogleContactException(String message) {
		super(message);
	}

	public GoogleContactException(String message, Throwable cause) {
		super(message, cause);
	}

	public GoogleContactException(Throwable cause) {
		super(cause);
	}
}
