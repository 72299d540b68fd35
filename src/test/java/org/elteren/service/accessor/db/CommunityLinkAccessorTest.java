/*
 * Fills an in-memory database with application and work links across statuses, categories and
 * communities, then checks that each accessor list returns exactly the matching ids in the
 * expected order. Application links are merged one by one through their own accessor. Work links
 * are added to a work's list and saved by merging the work, while categories are saved through
 * their community. The last test goes through CommunityLogic. Its two collaborators are set by
 * reflection, and it needs an ActionContext and a page language on the thread before it is called.
 */
package org.elteren.service.accessor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.elteren.entity.result.community.LinkWorkCommunity;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.logic.LanguageLogic;
import org.elteren.logic.community.CommunityLogic;
import org.elteren.logic.user.UserCommonLogic;
import org.elteren.service.entity.db.ApplicationCommunity;
import org.elteren.service.entity.db.Community;
import org.elteren.service.entity.db.CommunityCategory;
import org.elteren.service.entity.db.Work;
import org.elteren.service.entity.db.WorkCommunity;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.AppCommunityStatus;
import org.elteren.service.entity.type.Language;
import org.elteren.service.entity.type.WorkCommunityStatus;
import org.junit.BeforeClass;
import org.junit.Test;

import com.opensymphony.xwork2.ActionContext;

/**
 * The community lists: links of applications and works by status, category and community, on an
 * in-memory H2 database.
 */
public class CommunityLinkAccessorTest {

	private final ApplicationCommunityAccessor appLinks = new ApplicationCommunityAccessor();

	private final WorkCommunityAccessor workLinks = new WorkCommunityAccessor();

	private final CommunityAccessor communities = new CommunityAccessor();

	@BeforeClass
	public static void database() {
		System.setProperty("javax.jdo.option.ConnectionURL", "jdbc:h2:mem:communitytest;DB_CLOSE_DELAY=-1");
	}

	/** approved and pending lists keep to their status, community and category; distinct is one row per app */
	@Test
	public void applicationLinksByStatus() {
		// Community 9101 holds apps 1 to 4. App 2 sits in categories 10 and 11, app 3 is pending
		// and app 4 is denied. App 5 belongs to community 9102, so it never appears in the
		// results.
		long community = 9101;
		appLink(community, 1, 10, AppCommunityStatus.APPROVED);
		appLink(community, 2, 10, AppCommunityStatus.APPROVED);
		appLink(community, 2, 11, AppCommunityStatus.APPROVED);
		appLink(community, 3, 10, AppCommunityStatus.PENDING);
		appLink(community, 4, 11, AppCommunityStatus.DENIED);
		appLink(community + 1, 5, 10, AppCommunityStatus.APPROVED);

		// Approved in category 10 gives apps 1 and 2: app 3 is only pending and app 5 is in
		// another community.
		assertEquals(Arrays.asList(1L, 2L), appIds(appLinks.getApprovedApplicationCommunityList(community, 10L, new Index())));
		assertEquals(Arrays.asList(2L), appIds(appLinks.getApprovedApplicationCommunityList(community, 11L, new Index())));
		// App 2 appears once in the distinct list though it has two approved rows; with Index(1,
		// 5) app 1 is left out and only app 2 comes back.
		assertEquals(Arrays.asList(1L, 2L), appIds(appLinks.getDistinctApprovedApplicationCommunityList(community, new Index())));
		assertEquals(Arrays.asList(2L), appIds(appLinks.getDistinctApprovedApplicationCommunityList(community, new Index(1, 5))));
		// Looked up by app id, both of app 2's approved category rows count.
		assertEquals(2, appLinks.getApprovedApplicationCommunityListByAppId(community, 2, new Index()).size());
		assertEquals(Arrays.asList(3L), appIds(appLinks.getPendingApplicationCommunityList(community, new Index())));
		assertEquals(Arrays.asList(3L), appIds(appLinks.getPendingApplicationCommunityList(community, 10L, new Index())));
		assertEquals(0, appLinks.getPendingApplicationCommunityList(community, 11L, new Index()).size());
		// The category list ignores status: category 11 gives approved app 2 and denied app 4.
		assertEquals(Arrays.asList(2L, 4L), appIds(appLinks.getApplicationCommunityListByCommunityCategoryId(community, 11,
				new Index())));
	}

