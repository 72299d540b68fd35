// Stand-in for the social service's SDK, which can't be had from a registry: Graph calls and signed requests of a page tab.
package facebook;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.service.util.ServiceProperties;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the social service for one request: reads the request's signed request (parameter
 * {@code signed_request}, else cookie {@code fbsr_<appId>}) and calls the Graph endpoint at the
 * setting {@code facebook.graph.url}.
 */
public class Facebook {

	private static final Logger LOGGER = Logger.getLogger(Facebook.class);

	private final String appId;
	private final String secret;
	private final HttpServletRequest request;
	private String accessToken;
	private JSONObject signedRequest;

	/**
	 * @param config {"appId": ..., "secret": ...}
	 */
	public Facebook(JSONObject config, HttpServletRequest request, HttpServletResponse response) {
		this.appId = config.optString("appId");
		this.secret = config.optString("secret");
		this.request = request;
	}

	/**
	 * @return the user id of the signed request, or 0 when there is none
	 */
	public long getUser() {
		JSONObject signed = getSignedRequest();
		return signed == null ? 0 : signed.optLong("user_id", 0);
	}

	/**
	 * @return the verified payload of the signed request, or null when there is none or its
	 *         signature does not match the app secret
	 */
	public JSONObject getSignedRequest() {
		if (signedRequest == null && request != null) {
			String value = request.getParameter("signed_request");
			if (value == null && request.getCookies() != null) {
				for (Cookie cookie : request.getCookies()) {
					if (("fbsr_" + appId).equals(cookie.getName())) {
						value = cookie.getValue();
					}
				}
			}
			signedRequest = parseSignedRequest(value);
		}
		return signedRequest;
	}

	/**
	 * Sets the token later calls send; without one the app token {@code appId|secret} is sent.
	 */
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * GET {@code <facebook.graph.url><path>} with the parameter {@code access_token}.
	 *
	 * @param path e.g. {@code 123}, {@code 123/admins} or {@code 123?fields=access_token}
	 * @return the JSON answer
	 * @throws FacebookApiException when the answer holds {"error": {"message": ...}} or the call
	 *             fails
	 */
	public JSONObject api(String path) throws FacebookApiException {
		String token = accessToken != null ? accessToken : appId + "|" + secret;
		try {
			URL url = new URL(ServiceProperties.get("facebook.graph.url") + path + (path.contains("?") ? "&" : "?")
					+ "access_token=" + URLEncoder.encode(token, "UTF-8"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			String body = in == null ? "" : IOUtils.toString(in, StandardCharsets.UTF_8);
			JSONObject result = new JSONObject(StringUtils.defaultIfBlank(body, "{}"));
			if (result.has("error")) {
				JSONObject error = result.optJSONObject("error");
				throw new FacebookApiException(error != null ? error.optString("message") : result.optString("error"));
			}
			if (connection.getResponseCode() >= 400) {
				throw new FacebookApiException("HTTP " + connection.getResponseCode() + " for " + path);
			}
			return result;
		} catch (IOException | JSONException e) {
			throw new FacebookApiException(e.getMessage(), e);
		}
	}

	/**
	 * Parses {@code <signature>.<payload>}, both base64url; the signature is the HMAC-SHA256 of the
	 * payload text with the app secret.
	 */
	private JSONObject parseSignedRequest(String value) {
		if (StringUtils.isBlank(value) || !value.contains(".")) {
			return null;
		}
		try {
			String payload = StringUtils.substringAfter(value, ".");
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			byte[] expected = mac.doFinal(payload.getBytes(StandardCharsets.UTF_8));
			if (!MessageDigest.isEqual(expected, Base64.decodeBase64(StringUtils.substringBefore(value, ".")))) {
				LOGGER.warn("signed request with a bad signature");
				return null;
			}
			JSONObject data = new JSONObject(new String(Base64.decodeBase64(payload), StandardCharsets.UTF_8));
			return "HMAC-SHA256".equalsIgnoreCase(data.optString("algorithm")) ? data : null;
		} catch (Exception e) {
			LOGGER.warn("unreadable signed request : " + e.getMessage());
			return null;
		}
	}
}
