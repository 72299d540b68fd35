/*
 * Queries and removes sync records for the files of a work, matched on file name and work id
 * through the generic accessor base.
 */
package org.elteren.service.accessor.db;

import java.util.List;

import org.elteren.service.entity.db.ExternalFileResourceSyncInfo;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SyncStatus;

/**
 * Accessor of ExternalFileResourceSyncInfo.
 */
public class ExternalFileResourceSyncInfoAccessor extends AbstractAccessor<ExternalFileResourceSyncInfo> {

	public ExternalFileResourceSyncInfoAccessor() {
		super(ExternalFileResourceSyncInfo.class);
	}

	public List<ExternalFileResourceSyncInfo> findExternalFileResources(String fileName, long workId, Index index) {
		// Rows are sorted newest first by updateDate, so the first element of a page is the latest
		// record for the file.
		return find("fileName == :fileName && workId == :workId", "updateDate descending", index, fileName, workId);
	}

	/**
	 * @return true if a row was deleted
	 */
	public boolean delete(String fileName, long workId, SyncStatus syncStatus) {
		// Removes every row that matches all three fields; the count that deleteAll reports
		// becomes true when at least one row went.
		return deleteAll("fileName == :fileName && workId == :workId && syncStatus == :syncStatus", fileName, workId,
				syncStatus) > 0;
	}
}
