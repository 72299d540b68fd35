/*
 * Handles organizer applications. Users fill in and resubmit an application form, and admins list,
 * assign or reject applications. Each state change sends template-based mails to the applicant and
 * to the configured admin mailbox. Applications are looked up by user id through EntryLogic and
 * carry status ENTRY, ASSIGN or REJECT. The organizer field is bound from the submitted form and
 * also carries a loaded application back to the view, while userId names the applicant being
 * viewed or acted on. Admin-only actions check isLoginUserAdmin and return "failed" otherwise;
 * actions that redirect return null.
 */
package org.elteren.action.entry;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;
import org.elteren.action.AbstractAction;
import org.elteren.common.logic.mail.MailLogic;
import org.elteren.entity.param.LinKDataSessionUser;
import org.elteren.entity.result.common.KeyValue;
import org.elteren.entity.result.entry.LinkOrganizer;
import org.elteren.entity.support.velocity.LinkVelocity;
import org.elteren.logic.common.RedirectLogic;
import org.elteren.logic.entry.EntryLogic;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.param.mail.MailMessage;
import org.elteren.service.entity.type.ApplicantEnglishLevel;
import org.elteren.service.entity.type.ApplicantStatus;
import org.elteren.service.entity.type.Language;
import org.elteren.service.entity.type.MailContentType;
import org.elteren.util.SystemProperties;
import org.springframework.beans.factory.annotation.Autowired;

public class EntryAction extends AbstractAction {

	private static final long serialVersionUID = 2437084873292429649L;

	@Autowired
	private EntryLogic entryLogic;

	@Autowired
	private MailLogic mailLogic;

	/**
	 * Form-bound application on submit, on assign and on reject, where only its admin comment is
	 * read; also the loaded application shown by showUser and showUpdateForm.
	 */
	private LinkOrganizer organizer;

	private List<LinkOrganizer> myApplicationList;

	private List<LinkOrganizer> appliedOrganizerList;

	private List<LinkOrganizer> assignedOrganizerList;

	private List<LinkOrganizer> rejectedOrganizerList;

	/**
	 * Id of the applicant a request targets; compared with the login user's id to decide who may
	 * view or edit.
	 */
	private long userId;

	/**
	 * Optional uploaded profile picture, merged into the user record on submit when present.
	 */
	private File profileImage;

	/**
	 * Admins also get the ENTRY and REJECT lists. A logged-in user gets their own application as a
	 * one-element list, which stays null when there is none. The ASSIGN list is loaded for every
	 * visitor, logged in or not. Each list query uses a fresh Index.
	 */
	public String showPage() {
		LinKDataSessionUser sUser = getLoginUser();
		if (sUser != null) {
			if (sUser.isAdmin()) {
				appliedOrganizerList = entryLogic.getApplicantListByStatus(ApplicantStatus.ENTRY, new Index());
				rejectedOrganizerList = entryLogic.getApplicantListByStatus(ApplicantStatus.REJECT, new Index());
			}
			LinkOrganizer linkOrganizer = entryLogic.findByUserId(sUser.getId());
			if (linkOrganizer != null) {
				myApplicationList = new ArrayList<LinkOrganizer>();
				myApplicationList.add(linkOrganizer);
			}
		}
		assignedOrganizerList = entryLogic.getApplicantListByStatus(ApplicantStatus.ASSIGN, new Index());
		return "SUCCESS";
	}

	/**
	 * Admins may view any application and other users only their own; "failed" also covers a user
	 * with no application.
	 */
	public String showUser() {
		LinKDataSessionUser sUser = getLoginUser();
		if (sUser.isAdmin() || (sUser.getId() == userId)) {
			organizer = entryLogic.findByUserId(userId);
			if (organizer != null) {
				return "SUCCESS";
			}
		}

		return "failed";
	}

	/**
	 * A user who already has an application is redirected to its update form; otherwise a new form
	 * prefilled from the session user is shown.
	 */
	public String showForm() {
		LinKDataSessionUser sUser = getLoginUser();
		LinkOrganizer linkEntry = entryLogic.findByUserId(sUser.getId());
		if (linkEntry != null) {
			RedirectLogic.redirect(getUrlToUpdateFormPage(sUser.getId()));
			return null;
		}
		organizer = getDefaultLinkEntry();
		return "SUCCESS";
	}

