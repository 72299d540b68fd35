/*
 * Extends the common user result with a description clipped for display: text over 100 characters
 * becomes its first 100 plus "...", so 150 characters yield 103.
 */
package org.elteren.entity.result;

import org.apache.commons.lang3.StringUtils;
import org.elteren.common.result.entity.CommonUserResult;

public class LinkWorkApiUser extends CommonUserResult {

	private static final long serialVersionUID = 1259481185112477417L;

	public String getClippedDescription() {
		if (StringUtils.isNotBlank(getDescription()) && getDescription().length() > 100) {
			String desc = getDescription().substring(0, 100) + "...";
			return desc;
		} else {
			return super.getDescription();
		}
	}

}
