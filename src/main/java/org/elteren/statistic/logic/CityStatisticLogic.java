package org.elteren.statistic.logic;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.elteren.service.accessor.db.CityAccessor;
import org.elteren.service.entity.db.Tag;
import org.elteren.statistic.popularity.CityPopularity;

/**
 * City counts after the city tags of a work changed.
 */
public class CityStatisticLogic {

	/**
	 * Recounts every city the work was or is now tagged with (the work tags are saved already).
	 *
	 * @param workId the work
	 * @param oldCityTagNames city tags the work lost, or null
	 * @param newCityTagNames city tags the work has, or null
	 */
	public void updateCityPopularity(long workId, List<String> oldCityTagNames, List<String> newCityTagNames) {
		Set<String> names = new LinkedHashSet<String>();
		if (oldCityTagNames != null) {
			names.addAll(oldCityTagNames);
		}
		if (newCityTagNames != null) {
			names.addAll(newCityTagNames);
		}
		CityAccessor cityAccessor = new CityAccessor();
		for (String name : names) {
			if (name != null && name.contains(Tag.CITY_TAG_SUFFIX)) {
				long cityId = Long.parseLong(name.replace(Tag.CITY_TAG_SUFFIX, ""));
				new CityPopularity(cityId).updateAndGetPopularity(cityAccessor.findById(cityId));
			}
		}
	}
}
