/*
 * Writes works straight into an in-memory H2 database through the accessors, runs
 * SearchIndexCreatorLogicExecutor for one domain and checks which work ids a keyword finds. The
 * first test indexes three works in one batch, and only one of them is public, accepted and in the
 * indexed domain. The second test indexes one work, renames it and indexes it again, then makes it
 * private and indexes it once more.
 */
package org.elteren.entity.search.indexer.executor;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.elteren.service.accessor.db.WorkAccessor;
import org.elteren.service.accessor.db.WorkDescriptionAccessor;
import org.elteren.service.accessor.db.WorkDomainAccessor;
import org.elteren.service.accessor.db.WorkNameAccessor;
import org.elteren.service.entity.db.Work;
import org.elteren.service.entity.db.WorkDescription;
import org.elteren.service.entity.db.WorkDomain;
import org.elteren.service.entity.db.WorkName;
import org.elteren.service.entity.type.SecurityLevel;
import org.elteren.service.entity.type.WorkDomainStatus;
import org.elteren.util.CustomWorkIndexCreatorLogic;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The keyword search index as the admin rebuild and the work update keep it, on an in-memory H2
 * database: public works of the domain are found by name or description, others leave it.
 */
public class SearchIndexCreatorLogicExecutorTest {

	@BeforeClass
	public static void database() {
		// Its own database name keeps these rows apart from other test classes that use H2 in the
		// same JVM, and DB_CLOSE_DELAY=-1 keeps the data between connections.
		System.setProperty("javax.jdo.option.ConnectionURL", "jdbc:h2:mem:searchindextest;DB_CLOSE_DELAY=-1");
	}

	@Test
	public void publicWorksOfTheDomainAreFoundByKeyword() {
		long open = work("si1", SecurityLevel.PUBLIC, WorkDomainStatus.ACCEPT, "Tokyo Bus Stops", "Stops of the city buses");
		// Private in the indexed domain, so it must stay out of the index.
		long closed = work("si1", SecurityLevel.PRIVATE, WorkDomainStatus.DEFAULT, "Tokyo Parks", null);
		// Public, but its domain is si1x while the logic indexes si1, so a domain that only starts
		// the same way must not count.
		long elsewhere = work("si1x", SecurityLevel.PUBLIC, WorkDomainStatus.ACCEPT, "Tokyo Libraries", null);

		// The batch form takes a list of ids and checks each one against the logic's domain.
		SearchIndexCreatorLogicExecutor.updateSearchIndex(new CustomWorkIndexCreatorLogic("si1"),
				Arrays.asList(open, closed, elsewhere));

		// Matching ignores case, and "tokyo" finds only the public work even though all three
		// names contain it.
		assertEquals(Arrays.asList(open), SearchIndexCreatorLogicExecutor.findWorkIds("tokyo"));
		// Surrounding spaces are ignored, and the words are also matched against the description.
		assertEquals(Arrays.asList(open), SearchIndexCreatorLogicExecutor.findWorkIds(" CITY BUSES"));
		assertEquals(Collections.emptyList(), SearchIndexCreatorLogicExecutor.findWorkIds("parks"));
		// A blank keyword finds nothing.
		assertEquals(Collections.emptyList(), SearchIndexCreatorLogicExecutor.findWorkIds(" "));
	}

	@Test
	public void updateFollowsTheWork() {
		long id = work("si2", SecurityLevel.PUBLIC, WorkDomainStatus.ACCEPT, "Osaka Toilets", null);
		CustomWorkIndexCreatorLogic logic = new CustomWorkIndexCreatorLogic("si2");
		SearchIndexCreatorLogicExecutor.updateSearchIndex(logic, id);
		assertEquals(Arrays.asList(id), SearchIndexCreatorLogicExecutor.findWorkIds("osaka"));

		// renamed: found by the new name only
		new WorkNameAccessor().deleteByWorkId(id);
		name(id, "Kobe Toilets");
		// Indexing the single work again replaces its entry, so the old name stops matching.
		SearchIndexCreatorLogicExecutor.updateSearchIndex(logic, id);
		assertEquals(Collections.emptyList(), SearchIndexCreatorLogicExecutor.findWorkIds("osaka"));
		assertEquals(Arrays.asList(id), SearchIndexCreatorLogicExecutor.findWorkIds("kobe"));

		// made private: gone from the index
		WorkDomain workDomain = new WorkDomainAccessor().findByWorkIdAndDomain(id, "si2");
		// Only the security level of the work's domain link changes, and indexing again then
		// removes the work.
		workDomain.setSecurityLevel(SecurityLevel.PRIVATE.getValue());
		new WorkDomainAccessor().merge(workDomain);
		SearchIndexCreatorLogicExecutor.updateSearchIndex(logic, id);
		assertEquals(Collections.emptyList(), SearchIndexCreatorLogicExecutor.findWorkIds("kobe"));
	}

	private static long work(String domain, SecurityLevel level, WorkDomainStatus status, String name, String description) {
		Work work = new Work();
		work.setUpdateDate(new Date());
		WorkDomain workDomain = new WorkDomain();
		workDomain.setWork(work);
		workDomain.setDomain(domain);
		workDomain.setSecurityLevel(level.getValue());
		workDomain.setStatus(status);
		work.getWorkDomainList().add(workDomain);
		// The work's id is assigned on merge, so names and descriptions are written after it,
		// keyed by that id.
		long id = new WorkAccessor().merge(work).getId();
		name(id, name);
		// The description is optional; with null no description row is written.
		if (description != null) {
			WorkDescription workDescription = new WorkDescription();
			workDescription.setWorkId(id);
			workDescription.setLangCode("en");
			workDescription.setDescription(description);
			new WorkDescriptionAccessor().merge(workDescription);
		}
		return id;
	}

	private static void name(long workId, String name) {
		WorkName workName = new WorkName();
		workName.setWorkId(workId);
		workName.setLangCode("en");
		workName.setName(name);
		new WorkNameAccessor().merge(workName);
	}
}
