// Stand-in for the sibling user system: sign-in and sign-out, account pages, mail verification, info messages, user images.
package org.elteren.standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import net.sf.json.JSONObject;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.elteren.common.api.entity.ApiLangValue;
import org.elteren.common.api.entity.ApiUser;
import org.elteren.common.api.entity.ApiUserInfoMessage;
import org.elteren.common.api.service.LinkCommonApiJson;
import org.elteren.common.logic.login.LoginLogic;
import org.elteren.common.logic.mail.MailLogic;
import org.elteren.service.accessor.db.UserAccessor;
import org.elteren.service.accessor.db.UserFollowAccessor;
import org.elteren.service.accessor.db.UserOpenIdAccessor;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.db.UserFollow;
import org.elteren.service.entity.db.UserOpenId;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.Admin;
import org.elteren.service.entity.type.Language;
import org.elteren.service.entity.type.MailContentType;
import org.elteren.service.entity.type.MailStatus;
import org.elteren.service.util.ServiceProperties;

import com.sun.net.httpserver.HttpServer;

/**
 * The user system under {@code /user-system/}. Its sign-in page signs the chosen user id in by
 * setting the shared cookie {@link LoginLogic#LOGIN_COOKIE} (Base64 of
 * {"user_id":..,"provider":..,"instance_id":..}, host-only, path /) and sends the browser back to
 * {@code r} with {@code user_result}; a new account is registered in the shared database (as admin
 * or with its mail unconfirmed when asked), a social sign-in's user id recorded there. The account
 * page lets the signed-in user follow the account. Users, info messages and images are kept in
 * memory; the consumer calls ({@code consumer/user/...}) need the request_token header.
 */
final class UserSystem {

	static final String BASE = "/user-system/";

	/** Sign-in instances: instance id to user id. */
	private static final Map<String, Long> INSTANCES = new ConcurrentHashMap<String, Long>();
	private static final Map<Long, ApiUser> USERS = new ConcurrentHashMap<Long, ApiUser>();
	private static final Set<String> VERIFIED = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	private static final Map<String, Integer> RESENT = new ConcurrentHashMap<String, Integer>();
	private static final List<Object[]> MESSAGES = new CopyOnWriteArrayList<Object[]>();
	private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<String, byte[]>();

	private UserSystem() {
	}

	static void register(HttpServer server) {
		server.createContext(BASE, new StandIn.Handler() {
			@Override
			void handle(StandIn.Call call) throws IOException {
				String path = call.path;
				if (path.equals("login/user_login.action")) {
					login(call);
				} else if (path.equals("login/user_log_out.action")) {
					String instance = call.param("instance_id");
					if (instance != null) {
						INSTANCES.remove(instance);
					}
					call.exchange.getResponseHeaders().add("Set-Cookie", LoginLogic.LOGIN_COOKIE + "=; Path=/; Max-Age=0");
					if (StringUtils.isBlank(call.param("r"))) {
						page(call, "Signed out.");
					} else {
						call.redirect(call.param("r"));
					}
				} else if (path.startsWith("consumer/user/")) {
					consumer(call, path.substring("consumer/user/".length()));
				} else if (path.startsWith("user/verifyuseremail/")) {
					String account = path.substring("user/verifyuseremail/".length());
					if (!call.isPost() || account.isEmpty()) {
						call.json(400, "{\"error_code\":\"BAD_REQUEST\",\"error_message\":\"POST with an account is needed\"}");
					} else {
						VERIFIED.add(account);
						UserAccessor users = new UserAccessor();
						User user = users.findByUserAccount(account);
						if (user != null) {
							user.setMailStatus(MailStatus.SUCCESS.toString());
							users.merge(user);
						}
						call.json(200, "{\"account\":\"" + account + "\",\"verified\":true}");
					}
				} else if (path.startsWith("user/resendverificationemail/")) {
					String account = path.substring("user/resendverificationemail/".length());
					if (account.isEmpty() || VERIFIED.contains(account)) {
						call.json(400, "{\"error_code\":\"NOT_SENT\",\"error_message\":\"no account or already verified\"}");
					} else {
						Integer count = RESENT.get(account);
						RESENT.put(account, count == null ? 1 : count + 1);
						User user = new UserAccessor().findByUserAccount(account);
						if (user != null) {
							// the confirmation mail, with the link the application's own alert mails
							new MailLogic().sendSystemMail(user.getName(), user.getMail(), "Confirmation of your e-mail address",
									ServiceProperties.get("linkdata.system.url") + "account/verifymail/"
											+ StringUtils.defaultIfBlank(user.getUuid(), UUID.randomUUID().toString()),
									new Date(), MailContentType.TEXT_PLAIN);
						}
						call.json(200, "{\"account\":\"" + account + "\",\"sent\":" + RESENT.get(account) + "}");
					}
				} else if (path.startsWith("user/image/")) {
					image(call, path.substring("user/image/".length()));
				} else if (path.equals("img/no-user-image.png")) {
					call.send(200, "image/png", png());
				} else if (path.startsWith("user/") && path.endsWith("/follow") && call.isPost()) {
					follow(call, StringUtils.substringBetween(path, "user/", "/follow"));
				} else if (path.startsWith("user/")) {
					account(call, StringUtils.substringBetween(path + "/", "user/", "/"));
				} else {
					call.notFound();
				}
			}
		});
	}

