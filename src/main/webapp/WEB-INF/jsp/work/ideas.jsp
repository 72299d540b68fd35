<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<h1><a href="/work/<s:property value="work.workId" />"><s:property value="work.name" /></a></h1>
<p><a href="/work/<s:property value="work.workId" />"><l:text name="work.tab.detail" /></a> | <a href="/work/apps?workId=<s:property value="work.workId" />"><l:text name="work.tab.apps" /></a> | <a href="/work/ideas?workId=<s:property value="work.workId" />"><l:text name="work.tab.ideas" /></a></p>
<h2><l:text name="work.tab.ideas" /></h2>
<ul><s:iterator value="work.ideaList"><li><a href="<s:property value="systemEntityUrl" />"><s:property value="systemEntityName" /></a> <s:property value="updateDateAsString" /></li></s:iterator></ul>
<p><a href="/work/ideasmore?workId=<s:property value="work.workId" />&amp;sort=<s:property value="sort" />&amp;page=2"><l:text name="work.more" /></a></p>
