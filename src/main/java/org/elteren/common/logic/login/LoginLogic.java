package org.elteren.common.logic.login;

import java.nio.charset.StandardCharsets;

import net.sf.json.JSONObject;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.common.entity.param.SessionUser;
import org.elteren.common.util.CookieUtil;
import org.elteren.common.util.SessionUtil;
import org.elteren.service.accessor.db.UserAccessor;
import org.elteren.service.accessor.db.UserNameAccessor;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.db.UserName;
import org.elteren.service.entity.type.Language;

/**
 * Sign-in state of this system. Users sign in at the user system, which then sets the shared
 * cookie {@value #LOGIN_COOKIE} on every system: Base64 of the JSON text
 * <code>{"user_id":1,"provider":"facebook","instance_id":"..."}</code>. The cookie decides: without
 * it nobody is signed in; while it names the user kept in the session that user stays; otherwise
 * the user it names is rebuilt by {@link #getSessionUserByUserId(long, String, String)} and kept in
 * the session. A cookie that cannot be read or names no user is removed.
 */
public abstract class LoginLogic {

	/** Name of the shared sign-in cookie. */
	public static final String LOGIN_COOKIE = "cookie_login_user_param";

	private static final Logger LOGGER = Logger.getLogger(LoginLogic.class);

	private static final String USER_ID = "user_id";

	private static final String PROVIDER = "provider";

	private static final String INSTANCE_ID = "instance_id";

	private final CookieUtil cookieUtil;

	private final SessionUtil sessionUtil;

	protected LoginLogic(CookieUtil cookieUtil, SessionUtil sessionUtil) {
		this.cookieUtil = cookieUtil;
		this.sessionUtil = sessionUtil;
	}

	/**
	 * @return the session user of the given user, or null when there is no such user
	 */
	protected abstract SessionUser getSessionUserByUserId(long userId, String provider, String instanceId);

	protected UserAccessor getUserAccessor() {
		return new UserAccessor();
	}

	public boolean isUserLogin() {
		return getLoginUser() != null;
	}

	/**
	 * @return the signed-in user, or null
	 */
	public SessionUser getLoginUser() {
		SessionUser user = sessionUtil.getLoginUser();
		String value = cookieUtil.getCookieValue(LOGIN_COOKIE);
		JSONObject param = StringUtils.isEmpty(value) ? null : readCookie(value);
		if (param == null) {
			if (StringUtils.isNotEmpty(value)) {
				cookieUtil.removeCookie(LOGIN_COOKIE, null);
			}
		} else if (user != null && user.getId() == param.getLong(USER_ID)
				&& StringUtils.equals(user.getInstnaceId(), param.optString(INSTANCE_ID, null))) {
			return user;
		}
		SessionUser signedIn = null;
		if (param != null) {
			signedIn = getSessionUserByUserId(param.getLong(USER_ID), param.optString(PROVIDER, null), param.optString(INSTANCE_ID, null));
			if (signedIn == null) {
				cookieUtil.removeCookie(LOGIN_COOKIE, null);
			} else if (signedIn.getLanguage() == null) {
				User record = getUserAccessor().findByUserId(signedIn.getId());
				signedIn.setLanguage(record == null ? null : Language.getLanguage(record.getLangCode()));
			}
		}
		if (user != null || signedIn != null) {
			sessionUtil.setLoginUser(signedIn);
		}
		return signedIn;
	}

	/**
	 * Signs a user in or out of this system.
	 *
	 * @param user the user to keep in the session; null signs out and also removes the shared
	 *            cookie
	 * @param saveCookie for a user, also write the shared cookie
	 */
	public void setLoginUser(SessionUser user, boolean saveCookie) {
		sessionUtil.setLoginUser(user);
		if (user == null) {
			cookieUtil.removeCookie(LOGIN_COOKIE, null);
		} else if (saveCookie) {
			JSONObject param = new JSONObject();
			param.put(USER_ID, user.getId());
			param.put(PROVIDER, user.getProvider());
			param.put(INSTANCE_ID, user.getInstnaceId());
			cookieUtil.setCookie(LOGIN_COOKIE, Base64.encodeBase64URLSafeString(param.toString().getBytes(StandardCharsets.UTF_8)), null);
		}
	}

	/**
	 * @return the cookie's JSON object, or null when it is unreadable or names no user
	 */
	private static JSONObject readCookie(String value) {
		try {
			JSONObject param = JSONObject.fromObject(new String(Base64.decodeBase64(value.replace(' ', '+')), StandardCharsets.UTF_8));
			if (param.has(USER_ID) && param.getLong(USER_ID) > 0) {
				return param;
			}
		} catch (RuntimeException e) {
			LOGGER.warn("unreadable login cookie: " + value);
		}
		return null;
	}

	/**
	 * @param langCode language of the name
	 * @return the signed-in user's name in that language (else the name kept in the session), or
	 *         null when nobody is signed in
	 */
	public String getLoginUserName(String langCode) {
		SessionUser user = getLoginUser();
		if (user == null) {
			return null;
		}
		for (UserName userName : new UserNameAccessor().findByUserId(user.getId())) {
			if (StringUtils.equals(langCode, userName.getLangCode()) && StringUtils.isNotBlank(userName.getName())) {
				return userName.getName();
			}
		}
		return user.getName();
	}
}
