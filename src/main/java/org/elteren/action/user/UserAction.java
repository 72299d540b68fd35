/*
 * Handles user account flows that are carried out by an external LinKData user system: login,
 * account display, logout, mail verification and hiding user messages. Most handlers read the
 * logged-in user from the login logic in CommonUtilAccessor. They build a URL on the external
 * system from SystemProperties plus the account, instance id and preferred locale. Then they
 * either pass it to RedirectLogic or store it in r for a redirect result. The r field carries a
 * return URL in from the request and back out to the view.
 */
package org.elteren.action.user;

import com.opensymphony.xwork2.interceptor.ParameterNameAware;

import java.io.IOException;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.ClientProtocolException;
import org.apache.log4j.Logger;
import org.elteren.action.AbstractAction;
import org.elteren.common.exception.LinkException;
import org.elteren.common.logic.consumer.ConsumerClientApiUserLogic;
import org.elteren.common.logic.mail.MailLogic;
import org.elteren.common.util.HttpRestClient;
import org.elteren.common.util.HttpRestClientResponse;
import org.elteren.common.util.LinkCommonSocialUserAccountUtil;
import org.elteren.entity.param.AccessLevel;
import org.elteren.entity.param.LinKDataSessionUser;
import org.elteren.entity.result.LinkUser;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.logic.FileLogic;
import org.elteren.logic.WorkLogic;
import org.elteren.logic.common.RedirectLogic;
import org.elteren.logic.user.UserCommonLogic;
import org.elteren.service.entity.type.MailStatus;
import org.elteren.util.CommonUtilAccessor;
import org.elteren.util.SystemProperties;
import org.springframework.beans.factory.annotation.Autowired;

public class UserAction extends AbstractAction implements ParameterNameAware {
	private static final long serialVersionUID = 648671041258616081L;

	private static final Logger LOGGER = Logger.getLogger(UserAction.class);

	@Autowired
	private FileLogic fileLogic;

	@Autowired
	private WorkLogic workLogic;

	@Autowired
	private MailLogic mailLogic;
	
	@Autowired
	private UserCommonLogic userCommonLogic;
	
	private String provider;

	private String code;
	
	private String userAccount;
	
	/**
	 * Return URL taken from the request; loginpopup, show and logout may overwrite it with the
	 * external redirect target they build.
	 */
	private String r;
	
	private String state;
	
	private LinkUser linkUser;

	private boolean rdfWorkEmpty = false;
	
	private String keyword;
	
	private boolean preference;
	
	private List<AccessLevel> accessLevel;
	
	private boolean loginPage = false;
	
	private String user_result;
	
	private Long userId;
	
	private List<Integer> codes;
	
	@Override
	public void prepare() {
		super.prepare();
		prepareDictionary();
	}
	
	/**
	 * When nobody is logged in, r is replaced by the external login URL, which carries the old r
	 * as its own return parameter plus the locale code. A logged-in user keeps r unchanged, and
	 * the result is redirect either way. Example: r=/home becomes the external base plus
	 * login/user_login.action?r=/home&request_locale=<code>.
	 */
	public String loginpopup() {
		boolean isUserLogin = CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin();
		if(isUserLogin == false)
		{
			// Build new Redirect url with external LinKData
			String url = SystemProperties.getInstance().getUserLinKDataSystemUrl() + "login/user_login.action?r="+ r + "&request_locale=" + LinkActionContext.getPreferedLanguage().getCode();
	        r = url;
		}
		return "redirect";
	}
	
	public String loginclose(){
		if(StringUtils.isNotBlank(user_result))
		{
			try
			{
				// Plus signs in this value arrive as spaces after form decoding, so they are
				// restored before parsing.
				user_result = user_result.replace(" ", "+");
				LinkCommonSocialUserAccountUtil util = LinkCommonSocialUserAccountUtil.LinkCommonSocialUserAccountUtilBuilder.createInstanse(user_result.trim());
				
				// Success means the parsed value has neither an error code nor an error message; a
				// blank input, any error, or a LinkException while parsing leads to failed.
				if(StringUtils.isBlank(util.getErrorCode()) && StringUtils.isBlank(util.getErrorMessage())){
					return "redirect";
				}
			}
			catch(LinkException e)
			{
				LOGGER.error(e.getMessage(),e);
				return "failed";
			}
			
		}
		return "failed";
	}
	
