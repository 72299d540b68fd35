/*
 * Runs WorkAccessor's list, count and lookup queries, its merge and its delete against an
 * in-memory H2 database, and each test keeps its works in its own domain (d1 to d4) so rows from
 * other tests leave its counts alone. The work helper builds a Work with one WorkDomain that holds
 * a security level and status, derives the update date from a day number, and saves everything
 * with one merge. collaborate and like add WorkUser and WorkPreference rows to the saved works.
 * Results are compared as id lists, so the expected order is part of every check.
 */
package org.elteren.service.accessor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.elteren.service.entity.db.DeleteWork;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.db.Work;
import org.elteren.service.entity.db.WorkDomain;
import org.elteren.service.entity.db.WorkPreference;
import org.elteren.service.entity.db.WorkReference;
import org.elteren.service.entity.db.WorkUser;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.PreferenceType;
import org.elteren.service.entity.type.SecurityLevel;
import org.elteren.service.entity.type.SortOrder;
import org.elteren.service.entity.type.WorkDomainStatus;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The work queries of the lists, on an in-memory H2 database. Each test uses its own domain.
 */
public class WorkAccessorTest {

	/**
	 * JUnit 4 builds a new test instance for each test method, so every test gets a fresh
	 * accessor.
	 */
	private final WorkAccessor works = new WorkAccessor();

	@BeforeClass
	public static void database() {
		System.setProperty("javax.jdo.option.ConnectionURL", "jdbc:h2:mem:workaccessortest;DB_CLOSE_DELAY=-1");
	}

	/** public means level public and status ACCEPT in the domain of the list */
	@Test
	public void domainLevelAndStatusFilters() {
		long creator = user("filter").getId();
		// open is public and accepted, closed is private, and pending is public but still waiting;
		// elsewhere's domain "d1x" only starts with "d1".
		Work open = work(creator, 1, "d1", SecurityLevel.PUBLIC, WorkDomainStatus.ACCEPT);
		Work closed = work(creator, 2, "d1", SecurityLevel.PRIVATE, WorkDomainStatus.DEFAULT);
		Work pending = work(creator, 3, "d1", SecurityLevel.PUBLIC, WorkDomainStatus.PENDING);
		Work elsewhere = work(creator, 4, "d1x", SecurityLevel.PUBLIC, WorkDomainStatus.ACCEPT);

		// Without a user, only the public and accepted work appears.
		assertEquals(ids(open), ids(works.getAuthorizedWorkList(null, "updateDate", SortOrder.DESCENDING,
				new Index(), "d1")));
		// Here the creator gets the same list as an anonymous viewer; this query does not add the
		// creator's private works.
		assertEquals(ids(open), ids(works.getAuthorizedWorkList(creator, "id", SortOrder.ASCENDING, new Index(), "d1")));
		// This count goes by level alone, so the public work still pending counts along with open:
		// 2.
		assertEquals(2, works.getWorkCountBySecurityLevel(SecurityLevel.PUBLIC.getValue(), "d1"));
		assertEquals(ids(pending), ids(works.getPendingWorkList(new Index(), "d1")));
		assertNotNull(works.findById(closed.getId(), "d1"));
		// The domain must match exactly; "d1x" is not "d1".
		assertNull(works.findById(elsewhere.getId(), "d1"));
		// With PUBLIC required, the private work is not found even in its own domain.
		assertNull(works.findById(closed.getId(), SecurityLevel.PUBLIC, "d1"));
		assertNotNull(works.findById(open.getId(), SecurityLevel.PUBLIC, "d1"));
		// From the four ids given, public works in d1 are kept whatever their status: closed fails
		// on level and elsewhere on domain.
		assertEquals(ids(open, pending), ids(works.findWorkListByworkIdList(
				Arrays.asList(open.getId(), closed.getId(), pending.getId(), elsewhere.getId()), SecurityLevel.PUBLIC,
				"id", SortOrder.ASCENDING, new Index(), "d1")));
		// the detached work carries its domain rows
		assertEquals("d1", works.findById(open.getId()).getWorkDomainList().iterator().next().getDomain());
	}

