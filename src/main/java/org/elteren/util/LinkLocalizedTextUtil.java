/*
 * Looks up and edits localized texts held in LinkResourceBundle objects, one per bundle path.
 * Bundles are cached in a concurrent map, so each path is loaded once and then reused. A dotted
 * class name becomes a slash path that names the bundle. When that bundle has no text for the key
 * and locale, the shared "global" bundle is tried next, and findText finally falls back to the key
 * itself.
 */
package org.elteren.util;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang3.StringUtils;
import org.elteren.entity.support.LinkResourceBundle;

/**
 * 単独のResouceバンドルクラス
 * 
 */
public final class LinkLocalizedTextUtil {

    // 保持用変数
    private static final ConcurrentMap<String, LinkResourceBundle> BUNDLE_MAP = new ConcurrentHashMap<String, LinkResourceBundle>();

    // 複数クラス共有に利用する管理ファイル
    private static final String GLOBAL_FILE = "global";


    /**
     * 
     * キーワードから、指定された言語リソースを取得します。
     * 
     * @param className クラス名
     * @param key キーワード
     * @param locale 言語アブジェクト
     * @return リソースの文字列
     */
    public static String findText(String className, String key, Locale locale) {
        
        final String classPath = getClassPath(className);
        
        
        // A blank class name returns the key unchanged, without touching any bundle.
        if (StringUtils.isBlank(classPath)) {
            return key;
        }

        LinkResourceBundle rb = LinkLocalizedTextUtil.getResource(classPath);
        String value = rb.getText(key, locale);
    
        // 該当なし。Globalから探す。
        if (StringUtils.isBlank(value)) {
            rb = LinkLocalizedTextUtil.getResource(LinkLocalizedTextUtil.GLOBAL_FILE);
            value = rb.getText(key, locale);
        }
        
        // A blank value from both bundles yields the key, so a missing text is displayed as its
        // key.
        if (StringUtils.isNotBlank(value)) {
            return value;
        } else {
            return key;
        }
    }
    
    /**
     * 
     * キーワードから、指定された言語リソースを更新します。
     * 
     * @param className クラス名
     * @param key キーワード
     * @param value 文字列
     * @param locale 言語アブジェクト
     */
    public static void editText(String className, String key, String value, Locale locale) {
        
        final String classPath = getClassPath(className);
        
        if (StringUtils.isNotBlank(classPath)) {
            LinkResourceBundle rb = LinkLocalizedTextUtil.getResource(classPath);
            // Only an existing text is changed. The class bundle is preferred, then the global
            // one, and a key found in neither is silently ignored.
            if (rb.hasText(key, locale)) {
                rb.editText(key, value, locale);
                return;
            }
            
            // 該当なし。Globalから探す。
            rb = LinkLocalizedTextUtil.getResource(LinkLocalizedTextUtil.GLOBAL_FILE);
            if (rb.hasText(key, locale)) {
                rb.editText(key, value, locale);
            }
        }
    }

    /**
     * バンドルオブジェクト取得
     * 
     * @param filePath バンドルファイルパス
     * @return バンドルオブジェクト
     */
    private static LinkResourceBundle getResource(String filePath) {
        
        if (BUNDLE_MAP.containsKey(filePath)) {
            return BUNDLE_MAP.get(filePath);
        } else {
            final LinkResourceBundle rb = new LinkResourceBundle(filePath);
            // putIfAbsent settles a race between two threads creating the same bundle: the one
            // already stored is returned and the extra instance is dropped.
            final LinkResourceBundle existing = BUNDLE_MAP.putIfAbsent(filePath, rb);
            return existing != null ? existing : rb;
        }
    }
    
    private static String getClassPath(String className) {
        if (StringUtils.isNotBlank(className)) {
            // For example, "org.elteren.action.Foo" becomes "org/elteren/action/Foo"; a blank name
            // gives null.
            className = className.replace(".", "/");
        } else {
            className = null;
        }
        
        return className;
    }
}
