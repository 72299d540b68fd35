/*
 * Handles two JSON requests about a work's collaborators: passing a visitor's message on to them
 * after a reCAPTCHA check, and sending mail-verification alerts to collaborators whose address is
 * not yet confirmed. Both turn the workId string into a WorkId, load the work's details, look up
 * each collaborator's account as a LinkUser, and keep only the users whose mail status fits that
 * request. The message, captcha and referer fields are filled by setters before an action runs.
 * The alert path replaces message with a new LinkMail built from the logged-in user. Each action
 * may put a msg text into a JSONObject, passes it to setStream with "success" or "error", and
 * returns "json".
 */
package org.elteren.action.ajax;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONObject;
import net.tanesha.recaptcha.ReCaptchaImpl;
import net.tanesha.recaptcha.ReCaptchaResponse;

import org.apache.commons.lang3.StringUtils;
import org.elteren.common.entity.type.LinkMailUser;
import org.elteren.common.logic.mail.MailLogic;
import org.elteren.entity.param.Captcha;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkCollaborator;
import org.elteren.entity.result.LinkMail;
import org.elteren.entity.result.LinkUser;
import org.elteren.entity.result.LinkWork;
import org.elteren.service.entity.param.mail.MailUser;
import org.elteren.service.entity.type.MailContentType;
import org.elteren.service.entity.type.MailStatus;
import org.elteren.util.SystemProperties;
import org.elteren.util.VelocityUtil;

/**
 * メッセージJSON処理アクション
 *
 */
public class MessageAjaxAction extends AjaxAction {

    private static final long serialVersionUID = -5903416139810462071L;

    /**
     * メッセージ
     */
    private LinkMail message;

    /**
     * CAPTCHA情報
     */
    private Captcha captcha;

    /**
     * リファラ
     */
    private String referer;

    /**
     * メッセージ送信
     * 
     * @return JSON
     */
    public String sendWorkMessage() {
        JSONObject obj = new JSONObject();
        // A null WorkId is treated as a malformed ID and answered with the format error text,
        // before any lookup.
        WorkId id = WorkId.createWorkId(workId);

        if (id == null) {
            obj.put("msg", getLinkText("linkdata.common.error.format.work.id"));
            setStream(obj, "error");
        } else {
            // The captcha is checked before the work is looked up, so a wrong answer sends no
            // mail.
            ReCaptchaResponse reCaptchaResponse = getReCaptchaResponse();
            if (reCaptchaResponse.isValid()) {
                LinkWork linkWork = workLogic.getDetailWorkById(id.getId());

                if (linkWork.isAvailable()) {
                    List<LinkCollaborator> linkCollaboratorList = linkWork.getCollaboratorList();
                    List<LinkMailUser> receiverList = getMailReceiverListByLinkCollaboratorList(linkCollaboratorList);
                    // One timestamp string is shared by both mails, so the collaborators and the
                    // sender see the same date.
                    String dateString = new Date().toString();
                    // Collaborators are mailed first and the confirmation to the sender second.
                    // The success text then quotes the sender's email address.
                    sendMessageToReceiverList(receiverList, dateString);
                    sendMessageConfirmationToSender(dateString);
                    obj.put("msg", getLinkText("linkdata.user.message.send.success", new String[]{message.getSender().getEmail()}));
                    setStream(obj, "success");
                } else {
                    obj.put("msg", getLinkText("linkdata.common.error.work"));
                    setStream(obj, "error");
                }
            } else {
                obj.put("msg", getLinkText("linkdata.user.message.error.captcha.invalid"));
                setStream(obj, "error");
            }
        }
        return "json";
    }

    /**
     * 共同制作者メール確認アラートメール送信
     * 
     * @return JSON
     */
    public String sendContributorMailConfirmAlertMessage() {
        JSONObject obj = new JSONObject();
        WorkId id = WorkId.createWorkId(workId);

        // Requires a logged-in user and asks for no captcha. Error replies here carry no msg text.
        if (id == null || !isLogin()) {
            setStream(obj, "error");
        } else {
            LinkWork linkWork = workLogic.getDetailWorkById(id.getId());

            if (linkWork.isAvailable()) {
                List<LinkCollaborator> linkCollaboratorList = linkWork.getCollaboratorList();
                // Building this list also saves changes to each selected user (status, UUID,
                // update date) before any alert is sent.
                List<LinkMailUser> receiverList = getAlertMailReceiverListByLinkCollaboratorList(linkCollaboratorList);
                sendMailConfirmAlertMessageToReceiverList(receiverList);
                setStream(obj, "success");
            } else {
                setStream(obj, "error");
            }
        }
        return "json";
    }

