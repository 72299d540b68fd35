package org.elteren.it;

import static org.elteren.it.Pages.formFields;
import static org.elteren.it.Pages.json;
import static org.elteren.it.Pages.page;
import static org.elteren.it.Pages.publish;
import static org.elteren.it.Pages.set;
import static org.elteren.it.Pages.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.elteren.service.accessor.db.UserAccessor;
import org.elteren.service.util.ServiceProperties;
import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

/**
 * Jobs on the files of a work over HTTP, with the stand-in program in this process: the data API,
 * RDF/XML export, templates, files from external URLs and drives, contacts, file checks and deletion.
 */
public class FileApiJobsIT extends WithStandIns {

	private static final String STANDIN = "http://localhost:9090/";

	private static Browser owner;

	private static String workId;

	@BeforeClass
	public static void publishWork() throws Exception {
		owner = signIn("it-files");
		workId = publish(owner, "IT file jobs", "cities");
	}

	/** an upload is checked: a value that does not fit its column is an error at its cell, a missing file name a warning */
	@Test
	public void uploadValidation() throws Exception {
		String table = String.format(Pages.TABLE, "checked");
		String bad = owner.upload("/file/doUpload", "uploadWorkFile", "checked.txt", table.replace("8839000", "many").getBytes(StandardCharsets.UTF_8))
				.text();
		assertTrue(bad, bad.contains("\"status\":\"error\"") && bad.contains("does not fit the column") && bad.contains("\"C9\""));
		String unnamed = owner.upload("/file/doUpload", "uploadWorkFile", "unnamed.txt", table.replace("#file_name\tchecked\n", "")
				.getBytes(StandardCharsets.UTF_8)).text();
		assertTrue(unnamed, unnamed.contains("\"status\":\"warn\"") && unnamed.contains("\"fileNameToShow\":\"unnamed.txt\""));
		assertTrue(new Browser().upload("/file/doUpload", "uploadWorkFile", "checked.txt", table.getBytes(StandardCharsets.UTF_8)).text()
				.contains("notlogin"));
	}

	/** a downloaded Excel template, filled in, is taken in as a table named by its title */
	@Test
	public void filledExcelTemplate() throws Exception {
		Browser.Page template = owner.post("/template/create", "title", "excelled", "lang", "en", "objects[0].property.uri", "http://example.org/ns#river",
				"downloadType", "xlsx");
		Workbook book = WorkbookFactory.create(new ByteArrayInputStream(template.bytes));
		Sheet sheet = book.getSheetAt(0);
		Row row = sheet.createRow(sheet.getLastRowNum() + 1);
		row.createCell(0).setCellValue("kamo");
		row.createCell(1).setCellValue("Kamo river");
		ByteArrayOutputStream filled = new ByteArrayOutputStream();
		book.write(filled);
		String upload = owner.upload("/file/doUpload", "uploadWorkFile", "excelled.xlsx", filled.toByteArray()).text();
		assertTrue(upload, upload.contains("\"status\":\"success\"") && upload.contains("\"fileNameToShow\":\"excelled\""));
	}

	/** the file as TSV, as R table (renamed columns), with subject URIs, as CSV, and as JSON-LD wrapped for JSONP */
	@Test
	public void dataApiFormats() throws Exception {
		String api = "/api/" + workId + "/cities";
		assertTrue(page(owner, api + "_tsv.txt", "#property").contains("osaka\t大阪\t8839000"));
		String r = page(owner, api + "_R.txt", "population");
		assertTrue(r, r.startsWith("cities\t") && r.contains("\ntokyo\t東京\t13960000") && !r.contains("#"));
		assertTrue(page(owner, api + "_tsv_uri.txt", "SubjectURI").contains("http://localhost:8080/resource/" + workId + "#osaka\t大阪\t8839000"));
		assertTrue(page(owner, api + ".csv", "population").contains("\ntokyo,東京,13960000"));
		String jsonp = page(owner, api + "_rdf.json?callback=cb", "cb(");
		assertTrue(jsonp, jsonp.contains("\"http://localhost:8080/resource/" + workId + "#tokyo\" : {") && jsonp.trim().endsWith(");"));
	}

	/** R code to read all files of the work, and the data package with the file's column schema */
	@Test
	public void rCodeAndDatapackage() throws Exception {
		assertTrue(page(owner, "/api/" + workId + "/R", "read.delim").contains("cities<- read.delim(\"http://localhost:8080/api/" + workId + "/cities_R.txt\""));
		String pack = page(owner, "/api/" + workId + "/cities/datapackage.json?callback=cb", "cb(");
		assertTrue(pack, pack.contains("\"url\": \"http://localhost:8080/api/" + workId + "/cities.csv\"")
				&& pack.contains("\"uri\": \"http://example.org/ns#population\",\n                \"type\": \"int\""));
		assertTrue(page(owner, "/api/" + workId + "/datapackage.json", "\"resources\"").contains("\"title\": \"IT file jobs\""));
	}

