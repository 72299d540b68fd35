/*
 * Maps a registered user to the LD_USER table, which is named explicitly instead of being derived
 * from the class name. Besides the account and contact data, it keeps an Admin role, access-level
 * strings for the affiliation and the mail address, a mail status, download and file counters, a
 * popularity score and a string delete flag. Per-language names and descriptions are separate
 * UserName and UserDescription rows that carry this user's id, and this class holds no reference
 * to them.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;
import java.util.Date;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

import org.elteren.service.entity.type.Admin;

/**
 * A registered user.
 */
@PersistenceCapable(detachable = "true", table = "LD_USER")
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the datastore on insert; UserName, UserDescription, UserImage, UserMessage and
	 * other rows point to a user through this value.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private long id;

	private String account;

	private Admin admin;

	private String belongingTo;

	/**
	 * Access levels are plain strings, one for the affiliation above and one for the mail address
	 * below, and each is stored apart from the value it goes with.
	 */
	private String belongingToAccessLevel;

	private Date createDate;

	private String deleteFlag;

	/**
	 * Allows up to 65535 characters, the same width as the text in UserDescription.
	 */
	@Column(length = 65535)
	private String description;

	private int downloadCount;

	private int fileCount;

	private String langCode;

	private String mail;

	private String mailAccessLevel;

	private String mailStatus;

	private String name;

	/**
	 * A long here, while Work keeps its popularity as an int.
	 */
	private long popularity;

	private Date updateDate;

	/**
	 * Allows up to 2048 characters, the same width used for UserProfileReference.url.
	 */
	@Column(length = 2048)
	private String url;

	/**
	 * A text identifier kept beside the numeric id; nothing in this class generates or checks it.
	 */
	private String uuid;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public Admin getAdmin() {
		return admin;
	}

	public void setAdmin(Admin admin) {
		this.admin = admin;
	}

	public String getBelongingTo() {
		return belongingTo;
	}

	public void setBelongingTo(String belongingTo) {
		this.belongingTo = belongingTo;
	}

	public String getBelongingToAccessLevel() {
		return belongingToAccessLevel;
	}

	public void setBelongingToAccessLevel(String belongingToAccessLevel) {
		this.belongingToAccessLevel = belongingToAccessLevel;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public String getLangCode() {
		return langCode;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getMailAccessLevel() {
		return mailAccessLevel;
	}

	public void setMailAccessLevel(String mailAccessLevel) {
		this.mailAccessLevel = mailAccessLevel;
	}

	public String getMailStatus() {
		return mailStatus;
	}

	public void setMailStatus(String mailStatus) {
		this.mailStatus = mailStatus;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getPopularity() {
		return popularity;
	}

	public void setPopularity(long popularity) {
		this.popularity = popularity;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
