package org.elteren.action.linkwork;

import com.opensymphony.xwork2.util.LocalizedTextUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.tanesha.recaptcha.ReCaptcha;
import net.tanesha.recaptcha.ReCaptchaFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.action.AuthenticationAction;
import org.elteren.action.ajax.AjaxAction;
import org.elteren.common.entity.param.LoginProvider;
import org.elteren.common.entity.type.SortOption;
import org.elteren.common.exception.LinkException;
import org.elteren.common.logic.login.LoginProviderLogic;
import org.elteren.common.logic.mail.MailLogic;
import org.elteren.common.result.entity.CommonUserInfoMessage;
import org.elteren.common.util.LinkCommonFileUtils;
import org.elteren.entity.param.LinKDataSessionUser;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkApplication;
import org.elteren.entity.result.LinkCollaborator;
import org.elteren.entity.result.LinkLoginUser;
import org.elteren.entity.result.LinkMail;
import org.elteren.entity.result.LinkMeta;
import org.elteren.entity.result.LinkNewsFeed;
import org.elteren.entity.result.LinkPreferable;
import org.elteren.entity.result.LinkPropertyDescription;
import org.elteren.entity.result.LinkPropertyDescriptionEntry;
import org.elteren.entity.result.LinkPropertyMapping;
import org.elteren.entity.result.LinkRdfFileRecord;
import org.elteren.entity.result.LinkReference;
import org.elteren.entity.result.LinkTag;
import org.elteren.entity.result.LinkUser;
import org.elteren.entity.result.LinkWebsite;
import org.elteren.entity.result.LinkWork;
import org.elteren.entity.result.LinkWorkDomain;
import org.elteren.entity.result.LinkWorkFile;
import org.elteren.entity.result.LinkWorkRelatedThing;
import org.elteren.entity.result.WorkRelatedIdeaEntityApiResult;
import org.elteren.entity.result.citydata.CdRegion;
import org.elteren.entity.result.common.DownloadFile;
import org.elteren.entity.result.common.LinkUserMessage;
import org.elteren.entity.result.common.PaginatorData;
import org.elteren.entity.result.community.LinkCommunity;
import org.elteren.entity.result.community.LinkCommunityCategory;
import org.elteren.entity.result.community.LinkCommunityUser;
import org.elteren.entity.result.community.LinkWorkCommunity;
import org.elteren.entity.result.contact.ContactInfo;
import org.elteren.entity.result.invite.LinkInvitation;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.entity.support.domain.LinkDomain;
import org.elteren.entity.support.domain.LinkDomainTitleType;
import org.elteren.entity.support.velocity.LinkVelocity;
import org.elteren.entity.type.PropertyActionType;
import org.elteren.entity.type.UserMessageType;
import org.elteren.entity.type.UserWorkType;
import org.elteren.logic.AreaLogic;
import org.elteren.logic.FileLogic;
import org.elteren.logic.IdeaLogic;
import org.elteren.logic.LanguageLogic;
import org.elteren.logic.LinkApplicationLogic;
import org.elteren.logic.PropertyLogic;
import org.elteren.logic.TagLogic;
import org.elteren.logic.UserFollowLogic;
import org.elteren.logic.WorkCollaboratorLogic;
import org.elteren.logic.WorkDomainLogic;
import org.elteren.logic.WorkFileLogic;
import org.elteren.logic.WorkLogic;
import org.elteren.logic.WorkReferenceLogic;
import org.elteren.logic.WorkWebsiteLogic;
import org.elteren.logic.api.ApiLogic;
import org.elteren.logic.common.RedirectLogic;
import org.elteren.logic.common.UserMessageLogic;
import org.elteren.logic.community.CommunityLogic;
import org.elteren.logic.community.FacebookLogic;
import org.elteren.logic.drive.DriveLogic;
import org.elteren.logic.emergency.EmergencyLogic;
import org.elteren.logic.invite.InvitationLogic;
import org.elteren.logic.map.MapLogic;
import org.elteren.logic.user.UserCommonLogic;
import org.elteren.logic.user.UserLogic;
import org.elteren.service.entity.file.WorkFile;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.param.mail.MailMessage;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.entity.type.Language;
import org.elteren.service.entity.type.MailContentType;
import org.elteren.service.entity.type.PreferenceType;
import org.elteren.service.entity.type.SecurityLevel;
import org.elteren.service.entity.type.SortOrder;
import org.elteren.service.entity.type.WorkDomainStatus;
import org.elteren.util.CommonUtilAccessor;
import org.elteren.util.CommonUtils;
import org.elteren.util.DomainUtils;
import org.elteren.util.SystemProperties;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The Class WorkAction.
 */
public class WorkAction extends AuthenticationAction {

	private static final long serialVersionUID = 1493666323849104410L;

	private static final Logger LOGGER = Logger.getLogger(WorkAction.class);

	/** The Constant WORK_LIST_SIZE. */
	private static final int WORK_LIST_SIZE = 12;

	/** The Constant USER_WORK_PAGE_SIZE. */
	private static final int USER_WORK_PAGE_SIZE = 12;

	/** The work application page size */
	private static final int WORK_APP_PAGE_SIZE = 10;

	/** The Constant TAG_LIST_SIZE. */
	private static final int TAG_LIST_SIZE = 10;

	/** The FB PROVIDER */
	private static final LoginProvider FB_PROVIDER = LoginProviderLogic.getProviderByName("facebook");

	/** The url hash parameter for property mapping */
	private static final String PROPERTY_MAPPING_URL_HASH_PARAMETER = "#propertyMapping";

	/** The work id. */
	private String workId;

	/** The file name. */
	private String fileName;

	/** The sort. */
	private String sort;

	/** The q. */
	private String q;

	/** The page. */
	private int page = 1;

	/** The tag. */
	private String tag;

	/** The city tag. */
	private String cityTag;

	/** The city tag display name from web */
	private String cityTagDisplayName;

	/** The user account. */
	private String userAccount;

	/** The work image file. */
	private File workImage;

	/** The work image file name. */
	private String workImageFileName;

	/** The work image file content type. */
	private String workImageContentType;

	/** The remove image file. */
	private boolean removeImageFile;

	/** The user work type. */
	private UserWorkType userWorkType;

	/** The meta. */
	private LinkMeta meta;

	/** The work. */
	private LinkWork work;

	/** The work list. */
	private List<LinkWork> workList;

	/** The collaborated work list */
	private List<LinkWork> collaboratedWorkList;

	/** The prefer work list */
	private List<LinkWork> preferWorkList;

	/** The following work list. */
	private List<LinkWork> followingWorkList;

	/** The pending work list */
	private List<LinkWork> pendingWorkList;

	/** The moderator work list */
	private List<LinkWork> moderatorWorkList;

	/** The tag list. */
	private List<LinkTag> tagList;

	/** The work websites. */
	private List<LinkWebsite> workWebsites;

	/** The work references. */
	private List<LinkReference> workReferences;

	/** The community list. */
	private List<LinkCommunity> communityList;

	/** The link news feeds. */
	private List<LinkNewsFeed> linkNewsFeeds;

	/** The work community list. */
	private List<LinkWorkCommunity> workCommunityList;

	/** The paginator data. */
	private PaginatorData paginatorData;

	/** The the link user. */
	private LinkUser linkUser;

	/** The link login user */
	private LinkLoginUser linkLoginUser;

	/** The file content. */
	private String fileContent;

	/** The download file. */
	private DownloadFile downloadFile;

	/** The collaborators */
	private List<LinkCollaborator> workCollaboratorList;

	/** The city region list on the map */
	private List<CdRegion> cityRegionList;

	/** The following user list */
	private List<LinkUser> followingUserList;

	/** The follower user list */
	private List<LinkUser> followerUserList;

	/** The prefer list */
	private List<LinkPreferable> preferList;

	private List<LinkWorkRelatedThing> relatedAppList;

	private List<LinkWorkRelatedThing> relatedAppsWorksList;

	/** The version */
	private String version;

	/** The license */
	private String license;

	/** The file name to show */
	private String fileNameToShow;

	/** The drive type */
	private String driveType;

	/** The drive file id */
	private String driveFileId;

	/** The external file url */
	private String extFileURL;

	/** the compose message */
	private LinkMail message;

	/** The recaptcha html */
	private String captchaHtml;

	/** The property description entry */
	private LinkPropertyDescriptionEntry linkPropertyDescriptionEntry;

	/** The property description list */
	private List<LinkPropertyDescription> linkPropertyDescriptionList;

	/** The flag for login user collaborator */
	private boolean loginUserCollaborator;

	/** The flag for login user choosed as owner in communities */
	private boolean loginUserCommunityCreator;

	/** The previous file name */
	private String prevFileName;

	/** The next file name */
	private String nextFileName;

	/** The flag to view work available html */
	private boolean manyAvailableHtmlFile;

	private String type;

	private String method;

	/** The contact information */
	private ContactInfo contactInfo;

	/** The selected tab on work detail page */
	private String detailTab;

	/** The action type */
	private String actionType;

	/** The domain tree json for category picker */
	private String domainTreeJson;

	private String datapackageUrl;

	private String urlForRToGetAll;

	private List<RCodeInfo> rCodeList;

	private boolean needEscapeXml;

	private String subjectIdentifier;

	private List<LinkRdfFileRecord> workFileContent;

	private List<LinkWorkFile> linkWorkFiles;

	private Map<String, String> simpleDetailViewCityInfo;

	/** The work logic */
	@Autowired
	private WorkLogic workLogic;

	/** The work domain logic */
	@Autowired
	private WorkDomainLogic workDomainLogic;

	/** The work website logic */
	@Autowired
	private WorkWebsiteLogic workWebsiteLogic;

	/** The work reference logic */
	@Autowired
	private WorkReferenceLogic workReferenceLogic;

	/** The work collaborator logic */
	@Autowired
	private WorkCollaboratorLogic workCollaboratorLogic;

	/** The tag logic. */
	@Autowired
	private TagLogic tagLogic;

	/** The file logic. */
	@Autowired
	private FileLogic fileLogic;

	/** The user common logic */
	@Autowired
	private UserCommonLogic userCommonLogic;

	/** The property logic */
	@Autowired
	private PropertyLogic propertyLogic;

	/** The area logic */
	@Autowired
	private AreaLogic areaLogic;

	/** The community logic */
	@Autowired
	private CommunityLogic communityLogic;

	/** The facebook logic */
	@Autowired
	private FacebookLogic facebookLogic;

	/** The user follow logic */
	@Autowired
	private UserFollowLogic userFollowLogic;

	/** The invitation logic */
	@Autowired
	private InvitationLogic invitationLogic;

	/** The mail logic */
	@Autowired
	private MailLogic mailLogic;

	/** The user logic */
	@Autowired
	private UserLogic userLogic;

	@Autowired
	private LinkApplicationLogic linkApplicationLogic;

	/** The idea logic */
	@Autowired
	private IdeaLogic ideaLogic;

	/** The map logic */
	@Autowired
	private MapLogic mapLogic;

	@Autowired
	private LanguageLogic languageLogic;

	/** The drive logic */
	@Autowired
	private DriveLogic driveLogic;

	/** The api logic */
	@Autowired
	private ApiLogic apiLogic;

	@Autowired
	private UserMessageLogic userMessageLogic;

	@Autowired
	private WorkFileLogic workFileLogic;

	@Autowired
	private EmergencyLogic emergencyLogic;

