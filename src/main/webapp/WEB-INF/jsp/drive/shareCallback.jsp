<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:text name="view.drive.share.title" /></h1>
<form action="/drive/share" method="post">
	<input type="hidden" name="code" value="<s:property value="code" />" />
	<s:text name="view.drive.fileId" />: <input type="text" name="fileId" value="<s:property value="fileId" />" />
	<s:text name="view.drive.collaborators" />: <input type="text" name="collaboratorIdString" value="<s:property value="collaboratorIdString" />" />
	<input type="submit" value="<s:text name="view.drive.share" />" />
</form>
