<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1>Failed</h1>
<p>The page can't be shown.</p>
<s:actionerror /><s:fielderror />
