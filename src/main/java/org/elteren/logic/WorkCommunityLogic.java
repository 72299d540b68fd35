/*
 * Deletes every community row that the accessor returns for a work, one at a time, using a new
 * WorkCommunityAccessor on each call.
 */
package org.elteren.logic;

import java.util.List;

import org.elteren.service.accessor.db.WorkCommunityAccessor;
import org.elteren.service.entity.db.WorkCommunity;
import org.elteren.service.entity.param.Index;
import org.springframework.stereotype.Component;

/**
 * ワークコミュニティLogic
 *
 */
@Component
public class WorkCommunityLogic {

	/**
	 * ワークコミュニティ削除
	 * @param workId ワークID
	 */
	public void deleteWorkCommunities(long workId) {
		WorkCommunityAccessor workCommunityAccessor = getWorkCommunityAccessor();
		List<WorkCommunity> workCommunityList = workCommunityAccessor.getWorkCommunityListByWorkId(workId,new Index());

		// A null or empty result deletes nothing and raises no error.
		if (workCommunityList != null && workCommunityList.size() > 0) {
			for (WorkCommunity workCommunity : workCommunityList) {
				workCommunityAccessor.delete(workCommunity);
			}
		}
	}

	/**
	 * ワークコミュニティAccessor取得
	 * @return WorkCommunityAccessor
	 */
	private WorkCommunityAccessor getWorkCommunityAccessor() {
		// A new accessor is made on each call, and nothing is cached between calls.
		return new WorkCommunityAccessor();
	}
}
