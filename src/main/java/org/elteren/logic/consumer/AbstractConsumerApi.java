/*
 * Converts tag, language-value and user-id data into the API entity types used by consumer
 * responses. Tags are split into plain tags, whose names become a single English entry, and city
 * tags, whose names are parsed from JSON through the injected language logic. The user helper is
 * built lazily and then kept by the instance; the field is private, so subclasses reach it through
 * getApiUserHelper.
 */
package org.elteren.logic.consumer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.elteren.common.api.entity.ApiCityTag;
import org.elteren.common.api.entity.ApiLangValue;
import org.elteren.common.api.entity.ApiTag;
import org.elteren.common.api.entity.ApiUser;
import org.elteren.common.consumer.api.helper.ApiUserHelper;
import org.elteren.common.consumer.api.helper.ConsumerRequestEntityPart;
import org.elteren.common.entity.type.LinkSystem;
import org.elteren.entity.result.LinkTag;
import org.elteren.entity.result.common.LangValuePair;
import org.elteren.logic.LanguageLogic;
import org.elteren.service.entity.type.SortOrder;
import org.elteren.util.SystemProperties;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractConsumerApi {

    @Autowired
    private LanguageLogic languageLogic;

    /**
     * Not injected; stays null until getApiUserHelper first runs.
     */
    private ApiUserHelper apiUserHelper;

    /**
     * Copies each pair's lang code and value into a new ApiLangValue, keeping input order. Null
     * input gives null, but an empty list gives an empty list, so callers can tell an absent list
     * from one with no entries.
     */
    protected List<ApiLangValue> getApiLangValue(List<LangValuePair> langValues) {
        List<ApiLangValue> apiLangValues = null;
        if (langValues != null) {
            apiLangValues = new ArrayList<ApiLangValue>();
            for (LangValuePair langValue : langValues) {
                ApiLangValue apiLangValue = new ApiLangValue();
                apiLangValue.setLangCode(langValue.getLangCode());
                apiLangValue.setValue(langValue.getValue());
                apiLangValues.add(apiLangValue);
            }
        }
        return apiLangValues;
    }

    /**
     * Null or empty input gives null. City tags are skipped, so a list holding only city tags
     * yields an empty list rather than null. Display name and name each become a one-entry English
     * list, or null when blank.
     */
    protected List<ApiTag> getApiTags(List<LinkTag> tags) {
        List<ApiTag> apiTags = null;
        if (tags != null && tags.size() > 0) {
            apiTags = new ArrayList<ApiTag>();
            for (LinkTag linkTag : tags) {
                if (!linkTag.isCityTag()) {
                    ApiTag apiTag = new ApiTag();
                    apiTag.setDisplayNames(getLangValuePairForEnglish(linkTag.getDisplayName()));
                    apiTag.setNames(getLangValuePairForEnglish(linkTag.getName()));
                    apiTag.setTagId(linkTag.getTagId());
                    apiTag.setUrl(linkTag.getTagUrl());
                    apiTags.add(apiTag);
                }
            }
        }
        return apiTags;
    }

    /**
     * Counterpart of getApiTags that keeps only city tags. The display name, name and prefecture
     * display name are JSON strings turned into per-language lists, while MIC code, coordinates
     * and URL are copied as they are.
     */
    protected List<ApiCityTag> getApiCityTags(List<LinkTag> tags) {
        List<ApiCityTag> apiCityTags = null;
        if (tags != null && tags.size() > 0) {
            apiCityTags = new ArrayList<ApiCityTag>();
            for (LinkTag linkTag : tags) {
                if (linkTag.isCityTag()) {
                    ApiCityTag apiCityTag = new ApiCityTag();
                    apiCityTag.setDisplayNames(getLangValuePairForTag(linkTag.getDisplayName()));
                    apiCityTag.setNames(getLangValuePairForTag(linkTag.getName()));
                    apiCityTag.setTagId(linkTag.getTagId());
                    apiCityTag.setDisplayNamePrefectures(getLangValuePairForTag(linkTag.getDisplayNamePrefecture()));
                    apiCityTag.setMicCode(linkTag.getMicCode());
                    apiCityTag.setCoordinate(linkTag.getCoordinates());
                    apiCityTag.setUrl(linkTag.getTagUrl());
                    apiCityTags.add(apiCityTag);
                }
            }
        }
        return apiCityTags;
    }

    /**
     * Fetches all users in one helper call, ordered by id ascending, with offset 0 and page size
     * equal to the id count; 5 ids ask for rows 0 to 4. Null or empty ids give null without
     * calling the helper.
     */
    protected List<ApiUser> getApiUserList(List<Long> userIds, LinkSystem linkSystem, List<ConsumerRequestEntityPart> requestEntityParts) {
        List<ApiUser> apiUserList = null;
        if (userIds != null && userIds.size() > 0) {
            apiUserList = getApiUserHelper().getApiUserList(userIds, requestEntityParts, "id", SortOrder.ASCENDING, 0, userIds.size(), linkSystem);
        }
        return apiUserList;
    }

    private List<ApiLangValue> getLangValuePairForTag(String tagJson) {
        /*
            Obtains the lang codes and values dynamically from the json string.
        */

        List<LangValuePair> langPairs = languageLogic.getLangValuePairByJsonString(tagJson);
        return getApiLangValue(langPairs);
    }

    /**
     * Wraps a non-blank name as one pair with lang code "en", so "Park" becomes [en: Park]. A
     * null, empty or whitespace-only name gives null.
     */
    private List<ApiLangValue> getLangValuePairForEnglish(String tagName) {
        if (StringUtils.isNotBlank(tagName)) {
            LangValuePair langValuePair = new LangValuePair();
            List<LangValuePair> langValuePais = new ArrayList<LangValuePair>();
            langValuePair.setLangCode("en");
            langValuePair.setValue(tagName);
            langValuePais.add(langValuePair);
            return getApiLangValue(langValuePais);
        }
        return null;
    }

    /**
     * Builds the helper from the user-data URL and HTTP credentials in SystemProperties on the
     * first call, then returns that same instance on later calls.
     */
    protected ApiUserHelper getApiUserHelper() {
        if (apiUserHelper == null) {
            apiUserHelper = ApiUserHelper.getInstance(SystemProperties.getInstance().getUserLinKDataSystemUrl(),
                    SystemProperties.getInstance().getHttpCredentialUsername(), SystemProperties.getInstance().getHttpCredentialPassword());
        }
        return apiUserHelper;
    }

}
