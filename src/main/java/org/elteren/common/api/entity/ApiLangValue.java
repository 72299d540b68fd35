package org.elteren.common.api.entity;

/**
 * One language variant of a text.
 * Serialised as JSON by the consumer API (see LinkCommonApiJson).
 */
public class ApiLangValue {

	private String langCode;
	private String value;

	public String getLangCode() {
		return langCode;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
