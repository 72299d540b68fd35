// Stand-in for Google OAuth, Drive and Contacts and for Microsoft Live OAuth and SkyDrive.
package org.elteren.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.elteren.service.util.ServiceProperties;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpServer;

/**
 * OAuth 2.0 at {@code /google/oauth2/} ({@code auth}, {@code token}) and {@code /live/oauth20/}
 * ({@code authorize}, {@code token}): the authorize page sends the browser back to redirect_uri
 * with a code it issued; the token call trades an issued code (once) or refresh token for an access
 * token. Drive ({@code /google/drive/files...}), SkyDrive ({@code /skydrive/...}) and Contacts
 * ({@code /google/contacts/default/full}) answer only to an issued access token; POST name and
 * email to the contacts URL adds a contact. Files are kept in memory; a cell update writes the cell into the stored workbook.
 * A SkyDrive upload to a name that exists overwrites that file in place, keeping its id, unless overwrite=false.
 */
final class DriveSystems {

	/** Issued codes and refresh tokens, to the redirect_uri they were issued for. */
	private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
	private static final Map<String, Boolean> REFRESH = new ConcurrentHashMap<String, Boolean>();
	private static final Map<String, Boolean> TOKENS = new ConcurrentHashMap<String, Boolean>();
	/** Files: id to name, content and (Google) permissions. */
	private static final Map<String, Object[]> FILES = new ConcurrentHashMap<String, Object[]>();
	private static final List<String[]> CONTACTS = new CopyOnWriteArrayList<String[]>();

	private DriveSystems() {
	}

	static void register(HttpServer server) {
		server.createContext("/google/", new StandIn.Handler() {
			@Override
			void handle(StandIn.Call call) throws IOException {
				if ("oauth2/auth".equals(call.path)) {
					authorize(call);
				} else if ("oauth2/token".equals(call.path)) {
					token(call);
				} else if ("contacts/default/full".equals(call.path) && call.isPost()) {
					// Adding a contact needs no access token and takes plain name and email
					// parameters, unlike the Google Contacts API, which requires authorization.
					CONTACTS.add(new String[] { call.param("name"), call.param("email") });
					call.json(200, "{\"count\":" + CONTACTS.size() + "}");
				} else if (!TOKENS.containsKey(StringUtils.removeStart(StringUtils.defaultString(call.header("Authorization")), "Bearer "))) {
					call.json(401, "{\"error\":\"invalid_token\"}");
				} else if (call.path.startsWith("drive/files")) {
					drive(call, StringUtils.removeStart(call.path.substring("drive/files".length()), "/"));
				} else if ("contacts/default/full".equals(call.path)) {
					contacts(call);
				} else {
					call.notFound();
				}
			}
		});
		server.createContext("/live/", new StandIn.Handler() {
			@Override
			void handle(StandIn.Call call) throws IOException {
				if ("oauth20/authorize".equals(call.path)) {
					authorize(call);
				} else if ("oauth20/token".equals(call.path)) {
					token(call);
				} else {
					call.notFound();
				}
			}
		});
		server.createContext("/skydrive/", new StandIn.Handler() {
			@Override
			void handle(StandIn.Call call) throws IOException {
				if (!TOKENS.containsKey(StringUtils.defaultString(call.param("access_token")))) {
					call.json(401, "{\"error\":{\"code\":\"request_token_invalid\"}}");
				} else if (call.path.startsWith("me/skydrive/files/") && "PUT".equals(call.exchange.getRequestMethod())) {
					String name = call.path.substring("me/skydrive/files/".length());
					String id = null;
					for (Map.Entry<String, Object[]> file : FILES.entrySet()) {
						if (file.getKey().startsWith("file.") && name.equals(file.getValue()[0]) && !"false".equals(call.param("overwrite"))) {
							id = file.getKey();
						}
					}
					id = id == null ? "file." + UUID.randomUUID() : id;
					FILES.put(id, new Object[] { name, call.raw, new JsonArray() });
					call.json(200, skyFile(call, id).toString());
				} else if (!FILES.containsKey(StringUtils.substringBefore(call.path, "/"))) {
					call.json(404, "{\"error\":{\"code\":\"resource_not_found\"}}");
				} else if (call.path.endsWith("/shared_edit_link")) {
					call.json(200, "{\"link\":\"" + base(call) + "skydrive/" + StringUtils.substringBefore(call.path, "/") + "/content\"}");
				} else if (call.path.endsWith("/content")) {
					call.send(200, "application/octet-stream", (byte[]) FILES.get(StringUtils.substringBefore(call.path, "/"))[1]);
				} else {
					call.json(200, skyFile(call, call.path).toString());
				}
			}
		});
	}

