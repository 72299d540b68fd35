package org.elteren.service.entity.param;

import java.io.Serializable;

/**
 * A paging window over a query result: the items at positions {@code startIndex <= i < endIndex}.
 * {@code new Index()} means no limit, {@code new Index(n)} the first n items and
 * {@code new Index(start, n)} the n items from position start. The next page of {@code index} is
 * {@code new Index(index.getEndIndex(), index.getMaxItems())}.
 */
public class Index implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * maxItems of an index without limit. It is the largest int, so callers' comparisons such as
	 * {@code list.size() < index.getMaxItems()} hold as for a very large page.
	 */
	public static final int UNLIMITED = Integer.MAX_VALUE;

	private final int startIndex;

	private final int maxItems;

	/**
	 * All items, no limit.
	 */
	public Index() {
		this(0, UNLIMITED);
	}

	/**
	 * @param maxItems the first maxItems items (negative: no limit)
	 */
	public Index(int maxItems) {
		this(0, maxItems);
	}

	/**
	 * @param startIndex first position, from 0 (a negative value counts as 0)
	 * @param maxItems number of items (negative: no limit)
	 */
	public Index(int startIndex, int maxItems) {
		this.startIndex = Math.max(0, startIndex);
		this.maxItems = maxItems < 0 ? UNLIMITED : maxItems;
	}

	/**
	 * @return the first position, from 0
	 */
	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * @return the number of items, or {@link #UNLIMITED}
	 */
	public int getMaxItems() {
		return maxItems;
	}

	/**
	 * @return the position after the last item ({@code startIndex + maxItems}), or
	 *         {@code Integer.MAX_VALUE} when there is no limit
	 */
	public int getEndIndex() {
		long end = (long) startIndex + maxItems;
		return end > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) end;
	}

	/**
	 * @return true if there is no upper limit
	 */
	public boolean isUnlimited() {
		return maxItems == UNLIMITED;
	}

	/**
	 * @return true if the window neither skips items nor limits them
	 */
	public boolean isAll() {
		return startIndex == 0 && isUnlimited();
	}

	/**
	 * @param position a position from 0
	 * @return true if the position is in the window
	 */
	public boolean contains(int position) {
		return position >= startIndex && position < getEndIndex();
	}

	@Override
	public String toString() {
		return "Index [startIndex=" + startIndex + ", maxItems=" + maxItems + "]";
	}
}
