/*
 * Coordinates everything done with a work record: reading Work rows through WorkAccessor and
 * turning them into LinkWork view objects, saving edits to a work and its names, descriptions,
 * domains, tags and collaborators, counting likes, downloads and files, building related-app and
 * map links, grouping a work's files for download, taking uploads and deleting works. Many methods
 * create a fresh accessor per call; the only accessor kept in a field is the lazily created
 * WorkAccessor. Spring-injected logic beans supply tags, domains, collaborators and files. Results
 * often depend on the request, since many paths read the logged-in user from CommonUtilAccessor
 * and the current domain from LinkActionContext.
 */
package org.elteren.logic;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.riken.database.linkdata.validator.UploadValidator;
import jp.riken.database.linkdata.validator.logicalObject.LinkFile;
import jp.riken.database.linkdata.validator.logicalObject.UploadFileInformation;
import jp.riken.database.linkdata.validator.logicalObject.ValidityReport;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.routines.UrlValidator;
import org.apache.log4j.Logger;
import org.elteren.common.api.entity.ApiAppWorkFile;
import org.elteren.common.api.entity.ApiApplication;
import org.elteren.common.api.entity.ApiWork;
import org.elteren.common.consumer.api.helper.ConsumerRequestEntityPart;
import org.elteren.common.entity.type.SortOption;
import org.elteren.common.exception.LinkException;
import org.elteren.common.logic.consumer.ConsumerClientApiApplicationLogic;
import org.elteren.common.logic.consumer.ConsumerClientApiWorkLogic;
import org.elteren.common.result.entity.CommonUserResult;
import org.elteren.common.util.LinkCommonFileUtils;
import org.elteren.common.util.LinkCommonStringUtils;
import org.elteren.common.util.LinkSerializeUtil;
import org.elteren.entity.param.LinKDataSessionUser;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkApplication;
import org.elteren.entity.result.LinkLicense;
import org.elteren.entity.result.LinkNewsFeed;
import org.elteren.entity.result.LinkPreferable;
import org.elteren.entity.result.LinkTag;
import org.elteren.entity.result.LinkUser;
import org.elteren.entity.result.LinkWork;
import org.elteren.entity.result.LinkWorkApiUser;
import org.elteren.entity.result.LinkWorkDomain;
import org.elteren.entity.result.LinkWorkFile;
import org.elteren.entity.result.LinkWorkRelatedThing;
import org.elteren.entity.result.common.DownloadFile;
import org.elteren.entity.result.common.LangValuePair;
import org.elteren.entity.result.drive.DriveData;
import org.elteren.entity.search.indexer.executor.SearchIndexCreatorLogicExecutor;
import org.elteren.entity.support.LicenseCache;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.entity.support.LinkFeedItem;
import org.elteren.entity.support.domain.LinkDomain;
import org.elteren.entity.support.drive.cache.DriveCache;
import org.elteren.entity.support.drive.cache.DriveCacheId;
import org.elteren.entity.type.DriveType;
import org.elteren.entity.type.LicenseType;
import org.elteren.entity.type.UserMessageType;
import org.elteren.logic.common.AuthenticationLogic;
import org.elteren.logic.common.NewsFeedLogic;
import org.elteren.logic.common.UserMessageLogic;
import org.elteren.logic.consumer.WorkConsumerApi;
import org.elteren.logic.emergency.EmergencyLogic;
import org.elteren.logic.map.MapLogic;
import org.elteren.logic.statistics.PopularityStatisticsLogic;
import org.elteren.logic.user.UserCommonLogic;
import org.elteren.logic.user.UserLogic;
import org.elteren.service.accessor.db.DeleteFileResourceAccessor;
import org.elteren.service.accessor.db.DeleteWorkAccessor;
import org.elteren.service.accessor.db.DeleteWorkDescriptionAccessor;
import org.elteren.service.accessor.db.DeleteWorkFileAccessor;
import org.elteren.service.accessor.db.DeleteWorkImageAccessor;
import org.elteren.service.accessor.db.DeleteWorkNameAccessor;
import org.elteren.service.accessor.db.FileResourceAccessor;
import org.elteren.service.accessor.db.UserFollowAccessor;
import org.elteren.service.accessor.db.WorkAccessor;
import org.elteren.service.accessor.db.WorkCommunityAccessor;
import org.elteren.service.accessor.db.WorkDescriptionAccessor;
import org.elteren.service.accessor.db.WorkDomainAccessor;
import org.elteren.service.accessor.db.WorkFileAccessor;
import org.elteren.service.accessor.db.WorkImageAccessor;
import org.elteren.service.accessor.db.WorkNameAccessor;
import org.elteren.service.accessor.db.WorkPreferenceAccessor;
import org.elteren.service.accessor.db.WorkTagAccessor;
import org.elteren.service.accessor.db.WorkUserAccessor;
import org.elteren.service.accessor.file.FileAccessor;
import org.elteren.service.accessor.mq.MqSendAccessor;
import org.elteren.service.entity.db.DeleteFileResource;
import org.elteren.service.entity.db.DeleteWork;
import org.elteren.service.entity.db.DeleteWorkDescription;
import org.elteren.service.entity.db.DeleteWorkFile;
import org.elteren.service.entity.db.DeleteWorkImage;
import org.elteren.service.entity.db.DeleteWorkName;
import org.elteren.service.entity.db.FileResource;
import org.elteren.service.entity.db.Tag;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.db.Work;
import org.elteren.service.entity.db.WorkCommunity;
import org.elteren.service.entity.db.WorkDescription;
import org.elteren.service.entity.db.WorkDomain;
import org.elteren.service.entity.db.WorkFile;
import org.elteren.service.entity.db.WorkImage;
import org.elteren.service.entity.db.WorkName;
import org.elteren.service.entity.db.WorkPreference;
import org.elteren.service.entity.db.WorkTag;
import org.elteren.service.entity.db.WorkUser;
import org.elteren.service.entity.file.MetaFile;
import org.elteren.service.entity.file.UserFile;
import org.elteren.service.entity.file.Workspace;
import org.elteren.service.entity.mq.EventType;
import org.elteren.service.entity.mq.Message;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.entity.type.FileVersion;
import org.elteren.service.entity.type.PreferenceMethod;
import org.elteren.service.entity.type.PreferenceType;
import org.elteren.service.entity.type.SecurityLevel;
import org.elteren.service.entity.type.SortOrder;
import org.elteren.service.entity.type.TagCategory;
import org.elteren.service.entity.type.WorkDomainStatus;
import org.elteren.service.exception.LinkJmsException;
import org.elteren.service.kml.jaxb.main.MapUrlComponent;
import org.elteren.service.util.ImageNotFoundException;
import org.elteren.service.util.ThumbNail;
import org.elteren.statistic.entity.param.WorkStatsParam;
import org.elteren.statistic.service.multithread.manager.WorkStatisticManager;
import org.elteren.util.CommonUtilAccessor;
import org.elteren.util.CommonUtils;
import org.elteren.util.CustomWorkIndexCreatorLogic;
import org.elteren.util.DomainUtils;
import org.elteren.util.ServletUtil;
import org.elteren.util.SystemProperties;
import org.elteren.util.UserMessageProperties;
import org.elteren.util.WorkRelatedThingsApiResultConverter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring component whose collaborators are filled by autowiring, so an instance created with new
 * would have null logic beans and fail on first use of any of them.
 */
@Component
public class WorkLogic {
	private static final Logger LOGGER = Logger.getLogger(WorkLogic.class);
	/**
	 * Matches a work page path such as work/rdf1s42i/page.html, with group 1 capturing the formal
	 * work id (rdf1s, one to nine digits, then i). isValidDomainUrl appends it to a system URL,
	 * and getWorkIdFromUrl prefixes it with ^.* to pull the id out.
	 */
	private static final String WORK_FILE_URL_REGEX_PHRASE = "work/(rdf1s[0-9]{1,9}i)/.*\\.html";

	/**
	 * Created on first use by getWorkAccessor and reused afterwards, so code inside this class
	 * should read it through that getter rather than directly, where it may still be null.
	 */
	private WorkAccessor workAccessor;

	/**
	 * Logic beans filled in by Spring; each one owns a slice of work data (tags, references,
	 * websites, collaborators, files, domains, names, descriptions, applications) that this class
	 * delegates to.
	 */
	@Autowired
	protected TagLogic tagLogic;
	@Autowired
	protected WorkReferenceLogic workReferenceLogic;
	@Autowired
	protected WorkWebsiteLogic workWebsiteLogic;
	@Autowired
	protected WorkCollaboratorLogic workCollaboratorLogic;
	@Autowired
	protected FileLogic fileLogic;
	@Autowired
	protected UserLogic userLogic;
	@Autowired
	protected UserCommonLogic userCommonLogic;
	@Autowired
	protected ExternalFileResourceSyncInfoLogic externalFileResourceSyncInfoLogic;
	@Autowired
	protected NewsFeedLogic newsFeedLogic;
	@Autowired
	protected MapLogic mapLogic;
	@Autowired
	protected LanguageLogic languageLogic;
	@Autowired
	protected WorkDomainLogic workDomainLogic;
	@Autowired
	protected LinkApplicationLogic linkApplicationLogic;
	@Autowired
	protected WorkNameLogic workNameLogic;
	@Autowired
	protected WorkDescriptionLogic workDescriptionLogic;
	@Autowired
	protected WorkTagLogic workTagLogic;
	@Autowired
	protected CityTagLogic cityTagLogic;
	@Autowired
	protected AuthenticationLogic authenticationLogic;
	@Autowired
	protected WorkFileLogic workFileLogic;
	@Autowired
	private WorkConsumerApi workConsumerApi;
	@Autowired
	private WorkCommunityLogic workCommunityLogic;
	@Autowired
	private EmergencyLogic emergencyLogic;

	/**
	 * Thin lookups through the cached WorkAccessor; the overloads narrow the query by domain and
	 * by security level, and callers in this class test the result for null to detect a missing
	 * work.
	 */
	public Work getWorkById(long workId) {
		return getWorkAccessor().findById(workId);
	}

	public Work getWorkById(long workId, String domainId) {
		return getWorkAccessor().findById(workId, domainId);
	}

	public Work getWorkById(long workId, SecurityLevel securityLevel,
			String domainId) {
		return getWorkAccessor().findById(workId, securityLevel, domainId);
	}

	/**
	 * Loads several works in one query, filtered by security level and domain and ordered by id
	 * ascending; the default Index is passed as the paging window.
	 */
	public List<Work> getWorksByIds(List<Long> workIds,
			SecurityLevel securityLevel, String domainId) {
		return getWorkAccessor().findWorkListByworkIdList(workIds,
				securityLevel, SortOption.ID.getOption(), SortOrder.ASCENDING,
				new Index(), domainId);
	}

	/**
	 * Converts without a domain, so the result has no per-domain security level or LinkWorkDomain;
	 * a missing work turns into the placeholder built by the null branch of getLinkWorkByWork.
	 */
	public LinkWork getLinkWorkById(long workId) {
		return getLinkWorkByWork(getWorkById(workId));
	}

	/**
	 * Passing domainId both to the query and to the conversion fills in the work's security level
	 * and domain details for that domain.
	 */
	public LinkWork getLinkWorkById(long workId, String domainId) {
		return getLinkWorkByWork(getWorkAccessor().findById(workId, domainId),
				domainId);
	}

	public LinkWork getLinkWorkById(long workId, SecurityLevel securityLevel,
			String domainId) {
		return getLinkWorkByWork(
				getWorkAccessor().findById(workId, securityLevel, domainId),
				domainId);
	}

	/**
	 * Adds the detail lists to an already built LinkWork; the same object is mutated and returned.
	 */
	public LinkWork getDetailWorkByWork(LinkWork work) {
		return getDetailWorkByWork(work, null);
	}

	public LinkWork getDetailWorkByWork(LinkWork work, String domain) {
		return getDetailLinkWorkByWork(work, domain);
	}

	/**
	 * Unlike the LinkWork overloads, these paths also attach the work's application list, and they
	 * do so only when the conversion marked the work available.
	 */
	public LinkWork getDetailWorkById(long workId) {
		Work work = getWorkAccessor().findById(workId);
		return getDetailLinkWorkByWork(work);
	}

	/**
	 * The domain filters only the lookup; the conversion itself runs without it, so no per-domain
	 * security level is set on the result.
	 */
	public LinkWork getDetailWorkById(long workId, String domainId) {
		Work work = getWorkAccessor().findById(workId, domainId);
		return getDetailLinkWorkByWork(work);
	}

	/**
	 * Model for a new-work form: with a null work the conversion yields formal id 0, the logged-in
	 * user as creator and one public entry for domainId.
	 */
	public LinkWork getDefaultLinkWork(String domainId) {
		return getLinkWorkByWork(null, domainId);
	}

	/**
	 * A null creator asks the accessor for works from every creator, ordered by file count;
	 * conversions that are not available are dropped.
	 */
	public List<LinkWork> getOrderedAuthorizedWorkListByFileCount(
			SortOption sortOption, SortOrder sortOrder, Index index,
			String domainId) {
		WorkAccessor workAccessor = getWorkAccessor();
		List<Work> workList = workAccessor
				.getAuthorizedWorkListByFileCount(null, sortOption.getOption(),
						sortOrder, index, domainId);
		return getLinkWorkListByWorkList(workList);
	}

	/**
	 * Creator null means works of all creators that the accessor treats as authorized in the
	 * domain.
	 */
	public List<LinkWork> getOrderedWorkList(SortOption sortOption,
			SortOrder sortOrder, Index index, String domainId) {
		return getAuthorizedWorkList(null, sortOption, sortOrder, index,
				domainId);
	}

	public List<LinkWork> getWorkListByCreatorId(long creatorId, String domainId) {
		return getWorkListByUserId(creatorId, domainId);
	}

	/**
	 * A null sortOption falls back to date order; the accessor receives both the creator and the
	 * viewer so it can decide which of the creator's works this viewer may see.
	 */
	public List<LinkWork> getOrderedWorkListByUserId(Long creatorId,
			Long loginUserId, SortOption sortOption, SortOrder sortOrder,
			Index index, String domainId) {
		if (sortOption == null) {
			sortOption = SortOption.DATE;
		}

		WorkAccessor workAccessor = getWorkAccessor();
		List<Work> workList = workAccessor.getAuthorizedWorkListByUser(
				creatorId, loginUserId, sortOption.getOption(), sortOrder,
				index, domainId);
		return getLinkWorkListByWorkList(workList);
	}

	/**
	 * Lists works the user collaborates on but did not create. The user looking at their own list
	 * sees every such work; any other viewer, including an anonymous one, sees only the public
	 * ones.
	 */
	public List<LinkWork> getCollaboratedWorkList(long userId, String domainId) {
		List<LinkWork> list = new ArrayList<LinkWork>();
		List<WorkUser> workUserList = workCollaboratorLogic
				.getWorkListByUserId(userId);

		for (WorkUser workUser : workUserList) {
			Work work = getWorkById(workUser.getWork().getId(), domainId);

			// Works the user created are skipped, and so are ids whose work is not found in this
			// domain.
			if (work != null && work.getCreatorId() != userId) {
				LinkWork linkWork = getLinkWorkByWork(work);
				if (CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin()
						&& CommonUtilAccessor.getLinkDataLoginLogic()
								.getLoginUser().getId() == userId) {
					list.add(linkWork);
				} else if (linkWork.isPublic()) {
					list.add(linkWork);
				}
			}
		}

		return list;
	}

	/**
	 * Gathers work ids from three sources for the users that userId follows: works they rated,
	 * public works they created in this domain, and works they collaborate on. The Set removes
	 * duplicates before one public, sorted and paged query. Each result carries a one-element
	 * action list holding whatever getLatestLinkNewsFeedByWorkId returns for that work.
	 */
	public List<LinkWork> getFollowingWorkList(long userId,
			SortOption sortOption, SortOrder sortOrder, Index index,
			String domainId) {
		List<LinkWork> result = new ArrayList<LinkWork>();
		UserFollowAccessor userFollowAccessor = new UserFollowAccessor();
		WorkPreferenceAccessor workPreferenceAccessor = new WorkPreferenceAccessor();
		WorkAccessor workAccessor = new WorkAccessor();
		WorkUserAccessor workUserAccessor = new WorkUserAccessor();

		List<Long> followingUserList = userFollowAccessor
				.findFollowingIdsByFollowerUserId(userId, new Index());

		// No followed users means an empty result without further queries. The id lookups use a
		// default Index, so the caller's index pages only the final work query.
		if (followingUserList.size() > 0) {
			Set<Long> workIdList = new HashSet<Long>();
			workIdList
					.addAll(workPreferenceAccessor.findWorkIdListByUserId(
							followingUserList, new Index()));
			workIdList
					.addAll(workAccessor.findWorkIdListByUserId(
							followingUserList, SecurityLevel.PUBLIC,
							new Index(), domainId));
			workIdList.addAll(workUserAccessor.findByUserId(followingUserList));

			List<Work> workList = workAccessor.findWorkListByworkIdList(
					new ArrayList<Long>(workIdList), SecurityLevel.PUBLIC,
					sortOption.getOption(), sortOrder, index, domainId);

			for (Work work : workList) {
				LinkWork linkWork = getLinkWorkByWork(work);
				LinkNewsFeed newsFeed = newsFeedLogic
						.getLatestLinkNewsFeedByWorkId(work.getId(), domainId);
				List<LinkNewsFeed> newsFeeds = new ArrayList<LinkNewsFeed>();
				newsFeeds.add(newsFeed);
				linkWork.setActionsPerformed(newsFeeds);
				result.add(linkWork);
			}
		}
		return result;
	}

