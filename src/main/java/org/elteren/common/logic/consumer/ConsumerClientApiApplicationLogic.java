/*
 * Asks the app system's consumer API for the applications that use one work, posting to
 * consumer/app/getAppListByWorkId under the base URL with the shared HTTP credentials. The JSON
 * answer is read into ApiApplication objects; a non-2xx answer or an unreadable body gives null,
 * logged by the base class, rather than an exception.
 */
package org.elteren.common.logic.consumer;

import java.util.List;

import org.elteren.common.api.entity.ApiApplication;
import org.elteren.common.consumer.api.helper.ConsumerRequestEntityPart;
import org.elteren.service.entity.type.SecurityLevel;
import org.elteren.service.entity.type.SortOrder;

/**
 * Client of the app system's consumer API (app.linkdata.system.url).
 */
public class ConsumerClientApiApplicationLogic extends AbstractConsumerClientApiLogic {

	public ConsumerClientApiApplicationLogic(String baseUrl, String httpUser, String httpPwd) {
		super(baseUrl, httpUser, httpPwd);
	}

	/**
	 * @return the applications that use the work, or null when the call fails
	 */
	public List<ApiApplication> getAPiApplicationListByWorkId(long workId, SecurityLevel securityLevel, List<ConsumerRequestEntityPart> requestEntityParts,
			String sortField, SortOrder sortOrder, int start, int size) {
		// A null security level is sent as a null parameter instead of calling getValue on it.
		return getList(listParams(post("consumer/app/getAppListByWorkId").param("workId", workId)
				.param("securityLevel", securityLevel == null ? null : securityLevel.getValue()), requestEntityParts, sortField, sortOrder, start, size),
				ApiApplication.class);
	}
}
