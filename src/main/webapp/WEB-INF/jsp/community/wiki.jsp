<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ include file="/WEB-INF/jsp/community/categories.jspf" %>
<pre><s:property value="community.wiki" /></pre>
<s:if test="login">
<form action="/community/wikiUpdate" method="post">
	<input type="hidden" name="community.id" value="<s:property value="community.id" />" />
	<textarea name="community.wiki" rows="15" cols="80"><s:property value="community.wiki" /></textarea><br />
	<input type="submit" value="<s:text name="view.common.save" />" />
</form>
</s:if>
