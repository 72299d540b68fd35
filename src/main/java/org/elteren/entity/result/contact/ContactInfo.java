/*
 * Holds the subject line and body text of an invitation mail; both are plain strings, set
 * separately and null until set.
 */
package org.elteren.entity.result.contact;

/**
 * Subject and text of an invitation mail.
 */
public class ContactInfo {

	private String subject;
	private String mailContent;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMailContent() {
		return mailContent;
	}

	public void setMailContent(String mailContent) {
		this.mailContent = mailContent;
	}
}
