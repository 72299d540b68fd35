package org.elteren.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.elteren.logic.common.RedirectLogic;
import org.elteren.util.CommonUtilAccessor;

/** login session check 
 *  If is not login state and access user area url,
 *  redirect to login page with r parameter
 *
 */
public class LoginInterceptor extends AbstractInterceptor { 

	private static final long serialVersionUID = 7230411857457882029L;

	/**
	 * Logged-in users proceed to the action. Others are redirected to /login with the original URL
	 * in parameter r.
	 */
	@Override
    public String intercept(ActionInvocation invocation) throws Exception { 
		
		// check login
		if (CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin()) {
			return invocation.invoke();
		} else {
			HttpServletRequest request = ServletActionContext.getRequest();
	        // For example, "/app/user?id=3" is sent as r=%2Fapp%2Fuser%3Fid%3D3.
	        RedirectLogic.redirect(
	        		request.getContextPath() + "/login?r=" +
	        		URLEncoder.encode(getOriginalUrl(request), "UTF-8"));
	        
	        // stop action (go to result)
	        return null;
		}
	}
	
	
	/**
	 * Rebuilds the URL the browser asked for, with its query string when one exists.
	 */
	private String getOriginalUrl(HttpServletRequest request) {

		String requestUri = "";
		String queryString = null;

		// get requestUri and queryString
		if (Boolean.TRUE.equals(request.getAttribute(
				"org.tuckey.web.filters.urlrewrite.RuleMatched"))) {
			// invoke by urlRewriteFilter
			requestUri = (String) request.getAttribute(
					"javax.servlet.forward.request_uri");
			queryString = (String) request.getAttribute(
					"javax.servlet.forward.query_string");
		} else {
			//when non urlRewrite
			requestUri = request.getRequestURI();
			queryString = request.getQueryString();
		}

		// build original request
		if (queryString != null) {
			requestUri = requestUri + "?" + queryString;
		} 
		return requestUri;
	}
	
}
