/*
 * Serves stylesheets for a domain-tagged request. The default stylesheet comes first, followed by
 * every domain stylesheet whose path ends with the requested path. The filter writes this joined
 * text itself only when at least one domain file has content. Otherwise, or if the domain is
 * unavailable, the request passes down the chain unchanged.
 */
package org.elteren.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.entity.support.domain.LinkDomain;
import org.elteren.util.DomainUtils;

public class CssFilter extends AbstractLinkDataFilter {

    private static final Logger LOGGER = Logger.getLogger(CssFilter.class);   
    private static final String CSS_DIR = "css/";

	public void doFilter(ServletRequest req, ServletResponse res,
			FilterChain chain) throws IOException, ServletException {
    	LinkDomain linkDomain = getLinkDomainByReq(req);
    	if (linkDomain.isAvailable()) {
    		HttpServletRequest httpRequest = (HttpServletRequest) req;
            String reqURI = httpRequest.getRequestURI();
            // Every "css/" in the URI is removed, so "/css/main.css" becomes "/main.css". That
            // result is used both as the file path under the default directory and as the suffix
            // to match.
            String path = reqURI.replace(CSS_DIR, "");
            StringBuilder sb = new StringBuilder();
            // The default content is collected first so it comes before any domain override, but
            // it is only sent if an override is found later.
            sb.append(getFileContent(getDirPath(CSS_DIR), path) + NEW_LINE);

            boolean isCssOverride = false;
            String cssContent = "";
        	// No loop break, so every matching entry is appended, in list order.
        	for (String cssPath : DomainUtils.getDomainAvailableCssList(linkDomain)) {
                if (cssPath.endsWith(path)) {
                	cssContent = getFileContent(getDomainPath(CSS_DIR), cssPath);
                	if (StringUtils.isNotBlank(cssContent)) {
                		sb.append(cssContent + NEW_LINE);
                		isCssOverride = true;
                	}
                }
            }
        	
        	if (isCssOverride) {
        		writeResponseContent(sb.toString(), res);
        	} else {
        		chain.doFilter(req, res);
        	}
    	} else {
    		chain.doFilter(req, res);
    	}
	}

}
