/*
 * Turns work records from WorkConsumerApiLogic into ApiWork objects for consumer callers. Each
 * public lookup turns user accounts into numeric ids and asks the logic layer for LinkWork rows,
 * usually paged by an Index built from start and size. It then hands the rows to getApiWorkList.
 * That conversion first loads, in one batch, the creator, updater and collaborator users of every
 * work into the shared field preSearchedApiUserList. It then maps each work while reading users
 * from that field, and clears the field at the end. Two lookups fetch a full list and cut the page
 * in memory with getPage instead.
 */
package org.elteren.logic.consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.elteren.common.api.entity.ApiUser;
import org.elteren.common.api.entity.ApiWork;
import org.elteren.common.consumer.api.helper.ConsumerRequestEntityPart;
import org.elteren.common.entity.type.LinkSystem;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkCollaborator;
import org.elteren.entity.result.LinkWork;
import org.elteren.entity.result.LinkWorkFile;
import org.elteren.logic.consumer.api.WorkConsumerApiLogic;
import org.elteren.logic.consumer.api.WorkFileConsumerApiLogic;
import org.elteren.logic.user.UserLogic;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.entity.type.SecurityLevel;
import org.elteren.service.entity.type.SortOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WorkConsumerApi extends AbstractWorkConsumerApi {

	@Autowired
	private WorkConsumerApiLogic workConsumerApiLogic;
	@Autowired
	private UserLogic userLogic;
	@Autowired
	private WorkFileConsumerApiLogic workFileConsumerApiLogic;

	/**
	 * Holds the users for the list being converted right now. storeApiUserByLinkWorkList sets it,
	 * getApiWork and getConvertedWorkCollaborators read it, and getApiWorkList resets it to null,
	 * so it only holds data inside that synchronized call.
	 */
	private List<ApiUser> preSearchedApiUserList=null;

	public List<ApiWork> getWorksListByItsIds(List<Long> workIds, SecurityLevel sequrityLevel, List<ConsumerRequestEntityPart> requestEntityParts, String sortField, SortOrder sortOrder, String doaminId, int start, int size) {
		List<LinkWork> linkWorkList = workConsumerApiLogic.getWorkListByItsIds(workIds, sequrityLevel, requestEntityParts, sortField, sortOrder, doaminId, new Index(start, size));
		List<ApiWork> apiWorks = getApiWorkList(linkWorkList, requestEntityParts);
		return apiWorks;
	}

	/**
	 * Calls the logic-layer overload that takes no security level; the conversion is the same as
	 * in the other two overloads.
	 */
	public List<ApiWork> getWorksListByItsIds(List<Long> workIds, List<ConsumerRequestEntityPart> requestEntityParts, String sortField, SortOrder sortOrder, String doaminId, int start, int size) {
		List<LinkWork> linkWorkList = workConsumerApiLogic.getWorkListByItsIds(workIds, requestEntityParts, sortField, sortOrder, doaminId, new Index(start, size));
		List<ApiWork> apiWorks = getApiWorkList(linkWorkList, requestEntityParts);
		return apiWorks;
	}

	/**
	 * Does the same lookup as the first overload; only the order of the security-level and
	 * entity-part parameters differs.
	 */
	public List<ApiWork> getWorksListByItsIds(List<Long> workIds, List<ConsumerRequestEntityPart> requestEntityParts, SecurityLevel sequrityLevel, String sortField, SortOrder sortOrder, String doaminId, int start, int size) {
		List<LinkWork> linkWorkList = workConsumerApiLogic.getWorkListByItsIds(workIds, sequrityLevel, requestEntityParts, sortField, sortOrder, doaminId, new Index(start, size));
		List<ApiWork> apiWorks = getApiWorkList(linkWorkList, requestEntityParts);
		return apiWorks;
	}

	public List<ApiWork> getUserCreatedWorks(String userAccount, String loginUserAccount, List<ConsumerRequestEntityPart> requestEntityParts, String sortField, SortOrder sortOrder, String domainId, int start, int size) {
		// A blank or unknown account reaches the logic layer as user id 0, because getUserId falls
		// back to 0.
		List<LinkWork> linkWorkList = workConsumerApiLogic.getCreatedWorkListByUserId(getUserId(userAccount), getUserId(loginUserAccount), requestEntityParts, sortField, sortOrder, new Index(start, size), domainId);
		List<ApiWork> apiWorks = getApiWorkList(linkWorkList, requestEntityParts);
		return apiWorks;
	}

	public List<ApiWork> getUserCollaboratedWorks(String userAccount, String loginUserAccount, List<ConsumerRequestEntityPart> requestEntityParts, String domainId, int start, int size) {
		// This logic call takes no sort or Index, so the whole collaborated list comes back and
		// the next line cuts the requested page from it in memory.
		List<LinkWork> linkWorkList = workConsumerApiLogic.getCollaboratedWorkList(getUserId(userAccount), getUserId(loginUserAccount), domainId, requestEntityParts);
		List<ApiWork> apiWorks = getApiWorkList(getPage(linkWorkList, start, size), requestEntityParts);
		return apiWorks;
	}

	public List<ApiWork> getUserPreferableWorks(String userAccount, String loginUserAccount, SecurityLevel securityLevel, List<ConsumerRequestEntityPart> requestEntityParts, String sortField, SortOrder sortOrder, String domainId, int start, int size) {
		List<LinkWork> linkWorkList = workConsumerApiLogic.getPreferWorkLikeList(getUserId(userAccount), getUserId(loginUserAccount), securityLevel, requestEntityParts, sortField, sortOrder, new Index(start, size), domainId);
		List<ApiWork> apiWorks = getApiWorkList(linkWorkList, requestEntityParts);
		return apiWorks;
	}

	public int getUserPreferredWorksCount(String userAccount, String loginUserAccount, SecurityLevel securityLevel, List<ConsumerRequestEntityPart> requestEntityParts, String domainId) {
		return workConsumerApiLogic.getUserPreferredWorksCount(getUserId(userAccount), getUserId(loginUserAccount), securityLevel, domainId);
	}

	public List<ApiWork> getLinkWorkListByCityId(long cityId, SecurityLevel sequrityLevel, List<ConsumerRequestEntityPart> requestEntityParts, String sortField, SortOrder order, String doaminId, int start, int size) {
		List<LinkWork> linkWorkList = workConsumerApiLogic.getLinkWorkListByCityId(cityId, sequrityLevel, requestEntityParts, sortField, order, doaminId, new Index(start, size));
		List<ApiWork> apiWorks = getApiWorkList(linkWorkList, requestEntityParts);
		return apiWorks;
	}

	public List<ApiWork> getCreatedAndCollaboratedWorks(String userAccount, String loginUserAccount, List<ConsumerRequestEntityPart> requestEntityParts, String sortField, SortOrder sortOrder, String domainId, int start, int size) {
		List<LinkWork> linkWorkList = workConsumerApiLogic.getCreatedCollaboratedWorkList(getUserId(userAccount), getUserId(loginUserAccount), requestEntityParts, sortField, sortOrder, new Index(start, size), domainId);
		List<ApiWork> apiWorks = getApiWorkList(linkWorkList, requestEntityParts);
		return apiWorks;
	}

	/**
	 * Only the works that hold a file of the type; the page is taken from them.
	 */
	public List<ApiWork> getCreatedAndCollaboratedWorks(String userAccount, String loginUserAccount, List<ConsumerRequestEntityPart> requestEntityParts, String sortField, SortOrder sortOrder, String domainId, FileType fileType, int start, int size) {
		List<LinkWork> linkWorkList = workConsumerApiLogic.getCreatedCollaboratedWorkList(getUserId(userAccount), getUserId(loginUserAccount), requestEntityParts, sortField, sortOrder, new Index(), domainId);
		List<Long> workIds = new ArrayList<Long>();
		for (LinkWork linkWork : linkWorkList) {
			// WorkId parses the work's string id, and the numeric part is what the file lookup
			// expects.
			workIds.add(WorkId.createWorkId(linkWork.getWorkId()).getId());
		}
		// Compared with the string work id of each LinkWork, so the match does not depend on the
		// numeric parsing above.
		Set<String> typedWorkIds = new HashSet<String>();
		List<LinkWorkFile> typedFiles = workFileConsumerApiLogic.getLinkWorkFilesByWorkIdsAndType(workIds, fileType);
		// A null file result leaves this set empty, so no work passes the filter and the method
		// ends up returning null from getApiWorkList.
		if (typedFiles != null) {
			for (LinkWorkFile linkWorkFile : typedFiles) {
				typedWorkIds.add(linkWorkFile.getWorkId());
			}
		}
		List<LinkWork> typedWorks = new ArrayList<LinkWork>();
		// Walks the fetched list rather than the files, so matching works keep the logic layer's
		// sort order and each appears once, even if it has several files of the type. For example,
		// with works A, B, C and files only on C and A, the result is A then C.
		for (LinkWork linkWork : linkWorkList) {
			if (typedWorkIds.contains(linkWork.getWorkId())) {
				typedWorks.add(linkWork);
			}
		}
		// Paging comes after filtering. With 30 works of which 12 hold the file type, start and
		// size select from those 12, not from the 30.
		List<ApiWork> apiWorks = getApiWorkList(getPage(typedWorks, start, size), requestEntityParts);
		return apiWorks;
	}

	public int getCreatedAndCollaboratedWorksCount(String userAccount, String loginUserAccount, String domainId) {
		return workConsumerApiLogic.getCreatedCollaboratedWorkListCount(getUserId(userAccount), getUserId(loginUserAccount), domainId);
	}

	public List<ApiWork> getFollowingUsersWorkList(String userAccount, List<ConsumerRequestEntityPart> requestEntityParts, String sortField, SortOrder sortOrder, int start, int size, String domainId) {
		List<LinkWork> linkWorkList = workConsumerApiLogic.getFollowingUsersWorkList(getUserId(userAccount), requestEntityParts, sortField, sortOrder, new Index(start, size), domainId);
		List<ApiWork> apiWorks = getApiWorkList(linkWorkList, requestEntityParts);
		return apiWorks;
	}

	public List<ApiWork> getApiWorkListByAppIds(List<Long> appIds, List<ConsumerRequestEntityPart> requestEntityParts, String sortField, SortOrder sortOrder, String domain, int start, int size) {
		List<LinkWork> linkWorkList = workConsumerApiLogic.getLinkWorkListByAppIds(appIds, requestEntityParts, sortField, sortOrder, domain, new Index(start, size));
		List<ApiWork> apiWorks = getApiWorkList(linkWorkList, requestEntityParts);
		return apiWorks;
	}

	/**
	 * The size items from position start, as a query's Index gives them.
	 */
	private List<LinkWork> getPage(List<LinkWork> linkWorkList, int start, int size) {
		// Both bounds from Index are clamped to the list size, so a page past the end gives an
		// empty list instead of an exception. If the Index yields 5 and 10 on a list of 7, the
		// result is the two items at positions 5 and 6. The result is a subList view over the
		// given list.
		Index index = new Index(start, size);
		return linkWorkList.subList(Math.min(index.getStartIndex(), linkWorkList.size()), Math.min(index.getEndIndex(), linkWorkList.size()));
	}

	/**
	 * Returns 0 for a null, empty or whitespace-only account, and for an account that userLogic
	 * cannot find.
	 */
	private long getUserId(String userAccount) {
		if(StringUtils.isNotBlank(userAccount)) {
			User user = userLogic.getUserByAccount(userAccount);
			if(user!=null) {
				return user.getId();
			}
		}
		return 0;
	}

	/**
	 * Synchronized on this component so that one call's preSearchedApiUserList is not replaced by
	 * another call while its works are being mapped. Returns null, not an empty list, when the
	 * input is null or empty.
	 */
	private synchronized List<ApiWork> getApiWorkList(List<LinkWork> linkWorkList, List<ConsumerRequestEntityPart> requestEntityParts) {
		List<ApiWork> apiWorks = null;
		if(linkWorkList != null && linkWorkList.size()>0) {
			// Must run before the loop, because getApiWork and getConvertedWorkCollaborators read
			// the users only from the field this call fills.
			storeApiUserByLinkWorkList(linkWorkList, requestEntityParts);//pre searching the userlist of this workLists to get the userList that we can cross check for nodes of works
			apiWorks = new ArrayList<ApiWork>();
			for(LinkWork linkWork : linkWorkList) {
				// getApiWork returns null for a work that is null or not available, and that null
				// is still added, so the output has the same length and order as the input.
				ApiWork apiWork = getApiWork(linkWork);
				apiWorks.add(apiWork);
			}
			// The reset happens only on this branch; an empty input never touches the field.
			preSearchedApiUserList = null;//reset the pre-searched user list after each call
		}
		return apiWorks;
	}

	private ApiWork getApiWork(LinkWork linkWork) {
		ApiWork apiWork = null;
		// Only available works are converted; any other work becomes null.
		if(linkWork != null && linkWork.isAvailable()) {
			// One parsed WorkId supplies both the numeric id and the formal id set below.
			WorkId workId = WorkId.createWorkId(linkWork.getWorkId());
			apiWork = new ApiWork();
			apiWork.setAppCount(linkWork.getAppCount());
			apiWork.setCreatedDate(linkWork.getCreateDate());
			// The creator comes from the batch list loaded for this call instead of from a
			// separate query per work.
			apiWork.setCreatedUser(super.getApiUserHelper().getApiUserByUserId(preSearchedApiUserList, linkWork.getCreator().getUserId()));
			apiWork.setDeleteFlag(linkWork.getDeleteFlag());
			apiWork.setDescriptions(getApiLangValue(linkWork.getDescriptionList()));
			apiWork.setDownloadCount(linkWork.getDownloadCount());
			apiWork.setId(workId.getId());
			apiWork.setFormalId(workId.getFormalId());
			apiWork.setIdeaCount(linkWork.getIdeaCount());
			apiWork.setEntityImageUrl(linkWork.getWorkImageUrl());
			apiWork.setInstanceCount(linkWork.getInstanceCount());
			apiWork.setLikeCount(linkWork.getLikeCount());
			apiWork.setLinkCount(linkWork.getLinkCount());
			apiWork.setNames(getApiLangValue(linkWork.getNameList()));
			apiWork.setPopularity(linkWork.getPopularity());
			apiWork.setSecurityLevel(linkWork.getSecurityLevel());
			apiWork.setUnlikeCount(linkWork.getUnlikeCount());
			apiWork.setUpdatedDate(linkWork.getUpdateDate());
			apiWork.setUpdatedUser(super.getApiUserHelper().getApiUserByUserId(preSearchedApiUserList, linkWork.getUpdater().getUserId()));
			apiWork.setEntityNoImageUrl(linkWork.getWorkNoImageUrl());
			apiWork.setEntityUrl(linkWork.getWorkUrl());
			apiWork.setTags(super.getApiTags(linkWork.getTagList()));
			apiWork.setCityTags(super.getApiCityTags(linkWork.getTagList()));
			apiWork.setWorkFiles(super.getApiWorkFiles(linkWork.getFileList()));
			apiWork.setCollaborators(getConvertedWorkCollaborators(linkWork.getCollaboratorList()));
		}
		return apiWork;
	}

	/**
	 * Returns null when there are no collaborators. Otherwise it returns one entry per
	 * collaborator in list order, each looked up by id in the batch list.
	 */
	private List<ApiUser> getConvertedWorkCollaborators(List<LinkCollaborator> collaboratorList) {
		List<ApiUser> collaboratorResult = null;
		if(collaboratorList != null && collaboratorList.size()>0) {
			collaboratorResult = new ArrayList<ApiUser>();
			for (LinkCollaborator collaborator : collaboratorList) {
				ApiUser apiUser = super.getApiUserHelper().getApiUserByUserId(preSearchedApiUserList, collaborator.getId());
				collaboratorResult.add(apiUser);
			}
		}
		return collaboratorResult;
	}

	/**
	 * Gathers the creator id, the updater id and every collaborator id of each work without
	 * removing duplicates. It then fetches them all in one call to the user helper.
	 */
	private void storeApiUserByLinkWorkList(List<LinkWork> linkWorkList, List<ConsumerRequestEntityPart> requestEntityParts) {
		List<Long> userIdList = new ArrayList<Long>();
		// With no works, the field keeps whatever value it already had.
		if(linkWorkList!=null && linkWorkList.size()>0) {
			for(LinkWork linkWork : linkWorkList) {
				userIdList.add(linkWork.getCreator().getUserId());
				userIdList.add(linkWork.getUpdater().getUserId());
				List<LinkCollaborator> collaboratorList = linkWork.getCollaboratorList();
				if(collaboratorList!=null && collaboratorList.size()>0) {
					for (LinkCollaborator collaborator : collaboratorList) {
						userIdList.add(collaborator.getId());
					}
				}
			}
			// The page runs from 0 with a size equal to the number of gathered ids, so a single
			// page can hold every requested user. For example, two works with one collaborator
			// each give 6 ids and a size of 6.
			preSearchedApiUserList = super.getApiUserHelper().getApiUserList(userIdList, requestEntityParts, "id", SortOrder.ASCENDING, 0, userIdList.size(), LinkSystem.LINKDATA);//input the userList for searching of this workLists
		}
	}
}