	/**
	 * Only the owner may edit; admins also get "failed" for other users' applications.
	 */
	public String showUpdateForm() {
		LinKDataSessionUser sUser = getLoginUser();
		if (sUser.getId() == userId) {
			organizer = entryLogic.findByUserId(userId);
			if (organizer != null) {
				return "SUCCESS";
			}
		}

		return "failed";
	}

	/**
	 * The status is computed from the stored application, not taken from the form. An already
	 * assigned application stays ASSIGN, while a new application or a resubmitted rejected one
	 * goes back to ENTRY. Both confirmation mails are sent after saving.
	 */
	public String submitForm() {
		LinKDataSessionUser sUser = getLoginUser();

		if (profileImage != null) {
			userLogic.mergeUserImage(sUser.getId(), profileImage);
		}

		organizer.setUserId(sUser.getId());
		LinkOrganizer storedEntry = entryLogic.findByUserId(sUser.getId());
		ApplicantStatus status = storedEntry != null && ApplicantStatus.ASSIGN.equals(storedEntry.getStatus())
				? ApplicantStatus.ASSIGN : ApplicantStatus.ENTRY;
		organizer.setStatus(status);
		entryLogic.saveApplicant(organizer);

		sendUserMail(sUser.getId(), organizer.getName(), organizer.getEmail());
		sendAdminMail(sUser.getId(), organizer.getName());
		return "SUCCESS";
	}

	/**
	 * The admin comment comes from the posted organizer, and everything else is kept from the
	 * stored application. Mails go to the applicant and to the admin mailbox before the redirect
	 * to the entry list.
	 */
	public String reject() {
		if (!isLoginUserAdmin()) {
			return "failed";
		}
		LinkOrganizer linkOrganizer = entryLogic.findByUserId(userId);
		if (linkOrganizer != null) {

			linkOrganizer.setStatus(ApplicantStatus.REJECT);
			linkOrganizer.setAdminComment(organizer.getAdminComment());
			entryLogic.saveApplicant(linkOrganizer);
			sendRejectUserMail(linkOrganizer);
			sendRejectAdminMail(linkOrganizer);

			RedirectLogic.redirect(getUrlToEntryPage());
			return null;
		}

		return "failed";
	}

	/**
	 * Same flow as reject, except that the application is also saved as an organizer through
	 * saveOrganizer once its status is ASSIGN.
	 */
	public String assign() {
		if (!isLoginUserAdmin()) {
			return "failed";
		}
		LinkOrganizer linkOrganizer = entryLogic.findByUserId(userId);
		if (linkOrganizer != null) {
			linkOrganizer.setStatus(ApplicantStatus.ASSIGN);
			linkOrganizer.setAdminComment(organizer.getAdminComment());
			entryLogic.saveApplicant(linkOrganizer);
			entryLogic.saveOrganizer(linkOrganizer);
			sendAssignUserMail(linkOrganizer);
			sendAssignAdminMail(linkOrganizer);

			RedirectLogic.redirect(getUrlToEntryPage());
			return null;
		}

		return "failed";
	}

	/**
	 * Labels use WordUtils.capitalizeFully, which splits words only on whitespace, so a constant
	 * named ABC_DEF would show as "Abc_def".
	 */
	public List<KeyValue> getEnglishLevelList() {
		List<KeyValue> list = new ArrayList<KeyValue>();
		for (ApplicantEnglishLevel level : ApplicantEnglishLevel.values()) {
			list.add(new KeyValue(level.toString(), WordUtils.capitalizeFully(level.toString())));
		}
		return list;
	}

	/**
	 * Offers the configured organizer languages, each labelled by getLanguageNameByCode.
	 */
	public List<KeyValue> getEntryLanguageList() {
		List<String> entryLangList = SystemProperties.getInstance().getOrganizeLanguageList();
		List<KeyValue> list = new ArrayList<KeyValue>();
		for (String code : entryLangList) {
			list.add(new KeyValue(code, getLanguageNameByCode(code)));
		}
		return list;
	}

