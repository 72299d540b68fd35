/*
 * Serves AJAX requests: each public action method reads request parameters bound through the
 * setters (term, userAccount, workId, code, regionId, prefectureId, communityName,
 * linkPropertyMappingList), queries a logic bean, writes a JSON body to the input stream and
 * returns "json". refreshFileDownload and getUserRankList instead fill work or userList and return
 * a view result. Most JSON replies are wrapped by setStream as a status plus json payload, while
 * getCityByTerm writes a bare array. prepare initializes facebookLogic with the current request
 * and response before an action runs. Accepting or rejecting property mappings updates each stored
 * mapping's status and mails both the proposer and the logged-in owner.
 */
package org.elteren.action.ajax;

import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.action.AbstractAction;
import org.elteren.common.entity.param.LoginProvider;
import org.elteren.common.entity.type.SortOption;
import org.elteren.common.logic.login.LoginProviderLogic;
import org.elteren.common.logic.mail.MailLogic;
import org.elteren.entity.param.LinKDataSessionUser;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkPropertyDescription;
import org.elteren.entity.result.LinkPropertyDescriptionEntry;
import org.elteren.entity.result.LinkPropertyMapping;
import org.elteren.entity.result.LinkUser;
import org.elteren.entity.result.LinkWork;
import org.elteren.entity.result.LinkWorkFile;
import org.elteren.entity.result.citydata.CdCity;
import org.elteren.entity.result.citydata.CdPrefecture;
import org.elteren.entity.result.common.DownloadFile;
import org.elteren.entity.support.velocity.LinkVelocity;
import org.elteren.entity.type.UserMessageType;
import org.elteren.logic.AreaLogic;
import org.elteren.logic.PropertyLogic;
import org.elteren.logic.UserFollowLogic;
import org.elteren.logic.WorkFileLogic;
import org.elteren.logic.WorkLogic;
import org.elteren.logic.common.UserMessageLogic;
import org.elteren.logic.community.CommunityLogic;
import org.elteren.logic.community.FacebookLogic;
import org.elteren.logic.user.UserCommonLogic;
import org.elteren.logic.user.UserLogic;
import org.elteren.service.entity.db.Tag;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.db.UserName;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.param.mail.MailMessage;
import org.elteren.service.entity.type.MailContentType;
import org.elteren.service.entity.type.MappingStatus;
import org.elteren.service.entity.type.SortOrder;
import org.elteren.util.CommonUtilAccessor;
import org.springframework.beans.factory.annotation.Autowired;

public class AjaxAction extends AbstractAction {
	private static final long serialVersionUID = -3119378365211668067L;

	private static final Logger LOGGER = Logger.getLogger(AjaxAction.class);

	/**
	 * Resolved once at class load and handed to facebookLogic.init on every prepare.
	 */
	private static final LoginProvider FB_PROVIDER = LoginProviderLogic.getProviderByName("facebook");
	/**
	 * Passed to new Index in getUserRankList to set how many ranked users are requested.
	 */
	private static final int USER_LIST_SIZE = 10;

	@Autowired
	protected WorkLogic workLogic;
	@Autowired
	protected MailLogic mailLogic;
	@Autowired
	protected UserCommonLogic userCommonLogic;
	@Autowired
	protected PropertyLogic propertyLogic;
	@Autowired
    protected CommunityLogic communityLogic;

	protected String userAccount; // 検索したいユーザーアカウント
	protected String workId; // 検索したい作品ID
	protected Long communityId;
	protected Long communityCategoryId;
    protected String communityName;
	private String code; // 対象コード
	/**
	 * Set only by refreshFileDownload with the requested work's file map, and read by the view
	 * through getWork.
	 */
	private LinkWork work;
	/**
	 * Private and never reassigned, so isEnableDelete always returns true.
	 */
	private boolean enableDelete = true;
	private int regionId;
	private int prefectureId;
	private String term; // 検索したい内容
	private List<LinkPropertyMapping> linkPropertyMappingList; // 承認/却下するプロパティマッピング
	private int communityManagerId; // コミュニティ管理者ID
	private List<LinkUser> userList;
	private String turtleFileUrl;