	/**
	 * Recommendations are the followed-users feed with the order fixed to descending, whatever
	 * order the caller would prefer.
	 */
	public List<LinkWork> getRecommendWorkList(long userId,
			SortOption sortOption, Index index, String domainId) {
		List<LinkWork> workList = getFollowingWorkList(userId, sortOption,
				SortOrder.DESCENDING, index, domainId);
		return workList;
	}

	/**
	 * Works awaiting moderation in the domain as the accessor selects them; unavailable
	 * conversions are dropped.
	 */
	public List<LinkWork> getPendingWorkList(Index index, String domainId) {
		WorkAccessor workAccessor = new WorkAccessor();
		List<Work> pendingWorkList = workAccessor
				.getPendingWorkList(index, domainId);
		return getLinkWorkListByWorkList(pendingWorkList);
	}

	/**
	 * Works a given moderator has authorized in the domain, converted without domain detail.
	 */
	public List<LinkWork> getModeratorAuthorizedWorkList(long moderatorId,
			Index index, String domainId) {
		WorkAccessor workAccessor = new WorkAccessor();
		List<Work> authorizedWorkList = workAccessor
				.getModeratorAuthorizedWorkList(moderatorId, index, domainId);
		return getLinkWorkListByWorkList(authorizedWorkList);
	}

	/**
	 * Count of works at the public security level in the domain, as the accessor counts them.
	 */
	public int getPublicWorkCount(String domainId) {
		WorkAccessor workAccessor = getWorkAccessor();
		return workAccessor.getWorkCountBySecurityLevel(
				SecurityLevel.PUBLIC.getValue(), domainId);
	}

	/**
	 * The viewer id lets the accessor count only the creator's works this viewer is allowed to
	 * see.
	 */
	public int getWorkCountByUser(Long creatorId, Long loginUserId,
			String domainId) {
		WorkAccessor workAccessor = getWorkAccessor();
		return workAccessor.getWorkCountByUser(creatorId, loginUserId, domainId);
	}

	/**
	 * accept or reject the work in the passed domain and update the related
	 * workdomain entities
	 * 
	 * @param linkWork
	 * @param linkDomain
	 * @param status
	 */
	public void updateLinkWorkDomainAcceptation(LinkWork linkWork,
			LinkDomain linkDomain, WorkDomainStatus status) {
		// createWorkId parses the formal id string; a null result or a missing Work turns the
		// whole call into a no-op.
		WorkId workId = WorkId.createWorkId(linkWork.getWorkId());
		if (workId != null) {
			Work work = this.getWorkAccessor().findById(workId.getId());
			if (work != null) {
				WorkDomainAccessor workDomainAccessor = new WorkDomainAccessor();
				List<WorkDomain> workDomainList = workDomainAccessor
						.findByWorkId(workId.getId());
				// A Set so no WorkDomain is queued twice; every existing row is queued whether or
				// not it changed, and all of them are attached to the work before the merge.
				Set<WorkDomain> updateWorkDomainList = new HashSet<WorkDomain>();

				// Accept propagates upward. Example: accepting in a domain whose parent list is
				// root and a middle domain, with only a root row present, sets the root row public
				// and accepted and creates a new public, accepted row for the middle domain.
				if (WorkDomainStatus.ACCEPT == status) {
					// If work already register in parent domain with private
					// status,
					// then need to change status to public
					List<String> domainIdList = new ArrayList<String>();
					List<String> parentDomainList = DomainUtils
							.getParentDomainList(linkDomain.getId());

					for (WorkDomain workDomain : workDomainList) {
						if (parentDomainList.contains(workDomain.getDomain())) {
							workDomain
									.setSecurityLevel(SecurityLevel.PUBLIC
											.getValue());
							workDomain.setStatus(status);
						}
						domainIdList.add(workDomain.getDomain());
						updateWorkDomainList.add(workDomain);
					}

					for (String parentDomainId : parentDomainList) {
						if (!domainIdList.contains(parentDomainId)) {
							WorkDomain workDomain = new WorkDomain();
							workDomain.setWork(work);
							workDomain.setDomain(parentDomainId);
							workDomain.setStatus(status);
							workDomain.setSecurityLevel(SecurityLevel.PUBLIC
									.getValue());
							updateWorkDomainList.add(workDomain);
						}
					}
				} else if (WorkDomainStatus.REJECT == status) {
					// If work already register in child domain, then set
					// security level to private and status to reject
					List<String> childrenDomainList = DomainUtils
							.getChildDomainList(linkDomain.getId());
					// Reject touches only rows already in child domains; rows elsewhere are queued
					// unchanged and no new rows are created for child domains the work is not in.
					for (WorkDomain workDomain : workDomainList) {
						if (childrenDomainList.contains(workDomain.getDomain())) {
							workDomain
									.setSecurityLevel(SecurityLevel.PRIVATE
											.getValue());
							workDomain.setStatus(status);
						}
						updateWorkDomainList.add(workDomain);
					}
				}

				// For any other status the set is empty and only the work itself is merged. This
				// path merges through the cached accessor and calls WorkStatisticManager itself
				// instead of going through mergeWork.
				work.getWorkDomainList().addAll(updateWorkDomainList);
				this.getWorkAccessor().merge(work);
				WorkStatisticManager.mergeWork(work.getId());
			}
		}
	}

	/**
	 * Creates or updates a work from an edit form. The Work row is saved first so a new work gets
	 * its id, then dependent rows are rewritten against that id, the search index is refreshed,
	 * and the returned LinkWork reports the default-domain security level before and after the
	 * edit.
	 */
	public LinkWork mergeLinkWork(LinkWork linkWork, String tags,
			String cityTags, List<String> primaryTagList) {
		Calendar cal = Calendar.getInstance();
		// Requires a logged-in user; the cast expects the session user to be a
		// LinKDataSessionUser, and its id is written as creator or updater.
		LinKDataSessionUser loginUser = (LinKDataSessionUser) CommonUtilAccessor
				.getLinkDataLoginLogic().getLoginUser();
		Work work = null;
		WorkId workId = WorkId.createWorkId(linkWork.getWorkId());
		boolean isNewWork = false;
		SecurityLevel prevSecurityLevel = null;

		if (workId != null) {
			work = getWorkAccessor().findById(workId.getId());
		}

		// The previous security level is read before any domain rows are rewritten, so the caller
		// can detect a visibility change; for a new work it stays null.
		if (work != null) {
			work.setUpdaterId(loginUser.getId());
			work.setUpdateDate(cal.getTime());
			prevSecurityLevel = workDomainLogic
					.getWorkSecurityLevelUsingDefaultDomain(work.getId());
		} else {
			isNewWork = true;
			// add new work
			work = new Work();
			// New works start with zero instance and download counts, license id 1 and an empty
			// delete flag, with creator and updater set to the current user.
			work.setInstanceCount(0);
			work.setDownloadCount(0);
			work.setLicenseId(1);
			work.setCreatorId(loginUser.getId());
			work.setCreateDate(cal.getTime());
			work.setUpdaterId(loginUser.getId());
			work.setUpdateDate(cal.getTime());
			work.setDeleteFlag("");
		}
		work.setLod(linkWork.isLod());

		// Everything below uses work.getId(), so this save has to come first for a new work.
		mergeWork(work);

		// The editor is recorded as collaborator when a work is created and on every edit by a
		// non-moderator; a moderator editing an existing work is not added.
		if (isNewWork || loginUser.isNotModerator()) {
			workCollaboratorLogic.mergeWorkUser(work.getId(),
					loginUser.getId(), loginUser.getId());
		}

		// For a new work the earlier WorkId was null or pointed at no row, so it is rebuilt from
		// the id the save produced.
		if (isNewWork && work != null) {
			workId = new WorkId(work.getId());
		}

		// Names and descriptions are replaced wholesale; websites, references and collaborators
		// are merged or deleted against the submitted lists by their own logic beans.
		updateWorkDomain(work, linkWork.getDomainList());
		updateWorkName(work, linkWork.getNameList());
		updateWorkDescription(work, linkWork.getDescriptionList());
		workWebsiteLogic.mergeOrDeleteWorkWebSiteList(workId.getId(),
				linkWork.getWebsiteList());
		workReferenceLogic.mergeOrDeleteWorkReferenceList(workId.getId(),
				linkWork.getReferenceList());
		workCollaboratorLogic.mergeOrDeleteWorkCollaboratorList(workId.getId(),
				linkWork.getCollaboratorList(), loginUser.getId());
		// Tag links are stamped with the work's update date, which is the order
		// getUpdateOrderedWorkTagListByTagId later pages by.
		mergeTags(workId.getId(), tags, cityTags, primaryTagList,
				work.getUpdateDate());

		// Reindexing runs after all rows are written so the index picks up the final names,
		// descriptions and tags.
		SearchIndexCreatorLogicExecutor.updateSearchIndex(
				new CustomWorkIndexCreatorLogic("elteren.org"), work.getId());
		return getLinkWorkWithSecurityLevels(work, prevSecurityLevel);
	}

	private void updateWorkDomain(Work work,
			List<LinkWorkDomain> linkWorkDomainList) {
		workDomainLogic.mergeLinkWorkDomainList(work, linkWorkDomainList);
	}

	/**
	 * Deletes every name row of the work and inserts one row per non-blank pair, so sending a
	 * blank value for a language removes that language. Values pass through scapeInvalidXMLChars,
	 * and dates and delete flag are copied from the work.
	 */
	private void updateWorkName(Work work, List<LangValuePair> nameList) {
		WorkNameAccessor workNameAccessor = new WorkNameAccessor();
		workNameAccessor.deleteByWorkId(work.getId());
		for (LangValuePair pair : nameList) {
			if (StringUtils.isNotBlank(pair.getValue())) {
				WorkName workName = new WorkName();
				workName.setWorkId(work.getId());
				workName.setLangCode(pair.getLangCode());
				workName.setName(LinkCommonStringUtils.scapeInvalidXMLChars(pair.getValue()));
				workName.setCreateDate(work.getCreateDate());
				workName.setUpdateDate(work.getUpdateDate());
				workName.setDeleteFlag(work.getDeleteFlag());
				workNameAccessor.merge(workName);
			}
		}
	}

	/**
	 * Same delete-then-insert pattern as updateWorkName, for descriptions.
	 */
	private void updateWorkDescription(Work work,
			List<LangValuePair> descriptionList) {
		WorkDescriptionAccessor workDescriptionAccessor = new WorkDescriptionAccessor();
		workDescriptionAccessor.deleteByWorkId(work.getId());
		for (LangValuePair pair : descriptionList) {
			if (StringUtils.isNotBlank(pair.getValue())) {
				WorkDescription workDescription = new WorkDescription();
				workDescription.setWorkId(work.getId());
				workDescription.setLangCode(pair.getLangCode());
				workDescription.setDescription(LinkCommonStringUtils.scapeInvalidXMLChars(pair.getValue()));
				workDescription.setCreateDate(work.getCreateDate());
				workDescription.setUpdateDate(work.getUpdateDate());
				workDescription.setDeleteFlag(work.getDeleteFlag());
				workDescriptionAccessor.merge(workDescription);
			}
		}
	}

	/**
	 * Stores a Base64 thumbnail built at size 400. A non-blank image clears the logged-in user's
	 * pending image-validation message. If ThumbNail throws ImageNotFoundException, nothing is
	 * saved and a validation message with the work's profile URL in the current domain is stored
	 * for that user instead.
	 */
	public void mergeWorkImage(WorkId workId, File file) {
		try {
			String imgBase64String = ThumbNail.getBase64(file, 400);
			WorkImageAccessor workImageAccessor = new WorkImageAccessor();
			workImageAccessor.merge(workId.getId(), imgBase64String);
			if (StringUtils.isNotBlank(imgBase64String)) {
				UserMessageLogic.deleteMessageOnExist(
						UserMessageType.VALIDATE_WORK_IMAGE,
						CommonUtilAccessor.getLinkDataLoginLogic()
								.getLoginUser().getId());
			}
		} catch (ImageNotFoundException e) {
			String domainId = LinkActionContext.getDomainId();
			LinkDomain linkDomain = DomainUtils.getLinkDomainById(domainId);
			String url = UserMessageProperties.getInstance().getWorkProfileUrl(
					workId.getFormalId(), linkDomain.getName());
			List<String> list = new ArrayList<String>();
			list.add(url);
			UserMessageLogic.mergeMessage(UserMessageType.VALIDATE_WORK_IMAGE,
					CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser()
							.getId(), list);
			LOGGER.error(e.getMessage(), e);
		}
	}

	/**
	 * Replaces all tag links of a work. Free tags arrive comma separated, city tags slash
	 * separated, primary tags as a list. The old links are read before they are deleted so
	 * tagLogic.getOtherTagList can compare them with the new set and city popularity can move from
	 * the old cities to the new ones.
	 */
	public void mergeTags(long workId, String tagString, String cityTagString,
			List<String> primaryTagList, Date workUpdateDate) {
		List<String> tagNameList = new ArrayList<String>();
		if (StringUtils.isNotBlank(tagString)) {
			// Example: a,b becomes [a, b]; no trimming is done here. Arrays.asList returns a
			// fixed-size list, so these lists must not be added to later.
			tagNameList = Arrays.asList(tagString.split(","));
		}

		List<String> cityTagNameList = new ArrayList<String>();
		if (StringUtils.isNotBlank(cityTagString)) {
			// Example: x/y becomes [x, y].
			cityTagNameList = Arrays.asList(cityTagString.split("/"));
		}

		if (primaryTagList == null) {
			primaryTagList = new ArrayList<String>();
		}

		WorkDomainAccessor workDomainAccessor = new WorkDomainAccessor();
		WorkTagAccessor workTagAccessor = new WorkTagAccessor();
		List<WorkTag> oldWorkTagList = workTagAccessor.findByWorkId(workId);
		// All existing links are removed here and rebuilt from the merged tag list below; the old
		// list captured above is the only record of them.
		workTagAccessor.deleteByWorkId(workId);

		LinKDataSessionUser loginUser = (LinKDataSessionUser) CommonUtilAccessor
				.getLinkDataLoginLogic().getLoginUser();
		Calendar cal = Calendar.getInstance();

		List<String> oldCityTagNameList = new ArrayList<String>();
		List<String> newCityTagNameList = new ArrayList<String>();
		List<Tag> saveTagList = new ArrayList<Tag>();
		saveTagList.addAll(tagLogic.getTagList(tagNameList, loginUser,
				primaryTagList, cal));

		List<Tag> cityTaglist = tagLogic.getCityTagList(cityTagNameList,
				loginUser, cal);
		for (Tag tag : cityTaglist) {
			newCityTagNameList.add(tag.getName());
		}
		saveTagList.addAll(cityTaglist);
		saveTagList.addAll(tagLogic.getPrimaryTagList(primaryTagList,
				loginUser, cal));

		List<Tag> otherTagList = tagLogic.getOtherTagList(oldWorkTagList,
				saveTagList, loginUser, cal);
		// Only city tags among the tags the work no longer uses feed oldCityTagNameList; null
		// entries are skipped.
		for (Tag tag : otherTagList) {
			if (tag != null) {
				if (tag.getCategory() == TagCategory.CITY) {
					oldCityTagNameList.add(tag.getName());
				}
			}
		}
		tagLogic.mergeTagList(otherTagList);
		// Links are built from the merged result, so they carry the ids of the saved tags,
		// including newly created ones.
		List<Tag> tagList = tagLogic.mergeTagList(saveTagList);

		List<WorkTag> workTagList = new ArrayList<WorkTag>();
		// Each link copies the security level of the work's root-domain row, so tag visibility
		// follows root-domain visibility; that row must exist, since it is dereferenced for every
		// tag.
		WorkDomain workDomain = workDomainAccessor.findByWorkIdAndDomain(
				workId, DomainUtils.getRootDomain().getId());
		for (Tag tag : tagList) {
			WorkTag workTag = new WorkTag();
			workTag.setTagId(tag.getId());
			workTag.setWorkId(workId);
			workTag.setSecurityLevel(workDomain.getSecurityLevel());
			workTag.setUpdateDate(workUpdateDate);

			workTagList.add(workTag);
		}
		workTagAccessor.mergeAll(workTagList);
		// Both old and new city names are passed so popularity can be taken from cities the work
		// left and given to the ones it joined.
		PopularityStatisticsLogic.updateCityPopularity(workId,
				oldCityTagNameList, newCityTagNameList);
	}