	/** Issues a code for the redirect_uri and shows links that allow or deny. */
	private static void authorize(StandIn.Call call) throws IOException {
		String redirect = call.param("redirect_uri");
		// Only the presence of client_id and redirect_uri is checked here; Google and Live also
		// reject a client_id they do not know or a redirect_uri that is not registered for that
		// client.
		if (StringUtils.isBlank(redirect) || StringUtils.isBlank(call.param("client_id"))) {
			call.send(400, "text/plain", "client_id and redirect_uri are needed");
			return;
		}
		String code = UUID.randomUUID().toString();
		CODES.put(code, redirect);
		String state = call.param("state") == null ? "" : "&state=" + URLEncoder.encode(call.param("state"), "UTF-8");
		String join = redirect.contains("?") ? "&" : "?";
		call.send(200, "text/html; charset=UTF-8", "<html><body><p>Client " + StandIn.html(call.param("client_id")) + " asks for "
				+ StandIn.html(call.param("scope")) + ".</p><p><a href=\"" + StandIn.html(redirect + join + "code=" + code + state)
				+ "\">Allow</a> <a href=\"" + StandIn.html(redirect + join + "error=access_denied" + state) + "\">Deny</a></p></body></html>");
	}

	/**
	 * Trades an issued code (for the same redirect_uri, once), or a refresh token issued here or held on
	 * record ({@code standin.oauth.refresh.tokens}: the application's own), for an access token.
	 */
	private static void token(StandIn.Call call) throws IOException {
		boolean valid;
		if ("authorization_code".equals(call.param("grant_type"))) {
			String redirect = call.param("code") == null ? null : CODES.remove(call.param("code"));
			// A missing redirect_uri is accepted, client_secret is never checked and the client_id
			// need not match the one the code was issued to, unlike Google, which requires all of
			// these for a code exchange.
			valid = redirect != null && (call.param("redirect_uri") == null || redirect.equals(call.param("redirect_uri")));
		} else {
			String refresh = StringUtils.defaultString(call.param("refresh_token"));
			valid = "refresh_token".equals(call.param("grant_type")) && (REFRESH.containsKey(refresh)
					|| Arrays.asList(StringUtils.split(StringUtils.defaultString(ServiceProperties.get("standin.oauth.refresh.tokens")), ',')).contains(refresh));
		}
		if (!valid || StringUtils.isBlank(call.param("client_id"))) {
			call.json(400, "{\"error\":\"invalid_grant\"}");
			return;
		}
		String access = UUID.randomUUID().toString();
		String refresh = UUID.randomUUID().toString();
		// The access token is never removed, so it stays valid after the 3600 seconds it
		// advertises, unlike real access tokens, which expire.
		TOKENS.put(access, Boolean.TRUE);
		REFRESH.put(refresh, Boolean.TRUE);
		call.json(200, "{\"access_token\":\"" + access + "\",\"refresh_token\":\"" + refresh + "\",\"expires_in\":3600,\"token_type\":\"Bearer\"}");
	}

