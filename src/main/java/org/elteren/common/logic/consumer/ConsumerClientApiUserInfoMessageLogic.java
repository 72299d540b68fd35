package org.elteren.common.logic.consumer;

import java.util.List;

import org.elteren.common.api.entity.ApiUserInfoMessage;

/**
 * Client of the user system's notices (user.linkdata.system.url).
 */
public class ConsumerClientApiUserInfoMessageLogic extends AbstractConsumerClientApiLogic {

	public ConsumerClientApiUserInfoMessageLogic(String baseUrl, String httpUser, String httpPwd) {
		super(baseUrl, httpUser, httpPwd);
	}

	/**
	 * @param codes message codes wanted
	 * @return the user's shown notices of those codes, or null when the call fails
	 */
	public List<ApiUserInfoMessage> getApiUserInfoMessageListByUserId(long userId, List<Integer> codes, boolean includeUserInfo, int start, int size) {
		return getList(post("consumer/user/getUserInfoMessages").param("userId", userId).params("codes", codes)
				.param("includeUserInfo", includeUserInfo).param("start", start).param("size", size), ApiUserInfoMessage.class);
	}
}