	/** the creator and the collaborators see the private works too, another user only the public ones */
	@Test
	public void authorizedVariantsAdmitCreatorAndCollaborators() {
		User creator = user("owner");
		User collaborator = user("helper");
		User stranger = user("stranger");
		// closed is private with collaborator on it; shared is created by stranger, with creator
		// as collaborator.
		Work open = work(creator.getId(), 1, "d2", SecurityLevel.PUBLIC, WorkDomainStatus.ACCEPT);
		Work closed = work(creator.getId(), 2, "d2", SecurityLevel.PRIVATE, WorkDomainStatus.DEFAULT);
		Work shared = work(stranger.getId(), 3, "d2", SecurityLevel.PRIVATE, WorkDomainStatus.DEFAULT);
		collaborate(closed, collaborator);
		collaborate(shared, creator);

		// Another user and an anonymous viewer both see only the public work among those created
		// by creator.
		assertEquals(ids(open), authorized(creator, stranger));
		assertEquals(ids(open), authorized(creator, null));
		// A collaborator on closed, or the creator, also gets the private closed work; shared is
		// not in the list because creator did not create it.
		assertEquals(ids(open, closed), authorized(creator, collaborator));
		assertEquals(ids(open, closed), authorized(creator, creator));
		assertEquals(2, works.getWorkCountByUser(creator.getId(), collaborator.getId(), "d2"));
		assertEquals(1, works.getWorkCountByUser(creator.getId(), stranger.getId(), "d2"));
		// closed is private, so only a user with rights to it (here the collaborator) gets it
		// back.
		assertNull(works.getPublicOrUserAuthorizedWork(closed.getId(), stranger.getId(), "d2"));
		assertNotNull(works.getPublicOrUserAuthorizedWork(closed.getId(), collaborator.getId(), "d2"));
		assertNull(works.getPublicOrUserAuthorizedWork(closed.getId(), null, "d2"));

		// created and collaborated: the owner's view, an anonymous one and another user's
		assertEquals(ids(open, closed, shared), ids(works.getCollaboratedAndCreatedWorkList(creator.getId(), "id",
				SortOrder.ASCENDING, new Index(), "d2")));
		// Counts created plus collaborated works, private ones included: open, closed and shared.
		assertEquals(3, works.getCollaboratedAndCreatedWorkListCount(creator.getId(), "d2"));
		// Limited to public and accepted works, only open is left.
		assertEquals(ids(open), ids(works.getCollaboratedAndCreatedWorkList(creator.getId(), SecurityLevel.PUBLIC,
				"id", SortOrder.ASCENDING, new Index(), "d2", WorkDomainStatus.ACCEPT)));
		// With collaborator as the viewer, closed comes back too; shared stays out because the
		// viewer has no rights to it.
		assertEquals(ids(open, closed), ids(works.getCollaboratedAndCreatedWorkList(creator.getId(),
				collaborator.getId(), SecurityLevel.PUBLIC, "id", SortOrder.ASCENDING, new Index(), "d2",
				WorkDomainStatus.ACCEPT)));
		assertEquals(2, works.getCollaboratedAndCreatedWorkListCount(creator.getId(), collaborator.getId(),
				SecurityLevel.PUBLIC, "d2", WorkDomainStatus.ACCEPT));

		// liked works: only likes count, and the viewer's rights apply
		like(open, stranger, PreferenceType.LIKE);
		like(closed, stranger, PreferenceType.LIKE);
		// An UNLIKE row must not count as a like.
		like(shared, stranger, PreferenceType.UNLIKE);
		// Without a viewer, every work stranger likes is listed, private closed included.
		assertEquals(ids(open, closed), ids(works.getUserPreferredWorkList(stranger.getId(), "id", SortOrder.ASCENDING,
				new Index(), "d2")));
		assertEquals(ids(open), ids(works.getUserPreferredWorkList(stranger.getId(), SecurityLevel.PUBLIC, "id",
				SortOrder.ASCENDING, new Index(), "d2", WorkDomainStatus.ACCEPT)));
		// With collaborator as the viewer: open is public, and closed is private but collaborator
		// works on it, so the count is 2.
		assertEquals(2, works.getUserPreferredWorkListCount(stranger.getId(), collaborator.getId(),
				SecurityLevel.PUBLIC, "d2", WorkDomainStatus.ACCEPT));
	}

	/** pages are [startIndex, endIndex) of the sorted list, new Index() is all */
	@Test
	public void pagingAndSorting() {
		long creator = user("pager").getId();
		List<Long> byDate = new ArrayList<Long>();
		// Counting down from day 5 gives a list of ids from newest to oldest update date.
		for (int day = 5; day >= 1; day--) {
			byDate.add(work(creator, day, "d3", SecurityLevel.PUBLIC, WorkDomainStatus.ACCEPT).getId());
		}
		assertEquals(byDate, ids(works.getAuthorizedWorkList(null, "updateDate", SortOrder.DESCENDING, new Index(),
				"d3")));
		// Index(1, 2) gives the works at positions 1 and 2 of the sorted list, which is
		// byDate.subList(1, 3).
		assertEquals(byDate.subList(1, 3), ids(works.getAuthorizedWorkList(null, "updateDate",
				SortOrder.DESCENDING, new Index(1, 2), "d3")));
		// Sorted ascending, the first two are the day-1 and day-2 works, the last two entries of
		// byDate.
		assertEquals(Arrays.asList(byDate.get(4), byDate.get(3)), ids(works.getAuthorizedWorkList(null,
				"updateDate", SortOrder.ASCENDING, new Index(2), "d3")));
	}

