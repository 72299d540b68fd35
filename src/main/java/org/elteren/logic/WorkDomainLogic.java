/*
 * Keeps a work's per-domain entries (WorkDomain records holding a security level and a status) in
 * step with requested domain settings, checks that requested levels narrow from parent to child,
 * and sends notification mails to domain moderators and to the work's creator. The merge methods
 * first index the work's current entries by domain id, then create or update entries, attach them
 * to the work, merge the work through WorkAccessor, and convert the merged set back to
 * LinkWorkDomain results through getLinkWorkDomainListByWorkDomainList. The mailing methods share
 * one path: resolve moderators to available users, split them into matching name and address
 * lists, render a Velocity body, and send one message to the moderators and one to the creator.
 * Subjects and other text are looked up under WorkAction's text keys.
 */
package org.elteren.logic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.elteren.action.linkwork.WorkAction;
import org.elteren.common.logic.mail.MailLogic;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkUser;
import org.elteren.entity.result.LinkWork;
import org.elteren.entity.result.LinkWorkDomain;
import org.elteren.entity.support.domain.LinkDomain;
import org.elteren.entity.support.domain.LinkDomainModerator;
import org.elteren.logic.user.UserCommonLogic;
import org.elteren.service.accessor.db.WorkAccessor;
import org.elteren.service.accessor.db.WorkDomainAccessor;
import org.elteren.service.entity.db.Work;
import org.elteren.service.entity.db.WorkDomain;
import org.elteren.service.entity.param.mail.MailUser;
import org.elteren.service.entity.type.Language;
import org.elteren.service.entity.type.MailContentType;
import org.elteren.service.entity.type.SecurityLevel;
import org.elteren.service.entity.type.WorkDomainStatus;
import org.elteren.util.DomainUtils;
import org.elteren.util.SystemProperties;
import org.elteren.util.VelocityUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring component. Only the mail and user logic are injected; the database accessors are created
 * fresh with new inside each method that needs them.
 */
@Component
public class WorkDomainLogic extends AbstractLogic {
	
	@Autowired
	private MailLogic mailLogic;
	
	@Autowired
	private UserCommonLogic userCommonLogic;

