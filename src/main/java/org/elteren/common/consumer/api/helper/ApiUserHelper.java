package org.elteren.common.consumer.api.helper;

import java.util.ArrayList;
import java.util.List;

import org.elteren.common.api.entity.ApiUser;
import org.elteren.common.entity.type.LinkSystem;
import org.elteren.common.logic.consumer.AbstractConsumerClientApiLogic;
import org.elteren.service.entity.type.SortOrder;

/**
 * Reads user profiles from the user system's consumer API (user.linkdata.system.url).
 */
public class ApiUserHelper extends AbstractConsumerClientApiLogic {

	private ApiUserHelper(String baseUrl, String httpUser, String httpPwd) {
		super(baseUrl, httpUser, httpPwd);
	}

	/**
	 * @param baseUrl base URL of the user system, ending with "/"
	 */
	public static ApiUserHelper getInstance(String baseUrl, String httpUser, String httpPwd) {
		return new ApiUserHelper(baseUrl, httpUser, httpPwd);
	}

	/**
	 * @param linkSystem system whose per-user data the users carry
	 * @return the users of the ids, or null when the call fails
	 */
	public List<ApiUser> getApiUserList(List<Long> userIds, List<ConsumerRequestEntityPart> requestEntityParts, String sortField, SortOrder sortOrder,
			int start, int size, LinkSystem linkSystem) {
		return getList(listParams(post("consumer/user/getUserListByIds").params("userIds", userIds).param("linkSystem", linkSystem),
				requestEntityParts, sortField, sortOrder, start, size), ApiUser.class);
	}

	/**
	 * @return the user, or null when the call fails or finds none
	 */
	public ApiUser getApiUser(long userId, List<ConsumerRequestEntityPart> requestEntityParts, LinkSystem linkSystem) {
		List<Long> userIds = new ArrayList<Long>();
		userIds.add(userId);
		return getApiUserByUserId(getApiUserList(userIds, requestEntityParts, "id", SortOrder.ASCENDING, 0, 1, linkSystem), userId);
	}

	/**
	 * Looks the user up in users fetched before; no call is made.
	 *
	 * @return the first user with the id, or null
	 */
	public ApiUser getApiUserByUserId(List<ApiUser> apiUsers, long userId) {
		if (apiUsers != null) {
			for (ApiUser apiUser : apiUsers) {
				if (apiUser != null && apiUser.getId() == userId) {
					return apiUser;
				}
			}
		}
		return null;
	}
}
