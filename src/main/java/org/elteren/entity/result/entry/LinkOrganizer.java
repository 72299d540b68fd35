/*
 * Mutable profile of one applicant to organize the localisation into a language: account and
 * contact details, country, English level, the applied language code, the applicant's and an
 * admin's comments, and the application status. getLanguage turns the stored code into a readable
 * language name.
 */
package org.elteren.entity.result.entry;

import java.util.Locale;

import org.elteren.service.entity.type.ApplicantStatus;
import org.elteren.service.entity.type.Language;

/**
 * Applicant to organize the localisation into a language.
 */
public class LinkOrganizer {

	private long userId;
	private String account;
	private String name;
	private String email;
	private String image;
	private String website;
	private String profession;
	private String telephone;
	private String country;
	private String englishLevel;
	/**
	 * Language code passed to the Locale constructor in getLanguage, so it must not be null when
	 * getLanguage is called.
	 */
	private String langCode;
	private String comment;
	private String adminComment;
	private ApplicantStatus status;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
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

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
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

	public String getLangCode() {
		return langCode;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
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

	/**
	 * Name of the applied language, in the default language.
	 */
	public String getLanguage() {
		// new Locale(langCode) builds a locale from the code, and getDisplayLanguage names that
		// language in the locale of Language.getDefault(). For example, langCode "fr" with a
		// default code of "en" gives "French". A null langCode makes the Locale constructor throw
		// NullPointerException, and a code with no known name comes back as the code itself.
		return new Locale(langCode).getDisplayLanguage(new Locale(Language.getDefault().getCode()));
	}
}
