package org.elteren.entity.result;

import java.util.ArrayList;
import java.util.List;

import org.elteren.common.entity.type.LinkMailUser;

/**
 * Mail to send, with lazily defaulted sender and receivers.
 */
public class LinkMail {

	/**
	 * Sender
	 */
	private LinkMailUser sender;

	/**
	 * Receiver
	 */
	private List<LinkMailUser> receiverList;

	/**
	 * Subject
	 */
	private String subject;

	/**
	 * Text
	 */
	private String text;

	/**
	 * CaptchaHtml
	 */
	private String captchaHtml;

	/**
	 * Has send authority
	 */
	private boolean sendAuth;

	/**
	 * Get Sender.
	 * @return Sender
	 */
	public LinkMailUser getSender() {
		// A missing sender becomes a LinkMailUser built from two empty strings, so the getter
		// never returns null. setSender(null) brings this default back on the next read.
		if (sender == null) {
			sender = new LinkMailUser("", "");
		}
		return sender;
	}

	/**
	 * Set Sender.
	 * @param sender Sender
	 */

	public void setSender(LinkMailUser sender) {
		this.sender = sender;
	}

	/**
	 * Get Receiver.
	 * @return Receiver
	 */
	public List<LinkMailUser> getReceiverList() {
		// Never returns null. The returned list is the stored one, so additions by callers are
		// kept.
		if (receiverList == null) {
			receiverList = new ArrayList<LinkMailUser>();
		}
		return receiverList;
	}

	/**
	 * Set Receiver.
	 * @param receiverList Receiver
	 */
	public void setReceiverList(List<LinkMailUser> receiverList) {
		this.receiverList = receiverList;
	}

	/**
	 * Get Subject.
	 * @return Subject
	 */
	public String getSubject() {
		return this.subject;
	}

	/**
	 * Set Subject.
	 * @param subject Subject
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Get Text.
	 * @return Text
	 */
	public String getText() {
		return this.text;
	}

	/**
	 * Set Text.
	 * @param text Text
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Get CaptchaHtml.
	 * @return CaptchaHtml
	 */
	public String getCaptchaHtml() {
		return this.captchaHtml;
	}

	/**
	 * Set CaptchaHtml.
	 * @param captchaHtml CaptchaHtml
	 */
	public void setCaptchaHtml(String captchaHtml) {
		this.captchaHtml = captchaHtml;
	}

	/**
	 * Get sendAuth.
	 * @return sendAuth
	 */
	public boolean isSendAuth() {
		return sendAuth;
	}

	/**
	 * Set sendAuth.
	 * @param sendAuth sendAuth
	 */
	public void setSendAuth(boolean sendAuth) {
		this.sendAuth = sendAuth;
	}


}