	/**
	 * Adds one to the stored download count through mergeWork; an unknown id is ignored.
	 */
	public void updateWorkDownloadCount(long workId) {
		WorkAccessor workAcessor = getWorkAccessor();
		Work work = workAcessor.findById(workId);
		if (work != null) {
			int count = work.getDownloadCount();
			work.setDownloadCount(++count);
			mergeWork(work);
		}
	}

	/**
	 * Moves the file count by exactly one in the requested direction and sets the update date to
	 * now; an unknown id is ignored.
	 */
	public void updateWorkFileCount(long workId, boolean increase) {
		WorkAccessor workAcessor = getWorkAccessor();
		Work work = workAcessor.findById(workId);
		if (work != null) {
			int count = work.getFileCount();
			if (increase) {
				count++;
			} else {
				count--;
			}
			work.setFileCount(count);
			work.setUpdateDate(new Date());
			mergeWork(work);
		}
	}

	/**
	 * Applies a like or unlike by one user and keeps the counters in step with that user's single
	 * preference row. No row: the chosen counter +1 and a row is created. Same type with DECREASE:
	 * that counter -1 and the row is deleted. Same type otherwise: nothing changes. Other type:
	 * the counts move over and the row switches type. Example: like 5, unlike 2, user who liked
	 * sends UNLIKE gives like 4, unlike 3.
	 */
	public void setPreferenceCount(long workId, long userId, String method,
			String type) {
		WorkAccessor workAccessor = new WorkAccessor();
		Work work = workAccessor.findById(workId);

		if (work == null) {
			return;
		}

		int likeCount = work.getLikeCount();
		int unlikeCount = work.getUnlikeCount();
		WorkPreferenceAccessor preferenceAccessor = new WorkPreferenceAccessor();
		// Strings are mapped through getValue on each enum; pType must come back non-null because
		// pType.equals is called on it.
		PreferenceMethod pMethod = PreferenceMethod.getValue(method);
		PreferenceType pType = PreferenceType.getValue(type);
		WorkPreference workPreference = preferenceAccessor.findById(workId,
				userId);

		if (workPreference != null) {
			if (pType.equals(workPreference.getType())) {
				if (PreferenceMethod.DECREASE.equals(pMethod)) {
					if (PreferenceType.LIKE.equals(pType)) {
						likeCount--;
					} else {
						unlikeCount--;
					}

					preferenceAccessor.delete(workPreference);
				}
			} else {
				if (PreferenceType.LIKE.equals(pType)) {
					likeCount++;
					unlikeCount--;
				} else {
					likeCount--;
					unlikeCount++;
				}

				workPreference.setType(pType);
				preferenceAccessor.merge(workPreference);
			}
		} else {
			if (PreferenceType.LIKE.equals(pType)) {
				likeCount++;
			} else {
				unlikeCount++;
			}

			workPreference = getNewWorkPreference(workId, userId, pType);
			preferenceAccessor.merge(workPreference);
		}

		// Clamped at zero, e.g. a decrement on a count of 0 stays 0 instead of -1.
		likeCount = likeCount > 0 ? likeCount : 0;
		unlikeCount = unlikeCount > 0 ? unlikeCount : 0;

		work.setLikeCount(likeCount);
		work.setUnlikeCount(unlikeCount);

		// Saved through mergeWork, then the rating change is reported to the statistics manager
		// along with the system URL.
		mergeWork(work);
		WorkStatisticManager.rateWork(work.getId(), SystemProperties
				.getInstance().getSystemUrl());
	}

	/**
	 * Anonymous variant: loginUserId 0 skips the step that moves the viewer's liked apps to the
	 * front.
	 */
	public List<LinkWorkRelatedThing> getWorkRelatedApps(long workId,
			String langCode, String subjectIdentifier, String gooleMapText,
			String cityDataMapText) throws UnsupportedEncodingException {
		return getWorkRelatedApps(workId, langCode, subjectIdentifier,
				gooleMapText, cityDataMapText, 0L);
	}

	/**
	 * Builds the related-apps panel: public applications that use the work, minus those named with
	 * the forked prefix, with a city-data map entry in front when the work has KML files; each APP
	 * entry's URL gets id and subject parameters. For a logged-in viewer, apps they liked move
	 * ahead of the rest. Example: list [M, A, B, C] where the viewer liked C becomes [C, M, A, B].
	 */
	public List<LinkWorkRelatedThing> getWorkRelatedApps(long workId,
			String langCode, String subjectIdentifier, String gooleMapText,
			String cityDataMapText, long loginUserId)
			throws UnsupportedEncodingException {
		List<ApiApplication> apiAppList = getWorkApplications(workId);
		List<LinkWorkRelatedThing> relatedApps = getWorkRelatedThingsForApps(
				apiAppList, langCode);
		removeAppsNameStartingWithForked(relatedApps);
		LinkWorkRelatedThing cityMapApp = getCityDataMapRelatedAppInfo(workId,
				subjectIdentifier, cityDataMapText);
		if (cityMapApp != null) {
			// relatedApps is null when no app qualified, so a new list is made to hold the map
			// entry alone.
			if (relatedApps != null && relatedApps.size() > 0) {
				relatedApps.add(0, cityMapApp);
			} else {
				relatedApps = new ArrayList<LinkWorkRelatedThing>();
				relatedApps.add(cityMapApp);
			}
		}
		relatedApps = modifyWorkRelatedThingsUrl(relatedApps, workId,
				subjectIdentifier, LinkWorkRelatedThing.RelatedThingType.APP);
		List<LinkWorkRelatedThing> result = new ArrayList<LinkWorkRelatedThing>();
		if (loginUserId != 0) {
			if (relatedApps != null) {
				List<LinkWorkRelatedThing> loginUserLikedApps = new ArrayList<LinkWorkRelatedThing>();
				// Scans every liked user of every app for the viewer's id; removeAll then strips
				// the collected apps from the remaining list before both parts are joined.
				for (int i = 0; i < relatedApps.size(); i++) {
					LinkWorkRelatedThing relatedApp = relatedApps.get(i);
					if (relatedApp.getLikedUsers() != null
							&& relatedApp.getLikedUsers().size() > 0) {
						for (CommonUserResult commonUser : relatedApp
								.getLikedUsers()) {
							if (loginUserId == commonUser.getId()) {
								loginUserLikedApps.add(relatedApp);
							}
						}
					}
				}

				result.addAll(loginUserLikedApps);
				relatedApps.removeAll(loginUserLikedApps);
			}
		}
		if (relatedApps != null) {
			result.addAll(relatedApps);
		}
		return result;
	}

	/**
	 * Collects works related to this one: works used by the given apps, works this work's files
	 * point to (parents) and works whose files point to it (children). If the apps give no works,
	 * the work itself stands in as the first entry. Each entry stays only if the viewer may see
	 * it: logged-in users are checked by authenticationLogic, anonymous viewers keep only public
	 * entries.
	 */
	public List<LinkWorkRelatedThing> getWorkRelatedAppsWorks(
			List<LinkWorkRelatedThing> relatedApps, long workId,
			String domainId, String langCode) {
		List<Long> appIds = getAppIds(relatedApps);
		List<ApiWork> apiWorkList = getApiApplicationWorks(appIds);
		List<LinkWorkRelatedThing> relatedAppsWorks = getWorkRelatedThingsForAppsWorks(
				apiWorkList, langCode);
		List<LinkWorkRelatedThing> parentWorks = getWorkParentWorks(workId,
				domainId, langCode);
		List<LinkWorkRelatedThing> childWorks = getWorkChildWorks(workId,
				domainId, langCode);

		// A null here covers both no apps and apps without works, since both helpers return null
		// for empty input.
		if (relatedAppsWorks == null) {
			relatedAppsWorks = new ArrayList<LinkWorkRelatedThing>();
			LinkWorkRelatedThing defaultWork = getDefaultWorkInfo(workId,
					langCode);
			if (defaultWork != null) {
				relatedAppsWorks.add(defaultWork);
			}
		}
		if (parentWorks != null && parentWorks.size() > 0) {
			relatedAppsWorks.addAll(parentWorks);
		}
		if (childWorks != null && childWorks.size() > 0) {
			relatedAppsWorks.addAll(childWorks);
		}

		LinKDataSessionUser loginUser = null;
		if (CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin()) {
			loginUser = (LinKDataSessionUser) CommonUtilAccessor
					.getLinkDataLoginLogic().getLoginUser();
		}

		Iterator<LinkWorkRelatedThing> it = relatedAppsWorks.iterator();
		while (it.hasNext()) {
			LinkWorkRelatedThing linkWorkRelatedThing = it.next();
			boolean hasAuth = false;
			if (loginUser != null) {
				// Authorization uses this work's id together with the entry's creator and security
				// level.
				hasAuth = authenticationLogic.hasWorkAccessAuthForUser(
						loginUser.getId(), loginUser.getAccount(), workId,
						linkWorkRelatedThing.getCreatedUser().getId(),
						linkWorkRelatedThing.getSecurityLevel());
			} else {
				if (linkWorkRelatedThing.getSecurityLevel() == SecurityLevel.PUBLIC) {
					hasAuth = true;
				}
			}
			if (!hasAuth) {
				it.remove();
			}
		}
		return relatedAppsWorks;
	}

	/**
	 * Picks the KML file behind the map link: first the one getWorkFileNameSubjectContaines
	 * matches against the subject URI, otherwise the first KML file of the work. A work without
	 * KML files gives null. The map URL then gets the id and subject parameters appended.
	 */
	public String getCityDataUrl(long workId, String subjectIdentifier,
			String domain) throws UnsupportedEncodingException, IOException {
		String mapUrl = null;
		MapUrlComponent mapUrlComps = null;
		List<LinkTag> linkTags = tagLogic.getDetailedLinkTagListByWorkId(workId);
		// The work name is form-encoded, so spaces become + before it goes into the map URL
		// components.
		String workName = URLEncoder.encode(
				languageLogic.getWorkNameByWorkId(workId), "UTF-8");

		String subjectUri = getEncodedSubjectIdentifierUri(workId,
				subjectIdentifier);

		String workFileName = workFileLogic
				.getWorkFileNameSubjectContaines(workId, subjectUri, FileType.KML);

		if (StringUtils.isNotBlank(workFileName)) {
			workFileName = LinkCommonFileUtils.removeExtention(workFileName);
			mapUrlComps = getMapUrlComponentObject(workId, workName,
					workFileName, linkTags, domain);

		} else {
			List<LinkWorkFile> kmlFiles = workFileLogic.getTripleFiles(workId,
					FileType.KML);
			if (kmlFiles != null && kmlFiles.size() > 0) {
				LinkWorkFile firstKmlFile = kmlFiles.get(0);
				String fileName = LinkCommonFileUtils
						.removeExtention(firstKmlFile.getFileName());
				mapUrlComps = getMapUrlComponentObject(workId, workName,
						fileName, linkTags, domain);
			}
		}
		if (mapUrlComps != null) {
			mapUrl = mapUrlComps.getUrl()
					+ getAppAndMapSubjectRelatedParameterFragment(workId,
							subjectIdentifier);
		}
		return mapUrl;
	}

	/**
	 * Maps each city tag name to the city-data base URL followed by prefecture, a slash and city,
	 * keeping tag order and the first entry per city. Returns null when the work has no tags, and
	 * an empty map when it has tags but none are city tags.
	 */
	public Map<String, String> getSimpleDataViewCityDataUrls(long workId,
			String domain) throws UnsupportedEncodingException {
		Map<String, String> cityDataUrls = null;
		List<LinkTag> linkTags = tagLogic.getDetailedLinkTagListByWorkId(workId);
		if (linkTags != null && linkTags.size() > 0) {
			cityDataUrls = new LinkedHashMap<String, String>();
			String city = null;
			String prefecture = null;
			for (LinkTag linkTag : linkTags) {
				if (linkTag.isCityTag()) {
					city = linkTag.getName();
					prefecture = linkTag.getDisplayNamePrefecture();
					if (!cityDataUrls.containsKey(city)) {
						String url = SystemProperties.getInstance()
								.getCitydataSystemUrl()
								+ prefecture
								+ "/"
								+ city;
						cityDataUrls.put(city, url);
					}
				}
			}
		}
		return cityDataUrls;
	}

