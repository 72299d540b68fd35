package org.elteren.entity.search.indexer.executor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.entity.search.logic.indexer.WorkSearchIndexCreatorLogic;

/**
 * Keyword search index of works, kept in memory (work ID to keywords) and rebuilt from the
 * database by AdminLogic.updateWorkKeywordSearchIndex.
 */
public final class SearchIndexCreatorLogicExecutor {

	private static final Logger LOGGER = Logger.getLogger(SearchIndexCreatorLogicExecutor.class);

	private static final Map<Long, String> INDEX = new ConcurrentSkipListMap<Long, String>();

	private SearchIndexCreatorLogicExecutor() {
	}

	/**
	 * Updates the entry of one work; a work the logic rejects leaves the index.
	 */
	public static void updateSearchIndex(WorkSearchIndexCreatorLogic logic, long workId) {
		String keywords = logic.createIndex(workId);
		if (keywords == null) {
			INDEX.remove(workId);
		} else {
			INDEX.put(workId, keywords.toLowerCase());
		}
		LOGGER.debug("search index updated: " + workId);
	}

	/**
	 * Updates the entries of the works.
	 */
	public static void updateSearchIndex(WorkSearchIndexCreatorLogic logic, List<Long> workIds) {
		for (Long workId : workIds) {
			updateSearchIndex(logic, workId);
		}
	}

	/**
	 * IDs of the indexed works whose keywords contain the keyword, ignoring case, in ID order. A
	 * blank keyword finds nothing.
	 */
	public static List<Long> findWorkIds(String keyword) {
		List<Long> result = new ArrayList<Long>();
		if (StringUtils.isBlank(keyword)) {
			return result;
		}
		String key = keyword.trim().toLowerCase();
		for (Map.Entry<Long, String> entry : INDEX.entrySet()) {
			if (entry.getValue().contains(key)) {
				result.add(entry.getKey());
			}
		}
		return result;
	}
}
