<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<h1><s:property value="work.name" /></h1>
<p><s:property value="work.description" /></p>
<p><l:text name="work.collaborators" />: <s:iterator value="workCollaboratorList"><s:property value="name" /> </s:iterator></p>
<h2><l:text name="work.files" /></h2>
<s:set var="wid" value="workId" />
<ul><s:iterator value="linkWorkFiles"><li><a href="/work/showWorkFileContent?workId=<s:property value="#wid" />&amp;fileNameToShow=<s:property value="fileName" />"><s:property value="fileName" /></a>
(<a href="/work/showDownloadFilesForMobile?workId=<s:property value="#wid" />&amp;fileNameToShow=<s:property value="fileName" />"><l:text name="work.download" /></a>)</li></s:iterator></ul>
<ul><s:iterator value="simpleDetailViewCityInfo"><li><a href="<s:property value="value" />"><s:property value="key" /></a></li></s:iterator></ul>
