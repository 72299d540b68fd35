/*
 * Builds users, works, applications, cities, tags and communities in an in-memory H2 database
 * through the accessors. It checks the popularity each Popularity class computes and stores, and
 * then the counts the statistic managers write. The connection URL is set once in database(),
 * before any accessor runs; DB_CLOSE_DELAY=-1 keeps the in-memory data between connections.
 * Site-wide counts are read before and after each change because the database may already hold
 * rows. Each helper at the bottom builds one entity and merges it, returning the merged copy where
 * its generated id is needed.
 */
package org.elteren.statistic;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.HashSet;

import org.elteren.common.logic.statistics.StatisticsWorkLogic;
import org.elteren.common.result.LinkStatistic;
import org.elteren.entity.param.WorkId;
import org.elteren.service.accessor.db.ApplicationAccessor;
import org.elteren.service.accessor.db.ApplicationCommunityAccessor;
import org.elteren.service.accessor.db.ApplicationWorkFileAccessor;
import org.elteren.service.accessor.db.CityAccessor;
import org.elteren.service.accessor.db.CommunityAccessor;
import org.elteren.service.accessor.db.FileResourceAccessor;
import org.elteren.service.accessor.db.StatisticsAccessor;
import org.elteren.service.accessor.db.TagAccessor;
import org.elteren.service.accessor.db.UserAccessor;
import org.elteren.service.accessor.db.UserFollowAccessor;
import org.elteren.service.accessor.db.WorkAccessor;
import org.elteren.service.accessor.db.WorkCommunityAccessor;
import org.elteren.service.accessor.db.WorkTagAccessor;
import org.elteren.service.entity.db.Application;
import org.elteren.service.entity.db.ApplicationCommunity;
import org.elteren.service.entity.db.ApplicationWorkFile;
import org.elteren.service.entity.db.City;
import org.elteren.service.entity.db.Community;
import org.elteren.service.entity.db.CommunityCategory;
import org.elteren.service.entity.db.FileResource;
import org.elteren.service.entity.db.Tag;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.db.UserFollow;
import org.elteren.service.entity.db.Work;
import org.elteren.service.entity.db.WorkCommunity;
import org.elteren.service.entity.db.WorkDomain;
import org.elteren.service.entity.db.WorkTag;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.AppCommunityStatus;
import org.elteren.service.entity.type.SecurityLevel;
import org.elteren.service.entity.type.StatisticsKey;
import org.elteren.service.entity.type.TagCategory;
import org.elteren.service.entity.type.WorkCommunityStatus;
import org.elteren.statistic.entity.param.WorkStatsParam;
import org.elteren.statistic.logic.CityStatisticLogic;
import org.elteren.statistic.popularity.AppPopularity;
import org.elteren.statistic.popularity.CommunityPopularity;
import org.elteren.statistic.popularity.UserPopularity;
import org.elteren.statistic.popularity.WorkPopularity;
import org.elteren.statistic.service.multithread.manager.UserStatisticManager;
import org.elteren.statistic.service.multithread.manager.WorkStatisticManager;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Popularity formulas and the counts the statistic managers write, on in-memory H2 (other tests may
 * share the database, so site-wide counts are compared before and after).
 */
public class StatisticTest {

	/**
	 * Base URL that work file URLs are built on; the popularity logic is given it to recognise
	 * URLs pointing at a work.
	 */
	private static final String URL = "http://localhost:8080/";

	@BeforeClass
	public static void database() {
		System.setProperty("javax.jdo.option.ConnectionURL", "jdbc:h2:mem:statistictest;DB_CLOSE_DELAY=-1");
	}

