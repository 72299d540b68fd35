/*
 * Queries and deletes the file records of works, keyed by work id, resource name and file type.
 * findById accepts either the stored name or that name without its work-file extension; the other
 * methods filter by exact resource, by type, or by a list of work ids.
 */
package org.elteren.service.accessor.db;

import java.util.ArrayList;
import java.util.List;

import org.elteren.service.entity.db.WorkFile;
import org.elteren.service.entity.param.Index;
import org.elteren.service.util.Utils;

/**
 * Accessor of WorkFile, keyed by (workId, resource, fileType).
 */
public class WorkFileAccessor extends AbstractAccessor<WorkFile> {

	public WorkFileAccessor() {
		super(WorkFile.class);
	}

	/**
	 * @param resource the stored name ("x.txt"), or the bare name of the files on disk ("x")
	 */
	public WorkFile findById(long workId, String resource, String fileType) {
		// The prefix query can also return longer names, such as xy.txt for x; the loop keeps the
		// first row, in resource order, whose name equals resource outright or after
		// Utils.removeWorkFileExtention, and returns null otherwise.
		for (WorkFile workFile : find("workId == :workId && resource.startsWith(:resource) && fileType == :fileType",
				"resource ascending", null, workId, resource, fileType)) {
			if (workFile.getResource().equals(resource) || Utils.removeWorkFileExtention(workFile.getResource()).equals(resource)) {
				return workFile;
			}
		}
		return null;
	}

	public List<WorkFile> findByResource(long workId, String resource) {
		return find("workId == :workId && resource == :resource", "fileType ascending", null, workId, resource);
	}

	public List<WorkFile> findByWorkId(long workId, Index index) {
		return find("workId == :workId", "resource ascending, fileType ascending", index, workId);
	}

	public List<WorkFile> findWorkFileListByType(List<Long> workIds, String fileTypeName) {
		// An empty id list returns a new empty list without querying.
		if (workIds.isEmpty()) {
			return new ArrayList<WorkFile>();
		}
		return find(":workIds.contains(workId) && fileType == :fileType", "workId ascending, resource ascending", null,
				workIds, fileTypeName);
	}

	public boolean deleteByResource(long workId, String resource) {
		// True when at least one row was removed.
		return deleteAll("workId == :workId && resource == :resource", workId, resource) > 0;
	}

	public void deleteResourceByType(long workId, String resource, String fileType) {
		deleteAll("workId == :workId && resource == :resource && fileType == :fileType", workId, resource, fileType);
	}
}