	/** the same rules for works, whose links are saved with the work; the community holds its categories */
	@Test
	public void workLinksByStatusCategoryAndWork() {
		Community community = new Community();
		community.setName("work links");
		community.setFacebook(7001);
		// The set must exist before category() adds to it.
		community.setCommunityCategoryList(new HashSet<CommunityCategory>());
		category(community, "A");
		category(community, "B");
		long communityId = communities.merge(community).getId();
		// Read back so the stored categories are counted.
		community = communities.findById(communityId);
		assertEquals(2, community.getCommunityCategoryList().size());
		assertEquals(communityId, (long) communities.findByName("work links").getId());
		assertEquals(communityId, (long) communities.findByFacebook(7001).getId());
		// A name that is only a prefix of the saved name finds nothing.
		assertNull(communities.findByName("work"));
		CommunityCategory a = null;
		CommunityCategory b = null;
		// Categories are picked out by name rather than by the list's order.
		for (CommunityCategory category : new CommunityCategoryAccessor().getListByCommunityId(communityId, new Index())) {
			if ("A".equals(category.getCategoryName())) {
				a = category;
			} else {
				b = category;
			}
		}
		WorkAccessor works = new WorkAccessor();
		Work one = new Work();
		// Work one is approved in both categories and work two is pending in A only; merging each
		// work saves its links.
		workLink(communityId, a, one, WorkCommunityStatus.APPROVED);
		workLink(communityId, b, one, WorkCommunityStatus.APPROVED);
		one = works.merge(one);
		Work two = new Work();
		workLink(communityId, a, two, WorkCommunityStatus.PENDING);
		two = works.merge(two);

		assertEquals(Arrays.asList(one.getId()), workIds(workLinks.getApprovedWorkCommunityList(communityId, a.getId(), new Index())));
		// Work one appears once in the distinct list though it is approved in two categories.
		assertEquals(Arrays.asList(one.getId()), workIds(workLinks.getDistinctApprovedWorkCommunityList(communityId, new Index())));
		assertEquals(2, workLinks.getApprovedWorkCommunityListByWorkId(communityId, one.getId(), new Index()).size());
		assertEquals(Arrays.asList(two.getId()), workIds(workLinks.getPendingWorkCommunityList(communityId, new Index())));
		assertEquals(Arrays.asList(two.getId()), workIds(workLinks.getPendingWorkCommunityList(communityId, a.getId(), new Index())));
		assertEquals(0, workLinks.getPendingWorkCommunityList(communityId, b.getId(), new Index()).size());
		// Category A lists both works whatever their status, with work one first.
		assertEquals(Arrays.asList(one.getId(), two.getId()), workIds(workLinks.getWorkCommunityListByCommunityCategoryId(
				communityId, a.getId(), new Index())));
		// Looked up by community, category and work: work two has a link in A but none in B, so
		// the B lookup gives null.
		WorkCommunity link = workLinks.getWorkCommunity(communityId, a.getId(), two.getId());
		assertNotNull(link);
		assertEquals("A", link.getCommunityCategory().getCategoryName());
		assertNull(workLinks.getWorkCommunity(communityId, b.getId(), two.getId()));
		assertEquals(2, workLinks.getWorkCommunityListByWorkId(one.getId(), new Index()).size());
	}

