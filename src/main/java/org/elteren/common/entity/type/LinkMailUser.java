package org.elteren.common.entity.type;

import org.elteren.service.entity.param.mail.MailUser;

/**
 * A mail receiver or sender that is a user of the platform: besides name and address it carries
 * the user id and the key of the mail-address verification link.
 */
public class LinkMailUser extends MailUser {

	private static final long serialVersionUID = 1L;

	private long userId;

	private String uuid;

	/**
	 * @param name display name
	 * @param mailAddress mail address
	 */
	public LinkMailUser(String name, String mailAddress) {
		super(name, mailAddress);
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * @return the key of the user's mail-address verification link
	 */
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
