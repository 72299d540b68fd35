<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><a href="/work/<s:property value="work.workId" />"><s:property value="work.name" /></a></h1>
<p><s:property value="work.description" /></p>
<p><s:text name="view.file.tags" />: <s:property value="tag" /> <s:property value="cityTagDisplayName" /></p>
<h2><s:text name="view.file.files" /></h2>
<table>
<s:iterator value="linkWorkFiles">
	<tr><td><s:property value="fileName" /></td><td><s:property value="version" /></td><td><s:property value="createDateAsString" /></td>
	<td><form action="/file/delete" method="post" target="addResult"><input type="hidden" name="workId" value="<s:property value="workId" />" /><input type="hidden" name="fileName" value="<s:property value="fileName" />" /><input type="submit" value="<s:text name="view.common.delete" />" /></form></td></tr>
</s:iterator>
</table>
<h2><s:text name="view.file.add.title" /></h2>
<s:if test="continueUpload"><p><s:text name="view.file.continue" /></p></s:if>
<p><a href="/file/upload"><s:text name="view.file.upload.title" /></a></p>
<%@ include file="/WEB-INF/jsp/file/addForm.jspf" %>
<iframe name="addResult" width="600" height="80"></iframe>
<%@ include file="/WEB-INF/jsp/file/driveList.jspf" %>