	/** CommunityLogic's path: a work posted to two categories, then approved in one; both links stay */
	@Test
	public void postedWorkIsApprovedThroughCommunityLogic() throws Exception {
		Community community = new Community();
		community.setName("post");
		community.setCommunityCategoryList(new HashSet<CommunityCategory>());
		category(community, "A");
		category(community, "B");
		long communityId = communities.merge(community).getId();
		List<CommunityCategory> categories = new CommunityCategoryAccessor().getListByCommunityId(communityId, new Index());
		long work = new WorkAccessor().merge(new Work()).getId();
		CommunityLogic logic = new CommunityLogic();
		// The two collaborators are set by reflection on the declared fields named here, since the
		// logic is built with new.
		for (Object[] bean : new Object[][] { { "languageLogic", new LanguageLogic() },
				{ "userCommonLogic", new UserCommonLogic() } }) {
			Field field = CommunityLogic.class.getDeclaredField((String) bean[0]);
			field.setAccessible(true);
			field.set(logic, bean[1]);
		}
		// The logic runs outside a request, so an ActionContext with an empty map and the default
		// page language are put on the thread first.
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		LinkActionContext.setPageLanguage(Language.getDefault());
		long a = categories.get(0).getId();
		// Posting to A and to B makes two pending links; the id returned for the A post is used
		// for the approval.
		LinkWorkCommunity posted = logic.postWorkCommunity(work, communityId, a, 1);
		logic.postWorkCommunity(work, communityId, categories.get(1).getId(), 1);
		assertEquals(WorkCommunityStatus.PENDING, workLinks.getWorkCommunity(communityId, a, work).getStatus());

		// The approval names the posted link by id together with its community, category and work,
		// and carries the new APPROVED status.
		LinkWorkCommunity approval = new LinkWorkCommunity();
		approval.setId(posted.getId());
		approval.setCommunityId(communityId);
		approval.setCommunityCategoryId(a);
		approval.setWorkId(work);
		approval.setStatus(WorkCommunityStatus.APPROVED);
		logic.mergeLinkWorkCommunity(approval, 2L);
		assertEquals(WorkCommunityStatus.APPROVED, workLinks.getWorkCommunity(communityId, a, work).getStatus());
		// The B link still exists: approving the A link does not remove the other post.
		assertEquals(2, workLinks.getWorkCommunityListByWorkId(work, new Index()).size());
		// Cleared so that later code on this thread does not see the test's context.
		ActionContext.setContext(null);
	}

	private void appLink(long communityId, long appId, long categoryId, AppCommunityStatus status) {
		ApplicationCommunity link = new ApplicationCommunity();
		link.setCommunityId(communityId);
		link.setAppId(appId);
		link.setCommunityCategoryId(categoryId);
		link.setStatus(status);
		appLinks.merge(link);
	}

	/**
	 * Adds an unsaved category with its community set as the back reference; it is stored when the
	 * community is merged.
	 */
	private void category(Community community, String name) {
		CommunityCategory category = new CommunityCategory();
		category.setCommunity(community);
		category.setCategoryName(name);
		community.getCommunityCategoryList().add(category);
	}

	/**
	 * Adds the link to the work's list, so it is stored only when the work is merged.
	 */
	private void workLink(long communityId, CommunityCategory category, Work work, WorkCommunityStatus status) {
		WorkCommunity link = new WorkCommunity();
		link.setCommunityId(communityId);
		link.setCommunityCategory(category);
		link.setWork(work);
		link.setStatus(status);
		work.getWorkCommunityList().add(link);
	}

	/**
	 * Keeps the accessor's order, so the list order is part of the assertions.
	 */
	private static List<Long> appIds(List<ApplicationCommunity> links) {
		List<Long> ids = new ArrayList<Long>();
		for (ApplicationCommunity link : links) {
			ids.add(link.getAppId());
		}
		return ids;
	}

	/**
	 * Reads each work id through the link's work, in the order the accessor returned them.
	 */
	private static List<Long> workIds(List<WorkCommunity> links) {
		List<Long> ids = new ArrayList<Long>();
		for (WorkCommunity link : links) {
			ids.add(link.getWork().getId());
		}
		return ids;
	}
}
