package org.elteren.service.accessor.db;

import java.util.ArrayList;
import java.util.List;

import org.elteren.service.entity.db.ApplicationWorkFile;
import org.elteren.service.entity.param.Index;

/**
 * Accessor of ApplicationWorkFile, the work files applications load.
 */
public class ApplicationWorkFileAccessor extends AbstractAccessor<ApplicationWorkFile> {

	public ApplicationWorkFileAccessor() {
		super(ApplicationWorkFile.class);
	}

	public List<ApplicationWorkFile> findByFilesNames(List<String> fileNames, Index index) {
		return find(":fileNames.contains(fileName)", "id ascending", index, fileNames);
	}

	/**
	 * @return the ids of the applications that load files of a work
	 */
	public List<Long> getApplicationIdListByWorkId(Long workId, Index index) {
		return longs(findValues("distinct appId", "workId == :workId", "appId ascending", index, workId));
	}

	public List<ApplicationWorkFile> getApplicationWorkFileList(Index index) {
		return find(null, "id ascending", index);
	}

	/**
	 * @return the ids of the works whose files the applications load
	 */
	public List<Long> getWorkIdListByAppIds(List<Long> appIds, Index index) {
		return longs(findValues("distinct workId", ":appIds.contains(appId)", "workId ascending", index, appIds));
	}

	private static List<Long> longs(List<Object> values) {
		List<Long> result = new ArrayList<Long>();
		for (Object value : values) {
			result.add((Long) value);
		}
		return result;
	}
}
