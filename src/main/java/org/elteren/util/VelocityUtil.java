package org.elteren.util;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.elteren.entity.result.LinkExternalFileSyncFaliourInfo;
import org.elteren.entity.result.LinkMail;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.entity.support.velocity.LinkVelocity;

/**
 * Builds mail bodies from Velocity templates under WEB-INF/config/velocity. A template name is a
 * path prefix, then a language code, then ".vm". When the language-specific file does not exist,
 * the default language's template is used instead.
 */
public class VelocityUtil {

    /**
     * <p>
     * work への問い合わせテンプレート(メール)を取得します。
     * </p>
     *
     * @param message メールに記載するメッセージ内容
     * @param date リンク送信日時
     * @param referer リンク送信ページURL
     * @return テンプレートに値を設定した結果
     */
    public static String getWorkMessageContent(LinkMail message, String date, String referer) {
        // The work message and the copy sent back to the sender share one set of context keys and
        // differ only in template. message.getSender() must be non-null.
        return getWorkMessageContext(getWorkMessageFilePath(),
                                     message.getSender().getName(),
                                     message.getSender().getEmail(),
                                     date,
                                     message.getSubject(),
                                     message.getText(),
                                     referer).getText();
    }

    /**
     * <p>
     * 問い合わせ送信者へのテンプレート(メール)を取得します。
     * </p>
     *
     * @param message メールに記載するメッセージ内容
     * @param date リンク送信日時
     * @param referer リンク送信ページURL
     * @return テンプレートに値を設定した結果
     */
    public static String getWorkMessageToSenderContent(LinkMail message, String date, String referer) {
        // Same values as the message to the work, but rendered with the sender-side template.
        return getWorkMessageContext(getWorkMessageToSenderFilePath(),
                                     message.getSender().getName(),
                                     message.getSender().getEmail(),
                                     date,
                                     message.getSubject(),
                                     message.getText(),
                                     referer).getText();
    }

    /**
     * <p>
     * コミュニティ運営者へ送信するテンプレート(メール)を取得します。
     * </p>
     *
     * @param receiverName 運営者名
     * @param userName ユーザ名
     * @param communityName コミュニティ名
     * @param facebookTabUrl facebookタブURL
     * @return テンプレートに値を設定した結果
     */
    public static String getMessageToCommunityContext(String receiverName, String userName, String communityName, String facebookTabUrl) {
        // These context keys are camel-case, unlike the lower-case keys used by the work and mail
        // templates, so the template must use these exact names.
        LinkVelocity result = new LinkVelocity(getMessageToCommunityFilePath());

        // 初期値を入れる。
        result.addContext("receiverName", receiverName);
        result.addContext("userName", userName);
        result.addContext("communityName", communityName);
        result.addContext("facebookTabUrl", facebookTabUrl);

        return result.getText();
    }

    /**
     * <p>
     * メール確認アラートのメールテンプレートを取得します。
     * </p>
     *
     * @param message メールに記載するメッセージ内容
     * @param contributorName 協力先名
     * @param date 送信日時
     * @param referer 送信ページURL
     * @param url URL
     * @return テンプレートに値を設定した結果
     */
    public static String getMailConfirmAlertMessageContent(LinkMail message, String contributorName, String date, String referer, String url) {
        LinkVelocity result = new LinkVelocity(getMessageToMailConfirmAlertFilePath());

        // 初期値を入れる。
        result.addContext("contributorname", contributorName);
        // isNotGuest is true only when the sender name has a non-whitespace character, so a null
        // or blank name yields false. attemptername is still set from that same name either way.
        result.addContext("isNotGuest", StringUtils.isNotBlank(message.getSender().getName()));
        result.addContext("attemptername", message.getSender().getName());
        result.addContext("attempteremail", message.getSender().getEmail());
        result.addContext("datetime", date);
        result.addContext("refererurl", referer);
        result.addContext("url", url);

        return result.getText();
    }

    /**
     * <p>
     * ワークへの問い合わせメールテンプレートを取得します。
     * </p>
     *
     * @param workName work名
     * @param url linkdataメッセージ画面URL
     * @return テンプレートに値を設定した結果
     */
    public static String getWorkInquiryMessageContent(String workName, String url) {
        // The template language comes from the request's preferred language through
        // getVelocityFilePath.
        LinkVelocity result = new LinkVelocity(getWorkInquiryMessageFilePath());

     // 初期値を入れる。
        result.addContext("workname", workName);
        result.addContext("url", url);

        return result.getText();
    }

