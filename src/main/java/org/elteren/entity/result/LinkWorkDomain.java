/*
 * Ties one work to one domain with its own security level, review status and priority. Getters
 * fill unset values on first read: a missing domain becomes the root domain from DomainUtils, a
 * missing level becomes PRIVATE and a zero priority is copied from the domain. Parent and child
 * ids are read through that domain's hierarchy.
 */
package org.elteren.entity.result;

import java.util.List;

import org.elteren.entity.support.domain.LinkDomain;
import org.elteren.service.entity.type.SecurityLevel;
import org.elteren.service.entity.type.WorkDomainStatus;
import org.elteren.util.DomainUtils;

public class LinkWorkDomain {

    private long id;
    private String workId;
    private LinkDomain linkDomain;
    private SecurityLevel securityLevel;
    private WorkDomainStatus status;

    /**
     * Zero means unset; getPriority then copies the domain's priority.
     */
    private int priority;

    public LinkWorkDomain() {
    }

    /**
     * Leaves id and priority at 0.
     */
    public LinkWorkDomain(String workId, LinkDomain linkDomain, SecurityLevel securityLevel,
            WorkDomainStatus status) {
        super();
        this.workId = workId;
        this.linkDomain = linkDomain;
        this.securityLevel = securityLevel;
        this.status = status;
    }

    public boolean isAvailable() {
        // Reads the field directly, so a null domain counts as unavailable even though
        // getLinkDomain would substitute the root domain.
        return (linkDomain != null && linkDomain.isAvailable());
    }

    public boolean isPublic() {
        return SecurityLevel.PUBLIC == this.securityLevel;
    }

    public boolean isLimited() {
        return SecurityLevel.LIMITED == this.securityLevel;
    }

    public boolean isPrivate() {
        return SecurityLevel.PRIVATE == this.securityLevel;
    }

    public boolean isAccept() {
        return WorkDomainStatus.ACCEPT == this.status;
    }

    public boolean isReject() {
        return WorkDomainStatus.REJECT == this.status;
    }

    public boolean isPending() {
        return WorkDomainStatus.PENDING == this.status;
    }

	public boolean isNotDefault() {
		return !isDefault();
	}
	
	public boolean isDefault() {
		return WorkDomainStatus.DEFAULT == this.status;
	}
	
	public boolean isNotRoot() {
		return !isRoot();
	}

	public boolean isRoot() {
		// Reads the field, not getLinkDomain, so while no domain is stored this can differ from
		// getLinkDomain().isRoot().
		return (linkDomain != null && linkDomain.isRoot());
	}

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public LinkDomain getLinkDomain() {
        // Stores the root domain on first read when none is set, so later isRoot and isAvailable
        // calls see it.
        if (linkDomain == null) {
            linkDomain = DomainUtils.getRootDomain();
        }
        return linkDomain;
    }

    public void setLinkDomain(LinkDomain domain) {
        this.linkDomain = domain;
    }

    /**
     * Returns an empty string for the root domain, otherwise the parent's id.
     */
    public String getParent() {
        if (getLinkDomain().isNotRoot()) {
            return getLinkDomain().getParent().getId();
        }
        return "";
    }

    /**
     * Returns an empty array when the domain reports it is at the bottom; otherwise its children's
     * ids are copied into an array.
     */
    public String[] getChidren() {
        if (getLinkDomain().isNotBottom()) {
            List<String> childrenIdList = getLinkDomain().getChildrenIdList();
            return childrenIdList.toArray(new String[childrenIdList.size()]);
        }
        return new String[0];
    }

    public String getDomain() {
        return getLinkDomain().getId();
    }

    /**
     * @param domain
     */
    public void setDomain(String domain) {
        // Looks the domain up by id in DomainUtils, which decides what an unknown id yields.
        linkDomain = DomainUtils.getLinkDomainById(domain);
    }

    public String getSecurityLevel() {
        return getLevel().getValue();
    }

    /**
     * @param securityLevel
     */
    public void setSecurityLevel(String securityLevel) {
        this.securityLevel = SecurityLevel.getLevel(securityLevel);
    }

    /**
     * A null level is defaulted to PRIVATE and stored; getSecurityLevel goes through this method.
     */
    public SecurityLevel getLevel() {
        if (securityLevel == null) {
            securityLevel = SecurityLevel.PRIVATE;
        }
        return securityLevel;
    }

    public void setLevel(SecurityLevel securityLevel) {
        this.securityLevel = securityLevel;
    }

    public WorkDomainStatus getStatus() {
        return status;
    }

    public void setStatus(WorkDomainStatus status) {
        this.status = status;
    }

    /**
     * A zero priority is replaced by the domain's priority and cached. This reads the field, so
     * linkDomain must be set. If the domain's priority is also 0, the lookup repeats on each call.
     */
    public int getPriority() {
        if (priority == 0) {
            priority = linkDomain.getPriority();
        }
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

}
