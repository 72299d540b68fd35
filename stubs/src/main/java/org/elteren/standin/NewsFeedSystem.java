// Stand-in for the sibling news-feed system: news pages and RSS built from the news posted to it.
package org.elteren.standin;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

import com.sun.net.httpserver.HttpServer;

/**
 * The news-feed system under {@code /news/}. POST {@code post} (domainId, userId, workId, lang,
 * title, text) adds a news item; {@code default.html}, {@code user.html}, {@code work.html} and
 * {@code news.rss} show the newest {@code newsFeedSize} items of the domain and language, of the
 * user ({@code userId}) or of the work ({@code workId}).
 */
final class NewsFeedSystem {

	private static final List<Map<String, String>> NEWS = new CopyOnWriteArrayList<Map<String, String>>();

	private static final String[] FIELDS = { "domainId", "userId", "workId", "lang", "title", "text" };

	private NewsFeedSystem() {
	}

	static void register(HttpServer server) {
		server.createContext("/news/", new StandIn.Handler() {
			@Override
			void handle(StandIn.Call call) throws IOException {
				if ("post".equals(call.path) && call.isPost()) {
					Map<String, String> item = new HashMap<String, String>();
					for (String field : FIELDS) {
						item.put(field, StringUtils.defaultString(call.param(field)));
					}
					item.put("date", String.valueOf(System.currentTimeMillis()));
					NEWS.add(0, item);
					call.json(200, "{\"count\":" + NEWS.size() + "}");
				} else if ("default.html".equals(call.path)) {
					page(call, select(call, null), "News");
				} else if ("user.html".equals(call.path)) {
					page(call, select(call, "userId"), "News of user " + call.param("userId"));
				} else if ("work.html".equals(call.path)) {
					page(call, select(call, "workId"), "News of work " + call.param("workId"));
				} else if ("news.rss".equals(call.path)) {
					rss(call, select(call, null));
				} else {
					call.notFound();
				}
			}
		});
	}

	/** Items of the domain and language (when given) and of the key parameter (when given), newest first. */
	private static List<Map<String, String>> select(StandIn.Call call, String key) {
		int size = (int) UserSystem.number(call.param("newsFeedSize"));
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> item : NEWS) {
			if (matches(item, call, "domainId") && matches(item, call, "lang") && (key == null || matches(item, call, key))
					&& (size <= 0 || result.size() < size)) {
				result.add(item);
			}
		}
		return result;
	}

	private static boolean matches(Map<String, String> item, StandIn.Call call, String field) {
		String wanted = call.param(field);
		return StringUtils.isBlank(wanted) || item.get(field).isEmpty() || wanted.equals(item.get(field));
	}

	private static void page(StandIn.Call call, List<Map<String, String>> items, String title) throws IOException {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body><h2>").append(StandIn.html(title)).append("</h2><ul>");
		for (Map<String, String> item : items) {
			sb.append("<li>").append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(item.get("date")))))
					.append(" <b>").append(StandIn.html(item.get("title"))).append("</b> ").append(StandIn.html(item.get("text"))).append("</li>");
		}
		if (items.isEmpty()) {
			sb.append("<li>No news.</li>");
		}
		call.send(200, "text/html; charset=UTF-8", sb.append("</ul></body></html>").toString());
	}

	private static void rss(StandIn.Call call, List<Map<String, String>> items) throws IOException {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>News</title><link>")
				.append(StringEscapeUtils.escapeXml10(call.exchange.getRequestURI().toString())).append("</link><description>News of domain ")
				.append(StringEscapeUtils.escapeXml10(call.param("domainId"))).append("</description>");
		for (Map<String, String> item : items) {
			sb.append("<item><title>").append(StringEscapeUtils.escapeXml10(item.get("title"))).append("</title><description>").append(StringEscapeUtils.escapeXml10(item.get("text")))
					.append("</description><pubDate>").append(format.format(new Date(Long.parseLong(item.get("date"))))).append("</pubDate></item>");
		}
		call.send(200, "application/rss+xml; charset=UTF-8", sb.append("</channel></rss>").toString());
	}
}
