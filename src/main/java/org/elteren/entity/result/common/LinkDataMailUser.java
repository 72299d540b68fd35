package org.elteren.entity.result.common;

import org.elteren.common.entity.type.LinkMailUser;

/**
 * LinkMailUser class extended. Additional info, language code, for e-mails is
 * added
 */
public class LinkDataMailUser extends LinkMailUser {

	/** Language code */
	private String langCode;

	/**
	 * Constructor require email and fullname to identifier
	 * 
	 * @param name name of user
	 * @param mailAddress mail address
	 */
	public LinkDataMailUser(String name, String mailAddress) {
		super(name, mailAddress);
	}
	
	/**
	 * Unlike the two-argument constructor, this one also sets the language code and the user id.
	 * The other leaves langCode null and never calls setUserId.
	 */
	public LinkDataMailUser(long id, String name, String mailAddress, String langCode) {
		super(name, mailAddress);
		this.langCode = langCode;
		this.setUserId(id);
	}
	
	/**
	 * @return the langCode
	 */
	public String getLangCode() {
		return langCode;
	}
	/**
	 * @param langCode the langCode to set
	 */
	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}
}
