package org.elteren.common.logic.consumer;

import java.io.IOException;
import java.util.List;

import org.elteren.common.api.entity.ApiIdea;
import org.elteren.common.consumer.api.helper.ConsumerRequestEntityPart;
import org.elteren.common.entity.type.SortOption;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SortOrder;

/**
 * Client of the idea system's consumer API (idea.linkdata.system.url).
 */
public class ConsumerClientApiIdeaLogic extends AbstractConsumerClientApiLogic {

	public ConsumerClientApiIdeaLogic(String baseUrl, String httpUser, String httpPwd) {
		super(baseUrl, httpUser, httpPwd);
	}

	/**
	 * @param userAccount account of the viewer, or null
	 * @return the ideas that use the work, or null when the call fails
	 */
	public List<ApiIdea> getApiIdeaListByWorkId(String userAccount, long workId, List<ConsumerRequestEntityPart> requestEntityParts, SortOption sort,
			SortOrder order, Index index, String langCode) {
		return getList(listParams(post("consumer/idea/getIdeaListByWorkId").param("userAccount", userAccount).param("workId", workId)
				.param("request_locale", langCode), requestEntityParts, sort == null ? null : sort.getOption(), order, index.getStartIndex(),
				index.getMaxItems()), ApiIdea.class);
	}

	/**
	 * Sets the city tags of the ideas that use the work.
	 *
	 * @param cityTagNames comma separated city tag names
	 * @throws IOException when the call fails
	 */
	public void updateIdeaCityTags(long workId, String cityTagNames) throws IOException {
		send(post("consumer/idea/updateIdeaCityTags").param("workId", workId).param("cityTagNames", cityTagNames));
	}
}
