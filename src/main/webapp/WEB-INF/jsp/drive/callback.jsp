<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:text name="view.drive.callback.title" /></h1>
<p><s:text name="view.drive.callback.note" /></p>
<p><s:text name="view.template.code" />: <input type="text" readonly="readonly" size="60" value="<s:property value="code" />" /></p>
