<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:text name="view.account.verify.title" /></h1>
<p><s:text name="view.account.verify.sent" /></p>
<p><a href="/account"><s:text name="view.account.back" /></a></p>
