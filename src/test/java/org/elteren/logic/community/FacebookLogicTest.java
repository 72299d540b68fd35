/*
 * Tests FacebookLogic on a Facebook object built from an app id, a secret and a proxied request
 * that only answers the signed_request parameter. The first test signs a payload with HMAC-SHA256
 * under the app secret and checks the page read from it. The second points the Graph URL at a
 * local HTTP server that hands out a page token and an admin list, recording each request's path
 * and query in order.
 */
package org.elteren.logic.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.elteren.entity.result.community.LinkFacebookPage;
import org.json.JSONObject;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import facebook.Facebook;

public class FacebookLogicTest {

	private static final String SECRET = "s3cret";

	@Test
	public void currentPageComesFromSignedRequest() throws Exception {
		String payload = "{\"algorithm\":\"HMAC-SHA256\",\"user_id\":\"42\",\"page\":{\"id\":\"777\",\"admin\":true}}";
		LinkFacebookPage page = logic(signed(payload, SECRET)).getCurrentPage();
		assertEquals(Long.valueOf(777), page.getId());
		assertEquals("42", page.getUserId());
		assertTrue(page.isUserAdmin());

		// signed with another secret, or no signed request: no page
		assertNull(logic(signed(payload, "other")).getCurrentPage().getId());
		assertNull(logic(null).getCurrentPage().getId());
	}

	@Test
	public void pageAdminsAreReadWithThePageToken() throws Exception {
		List<String> calls = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// Answers by query: asking for the access_token field gets a page token, a call made with
		// that token gets two admin ids, and anything else gets a 400 error body.
		server.createContext("/graph/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			calls.add(exchange.getRequestURI().getPath() + "?" + query);
			String body = query.contains("fields=access_token") ? "{\"access_token\":\"pagetoken\",\"id\":\"777\"}"
					: query.contains("access_token=pagetoken") ? "{\"data\":[{\"id\":\"1\"},{\"id\":\"2\"}]}"
					: "{\"error\":{\"message\":\"bad token\"}}";
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(body.contains("error") ? 400 : 200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		// The server was bound to port 0, so the chosen port is read back to build the Graph base
		// URL.
		System.setProperty("facebook.graph.url", "http://localhost:" + server.getAddress().getPort() + "/graph/");
		try {
			FacebookLogic logic = logic(null);
			assertEquals(Arrays.asList(1L, 2L), logic.getPageAdminIdList(777, "usertoken"));
			// The admin list takes two calls in this order: the page token is fetched with the
			// user token, then the admins are read with the page token.
			assertEquals(Arrays.asList("/graph/777?fields=access_token&access_token=usertoken",
					"/graph/777/admins?access_token=pagetoken"), calls);
			// without a user token the app token is sent; an error answer gives no page URL
			assertEquals("", logic(null).getPageUrlById(778));
			// The expected app token is the app id and secret joined by a bar, which is
			// percent-encoded as %7C: 123%7Cs3cret.
			assertEquals("/graph/778?access_token=123%7C" + SECRET, calls.get(2));
		} finally {
			server.stop(0);
		}
	}

	private static FacebookLogic logic(final String signedRequest) throws Exception {
		// The proxy returns the given value for getParameter("signed_request") and null for every
		// other call, so passing null means there is no signed request.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(FacebookLogicTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> "getParameter".equals(m.getName()) && "signed_request".equals(a[0]) ? signedRequest : null);
		FacebookLogic logic = new FacebookLogic();
		logic.setFacebook(new Facebook(new JSONObject("{\"appId\":\"123\",\"secret\":\"" + SECRET + "\"}"), request, null));
		return logic;
	}

	/**
	 * Builds a signed request as signature, dot, payload: the signature is the URL-safe Base64 of
	 * an HMAC-SHA256 over the already encoded payload. Signing with a different secret gives a
	 * signature the app's secret won't match.
	 */
	private static String signed(String payload, String secret) throws Exception {
		String data = Base64.encodeBase64URLSafeString(payload.getBytes(StandardCharsets.UTF_8));
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		return Base64.encodeBase64URLSafeString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) + "." + data;
	}
}