	/**
	 * First half of a round trip. The external account page gets showcallback.action on this
	 * system as its return URL. showCallBack then sends the browser on to the user's own page. The
	 * account is URL-encoded once and used both in the path and as login_user_account.
	 */
	public String show(){

		LinKDataSessionUser sUser = (LinKDataSessionUser)CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser();
		if(sUser != null)
		{
			String account = sUser.getAccount();
			account = super.getUrlEncodedString(account);
	        String redirectUrl = SystemProperties.getInstance().getSystemUrl() + "account/showcallback.action";			
	        // Build new Redirect url with external LinKData
	        r = SystemProperties.getInstance().getUserLinKDataSystemUrl() + "user/" + account + "/account?r=" + redirectUrl + "&instance_id=" + sUser.getInstnaceId() + "&login_user_account=" + account + "&request_locale=" + LinkActionContext.getPreferedLanguage().getCode();
	        RedirectLogic.redirect(r);			

			return "redirect";
		}
		else
		{
			return "failed";
		}
	}
	
	/**
	 * Redirects the logged-in user to this system's user/<account> page; with no login user it
	 * does nothing.
	 */
	public void showCallBack(){
				
		LinKDataSessionUser sUser = (LinKDataSessionUser)CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser();
		if(sUser != null)
		{
			String account = sUser.getAccount();
			account = super.getUrlEncodedString(account);
	        String redirectUrl = SystemProperties.getInstance().getSystemUrl() + "user/" + account;			
	        RedirectLogic.redirect(redirectUrl);
		}
	}
	
	/**
	 * Reads the instance id before the session login is cleared, because the external logout URL
	 * needs it; a login user must be present. An empty r falls back to this system's base URL.
	 * Returns null because the redirect is issued directly.
	 */
	public String logout(){
		
		String instanceId = CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser().getInstnaceId();
		CommonUtilAccessor.getLinkDataLoginLogic().setLoginUser(null, false);

		if(StringUtils.isEmpty(r))
		{
			r = SystemProperties.getInstance().getSystemUrl();
		}

		// Build new Redirect url with external LinKData
		String redirectUrl = SystemProperties.getInstance().getUserLinKDataSystemUrl() + "login/user_log_out.action?r=" + r + "&instance_id=" + instanceId;
		RedirectLogic.redirect(redirectUrl);
		return null;
	}
	
	/**
	 * Calls the external user API with the HTTP credentials from SystemProperties to hide the
	 * listed message codes for userId. It then answers with the JSON object {hide: true} through
	 * the json result.
	 */
	public String hideUserMessage() {
		String url = SystemProperties.getInstance().getUserLinKDataSystemUrl();
		String userName = SystemProperties.getInstance().getHttpCredentialUsername();
		String pwd = SystemProperties.getInstance().getHttpCredentialPassword();
		ConsumerClientApiUserLogic consumerUserLogic = new ConsumerClientApiUserLogic(url, userName, pwd);
		consumerUserLogic.hideApiUserMessages(codes, userId);
		JSONObject obj = new JSONObject();
		obj.put("hide", true);
		setInputStreamFromJson(obj, "success");
		return "json";
	}
	
	/**
	 * Returns false only when someone is logged in, their account is null or differs from
	 * userAccount ignoring case, and the stored user found for userAccount has that account.
	 * Example: logged in as alice with userAccount=bob and a lookup returning Bob gives false, so
	 * the caller redirects away. With userAccount=alice the lookup is skipped and the result is
	 * true.
	 */
	private boolean isLoginUser(LinKDataSessionUser loginUser) {
		
		if(loginUser != null && (loginUser.getAccount() == null || loginUser.getAccount().equalsIgnoreCase(userAccount) == false)) {
			LinkUser lUser = userCommonLogic.getLinkUserByAccount(userAccount);
			if(StringUtils.isNotBlank(userAccount) && userAccount.equalsIgnoreCase(lUser.getAccount())){
				return false;
			}
		}
		return true;
		
	}
	
	private void prepareDictionary()
	{

		addToDictionary("account.form.available.message");
		addToDictionary("account.form.not.available.message");
		addToDictionary("account.form.enter.valid.account.message");
	
	}
	
