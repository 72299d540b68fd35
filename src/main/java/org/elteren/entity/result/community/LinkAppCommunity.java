/*
 * Holds one app's entry in a community as a mutable bean. It carries the app, community and
 * category ids, display text, usage and vote counters, the users and dates of creation and update,
 * and a moderation status. The status can be read as an enum, through three predicates, or as a
 * string. All of these share one field, so text given to setAppStatus also shows in the
 * predicates. Dates become text in the language that LinkActionContext reports as preferred,
 * through one private helper.
 */
package org.elteren.entity.result.community;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.elteren.entity.result.LinkUser;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.service.entity.type.AppCommunityStatus;
import org.elteren.service.entity.type.Language;
import org.elteren.util.CommonUtils;

public class LinkAppCommunity {
	private Long id;
	private String appFormalId;
	private long appId;
	private long communityId;
	private long communityCategoryId;
	private String name;
	private String description;
	private List<String> categoryNameList;
	private int runCount;
	private int forkedCount;
	private int likeCount;
	private int unlikeCount;
	private int popularity;
	private LinkUser appCreator;
	private LinkUser creator;
	private Date createDate;
	private LinkUser updater;
	private Date updateDate;
	private Date appUpdateDate;
	private AppCommunityStatus status;

	/**
	 * Any non-null id makes the entry available, including 0 or a negative id; only a null id
	 * makes it unavailable.
	 */
	public boolean isAvailable() {
		return id != null;
	}

	/**
	 * The three status checks compare by identity, so a null status makes each of them return
	 * false.
	 */
	public boolean isApproved() {
		return AppCommunityStatus.APPROVED == status;
	}

	public boolean isDenied() {
		return AppCommunityStatus.DENIED == status;
	}

	public boolean isPending() {
		return AppCommunityStatus.PENDING == status;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAppFormalId() {
		return appFormalId;
	}

	public void setAppFormalId(String appFormalId) {
		this.appFormalId = appFormalId;
	}

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(long communityId) {
		this.communityId = communityId;
	}

	public long getCommunityCategoryId() {
		return communityCategoryId;
	}

	public void setCommunityCategoryId(long communityCategoryId) {
		this.communityCategoryId = communityCategoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * On the first call with no list set, this creates and stores an empty list, so callers never
	 * get null and items added to the returned list stay in this object. The setter stores the
	 * caller's list itself, so later changes to that list show here too.
	 */
	public List<String> getCategoryNameList() {
		if (categoryNameList == null) {
			categoryNameList = new ArrayList<String>();
		}
		return categoryNameList;
	}

	public void setCategoryNameList(List<String> categoryNameList) {
		this.categoryNameList = categoryNameList;
	}

	public int getRunCount() {
		return runCount;
	}

	public void setRunCount(int runCount) {
		this.runCount = runCount;
	}

	public int getForkedCount() {
		return forkedCount;
	}

	public void setForkedCount(int forkedCount) {
		this.forkedCount = forkedCount;
	}
	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getUnlikeCount() {
		return unlikeCount;
	}

	public void setUnlikeCount(int unlikeCount) {
		this.unlikeCount = unlikeCount;
	}

	public int getPopularity() {
		return popularity;
	}

	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}

	public LinkUser getCreator() {
		return creator;
	}

	public void setCreator(LinkUser creator) {
		this.creator = creator;
	}

	public LinkUser getAppCreator() {
		return appCreator;
	}

	public void setAppCreator(LinkUser appCreator) {
		this.appCreator = appCreator;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public LinkUser getUpdater() {
		return updater;
	}

	public void setUpdater(LinkUser updater) {
		this.updater = updater;
	}

	public String getUpdateDateAsString() {
		return getDateAsString(updateDate);
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getAppUpdateDateAsString() {
		return getDateAsString(appUpdateDate);
	}

	public Date getAppUpdateDate() {
		return appUpdateDate;
	}

	public void setAppUpdateDate(Date appUpdateDate) {
		this.appUpdateDate = appUpdateDate;
	}

	public AppCommunityStatus getStatus() {
		return status;
	}

	public void setStatus(AppCommunityStatus status) {
		this.status = status;
	}

	/**
	 * Returns an empty string instead of null when no status is set; otherwise it returns the
	 * status's toString text.
	 */
	public String getAppStatus() {
		if (status != null) {
			return status.toString();
		}
		return "";
	}

	/**
	 * Converts the text through AppCommunityStatus.getValue and overwrites the same field that
	 * setStatus writes, so whichever call came last wins.
	 */
	public void setAppStatus(String status) {
		this.status = AppCommunityStatus.getValue(status);
	}

	/**
	 * Builds a Locale from the preferred language's code alone, with no country. Locale.JAPANESE
	 * is language "ja" with no country, so code "ja" selects the FULL style, while "en" or "fr"
	 * keeps MEDIUM. The date is passed on unchanged, null included, so a date that was never set
	 * reaches CommonUtils.getDateFormat as null.
	 */
	private String getDateAsString(Date date) {
		Language language = LinkActionContext.getPreferedLanguage();
		Locale locale = new Locale(language.getCode());
		int style = DateFormat.MEDIUM;
		if (Locale.JAPANESE.equals(locale)) {
			style = DateFormat.FULL;
		}
		return CommonUtils.getDateFormat(date, style, locale);
	}
}
