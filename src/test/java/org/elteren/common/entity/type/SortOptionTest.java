/*
 * Checks that each SortOption's parameter value parses back to the same option, that the string
 * POPULARITY parses to POPULARITY, and that empty, null or unknown values all give DATE.
 */
package org.elteren.common.entity.type;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SortOptionTest {

	@Test
	public void paramValuesParseBackAndUnknownGivesDate() {
		for (SortOption option : SortOption.values()) {
			assertSame(option, SortOption.getOptionByParamValue(option.getParamValue()));
		}
		assertSame(SortOption.POPULARITY, SortOption.getOptionByParamValue("POPULARITY"));
		assertSame(SortOption.DATE, SortOption.getOptionByParamValue(""));
		assertSame(SortOption.DATE, SortOption.getOptionByParamValue(null));
		assertSame(SortOption.DATE, SortOption.getOptionByParamValue("whatever"));
	}
}
