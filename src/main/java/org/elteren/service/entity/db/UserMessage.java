/*
 * Persists one message row addressed to a user id, with its own id generated by the datastore on
 * insert.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * A system message to a user: code, status and a JSON array of parameters.
 */
@PersistenceCapable(detachable = "true")
public class UserMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private long id;

	private long userId;

	/**
	 * Code and status are bare ints that this class gives no named values; when unset they read 0.
	 */
	private int code;

	private int status;

	/**
	 * Up to 65535 characters of JSON array text, which this class stores as given and does not
	 * parse.
	 */
	@Column(length = 65535)
	private String parameter;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}
}