	/** merge saves new and changed rows and returns them with their id; delete removes the work, its domains and the likes of it */
	@Test
	public void mergeArchiveAndDelete() {
		User fan = user("fan");
		// The fan's like points at this work, so deleting the work must remove it too.
		Work work = work(user("deleter").getId(), 1, "d4", SecurityLevel.PUBLIC, WorkDomainStatus.ACCEPT);
		like(work, fan, PreferenceType.LIKE);
		work.setName("renamed");
		works.merge(work);
		assertEquals("renamed", works.findById(work.getId()).getName());

		WorkReferenceAccessor references = new WorkReferenceAccessor();
		WorkReference reference = new WorkReference();
		reference.setWorkId(work.getId());
		reference.setReference("first");
		long referenceId = references.merge(reference).getId();
		// A new object with an existing id must update reference row "first" rather than add a
		// second one.
		WorkReference edited = new WorkReference();
		edited.setId(referenceId);
		edited.setWorkId(work.getId());
		edited.setReference("second");
		references.merge(edited);
		assertEquals(1, references.findByWorkId(work.getId()).size());
		assertEquals("second", references.findById(referenceId).getReference());

		// The archive row copies the id and name before the work is deleted.
		DeleteWork archive = new DeleteWork();
		archive.setDeleteWorkId(work.getId());
		archive.setName(work.getName());
		new DeleteWorkAccessor().merge(archive);
		works.delete(work);
		assertNull(works.findById(work.getId()));
		assertNull(new WorkDomainAccessor().findByWorkIdAndDomain(work.getId(), "d4"));
		// Deleting the work removes its domain row, so d4's public count drops to zero.
		assertEquals(0, works.getWorkCountBySecurityLevel(SecurityLevel.PUBLIC.getValue(), "d4"));
		assertTrue(new WorkPreferenceAccessor().findListByUserId(fan.getId(), new Index()).isEmpty());
	}

	/**
	 * A null viewer is passed through as null, which stands for an anonymous visitor.
	 */
	private List<Long> authorized(User creator, User viewer) {
		return ids(works.getAuthorizedWorkListByUser(creator.getId(), viewer == null ? null : viewer.getId(), "id",
				SortOrder.ASCENDING, new Index(), "d2"));
	}

	private static User user(String account) {
		User user = new User();
		user.setAccount(account);
		return new UserAccessor().merge(user);
	}

	/**
	 * The update date is day * 86,400,000 ms, so day 3 gives 259,200,000 ms, three days after the
	 * epoch, and the name is "work3".
	 */
	private Work work(long creatorId, int day, String domain, SecurityLevel level, WorkDomainStatus status) {
		Work work = new Work();
		work.setCreatorId(creatorId);
		work.setName("work" + day);
		work.setUpdateDate(new Date(day * 86400000L));
		WorkDomain workDomain = new WorkDomain();
		workDomain.setWork(work);
		workDomain.setDomain(domain);
		workDomain.setSecurityLevel(level.getValue());
		workDomain.setStatus(status);
		// The domain row is added before the merge, so one merge saves both.
		work.getWorkDomainList().add(workDomain);
		return works.merge(work);
	}

	private void collaborate(Work work, User user) {
		WorkUser workUser = new WorkUser();
		workUser.setWork(work);
		workUser.setUser(user);
		new WorkUserAccessor().merge(workUser);
	}

	private void like(Work work, User user, PreferenceType type) {
		WorkPreference preference = new WorkPreference();
		preference.setWork(work);
		preference.setUser(user);
		preference.setType(type);
		new WorkPreferenceAccessor().merge(preference);
	}

	private static List<Long> ids(Work... list) {
		return ids(Arrays.asList(list));
	}

	/**
	 * Keeps the query's order so the assertions also check sorting.
	 */
	private static List<Long> ids(List<Work> list) {
		List<Long> ids = new ArrayList<Long>();
		for (Work work : list) {
			ids.add(work.getId());
		}
		return ids;
	}
}
