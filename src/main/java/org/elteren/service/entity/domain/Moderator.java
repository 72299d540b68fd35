package org.elteren.service.entity.domain;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A moderator of a domain: {@code <moderator account="..."/>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Moderator {

	@XmlAttribute(name = "account", required = true)
	private String account;

	/**
	 * @return the user account name of the moderator
	 */
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
