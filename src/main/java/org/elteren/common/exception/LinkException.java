package org.elteren.common.exception;

/**
 * Checked failure of the common layer (serialising, social accounts, consumer clients).
 */
public class LinkException extends Exception {

	private static final long serialVersionUID = 1L;

	public LinkException(String message) {
		super(message);
	}

	public LinkException(String message, Throwable cause) {
		super(message, cause);
	}

	public LinkException(Throwable cause) {
		super(cause);
	}
}
