package org.elteren.common.api.entity;

import java.util.List;

/**
 * An idea of the idea system.
 * Serialised as JSON by the consumer API (see LinkCommonApiJson).
 */
public class ApiIdea extends ApiEntity {

	private List<ApiTag> tags;
	private List<ApiTag> categoryTags;

	public List<ApiTag> getTags() {
		return tags;
	}

	public void setTags(List<ApiTag> tags) {
		this.tags = tags;
	}

	public List<ApiTag> getCategoryTags() {
		return categoryTags;
	}

	public void setCategoryTags(List<ApiTag> categoryTags) {
		this.categoryTags = categoryTags;
	}
}
