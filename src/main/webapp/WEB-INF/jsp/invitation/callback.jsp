<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:text name="view.invitation.title" /></h1>
<p><a href="/invitation/getContactInfoList?code=<s:property value="code" />" target="_blank"><s:text name="view.invitation.contacts" /></a></p>
<form action="/invitation/sendInvitation" method="post">
	<p><s:text name="view.drive.workId" />: <input type="text" name="workId" value="<s:property value="workId" />" /></p>
	<p><s:text name="view.invitation.name" />: <input type="text" name="contactList[0].name" />
	<s:text name="view.invitation.email" />: <input type="text" name="contactList[0].email" /></p>
	<p><s:text name="view.invitation.subject" />: <input type="text" name="subject" size="60" value="<s:property value="subject" />" /></p>
	<p><textarea name="mailContent" rows="8" cols="70"><s:property value="mailContent" /></textarea></p>
	<p><s:text name="view.invitation.placeholders" />: &#36;{workname} &#36;{url} &#36;{receivername}</p>
	<input type="submit" value="<s:text name="view.invitation.send" />" />
</form>