    /**
     * <p>
     * ワークへの問い合わせの通知メールテンプレートを取得します。
     * </p>
     *
     * @param workName work名
     * @param url linkdataメッセージ画面URL
     * @param receiverName ユーザー名
     * @return テンプレートに値を設定した結果
     */
    public static String getWorkInquiryNotifyMessageContent(String workName, String url, String receiverName) {
        LinkVelocity result = new LinkVelocity(getWorkInquiryNotifyMessageFilePath());

     // 初期値を入れる。
        result.addContext("receivername", receiverName);
        result.addContext("workname", workName);
        result.addContext("url", url);

        return result.getText();
    }

    /**
     * <p>
     * ワーク承認のメールテンプレートを取得します。
     * </p>
     *
     * @param workName work名
     * @param url linkdataメッセージ画面URL
     * @param receiverName ユーザー名
     * @param prevDomain 承認前ワークドメイン値
     * @param domain 承認後ワークドメイン値
     * @return テンプレートに値を設定した結果
     */
    public static String getWorkAcceptanceMessageContent(String workName, String url, String receiverName, String prevDomain, String domain) {
        // Both the previous and the new domain go into the context, so the template can show the
        // change.
        LinkVelocity result = new LinkVelocity(getWorkAcceptanceMessageFilePath());

     // 初期値を入れる。
        result.addContext("receivername", receiverName);
        result.addContext("workname", workName);
        result.addContext("domain", domain);
        result.addContext("prevdomain", prevDomain);
        result.addContext("url", url);

        return result.getText();
    }

    /**
     * <p>
     * ワーク承認の通知メールテンプレートを取得します。
     * </p>
     *
     * @param workName work名
     * @param url linkdataメッセージ画面URL
     * @param moderatorName 運営者
     * @param prevDomain 承認前ワークドメイン値
     * @param domain 承認後ワークドメイン値
     * @return テンプレートに値を設定した結果
     */
    public static String getWorkAcceptanceNotifyMessageContent(String workName, String url, String moderatorName, String prevDomain, String domain) {
        LinkVelocity result = new LinkVelocity(getWorkAcceptanceNotifyMessageFilePath());

     // 初期値を入れる。
        result.addContext("workname", workName);
        result.addContext("moderatorname", moderatorName);
        result.addContext("domain", domain);
        result.addContext("prevdomain", prevDomain);
        result.addContext("url", url);

        return result.getText();
    }

    /**
     * <p>
     * ワーク却下のメールテンプレートを取得します。
     * </p>
     *
     * @param workName work名
     * @param url linkdataメッセージ画面URL
     * @param receiverName ユーザー名
     * @return テンプレートに値を設定した結果
     */
    public static String getWorkRejectionMessageContent(String workName, String url, String receiverName) {
        LinkVelocity result = new LinkVelocity(getWorkRejectionMessageFilePath());

     // 初期値を入れる。
        result.addContext("receivername", receiverName);
        result.addContext("workname", workName);
        result.addContext("url", url);

        return result.getText();
    }

    /**
     * <p>
     * ワーク却下の通知メールテンプレートを取得します。
     * </p>
     *
     * @param workName work名
     * @param url linkdataメッセージ画面URL
     * @param moderatorName 運営者
     * @return テンプレートに値を設定した結果
     */
    public static String getWorkRejectionNotifyMessageContent(String workName, String url, String moderatorName) {
        LinkVelocity result = new LinkVelocity(getWorkRejectionNotifyMessageFilePath());

     // 初期値を入れる。
        result.addContext("workname", workName);
        result.addContext("moderatorname", moderatorName);
        result.addContext("url", url);

        return result.getText();
    }

