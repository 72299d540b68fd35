/*
 * Six relations go in, two of them repeats of an earlier edge, and toTsv writes four rows under
 * the header.
 */
package org.elteren.entity.support.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The relation graph TSV download: duplicate edges dropped, rows sorted by from, to and type.
 */
public class GraphRelationListTest {

	@Test
	public void duplicatesDroppedAndRowsSorted() {
		GraphRelationList list = new GraphRelationList();
		list.add(relation("w2", "w1", GraphRelationType.REUSE));
		list.add(relation("w1", "w3", GraphRelationType.REUSE));
		list.add(relation("w1", "w2", GraphRelationType.LOADED));
		list.add(relation("w1", "w2", GraphRelationType.REUSE));
		list.add(relation("w2", "w1", GraphRelationType.REUSE));
		// Built without the helper yet equal to an earlier edge, so duplicates are found by their
		// nodes and type, not by object identity.
		list.add(new GraphRelation(new Node("w1", "http://x/work/w1"), new Node("w2", "http://x/work/w2"), GraphRelationType.REUSE));
		// For w1 to w2, reuse comes before loaded, so rows with the same ends are not ordered
		// alphabetically by type.
		assertEquals("#Work\tWork\tRelation\n"
				+ "w1\tw2\treuse\n"
				+ "w1\tw2\tloaded\n"
				+ "w1\tw3\treuse\n"
				+ "w2\tw1\treuse\n", list.toTsv(GraphRelationHeaderType.REUSE));
	}

	private static GraphRelation relation(String from, String to, GraphRelationType type) {
		return new GraphRelation(new Node(from, "http://x/work/" + from), new Node(to, "http://x/work/" + to), type);
	}
}
