<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:text name="view.template.load.title" /></h1>
<p><a href="/work/<s:property value="linkWork.workId" />"><s:property value="linkWork.name" /></a> / <s:property value="fileName" /></p>
<s:if test="linkFileExist"><p><s:text name="view.template.columns" /> (<s:property value="numOfProp" />): <s:property value="columnDataListJson" /></p></s:if>
<%@ include file="/WEB-INF/jsp/template/templateForm.jspf" %>
