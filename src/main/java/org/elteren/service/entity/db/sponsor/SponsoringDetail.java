/*
 * Is the abstract base of both sponsorship kinds and owns the one table they share. That table
 * holds the common columns, a datastore-generated id, and two child lists of titles and city tags
 * that point back to it. The discriminator column picks the subclass when a row is read. The
 * children are loaded with the detail and deleted along with it.
 */
package org.elteren.service.entity.db.sponsor;

import java.util.Date;
import java.util.List;

import javax.jdo.annotations.Discriminator;
import javax.jdo.annotations.DiscriminatorStrategy;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.Inheritance;
import javax.jdo.annotations.InheritanceStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

import org.elteren.service.entity.type.SponsorDiscriminatorType;

/**
 * A sponsorship: amount, expiry, titles and city tags. The rows of both kinds share one table,
 * told apart by the discriminator; sponsorType keeps the kind as well.
 */
@PersistenceCapable(detachable = "true")
@Inheritance(strategy = InheritanceStrategy.NEW_TABLE)
@Discriminator(strategy = DiscriminatorStrategy.VALUE_MAP, column = "DISCRIMINATOR")
public abstract class SponsoringDetail {

	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private long id;

	/**
	 * An ordinary persisted field, written by the caller apart from the discriminator column, so
	 * choosing the subclass does not fill it in.
	 */
	private SponsorDiscriminatorType sponsorType;

	/**
	 * A double, so amounts carry binary floating-point rounding; for example, 0.1 plus 0.2 gives
	 * 0.30000000000000004.
	 */
	private double amount;

	private Date expireDate;

	/**
	 * The inverse side: each SponsoringDetailTitle's sponsoringDetail field holds the link. An
	 * added title must have that field set to this object to be stored against it.
	 */
	@Persistent(mappedBy = "sponsoringDetail", dependentElement = "true", defaultFetchGroup = "true")
	private List<SponsoringDetailTitle> titles;

	/**
	 * Same mapping as titles, through SponsoringDetailCityTag.sponsoringDetail.
	 */
	@Persistent(mappedBy = "sponsoringDetail", dependentElement = "true", defaultFetchGroup = "true")
	private List<SponsoringDetailCityTag> cityTags;

	private Date createDate;

	private long creatorId;

	private Date updateDate;

	private long updatorId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public SponsorDiscriminatorType getSponsorType() {
		return sponsorType;
	}

	public void setSponsorType(SponsorDiscriminatorType sponsorType) {
		this.sponsorType = sponsorType;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public Date getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}

	public List<SponsoringDetailTitle> getTitles() {
		return titles;
	}

	public void setTitles(List<SponsoringDetailTitle> titles) {
		this.titles = titles;
	}

	public List<SponsoringDetailCityTag> getCityTags() {
		return cityTags;
	}

	public void setCityTags(List<SponsoringDetailCityTag> cityTags) {
		this.cityTags = cityTags;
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

	public long getUpdatorId() {
		return updatorId;
	}

	public void setUpdatorId(long updatorId) {
		this.updatorId = updatorId;
	}
}
