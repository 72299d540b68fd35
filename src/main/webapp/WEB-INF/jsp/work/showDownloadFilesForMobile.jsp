<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<h1><s:property value="fileNameToShow" /></h1>
<s:set var="wid" value="workId" />
<ul><s:iterator value="{downloadFile.user, downloadFile.userExcel, downloadFile.template, downloadFile.meta, downloadFile.triple, downloadFile.turtle, downloadFile.kml}"><s:if test="top != null"><li><a href="/download/<s:property value="#wid" />/<s:property value="directoryLink" />/<s:property value="encodeFileName" />"><s:property value="fileName" /></a></li></s:if></s:iterator>
<%-- JSON and RDF/XML are served by the data API, not the download action --%>
<s:if test="downloadFile.json != null"><li><a href="<s:property value="downloadFile.rdfJsonUrl" />"><s:property value="downloadFile.json.fileName" /></a></li></s:if>
<s:if test="downloadFile.xml != null"><li><a href="<s:property value="downloadFile.rdfXmlUrl" />"><s:property value="downloadFile.xml.fileName" /></a></li></s:if></ul>
