/*
 * Hands out single shared instances of the session, cookie and login helpers, built on first use
 * from the current Struts request and response. Later calls do not rebuild them; instead they
 * rebind the existing session and cookie helpers to the current request's session, request and
 * response. All public getters synchronize on the class, and the login helper is built only after
 * the other two exist.
 */
package org.elteren.util;

import org.apache.struts2.ServletActionContext;
import org.elteren.common.logic.login.LoginLogic;
import org.elteren.common.util.CookieUtil;
import org.elteren.common.util.SessionUtil;
import org.elteren.logic.login.LinkDataLoginLogic;

/**
 * 共通部品を取得するためのクラス
 * 
 */
public class CommonUtilAccessor {

    /**
     * Static and shared by every request, so each helper holds references from whichever request
     * last called a getter.
     */
    private static LinkDataLoginLogic linkDataLoginLogic;

    private static SessionUtil sessionUtil;

    private static CookieUtil cookieUtil;

    /**
     * LinkDataLoginLogicを取得する。
     * 
     * @return linkDataLoginLogic LinkDataLoginLogicクラス
     */
    public static synchronized LoginLogic getLinkDataLoginLogic() {
        if (linkDataLoginLogic == null) {

        	// Called for their side effect of setting the fields, which must be non-null before
        	// createLinkDataLoginLogic receives them.
        	getSessionUtil();

        	getCookieUtil();

            linkDataLoginLogic = LinkDataLoginLogic.LinkDataLoginLogicBuilder
                    .createLinkDataLoginLogic(cookieUtil, sessionUtil);
        } else {

        	// The login logic already exists; only the shared helpers are pointed at the current
        	// request.
        	updateSessionUtil();

            updateCookieUtil();
        }
        return linkDataLoginLogic;
    }

    /**
     * SessionUtilオブジェクトを取得する。
     * 
     * @return sessionUtil Session処理を共通化するためのユーティリティクラス
     */
    public static synchronized SessionUtil getSessionUtil() {
        // sessionUtilがnullの場合、生成
        if (sessionUtil == null) {
            // getSession() creates a session when the request has none, so SessionUtil is always
            // given a session.
            sessionUtil = SessionUtil.SessionUtilBuilder
                    .createSessionUtil(ServletActionContext.getRequest()
                            .getSession());
        } else {
            // sessionUtilがnullでない場合、更新
            updateSessionUtil();
        }
        return sessionUtil;
    }

    /**
     * CookieUtilオブジェクトを取得する。
     * 
     * @return cookieUtil CookieUtil
     */
    public static synchronized CookieUtil getCookieUtil() {
        // cookieUtilがnullの場合、生成
        if (cookieUtil == null) {
            // The cookie helper gets the configured system domain along with the current request
            // and response.
            cookieUtil = CookieUtil.CookieUtilBuilder.createCookieUtilInstance(
                    SystemProperties.getInstance().getSystemDomain(),
                    ServletActionContext.getRequest(),
                    ServletActionContext.getResponse());
        } else {
            // cookieUtilがnullでない場合、更新
            updateCookieUtil();
        }
        return cookieUtil;
    }

    /**
     * HttpSessionの参照を更新する。
     * 
     */
    private static void updateSessionUtil() {
        sessionUtil.updateSessionRef(ServletActionContext.getRequest().getSession());
    }

    /**
     * HttpServletRequest, HttpServletResponseの参照を更新する。
     * 
     */
    private static void updateCookieUtil() {
        cookieUtil.updateRequestResponseRefs(ServletActionContext.getRequest(),
                ServletActionContext.getResponse());
    }
}
