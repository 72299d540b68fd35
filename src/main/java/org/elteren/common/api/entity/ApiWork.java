/*
 * Bean for a work that Gson writes through LinkCommonApiJson, adding these fields to the ones
 * inherited from ApiEntity in one flat JSON object. Tags, city tags, files and collaborators nest
 * as their own entity objects, and counts go out as plain numbers.
 */
package org.elteren.common.api.entity;

import java.util.List;

/**
 * A work (data set) as published by the consumer API.
 * Serialised as JSON by the consumer API (see LinkCommonApiJson).
 */
public class ApiWork extends ApiEntity {

	/**
	 * Text fields, including formalId and deleteFlag, are left out of the JSON when null. Their
	 * keys are the field names as they stand.
	 */
	private String formalId;
	private String deleteFlag;
	/**
	 * All counts and popularity are ints, so they always appear, with 0 for a count never set. A
	 * reader cannot tell an unset count from a real zero.
	 */
	private int appCount;
	private int downloadCount;
	private int ideaCount;
	private int instanceCount;
	private int likeCount;
	private int unlikeCount;
	private int linkCount;
	private int popularity;
	private String entityNoImageUrl;
	/**
	 * Null lists are left out, while an empty list is written as []. A reader using fromJsonList
	 * gets null for the first and an empty list for the second.
	 */
	private List<ApiTag> tags;
	private List<ApiCityTag> cityTags;
	/**
	 * Each entry is a full ApiWorkFile with its own workId and license.
	 */
	private List<ApiWorkFile> workFiles;
	private List<ApiUser> collaborators;

	public String getFormalId() {
		return formalId;
	}

	public void setFormalId(String formalId) {
		this.formalId = formalId;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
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
