/*
 * Serves and edits the texts of one resource name across per-locale properties files. Editable
 * copies live under the property path, and the shipped originals live under WEB-INF/classes of the
 * web app. The constructor loads every editable file named name_xx.properties into bundleMap,
 * keyed by its two-letter code. getText reads from that map; for a locale missing from the map, it
 * first creates that locale's file by copying the default-locale file. When a key is missing,
 * getValueByConfig pulls the key from the shipped or default files and saves it into the editable
 * file. All reads and writes of one configuration are synchronized on that configuration object.
 */
package org.elteren.entity.support;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.service.entity.type.Language;
import org.elteren.util.ServletUtil;
import org.elteren.util.SystemProperties;

/**
 * Resource File編集用Object
 */
public final class LinkResourceBundle {
    /** ロガー */
    private static final Logger LOGGER = Logger.getLogger(LinkResourceBundle.class);
    /** デフォルトのLocale */
    private static final Locale DEFAULT_LOCALE = new Locale(Language.getDefault().getCode());
    /** Resourceの保存先 */
    private static final String PROPERTY_PATH = SystemProperties.getInstance().getFileSystemPropertyPath();
    /** Resourceの読み込み先 */
    private static final String SOURCE_PATH = ServletUtil.getRealPath() + "/WEB-INF/classes/";
    
    /** bundleMap(key:language code) */
    private final ConcurrentMap<String, PropertiesConfiguration> bundleMap = new ConcurrentHashMap<String, PropertiesConfiguration>();
    /** path */
    private String classPath;
    /** full path */
    private String fullPath;
    /** file name */
    private String fileName;
    
    /**
     * Contructor
     * @param classPath class path
     */
    public LinkResourceBundle(final String classPath) {
        // For example, classPath a/b/msg gives a fullPath of the property path plus a/b/msg and a
        // fileName of msg. fileName must be set before createMap, because getLanguageCode builds
        // its pattern from it.
        this.classPath = classPath;
        this.fullPath = PROPERTY_PATH + classPath;
        this.fileName = getFileName(classPath);
        createMap(fullPath);
    }
    
    /**
     * Get Text Value
     * @param key bundle key
     * @param locale locale
     * @return value
     */
    public String getText(final String key, final Locale locale) {
        // Map keys are only two lowercase letters, so a locale that has a country, such as ja_JP,
        // never hits the map. It goes down the copy path below, and there its file name does not
        // match the code pattern, so null is returned.
        final String langCode = locale.toString();
        if (this.bundleMap.containsKey(langCode)) {
            final PropertiesConfiguration config = this.bundleMap.get(langCode);
            return getValueByConfig(config, key, locale);
        }
        
        // If the default locale is loaded, the editable default file is copied. Otherwise the
        // shipped default next to the original resource is copied.
        if (this.bundleMap.containsKey(DEFAULT_LOCALE.toString())) {
            final File file = new File(this.fullPath);
            // The same file is passed as source and destination, so both the copy source and the
            // new file sit in the editable directory.
            return getAddedPropertyFileValue(file, file, key, locale);
        } else {
            final File file = new File(this.fullPath);
            final File sourceFile = new File(SOURCE_PATH + this.classPath);
            return getAddedPropertyFileValue(sourceFile, file, key, locale);
        }
    }
    
    /**
     * Edit Text
     * @param key bundle key
     * @param value set value
     * @param locale locale
     */
    public void editText(final String key, final String value, final Locale locale) {
        final String langCode = locale.toString();
        if (this.bundleMap.containsKey(langCode)) {
            final PropertiesConfiguration config = this.bundleMap.get(langCode);
            final String tmpValue = config.getString(key);
            // Only a key that already has a non-blank value different from the new one is
            // rewritten. A blank or absent key is left unchanged, so editText never adds keys.
            if (StringUtils.isNotBlank(tmpValue) && ! tmpValue.equals(value)) {
                // Auto-save is switched on only for this one setProperty, which writes the file
                // immediately. Holding the config's lock keeps getValueByConfig from toggling
                // auto-save at the same time.
                synchronized (config) {
                    config.setAutoSave(true);
                    config.setProperty(key, value);
                    config.setAutoSave(false);
                }
            }
        } else {
            // This is also the path for a locale whose file was never loaded or created.
            LOGGER.warn("No value for key : " + key);
            return;
        }
    }
    
    /**
     * Has Value
     * @param key bundle key
     * @param locale locale
     * @return value
     */
    public boolean hasText(final String key, final Locale locale) {
        // Only the loaded map is checked, with no fallback. A locale not yet loaded gives false
        // even where getText would find the text by copying.
        final String langCode = locale.toString();
        if (this.bundleMap.containsKey(langCode)) {
            final PropertiesConfiguration config = this.bundleMap.get(langCode);
            return config.containsKey(key);
        }
        
        return false;
    }
    
