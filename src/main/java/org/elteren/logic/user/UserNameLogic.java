/*
 * Looks up stored user names through a UserNameAccessor created anew on each call: a term search
 * that returns null for a blank term, and a per-user lookup that prefers the name in the requested
 * language.
 */
package org.elteren.logic.user;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.elteren.service.accessor.db.UserNameAccessor;
import org.elteren.service.entity.db.UserName;
import org.springframework.stereotype.Component;

@Component
public class UserNameLogic {

	public List<UserName> getUserNameListByName(String term) {
		if (StringUtils.isNotBlank(term)) {
			List<UserName> userNames = this.getUserNameAccessor().findByUserNameTerm(term);
			return userNames;
		}
		return null;
	}

	public String getUserName(long userId, String lang) {
		String foundUserName = null;
		List<UserName> userNames = this.getUserNameAccessor().findByUserId(userId);
		
		// The first name whose language code equals lang wins; if none matches, or the match is
		// blank, the first stored name is used, so entries en "Ann" and ja "Anna" with lang "fr"
		// give "Ann".
		if (userNames != null && userNames.size() > 0) {
			for (UserName userName : userNames) {
				if (userName != null && userName.getLangCode().equals(lang)) {
					foundUserName = userName.getName();
					break;
				}
			}

			// fall back to the first name when none matches the language
			if (StringUtils.isBlank(foundUserName)) {
				foundUserName = userNames.get(0).getName();
			}

			return foundUserName;
		}
		
		// Reached only when the user has no stored names, so the result is null.
		return foundUserName;
	}
	
	private UserNameAccessor getUserNameAccessor() {
		return new UserNameAccessor();
	}
	
}
