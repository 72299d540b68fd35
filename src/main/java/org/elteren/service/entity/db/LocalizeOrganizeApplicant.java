/*
 * Holds one application form as a JDO entity with application identity: the userId field is the
 * primary key, so the datastore does not generate it and the caller must set it before persisting.
 * The contact, language and level fields are plain strings, the two comments are wide text
 * columns, and status is an ApplicantStatus value. A detached instance can be edited after its
 * persistence manager closes and then attached again.
 */
package org.elteren.service.entity.db;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.PrimaryKey;

import org.elteren.service.entity.type.ApplicantStatus;

/**
 * A user's application to become a localize organizer; one per user.
 */
@PersistenceCapable(detachable = "true")
public class LocalizeOrganizeApplicant {

	/**
	 * No value strategy is given, so the key is whatever setUserId stored; persisting a second
	 * object with the same id clashes on the primary key.
	 */
	@PrimaryKey
	private long userId;

	private String name;

	private String email;

	private String website;

	private String profession;

	private String phone;

	private String langCode;

	private String country;

	private String englishLevel;

	@Column(length = 65535)
	private String comment;

	/**
	 * Declared 65535 characters wide like comment, so both can hold long text.
	 */
	@Column(length = 65535)
	private String adminComment;

	private ApplicantStatus status;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLangCode() {
		return langCode;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getEnglishLevel() {
		return englishLevel;
	}

	public void setEnglishLevel(String englishLevel) {
		this.englishLevel = englishLevel;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getAdminComment() {
		return adminComment;
	}

	public void setAdminComment(String adminComment) {
		this.adminComment = adminComment;
	}

	public ApplicantStatus getStatus() {
		return status;
	}

	public void setStatus(ApplicantStatus status) {
		this.status = status;
	}
}