	/** a like is an edge from the user to the work in the rate-data graph */
	@Test
	public void rateDataGraph() throws Exception {
		page(owner, "/work/prefer?workId=" + workId + "&method=increase&type=like", "success");
		assertTrue(page(owner, "/api/getRateDataTsv", "#User").contains("it-files\t" + workId));
		assertTrue(page(owner, "/api/getRateDataJson?callback=cb", "cb(").contains("it-files"));
	}

	/** the RDF/XML export holds the triples of the Turtle file */
	@Test
	public void rdfXmlExport() throws Exception {
		Browser.Page xml = owner.get("/download/getRdf?workId=" + workId + "&fileName=cities_rdf.xml");
		Model model = ModelFactory.createDefaultModel();
		model.read(new ByteArrayInputStream(xml.bytes), Browser.APP + "/", "RDF/XML");
		assertTrue(model.contains(model.createResource("http://localhost:8080/resource/" + workId + "#osaka"),
				model.createProperty("http://example.org/ns#population"), model.createTypedLiteral(8839000)));
		assertEquals(4, model.size());
	}

	/** a template made from the work's file has its columns; the preview shows the given header */
	@Test
	public void templates() throws Exception {
		String load = page(owner, "/template/load?workId=" + workId + "&fileName=cities", "/template/preview");
		assertTrue(load, load.contains("Columns (2)") && load.contains("http://example.org/ns#population"));
		String preview = page(owner, "/template/preview?title=Rivers&lang=en&objects[0].property.uri=ex:length&namespaceName=ex"
				+ "&namespaceUri=http://example.org/river%23", "Preview");
		assertTrue(preview, preview.contains("<td>Rivers</td>") && preview.contains("ex http://example.org/river#") && preview.contains("<td>ex:length</td>"));
	}

	/**
	 * a table at an external URL (one that names a work) is measured, taken in and published, and reuses that work; a broken
	 * copy there is reported on re-sync
	 */
	@Test
	public void externalUrlFile() throws Exception {
		String url = STANDIN + "external/work/" + workId + "/itext.txt";
		byte[] table = String.format(Pages.TABLE, "itext").getBytes(StandardCharsets.UTF_8);
		send(new HttpPut(url), table, null);
		assertTrue(page(owner, "/file/getExtURLFileInfo?extFileURL=" + url, "fileSize").contains("\"fileSize\":" + table.length));
		String ext = publish(owner, owner.get("/file/doUpdalodViaExtURL?extFileURL=" + url), "IT external work", "itext", url);
		assertTrue(page(owner, "/api/" + ext + "/itext_tsv.txt", "#property").contains("osaka\t大阪\t8839000"));
		assertTrue("a file from a URL of a work reuses that work", page(owner, "/api/getReuseTsv", "#Work").contains(workId + "\t" + ext));

		send(new HttpPut(url), String.format(Pages.TABLE, "itext").replace("8839000", "many").getBytes(StandardCharsets.UTF_8), null);
		assertTrue(page(owner, "/file/reSyncExternalFileWithWarnings?workId=" + ext + "&fileName=itext.txt", "status").contains("ERROR"));
		String info = page(owner, "/file/getExternalFileSyncInfo?workId=" + ext + "&fileName=itext.txt", "errorMessage");
		assertTrue(info, info.contains("C9"));
		assertTrue(new File(ServiceProperties.get("standin.external.dir"), "work/" + workId + "/itext.txt").delete());
		assertTrue("a file gone from its URL is no success", page(owner, "/file/reSyncExternalFileWithWarnings?workId=" + ext + "&fileName=itext.txt", "status").contains("ERROR"));
	}

	/** the emergency sync, once started for the work, takes in the new version of its external file */
	@Test
	public void emergencySync() throws Exception {
		String url = STANDIN + "external/italert.txt";
		send(new HttpPut(url), String.format(Pages.TABLE, "italert").getBytes(StandardCharsets.UTF_8), null);
		String work = publish(owner, owner.get("/file/doUpdalodViaExtURL?extFileURL=" + url), "IT emergency work", "italert", url);
		send(new HttpPut(url), String.format(Pages.TABLE, "italert").replace("8839000", "9000001").getBytes(StandardCharsets.UTF_8), null);
		String number = work.replaceAll("[^0-9]", "").substring(1);
		try {
			page(owner, "/emergency/activateEmeregencyHandler?workId=" + number, "<main>");
			boolean synced = false;
			for (int i = 0; i < 40 && !synced; i++) {
				Thread.sleep(250);
				synced = owner.get("/api/" + work + "/italert_tsv.txt").text().contains("osaka\t大阪\t9000001");
			}
			assertTrue("the new version was not taken in", synced);
		} finally {
			page(owner, "/emergency/disableEmeregencyHandler?workId=" + number, "<main>");
		}
	}

