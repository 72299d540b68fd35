/*
 * Sends one HTTP GET or POST built from the settings that a nested builder collects, and returns
 * the status code and body text. The builder gathers the URL, the method, optional basic
 * credentials and the name-value parameters. build() hands the builder itself to the client, so
 * builder calls made afterwards still change what getHttpResponse sends. Each call to
 * getHttpResponse builds a fresh request, adds the consumer token header and opens a new default
 * client. It then reads the whole entity as UTF-8 and closes both response and client before
 * returning.
 */
package org.elteren.common.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHeaders;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.elteren.common.api.service.LinkCommonConsumerClientService;
import org.elteren.common.exception.LinkException;

/**
 * One HTTP call to another system of the platform. It carries the consumer token header, basic
 * credentials when given, and form parameters (query string for GET, form body for POST).
 */
public class HttpRestClient {

	private static final Logger LOGGER = Logger.getLogger(HttpRestClient.class);

	/**
	 * This is read on every send and is not copied, so each call reuses the builder's current
	 * parameter list.
	 */
	private final HttpRestClientBuilder builder;

	private HttpRestClient(HttpRestClientBuilder builder) {
		this.builder = builder;
	}

	/**
	 * Sends the request and reads the whole answer.
	 */
	public HttpRestClientResponse getHttpResponse() throws ClientProtocolException, IOException {
		HttpRequestBase request;
		// Any method value other than POST, including null, falls through to GET.
		if (builder.methodType == HttpRestClientBuilder.MethodType.POST) {
			HttpPost post = new HttpPost(builder.baseUrl);
			// Parameters go in a UTF-8 url-encoded form body, so with no parameters the body is
			// empty.
			post.setEntity(new UrlEncodedFormEntity(builder.params, StandardCharsets.UTF_8));
			request = post;
		} else {
			String url = builder.baseUrl;
			if (!builder.params.isEmpty()) {
				// Uses & when the URL already has a query and ? otherwise; e.g. base /p?x=1 with
				// a=b and c=d becomes /p?x=1&a=b&c=d, and base /p becomes /p?a=b&c=d.
				url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(builder.params, StandardCharsets.UTF_8);
			}
			request = new HttpGet(url);
		}
		try {
			// A failure to get the token is only logged, so the request still goes out without
			// that header.
			request.setHeader(LinkCommonConsumerClientService.REQUEST_TOKEN_HEADER, LinkCommonConsumerClientService.getRequestToken());
		} catch (LinkException e) {
			LOGGER.warn(e.getMessage());
		}
		// A null or empty user name sends no Authorization header; a null password becomes empty,
		// so user u with no password encodes the text u: .
		if (StringUtils.isNotEmpty(builder.username)) {
			String credentials = builder.username + ":" + StringUtils.defaultString(builder.password);
			request.setHeader(HttpHeaders.AUTHORIZATION, "Basic " + Base64.encodeBase64String(credentials.getBytes(StandardCharsets.UTF_8)));
		}
		// A new client is made per call, and the two finally blocks close the response and then
		// the client even when reading the body throws.
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			CloseableHttpResponse response = client.execute(request);
			try {
				// A response with no entity gives a null body, not an empty string.
				String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
				// Non-2xx statuses are returned here, not thrown, so the caller must check the
				// status on the result.
				return new HttpRestClientResponse(response.getStatusLine().getStatusCode(), body);
			} finally {
				response.close();
			}
		} finally {
			client.close();
		}
	}

	/**
	 * Builds an HttpRestClient.
	 */
	public static class HttpRestClientBuilder {

		/**
		 * HTTP method of the call.
		 */
		public enum MethodType {
			GET, POST
		}

		private String baseUrl;

		/**
		 * GET unless method() sets something else.
		 */
		private MethodType methodType = MethodType.GET;

		private String username;

		private String password;

		/**
		 * Keeps insertion order, which is the order the parameters appear in the query or body;
		 * duplicate names are kept.
		 */
		private final List<NameValuePair> params = new ArrayList<NameValuePair>();

		private HttpRestClientBuilder() {
		}

		public static HttpRestClientBuilder create() {
			return new HttpRestClientBuilder();
		}

		public HttpRestClientBuilder baseUrl(String baseUrl) {
			this.baseUrl = baseUrl;
			return this;
		}

		public HttpRestClientBuilder method(MethodType methodType) {
			this.methodType = methodType;
			return this;
		}

		/**
		 * HTTP basic credentials; a blank user name sends none.
		 */
		public HttpRestClientBuilder credentials(String username, String password) {
			this.username = username;
			this.password = password;
			return this;
		}

		/**
		 * Adds one parameter; a null value is left out.
		 */
		public HttpRestClientBuilder param(String name, Object value) {
			// toString() is taken at once, so later changes to a mutable value are not sent; e.g.
			// param("n", 5) adds n=5.
			if (value != null) {
				params.add(new BasicNameValuePair(name, value.toString()));
			}
			return this;
		}

		/**
		 * Adds the parameter once per value (name=a&amp;name=b); a null collection adds nothing.
		 */
		public HttpRestClientBuilder params(String name, Collection<?> values) {
			if (values != null) {
				for (Object value : values) {
					// Null elements are dropped by param; e.g. values [a, null, b] add name=a and
					// name=b.
					param(name, value);
				}
			}
			return this;
		}

		public HttpRestClient build() {
			return new HttpRestClient(this);
		}
	}
}
