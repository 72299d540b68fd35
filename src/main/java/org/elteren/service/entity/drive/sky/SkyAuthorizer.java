package org.elteren.service.entity.drive.sky;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.elteren.service.entity.drive.common.DriveHttp;
import org.elteren.service.exception.SkyDriveException;
import org.elteren.service.util.ServiceProperties;

import com.google.gson.JsonObject;

/**
 * OAuth 2.0 of the Microsoft account: the authorize URL and the exchange of a code or a refresh
 * token for an access token, at the endpoint of the setting microsoft.live.oauth.url.
 */
public class SkyAuthorizer {

	private static final String SCOPE = "wl.offline_access%20wl.skydrive_update";

	private final String clientId;

	private final String clientSecret;

	public SkyAuthorizer(String clientId, String clientSecret) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}

	/**
	 * @param callback the redirect URI, URL-encoded already
	 * @return the URL the user is sent to, asking for a code
	 */
	public String getAuthorizeUrl(String callback) {
		return ServiceProperties.get("microsoft.live.oauth.url") + "authorize?client_id=" + clientId + "&scope="
				+ SCOPE + "&response_type=code&redirect_uri=" + callback;
	}

	/**
	 * @param code the code the callback got
	 * @param callback the redirect URI the code was asked with (URL-encoded or plain)
	 */
	public SkyToken getTokenByCode(String code, String callback) throws SkyDriveException {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("grant_type", "authorization_code"));
		form.add(new BasicNameValuePair("code", code));
		return requestToken(form, callback);
	}

	/**
	 * @param callback the redirect URI (URL-encoded or plain)
	 * @param refreshToken the refresh token
	 */
	public SkyToken getToken(String callback, String refreshToken) throws SkyDriveException {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("grant_type", "refresh_token"));
		form.add(new BasicNameValuePair("refresh_token", refreshToken));
		return requestToken(form, callback);
	}

	private SkyToken requestToken(List<NameValuePair> form, String callback) throws SkyDriveException {
		form.add(new BasicNameValuePair("client_id", clientId));
		form.add(new BasicNameValuePair("client_secret", clientSecret));
		JsonObject json;
		try {
			form.add(new BasicNameValuePair("redirect_uri", callback == null ? null : URLDecoder.decode(callback,
					"UTF-8")));
			json = DriveHttp.postForm(ServiceProperties.get("microsoft.live.oauth.url") + "token", form);
		} catch (UnsupportedEncodingException e) {
			throw new SkyDriveException(e.getMessage(), e);
		} catch (IOException e) {
			throw new SkyDriveException(e.getMessage(), e);
		}
		SkyToken token = new SkyToken();
		token.setAccessToken(DriveHttp.getString(json, "access_token"));
		token.setRefreshToken(DriveHttp.getString(json, "refresh_token"));
		if (token.getAccessToken() == null) {
			throw new SkyDriveException("no access token: " + json);
		}
		return token;
	}
}
