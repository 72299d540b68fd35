package org.elteren.service.accessor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.elteren.entity.type.UserMessageType;
import org.elteren.logic.common.UserMessageLogic;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.db.Work;
import org.elteren.service.entity.db.WorkDomain;
import org.elteren.service.entity.db.WorkFile;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SortOrder;
import org.elteren.service.entity.type.WorkDomainStatus;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The message, ranking, domain and work file rules of the accessors, on an in-memory H2 database.
 */
public class AccessorRulesTest {

	@BeforeClass
	public static void database() {
		System.setProperty("javax.jdo.option.ConnectionURL", "jdbc:h2:mem:workaccessortest;DB_CLOSE_DELAY=-1");
	}

	/** a sync failure already told to the user is not told again */
	@Test
	public void syncFailureMessageOnce() {
		List<String> params = Arrays.asList("http://host/a \"b\"", "c");
		UserMessageLogic.addUserMessagesForSyncFaliours(UserMessageType.EXTFILE_SYNC_FAILURE, Arrays.asList(2101L), params);
		UserMessageLogic.addUserMessagesForSyncFaliours(UserMessageType.EXTFILE_SYNC_FAILURE, Arrays.asList(2101L), params);
		assertEquals(1, new UserMessageAccessor().findUserMessageListByCode(UserMessageType.EXTFILE_SYNC_FAILURE.getCode(), 2101).size());
	}

	/** the ranking by file count is ordered by file count, the option only breaks ties */
	@Test
	public void rankingByFileCount() {
		UserAccessor users = new UserAccessor();
		User few = users.merge(user("few", 1, 900));
		User many = users.merge(user("many", 7, 0));
		users.merge(user("none", 0, 999));
		List<User> list = users.getUserListByFileCount("popularity", SortOrder.DESCENDING, new Index());
		int manyAt = -1;
		int fewAt = -1;
		for (int i = 0; i < list.size(); i++) {
			assertTrue(list.get(i).getFileCount() > 0);
			manyAt = list.get(i).getId() == many.getId() ? i : manyAt;
			fewAt = list.get(i).getId() == few.getId() ? i : fewAt;
		}
		assertTrue(list.toString(), manyAt >= 0 && manyAt < fewAt);
	}

	/** a domain row read on its own, changed and added to its work is saved, whatever the set's order */
	@Test
	public void changedDomainCopyIsSaved() {
		WorkAccessor works = new WorkAccessor();
		WorkDomainAccessor domains = new WorkDomainAccessor();
		Work work = new Work();
		work.setName("accept");
		WorkDomain row = new WorkDomain();
		row.setWork(work);
		row.setDomain("d21");
		row.setStatus(WorkDomainStatus.PENDING);
		work.getWorkDomainList().add(row);
		long id = works.merge(work).getId();
		for (int i = 0; i < 12; i++) {
			WorkDomainStatus status = i % 2 == 0 ? WorkDomainStatus.ACCEPT : WorkDomainStatus.REJECT;
			Work read = works.findById(id);
			WorkDomain copy = domains.findByWorkId(id).get(0);
			copy.setStatus(status);
			read.getWorkDomainList().add(copy);
			works.merge(read);
			assertEquals(status, domains.findByWorkIdAndDomain(id, "d21").getStatus());
		}
	}

	/** a work file row, stored under the uploaded name, is found by the bare name of the files on disk too */
	@Test
	public void workFileByBareName() {
		WorkFileAccessor files = new WorkFileAccessor();
		WorkFile file = new WorkFile();
		file.setWorkId(2102);
		file.setResource("pop.txt");
		file.setFileType("USER");
		files.merge(file);
		assertEquals("pop.txt", files.findById(2102, "pop", "USER").getResource());
		assertEquals("pop.txt", files.findById(2102, "pop.txt", "USER").getResource());
		assertNull(files.findById(2102, "po", "USER"));
		assertNull(files.findById(2102, "pop", "META"));
	}

	private static User user(String account, int fileCount, long popularity) {
		User user = new User();
		user.setAccount(account + "-21");
		user.setFileCount(fileCount);
		user.setPopularity(popularity);
		return user;
	}
}
