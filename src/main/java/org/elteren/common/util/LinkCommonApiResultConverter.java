/*
 * Maps the consumer API's work, application and idea entities, their creating users and user
 * notices into result objects. The result class is fixed at construction, and its instances are
 * created by reflection. Each entity's name and description lists are reduced to one string by
 * getLangValue. Each creating user goes through getUser, whose target class comes from the
 * overridable getUserSubTypeClass. The list methods return null for a null list and skip null
 * entries, and the two reflective ones also skip entries whose instance could not be created. A
 * reflection failure is logged and gives null rather than throwing.
 */
package org.elteren.common.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.common.api.entity.ApiApplication;
import org.elteren.common.api.entity.ApiIdea;
import org.elteren.common.api.entity.ApiLangValue;
import org.elteren.common.api.entity.ApiUser;
import org.elteren.common.api.entity.ApiUserInfoMessage;
import org.elteren.common.api.entity.ApiWork;
import org.elteren.common.result.entity.CommonApiEntityResult;
import org.elteren.common.result.entity.CommonUserResult;
import org.elteren.common.result.entity.CommonUserInfoMessage;
import org.elteren.service.entity.type.Language;
import org.elteren.service.entity.type.SecurityLevel;

/**
 * Turns consumer API entities into page results of type T, with each text in the requested
 * language (else the default language, else the first one given).
 *
 * @param <T> result class, built through its no-argument constructor
 */
public class LinkCommonApiResultConverter<T extends CommonApiEntityResult> {

	private static final Logger LOGGER = Logger.getLogger(LinkCommonApiResultConverter.class);

	/**
	 * Needs an accessible no-argument constructor; otherwise each conversion gives null and that
	 * entity is dropped from lists.
	 */
	private final Class<T> resultClass;

	/**
	 * Protected, so each subclass fixes its own result class here.
	 */
	protected LinkCommonApiResultConverter(Class<T> resultClass) {
		this.resultClass = resultClass;
	}

	/**
	 * @param apiEntities ApiWork, ApiApplication or ApiIdea entities; null entries are skipped
	 * @return the results, or null for a null list
	 */
	public List<T> getConvertedToCommonApiResults(List<?> apiEntities, String langCode) {
		if (apiEntities == null) {
			return null;
		}
		List<T> results = new ArrayList<T>();
		// Null entries and objects of any other type are skipped, because instanceof is false for
		// them.
		for (Object apiEntity : apiEntities) {
			T result = null;
			if (apiEntity instanceof ApiWork) {
				result = getCommonEntityResultFilledInstance((ApiWork) apiEntity, langCode);
			} else if (apiEntity instanceof ApiApplication) {
				result = getCommonEntityResultFilledInstance((ApiApplication) apiEntity, langCode);
			} else if (apiEntity instanceof ApiIdea) {
				result = getCommonEntityResultFilledInstance((ApiIdea) apiEntity, langCode);
			}
			if (result != null) {
				results.add(result);
			}
		}
		return results;
	}

	public T getCommonEntityResult(ApiApplication apiApp, String langCode) {
		// A null application gives null, and a non-null one can still give null if instantiation
		// fails.
		return apiApp == null ? null : getCommonEntityResultFilledInstance(apiApp, langCode);
	}

	protected T getCommonEntityResultFilledInstance(ApiWork apiWork, String langCode) {
		// Only works fall back to the no-image URL, and only when the image URL is null, empty or
		// whitespace; e.g. image "" with no-image "/img/none.png" gives "/img/none.png".
		return getFilledInstance(apiWork.getNames(), apiWork.getDescriptions(), apiWork.getEntityUrl(),
				StringUtils.defaultIfBlank(apiWork.getEntityImageUrl(), apiWork.getEntityNoImageUrl()), apiWork.getUpdatedDate(),
				apiWork.getCreatedUser(), apiWork.getSecurityLevel(), langCode);
	}

	protected T getCommonEntityResultFilledInstance(ApiApplication apiApp, String langCode) {
		return getFilledInstance(apiApp.getNames(), apiApp.getDescriptions(), apiApp.getEntityUrl(), apiApp.getEntityImageUrl(),
				apiApp.getUpdatedDate(), apiApp.getCreatedUser(), apiApp.getSecurityLevel(), langCode);
	}

	protected T getCommonEntityResultFilledInstance(ApiIdea apiIdea, String langCode) {
		return getFilledInstance(apiIdea.getNames(), apiIdea.getDescriptions(), apiIdea.getEntityUrl(), apiIdea.getEntityImageUrl(),
				apiIdea.getUpdatedDate(), apiIdea.getCreatedUser(), apiIdea.getSecurityLevel(), langCode);
	}

