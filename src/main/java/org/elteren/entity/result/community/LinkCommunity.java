/*
 * Holds one community for display and editing: its name, domain, system URL and related settings,
 * its members and categories, and four lists of entries split by kind (work or app) and by state
 * (approved or pending). Each of the four lists has a matching hasMore flag and page number.
 * Nothing here keeps a flag, page and list in step, so whatever fills this object must set all
 * three. Every list getter, and the creator and updater getters, creates and stores an empty value
 * on first read, so none of them returns null.
 */
package org.elteren.entity.result.community;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.elteren.entity.result.LinkUser;
import org.elteren.entity.support.domain.LinkDomain;

public class LinkCommunity {
	private Long id;
	private String name;
	private long facebook;
	private String domainId;
	private LinkDomain domain;
	private String systemUrl;
	/**
	 * The getter is isAdminLogin and the setter setAdminLogin, so bean tools see a boolean
	 * property named adminLogin.
	 */
	private boolean isAdminLogin;
	private List<LinkCommunityUser> communityUserList;
	private List<LinkWorkCommunity> approvedWorkCommunityList;
	private List<LinkWorkCommunity> pendingWorkCommunityList;
	private List<LinkAppCommunity> approvedAppCommunityList;
	private List<LinkAppCommunity> pendingAppCommunityList;
	private boolean hasMoreApprovedWork;
	private boolean hasMorePendingWork;
	private boolean hasMoreApprovedApp;
	private boolean hasMorePendingApp;
	/**
	 * All four page numbers start at 1, not 0, so a community whose pages were never set reads as
	 * being on the first page of each list.
	 */
	private int prvWorkPage = 1;
	private int pendWorkPage = 1;
	private int prvAppPage = 1;
	private int pendAppPage = 1;
	private String communityCategoryDefaultName;
	private List<LinkCommunityCategory> communityCategoryList;
	private String facebookTabUrl;
	private String wiki;
	private LinkUser creator;
	private Date createDate;
	private LinkUser updater;
	private Date updateDate;


