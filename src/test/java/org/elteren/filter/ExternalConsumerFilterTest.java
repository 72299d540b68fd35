/*
 * Runs ExternalConsumerFilter on mock POSTs to the consumer API with different request_token
 * headers and checks whether the request reached the chain. The expected token comes from the
 * consumer.request.token system property, which is cleared after each test so it cannot leak into
 * others.
 */
package org.elteren.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The request_token check in front of the consumer API.
 */
public class ExternalConsumerFilterTest {

	@After
	public void clearToken() {
		System.clearProperty("consumer.request.token");
	}

	@Test
	public void onlyTheSharedTokenPasses() throws Exception {
		System.setProperty("consumer.request.token", "s3cret");
		// The token must match exactly: a missing header, an empty value, a different case or a
		// trailing space is refused.
		assertPassed(true, "s3cret");
		assertPassed(false, null);
		assertPassed(false, "");
		assertPassed(false, "S3CRET");
		assertPassed(false, "s3cret ");
	}

	@Test
	public void blankConfiguredTokenRefusesAll() throws Exception {
		// A blank configured token must not let a blank or missing header through.
		System.setProperty("consumer.request.token", " ");
		assertPassed(false, null);
		assertPassed(false, " ");
	}

	private void assertPassed(boolean passed, String token) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/consumer/work/getWorkListByAppIds");
		if (token != null) {
			request.addHeader("request_token", token);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		new ExternalConsumerFilter().doFilter(request, response, chain);
		if (passed) {
			// MockFilterChain records the request only when the filter passes it on, so null means
			// the filter stopped it.
			assertNotNull(chain.getRequest());
			assertEquals(HttpServletResponse.SC_OK, response.getStatus());
		} else {
			assertNull("token " + token, chain.getRequest());
			// A refused request is answered with 403.
			assertEquals(HttpServletResponse.SC_FORBIDDEN, response.getStatus());
		}
	}
}
