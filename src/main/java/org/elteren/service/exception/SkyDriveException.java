package org.elteren.service.exception;

/**
 * Failure of a SkyDrive sign-in or SkyDrive operation.
 */
public class SkyDriveException extends LinkDriveException {

	private static final long serialVersionUID = 1L;

	public SkyDriveException(String message) {
		super(message);
	}

	public SkyDriveException(String message, Throwable cause) {
		super(message, cause);
	}

	public SkyDriveException(Throwable cause) {
		super(cause);
	}
}
