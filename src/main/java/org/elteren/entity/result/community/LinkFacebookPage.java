package org.elteren.entity.result.community;

/**
 * Facebook page a community tab is shown on, from the signed request.
 */
public class LinkFacebookPage {

	private Long id;
	private String userId;
	private boolean userAdmin;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isUserAdmin() {
		return userAdmin;
	}

	public void setUserAdmin(boolean userAdmin) {
		this.userAdmin = userAdmin;
	}
}
