<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:text name="view.file.upload.title" /></h1>
<s:if test="!login"><p><s:text name="view.common.loginRequired" /></p></s:if>
<p><s:text name="view.file.upload.extensions" />: <s:property value="validExtension" /></p>
<h2><s:text name="view.file.upload.pc" /></h2>
<form action="/file/doUpload" method="post" enctype="multipart/form-data" target="uploadResult">
	<input type="file" name="uploadWorkFile" /> <input type="submit" value="<s:text name="view.file.upload.submit" />" />
</form>
<h2><s:text name="view.file.upload.url" /></h2>
<form action="/file/doUpdalodViaExtURL" method="post" target="uploadResult">
	<input type="text" name="extFileURL" size="60" /> <input type="submit" formaction="/file/getExtURLFileInfo" value="<s:text name="view.file.upload.probe" />" />
	<input type="submit" value="<s:text name="view.file.upload.submit" />" />
</form>
<h2><s:text name="view.file.upload.result" /></h2>
<iframe name="uploadResult" width="600" height="120"></iframe>
<%@ include file="/WEB-INF/jsp/file/driveList.jspf" %>
<%@ include file="/WEB-INF/jsp/file/nextStep.jspf" %>