	@Autowired
	private AreaLogic areaLogic;

	@Autowired
	private FacebookLogic facebookLogic;

	@Autowired
	private UserFollowLogic userFollowLogic;

	@Autowired
	private WorkFileLogic workFileLogic;


	@Override
	public void prepare() {
	    super.prepare();
	    doPrepare();
	}

	/**
	 * Wraps a payload as {"status": status, "json": payload}; e.g. status success with an array of
	 * two tags gives {"status":"success","json":["a","b"]}, written as the response stream.
	 */
	protected void setStream(JSON json, String status) {
		JSONObject obj = new JSONObject();
		obj.put("status", status);
		obj.put("json", json);
		setInputStreamFromString(obj.toString());
	}

	/**
	 * Writes only {"status":"error"} with no json key, so a client cannot rely on json being
	 * present when status is error.
	 */
	private void setError() {
		JSONObject obj = new JSONObject();
		obj.put("status", "error");
		setInputStreamFromString(obj.toString());
	}


  /**
   * Reports whether userAccount may be used: it is unavailable only when it is non-blank, differs
   * ignoring case from the logged-in user's account, and equals ignoring case the account of the
   * user found for it; then that user's id is returned too. For example, a user typing their own
   * account in different case still gets available true.
   */
  public String checkUserAccount() {
    LinkUser linkUser = userCommonLogic.getLinkUserByAccount(userAccount);
    JSONObject obj = new JSONObject();

    // ユーザーIDが入力されていて、現在ログイン中のユーザー以外は、ユーザーが存在している場合は使えないことにする
    if (StringUtils.isNotBlank(userAccount)
        && !userAccount.equalsIgnoreCase(CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser().getAccount())
        && userAccount.equalsIgnoreCase(linkUser.getAccount())) {
      obj.put("id", linkUser.getUserId());
      obj.put("available", false);
    } else {
      obj.put("available", true);
    }
    setStream(obj, "success");
    return "json";
  }

  /**
   * Returns failed when workId cannot be parsed, since createWorkId returns null then; otherwise
   * builds a fresh LinkWork carrying only the work's files grouped by getFileMapByType, for the
   * SUCCESS view to render through getWork.
   */
  public String refreshFileDownload() {
	    WorkId id = WorkId.createWorkId(workId);
		if (id == null) {
			return "failed";
		} else {
			work = new LinkWork();
			List<LinkWorkFile> fileList = workLogic.getWorkFileListByWorkId(id.getId());
			Map<String, DownloadFile> fileMap = workLogic.getFileMapByType(fileList);
			work.setFileMap(fileMap);
	        return "SUCCESS";
		}
  }

  public String hideUserMessage() {
    // code must be a decimal integer string; Integer.parseInt throws NumberFormatException for
    // null or non-numeric input before the login check runs.
    UserMessageType type = UserMessageType.getByCode(Integer.parseInt(code));
    // Only a logged-in user with a known message type can hide a message; every other case replies
    // with the error status.
    if (CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin() && type != null) {
      boolean flag = UserMessageLogic.hideUserMessage(type, CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser().getId());
      JSONObject obj = new JSONObject();
      obj.put("hide", flag);
      setStream(obj, "success");
    } else {
      setError();
    }
    return "json";
  }

  /**
   * Writes the bare array without the setStream wrapper, with id and value keys per city. Each id
   * is Tag.CITY_TAG_SUFFIX concatenated before the city id, so city 42 gets that suffix string
   * followed by 42.
   */
  public String getCityByTerm () {
  	JSONArray arr = new JSONArray();
  	List<CdCity> cdCityList = areaLogic.getCityListByTerm(term);
  	// The term is passed again so addAllCityOptionToTop can decide on the extra option; its
  	// returned list replaces the matches.
  	cdCityList = areaLogic.addAllCityOptionToTop(term, cdCityList);
  	for (CdCity cdCity : cdCityList) {
  		JSONObject o = new JSONObject();
  		o.put("id", Tag.CITY_TAG_SUFFIX + cdCity.getId());
  		o.put("value", cdCity.getDisplayName());
  		arr.add(o);
  	}
  	setInputStreamFromString(arr.toString());
  	return "json";
  }

