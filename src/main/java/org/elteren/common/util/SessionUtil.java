package org.elteren.common.util;

import java.util.Locale;

import javax.servlet.http.HttpSession;

import org.apache.tiles.locale.impl.DefaultLocaleResolver;
import org.elteren.common.entity.param.SessionUser;

/**
 * Session attributes shared by the web tier. One instance is shared by all requests; the session
 * handed in by {@link #updateSessionRef(HttpSession)} is kept per thread, so each request works on
 * its own session.
 */
public class SessionUtil {

	/** Names of the session attributes ({@code toString()} is the attribute name). */
	public enum SessionKey {
		/** the signed-in {@link SessionUser} */
		LOGIN_USER,
		/** Boolean, true while the page edit mode is on */
		PAGE_EDIT_MODE
	}

	private final ThreadLocal<HttpSession> session = new ThreadLocal<HttpSession>();

	private SessionUtil(HttpSession session) {
		this.session.set(session);
	}

	/**
	 * @param session the session of the current request
	 */
	public void updateSessionRef(HttpSession session) {
		this.session.set(session);
	}

	/**
	 * @return the signed-in user kept in the session, or null
	 */
	public SessionUser getLoginUser() {
		return (SessionUser) session.get().getAttribute(SessionKey.LOGIN_USER.toString());
	}

	/**
	 * @param user the user to keep in the session; null removes it
	 */
	public void setLoginUser(SessionUser user) {
		if (user == null) {
			session.get().removeAttribute(SessionKey.LOGIN_USER.toString());
		} else {
			session.get().setAttribute(SessionKey.LOGIN_USER.toString(), user);
		}
	}

	public boolean isPageEditMode() {
		return Boolean.TRUE.equals(session.get().getAttribute(SessionKey.PAGE_EDIT_MODE.toString()));
	}

	public void setPageEditMode(boolean pageEditMode) {
		session.get().setAttribute(SessionKey.PAGE_EDIT_MODE.toString(), Boolean.valueOf(pageEditMode));
	}

	/**
	 * Sets the locale Tiles picks its definitions by.
	 *
	 * @param langCode language code, e.g. ja
	 */
	public void setTilesLocale(String langCode) {
		session.get().setAttribute(DefaultLocaleResolver.LOCALE_KEY, new Locale(langCode));
	}

	public static class SessionUtilBuilder {

		public static SessionUtil createSessionUtil(HttpSession session) {
			return new SessionUtil(session);
		}
	}
}
