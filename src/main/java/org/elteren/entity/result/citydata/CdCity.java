package org.elteren.entity.result.citydata;

/**
 * 
 * CD city result.
 *
 */
public class CdCity extends AbstractCdArea<CdCity> {
	/** prefectureId. */
	private int prefectureId;

	/** displayName. */
	private String displayName;

	/** workCount. */
	private int workCount;

	/**
	 * Get prefectureId.
	 * 
	 * @return prefectureId
	 */
	public int getPrefectureId() {
		// A primitive that defaults to 0 until set, so an unset prefecture id cannot be told apart
		// from 0.
		return prefectureId;
	}

	/**
	 * Set prefectureId.
	 * 
	 * @param prefectureId
	 *            prefectureId
	 */
	public void setPrefectureId(int prefectureId) {
		this.prefectureId = prefectureId;
	}

	/**
	 * Get displayName.
	 * 
	 * @return displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Set displayName.
	 * 
	 * @param displayName
	 *            displayName
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Gets the work count.
	 *
	 * @return the work count
	 */
	public int getWorkCount() {
		// A plain stored count, 0 until set; nothing here keeps it in step with the works actually
		// present.
		return workCount;
	}

	/**
	 * Sets the work count.
	 *
	 * @param workCount
	 *            the new work count
	 */
	public void setWorkCount(int workCount) {
		this.workCount = workCount;
	}
}
