package org.elteren.logic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * City tags are found again by the name this rule gives them.
 */
public class CityTagLogicTest {

	@Test
	public void tagNameIsPrefixPlusCityId() {
		assertEquals("CITY_42", new CityTagLogic().getTagCityName(42L));
	}
}
