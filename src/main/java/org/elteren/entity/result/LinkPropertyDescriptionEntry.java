/*
 * Groups the property descriptions of one file of a work, keyed by the work id and file name,
 * together with the URI of a default property.
 */
package org.elteren.entity.result;

import java.util.List;

/**
 * Property descriptions of one file of a work.
 */
public class LinkPropertyDescriptionEntry {

	private long id;
	private String workId;
	private String fileName;
	private String defaultPropertyUri;
	/**
	 * Null until setDescriptionList is called, since no empty list is created by default; the
	 * getter returns the stored list itself, so changes made through it change this entry.
	 */
	private List<LinkPropertyDescription> descriptionList;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDefaultPropertyUri() {
		return defaultPropertyUri;
	}

	public void setDefaultPropertyUri(String defaultPropertyUri) {
		this.defaultPropertyUri = defaultPropertyUri;
	}

	public List<LinkPropertyDescription> getDescriptionList() {
		return descriptionList;
	}

	public void setDescriptionList(List<LinkPropertyDescription> descriptionList) {
		this.descriptionList = descriptionList;
	}
}