	@Test
	public void popularityFormulas() throws Exception {
		User creator = user("h9-creator");
		// work has 5 likes, 2 unlikes and 3 downloads; other has only 1 download.
		Work work = work(creator, SecurityLevel.PUBLIC, false, 5, 2, 3);
		Work other = work(creator, SecurityLevel.PUBLIC, false, 0, 0, 1);
		String workUrl = URL + "work/" + new WorkId(work.getId()).getFormalId() + "/";
		// other links to work's URL twice, work links to itself once, and one URL uses work's
		// formal id with an extra 0. The expected link count of 1 shows that only other counts,
		// once per work, not once per file. Neither the self link nor the extra-0 URL counts.
		fileResource(other.getId(), workUrl + "a.csv");
		fileResource(other.getId(), workUrl + "b.csv");
		fileResource(work.getId(), workUrl + "own.csv");
		fileResource(other.getId(), URL + "work/" + new WorkId(work.getId()).getFormalId() + "0/x.csv");
		// app has 4 likes, 1 unlike and 2 runs. The next app sets its forkId to app's id, which
		// AppPopularity counts as a fork of app; app2 has nothing.
		Application app = app(0, 4, 1, 2);
		app(app.getId(), 0, 0, 0);
		Application app2 = app(0, 0, 0, 0);
		// app loads two files of work and app2 loads one. The app count of 2 counts distinct
		// applications, not files.
		appWorkFile(app.getId(), work.getId(), "a.csv");
		appWorkFile(app.getId(), work.getId(), "b.csv");
		appWorkFile(app2.getId(), work.getId(), "a.csv");

		// likes - unlikes + downloads + works reusing it + applications loading it
		assertEquals(5 - 2 + 3 + 1 + 2, new WorkPopularity(work.getId(), URL).updateAndGetPopularity(work));
		// The computed 9 is also written to the stored work, along with its link count and app
		// count.
		Work stored = new WorkAccessor().findById(work.getId());
		assertEquals(9, stored.getPopularity());
		assertEquals(1, stored.getLinkCount());
		assertEquals(2, stored.getAppCount());
		// other has 1 download and nothing reusing or loading it, so its popularity is 1.
		assertEquals(1, new WorkPopularity(other.getId(), URL).updateAndGetPopularity(other));

		// likes - unlikes + runs + forks
		assertEquals(4 - 1 + 2 + 1, new AppPopularity(app.getId()).updateAndGetPopularity(app));
		// 4 - 1 + 2 + 1 = 6, with the single fork stored as the forked count.
		assertEquals(6, new ApplicationAccessor().findById(app.getId()).getPopularity());
		assertEquals(1, new ApplicationAccessor().findById(app.getId()).getForkedCount());

		// followers + popularity of the created works
		follow(user("h9-f1"), creator);
		follow(user("h9-f2"), creator);
		// creator also follows h9-f3, but only followers of creator count, so there are 2.
		follow(creator, user("h9-f3"));
		// 2 followers, plus 9 for work and 1 for other, gives 12.
		assertEquals(2 + 9 + 1, new UserPopularity(creator.getId()).updateAndGetPopularity(creator));
		assertEquals(12, new UserAccessor().findByUserId(creator.getId()).getPopularity());
		// Given work's id, that work is left out: 2 followers + 1 for other = 3.
		assertEquals(2 + 1, new UserPopularity(creator.getId(), work.getId()).updateAndGetPopularity(creator));

		// city: works tagged with it, their downloads and applications; popularity of those works
		City city = city(9001);
		Tag tag = tag(Tag.CITY_TAG_SUFFIX + 9001);
		workTag(work.getId(), tag.getId());
		workTag(other.getId(), tag.getId());
		// The tag is also linked to a work id that has no row; the work count of 2 below shows it
		// is skipped.
		workTag(999999, tag.getId());
		new CityStatisticLogic().updateCityPopularity(work.getId(), null,
				Collections.singletonList(Tag.CITY_TAG_SUFFIX + 9001));
		city = new CityAccessor().findById(9001L);
		assertEquals(2, city.getWorkCount());
		// Downloads are 3 + 1 = 4 and applications 2 (app and app2 load work, other has none).
		// Popularity is 9 + 1 = 10.
		assertEquals(4, city.getDownloadCount());
		assertEquals(2, city.getApplicationCount());
		assertEquals(10, city.getPopularity());

		// community: approved works and applications once each; links take their current popularity
		Community community = community();
		// The categories come from a HashSet, so which of c1 and c2 lands at index 0 is not fixed;
		// the test only needs two distinct ones.
		CommunityCategory[] categories = community.getCommunityCategoryList().toArray(new CommunityCategory[2]);
		WorkCommunity link = workCommunity(community, categories[0], work, WorkCommunityStatus.APPROVED);
		// work is approved in both categories but counted once; other is only pending and app2 is
		// denied, so neither counts.
		workCommunity(community, categories[1], work, WorkCommunityStatus.APPROVED);
		workCommunity(community, categories[0], other, WorkCommunityStatus.PENDING);
		appCommunity(community, categories[1], app, AppCommunityStatus.APPROVED);
		appCommunity(community, categories[1], app2, AppCommunityStatus.DENIED);
		// 9 for work plus 6 for app gives 15.
		assertEquals(9 + 6, new CommunityPopularity(community.getId()).updateAndGetPopularity(community));
		// Each approved link row stores the current popularity of its work or application.
		assertEquals(9, new WorkCommunityAccessor().findById(link.getId()).getPopularity());
		assertEquals(6, new ApplicationCommunityAccessor().getApplicationCommunityListByAppId(app.getId(),
				new Index()).get(0).getPopularity());
		// Leaving work out leaves only app's 6.
		assertEquals(6, new CommunityPopularity(community.getId(), work.getId()).updateAndGetPopularity(community));
	}