  /**
   * コラボレーター追加/編集時にユーザー名で検索
   */
  public String getCollaboratorList() {
  	JSONArray arr = new JSONArray();
  	String term = getTerm();

  	// 入力されたキーワードでインデックス検索
  	List<UserName> userNameList = userLogic.getUserNameListByTerm(term);

  	for (UserName userName : userNameList) {
	  	// Each matched name costs one extra user lookup to get the account, so lookups grow with
	  	// the number of matches.
	  	User user = UserLogic.getUserById(userName.getUserId());
  		JSONObject obj = new JSONObject();
  		obj.put("name", userName.getName());
  		obj.put("account", user.getAccount());
  		arr.add(obj);
  	}
  	setStream(arr, "success");
  	return "json";
  }

  /**
   * コラボレーター追加/編集時にID検索
   */
  public String getCollaboratorListByAccount() {
  	JSONArray arr = new JSONArray();
  	String term = getTerm();
  	// Searches by account rather than by name, the counterpart of getCollaboratorList.
  	List<User> userList = userLogic.getUserNameListByAccountTerm(term);

  	for (User user : userList) {
  		// Falls back to the account when the user has no name in the current language, so the name
  		// key is never blank while the account is not.
  		String userName = userCommonLogic.getUserNameByCurrentLanguage(user.getId());
  		if (StringUtils.isBlank(userName)) {
  		  userName = user.getAccount();
  		}
  	  JSONObject obj = new JSONObject();
  	  obj.put("name", userName);
  	  obj.put("account", user.getAccount());
  	  arr.add(obj);
  	}
  	setStream(arr, "success");
  	return "json";
  }

  /**
   * Same name search as getCollaboratorList, but returns user ids instead of accounts and needs no
   * per-user lookup.
   */
  public String getAvailableUserListByTerm() {
  	JSONArray arr = new JSONArray();
  	String term = getTerm();
  	List<UserName> userNameList = userLogic.getUserNameListByTerm(term);
  	for (UserName userName : userNameList) {
  		JSONObject obj = new JSONObject();
  		obj.put("name", userName.getName());
  		obj.put("id", userName.getUserId());
  		arr.add(obj);
  	}
  	setStream(arr, "success");
  	return "json";
  }

  /**
   * Replies with a plain array of tag names, not objects with ids.
   */
  public String getTagByTerm () {
  	JSONArray arr = new JSONArray();
  	List<Tag> tagList = areaLogic.getTagListByTerm(term);
  	for (Tag tag : tagList) {
  		arr.add(tag.getName());
  	}
  	setStream(arr, "success");
  	return "json";
  }

  public String getPrefectureList() {
  	// regionId stays 0 when no parameter is bound, and that value is passed to the query as is.
  	List<CdPrefecture> cdPrefectureList = areaLogic.getPrefectureListByRegion(regionId);
  	JSONArray arr = new JSONArray();

  	for (CdPrefecture cdPrefecture : cdPrefectureList) {
  		JSONObject o = new JSONObject();
  		o.put("id", cdPrefecture.getId());
  		o.put("name", cdPrefecture.getName());
  		arr.add(o);
  	}

  	setStream(arr, "success");
  	return "json";
  }

