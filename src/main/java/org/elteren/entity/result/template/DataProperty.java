/*
 * Describes the property behind one template column: its URI, data type, language, context and
 * label.
 */
package org.elteren.entity.result.template;

/**
 * Property of a template column.
 */
public class DataProperty {

	private String uri;
	private String dataType;
	private String lang;
	private String context;
	private String label;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Leaves every field null so the object can be filled through setters.
	 */
	public DataProperty() {
	}

	/**
	 * Sets four of the five fields; label stays null until setLabel is called.
	 */
	public DataProperty(String uri, String dataType, String lang, String context) {
		this.uri = uri;
		this.dataType = dataType;
		this.lang = lang;
		this.context = context;
	}
}