	/**
	 * Requires a non-blank keyword. It POSTs to the external verifyuseremail endpoint for
	 * linkUser's account and locale. On a non-OK status it parses the body and logs the error code
	 * and message. Transport and parse exceptions are logged, not rethrown.
	 */
	public String verifymail(){
		
		if(StringUtils.isBlank(keyword))
		{
			return "failed";
		}
		
		HttpRestClient restClient = HttpRestClient.HttpRestClientBuilder.create().baseUrl(
								SystemProperties.getInstance().getUserLinKDataSystemUrl() + "user/verifyuseremail/"
								+ linkUser.getAccount() + "?request_locale=" + LinkActionContext.getPreferedLanguage().getCode())
								.method(HttpRestClient.HttpRestClientBuilder.MethodType.POST).build();
		
		try {
			HttpRestClientResponse response = restClient.getHttpResponse();
			if(response.getResponseStatus() != HttpRestClientResponse.ResponseStatus.OK){
				LinkCommonSocialUserAccountUtil util = LinkCommonSocialUserAccountUtil.LinkCommonSocialUserAccountUtilBuilder.createInstanse(response.getResponseBody());
				String errorCode = util.getErrorCode();
				String message = util.getErrorMessage();
				LOGGER.error("Error occured while trying to verify mail. Error code -> " + errorCode + ". Error msg -> " + message);
			}
		} catch (ClientProtocolException e) {
			LOGGER.error(e.getMessage(), e);
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		} catch (LinkException e) {
			LOGGER.error(e.getMessage(), e);
		}

		return "failed";
	}
	
	/**
	 * Outcomes: failed with no login user; a redirect to the context's /account page when the
	 * viewer does not own the requested account; complete when the stored mail status is already
	 * SUCCESS; otherwise a GET to the external resend endpoint, where a non-OK status gives
	 * failed.
	 */
	public String resendverifymail() {
		
	    LinKDataSessionUser loginUser = (LinKDataSessionUser) CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser();
		
	    String result = "SUCCESS";
	    
		if (loginUser == null) {
			result = "failed";
			return result;
		}
		
		if(isLoginUser(loginUser) == false) {
			RedirectLogic.redirect(getRequest().getContextPath() + "/account");
			return ActionResult.CHANGE_LOCATION;
		}
		
	    long userid = loginUser.getId();
	    // Looked up by the session user's id; this local variable hides the linkUser field.
	    LinkUser linkUser = userCommonLogic.getUserByUserId(userid);
	    if(linkUser.getMailStatus().equals(MailStatus.SUCCESS)){
	    	result = "complete";
	    } else {
		    
		    HttpRestClient restClient = HttpRestClient.HttpRestClientBuilder.create().baseUrl(
						SystemProperties.getInstance().getUserLinKDataSystemUrl() + "user/resendverificationemail/"
						+ linkUser.getAccount())
						.method(HttpRestClient.HttpRestClientBuilder.MethodType.GET).build();
			
			try {
				HttpRestClientResponse response = restClient.getHttpResponse();
				if(response.getResponseStatus() != HttpRestClientResponse.ResponseStatus.OK){
					result = "failed";
				}
			} catch (IOException e) {
				LOGGER.error(e.getMessage(), e);
			}
	    }
		
		return result;
	}
	
	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
	
	public LinkUser getLinkUser() {
		return linkUser;
	}

	public void setLinkUser(LinkUser user){
		linkUser = user;
	}
	
	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
	public void setR(String r) {
		this.r = r;
	}  
	
	public String getR(){
		return r;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Parameter names starting with openid. are refused, so request values under that prefix are
	 * never set on this action.
	 */
	@Override
	public boolean acceptableParameterName(String parameterName) {
		return !parameterName.startsWith("openid.");
	}

	public boolean isRdfWorkEmpty() {
		return rdfWorkEmpty;
	}

	public void setRdfWorkEmpty(boolean rdfWorkEmpty) {
		this.rdfWorkEmpty = rdfWorkEmpty;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public boolean isPreference() {
		return preference;
	}

	public void setPreference(boolean pref) {
		preference = pref;
	}
	
	public void setAccessLevel(List<AccessLevel> accessLevel) {
		this.accessLevel = accessLevel;
	}
	
	public boolean isLoginPage() {
		return loginPage;
	}
	
	public String getUser_result() {
		return user_result;
	}

	public void setUser_result(String user_result) {
		this.user_result = user_result;
	}
	
	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
	
	public List<Integer> getCodes() {
		return codes;
	}

	public void setCodes(List<Integer> codes) {
		this.codes = codes;
	}
}