    /**
     * CAPTCHA認証(reCAPTCHA正解確認)
     * 
     * @return CAPTCHA
     */
    private ReCaptchaResponse getReCaptchaResponse() {
        // The client's remote address, the configured private key and the challenge/response pair
        // from the captcha field go to the reCAPTCHA check. The caller reads isValid on the
        // result.
        String remoteAddr = getRequest().getRemoteAddr();
        ReCaptchaImpl reCaptcha = new ReCaptchaImpl();
        reCaptcha.setPrivateKey(SystemProperties.getInstance().getCaptchaKeyPrivate());
        String challenge = captcha.getChallenge();
        String responseString = captcha.getResponse();
        return reCaptcha.checkAnswer(remoteAddr, challenge, responseString);
    }

    /**
     * 全ての受信者にメッセージを送信
     * 
     * @param receiverList 受信者リスト
     * @param dateString 日付文字列
     */
    private void sendMessageToReceiverList(List<LinkMailUser> receiverList, String dateString) {
        // The subject includes the sender's name. The body is rendered from the message, the
        // shared date string and the referer.
        String applicationMsgSubject = getLinkText("linkdata.user.message.toreceiver.subject", new String[]{message.getSender().getName()});
        String applicationMsgText = VelocityUtil.getWorkMessageContent(message, dateString, referer);

        // All collaborators get the mail in one regular-message call from the sender. An empty
        // receiver list is passed through unchanged.
        mailLogic.sendRegularMessage(message.getSender(), receiverList, applicationMsgSubject, applicationMsgText, MailContentType.TEXT_PLAIN);
    }

    /**
     * 送信者に確認メッセージを送信
     * 
     * @param dateString 日付文字列
     */
    private void sendMessageConfirmationToSender(String dateString) {
        String senderMsgSubject = getLinkText("linkdata.user.message.tosender.subject");
        String senderMsgText = VelocityUtil.getWorkMessageToSenderContent(message, dateString, referer);
        MailUser sender = message.getSender();
        // The confirmation is addressed to the sender's own name and email and goes out as a
        // system message, not as a message from the sender.
        List<MailUser> receiverList = MailLogic.getReceiverList(sender.getName(), sender.getEmail());

        mailLogic.sendSystemMessage(receiverList, senderMsgSubject, senderMsgText, MailContentType.TEXT_PLAIN);
    }

    /**
     * メール確認アラートメッセージを受信者に送信
     * 
     * @param receiverList 受信者リスト
     */
    private void sendMailConfirmAlertMessageToReceiverList(List<LinkMailUser> receiverList) {
        if (receiverList != null) {
            String mailConfirmAlertSubject = getLinkText("linkdata.user.message.mail.confirm.alert.subject");
            String dateString = new Date().toString();
            // This replaces any message bound from the request. Its sender is filled from the
            // login user only when someone is logged in, and the calling action already checks
            // that.
            message = new LinkMail();
            if (isLogin()) {
                message.getSender().setName(getLoginUserName());
                message.getSender().setEmail(getLoginUser().getMail());
            }

            for (LinkMailUser receiver : receiverList) {
                // Each receiver gets a separate mail with its own link, for example the system URL
                // followed by account/verifymail/ and that receiver's UUID.
                String verifyUrl = getSystemUrl() + "account/verifymail/" + receiver.getUuid();
                String text = VelocityUtil.getMailConfirmAlertMessageContent(message, receiver.getName(), dateString, referer, verifyUrl);

                mailLogic.sendSystemMessage(receiver, mailConfirmAlertSubject, text, MailContentType.TEXT_PLAIN);
            }
        }
    }

    /**
     * リンクユーザーリストからメール受信者リストを取得
     * 
     * @param linkUserList リンクユーザーリスト
     * @return メール受信者リスト
     */
    private List<LinkMailUser> getMailReceiverListByLinkUserList(List<LinkUser> linkUserList) {
        List<LinkMailUser> receiverList = new ArrayList<LinkMailUser>();

        for (LinkUser linkUser : linkUserList) {
            // Keeps users whose mail status is SUCCESS and whose address is not null, empty or
            // whitespace. For example, of three users with SUCCESS, SEND, and SUCCESS with a blank
            // address, only the first is kept.
            if (linkUser.getMailStatus() == MailStatus.SUCCESS && StringUtils.isNotBlank(linkUser.getMail())) {
                receiverList.add(mailLogic.getLinkMailUserByLinkUser(linkUser.getName(), linkUser.getMail()));
            }
        }
        return receiverList;
    }