	/**
	 * For each requested domain, a given status is copied only when an entry for that domain
	 * already exists. Otherwise the outcome depends on whether the domain needs acceptance: a
	 * PUBLIC request becomes PENDING if it does and ACCEPT if it doesn't, a new non-PUBLIC entry
	 * starts as DEFAULT, and an existing ACCEPT entry is never downgraded. Example: an existing
	 * PENDING entry with a LIMITED request and no status keeps PENDING and only its level changes
	 * to LIMITED.
	 */
	public List<LinkWorkDomain> mergeLinkWorkDomainList(Work work, List<LinkWorkDomain> linkWorkDomainList) {
		
		// Keyed by domain id; if two entries share a domain, the later one in iteration order is
		// the one updated.
		Map<String, WorkDomain> workDomainMap = getWorkDomainMap(work.getWorkDomainList());
		
		// Work domain 적용
		Set<WorkDomain> updateWorkDomainList = new HashSet<WorkDomain>();
		for (LinkWorkDomain linkWorkDomain : linkWorkDomainList) {
			WorkDomain workDomain = workDomainMap.get(linkWorkDomain.getDomain());
			SecurityLevel securityLevel = linkWorkDomain.getLevel();
			WorkDomainStatus status = linkWorkDomain.getStatus();
			if (status != null && workDomain != null) {
				workDomain.setStatus(status);				
			} else {
				// Reached when there is no status or no existing entry, so a status sent for a
				// domain the work doesn't have yet is ignored here. getLinkDomain must be non-null
				// for this branch.
				LinkDomain linkDomain = linkWorkDomain.getLinkDomain();
				if (linkDomain.isNeedAcceptation()) {
					if (workDomain != null) {
						if (SecurityLevel.PUBLIC == securityLevel && WorkDomainStatus.ACCEPT != workDomain.getStatus()) {
							workDomain.setStatus(WorkDomainStatus.PENDING);
						}
					} else {
						workDomain = new WorkDomain();
						workDomain.setWork(work);
						workDomain.setDomain(linkWorkDomain.getDomain());
						if (securityLevel != null) {
							workDomain.setSecurityLevel(securityLevel.getValue());
						}
						if (SecurityLevel.PUBLIC == securityLevel) {
							workDomain.setStatus(WorkDomainStatus.PENDING);
						} else {
							workDomain.setStatus(WorkDomainStatus.DEFAULT);
						}						
					}
				} else {
					if (workDomain != null) {
						if (SecurityLevel.PUBLIC == securityLevel && WorkDomainStatus.ACCEPT != workDomain.getStatus()) {
							workDomain.setStatus(WorkDomainStatus.ACCEPT);
						}
					} else {
						workDomain = new WorkDomain();
						workDomain.setWork(work);
						workDomain.setDomain(linkWorkDomain.getDomain());
						if (SecurityLevel.PUBLIC == securityLevel) {
							workDomain.setStatus(WorkDomainStatus.ACCEPT);
						} else {
							workDomain.setStatus(WorkDomainStatus.DEFAULT);
						}
					}
				}
			}
			
			// Applied after every branch and overrides any level set above; a request with no
			// level is stored as PRIVATE.
			if (securityLevel != null) {
				workDomain.setSecurityLevel(securityLevel.getValue());				
			} else {
				workDomain.setSecurityLevel(SecurityLevel.PRIVATE.getValue());
			}
			
			updateWorkDomainList.add(workDomain);
		}		

		WorkAccessor workAccessor = new WorkAccessor();
		// New entries must be in the work's set before merge, otherwise the merge would not carry
		// them.
		work.getWorkDomainList().addAll(updateWorkDomainList);			
		Work mWork = (Work) workAccessor.merge(work);			
		
		// Built from the merged work's set, so the results reflect what merge returned, not the
		// input objects.
		return getLinkWorkDomainListByWorkDomainList(work.getId(), new ArrayList<>(mWork.getWorkDomainList()));
	}

	public boolean isNotValidateWorkDomainList(List<LinkWorkDomain> workDomainList) {
		return !isValidateWorkDomainList(workDomainList);
	}
	
	/**
	 * Takes the most open level at priorities 1, 2 and 3 and requires each level to be no more
	 * open than the one above it. Example: LIMITED at 1 and PUBLIC at 2 fails. A missing priority
	 * passes both checks around it, so PUBLIC at 1, nothing at 2 and PRIVATE at 3 is valid,
	 * because 1 and 3 are never compared directly.
	 */
	public boolean isValidateWorkDomainList(List<LinkWorkDomain> workDomainList) {
		// Work Security Level 검증
		SecurityLevel level1Security = getWorkDomainSecurityLevelByPriority(1, workDomainList);
		SecurityLevel level2Security = getWorkDomainSecurityLevelByPriority(2, workDomainList);
		SecurityLevel level3Security = getWorkDomainSecurityLevelByPriority(3, workDomainList);
		
		return isValidSecurityLevels(level1Security, level2Security) && isValidSecurityLevels(level2Security, level3Security);
	}
	
	/**
	 * Expands each requested domain into the list returned by DomainUtils.getParentDomainList. The
	 * set drops ids shared by several requests. Entries outside the expanded list are then removed
	 * by mergeWorkDomainsByDomainIdList.
	 */
	public List<LinkWorkDomain> mergeOrDeleteWorkDomainListByDomainTree(LinkWork linkWork, List<String> domainIdList) {
		// Domain tree 정보에 따른 공개된 Work의 Domain 정보 업데이트
		Set<String> updateDomanIdList = new HashSet<String>();
		for (String domainId : domainIdList) {
			List<String> parentDomainIdList = DomainUtils.getParentDomainList(domainId);
			updateDomanIdList.addAll(parentDomainIdList);
		}
		
		return mergeWorkDomainsByDomainIdList(linkWork, new ArrayList<String>(updateDomanIdList));
	}
	
