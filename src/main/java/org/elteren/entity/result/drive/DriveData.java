/*
 * Serializable description of a work file kept on a cloud drive: the drive's own file id, which
 * drive it is, and the work's id and name together with the file name.
 */
package org.elteren.entity.result.drive;

import java.io.Serializable;

import org.elteren.entity.type.DriveType;

/**
 * A work file kept on an online drive.
 */
public class DriveData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileId;
	/**
	 * Enum constants serialize by name, so renaming a DriveType constant stops earlier serialized
	 * DriveData from being read back.
	 */
	private DriveType driveType;
	private String workId;
	private String workName;
	private String fileName;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public DriveType getDriveType() {
		return driveType;
	}

	public void setDriveType(DriveType driveType) {
		this.driveType = driveType;
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public String getWorkName() {
		return workName;
	}

	public void setWorkName(String workName) {
		this.workName = workName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
