<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<h1><a href="/work/<s:property value="work.workId" />"><s:property value="work.name" /></a></h1>
<p><a href="/work/<s:property value="work.workId" />"><l:text name="work.tab.detail" /></a> | <a href="/work/apps?workId=<s:property value="work.workId" />"><l:text name="work.tab.apps" /></a> | <a href="/work/ideas?workId=<s:property value="work.workId" />"><l:text name="work.tab.ideas" /></a></p>
<h2><l:text name="work.tab.apps" /></h2>
<ul><s:iterator value="work.applicationList"><li><s:property value="appId" /> <s:property value="name" /> <s:property value="updateDateAsString" /></li></s:iterator>
<s:iterator value="work.kmlFileMap"><s:if test="value.kml != null && value.kml.mapUrl != null"><li><a href="<s:property value="value.kml.mapUrl" />"><s:property value="key" /></a></li></s:if></s:iterator></ul>
<p><a href="/work/appsmore?workId=<s:property value="work.workId" />&amp;sort=<s:property value="sort" />&amp;page=2"><l:text name="work.more" /></a></p>
