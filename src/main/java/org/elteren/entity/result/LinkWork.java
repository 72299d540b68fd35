/*
 * Holds one work's display data and derives view values from it: localized names and descriptions,
 * counters, users, dates, files, domains and security level. Name and description lookups choose a
 * LangValuePair by the preferred language from LinkActionContext, then fall back to the default
 * language and then to the first entry. Dates are formatted in that same language. Several getters
 * fill in state on first read: an empty creator or updater, an empty domain or collaborator list,
 * and a PRIVATE security level. A read can therefore change what later checks such as isPrivate
 * report. File helpers scan fileMap in its iteration order, and domain id lists are built only for
 * public works.
 */
package org.elteren.entity.result;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.elteren.entity.result.common.DownloadFile;
import org.elteren.entity.result.common.LangValuePair;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.entity.type.Language;
import org.elteren.service.entity.type.SecurityLevel;
import org.elteren.service.entity.type.WorkDomainStatus;
import org.elteren.service.kml.jaxb.main.MapUrlComponent;
import org.elteren.service.util.Utils;
import org.elteren.util.CommonUtils;
import org.elteren.util.SystemProperties;
import org.springframework.util.CollectionUtils;

public class LinkWork implements LinkPreferable {

	public static final String GRAPH_COORDS_MAP_FILE_NAME = "graph.html";
	public static final String GRAPH_IMAGE_FILE_NAME = "graph.png";

	private String workId;
	private List<LangValuePair> nameList;
	private List<LangValuePair> descriptionList;
	private int licenseId;
	private String imageFile;
	private int downloadCount;
	private int instanceCount;
	private int linkCount;
	private int appCount;
	private int ideaCount;
	private int likeCount;
	private int unlikeCount;
	private int popularity;
	private boolean userLike;
	private boolean userUnlike;
	private boolean lod;
	private LinkUser creator;
	private Date createDate;
	private LinkUser updater;
	private Date updateDate;
	private String deleteFlag;
	private boolean available;
	private List<LinkTag> tagList;
	private List<String> primaryTagList;
	private List<LinkReference> referenceList;
	private List<LinkWebsite> websiteList;
	private List<LinkWorkFile> fileList;
	private Map<String, DownloadFile> fileMap;
	private Map<String, DownloadFile> kmlFileMap;
	private SecurityLevel securityLevel;
	private SecurityLevel previousSecurityLevel;
	private List<LinkWorkDomain> domainList;
	/**
	 * Single domain entry whose status drives every isDomain* check and which getLevel falls back
	 * to; it is separate from domainList.
	 */
	private LinkWorkDomain domain;
	/** 非公開ワーク用ユニークKey */
	private String securityKey;
	/**
	 * A blank value means no coords map, as isExistGraphImageCoordsMap tests.
	 */
	private String graphImageCoordsMap;
	private List<LinkCollaborator> collaboratorList;
	private List<LinkApplication> applicationList;
	private List<WorkRelatedIdeaEntityApiResult> ideaList;
	private List<LinkNewsFeed> actionsPerformed;
	private MapUrlComponent mapUrlComponent;
	private String googleAuthorizeUrl;
	private String googleAuthorizeConvertUrl;
	private List<LinkWork> parentList;
	private List<LinkWork> childList;

	/**
	 * ワークがlimitedかどうかを確認する。
	 *
	 * @return ワークがlimitedならtrue、そうでない場合false
	 */
	public boolean isLimited() {
		return SecurityLevel.LIMITED == this.securityLevel;
	}

	/**
	 * ワークがprivateかどうかを確認する。
	 *
	 * @return ワークがprivateならtrue、そうでない場合false
	 */
	public boolean isPrivate() {
		return SecurityLevel.PRIVATE == this.securityLevel;
	}

	/**
	 * ワークがpublicかどうかを確認する。
	 *
	 * @return ワークがpublicならtrue、そうでない場合false
	 */
	public boolean isPublic() {
		return SecurityLevel.PUBLIC == this.securityLevel;
	}

