/*
 * Holds one archived work record as a JDO entity whose row key is generated by the datastore and
 * held by no field. Its counts, license, owner ids and dates are plain columns filled through the
 * setters before it is persisted. Detachable instances keep their values after the persistence
 * manager closes, and Serializable lets them be sent as bytes.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;
import java.util.Date;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.DatastoreIdentity;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;

/**
 * Archive copy of a deleted Work.
 */
@PersistenceCapable(identityType = IdentityType.DATASTORE, detachable = "true")
@DatastoreIdentity(strategy = IdGeneratorStrategy.IDENTITY)
public class DeleteWork implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Plain column set by the caller, distinct from the datastore-generated row key; it is 0 until
	 * set.
	 */
	private long deleteWorkId;

	/**
	 * Name and description are both declared 65535 characters wide, unlike imageFile and
	 * securityLevel, which take the default width.
	 */
	@Column(length = 65535)
	private String name;

	private int licenseId;

	private String imageFile;

	/**
	 * The four counts are ints defaulting to 0 and are only copied in; nothing here updates or
	 * checks them.
	 */
	private int linkCount;

	private int downloadCount;

	private int fileCount;

	private int instanceCount;

	/**
	 * Primitive boolean, so it is false unless set and can never be null.
	 */
	private boolean lod;

	private String securityLevel;

	@Column(length = 65535)
	private String description;

	/**
	 * creatorId and updaterId hold user ids as plain longs, not JDO references, so the user rows
	 * are not loaded or checked with this one.
	 */
	private long creatorId;

	private Date createDate;

	private long updaterId;

	private Date updateDate;

	private String deleteFlag;

	public long getDeleteWorkId() {
		return deleteWorkId;
	}

	public void setDeleteWorkId(long deleteWorkId) {
		this.deleteWorkId = deleteWorkId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLicenseId() {
		return licenseId;
	}

	public void setLicenseId(int licenseId) {
		this.licenseId = licenseId;
	}

	public String getImageFile() {
		return imageFile;
	}

	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}

	public int getLinkCount() {
		return linkCount;
	}

	public void setLinkCount(int linkCount) {
		this.linkCount = linkCount;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

	public int getInstanceCount() {
		return instanceCount;
	}

	public void setInstanceCount(int instanceCount) {
		this.instanceCount = instanceCount;
	}

	public boolean isLod() {
		return lod;
	}

	public void setLod(boolean lod) {
		this.lod = lod;
	}

	public String getSecurityLevel() {
		return securityLevel;
	}

	public void setSecurityLevel(String securityLevel) {
		this.securityLevel = securityLevel;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(long creatorId) {
		this.creatorId = creatorId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public long getUpdaterId() {
		return updaterId;
	}

	public void setUpdaterId(long updaterId) {
		this.updaterId = updaterId;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
}