	/**
	 * Removes apps whose system entity name starts with forked; the check is case-sensitive.
	 */
	private void removeAppsNameStartingWithForked(
			List<LinkWorkRelatedThing> workRelatedApps) {
		if (workRelatedApps != null && workRelatedApps.size() > 0) {
			Iterator<LinkWorkRelatedThing> it = workRelatedApps.iterator();
			while (it.hasNext()) {
				LinkWorkRelatedThing app = it.next();
				if (StringUtils.isNotBlank(app.getSystemEntityName())
						&& app.getSystemEntityName().startsWith("forked")) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Fetches the work itself through the consumer API (offset 0, one item) and converts it; when
	 * the API returns nothing, an empty LinkWorkRelatedThing is returned rather than null.
	 */
	private LinkWorkRelatedThing getDefaultWorkInfo(long workId, String langCode) {
		LinkWorkRelatedThing relatedWork = new LinkWorkRelatedThing();
		ConsumerClientApiWorkLogic workLogic = getConsumerClientApiWorkLogic();

		List<Long> workIds = new ArrayList<Long>();
		workIds.add(workId);
		List<ApiWork> apiWorks = workLogic
				.getApiWorkListByWorkIds(workIds,
						getEntityRequestingParts(), "id",
						SortOrder.ASCENDING, 0, 1);

		if (apiWorks != null && apiWorks.size() > 0) {
			WorkRelatedThingsApiResultConverter converter = new WorkRelatedThingsApiResultConverter();
			List<LinkWorkRelatedThing> relatedWorks = converter
					.getConvertedToCommonApiResults(apiWorks, langCode);
			if (relatedWork != null && relatedWorks.size() > 0) {
				relatedWork = relatedWorks.get(0);
			}
		}
		return relatedWork;
	}

	/**
	 * A subject that is already a valid URL, or is blank, is returned unchanged. A bare identifier
	 * becomes system URL + resource/ + formal id + # + encoded identifier, e.g. identifier a b for
	 * work F gives <systemUrl>resource/F#a%20b.
	 */
	public String getEncodedSubjectIdentifierUri(long workId,
			String subjectIdentifier) throws UnsupportedEncodingException {
		if (StringUtils.isNotBlank(subjectIdentifier)
				&& !UrlValidator.getInstance().isValid(subjectIdentifier)) {
			WorkId workIdObj = new WorkId(workId);
			String url = SystemProperties.getInstance().getSystemUrl()
					+ "resource/" + workIdObj.getFormalId();
			String encodedIdentifier = getEncodedSubjectIdentifier(subjectIdentifier);
			subjectIdentifier = url + "#" + encodedIdentifier;
		}
		return subjectIdentifier;
	}

	/**
	 * Decodes first so already encoded input is not encoded twice, then form-encodes and turns +
	 * into %20. Example: a%20b decodes to a b, encodes to a+b and ends as a%20b; a literal + in
	 * the input decodes to a space and also ends as %20.
	 */
	private String getEncodedSubjectIdentifier(String subjectIdentifier)
			throws UnsupportedEncodingException {
		if (StringUtils.isNotBlank(subjectIdentifier)) {
			subjectIdentifier = subjectIdentifier.trim();
			subjectIdentifier = URLDecoder.decode(subjectIdentifier, "UTF-8");
			subjectIdentifier = URLEncoder.encode(subjectIdentifier, "UTF-8");
			subjectIdentifier = subjectIdentifier.replace("+", "%20");
		}

		return subjectIdentifier;
	}

	/**
	 * Delegates to mapLogic for the map URL parts of one file.
	 */
	private MapUrlComponent getMapUrlComponentObject(long workId,
			String workName, String fileName, List<LinkTag> linkTags,
			String domain) {
		MapUrlComponent mapUrlComps = mapLogic.getMapUrlComponent(workId,
				workName, fileName, linkTags, domain);
		return mapUrlComps;
	}

	private List<MapUrlComponent> getMapUrlComponentObjects(long workId,
			String workName, String fileName, List<LinkTag> linkTags,
			String domain) {
		List<MapUrlComponent> mapUrlComps = mapLogic.getMapUrlComponents(
				workId, workName, fileName, linkTags, domain);
		return mapUrlComps;
	}

	/**
	 * Builds ?id=<encoded id>&subject=<subject URI>, or an empty string for a blank subject. The
	 * subject URI keeps its # here; modifyWorkRelatedThingsUrl escapes it afterwards.
	 */
	private String getAppAndMapSubjectRelatedParameterFragment(long workId,
			String subjectIdentifier) throws UnsupportedEncodingException {
		StringBuilder urlFragmentBuilder = new StringBuilder();
		if (StringUtils.isNotBlank(subjectIdentifier)) {
			String subjectId = getEncodedSubjectIdentifier(subjectIdentifier);
			String subjectUri = getEncodedSubjectIdentifierUri(workId,
					subjectIdentifier);
			urlFragmentBuilder.append("?");
			urlFragmentBuilder.append("id=" + subjectId);
			urlFragmentBuilder.append("&");
			urlFragmentBuilder.append("subject=" + subjectUri);
		}
		return urlFragmentBuilder.toString();
	}

	/**
	 * Returns a MAP entry only when the work has KML files. Its URL is system URL + citydatamap/ +
	 * formal id + # + encoded subject, so a blank subject leaves the URL ending in #; its name is
	 * the supplied text and its image the city-data logo under the system URL.
	 */
	private LinkWorkRelatedThing getCityDataMapRelatedAppInfo(long workId,
			String subjectIdentifier, String gooleMapText)
			throws UnsupportedEncodingException {
		LinkWorkRelatedThing mapRelatedThing = null;
		List<LinkWorkFile> kmlFiles = getKmlFileList(workId);
		if (kmlFiles != null && kmlFiles.size() > 0) {
			subjectIdentifier = getEncodedSubjectIdentifier(subjectIdentifier);
			WorkId id = new WorkId(workId);
			String url = SystemProperties.getInstance().getSystemUrl()
					+ "citydatamap/" + id.getFormalId() + "#"
					+ subjectIdentifier;
			mapRelatedThing = new LinkWorkRelatedThing();
			mapRelatedThing.setSystemEntityUrl(url);
			mapRelatedThing.setType(LinkWorkRelatedThing.RelatedThingType.MAP);
			mapRelatedThing.setSystemEntityName(gooleMapText);
			mapRelatedThing.setSystemEntityImageUrl(SystemProperties
					.getInstance().getSystemUrl()
					+ "/img/logo_citydata.png");
		}
		return mapRelatedThing;
	}

	private List<LinkWorkFile> getKmlFileList(long workId) {
		List<LinkWorkFile> kmlFiles = workFileLogic.getTripleFiles(workId,
				FileType.KML);
		return kmlFiles;
	}

	/**
	 * Asks the application service for up to 1000 public apps linked to the work, ordered by id,
	 * then drops the ones that do not use it.
	 */
	private List<ApiApplication> getWorkApplications(long workId) {
		ConsumerClientApiApplicationLogic appLogic = getConsumerClientApiApplicationLogic();
		List<ApiApplication> apiAppList = appLogic
				.getAPiApplicationListByWorkId(workId, SecurityLevel.PUBLIC,
						getEntityRequestingParts(),
						SortOption.ID.getOption(), SortOrder.ASCENDING, 0, 1000);
		removeApiAppsThatNotUsingWork(apiAppList, workId);
		return apiAppList;
	}

	/**
	 * An app is removed when foundWorkId is still true after the scan and no selected file of this
	 * work was met before it ended. Example: a single unselected file for this work removes the
	 * app, a selected one keeps it. Apps with no work-file list are kept.
	 */
	private void removeApiAppsThatNotUsingWork(List<ApiApplication> apiApps,
			long workId) {
		if (apiApps != null && apiApps.size() > 0) {
			Iterator<ApiApplication> it = apiApps.iterator();
			while (it.hasNext()) {
				ApiApplication apiApp = it.next();
				List<ApiAppWorkFile> apiAppWorkFiles = apiApp
						.getAppWorkFiles();
				if (apiAppWorkFiles != null && apiAppWorkFiles.size() > 0) {
					boolean isAtLeastOneFileSelected = false;
					boolean foundWorkId = false;
					for (ApiAppWorkFile apiAppWorkFile : apiAppWorkFiles) {
						if (workId == apiAppWorkFile.getWorkId()) {
							foundWorkId = true;
							if (apiAppWorkFile.isSelected()) {
								isAtLeastOneFileSelected = true;
								break;
							}
						} else {
							foundWorkId = false;
						}
					}
					if (!isAtLeastOneFileSelected && foundWorkId) {
						it.remove();
					}
				}
			}
		}
	}

	/**
	 * Returns null, not an empty list, when there are no apps; callers test for null.
	 */
	private List<LinkWorkRelatedThing> getWorkRelatedThingsForApps(
			List<ApiApplication> apiAppList, String langCode) {
		List<LinkWorkRelatedThing> workRelatedApps = null;
		if (apiAppList != null && apiAppList.size() > 0) {
			workRelatedApps = new ArrayList<LinkWorkRelatedThing>();
			for (ApiApplication apiApp : apiAppList) {
				workRelatedApps
						.add(getWorkRelatedThingsForApp(apiApp, langCode));
			}
		}
		return workRelatedApps;
	}

	/**
	 * The converter's generic result is cast to LinkWorkRelatedThing, and liked users are
	 * converted separately so getWorkRelatedApps can look for the viewer among them.
	 */
	private LinkWorkRelatedThing getWorkRelatedThingsForApp(
			ApiApplication apiApp, String langCode) {
		if (apiApp != null) {
			WorkRelatedThingsApiResultConverter converter = new WorkRelatedThingsApiResultConverter();
			LinkWorkRelatedThing result = (LinkWorkRelatedThing) converter
					.getCommonEntityResult(apiApp, langCode);
			List<LinkWorkApiUser> commonLikedUsers = converter
					.getConvertedToCommonUserResults(apiApp.getLikedUsers(),
							langCode);
			result.setLikedUsers(commonLikedUsers);
			return result;
		}
		return null;
	}

	/**
	 * Appends the parameter fragment only to entries of the given type, so the MAP entry keeps its
	 * own URL. # is replaced by %23 so the subject's fragment stays inside the query value, e.g.
	 * subject=S#x becomes subject=S%23x.
	 */
	private List<LinkWorkRelatedThing> modifyWorkRelatedThingsUrl(
			List<LinkWorkRelatedThing> relatedThings, long workId,
			String subjectURI, LinkWorkRelatedThing.RelatedThingType relatedThingType)
			throws UnsupportedEncodingException {
		if (relatedThings != null && relatedThings.size() > 0) {
			for (LinkWorkRelatedThing relatedThing : relatedThings) {
				if (relatedThing.getType() == relatedThingType) {
					String url = getAppAndMapSubjectRelatedParameterFragment(
							workId, subjectURI);
					url = url.replace("#", URLEncoder.encode("#", "UTF-8"));
					url = relatedThing.getSystemEntityUrl() + url;
					relatedThing.setSystemEntityUrl(url);
				}
			}
		}
		return relatedThings;
	}

	/**
	 * Null for a null or empty list, otherwise the converter's result.
	 */
	private List<LinkWorkRelatedThing> getWorkRelatedThingsForAppsWorks(
			List<ApiWork> apiWorkList, String langCode) {
		if (apiWorkList != null && apiWorkList.size() > 0) {
			List<LinkWorkRelatedThing> relatedAppsWorks = null;
			WorkRelatedThingsApiResultConverter converter = new WorkRelatedThingsApiResultConverter();
			relatedAppsWorks = converter.getConvertedToCommonApiResults(
					apiWorkList, langCode);
			return relatedAppsWorks;
		}
		return null;
	}

	/**
	 * Parents are works that this work's file resource URLs point to; they are fetched in one
	 * request whose page size equals the number of ids, so all of them fit in the first page.
	 */
	private List<LinkWorkRelatedThing> getWorkParentWorks(long workId,
			String domainId, String langCode) {
		List<LinkWorkRelatedThing> parentWorkList = null;
		Set<Long> parentWorkIds = getParentWorkIds(workId, domainId);

		if (parentWorkIds != null && parentWorkIds.size() > 0) {
			List<Long> relatedWorkIds = new ArrayList<Long>(parentWorkIds);
			List<ApiWork> apiWorks = workConsumerApi
					.getWorksListByItsIds(relatedWorkIds,
							getEntityRequestingParts(), "id",
							SortOrder.ASCENDING, domainId, 0,
							relatedWorkIds.size());
			WorkRelatedThingsApiResultConverter converter = new WorkRelatedThingsApiResultConverter();
			parentWorkList = converter.getConvertedToCommonApiResults(
					apiWorks, langCode);
		}
		return parentWorkList;
	}

	/**
	 * Children are works whose file resource URLs mention this work's formal id; fetched the same
	 * way as parents.
	 */
	private List<LinkWorkRelatedThing> getWorkChildWorks(long workId,
			String domainId, String langCode) {
		List<LinkWorkRelatedThing> childWorkList = null;
		WorkId workIdObj = new WorkId(workId);
		Set<Long> childWorkIds = getChildWorkIds(workIdObj);
		if (childWorkIds != null && childWorkIds.size() > 0) {
			List<Long> relatedWorkIds = new ArrayList<Long>(childWorkIds);
			List<ApiWork> apiWorks = workConsumerApi
					.getWorksListByItsIds(relatedWorkIds,
							getEntityRequestingParts(), "id",
							SortOrder.ASCENDING, domainId, 0,
							relatedWorkIds.size());
			WorkRelatedThingsApiResultConverter converter = new WorkRelatedThingsApiResultConverter();
			childWorkList = converter.getConvertedToCommonApiResults(
					apiWorks, langCode);
		}
		return childWorkList;
	}

	/**
	 * Null for no apps; getApiApplicationWorks treats null as nothing to fetch.
	 */
	private List<Long> getAppIds(List<LinkWorkRelatedThing> relatedApps) {
		List<Long> appIds = null;
		if (relatedApps != null && relatedApps.size() > 0) {
			appIds = new ArrayList<Long>();
			for (LinkWorkRelatedThing relatedApp : relatedApps) {
				appIds.add(relatedApp.getId());
			}
		}
		return appIds;
	}

	/**
	 * Up to 1000 works used by the given apps, ordered by id ascending.
	 */
	private List<ApiWork> getApiApplicationWorks(List<Long> appIds) {
		if (appIds != null && appIds.size() > 0) {
			ConsumerClientApiWorkLogic workLogic = getConsumerClientApiWorkLogic();
			List<ApiWork> apiWorkList = workLogic
					.getApiWorkListByAppIds(appIds,
							getEntityRequestingParts(),
							SortOption.ID.getOption(), SortOrder.ASCENDING, 0,
							1000);
			return apiWorkList;
		}
		return null;
	}

	/**
	 * Shared save for counters and edits: persists with a fresh accessor, then tells
	 * WorkStatisticManager which work changed.
	 */
	private void mergeWork(Work work) {
		WorkAccessor accessor = new WorkAccessor();
		accessor.merge(work);
		WorkStatisticManager.mergeWork(work.getId());
	}

	/**
	 * New preference row linking work and user, with both dates set to now; the work is reloaded
	 * by id so the association holds a managed entity.
	 */
	private WorkPreference getNewWorkPreference(long workId, long userId,
			PreferenceType type) {
		Date date = new Date();
		WorkPreference workPreference = new WorkPreference();
		Work work = getWorkAccessor().findById(workId);
		User user = UserLogic.getUserById(userId);
		workPreference.setWork(work);
		workPreference.setUser(user);
		workPreference.setType(type);
		workPreference.setCreateDate(date);
		workPreference.setUpdateDate(date);
		return workPreference;
	}

	/**
	 * A null sortOption falls back to date order.
	 */
	private List<LinkWork> getAuthorizedWorkList(Long creatorId,
			SortOption sortOption, SortOrder sortOrder, Index index,
			String domainId) {
		if (sortOption == null) {
			sortOption = SortOption.DATE;
		}
		WorkAccessor workAccessor = getWorkAccessor();
		List<Work> workList = workAccessor.getAuthorizedWorkList(creatorId,
				sortOption.getOption(), sortOrder, index, domainId);
		return getLinkWorkListByWorkList(workList);
	}

	private List<LinkWork> getWorkListByUserId(Long creatorId, String domainId) {
		WorkAccessor workAccessor = getWorkAccessor();
		List<Work> workList = workAccessor.getWorksByCreatorId(creatorId,
				domainId);
		return getLinkWorkListByWorkList(workList);
	}

	/**
	 * Keeps only conversions marked available.
	 */
	private List<LinkWork> getLinkWorkListByWorkList(List<Work> workList) {
		List<LinkWork> result = new ArrayList<LinkWork>();
		for (Work work : workList) {
			LinkWork linkWork = getLinkWorkByWork(work);
			if (linkWork.isAvailable()) {
				result.add(linkWork);
			}
		}
		return result;
	}

	private LinkWork getLinkWorkByWork(Work work) {
		return getLinkWorkByWork(work, null);
	}

	/**
	 * Overrides the security level set during conversion with the current default-domain level and
	 * records the level from before the edit.
	 */
	private LinkWork getLinkWorkWithSecurityLevels(Work work,
			SecurityLevel prevSecurityLevel) {
		LinkWork linkWork = getLinkWorkByWork(work, null);
		SecurityLevel newLevel = workDomainLogic
				.getWorkSecurityLevelUsingDefaultDomain(work.getId());
		linkWork.setSecurityLevel(newLevel.getValue());
		linkWork.setPreviousSecurityLevel(prevSecurityLevel);
		return linkWork;
	}

	public LinkWork getLinkWorkByWork(Work work, String domainId) {
		LinkWork linkWork = new LinkWork();
		WorkId workId = null;

		// A null work yields a blank model for a new-work form: formal id of 0, the logged-in user
		// as creator and, when domainId is given, one public domain entry with that domain's
		// priority. Nothing else is filled and available is not set.
		if (work == null) {
			workId = new WorkId(0L);
			linkWork.setWorkId(workId.getFormalId());
			if (CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin()) {
				LinkUser linkUser = userCommonLogic
						.getUserByUserId(CommonUtilAccessor
								.getLinkDataLoginLogic().getLoginUser().getId());
				linkWork.setCreator(linkUser);
			}

			if (StringUtils.isNotBlank(domainId)) {
				LinkDomain linkDomain = DomainUtils.getLinkDomainById(domainId);
				LinkWorkDomain linkWorkDomain = new LinkWorkDomain();
				linkWorkDomain.setLinkDomain(linkDomain);
				linkWorkDomain.setLevel(SecurityLevel.PUBLIC);
				linkWorkDomain.setDomain(linkDomain.getId());
				linkWorkDomain.setPriority(linkDomain.getPriority());
				List<LinkWorkDomain> linkWorkDomainList = new ArrayList<LinkWorkDomain>();
				linkWorkDomainList.add(linkWorkDomain);
				linkWork.setDomainList(linkWorkDomainList);
			}
			return linkWork;
		}

		workId = new WorkId(work.getId());
		linkWork.setWorkId(workId.getFormalId());
		linkWork.setNameList(languageLogic.getWorkNameListByWorkId(
				workId.getId(), work.getName()));
		linkWork.setDescriptionList(languageLogic
				.getWorkDescriptionListByWorkId(workId.getId(),
						work.getDescription()));
		linkWork.setLicenseId(work.getLicenseId());
		linkWork.setDownloadCount(work.getDownloadCount());
		linkWork.setInstanceCount(work.getInstanceCount());
		// The link count shown is taken from the instance count.
		linkWork.setLinkCount(work.getInstanceCount());
		linkWork.setAppCount(work.getAppCount());
		linkWork.setIdeaCount(work.getIdeaCount());
		linkWork.setLikeCount(work.getLikeCount());

		// Looks up the viewer's preference row once and derives both flags from its type; an
		// anonymous viewer gets false for both.
		WorkPreference workPreference = getWorkPreference(workId);
		linkWork.setUserLike(getLoginUserPreferenceToWork(workPreference,
				PreferenceType.LIKE));
		linkWork.setUserUnlike(getLoginUserPreferenceToWork(workPreference,
				PreferenceType.UNLIKE));
		linkWork.setUnlikeCount(work.getUnlikeCount());
		linkWork.setPopularity(work.getPopularity());
		linkWork.setLod(work.isLod());

		// Security level and domain detail are filled only when a domain is given and the work has
		// a row in it.
		if (StringUtils.isNotBlank(domainId)) {
			WorkDomainAccessor workDomainAccessor = new WorkDomainAccessor();
			WorkDomain workDomain = workDomainAccessor.findByWorkIdAndDomain(
					workId.getId(), domainId);
			if (workDomain != null) {
				linkWork.setSecurityLevel(workDomain.getSecurityLevel());
				linkWork.setDomain(workDomainLogic
						.getLinkWorkDomainByWorkDomain(workId.getId(),
								workDomain));
			}
		}

		LinkUser linkUser = userCommonLogic.getUserByUserId(work
				.getCreatorId());
		linkWork.setCreator(linkUser);
		linkWork.setCreateDate(work.getCreateDate());

		// Reuses the creator object when the same user last updated the work, saving a second user
		// lookup.
		if (work.getCreatorId() == work.getUpdaterId()) {
			linkWork.setUpdater(linkUser);
		} else {
			LinkUser updaterUser = userCommonLogic.getUserByUserId(work
					.getUpdaterId());
			linkWork.setUpdater(updaterUser);
		}
		linkWork.setUpdateDate(work.getUpdateDate());
		linkWork.setDeleteFlag(work.getDeleteFlag());
		linkWork.setAvailable(true);
		return linkWork;
	}

	/**
	 * Null when nobody is logged in, otherwise the viewer's row for this work, which may itself be
	 * null.
	 */
	protected WorkPreference getWorkPreference(WorkId workId) {
		if (!CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin()) {
			return null;
		}
		WorkPreferenceAccessor preferenceAccessor = new WorkPreferenceAccessor();
		WorkPreference workPreference = preferenceAccessor.findById(
				workId.getId(), CommonUtilAccessor.getLinkDataLoginLogic()
						.getLoginUser().getId());
		return workPreference;
	}

	/**
	 * False without a row; otherwise true only when the row's type equals the requested type.
	 */
	protected boolean getLoginUserPreferenceToWork(
			WorkPreference workPreference, PreferenceType type) {
		if (workPreference == null) {
			return false;
		}

		return type.equals(workPreference.getType());
	}

	/**
	 * Merges the user's preferred apps and works, sorts them newest update first and pages in
	 * memory; both sources are fetched with a default Index. Every item needs an update date for
	 * the comparator. Example: 7 items with start 5 and end 10 return items 5 and 6; start 8
	 * returns an empty list.
	 */
	public List<LinkPreferable> getPreferWorkAndApplicationList(long userId,
			SortOption sortOption, SortOrder sortOrder, Index index,
			String domainId) {
		List<LinkPreferable> preferList = new ArrayList<LinkPreferable>();
		List<LinkApplication> appList = linkApplicationLogic
				.getPreferApplicationList(userId, sortOption, sortOrder, new Index());
		List<LinkWork> workList = getPreferWorkList(userId, sortOption,
				sortOrder, new Index(), domainId);

		preferList.addAll(appList);
		preferList.addAll(workList);

		Collections.sort(preferList, new Comparator<LinkPreferable>() {
			@Override
			public int compare(LinkPreferable o1, LinkPreferable o2) {
				return o2.getUpdateDate().compareTo(o1.getUpdateDate());
			}
		});

		if (index.getStartIndex() > preferList.size()) {
			return new ArrayList<LinkPreferable>();
		}

		int end = preferList.size() < index.getEndIndex() ? preferList.size()
				: index.getEndIndex();
		return preferList.subList(index.getStartIndex(), end);
	}

	/**
	 * Detail and the application list are added only when the conversion marked the work
	 * available.
	 */
	private LinkWork getDetailLinkWorkByWork(Work work) {
		LinkWork linkWork = getLinkWorkByWork(work);
		if (linkWork.isAvailable()) {
			linkWork = getDetailLinkWorkByWork(linkWork);
			linkWork.setApplicationList(linkApplicationLogic
					.getApplicationListByWorkId(work.getId()));
		}
		return linkWork;
	}

	private LinkWork getDetailLinkWorkByWork(LinkWork linkWork) {
		return getDetailLinkWorkByWork(linkWork, null);
	}

	/**
	 * Order matters: the tag list and file map must be set before the map URL component is
	 * computed and before setWorkFilesDummyMapUrl runs, since both read them from linkWork.
	 */
	private LinkWork getDetailLinkWorkByWork(LinkWork linkWork, String domain) {
		WorkId workId = WorkId.createWorkId(linkWork.getWorkId());
		linkWork.setTagList(tagLogic.getDetailedLinkTagListByWorkId(workId
				.getId()));
		linkWork.setWebsiteList(workWebsiteLogic
				.getWorkWebsiteListByWorkId(workId.getId()));
		linkWork.setReferenceList(workReferenceLogic
				.getWorkReferenceListByWorkId(workId.getId()));

		List<LinkWorkFile> fileList = getWorkFileListByWorkId(workId.getId());
		linkWork.setFileList(fileList);
		linkWork.setFileMap(getFileMapByType(fileList));

		linkWork.setCollaboratorList(workCollaboratorLogic
				.getCollaboratorListByWorkId(workId.getId()));
		linkWork.setMapUrlComponent(mapLogic.getLinkWorkMapUrlComponent(
				workId.getId(), linkWork.getName(), linkWork.getFileMap(),
				linkWork.getTagList(), domain));
		linkWork.setParentList(getParentListByWorkId(workId, domain));
		linkWork.setChildList(getChildListByWorkId(workId));
		linkWork.setDomainList(workDomainLogic
				.getWorkDomainListByWorkId(workId.getId()));

		mapLogic.setWorkFilesDummyMapUrl(workId.getId(), linkWork.getName(),
				linkWork.getFileMap(), domain);

		return linkWork;
	}

	/**
	 * Rebuilds the grouped file map and returns the first group holding a file for this resource
	 * and type, or null when none does.
	 */
	public DownloadFile getDownloadFile(WorkId workId, String resource,
			FileType fileType) {
		List<LinkWorkFile> fileList = getWorkFileListByWorkId(workId.getId());

		Map<String, DownloadFile> fileMap = getFileMapByType(fileList);
		if (fileMap == null) {
			return null;
		}

		for (Map.Entry<String, DownloadFile> fileSet : fileMap.entrySet()) {
			DownloadFile dFile = fileSet.getValue();
			if (dFile.getLinkFileByResource(resource, fileType) != null) {
				return dFile;
			}
		}

		return null;
	}

	/**
	 * Groups a work's files into one DownloadFile per resource name without extension; e.g. a user
	 * file sales.xlsx and its generated KML both land under sales. META, N_TRIPLES and N_QUADS
	 * files and blank resources are skipped, the group's license comes from its first file, and
	 * the result is ordered by label.
	 */
	public Map<String, DownloadFile> getFileMapByType(
			List<LinkWorkFile> fileList) {
		Map<String, DownloadFile> map = new HashMap<String, DownloadFile>();
		for (LinkWorkFile file : fileList) {
			if (FileType.META.toString().equals(file.getFileType())
					|| FileType.N_TRIPLES.toString().equals(file.getFileType())
					|| FileType.N_QUADS.toString().equals(file.getFileType())) {
				continue;
			}

			String resource = file.getResource();
			if (StringUtils.isBlank(resource)) {
				// TODO: error handling
				continue;
			}

			String label = CommonUtils.removeExtention(resource);
			if (map.containsKey(label)) {
				map.get(label).addFile(file.getFileType(), file);
			} else {
				DownloadFile dFile = new DownloadFile();
				dFile.addFile(file.getFileType(), file);
				dFile.setLicense(file.getLicense());
				map.put(label, dFile);
			}
		}

		// Groups without a user file, or whose user file has no name, are removed before sorting.
		map = removeFileNullOrFilenameNull(map);

		List<String> keyList = new ArrayList<String>(map.keySet());
		Collections.sort(keyList);
		Map<String, DownloadFile> result = new LinkedHashMap<String, DownloadFile>();
		for (String key : keyList) {
			result.put(key, map.get(key));
		}

		return result;
	}

	/**
	 * Null for a work with no files, otherwise the grouped map.
	 */
	public Map<String, DownloadFile> getFileMapByWorkId(long workId) {
		Map<String, DownloadFile> workFileMap = null;
		List<LinkWorkFile> fileList = getWorkFileListByWorkId(workId);
		if (fileList != null && fileList.size() > 0) {
			workFileMap = getFileMapByType(fileList);
		}
		return workFileMap;
	}

	/**
	 * Caches the grouped map per session in a serialized temp file named
	 * <sessionId>_downloadmobile. Example: a session cached for work 5 that now asks for work 9
	 * has its serialized files deleted and the call repeated, which finds no file, builds the map
	 * for work 9 and writes it.
	 */
	public Map<String, DownloadFile> getFileMapByWorkId(long workId,
			String sessionId) throws LinkException {
		Map<String, DownloadFile> workFileMap = null;
		String tempPath = SystemProperties.getInstance().getTempFilePath();
		LinkSerializeUtil serializeUtil = LinkSerializeUtil.LinkSerializeUtilBuilder
				.newInstance(tempPath);

		// This name contains a session id and the fact that it is a serialized
		// file.
		String serializeFileName = getSerializeFileNameForDownloadFileData(sessionId);

		boolean isExists = serializeUtil.isFileExists(serializeFileName);

		if (isExists) {
			// Unchecked cast of whatever serializeObject wrote below.
			workFileMap = (Map<String, DownloadFile>) serializeUtil
					.deserializeObject(serializeFileName);

			if (isRequiredReLoadinWorkFileInfo(workId, workFileMap)) {
				serializeUtil
						.deleteOldSerializedFilesStartingWithName(sessionId);
				workFileMap = getFileMapByWorkId(workId, sessionId);
				return workFileMap;
			}
		} else {
			workFileMap = getFileMapByWorkId(workId);

			serializeUtil.serializeObject(workFileMap, serializeFileName);
		}
		return workFileMap;
	}

	/**
	 * Only the first group that has a user file is examined; the loop breaks after it, and a null
	 * or empty map never asks for a reload.
	 */
	private boolean isRequiredReLoadinWorkFileInfo(long passedWorkId,
			Map<String, DownloadFile> workFileMap) {
		if (workFileMap != null && workFileMap.size() > 0) {
			for (String key : workFileMap.keySet()) {
				DownloadFile downloadFile = workFileMap.get(key);
				if (downloadFile != null) {
					if (downloadFile.getUser() != null) {
						LinkWorkFile linkWorkFile = downloadFile.getUser();
						WorkId workId = WorkId.createWorkId(linkWorkFile
								.getWorkId());
						if (workId.getId() != passedWorkId) {
							return true;
						}
						break;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Looks up a group by its label, the resource name without extension.
	 */
	public DownloadFile getDownloadFileInfoByFileName(long workId,
			String fileName, String sessionId) throws LinkException {
		DownloadFile downloadFile = null;
		Map<String, DownloadFile> fileInfo = getFileMapByWorkId(workId,
				sessionId);
		if (fileInfo != null && fileInfo.size() > 0) {
			downloadFile = fileInfo.get(fileName);
		}
		return downloadFile;
	}

	/**
	 * Pages over groups that have a KML file, keeping map order; countIndex counts only those, so
	 * start 2 and end 4 return the third and fourth KML groups however many non-KML groups lie
	 * between.
	 */
	public Map<String, DownloadFile> getKmlWorkFileSubMap(
			Map<String, DownloadFile> map, Index index) {
		Map<String, DownloadFile> result = new LinkedHashMap<String, DownloadFile>();
		int countIndex = 0;

		for (Map.Entry<String, DownloadFile> entry : map.entrySet()) {
			if (entry.getValue().getKml() != null) {
				if (countIndex >= index.getStartIndex()
						&& countIndex < index.getEndIndex()) {
					result.put(entry.getKey(), entry.getValue());
				}

				countIndex++;
			}
		}
		return result;
	}

	/**
	 * Copies creator and create date from each group's user file onto its KML file; KML entries
	 * built from the workspace listing carry neither.
	 */
	public void updateKmlWorkFileCreateInformation(
			Map<String, DownloadFile> map) {
		for (Map.Entry<String, DownloadFile> entry : map.entrySet()) {
			DownloadFile downloadFile = entry.getValue();
			if (downloadFile.getUser() != null) {
				if (downloadFile.getKml() != null) {
					downloadFile.getKml().setCreator(
							userCommonLogic.getUserByUserId(downloadFile
									.getUser().getCreatorId()));
					downloadFile.getKml().setCreateDate(
							downloadFile.getUser().getCreateDate());
				}
			}
		}
	}

	/**
	 * Null for a blank session id.
	 */
	private String getSerializeFileNameForDownloadFileData(String sessionId) {
		if (StringUtils.isNotBlank(sessionId)) {
			return sessionId + "_downloadmobile";
		}
		return null;
	}

	/**
	 * Labels are collected first and removed afterwards, because removing from the map while
	 * iterating its entrySet would throw ConcurrentModificationException.
	 */
	private Map<String, DownloadFile> removeFileNullOrFilenameNull(
			Map<String, DownloadFile> map) {
		Set<String> removedFiles = new HashSet<String>();
		for (Map.Entry<String, DownloadFile> labelSet : map.entrySet()) {
			DownloadFile dFile = labelSet.getValue();
			LinkWorkFile file = dFile.getUser();
			if (file != null && file.getFileName() != null) {
				// nothing
			} else {
				removedFiles.add(labelSet.getKey());
			}
		}

		for (String label : removedFiles) {
			map.remove(label);
		}

		return map;
	}

	/**
	 * Builds the flat file list for a work: each database row (first 1000) becomes a LinkWorkFile
	 * with its disk file, license, drive data and sync status. After each USER row the matching
	 * generated files found on disk are appended right behind it. Workspace listings are read once
	 * per type up front, and the license and drive caches live only for this call.
	 */
	public List<LinkWorkFile> getWorkFileListByWorkId(long workId) {
		WorkFileAccessor workFileAccessor = new WorkFileAccessor();
		List<WorkFile> workFileList = workFileAccessor.findByWorkId(workId,
				new Index(1000));
		List<LinkWorkFile> list = new ArrayList<LinkWorkFile>();
		List<LinkWorkFile> userExcelFileList = getTripleFiles(workId,
				FileType.USER_EXCEL);
		List<LinkWorkFile> templateExcelFileList = getTripleFiles(workId,
				FileType.TEMPLATE_EXCEL);
		List<LinkWorkFile> ntFileList = getTripleFiles(workId,
				FileType.N_TRIPLES);
		List<LinkWorkFile> nqFileList = getTripleFiles(workId, FileType.N_QUADS);
		List<LinkWorkFile> htmlFileList = getTripleFiles(workId, FileType.HTML);
		List<LinkWorkFile> turtleFileList = getTripleFiles(workId,
				FileType.TURTLE);
		List<LinkWorkFile> kmlFileList = getTripleFiles(workId, FileType.KML);
		List<LinkWorkFile> jsonFileList = getTripleFiles(workId, FileType.JSON);
		List<LinkWorkFile> xmlFileList = getTripleFiles(workId, FileType.XML);
		LicenseCache licenseCache = new LicenseCache();
		DriveCache driveCache = new DriveCache();

		// A failure on one row, such as an unknown type name in FileType.valueOf, is logged and
		// the rest of that row is skipped; the other rows are still built.
		for (WorkFile file : workFileList) {
			try {
				WorkId workIdObj = new WorkId(file.getWorkId());
				org.elteren.service.entity.file.WorkFile fWorkFile = FileAccessor
						.getWorkFile(file.getWorkId(), file.getResource(),
								FileType.valueOf(file.getFileType()));

				LinkWorkFile workFile = new LinkWorkFile();
				workFile.setWorkId(workIdObj.getFormalId());
				workFile.setFileType(file.getFileType());
				workFile.setFileName(fWorkFile.getFileName());
				workFile.setResource(file.getResource());
				workFile.setVersion(file.getVersion());
				workFile.setDownloadCount(file.getDownloadCount());
				workFile.setCreatorId(file.getCreatorId());
				workFile.setCreateDate(file.getCreateDate());
				workFile.setDeleteFlag(file.getDeleteFlag());
				workFile.setWorkFile(fWorkFile);
				workFile.setLicense(getLicenseTypeByResource(workId, file.getResource(), licenseCache));
				workFile.setDriveData(getDriveDataByResource(workIdObj, file.getResource(), driveCache));
				workFile.setLastSyncStatus(externalFileResourceSyncInfoLogic
						.getSyncStatus(file.getResource(), file.getWorkId()));

				list.add(workFile);

				if (FileType.USER.toString().equals(file.getFileType())) {
					LinkWorkFile userExcelWorkFile = getMergedTripleFile(file,
							userExcelFileList, FileType.USER_EXCEL);
					if (userExcelWorkFile != null)
						list.add(userExcelWorkFile);

					LinkWorkFile templateExcelWorkFile = getMergedTripleFile(
							file, templateExcelFileList,
							FileType.TEMPLATE_EXCEL);
					if (templateExcelWorkFile != null)
						list.add(templateExcelWorkFile);

					LinkWorkFile ntlWorkFile = getMergedTripleFile(file,
							ntFileList, FileType.N_TRIPLES);
					if (ntlWorkFile != null)
						list.add(ntlWorkFile);

					LinkWorkFile nqlWorkFile = getMergedTripleFile(file,
							nqFileList, FileType.N_QUADS);
					if (nqlWorkFile != null)
						list.add(nqlWorkFile);

					LinkWorkFile htmlWorkFile = getMergedTripleFile(file,
							htmlFileList, FileType.HTML);
					if (htmlWorkFile != null)
						list.add(htmlWorkFile);

					LinkWorkFile turtleWorkFile = getMergedTripleFile(file,
							turtleFileList, FileType.TURTLE);
					if (turtleWorkFile != null)
						list.add(turtleWorkFile);

					LinkWorkFile kmlWorkFile = getMergedTripleFile(file,
							kmlFileList, FileType.KML);
					if (kmlWorkFile != null)
						list.add(kmlWorkFile);

					LinkWorkFile jsonWorkFile = getMergedTripleFile(file,
							jsonFileList, FileType.JSON);
					if (jsonWorkFile != null)
						list.add(jsonWorkFile);

					LinkWorkFile xmlWorkFile = getMergedTripleFile(file,
							xmlFileList, FileType.XML);
					if (xmlWorkFile != null)
						list.add(xmlWorkFile);

				}
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
			}

		}
		return list;
	}

	/**
	 * Caches the license URL per resource; a resource without a FileResource row returns null and
	 * is not cached, so it is looked up again next time.
	 */
	private LinkLicense getLicenseTypeByResource(long workId, String resource, LicenseCache licenseCache) {
		FileResourceAccessor fileResourceAccessor = new FileResourceAccessor();

		if (licenseCache.contains(resource)) {
			return getLinkLicense(licenseCache.get(resource));
		}

		FileResource fileResource = fileResourceAccessor.findById(workId, resource);

		if (fileResource != null) {
			String url = fileResource.getLicense();
			licenseCache.put(resource, url);
			return getLinkLicense(url);
		}

		return null;
	}

	/**
	 * Maps a license URL to its LicenseType and returns that type's URL and name.
	 */
	private LinkLicense getLinkLicense(String url) {
		LinkLicense license = new LinkLicense();
		LicenseType licenseType = LicenseType.getLicenseType(url);

		license.setUrl(licenseType.getLicenseUrl());
		license.setName(licenseType.getName());

		return license;
	}

	/**
	 * Drive data is returned only to a logged-in viewer who created the resource. Hits are cached
	 * per formal work id and resource; misses are not cached.
	 */
	private DriveData getDriveDataByResource(WorkId workId, String resource, DriveCache driveCache) {
		if (!CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin()) {
			return null;
		}

		DriveCacheId cacheId = new DriveCacheId(workId.getFormalId(), resource);

		if (driveCache.contains(cacheId)) {
			return driveCache.get(cacheId);
		}

		FileResourceAccessor fileResourceAccessor = new FileResourceAccessor();
		FileResource fileResource = fileResourceAccessor.findById(workId.getId(), resource);

		if (fileResource != null 
				&& fileResource.getCreatorId() == CommonUtilAccessor
						.getLinkDataLoginLogic().getLoginUser().getId()) {

			DriveData driveData = getDriveDataByFileResource(fileResource);

			if (driveData != null) {
				driveCache.put(cacheId, driveData);
				return driveData;
			}
		}

		return null;
	}

	/**
	 * Null when the resource has no drive type.
	 */
	private DriveData getDriveDataByFileResource(FileResource resource) {
		if (resource == null || resource.getDriveType() == null) {
			return null;
		}

		DriveData driveData = new DriveData();
		driveData.setFileId(resource.getDriveFileId());
		driveData.setDriveType(DriveType.getStorageType(resource.getDriveType()));
		driveData.setFileName(resource.getFileName());

		return driveData;
	}

	/**
	 * Lists files of one type present in the work's workspace on disk, not rows in the database;
	 * only id, type, name, resource and file handle are set.
	 */
	protected List<LinkWorkFile> getTripleFiles(long workId, FileType fileType) {
		Workspace workspace = FileAccessor.getWorkspace(workId);
		List<org.elteren.service.entity.file.WorkFile> workFileList = workspace
				.listFiles(fileType);
		List<LinkWorkFile> list = new ArrayList<LinkWorkFile>();
		for (org.elteren.service.entity.file.WorkFile workFile : workFileList) {
			LinkWorkFile linkWorkFile = new LinkWorkFile();
			linkWorkFile.setWorkId(workFile.getWorkId());
			linkWorkFile.setFileType(workFile.getFileType().toString());
			linkWorkFile.setFileName(workFile.getFileName());
			linkWorkFile.setResource(workFile.getResource());
			linkWorkFile.setWorkFile(workFile);
			list.add(linkWorkFile);
		}
		return list;
	}

	/**
	 * Links a generated file on disk to a USER row. When the workspace has no files of this type
	 * at all, the database row of that type for the resource is deleted. On a match with no row, a
	 * row is created with the user file's version and license and the entry is returned; on a
	 * match with an existing row only a changed version is written back and the search goes on.
	 * Null when nothing new was created.
	 */
	private LinkWorkFile getMergedTripleFile(WorkFile file,
			List<LinkWorkFile> fileList, FileType fileType) {
		WorkFileAccessor workFileAccessor = new WorkFileAccessor();
		if (fileList.isEmpty()) {
			workFileAccessor.deleteResourceByType(file.getWorkId(),
					file.getResource(), fileType.toString());
			return null;
		}

		for (LinkWorkFile linkWorkFile : fileList) {
			String formattedResource = CommonUtils.removeExtention(file
					.getResource());
			// Example: user resource sales.xlsx matches a KML workspace file whose resource is
			// sales, because the extension is stripped before comparing.
			if (formattedResource.equals(linkWorkFile.getResource())
					&& fileType.toString().endsWith(
							linkWorkFile.getFileType())) {
				WorkFile workFile = workFileAccessor
						.findById(file.getWorkId(), file.getResource(),
								fileType.toString());
				if (workFile == null) {
					workFile = new WorkFile();
					workFile.setCreateDate(new Date());
					workFile.setDeleteFlag("");
					workFile.setFileName(file.getResource());
					workFile.setFileType(fileType.toString());
					workFile.setResource(file.getResource());
					workFile.setLicenseId(file.getLicenseId());
					workFile.setWorkId(file.getWorkId());
					workFile.setVersion(file.getVersion());

					workFileAccessor.merge(workFile);

					linkWorkFile.setVersion(file.getVersion());
					linkWorkFile.setResource(file.getResource());

					return linkWorkFile;
				} else if (!file.getVersion().trim()
						.equalsIgnoreCase(workFile.getVersion())) {
					workFile.setVersion(file.getVersion());
					workFileAccessor.merge(workFile);
				}
			}
		}

		return null;
	}

	/**
	 * Prefixes the stored Base64 with a PNG data-URI header; a work without an image gives the
	 * header with nothing after it.
	 */
	public String getWorkImageBase64WithTypeFlagByWorkId(long workId) {
		return "data:image/png;base64," + getWorkImageBase64ByWorkId(workId);
	}

	/**
	 * Returns the stored image; when both width and height are under 400 it is resized to size and
	 * the resized copy replaces the stored one. Blank images are returned as they are, and
	 * unreadable ones are logged and returned unchanged.
	 */
	public String getWorkImageBase64ByWorkId(long workId, int size) {
		String result = getWorkImageBase64ByWorkId(workId);
		if (StringUtils.isBlank(result)) {
			return result;
		}

		try {
			Dimension d = ThumbNail.getDimensionByImageString(result);
			if (d.getWidth() < 400 && d.getHeight() < 400) {
				result = ThumbNail.getResizedImageString(result, size);
				WorkImageAccessor workImageAccessor = new WorkImageAccessor();
				workImageAccessor.merge(workId, result);
			}
		} catch (ImageNotFoundException e) {
			LOGGER.warn(e.getMessage());
		}

		return result;
	}

	/**
	 * Empty string when the work has no image row.
	 */
	public String getWorkImageBase64ByWorkId(long workId) {
		WorkImageAccessor workImageAccessor = new WorkImageAccessor();
		WorkImage workImage = workImageAccessor.findByWorkId(workId);
		String result = "";
		if (workImage != null) {
			result = workImage.getImage();
		}
		return result;
	}

	/**
	 * The LOD challenge tag name selects LOD works directly; any other name is resolved to a Tag
	 * and its links are paged in update order. An unknown tag gives an empty list, and results are
	 * converted without a domain.
	 */
	public List<LinkWork> getOrderedAuthorizedWorkListByTagName(String tagName,
			SortOption sortOption, SortOrder sortOrder, Index index,
			String domainId) {
		List<LinkWork> list = new ArrayList<LinkWork>();
		List<Work> workList = null;
		Long loginUserId = null;
		if (CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin()) {
			loginUserId = CommonUtilAccessor.getLinkDataLoginLogic()
					.getLoginUser().getId();
		}

		// LOD challenge tag name
		if ("LOD\u30c1\u30e3\u30ec\u30f3\u30b8".equals(tagName)) {
			workList = getOrderedAuthorizedLodWorkList(loginUserId, sortOption,
					sortOrder, index, domainId);
		} else {
			Tag tag = tagLogic.getTagByName(tagName);
			if (tag == null) {
				return list;
			}
			workList = getOrderedAuthorizedWorkListByTagId(tag.getId(),
					loginUserId, sortOption, sortOrder, index, domainId);
		}

		for (Work work : workList) {
			list.add(getLinkWorkByWork(work));
		}

		return list;
	}

	/**
	 * Reads the work's generated graph.html and rewrites its image map so graph.png points at the
	 * download path; empty string when the file does not exist or cannot be read.
	 */
	public String getWorkGraphImageCoordsMap(WorkId workId) {
		String result = "";

		org.elteren.service.entity.file.WorkFile workFile = FileAccessor
				.getWorkFile(workId.getId(), "graph.html", FileType.GRAPH);
		if (workFile.exists()) {
			try {
				result = getGraphImageCoordsMapHtml(workFile.open(),
						workId.getFormalId(), "graph.png");
			} catch (IOException e) {
				LOGGER.error(e.getMessage(), e);
			}
		}
		return result;
	}

	/**
	 * Same for the meta graph, with meta as the path segment.
	 */
	public String getMetaGraphImageCoordsMap() {
		String result = "";

		MetaFile metaFile = FileAccessor.getMetaFile("graph.html",
				FileType.GRAPH);
		if (metaFile.exists()) {
			try {
				result = getGraphImageCoordsMapHtml(metaFile.open(), "meta",
						"graph.png");
			} catch (IOException e) {
				LOGGER.error(e.getMessage(), e);
			}
		}
		return result;
	}

	/**
	 * Returns one page of an already loaded list with details added. Works holding fileNameToShow
	 * among their file-map labels move ahead, the work matching workId moves to the front, the
	 * page [start, end) is cut, and the page is finally sorted newest first. Example: A, B, C with
	 * B and C holding the file and C matching workId, page size 2: [B, C, A], then [C, B, A], page
	 * [C, B], then by date.
	 */
	public List<LinkWork> getWorkListByUserId(long userId, Index index,
			final String fileNameToShow, final WorkId workId,
			List<LinkWork> workList) {
		List<LinkWork> list = new ArrayList<LinkWork>();
		for (LinkWork linkWork : workList) {
			if (linkWork.isAvailable()) {
				list.add(getDetailLinkWorkByWork(linkWork));
			}
		}

		LOGGER.info("fileNameToShow -> " + fileNameToShow);
		// Collections.sort is stable, so works tied on having the file keep their original order;
		// fileNameToShow must not be null.
		Collections.sort(list, new Comparator<LinkWork>() {

			@Override
			public int compare(LinkWork first, LinkWork second) {
				boolean firstHaveFile = false;
				for (String oneFileName : first.getFileMap().keySet()) {
					if (fileNameToShow.equals(oneFileName)) {
						firstHaveFile = true;
						break;
					}
				}
				boolean secondHaveFile = false;
				for (String oneFileName : second.getFileMap().keySet()) {
					if (fileNameToShow.equals(oneFileName)) {
						secondHaveFile = true;
						break;
					}
				}

				if (firstHaveFile == secondHaveFile) {
					// all false/true
					return 0;
				} else if (firstHaveFile) {
					return -1;
				} else {
					return 1;
				}
			}

		});

		if (workId != null) {
			for (int i = 0; i < list.size(); i++) {
				if (workId.getFormalId().equals(list.get(i).getWorkId())) {
					LinkWork sameIdWork = list.remove(i);
					list.add(0, sameIdWork);
					break;
				}
			}
		}

		// End is capped at the list size; start must not exceed it, or subList throws.
		if (index.getEndIndex() < list.size()) {
			list = list.subList(index.getStartIndex(), index.getEndIndex());
		} else {
			list = list.subList(index.getStartIndex(), list.size());
		}

		Collections.sort(list, new Comparator<LinkWork>() {
			@Override
			public int compare(LinkWork w1, LinkWork w2) {
				return w2.getCreateDate().compareTo(w1.getCreateDate());
			}
		});

		return list;
	}

	public int getTotalUserWorkCreatedCollaboratedWorkCount(long userId,
			String domainId) {
		int count = getWorkAccessor().getCollaboratedAndCreatedWorkListCount(
				userId, domainId);
		return count;
	}

	/**
	 * Returns null when the user has neither created nor collaborated on works in the domain. Each
	 * available work gets its flat file list and grouped map, which reads disk and database per
	 * work.
	 */
	public List<LinkWork> getCreatedCollaboratedWorkList(long userId,
			String domainId, Index index, String sortField, SortOrder sortOrder) {
		List<LinkWork> linkWorkList = null;
		List<Work> userWorkList = getWorkAccessor()
				.getCollaboratedAndCreatedWorkList(userId, sortField, sortOrder,
						index, domainId);
		if (userWorkList != null && userWorkList.size() > 0) {
			linkWorkList = new ArrayList<LinkWork>();
			for (Work work : userWorkList) {
				LinkWork linkWork = getLinkWorkByWork(work, domainId);
				if (linkWork != null && linkWork.isAvailable()) {
					List<LinkWorkFile> fileList = getWorkFileListByWorkId(work
							.getId());
					linkWork.setFileList(fileList);
					linkWork.setFileMap(getFileMapByType(fileList));
					linkWorkList.add(linkWork);
				}
			}
		}
		return linkWorkList;
	}

	public List<LinkWork> getWorkListByFileAndUserId(String fileName,
			long userId, Index index, String domainId) {
		List<LinkWork> linkWorkList = new ArrayList<LinkWork>();
		return getWorkListByFileAndUserId(fileName, userId, index, domainId,
				linkWorkList);
	}

	/**
	 * Collects available works for the user's matching file resources into the list passed in.
	 * When the resource page came back full but fewer than maxItems works were collected, the
	 * method calls itself again with that partly filled list; otherwise the list is sorted newest
	 * first and returned.
	 */
	public List<LinkWork> getWorkListByFileAndUserId(String fileName,
			long userId, Index index, String domainId,
			List<LinkWork> linkWorkList) {
		List<FileResource> resourceList = fileLogic
				.getFileResourceByUserAndFile(userId, fileName, index);
		for (FileResource resource : resourceList) {
			LinkWork linkWork = getDetailWorkById(resource.getWorkId(), domainId);
			if (linkWork.isAvailable()) {
				linkWorkList.add(linkWork);
			}
		}

		if (linkWorkList.size() < index.getMaxItems()
				&& resourceList.size() == index.getMaxItems()) {
			return getWorkListByFileAndUserId(fileName, userId, index, domainId,
					linkWorkList);
		} else {
			Collections.sort(linkWorkList, new Comparator<LinkWork>() {

				@Override
				public int compare(LinkWork w1, LinkWork w2) {
					return w2.getCreateDate().compareTo(w1.getCreateDate());
				}
			});
			return linkWorkList;
		}
	}

	/**
	 * Feed entry for one stored file: title is the file name, author comes from the FileResource
	 * creator, date is the row's creation date; null when no row exists for that id, resource and
	 * type.
	 */
	public LinkFeedItem getFeedItemInfoByFile(WorkId workId, String resource,
			String url, FileType fileType) {
		WorkFileAccessor workFileAccessor = new WorkFileAccessor();
		WorkFile workFile = workFileAccessor.findById(workId.getId(), resource,
				fileType.toString());
		if (workFile != null) {
			LinkFeedItem feedItem = new LinkFeedItem();
			feedItem.setTitle(workFile.getFileName());
			feedItem.setLink(url);
			feedItem.setAuthor(getFileAuthor(workId, workFile.getResource()));
			feedItem.setPubDate(workFile.getCreateDate());
			return feedItem;
		}
		return null;
	}

	public LinkFeedItem getLinkFeedItemByLinkWorkFile(
			LinkWorkFile linkWorkFile, String url) {
		LinkFeedItem feedItem = new LinkFeedItem();
		feedItem.setTitle(linkWorkFile.getFileName());
		feedItem.setLink(url);
		feedItem.setAuthor(getFileAuthorByLinkWorkFile(linkWorkFile));
		feedItem.setPubDate(linkWorkFile.getCreateDate());
		return feedItem;
	}

	private String getFileAuthor(WorkId workId, String fileName) {
		FileResource fileResource = fileLogic.getFileResourceById(workId,
				fileName);
		if (fileResource != null) {
			return getLinkUserNameByUserId(fileResource.getCreatorId());
		}
		return null;
	}

	private String getFileAuthorByLinkWorkFile(LinkWorkFile linkWorkFile) {
		return getLinkUserNameByUserId(linkWorkFile.getCreatorId());
	}

	/**
	 * Null when the user lookup does not come back available.
	 */
	private String getLinkUserNameByUserId(long userId) {
		LinkUser linkUser = userCommonLogic.getUserByUserId(userId);
		if (linkUser.isAvailable()) {
			return linkUser.getName();
		}
		return null;
	}

	/**
	 * Validation only; the private overload also writes the user, meta, template and graph copies.
	 */
	public ValidityReport validateUploadFile(String fileName, InputStream is) {
		UploadValidator validator = new UploadValidator();
		ValidityReport validityReport = validator.validateUploadFile(fileName,
				is, true);
		return validityReport;
	}

	/**
	 * Null when the validator cannot read the file; a blank file name in the result is filled with
	 * the given one.
	 */
	public LinkFile generateLinkFile(String fileName, InputStream is) {
		UploadValidator validator = new UploadValidator();
		LinkFile result = validator.read(fileName, is, false);
		if (result == null) {
			LOGGER.warn("Requested LinkFile doesn't exists : " + fileName);
			return null;
		}
		if (StringUtils.isBlank(result.getFileName())) {
			result.setFileName(fileName);
		}
		return result;

	}

	/**
	 * Upload pipeline. The private validateUploadFile writes the user, meta, template and graph
	 * copies while it validates. Only a valid report leads on: stale generated files are removed,
	 * the FileResource and USER, META and TEMPLATE rows are written, counts go up, the raw upload
	 * is saved as SOURCE from a second open of userFile, a CONVERT message is queued and emergency
	 * info refreshed.
	 */
	public ValidityReport mergeFileToWork(WorkId workId, long userId,
			String orgFileName, String renameTo, String license,
			String version, UserFile userFile, String driveType,
			String driveFileId, String extFileURL) throws IOException {
		InputStream in = userFile.open();
		ValidityReport validityReport = validateUploadFile(in, orgFileName,
				renameTo, license, workId);
		boolean result = validityReport.isValid();

		if (result) {
			deleteConvertorCreateFiles(workId, orgFileName);

			org.elteren.service.entity.file.WorkFile tempWorkFile = FileAccessor
					.getWorkFile(workId.getId(), orgFileName, FileType.TEMPLATE);
			// The resource URL is the external URL when given, otherwise the source recorded in
			// the generated template file.
			String url = null;
			if (StringUtils.isNotBlank(extFileURL)) {
				url = extFileURL;
			} else {
				url = getBiolodGeneratedUrl(orgFileName, tempWorkFile);
			}

			fileLogic.saveFileResource(workId.getId(), userId, orgFileName,
					license, version, url, driveType, driveFileId);
			fileLogic.createWorkFileInfo(workId.getId(), userId, orgFileName,
					FileType.USER, version);
			fileLogic.createWorkFileInfo(workId.getId(), userId, orgFileName,
					FileType.META, version);
			fileLogic.createWorkFileInfo(workId.getId(), userId, orgFileName,
					FileType.TEMPLATE, version);

			updateWorkFileCount(workId.getId(), true);
			userLogic.updateUserFileCount(workId.getId(), true);
			org.elteren.service.entity.file.WorkFile resourceFile = FileAccessor
					.getWorkFile(workId.getId(), orgFileName, FileType.SOURCE);
			FileAccessor.save(userFile.open(), resourceFile);

			// Generated formats are produced from the queued message rather than here; the
			// deletions at the start of this branch cleared the old ones.
			convert(orgFileName, workId);
			emergencyLogic.updateEmergncyWorkFileRelatedInfo(workId.getId());
		}

		return validityReport;
	}

	/**
	 * Removes the SOURCE copy and every generated format of the file; USER, META, TEMPLATE and
	 * GRAPH copies stay.
	 */
	public void deleteConvertorCreateFiles(WorkId workId, String fileName) {
		deleteFileSystemWorkFile(workId.getId(), fileName, FileType.SOURCE);
		deleteFileSystemWorkFile(workId.getId(), fileName, FileType.USER_EXCEL);
		deleteFileSystemWorkFile(workId.getId(), fileName,
				FileType.TEMPLATE_EXCEL);
		deleteFileSystemWorkFile(workId.getId(), fileName, FileType.N_TRIPLES);
		deleteFileSystemWorkFile(workId.getId(), fileName, FileType.N_QUADS);
		deleteFileSystemWorkFile(workId.getId(), fileName, FileType.HTML);
		deleteFileSystemWorkFile(workId.getId(), fileName, FileType.TURTLE);
		deleteFileSystemWorkFile(workId.getId(), fileName, FileType.KML);
		deleteFileSystemWorkFile(workId.getId(), fileName, FileType.JSON);
		deleteFileSystemWorkFile(workId.getId(), fileName, FileType.XML);
	}

	public void deleteFileSystemWorkFile(long workId, String resource,
			FileType fileType) {
		org.elteren.service.entity.file.WorkFile workFile = FileAccessor
				.getWorkFile(workId, resource, fileType);
		if (workFile != null) {
			workFile.delete();
		}
	}

	/**
	 * Same as the overload above but addresses one stored version of the file.
	 */
	public void deleteFileSystemWorkFile(long workId, String resource,
			FileType fileType, FileVersion fileVersion) {
		org.elteren.service.entity.file.WorkFile workFile = FileAccessor
				.getWorkFile(workId, resource, fileType, fileVersion);
		if (workFile != null) {
			workFile.delete();
		}
	}

	/**
	 * Reads the template file and returns the source it records; null on a read failure or when it
	 * cannot be parsed. The stream is closed in finally.
	 */
	private String getBiolodGeneratedUrl(String fileName,
			org.elteren.service.entity.file.WorkFile tempWorkFile) {
		InputStream is = null;
		try {
			is = tempWorkFile.open();
			LinkFile linkFile = generateLinkFile(tempWorkFile.getFileName(), is);
			if (linkFile != null) {
				return linkFile.getTemplateGeneratedFrom();
			}
		} catch (IOException e) {
			LOGGER.warn(e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					LOGGER.error(e.getMessage(), e);
				}
			}
		}
		return null;
	}

	/**
	 * Synchronized on this component, so one validation runs at a time per instance. renameTo is
	 * cut at its first dot, e.g. report.v2.csv becomes report. With a license name the URL is
	 * looked up and the constructor taking renameTo is used; without one renameTo is not passed.
	 * All four output streams are closed in finally, and an IOException leaves the report null.
	 */
	private synchronized ValidityReport validateUploadFile(
			InputStream inputStream, String fileName, String renameTo,
			String license, WorkId workId) {
		ValidityReport validityReport = null;
		OutputStream outputStream = null;
		OutputStream metaOutputStream = null;
		OutputStream templateOutputStream = null;
		OutputStream graphOutputStream = null;

		if (renameTo != null) {
			if (renameTo.contains(".")) {
				renameTo = renameTo.split("\\.")[0];
			}
		}
		String licenseUrl = null;

		if (StringUtils.isNotBlank(license)) {
			licenseUrl = LicenseType.getLicenseTypeByName(license)
					.getLicenseUrl();
		}

		try {
			org.elteren.service.entity.file.WorkFile workFile = FileAccessor
					.getWorkFile(workId.getId(), fileName, FileType.USER);
			org.elteren.service.entity.file.WorkFile metaWorkFile = FileAccessor
					.getWorkFile(workId.getId(), fileName, FileType.META);
			org.elteren.service.entity.file.WorkFile tempWorkFile = FileAccessor
					.getWorkFile(workId.getId(), fileName, FileType.TEMPLATE);
			org.elteren.service.entity.file.WorkFile graphWorkFile = FileAccessor
					.getWorkFile(workId.getId(), fileName, FileType.GRAPH);
			outputStream = workFile.create();
			metaOutputStream = metaWorkFile.create();
			templateOutputStream = tempWorkFile.create();
			graphOutputStream = graphWorkFile.create();

			UploadFileInformation uploadFileInfo = null;
			if (StringUtils.isNotBlank(licenseUrl)) {
				uploadFileInfo = new UploadFileInformation(fileName, renameTo,
						licenseUrl, inputStream, outputStream,
						metaOutputStream, templateOutputStream,
						graphOutputStream, workId.getFormalId());
			} else {
				uploadFileInfo = new UploadFileInformation(fileName,
						inputStream, outputStream, metaOutputStream,
						templateOutputStream, graphOutputStream,
						workId.getFormalId());
			}

			UploadValidator validator = new UploadValidator();
			validityReport = validator.createFiles(uploadFileInfo, true);
			outputStream.close();
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					LOGGER.error(e.getMessage(), e);
				}
			}
			if (metaOutputStream != null) {
				try {
					metaOutputStream.close();
				} catch (IOException e) {
					LOGGER.error(e.getMessage(), e);
				}
			}
			if (templateOutputStream != null) {
				try {
					templateOutputStream.close();
				} catch (IOException e) {
					LOGGER.error(e.getMessage(), e);
				}
			}
			if (graphOutputStream != null) {
				try {
					graphOutputStream.close();
				} catch (IOException e) {
					LOGGER.error(e.getMessage(), e);
				}
			}
		}
		return validityReport;
	}

	/**
	 * Queues a CONVERT event carrying the USER file handle under the work's formal id; a send
	 * failure is only logged, so callers carry on as if it was sent.
	 */
	private void convert(String orgFileName, WorkId workId) {
		try {
			org.elteren.service.entity.file.WorkFile file = FileAccessor.getWorkFile(workId.getId(), orgFileName, FileType.USER);
			List<Serializable> messages = new ArrayList<Serializable>();
			messages.add(file);
			MqSendAccessor.send(new Message(workId.getFormalId(), EventType.CONVERT, messages));
		} catch (LinkJmsException e) {
			LOGGER.error(e.getMessage(), e);
		}
		LOGGER.info("Send MQ-Convert for " + workId.getFormalId() + " | " + orgFileName);
	}

	/**
	 * Keeps only the HTML body and rewrites the first match of fileName to
	 * <contextPath>/download/<pathpart>/graph/<fileName>. replaceFirst treats fileName as a regex,
	 * so the dot in graph.png matches any character.
	 */
	private String getGraphImageCoordsMapHtml(InputStream is, String pathpart,
			String fileName) {
		String result = "";
		try {
			String html = CommonUtils.convertStreamToString(is);
			String bodyContent = CommonUtils.getHtmlBody(html);

			String contextPath = ServletUtil.getServletcontext()
					.getContextPath();

			result = bodyContent.replaceFirst(fileName, contextPath
					+ "/download/" + pathpart + "/" + "graph" + "/" + fileName);
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		}

		return result.trim();
	}

	/**
	 * sortOption must be non-null; the accessor filters LOD works to public ones or those the
	 * viewer may see.
	 */
	private List<Work> getOrderedAuthorizedLodWorkList(Long loginUserId,
			SortOption sortOption, SortOrder sortOrder, Index index,
			String domainId) {
		WorkAccessor workAccessor = getWorkAccessor();
		return workAccessor.getPublicOrUserAuthorizedLodWorkList(loginUserId,
				sortOption.getOption(), sortOrder, index, domainId);
	}

	/**
	 * Paging is applied to the tag links in update order; the accessor then filters by visibility
	 * and sorts by sortOption, so a page may hold fewer works than the index size.
	 */
	private List<Work> getOrderedAuthorizedWorkListByTagId(long tagId,
			Long loginUserId, SortOption sortOption, SortOrder sortOrder,
			Index index, String domainId) {
		List<Work> result = new ArrayList<Work>();
		List<WorkTag> workTagList = tagLogic
				.getUpdateOrderedWorkTagListByTagId(tagId, sortOrder, index);
		WorkAccessor workAccessor = getWorkAccessor();
		List<Long> workIds = new ArrayList<Long>();
		for (WorkTag wt : workTagList) {
			workIds.add(wt.getWorkId());
		}
		if (workIds.size() > 0) {
			result = workAccessor.getPublicOrUserAuthorizedWork(workIds,
					loginUserId, sortOption.getOption(), sortOrder, domainId);
		}

		return result;
	}

	/**
	 * Lazily creates the shared accessor on first call.
	 */
	protected WorkAccessor getWorkAccessor() {
		if (workAccessor == null) {
			workAccessor = new WorkAccessor();
		}
		return workAccessor;
	}

	/**
	 * Only the creator, matched by account, can delete; for anyone else nothing happens.
	 * Statistics parameters (creator, communities, tags, city ids) are collected from the detailed
	 * work first. Each dependent part is copied into its delete archive and removed, and the Work
	 * row is archived and removed last.
	 */
	public void deleteWork(WorkId workId, LinkUser linkUser) {
		LinkWork linkWork = getDetailLinkWorkByWork(getWorkById(workId.getId()));
		Calendar cal = Calendar.getInstance();
		if (linkWork.getCreator().getAccount().equals(linkUser.getAccount())) {
			WorkStatsParam workStatsParam = new WorkStatsParam();
			workStatsParam.setWorkId(workId.getId());
			workStatsParam.setCreatorId(linkWork.getCreator().getUserId());

			WorkCommunityAccessor workCommunityAccessor = new WorkCommunityAccessor();
			List<WorkCommunity> workCommunityList = workCommunityAccessor
					.getWorkCommunityListByWorkId(workId.getId(), new Index());
			for (WorkCommunity workCommunity : workCommunityList) {
				workStatsParam.getCommunityIdList().add(
						workCommunity.getCommunityId());
			}

			for (LinkTag linkTag : linkWork.getTagList()) {
				workStatsParam.getTagIdList().add(linkTag.getTagId());

				// Check for all the city tag and update
				if (linkTag.getName().contains(Tag.CITY_TAG_SUFFIX)) {
					// City tag names carry Tag.CITY_TAG_SUFFIX after a numeric id, so removing the
					// suffix leaves the city id; a non-numeric remainder throws
					// NumberFormatException.
					long cityId = Long.parseLong(linkTag.getName().replace(
							Tag.CITY_TAG_SUFFIX, ""));
					workStatsParam.getCityIdList().add(cityId);
				}
			}

			List<LinkTag> linkTagList = linkWork.getTagList();
			for (LinkTag linkTag : linkTagList) {
				// Tag counts are decremented for every tag of the work, with the deleting user and
				// time.
				tagLogic.subCountDelete(linkTag.getTagId(), workId.getId(),
						linkUser.getUserId(), cal.getTime());
			}
			deleteWorkName(getWorkName(workId.getId()));
			deleteWorkDescription(getWorkDescription(workId.getId()));
			workReferenceLogic.deleteWorkReference(workReferenceLogic
					.getReference(workId.getId()));
			workWebsiteLogic.deleteWorkWebsite(workWebsiteLogic
					.getWebsite(workId.getId()));
			deleteFileResourceByWorkId(workId.getId());
			deleteWorkFile(getWorkFile(workId.getId()));
			deleteWorkImage(getWorkImage(workId.getId()));
			workCollaboratorLogic.deleteWorkUser(workCollaboratorLogic
					.getWorkUser(workId.getId(), linkUser.getUserId()));
			workCommunityLogic.deleteWorkCommunities(workId.getId());
			WorkStatisticManager.deleteWork(workStatsParam);
			// Reloads the Work row and removes it only after every dependent row is gone.
			deleteWork(getWorkById(workId.getId()));
		}
	}

	private WorkImage getWorkImage(long id) {
		WorkImageAccessor workImageAccessor = new WorkImageAccessor();
		return workImageAccessor.findByWorkId(id);
	}

	/**
	 * Archive then delete: the image is copied into the delete table before the live row is
	 * removed; null means there is nothing to do.
	 */
	private void deleteWorkImage(WorkImage workImage) {
		if (workImage == null) {
			return;
		}

		WorkImageAccessor accessor = new WorkImageAccessor();
		DeleteWorkImageAccessor deleteAccessor = new DeleteWorkImageAccessor();
		DeleteWorkImage deleteWorkImage = new DeleteWorkImage();
		deleteWorkImage.setWorkId(workImage.getWorkId());
		deleteWorkImage.setImage(workImage.getImage());
		deleteAccessor.merge(deleteWorkImage);
		accessor.delete(workImage);
	}

	/**
	 * Archives every FileResource of the work, then deletes them all with one call.
	 */
	private void deleteFileResourceByWorkId(long workId) {
		FileResourceAccessor fileResourceAccessor = new FileResourceAccessor();
		DeleteFileResourceAccessor deleteFileResourceAccessor = new DeleteFileResourceAccessor();
		List<FileResource> resourceList = fileResourceAccessor
				.findByWorkId(workId);
		for (FileResource resource : resourceList) {
			DeleteFileResource deleteResource = new DeleteFileResource();
			deleteResource.setWorkId(resource.getWorkId());
			deleteResource.setFileName(resource.getFileName());
			deleteResource.setVersion(resource.getVersion());
			deleteResource.setLicense(resource.getLicense());
			deleteResource.setUrl(resource.getUrl());
			deleteResource.setCreatorId(resource.getCreatorId());
			deleteResource.setCreateDate(resource.getCreateDate());
			deleteFileResourceAccessor.merge(deleteResource);
		}
		fileResourceAccessor.deleteByWorkId(workId);
	}

	private List<WorkFile> getWorkFile(long id) {
		WorkFileAccessor workFileAccessor = new WorkFileAccessor();
		return workFileAccessor.findByWorkId(id, new Index());
	}

	/**
	 * Same archive-then-delete pattern, row by row, for the work's file rows.
	 */
	private void deleteWorkFile(List<WorkFile> workFileList) {
		WorkFileAccessor accessor = new WorkFileAccessor();
		DeleteWorkFileAccessor deleteAccessor = new DeleteWorkFileAccessor();

		for (WorkFile workFile : workFileList) {
			DeleteWorkFile deleteWorkFile = new DeleteWorkFile();
			deleteWorkFile.setWorkId(workFile.getWorkId());
			deleteWorkFile.setFileName(workFile.getFileName());
			deleteWorkFile.setFileType(workFile.getFileType());
			deleteWorkFile.setVersion(workFile.getVersion());
			deleteWorkFile.setResource(workFile.getResource());
			deleteWorkFile.setDownloadCount(workFile.getDownloadCount());
			deleteWorkFile.setLicenseId(workFile.getLicenseId());
			deleteWorkFile.setCreatorId(workFile.getCreatorId());
			deleteWorkFile.setCreateDate(workFile.getCreateDate());
			deleteWorkFile.setDeleteFlag(workFile.getDeleteFlag());
			deleteAccessor.merge(deleteWorkFile);
			accessor.delete(workFile);
		}
	}

	private List<WorkName> getWorkName(long id) {
		WorkNameAccessor workNameAccessor = new WorkNameAccessor();
		return workNameAccessor.findByWorkId(id);
	}

	/**
	 * Archive-then-delete for each name row of the work.
	 */
	private void deleteWorkName(List<WorkName> nameList) {
		WorkNameAccessor accessor = new WorkNameAccessor();
		DeleteWorkNameAccessor deleteAccessor = new DeleteWorkNameAccessor();

		for (WorkName name : nameList) {
			DeleteWorkName workName = new DeleteWorkName();
			workName.setDeleteWorkNameId(0L);
			workName.setWorkId(name.getWorkId());
			workName.setLangCode(name.getLangCode());
			workName.setName(name.getName());
			workName.setCreateDate(name.getCreateDate());
			workName.setUpdateDate(name.getUpdateDate());
			workName.setDeleteFlag(name.getDeleteFlag());
			deleteAccessor.merge(workName);
			accessor.delete(name);
		}
	}

	private List<WorkDescription> getWorkDescription(long id) {
		WorkDescriptionAccessor workDescriptionAccessor = new WorkDescriptionAccessor();
		return workDescriptionAccessor.findByWorkId(id);
	}

	/**
	 * Archive-then-delete for each description row of the work.
	 */
	private void deleteWorkDescription(List<WorkDescription> descriptionList) {
		WorkDescriptionAccessor accessor = new WorkDescriptionAccessor();
		DeleteWorkDescriptionAccessor deleteAccessor = new DeleteWorkDescriptionAccessor();

		for (WorkDescription description : descriptionList) {
			DeleteWorkDescription workDescription = new DeleteWorkDescription();
			workDescription.setDeleteWorkDescriptionId(0L);
			workDescription.setWorkId(description.getWorkId());
			workDescription.setLangCode(description.getLangCode());
			workDescription.setDescription(description.getDescription());
			workDescription.setCreateDate(description.getCreateDate());
			workDescription.setUpdateDate(description.getUpdateDate());
			workDescription.setDeleteFlag(description.getDeleteFlag());
			deleteAccessor.merge(workDescription);
			accessor.delete(description);
		}
	}

	/**
	 * Archives the Work under its own id as deleteWorkId before deleting it.
	 */
	private void deleteWork(Work work) {
		WorkAccessor workAccessor = new WorkAccessor();
		DeleteWorkAccessor deleteWorkAccessor = new DeleteWorkAccessor();
		DeleteWork deleteWork = new DeleteWork();
		deleteWork.setDeleteWorkId(work.getId());
		deleteWork.setName(work.getName());
		deleteWork.setLicenseId(work.getLicenseId());
		deleteWork.setImageFile(work.getImageFile());
		deleteWork.setLinkCount(work.getLinkCount());
		deleteWork.setDownloadCount(work.getDownloadCount());
		deleteWork.setFileCount(work.getFileCount());
		deleteWork.setInstanceCount(work.getInstanceCount());
		deleteWork.setLod(work.isLod());
		deleteWork.setSecurityLevel(work.getSecurityLevel());
		deleteWork.setDescription(work.getDescription());
		deleteWork.setCreatorId(work.getCreatorId());
		deleteWork.setCreateDate(work.getCreateDate());
		deleteWork.setUpdaterId(work.getUpdaterId());
		deleteWork.setUpdateDate(work.getUpdateDate());
		deleteWork.setDeleteFlag(work.getDeleteFlag());

		deleteWorkAccessor.merge(deleteWork);
		workAccessor.delete(work);
	}

	/**
	 * Re-imports an externally synced file: validated and written like an upload without a
	 * license, the raw source saved as SOURCE and conversion queued under the name without
	 * extension. No database rows or counts change here.
	 */
	public void syncWorkExternalFiles(WorkId workId, String fileName,
			String license, UserFile sourceFile) throws IOException {
		InputStream is = sourceFile.open();
		String fileNameWithoutExt = CommonUtils.removeExtention(fileName);
		ValidityReport validityReport = validateUploadFile(is, fileName,
				fileNameWithoutExt, null, workId);
		boolean result = validityReport.isValid();

		if (result) {
			org.elteren.service.entity.file.WorkFile resourceFile = FileAccessor
					.getWorkFile(workId.getId(), fileName, FileType.SOURCE);
			FileAccessor.save(sourceFile.open(), resourceFile);

			convert(fileNameWithoutExt, workId);
		}
	}

	/**
	 * Wraps preferred works as LinkPreferable; apps are not included, unlike
	 * getPreferWorkAndApplicationList.
	 */
	public List<LinkPreferable> getPreferableList(long userId,
			SortOption sortOption, SortOrder sortOrder, Index index,
			String domainId) {
		List<LinkPreferable> result = new ArrayList<LinkPreferable>();
		List<LinkWork> linkWorklist = getPreferWorkList(userId, sortOption,
				sortOrder, index, domainId);
		result.addAll(linkWorklist);

		return result;
	}

	public List<LinkPreferable> getPreferableLikeList(long userId,
			SortOption sortOption, SortOrder sortOrder, Index index,
			String domainId) {
		List<LinkPreferable> result = new ArrayList<LinkPreferable>();
		List<LinkWork> linkWorklist = getPreferWorkLikeList(userId, sortOption,
				sortOrder, index, domainId);
		result.addAll(linkWorklist);

		return result;
	}

	/**
	 * Paging is done by the preference query; each row resolves to a LinkWork in the domain and
	 * unavailable ones are dropped.
	 */
	public List<LinkWork> getPreferWorkList(long userId, SortOption sortOption,
			SortOrder sortOrder, Index index, String domainId) {
		List<LinkWork> result = new ArrayList<LinkWork>();

		WorkPreferenceAccessor preferenceAccessor = new WorkPreferenceAccessor();
		List<WorkPreference> workPreferenceList = preferenceAccessor
				.findListByUserId(userId, index);

		for (WorkPreference workPreference : workPreferenceList) {
			LinkWork linkWork = getLinkWorkById(workPreference.getWork()
					.getId(), domainId);
			if (linkWork.isAvailable()) {
				result.add(linkWork);
			}
		}
		return result;
	}

	/**
	 * Likes only, sorted newest update first with null update dates at the end.
	 */
	private List<LinkWork> getPreferWorkLikeList(long userId,
			SortOption sortOption, SortOrder sortOrder, Index index,
			String domainId) {
		List<LinkWork> result = new ArrayList<LinkWork>();
		WorkPreferenceAccessor preferenceAccessor = new WorkPreferenceAccessor();
		List<WorkPreference> workPreferenceList = preferenceAccessor
				.findLikeListByUserId(userId, sortOption.getOption(), sortOrder,
						index);

		for (WorkPreference workPreference : workPreferenceList) {
			LinkWork linkWork = getLinkWorkById(workPreference.getWork()
					.getId(), domainId);
			if (linkWork.isAvailable()) {
				result.add(linkWork);
			}
		}

		if (result.size() > 0) {
			Collections.sort(result, new Comparator<LinkPreferable>() {

				@Override
				public int compare(LinkPreferable o1, LinkPreferable o2) {

					if (o1.getUpdateDate() == null) {
						return 1;
					}

					if (o2.getUpdateDate() == null) {
						return -1;
					}

					return o2.getUpdateDate().compareTo(o1.getUpdateDate());
				}
			});
		}

		return result;
	}

	/**
	 * Keeps parents the viewer may see: logged-in viewers are checked by authenticationLogic,
	 * anonymous ones keep only public works.
	 */
	private List<LinkWork> getParentListByWorkId(WorkId workId, String domainId) {
		Set<Long> workIdSet = getParentWorkIds(workId.getId(), domainId);

		List<LinkWork> parentList = new ArrayList<LinkWork>();
		for (Long id : workIdSet) {
			LinkWork linkWork = getLinkWorkById(id, domainId);
			boolean hasAuth = false;
			if (linkWork.isAvailable()) {
				if (CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin()) {
					LinKDataSessionUser loginUser = (LinKDataSessionUser) CommonUtilAccessor
							.getLinkDataLoginLogic().getLoginUser();
					hasAuth = authenticationLogic.hasWorkAccessAuthForUser(
							loginUser.getId(), loginUser.getAccount(),
							linkWork);
				} else {
					hasAuth = linkWork.isPublic();
				}
				if (hasAuth) {
					parentList.add(linkWork);
				}
			}
		}
		return parentList;
	}

	/**
	 * A parent is any work whose page URL, a work/<formal id>/....html path under a known system
	 * URL, appears as a FileResource URL of this work; references to itself are ignored.
	 */
	private Set<Long> getParentWorkIds(long workId, String domain) {
		FileResourceAccessor fAccessor = new FileResourceAccessor();
		List<FileResource> resourceList = fAccessor.findByWorkId(workId);
		Set<Long> workIdSet = new HashSet<Long>();
		for (FileResource resource : resourceList) {
			String url = resource.getUrl();
			if (isValidDomainUrl(url)) {
				String workIdString = getWorkIdFromUrl(url);
				if (StringUtils.isNotBlank(workIdString)) {
					WorkId wId = WorkId.createWorkId(workIdString);
					if (wId.getId() != workId) {
						workIdSet.add(wId.getId());
					}
				}
			}
		}
		return workIdSet;
	}

	/**
	 * Children are converted without a domain; hasAuth is reset for every id.
	 */
	private List<LinkWork> getChildListByWorkId(WorkId workId) {
		Set<Long> workIdSet = getChildWorkIds(workId);
		List<LinkWork> childList = new ArrayList<LinkWork>();
		boolean hasAuth = false;
		for (Long id : workIdSet) {
			hasAuth = false;
			LinkWork linkWork = getLinkWorkById(id);
			if (linkWork.isAvailable()) {
				if (CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin()) {
					LinKDataSessionUser loginUser = (LinKDataSessionUser) CommonUtilAccessor
							.getLinkDataLoginLogic().getLoginUser();
					hasAuth = authenticationLogic.hasWorkAccessAuthForUser(
							loginUser.getId(), loginUser.getAccount(),
							linkWork);
				} else {
					hasAuth = linkWork.isPublic();
				}
				if (hasAuth) {
					childList.add(linkWork);
				}
			}
		}
		return childList;
	}

	/**
	 * The URL must also be a valid work page URL for the current domains, and the work's own
	 * resources are skipped.
	 */
	private Set<Long> getChildWorkIds(WorkId workId) {
		FileResourceAccessor fAccessor = new FileResourceAccessor();
		List<FileResource> resourceList = fAccessor
				.findByUrlSubstring(workId.getFormalId(), new Index());
		Set<Long> workIdSet = new HashSet<Long>();
		for (FileResource resource : resourceList) {
			String url = resource.getUrl();
			if (isValidDomainUrl(url) && resource.getWorkId() != workId.getId()) {
				workIdSet.add(resource.getWorkId());
			}
		}
		return workIdSet;
	}

	/**
	 * Example: .../work/rdf1s42i/page.html yields rdf1s42i; a blank or non-matching URL yields
	 * null.
	 */
	private String getWorkIdFromUrl(String url) {
		String workId = null;
		if (StringUtils.isBlank(url)) {
			return workId;
		}
		String regEx = "^.*" + WORK_FILE_URL_REGEX_PHRASE;
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(url);
		if (m.matches()) {
			workId = m.group(1);
		}
		return workId;
	}

	/**
	 * With a current domain, the system URL of any available domain may prefix the path; without
	 * one only the default system URL is tried. The system URL is used as a raw regex, so its dots
	 * match any character, and matches requires the whole URL to fit.
	 */
	private boolean isValidDomainUrl(String url) {
		if (StringUtils.isBlank(url)) {
			return false;
		}
		String domainId = LinkActionContext.getDomainId();
		if (StringUtils.isNotBlank(domainId)) {
			List<LinkDomain> domainList = LinkActionContext
					.getAvailableDomainObjectList();
			for (LinkDomain domain : domainList) {
				String systemUrl = SystemProperties.getInstance()
						.getSystemUrl(domain.getName());
				String regEx = systemUrl + WORK_FILE_URL_REGEX_PHRASE;
				if (isUrlMatchWithRegEx(regEx, url)) {
					return true;
				}
			}
			return false;
		} else {
			String systemUrl = SystemProperties.getInstance().getSystemUrl();
			String regEx = systemUrl + WORK_FILE_URL_REGEX_PHRASE;
			return isUrlMatchWithRegEx(regEx, url);
		}
	}

	private boolean isUrlMatchWithRegEx(String regEx, String url) {
		return url.matches(regEx);
	}

	/**
	 * URL of the work's datapackage.json under the API base chosen by getApiUrl.
	 */
	public String getDatapackageJsonUrl(WorkId workId) {
		return getApiUrl() + workId.getFormalId() + "/datapackage.json";
	}

	public String getUrlForRToGetAll(WorkId workId) {
		return getApiUrl() + workId.getFormalId() + "/R";
	}

	/**
	 * Uses the current domain's API base when a domain is set, otherwise the default one.
	 */
	private String getApiUrl() {
		String domainId = LinkActionContext.getDomainId();
		if (StringUtils.isNotBlank(domainId)) {
			LinkDomain linkDomain = DomainUtils.getLinkDomainById(domainId);
			return SystemProperties.getInstance().getApiUri(
					linkDomain.getName());
		}
		return SystemProperties.getInstance().getApiUri();
	}

	/**
	 * New client per call, built from the app system URL and the HTTP credentials in
	 * SystemProperties.
	 */
	private ConsumerClientApiApplicationLogic getConsumerClientApiApplicationLogic() {
		return new ConsumerClientApiApplicationLogic(SystemProperties
				.getInstance().getAppLinkdataSystemUrl(), SystemProperties
				.getInstance().getHttpCredentialUsername(), SystemProperties
				.getInstance().getHttpCredentialPassword());
	}

	/**
	 * New client per call, built from the main system URL and the same HTTP credentials.
	 */
	private ConsumerClientApiWorkLogic getConsumerClientApiWorkLogic() {

		return new ConsumerClientApiWorkLogic(SystemProperties.getInstance()
				.getSystemUrl(), SystemProperties.getInstance()
				.getHttpCredentialUsername(), SystemProperties.getInstance()
				.getHttpCredentialPassword());
	}

	/**
	 * Asks the consumer API to include names, descriptions and user preferences for both works and
	 * apps.
	 */
	private List<ConsumerRequestEntityPart> getEntityRequestingParts() {
		List<ConsumerRequestEntityPart> requestParts = new ArrayList<ConsumerRequestEntityPart>();
		requestParts.add(ConsumerRequestEntityPart.WORK_DESCRIPTION);
		requestParts.add(ConsumerRequestEntityPart.WORK_NAME);
		requestParts.add(ConsumerRequestEntityPart.WORK_USER_PREFERENCE);
		requestParts.add(ConsumerRequestEntityPart.APP_DESCRIPTION);
		requestParts.add(ConsumerRequestEntityPart.APP_NAME);
		requestParts.add(ConsumerRequestEntityPart.APP_USER_PREFERENCE);
		return requestParts;
	}

	/**
	 * Standalone check of URL normalisation: decodes a sample URL, then rebuilds it through the
	 * multi-argument URI constructor, which quotes characters not allowed in each component, and
	 * prints the result.
	 */
	public static void main(String[] args) throws UnsupportedEncodingException,
			MalformedURLException, URISyntaxException {
		String decodedURL = URLDecoder
				.decode("http://data-host.example/resource/rdf1s198i#\u9bd6\u6c5f\u5e02\u7d39\u4ecb",
						"UTF-8");
		URL url = new URL(decodedURL);
		URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(),
				url.getPort(), url.getPath(), url.getQuery(), url.getRef());
		System.out.println(uri.toURL());
	}
}
