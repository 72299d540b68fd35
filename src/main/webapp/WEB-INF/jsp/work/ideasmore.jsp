<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<ul><s:iterator value="work.ideaList"><li><a href="<s:property value="systemEntityUrl" />"><s:property value="systemEntityName" /></a> <s:property value="updateDateAsString" /></li></s:iterator></ul>
