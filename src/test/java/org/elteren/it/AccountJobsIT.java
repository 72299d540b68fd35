package org.elteren.it;

import static org.elteren.it.Pages.formFields;
import static org.elteren.it.Pages.page;
import static org.elteren.it.Pages.set;
import static org.elteren.it.Pages.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

/**
 * Jobs of the signed-in user and the site around it over HTTP, with the stand-in program in this
 * process: account pages, sign-out, language, cookies, news feeds, lookups and the static pages.
 */
public class AccountJobsIT extends WithStandIns {

	private static final String LOGIN_REQUIRED_EN = "Please log in to upload files.";

	private static final String LOGIN_REQUIRED_JA = "ファイルをアップロードするにはログインしてください。";

	/** the account page is the user system's, for this sign-in instance; its way back leads to the user's page */
	@Test
	public void accountPageOfTheUserSystem() throws Exception {
		Browser user = signIn("it-account");
		Browser.Page account = user.get("/account");
		assertEquals(account.toString(), 302, account.status);
		assertTrue(account.location, account.location.contains("/user-system/user/it-account/account?r=" + Browser.APP + "/account/showcallback.action"));
		assertTrue(page(user, account.location, "Account it-account").contains("(signed in as user "));
		Browser.Page back = user.get("/account/showcallback.action");
		assertEquals(back.toString(), Browser.APP + "/user/it-account", back.location);
		assertEquals(null, new Browser().get("/account").location);
	}

	/** signing out ends the session here and the instance at the user system, then returns to r */
	@Test
	public void signOut() throws Exception {
		Browser user = signIn("it-signout");
		Browser.Page out = user.get("/logout?r=" + Browser.APP + "/work");
		assertTrue(out.toString(), out.status == 302 && out.location.contains("/user-system/login/user_log_out.action?r=" + Browser.APP + "/work&instance_id="));
		Browser.Page back = user.follow(out);
		assertEquals(back.toString(), Browser.APP + "/work", back.url);
		assertTrue(page(user, "/file/upload", "xls,xlsx,csv,txt").contains(LOGIN_REQUIRED_EN));
	}

	/** the sign-in popup closes to r when the user system's result holds no error */
	@Test
	public void loginCloseReadsTheResult() throws Exception {
		String ok = Base64.encodeBase64String("{\"user_id\":1}".getBytes(StandardCharsets.UTF_8));
		Browser.Page closed = new Browser().get("/account/loginclose?r=" + Browser.APP + "/work&user_result=" + ok.replace("+", "%2B"));
		assertEquals(closed.toString(), Browser.APP + "/work", closed.location);
		String failed = Base64.encodeBase64String("{\"error_code\":\"DENIED\"}".getBytes(StandardCharsets.UTF_8));
		Browser.Page refused = new Browser().get("/account/loginclose?r=" + Browser.APP + "/work&user_result=" + failed.replace("+", "%2B"));
		assertEquals(refused.toString(), null, refused.location);
	}

	/** the language switch sets the language cookie and leaves by the URL without its language subdomain */
	@Test
	public void languageSwitch() throws Exception {
		Browser browser = new Browser();
		assertTrue(page(browser, "/file/upload", "xls").contains(LOGIN_REQUIRED_EN));
		Browser.Page changed = browser.get("/language/change?lang=ja&url=http://en.localhost:8080/file/upload");
		assertEquals(changed.toString(), "http://localhost:8080/file/upload", changed.location);
		assertEquals("a URL outside the site is not followed", null, browser.get("/language/change?lang=en&url=http://example.org/").location);
		assertTrue(page(browser, "/file/upload", "xls").contains(LOGIN_REQUIRED_JA));
	}

	/** without a language cookie the browser's language is taken; an unknown domain is sent to the root site */
	@Test
	public void browserLanguageAndUnknownDomain() throws Exception {
		assertTrue(new Browser().get("/file/upload", "Accept-Language", "ja,en;q=0.5").text().contains(LOGIN_REQUIRED_JA));
		assertTrue(new Browser().get("/file/upload", "Accept-Language", "de,en;q=0.5").text().contains(LOGIN_REQUIRED_EN));
		assertEquals("http://localhost:8080/", new Browser().get("/work/list?domain=nowhere.example").location);
	}

	/** the JSONP cookie call sets the language cookie that the next pages are shown in */
	@Test
	public void cookieSetsLanguage() throws Exception {
		Browser browser = new Browser();
		assertEquals("callback({})", page(browser, "/cookie/set?lang=ja", "callback"));
		assertTrue(page(browser, "/file/upload", "xls").contains(LOGIN_REQUIRED_JA));
		page(browser, "/cookie/set?lang=en", "callback");
		assertTrue(page(browser, "/file/upload", "xls").contains(LOGIN_REQUIRED_EN));
	}

