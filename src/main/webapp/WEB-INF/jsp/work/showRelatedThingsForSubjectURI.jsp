<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<h1><s:property value="decodedSubjectIdentifier" /></h1>
<p><a href="/work/<s:property value="work.workId" />"><s:property value="work.name" /></a></p>
<h2><l:text name="work.related.apps" /></h2>
<ul><s:iterator value="relatedAppList"><li><s:property value="type" />: <a href="<s:property value="systemEntityUrl" />"><s:property value="systemEntityName" /></a> <s:property value="clippedDescription" /></li></s:iterator></ul>
<h2><l:text name="work.related.works" /></h2>
<ul><s:iterator value="relatedAppsWorksList"><li><s:property value="type" />: <a href="<s:property value="systemEntityUrl" />"><s:property value="systemEntityName" /></a> <s:property value="clippedDescription" /></li></s:iterator></ul>