    /**
     * <p>
     * work関係通知メールのテンプレートを取得します。
     * </p>
     *
     * @param filename ファイル名
     * @param name 送信元名
     * @param email 送信元メールアドレス
     * @param date 送信日時
     * @param subject メールタイトル
     * @param message メール内容
     * @param referer 送信ページURL
     * @return テンプレートに値を設定した結果
     */
    public static LinkVelocity getWorkMessageContext(String filename, String name, String email, String date, String subject, String message, String referer) {
        // Returns the context instead of rendered text, so callers either call getText() or add
        // keys first. Templates must use these lower-case key names exactly.
        LinkVelocity result = new LinkVelocity(filename);

        // 初期値を入れる。
        result.addContext("sendername", name);
        result.addContext("senderemail", email);
        result.addContext("datetime", date);
        result.addContext("subject", subject);
        result.addContext("message", message);
        result.addContext("refererurl", referer);

        return result;
    }

    /**
     * <p>
     * 外部の資料同期ができない場合送信予定のテンプレートを取得します
     * </p>
     * @param fileName ファイル名
     * @param url リンク送信ページURL
     * @param receiverName 運営者名
     * @param validationDetails エラーリスト
     * @return テンプレートに値を設定した結果<br>
     */
    public static LinkVelocity getExternalWorkFileSyncMessageContext(String fileName, String url, String receiverName, List<LinkExternalFileSyncFaliourInfo> validationDetails, String langCode, String workName, String workUrl) {
        // The template language follows langCode, not the preferred language of the current
        // context. Only the file choice falls back to the default language; the values set below
        // do not change.
        LinkVelocity result = new LinkVelocity(getWorkFileExternalSyncErrosFilePath(langCode));

        result.addContext("receivername", receiverName);
        result.addContext("fileName", fileName);
        result.addContext("url", url);
        // The failure list is passed as the object itself, and the template iterates over it.
        result.addContext("errList", validationDetails);
        // A Calendar taken when the context is built, not a preformatted string. Formatting is
        // left to the template.
        result.addContext("date", Calendar.getInstance());
        result.addContext("workName", workName);
        result.addContext("workUrl", workUrl);

        return result;
    }

    /**
     * <p>
     * 緊急用データ提供機能のデータソースチェックでエラーがあった場合のテンプレートを取得します
     * </p>
     *
     * @param exceptionName エラーの種類
     * @param dateSourceLocation データソースの場所
     * @param receiverName 運営者名
     * @param errorMessage エラーメッセージ
     * @return テンプレートに値を設定した結果<br>
     */
    public static LinkVelocity getCustomEmergencyDataProviderDataSourceAccessErrorMessageContext(String exceptionName, String dateSourceLocation,String receiverName,String errorMessage, String langCode) {
        // Like the sync error mail, the language is chosen by the langCode argument.
        LinkVelocity result = new LinkVelocity(getCustomEmergencyDataProviderDataSourceAccessErrorFilePath(langCode));

        result.addContext("receivername", receiverName);
        result.addContext("dataSource", dateSourceLocation);
        result.addContext("exceptionName", exceptionName);
        result.addContext("message", errorMessage);

        return result;
    }

    /**
     * <p>
     * WorkInquiry系のvmファイルの取得結果を取得します。
     * </p>
     *
     * @return vmファイルの取得パス
     */
    private static String getWorkInquiryMessageFilePath() {
        return getVelocityFilePath("message/linkwork/WorkInquiry_");
    }

    /**
     * <p>
     * WorkInquiryNotify系のvmファイルの取得結果を取得します。
     * </p>
     *
     * @return vmファイルの取得パス
     */
    private static String getWorkInquiryNotifyMessageFilePath() {
        return getVelocityFilePath("message/linkwork/WorkInquiryNotify_");
    }

    /**
     * <p>
     * WorkAcceptance系のvmファイルの取得結果を取得します。
     * </p>
     *
     * @return vmファイルの取得パス
     */
    private static String getWorkAcceptanceMessageFilePath() {
        return getVelocityFilePath("message/linkwork/WorkAcceptance_");
    }

    /**
     * <p>
     * WorkAcceptanceNotify系のvmファイルの取得結果を取得します。
     * </p>
     *
     * @return vmファイルの取得パス
     */
    private static String getWorkAcceptanceNotifyMessageFilePath() {
        return getVelocityFilePath("message/linkwork/WorkAcceptanceNotify_");
    }

    /**
     * <p>
     * WorkRejection系のvmファイルの取得結果を取得します。
     * </p>
     *
     * @return vmファイルの取得パス
     */
    private static String getWorkRejectionMessageFilePath() {
        return getVelocityFilePath("message/linkwork/WorkRejection_");
    }

