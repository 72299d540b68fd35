package org.elteren.common.entity.param;

/**
 * An outside sign-in provider registered from the settings ({@code serviceProvider.names}).
 */
public class LoginProvider {

	private final int id;

	private final String consumerKey;

	/**
	 * @param id provider id ({@code <name>.serviceProvider.id})
	 * @param consumerKey OAuth consumer key, null for OpenID
	 */
	public LoginProvider(int id, String consumerKey) {
		this.id = id;
		this.consumerKey = consumerKey;
	}

	public int getId() {
		return id;
	}

	/**
	 * @return the OAuth consumer key (the application id shown in pages), null for OpenID
	 */
	public String getConsumerKey() {
		return consumerKey;
	}
}
