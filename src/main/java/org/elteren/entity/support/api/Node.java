package org.elteren.entity.support.api;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Node of the relation graph: a formal id and its URL. Equal when both are equal.
 */
public class Node {

	private final String id;
	private final String url;

	public Node(String id, String url) {
		this.id = id;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Node)) {
			return false;
		}
		Node other = (Node) obj;
		return ObjectUtils.equals(id, other.id) && ObjectUtils.equals(url, other.url);
	}

	@Override
	public int hashCode() {
		return 31 * ObjectUtils.hashCode(id) + ObjectUtils.hashCode(url);
	}
}
