/*
 * Records a download of a work file as a JDO entity with a datastore-generated row key. It keeps
 * the file, the client's address and user agent, and the time, all as plain values filled through
 * the setters.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;
import java.util.Date;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.DatastoreIdentity;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;

/**
 * The last download of a file of a work.
 */
@PersistenceCapable(identityType = IdentityType.DATASTORE, detachable = "true")
@DatastoreIdentity(strategy = IdGeneratorStrategy.IDENTITY)
public class FileDownloadHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	private long workId;

	private String filename;

	private String ip;

	/**
	 * Declared 2048 characters wide so long user-agent strings fit; ip and filename take the
	 * default width.
	 */
	@Column(length = 2048)
	private String useragent;

	/**
	 * Stores and returns the Date object itself, not a copy.
	 */
	private Date date;

	public long getWorkId() {
		return workId;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getUseragent() {
		return useragent;
	}

	public void setUseragent(String useragent) {
		this.useragent = useragent;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
