package org.elteren.service.accessor.db;

import org.elteren.service.entity.db.FileDownloadHistory;

/**
 * Accessor of FileDownloadHistory.
 */
public class FileDownloadHistoryAccessor extends AbstractAccessor<FileDownloadHistory> {

	public FileDownloadHistoryAccessor() {
		super(FileDownloadHistory.class);
	}

	/**
	 * @return the latest download of the file, or null
	 */
	public FileDownloadHistory findByWorkIdAndFilename(long workId, String filename) {
		return findFirst("workId == :workId && filename == :filename", "date descending", workId, filename);
	}
}
