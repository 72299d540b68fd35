/*
 * Holds one company's form and stored data as plain properties, plus an image URL derived from the
 * system URL and the id.
 */
package org.elteren.entity.result;

import java.io.File;
import java.util.Date;

import org.elteren.util.SystemProperties;

/**
 * Sponsor company, with its uploaded image.
 */
public class LinkCompany {

	/**
	 * The default id of 0 still yields an image URL, one ending in companyId=0.
	 */
	private long id;
	private String name;
	private String description;
	private String url;
	/**
	 * Holds the uploaded file itself, apart from imageFileName, and nothing here ties the two
	 * together.
	 */
	private File image;
	private String imageFileName;
	private Date createdDate;
	private Date updatedDate;
	/**
	 * Both user ids default to 0 until set.
	 */
	private long createdUserId;
	private long updatedUserId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public File getImage() {
		return image;
	}

	public void setImage(File image) {
		this.image = image;
	}

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	public long getCreatedUserId() {
		return createdUserId;
	}

	public void setCreatedUserId(long createdUserId) {
		this.createdUserId = createdUserId;
	}

	public long getUpdatedUserId() {
		return updatedUserId;
	}

	public void setUpdatedUserId(long updatedUserId) {
		this.updatedUserId = updatedUserId;
	}

	/**
	 * URL of the logo, served by CompanyAction.getCompanyImage.
	 */
	public String getImageUrl() {
		// Built on every call rather than stored, so it follows the current id. The system URL
		// must end with a slash for the path to join; e.g. base X/ and id 7 give
		// X/company/image?companyId=7.
		return SystemProperties.getInstance().getSystemUrl() + "company/image?companyId=" + id;
	}
}
