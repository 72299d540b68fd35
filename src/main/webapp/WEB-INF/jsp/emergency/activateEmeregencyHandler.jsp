<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:text name="view.emergency.title" /></h1>
<s:if test="#parameters.workId != null"><p><s:text name="view.emergency.activated" /> <s:property value="#parameters.workId[0]" /></p></s:if>
<%@ include file="/WEB-INF/jsp/emergency/forms.jspf" %>
