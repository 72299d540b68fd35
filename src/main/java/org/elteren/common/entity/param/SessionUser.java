package org.elteren.common.entity.param;

import java.io.Serializable;

import org.elteren.service.entity.type.Language;

/**
 * The signed-in user kept in the HTTP session ({@code SessionUtil.SessionKey.LOGIN_USER}).
 * {@code provider} is the sign-in provider name, {@code instanceId} the login instance at the user
 * system.
 */
public class SessionUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long id;

	private final String account;

	private final boolean admin;

	private String name;

	private final String mail;

	private final String provider;

	private final String instanceId;

	private Language language;

	public SessionUser(long id, String account, boolean admin, String name, String mail, String provider, String instanceId) {
		this.id = id;
		this.account = account;
		this.admin = admin;
		this.name = name;
		this.mail = mail;
		this.provider = provider;
		this.instanceId = instanceId;
	}

	public long getId() {
		return id;
	}

	public String getAccount() {
		return account;
	}

	public boolean isAdmin() {
		return admin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMail() {
		return mail;
	}

	public String getProvider() {
		return provider;
	}

	public String getInstnaceId() {
		return instanceId;
	}

	/**
	 * @return the user's language (set at sign-in from the user record), or null
	 */
	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}
}
