/*
 * Drives WorkWebsiteLogic against an in-memory H2 database in three edits of work 7, reading the
 * URL list back after each. The first edit inserts rows, the second updates, blanks, flags and
 * adds rows, and the last removes all that remain.
 */
package org.elteren.logic;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.elteren.entity.result.LinkWebsite;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The websites of a work as the work edit saves them, on an in-memory H2 database.
 */
public class WorkWebsiteLogicTest {

	private final WorkWebsiteLogic logic = new WorkWebsiteLogic();

	@BeforeClass
	public static void database() {
		// Set once before the tests so the JDO connection opens this named in-memory database;
		// DB_CLOSE_DELAY=-1 keeps its data while no connection is open.
		System.setProperty("javax.jdo.option.ConnectionURL", "jdbc:h2:mem:workwebsitetest;DB_CLOSE_DELAY=-1");
	}

	@Test
	public void editAddsUpdatesAndRemoves() {
		// Id 0 marks a new row; of these five, the blank URL and the row flagged "D" are not kept,
		// so three rows come back.
		logic.mergeOrDeleteWorkWebSiteList(7, Arrays.asList(site(0, "http://a/", null), site(0, "http://b/", null),
				site(0, "http://c/", null), site(0, " ", null), site(0, "http://gone/", "D")));
		List<LinkWebsite> saved = logic.getWorkWebsiteListByWorkId(7);
		assertEquals(Arrays.asList("http://a/", "http://b/", "http://c/"), urls(saved));

		// Rows are addressed by the ids read back: the first gets a new URL, the second is
		// blanked, the third is flagged "D", and a new row is added, leaving a2 and d.
		logic.mergeOrDeleteWorkWebSiteList(7, Arrays.asList(site(saved.get(0).getId(), "http://a2/", null),
				site(saved.get(1).getId(), "", null), site(saved.get(2).getId(), "http://c/", "D"), site(0, "http://d/", null)));
		assertEquals(Arrays.asList("http://a2/", "http://d/"), urls(logic.getWorkWebsiteListByWorkId(7)));
		// Another work id sees none of work 7's rows.
		assertEquals(0, logic.getWorkWebsiteListByWorkId(8).size());

		logic.deleteWorkWebsite(logic.getWebsite(7));
		assertEquals(0, logic.getWorkWebsiteListByWorkId(7).size());
	}

	private static LinkWebsite site(long id, String url, String deleteFlag) {
		LinkWebsite website = new LinkWebsite();
		website.setId(id);
		website.setWebsite(url);
		website.setDeleteFlag(deleteFlag);
		return website;
	}

	private static List<String> urls(List<LinkWebsite> list) {
		List<String> result = new ArrayList<String>();
		for (LinkWebsite website : list) {
			result.add(website.getWebsite());
		}
		return result;
	}
}
