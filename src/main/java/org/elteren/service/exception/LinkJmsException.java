package org.elteren.service.exception;

/**
 * Failure to send a message to the message queue.
 */
public class LinkJmsException extends Exception {

	private static final long serialVersionUID = 1L;

	public LinkJmsException(String message) {
		super(message);
	}

	public LinkJmsException(String message, Throwable cause) {
		super(message, cause);
	}

	public LinkJmsException(Throwable cause) {
		super(cause);
	}
}
