/*
 * Plain bean that Gson turns into JSON through LinkCommonApiJson, with one key per field name.
 * Names, display names and prefecture display names each hold one ApiLangValue per language.
 */
package org.elteren.common.api.entity;

import java.util.List;

/**
 * A city tag; names are given per language.
 * Serialised as JSON by the consumer API (see LinkCommonApiJson).
 */
public class ApiCityTag {

	/**
	 * A primitive, so it is always written, as 0 when never set. Null text and list fields are
	 * left out of the JSON instead.
	 */
	private long tagId;
	private List<ApiLangValue> names;
	private List<ApiLangValue> displayNames;
	private List<ApiLangValue> displayNamePrefectures;
	/**
	 * Gson reads and writes fields, not getters, so renaming any field here changes the JSON key
	 * the clients read.
	 */
	private String micCode;
	private String coordinate;
	private String url;

	public long getTagId() {
		return tagId;
	}

	public void setTagId(long tagId) {
		this.tagId = tagId;
	}

	public List<ApiLangValue> getNames() {
		return names;
	}

	public void setNames(List<ApiLangValue> names) {
		this.names = names;
	}

	public List<ApiLangValue> getDisplayNames() {
		return displayNames;
	}

	public void setDisplayNames(List<ApiLangValue> displayNames) {
		this.displayNames = displayNames;
	}

	public List<ApiLangValue> getDisplayNamePrefectures() {
		return displayNamePrefectures;
	}

	public void setDisplayNamePrefectures(List<ApiLangValue> displayNamePrefectures) {
		this.displayNamePrefectures = displayNamePrefectures;
	}

	public String getMicCode() {
		return micCode;
	}

	public void setMicCode(String micCode) {
		this.micCode = micCode;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
