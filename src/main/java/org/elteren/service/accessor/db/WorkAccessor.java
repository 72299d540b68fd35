package org.elteren.service.accessor.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.jdo.JDODetachedFieldAccessException;
import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;

import org.elteren.service.entity.db.Work;
import org.elteren.service.entity.db.WorkCommunity;
import org.elteren.service.entity.db.WorkDomain;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SecurityLevel;
import org.elteren.service.entity.type.SortOrder;
import org.elteren.service.entity.type.WorkDomainStatus;

/**
 * Accessor of Work. A work is in a domain when it has a WorkDomain row for it; it is public there
 * when that row's level is public and its status ACCEPT. A login user is authorized for a work he
 * created or collaborates on.
 */
public class WorkAccessor extends AbstractAccessor<Work> {

	/** the work has a WorkDomain row wd of the domain */
	private static final String IN_DOMAIN = "workDomainList.contains(wd) && wd.domain == :domain";

	private static final String LEVEL = " && wd.securityLevel == :level";

	private static final String STATUS = " && wd.status == :status";

	private static final String PUBLIC = "(wd.securityLevel == :public && wd.status == :accept)";

	private static final String AUTHORIZED = "(creatorId == :loginUserId || :collaborated.contains(id))";

	/** created by :userId or collaborated on by him (:userWorks) */
	private static final String OWNED = "(creatorId == :userId || :userWorks.contains(id))";

	/** liked by the user (:liked) */
	private static final String LIKED = ":liked.contains(id)";

	/** of the level and status, or authorized for the login user */
	private static final String VISIBLE = " && ((wd.securityLevel == :level && wd.status == :status) || "
			+ AUTHORIZED + ")";

	public WorkAccessor() {
		super(Work.class);
	}

	/**
	 * Joins the domain row wd, so that conditions on it may stand in an OR.
	 */
	@Override
	protected void prepare(Query<Work> query) {
		query.addExtension("datanucleus.query.jdoql.wd.join", "INNERJOIN");
	}

	/**
	 * Deletes a work with its domain and community rows, and the likes and collaborator rows that
	 * point at it.
	 */
	@Override
	public void delete(Work work) {
		new WorkPreferenceAccessor().deleteAll("work.id == :workId", work.getId());
		new WorkUserAccessor().deleteAll("work.id == :workId", work.getId());
		super.delete(work);
	}

	/** the works read carry their community links (not those read as a link's work) */
	@Override
	protected PersistenceManager getPersistenceManager() {
		PersistenceManager pm = super.getPersistenceManager();
		pm.getFetchPlan().addGroup(Work.COMMUNITIES);
		return pm;
	}

	/**
	 * Saves works. A community link or domain row read on its own, changed and added to its work's
	 * list stands there next to the unchanged copy; only the last copy of each link, and the changed
	 * copy of each domain row, is kept, so the change is saved.
	 */
	@Override
	public List<Work> mergeAll(List<Work> list) {
		for (Work work : list) {
			Map<Object, WorkCommunity> links = new LinkedHashMap<Object, WorkCommunity>();
			Map<Object, WorkDomain> domains = new HashMap<Object, WorkDomain>();
			try {
				for (WorkDomain domain : work.getWorkDomainList()) {
					Object key = domain.getId() == 0 ? new Object() : domain.getId();
					if (!domains.containsKey(key) || JDOHelper.isDirty(domain)) {
						domains.put(key, domain);
					}
				}
				for (WorkCommunity link : work.getWorkCommunityList()) {
					links.put(link.getId() == null ? new Object() : link.getId(), link);
				}
			} catch (JDODetachedFieldAccessException e) {
				continue; // read without its links (as a link's work): they stay as they are
			}
			if (domains.size() < work.getWorkDomainList().size()) {
				work.setWorkDomainList(new HashSet<WorkDomain>(domains.values()));
			}
			if (links.size() < work.getWorkCommunityList().size()) {
				work.setWorkCommunityList(new ArrayList<WorkCommunity>(links.values()));
			}
		}
		return super.mergeAll(list);
	}

	public Work findById(long workId, String domainId) {
		return findOne("id == :id && " + IN_DOMAIN, workId, domainId);
	}

