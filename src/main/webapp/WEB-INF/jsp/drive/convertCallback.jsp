<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:text name="view.drive.convert.title" /></h1>
<form action="/drive/convert" method="post">
	<input type="hidden" name="code" value="<s:property value="code" />" />
	<input type="hidden" name="driveType" value="googledrive" />
	<s:text name="view.drive.workId" />: <input type="text" name="workId" value="<s:property value="workId" />" />
	<s:text name="view.file.fileName" />: <input type="text" name="fileName" value="<s:property value="fileName" />" />
	<input type="submit" value="<s:text name="view.drive.convert" />" />
</form>