	/** GET: the form; POST: signs the chosen user in. */
	private static void login(StandIn.Call call) throws IOException {
		String r = StringUtils.defaultString(call.param("r"));
		long userId = number(call.param("user_id"));
		if (call.isPost() && userId <= 0 && StringUtils.isNotBlank(call.param("account"))) {
			userId = register(call.param("account").trim(), call.param("admin") != null, call.param("unconfirmed") != null);
		}
		if (!call.isPost() || userId <= 0) {
			call.send(200, "text/html; charset=UTF-8", "<html><body><h1>Sign in</h1>"
					+ (call.isPost() ? "<p>Give a user id above 0.</p>" : "")
					+ "<form method=\"post\" action=\"" + BASE + "login/user_login.action\">"
					+ "<input type=\"hidden\" name=\"r\" value=\"" + StandIn.html(r) + "\">"
					+ "<p>Account <input name=\"account\"> (or user id <input name=\"user_id\">) Provider <input name=\"provider\" value=\"linkdata\">"
					+ " Provider user id <input name=\"provider_user_id\"></p><p>A new account: <input type=\"checkbox\" name=\"admin\"> admin"
					+ " <input type=\"checkbox\" name=\"unconfirmed\"> mail address not confirmed</p>"
					+ "<p><input type=\"submit\" value=\"Sign in\"></p></form></body></html>");
			return;
		}
		if ("facebook".equals(call.param("provider")) && StringUtils.isNotBlank(call.param("provider_user_id"))) {
			openId(userId, call.param("provider_user_id").trim());
		}
		String instance = UUID.randomUUID().toString();
		INSTANCES.put(instance, userId);
		if (StringUtils.isNotBlank(call.param("account"))) {
			ApiUser user = new ApiUser();
			user.setId(userId);
			user.setAccount(call.param("account"));
			USERS.put(userId, user);
		}
		JSONObject param = new JSONObject();
		param.put("user_id", userId);
		param.put("provider", StringUtils.defaultIfBlank(call.param("provider"), "linkdata"));
		param.put("instance_id", instance);
		call.exchange.getResponseHeaders().add("Set-Cookie", LoginLogic.LOGIN_COOKIE + "="
				+ Base64.encodeBase64URLSafeString(param.toString().getBytes(StandardCharsets.UTF_8)) + "; Path=/");
		JSONObject result = new JSONObject();
		result.put("user_id", userId);
		result.put("instance_id", instance);
		String userResult = Base64.encodeBase64String(result.toString().getBytes(StandardCharsets.UTF_8));
		if (r.isEmpty()) {
			call.send(200, "text/html; charset=UTF-8", "<html><body><p>Signed in as user " + userId + ".</p></body></html>");
		} else {
			call.redirect(r + (r.contains("?") ? "&" : "?") + "user_result=" + URLEncoder.encode(userResult, "UTF-8"));
		}
	}