	/**
	 * @return the user as an instance of getUserSubTypeClass(), or null for null
	 */
	protected CommonUserResult getUser(ApiUser apiUser, String langCode) {
		if (apiUser == null) {
			return null;
		}
		// The instance comes from getUserSubTypeClass(), so overriding it changes the class of
		// every user made here, including entity creators.
		CommonUserResult user = newInstance(getUserSubTypeClass());
		if (user != null) {
			user.setId(apiUser.getId());
			user.setAccount(apiUser.getAccount());
			user.setName(getLangValue(apiUser.getNames(), langCode));
			user.setDescription(getLangValue(apiUser.getDescriptions(), langCode));
			user.setImageUrl(apiUser.getImageUrl());
			user.setUserUrl(apiUser.getEntityUrl());
		}
		return user;
	}

	/**
	 * @return the class users are converted to; subclasses name their own
	 */
	@SuppressWarnings("unchecked")
	public <U extends CommonUserResult> Class<U> getUserSubTypeClass() {
		// The cast is unchecked, so a caller must pick a U that matches the class returned, or it
		// gets a ClassCastException when it uses an element.
		return (Class<U>) CommonUserResult.class;
	}

	/**
	 * @return the users, or null for a null list
	 */
	@SuppressWarnings("unchecked")
	public <U extends CommonUserResult> List<U> getConvertedToCommonUserResults(List<ApiUser> apiUsers, String langCode) {
		if (apiUsers == null) {
			return null;
		}
		List<U> users = new ArrayList<U>();
		for (ApiUser apiUser : apiUsers) {
			CommonUserResult user = getUser(apiUser, langCode);
			if (user != null) {
				// Unchecked as well: elements are of whatever class getUserSubTypeClass produced.
				users.add((U) user);
			}
		}
		return users;
	}

	/**
	 * @return the notices with their text in the language, or null for a null list
	 */
	public List<CommonUserInfoMessage> getCommonUserInfoMessages(List<ApiUserInfoMessage> apiMessages, String langCode) {
		if (apiMessages == null) {
			return null;
		}
		List<CommonUserInfoMessage> messages = new ArrayList<CommonUserInfoMessage>();
		for (ApiUserInfoMessage apiMessage : apiMessages) {
			if (apiMessage != null) {
				CommonUserInfoMessage message = new CommonUserInfoMessage();
				message.setCode(apiMessage.getCode());
				// The code is copied as is, and only the text goes through language resolution.
				message.setMessage(getLangValue(apiMessage.getMessages(), langCode));
				messages.add(message);
			}
		}
		return messages;
	}

	/**
	 * @return the value in the language, else in the default language, else the first; null for none
	 */
	protected String getLangValue(List<ApiLangValue> langValues, String langCode) {
		// A null or empty list gives null.
		if (langValues == null || langValues.isEmpty()) {
			return null;
		}
		String defaultValue = null;
		for (ApiLangValue langValue : langValues) {
			// An exact match returns at once, even if a default-language entry came earlier; null
			// entries are passed over.
			if (langValue != null && StringUtils.equals(langValue.getLangCode(), langCode)) {
				return langValue.getValue();
			}
			// Only the first default-language entry is kept; e.g. a request for fr over [en:A,
			// xx:B, xx:C], where xx is the default code, returns B.
			if (langValue != null && defaultValue == null && StringUtils.equals(langValue.getLangCode(), Language.getDefault().getCode())) {
				defaultValue = langValue.getValue();
			}
		}
		// With no match, the first entry's value is used, and a null first entry gives null even
		// when later entries exist. A default-language entry whose value is null also ends up
		// here.
		if (defaultValue == null && langValues.get(0) != null) {
			defaultValue = langValues.get(0).getValue();
		}
		return defaultValue;
	}

	private T getFilledInstance(List<ApiLangValue> names, List<ApiLangValue> descriptions, String url, String imageUrl, Date updatedDate,
			ApiUser createdUser, String securityLevel, String langCode) {
		// When the class cannot be instantiated this is null and all setters are skipped.
		T result = newInstance(resultClass);
		if (result != null) {
			result.setSystemEntityName(getLangValue(names, langCode));
			result.setDescription(getLangValue(descriptions, langCode));
			result.setSystemEntityUrl(url);
			result.setSystemEntityImageUrl(imageUrl);
			result.setUpdatedDate(updatedDate);
			// The creator is resolved in the same language as the entity's texts.
			result.setCreatedUser(getUser(createdUser, langCode));
			result.setSecurityLevel(SecurityLevel.getLevel(securityLevel));
		}
		return result;
	}

	private <R> R newInstance(Class<R> type) {
		try {
			// Calls the no-argument constructor, and any exception that constructor throws itself
			// passes through these catches unchanged.
			return type.newInstance();
		} catch (InstantiationException e) {
			LOGGER.error(e.getMessage(), e);
		} catch (IllegalAccessException e) {
			LOGGER.error(e.getMessage(), e);
		}
		// Reached only after a logged failure; the callers treat null as "skip".
		return null;
	}
}
