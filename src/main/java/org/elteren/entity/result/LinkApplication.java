package org.elteren.entity.result;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.elteren.entity.result.common.LangValuePair;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.service.entity.type.Language;
import org.elteren.util.CommonUtils;
import org.springframework.util.CollectionUtils;

/**
 * Application entity holding one name per language in nameList. It implements LinkPreferable so
 * its update date is available through that interface.
 */
public class LinkApplication implements LinkPreferable {
	// App ID
	private String appId;
	// Name
	private List<LangValuePair> nameList;
	// Creator
	private LinkUser creator;
	// Create date
	private Date createDate;
	// Updater
	private LinkUser updater;
	// Update date
	private Date updateDate;
	// App running count
	private int appRunCount;
	// Forked count
	private int forkedCount;
	// Like count
	private int likeCount;
	// Unlike count
	private int unlikeCount;
	// Popularity
	private int popularity;

	/**
	 * get AppId.
	 *
	 * @return  DB value
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * set AppId.
	 *
	 * @param appId DB value
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * get Name.
	 *
	 * @return  DB value
	 */
	public String getName() {
		// Fallback order is the preferred language, then the default language, then the first list
		// entry. With a null or empty nameList, every step yields "", so the result is "" rather
		// than null.
		Language language = LinkActionContext.getPreferedLanguage();
		String name = getNameByLanguage(language);
		if (StringUtils.isBlank(name)) {
			name = getNameByLanguage(Language.getDefault());
		}

		if (StringUtils.isBlank(name)) {
			if (!CollectionUtils.isEmpty(nameList)) {
				name = nameList.get(0).getValue();
			}
		}

		return name;
	}

	/**
	 * get Name.
	 *
	 * @param language Language
	 * @return  DB value
	 */
	public String getNameByLanguage(Language language) {
		// A null or empty list returns "" before language is touched. Otherwise language must be
		// non-null, because its code is read for every pair.
		if (CollectionUtils.isEmpty(nameList)) {
			return "";
		}
		for (LangValuePair pair : nameList) {
			// The first pair with a matching code wins, so later duplicates for the same language
			// are ignored. A pair with a null language code never matches.
			if (language.getCode().equals(pair.getLangCode())) {
				return pair.getValue();
			}
		}
		return "";
	}

	/**
	 * get Name.
	 *
	 * @return  DB value
	 */
	public List<LangValuePair> getNameList() {
		return nameList;
	}

	/**
	 * set Name.
	 *
	 * @param nameList List<LangValuePair>
	 */
	public void setNameList(List<LangValuePair> nameList) {
		this.nameList = nameList;
	}

	/**
	 * get Creator.
	 *
	 * @return  LinkUser
	 */
	public LinkUser getCreator() {
		return creator;
	}

	/**
	 * set Creator.
	 *
	 * @param creator LinkUser
	 */
	public void setCreator(LinkUser creator) {
		this.creator = creator;
	}

	/**
	 * get Created Date.
	 *
	 * @return  Created Date
	 */
	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * set Created Date.
	 *
	 * @param createDate Created Date
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * get Updater.
	 *
	 * @return  LinkUser
	 */
	public LinkUser getUpdater() {
		return updater;
	}

	/**
	 * set Updater.
	 *
	 * @param updater LinkUser
	 */
	public void setUpdater(LinkUser updater) {
		this.updater = updater;
	}

	/**
	 * get Update Date.
	 *
	 * @return  Updated Date as String
	 */
	public String getUpdateDateAsString() {
		return getDateAsString(updateDate);
	}

	/**
	 * get Update Date.
	 *
	 * @return  Updated Date
	 */
	@Override
	public Date getUpdateDate() {
		return updateDate;
	}

	/**
	 * set Updated Date.
	 *
	 * @param updateDate Updated Date
	 */
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	private String getDateAsString(Date date) {
		Language language = LinkActionContext.getPreferedLanguage();
		// The Locale is built from the language code alone, with no country. It equals
		// Locale.JAPANESE only for exactly that language code. That case gets FULL style; every
		// other language gets MEDIUM.
		Locale locale = new Locale(language.getCode());
		int style = DateFormat.MEDIUM;
		if (Locale.JAPANESE.equals(locale)) {
			style = DateFormat.FULL;
		}
		return CommonUtils.getDateFormat(date, style, locale);
	}

	/**
	 * get App Running count.
	 *
	 * @return  App Running count
	 */
	public int getAppRunCount() {
		return appRunCount;
	}

	/**
	 * set App Running count.
	 *
	 * @param appRunCount App Running count
	 */
	public void setAppRunCount(int appRunCount) {
		this.appRunCount = appRunCount;
	}

	/**
	 * get Forked count.
	 *
	 * @return  Forked count
	 */
	public int getForkedCount() {
		return forkedCount;
	}

	/**
	 * set Forked count.
	 *
	 * @param forkedCount Forked count
	 */
	public void setForkedCount(int forkedCount) {
		this.forkedCount = forkedCount;
	}

	/**
	 * get Like count.
	 *
	 * @return  Like count
	 */
	public int getLikeCount() {
		return likeCount;
	}

	/**
	 * set Like count.
	 *
	 * @param likeCount Like count
	 */
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	/**
	 * get UnLike count.
	 *
	 * @return  UnLike count
	 */
	public int getUnlikeCount() {
		return unlikeCount;
	}

	/**
	 * set UnLike count.
	 *
	 * @param unlikeCount UnLike count
	 */
	public void setUnlikeCount(int unlikeCount) {
		this.unlikeCount = unlikeCount;
	}

	/**
	 * get Popularity.
	 *
	 * @return  Popularity
	 */
	public int getPopularity() {
		return popularity;
	}

	/**
	 * set Popularity.
	 *
	 * @param popularity Popularity
	 */
	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}
}
