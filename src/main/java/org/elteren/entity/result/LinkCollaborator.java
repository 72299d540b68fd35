/*
 * Holds one collaborator row of a work form as plain properties. The only logic is isDeleted,
 * which reports removal when deleteFlag is exactly the text D.
 */
package org.elteren.entity.result;

/**
 * Collaborator of a work. deleteFlag "D" marks one to remove.
 */
public class LinkCollaborator {

	/**
	 * Both numeric ids default to 0 when never set, so an unset id cannot be told apart from 0
	 * here.
	 */
	private long id;
	private long workId;
	private String account;
	private String collaborator;
	private String name;
	private String description;
	private String userImageUrl;
	private String userNoImageUrl;
	private String userAccountUrl;
	/**
	 * Compared case-sensitively with D, so d, a blank value or null all count as not deleted.
	 */
	private String deleteFlag;
	/**
	 * Both flags default to false.
	 */
	private boolean error;
	private boolean following;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getWorkId() {
		return workId;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getCollaborator() {
		return collaborator;
	}

	public void setCollaborator(String collaborator) {
		this.collaborator = collaborator;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUserImageUrl() {
		return userImageUrl;
	}

	public void setUserImageUrl(String userImageUrl) {
		this.userImageUrl = userImageUrl;
	}

	public String getUserNoImageUrl() {
		return userNoImageUrl;
	}

	public void setUserNoImageUrl(String userNoImageUrl) {
		this.userNoImageUrl = userNoImageUrl;
	}

	public String getUserAccountUrl() {
		return userAccountUrl;
	}

	public void setUserAccountUrl(String userAccountUrl) {
		this.userAccountUrl = userAccountUrl;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public boolean isFollowing() {
		return following;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}

	/**
	 * Whether the form marked this collaborator for removal.
	 */
	public boolean isDeleted() {
		// The constant comes first, so a null flag gives false instead of an exception; e.g. "D"
		// gives true and "D " gives false.
		return "D".equals(deleteFlag);
	}
}
