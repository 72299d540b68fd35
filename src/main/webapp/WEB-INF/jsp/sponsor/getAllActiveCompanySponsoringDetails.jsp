<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:text name="view.sponsor.company.title" /></h1>
<%@ include file="/WEB-INF/jsp/sponsor/list.jspf" %>
<p><a href="/company/list"><s:text name="view.company.list.title" /></a></p>
