package org.elteren.common.api.entity;

import java.util.List;

/**
 * A notice the user system keeps for a user; the text is given per language.
 * Serialised as JSON by the consumer API (see LinkCommonApiJson).
 */
public class ApiUserInfoMessage {

	private int code;
	private List<ApiLangValue> messages;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<ApiLangValue> getMessages() {
		return messages;
	}

	public void setMessages(List<ApiLangValue> messages) {
		this.messages = messages;
	}
}