	/**
	 * グラフ画像ファイル名を取得する
	 * @return グラフファイル名
	 */
	public String getGraphImage() {
		// Returns the shared constant for every work, not a per-work name.
		return GRAPH_IMAGE_FILE_NAME;
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	/**
	 * Example: with preferred language ja and only an en pair, the en value is returned if en is
	 * what Language.getDefault() gives; otherwise the first pair's value is returned. A null or
	 * empty nameList yields an empty string.
	 */
	public String getName() {
		// ユーザ設定の言語、デフォルト言語、設定されている言語の順番で表示名を決定する
		Language language = LinkActionContext.getPreferedLanguage();
		String name = getNameByLanguage(language);
		if (StringUtils.isBlank(name)) {
			name = getNameByLanguage(Language.getDefault());
		}
		if (StringUtils.isBlank(name) && !CollectionUtils.isEmpty(nameList)) {
			name = nameList.get(0).getValue();
		}

		return name;
	}

	/**
	 * Linear scan that returns the first pair whose language code matches exactly, so later
	 * duplicates are ignored. It returns an empty string when the list is empty or nothing
	 * matches, which is why callers test the result with isBlank.
	 */
	public String getNameByLanguage(Language language) {
		if (CollectionUtils.isEmpty(nameList)) {
			return "";
		}

		for (LangValuePair pair : nameList) {
			if (language.getCode().equals(pair.getLangCode())) {
				return pair.getValue();
			}
		}
		return "";
	}

	/**
	 * On a null or empty list, the field is replaced by a one-element list holding the preferred
	 * language code and an empty value, so callers always get at least one entry.
	 */
	public List<LangValuePair> getNameList() {
		if (CollectionUtils.isEmpty(nameList)) {
			nameList = getDefaultLangValuePairList();
		}
		return nameList;
	}

	public void setNameList(List<LangValuePair> nameList) {
		this.nameList = nameList;
	}

	/**
	 * Uses the same three-step fallback as getName, applied to descriptionList.
	 */
	public String getDescription() {
		// ユーザ設定の言語、デフォルト言語、設定されている言語の順番で説明を決定する
		Language language = LinkActionContext.getPreferedLanguage();
		String description = getDescriptionByLanguage(language);
		if (StringUtils.isBlank(description)) {
			description = getDescriptionByLanguage(Language.getDefault());
		}
		if (StringUtils.isBlank(description) && !CollectionUtils.isEmpty(descriptionList)) {
			description = descriptionList.get(0).getValue();
		}

		return description;
	}

	public String getDescriptionByLanguage(Language language) {
		if (CollectionUtils.isEmpty(descriptionList)) {
			return "";
		}

		for (LangValuePair pair : descriptionList) {
			if (language.getCode().equals(pair.getLangCode())) {
				return pair.getValue();
			}
		}
		return "";
	}

	/**
	 * Lazily replaces a null or empty list just as getNameList does, which changes the field.
	 */
	public List<LangValuePair> getDescriptionList() {
		if (CollectionUtils.isEmpty(descriptionList)) {
			descriptionList = getDefaultLangValuePairList();
		}
		return descriptionList;
	}

	public void setDescriptionList(List<LangValuePair> descriptionList) {
		this.descriptionList = descriptionList;
	}

	public int getLicenseId() {
		return licenseId;
	}

	public void setLicenseId(int licenseId) {
		this.licenseId = licenseId;
	}

	public boolean isImageFileExist() {
		// Strips the PNG base64 data URI prefix first, so a value made only of that prefix counts
		// as no image. replace is called directly, so imageFile must be non-null here.
		return StringUtils.isNotBlank(getImageFile().replace("data:image/png;base64,", ""));
	}

	public String getImageFile() {
		return imageFile;
	}

	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public int getInstanceCount() {
		return instanceCount;
	}

	public void setInstanceCount(int instanceCount) {
		this.instanceCount = instanceCount;
	}

	public int getLinkCount() {
		return linkCount;
	}

	public void setLinkCount(int linkCount) {
		this.linkCount = linkCount;
	}

	public int getAppCount() {
		return appCount;
	}

	public void setAppCount(int appCount) {
		this.appCount = appCount;
	}

	public int getIdeaCount() {
		return ideaCount;
	}

	public void setIdeaCount(int ideaCount) {
		this.ideaCount = ideaCount;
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

	public boolean isUserLike() {
		return userLike;
	}

	public void setUserLike(boolean userLike) {
		this.userLike = userLike;
	}

	public boolean isUserUnlike() {
		return userUnlike;
	}

	public void setUserUnlike(boolean userUnlike) {
		this.userUnlike = userUnlike;
	}

	/**
	 * Also true when domain is null, because isDomainAccept is false then.
	 */
	public boolean isNotDomainAccept() {
		return !isDomainAccept();
	}

	public boolean isDomainAccept() {
		// Each isDomain* check is false when domain is null, so all of them can be false at once.
		return (domain != null && WorkDomainStatus.ACCEPT == domain.getStatus());
	}

	public boolean isDomainReject() {
		return (domain != null && WorkDomainStatus.REJECT == domain.getStatus());
	}

	public boolean isDomainPending() {
		return (domain != null && WorkDomainStatus.PENDING == domain.getStatus());
	}

	/**
	 * Also true when domain is null.
	 */
	public boolean isNotDomainDefault() {
		return !isDomainDefault();
	}
	
	public boolean isDomainDefault() {
		return (domain != null && WorkDomainStatus.DEFAULT == domain.getStatus());
	}
	
	public boolean isLod() {
		return lod;
	}

	public void setLod(boolean lod) {
		this.lod = lod;
	}

	public LinkUser getCreator() {
		// Creates and keeps an empty LinkUser on first read, so this getter never returns null.
		if (creator == null) {
			creator = new LinkUser();
		}
		return creator;
	}

	public void setCreator(LinkUser creator) {
		this.creator = creator;
	}

	public String getCreateDateAsString() {
		// Formatted in the preferred language; see getDateAsString.
		return getDateAsString(this.createDate);
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public LinkUser getUpdater() {
		// Lazily creates an empty LinkUser, like getCreator.
		if (updater == null) {
			updater = new LinkUser();
		}
		return updater;
	}

	public void setUpdater(LinkUser updater) {
		this.updater = updater;
	}

	public String getUpdateDateAsString() {
		return getDateAsString(this.updateDate);
	}

	@Override
	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public List<LinkTag> getTagList() {
		return tagList;
	}

	public void setTagList(List<LinkTag> tagList) {
		this.tagList = tagList;
	}

	public List<String> getPrimaryTagList() {
		return primaryTagList;
	}

	public void setPrimaryTagList(List<String> primaryTagList) {
		this.primaryTagList = primaryTagList;
	}

	public List<LinkReference> getReferenceList() {
		return referenceList;
	}

	public void setReferenceList(List<LinkReference> referenceList) {
		this.referenceList = referenceList;
	}

	public List<LinkWebsite> getWebsiteList() {
		return websiteList;
	}

	public void setWebsiteList(List<LinkWebsite> websiteList) {
		this.websiteList = websiteList;
	}

	public List<LinkWorkFile> getFileList() {
		return fileList;
	}

	public void setFileList(List<LinkWorkFile> fileList) {
		this.fileList = fileList;
	}

	public Map<String, DownloadFile> getFileMap() {
		return fileMap;
	}

	public void setFileMap(Map<String, DownloadFile> fileMap) {
		this.fileMap = fileMap;
	}

	public Map<String, DownloadFile> getKmlFileMap() {
		return kmlFileMap;
	}

	public void setKmlFileMap(Map<String, DownloadFile> kmlFileMap) {
		this.kmlFileMap = kmlFileMap;
	}

	/**
	 * fileMapの値部分のみを取得する
	 */
	public Collection<DownloadFile> getDownloadFiles() {
		// Returns the map's values view rather than a copy; fileMap must be set.
		return fileMap.values();
	}

	/**
	 * リソース（表やグラフ）のIDから表やグラフ情報を含んでいるダウンロードファイル情報を取得する。
	 * 
	 * @param resource
	 * @param fileType
	 */
	public DownloadFile getDownloadFileByResource(String resource, FileType fileType) {
		if (fileMap == null) {
			return null;
		}

		for (String key : fileMap.keySet()) {
			DownloadFile dFile = fileMap.get(key);
			if (dFile.getLinkFileByResource(resource, fileType) != null) {
				return dFile;
			}
		}
		return null;
	}

	/**
	 * A null level is defaulted to PRIVATE and stored. For an unset level, isPrivate is therefore
	 * false before the first call and true after it.
	 */
	public String getSecurityLevel() {
		if (securityLevel == null) {
			securityLevel = SecurityLevel.PRIVATE;
		}
		return securityLevel.getValue();
	}

	public void setSecurityLevel(String securityLevel) {
		// The string is parsed by SecurityLevel.getLevel, which decides what an unknown value maps
		// to.
		this.securityLevel = SecurityLevel.getLevel(securityLevel);
	}

	/**
	 * Unlike getSecurityLevel, a null level is filled from domain's level, which
	 * LinkWorkDomain.getLevel itself defaults to PRIVATE. domain must be non-null when this
	 * happens.
	 */
	public SecurityLevel getLevel() {
		if (securityLevel == null) {
			securityLevel = domain.getLevel();
		}
		return securityLevel;
	}

	@Deprecated
	public void setLevel(SecurityLevel securityLevel) {
		this.securityLevel = securityLevel;
	}

	public List<LinkWorkDomain> getDomainList() {
		// Lazily creates an empty list, so the domain id helpers can iterate without a null check.
		if (domainList == null) {
			domainList = new ArrayList<LinkWorkDomain>();
		}
		return domainList;
	}

	public void setDomainList(List<LinkWorkDomain> linkWorkDomainList) {
		this.domainList = linkWorkDomainList;
	}

	public LinkWorkDomain getDomain() {
		return domain;
	}

	public void setDomain(LinkWorkDomain domain) {
		this.domain = domain;
	}

	/**
	 * Builds a new list on each call, empty unless the work is public. Ids come from
	 * LinkWorkDomain.getDomain, which maps a missing link domain to the root domain.
	 */
	public List<String> getDomainIdList() {
		List<String> result = new ArrayList<String>();
		if (isPublic()) {
			for (LinkWorkDomain linkdomain : getDomainList()) {
				result.add(linkdomain.getDomain());
			}
		}

		return result;
	}

	/**
	 * Same as getDomainIdList, but keeps only ACCEPT entries; the reject and pending variants
	 * below filter the same way.
	 */
	public List<String> getAcceptDomainIdList() {
		List<String> result = new ArrayList<String>();
		if (isPublic()) {
			for (LinkWorkDomain linkdomain : getDomainList()) {
				if (linkdomain.isAccept()) {
					result.add(linkdomain.getDomain());
				}
			}
		}

		return result;
	}

	public List<String> getRejectDomainIdList() {
		List<String> result = new ArrayList<String>();
		if (isPublic()) {
			for (LinkWorkDomain linkdomain : getDomainList()) {
				if (linkdomain.isReject()) {
					result.add(linkdomain.getDomain());
				}
			}
		}

		return result;
	}

	public List<String> getPendingDomainIdList() {
		List<String> result = new ArrayList<String>();
		if (isPublic()) {
			for (LinkWorkDomain linkdomain : getDomainList()) {
				if (linkdomain.isPending()) {
					result.add(linkdomain.getDomain());
				}
			}
		}

		return result;
	}

	public String getSecurityKey() {
		return securityKey;
	}

	public void setSecurityKey(String securityKey) {
		this.securityKey = securityKey;
	}

	public boolean isExistGraphImageCoordsMap() {
		return StringUtils.isNotBlank(graphImageCoordsMap);
	}

	public String getGraphImageCoordsMap() {
		return graphImageCoordsMap;
	}

	public void setGraphImageCoordsMap(String graphImageCoordsMap) {
		this.graphImageCoordsMap = graphImageCoordsMap;
	}

	/**
	 * 平均ダウンロード数を取得する
	 * ファイル数が０の場合、戻り値は０。
	 *
	 * @return　平均ダウンロード数
	 */
	public double getAverageDownloadCount() {
		double result = 0;
		int fileSize = 0;
		for (String key : fileMap.keySet()) {
			fileSize += fileMap.get(key).getSize();
		}

		if (fileSize != 0) {
			// ファイル数で割る
			result = (double) this.downloadCount / fileSize;
		}
		return CommonUtils.getNumberFormat("#.#", result);
	}

	/**
	 * 最初に当たったHTMLダウンロードファイル情報を取得する。<br>
	 * HTMLが見つからなければnullを返す。
	 *
	 * @return HTMLのダウンロードファイル情報
	 */
	public DownloadFile getFirstHtmlDownloadFile() {
		for (String key : fileMap.keySet()) {
			DownloadFile dFile = fileMap.get(key);
			if (dFile.getHtml() != null) {
				return dFile;
			}
		}
		return null;
	}

	/**
	 * HTMLがあるﾀﾞｳﾝﾛｰﾄﾞﾌｧｲﾙ情報のリストを取得する。<br>
	 *
	 * @return HTMLのダウンロードファイル情報リスト
	 */
	public List<DownloadFile> getHtmlDownloadFileList() {
		List<DownloadFile> list = new ArrayList<DownloadFile>();
		for (String key : fileMap.keySet()) {
			DownloadFile dFile = fileMap.get(key);
			if (dFile.getHtml() != null) {
				list.add(dFile);
			}
		}

		return list;
	}

	/**
	 * Builds a Locale from the language code alone. Only the plain code ja equals Locale.JAPANESE
	 * and gets FULL style; every other code gets MEDIUM.
	 */
	private String getDateAsString(Date date) {
		Language language = LinkActionContext.getPreferedLanguage();
		Locale locale = new Locale(language.getCode());

		int style = DateFormat.MEDIUM;
		if (Locale.JAPANESE.equals(locale)) {
			// 日本語の場合はFULL形式で表記する
			style = DateFormat.FULL;
		}
		return CommonUtils.getDateFormat(date, style, locale);
	}

	/**
	 * Builds one pair with the preferred language code, read from LinkActionContext at call time,
	 * and an empty value.
	 */
	private List<LangValuePair> getDefaultLangValuePairList() {
		List<LangValuePair> list = new ArrayList<LangValuePair>();
		LangValuePair pair = new LangValuePair();
		pair.setLangCode(LinkActionContext.getPreferedLanguage().getCode());
		pair.setValue("");
		list.add(pair);
		return list;
	}

	public List<LinkCollaborator> getCollaboratorList() {
		// Lazily creates an empty list, so this getter never returns null.
		if (collaboratorList == null) {
			collaboratorList = new ArrayList<LinkCollaborator>();
		}
		return collaboratorList;
	}

	public void setCollaboratorList(List<LinkCollaborator> collaboratorList) {
		this.collaboratorList = collaboratorList;
	}

	public List<LinkApplication> getApplicationList() {
		return applicationList;
	}

	public void setApplicationList(List<LinkApplication> applicationList) {
		this.applicationList = applicationList;
	}

	public List<WorkRelatedIdeaEntityApiResult> getIdeaList() {
		return ideaList;
	}

	public void setIdeaList(List<WorkRelatedIdeaEntityApiResult> ideaList) {
		this.ideaList = ideaList;
	}

	public List<LinkNewsFeed> getActionsPerformed() {
		return actionsPerformed;
	}

	public void setActionsPerformed(List<LinkNewsFeed> actionsPerformed) {
		this.actionsPerformed = actionsPerformed;
	}

	public MapUrlComponent getMapUrlComponent() {
		return mapUrlComponent;
	}

	public void setMapUrlComponent(MapUrlComponent mapUrlComponent) {
		this.mapUrlComponent = mapUrlComponent;
	}

	public String getGoogleAuthorizeUrl() {
		return googleAuthorizeUrl;
	}

	public void setGoogleAuthorizeUrl(String googleAuthorizeUrl) {
		this.googleAuthorizeUrl = googleAuthorizeUrl;
	}

	public String getGoogleAuthorizeConvertUrl() {
		return googleAuthorizeConvertUrl;
	}

	public void setGoogleAuthorizeConvertUrl(String googleAuthorizeConvertUrl) {
		this.googleAuthorizeConvertUrl = googleAuthorizeConvertUrl;
	}

    /**
     * @return parentList
     */
    public List<LinkWork> getParentList() {
        return this.parentList;
    }

    /**
     * @param parentList セットする parentList
     */
    public void setParentList(List<LinkWork> parentList) {
        this.parentList = parentList;
    }

    /**
     * @return childList
     */
    public List<LinkWork> getChildList() {
        return this.childList;
    }

    /**
     * @param childList セットする childList
     */
    public void setChildList(List<LinkWork> childList) {
        this.childList = childList;
    }

	public SecurityLevel getPreviousSecurityLevel() {
		return previousSecurityLevel;
	}

	public void setPreviousSecurityLevel(SecurityLevel previousSecurityLevel) {
		this.previousSecurityLevel = previousSecurityLevel;
	}

	/**
	 * Calls getName, so the output depends on the current preferred language. creator is read from
	 * the field and shows null until it is set or first read through getCreator.
	 */
	@Override
	public String toString() {
		return "LinkWork [workId=" + workId + ", name=" + getName() + ", creator=" + creator + "]";
	}

	/**
	 * Converts the string id through Utils.getId; a ParseException thrown there propagates to the
	 * caller.
	 */
	public long getNumericWorkId() throws ParseException {
	    return Utils.getId(workId);
	}

	/**
	 * Joins the configured system URL, the path segment and the id with no separator added. A null
	 * id appears as the text null.
	 */
	public String getWorkUrl() {
        String url = SystemProperties.getInstance().getSystemUrl() + "work/" + getWorkId();
        return url;
	}

	public String getWorkImageUrl() {
        String imageUrl = SystemProperties.getInstance().getSystemUrl() + "download/image/work/" + getWorkId();
	    return imageUrl;
	}

    /**
     * Fixed placeholder image URL, the same for every work.
     */
    public String getWorkNoImageUrl() {
        String imageUrl = SystemProperties.getInstance().getSystemUrl() + "img/no-work-image.png";
        return imageUrl;
    }
}
