/*
 * Unchecked application exception, built from either a cause or a message, but not both.
 */
package org.elteren.exception;

/**
 * Exception class to handle runtime exception.
 */
public class LinkRuntimeException extends RuntimeException {
	
	private static final long serialVersionUID = -2531304178809452564L;
	
	public LinkRuntimeException(Throwable t){
        super(t);
    }
	public LinkRuntimeException(String message){
        super(message);
    }
}
