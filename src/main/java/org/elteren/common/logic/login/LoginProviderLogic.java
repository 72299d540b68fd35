package org.elteren.common.logic.login;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.elteren.common.entity.param.LoginProvider;

/**
 * Registry of the sign-in providers listed in the settings; the web tier's settings register them
 * when they load.
 */
public final class LoginProviderLogic {

	private static final Map<String, LoginProvider> PROVIDERS = new ConcurrentHashMap<String, LoginProvider>();

	private static volatile String callbackUrl;

	private LoginProviderLogic() {
	}

	/**
	 * @param url the URL providers send the user back to ({@code callbak.URL})
	 */
	public static void setCallbackUrl(String url) {
		callbackUrl = url;
	}

	public static void addOpenIdProvider(int id, String name, String discoveryURL) {
		PROVIDERS.put(name, new LoginProvider(id, null));
	}

	public static void addOAuthProvider(int id, String name, String baseURL, String requestTokenURL, String userAuthorizationURL,
			String accessTokenURL, String consumerKey, String consumerSecret) {
		PROVIDERS.put(name, new LoginProvider(id, consumerKey));
	}

	/**
	 * @param name provider name as listed in {@code serviceProvider.names}, e.g. facebook
	 * @return the provider, or null when none of that name is registered
	 */
	public static LoginProvider getProviderByName(String name) {
		return name == null ? null : PROVIDERS.get(name);
	}
}
