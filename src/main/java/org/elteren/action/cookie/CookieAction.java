/*
 * Sets or clears cookies from request parameters and always answers with the JSONP text
 * "callback({})". set writes the language cookie when lang is present, or else the login-user
 * cookie when loginUser is present. remove only ever clears the login-user cookie.
 */
package org.elteren.action.cookie;

import net.sf.json.JSONObject;

import org.elteren.action.AbstractAction;
import org.elteren.util.CommonUtilAccessor;

public class CookieAction extends AbstractAction {

	private static final long serialVersionUID = -5365047010869850442L;

	/**
	 * Maps each recognised input to the request parameter name it is read from.
	 */
	private enum Param {
		LANG("lang"), LOGIN_USER("loginUser");

		private String key;

		private Param(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}
	}

	/**
	 * lang takes precedence: when both parameters arrive, only the language cookie is set. With
	 * neither, no cookie changes but the response is still sent.
	 */
	public String set() {
		if (hasParam(Param.LANG)) {
			CommonUtilAccessor.getCookieUtil().setLangCookie(getParam(Param.LANG), getDomain());
		} else if (hasParam(Param.LOGIN_USER)) {
			CommonUtilAccessor.getCookieUtil().setCookie("cookie_login_user_param", getParam(Param.LOGIN_USER), getDomain());
		}
		JSONObject object = new JSONObject();
		setInputStreamFromString(getJsonpResponseString(object));
		return "json";
	}

	public String remove() {
		if (hasParam(Param.LOGIN_USER)) {
			CommonUtilAccessor.getCookieUtil().removeCookie("cookie_login_user_param", getDomain());
		}

		JSONObject object = new JSONObject();
		setInputStreamFromString(getJsonpResponseString(object));
		return "json";
	}

	/**
	 * A parameter sent with an empty value still counts as present, since getParameter then
	 * returns "" rather than null.
	 */
	private boolean hasParam(Param param) {
		return getParam(param) != null;
	}

	private String getParam(Param param) {
		return getRequest().getParameter(param.getKey());
	}

	/**
	 * Wraps the JSON in the fixed function name callback; the empty object used here gives
	 * "callback({})".
	 */
	private String getJsonpResponseString(JSONObject json) {
		return "callback(" + json.toString() + ")";
	}
}
