<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<ul><s:iterator value="work.applicationList"><li><s:property value="appId" /> <s:property value="name" /> <s:property value="updateDateAsString" /></li></s:iterator>
<s:iterator value="work.kmlFileMap"><s:if test="value.kml != null && value.kml.mapUrl != null"><li><a href="<s:property value="value.kml.mapUrl" />"><s:property value="key" /></a></li></s:if></s:iterator></ul>
