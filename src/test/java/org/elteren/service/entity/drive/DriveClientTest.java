/*
 * Runs the Google OAuth, Drive and Contacts clients and the Live OAuth and SkyDrive clients
 * against a local HttpServer on a free port, with each service URL pointed at it through system
 * properties. Each test fills ANSWERS with canned responses keyed by method and path, then calls a
 * client. It checks both the parsed result and what the handler recorded in lastQuery, lastBody
 * and lastAuthorization. ANSWERS is cleared before every test, and the recorded fields hold only
 * the latest request, so each check must follow the call it is about. query() decodes form bodies
 * and query strings for those checks.
 */
package org.elteren.service.entity.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.elteren.service.entity.contact.google.GoogleContact;
import org.elteren.service.entity.contact.google.GoogleContactInfo;
import org.elteren.service.entity.drive.common.DriveInfo;
import org.elteren.service.entity.drive.google.GoogleAuthorizer;
import org.elteren.service.entity.drive.google.GoogleDrive;
import org.elteren.service.entity.drive.sky.SkyAuthorizer;
import org.elteren.service.entity.drive.sky.SkyDrive;
import org.elteren.service.entity.drive.sky.SkyToken;
import org.elteren.service.entity.param.Index;
import org.elteren.service.exception.GoogleContactException;
import org.elteren.service.exception.GoogleException;
import org.elteren.service.exception.SkyDriveException;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.Credential;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The drive and contact clients against a tiny HTTP server that answers what a test sets and
 * records what it got.
 */
public class DriveClientTest {

	/**
	 * Shared by all tests: started once in start() and stopped in stop().
	 */
	private static HttpServer server;

	/** "METHOD /path" to {status, body} */
	private static final Map<String, String[]> ANSWERS = new HashMap<String, String[]>();

	/**
	 * Raw, still percent-encoded query of the last request; getRawQuery gives null when there was
	 * none.
	 */
	private static String lastQuery;

	private static String lastBody;

	/**
	 * Authorization header of the last request, or null when it had none.
	 */
	private static String lastAuthorization;

