/*
 * Category inside one community, tied to it by communityId, with a name and a flag marking the
 * default category.
 */
package org.elteren.entity.result.community;

/**
 * Category of a community.
 */
public class LinkCommunityCategory {

	private long id;
	private long communityId;
	private String name;
	private boolean isDefault;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(long communityId) {
		this.communityId = communityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The boolean property is named default, which gives the bean accessors isDefault and
	 * setDefault.
	 */
	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