    /**
     * 新たに言語ファイルが追加された場合の処理
     * @param sourceFile 構築元
     * @param destinationFile 構築先
     * @param key bundleのkey
     * @param locale locale
     * @return value
     */
    private String getAddedPropertyFileValue(final File sourceFile, final File destinationFile, final String key, final Locale locale) {
        // For example, with fileName msg and locale fr, dstFileName is msg_fr.properties, and
        // srcFileName is msg_ plus the default code plus .properties.
        final String srcFileName = getLocalFileName(DEFAULT_LOCALE);
        final String dstFileName = getLocalFileName(locale);
        
        final File srcFile = new File(sourceFile.getParentFile(), srcFileName);
        
        // Without a default-locale source file, nothing is created and null is returned.
        if (! srcFile.exists()) {
            return null;
        }
        
        final File dstFile = new File(destinationFile.getParentFile(), dstFileName);
        try {
            // Missing parent directories and the file itself are created first. copyFile then
            // overwrites the file, so a new locale starts as a full copy of the default locale's
            // texts.
            createNewFile(dstFile);
            FileUtils.copyFile(srcFile, dstFile);
            
            final PropertiesConfiguration config = getConfiguration(dstFile);
            if (config == null) {
                return null;
            }
            
            // The map key comes from the created file's name rather than from locale.toString(),
            // so a name outside the two-letter pattern is never registered.
            final String propertyKey = getLanguageCode(dstFile.getName());
            if (! StringUtils.isNotBlank(propertyKey)) {
                return null;
            }
            // Once registered, later getText and editText calls for this code use the map path.
            this.bundleMap.put(propertyKey, config);
            return getValueByConfig(config, key, locale);
        } catch (final IOException e) {
            // An IO failure, including one thrown by createNewFile, is logged and yields null.
            LOGGER.error(e.getMessage(), e);
            return null;
        }
    }
    
    /**
     * ファイルの作成処理
     * @param file File
     * @throws IOException E
     */
    private void createNewFile(final File file) throws IOException {
        // An existing file is left untouched. A failure of mkdirs or createNewFile becomes an
        // IOException.
        if (! file.exists()) {
            if (! file.getParentFile().exists()) {
                if (! file.getParentFile().mkdirs()) {
                    throw new IOException("error " + file.getAbsolutePath());
                }
            }
            if (! file.createNewFile()) {
                throw new IOException("error " + file.getAbsolutePath());
            }
        }
    }
    
    /**
     * Key Valueを管理するMapの構築
     * @param filePath ファイルパス
     */
    private void createMap(final String filePath) {
        // A blank path leaves bundleMap empty, so every getText call then goes through the copy
        // path.
        if (StringUtils.isBlank(filePath)) {
            return;
        }
        
        final List<File> list = getFileList(filePath);
        
        for (File file : list) {
            final PropertiesConfiguration config = getConfiguration(file);
            // 言語コードを取得できないファイルは対象外
            final String languageCode = getLanguageCode(file.getName());
            // Listed files whose names do not fit name_xx.properties are skipped, such as
            // msg.properties, msg_ja_JP.properties or msgx_ja.properties. Files whose
            // configuration failed to load are skipped too.
            if (config != null && languageCode != null) {
                this.bundleMap.put(languageCode, config);
            }
        }
    }
    
    /**
     * Propertiesファイルの操作オブジェクトの取得
     * @param file File
     * @return PropertiesConfiguration
     */
    private PropertiesConfiguration getConfiguration(final File file) {
        try {
            final PropertiesConfiguration config = new PropertiesConfiguration();
            // a text is one value: a comma in it (saved in page edit mode too) splits no list
            config.setDelimiterParsingDisabled(true);
            config.setFile(file);
            // The encoding is set before load so that the file is read as UTF-8.
            config.setEncoding("UTF-8");
            // A file that does not exist gives an empty configuration that is still bound to that
            // path.
            if (file.exists()) {
                config.load();
            }
            return config;
        } catch (final ConfigurationException e) {
            LOGGER.error(e.getMessage(), e);
            return null;
        }
    }
    