	@Test
	public void managersWriteCounts() throws Exception {
		// Counted once first, so the site rows exist and the baseline includes whatever rows the
		// database already has.
		WorkStatisticManager.countWorks().get();
		int sitePublic = site(StatisticsKey.PUBLIC_WORK_COUNT);
		int siteLod = site(StatisticsKey.LOD_WORK_COUNT);
		User creator = user("h9-manager");
		// lodWork is public and LOD, listed in h9-a as public and in h9-b as private. Of the two
		// other works, one is limited in h9-a and one is private but listed public in h9-a.
		Work lodWork = work(creator, SecurityLevel.PUBLIC, true, 0, 0, 2, "h9-a", SecurityLevel.PUBLIC, "h9-b",
				SecurityLevel.PRIVATE);
		work(creator, SecurityLevel.LIMITED, false, 0, 0, 1, "h9-a", SecurityLevel.LIMITED);
		work(creator, SecurityLevel.PRIVATE, false, 0, 0, 1, "h9-a", SecurityLevel.PUBLIC);
		City city = city(9002);
		Tag tag = tag(Tag.CITY_TAG_SUFFIX + 9002);
		workTag(lodWork.getId(), tag.getId());

		WorkStatisticManager.mergeWork(lodWork.getId()).get();
		// Site public and LOD counts each rise by 1: only lodWork is public and LOD at work level.
		// Per domain, the WorkDomain level counts: h9-a has 2 public and 1 limited, h9-b has 1
		// private, and both count lodWork as LOD.
		assertEquals(sitePublic + 1, site(StatisticsKey.PUBLIC_WORK_COUNT));
		assertEquals(siteLod + 1, site(StatisticsKey.LOD_WORK_COUNT));
		assertCounts("h9-a", 2, 1, 0, 1);
		assertCounts("h9-b", 0, 0, 1, 1);

		// the row is still there while the deletion is counted: only the param tells it is gone
		WorkStatsParam param = new WorkStatsParam();
		param.setWorkId(lodWork.getId());
		param.setCreatorId(creator.getId());
		// Creator and city come from the param because the work row is still present while the
		// deletion is counted.
		param.getCityIdList().add(city.getId());
		WorkStatisticManager.deleteWork(param).get();
		assertEquals(sitePublic, site(StatisticsKey.PUBLIC_WORK_COUNT));
		assertEquals(siteLod, site(StatisticsKey.LOD_WORK_COUNT));
		// h9-a keeps 1 public (the private work listed public there) and 1 limited; lodWork's
		// entries in both domains are gone.
		assertCounts("h9-a", 1, 1, 0, 0);
		assertCounts("h9-b", 0, 0, 0, 0);
		assertEquals(0, new CityAccessor().findById(9002L).getWorkCount());

		// Run before reading the baseline, so the baseline comes after anything this call writes.
		UserStatisticManager.deleteUser().get();
		int users = count(UserStatisticManager.USER_COUNT);
		user("h9-new");
		UserStatisticManager.countUsers().get();
		assertEquals(users + 1, count(UserStatisticManager.USER_COUNT));
	}

	/**
	 * The expected array follows the order in which the list comes back: public, limited, private,
	 * LOD. The assertion message names the domain and category of a failing row.
	 */
	private static void assertCounts(String domain, int publicCount, int limited, int privateCount, int lod) {
		int[] expected = { publicCount, limited, privateCount, lod };
		int i = 0;
		for (LinkStatistic statistic : new StatisticsWorkLogic().getWorkStatisticList(domain)) {
			assertEquals(domain + " " + statistic.getCategory(), expected[i++], statistic.getCount());
		}
	}

	private static int site(StatisticsKey key) {
		return new StatisticsWorkLogic().getStatistic(key).getCount();
	}

