<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:text name="view.entry.form.title" /></h1>
<%@ include file="/WEB-INF/jsp/entry/form.jspf" %>
