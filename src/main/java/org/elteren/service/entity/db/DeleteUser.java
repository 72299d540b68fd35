/*
 * Holds one archived user record as a JDO entity: a service fills it through the setters and
 * persists it, and the datastore gives each row its own auto-increment key, which no field holds.
 * Because the class is detachable, a loaded copy keeps its values after its persistence manager
 * closes and can be changed and attached again. Being Serializable with a fixed version number
 * lets such copies be sent or stored as bytes.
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
 * Archive copy of a deleted User.
 */
@PersistenceCapable(identityType = IdentityType.DATASTORE, detachable = "true")
@DatastoreIdentity(strategy = IdGeneratorStrategy.IDENTITY)
public class DeleteUser implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Plain column, not the row key: the datastore identity is separate, so this stays 0 unless a
	 * caller sets it.
	 */
	private long deleteUserId;

	private String account;

	private String name;

	private String mail;

	private String mailStatus;

	private String uuid;

	/**
	 * Declared 2048 characters wide so long addresses fit; the other strings take the
	 * implementation's default width.
	 */
	@Column(length = 2048)
	private String url;

	private String langCode;

	private int downloadCount;

	private int fileCount;

	/**
	 * The widest text column here, declared at 65535 characters so long free-form text fits in one
	 * row.
	 */
	@Column(length = 65535)
	private String description;

	private Date createDate;

	private Date updateDate;

	private String deleteFlag;

	public long getDeleteUserId() {
		return deleteUserId;
	}

	public void setDeleteUserId(long deleteUserId) {
		this.deleteUserId = deleteUserId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getMailStatus() {
		return mailStatus;
	}

	public void setMailStatus(String mailStatus) {
		this.mailStatus = mailStatus;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLangCode() {
		return langCode;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the stored Date itself, not a copy, so changing it alters this record; updateDate
	 * behaves the same.
	 */
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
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
