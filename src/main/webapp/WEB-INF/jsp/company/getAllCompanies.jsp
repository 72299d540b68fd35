<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:text name="view.company.list.title" /></h1>
<table><s:iterator value="companyList"><tr>
	<td><img src="<s:property value="imageUrl" />" alt="" width="80" /></td>
	<td><a href="/company/getCompany?companyId=<s:property value="id" />"><s:property value="name" /></a> (<s:property value="id" />)</td>
	<td><a href="<s:property value="url" />"><s:property value="url" /></a></td><td><s:property value="description" /></td>
</tr></s:iterator></table>
<p><a href="/company/form"><s:text name="view.company.form.title" /></a></p>
