<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="tiles" uri="http://tiles.apache.org/tags-tiles" %>
<%-- set here, not in the body: an included page can't change the status; an action that marks the request with a status (e.g. 404 for a missing file) answers with it --%>
<% Object status = request.getAttribute(org.elteren.action.AbstractAction.RESPONSE_STATUS);
	if (status instanceof Integer) { response.setStatus((Integer) status); } %>
<!DOCTYPE html>
<html lang="<s:property value="language.code" />">
<head>
<meta charset="UTF-8">
<title><s:property value="pageTitle" /></title>
</head>
<body>
<header>
	<a href="<s:property value="systemUrl" />"><s:property value="systemDomain" /></a>
	<s:if test="login">
		<s:property value="loginUserName" /> |
		<a href="<s:property value="systemUrl" />account">account</a> |
		<a href="<s:property value="systemUrl" />account/logout">logout</a>
	</s:if>
	<s:else>
		<a href="<s:property value="systemUrl" />login">login</a>
	</s:else>
</header>
<main>
	<tiles:insertAttribute name="body" />
</main>
</body>
</html>
