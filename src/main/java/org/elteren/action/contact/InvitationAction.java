/*
 * Lets a logged-in user invite Google contacts to a work by mail, and lets an invitee open the
 * invitation later. login returns the Google authorize URL, and after the callback page
 * getContactInfoList trades the returned code for the contacts' names and mail addresses.
 * sendInvitation mails every chosen contact a link holding a fresh random key and stores that key
 * with the work, sender and address. join resolves such a key back to the invitation and fills in
 * its work and sender for the page.
 */
package org.elteren.action.contact;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.action.AbstractAction;
import org.elteren.common.logic.mail.MailLogic;
import org.elteren.entity.param.LinKDataSessionUser;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkWork;
import org.elteren.entity.result.contact.Contact;
import org.elteren.entity.result.invite.LinkInvitation;
import org.elteren.entity.support.drive.factory.GoogleFactory;
import org.elteren.logic.WorkLogic;
import org.elteren.logic.invite.InvitationLogic;
import org.elteren.logic.user.UserCommonLogic;
import org.elteren.service.entity.contact.google.GoogleContact;
import org.elteren.service.entity.contact.google.GoogleContactInfo;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.param.mail.MailMessage;
import org.elteren.service.entity.param.mail.MailUser;
import org.elteren.service.entity.type.MailContentType;
import org.elteren.service.exception.GoogleContactException;
import org.elteren.service.exception.GoogleException;
import org.elteren.util.CommonUtilAccessor;
import org.elteren.util.SystemProperties;
import org.springframework.beans.factory.annotation.Autowired;

public class InvitationAction extends AbstractAction {

	private static final long serialVersionUID = -2977006217778726636L;

	private static final Logger LOGGER = Logger.getLogger(InvitationAction.class);

	/**
	 * Authorization code from the Google callback; getContactInfoList exchanges it for the contact
	 * feed.
	 */
	private String code;

	/**
	 * Raw work id string; WorkId.createWorkId parses it, and a null result makes sendInvitation
	 * fail.
	 */
	private String workId;

	private List<Contact> contactList;
	
	/**
	 * Mail body template whose ${workname}, ${url} and ${receivername} markers are filled per
	 * contact.
	 */
	private String mailContent;
	
	private String subject;
	
	/**
	 * Invitation key taken from the join link and looked up by join().
	 */
	private String key;
	
	private String state;
	
	private LinkInvitation invitation;
	
	
	@Autowired
	private MailLogic mailLogic;
	
	@Autowired
	private InvitationLogic invitationLogic;
	
	@Autowired
	private WorkLogic workLogic;
	
	@Autowired
	private UserCommonLogic userCommonLogic;
	

	public String login() {

		// Built with the contact callback URL so Google sends the user back to the callback page
		// after consent.
		GoogleFactory factory = new GoogleFactory(SystemProperties.getInstance().getGoogleContactCallback());

		String url = factory.getAuthorizeUrl();

		JSONObject obj = new JSONObject();
		obj.put("url", url);
		setInputStreamFromJson(obj);

		return "json";
	}

	public String callback() {
		return "SUCCESS";
	}

	public String getContactInfoList() {
		try {
			GoogleFactory factory = new GoogleFactory(SystemProperties.getInstance().getGoogleContactCallback());

			GoogleContact gContact = factory.getContactByCode(code);

			Index index = new Index(0, SystemProperties.getInstance().getGoogleContactMaxSize());

			// This local list holds Google's raw entries and is separate from the contactList
			// field that sendInvitation uses.
			List<GoogleContactInfo> contactList = gContact.getContactInfoList(index);

			JSONObject object = new JSONObject();
			JSONArray array = new JSONArray();
			for (GoogleContactInfo info : contactList) {

				if (info.getEmailList().size() > 0) {
					Contact cInfo = new Contact();

					String email = info.getEmailList().get(0);
					String name = StringUtils.isNotBlank(info.getName()) ? info.getName() : email;

					cInfo.setName(name);
					cInfo.setEmail(email);

					array.add(cInfo.toJson());
				}

			}
			object.put("contactList", array);
			setInputStreamFromJson(object);

			return "json";
		} catch (GoogleException e) {
			LOGGER.error(e.getMessage(), e);
		} catch (GoogleContactException e) {
			LOGGER.error(e.getMessage(), e);
		}
		return "failed";
	}

