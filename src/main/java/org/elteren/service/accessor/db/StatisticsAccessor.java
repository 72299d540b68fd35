/*
 * Looks up Statistics rows by key within a domain, and lists the distinct domains that have rows.
 */
package org.elteren.service.accessor.db;

import java.util.ArrayList;
import java.util.List;

import org.elteren.service.entity.db.Statistics;

/**
 * Accessor of Statistics.
 */
public class StatisticsAccessor extends AbstractAccessor<Statistics> {

	public StatisticsAccessor() {
		super(Statistics.class);
	}

	public Statistics findByKey(String key, String domain) {
		// The key and the domain must both match.
		return findOne("key == :key && domain == :domain", key, domain);
	}

	/** the domains that have rows (added for the statistics module) */
	public List<String> getDomainList() {
		List<String> domains = new ArrayList<String>();
		// Each distinct non-null domain value comes back as an Object and is cast to String.
		for (Object domain : findValues("distinct domain", "domain != null", null, null)) {
			domains.add((String) domain);
		}
		return domains;
	}
}
