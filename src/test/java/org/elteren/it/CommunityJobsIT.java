/*
 * Drives community features over HTTP through one admin browser, signed in once before all tests.
 * The class setup registers a social page, signs a tab request with HMAC-SHA256 and the community
 * consumer secret, and posts it to /community/execute. It then fills in and saves the community
 * form, and takes the new community id from the redirect Location. Every test reads the shared
 * admin, communityId and pageId, so the setup must succeed first. The tests that post items look
 * up the "Rivers" category id again from the community page.
 */
package org.elteren.it;

import static org.elteren.it.Pages.formFields;
import static org.elteren.it.Pages.page;
import static org.elteren.it.Pages.publish;
import static org.elteren.it.Pages.set;
import static org.elteren.it.Pages.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.elteren.service.util.ServiceProperties;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Community jobs over HTTP, with the stand-in program in this process: a community made from a
 * social page's tab, a work posted to it and approved, its wiki, and the name check.
 */
public class CommunityJobsIT extends WithStandIns {

	/**
	 * Serves as the saved community name, the taken name in the name check and the text expected
	 * on community pages.
	 */
	private static final String COMMUNITY = "IT jobs community";

	private static Browser admin;

	private static String communityId;

	/**
	 * Current milliseconds give each run a new page id, so earlier runs' pages do not clash.
	 */
	private static long pageId;

