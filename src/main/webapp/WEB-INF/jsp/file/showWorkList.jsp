<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:text name="view.file.chooseWork" /></h1>
<p><s:text name="view.file.fileName" />: <s:property value="fileName" /> (<s:property value="fileNameToShow" />)</p>
<s:iterator value="uploadedWorkList">
	<h2><a href="/work/<s:property value="workId" />"><s:property value="name" /></a></h2>
	<p><s:iterator value="fileMap"><s:property value="key" /> </s:iterator></p>
	<%@ include file="/WEB-INF/jsp/file/addForm.jspf" %>
</s:iterator>
<iframe name="addResult" width="600" height="80"></iframe>
<p><s:text name="view.common.page" /> <s:property value="paginatorData.page" /> / <s:property value="paginatorData.maxPage" />
<s:iterator begin="1" end="paginatorData.maxPage" var="p">
	<s:url var="pageUrl" namespace="/file" action="showWorkList"><s:param name="pageIndex" value="#p" /><s:param name="overwriteFile" value="overwriteFile" /><s:param name="fileName" value="fileName" /><s:param name="fileNameToShow" value="fileNameToShow" /></s:url>
	<a href="<s:property value="#pageUrl" />"><s:property value="#p" /></a>
</s:iterator></p>
<form action="/work/form" method="get">
	<input type="hidden" name="fileName" value="<s:property value="fileName" />" />
	<input type="hidden" name="fileNameToShow" value="<s:property value="fileNameToShow" />" />
	<input type="submit" value="<s:text name="view.file.newWork" />" />
</form>
