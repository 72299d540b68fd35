<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<h1><a href="/work/<s:property value="work.workId" />"><s:property value="work.name" /></a></h1>
<p><a href="/work/<s:property value="work.workId" />"><l:text name="work.tab.detail" /></a> | <a href="/work/apps?workId=<s:property value="work.workId" />"><l:text name="work.tab.apps" /></a> | <a href="/work/ideas?workId=<s:property value="work.workId" />"><l:text name="work.tab.ideas" /></a></p>
<s:actionmessage />
<p><img src="/download/image/work/<s:property value="work.workId" />" alt="" width="160" /></p>
<p><s:property value="work.description" /></p>
<table>
<tr><th><l:text name="work.creator" /></th><td><a href="/user/<s:property value="work.creator.account" />"><s:property value="work.creator.name" /></a></td></tr>
<tr><th><l:text name="work.date" /></th><td><s:property value="work.createDateAsString" /> / <s:property value="work.updateDateAsString" /></td></tr>
<tr><th><l:text name="work.security" /></th><td><s:property value="work.securityLevel" /></td></tr>
<tr><th><l:text name="work.count" /></th><td><s:property value="work.downloadCount" /> / <s:property value="work.appCount" /> / <s:property value="work.ideaCount" /> / <s:property value="work.likeCount" /></td></tr>
<tr><th><l:text name="work.tags" /></th><td><s:iterator value="work.tagList"><a href="/work/list?tag=<s:property value="name" />"><s:property value="name" /></a> </s:iterator></td></tr>
<tr><th><l:text name="work.websites" /></th><td><s:iterator value="work.websiteList"><a href="<s:property value="website" />"><s:property value="website" /></a> </s:iterator></td></tr>
<tr><th><l:text name="work.references" /></th><td><s:iterator value="work.referenceList"><s:property value="reference" /> </s:iterator></td></tr>
<tr><th><l:text name="work.collaborators" /></th><td><s:iterator value="work.collaboratorList"><a href="/user/<s:property value="account" />"><s:property value="name" /></a> </s:iterator></td></tr>
<tr><th><l:text name="work.communities" /></th><td><s:iterator value="workCommunityList"><a href="/community/<s:property value="communityId" />"><s:property value="communityId" /></a> </s:iterator></td></tr>
</table>
<h2><l:text name="work.files" /></h2>
<s:set var="wid" value="work.workId" />
<%@ include file="/WEB-INF/jsp/work/files.jspf" %>
<s:if test="work.existGraphImageCoordsMap"><s:property value="work.graphImageCoordsMap" escapeHtml="false" /></s:if>
<s:if test="loginUser.hasWorkEditAuth"><p><a href="/work/form?workId=<s:property value="work.workId" />"><l:text name="work.edit" /></a> | <a href="/file/upload?workId=<s:property value="work.workId" />"><l:text name="home.link.upload" /></a></p></s:if>
<s:if test="work.googleAuthorizeUrl != null"><p><a href="<s:property value="work.googleAuthorizeUrl" />" target="_blank"><s:text name="view.invitation.title" /></a> | <a href="<s:property value="work.googleAuthorizeConvertUrl" />" target="_blank"><s:text name="view.drive.convert.title" /></a></p></s:if>
<s:if test="loginUser.hasWorkDeleteAuth"><form action="/work/delete" method="post"><input type="hidden" name="workId" value="<s:property value="work.workId" />" /><input type="submit" value="<l:text name="work.delete" />" /></form></s:if>
<s:if test="loginUser.hasWorkApprovalAuth"><p><a href="/work/accept?workId=<s:property value="work.workId" />"><l:text name="work.accept" /></a> | <a href="/work/reject?workId=<s:property value="work.workId" />"><l:text name="work.reject" /></a></p></s:if>
<s:if test="message.sendAuth"><h2><l:text name="user.message.title.contributor" /></h2>
<%-- the reCAPTCHA widget's own fields, where it loaded, give the challenge and the answer --%>
<form action="/message/sendWorkMessage" method="post" onsubmit="var c = this.elements['recaptcha_challenge_field'], r = this.elements['recaptcha_response_field']; if (c &amp;&amp; r) { this.elements['captcha.challenge'].value = c.value; this.elements['captcha.response'].value = r.value; }">
	<input type="hidden" name="workId" value="<s:property value="work.workId" />" />
	<p><s:text name="view.invitation.name" />: <input type="text" name="message.sender.name" value="<s:property value="message.sender.name" />" />
	<s:text name="view.invitation.email" />: <input type="text" name="message.sender.email" value="<s:property value="message.sender.email" />" /></p>
	<p><textarea name="message.text" rows="5" cols="60"></textarea></p>
	<s:property value="message.captchaHtml" escapeHtml="false" />
	<p>reCAPTCHA: <input type="text" name="captcha.challenge" /> <input type="text" name="captcha.response" /></p>
	<input type="submit" value="<s:text name="view.work.message.send" />" />
</form></s:if>
<l:dialogEditor id="workMessageDialog"><l:dialog><l:dialogTitle><l:textEdit name="user.message.title.contributor" /></l:dialogTitle>
<l:dialogBody><l:textEdit name="user.message.warn.contributor.unconfirmed.mail" /></l:dialogBody>
<l:dialogButton><l:textEdit name="work.property.mapping.form.button.submit" /> <l:textEdit name="work.property.mapping.form.button.cancel" /></l:dialogButton></l:dialog></l:dialogEditor>
