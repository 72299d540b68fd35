<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<h1><l:text name="work.join.title" /></h1>
<p><a href="/work/<s:property value="work.workId" />"><s:property value="work.name" /></a></p>
