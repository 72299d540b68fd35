/*
 * Looks up the domains stored for a work: all of them in id order, or the one row whose domain
 * equals a given value.
 */
package org.elteren.service.accessor.db;

import java.util.List;

import org.elteren.service.entity.db.WorkDomain;

/**
 * Accessor of WorkDomain.
 */
public class WorkDomainAccessor extends AbstractAccessor<WorkDomain> {

	public WorkDomainAccessor() {
		super(WorkDomain.class);
	}

	public List<WorkDomain> findByWorkId(long workId) {
		return find("work.id == :workId", "id ascending", null, workId);
	}

	public WorkDomain findByWorkIdAndDomain(long workId, String domainId) {
		return findOne("work.id == :workId && domain == :domain", workId, domainId);
	}
}
