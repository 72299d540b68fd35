/*
 * Mutable record of one message addressed to a user: its id, a numeric code, the recipient's user
 * id, the text and a status.
 */
package org.elteren.entity.result.common;

/**
 * Message shown to a user; status is a StatusType value.
 */
public class LinkUserMessage {

	private long id;
	private int code;
	private long userId;
	private String message;
	/**
	 * An int code rather than the StatusType enum itself, so converting between the two happens
	 * outside this class.
	 */
	private int status;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
