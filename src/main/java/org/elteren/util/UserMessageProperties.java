/*
 * Loads the user-message properties into one shared instance when the class is first used and
 * turns keys into formatted text. A message is looked up for the requested language, with the
 * default language as fallback, and the profile URLs are formatted with the domain's system URL
 * taken from SystemProperties.
 */
package org.elteren.util;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.entity.type.UserMessageType;
import org.elteren.service.entity.type.Language;

/**
 * ユーザーへのメッセージ (/WEB-INF/config/properties/usermessage.properties) を提供します。<br>
 * メッセージのキーは "&lt;言語コード&gt;.&lt;UserMessageType のキー&gt;"、URL は書式
 * ({0} = 分野のシステム URL、{1} = ワーク ID) です。
 */
public class UserMessageProperties extends AbstractProperties {

	/** ロガー */
	private static final Logger LOGGER = Logger.getLogger(UserMessageProperties.class);

	/** インスタンス */
	private static final UserMessageProperties instance = new UserMessageProperties();

	/**
	 * A load failure is only logged, so the shared instance is still created and handed out.
	 */
	private UserMessageProperties() {
		try {
			init("/WEB-INF/config/properties/usermessage.properties");
		} catch (ConfigurationException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

	public static UserMessageProperties getInstance() {
		return instance;
	}

	/**
	 * メッセージを指定言語 (無ければデフォルト言語) で取得し、引数を埋め込みます。
	 */
	public String getUserMessage(UserMessageType type, Language language, Object... args) {
		String msg = getProperty(language.getCode() + "." + type.getKey());
		// isBlank treats a missing (null), empty or whitespace-only message alike, so any of them
		// falls back to the default language.
		if (StringUtils.isBlank(msg)) {
			msg = getProperty(Language.getDefault().getCode() + "." + type.getKey());
		}
		return getFormatMessage(msg, args);
	}

	/**
	 * 分野でのユーザープロフィールの URL を取得します。
	 */
	public String getUserProfileUrl(String domainName) {
		// Only the system URL is passed, so only {0} is filled here.
		return getFormatMessage(getProperty("user.profile.url"), SystemProperties.getInstance().getSystemUrl(domainName));
	}

	/**
	 * 分野でのワークプロフィールの URL を取得します。
	 */
	public String getWorkProfileUrl(String formalWorkId, String domainName) {
		return getFormatMessage(getProperty("work.profile.url"), SystemProperties.getInstance().getSystemUrl(domainName), formalWorkId);
	}
}
