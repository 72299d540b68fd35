package org.elteren.common.api.entity;

/**
 * One label and value of a placemark.
 * Serialised as JSON by the consumer API (see LinkCommonApiJson).
 */
public class ApiMapPointProperty {

	private String label;
	private String value;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
