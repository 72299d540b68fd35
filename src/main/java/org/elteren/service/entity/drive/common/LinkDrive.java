package org.elteren.service.entity.drive.common;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.elteren.service.exception.LinkDriveException;

/**
 * A cloud drive the templates are uploaded to and the data is read back from.
 */
public interface LinkDrive {

	/**
	 * @param fileId id of the file in the drive
	 * @return its id, name and link
	 */
	DriveInfo getFileInfo(String fileId) throws LinkDriveException;

	/**
	 * @param fileId id of the file in the drive
	 * @return its id and the link that opens it for editing
	 */
	DriveInfo getLink(String fileId) throws LinkDriveException;

	/**
	 * @param fileId id of the file in the drive
	 * @return its content (a spreadsheet as Excel)
	 */
	InputStream getStream(String fileId) throws LinkDriveException;

	/**
	 * Lets the mail addresses edit the file.
	 */
	void shareDocument(String fileId, List<String> mailAddresses) throws LinkDriveException;

	/**
	 * Writes a value into a cell (1-based row and column) of the first sheet of the file.
	 */
	void updateCell(String fileId, int row, int col, String value) throws LinkDriveException;

	/**
	 * Uploads a local file (an Excel workbook) under the title.
	 *
	 * @return id, name and link (the link may be null) of the new file
	 */
	DriveInfo upload(File file, String title) throws LinkDriveException;
}
