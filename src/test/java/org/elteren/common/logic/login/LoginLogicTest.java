/*
 * Checks how LoginLogic works out the signed-in user from the session and from a Base64 JSON login
 * cookie. All requests in a test share one MockHttpSession. request() starts each new request on
 * that session and points the SessionUtil and CookieUtil at the new request and response, so state
 * passes from one call to the next only through the session attribute and the cookies the test
 * hands back. The LoginLogic subclass replaces the user lookup with a counter, which lets tests
 * tell a rebuilt session user from a reused one.
 */
package org.elteren.common.logic.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.Cookie;

import org.apache.commons.codec.binary.Base64;
import org.elteren.common.entity.param.SessionUser;
import org.elteren.common.exception.LinkException;
import org.elteren.common.util.CookieUtil;
import org.elteren.common.util.LinkCommonSocialUserAccountUtil;
import org.elteren.common.util.SessionUtil;
import org.elteren.service.entity.type.Language;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Sign-in state from the session and the shared cookie the user system sets.
 */
public class LoginLogicTest {

	/**
	 * Session attribute under which LoginLogic keeps the signed-in user; tests read it and seed it
	 * directly to see what the logic left there.
	 */
	private static final String KEY = SessionUtil.SessionKey.LOGIN_USER.toString();

	/**
	 * JUnit makes a new instance for each test, so each test starts with an empty session that all
	 * of its request() calls share.
	 */
	private final MockHttpSession session = new MockHttpSession();

	/**
	 * Replaced on every request(); assertCookieRemoved and the cookie round trip read what the
	 * logic wrote to the latest response.
	 */
	private MockHttpServletResponse response;

	private SessionUtil sessionUtil;

	private CookieUtil cookieUtil;

	private LoginLogic logic;

	/**
	 * Counts calls to the overridden lookup; comparing it before and after a request shows whether
	 * the session user was rebuilt or reused.
	 */
	private int rebuilt;

	@Before
	public void setUp() {
		sessionUtil = SessionUtil.SessionUtilBuilder.createSessionUtil(session);
		// These first request and response objects are replaced by request() before any test calls
		// the logic.
		cookieUtil = CookieUtil.CookieUtilBuilder.createCookieUtilInstance("localhost", new MockHttpServletRequest(),
				new MockHttpServletResponse());
		// The overridden lookup needs no user store: only user id 7 resolves and any other id
		// returns null, which the stale-cookie test relies on.
		logic = new LoginLogic(cookieUtil, sessionUtil) {
			@Override
			protected SessionUser getSessionUserByUserId(long userId, String provider, String instanceId) {
				rebuilt++;
				if (userId != 7) {
					return null;
				}
				SessionUser user = new SessionUser(userId, "alice", false, "Alice", "alice@example.org", provider, instanceId);
				user.setLanguage(Language.getLanguage("en"));
				return user;
			}
		};
	}

