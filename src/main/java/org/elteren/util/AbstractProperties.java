package org.elteren.util;

import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang3.StringUtils;

/**
 * 全ての設定ファイル読み込みを担う抽象クラス
 * 
 */
public abstract class AbstractProperties {

	/** 設定ファイルの読み込み用インスタンス */
    protected PropertiesConfiguration config;

    /**
     * 設定ファイル読み込み処理の初期化を行う。
     * 
     * @param filePath 設定ファイルのパス
     * @exception ConfigurationException コンフィグ例外
     */
    protected void init(String filePath) throws ConfigurationException {
    	PropertiesConfiguration probConfig = new PropertiesConfiguration(
        		ServletUtil.getRealPath() + filePath);

    	if(config != null) {
    		config.append(probConfig);
    		return ;
    	}

    	//configが空の時だけにセットする
    	config = probConfig;
    }

    /**
     * boolean値を取得する。
     * 
     * @param key キー
     * @return キーに対応するboolean値
     */
    protected boolean getBoolean(String key) {
        return config.getBoolean(key);
    }

    /**
     * 指定された値、またはキーに対応するboolean値を取得する。
     * 
     * @param value 指定値
     * @param key キー
     * @return 指定値、またはキーに対応するboolean値
     */
    protected boolean getBoolean(Boolean value, String key) {
        if(value == null) {
            value = config.getBoolean(key);
        }
        return value;
    }

    /**
     * int型を取得する。
     * 
     * @param key キー
     * @return キーに対応するint値
     */
    protected int getInt(String key) {
        return config.getInt(key);
    }

    /**
     * 指定された値、またはキーに対応するint値を取得する。
     * 
     * @param value 指定値
     * @param key キー
     * @return 指定値、またはキーに対応するint値
     */
    protected int getInt(Integer value, String key) {
        if(value == null) {
            value = config.getInt(key);
        }

        return value;
    }

    /**
     * 指定された値、またはキーに対応するint値（無ければデフォルト値）を取得する。
     * 
     * @param value 指定値
     * @param key キー
     * @param defaultValue デフォルト値
     * @return 指定値、またはキーに対応するint値
     */
    protected int getInt(Integer value, String key, int defaultValue) {
        if(value == null) {
            value = config.getInt(key, defaultValue);
        }

        return value;
    }

    /**
     * String値を取得する。
     * 
     * @param key キー
     * @return キーに対応するString値（空の場合は空文字）
     */
    protected String getString(String key) {
        String value = config.getString(key);
        if(StringUtils.isBlank(value)) {
        	value = "";
        }
        return value;
    }

    /**
     * 指定された値、またはキーに対応するString値を取得する。
     * 
     * @param value 指定値
     * @param key キー
     * @return 指定値、またはキーに対応するString値
     */
    protected String getString(String value, String key) {
        if(value == null) {
            value = config.getString(key);
        }
        return value;
    }

    /**
     * Listを取得する。
     * 
     * @param key キー
     * @return キーに対応するList値
     */
    protected List<String> getList(String key) {
        return config.getList(key);
    }

    /**
     * 指定された値、またはListを取得する。
     * 
     * @param value 指定値
     * @param key キー
     * @return 指定値、またはキーに対応するList値
     */
    protected List<String> getList(List<String> value, String key) {
        if(value == null) {
            value = config.getList(key);
        }

        return value;
    }

    /**
     * プロパティ値を取得する。
     * 
     * @param key キー
     * @return キーに対応するstring値
     */
    protected String getProperty(String key) {
        String value = config.getString(key);

        if(StringUtils.isBlank(value)) {
            value = "";
        }
        return value;
    }

    /**
     * メッセージに引数を埋め込んで整形する。
     * 
     * @param message メッセージの書式
     * @param args 埋め込む引数
     * @return 整形後のメッセージ
     */
    protected String getFormatMessage(String message, Object... args) {
        MessageFormat form = new MessageFormat(message);
        return form.format(args);
    }
}
