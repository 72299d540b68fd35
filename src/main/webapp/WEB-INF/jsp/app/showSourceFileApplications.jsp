<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<p><l:text name="app.source.count" />: <s:property value="linkAppSize" /></p>
<ul><s:iterator value="linkApps"><li><s:property value="appId" /> <s:property value="name" /></li></s:iterator></ul>
