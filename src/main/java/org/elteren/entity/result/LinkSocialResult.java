package org.elteren.entity.result;

import java.util.Date;

/**
 * Post of a social service: text and date.
 */
public class LinkSocialResult {

	private String text;
	private Date createdAt;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}
}
