package org.elteren.temp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * リモートアクセスのためのパラメータクラス
 * 
 */
public class RemoteAccessParam {

	/**
	 *  URL
	 */
	private String url;
	
	/**
	 *  Method
	 */
	private Method method;
	
	/**
	 * ファイルリスト
	 */
	private List<File> fileList;
	
	/**
	 * リクエストヘッダ（Map）
	 */
	private Map<String, List<String>> requestHeaderMap;
	
	/**
	 * リクエストパラメータ（Map）
	 */
	private Map<String, List<String>> parameterMap;
	
	/**
	 * マルチパートか否か（trueの場合はマルチパート）
	 */
	private boolean isMultiPart;

	/**
	 * HTTPメソッドの列挙型
	 */
	public enum Method {
		GET, POST;
	};

	/**
	 * URLを取得する。
	 * 
	 * @return URL
	 */
	public String getUrl() {
		if (url == null) {
			return "";
		}
		return url;
	}

	/**
	 * URLを設定する。
	 * 
	 * @param url URL
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * HTTPメソッドを取得する。
	 * 
	 * @return HTTPメソッド
	 */
	public Method getMethod() {
		if (method == null) {
			return Method.GET;
		}
		return method;
	}

	/**
	 * HTTPメソッドを設定する。
	 * 
	 * @param method HTTPメソッド
	 */
	public void setMethod(Method method) {
		this.method = method;
	}

	/**
	 * ファイルリストを取得する。
	 * 
	 * @return ファイルリスト
	 */
	public List<File> getFileList() {
		if (fileList == null) {
			fileList = new ArrayList<File>();
		}
		return fileList;
	}

	/**
	 * ファイルリストを設定する。
	 * 
	 * @param fileList ファイルリスト
	 */
	public void setFileList(List<File> fileList) {
		this.fileList = fileList;
	}

	/**
	 * リストにファイルを追加する。
	 *
	 * @param file ファイル
	 */
	public void mregeFile(File file) {
		getFileList().add(file);
	}

	/**
	 * リクエストヘッダ（Map）を取得する。
	 * 
	 * @return リクエストヘッダ（Map）
	 */
	public Map<String, List<String>> getRequestHeaderMap() {
		if (requestHeaderMap == null) {
			requestHeaderMap = new HashMap<String, List<String>>();
		}
		return requestHeaderMap;
	}

	/**
	 * リクエストヘッダ（Map）を設定する。
	 * 
	 * @param requestHeaderMap リクエストヘッダ（Map）
	 */
	public void setRequestHeaderMap(Map<String, List<String>> requestHeaderMap) {
		this.requestHeaderMap = requestHeaderMap;
	}

	/**
	 * Mapにヘッダを追加する。
	 *
	 * @param headerKey ヘッダのKey値
	 * @param value ヘッダのValue値
	 */
	public void mergeRequestHeader(String headerKey, String value) {
		List<String> valueList = new ArrayList<String>();
		valueList.add(value);
		mergeRequestHeader(headerKey, valueList);
	}

	/**
	 * Mapにヘッダを追加する。
	 *
	 * @param headerKey ヘッダのKey値
	 * @param valueList ヘッダのValue値のリスト
	 */
	public void mergeRequestHeader(String headerKey, List<String> valueList) {
		getRequestHeaderMap().put(headerKey, valueList);
	}

	/**
	 * リクエストパラメータ（Map）を取得する。
	 * 
	 * @return リクエストパラメータ（Map）
	 */	
	public Map<String, List<String>> getParameterMap() {
		if (parameterMap == null) {
			parameterMap = new HashMap<String, List<String>>();
		}
		return parameterMap;
	}

	/**
	 * Mapにパラメータを追加する。
	 *
	 * @param parameterKey パラメータのKey値
	 * @param value パラメータのValue値
	 */
	public void mergeParameter(String parameterKey, String value) {
		List<String> valueList = new ArrayList<String>();
		valueList.add(value);
		mergeParameter(parameterKey, valueList);
	}

	/**
	 * Mapにパラメータを追加する。
	 *
	 * @param parameterKey パラメータのKey値
	 * @param valueList パラメータのValue値のリスト
	 */
	public void mergeParameter(String parameterKey, List<String> valueList) {
		getParameterMap().put(parameterKey, valueList);
	}

	/**
	 * リクエストパラメータ（Map）を設定する。
	 * 
	 * @param parameterMap
	 *            リクエストパラメータ（Map）
	 */
	public void setParameterMap(Map<String, List<String>> parameterMap) {
		this.parameterMap = parameterMap;
	}

	/**
	 * マルチパートか否かを取得する。
	 * 
	 * @return マルチパートか否か（trueの場合はマルチパート）
	 */
	public boolean isMultiPart() {
		return isMultiPart;
	}

	/**
	 * マルチパートか否かを設定する。
	 * 
	 * @param isMultiPart
	 *            マルチパートか否か（trueの場合はマルチパート）
	 */
	public void setMultiPart(boolean isMultiPart) {
		this.isMultiPart = isMultiPart;
	}

}
