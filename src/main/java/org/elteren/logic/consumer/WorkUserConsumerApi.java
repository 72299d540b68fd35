/*
 * Finds the users who collaborated on works tied to a city and returns them as ApiUser objects.
 * The logic layer gives one page of user ids, selected by work security level and domain. The
 * inherited getApiUserList then expands those ids using the USERLINKDATA link system and the
 * requested entity parts.
 */
package org.elteren.logic.consumer;

import java.util.List;

import org.elteren.common.api.entity.ApiUser;
import org.elteren.common.consumer.api.helper.ConsumerRequestEntityPart;
import org.elteren.common.entity.type.LinkSystem;
import org.elteren.logic.consumer.api.WorkUserConsumerApiLogic;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SecurityLevel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WorkUserConsumerApi extends AbstractConsumerApi {

	@Autowired
	private WorkUserConsumerApiLogic workUserConsumerApiLogic;

	public List<ApiUser> getCollaboratedWorkUsersByCityId(long cityId, SecurityLevel workSecurityLevel, List<ConsumerRequestEntityPart> requestEntityParts, String workDomain, int start, int size) {
		List<Long> userIdList = workUserConsumerApiLogic.getCollaboratedWorkUsersByCityId(cityId, workSecurityLevel, workDomain, new Index(start, size));
		List<ApiUser> apiUsers = super.getApiUserList(userIdList, LinkSystem.USERLINKDATA, requestEntityParts);
		return apiUsers;
	}
}