	/** the news fragments are the news-feed system's items of the work (by its number) and of the user (by its id) */
	@Test
	public void newsFeeds() throws Exception {
		Browser browser = new Browser();
		browser.post("http://localhost:9090/news/post", "workId", "4711", "userId", "-1", "title", "Work news item", "text", "about 4711");
		String work = page(browser, "/news/showWorkNews?workId=rdf1s4711i", "News of work 4711");
		assertTrue(work, work.contains("Work news item"));
		assertTrue(page(browser, "/news/show", "News").contains("Work news item"));
		signIn("it-news");
		Matcher user = Pattern.compile("News of user ([0-9]+)").matcher(page(browser, "/news/showUserNews?account=it-news", "News of user"));
		assertTrue(user.find());
		assertFalse(page(browser, "/news/showUserNews?account=it-news", "News").contains("Work news item"));
	}

	/** area pickers: prefectures of a region, cities of a prefecture (its "All" first), cities by a term */
	@Test
	public void areaLookups() throws Exception {
		Browser browser = new Browser();
		String prefectures = page(browser, "/ajax/getPrefectureList?regionId=3", "\"status\":\"success\"");
		assertTrue(prefectures, prefectures.contains("\"id\":13") && prefectures.contains("\"id\":14") && !prefectures.contains("\"id\":27"));
		String cities = page(browser, "/ajax/getCityList?prefectureId=13", "\"status\":\"success\"");
		assertTrue(cities, cities.indexOf("13000") < cities.indexOf("13101") && cities.contains("13201") && !cities.contains("14100"));
		String byTerm = page(browser, "/ajax/getCityByTerm?term=Yoko", "14100");
		assertFalse(byTerm, byTerm.contains("13101"));
	}

	/** user lookups: by name term, and whether an account is free */
	@Test
	public void userLookups() throws Exception {
		Browser user = signIn("it-lookup-a");
		signIn("it-lookup-b");
		String found = page(user, "/ajax/getCollaboratorListByAccount?term=it-lookup", "\"status\":\"success\"");
		assertTrue(found, found.contains("\"account\":\"it-lookup-a\"") && found.contains("\"account\":\"it-lookup-b\""));
		assertTrue(page(user, "/ajax/checkUserAccount?userAccount=it-lookup-b", "available").contains("\"available\":false"));
		assertTrue(page(user, "/ajax/checkUserAccount?userAccount=it-lookup-free", "available").contains("\"available\":true"));
	}

	/** an organizer entry with a photo: the form leads to its update form, the entry shows to its user only, the photo is served */
	@Test
	public void organizerEntryWithPhoto() throws Exception {
		Browser user = signIn("it-organizer");
		List<String> fields = formFields(page(user, "/entry/showForm", "/entry/submitForm"), "/entry/submitForm");
		set(fields, "organizer.name", "IT Photo Organizer");
		set(fields, "organizer.email", "photo@example.org");
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(30, 10, BufferedImage.TYPE_INT_RGB), "png", photo);
		assertEquals(200, user.upload("/entry/submitForm", "profileImage", "me.png", photo.toByteArray(), fields.toArray(new String[0])).status);
		Browser.Page again = user.get("/entry/showForm");
		Matcher id = Pattern.compile("/entry/form/([0-9]+)$").matcher(String.valueOf(again.location));
		assertTrue(again.toString(), id.find());
		assertTrue(page(user, again.location, "/entry/submitForm").contains("value=\"IT Photo Organizer\""));
		page(user, "/entry/user/" + id.group(1), "IT Photo Organizer");
		assertFalse(page(signIn("it-not-organizer"), "/entry/user/" + id.group(1), "<").contains("IT Photo Organizer"));
		assertEquals(30, ImageIO.read(new ByteArrayInputStream(user.get("/download/image/user/" + id.group(1)).bytes)).getWidth());
	}

	/** the pages that show settings or the given parameters */
	@Test
	public void infoPages() throws Exception {
		Browser browser = new Browser();
		page(browser, "/home/genocon", "href=\"/work/rdf1s1i\"");
		page(browser, "/home/research", "<h1");
		page(browser, "/portal/show", "<h1");
		page(browser, "/portal/aboutUs", "<h1");
		page(browser, "/tutorial/showGadgetTutorial?externalUrl=http://example.org/gadget", "href=\"http://example.org/gadget\"");
		assertFalse(page(browser, "/tutorial/showGadgetTutorial", "<").contains("example.org/gadget"));
	}
}
