/*
 * Persists a published work with its name and description, a license id, an image file name, a
 * security level, a lod flag, counters for instances, links, downloads, files, apps, ideas, likes,
 * unlikes and popularity, audit fields and a string delete flag. Two owned collections hang off
 * it, WorkDomain rows in workDomainList and WorkCommunity rows in workCommunityList, and each
 * element links back through its own work field. The domain set loads with every work. The
 * community list loads when the communities fetch group is active or, for an attached object, when
 * it is first accessed.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.Element;
import javax.jdo.annotations.FetchGroup;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * A work (a published data set). Its WorkDomain rows (level and status per portal domain) and
 * WorkCommunity rows are saved and deleted with it. WorkAccessor reads the community rows too (fetch
 * group {@value #COMMUNITIES}), so that a link is saved by adding it to a work read back.
 */
@PersistenceCapable(detachable = "true")
@FetchGroup(name = Work.COMMUNITIES, members = @Persistent(name = "workCommunityList"))
public class Work implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The name of the fetch group declared on the class; adding it to the fetch plan before a read
	 * makes workCommunityList load and stay available after detaching.
	 */
	public static final String COMMUNITIES = "communities";

	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private long id;

	@Column(length = 65535)
	private String name;

	@Column(length = 65535)
	private String description;

	private int licenseId;

	private String imageFile;

	/**
	 * One level for the work as a whole; each WorkDomain also carries its own securityLevel.
	 */
	private String securityLevel;

	private boolean lod;

	private int instanceCount;

	private int linkCount;

	private int downloadCount;

	private int fileCount;

	private int appCount;

	private int ideaCount;

	private int likeCount;

	private int unlikeCount;

	/**
	 * WorkCommunity copies this into its own popularity field, and that copy keeps its value until
	 * it is set again.
	 */
	private int popularity;

	private long creatorId;

	private Date createDate;

	private long updaterId;

	private Date updateDate;

	private String deleteFlag;

	/**
	 * mappedBy names WorkDomain.work, so that field holds the link in the database. Because the
	 * set is in the default fetch group, it loads with the work. Dependent elements are deleted
	 * when they are removed from the set or when the work is deleted.
	 */
	@Persistent(mappedBy = "work", defaultFetchGroup = "true")
	@Element(dependent = "true")
	private Set<WorkDomain> workDomainList = new HashSet<WorkDomain>();

	/**
	 * Also mapped by its elements' work field and also dependent, but outside the default fetch
	 * group, so a detached work carries this list only if it was read with COMMUNITIES in the
	 * fetch plan; reading it otherwise after detaching throws a detached-field exception.
	 */
	@Persistent(mappedBy = "work")
	@Element(dependent = "true")
	private List<WorkCommunity> workCommunityList = new ArrayList<WorkCommunity>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public int getLicenseId() {
		return licenseId;
	}

	public void setLicenseId(int licenseId) {
		this.licenseId = licenseId;
	}

	public String getImageFile() {
		return imageFile;
	}

	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}

	public String getSecurityLevel() {
		return securityLevel;
	}

	public void setSecurityLevel(String securityLevel) {
		this.securityLevel = securityLevel;
	}

	public boolean isLod() {
		return lod;
	}

	public void setLod(boolean lod) {
		this.lod = lod;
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

	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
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

	public long getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(long creatorId) {
		this.creatorId = creatorId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public long getUpdaterId() {
		return updaterId;
	}

	public void setUpdaterId(long updaterId) {
		this.updaterId = updaterId;
	}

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

	/**
	 * Returns the live set, so adding or removing elements here changes what is saved for an
	 * attached work.
	 */
	public Set<WorkDomain> getWorkDomainList() {
		return workDomainList;
	}

	public void setWorkDomainList(Set<WorkDomain> workDomainList) {
		this.workDomainList = workDomainList;
	}

	public List<WorkCommunity> getWorkCommunityList() {
		return workCommunityList;
	}

	public void setWorkCommunityList(List<WorkCommunity> workCommunityList) {
		this.workCommunityList = workCommunityList;
	}
}
