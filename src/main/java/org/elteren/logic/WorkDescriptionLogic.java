/*
 * Searches work descriptions by keyword, passing the sort order and paging through to the
 * accessor. No query runs when the keyword is blank.
 */
package org.elteren.logic;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.elteren.service.accessor.db.WorkDescriptionAccessor;
import org.elteren.service.entity.db.WorkDescription;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SortOrder;
import org.springframework.stereotype.Component;

/**
 * ワーク説明文Logic
 *
 */
@Component
public class WorkDescriptionLogic {

	/**
	 * キーワードでワーク説明文リスト取得
	 *
	 * @param keyword キーワード
	 * @param sortOrder ソート順
	 * @param index インデックス情報
	 * @return ワーク説明文リスト（キーワードがブランクの場合null）
	 */
	public List<WorkDescription> getWorkDescriptionListByDescription (String keyword,SortOrder sortOrder,Index index) {

		List<WorkDescription> workDescriptionList = null;

		// A null, empty or whitespace-only keyword skips the query, so the method returns null
		// rather than an empty list, and callers must handle null.
		if(StringUtils.isNotBlank(keyword)){
			WorkDescriptionAccessor workDescriptionAccessor = new WorkDescriptionAccessor();
			// The sort order and index are passed on unchanged, and the accessor is created per
			// call.
			workDescriptionList = workDescriptionAccessor.findByWorkDescription(keyword,sortOrder,index);
		}

		return workDescriptionList;

	}
}
