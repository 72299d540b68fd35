/*
 * Publishes one work from a tab-separated table with the subjects tokyo and osaka, then checks
 * over HTTP what the application derives from it: per-subject RDF views, the file page table, an
 * Excel download and its conversion to Google Drive, the graph PNG, the website capture, a
 * SkyDrive upload, app listings, collaborator mail confirmation, organizer assignment, follows and
 * the captcha-checked work message. The signed-in owner and the work id are static, set once in
 * publishWork and read by most tests. Endpoints on localhost:9090 answer the OAuth, drive, app,
 * user, mail and captcha calls. Small helpers pull out regex groups, fetch a captcha challenge and
 * flatten workbook cells.
 */
package org.elteren.it;

import static org.elteren.it.Pages.formFields;
import static org.elteren.it.Pages.page;
import static org.elteren.it.Pages.publish;
import static org.elteren.it.Pages.set;
import static org.elteren.it.Pages.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Over HTTP: the jobs that run on what the stand-ins now write (the converter's RDF/JSON,
 * HTML table, Excel copy and graph image, SkyDrive's overwrite, the capture script, the apps and the
 * accounts, follows of the user and app systems, the work message's reCAPTCHA check). One work with a website is made first.
 */
public class StandInJobsIT extends WithStandIns {

	/**
	 * The # lines give the file name "places", the language, the namespaces, the properties and
	 * their XSD types. Each data row becomes a subject, and tokyo's population 13960000 and
	 * osaka's 8839000 let the tests tell the two subjects apart.
	 */
	private static final String TABLE = "#file_name\tplaces\n#lang\tja\n#namespace\tex\thttp://example.org/ns#\n"
			+ "#namespace\tgeo\thttp://www.w3.org/2003/01/geo/wgs84_pos#\n"
			+ "#property\tex:population\tgeo:lat\tgeo:long\n#object_type_xsd\tint\tdouble\tdouble\n"
			+ "#property_context\tassertion\tassertion\tassertion\n"
			+ "tokyo\t13960000\t35.68\t139.69\nosaka\t8839000\t34.69\t135.50\n";

	private static Browser owner;

	private static String workId;

	@BeforeClass
	public static void publishWork() throws Exception {
		owner = signIn("sj-owner");
		// This account signs in before the work is published, so that publish can name it as
		// collaborator [1]; unconfirmedCollaboratorIsAlertedAndConfirms later confirms its mail
		// address.
		signIn("sj-unconfirmed", "unconfirmed", "on");
		Browser.Page upload = owner.upload("/file/doUpload", "uploadWorkFile", "places.txt", TABLE.getBytes(StandardCharsets.UTF_8));
		// The null argument is the source-page slot, which appsOfTheAppSystemAreListed fills for
		// its derived work; the remaining pairs add a website and the collaborator.
		workId = publish(owner, upload, "SJ places", "places", null, "workWebsites[0].website", "http://example.org/places",
				"workCollaboratorList[1].collaborator", "sj-unconfirmed");
	}

	@Test
	public void rdfJsonIsReadBySubject() throws Exception {
		assertTrue(page(owner, "/work/showWorkFileContent?workId=" + workId + "&fileNameToShow=places", "13960000").contains("8839000"));
		// The osaka view must hold its own population and not tokyo's.
		assertFalse(page(owner, "/work/showWorkFileInstanceContent?workId=" + workId + "&subjectIdentifier=osaka", "8839000").contains("13960000"));
		// The upper-case TOKYO is expected to reach tokyo's row and not osaka's.
		assertFalse(page(owner, "/work/showWorkFileInstanceContent?workId=" + workId + "&subjectIdentifier=TOKYO", "13960000").contains("8839000"));
		Browser.Page city = owner.get("/work/redirectToCityData?workId=" + workId + "&subjectIdentifier=tokyo");
		assertEquals(city.toString(), 302, city.status);
	}

	@Test
	public void filePageShowsPropertyAndSubjectCells() throws Exception {
		String file = page(owner, "/work/" + workId + "/places.html", "action=\"/work/savePropertyDescription\"");
		// Attributes are allowed on the property cell, but the subject cell must be a bare <td>.
		assertTrue(file, Pattern.compile("<td[^>]*>\\s*ex:population\\s*</td>").matcher(file).find());
		assertTrue(file, Pattern.compile("<td>\\s*osaka\\s*</td>").matcher(file).find());
	}

	@Test
	public void excelCopyIsDownloadedAndSentToDrive() throws Exception {
		Browser.Page xls = owner.get("/download/" + workId + "/link/places.xls");
		assertEquals(xls.toString(), 200, xls.status);
		// Apache POI parses the downloaded bytes, and any cell on any sheet holding "tokyo"
		// passes.
		assertTrue(cells(WorkbookFactory.create(new ByteArrayInputStream(xls.bytes))).contains("tokyo"));
		Properties settings = new Properties();
		// The callback URL in the app's host properties is what the authorize endpoint redirects
		// to; the grant code is then cut from that reply with code=([0-9a-f-]+).
		settings.load(new FileInputStream("src/main/webapp/WEB-INF/config/properties/system.host.properties"));
		String code = find(owner.get("http://localhost:9090/google/oauth2/auth?client_id=c&redirect_uri="
				+ URLEncoder.encode(settings.getProperty("google.convert.callback.url"), "UTF-8")).text(), "code=([0-9a-f-]+)");
		Browser.Page converted = owner.get("/drive/convert?workId=" + workId + "&fileName=places&driveType=googledrive&code=" + code);
		// A good conversion redirects to a file under /google/drive/files/ instead of returning a
		// page.
		assertTrue(converted.toString(), converted.status == 302 && converted.location.contains("/google/drive/files/"));
	}

	@Test
	public void graphImageIsShown() throws Exception {
		Browser.Page png = owner.get("/download/" + workId + "/graph/graph.png");
		assertNotNull(png.toString(), ImageIO.read(new ByteArrayInputStream(png.bytes)));
		// Besides decoding as an image, the graph must be linked from the work's own page.
		page(owner, "/work/" + workId, "/download/" + workId + "/graph/graph.png");
	}

	@Test
	public void websiteCaptureIsTheWorkImage() throws Exception {
		// This image is the capture of the website that publishWork gave the work.
		Browser.Page image = owner.get("/download/image/work/" + workId);
		assertEquals(image.toString(), 200, image.status);
		assertNotNull(ImageIO.read(new ByteArrayInputStream(image.bytes)));
	}

	@Test
	public void skyDriveTemplateLinkNamesTheUploadedFile() throws Exception {
		// The authorize link is scraped from the template form and &amp; is unescaped; following
		// that link returns the code that the upload posts.
		String authorize = find(page(owner, "/template/form", "SkyDrive"), "href=\"([^\"]*live/oauth20/authorize[^\"]*)\"").replace("&amp;", "&");
		String code = find(owner.get(authorize).text(), "code=([0-9a-f-]+)");
		Browser.Page upload = owner.post("/template/uploadToDrive", "title", "SJ drive", "lang", "en", "objects[0].property.uri", "ex:a",
				"driveType", "skydrive", "code", code);
		// String.valueOf turns a missing redirect into "null", so find fails with its message
		// instead of a NullPointerException.
		String id = find(String.valueOf(upload.location), "skydrive/(file\\.[^/]+)/content");
		// A refresh-token grant gives the access token needed to read back the uploaded file.
		String token = find(owner.post("http://localhost:9090/live/oauth20/token", "grant_type", "refresh_token", "client_id", "c",
				"refresh_token", "local-live-refresh-token").text(), "\"access_token\":\"([^\"]+)\"");
		Browser.Page file = owner.get(upload.location + "?access_token=" + token);
		Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(file.bytes));
		boolean linked = false;
		for (Row row : workbook.getSheetAt(0)) {
			for (Cell cell : row) {
				// The |= keeps the flag true once any cell on the first sheet links to
				// /upload/skydrive/<id>.
				linked |= cell.getHyperlink() != null && cell.getHyperlink().getAddress().endsWith("/upload/skydrive/" + id);
			}
		}
		assertTrue(id, linked);
	}

	@Test
	public void appsOfTheAppSystemAreListed() throws Exception {
		// The app refers to the work by its number alone; for example, workId rdf1s42i gives 42.
		String app = addApp("{\"names\":[{\"langCode\":\"en\",\"value\":\"SJ map app\"}],\"createdUser\":{\"account\":\"sj-owner\"},"
				+ "\"appWorkFiles\":[{\"workId\":" + find(workId, "rdf1s([0-9]+)i") + ",\"fileName\":\"places\",\"selected\":true}],\"likedUsers\":[{\"account\":\"sj-owner\"}]}");
		// The app ids shown in the autocomplete and TSV output take the form app1s<n>i; for
		// example, id 7 gives app1s7i.
		String appId = "app1s" + find(app, "\"id\":([0-9]+)") + "i";
		// The fork points at the first app through that app's bare numeric id.
		String fork = addApp("{\"forkId\":" + find(app, "\"id\":([0-9]+)") + ",\"names\":[{\"langCode\":\"en\",\"value\":\"SJ fork\"}],\"createdUser\":{\"account\":\"sj-owner\"}}");
		page(owner, "/work/apps?workId=" + workId, "SJ map app");
		// the app autocomplete, by the app's id and by its name
		assertTrue(page(owner, "/app/getAppListByIdAndName?term=" + appId, appId).contains(appId + " | SJ map app"));
		assertTrue(page(owner, "/app/getAppListByIdAndName?term=SJ+map", "SJ map app").contains("\"value\":\"" + appId + "\""));
		// the apps built on the source of a file taken from this work's file page
		Browser.Page derived = owner.upload("/file/doUpload", "uploadWorkFile", "derived.txt", TABLE.replace("places", "derived").getBytes(StandardCharsets.UTF_8));
		// Publishing with this work's places file page as the source ties derived.txt to the apps
		// built on places.
		publish(owner, derived, "SJ derived", "derived", Browser.APP + "/work/" + workId + "/places.html");
		page(owner, "/app/showSourceFileApplications?filenames=derived.txt", "SJ map app");
		// the apps of one subject, and the works those apps load (through this system's consumer API)
		String related = page(owner, "/work/showRelatedThingsForSubjectURI?workId=" + workId + "&subjectIdentifier=tokyo", "SJ map app");
		assertTrue(related, related.contains("DATA: <a href=\"" + Browser.APP + "/work/" + workId + "\">SJ places</a>"));
		assertTrue(page(owner, "/api/getLoadedTsv", workId).contains(appId));
		assertTrue(page(owner, "/api/getRateAppTsv", "sj-owner").contains(appId));
		// The fork's id must appear in the fork TSV of the first app.
		assertTrue(page(owner, "/api/getForkTsv", appId).contains("app1s" + find(fork, "\"id\":([0-9]+)") + "i"));
	}

	@Test
	public void unconfirmedCollaboratorIsAlertedAndConfirms() throws Exception {
		Browser.Page alert = owner.post("/message/sendContributorMailConfirmAlertMessage", "workId", workId);
		assertTrue(alert.toString(), alert.text().contains("success"));
		// This waits for the alert mail with its verifymail link before asking for a resend.
		Pages.mail("sj-unconfirmed@localhost", "account/verifymail/");
		Browser unconfirmed = signIn("sj-unconfirmed");
		page(unconfirmed, "/account/resendverifymail", "sent again");
		// The link is taken from the resent confirmation mail, and the match stops at whitespace,
		// a quote or <.
		String link = find(Pages.mail("sj-unconfirmed@localhost", "Confirmation of your e-mail address"), "(http://[^\\s\"<]+/account/verifymail/[0-9a-f-]+)");
		// the mailed link: its form passes the keyword and the account to the user system, which confirms the address
		List<String> form = formFields(page(unconfirmed, link, "/account/verifymail"), "/account/verifymail");
		assertTrue(form.toString(), form.contains("sj-unconfirmed"));
		assertTrue(unconfirmed.post("/account/verifymail", form.toArray(new String[0])).text().contains("account sj-unconfirmed has been passed"));
		page(unconfirmed, "/account/resendverifymail", "already confirmed");
	}

	@Test
	public void adminAssignsAnOrganizer() throws Exception {
		Browser organizer = signIn("sj-organizer");
		List<String> entry = formFields(page(organizer, "/entry/showForm", "/entry/submitForm"), "/entry/submitForm");
		set(entry, "organizer.name", "SJ Organizer");
		set(entry, "organizer.email", "sj-organizer@example.org");
		assertEquals(200, organizer.post("/entry/submitForm", entry.toArray(new String[0])).status);
		// An anonymous browser must not see the entry on the public organizer list before the
		// admin assigns it.
		assertFalse(page(new Browser(), "/entry", "Organizers").contains("SJ Organizer"));
		Browser admin = signIn("sj-admin", "admin", "on");
		// The user id comes from the admin list link whose text is the organizer's name.
		String userId = find(page(admin, "/entry", "SJ Organizer"), "/entry/user/([0-9]+)\"[^<]*>SJ Organizer");
		Browser.Page assigned = admin.post("/entry/assign", "userId", userId, "organizer.adminComment", "welcome");
		assertEquals(assigned.toString(), 302, assigned.status);
		page(new Browser(), "/entry", "SJ Organizer");
	}

	@Test
	public void followIsInTheRelationGraph() throws Exception {
		Browser follower = signIn("sj-follower");
		// The follow goes straight to the user system on 9090, not through the application.
		assertEquals(200, follower.post("http://localhost:9090/user-system/user/sj-owner/follow").status);
		String tsv = page(follower, "/api/getFollowTsv", "sj-follower");
		// The follower and the owner must share a line of the TSV, in that order, with a tab
		// between them.
		assertTrue(tsv, Pattern.compile("sj-follower\\S*\\t\\S*sj-owner").matcher(tsv).find());
	}

	@Test
	public void workMessageIsMailedOnlyOnTheRightCaptchaAnswer() throws Exception {
		Browser visitor = new Browser();
		List<String> form = formFields(page(visitor, "/work/" + workId, "/message/sendWorkMessage"), "/message/sendWorkMessage");
		set(form, "message.sender.name", "SJ visitor");
		set(form, "message.sender.email", "sj-visitor@example.org");
		String[] wrong = captchaChallenge();
		set(form, "captcha.challenge", wrong[0]);
		set(form, "captcha.response", wrong[1] + "x");
		set(form, "message.text", "SJ wrong");
		Browser.Page refused = visitor.post("/message/sendWorkMessage", form.toArray(new String[0]));
		assertTrue(refused.toString(), refused.text().contains("\"status\":\"error\""));
		String[] right = captchaChallenge();
		set(form, "captcha.challenge", right[0]);
		set(form, "captcha.response", right[1]);
		set(form, "message.text", "SJ question");
		Browser.Page sent = visitor.post("/message/sendWorkMessage", form.toArray(new String[0]));
		assertTrue(sent.toString(), sent.text().contains("\"status\":\"success\""));
		// In the mail listing, the recipient's > is HTML-escaped, and the message cell must
		// contain the right-answer text.
		Pattern toOwner = Pattern.compile("sj-owner@localhost&gt;\\]</td><td>[^<]*</td><td><pre>[^<]*SJ question");
		String mailed = "";
		// The mail page is polled up to 20 times, 500 ms apart (about 10 s), and polling stops
		// once the owner's row appears.
		for (int i = 0; i < 20 && !toOwner.matcher(mailed).find(); i++) {
			Thread.sleep(500);
			mailed = page(visitor, "http://localhost:9090/mail", "Mail received");
		}
		assertTrue(mailed, toOwner.matcher(mailed).find());
		// Only the refused message's text is checked here; it must never reach the mailbox.
		assertFalse(mailed, mailed.contains("SJ wrong"));
	}

	/** @return id and word of a new challenge, fetched as the widget's script through the stand-in as HTTP proxy */
	private static String[] captchaChallenge() throws Exception {
		Properties settings = new Properties();
		settings.load(new FileInputStream("src/main/webapp/WEB-INF/config/properties/system.host.properties"));
		// The connection goes through the HTTP proxy on localhost:9090, so the recaptcha.net URL
		// is answered locally, with the public key read from the host properties.
		HttpURLConnection http = (HttpURLConnection) new URL("http://api.recaptcha.net/challenge?k=" + settings.getProperty("captcha.key.public"))
				.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", 9090)));
		String script = new String(org.apache.commons.io.IOUtils.toByteArray(http.getInputStream()), StandardCharsets.UTF_8);
		// The challenge id comes from the hidden field's value, and the expected answer is the
		// first lower-case word in bold.
		return new String[] { find(script, "recaptcha_challenge_field\" value=\"([^\"]+)\""), find(script, "<b>([a-z]+)</b>") };
	}

	/** Posts the app JSON to the app-system stand-in as the app system's own pages would. */
	private static String addApp(String json) throws Exception {
		// Returns the response body, from which callers read the new app's "id".
		return Pages.postJson("http://localhost:9090/app-system/consumer/app/addApp", json);
	}

	/**
	 * Returns group 1 of the first match, or fails the test with the regex and the searched text
	 * in the message.
	 */
	private static String find(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(regex + " not in " + text, m.find());
		return m.group(1);
	}

	/**
	 * Collects the text of every cell, sheet by sheet and row by row, for simple contains checks.
	 */
	private static List<String> cells(Workbook workbook) {
		List<String> values = new ArrayList<String>();
		for (Sheet sheet : workbook) {
			for (Row row : sheet) {
				for (Cell cell : row) {
					values.add(cell.toString());
				}
			}
		}
		return values;
	}
}
