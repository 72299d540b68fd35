/*
 * Reads, builds, stores, hides and deletes per-user messages through UserMessageAccessor, and
 * fetches info messages from a remote user API. Stored messages keep their arguments as a JSON
 * array of strings in the parameter column; getLinkUserMessageList turns each record into a
 * LinkUserMessage and renders its text through getMessage, which looks up the localized template
 * for the message code. The email-validation type is special in two places: hiding only flips its
 * status so resetHiddenUserMessageList can show it again, and messages fetched remotely get their
 * link rewritten to the system's account page.
 */
package org.elteren.logic.common;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.elteren.common.api.entity.ApiUserInfoMessage;
import org.elteren.common.logic.consumer.ConsumerClientApiUserInfoMessageLogic;
import org.elteren.common.result.entity.CommonUserInfoMessage;
import org.elteren.entity.result.common.LinkUserMessage;
import org.elteren.entity.type.StatusType;
import org.elteren.entity.type.UserMessageType;
import org.elteren.service.accessor.db.UserMessageAccessor;
import org.elteren.service.entity.db.UserMessage;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.Language;
import org.elteren.util.ApiResultConverter;
import org.elteren.util.SystemProperties;
import org.elteren.util.UserMessageProperties;
import org.springframework.stereotype.Component;

@Component
public class UserMessageLogic {

    /**
     * Loads only records whose status is SHOW for the user, narrowed by the code filter and paged
     * by index, then renders them in the given language.
     */
    public static List<LinkUserMessage> getAvailableUserMessageListCodeFillter(long userId, long fill, Language language, Index index) {
        UserMessageAccessor accessor = new UserMessageAccessor();
        List<UserMessage> list = accessor.findUserMessageListByStatusCodeFillter(StatusType.SHOW.getValue(), userId, fill, index);
        return getLinkUserMessageList(list, language);
    }

    /**
     * Copies the stored fields across one by one and renders the message text from code and JSON
     * parameters; an empty input gives an empty list, never null.
     */
    private static List<LinkUserMessage> getLinkUserMessageList(List<UserMessage> userMessageList, Language language) {
        List<LinkUserMessage> messageList = new ArrayList<LinkUserMessage>();
        for (UserMessage userMessage : userMessageList) {
            LinkUserMessage linkUserMessage = new LinkUserMessage();
            linkUserMessage.setId(userMessage.getId());
            linkUserMessage.setCode(userMessage.getCode());
            linkUserMessage.setUserId(userMessage.getUserId());
            linkUserMessage.setMessage(getMessage(userMessage.getCode(), userMessage.getParameter(), language));
            linkUserMessage.setStatus(userMessage.getStatus());
            messageList.add(linkUserMessage);
        }
        return messageList;
    }

    /**
     * Asks the remote API for the first ten work-KML validation messages, without user info, and
     * turns a null answer into an empty list so callers can iterate safely.
     */
    public List<CommonUserInfoMessage> getLinkUserMessageList(long loginUserId, String formalWorkId, Language lang) {
        List<Integer> codes = new ArrayList<Integer>();
        codes.add(UserMessageType.VALIDATE_WORK_KML.getCode());
        List<CommonUserInfoMessage> messages = getUserInfoMessages(loginUserId, codes, false, lang.getCode(),
                0, 10);
        if (messages == null) {
            return new ArrayList<CommonUserInfoMessage>();
        }
        return messages;
    }

    /**
     * Returns every stored message of one type for the user, with no status filter, rendered in
     * the given language.
     */
    public static List<LinkUserMessage> getUserMessageList(UserMessageType type, long userId, Language language) {
        UserMessageAccessor userMessageAccessor = new UserMessageAccessor();
        List<UserMessage> list = userMessageAccessor.findUserMessageListByCode(type.getCode(), userId);
        return getLinkUserMessageList(list, language);
    }

    /**
     * Keeps one record per type and user: the list is stored as a JSON array, so ["a","b"] becomes
     * the text ["a","b"], replacing any earlier parameters.
     */
    public static void mergeMessage(UserMessageType type, long userId, List<String> list) {
        UserMessageAccessor userMessageAccessor = new UserMessageAccessor();
        UserMessage userMessage = userMessageAccessor.findUserMessageByCode(type.getCode(), userId);
        JSONArray array = new JSONArray();
        for (String s : list) {
            array.add(s);
        }
        // A new record takes the type's default status; an existing one is forced back to SHOW so
        // that a hidden message reappears once its content changes.
        if (userMessage == null) {
            userMessage = new UserMessage();
            userMessage.setUserId(userId);
            userMessage.setCode(type.getCode());
            userMessage.setStatus(type.getStatus().getValue());
            userMessage.setParameter(array.toString());
        } else {
            userMessage.setStatus(StatusType.SHOW.getValue());
            userMessage.setParameter(array.toString());
        }
        userMessageAccessor.merge(userMessage);
    }

    /**
     * Unlike mergeMessage, this never looks for an existing record, so repeated calls can leave
     * several messages of the same type for one user.
     */
    public static void addNewMessage(UserMessageType type, long userId, List<String> list) {
        UserMessageAccessor userMessageAccessor = new UserMessageAccessor();
        JSONArray array = new JSONArray();
        for (String prop : list) {
            array.add(prop);
        }
        UserMessage userMessage = new UserMessage();
        userMessage.setUserId(userId);
        userMessage.setCode(type.getCode());
        userMessage.setStatus(type.getStatus().getValue());
        userMessage.setParameter(array.toString());
        userMessageAccessor.merge(userMessage);
    }

