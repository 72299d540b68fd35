<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:text name="view.entry.form.title" /></h1>
<p><s:text name="view.entry.submitted" /></p>
<p><a href="/entry/user/<s:property value="organizer.userId" />"><s:property value="organizer.name" /></a> | <a href="/entry"><s:text name="view.entry.title" /></a></p>
