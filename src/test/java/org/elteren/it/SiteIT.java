package org.elteren.it;

import static org.elteren.it.Pages.TABLE;
import static org.elteren.it.Pages.formFields;
import static org.elteren.it.Pages.json;
import static org.elteren.it.Pages.page;
import static org.elteren.it.Pages.set;
import static org.elteren.it.Pages.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import org.apache.poi.ss.usermodel.WorkbookFactory;

import org.elteren.logic.DownloadCountLogic;
import org.elteren.service.util.ServiceProperties;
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
public class SiteIT extends WithStandIns {

	private static final String WORK_NAME = "IT population table";

	private static Browser user;

	private static String workId;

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
		Browser.Page upload = user.upload("/file/doUpload", "uploadWorkFile", "population.txt", String.format(TABLE, "population").getBytes(StandardCharsets.UTF_8));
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
	}

	@Test
	public void d_workPagesAndFeeds() throws Exception {
		assertNotNull("no work (b_publishTable failed)", workId);
		// the RSS of the work: an item for its file
		String rss = page(user, "/api/" + workId + "/" + workId + ".rss", "<rss");
		assertTrue(rss, rss.contains("<item>") && rss.contains("population.html"));
		// the mobile downloads page links JSON and RDF/XML at the data API, which serves them
		String mobile = page(user, "/work/showDownloadFilesForMobile?workId=" + workId + "&fileNameToShow=population", "_rdf.xml");
		Matcher xml = Pattern.compile("href=\"([^\"]*_rdf\\.xml)\"").matcher(mobile);
		assertTrue(mobile, xml.find() && mobile.contains("/api/" + workId + "/population_rdf.json"));
		assertNotNull(xml.group(1), rdf(user.get(xml.group(1)), "RDF/XML"));
		// the detail page starts the contacts import and the spreadsheet conversion at the authorize page
		String detail = page(user, "/work/" + workId, "redirect_uri=" + Browser.APP + "/invitation/callback");
		Matcher convert = Pattern.compile("href=\"([^\"]*redirect_uri=[^\"&]*/drive/convertCallback[^\"]*)\"").matcher(detail);
		assertTrue(detail, convert.find());
		Matcher allow = Pattern.compile("href=\"([^\"]*code=[^\"]*)\">Allow").matcher(user.get(convert.group(1).replace("&amp;", "&")).text());
		assertTrue(allow.find());
		page(user, allow.group(1), "action=\"/drive/convert\"");
		// the home page's statistics show yesterday's downloads
		page(user, "/", "Downloads yesterday</th><td>" + DownloadCountLogic.getDownloadCountOfYesterday() + "</td>");
		// the mailed confirmation link: a form that passes the keyword and the account to the user system
		List<String> verify = formFields(page(user, "/account/verifymail/0f6c2a", "value=\"0f6c2a\""), "/account/verifymail");
		assertTrue(verify.toString(), verify.contains("it-user"));
		assertTrue(user.post("/account/verifymail", verify.toArray(new String[0])).text().contains("account it-user has been passed"));
	}

	@Test
	public void e_consumerApi() throws Exception {
		// two public works of one city; it-other likes the second and collaborates on the published one (c_)
		String first = newWork("IT city work A", "city:13101");
		String second = newWork("IT city work B", "city:13101");
		Browser other = signIn("it-other");
		assertTrue(other.post("/work/prefer", "workId", second, "method", "increase", "type", "like").text().contains("success"));
		String city = consumer("citydata/getWorkListByCityId?cityId=13101&start=0&size=10&consumerRequestEntityParts=WORK_NAME");
		assertTrue(city, city.contains("\"formalId\":\"" + first + "\"") && city.contains("IT city work B"));
		assertEquals("[]", consumer("citydata/getWorkListByCityId?cityId=13102&start=0&size=10"));
		assertTrue(consumer("userlinkdata/getUserCollaboratedWorkList?userAccount=it-other&start=0&size=10").contains(workId));
		assertFalse("paged past the one collaboration", consumer("userlinkdata/getUserCollaboratedWorkList?userAccount=it-other&start=1&size=10").contains(workId));
		assertTrue(consumer("userlinkdata/getUserPreferableWorkList?userAccount=it-other&start=0&size=10").contains(second));
		assertTrue(consumer("userlinkdata/getUserWorkAllCounts?userAccount=it-other").contains("\"createdCollaboratedCount\":1,\"preferredCount\":1"));
		assertEquals(403, new Browser().get(Browser.APP + "/consumer/citydata/getWorkListByCityId?cityId=13101").status);

		// a sponsorship of the city by it-user, through the sponsor form
		Matcher userId = Pattern.compile("\"createdUser\":\\{\"id\":([0-9]+)").matcher(city);
		assertTrue(userId.find());
		List<String> form = formFields(page(user, "/sponsor/form", "/sponsor/saveSponsoringDetail"), "/sponsor/saveSponsoringDetail");
		set(form, "linkSponsoringDetail.sponsorTypeAsString", "individual");
		set(form, "linkSponsoringDetail.sponsorId", userId.group(1));
		set(form, "linkSponsoringDetail.title[1].value", "IT sponsorship");
		set(form, "linkSponsoringDetail.amount", "700");
		set(form, "linkSponsoringDetail.expireDateAsString", "2099/01/01");
		set(form, "linkSponsoringDetail.cityIds[0]", "city:13101");
		assertEquals(302, user.post("/sponsor/saveSponsoringDetail", form.toArray(new String[0])).status);
		String sponsoring = consumer("individualsponsoring/getIndividualSponsoringDeatilsByCity?cityIds=13101&compareDate=2098/12/31&start=0&size=10");
		assertTrue(sponsoring, sponsoring.contains("IT sponsorship") && sponsoring.contains("\"amount\":700.0"));
		assertEquals("[]", consumer("individualsponsoring/getIndividualSponsoringDeatilsByCity?cityIds=13101&compareDate=2099/01/02&start=0&size=10"));
	}

	/** @return the id of a new public work of it-user, made through the work form */
	private static String newWork(String name, String cityTag) throws Exception {
		List<String> fields = formFields(page(user, "/work/form", "action=\"/work/update\""), "/work/update");
		set(fields, "work.nameList[0].value", name);
		set(fields, "cityTag", cityTag);
		Browser.Page saved = user.post("/work/update", fields.toArray(new String[0]));
		Matcher id = Pattern.compile("/work/(rdf1s[0-9]+i)").matcher(String.valueOf(saved.location));
		assertTrue(saved.toString(), id.find());
		return id.group(1);
	}

	/** @return the JSON answer of a consumer API call sent with the platform's request token */
	private static String consumer(String path) throws Exception {
		Browser.Page page = new Browser().get(Browser.APP + "/consumer/" + path, "request_token", ServiceProperties.get("consumer.request.token"));
		assertEquals(page.toString(), 200, page.status);
		return page.text();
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

	/** @return the answer read as RDF in the given syntax, or null when it is no 200 answer or a page */
	static Model rdf(Browser.Page page, String lang) {
		if (page.status != 200 || page.contentType.startsWith("text/html")) {
			return null;
		}
		Model model = ModelFactory.createDefaultModel();
		model.read(new ByteArrayInputStream(page.bytes), Browser.APP + "/", lang);
		return model;
	}
}
