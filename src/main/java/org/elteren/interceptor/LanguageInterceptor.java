/*
 * Picks a language for each request. Order of preference is the domain's language, then the
 * system-language cookie, then the Accept-Language header, then English. The choice is written
 * back to the cookie, both LinkActionContext settings and the Tiles session locale before the
 * action is invoked.
 */
package org.elteren.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.util.Map;

import org.elteren.action.AbstractAction;
import org.elteren.common.util.CookieUtil;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.service.entity.type.Language;
import org.elteren.util.CommonUtilAccessor;
import org.elteren.util.DomainUtils;

/**
 * Default request language setting 
 *
 */
public class LanguageInterceptor extends AbstractInterceptor { 

	private static final long serialVersionUID = 1L;

	@Override
    public String intercept(ActionInvocation invocation) throws Exception {
		AbstractAction action = (AbstractAction) invocation.getAction();
		Language language = getLanguage(action);
		// The cookie is rewritten on every request, so the next request without a domain language
		// finds this choice already set.
		CommonUtilAccessor.getCookieUtil().setLangCookie(
				language.getCode(), action.getDomain());
		LinkActionContext.setLocale(language);
		LinkActionContext.setPageLanguage(language);
		CommonUtilAccessor.getSessionUtil().setTilesLocale(language.getCode());
        return invocation.invoke();
    }
	
	private Language getLanguage(AbstractAction action) {
		String language = getDomainLanguage(action);
		
		// A non-null domain language skips both the cookie and the header checks.
		if (null == language) {
			Map<String, String> cookieMap = action.getCookiesMap();
			CookieUtil cookieUtil = CommonUtilAccessor.getCookieUtil();
			
			if (cookieMap != null &&
					cookieMap.containsKey(cookieUtil.getCookieSystemLangKey())) {
				language = cookieMap.get(cookieUtil.getCookieSystemLangKey());				
			}
	
			if (language == null) {
				language = "en";
				String acceptLang = action.getRequest().getHeader("Accept-Language");
				// Only the start of the header is checked. "ja-JP,en" gives "ja", but "en-US,ja"
				// stays "en" even though Japanese is listed.
				if (acceptLang != null && 
						acceptLang.startsWith("ja")) {
					language = "ja";
				}
			}
		}
		return Language.getLanguage(language);
	}
	
	private String getDomainLanguage(AbstractAction action) {
		return DomainUtils.getDomainLanguage(action.getDomain());
	}

}