	/**
	 * Returns "failed" when the work id cannot be parsed or no contacts were submitted; an empty
	 * list sends nothing. On success it returns null, so no result page is chosen.
	 */
	public String sendInvitation() {
		
		WorkId workIdObj = WorkId.createWorkId(workId);
		
		if (workIdObj == null || contactList == null) {
			return "failed";
		}
		
		// The cast expects the login logic to hold a LinKDataSessionUser; its name and mail become
		// the sender, and its id is stored as the inviter.
		LinKDataSessionUser sUser = (LinKDataSessionUser) CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser();
		
		
		for (Contact contact : contactList) {
			// Each contact gets its own UUID. The same value goes into the mailed link and into
			// the stored invitation, which is what lets join() find it.
			String key = UUID.randomUUID().toString();
			
			MailMessage mMessage = getMailMessageContent(workIdObj, contact, key, sUser);
			
			mailLogic.send(mMessage, MailContentType.TEXT_PLAIN);
			
			invitationLogic.mergeInvitation(key, workIdObj.getId(), sUser.getId(), contact.getEmail());
		}
		
		
		return null;
	}

	/**
	 * An unknown key returns "failed". Otherwise the stored work id and sender id are resolved
	 * into full objects so the page can show them.
	 */
	public String join() {
		
		invitation = invitationLogic.getLinkInvitationByKey(key);
		
		if (invitation == null) {
			return "failed";
		}
		
		invitation.setWork(workLogic.getLinkWorkById(invitation.getWorkId()));
		invitation.setUser(userCommonLogic.getUserByUserId(invitation.getSenderId()));
		
		return "SUCCESS";
	}

	
	
	/**
	 * Subject and sender are the same for every contact; only the body and receiver change per
	 * contact.
	 */
	private MailMessage getMailMessageContent(WorkId workId, Contact contact, String key, LinKDataSessionUser sUser) {
		MailMessage mMessage = new MailMessage();
		MailUser sender = new MailUser(sUser.getName(), sUser.getMail());
		mMessage.setSender(sender);
		mMessage.setSentDate(new Date());
		mMessage.setSubject(subject);
		mMessage.setText(getReplacedMailContent(workId, mailContent, contact, key));
		mMessage.setReceiverList(MailLogic.getReceiverList(contact.getDisplayName(), contact.getEmail()));
		return mMessage;
	}

	
	/**
	 * A blank template gives null text. Each marker is replaced at every occurrence: with work
	 * name "Budget", key "abc" and receiver "Ann", the template "${receivername}: ${workname}
	 * ${url}" becomes "Ann: Budget " + system URL + "join/abc".
	 */
	private String getReplacedMailContent(WorkId workId, String mailContent, Contact contact,  String key) {
		if (StringUtils.isBlank(mailContent)) {
			return null;
		}
		
		LinkWork work = workLogic.getLinkWorkById(workId.getId());
 		
		String workName = work.getName();
		String url = getSystemUrl() + "join/" + key;
				
		return mailContent.replace("${workname}", workName).replace("${url}", url).replace("${receivername}", contact.getName());
	}

	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public List<Contact> getContactList() {
		return contactList;
	}

	public void setContactList(List<Contact> contactList) {
		this.contactList = contactList;
	}

	public String getMailContent() {
		return mailContent;
	}

	public void setMailContent(String mailContent) {
		this.mailContent = mailContent;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
	
	public LinkInvitation getInvitation() {
		return invitation;
	}
	
	public void setInvitation(LinkInvitation invitation) {
		this.invitation = invitation;
	}

}