	/**
	 * Makes the work's entries match domainIdList exactly. Listed domains without an entry get a
	 * new PUBLIC entry, which starts ACCEPT when the domain needs no acceptance and PENDING
	 * otherwise. Existing listed entries keep their level and status. Unlisted entries are
	 * deleted. An unparsable id or an unknown work yields an empty list and no changes.
	 */
	public List<LinkWorkDomain> mergeWorkDomainsByDomainIdList(LinkWork linkWork, List<String> domainIdList) {
		WorkId workId = WorkId.createWorkId(linkWork.getWorkId());
		if (workId != null) {
			WorkAccessor workAccessor = new WorkAccessor();
			Work work = workAccessor.findById(workId.getId());
			if (work != null) {
				Map<String, WorkDomain> workDomainMap = getWorkDomainMap(work.getWorkDomainList());
				Set<WorkDomain> updateWorkDomainList = new HashSet<WorkDomain>();
				for (String domainId : domainIdList) {
					// Only consulted for domains that get a new entry; for those it must resolve
					// to a non-null domain.
					LinkDomain linkDomain = DomainUtils.getLinkDomainById(domainId);
					WorkDomain workDomain = workDomainMap.get(domainId);
					if (workDomain == null) {
						workDomain = new WorkDomain();
						workDomain.setWork(work);
						workDomain.setDomain(domainId);
						workDomain.setSecurityLevel(SecurityLevel.PUBLIC.getValue());
						if (linkDomain.isNoNeedAcceptation()) {
							workDomain.setStatus(WorkDomainStatus.ACCEPT);
						} else {
							workDomain.setStatus(WorkDomainStatus.PENDING);
						}
					}
					updateWorkDomainList.add(workDomain);
				}
				WorkDomainAccessor workDomainAccessor = new WorkDomainAccessor();
				// Deleted through the accessor and also removed from the work's set, so the
				// following merge does not re-attach them.
				for (Map.Entry<String, WorkDomain> entry : workDomainMap.entrySet()) {
					if (!domainIdList.contains(entry.getKey())) {
						workDomainAccessor.delete(entry.getValue());
						work.getWorkDomainList().remove(entry.getValue());
					}
				}
				work.getWorkDomainList().addAll(updateWorkDomainList);			
				Work mWork = (Work) workAccessor.merge(work);				
				return getLinkWorkDomainListByWorkDomainList(workId.getId(), new ArrayList<>(mWork.getWorkDomainList()));				
			}
		}
		return new ArrayList<>();
	}
	
	/**
	 * Same indexing as the overload below, but reads the entries from the database by work id
	 * instead of from an already loaded set.
	 */
	private Map<String, WorkDomain> getWorkDomainMap(long workId) {
		WorkDomainAccessor workDomainAccessor = new WorkDomainAccessor();
		List<WorkDomain> workDomainList = workDomainAccessor.findByWorkId(workId);
		Map<String, WorkDomain> workDomainMap = new HashMap<>();
		for (WorkDomain workDomain : workDomainList) {
			workDomainMap.put(workDomain.getDomain(), workDomain);
		}
		
		return workDomainMap;
	}
	
	private Map<String, WorkDomain> getWorkDomainMap(Set<WorkDomain> workDomainList) {
		Map<String, WorkDomain> workDomainMap = new HashMap<>();
		for (WorkDomain workDomain : workDomainList) {
			workDomainMap.put(workDomain.getDomain(), workDomain);
		}
		
		return workDomainMap;
	}
	
	public List<LinkWorkDomain> getWorkDomainListByWorkId(long workId) {
		WorkDomainAccessor workDomainAccessor = new WorkDomainAccessor();
		List<WorkDomain> workDomainList = workDomainAccessor.findByWorkId(workId);
		return getLinkWorkDomainListByWorkDomainList(workId, workDomainList);
	}
	