	/**
	 * Unlike the app and work entries, which only need a non-null id, a community also needs a
	 * positive id, so an id of 0 or below counts as unavailable. The null test runs first, so the
	 * unboxing in id > 0 never meets a null and a null id returns false instead of throwing.
	 */
	public boolean isAvailable() {
		return id != null && id > 0;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getFacebook() {
		return facebook;
	}

	public void setFacebook(long facebook) {
		this.facebook = facebook;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public LinkDomain getDomain() {
		return domain;
	}

	public void setDomain(LinkDomain domain) {
		this.domain = domain;
	}

	public String getSystemUrl() {
		return systemUrl;
	}

	public void setSystemUrl(String systemUrl) {
		this.systemUrl = systemUrl;
	}

	public boolean isAdminLogin() {
		return isAdminLogin;
	}

	public void setAdminLogin(boolean isAdminLogin) {
		this.isAdminLogin = isAdminLogin;
	}

	/**
	 * Creates and keeps an empty list on first read, so items added to the returned list stay in
	 * this object. The other five list getters below follow the same pattern.
	 */
	public List<LinkCommunityUser> getCommunityUserList() {
		if (communityUserList == null) {
			communityUserList = new ArrayList<LinkCommunityUser>();
		}
		return communityUserList;
	}

	public void setCommunityUserList(List<LinkCommunityUser> communityUserList) {
		this.communityUserList = communityUserList;
	}

	public String getCommunityCategoryDefaultName() {
		return communityCategoryDefaultName;
	}

	public void setCommunityCategoryDefaultName(String communityCategoryDefaultName) {
		this.communityCategoryDefaultName = communityCategoryDefaultName;
	}

	public List<LinkCommunityCategory> getCommunityCategoryList() {
		if (communityCategoryList == null) {
			communityCategoryList = new ArrayList<LinkCommunityCategory>();
		}
		return communityCategoryList;
	}

	public void setCommunityCategoryList(List<LinkCommunityCategory> communityCategoryList) {
		this.communityCategoryList = communityCategoryList;
	}

	public List<LinkWorkCommunity> getApprovedWorkCommunityList() {
		if (approvedWorkCommunityList == null) {
			approvedWorkCommunityList = new ArrayList<LinkWorkCommunity>();
		}
		return approvedWorkCommunityList;
	}

	/**
	 * Stores the given list itself, not a copy; despite the parameter name, it sets only the
	 * approved work list.
	 */
	public void setApprovedWorkCommunityList(List<LinkWorkCommunity> workCommunityList) {
		this.approvedWorkCommunityList = workCommunityList;
	}

	public List<LinkWorkCommunity> getPendingWorkCommunityList() {
		if (pendingWorkCommunityList == null) {
			pendingWorkCommunityList = new ArrayList<LinkWorkCommunity>();
		}
		return pendingWorkCommunityList;
	}

	public void setPendingWorkCommunityList(List<LinkWorkCommunity> pendingWorkCommunityList) {
		this.pendingWorkCommunityList = pendingWorkCommunityList;
	}

	public List<LinkAppCommunity> getApprovedAppCommunityList() {
		if (approvedAppCommunityList == null) {
			approvedAppCommunityList = new ArrayList<LinkAppCommunity>();
		}
		return approvedAppCommunityList;
	}

	public void setApprovedAppCommunityList(List<LinkAppCommunity> approvedAppCommunityList) {
		this.approvedAppCommunityList = approvedAppCommunityList;
	}

	public List<LinkAppCommunity> getPendingAppCommunityList() {
		if (pendingAppCommunityList == null) {
			pendingAppCommunityList = new ArrayList<LinkAppCommunity>();
		}
		return pendingAppCommunityList;
	}

	public void setPendingAppCommunityList(List<LinkAppCommunity> pendingAppCommunityList) {
		this.pendingAppCommunityList = pendingAppCommunityList;
	}

	/**
	 * This flag is set on its own and is not derived from the size of the matching list here.
	 */
	public boolean isHasMoreApprovedWork() {
		return hasMoreApprovedWork;
	}

	public void setHasMoreApprovedWork(boolean hasMoreApprovedWork) {
		this.hasMoreApprovedWork = hasMoreApprovedWork;
	}

	public boolean isHasMorePendingWork() {
		return hasMorePendingWork;
	}

	public void setHasMorePendingWork(boolean hasMorePendingWork) {
		this.hasMorePendingWork = hasMorePendingWork;
	}

	public boolean isHasMoreApprovedApp() {
		return hasMoreApprovedApp;
	}

	public void setHasMoreApprovedApp(boolean hasMoreApprovedApp) {
		this.hasMoreApprovedApp = hasMoreApprovedApp;
	}

	public boolean isHasMorePendingApp() {
		return hasMorePendingApp;
	}

	public void setHasMorePendingApp(boolean hasMorePendingApp) {
		this.hasMorePendingApp = hasMorePendingApp;
	}

	public int getPrvWorkPage() {
		return prvWorkPage;
	}

	public void setPrvWorkPage(int prvWorkPage) {
		this.prvWorkPage = prvWorkPage;
	}

	public int getPendWorkPage() {
		return pendWorkPage;
	}

	public void setPendWorkPage(int pendWorkPage) {
		this.pendWorkPage = pendWorkPage;
	}

	public int getPrvAppPage() {
		return prvAppPage;
	}

	public void setPrvAppPage(int prvAppPage) {
		this.prvAppPage = prvAppPage;
	}

	public int getPendAppPage() {
		return pendAppPage;
	}

	public void setPendAppPage(int pendAppPage) {
		this.pendAppPage = pendAppPage;
	}

	public String getFacebookTabUrl() {
		return facebookTabUrl;
	}

	public void setFacebookTabUrl(String facebookTabUrl) {
		this.facebookTabUrl = facebookTabUrl;
	}

	public String getWiki() {
		return wiki;
	}

	public void setWiki(String wiki) {
		this.wiki = wiki;
	}

	/**
	 * Unlike the entry classes, whose creator and updater getters return null when unset, this
	 * creates and stores an empty LinkUser, so callers can read creator fields without a null
	 * check. After setCreator(null), the next call makes a fresh one.
	 */
	public LinkUser getCreator() {
		if (creator == null) {
			creator = new LinkUser();
		}
		return creator;
	}

	public void setCreator(LinkUser creator) {
		this.creator = creator;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * Same lazy creation as getCreator.
	 */
	public LinkUser getUpdater() {
		if (updater == null) {
			updater = new LinkUser();
		}
		return updater;
	}

	public void setUpdater(LinkUser updater) {
		this.updater = updater;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
