<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:text name="view.invitation.join.title" /></h1>
<p><s:text name="view.invitation.join.from" />: <s:property value="invitation.user.name" /></p>
<p><s:text name="view.invitation.join.work" />: <a href="/work/<s:property value="invitation.work.workId" />"><s:property value="invitation.work.name" /></a></p>
<p><s:text name="view.invitation.email" />: <s:property value="invitation.receiverMail" /></p>
<p><a href="/join/<s:property value="invitation.key" />"><s:text name="view.invitation.join.accept" /></a></p>
