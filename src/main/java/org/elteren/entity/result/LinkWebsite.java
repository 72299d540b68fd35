package org.elteren.entity.result;

public class LinkWebsite {
	private long id;
	private long workId;
	private String website;
	private String deleteFlag;

	public boolean isAvailable() {
		return !isDeleted();
	}

	public boolean isDeleted() {
		// The check is exact and case-sensitive: a null flag or any other value counts as
		// available.
		return "D".equals(deleteFlag);
	}
	
	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the workId
	 */
	public long getWorkId() {
		return workId;
	}

	/**
	 * @param workId the workId to set
	 */
	public void setWorkId(long workId) {
		this.workId = workId;
	}

	/**
	 * @return the website
	 */
	public String getWebsite() {
		return this.website;
	}
	
	/**
	 * website must be non-null. For a 20-character website and length 10, the result is its first
	 * 8 characters plus "...", 11 characters in total. A length below 2 throws once truncation is
	 * needed.
	 */
	public String getWebsiteSubString(int length) {
		if (website.length() <= length) {
			return website;
		}
		
		return website.substring(0,length - 2) + "...";
	}

	/**
	 * @param website the website to set
	 */
	public void setWebsite(String website) {
		this.website = website;
	}

	/**
	 * @return the deleteFlag
	 */
	public String getDeleteFlag() {
		return deleteFlag;
	}

	/**
	 * @param deleteFlag the deleteFlag to set
	 */
	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
}
