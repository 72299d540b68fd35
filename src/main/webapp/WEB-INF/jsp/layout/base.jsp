<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="tiles" uri="http://tiles.apache.org/tags-tiles" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<%-- set here, not in the body: an included page can't change the status; an action that marks the request with a status (e.g. 404 for a missing file) answers with it --%>
<% Object status = request.getAttribute(org.elteren.action.AbstractAction.RESPONSE_STATUS);
	if (status instanceof Integer) { response.setStatus((Integer) status); } %>
<!DOCTYPE html>
<html lang="<s:property value="language.code" />">
<head>
<meta charset="UTF-8">
<title><s:property value="pageTitle" /></title>
<%-- the domain parameter lets CssFilter, JsFilter and ImageFilter add the domain's overrides --%>
<link rel="stylesheet" href="/css/linkdata.css?domain=<s:property value="domain" />">
<script src="/js/linkdata.js?domain=<s:property value="domain" />"></script>
</head>
<body>
<header>
	<a href="<s:property value="systemUrl" />"><img class="logo" src="/<s:property value="imagePath" />?domain=<s:property value="domain" />" alt=""> <s:property value="systemDomain" /></a>
	<s:if test="login">
		<s:property value="loginUserName" /> |
		<a href="<s:property value="systemUrl" />account">account</a> |
		<a href="<s:property value="systemUrl" />account/logout">logout</a>
	</s:if>
	<s:else>
		<a href="<s:property value="systemUrl" />login">login</a>
	</s:else>
	<s:if test="pageEditMode">
	<form id="pageEditForm" method="post" action="/pageedit/editPage">
		<input type="hidden" name="actionClassName" value="<s:property value="actionClassName" />"><input type="hidden" name="url">
		<button type="submit">save</button> <a class="pageEditUrl" href="/pageedit/cancelEditPage">cancel</a>
	</form>
	</s:if>
	<s:elseif test="allowToPageEdit">| <a class="pageEditUrl" href="/pageedit/showPage">edit page</a></s:elseif>
</header>
<main>
	<tiles:insertAttribute name="body" />
</main>
<%-- an image of the page language (img/lang/<code>/, LanguageAction.image), changeable in page edit mode --%>
<footer><l:imageChange name="banner" src="/img/lang/${language.code}/banner.png" alt="" /></footer>
</body>
</html>
