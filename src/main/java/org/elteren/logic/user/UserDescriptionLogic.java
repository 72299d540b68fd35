/*
 * Searches user descriptions by a term: a blank term (null, empty or whitespace) returns null
 * without querying, otherwise the accessor's matches are returned directly.
 */
package org.elteren.logic.user;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.elteren.service.accessor.db.UserDescriptionAccessor;
import org.elteren.service.entity.db.UserDescription;
import org.springframework.stereotype.Component;

@Component
public class UserDescriptionLogic {
	
	public List<UserDescription> getUserDescriptionsByDescription(String term) {
		if (StringUtils.isNotBlank(term)) {
			UserDescriptionAccessor descriptionAccessor = new UserDescriptionAccessor();
			List<UserDescription> userDescriptions = descriptionAccessor.findByUserDescriptionTerm(term);
			return userDescriptions;
		}
		return null;
	}

}
