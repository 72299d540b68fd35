<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:text name="view.template.preview" /></h1>
<s:push value="linkWorkPreviewFile">
<table border="1">
	<tr><th><s:property value="fileNameHeader" /></th><td><s:property value="fileName" /></td></tr>
	<tr><th><s:property value="langHeader" /></th><td><s:property value="lang" /></td></tr>
	<tr><th><s:property value="attributionNameHeader" /></th><td><s:property value="attributionNameList" /></td></tr>
	<tr><th><s:property value="attributionUrlHeader" /></th><td><s:property value="attributionUrlList" /></td></tr>
	<tr><th><s:property value="templateGeneratedFromHeader" /></th><td><s:property value="templateGeneratedFrom" /></td></tr>
	<s:iterator value="nsMap"><tr><th><s:property value="namespaceHeader" /></th><td><s:property value="key" /> <s:property value="value" /></td></tr></s:iterator>
</table>
<table border="1">
	<tr><th><s:property value="propertyHeader" /></th><s:iterator value="propertyList"><td><s:property /></td></s:iterator></tr>
	<tr><th><s:property value="objectTypeHeader" /></th><s:iterator value="objectTypeList"><td><s:property /></td></s:iterator></tr>
	<tr><th><s:property value="contextHeader" /></th><s:iterator value="contextList"><td><s:property /></td></s:iterator></tr>
	<tr><th><s:property value="subjectComment" /></th><s:iterator value="objectCommentList"><td><s:property /></td></s:iterator></tr>
	<s:iterator value="subjectList" status="st"><tr><th><s:property /></th><s:iterator value="objectListsList[#st.index]"><td><s:property /></td></s:iterator></tr></s:iterator>
</table>
</s:push>
