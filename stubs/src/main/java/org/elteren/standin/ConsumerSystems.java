// Stand-in for the sibling app and idea systems: their consumer API over lists held in memory, apps also written to the shared database.
package org.elteren.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;
import org.elteren.common.api.service.LinkCommonConsumerClientService;
import org.elteren.common.exception.LinkException;
import org.elteren.service.accessor.db.ApplicationAccessor;
import org.elteren.service.accessor.db.ApplicationCommunityAccessor;
import org.elteren.service.accessor.db.ApplicationNameAccessor;
import org.elteren.service.accessor.db.ApplicationPreferenceAccessor;
import org.elteren.service.accessor.db.ApplicationWorkFileAccessor;
import org.elteren.service.accessor.db.UserAccessor;
import org.elteren.service.entity.db.Application;
import org.elteren.service.entity.db.ApplicationCommunity;
import org.elteren.service.entity.db.ApplicationName;
import org.elteren.service.entity.db.ApplicationPreference;
import org.elteren.service.entity.db.ApplicationWorkFile;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.type.AppCommunityStatus;
import org.elteren.service.entity.type.PreferenceType;
import org.elteren.service.entity.type.SecurityLevel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpServer;

/**
 * The app system under {@code /app-system/} and the idea system under {@code /idea-system/}. An
 * application (ApiApplication JSON, plus {@code forkId} for a fork) is added by POST
 * {@code consumer/app/addApp}, written to the shared database as the real app system does, and found
 * by the work ids of its appWorkFiles; an idea (ApiIdea JSON plus {@code workIds}) by POST
 * {@code consumer/idea/addIdea}. Calls need the request_token header.
 */
final class ConsumerSystems {

	private static final List<JsonObject> APPS = new CopyOnWriteArrayList<JsonObject>();
	private static final List<JsonObject> IDEAS = new CopyOnWriteArrayList<JsonObject>();

	private ConsumerSystems() {
	}

	static void register(HttpServer server) {
		server.createContext("/app-system/", new StandIn.Handler() {
			@Override
			void handle(StandIn.Call call) throws IOException {
				if (!allowed(call)) {
					return;
				}
				if ("consumer/app/addApp".equals(call.path)) {
					JsonObject app = JsonParser.parseString(call.body).getAsJsonObject();
					app.addProperty("securityLevel", StringUtils.defaultIfBlank(string(app, "securityLevel"), SecurityLevel.PUBLIC.getValue()));
					app.addProperty("id", store(app));
					APPS.add(app);
					call.json(200, app.toString());
				} else if ("consumer/app/getAppListByWorkId".equals(call.path)) {
					List<JsonObject> found = new ArrayList<JsonObject>();
					for (JsonObject app : APPS) {
						boolean uses = false;
						for (JsonElement file : array(app, "appWorkFiles")) {
							uses |= file.getAsJsonObject().get("workId").getAsString().equals(call.param("workId"));
						}
						if (uses && (call.param("securityLevel") == null || call.param("securityLevel").equals(string(app, "securityLevel")))) {
							found.add(app);
						}
					}
					call.json(200, list(found, call).toString());
				} else {
					call.notFound();
				}
			}
		});
		server.createContext("/idea-system/", new StandIn.Handler() {
			@Override
			void handle(StandIn.Call call) throws IOException {
				if (!allowed(call)) {
					return;
				}
				if ("consumer/idea/addIdea".equals(call.path)) {
					call.json(200, add(IDEAS, call.body).toString());
				} else if ("consumer/idea/getIdeaListByWorkId".equals(call.path)) {
					List<JsonObject> found = new ArrayList<JsonObject>();
					for (JsonObject idea : IDEAS) {
						JsonObject creator = idea.has("createdUser") ? idea.getAsJsonObject("createdUser") : new JsonObject();
						boolean visible = "public".equals(string(idea, "securityLevel"))
								|| call.param("userAccount") != null && call.param("userAccount").equals(string(creator, "account"));
						if (visible && array(idea, "workIds").contains(new JsonPrimitive(Long.valueOf(call.param("workId"))))) {
							found.add(idea);
						}
					}
					call.json(200, list(found, call).toString());
				} else if ("consumer/idea/updateIdeaCityTags".equals(call.path)) {
					int count = 0;
					for (JsonObject idea : IDEAS) {
						if (array(idea, "workIds").contains(new JsonPrimitive(Long.valueOf(call.param("workId"))))) {
							JsonArray tags = new JsonArray();
							for (String name : StringUtils.split(StringUtils.defaultString(call.param("cityTagNames")), ',')) {
								tags.add(name.trim());
							}
							idea.add("cityTagNames", tags);
							count++;
						}
					}
					call.json(200, "{\"updated\":" + count + "}");
				} else {
					call.notFound();
				}
			}
		});
	}

	/** Answers 403 and returns false unless the request_token header is the shared token. */
	static boolean allowed(StandIn.Call call) throws IOException {
		try {
			if (LinkCommonConsumerClientService.isReceivedRequestIsValid(call.header(LinkCommonConsumerClientService.REQUEST_TOKEN_HEADER))) {
				return true;
			}
		} catch (LinkException e) {
			// answered below
		}
		call.json(403, "{\"error_code\":\"FORBIDDEN\",\"error_message\":\"bad request_token\"}");
		return false;
	}

