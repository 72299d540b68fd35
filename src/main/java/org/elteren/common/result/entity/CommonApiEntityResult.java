/*
 * Holds one entity of a platform system as plain bean properties a page reads: name, description,
 * page URL, image URL, last update, creator and security level. It is Serializable, so the creator
 * it refers to must be serializable too, which CommonUserResult is. Every field stays null until
 * its setter is called, and the setters keep the objects passed in without copying them.
 */
package org.elteren.common.result.entity;

import java.io.Serializable;
import java.util.Date;

import org.elteren.service.entity.type.SecurityLevel;

/**
 * A work, application or idea of any platform system, with its texts in one language, ready for
 * a page. Filled by LinkCommonApiResultConverter.
 */
public class CommonApiEntityResult implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value unreadable by this class.
	 */
	private static final long serialVersionUID = 1L;

	private String systemEntityName;

	private String description;

	private String systemEntityUrl;

	private String systemEntityImageUrl;

	/**
	 * Date is mutable and kept by reference, so changing the Date passed to the setter also
	 * changes this result.
	 */
	private Date updatedDate;

	/**
	 * May be null; a non-null creator is serialized along with this result.
	 */
	private CommonUserResult createdUser;

	private SecurityLevel securityLevel;

	public String getSystemEntityName() {
		return systemEntityName;
	}

	public void setSystemEntityName(String systemEntityName) {
		this.systemEntityName = systemEntityName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSystemEntityUrl() {
		return systemEntityUrl;
	}

	public void setSystemEntityUrl(String systemEntityUrl) {
		this.systemEntityUrl = systemEntityUrl;
	}

	public String getSystemEntityImageUrl() {
		return systemEntityImageUrl;
	}

	public void setSystemEntityImageUrl(String systemEntityImageUrl) {
		this.systemEntityImageUrl = systemEntityImageUrl;
	}

	public Date getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	public CommonUserResult getCreatedUser() {
		return createdUser;
	}

	public void setCreatedUser(CommonUserResult createdUser) {
		this.createdUser = createdUser;
	}

	public SecurityLevel getSecurityLevel() {
		return securityLevel;
	}

	public void setSecurityLevel(SecurityLevel securityLevel) {
		this.securityLevel = securityLevel;
	}
}
