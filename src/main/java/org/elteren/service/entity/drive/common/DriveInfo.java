package org.elteren.service.entity.drive.common;

/**
 * A file of a drive: its id, name and the web link that opens it.
 */
public class DriveInfo {

	private String fileId;

	private String fileName;

	private String link;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the web link, or null when the drive did not give one
	 */
	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