	public Work findById(long workId, SecurityLevel securityLevel, String domainId) {
		return findOne("id == :id && " + IN_DOMAIN + LEVEL, workId, domainId, securityLevel.getValue());
	}

	public List<Work> getWorkList(Index index) {
		return find(null, "id ascending", index);
	}

	public List<Work> getWorksByCreatorId(Long creatorId, String domainId) {
		return find("creatorId == :creatorId && " + IN_DOMAIN, null, null, creatorId, domainId);
	}

	public List<Long> findWorkIdListByUserId(List<Long> userIds, SecurityLevel securityLevel, Index index,
			String domainId) {
		return longs(findValues("id", ":userIds.contains(creatorId) && " + IN_DOMAIN + LEVEL, "id ascending", index,
				userIds, domainId, securityLevel.getValue()));
	}

	public List<Work> findWorkListByworkIdList(List<Long> workIds, SecurityLevel securityLevel, String sortField,
			SortOrder sortOrder, Index index, String domainId) {
		return find(":workIds.contains(id) && " + IN_DOMAIN + LEVEL, sort(sortField, sortOrder), index, workIds,
				domainId, securityLevel.getValue());
	}

	public List<Work> findWorkListByworkIdList(List<Long> workIds, String sortField, SortOrder sortOrder, Index index,
			String domainId) {
		return find(":workIds.contains(id) && " + IN_DOMAIN, sort(sortField, sortOrder), index, workIds, domainId);
	}

	public List<Work> findWorks(SecurityLevel securityLevel, String sortField, SortOrder sortOrder, Index index,
			String domainId) {
		return find(IN_DOMAIN + LEVEL, sort(sortField, sortOrder), index, domainId, securityLevel.getValue());
	}

	public int getFindWorksCount(SecurityLevel securityLevel, String sortField, SortOrder sortOrder, String domainId) {
		return (int) count(IN_DOMAIN + LEVEL, domainId, securityLevel.getValue());
	}

	public int getWorkCountBySecurityLevel(String securityLevelValue, String domainId) {
		return (int) count(IN_DOMAIN + LEVEL, domainId, securityLevelValue);
	}

	public int getLodWorkCount(String domainId) {
		return (int) count("lod == true && " + IN_DOMAIN, domainId);
	}

	public List<Work> getPendingWorkList(Index index, String domainId) {
		return find(IN_DOMAIN + STATUS, "updateDate descending, id ascending", index, domainId,
				WorkDomainStatus.PENDING);
	}

	/**
	 * Works accepted in the domain; who moderates a domain is set in the domain configuration.
	 */
	public List<Work> getModeratorAuthorizedWorkList(long moderatorId, Index index, String domainId) {
		return find(IN_DOMAIN + STATUS, "updateDate descending, id ascending", index, domainId,
				WorkDomainStatus.ACCEPT);
	}

	/**
	 * @param creatorId only the works of this creator, or null for all
	 */
	public List<Work> getAuthorizedWorkList(Long creatorId, String sortField, SortOrder sortOrder, Index index,
			String domainId) {
		return publicWorks(creatorId, "", sortField, sortOrder, index, domainId);
	}

	public List<Work> getAuthorizedWorkListByFileCount(Long creatorId, String sortField, SortOrder sortOrder,
			Index index, String domainId) {
		return publicWorks(creatorId, " && fileCount > 0", sortField, sortOrder, index, domainId);
	}

	/**
	 * @return the works of creatorId that are public in the domain, or all of them when loginUserId
	 *         is their creator or a collaborator
	 */
	public List<Work> getAuthorizedWorkListByUser(Long creatorId, Long loginUserId, String sortField,
			SortOrder sortOrder, Index index, String domainId) {
		return find("creatorId == :creatorId && " + IN_DOMAIN + " && (" + PUBLIC + " || " + AUTHORIZED + ")",
				sort(sortField, sortOrder), index, creatorId, domainId, SecurityLevel.PUBLIC.getValue(),
				WorkDomainStatus.ACCEPT, login(loginUserId), collaborated(loginUserId));
	}