	/**
	 * The subject comes from a localized text key. The body is rendered from a Velocity template
	 * with the applicant's name and a link to the application page, then sent as plain text to the
	 * applicant.
	 */
	private void sendUserMail(long userId, String name, String email) {
		MailMessage mailMessage = new MailMessage();
		mailMessage.setSubject(getLinkText("entry.mail.subject.submit.form"));

		LinkVelocity linkVelocity = new LinkVelocity("entry/formSubmitUserMail.vm");
		linkVelocity.addContext("receiverName", name);
		linkVelocity.addContext("url", getUrlToUserPage(userId));
		mailMessage.setText(linkVelocity.getText());
		mailMessage.setSentDate(new Date());
		mailMessage.setReceiverList(MailLogic.getReceiverList(name, email));
		mailLogic.send(mailMessage, MailContentType.TEXT_PLAIN);
	}

	/**
	 * Same subject as the user mail, but addressed to the mailbox configured as mail user, with
	 * the applicant's name and page link in the body.
	 */
	private void sendAdminMail(long userId, String userName) {
		MailMessage mailMessage = new MailMessage();
		mailMessage.setSubject(getLinkText("entry.mail.subject.submit.form"));

		LinkVelocity linkVelocity = new LinkVelocity("entry/formSubmitAdminMail.vm");
		linkVelocity.addContext("receiverName", SystemProperties.getInstance().getMailUser());
		linkVelocity.addContext("userName", userName);
		linkVelocity.addContext("url", getUrlToUserPage(userId));
		mailMessage.setText(linkVelocity.getText());
		mailMessage.setSentDate(new Date());
		mailMessage.setReceiverList(MailLogic.getReceiverList(SystemProperties.getInstance().getMailUser(),
				SystemProperties.getInstance().getMailUserAddress()));
		mailLogic.send(mailMessage, MailContentType.TEXT_PLAIN);
	}

	/**
	 * The four assign and reject mail builders share one pattern: a text-key subject, a Velocity
	 * template given names and the application language, and plain-text delivery. The User
	 * variants go to the applicant and the Admin variants go to the configured mailbox.
	 */
	private void sendAssignUserMail(LinkOrganizer linkOrganizer) {
		MailMessage mailMessage = new MailMessage();
		mailMessage.setSubject(getLinkText("entry.mail.subject.assign.user"));
		LinkVelocity linkVelocity = new LinkVelocity("entry/assignUserMail.vm");
		linkVelocity.addContext("userName", linkOrganizer.getName());
		linkVelocity.addContext("language", linkOrganizer.getLanguage());
		mailMessage.setText(linkVelocity.getText());
		mailMessage.setSentDate(new Date());
		mailMessage.setReceiverList(MailLogic.getReceiverList(linkOrganizer.getName(), linkOrganizer.getEmail()));
		mailLogic.send(mailMessage, MailContentType.TEXT_PLAIN);
	}

	private void sendAssignAdminMail(LinkOrganizer linkOrganizer) {
		MailMessage mailMessage = new MailMessage();
		mailMessage.setSubject(getLinkText("entry.mail.subject.assign.user"));
		LinkVelocity linkVelocity = new LinkVelocity("entry/assignAdminMail.vm");
		linkVelocity.addContext("adminName", SystemProperties.getInstance().getMailUser());
		linkVelocity.addContext("userName", linkOrganizer.getName());
		linkVelocity.addContext("language", linkOrganizer.getLanguage());
		mailMessage.setText(linkVelocity.getText());
		mailMessage.setSentDate(new Date());
		mailMessage.setReceiverList(MailLogic.getReceiverList(SystemProperties.getInstance().getMailUser(),
				SystemProperties.getInstance().getMailUserAddress()));
		mailLogic.send(mailMessage, MailContentType.TEXT_PLAIN);
	}

