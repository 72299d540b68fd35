/*
 * Checks Index as a half-open window of item positions: start is inclusive and end exclusive. A
 * no-arg Index spans 0 to Integer.MAX_VALUE, Index(n) spans 0 to n, and Index(start, max) spans
 * start to start+max.
 */
package org.elteren.service.entity.param;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IndexTest {

	@Test
	public void noLimit() {
		Index all = new Index();
		assertTrue(all.isUnlimited());
		assertTrue(all.isAll());
		assertEquals(0, all.getStartIndex());
		assertEquals(Integer.MAX_VALUE, all.getEndIndex());
		assertTrue(all.contains(1000000));
	}

	@Test
	public void firstN() {
		Index first = new Index(10);
		assertEquals(0, first.getStartIndex());
		assertEquals(10, first.getMaxItems());
		assertEquals(10, first.getEndIndex());
		assertTrue(first.contains(9));
		// The end is exclusive, so Index(10) holds positions 0 through 9.
		assertFalse(first.contains(10));
	}

	@Test
	public void windowAndNextPage() {
		Index window = new Index(20, 10);
		assertEquals(30, window.getEndIndex());
		assertFalse(window.contains(19));
		assertTrue(window.contains(20));
		// The next page starts at the previous end: 20 + 10 = 30, giving a window from 30 to 40.
		Index next = new Index(window.getEndIndex(), window.getMaxItems());
		assertEquals(30, next.getStartIndex());
		assertEquals(40, next.getEndIndex());
		assertFalse(next.isUnlimited());
	}
}
