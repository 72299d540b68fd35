/*
 * Caches Struts localized texts for a fixed set of property keys, per language, in static maps
 * keyed as "key_lang". The static block registers which keys belong to which action class.
 * storeRequestedKeyValues must run before lookups, because it resolves each key for every language
 * in Language.getLanguageMap and stores the non-blank results. Lookups read only this cache and
 * return null when nothing was stored, while getMessage picks one language's text from a
 * language-to-text map.
 */
package org.elteren.util;

import com.opensymphony.xwork2.util.LocalizedTextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.elteren.action.file.FileAction;
import org.elteren.service.entity.type.Language;

public class StrutsActionPropertyFilesAccessUtil {
    
    /**
     * Holds the cached texts, keyed as property key, underscore, language code.
     */
    private static Map<String,String> keyValueHolder = new HashMap<String,String>();
    /**
     * Maps each action class to the property keys resolved against that class's resource bundles.
     */
    private static Map<Class<?>,List<String>> metaDataHolder = new HashMap<Class<?>,List<String>>();
    /**
     * Lists the keys already resolved, so later calls skip them.
     */
    private static List<String> initializedKeys = new ArrayList<String>();
    
    static {
        final List<String> propertyKeys = new ArrayList<String>();
        propertyKeys.add("emergency.state.file.validation.error.mail.subject");
        propertyKeys.add("file.sync.io.error.msg");
        propertyKeys.add("external.file.sync.error.msg");
        metaDataHolder.put(FileAction.class, propertyKeys);
    }
    
    public static void storeRequestedKeyValues(){
        final Iterator<Class<?>> it = metaDataHolder.keySet().iterator();
        while(it.hasNext()){
            final Class<?> mapKey = it.next();
            final List<String> propertyKeys = metaDataHolder.get(mapKey);
            for(final String propertyKey : propertyKeys){
                // Each key is resolved only once, so running this again fetches only keys not yet
                // stored.
                if(!initializedKeys.contains(propertyKey)){
                    fillKeyValues(mapKey,propertyKey);
                }
            }
        }
    }
    
    /**
     * 指定した言語に対応するプロパティファイルから、指定したキーに一致する文字列を取得する
     * 
     * @param propertyKey
     *            プロパティファイルのKey
     * @param langCode
     *            言語コード
     * @return 文字列(プロパティValue)
     */
    public static String getStrutsPropertyValue(String propertyKey, String langCode) {
        String value = null;
        
        final String mapKey = getMapKey(propertyKey,langCode);
        // A blank key or language gives no map key, and the method returns null.
        if(StringUtils.isNotBlank(mapKey)){
            value = keyValueHolder.get(mapKey);
        }
        
        return value;
    }
    
    /**
     * 各言語に対応するプロパティファイルから、指定したキーに一致する文字列を取得する
     * 
     * @param propertyKey
     *            プロパティファイルのKey
     * @return Key : 言語コードと、Value : 文字列(プロパティValue)
     */
    public static Map<String,String> getStrutsPropertyValues(String propertyKey) {
        // Returns null for a blank key or an empty language map. Otherwise it returns language
        // code to text, holding only languages with a cached non-blank text.
        Map<String,String> propertyKeyValues = null;
        
        if(StringUtils.isNotBlank(propertyKey)){
            final Map<String ,Language> langMap = Language.getLanguageMap();
            if(langMap != null && langMap.size() > 0){
                propertyKeyValues = new HashMap<String, String>();
                final Iterator<String> it = langMap.keySet().iterator();
                while(it.hasNext()){
                    final String key = it.next();
                    final Language language = langMap.get(key);
                    if(language != null){
                        final String mapKey = getMapKey(propertyKey,language.getCode());
                        final String propertyValue = keyValueHolder.get(mapKey);
                        if(StringUtils.isNotBlank(propertyValue)){
                            propertyKeyValues.put(language.getCode(), propertyValue);
                        }
                        
                    }
                }
            }
        }
        
        return propertyKeyValues;
    }
    
    /**
     * 文字列取得処理(非再帰呼び出し) 1.指定言語で文字列をとる 2.指定言語でないとき、その他言語でとる 
     * 3.どれにも一致しないときnull値とする
     * 
     * @param keyValueHolder
     *            Key : 言語コードと、Value : プロパティ文字列
     * @param langCode
     *            言語コード
     * @return 1.langCodeに対応する文字列 or 2.他言語文字列 or 3.null
     */
    public static String getMessage(Map<String, String> keyValueHolder, String langCode) {
        String value = null;
        if (keyValueHolder != null && keyValueHolder.size() > 0) {
            if (StringUtils.isNotBlank(langCode) && keyValueHolder.containsKey(langCode)) {
                value = keyValueHolder.get(langCode);
            } else {
                // When langCode is blank or missing from the map, the first entry from the map's
                // iterator is used, so the language chosen depends on the map's iteration order.
                final Map.Entry<String, String> entry = keyValueHolder.entrySet().iterator().next();
                value = entry.getValue();
            }
        }
        
        return value;
    }
    
    private static void fillKeyValues(Class<?> clazz,String propertyKey){
        final Map<String ,Language> langMap = Language.getLanguageMap();
        if(langMap != null && langMap.size() > 0){
            final Iterator<String> it = langMap.keySet().iterator();
            while(it.hasNext()){
                final String key = it.next();
                final Language language = langMap.get(key);
                if(language != null){
                    // Struts looks up the key for the given class and a Locale built from the
                    // language code.
                    final String propertyValue = LocalizedTextUtil.findText(clazz, propertyKey, new Locale(language.getCode()));
                    if(StringUtils.isNotBlank(propertyValue)){
                        final String modifiedKey = getMapKey(propertyKey, language.getCode());
                        keyValueHolder.put(modifiedKey, propertyValue);
                    }
                }
            }
            // The key is marked done even if no language gave a text. It is not marked when the
            // language map is empty, so that case retries on the next call.
            initializedKeys.add(propertyKey);
        }
    }
    
 
    
    private static String getMapKey(String propertyKey,String langCode){
        String modifiedKey = null; 
        if(StringUtils.isNotBlank(propertyKey) && StringUtils.isNotBlank(langCode)){
            // For example, "file.sync.io.error.msg" with "ja" gives "file.sync.io.error.msg_ja".
            modifiedKey = propertyKey + "_" + langCode;
        }
        
        return modifiedKey;
    }
    
    
}