	/**
	 * Entries whose converted form reports isAvailable() false are dropped. The given workId is
	 * used for every entry's formal id rather than each entry's own work reference.
	 */
	public List<LinkWorkDomain> getLinkWorkDomainListByWorkDomainList(long workId, List<WorkDomain> workDomainList) {
		List<LinkWorkDomain> result = new ArrayList<LinkWorkDomain>();
		for (WorkDomain workDomain : workDomainList) {
			LinkWorkDomain linkWorkDomain = getLinkWorkDomainByWorkDomain(workId, workDomain);
			if (linkWorkDomain.isAvailable())
				result.add(linkWorkDomain);
		}
		return result;
	}

	/**
	 * Copies the id, domain and status, turns the stored level value back into a SecurityLevel,
	 * and converts the numeric work id to its formal string form.
	 */
	public LinkWorkDomain getLinkWorkDomainByWorkDomain(long workId, WorkDomain workDomain) {
		
		LinkWorkDomain result = new LinkWorkDomain();
		
		WorkId id = new WorkId(workId);

		result.setId(workDomain.getId());
		result.setWorkId(id.getFormalId());
		result.setDomain(workDomain.getDomain());
		result.setLevel(SecurityLevel.getLevel(workDomain.getSecurityLevel()));
		result.setStatus(workDomain.getStatus());
		
		return result;
	}
	
	/**
	 * The work link is the domain's system URL plus "work/" plus the formal id. Moderators of the
	 * work's domain get an inquiry message; the creator then gets a separate confirmation naming
	 * them. If a domain moderator resolves to an unavailable user, that moderator is skipped.
	 */
	public void workInquiryMailing(WorkId workId, String workName, String workDomain, LinkUser workCreator) {
		// 문의 처리 알림
		LinkDomain linkDomain = DomainUtils.getLinkDomainById(workDomain);
		String workUrl = SystemProperties.getInstance().getSystemUrl(linkDomain.getName()) + "work/" + workId.getFormalId();
		List<LinkUser> linkUserList = getLinkUserListByLinkModeratorList(linkDomain.getModeratorList());
		
		List<String> userNames = getUserNamesByLinkUsers(linkUserList);
		List<String> emails = getUserEmailsByLinkUsers(linkUserList);
		List<MailUser> mailUserList = mailLogic.getMailUserListByLinkUserList(userNames, emails);
		String inquiryMsgText = VelocityUtil.getWorkInquiryMessageContent(workName, workUrl);
		String inquiryMsgSubject = getLinkText("work.inquiry.message.subject");
		mailLogic.sendSystemMessage(mailUserList, inquiryMsgSubject, inquiryMsgText, MailContentType.TEXT_PLAIN);
		
		// 본인 문의 접수 알림
		String notifyMailText = VelocityUtil.getWorkInquiryNotifyMessageContent(workName, workUrl, workCreator.getName());
		String notifyMailSubject = getLinkText("work.inquiry.notify.message.subject");
		MailUser mailUser = new MailUser(workCreator.getName(), workCreator.getMail());
		mailLogic.sendSystemMessage(mailUser, notifyMailSubject, notifyMailText, MailContentType.TEXT_PLAIN);		
	}
	
