/*
 * Persistent, serializable JDO row for a community. It holds a name, a domain, a Facebook page id,
 * a wiki text and its set of categories, plus creator and updater stamps.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * A user community of a domain, bound to a Facebook page. wiki is JSON keyed by language code.
 */
@PersistenceCapable(detachable = "true")
public class Community implements Serializable {

	/**
	 * Boxed Long key assigned by the datastore on insert; it stays null until then.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;

	private String name;

	private String domain;

	/** Facebook page id */
	private long facebook;

	/**
	 * The wiki column is declared for up to 65535 characters.
	 */
	@Column(length = 65535)
	private String wiki;

	/**
	 * mappedBy names CommunityCategory.community as the side that holds the link, so the
	 * category's community field is what places it in this set. Because the set is in the default
	 * fetch group, the categories are loaded with the community. As a Set it has no order.
	 */
	@Persistent(mappedBy = "community", defaultFetchGroup = "true")
	private Set<CommunityCategory> communityCategoryList;

	private Date createDate;

	/**
	 * Creator and updater are plain user id numbers, 0 when unset.
	 */
	private long creatorId;

	private Date updateDate;

	private long updaterId;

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

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public long getFacebook() {
		return facebook;
	}

	public void setFacebook(long facebook) {
		this.facebook = facebook;
	}

	public String getWiki() {
		return wiki;
	}

	public void setWiki(String wiki) {
		this.wiki = wiki;
	}

	public Set<CommunityCategory> getCommunityCategoryList() {
		return communityCategoryList;
	}

	public void setCommunityCategoryList(Set<CommunityCategory> communityCategoryList) {
		this.communityCategoryList = communityCategoryList;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public long getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(long creatorId) {
		this.creatorId = creatorId;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public long getUpdaterId() {
		return updaterId;
	}

	public void setUpdaterId(long updaterId) {
		this.updaterId = updaterId;
	}
}
