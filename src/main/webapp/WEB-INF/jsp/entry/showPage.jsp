<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:text name="view.entry.title" /></h1>
<s:if test="login"><p><a href="/entry/showForm"><s:text name="view.entry.apply" /></a></p></s:if>
<s:if test="myApplicationList != null"><h2><s:text name="view.entry.mine" /></h2>
<table><s:iterator value="myApplicationList"><%@ include file="/WEB-INF/jsp/entry/orgRow.jspf" %></s:iterator></table></s:if>
<s:if test="appliedOrganizerList != null"><h2><s:text name="view.entry.applied" /></h2>
<table><s:iterator value="appliedOrganizerList"><%@ include file="/WEB-INF/jsp/entry/orgRow.jspf" %></s:iterator></table></s:if>
<h2><s:text name="view.entry.assigned" /></h2>
<table><s:iterator value="assignedOrganizerList"><%@ include file="/WEB-INF/jsp/entry/orgRow.jspf" %></s:iterator></table>
<s:if test="rejectedOrganizerList != null"><h2><s:text name="view.entry.rejected" /></h2>
<table><s:iterator value="rejectedOrganizerList"><%@ include file="/WEB-INF/jsp/entry/orgRow.jspf" %></s:iterator></table></s:if>