	/** Starts a request of the session carrying the given login cookie value (none for null). */
	private void request(String cookie) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(session);
		if (cookie != null) {
			request.setCookies(new Cookie(LoginLogic.LOGIN_COOKIE, cookie));
		}
		response = new MockHttpServletResponse();
		// LoginLogic was built with these two utils, so repointing them is what makes it see the
		// new request and response.
		sessionUtil.updateSessionRef(session);
		cookieUtil.updateRequestResponseRefs(request, response);
	}

	private static String cookie(String json) {
		// Builds a cookie value as LoginLogic reads it: UTF-8 bytes in standard Base64, so "{}"
		// becomes "e30=".
		return Base64.encodeBase64String(json.getBytes(StandardCharsets.UTF_8));
	}

	private void assertCookieRemoved() {
		Cookie removed = response.getCookie(LoginLogic.LOGIN_COOKIE);
		// A cookie is deleted by sending it again with max age 0, and the browser only drops it if
		// the path matches, here "/".
		assertEquals(0, removed.getMaxAge());
		assertEquals("/", removed.getPath());
	}

	@Test
	public void signedInFromCookieAndKeptInSession() {
		// No session user yet, so the lookup runs once and its result is stored in the session.
		request(cookie("{\"user_id\":7,\"provider\":\"facebook\",\"instance_id\":\"i1\"}"));
		assertTrue(logic.isUserLogin());
		SessionUser user = logic.getLoginUser();
		assertEquals(7, user.getId());
		assertEquals("facebook", user.getProvider());
		assertEquals("i1", user.getInstnaceId());
		assertSame(user, session.getAttribute(KEY));
		assertEquals(1, rebuilt);

		// next request, same sign-in: the session user is reused
		request(cookie("{\"user_id\":7,\"provider\":\"facebook\",\"instance_id\":\"i1\"}"));
		// Same user id and instance id as the session user, so there is no lookup and the same
		// object comes back.
		assertSame(user, logic.getLoginUser());
		assertEquals(1, rebuilt);

		// signed in again at the user system: rebuilt for the new instance
		request(cookie("{\"user_id\":7,\"provider\":\"facebook\",\"instance_id\":\"i2\"}"));
		// Only instance_id differs, yet that alone triggers a second lookup, so the check compares
		// the instance as well as the user id.
		assertEquals("i2", logic.getLoginUser().getInstnaceId());
		assertEquals(2, rebuilt);

		// a cookie written by setLoginUser reads back as the same user
		logic.setLoginUser(user, true);
		request(response.getCookie(LoginLogic.LOGIN_COOKIE).getValue());
		assertEquals("i1", logic.getLoginUser().getInstnaceId());
	}

	@Test
	public void signedOut() {
		// No cookie and no session user: the user is signed out and the lookup is never called.
		request(null);
		assertFalse(logic.isUserLogin());
		assertEquals(0, rebuilt);

		// signed out at the user system (cookie gone): the session user is dropped
		session.setAttribute(KEY, new SessionUser(7, "alice", false, "Alice", null, "facebook", "i1"));
		request(null);
		assertNull(logic.getLoginUser());
		assertNull(session.getAttribute(KEY));

		// sign-out here drops the session user and the shared cookie
		request(cookie("{\"user_id\":7,\"provider\":\"facebook\",\"instance_id\":\"i1\"}"));
		assertTrue(logic.isUserLogin());
		// Passing null with false signs out: the session attribute is cleared and the shared
		// cookie is expired on the response.
		logic.setLoginUser(null, false);
		assertNull(session.getAttribute(KEY));
		assertCookieRemoved();
	}

	@Test
	public void staleCookieIsRemoved() {
		session.setAttribute(KEY, new SessionUser(7, "alice", false, "Alice", null, "facebook", "i1"));
		// The cookie names user 99, whom the lookup cannot resolve, so the stored user 7 is
		// dropped as well and the cookie is expired so it cannot fail again on the next request.
		request(cookie("{\"user_id\":99,\"provider\":\"facebook\",\"instance_id\":\"i9\"}"));
		assertNull(logic.getLoginUser());
		assertNull(session.getAttribute(KEY));
		assertCookieRemoved();

		// A value that does not parse as a login cookie counts as signed out, and the cookie is
		// expired in the same way.
		request("not a login cookie");
		assertFalse(logic.isUserLogin());
		assertCookieRemoved();
	}

	@Test
	public void accountResultOfUserSystem() throws LinkException {
		// createInstanse accepts the Base64 form and the plain JSON form; a result without error
		// fields has a null code and a null message.
		LinkCommonSocialUserAccountUtil ok = LinkCommonSocialUserAccountUtil.LinkCommonSocialUserAccountUtilBuilder
				.createInstanse(cookie("{\"user_id\":7}"));
		assertNull(ok.getErrorCode());
		assertNull(ok.getErrorMessage());
		LinkCommonSocialUserAccountUtil failed = LinkCommonSocialUserAccountUtil.LinkCommonSocialUserAccountUtilBuilder
				.createInstanse("{\"error_code\":\"E01\",\"error_message\":\"no such account\"}");
		assertEquals("E01", failed.getErrorCode());
		assertEquals("no such account", failed.getErrorMessage());
		try {
			// Input that is neither form must throw LinkException; if no exception comes, the next
			// line fails the test.
			LinkCommonSocialUserAccountUtil.LinkCommonSocialUserAccountUtilBuilder.createInstanse("<html>");
			throw new AssertionError("garbage accepted");
		} catch (LinkException expected) {
			// the login popup shows the failure page
		}
	}
}
