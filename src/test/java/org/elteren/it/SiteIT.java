package org.elteren.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import org.elteren.service.util.ServiceProperties;
import org.elteren.standin.StandIn;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

/**
 * Issues 14 and 15 over HTTP against the started application, with the stand-in program in this
 * process: the pages signed out; signing in at the user system, uploading a table, making a work of
 * it and downloading its RDF once the converter wrote it; the pages signed in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SiteIT {

	private static final String WORK_NAME = "IT population table";

	/** A valid table in the layout of the text template (util/template writes it). */
	private static final String TABLE = "#file_name\tpopulation\n#lang\tja\n#attribution_name\tCity\n"
			+ "#namespace\tex\thttp://example.org/ns#\n"
			+ "#property\thttp://purl.org/dc/elements/1.1/title\tex:population\n#object_type_xsd\tstring\tint\n"
			+ "#property_context\tassertion\tassertion\n"
			+ "tokyo\t東京\t13960000\nosaka\t大阪\t8839000\n";

	private static Browser user;

	private static String workId;

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIns() {
		StandIn.stop();
	}

	@Test
	public void a_pagesSignedOut() throws Exception {
		Browser browser = new Browser();
		assertTrue(page(browser, "/", "href=\"/login\"").contains("/work/list"));
		assertTrue(page(browser, "/file/upload", "xls,xlsx,csv,txt").contains("Please log in"));
		walk(browser);
	}

	@Test
	public void b_publishTable() throws Exception {
		user = signIn("it-user");

		// upload: the answer names the staged file and the name the table gives itself
		page(user, "/file/upload", "action=\"/file/doUpload\"");
		Browser.Page upload = user.upload("/file/doUpload", "uploadWorkFile", "population.txt", TABLE.getBytes(StandardCharsets.UTF_8));
		assertEquals(upload.toString(), 200, upload.status);
		String fileName = json(upload.text(), "fileName");
		String fileNameToShow = json(upload.text(), "fileNameToShow");
		assertEquals(upload.toString(), "population", fileNameToShow);
		assertFalse(upload.toString(), upload.text().contains("errorMessage"));

		// a new work through its form (view: "new work" of the upload's next step), then the file added to it
		String form = page(user, "/work/form?fileName=" + fileName + "&fileNameToShow=" + fileNameToShow, "action=\"/work/update\"");
		List<String> fields = formFields(form, "/work/update");
		set(fields, "work.nameList[0].value", WORK_NAME);
		Browser.Page saved = user.post("/work/update", fields.toArray(new String[fields.size()]));
		assertEquals(saved.toString(), 302, saved.status);
		Matcher id = Pattern.compile("workId=(rdf1s[0-9]+i)").matcher(saved.location);
		assertTrue(saved.toString(), id.find());
		workId = id.group(1);
		String show = page(user, saved.location, "action=\"/file/addFileToWork\"");
		Browser.Page added = user.post("/file/addFileToWork", formFields(show, "/file/addFileToWork").toArray(new String[0]));
		assertEquals(added.toString(), 200, added.status);
		assertFalse(added.toString(), added.text().contains("error"));

		// the converter stand-in writes the derived files; the work's page links the Turtle file
		String base = ServiceProperties.get("linkdata.system.url") + "resource/" + workId + "#";
		Pattern link = Pattern.compile("href=\"(/download/" + workId + "/ttl/[^\"]+)\"");
		Model turtle = null;
		for (int i = 0; i < 60 && turtle == null; i++) {
			Thread.sleep(500);
			Matcher ttl = link.matcher(page(user, "/work/" + workId, WORK_NAME));
			turtle = ttl.find() ? rdf(user.get(ttl.group(1)), "TURTLE") : null;
		}
		assertNotNull("no Turtle file of " + workId, turtle);
		assertTrue(turtle.containsResource(turtle.createResource(base + "tokyo")));
		Model xml = rdf(user.get("/api/" + workId + "/" + fileNameToShow + "_rdf.xml"), "RDF/XML");
		assertNotNull("no RDF/XML of " + workId, xml);
		assertTrue(xml.contains(xml.createResource(base + "osaka"), null));
		assertTrue(turtle.isIsomorphicWith(xml));
	}

	@Test
	public void c_pagesSignedIn() throws Exception {
		assertNotNull("no signed-in user (b_publishTable failed)", user);
		assertTrue(page(user, "/", "/account/logout").contains(WORK_NAME));
		assertFalse(page(user, "/file/upload", "xls,xlsx,csv,txt").contains("Please log in"));
		if (workId != null) {
			assertTrue(page(user, "/work/" + workId, WORK_NAME).contains("/download/" + workId + "/ttl/"));
			assertTrue(page(user, "/work", WORK_NAME).contains("/work/" + workId));
			assertTrue(page(user, "/home/sitemap", WORK_NAME).contains("it-user"));

			// a missing file answers 404; the file page renders its table; a collaborator added on the form is listed
			assertEquals(404, user.get("/download/" + workId + "/link/missing.txt").status);
			page(user, "/work/" + workId + "/population.html", "action=\"/work/savePropertyDescription\"");
			signIn("it-other");
			List<String> edit = formFields(page(user, "/work/form?workId=" + workId, "action=\"/work/update\""), "/work/update");
			set(edit, "workCollaboratorList[1].collaborator", "it-other");
			assertEquals(302, user.post("/work/update", edit.toArray(new String[0])).status);
			String detail = page(user, "/work/" + workId, "/user/it-other");
			assertEquals("creator and one collaborator row", 3, detail.split("/user/it-user\"", -1).length);
		}
		// a signed-out visit to a sign-in-only action URL is sent to sign in
		assertTrue(new Browser().get("/admin/updateWorkKeywordSearchIndex").location.contains("/login?r="));
		Browser.Page xls = user.post("/template/create", "title", "T", "lang", "en", "objects[0].property.uri", "ex:a", "downloadType", "xls");
		assertEquals(1, WorkbookFactory.create(new ByteArrayInputStream(xls.bytes)).getNumberOfSheets());
		walk(user);

		// an organizer entry through its form: the entry page lists it, and mail went out
		List<String> entry = formFields(page(user, "/entry/showForm", "/entry/submitForm"), "/entry/submitForm");
		set(entry, "organizer.name", "IT Organizer");
		set(entry, "organizer.email", "organizer@example.org");
		Browser.Page submitted = user.post("/entry/submitForm", entry.toArray(new String[0]));
		assertEquals(submitted.toString(), 200, submitted.status);
		assertTrue(page(user, "/entry", "IT Organizer").contains("/entry/user/"));
		assertTrue("no entry mail", StandIn.getMail().waitForIncomingEmail(10000, 1));

		// a community, made by the admin of a social page who opens this system in the page's tab
		Properties settings = new Properties();
		settings.load(new FileInputStream("src/main/webapp/WEB-INF/config/properties/system.host.properties"));
		long pageId = System.currentTimeMillis();
		user.post(ServiceProperties.get("facebook.graph.url") + pageId, "link", "http://localhost/page", "admins", "9001");
		String payload = Base64.encodeBase64URLSafeString(("{\"algorithm\":\"HMAC-SHA256\",\"user_id\":\"9001\",\"page\":{\"id\":" + pageId
				+ ",\"admin\":true}}").getBytes(StandardCharsets.UTF_8));
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(settings.getProperty("facebook.community.consumerSecret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		Browser.Page tab = user.post("/community/execute", "signed_request",
				Base64.encodeBase64URLSafeString(mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))) + "." + payload);
		List<String> fields = formFields(tab.text(), "/community/update");
		set(fields, "community.name", "IT community");
		Browser.Page saved = user.post("/community/update", fields.toArray(new String[0]));
		assertTrue(saved.toString(), saved.status == 302 && saved.location.matches(".*/community/[0-9]+"));
		page(user, saved.location, "IT community");
		page(new Browser(), "/", "IT community");
	}

	/** The pages whose content does not depend on the signed-in user. */
	private static void walk(Browser browser) throws Exception {
		page(browser, "/work", "/work/list?sort=");
		page(browser, "/template/execute", "action=\"/template/preview\"");
		page(browser, "/tutorial/execute", "Upload the file");
		page(browser, "/company/list", "/company/form");
		page(browser, "/sponsoring/details/company", "Company sponsors");
		page(browser, "/sponsoring/details/individual", "Individual sponsors");
		page(browser, "/entry", "Organizers");
		page(browser, "/home/sitemap", "Sitemap");
		page(browser, "/home/termsofuse", "licence");
	}

	/** @return the page, after checking it answers 200 with the given content */
	private static String page(Browser browser, String url, String content) throws Exception {
		Browser.Page page = browser.get(url);
		assertEquals(page.toString(), 200, page.status);
		assertTrue(url + " lacks " + content + ": " + page, page.text().contains(content));
		return page.text();
	}

	/** Signs in at the user-system stand-in as a user of this system's database. */
	private static Browser signIn(String account) throws Exception {
		Browser browser = new Browser();
		page(browser, "/", "href=\"/login\"");
		Browser.Page login = browser.get("/login?r=" + Browser.APP + "/");
		assertTrue(login.toString(), login.status == 302 && login.location.contains("user_login"));
		Browser.Page form = browser.get(login.location);
		List<String> fields = formFields(form.text(), "user_login");
		set(fields, "account", account);
		Browser.Page back = browser.post(login.location.replaceFirst("[;?].*", ""), fields.toArray(new String[0]));
		assertTrue(back.toString(), back.status == 302 && back.location.startsWith(Browser.APP));
		page(browser, back.location, "/account/logout");
		return browser;
	}

	/** @return name, value, ... of the inputs, selects (selected or first option) and text areas of the form posting to action */
	private static List<String> formFields(String html, String action) {
		Matcher form = Pattern.compile("<form[^>]*action=\"[^\"]*" + Pattern.quote(action) + "[^\"]*\"[^>]*>(.*?)</form>", Pattern.DOTALL).matcher(html);
		assertTrue("no form to " + action + ": " + html, form.find());
		List<String> fields = new ArrayList<String>();
		Matcher field = Pattern.compile("<input([^>]*)>|<(select|textarea)([^>]*)>(.*?)</\\2>", Pattern.DOTALL).matcher(form.group(1));
		while (field.find()) {
			String tag = field.group(1) != null ? field.group(1) : field.group(3);
			String name = attribute(tag, "name");
			String type = attribute(tag, "type");
			if (name == null || "submit".equals(type) || "file".equals(type) || ("checkbox".equals(type) && !tag.contains("checked"))) {
				continue;
			}
			String value = attribute(tag, "value");
			if ("select".equals(field.group(2))) {
				Matcher option = Pattern.compile("<option([^>]*selected[^>]*)>([^<]*)").matcher(field.group(4));
				if (!option.find()) {
					option = Pattern.compile("<option([^>]*)>([^<]*)").matcher(field.group(4));
					option.find();
				}
				value = attribute(option.group(1), "value") != null ? attribute(option.group(1), "value") : option.group(2).trim();
			} else if ("textarea".equals(field.group(2))) {
				value = field.group(4);
			}
			fields.add(name);
			fields.add(value == null ? "" : value.replace("&amp;", "&").replace("&#39;", "'").replace("&quot;", "\""));
		}
		return fields;
	}

	private static String attribute(String tag, String name) {
		Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(tag);
		return m.find() ? m.group(1) : null;
	}

	private static void set(List<String> fields, String name, String value) {
		int i = fields.indexOf(name);
		if (i < 0) {
			fields.add(name);
			fields.add(value);
		} else {
			fields.set(i + 1, value);
		}
	}

	private static String json(String text, String name) {
		Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(text);
		assertTrue(name + " not in " + text, m.find());
		return m.group(1);
	}

	/** @return the answer read as RDF in the given syntax, or null when it is no 200 answer or a page */
	private static Model rdf(Browser.Page page, String lang) {
		if (page.status != 200 || page.contentType.startsWith("text/html")) {
			return null;
		}
		Model model = ModelFactory.createDefaultModel();
		model.read(new ByteArrayInputStream(page.bytes), Browser.APP + "/", lang);
		return model;
	}
}