	@BeforeClass
	public static void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// All three fields are overwritten on every request. After a call that makes
				// several requests, they describe only the last one.
				lastQuery = exchange.getRequestURI().getRawQuery();
				lastBody = new String(IOUtils.toByteArray(exchange.getRequestBody()), "UTF-8");
				lastAuthorization = exchange.getRequestHeaders().getFirst("Authorization");
				String[] answer = ANSWERS.get(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
				// An unmatched method and path answers 404 with {}. The getFileInfo("gone") check
				// relies on this to reach the error path.
				answer = answer == null ? new String[] { "404", "{}" } : answer;
				byte[] body = answer[1].getBytes("UTF-8");
				// The exact byte length is sent as a fixed Content-Length. A length of 0 would
				// mean chunked encoding in HttpServer, but every canned body here has text.
				exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		// The port is chosen at create time, so the URLs can only be built once the server exists.
		String base = "http://localhost:" + server.getAddress().getPort() + "/";
		System.setProperty("google.oauth.url", base + "google/oauth2/");
		System.setProperty("google.drive.url", base + "google/drive/");
		// This URL has no trailing slash, matching the key "GET /google/contacts" that the
		// contacts test uses.
		System.setProperty("google.contacts.url", base + "google/contacts");
		System.setProperty("microsoft.live.oauth.url", base + "live/");
		System.setProperty("skydrive.url", base + "sky/");
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Before
	public void clear() {
		// ANSWERS is static, so without this, answers set by one test would still be there in the
		// next.
		ANSWERS.clear();
	}

	@Test
	public void googleTokenExchange() throws Exception {
		GoogleAuthorizer authorizer = new GoogleAuthorizer("cid", "secret");
		ANSWERS.put("POST /google/oauth2/token", new String[] { "200",
				"{\"access_token\":\"at1\",\"refresh_token\":\"rt1\",\"expires_in\":3600,\"token_type\":\"Bearer\"}" });
		Credential credential = authorizer.getCredentialByCode("c0de", "http://localhost:8080/cb");
		assertEquals("at1", credential.getAccessToken());
		assertEquals("rt1", credential.getRefreshToken());
		// The token request body is a URL-encoded form; query() splits it so each OAuth field can
		// be checked on its own.
		Map<String, String> form = query(lastBody);
		assertEquals("authorization_code", form.get("grant_type"));
		assertEquals("c0de", form.get("code"));
		assertEquals("http://localhost:8080/cb", form.get("redirect_uri"));
		assertEquals("cid", form.get("client_id"));
		assertEquals("secret", form.get("client_secret"));

		// a refresh answers no new refresh token: the old one is kept
		ANSWERS.put("POST /google/oauth2/token", new String[] { "200", "{\"access_token\":\"at2\"}" });
		credential = authorizer.getCredentialByRefreshToken("rt1", "http://localhost:8080/cb");
		assertEquals("at2", credential.getAccessToken());
		assertEquals("rt1", credential.getRefreshToken());
		assertEquals("refresh_token", query(lastBody).get("grant_type"));
		assertEquals("rt1", query(lastBody).get("refresh_token"));

		// A 400 with an error body must surface as GoogleException, with the server's error code
		// in the message.
		ANSWERS.put("POST /google/oauth2/token", new String[] { "400", "{\"error\":\"invalid_grant\"}" });
		try {
			authorizer.getCredentialByCode("bad", "http://localhost:8080/cb");
			fail();
		} catch (GoogleException e) {
			assertTrue(e.getMessage().contains("invalid_grant"));
		}
		// The redirect URI is expected unencoded inside the authorize URL.
		assertTrue(authorizer.getAuthorizeUrl("http://localhost:8080/cb").contains(
				"redirect_uri=http://localhost:8080/cb"));
	}

	@Test
	public void googleDriveUploadAndRead() throws Exception {
		// A bare Credential holding only an access token, enough for the Bearer header; no refresh
		// is involved.
		Credential credential = new Credential(BearerToken.authorizationHeaderAccessMethod()).setAccessToken("at1");
		GoogleDrive drive = new GoogleDrive(credential);
		File file = File.createTempFile("drive", ".xls");
		Files.write(file.toPath(), "workbook".getBytes("UTF-8"));
		ANSWERS.put("POST /google/drive/files", new String[] { "200",
				"{\"id\":\"f1\",\"title\":\"t 1.xls\",\"alternateLink\":\"http://drive/f1\"}" });
		// Upload sends the raw file bytes as the body and the title and convert flag as query
		// parameters, as the checks below show.
		DriveInfo info = drive.upload(file, "t 1.xls");
		assertEquals("f1", info.getFileId());
		assertEquals("http://drive/f1", info.getLink());
		assertEquals("workbook", lastBody);
		assertEquals("Bearer at1", lastAuthorization);
		// query() decodes the raw query, so the space in the title passes whether it was sent as +
		// or %20.
		assertEquals("t 1.xls", query(lastQuery).get("title"));
		assertEquals("true", query(lastQuery).get("convert"));
		file.delete();

		ANSWERS.put("GET /google/drive/files/f1", new String[] { "200",
				"{\"id\":\"f1\",\"title\":\"t 1.xls\",\"alternateLink\":\"http://drive/f1\"}" });
		assertEquals("t 1.xls", drive.getFileInfo("f1").getFileName());
		ANSWERS.put("GET /google/drive/files/f1/export", new String[] { "200", "content" });
		assertEquals("content", IOUtils.toString(drive.getStream("f1"), "UTF-8"));
		// Row 1, column 2 is addressed as the path segment R1C2.
		ANSWERS.put("PUT /google/drive/files/f1/cells/R1C2", new String[] { "200", "{}" });
		drive.updateCell("f1", 1, 2, "http://up");
		// The cell value goes out as a JSON object with a single inputValue field.
		assertEquals("{\"inputValue\":\"http://up\"}", lastBody);
		try {
			drive.getFileInfo("gone");
			fail();
		} catch (GoogleException e) {
			assertTrue(e.getMessage().contains("404"));
		}
	}

	@Test
	public void skyDriveTokenUploadAndLink() throws Exception {
		ANSWERS.put("POST /live/token", new String[] { "200", "{\"access_token\":\"sat\",\"refresh_token\":\"srt\"}" });
		// The redirect URI is passed in already percent-encoded. Decoding the body once must give
		// the plain URI, so the client must not encode it a second time.
		SkyToken token = new SkyAuthorizer("cid", "secret").getTokenByCode("c0de", "http%3A%2F%2Flocalhost%2Fcb");
		assertEquals("sat", token.getAccessToken());
		assertEquals("srt", token.getRefreshToken());
		assertEquals("http://localhost/cb", query(lastBody).get("redirect_uri"));
		// Here Live answers 200 with an error field. The client must raise SkyDriveException from
		// the body, not only from a failing status.
		ANSWERS.put("POST /live/token", new String[] { "200", "{\"error\":\"invalid_grant\"}" });
		try {
			new SkyAuthorizer("cid", "secret").getToken("http://localhost/cb", "old");
			fail();
		} catch (SkyDriveException e) {
			assertTrue(e.getMessage().contains("invalid_grant"));
		}

		SkyDrive drive = new SkyDrive("sat");
		File file = File.createTempFile("drive", ".xls");
		Files.write(file.toPath(), "book".getBytes("UTF-8"));
		ANSWERS.put("PUT /sky/me/skydrive/files/a.xls", new String[] { "200", "{\"id\":\"file.1\",\"name\":\"a.xls\"}" });
		// The SkyDrive upload is a PUT to the file name under me/skydrive/files, and the token
		// goes in the query instead of a header.
		DriveInfo info = drive.upload(file, "a.xls");
		assertEquals("file.1", info.getFileId());
		// The upload answer carries no link; getLink fetches the shared edit link with a separate
		// request.
		assertNull(info.getLink());
		assertEquals("book", lastBody);
		assertEquals("sat", query(lastQuery).get("access_token"));
		file.delete();
		ANSWERS.put("GET /sky/file.1/shared_edit_link", new String[] { "200", "{\"link\":\"http://sky/edit\"}" });
		assertEquals("http://sky/edit", drive.getLink("file.1").getLink());
	}

	@Test
	public void googleContacts() throws Exception {
		Credential credential = new Credential(BearerToken.authorizationHeaderAccessMethod()).setAccessToken("at1");
		// Three entries: Ann, with two addresses where the second is primary; one with an empty
		// title; and NoMail, with no gd$email at all.
		ANSWERS.put("GET /google/contacts", new String[] { "200", "{\"feed\":{\"entry\":["
				+ "{\"title\":{\"$t\":\"Ann\"},\"gd$email\":[{\"address\":\"a2@x\"},{\"address\":\"a1@x\",\"primary\":\"true\"}]},"
				+ "{\"title\":{\"$t\":\"\"},\"gd$email\":[{\"address\":\"b@x\"}]}," + "{\"title\":{\"$t\":\"NoMail\"}}]}}" });
		List<GoogleContactInfo> list = new GoogleContact(credential).getContactInfoList(new Index(0, 25));
		assertEquals(3, list.size());
		assertEquals("Ann", list.get(0).getName());
		// The primary address comes first even though it is second in the feed.
		assertEquals("a1@x", list.get(0).getEmailList().get(0));
		assertEquals(2, list.get(0).getEmailList().size());
		assertEquals("b@x", list.get(1).getEmailList().get(0));
		// An entry without gd$email gives an empty list, not null.
		assertEquals(0, list.get(2).getEmailList().size());
		// Index(0, 25) becomes start-index 1, because the feed counts from 1 while Index counts
		// from 0.
		assertEquals("1", query(lastQuery).get("start-index"));
		assertEquals("25", query(lastQuery).get("max-results"));
		assertEquals("Bearer at1", lastAuthorization);

		// A feed without an entry array gives an empty list, not an error.
		ANSWERS.put("GET /google/contacts", new String[] { "200", "{\"feed\":{}}" });
		assertEquals(0, new GoogleContact(credential).getContactInfoList(new Index(0, 25)).size());
		ANSWERS.put("GET /google/contacts", new String[] { "401", "{}" });
		try {
			new GoogleContact(credential).getContactInfoList(new Index(0, 25));
			fail();
		} catch (GoogleContactException e) {
			assertTrue(e.getMessage().contains("401"));
		}
	}

	/**
	 * Splits on & and on the first = of each pair, URL-decoding both sides as UTF-8; a pair
	 * without = maps to an empty string. lastQuery is null after a request with no query, so this
	 * is only called where a query or body was sent.
	 */
	private static Map<String, String> query(String query) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return map;
	}
}
