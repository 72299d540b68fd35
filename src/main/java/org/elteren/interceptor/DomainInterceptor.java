/*
 * Checks the domain request parameter before an action runs. A blank parameter lets the action run
 * with no domain set. A named, available domain has its id stored in LinkActionContext for later
 * code. An unavailable one sends the browser to the action's root system URL instead.
 */
package org.elteren.interceptor;

import com.opensymphony.xwork2.Action;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.elteren.action.AbstractAction;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.entity.support.domain.LinkDomain;
import org.elteren.entity.type.ActionContextParam;
import org.elteren.logic.common.RedirectLogic;
import org.elteren.util.DomainUtils;

public class DomainInterceptor extends AbstractInterceptor { 

	private static final long serialVersionUID = -1122783594235607070L;

	@Override
    public String intercept(ActionInvocation invocation) throws Exception {
        HttpServletRequest request = ServletActionContext.getRequest();
        String domainName = request.getParameter(ActionContextParam.DOMAIN.getParam());
        if (StringUtils.isNotBlank(domainName)) {
        	LinkDomain linkDomain = DomainUtils.getLinkDomainByName(domainName);
        	if (linkDomain.isAvailable()) {
        		LinkActionContext.setDomainId(linkDomain.getId());
        	} else {
        		// The cast assumes every action behind this interceptor extends AbstractAction,
        		// which is needed to get the root URL.
        		AbstractAction action = (AbstractAction) invocation.getAction();
        		// The action is not invoked once the redirect is issued.
        		RedirectLogic.redirect(action.getRootSystemUrl());
        		// Action.NONE tells Struts to render no result, since the redirect already holds
        		// the response.
        		return Action.NONE;
        	}
        }
        return invocation.invoke();
    }
    
}