    /**
     * PropertiesConfigにて値の取得
     * @param config PropertiesConfiguration
     * @param key bundle key
     * @param locale locale
     * @return value
     */
    private String getValueByConfig(final PropertiesConfiguration config, final String key, final Locale locale) {
        // The lookup order is: this locale's editable file, the shipped file for this locale, the
        // editable default-locale file, and then the shipped default-locale file. The first hit is
        // saved into config, so the next lookup finds the key directly.
        synchronized (config) {
            if (config.containsKey(key)) {
                return config.getString(key);
            }
            
            // The shipped files are found next to classPath under WEB-INF/classes and are reloaded
            // from disk on every miss.
            final File tmpFile = new File(SOURCE_PATH + this.classPath);
            final File sourceFile = new File(tmpFile.getParent(), getLocalFileName(locale));
            final PropertiesConfiguration sourceConfig = getConfiguration(sourceFile);
            if (sourceConfig != null && sourceConfig.containsKey(key)) {
                return getSavedValue(config, sourceConfig, key);
            }
            
            final PropertiesConfiguration defaultConfig = this.bundleMap.get(DEFAULT_LOCALE.toString());
            if (defaultConfig != null && defaultConfig.containsKey(key)) {
                return getSavedValue(config, defaultConfig, key);
            }
            
            final File sourceDefaultFile = new File(tmpFile.getParent(), getLocalFileName(DEFAULT_LOCALE));
            final PropertiesConfiguration sourceDefaultConfig = getConfiguration(sourceDefaultFile);
            if (sourceDefaultConfig != null && sourceDefaultConfig.containsKey(key)) {
                return getSavedValue(config, sourceDefaultConfig, key);
            }
            
            // Null is returned only when none of the four files holds the key.
            return null;
        }
    }
    
    /**
     * 参照した値をPropertiesConfigに設定し、取得した値を返す
     * @param config PropertiesConfiguration
     * @param sourceConfig PropertiesConfiguration
     * @param key bundle key
     * @return value
     */
    private String getSavedValue(final PropertiesConfiguration config, final PropertiesConfiguration sourceConfig, final String key) {
        // Auto-save makes addProperty write the value to the editable file at once. The caller
        // already holds config's lock.
        final String value = sourceConfig.getString(key);
        config.setAutoSave(true);
        config.addProperty(key, value);
        config.setAutoSave(false);
        return value;
    }
    
    /**
     * 同じ名前のファイルのリスト取得
     * @param filePath ファイルパス
     * @return List リスト
     */
    private List<File> getFileList(final String filePath) {
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        
        List<File> list = new ArrayList<File>();
        
        if (parentFile.exists()) {
            final String fileName = getFileName(filePath);
            
            File[] files = parentFile.listFiles();
            
            // The prefix match also lists files such as msgx_ja.properties. createMap filters them
            // out through getLanguageCode.
            for (final File f : files) {
                if (f.getName().startsWith(fileName)) {
                    list.add(f);
                }
            }
        }
        
        return list;
    }

    /**
     * ファイル名の取得
     * @param filePath ファイルパス
     * @return ファイル名
     */
    private String getFileName(final String filePath) {
        if (StringUtils.isBlank(filePath)) {
            return null;
        }
        
        final File file = new File(filePath);
        return file.getName();
    }
    
    /**
     * ファイル名の末尾にlocaleと拡張子を付与して返す
     * <br>ex. aaa -> aaa_{locale}.properties
     * @param locale locale
     * @return ファイル名
     */
    private String getLocalFileName(final Locale locale) {
        // For example, with fileName msg and Locale("ja"), this gives msg_ja.properties.
        return this.fileName + "_" + locale.toString() + ".properties";
    }
    
    /**
     * locale codeを取得する
     * @param name ファイル名
     * @return locale code
     */
    private String getLanguageCode(final String name) {
        // The locale part must be exactly two lowercase letters, and group 1 returns those
        // letters.
        final String exp = "^" + this.fileName + "_([a-z][a-z])\\.properties$";
        final Pattern p = Pattern.compile(exp);
        final Matcher m = p.matcher(name);
        if (m.find()) {
            return m.group(1);
        }
        return null;
    }
    
    /**
     * @return path
     */
    public String getPath() {
        return this.classPath;
    }
    /**
     * @return fileName
     */
    public String getFileName() {
        return fileName;
    }
    /**
     * @return hashCode
     */
    @Override
    public int hashCode() {
        // The hash uses the same two fields as equals, fileName and classPath. The loaded map is
        // not included in either.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((fileName == null) ? 0 : fileName.hashCode());
        result = prime * result + ((classPath == null) ? 0 : classPath.hashCode());
        return result;
    }
    /**
     * @return true:equals false:not equals(other)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        LinkResourceBundle other = (LinkResourceBundle) obj;
        if (fileName == null) {
            if (other.fileName != null)
                return false;
        } else if (!fileName.equals(other.fileName))
            return false;
        if (classPath == null) {
            if (other.classPath != null)
                return false;
        } else if (!classPath.equals(other.classPath))
            return false;
        return true;
    }
    @Override
    public String toString() {
        return this.fileName;
    }
}
