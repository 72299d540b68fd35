<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:property value="linkCompany.name" /></h1>
<p><img src="<s:property value="linkCompany.imageUrl" />" alt="" width="160" /> <s:property value="linkCompany.id" /></p>
<%@ include file="/WEB-INF/jsp/company/form.jspf" %>
