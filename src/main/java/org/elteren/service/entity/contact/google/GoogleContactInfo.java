package org.elteren.service.entity.contact.google;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact of the Google account: its name and mail addresses.
 */
public class GoogleContactInfo {

	private String name;

	private final List<String> emailList = new ArrayList<String>();

	/**
	 * @return the name, or null when the contact has none
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the mail addresses, the primary one first (empty when it has none)
	 */
	public List<String> getEmailList() {
		return emailList;
	}
}
