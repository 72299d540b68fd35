package org.elteren.entity.support;

import java.util.HashMap;
import java.util.Map;

/**
 * ライセンス情報を保持し、情報が存在するかの判定と情報取得をするクラス
 */
public class LicenseCache {
    /** ライセンス情報を保持 */
    private final Map<String, String> map = new HashMap<String, String>();

    /**
     * 指定されたKEYでライセンス情報が存在するか判定する
     * @param fileName Jsonファイル名
     * @return true:存在する false:存在しない
     */
    public boolean contains(final String fileName) {
        // Use this rather than a null check on get, because a key can be stored with a null url.
        return this.map.containsKey(fileName);
    }

    /**
     * 指定されたKEYに対応するライセンスURLを取得する
     * @param fileName Jsonファイル名
     * @return licenseUrl ライセンスURL
     */
    public String get(final String fileName) {
        return this.map.get(fileName);
    }

    /**
     * 指定されたKEYでライセンス情報を登録する
     * @param fileName Jsonファイル名
     * @param url ライセンスURL
     */
    public void put(final String fileName, final String url) {
        // Replaces any url already stored for the same file name.
        this.map.put(fileName, url);
    }
}
