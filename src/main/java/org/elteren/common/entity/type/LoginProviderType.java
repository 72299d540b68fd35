package org.elteren.common.entity.type;

/**
 * Protocol of an outside sign-in provider; {@code <name>.serviceProvider.type} in the settings
 * holds the constant name.
 */
public enum LoginProviderType {
	OPENID,
	OAUTH;
}
