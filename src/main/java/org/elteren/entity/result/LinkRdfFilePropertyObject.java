package org.elteren.entity.result;

/**
 * Object (literal) of an RDF property: value, language and type.
 */
public class LinkRdfFilePropertyObject {

	private String value;
	private String lang;
	private String type;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