    /**
     * Does nothing when the user has no message of this type.
     */
    public static void deleteMessageOnExist(UserMessageType type, long userId) {
        UserMessageAccessor userMessageAccessor = new UserMessageAccessor();
        UserMessage userMessage = userMessageAccessor.findUserMessageByCode(type.getCode(), userId);
        if (userMessage != null) {
            userMessageAccessor.deleteById(userMessage.getId(), userId);
        }
    }

    /**
     * Returns true only if a message of this type existed.
     */
    public static boolean hideUserMessage(UserMessageType type, long userId) {
        UserMessageAccessor userMessageAccessor = new UserMessageAccessor();
        UserMessage userMessage = userMessageAccessor.findUserMessageByCode(type.getCode(), userId);
        if (userMessage != null) {
            // The email-validation message is kept and marked HIDE, so resetHiddenUserMessageList
            // can bring it back; any other type is deleted for good.
            if (UserMessageType.VALIDATE_USER_EMAIL == type) {
                userMessage.setStatus(StatusType.HIDE.getValue());
                userMessageAccessor.merge(userMessage);
            } else {
                userMessageAccessor.deleteById(userMessage.getId(), userId);
            }
            return true;
        }
        return false;
    }

    /**
     * Sets every hidden message in the index range back to SHOW and saves each record one at a
     * time.
     */
    public static void resetHiddenUserMessageList(long userId, Index index) {
        UserMessageAccessor accessor = new UserMessageAccessor();
        List<UserMessage> list = accessor.findUserMessageListByStatus(StatusType.HIDE.getValue(), userId, index);
        for (UserMessage userMessage : list) {
            userMessage.setStatus(StatusType.SHOW.getValue());
            accessor.merge(userMessage);
        }
    }

    /**
     * Builds a client from the system URL and HTTP credentials on each call, fetches the user's
     * messages for the given codes and page, converts them to the common type in the requested
     * language, then rewrites email-validation links.
     */
    public List<CommonUserInfoMessage> getUserInfoMessages(long userId, List<Integer> codes, boolean includeUserInfo,
            String langCode, int start, int size) {
        ApiResultConverter resultConverter = new ApiResultConverter();
        ConsumerClientApiUserInfoMessageLogic userMessageLogic = new ConsumerClientApiUserInfoMessageLogic(SystemProperties
                .getInstance().getUserLinKDataSystemUrl(), SystemProperties.getInstance().getHttpCredentialUsername(),
                SystemProperties.getInstance().getHttpCredentialPassword());
        List<ApiUserInfoMessage> apiUserMessages = userMessageLogic.getApiUserInfoMessageListByUserId(userId, codes, includeUserInfo, start,
                size);
        // convert to common type
        List<CommonUserInfoMessage> userMessages = resultConverter.getCommonUserInfoMessages(apiUserMessages, langCode);
        // modify links
        modifyUserMessages(userMessages);
        return userMessages;
    }

    /**
     * For an email-validation message, keeps the text before the first "<a" and appends a link to
     * the account page, so "Verify <a href='x'>x</a>" becomes "Verify " followed by an anchor
     * whose target and text are both the system URL plus "account".
     */
    private void modifyUserMessages(List<CommonUserInfoMessage> userMessages) {
        if (userMessages != null && userMessages.size() > 0) {
            for (CommonUserInfoMessage userInfoMessage : userMessages) {
                if (userInfoMessage.getCode() == UserMessageType.VALIDATE_USER_EMAIL.getCode()) {
                    String url = new StringBuilder().append("<a href='").append(SystemProperties.getInstance().getSystemUrl())
                            .append("account").append("'>").append(SystemProperties.getInstance().getSystemUrl()).append("account")
                            .append("</a>").toString();
                    String[] parts = userInfoMessage.getMessage().split("<a");
                    if (parts != null && parts.length > 0) {
                        String message = parts[0] + url;
                        userInfoMessage.setMessage(message);
                    }
                }
            }
        }
    }

    /**
     * Turns the JSON parameter text into format arguments, so ["5","abc"] gives args {"5","abc"};
     * blank JSON passes null arguments, and an unknown code returns null instead of text.
     */
    private static String getMessage(int code, String json, Language language) {
        Object[] args = null;
        if (StringUtils.isNotBlank(json)) {
            JSONArray array = JSONArray.fromObject(json);
            args = new Object[array.size()];
            for (int i = 0; i < array.size(); i++) {
                args[i] = array.getString(i);
            }
        }
        UserMessageType userMessageType = UserMessageType.getByCode(code);
        if (userMessageType != null) {
            return UserMessageProperties.getInstance().getUserMessage(userMessageType, language, args);
        }
        return null;
    }

    /**
     * Adds a message only for users who lack one with the same type and parameters, so calling
     * again with the same inputs adds nothing more.
     */
    public static void addUserMessagesForSyncFaliours(UserMessageType type, List<Long> userIds, List<String> paras) {
        UserMessageAccessor accessor = new UserMessageAccessor();
        for (Long userId : userIds) {
            JSONArray array = new JSONArray();
            for (String prop : paras) {
                array.add(prop);
            }
            // The lookup compares against the Java-escaped JSON text, so ["x"] is matched as
            // [\"x\"].
            List<UserMessage> messages = accessor.findUserMessages(type.getCode(), userId,
                    StringEscapeUtils.escapeJava(array.toString()));
            //add message to the one who do not has the same messages
            if (messages == null || messages.size() == 0) {
                addNewMessage(type, userId, paras);
            }
        }
    }

    /**
     * Removes the record by its id alone, with no user check and no status change.
     */
    public static void hideUserMessage(long id) {
        UserMessageAccessor userMessageAccessor = new UserMessageAccessor();
        userMessageAccessor.deleteByMessageId(id);
    }
}
