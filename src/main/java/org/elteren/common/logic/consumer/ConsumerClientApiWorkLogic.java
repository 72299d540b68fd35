package org.elteren.common.logic.consumer;

import java.util.List;

import org.elteren.common.api.entity.ApiWork;
import org.elteren.common.consumer.api.helper.ConsumerRequestEntityPart;
import org.elteren.service.entity.type.SortOrder;

/**
 * Client of the work consumer API of this data system (linkdata.system.url).
 */
public class ConsumerClientApiWorkLogic extends AbstractConsumerClientApiLogic {

	public ConsumerClientApiWorkLogic(String baseUrl, String httpUser, String httpPwd) {
		super(baseUrl, httpUser, httpPwd);
	}

	/**
	 * @return the works of the ids, or null when the call fails
	 */
	public List<ApiWork> getApiWorkListByWorkIds(List<Long> workIds, List<ConsumerRequestEntityPart> requestEntityParts, String sortField,
			SortOrder sortOrder, int start, int size) {
		return getList(listParams(post("consumer/userlinkdata/searchWorkListByItsIds").params("workIds", workIds), requestEntityParts,
				sortField, sortOrder, start, size), ApiWork.class);
	}

	/**
	 * @return the works the applications use, or null when the call fails
	 */
	public List<ApiWork> getApiWorkListByAppIds(List<Long> appIds, List<ConsumerRequestEntityPart> requestEntityParts, String sortField,
			SortOrder sortOrder, int start, int size) {
		return getList(listParams(post("consumer/work/getWorkListByAppIds").params("appIds", appIds), requestEntityParts, sortField,
				sortOrder, start, size), ApiWork.class);
	}
}
