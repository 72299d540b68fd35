package org.elteren.logic;

import org.springframework.stereotype.Component;

/**
 * Logic to treat City tags
 *
 */
@Component
public class CityTagLogic {

	private static final String CITY_TAG_NAME_PREFIX = "CITY_";

	/**
	 * Get tag name by cityId
	 *
	 * @param cityId from City table
	 * @return Tag name
	 */
	public String getTagCityName(long cityId){
		// The prefix plus the id, so city 42 gives "CITY_42".
		String cityTagName = CITY_TAG_NAME_PREFIX + cityId;
		return cityTagName;
	}

}
