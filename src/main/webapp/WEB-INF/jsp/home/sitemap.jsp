<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<h1><l:text name="home.sitemap.title" /></h1>
<h2><l:text name="home.sitemap.works" /></h2>
<ul><s:iterator value="latestWorkList"><li><a href="/work/<s:property value="workId" />"><s:property value="name" /></a> <s:property value="updateDateAsString" /></li></s:iterator></ul>
<h2><l:text name="home.sitemap.users" /></h2>
<ul><s:iterator value="userList"><li><a href="/user/<s:property value="account" />"><s:property value="name" /></a></li></s:iterator></ul>