	private void sendRejectUserMail(LinkOrganizer linkOrganizer) {
		MailMessage mailMessage = new MailMessage();
		mailMessage.setSubject(getLinkText("entry.mail.subject.reject.user"));
		LinkVelocity linkVelocity = new LinkVelocity("entry/rejectUserMail.vm");
		linkVelocity.addContext("userName", linkOrganizer.getName());
		linkVelocity.addContext("language", linkOrganizer.getLanguage());
		mailMessage.setText(linkVelocity.getText());
		mailMessage.setSentDate(new Date());
		mailMessage.setReceiverList(MailLogic.getReceiverList(linkOrganizer.getName(), linkOrganizer.getEmail()));
		mailLogic.send(mailMessage, MailContentType.TEXT_PLAIN);
	}

	private void sendRejectAdminMail(LinkOrganizer linkOrganizer) {
		MailMessage mailMessage = new MailMessage();
		mailMessage.setSubject(getLinkText("entry.mail.subject.reject.user"));
		LinkVelocity linkVelocity = new LinkVelocity("entry/rejectAdminMail.vm");
		linkVelocity.addContext("adminName", SystemProperties.getInstance().getMailUser());
		linkVelocity.addContext("userName", linkOrganizer.getName());
		linkVelocity.addContext("language", linkOrganizer.getLanguage());
		mailMessage.setText(linkVelocity.getText());
		mailMessage.setSentDate(new Date());
		mailMessage.setReceiverList(MailLogic.getReceiverList(SystemProperties.getInstance().getMailUser(),
				SystemProperties.getInstance().getMailUserAddress()));
		mailLogic.send(mailMessage, MailContentType.TEXT_PLAIN);
	}

	/**
	 * These URLs append to getSystemUrl with no separator, so that value needs a trailing "/";
	 * with one, user 42 gives ".../entry/user/42".
	 */
	private String getUrlToEntryPage() {
		return getSystemUrl() + "entry";
	}

	private String getUrlToUpdateFormPage(long userId) {
		return getSystemUrl() + "entry/form/" + userId;
	}

	private String getUrlToUserPage(long userId) {
		return getSystemUrl() + "entry/user/" + userId;
	}

	/**
	 * Names the language in the default language's locale: if the default code were "en", code
	 * "ja" would give "Japanese".
	 */
	private String getLanguageNameByCode(String code) {
		Locale locale = new Locale(Language.getDefault().getCode());
		Locale currentLocale = new Locale(code);
		return currentLocale.getDisplayLanguage(locale);
	}

	/**
	 * Prefills the new form from the session user; with no login user, an empty application is
	 * returned.
	 */
	private LinkOrganizer getDefaultLinkEntry() {
		LinkOrganizer linkEntry = new LinkOrganizer();
		LinKDataSessionUser sUser = getLoginUser();
		if (sUser == null) {
			return linkEntry;
		}
		linkEntry.setUserId(sUser.getId());
		linkEntry.setName(sUser.getName());
		linkEntry.setEmail(sUser.getMail());
		linkEntry.setLangCode(sUser.getLanguage().getCode());
		return linkEntry;
	}

	public LinkOrganizer getOrganizer() {
		return organizer;
	}

	public void setOrganizer(LinkOrganizer organizer) {
		this.organizer = organizer;
	}

	public List<LinkOrganizer> getMyApplicationList() {
		return myApplicationList;
	}

	public void setMyApplicationList(List<LinkOrganizer> myApplicationList) {
		this.myApplicationList = myApplicationList;
	}

	public List<LinkOrganizer> getAppliedOrganizerList() {
		return appliedOrganizerList;
	}

	public void setAppliedOrganizerList(List<LinkOrganizer> appliedOrganizerList) {
		this.appliedOrganizerList = appliedOrganizerList;
	}

	public List<LinkOrganizer> getAssignedOrganizerList() {
		return assignedOrganizerList;
	}

	public void setAssignedOrganizerList(List<LinkOrganizer> assignedOrganizerList) {
		this.assignedOrganizerList = assignedOrganizerList;
	}

	public List<LinkOrganizer> getRejectedOrganizerList() {
		return rejectedOrganizerList;
	}

	public void setRejectedOrganizerList(List<LinkOrganizer> rejectedOrganizerList) {
		this.rejectedOrganizerList = rejectedOrganizerList;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public File getProfileImage() {
		return profileImage;
	}

	public void setProfileImage(File profileImage) {
		this.profileImage = profileImage;
	}

}
