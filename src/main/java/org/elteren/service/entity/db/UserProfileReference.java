/*
 * Holds one bibliographic entry listed on a user's profile (title, author, journal title, volume,
 * issue and page, a link and a free note), tied to its owner by userId. The key is generated by
 * the datastore on insert and is named referenceId rather than id.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * A publication shown on a user profile.
 */
@PersistenceCapable(detachable = "true")
public class UserProfileReference implements Serializable {

	private static final long serialVersionUID = 1L;

	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private long referenceId;

	private long userId;

	private String title;

	private String author;

	private String journalTitle;

	/**
	 * Volume and issue are ints, so an unset value reads 0 and a non-numeric volume or issue label
	 * cannot be stored.
	 */
	private int journalVolume;

	private int journalIssue;

	/**
	 * Stored as text, unlike volume and issue, so a page range or a page label fits.
	 */
	private String journalPage;

	/**
	 * Up to 2048 characters, the same width as User.url.
	 */
	@Column(length = 2048)
	private String url;

	/**
	 * The note can hold up to 65535 characters of free text.
	 */
	@Column(length = 65535)
	private String note;

	public long getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(long referenceId) {
		this.referenceId = referenceId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getJournalTitle() {
		return journalTitle;
	}

	public void setJournalTitle(String journalTitle) {
		this.journalTitle = journalTitle;
	}

	public int getJournalVolume() {
		return journalVolume;
	}

	public void setJournalVolume(int journalVolume) {
		this.journalVolume = journalVolume;
	}

	public int getJournalIssue() {
		return journalIssue;
	}

	public void setJournalIssue(int journalIssue) {
		this.journalIssue = journalIssue;
	}

	public String getJournalPage() {
		return journalPage;
	}

	public void setJournalPage(String journalPage) {
		this.journalPage = journalPage;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
