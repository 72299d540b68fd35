package org.elteren.service.entity.drive.google;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.elteren.service.entity.drive.common.DriveHttp;
import org.elteren.service.exception.GoogleException;
import org.elteren.service.util.ServiceProperties;

import com.google.api.client.auth.oauth2.AuthorizationCodeRequestUrl;
import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.ClientParametersAuthentication;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.gson.JsonObject;

/**
 * OAuth 2.0 of the Google account: the authorize URL and the exchange of a code or a refresh token
 * for an access token, at the endpoint of the setting google.oauth.url.
 */
public class GoogleAuthorizer {

	/** drive files, spreadsheets and contacts */
	private static final List<String> SCOPES = Arrays.asList("https://www.googleapis.com/auth/drive",
			"https://spreadsheets.google.com/feeds", "https://www.google.com/m8/feeds");

	private final String clientId;

	private final String clientSecret;

	public GoogleAuthorizer(String clientId, String clientSecret) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}

	/**
	 * @param callback the redirect URI
	 * @return the URL the user is sent to, asking for a code with offline access
	 */
	public String getAuthorizeUrl(String callback) {
		return new AuthorizationCodeRequestUrl(ServiceProperties.get("google.oauth.url") + "auth", clientId)
				.setRedirectUri(callback).setScopes(SCOPES).set("access_type", "offline")
				.set("approval_prompt", "force").build();
	}

	/**
	 * @param code the code the callback got
	 * @param callback the redirect URI the code was asked with
	 * @return the credential (its refresh token may be null)
	 */
	public Credential getCredentialByCode(String code, String callback) throws GoogleException {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("grant_type", "authorization_code"));
		form.add(new BasicNameValuePair("code", code));
		form.add(new BasicNameValuePair("redirect_uri", callback));
		return requestToken(form);
	}

	/**
	 * @param refreshToken the refresh token
	 * @param callback the redirect URI (not sent: a refresh needs none)
	 * @return the credential, keeping the refresh token
	 */
	public Credential getCredentialByRefreshToken(String refreshToken, String callback) throws GoogleException {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("grant_type", "refresh_token"));
		form.add(new BasicNameValuePair("refresh_token", refreshToken));
		Credential credential = requestToken(form);
		if (credential.getRefreshToken() == null) {
			credential.setRefreshToken(refreshToken);
		}
		return credential;
	}

	private Credential requestToken(List<NameValuePair> form) throws GoogleException {
		form.add(new BasicNameValuePair("client_id", clientId));
		form.add(new BasicNameValuePair("client_secret", clientSecret));
		JsonObject token;
		try {
			token = DriveHttp.postForm(ServiceProperties.get("google.oauth.url") + "token", form);
		} catch (IOException e) {
			throw new GoogleException(e.getMessage(), e);
		}
		String accessToken = DriveHttp.getString(token, "access_token");
		if (accessToken == null) {
			throw new GoogleException("no access token: " + token);
		}
		Credential credential = new Credential.Builder(BearerToken.authorizationHeaderAccessMethod())
				.setTransport(new NetHttpTransport()).setJsonFactory(GsonFactory.getDefaultInstance())
				.setClientAuthentication(new ClientParametersAuthentication(clientId, clientSecret))
				.setTokenServerEncodedUrl(ServiceProperties.get("google.oauth.url") + "token").build();
		credential.setAccessToken(accessToken);
		credential.setRefreshToken(DriveHttp.getString(token, "refresh_token"));
		if (token.has("expires_in")) {
			credential.setExpiresInSeconds(token.get("expires_in").getAsLong());
		}
		return credential;
	}
}
