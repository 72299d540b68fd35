/*
 * Starts the application's Spring context once for the class, with system properties that point
 * the database, the message broker and the file store at in-memory or temporary places. Each test
 * then calls a scheduler bean directly and checks the rows or files it leaves. The HTTP server
 * returns whatever FILES holds for a path and counts every request in HITS. A test sets a body
 * before a sync, or polls HITS to see a fetch made in the background. Settings files are copied
 * into a temporary WEB-INF tree that a proxied ServletContext reports as the real path, so they
 * must exist before the context is built.
 */
package org.elteren.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContext;

import org.elteren.emergency.parallel.EmergencyDataUpdateScheduledExecutorService;
import org.elteren.logic.ExternalFileResourceSyncInfoLogic;
import org.elteren.logic.emergency.EmergencyLogic;
import org.elteren.service.accessor.db.CommunityAccessor;
import org.elteren.service.accessor.db.FileResourceAccessor;
import org.elteren.service.accessor.db.StatisticsAccessor;
import org.elteren.service.accessor.db.UserAccessor;
import org.elteren.service.accessor.db.WorkAccessor;
import org.elteren.service.accessor.db.WorkCommunityAccessor;
import org.elteren.service.accessor.db.WorkUserAccessor;
import org.elteren.service.accessor.db.idea.IdeaAccessor;
import org.elteren.service.accessor.file.FileAccessor;
import org.elteren.service.entity.db.Community;
import org.elteren.service.entity.db.CommunityCategory;
import org.elteren.service.entity.db.FileResource;
import org.elteren.service.entity.db.Statistics;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.db.Work;
import org.elteren.service.entity.db.WorkCommunity;
import org.elteren.service.entity.db.WorkUser;
import org.elteren.service.entity.db.idea.Idea;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.entity.type.SecurityLevel;
import org.elteren.service.entity.type.StatisticsKey;
import org.elteren.service.entity.type.SyncStatus;
import org.elteren.service.entity.type.WorkCommunityStatus;
import org.elteren.statistic.service.multithread.executor.StatsExecutor;
import org.elteren.statistic.service.multithread.manager.IdeaStatisticManager;
import org.elteren.statistic.service.multithread.manager.UserStatisticManager;
import org.elteren.util.CommonUtils;
import org.elteren.util.ServletUtil;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.FileSystemXmlApplicationContext;

import com.sun.net.httpserver.HttpServer;

/**
 * The scheduled jobs, run through the beans of the application's Spring context on in-memory H2,
 * with the external files (and the emergency check) served by a local HTTP server. Other tests may
 * share the database, so counts are compared before and after.
 */
public class SchedulerTest {

	/**
	 * A tab-separated table whose header rows give the file name, the property and the object
	 * types. The tests break it by putting the text "many" in the int column and mend it with
	 * another number.
	 */
	private static final String TABLE = "#file_name\tpop\n#property\thttp://purl.org/dc/elements/1.1/title\tpopulation\n"
			+ "#object_type_xsd\tstring\tint\ntokyo\tTokyo\t13960000\n";

	/** served files by path; the number of requests by path */
	private static final Map<String, String> FILES = new ConcurrentHashMap<String, String>();

	private static final Map<String, Integer> HITS = new ConcurrentHashMap<String, Integer>();

	private static HttpServer server;

	/**
	 * Server root URL ending in "/", so a file name can be appended to it directly.
	 */
	private static String base;

	private static FileSystemXmlApplicationContext context;

