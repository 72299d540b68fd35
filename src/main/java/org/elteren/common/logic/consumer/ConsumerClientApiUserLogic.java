package org.elteren.common.logic.consumer;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Client of the user system's user calls (user.linkdata.system.url).
 */
public class ConsumerClientApiUserLogic extends AbstractConsumerClientApiLogic {

	private static final Logger LOGGER = Logger.getLogger(ConsumerClientApiUserLogic.class);

	public ConsumerClientApiUserLogic(String baseUrl, String httpUser, String httpPwd) {
		super(baseUrl, httpUser, httpPwd);
	}

	/**
	 * Hides the user's notices of the codes; a failure is logged.
	 */
	public void hideApiUserMessages(List<Integer> codes, Long userId) {
		try {
			send(post("consumer/user/hideUserInfoMessages").param("userId", userId).params("codes", codes));
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}
}