	/**
	 * Prepare.
	 */
	@Override
	public void prepare() {
		super.prepare();

		doPrepare();
		prepareDictionary();
	}

	/**
	 * Execute.
	 * 
	 * @return the string
	 */
	public String execute() {
		return "SUCCESS";
	}

	/**
	 * List.
	 * 
	 * @return the string
	 */
	public String list() {

		long s = System.currentTimeMillis();

		SortOption orderOption = SortOption.getOptionByParamValue(sort);

		// To get for sort radio button
		if (StringUtils.isBlank(sort)) {
			sort = orderOption.getOption();
		}

		// To get work list by tag
		if (StringUtils.isNotBlank(tag)) {

			workList = workLogic.getOrderedAuthorizedWorkListByTagName(tag,
					orderOption,
					SortOrder.DESCENDING,
					new Index(getStartIndex(WORK_LIST_SIZE), WORK_LIST_SIZE),
					LinkActionContext.getDomainId());

			paginatorData = getWorkPaginatorData(tagLogic.getCountByTag(tag));

		} else {

			// To get work list
			workList = workLogic.getOrderedWorkList(orderOption,
					SortOrder.DESCENDING,
					new Index(getStartIndex(WORK_LIST_SIZE), WORK_LIST_SIZE),
					LinkActionContext.getDomainId());

			// To get paginator data
			paginatorData = getWorkPaginatorData(workLogic.getPublicWorkCount(LinkActionContext.getDomainId()));
		}

		// To get tag list
		tagList = tagLogic.getWorkTagList(new Index(TAG_LIST_SIZE));

		// To get head section meta data
		meta = new LinkMeta();
		meta.setGraphImageCoordsMap(workLogic.getMetaGraphImageCoordsMap());

		// Set title
		setPageTitle(DomainUtils.getPageTitle(getLinkDomain(), LinkDomainTitleType.WORK_LIST, getLanguage()));

		LOGGER.info("work list : " + (System.currentTimeMillis() - s) + " (ms)");

		return "SUCCESS";
	}

	/**
	 * Form.
	 * 
	 * @return the string
	 */
	public String form() {

		WorkId workId = WorkId.createWorkId(getWorkId());
		String domainId = LinkActionContext.getDomainId();
		if (StringUtils.isBlank(domainId)) {
			domainId = "elteren.org";
		}

		if (workId != null) {

			// To get link work
			work = workLogic.getLinkWorkById(workId.getId(), domainId);

			// To get work collaborator list
			workCollaboratorList = workCollaboratorLogic.getCollaboratorListByWorkId(workId.getId());
			work.setCollaboratorList(workCollaboratorList);
			if (hasNotWorkAccessAuth(work)) {
				return "failed";
			}

			// To set image file
			work.setImageFile(workLogic.getWorkImageBase64WithTypeFlagByWorkId(workId.getId()));

			// To get work domain list
			work.setDomainList(workDomainLogic.getWorkDomainListByWorkId(workId.getId()));

			// To get work website list
			workWebsites = workWebsiteLogic.getWorkWebsiteListByWorkId(workId.getId());

			// To get work reference list
			workReferences = workReferenceLogic.getWorkReferenceListByWorkId(workId.getId());

			List<LinkTag> linkTagList = tagLogic.getLinkTagListByWorkId(workId.getId());

			// To get tag string
			tag = tagLogic.getTagStringWithoutPrimaryTag(linkTagList);

			// To get city tag string
			cityTag = tagLogic.getCityTagListString(linkTagList);

			// To get primary tag list
			work.setPrimaryTagList(tagLogic.getPrimaryTagList(linkTagList));

			// To get city tag
			cityTagDisplayName = tagLogic.getCityTagDisplayNameListString(linkTagList);

		} else {

			// To get default work
			work = workLogic.getDefaultLinkWork(domainId);

		}

		// To get city region list
		cityRegionList = areaLogic.getRegionList();

		// Set title
		setPageTitle(DomainUtils.getPageTitle(getLinkDomain(), LinkDomainTitleType.WORK_FORM, getLanguage()));

		// Set login user flag
		loginUserCollaborator = workCollaboratorLogic.isCollaborator(getLoginUserId(), workCollaboratorList);
		getLoginUser()
				.setHasWorkEditAuth(
						loginUserCollaborator || work.getCreator().getUserId() == getLoginUserId()
								|| getLoginUser().isModerator());

		return "SUCCESS";
	}

	/**
	 * Accept.
	 * 
	 * @return the string
	 */
	public String accept() {

		LinKDataSessionUser sessionUser = (LinKDataSessionUser) CommonUtilAccessor.getSessionUtil().getLoginUser();
		if (sessionUser.isModerator()) {

			WorkId wrkId = WorkId.createWorkId(workId);
			LinkWork linkWork = workLogic.getLinkWorkById(wrkId.getId());
			if (linkWork.isAvailable()) {

				// To get domain
				LinkDomain linkDomain = getLinkDomain();

				// To update work domain acceptation
				workLogic.updateLinkWorkDomainAcceptation(linkWork, linkDomain, WorkDomainStatus.ACCEPT);

				// To get redirect url
				String acceptWorkUrl = SystemProperties.getInstance().getSystemUrl(linkDomain.getName()) + "work/"
						+ linkWork.getWorkId();

				// To send accept mail
				workDomainLogic.acceptWorkMailing(linkWork.getName(), linkDomain.getId(), acceptWorkUrl,
						linkDomain.getModeratorList(), linkDomain.getId(), linkWork.getCreator());

				// Redirect to accept work page
				RedirectLogic.redirect(acceptWorkUrl);

				return null;
			}
		}

		return "failed";
	}

	/**
	 * Reject.
	 * 
	 * @return the string
	 */
	public String reject() {

		LinKDataSessionUser sessionUser = (LinKDataSessionUser) CommonUtilAccessor.getSessionUtil().getLoginUser();
		if (sessionUser.isModerator()) {

			WorkId wrkId = WorkId.createWorkId(workId);
			LinkWork linkWork = workLogic.getLinkWorkById(wrkId.getId());
			if (linkWork.isAvailable()) {

				// To get domain
				LinkDomain linkDomain = getLinkDomain();

				// To update work domain acceptation
				workLogic.updateLinkWorkDomainAcceptation(linkWork, linkDomain, WorkDomainStatus.REJECT);

				// To send reject mail
				workDomainLogic.rejectWorkMailing(wrkId, linkWork.getName(), linkDomain.getId(), linkWork.getCreator());

				setWorkId(linkWork.getWorkId());

				return "SUCCESS";

			}
		}

		return "failed";
	}

	/**
	 * Update.
	 * 
	 * @return the string
	 */
	public String update() {

		// To check work access
		if (this.workId != null) {
			WorkId workId = WorkId.createWorkId(getWorkId());
			LinkWork oldWork = workLogic.getLinkWorkById(workId.getId());

			if (hasNotWorkAccessAuth(oldWork)) {
				return "failed";
			}
		}

		// To validate colloborator
		if (isNotValidateColloborators() || isNotValidateWorkDomainList()) {
			return "input";
		}

		// To merge work
		mergeWork();

		// To set work id for hidden
		setWorkId(work.getWorkId());

		// To store left included domains
		WorkId workId = WorkId.createWorkId(work.getWorkId());
		List<LinkWorkDomain> linkWorkDomainList = workDomainLogic.getWorkDomainListByWorkId(workId.getId());
		for (LinkWorkDomain linkWorkDomain : linkWorkDomainList) {

			// To decide whether the acceptation is needed or not
			boolean isNeedAcceptation = linkWorkDomain.getLinkDomain().isAuthorize() && linkWorkDomain.isPublic()
					&& (linkWorkDomain.isDefault() || linkWorkDomain.isPending());

			// To send inquiry mail to moderators
			if (isNeedAcceptation) {
				workDomainLogic.workInquiryMailing(workId,
						work.getName(),
						linkWorkDomain.getLinkDomain().getId(),
						work.getCreator());
			}

		}

		// To hide remained user messages
		if (StringUtils.isNotBlank(cityTag)) {
			this.hideUserMessageByWorkCollabolator();
		}

		// To upload file continue if you are creating a new work
		if (StringUtils.isNotBlank(fileName) && StringUtils.isNotBlank(fileNameToShow)) {
			return "upload_continue";
		}

		return "SUCCESS";
	}

	/**
	 * Hide the KML validation messages of the work collaborators
	 */
	private void hideUserMessageByWorkCollabolator() {

		List<LinkUserMessage> linkUserMessageList = null;
		for (LinkCollaborator collaborator : getWorkCollaboratorList()) {
			if (collaborator != null) {
				linkUserMessageList = UserMessageLogic.getUserMessageList(UserMessageType.VALIDATE_WORK_KML,
						collaborator.getId(),
						getLanguage());
				for (LinkUserMessage linkUserMessage : linkUserMessageList) {
					if (linkUserMessage.getMessage().contains(getWorkId())) {
						UserMessageLogic.hideUserMessage(linkUserMessage.getId());
					}
				}
			}
		}
	}

	private boolean hasKmlFile(List<LinkWorkFile> linkWorkFileList) {
		for (LinkWorkFile linkWorkFile : linkWorkFileList) {
			String fileType = linkWorkFile.getFileType();
			if (fileType.equals("KML")) {
				return true;
			}
		}
		return false;
	}

