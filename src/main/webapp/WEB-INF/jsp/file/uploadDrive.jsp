<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:text name="view.file.upload.title" /></h1>
<h2><s:text name="view.file.upload.result" /></h2>
<pre><s:property value="dataUpload.jsonString" /></pre>
<%@ include file="/WEB-INF/jsp/file/driveList.jspf" %>
<%@ include file="/WEB-INF/jsp/file/nextStep.jspf" %>