	/** a system-wide file is served by its kind's folder, an HTML one inline */
	@Test
	public void systemMetaFile() throws Exception {
		File file = new File(ServiceProperties.get("linkdata.filesystem.path"), "meta/html/itmeta.html");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "<p>IT meta page</p>".getBytes(StandardCharsets.UTF_8));
		Browser.Page meta = owner.get("/file/downloadMeta?fileType=html&fileName=itmeta.html");
		assertEquals("<p>IT meta page</p>", meta.text());
		assertTrue(meta.contentType, meta.contentType.startsWith("text/html"));
		assertFalse(owner.get("/file/downloadMeta?fileType=html&fileName=none.html").text().contains("IT meta page"));
	}

	/** a table in the drive is validated into a staged file; its edit link opens the drive's file */
	@Test
	public void driveFile() throws Exception {
		String token = json(send(new HttpPost(STANDIN + "google/oauth2/token?grant_type=refresh_token&client_id=it"
				+ "&refresh_token=local-google-refresh-token"), new byte[0], null), "access_token");
		String file = send(new HttpPost(STANDIN + "google/drive/files?title=drived.txt"),
				String.format(Pages.TABLE, "drived").getBytes(StandardCharsets.UTF_8), token);
		String id = json(file, "id");
		String staged = page(owner, "/upload/googledrive/" + id, "<main>").replace("&quot;", "\"");
		assertTrue(staged, staged.contains("\"fileNameToShow\":\"drived\"") && staged.contains("\"status\":\"success\""));
		assertEquals(json(file, "alternateLink"), owner.get("/drive/edit?driveType=googledrive&fileId=" + id).location);
		String login = page(owner, "/drive/login?driveType=googledrive", "url");
		assertTrue(login, login.contains("redirect_uri=http://localhost:8080/drive/callback"));

		// shared through the share page with a user here: the drive file's permissions name the user's address
		Matcher allow = Pattern.compile("href=\"([^\"]*shareCallback\\?code=[^\"]+)\"").matcher(page(owner, json(page(owner, "/drive/shareLogin", "url"), "url"), "Allow"));
		assertTrue(allow.find());
		List<String> share = formFields(page(owner, allow.group(1), "/drive/share"), "/drive/share");
		set(share, "fileId", id);
		set(share, "collaboratorIdString", String.valueOf(new UserAccessor().findByUserAccount("it-files").getId()));
		owner.post("/drive/share", share.toArray(new String[0]));
		assertTrue(new Browser().get(STANDIN + "google/drive/files/" + id, "Authorization", "Bearer " + token).text().contains("it-files@localhost"));
	}

	/** the contacts of the Google account the user allowed are listed for invitations */
	@Test
	public void contactsForInvitation() throws Exception {
		owner.post(STANDIN + "google/contacts/default/full", "name", "IT Contact", "email", "contact@example.org");
		String authorize = json(page(owner, "/invitation/login", "url"), "url");
		Matcher code = Pattern.compile("code=([0-9a-f-]+)").matcher(page(owner, authorize, "Allow"));
		assertTrue(code.find());
		String list = page(owner, "/invitation/getContactInfoList?code=" + code.group(1), "contactList");
		assertTrue(list, list.contains("IT Contact") && list.contains("contact@example.org"));
	}

	/** a second file joins the user's existing work; a file deleted from the work by its owner, not by another user, is gone from its API, the other stays */
	@Test
	public void addToExistingWorkAndDelete() throws Exception {
		Browser user = signIn("it-file-deleter");
		String work = publish(user, "IT file deletion", "gone");
		assertTrue(page(user, "/file/checkFile?fileName=gone.txt", "hasFile").contains("true"));
		assertTrue(page(user, "/file/checkFile?fileName=kept.txt", "hasFile").contains("false"));
		Browser.Page upload = user.upload("/file/doUpload", "uploadWorkFile", "kept.txt", String.format(Pages.TABLE, "kept").getBytes(StandardCharsets.UTF_8));
		List<String> add = formFields(page(user, "/file/showWorkList?fileName=" + json(upload.text(), "fileName"), "IT file deletion"), "/file/addFileToWork");
		set(add, "uploadInfoList[0].fileNameToShow", "kept");
		assertFalse(user.post("/file/addFileToWork", add.toArray(new String[0])).text().contains("error"));
		String code = page(user, "/api/" + work + "/R", "read.delim");
		assertTrue(code, code.contains("/gone_R.txt") && code.contains("/kept_R.txt"));

		signIn("it-file-stranger").get("/file/delete?workId=" + work + "&fileName=gone.txt");
		assertTrue("another user's delete leaves the file", user.get("/api/" + work + "/gone_tsv.txt").text().contains("tokyo"));
		page(user, "/file/delete?workId=" + work + "&fileName=gone.txt", "successfully deleted");
		assertFalse(user.get("/api/" + work + "/gone_tsv.txt").text().contains("tokyo"));
		code = page(user, "/api/" + work + "/R", "read.delim");
		assertTrue(code, !code.contains("/gone_R.txt") && code.contains("/kept_R.txt"));
	}

	/** @return the answer's text, after checking it is 200 */
	private static String send(HttpEntityEnclosingRequestBase request, byte[] body, String token) throws Exception {
		if (token != null) {
			request.setHeader("Authorization", "Bearer " + token);
		}
		request.setEntity(new ByteArrayEntity(body));
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			HttpResponse response = client.execute(request);
			String text = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
			assertEquals(text, 200, response.getStatusLine().getStatusCode());
			return text;
		} finally {
			client.close();
		}
	}
}
