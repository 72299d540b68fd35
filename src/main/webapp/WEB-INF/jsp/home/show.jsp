<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<h1><l:textEdit name="home.title" /></h1>
<s:if test="q != null && q != ''"><h2><s:property value="searchHeader" /></h2></s:if>
<p><a href="/file/upload"><l:text name="home.link.upload" /></a> | <a href="/template/execute"><l:text name="home.link.template" /></a>
| <a href="/work/list"><l:text name="home.link.worklist" /></a> | <a href="/tutorial/execute"><l:text name="home.link.tutorial" /></a>
<s:if test="!login">| <a href="/login"><l:text name="home.link.login" /></a></s:if></p>
<h2><l:text name="home.latest" /></h2>
<ul><s:iterator value="latestWorkList"><li><a href="/work/<s:property value="workId" />"><s:property value="name" /></a> <s:property value="updateDateAsString" /></li></s:iterator></ul>
<h2><l:text name="home.popular" /></h2>
<ul><s:iterator value="downloadWorkList"><li><a href="/work/<s:property value="workId" />"><s:property value="name" /></a> (<s:property value="downloadCount" />)</li></s:iterator></ul>
<s:if test="login">
<h2><l:text name="home.mywork" /></h2>
<ul><s:iterator value="myWorkList"><li><a href="/work/<s:property value="workId" />"><s:property value="name" /></a> <s:property value="updateDateAsString" /></li></s:iterator></ul>
<h2><l:text name="home.following" /></h2>
<ul><s:iterator value="followingWorkList"><li><a href="/work/<s:property value="workId" />"><s:property value="name" /></a> <s:property value="updateDateAsString" /></li></s:iterator></ul>
<h2><l:text name="home.liked" /></h2>
<ul><s:iterator value="preferList"><li><s:property value="name" /></li></s:iterator></ul>
</s:if>
<h2><l:text name="home.community" /></h2>
<ul><s:iterator value="communityList"><li><a href="/community/<s:property value="id" />"><s:property value="name" /></a></li></s:iterator></ul>
<h2><l:text name="home.statistics" /></h2>
<table>
<tr><th><l:text name="home.statistics.total" /></th><td><s:property value="statisticsSummary.totalWorkCount" /></td></tr>
<tr><th><l:text name="home.statistics.public" /></th><td><s:property value="statisticsSummary.publicWorkCount" /></td></tr>
<tr><th><l:text name="home.statistics.lod" /></th><td><s:property value="statisticsSummary.lodWorkCount" /></td></tr>
<tr><th><l:text name="home.statistics.yesterday" /></th><td><s:property value="#application.downloadCountOfYesterday.numOfDownload" /></td></tr>
</table>
<s:if test="meta.existGraphImageCoordsMap"><s:property value="meta.graphImageCoordsMap" escapeHtml="false" /></s:if>
