package org.elteren.common.result.entity;

/**
 * A notice of the user system for the logged-in user, in one language (HTML fragment).
 */
public class CommonUserInfoMessage {

	private int code;

	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
