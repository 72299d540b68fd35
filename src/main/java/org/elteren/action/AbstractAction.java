/*
 * Base class for the site's Struts2 actions. It gathers the request, response and cookies through
 * the Struts aware-interfaces and records requested key values in prepare. It gives subclasses
 * localized text lookup, a client-side dictionary of validation messages, and helpers that turn
 * JSON or strings into the inputStream a stream result reads. Its remaining getters expose login
 * state, system and domain URLs, and page titles to the views. Most of them resolve lazily: a
 * blank field is filled once from the current domain and language and then reused for the rest of
 * the request.
 */
package org.elteren.action;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.Preparable;
import com.opensymphony.xwork2.util.LocalizedTextUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.CookiesAware;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.elteren.common.logic.login.LoginProviderLogic;
import org.elteren.common.result.entity.CommonUserInfoMessage;
import org.elteren.common.util.LinkCommonUtils;
import org.elteren.entity.param.LinKDataSessionUser;
import org.elteren.entity.result.common.Dictionary;
import org.elteren.entity.result.common.LinkUserMessage;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.entity.support.domain.LinkDomain;
import org.elteren.entity.support.domain.LinkDomainTitleType;
import org.elteren.logic.common.UserMessageLogic;
import org.elteren.logic.user.UserLogic;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.Language;
import org.elteren.util.CommonUtilAccessor;
import org.elteren.util.DomainUtils;
import org.elteren.util.LinkLocalizedTextUtil;
import org.elteren.util.MessageProperties;
import org.elteren.util.NewsFeedSystemUtil;
import org.elteren.util.ServletUtil;
import org.elteren.util.StrutsActionPropertyFilesAccessUtil;
import org.elteren.util.SystemProperties;
import org.elteren.util.UAgentInfo;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Abstract Struts2 action implementation.
 */
