/*
 * Lists the descriptions stored for one application by id ascending, using AbstractAccessor's
 * shared find; an application without descriptions yields an empty list.
 */
package org.elteren.service.accessor.db;

import java.util.List;

import org.elteren.service.entity.db.ApplicationDescription;

/**
 * Accessor of ApplicationDescription.
 */
public class ApplicationDescriptionAccessor extends AbstractAccessor<ApplicationDescription> {

	public ApplicationDescriptionAccessor() {
		super(ApplicationDescription.class);
	}

	public List<ApplicationDescription> findByApplicationId(long appId) {
		return find("appId == :appId", "id ascending", null, appId);
	}
}
