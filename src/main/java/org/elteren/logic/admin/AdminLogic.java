/*
 * Rebuilds the keyword search index for every public work of one domain. It fetches works page by
 * page in ascending id order and passes each page's ids to the index executor, together with a
 * creator bound to that domain. The total count is read once, up front, and compared with the
 * running count of fetched works to decide when to stop.
 */
package org.elteren.logic.admin;

import java.util.ArrayList;
import java.util.List;

import org.elteren.common.entity.type.SortOption;
import org.elteren.entity.search.indexer.executor.SearchIndexCreatorLogicExecutor;
import org.elteren.service.accessor.db.WorkAccessor;
import org.elteren.service.entity.db.Work;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SecurityLevel;
import org.elteren.service.entity.type.SortOrder;
import org.elteren.util.CustomWorkIndexCreatorLogic;
import org.springframework.stereotype.Component;

@Component
public class AdminLogic {

	public void updateWorkKeywordSearchIndex(String domainId) {

		// The count uses the same security level, sort and domain as the page queries, so both
		// describe the same set of works.
		int noOfRecords = getWorkAccessor().getFindWorksCount(SecurityLevel.PUBLIC, SortOption.ID.getOption(), SortOrder.ASCENDING, domainId);
		int aqquiredNoOfRecords = 0;
		boolean notFinished = true;
		int start = 0;
		while (notFinished) {
			// Each pass asks for the page at offset start, which advances by 1000. For example, a
			// total of 2500 gives offsets 0, 1000 and 2000, and the third page of 500 brings the
			// fetched count to 2500.
			List<Work> workList = getWorkAccessor().findWorks(SecurityLevel.PUBLIC, SortOption.ID.getOption(),
					SortOrder.ASCENDING, new Index(start, 1000), domainId);
			List<Long> workIds = getWorkIds(workList);
			SearchIndexCreatorLogicExecutor.updateSearchIndex(new CustomWorkIndexCreatorLogic(domainId), workIds);

			aqquiredNoOfRecords += workList.size();
			// Paging stops once the number of works fetched reaches the starting total or a page
			// comes back empty. With a total of 0, one page is still fetched.
			if (noOfRecords <= aqquiredNoOfRecords || workList.isEmpty()) {
				notFinished = false;
			} else {
				start = start + 1000;
			}
		}
	}

	/**
	 * Collects ids in list order; null or empty input yields an empty list, never null.
	 */
	private List<Long> getWorkIds(List<Work> workList) {
		List<Long> ids = new ArrayList<Long>();
		if (workList != null && workList.size() > 0) {
			for (Work work : workList) {
				ids.add(work.getId());
			}
		}
		return ids;
	}

	/**
	 * A new accessor is built on every call; the component holds none.
	 */
	private WorkAccessor getWorkAccessor() {
		return new WorkAccessor();
	}
}
