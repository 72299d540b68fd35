<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<ul><s:iterator value="socialResults"><li><img src="<s:property value="smallProfileImageUrl" />" alt="" /> <a href="<s:property value="userStatusUrl" />">@<s:property value="screenName" /></a> <s:property value="preparedHtmlText" escapeHtml="false" /></li></s:iterator></ul>
<s:if test="socialResults == null || socialResults.isEmpty()"><p><l:text name="social.tweets.none" /></p></s:if>