	/**
	 * Writes what the app system keeps in the shared database: the application (its securityLevel,
	 * public unless the JSON says otherwise; forkId names the one it was forked from, whose fork count goes up), its
	 * names, the work files it loads, a like of each of its likedUsers, and its posting to each of
	 * its communities (communityId, communityCategoryId), pending until the community's admin answers.
	 *
	 * @return the application's id
	 */
	private static long store(JsonObject json) {
		long creatorId = user(json.has("createdUser") ? json.getAsJsonObject("createdUser") : new JsonObject());
		ApplicationAccessor apps = new ApplicationAccessor();
		Application app = new Application();
		app.setForkId(json.has("forkId") ? json.get("forkId").getAsLong() : 0L);
		app.setSecurityLevel(string(json, "securityLevel"));
		app.setDeleteFlag("");
		app.setCreateDate(new Date());
		app.setCreatorId(creatorId);
		app.setUpdateDate(app.getCreateDate());
		app.setUpdaterId(creatorId);
		app.setLikeCount(array(json, "likedUsers").size());
		app = apps.merge(app);
		if (app.getForkId() != 0) {
			Application origin = apps.findById(app.getForkId());
			origin.setForkedCount(origin.getForkedCount() + 1);
			apps.merge(origin);
		}
		for (JsonElement value : array(json, "names")) {
			ApplicationName name = new ApplicationName();
			name.setAppId(app.getId());
			name.setLangCode(string(value.getAsJsonObject(), "langCode"));
			name.setName(string(value.getAsJsonObject(), "value"));
			new ApplicationNameAccessor().merge(name);
		}
		for (JsonElement value : array(json, "appWorkFiles")) {
			ApplicationWorkFile file = new ApplicationWorkFile();
			file.setAppId(app.getId());
			file.setWorkId(value.getAsJsonObject().get("workId").getAsLong());
			file.setFileName(string(value.getAsJsonObject(), "fileName"));
			new ApplicationWorkFileAccessor().merge(file);
		}
		for (JsonElement value : array(json, "likedUsers")) {
			ApplicationPreference like = new ApplicationPreference();
			like.setApp(app);
			like.setUser(new UserAccessor().findById(user(value.getAsJsonObject())));
			like.setType(PreferenceType.LIKE);
			new ApplicationPreferenceAccessor().merge(like);
		}
		for (JsonElement value : array(json, "communities")) {
			ApplicationCommunity posting = new ApplicationCommunity();
			posting.setAppId(app.getId());
			posting.setCommunityId(value.getAsJsonObject().get("communityId").getAsLong());
			posting.setCommunityCategoryId(value.getAsJsonObject().get("communityCategoryId").getAsLong());
			posting.setStatus(AppCommunityStatus.PENDING);
			posting.setSecurityLevel(SecurityLevel.getLevel(app.getSecurityLevel()));
			posting.setCreateDate(app.getCreateDate());
			posting.setCreatorId(creatorId);
			posting.setUpdateDate(app.getCreateDate());
			posting.setUpdaterId(creatorId);
			new ApplicationCommunityAccessor().merge(posting);
		}
		return app.getId();
	}

	/** @return the id of the user, given by id or by account */
	private static long user(JsonObject user) {
		if (user.has("id") && user.get("id").getAsLong() != 0) {
			return user.get("id").getAsLong();
		}
		User found = new UserAccessor().findByUserAccount(StringUtils.defaultString(string(user, "account")));
		return found == null ? 0 : found.getId();
	}

	/** Adds the posted entity, giving it the next id when it has none. */
	private static JsonObject add(List<JsonObject> list, String body) {
		JsonObject item = JsonParser.parseString(body).getAsJsonObject();
		if (!item.has("id") || item.get("id").getAsLong() == 0) {
			item.addProperty("id", list.size() + 1);
		}
		list.add(item);
		return item;
	}

	/** Sorts by the member sortField (numbers as numbers, id when absent), then pages by start and size. */
	private static JsonArray list(List<JsonObject> items, StandIn.Call call) {
		final String field = StringUtils.defaultIfBlank(call.param("sortField"), "id");
		final int sign = "DESCENDING".equals(call.param("sortOrder")) ? -1 : 1;
		Collections.sort(items, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				String x = StringUtils.defaultString(string(a, field));
				String y = StringUtils.defaultString(string(b, field));
				int result = x.matches("-?\\d+") && y.matches("-?\\d+") ? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareTo(y);
				return sign * result;
			}
		});
		JsonArray result = new JsonArray();
		for (JsonObject item : UserSystem.page(items, call)) {
			result.add(item);
		}
		return result;
	}

	private static JsonArray array(JsonObject object, String member) {
		return object.has(member) && object.get(member).isJsonArray() ? object.getAsJsonArray(member) : new JsonArray();
	}

	private static String string(JsonObject object, String member) {
		return object.has(member) && object.get(member).isJsonPrimitive() ? object.get(member).getAsString() : null;
	}
}
