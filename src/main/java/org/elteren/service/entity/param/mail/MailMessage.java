/*
 * Holds the parts of one outgoing mail as plain mutable fields, set one by one before sending.
 */
package org.elteren.service.entity.param.mail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A mail to send: sender (null means the system sender), receivers, subject, body and date.
 */
public class MailMessage {

	private MailUser sender;

	/**
	 * Starts empty, so a message whose receivers were never set still gives a usable list.
	 */
	private List<MailUser> receiverList = new ArrayList<MailUser>();

	private String subject;

	private String text;

	private Date sentDate;

	public MailUser getSender() {
		return sender;
	}

	public void setSender(MailUser sender) {
		this.sender = sender;
	}

	/**
	 * @return the receivers, never null
	 */
	public List<MailUser> getReceiverList() {
		return receiverList;
	}

	public void setReceiverList(List<MailUser> receiverList) {
		// Null becomes a fresh empty list, keeping the getter non-null; any other list is kept
		// itself, not copied, so later changes to it show here.
		this.receiverList = receiverList == null ? new ArrayList<MailUser>() : receiverList;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Date getSentDate() {
		return sentDate;
	}

	public void setSentDate(Date sentDate) {
		this.sentDate = sentDate;
	}
}
