/*
 * Picks one display string from a list of language-tagged values. It tries the request's preferred
 * language first, then the default language, then the first entry in the list.
 */
package org.elteren.logic.common;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.elteren.entity.result.common.LangValuePair;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.service.entity.type.Language;
import org.springframework.stereotype.Component;

@Component
public class MultiLangLogic {

	/**
	 * A blank match counts as missing, so a pair with an empty value falls through to the next
	 * choice; an empty list yields "".
	 */
	public static String getValue(List<LangValuePair> pairList) {
		Language language = LinkActionContext.getPreferedLanguage();
		String value = getValueByLanguage(pairList, language);
		if (StringUtils.isBlank(value)) {
			value = getValueByLanguage(pairList, Language.getDefault());
		}
		if (StringUtils.isBlank(value) && !pairList.isEmpty()) {
			value = pairList.get(0).getValue();
		}
		return value;
	}

	private static String getValueByLanguage(List<LangValuePair> pairList, Language language) {
		if (pairList.isEmpty()) {
			return "";
		}
		for (LangValuePair pair : pairList) {
			if (language.getCode().equals(pair.getLangCode())) {
				return pair.getValue();
			}
		}
		return "";
	}
}
