<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<h1><s:property value="linkUser.name" /></h1>
<p><a href="/work/userwork?userAccount=<s:property value="userAccount" />&amp;userWorkType=FOLLOWING"><l:text name="home.following" /></a> | <a href="/work/userwork?userAccount=<s:property value="userAccount" />&amp;userWorkType=PREFERRED"><l:text name="home.liked" /></a></p>
<ul><s:iterator value="followingWorkList"><li><a href="/work/<s:property value="workId" />"><s:property value="name" /></a></li></s:iterator>
<s:iterator value="preferList"><li><s:property value="name" /></li></s:iterator></ul>
<p><s:if test="page > 1"><a href="/work/userwork?userAccount=<s:property value="userAccount" />&amp;userWorkType=<s:property value="userWorkType" />&amp;page=<s:property value="page - 1" />">&lt;</a></s:if>
<s:property value="page" /> <a href="/work/userwork?userAccount=<s:property value="userAccount" />&amp;userWorkType=<s:property value="userWorkType" />&amp;page=<s:property value="page + 1" />">&gt;</a></p>