	/**
	 * The user system keeps the accounts in the database it shares with the application: an account
	 * signed in for the first time is registered there, as admin or with its mail address not yet
	 * confirmed when asked.
	 */
	private static long register(String account, boolean admin, boolean unconfirmed) {
		UserAccessor accessor = new UserAccessor();
		User user = accessor.findByUserAccount(account);
		if (user == null) {
			user = new User();
			user.setAccount(account);
			user.setName(account);
			user.setMail(account + "@localhost");
			user.setMailStatus((unconfirmed ? MailStatus.NONE : MailStatus.SUCCESS).toString());
			user.setAdmin(admin ? Admin.YES : Admin.NO);
			user.setLangCode(Language.getDefault().getCode());
			user.setCreateDate(new Date());
			user.setUpdateDate(new Date());
			user.setDeleteFlag("");
			user = accessor.merge(user);
		}
		return user.getId();
	}

	/** Records the social service's user id of a sign-in through it ({@code standin.facebook.provider.id}), once. */
	private static void openId(long userId, String providerUserId) {
		int providerId = ServiceProperties.getInt("standin.facebook.provider.id", 0);
		UserOpenIdAccessor accessor = new UserOpenIdAccessor();
		if (accessor.findByProviderIdAndProviderUserId(providerId, providerUserId) == null) {
			UserOpenId openId = new UserOpenId();
			openId.setProviderId(providerId);
			openId.setProviderUserId(providerUserId);
			openId.setUserId(userId);
			accessor.merge(openId);
		}
	}

	/**
	 * POST {@code user/<account>/follow}: the user signed in here (the shared cookie) follows the
	 * account, once.
	 */
	private static void follow(StandIn.Call call, String account) throws IOException {
		Long userId = signedIn(call);
		UserAccessor users = new UserAccessor();
		User following = users.findByUserAccount(account);
		if (userId == null || following == null || following.getId() == userId) {
			call.json(400, "{\"error_code\":\"NOT_FOLLOWED\",\"error_message\":\"sign in, and name another account\"}");
			return;
		}
		UserFollowAccessor accessor = new UserFollowAccessor();
		if (!accessor.findFollowingIdsByFollowerUserId(userId, new Index()).contains(following.getId())) {
			UserFollow follow = new UserFollow();
			follow.setFollowerUser(users.findById(userId));
			follow.setFollowingUser(following);
			accessor.merge(follow);
		}
		call.json(200, "{\"account\":\"" + account + "\",\"followed\":true}");
	}

	/** @return the user signed in here, read from the shared cookie, or null */
	private static Long signedIn(StandIn.Call call) {
		String cookies = StringUtils.defaultString(call.header("Cookie"));
		for (String cookie : cookies.split(";\\s*")) {
			if (cookie.startsWith(LoginLogic.LOGIN_COOKIE + "=")) {
				JSONObject param = JSONObject.fromObject(new String(Base64.decodeBase64(cookie.substring(LoginLogic.LOGIN_COOKIE.length() + 1)), StandardCharsets.UTF_8));
				return INSTANCES.get(param.optString("instance_id"));
			}
		}
		return null;
	}

	static long number(String text) {
		return org.apache.commons.lang3.math.NumberUtils.toLong(StringUtils.trim(text), 0);
	}

	/** The account (or user) page: who the instance is signed in as, and a link back. */
	private static void account(StandIn.Call call, String account) throws IOException {
		Long userId = call.param("instance_id") == null ? null : INSTANCES.get(call.param("instance_id"));
		page(call, "Account " + account + (userId == null ? " (not signed in here)" : " (signed in as user " + userId + ")")
				+ (VERIFIED.contains(account) ? ", mail verified" : ""), signedIn(call) == null ? ""
				: "<form method=\"post\" action=\"" + BASE + "user/" + StandIn.html(account) + "/follow\"><input type=\"submit\" value=\"Follow\"></form>");
	}

	/** Shows the text and, when r is given, a link back to it. */
	private static void page(StandIn.Call call, String text) throws IOException {
		page(call, text, "");
	}

