/*
 * Serves scripts for a domain-tagged request. The default script comes first, followed by every
 * non-blank domain script whose path ends with the requested path. This joined text is written
 * only if at least one domain script was added. Otherwise, and for an unavailable domain, the
 * chain handles the request.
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

public class JsFilter extends AbstractLinkDataFilter {

    private static final Logger LOGGER = Logger.getLogger(JsFilter.class);
    private static final String JS_DIR = "js/";

	public void doFilter(ServletRequest req, ServletResponse res,
			FilterChain chain) throws IOException, ServletException {
    	LinkDomain linkDomain = getLinkDomainByReq(req);
    	if (linkDomain.isAvailable()) {
    		HttpServletRequest httpRequest = (HttpServletRequest) req;
            String jsContent = "";
            boolean isJsOverride = false;
            
            String reqURI = httpRequest.getRequestURI();
            // Removing "js/" turns "/js/app.js" into "/app.js", which serves both as the
            // default-file path and as the suffix to match.
            String path = reqURI.replace(JS_DIR, "");
            StringBuilder sb = new StringBuilder();
            // The default script is read before any override, so it always comes before domain
            // code in the sent text.
            sb.append(getFileContent(getDirPath(JS_DIR), path) + NEW_LINE);
        	for (String jsPath : DomainUtils.getDomainAvailableJsList(linkDomain)) {
                if (jsPath.endsWith(path)) {
                	jsContent = getFileContent(getDomainPath(JS_DIR), jsPath);
                	if (StringUtils.isNotBlank(jsContent)) {
                		sb.append(jsContent + NEW_LINE);
                		isJsOverride = true;
                	}
                }
            }

        	// If no domain file matched or all matches were blank, the default content built above
        	// is discarded and the chain serves the resource.
        	if (isJsOverride) {
        		writeResponseContent(sb.toString(), res);
        	} else {
        		chain.doFilter(req, res);
        	}
    	} else {
    		chain.doFilter(req, res);
    	}
	}

}
