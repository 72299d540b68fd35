package org.elteren.service.accessor.db;

import java.util.List;

import org.elteren.service.entity.db.Region;

/**
 * Accessor of Region (area master data, see CityAccessor).
 */
public class RegionAccessor extends AbstractAccessor<Region> {

	public RegionAccessor() {
		super(Region.class);
		CityAccessor.loadAreaData();
	}

	public List<Region> getAllList() {
		return find(null, "id ascending", null);
	}
}
