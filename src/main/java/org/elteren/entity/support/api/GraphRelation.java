package org.elteren.entity.support.api;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Edge of the relation graph. Equal when from, to and type are equal; ordered by from id, then to
 * id, then type, as the TSV rows are listed.
 */
public class GraphRelation implements Comparable<GraphRelation> {

	private final Node from;
	private final Node to;
	private final GraphRelationType type;

	public GraphRelation(Node from, Node to, GraphRelationType type) {
		this.from = from;
		this.to = to;
		this.type = type;
	}

	public Node getFrom() {
		return from;
	}

	public Node getTo() {
		return to;
	}

	public GraphRelationType getType() {
		return type;
	}

	@Override
	public int compareTo(GraphRelation other) {
		int result = ObjectUtils.compare(from.getId(), other.from.getId());
		if (result == 0) {
			result = ObjectUtils.compare(to.getId(), other.to.getId());
		}
		if (result == 0) {
			result = ObjectUtils.compare(type, other.type);
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof GraphRelation)) {
			return false;
		}
		GraphRelation other = (GraphRelation) obj;
		return ObjectUtils.equals(from, other.from) && ObjectUtils.equals(to, other.to) && type == other.type;
	}

	@Override
	public int hashCode() {
		return (31 * ObjectUtils.hashCode(from) + ObjectUtils.hashCode(to)) * 31 + ObjectUtils.hashCode(type);
	}
}