	/**
	 * Unlike inquiry and rejection, the moderators and the link are passed in rather than derived
	 * from workDomain. The moderator notice names the currently logged-in user as the one who
	 * acted and includes both the previous and the new domain.
	 */
	public void acceptWorkMailing(String workName, String workDomain, String acceptWorkUrl, List<LinkDomainModerator> domainModeratorList, String workPrevDomain, LinkUser workCreator) {
		// 문된 처리 완료를 모더레이터에게 메일 및 시스템 메시지 발송
		List<LinkUser> linkModeratorList = getLinkUserListByLinkModeratorList(domainModeratorList);
		
		List<String> userNames = getUserNamesByLinkUsers(linkModeratorList);
		List<String> emails = getUserEmailsByLinkUsers(linkModeratorList);
		List<MailUser> oModeratorList = mailLogic.getMailUserListByLinkUserList(userNames, emails);
		String notifyMsgText = VelocityUtil.getWorkAcceptanceNotifyMessageContent(workName, acceptWorkUrl, getLoginUserName(), workPrevDomain, workDomain);
		String notifyMsgSubject = getLinkText("work.inquiry.accept.notify.message.subject");
		mailLogic.sendSystemMessage(oModeratorList, notifyMsgSubject, notifyMsgText, MailContentType.TEXT_PLAIN);
		
		// 문의 처리 완료를 문의자에게 메일 및 시스템 메시지 발송
		List<LinkUser> workUserList = new ArrayList<>();
		workUserList.add(workCreator);
		userNames = getUserNamesByLinkUsers(workUserList);
		emails = getUserEmailsByLinkUsers(workUserList);
		List<MailUser> oWorkUserList = mailLogic.getMailUserListByLinkUserList(userNames, emails);
		String msgText = VelocityUtil.getWorkAcceptanceMessageContent(workName, acceptWorkUrl, workCreator.getName(), workPrevDomain, workDomain);
		String msgSubject = getLinkText("work.inquiry.accept.message.subject");
		mailLogic.sendSystemMessage(oWorkUserList, msgSubject, msgText, MailContentType.TEXT_PLAIN);
	}

	/**
	 * Builds the link the same way as workInquiryMailing. Moderators are told the logged-in user
	 * withdrew, and the creator gets a separate message.
	 */
	public void rejectWorkMailing(WorkId workId, String workName, String workDomain, LinkUser workCreator) {
		// 문된 취하 알림
		LinkDomain linkDomain = DomainUtils.getLinkDomainById(workDomain);
		String workUrl = SystemProperties.getInstance().getSystemUrl(linkDomain.getName()) + "work/" + workId.getFormalId();
		List<LinkUser> linkModeratorList = getLinkUserListByLinkModeratorList(linkDomain.getModeratorList());
		
		List<String> userNames = getUserNamesByLinkUsers(linkModeratorList);
		List<String> emails = getUserEmailsByLinkUsers(linkModeratorList);
		List<MailUser> oModeratorList = mailLogic.getMailUserListByLinkUserList(userNames, emails);
		String notifyMsgText = VelocityUtil.getWorkRejectionNotifyMessageContent(workName, workUrl, getLoginUserName());
		String notifyMsgSubject = getLinkText("work.inquiry.reject.notify.message.subject");
		mailLogic.sendSystemMessage(oModeratorList, notifyMsgSubject, notifyMsgText, MailContentType.TEXT_PLAIN);		

		// 문의 처리 취하를 받는 사용자에게 메일 및 시스템 메시지 발송
		List<LinkUser> workUserList = new ArrayList<>();
		workUserList.add(workCreator);
		userNames = getUserNamesByLinkUsers(workUserList);
		emails = getUserEmailsByLinkUsers(workUserList);
		List<MailUser> oWorkUserList = mailLogic.getMailUserListByLinkUserList(userNames, emails);
		String msgText = VelocityUtil.getWorkRejectionMessageContent(workName, workUrl, workCreator.getName());
		String msgSubject = getLinkText("work.inquiry.reject.message.subject");
		mailLogic.sendSystemMessage(oWorkUserList, msgSubject, msgText, MailContentType.TEXT_PLAIN);		
	}
	
	/**
	 * Both overloads resolve keys against WorkAction, so text keys used here must exist in that
	 * class's resources.
	 */
	@Override
	public String getLinkText(String key) {
		return getLinkText(WorkAction.class, key);
	}
	
	@Override
	public String getLinkText(String key, Language language) {
		return getLinkText(WorkAction.class, key, language);
	}	
	
