<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<ol><s:iterator value="userList"><li><a href="/user/<s:property value="account" />"><s:property value="name" /></a></li></s:iterator></ol>
