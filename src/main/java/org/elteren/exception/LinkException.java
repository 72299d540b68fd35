/*
 * Checked exception for the application, built from a message, a cause, or both.
 */
package org.elteren.exception;

/**
 *Exception class to handle checked exception.
 */
public class LinkException extends Exception {

	private static final long serialVersionUID = 1L;

	public LinkException(Throwable t){
        super(t);
    }
    public LinkException(String s){
        super(s);
    }
    public LinkException(String message, Throwable cause) {
		super(message, cause);
	}
}
