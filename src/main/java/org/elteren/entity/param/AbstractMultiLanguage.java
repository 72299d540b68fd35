/*
 * Stores one value per language and falls back when a language has no usable value. get tries the
 * requested language, then the page language and then the default language from LinkActionContext.
 * It then swaps between English and Japanese, and finally calls getDefault. Subclasses decide
 * through hasContent what counts as usable.
 */
package org.elteren.entity.param;

import java.util.HashMap;
import java.util.Map;

import org.elteren.entity.support.LinkActionContext;
import org.elteren.service.entity.type.Language;

public abstract class AbstractMultiLanguage<T> {
    
    private Map<Language, T> map = new HashMap<Language, T>();
    
    public void set(T content,Language language) {
        map.put(language, content);
    }
    
    public T get(Language language) {
        // This first assignment is always replaced by one of the three branches below.
        T result = getOriginal(language);
        if(has(language)) {
            result = getOriginal(language);
        }else if(has(LinkActionContext.getPageLanguage())) {
            result = getOriginal(LinkActionContext.getPageLanguage());
        }else {
            result = getOriginal(LinkActionContext.getDefaultLanguage());
        }
        
        // Only the codes en and ja swap. A request for en with no usable English, page or default
        // value tries ja; any other language goes straight to getDefault.
        if(hasNoContent(result)) {
            if(language.getCode().equalsIgnoreCase("en")) {
                result = getOriginal(Language.getLanguage("ja"));
            }else if(language.getCode().equalsIgnoreCase("ja")) {
                result = getOriginal(Language.getLanguage("en"));
            }
        }
        
        if(hasNoContent(result)) {
            result = getDefault();
        }
        
        return result;
    }
    
    public T getOriginal(Language language) {
        return map.get(language);
    }
    
    /**
     * A key whose value has no content counts as absent, so the fallback in get moves past it.
     */
    public boolean has(Language language) {
        boolean result = false;
        if(map.containsKey(language) && hasContent(map.get(language))) {
            result = true;
        }
        return result;
    }
    
    public boolean hasNoContent(T content) {
        return !hasContent(content);
    }
    
    public abstract boolean hasContent(T content);
    
    public abstract T getDefault();
}