	private static void page(StandIn.Call call, String text, String form) throws IOException {
		String r = call.param("r");
		call.send(200, "text/html; charset=UTF-8", "<html><body><p>" + StandIn.html(text) + "</p>" + form
				+ (StringUtils.isBlank(r) ? "" : "<p><a href=\"" + StandIn.html(r) + "\">Back</a></p>") + "</body></html>");
	}

	/** POST stores the body as the user's image; GET gives it, or 404. */
	private static void image(StandIn.Call call, String userId) throws IOException {
		if (call.isPost()) {
			IMAGES.put(userId, call.raw);
			call.json(200, "{\"stored\":true}");
		} else if (IMAGES.containsKey(userId)) {
			call.send(200, "image/png", IMAGES.get(userId));
		} else {
			call.notFound();
		}
	}

	static byte[] png() throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, 0xcccccc);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The consumer calls: users by ids, info messages, and adding both. */
	private static void consumer(StandIn.Call call, String name) throws IOException {
		if (!ConsumerSystems.allowed(call)) {
			return;
		}
		if ("addUser".equals(name)) {
			ApiUser user = LinkCommonApiJson.fromJsonList("[" + call.body + "]", ApiUser.class).get(0);
			USERS.put(user.getId(), user);
			call.json(200, LinkCommonApiJson.toJson(user));
		} else if ("getUserListByIds".equals(name)) {
			List<ApiUser> users = new ArrayList<ApiUser>();
			for (String id : call.params("userIds")) {
				ApiUser user = USERS.get(number(id));
				if (user != null) {
					users.add(user);
				}
			}
			final boolean descending = "DESCENDING".equals(call.param("sortOrder"));
			Collections.sort(users, new Comparator<ApiUser>() {
				@Override
				public int compare(ApiUser a, ApiUser b) {
					return descending ? Long.compare(b.getId(), a.getId()) : Long.compare(a.getId(), b.getId());
				}
			});
			call.json(200, LinkCommonApiJson.toJson(page(users, call)));
		} else if ("addUserInfoMessage".equals(name)) {
			ApiUserInfoMessage message = new ApiUserInfoMessage();
			message.setCode((int) number(call.param("code")));
			List<ApiLangValue> texts = new ArrayList<ApiLangValue>();
			List<String> langs = call.params("lang");
			List<String> values = call.params("message");
			for (int i = 0; i < langs.size() && i < values.size(); i++) {
				ApiLangValue text = new ApiLangValue();
				text.setLangCode(langs.get(i));
				text.setValue(values.get(i));
				texts.add(text);
			}
			message.setMessages(texts);
			MESSAGES.add(new Object[] { number(call.param("userId")), message, Boolean.FALSE });
			call.json(200, LinkCommonApiJson.toJson(message));
		} else if ("getUserInfoMessages".equals(name) || "hideUserInfoMessages".equals(name)) {
			boolean hide = "hideUserInfoMessages".equals(name);
			long userId = number(call.param("userId"));
			List<String> codes = call.params("codes");
			List<ApiUserInfoMessage> shown = new ArrayList<ApiUserInfoMessage>();
			for (Object[] entry : MESSAGES) {
				ApiUserInfoMessage message = (ApiUserInfoMessage) entry[1];
				if ((Long) entry[0] == userId && codes.contains(String.valueOf(message.getCode())) && !(Boolean) entry[2]) {
					if (hide) {
						entry[2] = Boolean.TRUE;
					}
					shown.add(message);
				}
			}
			call.json(200, hide ? "{\"hidden\":" + shown.size() + "}" : LinkCommonApiJson.toJson(page(shown, call)));
		} else {
			call.notFound();
		}
	}

	/** @return the part of the list from start, at most size items (no size: all) */
	static <E> List<E> page(List<E> list, StandIn.Call call) {
		int start = Math.min(list.size(), (int) Math.max(0, number(call.param("start"))));
		int size = (int) number(call.param("size"));
		int end = size <= 0 ? list.size() : Math.min(list.size(), start + size);
		return new ArrayList<E>(list.subList(start, end));
	}
}