	private boolean hasCityTag(List<LinkTag> linkTagList) {
		for (LinkTag linkTag : linkTagList) {
			if (linkTag.isCityTag()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Detail.
	 * 
	 * @return the string
	 */
	public String detail() {

		long t = System.currentTimeMillis();
		WorkId workId = WorkId.createWorkId(getWorkId());

		if (workId != null) {

			// To set mobile redirect response if request came from smart phone
			if (isRequestCameFromSmartPhone()) {
				return "mobile";
			}

			// To get domain
			LinkDomain linkDomain = getLinkDomain();

			// To get link work for validation
			work = workLogic.getLinkWorkById(workId.getId(), linkDomain.getId());

			// To get work validation result
			String result = getWorkValidationResult(work);
			if (!"SUCCESS".equals(result)) {
				return result;
			}

			// To get detailed work
			work = workLogic.getDetailWorkByWork(work, linkDomain.getId());

			// Check whether KML file exists or not
			boolean hasKml = hasKmlFile(work.getFileList());

			// Check whether city taq exists or not
			boolean hasCityTag = hasCityTag(work.getTagList());

			// If work has kml file but no city tag, we will send user message
			if (hasKml && !hasCityTag) {
				List<Long> useridList = new ArrayList<>();
				List<String> param = new ArrayList<>();
				for (LinkCollaborator collaborator : work.getCollaboratorList()) {
					useridList.add(collaborator.getId());
				}
				param.add(SystemProperties.getInstance().getCitydataSystemUrl());
				param.add(getSystemUrl() + "registration" + "?workId=" + getWorkId());
				UserMessageLogic.addUserMessagesForSyncFaliours(UserMessageType.VALIDATE_WORK_KML, useridList, param);
			}

			work.setSecurityKey(CommonUtils.encrypt(getWorkId()));

			// To get login user id
			long loginUserId = isLogin() ? getLoginUser().getId() : 0;

			// Set Page title
			setDetailHeaderMetaContent(work);

			// To get work community content
			setWorkCommunityContent(work, loginUserId);

			// To get graph image coords map from DB
			String coordsMap = workLogic.getWorkGraphImageCoordsMap(workId);
			work.setGraphImageCoordsMap(coordsMap);

			// Get Message list
			List<CommonUserInfoMessage> list = getMessageList();

			// Add new message list
			if (list == null) {
				list = new ArrayList<>();
			}

			list.addAll(userMessageLogic.getLinkUserMessageList(loginUserId, getWorkId(), getLanguage()));
			setMessageList(list);

			if (isLogin()) {

				// To get drive authorize url
				String url = driveLogic.getGoogleAuthorizeUrl(SystemProperties.getInstance().getGoogleContactCallback());
				work.setGoogleAuthorizeUrl(url);

				// To get drive authorize url for convert
				String convertUrl = driveLogic.getGoogleAuthorizeUrl(SystemProperties.getInstance()
						.getGoogleConvertCallback());
				work.setGoogleAuthorizeConvertUrl(convertUrl);

				// To get authorized domain tree for category setting
				domainTreeJson = DomainUtils.getUserAuthorizedDomainJson(getLoginUserAccount(), work.getDomainList());

				// To validate moderator
				boolean approvalAuth = getLoginUser().isModerator()
						&& (linkDomain.isRoot() || linkDomain.isNotRoot() && linkDomain.isNeedAcceptation()
								&& work.getDomain().isNotDefault());
				getLoginUser().setHasWorkApprovalAuth(approvalAuth);

				// Set login user flag
				loginUserCollaborator = workCollaboratorLogic.isCollaborator(getLoginUserId(),
						work.getCollaboratorList());
				getLoginUser().setHasWorkEditAuth(
						loginUserCollaborator || work.getCreator().getUserId() == getLoginUserId()
								|| getLoginUser().isModerator());
				getLoginUser().setHasWorkDeleteAuth(work.getCreator().getUserId() == getLoginUserId());
			}

			// Update message dialog
			boolean sendAuth = hasSendAuth(work.getCollaboratorList());
			this.setUserMessage(sendAuth);
			this.updateDictionary("user.message.title", "user.message.title.contributor");
			this.updateDictionary("user.message.warn.unconfirmed.mail", "user.message.warn.contributor.unconfirmed.mail");

			// Get the following user list
			List<Long> followingUserIdList = userFollowLogic.getFollowingUserIdList(loginUserId, new Index());
			for (LinkCollaborator linkCollaborator : work.getCollaboratorList()) {
				linkCollaborator.setFollowing(followingUserIdList.contains(linkCollaborator.getId()));
			}
			work.getCreator().setFollowing(followingUserIdList.contains(work.getCreator().getUserId()));

			contactInfo = this.getContactInformation();

			LOGGER.info("------------- detail ---- " + (System.currentTimeMillis() - t));
			LOGGER.info("access to work : " + getWorkId());

			return "pc";
		} else {
			LOGGER.info("invalid work : " + getWorkId());
			return "failed";
		}
	}

	/**
	 * Apps : WorkApplication
	 * 
	 * @return the string
	 */
	public String apps() {

		long t = System.currentTimeMillis();
		WorkId workId = WorkId.createWorkId(getWorkId());

		if (workId != null) {

			// To get domain
			LinkDomain linkDomain = getLinkDomain();

			// To get link work for validation
			work = workLogic.getLinkWorkById(workId.getId(), linkDomain.getId());

			// To get work validation result
			String result = getWorkValidationResult(work);
			if (!"SUCCESS".equals(result)) {
				return result;
			}

			/* To get detailed work */
			work = workLogic.getDetailWorkByWork(work, linkDomain.getId());

			// to get app list
			List<LinkApplication> applicationList = linkApplicationLogic.getApplicationList(workId.getId(),
					SortOption.getOptionByParamValue(sort),
					SortOrder.DESCENDING,
					new Index(WORK_APP_PAGE_SIZE));
			work.setApplicationList(applicationList);

			// Get remaining map area
			if ((WORK_APP_PAGE_SIZE - applicationList.size()) > 0) {

				/* to get kml file map */
				Map<String, DownloadFile> kmlFileMap = workLogic
						.getKmlWorkFileSubMap(work.getFileMap(), new Index(WORK_APP_PAGE_SIZE - applicationList.size()));

				mapLogic.setWorkFilesMapUrl(workId.getId(),
						work.getName(),
						kmlFileMap,
						work.getTagList(),
						getDomain());

				workLogic.updateKmlWorkFileCreateInformation(kmlFileMap);

				work.setKmlFileMap(kmlFileMap);
			}

			work.setSecurityKey(CommonUtils.encrypt(getWorkId()));

			if (isLogin()) {

				// To get drive authorize url
				String url = driveLogic.getGoogleAuthorizeUrl(SystemProperties.getInstance().getGoogleContactCallback());
				work.setGoogleAuthorizeUrl(url);

				// To get drive authorize url for convert
				String convertUrl = driveLogic.getGoogleAuthorizeUrl(SystemProperties.getInstance()
						.getGoogleConvertCallback());
				work.setGoogleAuthorizeConvertUrl(convertUrl);

				// To get authorized domain tree for category setting
				domainTreeJson = DomainUtils.getUserAuthorizedDomainJson(getLoginUserAccount(), work.getDomainList());

				// To validate moderator
				boolean approvalAuth = getLoginUser().isModerator()
						&& (linkDomain.isRoot() || linkDomain.isNotRoot() && linkDomain.isNeedAcceptation()
								&& work.getDomain().isNotDefault());
				getLoginUser().setHasWorkApprovalAuth(approvalAuth);
			}

			// To get login user id
			long loginUserId = isLogin() ? getLoginUser().getId() : 0;

			// Set work header content
			setDetailHeaderMetaContent(work);

			// To get work community content
			setWorkCommunityContent(work, loginUserId);

			contactInfo = this.getContactInformation();

			LOGGER.info("------------- apps ---- " + (System.currentTimeMillis() - t));
			return "SUCCESS";

		} else {
			return "failed";
		}
	}

	public String appsmore() {

		WorkId workId = WorkId.createWorkId(getWorkId());

		if (workId != null) {

			work = new LinkWork();
			work.setWorkId(workId.getFormalId());

			// to get app list
			List<LinkApplication> applicationList = linkApplicationLogic.getApplicationList(workId.getId(),
					SortOption.getOptionByParamValue(sort),
					SortOrder.DESCENDING,
					new Index((page - 1) * WORK_APP_PAGE_SIZE, WORK_APP_PAGE_SIZE));
			work.setApplicationList(applicationList);

			// No remaining map area
			if (applicationList.size() == WORK_APP_PAGE_SIZE) {
				return "SUCCESS";
			}

			// Get work file list
			List<LinkWorkFile> linkWorkFileList = workLogic.getWorkFileListByWorkId(workId.getId());
			Map<String, DownloadFile> linkWorkFileMap = workLogic.getFileMapByType(linkWorkFileList);

			List<LinkTag> linkWorkTagList = tagLogic.getDetailedLinkTagListByWorkId(workId.getId());
			String workName = languageLogic.getWorkNameByWorkId(workId.getId());

			Index index = null;

			if (applicationList.size() == 0) {

				List<LinkApplication> tAppplicationList = linkApplicationLogic.getApplicationList(workId.getId(),
						SortOption.getOptionByParamValue(sort),
						SortOrder.DESCENDING,
						new Index((page - 2) * WORK_APP_PAGE_SIZE, WORK_APP_PAGE_SIZE));

				// 現在のページと１ページ前原作が表示されるエリアの差を取得する
				int prevPageCityListCount = WORK_APP_PAGE_SIZE - tAppplicationList.size();

				index = new Index(prevPageCityListCount, WORK_APP_PAGE_SIZE);

			} else {
				index = new Index(WORK_APP_PAGE_SIZE - applicationList.size());
			}

			Map<String, DownloadFile> kmlFileMap = workLogic.getKmlWorkFileSubMap(linkWorkFileMap, index);

			// Set map url
			mapLogic.setWorkFilesMapUrl(workId.getId(), workName, kmlFileMap, linkWorkTagList, getDomain());

			// Increment KML view count
			workLogic.updateKmlWorkFileCreateInformation(kmlFileMap);

			work.setKmlFileMap(kmlFileMap);

			if (isLogin()) {

				// To get drive authorize url
				String url = driveLogic.getGoogleAuthorizeUrl(SystemProperties.getInstance().getGoogleContactCallback());
				work.setGoogleAuthorizeUrl(url);

				// To get drive authorize url for convert
				String convertUrl = driveLogic.getGoogleAuthorizeUrl(SystemProperties.getInstance()
						.getGoogleConvertCallback());
				work.setGoogleAuthorizeConvertUrl(convertUrl);
			}

			return "SUCCESS";

		} else {
			return "failed";

		}
	}

	/**
	 * Ideas.
	 * 
	 * @return the string
	 */
	public String ideas() {

		WorkId workId = WorkId.createWorkId(getWorkId());

		if (workId != null) {

			// To get domain
			LinkDomain linkDomain = getLinkDomain();

			// To get link work for validation
			work = workLogic.getLinkWorkById(workId.getId(), linkDomain.getId());

			// To get work validation result
			String result = getWorkValidationResult(work);
			if (!"SUCCESS".equals(result)) {
				return "failed";
			}

			// To get detailed work
			work = workLogic.getDetailWorkByWork(work, linkDomain.getId());

			// To get link idea list
			List<WorkRelatedIdeaEntityApiResult> ideaList = ideaLogic.getLinkIdeaListByWorkId(workId.getId(),
					SortOption.getOptionByParamValue(sort),
					SortOrder.DESCENDING,
					new Index(WORK_APP_PAGE_SIZE));
			work.setIdeaList(ideaList);

			work.setSecurityKey(CommonUtils.encrypt(getWorkId()));

			if (isLogin()) {

				// To get authorized domain tree for category setting
				domainTreeJson = DomainUtils.getUserAuthorizedDomainJson(getLoginUserAccount(), work.getDomainList());

				// To validate moderator
				boolean approvalAuth = getLoginUser().isModerator()
						&& (linkDomain.isRoot() || linkDomain.isNotRoot() && linkDomain.isNeedAcceptation()
								&& work.getDomain().isNotDefault());
				getLoginUser().setHasWorkApprovalAuth(approvalAuth);
			}

			// To get login user id
			long loginUserId = isLogin() ? getLoginUser().getId() : 0;

			// Set work header content
			setDetailHeaderMetaContent(work);

			// To get work community content
			setWorkCommunityContent(work, loginUserId);

			contactInfo = this.getContactInformation();

			return "SUCCESS";

		} else {
			return "failed";
		}
	}

	public String ideasmore() {

		WorkId workId = WorkId.createWorkId(getWorkId());

		if (workId != null) {

			work = new LinkWork();
			work.setWorkId(workId.getFormalId());

			// To get link idea list
			List<WorkRelatedIdeaEntityApiResult> ideaList = ideaLogic.getLinkIdeaListByWorkId(workId.getId(),
					SortOption.getOptionByParamValue(sort),
					SortOrder.DESCENDING,
					new Index((page - 1) * WORK_APP_PAGE_SIZE, WORK_APP_PAGE_SIZE));
			work.setIdeaList(ideaList);

			return "SUCCESS";

		} else {
			return "failed";
		}
	}

	/**
	 * Set the content of the detail page header meta tag set
	 * 
	 * @param work
	 *            the work
	 */
	private void setDetailHeaderMetaContent(LinkWork work) {

		// Set title
		setPageTitle(work.getName());

		// Set image path
		setImagePath("download/image/work/" + work.getWorkId());

		// To get preferred language
		Language language = LinkActionContext.getPreferedLanguage();

		// To get description
		String description = work.getDescriptionByLanguage(language);
		if (StringUtils.isBlank(description)) {
			description = work.getNameByLanguage(language);
		}

		// To append tag names to description
		StringBuilder sb = new StringBuilder(description == null ? "" : description);
		if (work.getTagList() != null) {
			for (LinkTag tag : work.getTagList()) {
				sb.append(" | ").append(tag.getName());
			}
		}

		setPageDescription(sb.toString());
	}

	/**
	 * Set the content of the work community section
	 * 
	 * @param work
	 *            the work
	 * @param loginUserId
	 *            the login user id
	 */
	private void setWorkCommunityContent(LinkWork work, long loginUserId) {

		// To get community list
		communityList = communityLogic.getCommunityList(getLinkDomain().getId(), new Index());

		for (LinkCommunity linkCommunity : communityList) {

			// To get community users
			List<LinkCommunityUser> communityUserList = communityLogic.getCommunityUserListByCommunityId(
					linkCommunity.getId(),
					new Index());
			linkCommunity.setCommunityUserList(communityUserList);

			// To get community categories
			List<LinkCommunityCategory> communityCategoryList = communityLogic.getCommunityCategoryByCommunityId(
					linkCommunity.getId(),
					new Index());
			linkCommunity.setCommunityCategoryList(communityCategoryList);

			for (LinkCommunityUser linkCommunityUser : communityUserList) {

				// Set id of authorized community
				if (linkCommunityUser.getUserId() == loginUserId) {
					getLoginUser().getAuthorizedCommunityIdList().add(linkCommunity.getId());
				}

				// Check whether the login user is set creator
				if (!loginUserCommunityCreator && linkCommunityUser.getUserId() == loginUserId) {
					loginUserCommunityCreator = true;
					break;
				}
			}

		}

		// To get work community list
		workCommunityList = communityLogic.getWorkCommunityListByWorkId(WorkId.createWorkId(work.getWorkId()).getId(),
				LinkActionContext.getDomainId(),
				new Index());

	}

	/**
	 * Checks if is not validate colloborators.
	 * 
	 * @return true, if is not validate colloborators
	 */
	public boolean isNotValidateColloborators() {
		return !isValidateColloborators();
	}

	/**
	 * Checks if is validate colloborators.
	 * 
	 * @return true, if is validate colloborators
	 */
	public boolean isValidateColloborators() {
		boolean valid = true;

		if (workCollaboratorList != null) {

			for (LinkCollaborator linkCollaborator : workCollaboratorList) {
				if (linkCollaborator != null) {
					if (!"D".equals(linkCollaborator.getDeleteFlag())) {

						String account = StringUtils.isNotBlank(linkCollaborator.getAccount()) ? linkCollaborator
								.getAccount() : linkCollaborator.getCollaborator();
						if (StringUtils.isNotBlank(account)) {
							LinkUser linkUser = userCommonLogic.getLinkUserByAccount(account);
							if (!linkUser.isAvailable()) {
								linkCollaborator.setError(true);
								valid = false;
							}

						}
					}
				}
			}
		}

		return valid;
	}

	/**
	 * Checks if is not validate work domain list.
	 * 
	 * @return true, if is not validate work domain list
	 */
	public boolean isNotValidateWorkDomainList() {
		return workDomainLogic.isNotValidateWorkDomainList(work.getDomainList());
	}

	/**
	 * Check whethere there is one collaborator at least who had confirmed the email or not
	 * 
	 * @return true, if a collaborator has a confirmed email
	 */
	private boolean hasSendAuth(List<LinkCollaborator> linkCollaboratorList) {
		for (LinkCollaborator linkCollaborator : linkCollaboratorList) {
			LinkUser linkUser = userCommonLogic.getUserByUserId(linkCollaborator.getId());
			if (StringUtils.isNotBlank(linkUser.getMailConfirmed())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Register.
	 * 
	 * @return the string
	 */
	public String register() {
		return "SUCCESS";
	}

	/**
	 * Delete.
	 * 
	 * @return the string
	 */
	public String delete() {

		// To get user
		linkUser = userCommonLogic.getLinkUserByAccount(getLoginUserAccount());

		// To delete
		WorkId workId = WorkId.createWorkId(getWorkId());
		if (workId != null) {

			workLogic.deleteWork(workId, linkUser);

			//Emergency Update
			emergencyLogic.updateEmergncyWorkFileRelatedInfo(workId.getId());

		}

		return "redirect";
	}

	/**
	 * File.
	 * 
	 * @return the string
	 */
	public String file() {
		setPageCommonTitle(getText("work.file.title.download.r"));

		long t = System.currentTimeMillis();
		WorkId workId = WorkId.createWorkId(getWorkId());

		if (workId != null && StringUtils.isNotBlank(getFileName())) {

			// To get domain
			LinkDomain linkDomain = getLinkDomain();

			// To get link work for validation
			work = workLogic.getLinkWorkById(workId.getId(), linkDomain.getId());

			// To get work validation result
			String result = getWorkValidationResult(work);
			if (!"SUCCESS".equals(result)) {
				return result;
			}

			// To get detailed work
			work = workLogic.getDetailWorkByWork(work, linkDomain.getId());

			work.setSecurityKey(CommonUtils.encrypt(getWorkId()));

			// To get file content
			String resource = fileName.replace(".html", "");
			WorkFile workFile = fileLogic.getWorkFile(workId.getId(), resource, FileType.HTML);
			if (workFile != null && workFile.exists()) {

				// To get template file
				WorkFile templateFile = fileLogic.getWorkFile(workId.getId(), resource, FileType.TEMPLATE);

				// To get mapping list
				linkPropertyDescriptionEntry = propertyLogic.getPropertyDescription(workId, templateFile);

				try {

					// To get file content as html table
					fileContent = CommonUtils.getHtmlTable(CommonUtils.getHtmlTable(workFile.open(),
							linkPropertyDescriptionEntry,
							getLanguage()));

				} catch (IOException e) {
					LOGGER.error(e.getMessage(), e);
				}

				// To get downlload file
				DownloadFile dFile = work.getDownloadFileByResource(resource, FileType.HTML);

				// Default file name
				String defaultFileName = "";
				if (dFile != null) {
					LinkWorkFile linkWorkFile = dFile.getLinkFileByResource(resource, FileType.HTML);

					if (linkWorkFile != null) {

						// To get formatted resource
						defaultFileName = linkWorkFile.getFormattedResource();
					}
				}

				Map<String, DownloadFile> htmlAvaiablefileMap = new LinkedHashMap<>();
				for (Map.Entry<String, DownloadFile> entry : work.getFileMap().entrySet()) {
					if (entry.getValue().getHtml() != null) {
						htmlAvaiablefileMap.put(entry.getKey(), entry.getValue());
					}
				}

				List<String> fileNameList = new ArrayList<>(htmlAvaiablefileMap.keySet());

				// indexes of the currently displayed file and the file before and after it
				int pos = fileNameList.indexOf(resource);
				int prevPos = pos - 1;
				int nextPos = pos + 1;

				// if the prev or next file is out of range, then the first or last one is displayed
				if (prevPos == -1) {
					prevPos = fileNameList.size() - 1;
				}
				if (nextPos == fileNameList.size()) {
					nextPos = 0;
				}

				prevFileName = htmlAvaiablefileMap.get(fileNameList.get(prevPos)).getHtml().getEncodeFileName();
				nextFileName = htmlAvaiablefileMap.get(fileNameList.get(nextPos)).getHtml().getEncodeFileName();

				// if there is more than one available html file then we can see the prev or next arrowline
				if (2 <= fileNameList.size()) {
					manyAvailableHtmlFile = true;
				}

				linkPropertyDescriptionList = linkPropertyDescriptionEntry.getDescriptionList();

				downloadFile = dFile;

				// To get preferred language
				Language language = LinkActionContext.getPreferedLanguage();

				setPageTitle(defaultFileName + " | " + work.getName());

				// Set image path
				setImagePath("download/image/work/" + work.getWorkId());

				// To get description
				String description = work.getDescriptionByLanguage(language);
				if (StringUtils.isEmpty(description)) {
					description = work.getNameByLanguage(language);
				}
				description = defaultFileName + " | " + description;

				setPageDescription(description);

				setPageContentTitle(DomainUtils.getPageTitle(getLinkDomain(),
						LinkDomainTitleType.FILE_CONTENT,
						getLanguage()));

				if (isLogin()) {

					// To get drive authorize url
					String url = driveLogic.getGoogleAuthorizeUrl(SystemProperties.getInstance()
							.getGoogleContactCallback());
					work.setGoogleAuthorizeUrl(url);

					// To get drive authorize url for convert
					String convertUrl = driveLogic.getGoogleAuthorizeUrl(SystemProperties.getInstance()
							.getGoogleConvertCallback());
					work.setGoogleAuthorizeConvertUrl(convertUrl);

					// To get authorized domain tree for category setting
					domainTreeJson = DomainUtils.getUserAuthorizedDomainJson(getLoginUserAccount(), work.getDomainList());

					// To validate moderator
					boolean approvalAuth = getLoginUser().isModerator()
							&& (linkDomain.isRoot() || linkDomain.isNotRoot() && linkDomain.isNeedAcceptation()
									&& work.getDomain().isNotDefault());
					getLoginUser().setHasWorkApprovalAuth(approvalAuth);

					// Set login user flag
					loginUserCollaborator = workCollaboratorLogic.isCollaborator(getLoginUserId(),
							work.getCollaboratorList());
					getLoginUser().setHasWorkEditAuth(
							loginUserCollaborator || work.getCreator().getUserId() == getLoginUserId()
									|| getLoginUser().isModerator());
				}

				// To get login user id
				long loginUserId = isLogin() ? getLoginUser().getId() : 0;

				// To get work community content
				setWorkCommunityContent(work, loginUserId);

				contactInfo = this.getContactInformation();

				LOGGER.info("------------- file ---- " + (System.currentTimeMillis() - t));
				return "SUCCESS";

			} else {
				getRequest().setAttribute(RESPONSE_STATUS, 404);
				return "failed";
			}
		} else {
			return "failed";
		}
	}

	/**
	 * Save mapping.
	 * 
	 * @return the string
	 */
	public String savePropertyDescription() {

		linkPropertyDescriptionEntry.setDescriptionList(linkPropertyDescriptionList);
		propertyLogic.merge(linkPropertyDescriptionEntry);

		if (PropertyActionType.MAPPING.getAction().equals(actionType)) {
			sendPropertyMappingSubmitMail(linkPropertyDescriptionEntry);
		}

		WorkId workId = WorkId.createWorkId(linkPropertyDescriptionEntry.getWorkId());
		String url = getHtmlFileUrl(workId, linkPropertyDescriptionEntry.getFileName());

		RedirectLogic.redirect(url);
		return null;
	}

	public String showApi() {

		setPageCommonTitle(getText("work.file.title.apilist"));

		WorkId workId = WorkId.createWorkId(getWorkId());

		if (workId != null && StringUtils.isNotBlank(getFileName())) {

			// To get link work for validation
			work = workLogic.getLinkWorkById(workId.getId());

			// To validate
			String result = getWorkValidationResult(work);
			if (!"SUCCESS".equals(result)) {
				return result;
			}

			// To get resource name
			String resource = fileName.replace("_api.html", "");

			// To get download file
			downloadFile = workLogic.getDownloadFile(workId, resource, FileType.USER);

			// To change title
			setPageTitle(resource + " | " + work.getName());

			datapackageUrl = workLogic.getDatapackageJsonUrl(workId);

			urlForRToGetAll = workLogic.getUrlForRToGetAll(workId);

			needEscapeXml = true;

			if (downloadFile == null) {
				LOGGER.info("downloadFile is null");
				LOGGER.info("workId is " + workId);
				LOGGER.info("resource is " + resource);
				rCodeList = Collections.emptyList();
				return "SUCCESS";
			}

			if (downloadFile.getUser() == null) {
				LOGGER.info("downloadFile.getUser() is null");
				LOGGER.info("workId                     " + workId);
				LOGGER.info("downloadFile.getRtsvUrl()  " + downloadFile.getRtsvUrl());
				LOGGER.info("resource                   " + resource);
			} else {

				LOGGER.info(downloadFile.getUser().getFormattedResource() + " === " + downloadFile.getRtsvUrl());

			}

			// To set R code list
			rCodeList = apiLogic.getRCodeInfoList(downloadFile);

			return "SUCCESS";
		}

		return "failed";
	}

	public String showGraph() {
		return "SUCCESS";
	}

	public String updateGraph() {
		return "SUCCESS";
	}

	/**
	 * Redirect to the work page of the user, or back to the referer if no user is given.
	 */
	public void user() {
		if (StringUtils.isNotBlank(userAccount)) {
			// url encode the user account again because Struts2 has already decoded it once
			userAccount = super.getUrlEncodedString(userAccount);
			String userUrl = SystemProperties.getInstance().getUserLinKDataSystemUrl() + "user/" + userAccount
					+ "/work";
			RedirectLogic.redirect(userUrl);
		} else {
			try {
				String referer = getRequest().getHeader("referer");
				String refererURI = referer != null ? new URI(referer).getPath() : getSystemUrl();
				RedirectLogic.redirect(refererURI);

			} catch (URISyntaxException e) {
				LOGGER.error(e.getMessage(), e);
			}

		}
	}

	/**
	 * Userwork.
	 * 
	 * @return the string
	 */
	public String userwork() {

		if (userWorkType != null) {

			// To get user
			linkUser = userCommonLogic.getLinkUserByAccount(userAccount);

			// Get sort option
			SortOption orderOption = SortOption.getOptionByParamValue(sort);

			Index index = new Index((page - 1) * USER_WORK_PAGE_SIZE, USER_WORK_PAGE_SIZE);

			// Get user works
			if (UserWorkType.FOLLOWING == userWorkType) {
				followingWorkList = workLogic.getFollowingWorkList(linkUser.getUserId(),
						orderOption,
						SortOrder.DESCENDING,
						index,
						LinkActionContext.getDomainId());

			} else if (UserWorkType.PREFERRED == userWorkType) {
				preferList = workLogic.getPreferWorkAndApplicationList(linkUser.getUserId(),
						SortOption.DATE,
						SortOrder.DESCENDING,
						index,
						LinkActionContext.getDomainId());

			}

		}

		return "SUCCESS";
	}

	/**
	 * Prefer a work or unprefer
	 * 
	 * @return Prefer Action Result
	 */
	public String prefer() {

		WorkId workId = WorkId.createWorkId(getWorkId());
		JSONObject obj = new JSONObject();

		String status = "error";
		if (workId != null) {
			if (CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin()) {
				workLogic.setPreferenceCount(workId.getId(), CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser()
						.getId(), method, type);
				status = "success";
			}
		}
		setInputStreamFromJson(obj, status);

		return "json";
	}

	/**
	 * Get the names of the users who like the work
	 * 
	 * @return the json result
	 */
	public String preferUserList() {

		WorkId workId = WorkId.createWorkId(getWorkId());
		JSONObject obj = new JSONObject();

		String status = "error";
		if (workId != null) {
			List<LinkUser> linkUserList = userLogic.getPreferUserList(workId.getId(), PreferenceType.LIKE, new Index());
			JSONArray arr = new JSONArray();
			for (LinkUser linkUser : linkUserList) {
				arr.add(linkUser.getName());
			}
			obj.put("users", arr);
			status = "success";
		}
		setInputStreamFromJson(obj, status);

		return "json";
	}

	/**
	 * Join to work
	 * 
	 * @return String result
	 */
	public String joinToWork() {

		if (StringUtils.isBlank(key) || CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin() == false) {
			return "failed";
		}

		// To get LinkInvitation
		LinkInvitation linkInvitation = invitationLogic.getLinkInvitationByKey(key);
		if (linkInvitation == null) {
			return "failed";
		}

		long loginUserId = CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser().getId();

		// To join a work
		workCollaboratorLogic.mergeWorkUser(linkInvitation.getWorkId(), loginUserId, loginUserId);

		// To delete invitation by key
		invitationLogic.deleteInvitationByKey(key);

		// To get work
		work = workLogic.getLinkWorkById(linkInvitation.getWorkId());

		// Get inviter
		LinkUser linkUser = userCommonLogic.getUserByUserId(linkInvitation.getSenderId());

		// to prepare inviter notify data
		Date date = new Date();
		try {
			String mailAddress = linkUser.getMail();

			new InternetAddress(mailAddress, true);

			LinkVelocity velocity = new LinkVelocity("invite/inviterNotify_subject.vm");
			String subject = velocity.getText();

			velocity = new LinkVelocity("invite/inviterNotify.vm");
			velocity.addContext("receivername", linkUser.getName());
			velocity.addContext("invitee", linkInvitation.getReceiverMail());
			velocity.addContext("workname", work.getName());
			String mailContent = velocity.getText();

			String mailName = linkUser.getName();

			// To send notify mail to the inviter
			mailLogic.sendSystemMail(mailName, mailAddress, subject, mailContent, date, MailContentType.TEXT_PLAIN);
		} catch (AddressException e) {
			// To do nothing if email address is wrong
		}

		// to prepare invitee notify data
		LinkVelocity velocityInvitee = new LinkVelocity("invite/inviteeNotify_subject.vm");
		String subjectInvitee = velocityInvitee.getText();

		velocityInvitee = new LinkVelocity("invite/inviteeNotify.vm");
		velocityInvitee.addContext("receivername", linkInvitation.getReceiverMail());
		velocityInvitee.addContext("inviter", linkUser.getName());
		velocityInvitee.addContext("workname", work.getName());
		String mailContentInvitee = velocityInvitee.getText();

		// To send notify mail to the invitee
		mailLogic.sendSystemMail(linkInvitation.getReceiverMail(), linkInvitation.getReceiverMail(),
				subjectInvitee, mailContentInvitee, date, MailContentType.TEXT_PLAIN);

		return "SUCCESS";
	}

	/**
	 * Is Work Entry Visibility for checking whether entry button is visible or not
	 * 
	 * @return whether entry button is visible or not
	 */
	public boolean isWorkEntryVisibility() {

		if (communityList.size() > 0 || (work.isPublic() && work.isNotDomainDefault())) {

			if ((isLogin() && work.getCreator().getUserId() == CommonUtilAccessor.getLinkDataLoginLogic()
					.getLoginUser().getId()) || loginUserCollaborator || loginUserCommunityCreator) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @return related Apps which uses subject Identifier
	 */
	public String showRelatedThingsForSubjectURI() {
		WorkId workId;
		workId = WorkId.createWorkId(this.workId);

		try {

			// To get domain
			LinkDomain linkDomain = getLinkDomain();

			// To get link work for validation
			work = workLogic.getLinkWorkById(workId.getId(), linkDomain.getId());

			// To get work validation result
			String result = getWorkValidationResult(work);
			if (!"SUCCESS".equals(result)) {
				return "error";
			}

			if (isLogin()) {
				relatedAppList = workLogic.getWorkRelatedApps(workId.getId(), LinkActionContext.getPreferedLanguage()
						.getCode(),
						subjectIdentifier, "Google Map", "CityData Map", CommonUtilAccessor.getLinkDataLoginLogic()
								.getLoginUser().getId());

			} else {
				relatedAppList = workLogic.getWorkRelatedApps(workId.getId(), LinkActionContext.getPreferedLanguage()
						.getCode(),
						subjectIdentifier, "Google Map", "CityData Map");
			}

			relatedAppsWorksList = workLogic.getWorkRelatedAppsWorks(relatedAppList,
					workId.getId(), linkDomain.getId(), LinkActionContext.getPreferedLanguage().getCode());

			// Title
			setPageTitle(getDecodedSubjectIdentifier() + " | " + work.getName());

		} catch (UnsupportedEncodingException e) {
			LOGGER.error(e.getMessage(), e);
		}

		return "SUCCESS";
	}

	public void redirectToCityData() {
		WorkId workId;

		workId = WorkId.createWorkId(this.workId);

		String cityDataUrl;
		try {
			cityDataUrl = workLogic.getCityDataUrl(workId.getId(), subjectIdentifier, getDomain());
			RedirectLogic.redirect(cityDataUrl);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public String showWorkDetailSimpleView() {

		try {
			WorkId workId = WorkId.createWorkId(this.workId);

			// To get domain
			LinkDomain linkDomain = getLinkDomain();

			// To get link work for validation
			work = workLogic.getLinkWorkById(workId.getId(), linkDomain.getId());

			// To get work validation result
			String result = getWorkValidationResult(work);
			if (!"SUCCESS".equals(result)) {
				return "error";
			}

			workCollaboratorList = workCollaboratorLogic.getCollaboratorListByWorkId(workId.getId());
			linkWorkFiles = workFileLogic.getLinkWorkFileList(workId.getId(), getRequest().getSession().getId());

			if (linkWorkFiles != null && linkWorkFiles.size() > 0) {
				for (LinkWorkFile linkWorkFile : linkWorkFiles) {
					linkWorkFile.setFileName(LinkCommonFileUtils.removeExtention(linkWorkFile.getFileName()));
				}
			}

			simpleDetailViewCityInfo = workLogic.getSimpleDataViewCityDataUrls(workId.getId(), getDomain());

			// Set work header content
			setDetailHeaderMetaContent(work);

		} catch (UnsupportedEncodingException | LinkException e) {
			e.printStackTrace();
			return "error";
		}

		String title = "【データ&アプリ】 " + work.getName();
		setPageTitle(title);
		return "SUCCESS";
	}

	/**
	 * Work File Content
	 * 
	 * @return the string
	 */
	public String showWorkFileContent() {

		WorkId workId = WorkId.createWorkId(this.workId);

		try {
			workFileContent = workFileLogic.getWorkFileContent(workId.getId(), fileNameToShow, 1000);
			if (workFileContent != null && workFileContent.size() > 0) {
				for (LinkRdfFileRecord fileRecord : workFileContent) {
					fileRecord.extractCoordinates();
				}
			}
			return "SUCCESS";

		} catch (IOException e) {
			e.printStackTrace();
		}

		return "failed";
	}

	/**
	 * Work File Instance Content
	 * 
	 * @return the string
	 */
	public String showWorkFileInstanceContent() {

		WorkId workId = WorkId.createWorkId(this.workId);

		try {
			String subjectUri = workLogic.getEncodedSubjectIdentifierUri(workId.getId(), subjectIdentifier);
			LinkRdfFileRecord rdfFileRecord = workFileLogic
					.getWorkFileInstanseContent(workId.getId(), subjectUri);

			if (rdfFileRecord != null) {
				rdfFileRecord.extractCoordinates();
				workFileContent = new ArrayList<>();
				workFileContent.add(rdfFileRecord);
			}

			return "SUCCESS";

		} catch (IOException e) {
			e.printStackTrace();
		}

		return "failed";
	}

	public String showDownloadFilesForMobile() {

		WorkId workId = WorkId.createWorkId(this.workId);
		try {
			downloadFile = workLogic.getDownloadFileInfoByFileName(workId.getId(), fileNameToShow, getRequest()
					.getSession().getId());
		} catch (LinkException e) {
			e.printStackTrace();
			return "failed";
		}

		return "SUCCESS";
	}

	private void setUserMessage(boolean sendAuth) {

		message = new LinkMail();
		message.setSendAuth(sendAuth);

		if (isLogin()) {
			LinkUser linkUser = userCommonLogic.getUserByUserId(getLoginUser().getId());
			message.getSender().setName(linkUser.getName());
			message.getSender().setEmail(linkUser.getMailConfirmed());
		} else {
			message.getSender().setName("");
			message.getSender().setEmail("");
		}

		String publicKey = SystemProperties.getInstance().getCaptchaKeyPublic();
		String privateKey = SystemProperties.getInstance().getCaptchaKeyPrivate();
		ReCaptcha reCaptcha = ReCaptchaFactory.newReCaptcha(publicKey, privateKey, false);
		String captchaHtml = reCaptcha.createRecaptchaHtml(null, null);
		message.setCaptchaHtml(captchaHtml);

	}

	/**
	 * Get the contact information for inviting friends
	 * 
	 * @return the contact information, or null if the user is not logged in
	 */
	private ContactInfo getContactInformation() {
		if (CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin()) {
			ContactInfo cInfo = new ContactInfo();
			LinkVelocity linkVelocity = new LinkVelocity("invite/inviteFriend_subject.vm");
			cInfo.setSubject(linkVelocity.getText());
			linkVelocity = new LinkVelocity("invite/inviteFriend.vm");
			linkVelocity.addContext("username", CommonUtilAccessor.getLinkDataLoginLogic()
					.getLoginUserName(LinkActionContext.getPreferedLanguage().getCode()));
			cInfo.setMailContent(linkVelocity.getText());
			return cInfo;
		}
		return null;

	}

	/**
	 * Get html file url
	 * 
	 * @param workId
	 *            the work id
	 * @param fileName
	 *            the prop file name
	 * @return the html file url
	 */
	private String getHtmlFileUrl(WorkId workId, String fileName) {
		return getSystemUrl() + "work/" + workId.getFormalId() + "/" + fileName;

	}

	/**
	 * Do prepare.
	 */
	private void doPrepare() {

		// Init facebook logic
		facebookLogic.init(FB_PROVIDER, getRequest(), getResponse());
	}

	/**
	 * Prepare dictionary.
	 */
	private void prepareDictionary() {

		// Form name list
		addToDictionary("work.form.tag.enter");
		addToDictionary("work.form.security.level.public.title");
		addToDictionary("work.form.security.level.public.note");
		addToDictionary("work.form.security.level.limited.title");
		addToDictionary("work.form.security.level.limited.note");
		addToDictionary("work.form.security.level.private.title");
		addToDictionary("work.form.security.level.private.note");

		// Message dialog
		addToDictionary("user.message.error.sender.name.empty");
		addToDictionary("user.message.error.sender.email.empty");
		addToDictionary("user.message.error.subject.empty");
		addToDictionary("user.message.error.content.empty");
		addToDictionary("user.message.error.captcha.empty");

		// Property mapping dialog
		addToDictionary("work.property.mapping.dialog.header");
		addToDictionary("work.property.mapping.form.button.submit");
		addToDictionary("work.property.mapping.form.button.cancel");
		addToDictionary("work.property.mapping.tooltip.form.button.submit");
		addToDictionary("work.property.mapping.tooltip.form.button.cancel");
		addToDictionary("work.property.mapping.tooltip.form.button.accept");
		addToDictionary("work.property.mapping.tooltip.form.button.reject");
		addToDictionary("work.property.mapping.tooltip.message.accept");
		addToDictionary("work.property.mapping.tooltip.message.reject");
		addToDictionary("work.property.mapping.tooltip.confirm.dialog.header.accept");
		addToDictionary("work.property.mapping.tooltip.confirm.dialog.header.reject");
		addToDictionary("work.property.mapping.tooltip.confirm.dialog.confirmation.accept");
		addToDictionary("work.property.mapping.tooltip.confirm.dialog.confirmation.reject");
		addToDictionary("work.property.mapping.table.header.original.property");
		addToDictionary("work.property.mapping.table.header.suggest.property");

		// Lod4all Join Wait Dialog
		addToDictionary("work.ap1.lod4all.join.wait.dialog.title",
				LocalizedTextUtil.findText(AjaxAction.class, "work.ap1.lod4all.join.wait.dialog.title", getLocale()));
		addToDictionary("work.ap1.lod4all.join.wait.dialog.message",
				LocalizedTextUtil.findText(AjaxAction.class, "work.ap1.lod4all.join.wait.dialog.message", getLocale()));
	}

	/**
	 * Merge work.
	 */
	private void mergeWork() {
		LOGGER.info("start work merge");

		// TO get primary tag string list
		List<String> primaryTagList = work.getPrimaryTagList();

		// To send website list to work bean
		List<LinkWebsite> workWebsites = this.getWorkWebsites();
		work.setWebsiteList(workWebsites);

		// To send work reference list to work bean
		work.setReferenceList(this.getWorkReferences());

		// To send work collaborator list to work bean
		work.setCollaboratorList(this.getWorkCollaboratorList());

		// To merge work with primary tags
		work = workLogic.mergeLinkWork(work, tag, cityTag, primaryTagList);

		WorkId workId = WorkId.createWorkId(work.getWorkId());

		ideaLogic.updateRelatedIdeaCityTags(workId.getId(), cityTag, work.getPreviousSecurityLevel(), work.getLevel());

		// Merge work image file
		if (removeImageFile && StringUtils.isBlank(getWorkImageFileName())) {
			// Remove image file
			workLogic.mergeWorkImage(workId, null);

			// Capture work website
			captureWorkWebsite(workWebsites);

		} else if (StringUtils.isNotBlank(getWorkImageFileName())) {
			// Store the uploaded image file
			workLogic.mergeWorkImage(workId, getWorkImage());

		} else {

			// To get the current work image
			String workFileImage = workLogic.getWorkImageBase64ByWorkId(workId.getId());

			if (StringUtils.isBlank(workFileImage)) {

				// Capture work website
				captureWorkWebsite(workWebsites);
			}
		}

		// Emergency update
		emergencyLogic.updateEmergencyWorkInfoContainor(workId.getId());

		LOGGER.info("end work merge");
	}

	/**
	 * Capture the first available website of the work
	 */
	private void captureWorkWebsite(List<LinkWebsite> workWebsites) {
		if (workWebsites.size() > 0) {
			LinkWebsite website;
			for (Iterator iterator = workWebsites.iterator(); iterator.hasNext();) {
				website = (LinkWebsite) iterator.next();
				if (website.isAvailable() && StringUtils.isNotBlank(website.getWebsite())) {
					workWebsiteLogic.captureWebsite(website);
					break;
				}
			}
		}
	}

	/**
	 * Gets the start index.
	 * 
	 * @param recordsPerPage
	 *            the records per page
	 * @return the start index
	 */
	private int getStartIndex(int recordsPerPage) {
		return (page - 1) * recordsPerPage;
	}

	/**
	 * Gets the work paginator data.
	 * 
	 * @param total
	 *            the total
	 * @return the work paginator data
	 */
	private PaginatorData getWorkPaginatorData(int total) {
		PaginatorData data = new PaginatorData(page, WORK_LIST_SIZE, total);
		return data;
	}

	/**
	 * Send the property mapping submit mails
	 * 
	 * @param linkPropertyDescriptionEntry
	 *            the link property description entry
	 */
	private void sendPropertyMappingSubmitMail(LinkPropertyDescriptionEntry linkPropertyDescriptionEntry) {

		WorkId workId = WorkId.createWorkId(linkPropertyDescriptionEntry.getWorkId());
		String fileName = linkPropertyDescriptionEntry.getFileName();
		List<LinkPropertyDescription> descriptionList = linkPropertyDescriptionEntry.getDescriptionList();
		Map<String, String> propertyMap = new HashMap<String, String>();
		String property;
		for (LinkPropertyDescription pDescription : descriptionList) {
			List<LinkPropertyMapping> pMappingList = pDescription.getMappingList();
			if (pMappingList.size() > 0 && StringUtils.isNotBlank(pMappingList.get(0).getMapping())) {
				String sProperty = pMappingList.get(0).getMapping();
				property = pDescription.getDecodeProperty();
				propertyMap.put(property, sProperty);
			}
		}

		// To get url
		String url = getHtmlFileUrl(workId, fileName);

		// To send mail to the suggested user
		LinKDataSessionUser sUser = ((LinKDataSessionUser) CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser());
		sendPropertySuggestedUserMail(url, propertyMap, sUser);

		// To send mail to the work owner
		sendWorkOwnerMail(workId, url, propertyMap, sUser);
	}

	/**
	 * Property suggested user mail
	 */
	private void sendPropertySuggestedUserMail(String url,
			Map<String, String> propertyMap,
			LinKDataSessionUser sUser) {

		MailMessage mailMessage = new MailMessage();
		mailMessage.setSubject(getLinkText("work.property.mapping.mail.subject.submit", sUser.getLanguage()));

		// To create velocity
		LinkVelocity linkVelocity = new LinkVelocity(getVelocityFile("propertymapping/propertyMappingSubmit", sUser
				.getLanguage().getCode()));
		linkVelocity.addContext("receivername", sUser.getName());
		linkVelocity.addContext("url", url);
		linkVelocity.addContext("propertyMap", propertyMap);

		mailMessage.setText(linkVelocity.getText());
		mailMessage.setSentDate(new Date());
		mailMessage.setReceiverList(MailLogic.getReceiverList(sUser.getName(), sUser.getMail()));
		mailLogic.send(mailMessage, MailContentType.TEXT_PLAIN);
	}

	/**
	 * Send work owner mail
	 */
	private void sendWorkOwnerMail(WorkId workId,
			String url,
			Map<String, String> propertyMap,
			LinKDataSessionUser sUser) {

		MailMessage mailMessage = new MailMessage();

		LinkWork lWork = workLogic.getLinkWorkById(workId.getId());
		LinkUser lUser = lWork.getCreator();
		url = url + PROPERTY_MAPPING_URL_HASH_PARAMETER;

		mailMessage.setSubject(getLinkText("work.property.mapping.mail.subject.submit", lUser.getLanguage()));

		// To create velocity
		LinkVelocity linkVelocity = new LinkVelocity(getVelocityFile("propertymapping/propertyMappingSubmitOwner",
				lUser.getLanguage().getCode()));
		linkVelocity.addContext("receivername", lUser.getName());
		linkVelocity.addContext("url", url);
		linkVelocity.addContext("propertyMap", propertyMap);
		linkVelocity.addContext("suggesteduser", sUser.getName());

		mailMessage.setText(linkVelocity.getText());
		mailMessage.setSentDate(new Date());
		mailMessage.setReceiverList(MailLogic.getReceiverList(lUser.getName(), lUser.getMail()));
		mailLogic.send(mailMessage, MailContentType.TEXT_PLAIN);
	}

	/**
	 * Gets the work app page size.
	 * 
	 * @return the work app page size
	 */
	public int getWorkAppPageSize() {
		return WORK_APP_PAGE_SIZE;
	}

	/**
	 * Gets the security levels.
	 * 
	 * @return the security levels
	 */
	public List<String> getSecurityLevels() {
		List<String> result = new ArrayList<String>();
		for (SecurityLevel level : SecurityLevel.values()) {
			result.add(level.getValue());
		}
		return result;
	}

	/**
	 * Gets the moderator link domain json.
	 * 
	 * @return the moderator link domain json
	 */
	public String getModeratorLinkDomainJson() {
		return DomainUtils.getUserAuthorizedDomainJson(getLoginUserAccount());
	}

	/**
	 * Gets the moderator link domain list.
	 * 
	 * @return the moderator link domain list
	 */
	public List<String> getModeratorLinkDomainList() {
		return DomainUtils.getUserAuthorizedDomainList(getLoginUserAccount());
	}

	/**
	 * Gets the link domain list.
	 * 
	 * @return the link domain list
	 */
	public List<String> getLinkDomainList() {
		return DomainUtils.getUserAuthorizedDomainList(getLoginUserAccount());
	}

	public int getUserWorkPageSize() {
		return USER_WORK_PAGE_SIZE;
	}

	/**
	 * Gets the work id.
	 * 
	 * @return the work id
	 */
	public String getWorkId() {
		return workId;
	}

	/**
	 * Sets the work id.
	 * 
	 * @param workId
	 *            the new work id
	 */
	public void setWorkId(String workId) {
		this.workId = workId;
	}

	/**
	 * Gets the file name.
	 * 
	 * @return the file name
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Sets the file name.
	 * 
	 * @param fileName
	 *            the new file name
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Checks if is exist sort.
	 * 
	 * @return true, if is exist sort
	 */
	public boolean getExistSort() {
		return StringUtils.isNotBlank(sort);
	}

	/**
	 * Gets the sort.
	 * 
	 * @return the sort
	 */
	public String getSort() {
		if (sort == null) {
			sort = SortOption.DATE.getParamValue();
		}
		return sort;
	}

	/**
	 * Sets the sort.
	 * 
	 * @param sort
	 *            the new sort
	 */
	public void setSort(String sort) {
		this.sort = sort;
	}

	/**
	 * Gets the q.
	 * 
	 * @return the q
	 */
	public String getQ() {
		return q;
	}

	/**
	 * Sets the q.
	 * 
	 * @param q
	 *            the new q
	 */
	public void setQ(String q) {
		this.q = q;
	}

	/**
	 * Gets the page.
	 * 
	 * @return the page
	 */
	public int getPage() {
		return page;
	}

	/**
	 * Sets the page.
	 * 
	 * @param page
	 *            the new page
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Gets the work image.
	 * 
	 * @return the work image
	 */
	public File getWorkImage() {
		return workImage;
	}

	/**
	 * Sets the work image.
	 * 
	 * @param workImage
	 *            the new work image
	 */
	public void setWorkImage(File workImage) {
		this.workImage = workImage;
	}

	/**
	 * Gets the work image file name.
	 * 
	 * @return the work image file name
	 */
	public String getWorkImageFileName() {
		return workImageFileName;
	}

	/**
	 * Sets the work image file name.
	 * 
	 * @param workImageFileName
	 *            the new work image file name
	 */
	public void setWorkImageFileName(String workImageFileName) {
		this.workImageFileName = workImageFileName;
	}

	/**
	 * Gets the work image content type.
	 * 
	 * @return the work image content type
	 */
	public String getWorkImageContentType() {
		return workImageContentType;
	}

	/**
	 * Sets the work image content type.
	 * 
	 * @param workImageContentType
	 *            the new work image content type
	 */
	public void setWorkImageContentType(String workImageContentType) {
		this.workImageContentType = workImageContentType;
	}

	/**
	 * Checks if is removes the image file.
	 * 
	 * @return true, if is removes the image file
	 */
	public boolean isRemoveImageFile() {
		return removeImageFile;
	}

	/**
	 * Sets the removes the image file.
	 * 
	 * @param removeImageFile
	 *            the new removes the image file
	 */
	public void setRemoveImageFile(boolean removeImageFile) {
		this.removeImageFile = removeImageFile;
	}

	/**
	 * Gets the meta.
	 * 
	 * @return the meta
	 */
	public LinkMeta getMeta() {
		return meta;
	}

	/**
	 * Sets the meta.
	 * 
	 * @param meta
	 *            the new meta
	 */
	public void setMeta(LinkMeta meta) {
		this.meta = meta;
	}

	/**
	 * Gets the work.
	 * 
	 * @return the work
	 */
	public LinkWork getWork() {
		return work;
	}

	/**
	 * Sets the work.
	 * 
	 * @param work
	 *            the new work
	 */
	public void setWork(LinkWork work) {
		this.work = work;
	}

	/**
	 * Gets the work list.
	 * 
	 * @return the work list
	 */
	public List<LinkWork> getWorkList() {
		return workList;
	}

	/**
	 * Gets the collaborated work list.
	 * 
	 * @return the collaborated work list
	 */
	public List<LinkWork> getCollaboratedWorkList() {
		return collaboratedWorkList;
	}

	/**
	 * Gets the prefer work list.
	 * 
	 * @return the prefer work list
	 */
	public List<LinkWork> getPreferWorkList() {
		if (preferWorkList == null) {
			preferWorkList = new ArrayList<LinkWork>();
		}
		return preferWorkList;
	}

	/**
	 * Gets the following work list.
	 * 
	 * @return the following work list
	 */
	public List<LinkWork> getFollowingWorkList() {
		return followingWorkList;
	}

	/**
	 * Sets the following work list.
	 * 
	 * @param followingWorkList
	 *            the new following work list
	 */
	public void setFollowingWorkList(List<LinkWork> followingWorkList) {
		this.followingWorkList = followingWorkList;
	}

	/**
	 * Gets the pending work list.
	 * 
	 * @return the pending work list
	 */
	public List<LinkWork> getPendingWorkList() {
		return pendingWorkList;
	}

	/**
	 * Sets the pending work list.
	 * 
	 * @param pendingWorkList
	 *            the new pending work list
	 */
	public void setPendingWorkList(List<LinkWork> pendingWorkList) {
		this.pendingWorkList = pendingWorkList;
	}

	/**
	 * Gets the moderator work list.
	 * 
	 * @return the moderator work list
	 */
	public List<LinkWork> getModeratorWorkList() {
		return moderatorWorkList;
	}

	/**
	 * Sets the moderator work list.
	 * 
	 * @param moderatorWorkList
	 *            the new moderator work list
	 */
	public void setModeratorWorkList(List<LinkWork> moderatorWorkList) {
		this.moderatorWorkList = moderatorWorkList;
	}

	/**
	 * Gets the work websites.
	 * 
	 * @return the work websites
	 */
	public List<LinkWebsite> getWorkWebsites() {
		if (workWebsites == null) {
			workWebsites = new ArrayList<LinkWebsite>();
		}
		return workWebsites;
	}

	/**
	 * Sets the work websites.
	 * 
	 * @param workWebsites
	 *            the new work websites
	 */
	public void setWorkWebsites(List<LinkWebsite> workWebsites) {
		this.workWebsites = workWebsites;
	}

	/**
	 * Gets the work references.
	 * 
	 * @return the work references
	 */
	public List<LinkReference> getWorkReferences() {
		if (workReferences == null) {
			workReferences = new ArrayList<LinkReference>();
		}
		return workReferences;
	}

	/**
	 * Sets the work references.
	 * 
	 * @param workReferences
	 *            the new work references
	 */
	public void setWorkReferences(List<LinkReference> workReferences) {
		this.workReferences = workReferences;
	}

	/**
	 * Gets the community list.
	 * 
	 * @return the community list
	 */
	public List<LinkCommunity> getCommunityList() {
		if (communityList == null) {
			communityList = new ArrayList<LinkCommunity>();
		}
		return communityList;
	}

	/**
	 * Sets the community list.
	 * 
	 * @param communityList
	 *            the new community list
	 */
	public void setCommunityList(List<LinkCommunity> communityList) {
		this.communityList = communityList;
	}

	/**
	 * Gets the work community list group by community.
	 * 
	 * @return the work community list group by community
	 */
	public List<LinkWorkCommunity> getWorkCommunityListGroupByCommunity() {

		List<LinkWorkCommunity> result = new ArrayList<LinkWorkCommunity>();

		if (workCommunityList != null) {
			Map<Long, LinkWorkCommunity> map = new HashMap<Long, LinkWorkCommunity>();
			for (LinkWorkCommunity linkWorkCommunity : workCommunityList) {
				map.put(linkWorkCommunity.getCommunityId(), linkWorkCommunity);
			}

			result.addAll(map.values());
		}

		return result;
	}

	/**
	 * Gets the work community list.
	 * 
	 * @return the work community list
	 */
	public List<LinkWorkCommunity> getWorkCommunityList() {
		if (workCommunityList == null) {
			workCommunityList = new ArrayList<LinkWorkCommunity>();
		}
		return workCommunityList;
	}

	/**
	 * Sets the work community list.
	 * 
	 * @param workCommunityList
	 *            the new work community list
	 */
	public void setWorkCommunityList(List<LinkWorkCommunity> workCommunityList) {
		this.workCommunityList = workCommunityList;
	}

	/**
	 * Gets the link news feeds.
	 * 
	 * @return the link news feeds
	 */
	public List<LinkNewsFeed> getLinkNewsFeeds() {
		return linkNewsFeeds;
	}

	/**
	 * Sets the link news feeds.
	 * 
	 * @param linkNewsFeeds
	 *            the new link news feeds
	 */
	public void setLinkNewsFeeds(List<LinkNewsFeed> linkNewsFeeds) {
		this.linkNewsFeeds = linkNewsFeeds;
	}

	/**
	 * Gets the tag list.
	 * 
	 * @return the tag list
	 */
	public List<LinkTag> getTagList() {
		return tagList;
	}

	/**
	 * Gets the paginator data.
	 * 
	 * @return the paginator data
	 */
	public PaginatorData getPaginatorData() {
		return paginatorData;
	}

	/**
	 * Checks if is exist tag.
	 * 
	 * @return true, if is exist tag
	 */
	public boolean isExistTag() {
		return StringUtils.isNotBlank(tag);
	}

	/**
	 * Gets the tag.
	 * 
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * Sets the tag.
	 * 
	 * @param tag
	 *            the new tag
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * @return true, if a city tag exists
	 */
	public boolean isExistCityTag() {
		return StringUtils.isNotBlank(cityTag);
	}

	/**
	 * @return the cityTag
	 */
	public String getCityTag() {
		return cityTag;
	}

	/**
	 * @param cityTag
	 *            the cityTag to set
	 */
	public void setCityTag(String cityTag) {
		this.cityTag = cityTag;
	}

	/**
	 * @return the cityTagDisplayName
	 */
	public String getCityTagDisplayName() {
		return cityTagDisplayName;
	}

	/**
	 * @param cityTagDisplayName
	 *            the cityTagDisplayName to set
	 */
	public void setCityTagDisplayName(String cityTagDisplayName) {
		this.cityTagDisplayName = cityTagDisplayName;
	}

	/**
	 * Gets the user account.
	 * 
	 * @return the user account
	 */
	public String getUserAccount() {
		return userAccount;
	}

	/**
	 * Sets the user account.
	 * 
	 * @param userAccount
	 *            the new user account
	 */
	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	/**
	 * Gets the link user.
	 * 
	 * @return the link user
	 */
	public LinkUser getLinkUser() {
		return linkUser;
	}

	@Override
	public LinkLoginUser getLoginUser() {
		if (linkLoginUser == null && isLogin()) {
			linkLoginUser = new LinkLoginUser(super.getLoginUser());
		}

		return linkLoginUser;
	}

	/**
	 * Gets the file content.
	 * 
	 * @return the file content
	 */
	public String getFileContent() {
		return fileContent;
	}

	/**
	 * Gets the download file.
	 * 
	 * @return the download file
	 */
	public DownloadFile getDownloadFile() {
		return downloadFile;
	}

	/**
	 * Sets the version.
	 * 
	 * @param version
	 *            the new version
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Sets the license.
	 * 
	 * @param license
	 *            the new license
	 */
	public void setLicense(String license) {
		this.license = license;
	}

	/**
	 * Gets the version.
	 * 
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Gets the license.
	 * 
	 * @return the license
	 */
	public String getLicense() {
		return license;
	}

	/**
	 * Gets the file name to show.
	 * 
	 * @return the fileNameToShow
	 */
	public String getFileNameToShow() {
		return fileNameToShow;
	}

	/**
	 * Sets the file name to show.
	 * 
	 * @param fileNameToShow
	 *            the fileNameToShow to set
	 */
	public void setFileNameToShow(String fileNameToShow) {
		this.fileNameToShow = fileNameToShow;
	}

	/**
	 * Gets the drive type.
	 * 
	 * @return the driveType
	 */
	public String getDriveType() {
		return driveType;
	}

	/**
	 * Sets the drive type.
	 * 
	 * @param driveType
	 *            the driveType to set
	 */
	public void setDriveType(String driveType) {
		this.driveType = driveType;
	}

	/**
	 * Gets the drive file id.
	 * 
	 * @return the driveFileId
	 */
	public String getDriveFileId() {
		return driveFileId;
	}

	/**
	 * Sets the drive file id.
	 * 
	 * @param driveFileId
	 *            the driveFileId to set
	 */
	public void setDriveFileId(String driveFileId) {
		this.driveFileId = driveFileId;
	}

	/**
	 * Gets the work collaborator list.
	 * 
	 * @return the work collaborator list
	 */
	public List<LinkCollaborator> getWorkCollaboratorList() {
		if (workCollaboratorList == null) {
			workCollaboratorList = new ArrayList<LinkCollaborator>();
		}
		return workCollaboratorList;
	}

	/**
	 * Sets the work collaborator list.
	 * 
	 * @param workCollaboratorList
	 *            the new work collaborator list
	 */
	public void setWorkCollaboratorList(List<LinkCollaborator> workCollaboratorList) {
		this.workCollaboratorList = workCollaboratorList;
	}

	/**
	 * Gets the city region list.
	 * 
	 * @return the city region list
	 */
	public List<CdRegion> getCityRegionList() {
		if (cityRegionList == null) {
			cityRegionList = new ArrayList<CdRegion>();
		}
		return cityRegionList;
	}

	/**
	 * @param cityRegionList
	 *            the cityRegionList to set
	 */
	public void setCityRegionList(List<CdRegion> cityRegionList) {
		this.cityRegionList = cityRegionList;
	}

	/**
	 * Gets the following user list.
	 * 
	 * @return the following user list
	 */
	public List<LinkUser> getFollowingUserList() {
		if (followingUserList == null) {
			followingUserList = new ArrayList<LinkUser>();
		}
		return followingUserList;
	}

	/**
	 * Sets the following user list.
	 * 
	 * @param followingUserList
	 *            the new following user list
	 */
	public void setFollowingUserList(List<LinkUser> followingUserList) {
		this.followingUserList = followingUserList;
	}

	/**
	 * @return the captchaHtml
	 */
	public String getCaptchaHtml() {
		return captchaHtml;
	}

	/**
	 * @param captchaHtml
	 *            the captchaHtml to set
	 */
	public void setCaptchaHtml(String captchaHtml) {
		this.captchaHtml = captchaHtml;
	}

	/**
	 * @return the message
	 */
	public LinkMail getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(LinkMail message) {
		this.message = message;
	}

	/**
	 * Get the app linkdata url
	 */
	@Override
	public String getAppLinkDataUrl() {
		return SystemProperties.getInstance().getAppLinkdataSystemUrl();
	}

	/**
	 * @return the linkPropertyDescriptionEntry
	 */
	public LinkPropertyDescriptionEntry getLinkPropertyDescriptionEntry() {
		return linkPropertyDescriptionEntry;
	}

	/**
	 * @param linkPropertyDescriptionEntry
	 *            the linkPropertyDescriptionEntry to set
	 */
	public void setLinkPropertyDescriptionEntry(LinkPropertyDescriptionEntry linkPropertyDescriptionEntry) {
		this.linkPropertyDescriptionEntry = linkPropertyDescriptionEntry;
	}

	/**
	 * @return the linkPropertyDescriptionList
	 */
	public List<LinkPropertyDescription> getLinkPropertyDescriptionList() {
		return linkPropertyDescriptionList;
	}

	/**
	 * @param linkPropertyDescriptionList
	 *            the linkPropertyDescriptionList to set
	 */
	public void setLinkPropertyDescriptionList(List<LinkPropertyDescription> linkPropertyDescriptionList) {
		this.linkPropertyDescriptionList = linkPropertyDescriptionList;
	}

	/**
	 * @return the loginUserCollaborator
	 */
	public boolean isLoginUserCollaborator() {
		return loginUserCollaborator;
	}

	/**
	 * @param loginUserCollaborator
	 *            the loginUserCollaborator to set
	 */
	public void setLoginUserCollaborator(boolean loginUserCollaborator) {
		this.loginUserCollaborator = loginUserCollaborator;
	}

	/**
	 * @return the loginUserCommunityCreator
	 */
	public boolean isLoginUserCommunityCreator() {
		return loginUserCommunityCreator;
	}

	/**
	 * @param loginUserCommunityCreator
	 *            the loginUserCommunityCreator to set
	 */
	public void setLoginUserCommunityCreator(boolean loginUserCommunityCreator) {
		this.loginUserCommunityCreator = loginUserCommunityCreator;
	}

	/**
	 * @return the prevFileName
	 */
	public String getPrevFileName() {
		return prevFileName;
	}

	/**
	 * @return the nextFileName
	 */
	public String getNextFileName() {
		return nextFileName;
	}

	/**
	 * @return the manyAvailableHtmlFile
	 */
	public boolean isManyAvailableHtmlFile() {
		return manyAvailableHtmlFile;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public UserWorkType getUserWorkType() {
		return userWorkType;
	}

	public void setUserWorkType(String userWorkType) {
		this.userWorkType = UserWorkType.getType(userWorkType);
	}

	/**
	 * @return the contactInfo
	 */
	public ContactInfo getContactInfo() {
		return contactInfo;
	}

	/**
	 * @param contactInfo
	 *            the contactInfo to set
	 */
	public void setContactInfo(ContactInfo contactInfo) {
		this.contactInfo = contactInfo;
	}

	/**
	 * @return the followerUserList
	 */
	public List<LinkUser> getFollowerUserList() {
		if (followerUserList == null) {
			followerUserList = new ArrayList<LinkUser>();
		}
		return followerUserList;
	}

	/**
	 * @param followerUserList
	 *            the followerUserList to set
	 */
	public void setFollowerUserList(List<LinkUser> followerUserList) {
		this.followerUserList = followerUserList;
	}

	/**
	 * @return the preferList
	 */
	public List<LinkPreferable> getPreferList() {
		return preferList;
	}

	/**
	 * @return the detailTab
	 */
	public String getDetailTab() {
		return detailTab;
	}

	/**
	 * @param detailTab
	 *            the detailTab to set
	 */
	public void setDetailTab(String detailTab) {
		this.detailTab = detailTab;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	/**
	 * @return the domainTreeJson
	 */
	public String getDomainTreeJson() {
		if (StringUtils.isBlank(domainTreeJson)) {
			domainTreeJson = JSONArray.fromObject("[]").toString();
		}
		return domainTreeJson;
	}

	/**
	 * @param domainTreeJson
	 *            the domainTreeJson to set
	 */
	public void setDomainTreeJson(String domainTreeJson) {
		this.domainTreeJson = domainTreeJson;
	}

	/**
	 * @return the datapackageUrl
	 */
	public String getDatapackageUrl() {
		return datapackageUrl;
	}

	/**
	 * @return the urlForRToGetAll
	 */
	public String getUrlForRToGetAll() {
		return urlForRToGetAll;
	}

	/**
	 * @return the needEscapeXml
	 */
	public boolean isNeedEscapeXml() {
		return needEscapeXml;
	}

	public List<RCodeInfo> getCodeListForR() {
		return rCodeList;
	}

	public List<LinkWorkRelatedThing> getRelatedAppList() {
		return relatedAppList;
	}

	public void setRelatedAppList(List<LinkWorkRelatedThing> relatedAppList) {
		this.relatedAppList = relatedAppList;
	}

	public List<LinkWorkRelatedThing> getRelatedAppsWorksList() {
		return relatedAppsWorksList;
	}

	public void setRelatedAppsWorksList(List<LinkWorkRelatedThing> relatedAppsWorksList) {
		this.relatedAppsWorksList = relatedAppsWorksList;
	}

	public String getSubjectIdentifier() {
		return subjectIdentifier;
	}

	public void setSubjectIdentifier(String subjectIdentifier) {
		this.subjectIdentifier = subjectIdentifier;
	}

	/**
	 * @return lod4all api submit turtle download url.
	 */
	public String getLOD4AllApiSubmitTurtleDownloadUrl() {
		if (downloadFile != null && downloadFile.getTurtle() != null) {
			String url = SystemProperties.getInstance().getSystemUrl()
					+ "download/" + this.getWorkId()
					+ "/ttl/" + downloadFile.getTurtle().getFileName();
			return url;
		}
		return StringUtils.EMPTY;
	}

	public String getDecodedSubjectIdentifier() throws UnsupportedEncodingException {
		String decodedSubjectIdentifier;
		decodedSubjectIdentifier = URLDecoder.decode(subjectIdentifier, "UTF-8");
		return decodedSubjectIdentifier;
	}

	public List<LinkRdfFileRecord> getWorkFileContent() {
		return workFileContent;
	}

	public void setWorkFileContent(List<LinkRdfFileRecord> workFileContent) {
		this.workFileContent = workFileContent;
	}

	public List<LinkWorkFile> getLinkWorkFiles() {
		return linkWorkFiles;
	}

	public void setLinkWorkFiles(List<LinkWorkFile> linkWorkFiles) {
		this.linkWorkFiles = linkWorkFiles;
	}

	public Map<String, String> getSimpleDetailViewCityInfo() {
		return simpleDetailViewCityInfo;
	}

	public void setSimpleDetailViewCityInfo(Map<String, String> simpleDetailViewCityInfo) {
		this.simpleDetailViewCityInfo = simpleDetailViewCityInfo;
	}

	public String getExtFileURL() {
		return extFileURL;
	}

	public void setExtFileURL(String extFileURL) {
		this.extFileURL = extFileURL;
	}
}
