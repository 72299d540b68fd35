package org.elteren.common.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads and writes the cookies the sibling systems share. Cookies get path {@code /} and live until
 * the browser closes; a domain is set on them only when it has a dot (so {@code localhost} gives
 * host-only cookies). One instance is shared by all requests; the request and response handed in
 * are kept per thread.
 */
public class CookieUtil {

	private static final String COOKIE_SYSTEM_LANG_KEY = "cookie_system_lang";

	private final String systemDomain;

	private final ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();

	private final ThreadLocal<HttpServletResponse> response = new ThreadLocal<HttpServletResponse>();

	private CookieUtil(String systemDomain, HttpServletRequest request, HttpServletResponse response) {
		this.systemDomain = systemDomain;
		updateRequestResponseRefs(request, response);
	}

	/**
	 * @param request the current request
	 * @param response the current response
	 */
	public void updateRequestResponseRefs(HttpServletRequest request, HttpServletResponse response) {
		this.request.set(request);
		this.response.set(response);
	}

	/**
	 * @param key cookie name
	 * @return the value the current request carries, or null
	 */
	public String getCookieValue(String key) {
		Cookie[] cookies = request.get().getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (key.equals(cookie.getName())) {
					return cookie.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * @param domain cookie domain; blank means the system domain
	 */
	public void setCookie(String key, String value, String domain) {
		addCookie(key, value, domain, -1);
	}

	/**
	 * @param domain the domain the cookie was set for; blank means the system domain
	 */
	public void removeCookie(String key, String domain) {
		addCookie(key, "", domain, 0);
	}

	/**
	 * Keeps the chosen language in the language cookie.
	 */
	public void setLangCookie(String langCode, String domain) {
		setCookie(COOKIE_SYSTEM_LANG_KEY, langCode, domain);
	}

	/**
	 * @return name of the language cookie
	 */
	public String getCookieSystemLangKey() {
		return COOKIE_SYSTEM_LANG_KEY;
	}

	private void addCookie(String key, String value, String domain, int maxAge) {
		Cookie cookie = new Cookie(key, value);
		cookie.setPath("/");
		cookie.setMaxAge(maxAge);
		String cookieDomain = StringUtils.isBlank(domain) ? systemDomain : domain;
		if (StringUtils.contains(cookieDomain, '.')) {
			cookie.setDomain(cookieDomain);
		}
		response.get().addCookie(cookie);
	}

	public static class CookieUtilBuilder {

		public static CookieUtil createCookieUtilInstance(String systemDomain, HttpServletRequest request,
				HttpServletResponse response) {
			return new CookieUtil(systemDomain, request, response);
		}
	}
}