    /**
     * <p>
     * WorkRejectionNotify系のvmファイルの取得結果を取得します。
     * </p>
     *
     * @return vmファイルの取得パス
     */
    private static String getWorkRejectionNotifyMessageFilePath() {
        return getVelocityFilePath("message/linkwork/WorkRejectionNotify_");
    }

    /**
     * <p>
     * MailConfirmAlert系のvmファイルの取得結果を取得します。
     * </p>
     *
     * @return vmファイルの取得パス
     */
    private static String getMessageToMailConfirmAlertFilePath() {
        return getVelocityFilePath("message/MailConfirmAlert_");
    }

    /**
     * <p>
     * work関係の送信に利用されるvmファイルの取得結果を取得します。
     * </p>
     *
     * @return vmファイルの取得パス
     */
    private static String getWorkMessageFilePath() {
        return getVelocityFilePath("message/messageToWork_");
    }

    /**
     * <p>
     * 問い合わせ送信者へのvmファイルの取得結果を取得します。
     * </p>
     *
     * @return vmファイルの取得パス
     */
    private static String getWorkMessageToSenderFilePath() {
        return getVelocityFilePath("message/messageToSender_");
    }

    /**
     * <p>
     * コミュニティ運営者へ送信する際に利用されるvmファイルの取得結果を取得します。
     * </p>
     *
     * @return vmファイルの取得パス
     */
    private static String getMessageToCommunityFilePath() {
        return getVelocityFilePath("community/messageToCommunity_");
    }

    /**
     * <p>
     * 外部ファイル取込機能同期エラー通知メールの指定言語テンプレートのファイル名を取得します
     *
     * </p>
     * @return vmファイルの取得パス
     */
    private static String getWorkFileExternalSyncErrosFilePath(String langCode) {
        return getVelocityFilePath("message/workfile/ExternalWorkFileSyncError_", langCode);
    }

    /**
     * <p>
     * 緊急用データ提供機能のデータソースチェックでエラーがあった場合の通知メールのテンプレートファイル名を取得します
     * </p>
     *
     * @return vmファイルの取得パス
     */
    private static String getCustomEmergencyDataProviderDataSourceAccessErrorFilePath(String langCode) {
        return getVelocityFilePath("other/CustomEmergencyDataProviderDataSourceCheckError_", langCode);
    }

    /**
     * <p>
     * velocityのファイルパス取得を行います。
     * </p>
     *
     * @param fileNamePrefix ファイル名の接頭辞
     * @return velocityテンプレートのパス
     */
    private static String getVelocityFilePath(final String fileNamePrefix) {
        // The language comes from the current action context, so this overload depends on that
        // context being available.
        String localePrefix = LinkActionContext.getPreferedLanguage().getCode();
        // The real disk path is used only for the existence check. The returned value stays
        // relative: prefix plus file name.
        String dirPath = ServletUtil.getServletcontext().getRealPath("WEB-INF/config/velocity");
        String postFix = ".vm";


        String fileName = localePrefix + postFix;
        // For example, prefix "message/MailConfirmAlert_" with code ja checks
        // <dir>/message/MailConfirmAlert_ja.vm and returns "message/MailConfirmAlert_ja.vm".
        File file = new File(dirPath + "/" + fileNamePrefix + fileName);

        // 言語ごとに存在しなければ、デフォルト言語のテンプレートで代替
        if (!file.exists()) {
            fileName = LinkActionContext.getDefaultLanguage().getCode() + postFix;
        }
        return fileNamePrefix + fileName;
    }

    /**
     * Same lookup as the one-argument overload, but with the language given by the caller instead
     * of the preferred language.
     */
    private static String getVelocityFilePath(final String fileNamePrefix, final String langCode) {
        String dirPath = ServletUtil.getServletcontext().getRealPath("WEB-INF/config/velocity");
        String postFix = ".vm";


        String fileName = langCode + postFix;
        File file = new File(dirPath + "/" + fileNamePrefix + fileName);

        // 言語ごとに存在しなければ、デフォルト言語のテンプレートで代替
        if (!file.exists()) {
            fileName = LinkActionContext.getDefaultLanguage().getCode() + postFix;
        }
        return fileNamePrefix + fileName;
    }

}