  /**
   * Like getCityByTerm but filtered by prefectureId, wrapped by setStream and using a name key
   * instead of value; bringAllOptionToTop reorders the list before output.
   */
  public String getCityList() {
  	List<CdCity> cdCityList = areaLogic.getCityListByPrefecture(prefectureId);
  	cdCityList = areaLogic.bringAllOptionToTop(cdCityList);

  	JSONArray arr = new JSONArray();
  	for (CdCity cdCity : cdCityList) {
  		JSONObject o = new JSONObject();
  		o.put("id", Tag.CITY_TAG_SUFFIX + cdCity.getId());
  		o.put("name", cdCity.getDisplayName());
  		arr.add(o);
  	}

  	setStream(arr, "success");
  	return "json";
  }

  /**
   * コミュニティ名が使用可能か確認する
   */
  public String checkCommunity() {
  	JSONObject obj = new JSONObject();

  	if (StringUtils.isNotBlank(communityName)) {
      boolean availableName = communityLogic.isAvailableCommunityName(communityId, communityName);
  		obj.put("name", communityName);
  		if (availableName) {
  			obj.put("available", true);
  		} else {
  			obj.put("available", false);
  		}
  	} else {
  		obj.put("available", false);
  	}

  	setStream(obj, "success");
  	return "json";
  }

  /**
   * リンクセットの変更を承認する
   */
  public String acceptPropertyMapping() {
	  JSONObject obj = new JSONObject();

	  for (LinkPropertyMapping lMapping : linkPropertyMappingList) {
		  // Reassigning the loop variable only changes the local reference; the submitted list
		  // keeps its posted items.
		  lMapping = propertyLogic.getLinkPropertyMappingByMappingId(lMapping.getId());

		  if (lMapping != null) {
			  propertyLogic.responseToPropertyMapping(lMapping.getId(), MappingStatus.ACCEPT);

			  LinkPropertyDescription lDescription = propertyLogic.getLinkPropertyDescriptionByDescriptionId(lMapping.getDescriptionId());

			  // The entry supplies the work id and HTML file name that make up the URL placed in
			  // both mails.
			  LinkPropertyDescriptionEntry lEntry = propertyLogic.getLinkPropertyDescriptionEntryByEntryId(lDescription.getEntryId());

			  WorkId workId = WorkId.createWorkId(lEntry.getWorkId());
			  String url = getHtmlFileUrl(workId, lEntry.getFileName());

			  // 提案ユーザーにメールを送る
			  sendAcceptPropertyMappingMail(lMapping, lDescription.getProperty(), url);
			  // オーナー側にもメールを送る
			  sendAcceptPropertyOwnerMail(lMapping.getMapping(), lDescription.getProperty(), lMapping.getCreator(), url);
		  }
	  }

	  setStream(obj, "success");
	  return "json";
  }

  /**
   * リンクセットの変更を却下する
   */
  public String rejectPropertyMapping() {
	  JSONObject obj = new JSONObject();

	  for (LinkPropertyMapping lMapping : linkPropertyMappingList) {

		  lMapping = propertyLogic.getLinkPropertyMappingByMappingId(lMapping.getId());

		  if (lMapping != null) {
			  propertyLogic.responseToPropertyMapping(lMapping.getId(), MappingStatus.REJECT);

			  LinkPropertyDescription lDescription = propertyLogic.getLinkPropertyDescriptionByDescriptionId(lMapping.getDescriptionId());

			  LinkPropertyDescriptionEntry lEntry = propertyLogic.getLinkPropertyDescriptionEntryByEntryId(lDescription.getEntryId());

			  WorkId workId = WorkId.createWorkId(lEntry.getWorkId());
			  String url = getHtmlFileUrl(workId, lEntry.getFileName());

			  // 提案ユーザーにメールを送る
			  sendRejectPropertyMappingMail(lMapping, lDescription.getProperty(), url);

			  // オーナー側にもメールを送る
			  sendRejectPropertyOwnerMail(lMapping.getMapping(), lDescription.getProperty(), lMapping.getCreator(), url);
		  }
	  }

	  setStream(obj, "success");
	  return "json";
  }

