<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><l:text name="tutorial.gadget.title" /></title></head>
<body>
<l:insertAttribute name="gadget-body" containerId="gadget" />
<p><a href="<s:property value="externalUrl" />"><s:property value="externalUrl" /></a></p>
</body>
</html>
