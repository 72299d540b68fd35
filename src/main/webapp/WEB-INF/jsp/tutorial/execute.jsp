<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<h1><s:if test="pageTitle != null && pageTitle != ''"><s:property value="pageTitle" /></s:if><s:else><l:text name="tutorial.title" /></s:else></h1>
<l:insertAttribute name="tutorial-body" containerId="tutorial" />
