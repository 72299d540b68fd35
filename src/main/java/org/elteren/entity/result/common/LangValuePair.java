/*
 * Pairs a language code with one text value, so a text in several languages can be held as a list
 * of pairs.
 */
package org.elteren.entity.result.common;

/**
 * A value in one language.
 */
public class LangValuePair {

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
