<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<h1><s:property value="fileNameToShow" /></h1>
<s:set var="wid" value="workId" />
<ul><s:iterator value="{downloadFile.user, downloadFile.userExcel, downloadFile.template, downloadFile.meta, downloadFile.triple, downloadFile.turtle, downloadFile.kml, downloadFile.json, downloadFile.xml}"><s:if test="top != null"><li><a href="/download/<s:property value="#wid" />/<s:property value="directoryLink" />/<s:property value="encodeFileName" />"><s:property value="fileName" /></a></li></s:if></s:iterator></ul>
