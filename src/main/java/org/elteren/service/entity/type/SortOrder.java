package org.elteren.service.entity.type;

/**
 * Sort direction of an accessor query.
 */
public enum SortOrder {
	ASCENDING("ascending"), DESCENDING("descending");

	private final String jdoql;

	private SortOrder(String jdoql) {
		this.jdoql = jdoql;
	}

	/**
	 * @return the JDOQL keyword, ascending or descending
	 */
	public String getJdoql() {
		return jdoql;
	}
}
