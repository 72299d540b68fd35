<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%-- an action that marks the request with a status (e.g. 404 for a missing file) answers with it --%>
<% Object status = request.getAttribute(org.elteren.action.AbstractAction.RESPONSE_STATUS);
	if (status instanceof Integer) { response.setStatus((Integer) status); } %>
<h1>Failed</h1>
<p>The page can't be shown.</p>
<s:actionerror /><s:fielderror />
