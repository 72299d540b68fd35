/*
 * Holds the text for one property in one language as a JDO entity whose long id the datastore
 * generates on persist. descriptionId carries the id of the PropertyDescription it explains, so
 * the chain runs from entry, to property, to values by language code.
 */
package org.elteren.service.entity.db;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * A description of a PropertyDescription in one language.
 */
@PersistenceCapable(detachable = "true")
public class PropertyDescriptionValue {

	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private long id;

	private long descriptionId;

	private String langCode;

	/**
	 * Declared 65535 characters wide so long text fits.
	 */
	@Column(length = 65535)
	private String description;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