	public int getWorkCountByUser(Long creatorId, Long loginUserId, String domainId) {
		return (int) count("creatorId == :creatorId && " + IN_DOMAIN + " && (" + PUBLIC + " || " + AUTHORIZED + ")",
				creatorId, domainId, SecurityLevel.PUBLIC.getValue(), WorkDomainStatus.ACCEPT, login(loginUserId),
				collaborated(loginUserId));
	}

	public List<Work> getPublicOrUserAuthorizedLodWorkList(Long loginUserId, String sortField, SortOrder sortOrder,
			Index index, String domainId) {
		return find("lod == true && " + IN_DOMAIN + " && (" + PUBLIC + " || " + AUTHORIZED + ")",
				sort(sortField, sortOrder), index, domainId, SecurityLevel.PUBLIC.getValue(), WorkDomainStatus.ACCEPT,
				login(loginUserId), collaborated(loginUserId));
	}

	public List<Work> getPublicOrUserAuthorizedWork(List<Long> workIds, Long loginUserId, String sortField,
			SortOrder sortOrder, String domainId) {
		return find(":workIds.contains(id) && " + IN_DOMAIN + " && (" + PUBLIC + " || " + AUTHORIZED + ")",
				sort(sortField, sortOrder), null, workIds, domainId, SecurityLevel.PUBLIC.getValue(),
				WorkDomainStatus.ACCEPT, login(loginUserId), collaborated(loginUserId));
	}

	public Work getPublicOrUserAuthorizedWork(long workId, Long loginUserId, String domainId) {
		return findOne("id == :id && " + IN_DOMAIN + " && (" + PUBLIC + " || " + AUTHORIZED + ")", workId, domainId,
				SecurityLevel.PUBLIC.getValue(), WorkDomainStatus.ACCEPT, login(loginUserId),
				collaborated(loginUserId));
	}

	/**
	 * Works created by or collaborated on by userId, seen by their owner.
	 */
	public List<Work> getCollaboratedAndCreatedWorkList(Long userId, String sortField, SortOrder sortOrder,
			Index index, String domainId) {
		return find(OWNED + " && " + IN_DOMAIN, sort(sortField, sortOrder), index, userId, collaborated(userId),
				domainId);
	}

	public int getCollaboratedAndCreatedWorkListCount(Long userId, String domainId) {
		return (int) count(OWNED + " && " + IN_DOMAIN, userId, collaborated(userId), domainId);
	}

	/**
	 * Works created by or collaborated on by creatorId, seen by an anonymous viewer.
	 */
	public List<Work> getCollaboratedAndCreatedWorkList(Long creatorId, SecurityLevel securityLevel,
			String sortField, SortOrder sortOrder, Index index, String domainId, WorkDomainStatus status) {
		return find(OWNED + " && " + IN_DOMAIN + LEVEL + STATUS, sort(sortField, sortOrder), index, creatorId,
				collaborated(creatorId), domainId, securityLevel.getValue(), status);
	}

	public int getCollaboratedAndCreatedWorkListCount(Long creatorId, SecurityLevel securityLevel, String domainId,
			WorkDomainStatus status) {
		return (int) count(OWNED + " && " + IN_DOMAIN + LEVEL + STATUS, creatorId, collaborated(creatorId), domainId,
				securityLevel.getValue(), status);
	}

	/**
	 * Works created by or collaborated on by creatorId, seen by another login user: those of the
	 * level and status, and those the login user is authorized for.
	 */
	public List<Work> getCollaboratedAndCreatedWorkList(Long creatorId, Long loginUserId,
			SecurityLevel securityLevel, String sortField, SortOrder sortOrder, Index index, String domainId,
			WorkDomainStatus status) {
		return find(OWNED + " && " + IN_DOMAIN + VISIBLE, sort(sortField, sortOrder), index, creatorId,
				collaborated(creatorId), domainId, securityLevel.getValue(), status, login(loginUserId),
				collaborated(loginUserId));
	}

	public int getCollaboratedAndCreatedWorkListCount(Long creatorId, Long loginUserId, SecurityLevel securityLevel,
			String domainId, WorkDomainStatus status) {
		return (int) count(OWNED + " && " + IN_DOMAIN + VISIBLE, creatorId, collaborated(creatorId), domainId,
				securityLevel.getValue(), status, login(loginUserId), collaborated(loginUserId));
	}

