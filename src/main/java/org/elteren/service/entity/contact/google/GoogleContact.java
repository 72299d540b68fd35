/*
 * Builds one GET request on the contacts feed URL from the settings, asking for JSON and the
 * window given by an Index, and sends it with the OAuth2 bearer token of the credential passed at
 * construction. The response's feed.entry array becomes a list of GoogleContactInfo, each with the
 * entry's title text as its name and its gd$email addresses. Transport failures, and runtime
 * errors while walking an unexpected JSON shape, both reach the caller as GoogleContactException.
 */
package org.elteren.service.entity.contact.google;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.elteren.service.entity.drive.common.DriveHttp;
import org.elteren.service.entity.param.Index;
import org.elteren.service.exception.GoogleContactException;
import org.elteren.service.util.ServiceProperties;

import com.google.api.client.auth.oauth2.Credential;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The contacts of a Google account, read from the feed of the setting google.contacts.url.
 */
public class GoogleContact {

	private final Credential credential;

	public GoogleContact(Credential credential) {
		this.credential = credential;
	}

	/**
	 * @param index the window of contacts
	 * @return the contacts in it
	 */
	public List<GoogleContactInfo> getContactInfoList(Index index) throws GoogleContactException {
		// start-index is sent as the Index start plus one, so a start of 0 goes out as
		// start-index=1; max-results is passed unchanged.
		HttpGet get = new HttpGet(ServiceProperties.get("google.contacts.url") + "?alt=json&start-index="
				+ (index.getStartIndex() + 1) + "&max-results=" + index.getMaxItems());
		get.setHeader("Authorization", "Bearer " + credential.getAccessToken());
		List<GoogleContactInfo> list = new ArrayList<GoogleContactInfo>();
		try {
			JsonObject feed = DriveHttp.sendForJson(get).getAsJsonObject("feed");
			// A response with no feed object, or a feed with no entry array, gives an empty list
			// rather than an error.
			JsonArray entries = feed == null ? null : feed.getAsJsonArray("entry");
			if (entries == null) {
				return list;
			}
			for (JsonElement element : entries) {
				JsonObject entry = element.getAsJsonObject();
				GoogleContactInfo info = new GoogleContactInfo();
				JsonObject title = entry.getAsJsonObject("title");
				// A missing title leaves the name null.
				info.setName(title == null ? null : DriveHttp.getString(title, "$t"));
				JsonArray emails = entry.getAsJsonArray("gd$email");
				if (emails != null) {
					for (JsonElement email : emails) {
						String address = DriveHttp.getString(email.getAsJsonObject(), "address");
						// Only the exact string "true" marks a primary address, and it is inserted
						// at the front. With a, b (primary), c (primary), the list grows as [a],
						// then [b, a], then [c, b, a], so the last primary address ends up first.
						if ("true".equals(DriveHttp.getString(email.getAsJsonObject(), "primary"))) {
							info.getEmailList().add(0, address);
						} else {
							info.getEmailList().add(address);
						}
					}
				}
				list.add(info);
			}
			return list;
		} catch (IOException e) {
			throw new GoogleContactException(e.getMessage(), e);
		} catch (RuntimeException e) {
			// Gson throws runtime exceptions when a member has the wrong type, for example an
			// entry that is not an object. Wrapping them means callers only handle
			// GoogleContactException.
			throw new GoogleContactException("unexpected contacts feed: " + e.getMessage(), e);
		}
	}
}
