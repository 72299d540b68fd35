// Stand-in for the social service's Graph endpoint: pages, their admins and access tokens.
package org.elteren.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

/**
 * Under {@code /facebook/graph/}: POST {@code <pageId>} (link, admins: ids) adds a page; POST
 * {@code oauth/access_token} (user_id) issues a user token. GET {@code <pageId>} gives id and link;
 * {@code <pageId>?fields=access_token} gives a page token when the user token belongs to an admin;
 * {@code <pageId>/admins} lists the admins to that page token. Unknown pages and tokens give
 * {"error": {"message": ...}}.
 */
final class FacebookGraph {

	/** Page id to {link, admin ids}. */
	private static final Map<String, Object[]> PAGES = new ConcurrentHashMap<String, Object[]>();
	/** Token to the user id or "page:<id>" it stands for. */
	private static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();

	private FacebookGraph() {
	}

	static void register(HttpServer server) {
		server.createContext("/facebook/graph/", new StandIn.Handler() {
			@Override
			void handle(StandIn.Call call) throws IOException {
				String pageId = StringUtils.substringBefore(call.path, "/");
				String owner = TOKENS.get(StringUtils.defaultString(call.param("access_token")));
				if ("oauth/access_token".equals(call.path) && call.isPost()) {
					String token = UUID.randomUUID().toString();
					TOKENS.put(token, String.valueOf(UserSystem.number(call.param("user_id"))));
					call.json(200, "{\"access_token\":\"" + token + "\"}");
				} else if (call.isPost()) {
					List<String> admins = new ArrayList<String>();
					for (String value : call.params("admins")) {
						for (String id : StringUtils.split(value, ',')) {
							admins.add(id.trim());
						}
					}
					PAGES.put(pageId, new Object[] { StringUtils.defaultString(call.param("link")), admins });
					call.json(200, "{\"id\":\"" + pageId + "\"}");
				} else if (!PAGES.containsKey(pageId)) {
					error(call, "Unsupported get request: " + pageId);
				} else if (call.path.endsWith("/admins")) {
					if (!("page:" + pageId).equals(owner)) {
						error(call, "A page access token is required");
						return;
					}
					JsonArray data = new JsonArray();
					for (Object id : (List<?>) PAGES.get(pageId)[1]) {
						JsonObject admin = new JsonObject();
						admin.addProperty("id", id.toString());
						data.add(admin);
					}
					JsonObject result = new JsonObject();
					result.add("data", data);
					call.json(200, result.toString());
				} else {
					JsonObject page = new JsonObject();
					page.addProperty("id", pageId);
					page.addProperty("link", (String) PAGES.get(pageId)[0]);
					if ("access_token".equals(call.param("fields")) && ((List<?>) PAGES.get(pageId)[1]).contains(owner)) {
						String token = UUID.randomUUID().toString();
						TOKENS.put(token, "page:" + pageId);
						page.addProperty("access_token", token);
					}
					call.json(200, page.toString());
				}
			}
		});
	}

	private static void error(StandIn.Call call, String message) throws IOException {
		JsonObject error = new JsonObject();
		error.addProperty("message", message);
		JsonObject result = new JsonObject();
		result.add("error", error);
		call.json(400, result.toString());
	}
}