public abstract class AbstractAction extends ActionSupport implements Preparable,
	ServletRequestAware, ServletResponseAware, CookiesAware
{

	/**
	 * Class.toString() includes the "class " prefix, so the value is "class
	 * org.elteren.action.AbstractAction.RESPONSE_STATUS".
	 */
	public final static String RESPONSE_STATUS = AbstractAction.class.toString() + ".RESPONSE_STATUS";

	/**
	 * Serialization version required because ActionSupport is Serializable.
	 */
	private static final long serialVersionUID = 6368234244224466756L;

	private static final Logger LOGGER = Logger.getLogger(AbstractAction.class);
	
	/**
	 * Returned unchanged by getRdfValidationUrl; the string ends with an empty URI query
	 * parameter, so the address to validate can be appended directly.
	 */
	private static final String RDF_VALIDATION_URL
		= "http://www.w3.org/RDF/Validator/rdfval?PARSE=Parse+URI&TRIPLES_AND_GRAPH=PRINT_GRAPH&FORMAT=PNG_EMBED&URI=";
	
	/**
	 * Result names that subclass action methods return, to be matched by result names in the
	 * Struts configuration.
	 */
	protected static final class ActionResult
	{
		public static final String SUCCESS = "SUCCESS";
		
		public static final String JSON = "json";
		
		public static final String XML = "xml";
		
		public static final String UPLOAD = "upload";
		
		public static final String UPLOAD_CONTINUE = "upload_continue";

		public final static String IMAGE = "image";

		public static final String FAILED = "failed";

		public static final String REDIRECT = "redirect";

		public static final String INPUT = "input";

		/**
		 * A Struts action that returns null renders no result, so this value is for handlers that
		 * have already written the response themselves.
		 */
		public static final String CHANGE_LOCATION = null; // 返却値のみのレスポンス

		public static final String MOBILE = "mobile"; // Mobile の場合の処理
		
		public static final String PC = "pc"; // PC の場合の処理
	}

	@Autowired
	protected UserLogic userLogic;
	
	@Autowired
	private UserMessageLogic userMessageLogic;

	private HttpServletRequest request;

	private HttpServletResponse response;

	/**
	 * Filled by the Struts cookie interceptor through setCookiesMap; it stays null if that
	 * interceptor is not configured for the action.
	 */
	private Map<String, String> cookieMap;
	
	/**
	 * Set by the setInputStreamFrom helpers and read through getInputStream, typically by a stream
	 * result configured for the action.
	 */
	private InputStream inputStream;
	
	private String tab;
	
	/** ドメイン名*/
	private String domain;
	
	/**
	 * Lazily resolved in getLinkDomain and never cleared, so a later setDomain does not change it
	 * once it is filled.
	 */
	private LinkDomain linkDomain;
	
	/** Page Title */
	private String pageTitle;
	
	/** Page Common Title */
	private String pageCommonTitle;
	
	/** Page Description */
	private String pageDescription;
	
	/** Page Content Title */
	private String pageContentTitle;
	
	
	/** Page Image */
	private String pageImage;
	
	/** Logo Image */
	private String imagePath = "img/linkdata_image.png";
	
	/** App Id */
	private final String fbAppId = LoginProviderLogic.getProviderByName("facebook").getConsumerKey();
	
	private List<CommonUserInfoMessage> messageList;
	
	private String originalUrl;
	
	public void setServletRequest(HttpServletRequest request)
	{
		this.request = request;
	}

	public void setServletResponse(HttpServletResponse response)
	{
		this.response = response;
	}

	public void setCookiesMap(Map<String, String> cookieMap)
	{
		this.cookieMap = cookieMap;
	}
	
	public Map<String, String> getCookiesMap()
	{
		return this.cookieMap;
	}

	/**
	 * Preparable hook that the Struts prepare interceptor calls before the action method runs; it
	 * only delegates to doPrepare.
	 */
	public void prepare()
	{
		doPrepare();
	}
	
	/**
	 * Fills messageList only when a user is logged in. It passes three fixed message codes and the
	 * preferred language code; otherwise the field keeps its previous value.
	 */
	protected void loadUserInfoMessages()
	{
		if (CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin())
		{
			long userId = CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser().getId();
			List<Integer> codes = new ArrayList<Integer>();
			codes.add(101);
			codes.add(102);
			codes.add(104);
			messageList = userMessageLogic.getUserInfoMessages(userId, codes, false, LinkActionContext.getPreferedLanguage().getCode(), 0, 10);
		}
	}

	private void doPrepare()
	{
		StrutsActionPropertyFilesAccessUtil.storeRequestedKeyValues();
	}

	/**
	 * Uses the page language rather than the preferred language used by getLinkText, falling back
	 * to the default when none is set.
	 */
	public Language getLanguage() 
	{
		Language language = LinkActionContext.getPageLanguage();
		if(language == null)
		{
			language = Language.getDefault();
		}
		return language;
	}

	/**
	 * Gets the dictionary.
	 * 先ずDictionaryドメインに今後使用されるキーを追加してから、
	 * Dictionary.getDictionaryで一括してLocaleを含めキーバリューペアを取得する
	 * @return the dictionary.
	 */
	public String getDictionary()
	{
		prepareDictionary();
		return Dictionary.getDictionary();
	}

	/**
	 * Looks up the text for the key in the preferred language, then stores it under the key
	 * produced by Dictionary.genKey.
	 */
	public void addToDictionary(String key)
	{
		String value = getLinkText(key);
		key = Dictionary.genKey(key);
		Dictionary.add(key, value);
	}

	public void addToDictionary(String key, String value)
	{
		key = Dictionary.genKey(key);
		Dictionary.add(key, value);
	}

	/**
	 * Unlike addToDictionary, the stored value comes from a different message key, so one
	 * dictionary entry can show another key's text.
	 */
	public void updateDictionary(String key, String valueKey)
	{
		String value = getLinkText(valueKey);
		key = Dictionary.genKey(key);
		Dictionary.add(key, value);
	}

	public String getLinkText(String key)
	{
		Language language = LinkActionContext.getPreferedLanguage();
		return getLinkText(key, language);
	}

	/**
	 * A null language falls back to the default, and a Locale is built from the language code
	 * alone. With local properties enabled, Struts' LocalizedTextUtil searches property bundles
	 * along this class's hierarchy; otherwise LinkLocalizedTextUtil resolves the text by class
	 * name.
	 */
	public String getLinkText(String key, Language language)
	{
		@SuppressWarnings("unchecked")
		Class<? extends Object> clazz = getClass();
		if (clazz == null)
		{
			// return the key itself
			return key;
		}
		language = language != null ? language : Language.getDefault();
		Locale locale = new Locale(language.getCode());
		if (SystemProperties.getInstance().isUseLocalProperty()) 
		{
			return LocalizedTextUtil.findText(clazz, key, locale);
		}
		return LinkLocalizedTextUtil.findText(clazz.getName(), key, locale);
	}

	/**
	 * The looked-up text is used as a java.text.MessageFormat pattern, so "{0} items" with args
	 * {"3"} gives "3 items". A single quote in the text starts quoted literal text and is not
	 * printed.
	 */
	public String getLinkText(String key, String[] args)
	{
		String val = getLinkText(key);
		MessageFormat mf = new MessageFormat(val);
		return mf.format(args);
	}

	public void setCookie(String key, String value, String domain)
	{
		CommonUtilAccessor.getCookieUtil().setCookie(key, value, domain);
	}

	/**
	 * Registers the shared validation-error keys so that getDictionary always carries them,
	 * whatever a subclass adds.
	 */
	private void prepareDictionary()
	{
		addToDictionary("linkdata.common.error.required");
		addToDictionary("linkdata.common.error.max.length");
		addToDictionary("linkdata.common.error.min.length");
		addToDictionary("linkdata.common.error.range.length");
		addToDictionary("linkdata.common.error.email");
		addToDictionary("linkdata.common.error.url");
		addToDictionary("linkdata.common.error.date");
		addToDictionary("linkdata.common.error.number");
		addToDictionary("linkdata.common.error.digits");
		addToDictionary("linkdata.common.error.equal.to");
		addToDictionary("linkdata.common.error.range");
		addToDictionary("linkdata.common.error.max");
		addToDictionary("linkdata.common.error.min");
		addToDictionary("linkdata.common.error.creditcard");
		addToDictionary("linkdata.common.error.namespaceprefix");

	}

	protected void setInputStreamFromJson(JSON json) {
		setInputStreamFromJson(json, "success");
	}

	/**
	 * Wraps the payload so the client receives {"status": status, "json": json}; the one-argument
	 * overload uses "success" as the status.
	 */
	protected void setInputStreamFromJson(JSON json, String status) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("status", status);
		jsonObject.put("json", json);
		setInputStreamFromString(jsonObject.toString());
	}

	/**
	 * A null string becomes an empty stream rather than a null inputStream. The catch branch is
	 * not reached in practice, because every Java platform must support UTF-8.
	 */
	protected void setInputStreamFromString(String s) {
		if (s == null)
		{
			s = "";
		}
		try 
		{
			inputStream = new ByteArrayInputStream(s.getBytes("UTF-8"));
		}
		catch (UnsupportedEncodingException e) 
		{
			assert (false);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Copies the stream to the response in 1024-byte chunks and closes both streams in finally,
	 * even after an error. SocketException must be caught before IOException because it is a
	 * subclass; it is logged as a warning without a stack trace.
	 */
	protected void writeToOutputStream(InputStream is) 
	{
		ServletOutputStream sos = null;
		try 
		{
			sos = getResponse().getOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) != -1) 
			{
				sos.write(buffer, 0, length);
			}
			sos.flush();
		} 
		catch (SocketException e) 
		{
			LOGGER.warn(e.getMessage());
		} 
		catch (IOException e) 
		{
			LOGGER.error(e.getMessage(), e);
		} 
		finally 
		{
			if (is != null) 
			{
				try 
				{
					is.close();
				} 
				catch (IOException e) 
				{
					LOGGER.warn(e.getMessage());
				}
			}
			if (sos != null) 
			{
				try 
				{
					sos.close();
				} 
				catch (IOException e) 
				{
					LOGGER.warn(e.getMessage());
				}
			}
		}
	}

	/**
	 * <p>ログインしているユーザより依頼を受けているメッセージリストを取得する。
	 *  
	 * @return　LinkUserMessageリスト
	 */
	protected List<LinkUserMessage> getUserMessageList()
	{
		// Stays empty for anonymous users, so callers never receive null.
		List<LinkUserMessage> list = new ArrayList<LinkUserMessage>();
		if (CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin())
		{
			Long userId = CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser().getId();
			Language language = LinkActionContext.getPreferedLanguage();
			// The number of messages fetched comes from the configured user error message count.
			Index index = new Index(SystemProperties.getInstance().getUserErrorMessageCount());
			list = userLogic.getAvailableUserMessageListCodeFillter(userId, language, index);
		}
		return list;
	}

	/**
	 * <p>Velocity Tempateファイルを取得する。
	 * <p> 請求された言語コードが空なら、デファルトの言語を利用してVelocityファイルを取得する
	 * <p> 取得されたVelocityファイルの言語ファイルの存在を調べて、あれば
	 *             言語毎のファイル名を返して、存在しなければ、デファルトの言語のファイルを返す。
	 * @param prefix
	 * @param langCode
	 * @return
	 */
	protected String getVelocityFile(String prefix, String langCode)
	{
		String suffix = ".vm";
		String defaultLangCode = LinkActionContext.getDefaultLanguage().getCode();
		if(StringUtils.isBlank(langCode))
		{
			langCode = defaultLangCode;
		}
		String fileName = prefix + "_" + langCode + suffix;
		//Check it not Exist, then use default file
		if (isVelocityFileExist(fileName))
		{
				return fileName;
		}
		else
		{
			return prefix + "_" + LinkActionContext.getDefaultLanguage().getCode() + suffix;
		}	
	}

	/**
	 * Driveをアップロードする場合のURLを返す
	 * @param driveType Driveの種類
	 * @param fileId アップロードされたファイルID
	 *
	 */
	protected String getDriveUploadUrl(String driveType, String fileId)
	{
		// Builds systemUrl + "upload/" + driveType + "/" + fileId; no separator is inserted after
		// the system URL, so that URL is expected to end with one.
		return getSystemUrl() + "upload/" + driveType + "/" + fileId;
	}

	protected String getUrlEncodedString(String input)
	{
		input = LinkCommonUtils.getEncodeValue(input, "UTF-8");
		return input;
	}

	private boolean isVelocityFileExist(String path)
	{
		// getRealPath resolves against the deployed web application, so this check only sees files
		// present on disk in the exploded deployment.
		String dir = ServletUtil.getServletcontext().getRealPath("WEB-INF/config/velocity");
		File file = new File(dir + "/" + path);
		if (file.exists())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * @return Action Classname
	 */
	public String getActionClassName()
	{
		@SuppressWarnings("unchecked")
		Class<? extends Object> clazz = ActionContext.getContext().getActionInvocation().getAction().getClass();
		if (clazz != null)
		{
			return clazz.getName();
		}
		return null;
	}
	
	/**
	 * 
	 * @return　ログインユーザの場合ページを編集する権限がある場合はTrue:ない場合はFalseを返す
	 */
	public boolean isAllowToPageEdit()
	{
		// Anonymous users are never allowed to edit; for logged-in users the decision also depends
		// on the preferred language code.
		if (CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin())
		{
			LinKDataSessionUser sUser = (LinKDataSessionUser) CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser();
			return userLogic.isAllowToPageEdit(sUser.getId(), LinkActionContext.getPreferedLanguage().getCode());
		}
		return false;
	}
	
	/**
	 * Action Domainに関するページ編集モードの状態を確認する
	 * @return　ページ編集モードならTrue : ページ閲覧モードなら false
	 */
	public boolean isPageEditMode()
	{
		return CommonUtilAccessor.getSessionUtil().isPageEditMode();
	}
	
	/**
	 *　Returns an empty list by default.
	 */
	public List<String> getPrimaryTagList()
	{
		return Collections.emptyList();
	}

	
	/**----- Getter/Setter -----**/
	public InputStream getInputStream()
	{
		return inputStream;
	}
	
	public String getTab() {
		return tab;
	}

	public void setTab(String tab) {
		this.tab = tab;
	}
	
	/**
	 * A blank domain or "localhost" resolves to the root domain; any other name is looked up by
	 * name. The result is cached in linkDomain for later calls.
	 */
	public LinkDomain getLinkDomain() 
	{
		if (linkDomain == null)
		{
			// getDomain() runs first and fills the domain field, so domain is non-null by the time
			// equals is called.
			if (StringUtils.isNotBlank(getDomain()) && !domain.equals("localhost"))
			{
				linkDomain = DomainUtils.getLinkDomainByName(getDomain());
			}
			else
			{
				linkDomain = DomainUtils.getRootDomain();
			}
		}
		return linkDomain;
	}
	
	public String getDomain() {
		// A blank domain is replaced with the configured system domain and stored, so later calls
		// return that value without looking it up again.
		if (StringUtils.isBlank(domain))
		{
			domain = SystemProperties.getInstance().getSystemDomain();
		}
		return domain;
	}

	/**
	 * Setter
	 * @param domain
	 */
	public void setDomain(String domain)
	{
		this.domain = domain;
	}
	
	/**
	 * Login User 
	 * @return　ログインしているかどうかのチェック
	 */
	public boolean isLogin()
	{
		return CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin();
	}

	public LinKDataSessionUser getLoginUser()
	{
		return (LinKDataSessionUser) CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser();
	}

	public String getUserProvider()
	{
		LinKDataSessionUser sUser = (LinKDataSessionUser) CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser();
		if (sUser != null)
		{
			return sUser.getProvider();
		}
		else
		{
			return null;
		}
	}

	public boolean isLoginUserAdmin()
	{
		LinKDataSessionUser sUser = (LinKDataSessionUser) CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser();
		return sUser != null && sUser.isAdmin();
	}

	public String getLoginUserName()
	{
		return CommonUtilAccessor.getLinkDataLoginLogic().getLoginUserName(LinkActionContext.getPreferedLanguage().getCode());
	}

	/**
	 * Returns an empty string rather than null when nobody is logged in.
	 */
	public String getLoginUserAccount()
	{
		LinKDataSessionUser sUser = (LinKDataSessionUser) CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser();
		String account = "";
		if (sUser != null)
		{
			account = sUser.getAccount();
		}
		return account;
	}

	public long getLoginUserId()
	{
		LinKDataSessionUser sUser = (LinKDataSessionUser) CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser();
		// -1 marks "not logged in", since real ids come from the session user.
		long userId = -1;
		if (sUser != null)
		{
			userId = sUser.getId();
		}
		return userId; 
	}
	
	public HttpServletRequest getRequest()
	{
		return request;
	}

	protected HttpServletResponse getResponse() 
	{
		return response;
	}

	public boolean isRequestCameFromSmartPhone()
	{
		String userAgent = getRequest().getHeader("User-Agent");
		String httpAccept = getRequest().getHeader("Accept");
		UAgentInfo agentInfo = new UAgentInfo(userAgent, httpAccept);
		// Because && binds tighter than ||, this returns false when none of the four phone checks
		// match, and also whenever an Android tablet is detected even if a phone check matched.
		if(!agentInfo.detectAndroidPhone() && !agentInfo.detectAndroidWebKit() && !agentInfo.detectIphoneOrIpod() && !agentInfo.isMobilePhone || agentInfo.detectAndroidTablet())
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	public String getQueryString()
	{
		// Returns an empty string when the request has no query part, so views can concatenate the
		// result safely.
		final String q = request.getQueryString();
		return q != null ? q : ""; 
	}
	
	public boolean isAccesslog()
	{
		return SystemProperties.getInstance().isAccesslog();
	}
	
	public String getSystemUrl()
	{
		// Resolves the URL for the current domain; getBaseSystemUrl instead uses the configuration
		// default, ignoring the domain.
		return SystemProperties.getInstance().getSystemUrl(getDomain());
	}
	
	public String getBaseSystemUrl()
	{
		return SystemProperties.getInstance().getSystemUrl();
	}

	public String getRootSystemUrl()
	{
		return SystemProperties.getInstance().getSystemUrl(DomainUtils.getRootDomain().getName());
	}
	
	public String getSystemDomain()
	{
		return SystemProperties.getInstance().getSystemDomain(getDomain());
	}
	
	public String getBaseSystemDomain()
	{
		return SystemProperties.getInstance().getSystemDomain();
	}
	
	public String getAppLinkDataUrl()
	{
		return SystemProperties.getInstance().getAppLinkdataSystemUrl();
	}
	
	public String getIdeaLinkDataUrl()
	{
		return SystemProperties.getInstance().getIdeaLinkdataSystemUrl();
	}
	
	public String getCitydataUrl()
	{
		return SystemProperties.getInstance().getCitydataSystemUrl();
	}
	
	/**
	 * String.replace substitutes every occurrence of the domain, so for domain "d" and code "ja"
	 * each "d" in the URL becomes "ja.d". This is skipped for "localhost".
	 */
	public String getSubDomainSystemUrl()
	{
		String systemUrl = getSystemUrl();
		String domain = getSystemDomain();
		String code = LinkActionContext.getPreferedLanguage().getCode();
		if (!"localhost".equals(domain))
		{
			systemUrl = systemUrl.replace(domain, code + "." + domain);
		}
		return systemUrl;
	}
	
	public String getExternalHost()
	{
		return SystemProperties.getInstance().getExternalHost();
	}
	
	public List<Language> getLanguageList()
	{
		return Language.getLanguageList();
	}
	
	public String getLanguageJsonArray()
	{
		List<Language> list = Language.getLanguageList();
		
		JSONArray array = new JSONArray();
		for(Language lang : list)
			array.add(lang.getCode());
		 return array.toString();
	}

	/**
	 * Lists the system URL of each known domain. The base system URL is appended only when the
	 * current domain is not among them, so the current site is always represented.
	 */
	public String getDomainUrlJsonArray()
	{
		List<LinkDomain> list = DomainUtils.getDomainList();
		
		JSONArray array = new JSONArray();
		boolean knownDomain = false;
		for(LinkDomain linkDomain : list) 
		{
			array.add(SystemProperties.getInstance().getSystemUrl(linkDomain.getName()));
			if (getDomain().equals(linkDomain.getName()))
			{
				knownDomain = true;
			}
		}
		if (!knownDomain)
		{
			array.add(SystemProperties.getInstance().getSystemUrl());
		}
		return array.toString();
	}
	
	public String getValidExtension() 
	{
		return StringUtils.join(MessageProperties.getInstance().getValidExtensionList(), ",");
	}

	/**
	 * Inserts the comma-joined extension list, such as "csv,xls", into the {1} placeholder of the
	 * configured message.
	 */
	public String getFileTypeMessage()
	{
		String validEx = getValidExtension();
		return MessageProperties.getInstance().getFileTypeMessage().replace("{1}", validEx);
	}
	
	/**
	 * When blank, the title is taken from the domain's HOME title in the page language, then from
	 * a localized key. The result is cached, so a value set earlier through setPageTitle takes
	 * precedence.
	 */
	public String getPageTitle()
	{ 
		if (StringUtils.isBlank(pageTitle))
		{
			pageTitle = DomainUtils.getPageTitle(getLinkDomain(), 
					LinkDomainTitleType.HOME, getLanguage());
			if (StringUtils.isBlank(pageTitle))
			{
				pageTitle = getLinkText("linkdata.common.page.title.make.work");
			}
		}
		return pageTitle;
	}
	
	public void setPageTitle(String pageTitle)
	{
		this.pageTitle = pageTitle;
	}
	
	/**
	 * Same lazy fallback as getPageTitle, but using the domain's COMMON title type.
	 */
	public String getPageCommonTitle()
	{ 
		if (StringUtils.isBlank(pageCommonTitle))
		{
			pageCommonTitle = DomainUtils.getPageTitle(getLinkDomain(), 
					LinkDomainTitleType.COMMON, getLanguage());
			if (StringUtils.isBlank(pageCommonTitle))
			{
				pageCommonTitle = getLinkText("linkdata.common.page.title");
			}
		}
		return pageCommonTitle;
	}

	public void setPageCommonTitle(String pageCommonTitle)
	{
		this.pageCommonTitle = pageCommonTitle;
	}
	
	public void setPageDescription(String pageDescription)
	{
		this.pageDescription = pageDescription;
	}
	/**
	 * Only null triggers the fallback here, so an empty description set through the setter is
	 * kept.
	 */
	public String getPageDescription()
	{
		if (pageDescription == null )
			pageDescription = getLinkText("linkdata.common.page.description");
		return pageDescription;
	}

	/**
	 * Same lazy fallback as getPageTitle, but using the CONTENT title type and its own text key.
	 */
	public String getPageContentTitle() 
	{
		if (StringUtils.isBlank(pageContentTitle))
		{
			pageContentTitle = DomainUtils.getPageTitle(getLinkDomain(), 
					LinkDomainTitleType.CONTENT, getLanguage());
			if (StringUtils.isBlank(pageContentTitle))
			{
				pageContentTitle = getLinkText("linkdata.commmon.page.content.title");
			}
		}
		return pageContentTitle;
	}
	
	public void setPageContentTitle(String pageContentTitle) {
		this.pageContentTitle = pageContentTitle;
	}
	
	/**
	 *  setter of imagePath
	 */
	public void setImagePath(String imagePath)
	{
		this.imagePath = imagePath;
	}
	
	public String getImagePath()
	{
		return imagePath;
	}

	/**
	 * Get FB APP ID as a long value.
	 * @return
	 */
	public long getFbAppIdAsLong()
	{
		// Long.parseLong throws NumberFormatException if the configured consumer key is not a
		// plain decimal number.
		return Long.parseLong(getFbAppId());
	}
	
	public String getFbAppId()
	{
		return fbAppId;
	}
	
	/**
	 * When a user is logged in, this reloads messages on every call and overwrites any value given
	 * to setMessageList.
	 */
	public List<CommonUserInfoMessage> getMessageList() {
		loadUserInfoMessages();
		return messageList;
	}

	public void setMessageList(List<CommonUserInfoMessage> linkUserMessages) {
		this.messageList = linkUserMessages;
	}
	
	public String getRdfValidationUrl()
	{
		return RDF_VALIDATION_URL;
	}
	
	public String getOriginalUrl() 
	{
		return originalUrl;
	}
	
	public void setOriginalUrl(String originalUrl) 
	{
		this.originalUrl = originalUrl;
	}
	
	/**
	 * 
	 * @return Get RSS Feed URL 
	 */
	public String getRssFeedUrl()
	{
		return NewsFeedSystemUtil.getDeafultRssFeedUrl();
	}
	
	/**
	 * 
	 * @return Get News Feed System URL
	 */
	public String getNewsFeedSystemUrl()
	{
		return NewsFeedSystemUtil.getNewsFeedSystemUrl();
	}
	
	/**
	 * @return　ユーザーデータSystemURL
	 */
	public String getUserLinkDataSystemUrl()
	{
		return SystemProperties.getInstance().getUserLinKDataSystemUrl();
	}
	
	/**
	 * URL prefix of user images
	 * @return
	 */
	public String getUserImageUrlPrefix()
	{
		// The user-data system URL is used as a prefix as-is, so it is expected to end with a
		// separator before "user/image/".
		String imageUrlPrefix = SystemProperties.getInstance().getUserLinKDataSystemUrl() + "user/image/";
		return imageUrlPrefix;
	}
	
	/**
	 * URL of the image used when a user has no image
	 * @return
	 */
	public String getUserNoImageUrl()
	{
		String noImageUrl = SystemProperties.getInstance().getUserLinKDataSystemUrl() + "img/no-user-image.png";
		return noImageUrl;
	}

	/**
	 * Bound from request parameters only; the language methods here read LinkActionContext and
	 * never read this field.
	 */
	private String lang;
	
	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}
	
	public String getPageImage()
	{
		return pageImage;
	}
	
	public void setPageImage(String pageImage)
	{
		this.pageImage = pageImage;
	}
}