	@BeforeClass
	public static void start() throws Exception {
		// These properties must be set before the context is built so its beans get the in-memory
		// database, a non-persistent VM broker and the temporary file store.
		System.setProperty("javax.jdo.option.ConnectionURL", "jdbc:h2:mem:schedulertest;DB_CLOSE_DELAY=-1");
		System.setProperty("mq.broker.url", "vm://schedulertest?broker.persistent=false&broker.useJmx=false");
		final File root = Files.createTempDirectory("scheduler").toFile();
		System.setProperty("linkdata.filesystem.path", new File(root, "files").getPath());
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Every request is counted, including those answered with 404.
			HITS.merge(path, 1, Integer::sum);
			byte[] body = FILES.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
			// An unknown path gets 404. An empty body is sent with length -1, which HttpServer
			// takes as a response with no body.
			exchange.sendResponseHeaders(FILES.containsKey(path) ? 200 : 404, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort() + "/";
		FILES.put("/emergency.xml", "<status><mode>0</mode></status>");
		// the shipped web settings under this host's name, the emergency check pointed at the server
		File dir = new File(root, "WEB-INF/config/properties");
		dir.mkdirs();
		String shipped = "src/main/webapp/WEB-INF/config/properties/";
		// The (?m) flag lets ^ and $ match at each line, so only the two named keys are replaced
		// and the rest of the shipped host settings stays as is.
		String settings = new String(Files.readAllBytes(new File(shipped + "system.host.properties").toPath()), "UTF-8")
				.replaceAll("(?m)^suginami.emergency.check.url=.*$", "suginami.emergency.check.url=" + base + "emergency.xml")
				.replaceAll("(?m)^suginami.emergency.data.work.id=.*$", "suginami.emergency.data.work.id=rdf1s999999i");
		Files.write(new File(dir, "system." + CommonUtils.getHostName() + ".properties").toPath(), settings.getBytes("UTF-8"));
		Files.copy(new File(shipped + "system.common.properties").toPath(), new File(dir, "system.common.properties").toPath());
		// getRealPath gets the temporary root whatever its argument, so the copied
		// WEB-INF/config/properties files are found under it; every other call gets null.
		ServletUtil.setServletContext((ServletContext) Proxy.newProxyInstance(SchedulerTest.class.getClassLoader(),
				new Class<?>[] { ServletContext.class }, (p, m, a) -> "getRealPath".equals(m.getName()) ? root.getPath() : null));
		// Built last, once the properties, the settings files and the servlet context above are in
		// place.
		context = new FileSystemXmlApplicationContext("file:src/main/webapp/WEB-INF/applicationContext.xml");
	}

	@AfterClass
	public static void stop() {
		context.close();
		server.stop(0);
		System.clearProperty("mq.broker.url");
		System.clearProperty("linkdata.filesystem.path");
	}

	@Test
	public void downloadCountOfYesterdayIsHeld() throws Exception {
		// Yesterday's count file is written with a comment line and the number 7, which the
		// scheduler must read into HOLDER.
		Date yesterday = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
		try (OutputStream out = FileAccessor.getDownloadCountFile(yesterday).create()) {
			out.write("# count\n7\n".getBytes("UTF-8"));
		}
		context.getBean(DownloadCountScheduler.class).refleshDownloadCountOfYesterday();
		assertEquals(7, DownloadCountScheduler.HOLDER.getNumOfDownload());
	}

	/** the recount stores the work's popularity, its creator's and its community link's */
	@Test
	public void popularityRecountStoresValues() {
		User creator = new UserAccessor().merge(new User());
		Work work = new Work();
		work.setCreatorId(creator.getId());
		// With 3 likes, 1 unlike and 2 downloads, the test expects popularity 4 on the work, its
		// creator and its community link alike.
		work.setLikeCount(3);
		work.setUnlikeCount(1);
		work.setDownloadCount(2);
		Community community = new Community();
		// The category set must exist before a category is added to it. The merge returns the
		// saved community, whose category is then taken for the link.
		community.setCommunityCategoryList(new HashSet<CommunityCategory>());
		CommunityCategory category = new CommunityCategory();
		category.setCommunity(community);
		community.getCommunityCategoryList().add(category);
		community = new CommunityAccessor().merge(community);
		WorkCommunity link = new WorkCommunity();
		link.setWork(work);
		link.setCommunityId(community.getId());
		link.setCommunityCategory(community.getCommunityCategoryList().iterator().next());
		link.setStatus(WorkCommunityStatus.APPROVED);
		// The link goes into the work's list, so merging the work saves the link as well.
		work.getWorkCommunityList().add(link);
		work = new WorkAccessor().merge(work);

		context.getBean(PopularityScheduler.class).syncPopularity();
		assertEquals(4, new WorkAccessor().findById(work.getId()).getPopularity());
		assertEquals(4, new UserAccessor().findByUserId(creator.getId()).getPopularity());
		assertEquals(4, new WorkCommunityAccessor().getWorkCommunityListByWorkId(work.getId(),
				new org.elteren.service.entity.param.Index()).get(0).getPopularity());
	}

	@Test
	public void statisticRecountStoresCounts() throws Exception {
		StatisticScheduler scheduler = context.getBean(StatisticScheduler.class);
		scheduler.syncStatistic();
		// Waits for an empty task submitted to StatsExecutor after the recount before any count is
		// read.
		StatsExecutor.submit(() -> { }).get();
		int users = count(UserStatisticManager.USER_COUNT);
		int works = count(StatisticsKey.PUBLIC_WORK_COUNT.toString());
		int ideas = count(IdeaStatisticManager.IDEA_COUNT);
		new UserAccessor().merge(new User());
		Work work = new Work();
		// The work is made public so it falls under the public work count.
		work.setSecurityLevel(SecurityLevel.PUBLIC.getValue());
		new WorkAccessor().merge(work);
		new IdeaAccessor().merge(new Idea());

		scheduler.syncStatistic();
		StatsExecutor.submit(() -> { }).get();
		assertEquals(users + 1, count(UserStatisticManager.USER_COUNT));
		assertEquals(works + 1, count(StatisticsKey.PUBLIC_WORK_COUNT.toString()));
		assertEquals(ideas + 1, count(IdeaStatisticManager.IDEA_COUNT));
	}

	/** a valid file is taken in; a broken one leaves an error; the mended one is validated again */
	@Test
	public void externalFileSyncRevalidatesChangedFile() throws Exception {
		long workId = new WorkAccessor().merge(new Work()).getId();
		externalFile(workId, "sync.txt");
		ExternalURLWorkFileScheduler scheduler = context.getBean(ExternalURLWorkFileScheduler.class);
		ExternalFileResourceSyncInfoLogic syncInfo = context.getBean(ExternalFileResourceSyncInfoLogic.class);
		File source = FileAccessor.getWorkFile(workId, "sync.txt", FileType.SOURCE).getFile();

		FILES.put("/sync.txt", TABLE);
		scheduler.syncExternalFileResources();
		// The first sync writes the served table as the work's source file.
		assertEquals(TABLE, new String(Files.readAllBytes(source.toPath()), "UTF-8"));

		// Text in the int column makes the file invalid. The sync records ERROR with one sync info
		// entry and leaves the earlier source file unchanged.
		FILES.put("/sync.txt", TABLE.replace("13960000", "many"));
		scheduler.syncExternalFileResources();
		assertEquals(SyncStatus.ERROR, syncInfo.getSyncStatus("sync.txt", workId));
		assertEquals(1, syncInfo.getFileSyncInfo("sync.txt", workId).size());
		assertEquals(TABLE, new String(Files.readAllBytes(source.toPath()), "UTF-8"));

		// A valid number again restores RUN, and the new table replaces the source file.
		String mended = TABLE.replace("13960000", "14000000");
		FILES.put("/sync.txt", mended);
		scheduler.syncExternalFileResources();
		assertEquals(SyncStatus.RUN, syncInfo.getSyncStatus("sync.txt", workId));
		assertEquals(mended, new String(Files.readAllBytes(source.toPath()), "UTF-8"));
	}

	/** activation starts the timer, whose first run fetches the work's external file; disabling stops it */
	@Test
	public void emergencyTimerStartsAndStops() throws Exception {
		User user = new UserAccessor().merge(new User());
		Work work = new WorkAccessor().merge(new Work());
		WorkUser collaborator = new WorkUser();
		collaborator.setWork(work);
		collaborator.setUser(user);
		new WorkUserAccessor().merge(collaborator);
		externalFile(work.getId(), "alert.txt");
		FILES.put("/alert.txt", TABLE);
		EmergencyLogic logic = context.getBean(EmergencyLogic.class);
		EmergencyDataUpdateScheduledExecutorService timer = EmergencyDataUpdateScheduledExecutorService.getInstance();

		logic.activateEmergencyWorkFileDownloader(work.getId());
		assertTrue(timer.isEmeregncyTimerRunning());
		// The fetch happens off the test thread, so HITS is polled up to 100 times at 100 ms
		// intervals, about 10 seconds, before the assertion.
		for (int i = 0; i < 100 && !HITS.containsKey("/alert.txt"); i++) {
			Thread.sleep(100);
		}
		assertTrue(HITS.containsKey("/alert.txt"));
		logic.disableEmergencyWorkFileDownloader(work.getId());
		assertFalse(timer.isEmeregncyTimerRunning());
	}

	/**
	 * Saves a file resource for the work whose URL is the server root plus the name, so a sync
	 * fetches whatever FILES holds under "/" plus that name.
	 */
	private static void externalFile(long workId, String name) {
		FileResource file = new FileResource();
		file.setWorkId(workId);
		file.setFileName(name);
		file.setUrl(base + name);
		new FileResourceAccessor().merge(file);
	}

	/**
	 * A key with no statistics row counts as 0, so a first run and a later run compare the same
	 * way.
	 */
	private static int count(String key) {
		Statistics row = new StatisticsAccessor().findByKey(key, null);
		return row == null ? 0 : row.getCount();
	}
}