	private static int count(String key) {
		org.elteren.service.entity.db.Statistics row = new StatisticsAccessor().findByKey(key, null);
		// A missing row reads as 0, so the comparison still works when no count has been written
		// yet.
		return row == null ? 0 : row.getCount();
	}

	private static User user(String account) {
		User user = new User();
		user.setAccount(account);
		return new UserAccessor().merge(user);
	}

	/** a work with level, LOD flag, likes, unlikes, downloads, then (domain, level) pairs */
	private static Work work(User creator, SecurityLevel level, boolean lod, int like, int unlike, int download,
			Object... domains) {
		Work work = new Work();
		work.setCreatorId(creator.getId());
		work.setSecurityLevel(level.getValue());
		work.setLod(lod);
		work.setLikeCount(like);
		work.setUnlikeCount(unlike);
		work.setDownloadCount(download);
		// The varargs alternate a String domain and a SecurityLevel, so they must come in pairs.
		for (int i = 0; i < domains.length; i += 2) {
			WorkDomain workDomain = new WorkDomain();
			workDomain.setDomain((String) domains[i]);
			workDomain.setSecurityLevel(((SecurityLevel) domains[i + 1]).getValue());
			// Both sides of the link are set: the domain refers to its work, and the work lists
			// the domain.
			workDomain.setWork(work);
			work.getWorkDomainList().add(workDomain);
		}
		return new WorkAccessor().merge(work);
	}

	private static void fileResource(long workId, String url) {
		FileResource resource = new FileResource();
		resource.setWorkId(workId);
		// The file name is the last path segment of the URL, for example a.csv.
		resource.setFileName(url.substring(url.lastIndexOf('/') + 1));
		resource.setUrl(url);
		new FileResourceAccessor().merge(resource);
	}

	private static Application app(long forkId, int like, int unlike, int run) {
		Application app = new Application();
		app.setForkId(forkId);
		app.setLikeCount(like);
		app.setUnlikeCount(unlike);
		app.setRunCount(run);
		return new ApplicationAccessor().merge(app);
	}

	private static void appWorkFile(long appId, long workId, String fileName) {
		ApplicationWorkFile file = new ApplicationWorkFile();
		file.setAppId(appId);
		file.setWorkId(workId);
		file.setFileName(fileName);
		new ApplicationWorkFileAccessor().merge(file);
	}

	private static void follow(User follower, User following) {
		UserFollow follow = new UserFollow();
		follow.setFollowerUser(follower);
		follow.setFollowingUser(following);
		new UserFollowAccessor().merge(follow);
	}

	private static City city(long id) {
		City city = new City();
		// City ids are set here rather than generated, so a test can find the city again by the
		// number it put in the tag name.
		city.setId(id);
		return new CityAccessor().merge(city);
	}

	private static Tag tag(String name) {
		Tag tag = new Tag();
		tag.setName(name);
		tag.setCategory(TagCategory.CITY);
		return new TagAccessor().merge(tag);
	}

	private static void workTag(long workId, long tagId) {
		WorkTag workTag = new WorkTag();
		workTag.setWorkId(workId);
		workTag.setTagId(tagId);
		new WorkTagAccessor().merge(workTag);
	}

	private static Community community() {
		Community community = new Community();
		community.setName("h9-community");
		// A fresh set is installed, and each category points back to the community before the
		// merge.
		community.setCommunityCategoryList(new HashSet<CommunityCategory>());
		for (String name : new String[] { "c1", "c2" }) {
			CommunityCategory category = new CommunityCategory();
			category.setCategoryName(name);
			category.setCommunity(community);
			community.getCommunityCategoryList().add(category);
		}
		return new CommunityAccessor().merge(community);
	}

	private static WorkCommunity workCommunity(Community community, CommunityCategory category, Work work,
			WorkCommunityStatus status) {
		WorkCommunity link = new WorkCommunity();
		link.setCommunityId(community.getId());
		link.setCommunityCategory(category);
		link.setWork(new WorkAccessor().findById(work.getId()));
		link.setStatus(status);
		return new WorkCommunityAccessor().merge(link);
	}

	private static void appCommunity(Community community, CommunityCategory category, Application app,
			AppCommunityStatus status) {
		ApplicationCommunity link = new ApplicationCommunity();
		link.setCommunityId(community.getId());
		// Unlike WorkCommunity, this link refers to the category, community and application by id
		// only.
		link.setCommunityCategoryId(category.getId());
		link.setAppId(app.getId());
		link.setStatus(status);
		new ApplicationCommunityAccessor().merge(link);
	}
}
