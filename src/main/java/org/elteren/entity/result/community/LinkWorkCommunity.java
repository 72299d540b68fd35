/*
 * Holds one work's entry in a community as a mutable bean. It mirrors the app entry, but has
 * download and app counters and the work's own creator and update date. Its moderation status
 * lives in one WorkCommunityStatus field, read as an enum, through three predicates, or as a
 * string. Three getters return dates as text in the preferred language, each through the same
 * private helper.
 */
package org.elteren.entity.result.community;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.elteren.entity.result.LinkUser;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.service.entity.type.Language;
import org.elteren.service.entity.type.WorkCommunityStatus;
import org.elteren.util.CommonUtils;

public class LinkWorkCommunity {
	private Long id;
	private String workFormalId;
	private long workId;
	private long communityId;
	private long communityCategoryId;
	private String name;
	private String description;
	private List<String> categoryNameList;
	private int downloadCount;
	private int appCount;
	private int likeCount;
	private int unlikeCount;
	private int popularity;
	private LinkUser workCreator;
	private LinkUser creator;
	private Date createDate;
	private LinkUser updater;
	private Date updateDate;
	private Date workUpdateDate;
	private WorkCommunityStatus status;


	/**
	 * Any non-null id, 0 included, makes the entry available.
	 */
	public boolean isAvailable() {
		return id != null;
	}

	/**
	 * These checks compare by identity, so with a null status all three return false.
	 */
	public boolean isApproved() {
		return WorkCommunityStatus.APPROVED == status;
	}

	public boolean isDenied() {
		return WorkCommunityStatus.DENIED == status;
	}

	public boolean isPending() {
		return WorkCommunityStatus.PENDING == status;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getWorkFormalId() {
		return workFormalId;
	}

	public void setWorkFormalId(String workFormalId) {
		this.workFormalId = workFormalId;
	}

	public long getWorkId() {
		return workId;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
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
	 * The first call stores a new empty list, so additions made through the returned list are
	 * kept. The setter keeps the caller's list itself.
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

	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public int getAppCount() {
		return appCount;
	}

	public void setAppCount(int appCount) {
		this.appCount = appCount;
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

	public LinkUser getWorkCreator() {
		return workCreator;
	}

	public void setWorkCreator(LinkUser workCreator) {
		this.workCreator = workCreator;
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

	/**
	 * The create, update and work update dates all go through getDateAsString, so their format
	 * follows the same language rule.
	 */
	public String getCreateDateAsString() {
		return getDateAsString(createDate);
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

	public String getWorkUpdateDateAsString() {
		return getDateAsString(workUpdateDate);
	}

	public Date getWorkUpdateDate() {
		return workUpdateDate;
	}

	public void setWorkUpdateDate(Date workUpdateDate) {
		this.workUpdateDate = workUpdateDate;
	}

	public WorkCommunityStatus getStatus() {
		return status;
	}

	public void setStatus(WorkCommunityStatus status) {
		this.status = status;
	}

	/**
	 * Returns an empty string when no status is set, otherwise the status's toString text. The
	 * setter below parses text through WorkCommunityStatus.getValue into the same field that
	 * setStatus writes.
	 */
	public String getWorkStatus() {
		if (status != null) {
			return status.toString();
		}
		return "";
	}

	public void setWorkStatus(String status) {
		this.status = WorkCommunityStatus.getValue(status);
	}

	/**
	 * Only the language code feeds the Locale, so the country never matters. Code "ja" equals
	 * Locale.JAPANESE and selects the FULL style, while any other code, such as "en", selects
	 * MEDIUM. The date goes to CommonUtils.getDateFormat unchanged, null included.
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
