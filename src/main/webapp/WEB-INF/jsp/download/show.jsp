<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<h1><l:text name="download.title" /></h1>
<s:if test="workId != null"><p><a href="/work/<s:property value="workId" />"><s:property value="workId" /></a>
<s:if test="fileName != null"> | <a href="/download/getRdf?workId=<s:property value="workId" />&amp;fileName=<s:property value="fileName" />"><s:property value="fileName" /></a></s:if></p></s:if>
