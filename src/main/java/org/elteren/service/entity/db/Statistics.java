/*
 * Keeps one counted value per key and domain pair, with the time it was last refreshed, so that
 * the count can be read back as a stored row.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;
import java.util.Date;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * A cached statistic of a domain (key is a StatisticsKey name).
 */
@PersistenceCapable(detachable = "true")
public class Statistics implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the datastore on insert; nothing in this class ties it to the key and domain
	 * pair.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private long id;

	private String key;

	private String domain;

	/**
	 * Held as an int, so counts beyond 2,147,483,647 cannot be stored.
	 */
	private int count;

	private Date updateDate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
