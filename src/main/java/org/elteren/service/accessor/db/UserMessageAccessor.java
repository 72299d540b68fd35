/*
 * Finds and deletes UserMessage rows of one user by code, status or stored parameter. Listings by
 * status show the highest id first, and listings by code the lowest first.
 */
package org.elteren.service.accessor.db;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import org.elteren.service.entity.db.UserMessage;
import org.elteren.service.entity.param.Index;

/**
 * Accessor of UserMessage.
 */
public class UserMessageAccessor extends AbstractAccessor<UserMessage> {

	public UserMessageAccessor() {
		super(UserMessage.class);
	}

	public UserMessage findUserMessageByCode(int code, long userId) {
		return findOne("code == :code && userId == :userId", code, userId);
	}

	public List<UserMessage> findUserMessageListByCode(int code, long userId) {
		return find("code == :code && userId == :userId", "id ascending", null, code, userId);
	}

	public List<UserMessage> findUserMessageListByStatus(int status, long userId, Index index) {
		return find("status == :status && userId == :userId", "id descending", index, status, userId);
	}

	/**
	 * @param fill the code of the messages to leave out
	 */
	public List<UserMessage> findUserMessageListByStatusCodeFillter(int status, long userId, long fill, Index index) {
		// Messages whose code equals fill are left out; fill is narrowed to int, the type the
		// other finders pass for code.
		return find("status == :status && userId == :userId && code != :fill", "id descending", index, status, userId,
				(int) fill);
	}

	/**
	 * @param parameterJson the JSON of the parameters after Java escaping, as UserMessageLogic passes it
	 */
	public List<UserMessage> findUserMessages(int code, Long userId, String parameterJson) {
		// The stored parameter is compared with the unescaped form, so a JSON text written as
		// {\"a\":1} matches a row holding {"a":1}.
		return find("code == :code && userId == :userId && parameter == :parameter", "id ascending", null, code,
				userId, StringEscapeUtils.unescapeJava(parameterJson));
	}

	public void deleteById(long messageId, long userId) {
		// A row is deleted only when the message belongs to userId; if the owner is wrong, nothing
		// is deleted.
		deleteAll("id == :id && userId == :userId", messageId, userId);
	}

	public void deleteByMessageId(long messageId) {
		deleteAll("id == :id", messageId);
	}
}
