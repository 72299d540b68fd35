package org.elteren.service.entity.param.mail;

import java.io.Serializable;

/**
 * A sender or receiver of a mail: a display name and an address.
 */
public class MailUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String email;

	public MailUser() {
	}

	/**
	 * @param name display name (may be empty)
	 * @param email mail address
	 */
	public MailUser(String name, String email) {
		this.name = name;
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String toString() {
		return "MailUser [name=" + name + ", email=" + email + "]";
	}
}
