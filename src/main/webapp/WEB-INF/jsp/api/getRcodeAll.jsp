<%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<s:iterator value="codeListForR"><s:property value="resourceName" escapeHtml="false" /> <- read.delim("<s:property value="rtsvUrl" escapeHtml="false" />", fileEncoding="UTF-8")
</s:iterator>
