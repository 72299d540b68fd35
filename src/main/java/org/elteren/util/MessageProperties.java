package org.elteren.util;

import java.util.List;

import jp.riken.database.linkdata.validator.logicalObject.ValidityReport;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.service.entity.type.Language;

/**
 * プロパティファイルを読み込み単一のアクセス口に提供します。<br>
 * 多言語が対応します。
 * 
 */
public class MessageProperties extends AbstractProperties {
        
    /** ロガー */
    private static final Logger LOGGER = Logger.getLogger(MessageProperties.class);
    
    /** インスタンス */
    private static final MessageProperties instance = new MessageProperties();    
    
    /** アルファベットリスト */
    private static final String[] ALPHABET = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    /**
     * A ConfigurationException is only logged, so getInstance still returns the instance.
     */
    private MessageProperties() {
        try {
            init();
        } catch (ConfigurationException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }
    
    private void init() throws ConfigurationException {
        init("/WEB-INF/config/properties/message.properties");
    }

    public static MessageProperties getInstance() {
        return instance;
    }
    
    /**
     * 有効拡張子のリストを取得します。<br>
     * 
     * @return 有効拡張子のリスト
     */
    public List<String> getValidExtensionList() {
        return getList("valid.extentions");
    }
    
    /**
     * Validationのメッセージ文字列を取得します。
     * 
     * @return メッセージ文字列
     */
    public String getFileTypeMessage() {
        // Message keys are "<lang>.validate.msg.<code>"; here the key is "en.validate.msg.406"
        // when English is preferred.
        return getPropertyByLanguage("validate.msg.406", LinkActionContext.getPreferedLanguage().getCode());
    }
    
    /**
     * ファルの検証エラーのメッセージを取得します。
     * 
     * @param fileName ファイル名
     * @param extensions 有効拡張子
     * @param code エラーコード
     * @return メッセージ文字列
     */
    public String getValidationFileMessage(String fileName, String extensions, int code) {
        // Uses the current request's preferred language. The overload below takes the language
        // explicitly.
        String msg = getPropertyByLanguage("validate.msg." + code, LinkActionContext.getPreferedLanguage().getCode());
        return getFormatMessage(msg, fileName, extensions);
    }
    
    /**
     * Validation処理のメッセージ文字列を取得します。
     * 
     * @param code メッセージコード
     * @param column 列
     * @param rownum 行
     * @return メッセージ文字列
     */
    public String getValidationMessage(int code, int column, int rownum) {
        String cellNum = getCellReference(column, rownum);
        String msg = getPropertyByLanguage("validate.msg." + code, LinkActionContext.getPreferedLanguage().getCode());
        
        return getFormatMessage(msg, code, cellNum);
    }
    
    /**
     * Validation処理のメッセージ文字列を取得します。
     * 
     * @param code メッセージコード
     * @param column 列
     * @param rownum 行
     * @param lang 言語
     * @return メッセージ文字列
     */
    public String getValidationMessage(int code, int column, int rownum, String lang) {
        String cellNum = getCellReference(column, rownum);
        String msg = getPropertyByLanguage("validate.msg." + code, lang);
        
        return getFormatMessage(msg, code, cellNum);
    }
    

    
    /**
     * 指定した言語でメッセージ文字列の取得します。
     * 
     * @param key キー
     * @param langCode 言語コード
     * @return メッセージ文字列
     */
    private String getPropertyByLanguage(String key, String langCode) {
        // Example: langCode "ja" and key "validate.msg.406" look up "ja.validate.msg.406". A blank
        // value falls back to the default language. The result is never null; a missing message
        // becomes "".
        String tmpKey = langCode + "." + key;
        String value = getProperty(tmpKey);
        if (StringUtils.isBlank(value)) {
            tmpKey = Language.getDefault().getCode() + "." + key;
            value = getProperty(tmpKey);
        }
        
        return value != null ? value : "";
        
    }
    
    /**
     * セルの参考を取得します。<br>
     * 
     * @param report 報告
     * @return 文字型のセルの参考(e.g. A31)
     */
    public static String getCellReference(ValidityReport.Report report) {
        return getCellReference(report.getColumnNumber(), report.getLineNumber());
    }
    
    /**
     * セルの参考を取得します。<br>
     * 
     * @param column 列
     * @param row 行
     * @return 文字型のセルの参考(e.g. A31)
     */
    private static String getCellReference(int column, int row) {
        // Columns start at 1. A column below 1 or a negative row yields "".
        if (column > 0 && row >=0) {
            // Column 1 gives "A" and column 26 gives "Z". Column 27 repeats the letter as "AA",
            // and column 28 gives "BB".
            int count = (column - 1)/26;
            int mod = (column - 1) % 26;
            final String charector = ALPHABET[mod];
            StringBuilder sb = new StringBuilder();
            // Starting at -1 writes the letter count + 1 times, so there is always at least one
            // letter.
            for (int i = -1; i < count; i++) {
                sb.append(charector);
            }
            
            return sb.toString() + row;
        } else {
            return "";
        }

    }

}
