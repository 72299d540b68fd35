/*
 * Base class for logic classes. Subclasses must supply text lookup by key, with or without a
 * language. This class adds lookup of localized text for a given class and the login user's name.
 * The two-argument getLinkText takes the request's preferred language from LinkActionContext and
 * delegates to the three-argument version. That version falls back to the default language, builds
 * a Locale from the language code, and then chooses a lookup source from a system property flag.
 */
package org.elteren.logic;

import com.opensymphony.xwork2.util.LocalizedTextUtil;

import java.util.Locale;

import org.elteren.entity.support.LinkActionContext;
import org.elteren.service.entity.type.Language;
import org.elteren.util.CommonUtilAccessor;
import org.elteren.util.LinkLocalizedTextUtil;
import org.elteren.util.SystemProperties;

public abstract class AbstractLogic {

    /**
     * properties読み込み
     * 
     * @param key
     * @return メッセージ
     */
    protected abstract String getLinkText(String key);
    
    /**
     * プロパティを読み込みメッセージを返します。
     * 
     * @param key
     * @param lang
     * @return メッセージ
     */
    protected abstract String getLinkText(String key, Language lang);
    
    
	/**
	 * 指定された言語のLinkTextに変換し、リソースバンドルを返す
	 * @param actionClazz
	 * @param key
	 * @return
	 */
	protected String getLinkText(Class<? extends Object> actionClazz, String key) {
		Language language = LinkActionContext.getPreferedLanguage();
		return getLinkText(actionClazz, key, language);
	}
	
	/**
	 * 指定された言語のLinkTextに変換し、リソースバンドルを返す
	 * @param actionClazz
	 * @param key
	 * @param language
	 * @return
	 */
	protected String getLinkText(Class<? extends Object> actionClazz, String key, Language language ) {
		
		// With no class to look up against, the key itself is returned as the text.
		if(actionClazz == null){
			return key;
		}
		language = language != null ? language : Language.getDefault();
		Locale locale =new Locale(language.getCode());
		
		// When the flag is set, xwork's LocalizedTextUtil searches the bundles tied to the class.
		// Otherwise LinkLocalizedTextUtil is queried with the class name.
		if(SystemProperties.getInstance().isUseLocalProperty()){
			return LocalizedTextUtil.findText(actionClazz, key, locale);
		} else {
			return LinkLocalizedTextUtil.findText(actionClazz.getName(), key, locale);
		}
		
	}
	
    protected String getLoginUserName(){
    	// The user name is requested in the language code of the request's preferred language.
    	return CommonUtilAccessor.getLinkDataLoginLogic().getLoginUserName(LinkActionContext.getPreferedLanguage().getCode());
    }
    
}
