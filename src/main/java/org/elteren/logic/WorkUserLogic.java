package org.elteren.logic;

import java.util.ArrayList;
import java.util.List;

import org.elteren.service.accessor.db.WorkAccessor;
import org.elteren.service.accessor.db.WorkUserAccessor;
import org.elteren.service.entity.db.WorkTag;
import org.elteren.service.entity.db.WorkUser;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SecurityLevel;
import org.elteren.service.entity.type.SortOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Collaborators of works, looked up by city.
 */
@Component
public class WorkUserLogic {

	@Autowired
	private WorkTagLogic workTagLogic;

	/**
	 * Collaborator links of the works tagged with the city that have the security level in the
	 * domain. A user on several works is listed once per work.
	 */
	public List<WorkUser> getCollaboratedWorkUsersByCityId(long cityId, SecurityLevel securityLevel, String domainId, Index index) {
		List<WorkUser> result = new ArrayList<WorkUser>();
		WorkAccessor workAccessor = new WorkAccessor();
		WorkUserAccessor workUserAccessor = new WorkUserAccessor();
		for (WorkTag workTag : workTagLogic.getWorkTagListByCityTagId(cityId, SortOrder.ASCENDING, index)) {
			if (workAccessor.findById(workTag.getWorkId(), securityLevel, domainId) != null) {
				result.addAll(workUserAccessor.findByWorkId(workTag.getWorkId()));
			}
		}
		return result;
	}
}
