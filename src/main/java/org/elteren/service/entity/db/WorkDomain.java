/*
 * Records, for one portal domain, the security level and WorkDomainStatus of a work, as an element
 * of Work.workDomainList with an id generated by the datastore.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

import org.elteren.service.entity.type.WorkDomainStatus;

/**
 * The security level and acceptance status of a work in a portal domain.
 */
@PersistenceCapable(detachable = "true")
public class WorkDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private long id;

	private String domain;

	/**
	 * Kept per domain, separately from Work.securityLevel.
	 */
	private String securityLevel;

	private WorkDomainStatus status;

	/**
	 * Work.workDomainList is mapped by this field, so setting it decides which work the row
	 * belongs to; because the element is dependent, the row is deleted with that work.
	 */
	private Work work;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getSecurityLevel() {
		return securityLevel;
	}

	public void setSecurityLevel(String securityLevel) {
		this.securityLevel = securityLevel;
	}

	public WorkDomainStatus getStatus() {
		return status;
	}

	public void setStatus(WorkDomainStatus status) {
		this.status = status;
	}

	public Work getWork() {
		return work;
	}

	public void setWork(Work work) {
		this.work = work;
	}
}