    /**
     * 共同制作者リストからメール受信者リストを取得
     * 
     * @param linkCollaboratorList 共同制作者リスト
     * @return メール受信者リスト
     */
    private List<LinkMailUser> getMailReceiverListByLinkCollaboratorList(List<LinkCollaborator> linkCollaboratorList) {
        List<LinkUser> linkUserList = new ArrayList<LinkUser>();

        for (LinkCollaborator linkCollaborator : linkCollaboratorList) {
            // Collaborators are mapped to users by account in list order. Duplicates are kept, and
            // the mail filter is applied afterwards.
            LinkUser linkUser = userCommonLogic.getLinkUserByAccount(linkCollaborator.getAccount());
            linkUserList.add(linkUser);
        }
        List<LinkMailUser> receiverList = getMailReceiverListByLinkUserList(linkUserList);
        return receiverList;
    }

    /**
     * リンクユーザーリストからメール確認アラートメール受信者リストを取得
     * 
     * @param linkUserList リンクユーザーリスト
     * @return メール確認アラートメール受信者リスト
     */
    private List<LinkMailUser> getAlertMailReceiverListByLinkUserList(List<LinkUser> linkUserList) {
        List<LinkMailUser> receiverList = new ArrayList<LinkMailUser>();

        for (LinkUser linkUser : linkUserList) {
            // This is the opposite filter to the message path: any status other than SUCCESS, with
            // a non-blank address.
            if (linkUser.getMailStatus() != MailStatus.SUCCESS && StringUtils.isNotBlank(linkUser.getMail())) {
                // Before the user is added as a receiver, they are marked SEND and given a new
                // UUID and update date, then saved. Each alert run therefore gives a new UUID.
                linkUser.setMailStatus(MailStatus.SEND);
                linkUser.setUuid(userLogic.generateUuid());
                linkUser.setUpdateDate(new Date());
                userLogic.updateLinkUserBase(linkUser);
                receiverList.add(mailLogic.getLinkMailUserByLinkUser(linkUser.getName(), linkUser.getMail()));
            }
        }
        return receiverList;
    }

    /**
     * 共同制作者リストからメール確認アラートメール受信者リストを取得
     * 
     * @param linkCollaboratorList 共同制作者リスト
     * @return メール確認アラートメール受信者リスト
     */
    private List<LinkMailUser> getAlertMailReceiverListByLinkCollaboratorList(List<LinkCollaborator> linkCollaboratorList) {
        List<LinkUser> linkUserList = new ArrayList<LinkUser>();

        for (LinkCollaborator linkCollaborator : linkCollaboratorList) {
            // Same account lookup as the message path, but the result feeds the alert filter,
            // which changes user records.
            LinkUser linkUser = userCommonLogic.getLinkUserByAccount(linkCollaborator.getAccount());
            linkUserList.add(linkUser);
        }
        List<LinkMailUser> receiverList = getAlertMailReceiverListByLinkUserList(linkUserList);
        return receiverList;
    }

    /**
     * メッセージ取得
     * 
     * @return メッセージ
     */
    public LinkMail getMessage() {
        return message;
    }

    /**
     * メッセージ格納
     * 
     * @param message メッセージ
     */
    public void setMessage(LinkMail message) {
        // sendWorkMessage reads the sender's name and email from this message, so it must carry a
        // sender before that action runs.
        this.message = message;
    }

    /**
     * CAPTCHA情報取得
     * 
     * @return CAPTCHA情報
     */
    public Captcha getCaptcha() {
        return captcha;
    }

    /**
     * CAPTCHA情報格納
     * 
     * @param captcha CAPTCHA情報
     */
    public void setCaptcha(Captcha captcha) {
        // getReCaptchaResponse reads the challenge and response from this object.
        this.captcha = captcha;
    }

    /**
     * リファラ取得
     * 
     * @return リファラ
     */
    public String getReferer() {
        return referer;
    }

    /**
     * リファラ格納
     * 
     * @param referer リファラ
     */
    public void setReferer(String referer) {
        // Passed unchanged into every mail template built by this action.
        this.referer = referer;
    }
}
