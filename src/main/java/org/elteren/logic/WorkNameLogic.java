/*
 * Looks up the stored names of works through WorkNameAccessor and can pick one name per language
 * code, falling back to the first name.
 */
package org.elteren.logic;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.elteren.service.accessor.db.WorkNameAccessor;
import org.elteren.service.entity.db.WorkName;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SortOrder;
import org.springframework.stereotype.Component;

@Component
public class WorkNameLogic {
	
	/**
	 * A blank keyword returns null without running a query.
	 */
	public List<WorkName> getWorkNameListByName(String keyWord, SortOrder sortOrder, Index index) {
		List<WorkName> workNameList = null;
		if (StringUtils.isNotBlank(keyWord)) {
			workNameList = getWorkNameAccessor().findBySimilarName(keyWord, sortOrder, index);
		}
		return workNameList;
	}

	public List<WorkName> getWorkNamesById(long workId) {
		List<WorkName> workNames =  getWorkNameAccessor().findByWorkId(workId);
		return workNames;
	}

	/**
	 * Matches the language code exactly and case-sensitively. When no entry matches, or the match
	 * has a blank name, the first entry's name is used, e.g. names stored as en then nl, asked for
	 * de, give the en name. The result is null when the work has no names.
	 */
	public String getWorkName(long workId, String lang) {
		String foundWorkName = null;
		List<WorkName> workNames = getWorkNameAccessor().findByWorkId(workId);
		if (workNames != null && workNames.size() > 0) {
			for (WorkName workName : workNames) {
				if(workName != null) {
					if(workName.getLangCode().equals(lang)) {
						foundWorkName = workName.getName();
						break;
					}
				}
			}
			
			if(StringUtils.isBlank(foundWorkName)) {
				foundWorkName = workNames.get(0).getName();
			}
		}
		
		return foundWorkName;
	}
	
	/**
	 * Makes the same choice as the ID overload, on a list the caller already holds.
	 */
	public String getWorkName(List<WorkName> workNames, String lang) {
		String foundWorkName = null;
		if (workNames != null && workNames.size() > 0) {
			for (WorkName workName : workNames) {
				if(workName != null) {
					if(workName.getLangCode().equals(lang)) {
						foundWorkName = workName.getName();
						break;
					}
				}
			}
			
			if(StringUtils.isBlank(foundWorkName)) {
				foundWorkName = workNames.get(0).getName();
			}
		}
		
		return foundWorkName;
	}
	
	/**
	 * Creates a fresh accessor for each query.
	 */
	private WorkNameAccessor getWorkNameAccessor() {
		return new WorkNameAccessor();
	}

}
