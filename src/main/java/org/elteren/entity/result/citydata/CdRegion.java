package org.elteren.entity.result.citydata;

import java.util.List;

/**
 * 
 * CD Region data.
 *
 */
public class CdRegion extends AbstractCdArea<CdRegion>{
	/** CdPrefecture list. */
	private List<CdPrefecture> prefectureList;

	/**
	 * Get CD Prefectures list.
	 * 
	 * @return CD prefectures list
	 */
	public List<CdPrefecture> getPrefectureList() {
		// Returns the stored list itself, not a copy, and null until setPrefectureList is called.
		return prefectureList;
	}

	/**
	 * Set CD Prefectures list.
	 * 
	 * @param prefectureList
	 *            CD prefectures list
	 */
	public void setPrefectureList(List<CdPrefecture> prefectureList) {
		this.prefectureList = prefectureList;
	}
}
