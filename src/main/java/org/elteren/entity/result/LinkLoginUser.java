package org.elteren.entity.result;

import java.util.ArrayList;
import java.util.List;

import org.elteren.entity.param.LinKDataSessionUser;

/**
 * Session user with extra per-work and per-community authority flags. All flags start false until
 * a setter runs.
 */
public class LinkLoginUser extends LinKDataSessionUser {

	/**
	 * Keep this value fixed so that serialized instances written by earlier builds can still be
	 * read.
	 */
	private static final long serialVersionUID = -1876296308744436138L;

	/**
	 * Is work creator.
	 */
	private boolean isWorkCreator;

	/**
	 * Is work collaborator.
	 */
	private boolean isWorkCollaborator;

	/**
	 * Is user of a target community.
	 */
	private boolean isCommunityUser;

	/**
	 * Has work edit authority.
	 */
	private boolean hasWorkEditAuth;

	/**
	 * Has work delete authority.
	 */
	private boolean hasWorkDeleteAuth;

	/**
	 * Has work approval authority.
	 */
	private boolean hasWorkApprovalAuth;

	/**
	 * Authorized community id list.
	 */
	private List<Long> authorizedCommunityIdList;

	/**
	 * Constructor
	 * @param id Id of the user.
	 * @param account Account of the user
	 * @param isAdmin Whether the login user is a administrator
	 * @param isModerator Whether is moderator
	 * @param name Name of the user
	 * @param mail Mail of the user
	 * @param provider Provider of the user
	 * @param instanceId Instance id of the user
	 */
	public LinkLoginUser(long id, String account, boolean isAdmin, boolean isModerator,
			String name, String mail, String provider, String instanceId) {
		// The super constructor takes isModerator last, while this constructor takes it fourth.
		// Swapping these would silently exchange the boolean roles.
		super(id, account, isAdmin, name, mail, provider, instanceId, isModerator);
	}

	/**
	 * Constructor
	 * @param sessionUser LinKDataSessionUser
	 */
	public LinkLoginUser(LinKDataSessionUser sessionUser){
		// Copies only the base session fields. The work and community flags here start false, and
		// the community list starts null until first read.
		super(sessionUser.getId(), sessionUser.getAccount(), sessionUser.isAdmin(),
				sessionUser.getName(), sessionUser.getMail(), sessionUser.getProvider(),
				sessionUser.getInstnaceId(), sessionUser.isModerator());
	}

	/**
	 * Get is work creator.
	 * @return is work creator
	 */
	public boolean isWorkCreator() {
		return isWorkCreator;
	}

	/**
	 * Set is work creator.
	 * @param isWorkCreator is work creator
	 */
	public void setWorkCreator(boolean isWorkCreator) {
		this.isWorkCreator = isWorkCreator;
	}

	/**
	 * Get is work collaborator.
	 * @return is work collaborator
	 */
	public boolean isWorkCollaborator() {
		return isWorkCollaborator;
	}

	/**
	 * Set is work collaborator.
	 * @param isWorkCollaborator is work collaborator
	 */
	public void setWorkCollaborator(boolean isWorkCollaborator) {
		this.isWorkCollaborator = isWorkCollaborator;
	}

	/**
	 * Get is user of a target community.
	 * @return is user of a target community
	 */
	public boolean isCommunityUser() {
		return isCommunityUser;
	}

	/**
	 * Set is user of a target community.
	 * @param isCommunityUser is user of a target community
	 */
	public void setCommunityUser(boolean isCommunityUser) {
		this.isCommunityUser = isCommunityUser;
	}

	/**
	 * Get hasWorkEditAuth.
	 * @return hasWorkEditAuth
	 */
	public boolean isHasWorkEditAuth() {
		return hasWorkEditAuth;
	}

	/**
	 * Set hasWorkEditAuth.
	 * @param hasWorkEditAuth hasWorkEditAuth
	 */
	public void setHasWorkEditAuth(boolean hasWorkEditAuth) {
		this.hasWorkEditAuth = hasWorkEditAuth;
	}

	/**
	 * Get hasWorkDeleteAuth.
	 * @return hasWorkDeleteAuth
	 */
	public boolean isHasWorkDeleteAuth() {
		return hasWorkDeleteAuth;
	}

	/**
	 * Set hasWorkDeleteAuth.
	 * @param hasWorkDeleteAuth hasWorkDeleteAuth
	 */
	public void setHasWorkDeleteAuth(boolean hasWorkDeleteAuth) {
		this.hasWorkDeleteAuth = hasWorkDeleteAuth;
	}

	/**
	 * Get hasWorkApprovalAuth.
	 * @return hasWorkApprovalAuth
	 */
	public boolean isHasWorkApprovalAuth() {
		return hasWorkApprovalAuth;
	}

	/**
	 * Set hasWorkApprovalAuth.
	 * @param hasWorkApprovalAuth hasWorkApprovalAuth
	 */
	public void setHasWorkApprovalAuth(boolean hasWorkApprovalAuth) {
		this.hasWorkApprovalAuth = hasWorkApprovalAuth;
	}

	/**
	 * Return authorized community id list.<br>
	 * @return authorized community id list
	 */
	public List<Long> getAuthorizedCommunityIdList() {
		// Created lazily, so the getter never returns null, even after
		// setAuthorizedCommunityIdList(null). The returned list is the live field, so callers
		// adding ids change this object.
		if (this.authorizedCommunityIdList == null) {
			this.authorizedCommunityIdList = new ArrayList<Long>();
		}
		return authorizedCommunityIdList;
	}

	/**
	 * Set authorized community id list.
	 * @param authorizedCommunityIdList authorized community id list
	 */
	public void setAuthorizedCommunityIdList(List<Long> authorizedCommunityIdList) {
		this.authorizedCommunityIdList = authorizedCommunityIdList;
	}
}
