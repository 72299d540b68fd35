package org.elteren.common.api.entity;

import java.util.Date;
import java.util.List;

/**
 * A work (data set) as published by the consumer API.
 * Serialised as JSON by the consumer API (see LinkCommonApiJson).
 */
public class ApiWork {

	private long id;
	private String formalId;
	private List<ApiLangValue> names;
	private List<ApiLangValue> descriptions;
	private Date createdDate;
	private Date updatedDate;
	private ApiUser createdUser;
	private ApiUser updatedUser;
	private String deleteFlag;
	private String securityLevel;
	private int appCount;
	private int downloadCount;
	private int ideaCount;
	private int instanceCount;
	private int likeCount;
	private int unlikeCount;
	private int linkCount;
	private int popularity;
	private String entityUrl;
	private String entityImageUrl;
	private String entityNoImageUrl;
	private List<ApiTag> tags;
	private List<ApiCityTag> cityTags;
	private List<ApiWorkFile> workFiles;
	private List<ApiUser> collaborators;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFormalId() {
		return formalId;
	}

	public void setFormalId(String formalId) {
		this.formalId = formalId;
	}

	public List<ApiLangValue> getNames() {
		return names;
	}

	public void setNames(List<ApiLangValue> names) {
		this.names = names;
	}

	public List<ApiLangValue> getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(List<ApiLangValue> descriptions) {
		this.descriptions = descriptions;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	public ApiUser getCreatedUser() {
		return createdUser;
	}

	public void setCreatedUser(ApiUser createdUser) {
		this.createdUser = createdUser;
	}

	public ApiUser getUpdatedUser() {
		return updatedUser;
	}

	public void setUpdatedUser(ApiUser updatedUser) {
		this.updatedUser = updatedUser;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public String getSecurityLevel() {
		return securityLevel;
	}

	public void setSecurityLevel(String securityLevel) {
		this.securityLevel = securityLevel;
	}

	public int getAppCount() {
		return appCount;
	}

	public void setAppCount(int appCount) {
		this.appCount = appCount;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public int getIdeaCount() {
		return ideaCount;
	}

	public void setIdeaCount(int ideaCount) {
		this.ideaCount = ideaCount;
	}

	public int getInstanceCount() {
		return instanceCount;
	}

	public void setInstanceCount(int instanceCount) {
		this.instanceCount = instanceCount;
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

	public int getLinkCount() {
		return linkCount;
	}

	public void setLinkCount(int linkCount) {
		this.linkCount = linkCount;
	}

	public int getPopularity() {
		return popularity;
	}

	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}

	public String getEntityUrl() {
		return entityUrl;
	}

	public void setEntityUrl(String entityUrl) {
		this.entityUrl = entityUrl;
	}

	public String getEntityImageUrl() {
		return entityImageUrl;
	}

	public void setEntityImageUrl(String entityImageUrl) {
		this.entityImageUrl = entityImageUrl;
	}

	public String getEntityNoImageUrl() {
		return entityNoImageUrl;
	}

	public void setEntityNoImageUrl(String entityNoImageUrl) {
		this.entityNoImageUrl = entityNoImageUrl;
	}

	public List<ApiTag> getTags() {
		return tags;
	}

	public void setTags(List<ApiTag> tags) {
		this.tags = tags;
	}

	public List<ApiCityTag> getCityTags() {
		return cityTags;
	}

	public void setCityTags(List<ApiCityTag> cityTags) {
		this.cityTags = cityTags;
	}

	public List<ApiWorkFile> getWorkFiles() {
		return workFiles;
	}

	public void setWorkFiles(List<ApiWorkFile> workFiles) {
		this.workFiles = workFiles;
	}

	public List<ApiUser> getCollaborators() {
		return collaborators;
	}

	public void setCollaborators(List<ApiUser> collaborators) {
		this.collaborators = collaborators;
	}
}
