<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<h1><l:text name="home.genocon.title" /></h1>
<l:insertAttribute name="contents" containerId="genocon" />
<s:if test="genoconWorkId != null"><p><a href="/work/<s:property value="genoconWorkId" />"><l:text name="home.genocon.work" /></a></p></s:if>
<s:if test="genoconTemplateFile != null"><p><l:text name="home.genocon.template" />: <s:property value="genoconTemplateFile" /></p></s:if>
