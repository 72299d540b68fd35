/*
 * Acts as one HTTP client for the integration tests, with its own cookie store, so a session
 * started by one call carries over to the later calls on the same instance. Redirect handling is
 * off, so each Page keeps the 3xx status and an absolute Location; callers chase redirects through
 * follow. Relative URLs are resolved against APP, and every request goes through send, which reads
 * the whole body into a Page.
 */
package org.elteren.it;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * One browser of the integration tests against the application started by {@code mvn verify}
 * (http://localhost:&lt;jetty.http.port&gt;/): keeps its cookies, follows no redirect by itself.
 */
class Browser {

	/**
	 * The port comes from the jetty.http.port system property and falls back to 8080.
	 */
	static final String APP = "http://localhost:" + System.getProperty("jetty.http.port", "8080");

	private final BasicCookieStore cookies = new BasicCookieStore();

	/**
	 * The socket timeout of 120000 ms allows up to two minutes of silence while a response is
	 * read.
	 */
	private final CloseableHttpClient client = HttpClients.custom().setDefaultCookieStore(cookies).disableRedirectHandling()
			.setDefaultRequestConfig(RequestConfig.custom().setCookieSpec(CookieSpecs.STANDARD).setSocketTimeout(120000).build()).build();

	/** One answer. */
	static class Page {
		String url;
		int status;
		/**
		 * Absolute URL of the Location header, or null when there is none.
		 */
		String location;
		/**
		 * Empty string when the response has no entity or no content type.
		 */
		String contentType;
		byte[] bytes;

		String text() {
			// Always decodes as UTF-8, whatever charset the content type names.
			return new String(bytes, StandardCharsets.UTF_8);
		}

		@Override
		public String toString() {
			String text = text();
			// Caps the body at 400 characters so assertion messages stay short.
			return url + " -> " + status + (location == null ? "" : " " + location) + ": " + text.substring(0, Math.min(text.length(), 400));
		}
	}

	Page get(String url) throws IOException {
		return send(new HttpGet(absolute(url)));
	}

	/** GET with one request header. */
	Page get(String url, String header, String value) throws IOException {
		HttpGet get = new HttpGet(absolute(url));
		get.setHeader(header, value);
		return send(get);
	}

	/** @param form name, value, name, value, ... */
	Page post(String url, String... form) throws IOException {
		HttpPost post = new HttpPost(absolute(url));
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Arguments are read in name-value pairs; an odd count throws on the last name.
		for (int i = 0; i < form.length; i += 2) {
			pairs.add(new BasicNameValuePair(form[i], form[i + 1]));
		}
		post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
		return send(post);
	}

	/** Posts multipart/form-data: the fields, then one file. */
	Page upload(String url, String fileField, String fileName, byte[] content, String... form) throws IOException {
		// A random UUID serves as boundary; the content is not checked for it.
		String boundary = UUID.randomUUID().toString();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < form.length; i += 2) {
			// One part per field pair; names and values are written unescaped.
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + form[i] + "\"\r\n\r\n" + form[i + 1] + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(content);
		// The trailing "--" closes the multipart body after the file part.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpPost post = new HttpPost(absolute(url));
		post.setEntity(new ByteArrayEntity(body.toByteArray(), ContentType.parse("multipart/form-data; boundary=" + boundary)));
		return send(post);
	}

	/** Follows the redirects of the answer (at most 10), by GET. */
	Page follow(Page page) throws IOException {
		// status / 100 == 3 covers 300 to 399; after 10 hops the last page is returned even if it
		// is still a redirect, and every hop is a GET.
		for (int i = 0; i < 10 && page.status / 100 == 3 && page.location != null; i++) {
			page = get(page.location);
		}
		return page;
	}

	private static String absolute(String url) {
		// Any URL starting with "http", https included, is used as is; "/x" becomes APP + "/x".
		return url.startsWith("http") ? url : APP + url;
	}

	private Page send(HttpUriRequest request) throws IOException {
		HttpResponse response = client.execute(request);
		Page page = new Page();
		page.url = request.getURI().toString();
		page.status = response.getStatusLine().getStatusCode();
		Header location = response.getFirstHeader("Location");
		page.location = location == null ? null : location.getValue().startsWith("http") ? location.getValue() : request.getURI().resolve(location.getValue()).toString();
		page.contentType = response.getEntity() == null || response.getEntity().getContentType() == null ? "" : response.getEntity().getContentType().getValue();
		// A response with no entity gets an empty array, so text() never sees null.
		page.bytes = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
		return page;
	}
}
