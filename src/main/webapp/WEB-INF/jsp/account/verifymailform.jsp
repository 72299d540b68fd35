<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:text name="view.account.verify.title" /></h1>
<form action="/account/verifymail" method="post">
	<input type="hidden" name="keyword" value="<s:property value="keyword" />" />
	<s:text name="view.account.verify.account" />: <input type="text" name="linkUser.account" value="<s:property value="loginUserAccount" />" />
	<input type="submit" value="<s:text name="view.account.verify.confirm" />" />
</form>
