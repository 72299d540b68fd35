package org.elteren.common.api.entity;

import java.util.List;

/**
 * An application of the app system.
 * Serialised as JSON by the consumer API (see LinkCommonApiJson).
 */
public class ApiApplication extends ApiEntity {

	private List<ApiAppWorkFile> appWorkFiles;
	private List<ApiUser> likedUsers;

	public List<ApiAppWorkFile> getAppWorkFiles() {
		return appWorkFiles;
	}

	public void setAppWorkFiles(List<ApiAppWorkFile> appWorkFiles) {
		this.appWorkFiles = appWorkFiles;
	}

	public List<ApiUser> getLikedUsers() {
		return likedUsers;
	}

	public void setLikedUsers(List<ApiUser> likedUsers) {
		this.likedUsers = likedUsers;
	}
}
