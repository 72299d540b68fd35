package org.elteren.common.logic.mail;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.common.entity.type.LinkMailUser;
import org.elteren.service.accessor.db.UserAccessor;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.param.mail.MailMessage;
import org.elteren.service.entity.param.mail.MailUser;
import org.elteren.service.entity.type.MailContentType;
import org.elteren.service.util.ServiceProperties;
import org.springframework.stereotype.Component;

/**
 * Sends mails through the SMTP server of the settings ({@code mail.smtp.host},
 * {@code mail.smtp.port}). System mails come from the system sender ({@code mail.system.sender.address},
 * {@code mail.system.sender.name}), regular mails from the user who writes them. Each receiver gets
 * a mail of their own; failures are logged and never reach the caller.
 */
@Component
public class MailLogic {

	private static final Logger LOGGER = Logger.getLogger(MailLogic.class);

	private static final String CHARSET = "UTF-8";

	/**
	 * @return a list holding the one receiver
	 */
	public static List<MailUser> getReceiverList(String name, String email) {
		List<MailUser> list = new ArrayList<MailUser>();
		list.add(new MailUser(name, email));
		return list;
	}

	/**
	 * Sends the message to each of its receivers; a message without a sender is a system mail.
	 */
	public void send(MailMessage message, MailContentType contentType) {
		MailUser sender = message.getSender();
		if (sender == null || StringUtils.isBlank(sender.getEmail())) {
			sender = new MailUser(ServiceProperties.get("mail.system.sender.name"), ServiceProperties.get("mail.system.sender.address"));
		}
		Date date = message.getSentDate() == null ? new Date() : message.getSentDate();
		Properties properties = new Properties();
		properties.setProperty("mail.smtp.host", StringUtils.defaultString(ServiceProperties.get("mail.smtp.host"), "localhost"));
		properties.setProperty("mail.smtp.port", StringUtils.defaultString(ServiceProperties.get("mail.smtp.port"), "25"));
		Session session = Session.getInstance(properties);
		for (MailUser receiver : message.getReceiverList()) {
			if (receiver == null || StringUtils.isBlank(receiver.getEmail())) {
				continue;
			}
			try {
				MimeMessage mime = new MimeMessage(session);
				mime.setFrom(getAddress(sender));
				mime.setRecipient(Message.RecipientType.TO, getAddress(receiver));
				mime.setSubject(message.getSubject(), CHARSET);
				mime.setSentDate(date);
				mime.setContent(StringUtils.defaultString(message.getText()), contentType.getMimeType() + "; charset=" + CHARSET);
				Transport.send(mime);
			} catch (MessagingException e) {
				LOGGER.error("mail to " + receiver.getEmail() + " failed: " + e.getMessage(), e);
			} catch (UnsupportedEncodingException e) {
				LOGGER.error(e.getMessage(), e);
			}
		}
	}

	public void sendSystemMessage(List<? extends MailUser> receiverList, String subject, String text, MailContentType contentType) {
		send(null, receiverList, subject, text, new Date(), contentType);
	}

	public void sendSystemMessage(MailUser receiver, String subject, String text, MailContentType contentType) {
		sendSystemMessage(Collections.singletonList(receiver), subject, text, contentType);
	}

	public void sendSystemMail(String name, String address, String subject, String content, Date date, MailContentType contentType) {
		send(null, getReceiverList(name, address), subject, content, date, contentType);
	}

	/**
	 * Sends a mail from one user to others.
	 */
	public void sendRegularMessage(MailUser sender, List<? extends MailUser> receiverList, String subject, String text,
			MailContentType contentType) {
		send(sender, receiverList, subject, text, new Date(), contentType);
	}

	/**
	 * @return the receiver with the id and verification key of the user who has the address (none
	 *         when no user has it)
	 */
	public LinkMailUser getLinkMailUserByLinkUser(String name, String mail) {
		LinkMailUser mailUser = new LinkMailUser(name, mail);
		User user = new UserAccessor().findByUserMail(mail);
		if (user != null) {
			mailUser.setUserId(user.getId());
			mailUser.setUuid(user.getUuid());
		}
		return mailUser;
	}

	/**
	 * @param names names, parallel to emails
	 * @return one receiver per address
	 */
	public List<MailUser> getMailUserListByLinkUserList(List<String> names, List<String> emails) {
		List<MailUser> list = new ArrayList<MailUser>();
		for (int i = 0; i < emails.size(); i++) {
			list.add(new MailUser(i < names.size() ? names.get(i) : null, emails.get(i)));
		}
		return list;
	}

	private void send(MailUser sender, List<? extends MailUser> receiverList, String subject, String text, Date date,
			MailContentType contentType) {
		MailMessage message = new MailMessage();
		message.setSender(sender);
		message.setReceiverList(new ArrayList<MailUser>(receiverList));
		message.setSubject(subject);
		message.setText(text);
		message.setSentDate(date);
		send(message, contentType);
	}

	private static InternetAddress getAddress(MailUser user) throws UnsupportedEncodingException, MessagingException {
		InternetAddress address = new InternetAddress(user.getEmail(), true);
		if (StringUtils.isNotBlank(user.getName())) {
			address.setPersonal(user.getName(), CHARSET);
		}
		return address;
	}
}
