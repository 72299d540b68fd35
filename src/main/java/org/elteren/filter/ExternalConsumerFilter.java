/*
 * Lets a request through only if its "request_token" header passes the consumer service's check.
 * Any other request gets HTTP 403.
 */
package org.elteren.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.elteren.common.api.service.LinkCommonConsumerClientService;
import org.elteren.common.exception.LinkException;

public class ExternalConsumerFilter implements Filter {
	
	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) 
			throws IOException, ServletException {
		if (isAuthenticatedRequest(request)) {
			chain.doFilter(request, response);
		} else {
			((HttpServletResponse) response).sendError(HttpServletResponse.SC_FORBIDDEN);
		}
	}
	
	public void destroy() {
	}
	
	private boolean isAuthenticatedRequest(ServletRequest request) {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		String requestToken = httpRequest.getHeader("request_token");
		boolean result = false;
		try {
			// If the service throws LinkException, the stack trace is printed and result stays
			// false, so the request is refused rather than passed on.
			result = LinkCommonConsumerClientService.isReceivedRequestIsValid(requestToken);
		} catch (LinkException e) {
			e.printStackTrace();
		}
		return result;
	}
}