  /**
   * ユーザーランキング（ファイル数で）を取得する
   */
  public String getUserRankList() {
   userList = userLogic.getUserListbyFileCount(SortOption.POPULARITY, SortOrder.DESCENDING, new Index(USER_LIST_SIZE));
   return "SUCCESS";
  }

  /**
   * Mails the mapping's creator in the creator's language: the subject comes from the accept text
   * key, and the propertyMappingAccept template receives the receiver name, the suggested property
   * taken from the mapping value, the original property and the URL; the mail is sent as plain
   * text.
   */
  private void sendAcceptPropertyMappingMail(LinkPropertyMapping lMapping, String originalproperty ,String url) {
    MailMessage mailMessage = new MailMessage();

    LinkUser lUser = lMapping.getCreator();

    mailMessage.setSubject(getLinkText("work.property.mapping.mail.subject.accept", lUser.getLanguage()));

    LinkVelocity linkVelocity = new LinkVelocity(getVelocityFile("propertymapping/propertyMappingAccept", lUser.getLangCode()));
    linkVelocity.addContext("receivername", lUser.getName());
    linkVelocity.addContext("suggestedproperty", lMapping.getMapping());
    linkVelocity.addContext("originalproperty", originalproperty);
    linkVelocity.addContext("url", url);

    mailMessage.setText(linkVelocity.getText());
    mailMessage.setSentDate(new Date());

    mailMessage.setReceiverList(MailLogic.getReceiverList(lUser.getName(), lUser.getMail()));

    mailLogic.send(mailMessage, MailContentType.TEXT_PLAIN);
  }

  /**
   * リンクセットがAcceptされたときにオーナー側に送るためのメール
   *
   * @param suggestedProperty
   * @param originalproperty
   * @param suggestedUser
   * @param url
   */
  private void sendAcceptPropertyOwnerMail(String suggestedProperty, String originalproperty ,LinkUser suggestedUser, String url) {
    // The owner is the logged-in user performing the action; the cast throws ClassCastException if
    // the login user is not a LinKDataSessionUser.
    LinKDataSessionUser sUser = (LinKDataSessionUser) CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser();

    MailMessage mailMessage = new MailMessage();

    mailMessage.setSubject(getLinkText("work.property.mapping.mail.subject.accept", sUser.getLanguage()));

    // Template language comes from sUser.getLanguage().getCode(), whereas the creator mails use
    // getLangCode().
    LinkVelocity linkVelocity = new LinkVelocity(getVelocityFile("propertymapping/propertyMappingAcceptOwner", sUser.getLanguage().getCode()));
    linkVelocity.addContext("receivername", sUser.getName());
    linkVelocity.addContext("suggestedproperty", suggestedProperty);
    linkVelocity.addContext("originalproperty", originalproperty);
    linkVelocity.addContext("suggesteduser", suggestedUser.getName());
    linkVelocity.addContext("url", url);

    mailMessage.setText(linkVelocity.getText());
    mailMessage.setSentDate(new Date());

    mailMessage.setReceiverList(MailLogic.getReceiverList(sUser.getName(), sUser.getMail()));

    mailLogic.send(mailMessage, MailContentType.TEXT_PLAIN);
  }

  /**
   * Reject counterpart of sendAcceptPropertyMappingMail, differing only in the subject key and
   * template name.
   */
  private void sendRejectPropertyMappingMail(LinkPropertyMapping lMapping, String originalproperty ,String url) {
    MailMessage mailMessage = new MailMessage();

    LinkUser lUser = lMapping.getCreator();

    mailMessage.setSubject(getLinkText("work.property.mapping.mail.subject.reject", lUser.getLanguage()));

    LinkVelocity linkVelocity = new LinkVelocity(getVelocityFile("propertymapping/propertyMappingReject", lUser.getLangCode()));
    linkVelocity.addContext("receivername", lUser.getName());
    linkVelocity.addContext("suggestedproperty", lMapping.getMapping());
    linkVelocity.addContext("originalproperty", originalproperty);
    linkVelocity.addContext("url", url);

    mailMessage.setText(linkVelocity.getText());
    mailMessage.setSentDate(new Date());

    mailMessage.setReceiverList(MailLogic.getReceiverList(lUser.getName(), lUser.getMail()));

    mailLogic.send(mailMessage, MailContentType.TEXT_PLAIN);
  }

