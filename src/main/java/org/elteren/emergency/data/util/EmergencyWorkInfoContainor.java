/*
 * Carries per-work data for the emergency map: the workId, which alone decides equality and
 * hashing; names of the work keyed by user id; and the users to mail.
 */
package org.elteren.emergency.data.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elteren.entity.result.common.LinkDataMailUser;

/**
 * It holds the information about the work,
 * like workId, its work names and mail users.
 *
 */
public class EmergencyWorkInfoContainor {
	
	private long workId;
	
	/**
	 * Each user id maps to one name; adding again for the same id replaces the earlier name.
	 */
	private Map<Long, String> workNames = new HashMap<>();
	
	List<LinkDataMailUser> mailUsers;
	
	
	public EmergencyWorkInfoContainor() {}
	
	public EmergencyWorkInfoContainor(long workId) {
		this.workId = workId;
	}
	
	
	public long getWorkId() {
		return workId;
	}

	
	public void setWorkId(long workId) {
		this.workId = workId;
	}


	
	public Map<Long, String> getWorkNames() {
		return workNames;
	}


	public void addWorkName(Long userId, String workName) {
		workNames.put(userId, workName);
	}
	
	public String getWorkName(Long userId) {
		return workNames.get(userId);
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int; for example, workId 5 gives 31 * 1 + (5 ^ 0) = 36.
		result = prime * result
				+ (int) (workId ^ (workId >>> 32));
		return result;
	}


	public List<LinkDataMailUser> getMailUsers() {
		return mailUsers;
	}

	/**
	 * 
	 * @param mailUsers
	 *            users with collaboration privileges on the work.
	 */
	public void setMailUsers(List<LinkDataMailUser> mailUsers) {
		this.mailUsers = mailUsers;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EmergencyWorkInfoContainor other = (EmergencyWorkInfoContainor) obj;
		// Only workId is compared, matching hashCode, so names and mail users never affect map
		// lookups.
		if (workId != other.workId)
			return false;
		return true;
	}
	
	
	
	
}
