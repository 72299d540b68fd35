package org.elteren.entity.result.contact;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

/**
 * Contact to invite: name and mail address.
 */
public class Contact {

	private String name;
	private String email;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Name to address the mail to: the name, or the mail address when no name is known.
	 */
	public String getDisplayName() {
		return StringUtils.isNotBlank(name) ? name : email;
	}

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		obj.put("name", name);
		obj.put("email", email);
		return obj;
	}
}