  /**
   * リンクセットがRejectされたときにオーナー側に送るためのメール
   *
   * @param suggestedProperty
   * @param originalproperty
   * @param suggestedUser
   * @param url
   */
  private void sendRejectPropertyOwnerMail(String suggestedProperty, String originalproperty ,LinkUser suggestedUser, String url) {
    // Same steps as sendAcceptPropertyOwnerMail; only the reject subject key and the
    // propertyMappingRejectOwner template differ.
    LinKDataSessionUser sUser = (LinKDataSessionUser) CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser();

    MailMessage mailMessage = new MailMessage();

    mailMessage.setSubject(getLinkText("work.property.mapping.mail.subject.reject", sUser.getLanguage()));

    LinkVelocity linkVelocity = new LinkVelocity(getVelocityFile("propertymapping/propertyMappingRejectOwner", sUser.getLanguage().getCode()));
    linkVelocity.addContext("receivername", sUser.getName());
    linkVelocity.addContext("suggestedproperty", suggestedProperty);
    linkVelocity.addContext("originalproperty", originalproperty);
    linkVelocity.addContext("suggesteduser", suggestedUser.getName());
    linkVelocity.addContext("url", url);

    mailMessage.setText(linkVelocity.getText());
    mailMessage.setSentDate(new Date());

    mailMessage.setReceiverList(MailLogic.getReceiverList(sUser.getName(), sUser.getMail()));

    mailLogic.send(mailMessage, MailContentType.TEXT_PLAIN);
  }

  // *****************************************
  // private
  // *****************************************
  private void doPrepare() {
        facebookLogic.init(FB_PROVIDER, getRequest(), getResponse());
  }

  private String getHtmlFileUrl(WorkId workId, String htmlFile) {
    // Joins the system URL, "work/", the formal id, "/" and the file name, with no slash added
    // after getSystemUrl; e.g. formal id W1 and page.html give the system URL followed by
    // work/W1/page.html.
    return getSystemUrl() + "work/" + workId.getFormalId() + "/" + htmlFile;
  }

	// *****************************************
	// getter/setter
	// *****************************************
	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(Long communityId) {
		this.communityId = communityId;
	}

	public Long getCommunityCategoryId() {
		return communityCategoryId;
	}

	public void setCommunityCategoryId(Long communityCategoryId) {
		this.communityCategoryId = communityCategoryId;
	}

  public String getCommunityName() {
    return communityName;
  }

  public void setCommunityName(String communityName) {
    this.communityName = communityName;
  }

  public LinkWork getWork() {
		return work;
	}

	public boolean isEnableDelete() {
		return enableDelete;
	}

	public int getRegionId() {
		return regionId;
	}

	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}

	public int getPrefectureId() {
		return prefectureId;
	}

	public void setPrefectureId(int prefectureId) {
		this.prefectureId = prefectureId;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public List<LinkPropertyMapping> getLinkPropertyMappingList() {
		return linkPropertyMappingList;
	}

	public void setLinkPropertyMappingList(List<LinkPropertyMapping> linkPropertyMappingList) {
		this.linkPropertyMappingList = linkPropertyMappingList;
	}

	public int getCommunityManagerId() {
		return communityManagerId;
	}

	public void setCommunityManagerId(int communityManagerId) {
		this.communityManagerId = communityManagerId;
	}

	public List<LinkUser> getUserList() {
    return userList;
  }

  public String getTurtleFileUrl() {
    return turtleFileUrl;
  }

  public void setTurtleFileUrl(String turtleFileUrl) {
    this.turtleFileUrl = turtleFileUrl;
  }

}
