package org.elteren.entity.result;

import org.elteren.service.entity.type.Language;

/**
 * Description of a property in one language.
 */
public class LinkPropertyDescriptionValue {

	private long id;
	private long descriptionId;
	private String langCode;
	private String value;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getDescriptionId() {
		return descriptionId;
	}

	public void setDescriptionId(long descriptionId) {
		this.descriptionId = descriptionId;
	}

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

	/**
	 * Whether this value belongs to the description and is written in the language.
	 */
	public boolean isSameDescriptionIdLang(long descriptionId, Language lang) {
		return this.descriptionId == descriptionId && lang != null && lang.getCode().equals(langCode);
	}
}
