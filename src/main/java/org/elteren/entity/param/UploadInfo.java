/*
 * Carries the form fields of one uploaded file as plain string properties, with no parsing or
 * checks. Every value stays the text that was set, including the work id and version, and any
 * unset field is null.
 */
package org.elteren.entity.param;

/**
 * One file of a multiple-file upload to a work.
 */
public class UploadInfo {

	/**
	 * Kept as text, unlike the long work id in LinkCollaborator, so callers convert it themselves.
	 */
	private String workId;
	private String fileName;
	private String fileNameToShow;
	private String renameTo;
	private String version;
	private String license;
	/**
	 * The fields driveType, driveFileId and extFileUrl are independent, and nothing here keeps
	 * them consistent with each other or with fileName.
	 */
	private String driveType;
	private String driveFileId;
	private String extFileUrl;

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileNameToShow() {
		return fileNameToShow;
	}

	public void setFileNameToShow(String fileNameToShow) {
		this.fileNameToShow = fileNameToShow;
	}

	public String getRenameTo() {
		return renameTo;
	}

	public void setRenameTo(String renameTo) {
		this.renameTo = renameTo;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getDriveType() {
		return driveType;
	}

	public void setDriveType(String driveType) {
		this.driveType = driveType;
	}

	public String getDriveFileId() {
		return driveFileId;
	}

	public void setDriveFileId(String driveFileId) {
		this.driveFileId = driveFileId;
	}

	public String getExtFileUrl() {
		return extFileUrl;
	}

	public void setExtFileUrl(String extFileUrl) {
		this.extFileUrl = extFileUrl;
	}
}