	/**
	 * Works userId likes, seen by their owner.
	 */
	public List<Work> getUserPreferredWorkList(long userId, String sortField, SortOrder sortOrder, Index index,
			String domainId) {
		return find(LIKED + " && " + IN_DOMAIN, sort(sortField, sortOrder), index, liked(userId), domainId);
	}

	public int getUserPreferredWorkListCount(long userId, String domainId) {
		return (int) count(LIKED + " && " + IN_DOMAIN, liked(userId), domainId);
	}

	public List<Work> getUserPreferredWorkList(long userId, SecurityLevel securityLevel, String sortField,
			SortOrder sortOrder, Index index, String domainId, WorkDomainStatus status) {
		return find(LIKED + " && " + IN_DOMAIN + LEVEL + STATUS, sort(sortField, sortOrder), index, liked(userId),
				domainId, securityLevel.getValue(), status);
	}

	public int getUserPreferredWorkListCount(long userId, SecurityLevel securityLevel, String domainId,
			WorkDomainStatus status) {
		return (int) count(LIKED + " && " + IN_DOMAIN + LEVEL + STATUS, liked(userId), domainId,
				securityLevel.getValue(), status);
	}

	public List<Work> getUserPreferredWorkList(long userId, long loginUserId, SecurityLevel securityLevel,
			String sortField, SortOrder sortOrder, Index index, String domainId, WorkDomainStatus status) {
		return find(LIKED + " && " + IN_DOMAIN + VISIBLE, sort(sortField, sortOrder), index, liked(userId), domainId,
				securityLevel.getValue(), status, loginUserId, collaborated(loginUserId));
	}

	public int getUserPreferredWorkListCount(long userId, long loginUserId, SecurityLevel securityLevel,
			String domainId, WorkDomainStatus status) {
		return (int) count(LIKED + " && " + IN_DOMAIN + VISIBLE, liked(userId), domainId, securityLevel.getValue(),
				status, loginUserId, collaborated(loginUserId));
	}

	private List<Work> publicWorks(Long creatorId, String condition, String sortField, SortOrder sortOrder,
			Index index, String domainId) {
		if (creatorId == null) {
			return find(IN_DOMAIN + " && " + PUBLIC + condition, sort(sortField, sortOrder), index, domainId,
					SecurityLevel.PUBLIC.getValue(), WorkDomainStatus.ACCEPT);
		}
		return find("creatorId == :creatorId && " + IN_DOMAIN + " && " + PUBLIC + condition,
				sort(sortField, sortOrder), index, creatorId, domainId, SecurityLevel.PUBLIC.getValue(),
				WorkDomainStatus.ACCEPT);
	}

	/** the ordering, then by id so that pages do not overlap */
	private static String sort(String sortField, SortOrder sortOrder) {
		if (sortField == null || "id".equals(sortField)) {
			return ordering("id", sortOrder);
		}
		return ordering(sortField, sortOrder) + ", id ascending";
	}

	/** a login user id for the query; none (-1) when nobody is logged in */
	private static long login(Long loginUserId) {
		return loginUserId == null ? -1L : loginUserId;
	}

	/** ids of the works the user collaborates on */
	private static List<Long> collaborated(Long userId) {
		List<Long> ids = new ArrayList<Long>();
		if (userId != null) {
			ids.add(userId);
			ids = new WorkUserAccessor().findByUserId(ids);
		}
		return ids;
	}

	/** ids of the works the user likes */
	private static List<Long> liked(long userId) {
		List<Long> ids = new ArrayList<Long>();
		ids.add(userId);
		return new WorkPreferenceAccessor().findWorkIdListByUserId(ids, new Index());
	}

	private static List<Long> longs(List<Object> values) {
		List<Long> ids = new ArrayList<Long>();
		for (Object value : values) {
			ids.add((Long) value);
		}
		return ids;
	}

	/** all works the user created, in any domain (added for the statistics module) */
	public List<Work> findByCreatorId(long creatorId) {
		return find("creatorId == :creatorId", "id ascending", null, creatorId);
	}
}
