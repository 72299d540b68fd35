<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:text name="view.community.admins" /></h1>
<ul><s:iterator value="communityUserList"><li><s:property value="userId" /> <s:property value="name" /></li></s:iterator></ul>
