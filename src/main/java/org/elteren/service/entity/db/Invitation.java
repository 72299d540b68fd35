package org.elteren.service.entity.db;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.PrimaryKey;

/**
 * An invitation mail to a work, found by its random key. deleteFlag "" is live, "D" used.
 */
@PersistenceCapable(detachable = "true")
public class Invitation {

	@PrimaryKey
	@Column(name = "INVITATION_KEY")
	private String key;

	private long workId;

	/** user id of the sender */
	private long sender;

	/** mail address */
	private String receiver;

	private String deleteFlag;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public long getWorkId() {
		return workId;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
	}

	public long getSender() {
		return sender;
	}

	public void setSender(long sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
}
