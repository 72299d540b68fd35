/*
 * Static helpers that store and read per-request values in the XWork ActionContext of the current
 * thread: the page language, the domain id and the locale. Values are kept under keys from
 * ActionContextParam. The domain lists are computed by DomainUtils from the domain id stored
 * earlier, so setDomainId must run in the same context first. getPreferedLanguage combines the
 * page language, the logged-in user's language and the system default.
 */
package org.elteren.entity.support;

import com.opensymphony.xwork2.ActionContext;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.elteren.entity.support.domain.LinkDomain;
import org.elteren.entity.type.ActionContextParam;
import org.elteren.service.entity.type.Language;
import org.elteren.util.CommonUtilAccessor;
import org.elteren.util.DomainUtils;

/**
 * ActionContext操作用クラス
 */
public final class LinkActionContext {

    /**
     * constructor
     */
    private LinkActionContext() {
        // do nothing
    }

    /**
     * ActionContextに言語情報をputする
     * @param language Language
     */
    public static void setLocale(final Language language) {
        // The Locale is built from the language code alone, with no country part.
        ActionContext.getContext().setLocale(new Locale(language.getCode()));
    }

    /**
     * ActionContextに値をputする
     * @param key key
     * @param obj value
     */
    private static void put(final String key, final Object obj) {
        // put and get both use the current thread's context, so a value set while handling one
        // request is not visible to another.
        ActionContext.getContext().put(key, obj);
    }

    /**
     * ActionContextから値を取得する
     * @param key key
     * @return Object
     */
    private static Object get(final String key) {
        return ActionContext.getContext().get(key);
    }

    /**
     * ActionContextに言語種別をputする
     * @param language Language;
     */
    public static void setPageLanguage(final Language language) {
        put(ActionContextParam.PAGE_LANG.getParam(), language);
    }

    /**
     * ActionContextから言語種別を取得する
     * @return Language
     */
    public static Language getPageLanguage() {
        // Returns null when setPageLanguage was not called in this context.
        return (Language) get(ActionContextParam.PAGE_LANG.getParam());
    }

    /**
     * ActionContextにドメイン情報をputする
     * @param domain domain
     */
    public static void setDomainId(final String domain) {
        put(ActionContextParam.DOMAIN.getParam(), domain);
    }

    /**
     * ActionContextからドメイン情報を取得する
     * @return domain
     */
    public static String getDomainId() {
        return (String) get(ActionContextParam.DOMAIN.getParam());
    }

    /**
     * 現在参照可能なドメインレコードのID一覧
     * 
     * @return List Domain List
     */
    public static List<String> getAvailableDomainList() {
        // Passes the stored domain id, which is null if setDomainId has not run.
        return DomainUtils.getAvailableDomainList(getDomainId());
    }

    /**
     * 現在参照可能なドメインオブジェクトの一覧
     * 
     * @return List Domain List
     */
    public static List<LinkDomain> getAvailableDomainObjectList() {
        return DomainUtils.getAvailableDomainObjectList(getDomainId());
    }
    
    /**
     * 優先言語を取得する
     * <ul>
     *  <li>Actionに設定された言語
     *  <li>ログインした場合のユーザ設定言語
     *  <li>システムデフォルト言語
     * </ul>
     * @return Language
     */
    public static Language getPreferedLanguage() {
    	Language language = getPageLanguage();
    	if(language == null && CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin()) {
    		// ログイン言語
    		language = CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser().getLanguage();
    	}
    	// A language with an empty code also falls back. For example, with no page language set
    	// and a logged-in user whose language code is empty, the result is Language.getDefault().
    	if(language == null || StringUtils.isEmpty(language.getCode())) {
    		// デフォルト言語
    		language = Language.getDefault();
    	}
		return language;
    }
    
    /**
     * システムデフォルト言語を取得する
     * @return Language
     */
    public static Language getDefaultLanguage() {
    	return Language.getDefault();
    }
    
    
    
}
