// Stand-in for the Twitter REST API: geo search over the tweets posted to it, and the tweet pages.
package org.elteren.standin;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

/**
 * Under {@code /twitter/}: POST {@code 1.1/statuses/update.json} (status, lat, long, screen_name)
 * adds a tweet; {@code 1.1/search/tweets.json} gives the tweets within the {@code geocode}
 * (lat,long,radius km or mi) whose text holds {@code q}, newest first, at most {@code count};
 * {@code <screen name>/status/<id>} shows one.
 */
final class TwitterSystem {

	private static final List<JsonObject> TWEETS = new CopyOnWriteArrayList<JsonObject>();

	private TwitterSystem() {
	}

	static void register(HttpServer server) {
		server.createContext("/twitter/", new StandIn.Handler() {
			@Override
			void handle(StandIn.Call call) throws IOException {
				// No OAuth signature is checked here, while Twitter refuses an update that is not
				// signed.
				if ("1.1/statuses/update.json".equals(call.path) && call.isPost()) {
					String screenName = StringUtils.defaultIfBlank(call.param("screen_name"), "standin");
					JsonObject user = new JsonObject();
					user.addProperty("id", Math.abs(screenName.hashCode()));
					user.addProperty("name", screenName);
					user.addProperty("screen_name", screenName);
					user.addProperty("profile_image_url", DriveSystems.base(call) + "twitter/img/" + screenName + "_normal.png");
					JsonObject tweet = new JsonObject();
					// Ids count up from 1 with the number of tweets stored, where Twitter gives
					// large unique ids.
					tweet.addProperty("id", TWEETS.size() + 1);
					tweet.addProperty("id_str", String.valueOf(TWEETS.size() + 1));
					tweet.addProperty("text", StringUtils.defaultString(call.param("status")));
					tweet.addProperty("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date()));
					tweet.add("user", user);
					// Lat and long are required here and kept as top-level fields, while Twitter
					// takes an update without them and reports a position in a coordinates object.
					tweet.addProperty("lat", Double.parseDouble(call.param("lat")));
					tweet.addProperty("long", Double.parseDouble(call.param("long")));
					TWEETS.add(0, tweet);
					call.json(200, tweet.toString());
				} else if ("1.1/search/tweets.json".equals(call.path)) {
					search(call);
				} else if (call.path.startsWith("img/")) {
					call.send(200, "image/png", UserSystem.png());
				} else if (call.path.contains("/status/")) {
					String id = StringUtils.substringAfter(call.path, "/status/");
					for (JsonObject tweet : TWEETS) {
						if (tweet.get("id_str").getAsString().equals(id)) {
							call.send(200, "text/html; charset=UTF-8", "<html><body><p>@" + StandIn.html(StringUtils.substringBefore(call.path, "/"))
									+ ": " + StandIn.html(tweet.get("text").getAsString()) + "</p></body></html>");
							return;
						}
					}
					call.notFound();
				} else {
					call.notFound();
				}
			}
		});
	}

	private static void search(StandIn.Call call) throws IOException {
		String[] geo = StringUtils.defaultString(call.param("geocode")).split(",");
		int count = (int) UserSystem.number(call.param("count"));
		JsonArray statuses = new JsonArray();
		for (JsonObject tweet : TWEETS) {
			boolean near = true;
			if (geo.length == 3) {
				double radius = Double.parseDouble(geo[2].replaceAll("[a-z]", "")) * (geo[2].endsWith("mi") ? 1.609344 : 1);
				near = distance(Double.parseDouble(geo[0]), Double.parseDouble(geo[1]), tweet.get("lat").getAsDouble(),
						tweet.get("long").getAsDouble()) <= radius;
			}
			// The q parameter is matched as a plain substring of the text here, not with Twitter's
			// query syntax.
			if (near && tweet.get("text").getAsString().contains(StringUtils.defaultString(call.param("q")))
					&& (count <= 0 || statuses.size() < count)) {
				statuses.add(tweet);
			}
		}
		JsonObject meta = new JsonObject();
		meta.addProperty("completed_in", 0.001);
		meta.addProperty("count", count);
		meta.addProperty("max_id", TWEETS.size());
		meta.addProperty("since_id", 0);
		meta.addProperty("query", StringUtils.defaultString(call.param("q")));
		meta.addProperty("refresh_url", "?" + StringUtils.defaultString(call.exchange.getRequestURI().getRawQuery()));
		JsonObject result = new JsonObject();
		result.add("statuses", statuses);
		result.add("search_metadata", meta);
		call.json(200, result.toString());
	}

	/** @return the great-circle distance in km */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
