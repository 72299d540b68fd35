package org.elteren.service.accessor.db;

import java.util.List;

import org.elteren.service.entity.db.Application;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SecurityLevel;
import org.elteren.service.entity.type.SortOrder;

/**
 * Accessor of Application. An application is public when its level is public and its delete flag "".
 */
public class ApplicationAccessor extends AbstractAccessor<Application> {

	public ApplicationAccessor() {
		super(Application.class);
	}

	public List<Application> getApplicationList(Index index) {
		return find(null, "id ascending", index);
	}

	public List<Application> getApplicationsByIds(List<Long> appIds, String sortField, SortOrder sortOrder) {
		return find(":ids.contains(id)", ordering(sortField, sortOrder), null, appIds);
	}

	/**
	 * @return the applications forked from another one, by id
	 */
	public List<Application> getForkedApplicationList(Index index) {
		return find("forkId != :none", "id ascending", index, 0L);
	}

	public List<Application> getPublicApplicationsByIds(List<Long> appIdList, String sortField, SortOrder sortOrder,
			Index index) {
		return find(":ids.contains(id) && securityLevel == :level && deleteFlag == :live", ordering(sortField, sortOrder),
				index, appIdList, SecurityLevel.PUBLIC.getValue(), "");
	}
}
