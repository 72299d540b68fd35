<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:property value="organizer.name" /></h1>
<s:push value="organizer">
<p><img src="/download/image/user/<s:property value="userId" />" alt="" width="120" /></p>
<table>
	<tr><th><s:text name="view.entry.email" /></th><td><s:property value="email" /></td></tr>
	<tr><th><s:text name="view.entry.website" /></th><td><s:property value="website" /></td></tr>
	<tr><th><s:text name="view.entry.profession" /></th><td><s:property value="profession" /></td></tr>
	<tr><th><s:text name="view.entry.telephone" /></th><td><s:property value="telephone" /></td></tr>
	<tr><th><s:text name="view.entry.country" /></th><td><s:property value="country" /></td></tr>
	<tr><th><s:text name="view.entry.englishLevel" /></th><td><s:property value="englishLevel" /></td></tr>
	<tr><th><s:text name="view.entry.language" /></th><td><s:property value="language" /></td></tr>
	<tr><th><s:text name="view.entry.comment" /></th><td><s:property value="comment" /></td></tr>
	<tr><th><s:text name="view.entry.status" /></th><td><s:property value="status" /></td></tr>
	<tr><th><s:text name="view.entry.adminComment" /></th><td><s:property value="adminComment" /></td></tr>
</table>
</s:push>
<s:if test="loginUserId == organizer.userId"><p><a href="/entry/form/<s:property value="organizer.userId" />"><s:text name="view.entry.update" /></a></p></s:if>
<s:if test="loginUserAdmin">
<form action="/entry/assign" method="post">
	<input type="hidden" name="userId" value="<s:property value="organizer.userId" />" />
	<s:text name="view.entry.adminComment" />: <input type="text" name="organizer.adminComment" size="50" />
	<input type="submit" value="<s:text name="view.entry.assign" />" />
	<input type="submit" formaction="/entry/reject" value="<s:text name="view.entry.reject" />" />
</form>
</s:if>