	public SecurityLevel getWorkSecurityLevelUsingDefaultDomain(long workId) {
		SecurityLevel securityLevel = null;
		
		// Domain container 변경에 따른 유지 보수 지속적 필요
		WorkDomainAccessor workDomainAccessor = new WorkDomainAccessor();
		// Only the entry for the fixed domain "elteren.org" is read. The result is null if that
		// entry is missing or holds an unrecognised level.
		WorkDomain workDomain = workDomainAccessor.findByWorkIdAndDomain(workId, "elteren.org");
		if (workDomain != null) {
			// Values are compared with equals in the order PUBLIC, PRIVATE, LIMITED, and the first
			// match is returned.
			if (workDomain.getSecurityLevel().equals(SecurityLevel.PUBLIC.getValue())) {
				securityLevel = SecurityLevel.PUBLIC;
			} else if (workDomain.getSecurityLevel().equals(SecurityLevel.PRIVATE.getValue())) {
				securityLevel = SecurityLevel.PRIVATE;
			} else if (workDomain.getSecurityLevel().equals(SecurityLevel.LIMITED.getValue())) {
				securityLevel = SecurityLevel.LIMITED;
			}
		}
		
		return securityLevel;
	}
	
	/**
	 * A null or empty input gives an empty list. The order follows the input, so the name at index
	 * i pairs with the address at index i from getUserEmailsByLinkUsers.
	 */
	private List<String> getUserNamesByLinkUsers(List<LinkUser> linkUsers) {
		List<String> userNames = new ArrayList<String>();
		if (linkUsers != null && linkUsers.size() > 0) {
			for (LinkUser linkUser : linkUsers) {
				userNames.add(linkUser.getName());
			}			
		}
		return userNames;
	}
	
	/**
	 * Same null and empty handling and ordering as getUserNamesByLinkUsers, so the two lists stay
	 * index-aligned.
	 */
	private List<String> getUserEmailsByLinkUsers(List<LinkUser> linkUsers) {
		List<String> emails = new ArrayList<String>();
		if (linkUsers != null && linkUsers.size() > 0) {
			for (LinkUser linkUser : linkUsers) {
				emails.add(linkUser.getMail());
			}						
		}
		return emails;
	}
	
	/**
	 * Each moderator account is looked up through UserCommonLogic; users that are not available
	 * are skipped, so the result can be shorter than the input.
	 */
	private List<LinkUser> getLinkUserListByLinkModeratorList(
			List<LinkDomainModerator> linkModeratorList) {
		List<LinkUser> linkUserList = new ArrayList<>();
		for (LinkDomainModerator linkModerator : linkModeratorList) {
			LinkUser linkUser = userCommonLogic.getLinkUserByAccount(linkModerator.getAccount());
			if (linkUser.isAvailable()) {
				linkUserList.add(linkUser);
			}
		}
		return linkUserList;
	}
	
	/**
	 * Returns the most open level among entries with the given priority, ranked PRIVATE, then
	 * LIMITED, then PUBLIC. Example: levels PRIVATE, PUBLIC, LIMITED in that order give PRIVATE,
	 * then PUBLIC, and LIMITED does not replace PUBLIC, so the result is PUBLIC. With no entry at
	 * that priority the result is null.
	 */
	private SecurityLevel getWorkDomainSecurityLevelByPriority(int priority, List<LinkWorkDomain> workDomainList) {
		SecurityLevel result = null;
		for (LinkWorkDomain linkWorkDomain : workDomainList) {
			if (linkWorkDomain.getPriority() == priority) {
				SecurityLevel securityLevel = linkWorkDomain.getLevel();
				if (result == null
						|| (result == SecurityLevel.PRIVATE && (securityLevel == SecurityLevel.LIMITED || securityLevel == SecurityLevel.PUBLIC))
						|| (result == SecurityLevel.LIMITED && securityLevel == SecurityLevel.PUBLIC)) {
					result = securityLevel;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * True when the child is no more open than the parent: PUBLIC needs a PUBLIC parent, LIMITED
	 * needs LIMITED or PUBLIC, and PRIVATE fits under any parent. A null on either side always
	 * passes.
	 */
	private boolean isValidSecurityLevels(SecurityLevel parent, SecurityLevel child) {
		return parent == null
				|| child == null
				|| (child == SecurityLevel.PUBLIC && parent == SecurityLevel.PUBLIC)
				|| (child == SecurityLevel.LIMITED && (parent == SecurityLevel.LIMITED || parent == SecurityLevel.PUBLIC))
				|| (child == SecurityLevel.PRIVATE && parent != null); 
	}
}
