package org.elteren.common.api.service;

import org.apache.commons.lang3.StringUtils;
import org.elteren.common.exception.LinkException;
import org.elteren.service.util.ServiceProperties;

/**
 * Token of the calls between the platform's systems: every consumer client sends it in the
 * "request_token" header and the consumer API accepts a call only when the header holds it. The
 * token is the shared setting "consumer.request.token".
 */
public final class LinkCommonConsumerClientService {

	/** Header that carries the token. */
	public static final String REQUEST_TOKEN_HEADER = "request_token";

	private static final String TOKEN_KEY = "consumer.request.token";

	private LinkCommonConsumerClientService() {
	}

	/**
	 * @param requestToken the "request_token" header of a received call (null when absent)
	 * @return true when it equals the shared token
	 * @throws LinkException when no token is configured
	 */
	public static boolean isReceivedRequestIsValid(String requestToken) throws LinkException {
		return getRequestToken().equals(requestToken);
	}

	/**
	 * @return the token the clients send
	 * @throws LinkException when no token is configured
	 */
	public static String getRequestToken() throws LinkException {
		String token = ServiceProperties.get(TOKEN_KEY);
		if (StringUtils.isBlank(token)) {
			throw new LinkException(TOKEN_KEY + " is not set");
		}
		return token.trim();
	}
}
