<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><a href="/work/<s:property value="work.workId" />"><s:property value="work.name" /></a></h1>
<h2><s:text name="view.file.files" /></h2>
<ul><s:iterator value="work.fileMap"><li><s:property value="key" /></li></s:iterator></ul>
<h2><s:text name="view.file.add.title" /></h2>
<%@ include file="/WEB-INF/jsp/file/addForm.jspf" %>
<iframe name="addResult" width="600" height="80"></iframe>