	/** files (POST upload), files/{id}, files/{id}/export, files/{id}/permissions, files/{id}/cells/R{r}C{c}. */
	private static void drive(StandIn.Call call, String rest) throws IOException {
		if (rest.isEmpty() && call.isPost()) {
			String id = UUID.randomUUID().toString();
			FILES.put(id, new Object[] { StringUtils.defaultString(call.param("title"), id), call.raw, new JsonArray() });
			call.json(200, googleFile(call, id).toString());
			return;
		}
		String id = StringUtils.substringBefore(rest, "/");
		Object[] file = FILES.get(id);
		if (file == null) {
			call.json(404, "{\"error\":{\"code\":404,\"message\":\"File not found: " + id + "\"}}");
		} else if (rest.endsWith("/export")) {
			call.send(200, StringUtils.defaultString(call.param("mimeType"), "application/octet-stream"), (byte[]) file[1]);
		} else if (rest.endsWith("/permissions") && call.isPost()) {
			JsonObject permission = JsonParser.parseString(call.body).getAsJsonObject();
			((JsonArray) file[2]).add(permission);
			call.json(200, permission.toString());
		} else if (rest.contains("/cells/R") && "PUT".equals(call.exchange.getRequestMethod())) {
			String[] rc = StringUtils.substringAfter(rest, "/cells/R").split("C");
			String value = JsonParser.parseString(call.body).getAsJsonObject().get("inputValue").getAsString();
			try {
				Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream((byte[]) file[1]));
				Sheet sheet = workbook.getSheetAt(0);
				int row = Integer.parseInt(rc[0]) - 1;
				Row r = sheet.getRow(row) == null ? sheet.createRow(row) : sheet.getRow(row);
				// The value is always written as text into the first sheet, whereas Google reads
				// an inputValue that is a number, or starts with "=", as a number or a formula.
				r.createCell(Integer.parseInt(rc[1]) - 1).setCellValue(value);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				workbook.write(out);
				file[1] = out.toByteArray();
			} catch (Exception e) {
				call.json(400, "{\"error\":{\"code\":400,\"message\":\"not a workbook: " + e.getMessage() + "\"}}");
				return;
			}
			call.json(200, "{\"row\":" + rc[0] + ",\"col\":" + rc[1] + ",\"inputValue\":" + new JsonPrimitive(value) + "}");
		} else {
			call.json(200, googleFile(call, id).toString());
		}
	}

	/** The contacts feed page: start-index from 1, max-results. */
	private static void contacts(StandIn.Call call) throws IOException {
		int start = Math.max(1, (int) UserSystem.number(call.param("start-index")));
		int max = (int) UserSystem.number(call.param("max-results"));
		JsonArray entries = new JsonArray();
		for (int i = start - 1; i < CONTACTS.size() && (max <= 0 || entries.size() < max); i++) {
			JsonObject entry = new JsonObject();
			JsonObject title = new JsonObject();
			title.addProperty("$t", CONTACTS.get(i)[0]);
			entry.add("title", title);
			JsonObject email = new JsonObject();
			email.addProperty("address", CONTACTS.get(i)[1]);
			email.addProperty("primary", "true");
			JsonArray emails = new JsonArray();
			emails.add(email);
			entry.add("gd$email", emails);
			entries.add(entry);
		}
		JsonObject feed = new JsonObject();
		feed.add("entry", entries);
		JsonObject result = new JsonObject();
		result.add("feed", feed);
		call.json(200, result.toString());
	}

	private static JsonObject googleFile(StandIn.Call call, String id) {
		JsonObject json = new JsonObject();
		json.addProperty("id", id);
		json.addProperty("title", (String) FILES.get(id)[0]);
		json.addProperty("alternateLink", base(call) + "google/drive/files/" + id + "/export");
		json.add("permissions", (JsonArray) FILES.get(id)[2]);
		return json;
	}

	private static JsonObject skyFile(StandIn.Call call, String id) {
		JsonObject json = new JsonObject();
		json.addProperty("id", id);
		json.addProperty("name", (String) FILES.get(id)[0]);
		json.addProperty("link", base(call) + "skydrive/" + id + "/content");
		return json;
	}

	/** @return http://host:port/ of the request */
	static String base(StandIn.Call call) {
		return "http://" + StringUtils.defaultIfBlank(call.header("Host"), "localhost") + "/";
	}
}
