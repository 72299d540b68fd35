/*
 * Mutable record of one failed external file sync: a numeric code, the line and column where it
 * happened, the file name, a language code, the user id and an optional custom message. equals and
 * hashCode both work by reflection over the instance fields, so two records with the same values
 * fall into one entry of a HashSet.
 */
package org.elteren.entity.result;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * One failure of an external file sync, mailed to one user. Equal when every field is equal.
 */
public class LinkExternalFileSyncFaliourInfo {

	private int code;
	private int lineNo;
	private int columnNo;
	private String fileName;
	private String langCode;
	private long userId;
	private String customMessage;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getLineNo() {
		return lineNo;
	}

	public void setLineNo(int lineNo) {
		this.lineNo = lineNo;
	}

	public int getColumnNo() {
		return columnNo;
	}

	public void setColumnNo(int columnNo) {
		this.columnNo = columnNo;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLangCode() {
		return langCode;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getCustomMessage() {
		return customMessage;
	}

	public void setCustomMessage(String customMessage) {
		this.customMessage = customMessage;
	}

	@Override
	public boolean equals(Object obj) {
		// reflectionEquals returns true for the same instance and false when obj is null;
		// otherwise it compares the fields found by reflection, so a field added later joins the
		// comparison without code changes.
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	@Override
	public int hashCode() {
		// Built from the same fields as equals, so equal records hash alike; because every field
		// has a setter, changing one after the record is put in a hash set or used as a map key
		// leaves it unfindable there.
		return HashCodeBuilder.reflectionHashCode(this);
	}
}
