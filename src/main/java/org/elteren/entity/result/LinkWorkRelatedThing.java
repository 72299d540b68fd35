package org.elteren.entity.result;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.elteren.common.result.entity.CommonApiEntityResult;

/**
 * 
 * Represent application, map or data related to dataset.
 *
 */
public class LinkWorkRelatedThing extends CommonApiEntityResult {

	/** serialVersionUID. */
	private static final long serialVersionUID = 6864461629304748856L;

	/** id. */
	private long id;
	
	/** type. */
	private RelatedThingType type;
	
	/** likedUsers. */
	private List<LinkWorkApiUser> likedUsers;

	/**
	 * The enum type for RelatedThingType.
	 */
	public enum RelatedThingType {
		
		/** APP. */
		APP,

		/** MAP. */
		MAP,
		
		/** DATA. */
		DATA
	}
	
	/** 
	 * To check type. 
	 * @return true if it's dataset type 
	 * */
	public boolean isDateType() {
		// Matches the DATA type. When type is null, this and the other two type checks all return
		// false.
		return RelatedThingType.DATA == type;
	}

	/** 
	 * To check type. 
	 * @return true if it's application type 
	 * */
	public boolean isAppType() {
		return RelatedThingType.APP == type;
	}

	/** 
	 * To check type. 
	 * @return true if it's map type 
	 * */
	public boolean isMapType() {
		return RelatedThingType.MAP == type;
	}
	
	/**
	 * getId.
 	 * @return id
	 */
	public long getId() {
		return id;
	}

	/**
	 * setId.
	 * @param id the id to set
	 */
	public void setId(long id) {
		// The id is a primitive and defaults to 0 until it is set.
		this.id = id;
	}

	/**
	 * getType.
	 * @return the type
	 */
	public RelatedThingType getType() {
		return type;
	}

	/**
	 * setType.
	 * @param type the type to set
	 */
	public void setType(RelatedThingType type) {
		this.type = type;
	}

	/**
	 * getLikedUsers.
	 * @return the likedUsers
	 */
	public List<LinkWorkApiUser> getLikedUsers() {
		return likedUsers;
	}

	/**
	 * setLikedUsers.
	 * @param likedUsers the likedUsers to set
	 */
	public void setLikedUsers(List<LinkWorkApiUser> likedUsers) {
		this.likedUsers = likedUsers;
	}
	
	/**
	 * Get clipped description. This method will cut description to 100 first characters.
	 * @return clipped description
	 */
	public String getClippedDescription() {
		// Descriptions longer than 100 chars are cut to 100 and "..." is appended, giving at most
		// 103. Example: 150 chars become 100 + "..." = 103. Blank, null and short descriptions are
		// returned unchanged. Lengths count Java chars.
		if (StringUtils.isNotBlank(super.getDescription()) && super.getDescription().length() > 100) {
			String desc = super.getDescription().substring(0, 100) + "...";
			return desc;
		} else {
			return super.getDescription();
		}
	}
}
