<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<h1><s:property value="fileNameToShow" /></h1>
<s:iterator value="workFileContent"><h2><s:property value="title" /> <small><s:property value="decodedSubjectUri" /></small></h2>
<p><a href="/work/showWorkFileInstanceContent?workId=<s:property value="[1].workId" />&amp;subjectIdentifier=<s:property value="decodedSubjectIdentifier" />"><l:text name="work.instance" /></a>
<s:if test="latitude != null && latitude != ''"> | <a href="<s:property value="googleMapUrl" />"><l:text name="work.map" /></a></s:if></p>
<table><s:iterator value="propertyList"><tr><th><s:property value="shortenProperty" /></th><td><s:property value="objectValue" /></td></tr></s:iterator></table>
</s:iterator>