	@BeforeClass
	public static void makeCommunity() throws Exception {
		admin = signIn("it-community-admin");
		Properties settings = new Properties();
		// The path is relative, so the tests must run from the project root.
		settings.load(new FileInputStream("src/main/webapp/WEB-INF/config/properties/system.host.properties"));
		pageId = System.currentTimeMillis();
		// Registers the page so that user 9002, the user_id in the signed payload, is its admin.
		admin.post(ServiceProperties.get("facebook.graph.url") + pageId, "link", "http://localhost/page", "admins", "9002");
		// The payload is URL-safe Base64 without padding; the request is signature "." payload,
		// with the HMAC taken over the encoded payload text.
		String payload = Base64.encodeBase64URLSafeString(("{\"algorithm\":\"HMAC-SHA256\",\"user_id\":\"9002\",\"page\":{\"id\":" + pageId
				+ ",\"admin\":true}}").getBytes(StandardCharsets.UTF_8));
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(settings.getProperty("facebook.community.consumerSecret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		Browser.Page tab = admin.post("/community/execute", "signed_request",
				Base64.encodeBase64URLSafeString(mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))) + "." + payload);
		// The saved form keeps the tab page's own fields; only the community name and first
		// category name are overridden.
		List<String> fields = formFields(tab.text(), "/community/update");
		set(fields, "community.name", COMMUNITY);
		set(fields, "community.communityCategoryList[0].name", "Rivers");
		Browser.Page saved = admin.post("/community/update", fields.toArray(new String[0]));
		// String.valueOf turns a null Location into "null", so the find fails and the assertion
		// prints the page rather than throwing.
		Matcher id = Pattern.compile("/community/([0-9]+)$").matcher(String.valueOf(saved.location));
		assertTrue(saved.toString(), id.find());
		communityId = id.group(1);
	}

	/** a taken community name is not available, a new one is */
	@Test
	public void communityNameCheck() throws Exception {
		// Spaces become '+' for the query: "IT jobs community" is sent as "IT+jobs+community".
		assertTrue(page(admin, "/ajax/checkCommunity?communityName=" + COMMUNITY.replace(' ', '+'), "status").contains("false"));
		assertTrue(page(admin, "/ajax/checkCommunity?communityName=IT+free+name", "status").contains("true"));
	}

	/** a work posted to a category waits for the admin; once approved the community and its category list it */
	@Test
	public void postedWorkIsApproved() throws Exception {
		Browser member = signIn("it-community-member");
		String workId = publish(member, "IT community work", "commwork");
		// Finds the category link whose text is the "Rivers" name given at setup; group 1 is its
		// id.
		Matcher category = Pattern.compile("communityCategoryId=([0-9]+)\">Rivers<").matcher(page(admin, "/community/" + communityId, COMMUNITY));
		assertTrue(category.find());
		String posted = page(member, "/workentry/workEntry?workId=" + workId + "&communityId=" + communityId + "&communityCategoryId=" + category.group(1),
				"status");
		assertTrue(posted, posted.contains("\"success\"") && posted.contains("Rivers"));
		// The pending list for the category must already show the posted work.
		page(admin, "/community/pendWorkList?communityId=" + communityId + "&communityCategoryId=" + category.group(1), "IT community work");
		String pending = page(admin, "/community/" + communityId, COMMUNITY);
		// Before the approval form the unapproved title must not appear; if the form is missing,
		// indexOf gives -1 and substring throws.
		assertFalse(pending, pending.substring(0, pending.indexOf("/community/workUpdate")).contains("IT community work"));

		// Posts the approval form with the fields as the page rendered them.
		Browser.Page approved = admin.post("/community/workUpdate", formFields(pending, "/community/workUpdate").toArray(new String[0]));
		assertEquals(approved.toString(), Browser.APP + "/community/" + communityId + "?communityCategoryId=" + category.group(1), approved.location);
		// A fresh Browser has no cookies, so this checks what an anonymous visitor sees.
		page(new Browser(), "/community/category?communityId=" + communityId + "&communityCategoryId=" + category.group(1), "IT community work</a> [Rivers]");
		page(new Browser(), "/community/prvWorkList?communityId=" + communityId, "IT community work</a> [Rivers]");
	}

	/** an app the app system posts to a category waits for the admin; once approved the community lists it */
	@Test
	public void postedAppIsApproved() throws Exception {
		Matcher category = Pattern.compile("communityCategoryId=([0-9]+)\">Rivers<").matcher(page(admin, "/community/" + communityId, COMMUNITY));
		assertTrue(category.find());
		// The app is created through the app system's JSON endpoint, with the community and
		// category ids read above.
		Pages.postJson("http://localhost:9090/app-system/consumer/app/addApp", "{\"names\":[{\"langCode\":\"en\",\"value\":\"IT river app\"}],"
				+ "\"createdUser\":{\"account\":\"it-community-admin\"},\"communities\":[{\"communityId\":" + communityId
				+ ",\"communityCategoryId\":" + category.group(1) + "}]}");
		String pending = page(admin, "/community/pendAppList?communityId=" + communityId, "IT river app");
		Browser.Page approved = admin.post("/community/appUpdate", formFields(pending, "/community/appUpdate").toArray(new String[0]));
		// Only the redirect status is checked, not its target.
		assertEquals(approved.toString(), 302, approved.status);
		page(new Browser(), "/community/prvAppList?communityId=" + communityId, "IT river app");
	}

	/** the social page's tab entry sends its visitor to the page's tab of this application */
	@Test
	public void pageTabEntry() throws Exception {
		Browser.Page tab = new Browser().get("/community/execute?sk=app_" + pageId);
		// The visitor is sent back to the registered page's link, with an sk parameter naming the
		// app.
		assertTrue(tab.toString(), tab.status == 302 && tab.location.startsWith("http://localhost/page?sk=app_"));
	}

	/** the wiki text saved is shown on the wiki page */
	@Test
	public void wiki() throws Exception {
		List<String> fields = formFields(page(admin, "/community/wiki?communityId=" + communityId, "/community/wikiUpdate"), "/community/wikiUpdate");
		set(fields, "community.wiki", "Rules of the IT community");
		Browser.Page saved = admin.post("/community/wikiUpdate", fields.toArray(new String[0]));
		// Saving redirects to the community page without a category parameter.
		assertEquals(saved.toString(), Browser.APP + "/community/" + communityId, saved.location);
		page(new Browser(), "/community/wiki?communityId=" + communityId, "Rules of the IT community");
	}
}
