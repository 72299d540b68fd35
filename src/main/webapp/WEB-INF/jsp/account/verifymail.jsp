<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:text name="view.account.verify.title" /></h1>
<s:if test="keyword == null || keyword == '' || linkUser == null"><p><s:text name="view.account.verify.failed" /></p></s:if>
<s:else><p><s:text name="view.account.verify.forwarded"><s:param value="linkUser.account" /></s:text></p></s:else>
<p><a href="/account"><s:text name="view.account.back" /></a></p>
