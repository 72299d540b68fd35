package org.elteren.entity.result;

import org.elteren.util.CommonUtilAccessor;

public class LinkUserProfileReference {
	private long referenceId;
	private LinkUser user;
	private String author;
	private String title;
	private String journalTitle;
	private int journalIssue;
	private int journalVolume;
	private String journalPage;
	private String url;
	private String note;

	
	public long getReferenceId() {
		return referenceId;
	}
	public void setReferenceId(long referenceId) {
		this.referenceId = referenceId;
	}
	/**
	 * @return the user
	 */
	public LinkUser getUser() {
		return user;
	}
	/**
	 * @param user the user to set
	 */
	public void setUser(LinkUser user) {
		this.user = user;
	}
	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}
	/**
	 * @param author the author to set
	 */
	public void setAuthor(String author) {
		this.author = author;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @return the journalTitle
	 */
	public String getJournalTitle() {
		return journalTitle;
	}
	/**
	 * @param journalTitle the journalTitle to set
	 */
	public void setJournalTitle(String journalTitle) {
		this.journalTitle = journalTitle;
	}
	/**
	 * @return the journalIssue
	 */
	public int getJournalIssue() {
		return journalIssue;
	}
	/**
	 * @param journalIssue the journalIssue to set
	 */
	public void setJournalIssue(int journalIssue) {
		this.journalIssue = journalIssue;
	}
	/**
	 * @return the journalVolume
	 */
	public int getJournalVolume() {
		return journalVolume;
	}
	/**
	 * @param journalVolume the journalVolume to set
	 */
	public void setJournalVolume(int journalVolume) {
		this.journalVolume = journalVolume;
	}
	/**
	 * @return the journalPage
	 */
	public String getJournalPage() {
		return journalPage;
	}
	/**
	 * @param journalPage the journalPage to set
	 */
	public void setJournalPage(String journalPage) {
		this.journalPage = journalPage;
	}
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * @return the note
	 */
	public String getNote() {
		return note;
	}
	/**
	 * @param note the note to set
	 */
	public void setNote(String note) {
		this.note = note;
	}
	
	/**
	 * Get an empty Object of login User
	 * @return LinkUserProfileReference Object of login User
	 */
	public static LinkUserProfileReference getEmptyObjectOfMe() {
		
		// Builds a placeholder with empty strings and zero numbers. It is tied to the logged-in
		// user by id, so a logged-in user must be present.
		LinkUserProfileReference linkUserProfRef = new LinkUserProfileReference();
		// Because the author is "", isMeEmpty returns true for this placeholder, and
		// LinkUser.getProfileReferences drops it on later calls.
		linkUserProfRef.setAuthor("");
		linkUserProfRef.setJournalIssue(0);
		linkUserProfRef.setNote("");
		linkUserProfRef.setJournalPage("");
		linkUserProfRef.setReferenceId(0);
		linkUserProfRef.setTitle("");
		linkUserProfRef.setUrl("");
		LinkUser user = new LinkUser();
		user.setUserId(CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser().getId());
		linkUserProfRef.setUser(user);
		linkUserProfRef.setJournalVolume(0);
		linkUserProfRef.setJournalTitle("");
		
		return linkUserProfRef;
		
	}
	
	/**
	 * True only when author is null or "". An author made only of whitespace counts as present.
	 */
	public boolean isMeEmpty() {
		if (author != null && !author.equals("")) {
			return false;
		}
		return true;
	}

}
