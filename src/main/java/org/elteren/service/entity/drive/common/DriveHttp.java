package org.elteren.service.entity.drive.common;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The HTTP calls of the drive and contact clients.
 */
public final class DriveHttp {

	private DriveHttp() {
	}

	/**
	 * Sends a request.
	 *
	 * @param request the request
	 * @return the body of a 2xx answer
	 * @throws IOException on a failed call or another status (the message holds status and body)
	 */
	public static byte[] send(HttpUriRequest request) throws IOException {
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			byte[] body = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
			if (status < 200 || status >= 300) {
				throw new IOException(request.getMethod() + " " + request.getURI() + ": " + status + " "
						+ new String(body, "UTF-8"));
			}
			return body;
		} finally {
			client.close();
		}
	}

	/**
	 * Sends a request and reads the JSON object it answers.
	 */
	public static JsonObject sendForJson(HttpUriRequest request) throws IOException {
		try {
			return JsonParser.parseString(new String(send(request), "UTF-8")).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new IOException(request.getURI() + ": not a JSON object", e);
		}
	}

	/**
	 * POSTs a form (a token request) and reads the JSON object it answers.
	 */
	public static JsonObject postForm(String url, List<NameValuePair> form) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		return sendForJson(post);
	}

	/**
	 * @return the string member, or null when it is absent or null
	 */
	public static String getString(JsonObject object, String member) {
		return object.has(member) && !object.get(member).isJsonNull() ? object.get(member).getAsString() : null;
	}
}
