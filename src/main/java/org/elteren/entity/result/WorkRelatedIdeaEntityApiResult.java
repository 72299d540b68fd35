package org.elteren.entity.result;

import org.elteren.common.result.entity.CommonApiEntityResult;
import org.elteren.common.util.LinkCommonDateUtils;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.service.entity.type.Language;

/**
 * Adds a date string in the request's preferred language to the common API result.
 */
public class WorkRelatedIdeaEntityApiResult extends CommonApiEntityResult {
	
	/**
	 * Get update date formatted in the preferred language.
	 * 
	 * @return update date as string
	 */
	public String getUpdateDateAsString() {
		// The language comes from the current request context, so the output varies per request.
		Language language = LinkActionContext.getPreferedLanguage();
		return LinkCommonDateUtils.getDateAsString(super.getUpdatedDate(), language.getCode());
	}

}
