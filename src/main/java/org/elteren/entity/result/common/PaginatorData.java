package org.elteren.entity.result.common;

import net.jcip.annotations.Immutable;

import org.elteren.util.CommonUtils;

/**
 * No validation for data created or taken here. Make sure the data for constructor is valid.
 * 
 */
@Immutable
public final class PaginatorData {

	private final int page;
	private final int maxPage;
	private final int recordsPerPage;
	private final int total;

	/**
	 * maxPage is computed once from total and recordsPerPage and never changes. recordsPerPage
	 * reaches CommonUtils.getMaxPage as given, including zero or negative values.
	 */
	public PaginatorData(final int page, final int recordsPerPage, final int total) {
		this.page = page;
		this.recordsPerPage = recordsPerPage;
		this.total = total;
		this.maxPage = CommonUtils.getMaxPage(total, recordsPerPage);
	}

	/**
	 * Returns the page.
	 * @return the page.
	 */
	public int getPage() {
		return page;
	}

	/**
	 * Returns the maxPage.
	 * @return the maxPage.
	 */
	public int getMaxPage() {
		return maxPage;
	}

	/**
	 * Returns the recordsPerPage.
	 * @return the recordsPerPage.
	 */
	public int getRecordsPerPage() {
		return recordsPerPage;
	}

	/**
	 * Returns the total.
	 * @return the total.
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * Returns the start.
	 * @return the start.
	 */
	public int getStart() {
		// The page range always runs from 1 to maxPage, whatever the current page is.
		return 1;
	}

	/**
	 * Returns the end.
	 * @return the end.
	 */
	public int getEnd() {
		return maxPage;
	}
}
