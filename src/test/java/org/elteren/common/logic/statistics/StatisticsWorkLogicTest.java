/*
 * Stores statistics rows through StatisticsAccessor in an in-memory H2 database and checks what
 * StatisticsWorkLogic reports for a domain and for the whole site. The summary helper turns the
 * logic's list into a category map, and LinkStatisticSummary totals that map.
 */
package org.elteren.common.logic.statistics;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.elteren.common.result.LinkStatistic;
import org.elteren.common.result.LinkStatisticSummary;
import org.elteren.service.accessor.db.StatisticsAccessor;
import org.elteren.service.entity.db.Statistics;
import org.elteren.service.entity.type.StatisticsKey;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The home page usage block read back from the stored statistics rows.
 */
public class StatisticsWorkLogicTest {

	@BeforeClass
	public static void database() {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
		// so rows stored earlier are still there when the logic reads them.
		System.setProperty("javax.jdo.option.ConnectionURL", "jdbc:h2:mem:statisticsworklogictest;DB_CLOSE_DELAY=-1");
	}

	@Test
	public void summarySumsTheDomainRows() {
		// In domain h6-d1, public 5, limited 2 and private 3 give a total of 10; the LOD count of
		// 4 is kept separate and is not part of the total.
		store(StatisticsKey.PUBLIC_WORK_COUNT, "h6-d1", 5);
		store(StatisticsKey.LIMITED_WORK_COUNT, "h6-d1", 2);
		store(StatisticsKey.PRIVATE_WORK_COUNT, "h6-d1", 3);
		store(StatisticsKey.LOD_WORK_COUNT, "h6-d1", 4);
		// A row of another domain that must not leak into the h6-d1 total.
		store(StatisticsKey.PUBLIC_WORK_COUNT, "h6-d2", 100);
		// A null domain is the site-wide row, which getStatistic reads.
		store(StatisticsKey.LOD_WORK_COUNT, null, 6);

		StatisticsWorkLogic logic = new StatisticsWorkLogic();
		assertEquals(10, summary(logic, "h6-d1").getTotalWorkCount());
		assertEquals(4, summary(logic, "h6-d1").getLodWorkCount());
		LinkStatisticSummary other = summary(logic, "h6-d2");
		assertEquals(100, other.getTotalWorkCount());
		// A category without a stored row counts as 0.
		assertEquals(0, other.getCount(StatisticsKey.PRIVATE_WORK_COUNT.toString()));
		// A domain with no rows at all gives 0 rather than an error.
		assertEquals(0, summary(logic, "h6-none").getTotalWorkCount());
		assertEquals(6, logic.getStatistic(StatisticsKey.LOD_WORK_COUNT).getCount());
	}

	/** as HomeAction builds it: one map entry per category */
	private static LinkStatisticSummary summary(StatisticsWorkLogic logic, String domainId) {
		Map<String, LinkStatistic> map = new HashMap<String, LinkStatistic>();
		for (LinkStatistic statistic : logic.getWorkStatisticList(domainId)) {
			// Keyed by category, so if a category appeared twice only its last entry would remain.
			map.put(statistic.getCategory(), statistic);
		}
		LinkStatisticSummary summary = new LinkStatisticSummary("ja");
		summary.setStatisticsMap(map);
		return summary;
	}

	/** upserts, as the count tasks do (the site rows may be shared with other tests) */
	private static void store(StatisticsKey key, String domain, int count) {
		// Looks up the row for this key and domain first, so a second run updates the row instead
		// of adding another one.
		Statistics statistics = new StatisticsAccessor().findByKey(key.toString(), domain);
		if (statistics == null) {
			statistics = new Statistics();
			statistics.setKey(key.toString());
			statistics.setDomain(domain);
		}
		statistics.setCount(count);
		new StatisticsAccessor().merge(statistics);
	}
}
