<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<h1><a href="/work/<s:property value="work.workId" />"><s:property value="work.name" /></a></h1>
<p><a href="/work/<s:property value="work.workId" />"><l:text name="work.tab.detail" /></a> | <a href="/work/apps?workId=<s:property value="work.workId" />"><l:text name="work.tab.apps" /></a> | <a href="/work/ideas?workId=<s:property value="work.workId" />"><l:text name="work.tab.ideas" /></a></p>
<h2><s:property value="fileName" /></h2>
<s:if test="manyAvailableHtmlFile"><p><a href="/work/<s:property value="work.workId" />/<s:property value="prevFileName" />">&lt;</a> <a href="/work/<s:property value="work.workId" />/<s:property value="nextFileName" />">&gt;</a></p></s:if>
<s:property value="fileContent" escapeHtml="false" />
<h3><l:text name="work.file.description" /></h3>
<form action="/work/savePropertyDescription" method="post">
<s:hidden name="linkPropertyDescriptionEntry.id" value="%{linkPropertyDescriptionEntry.id}" theme="simple" />
<s:hidden name="linkPropertyDescriptionEntry.workId" value="%{linkPropertyDescriptionEntry.workId}" theme="simple" />
<s:hidden name="linkPropertyDescriptionEntry.fileName" value="%{linkPropertyDescriptionEntry.fileName}" theme="simple" />
<s:hidden name="actionType" value="tooltip" theme="simple" />
<table><s:iterator value="linkPropertyDescriptionList" status="st">
<tr><th><s:property value="decodeProperty" /><s:hidden name="linkPropertyDescriptionList[%{#st.index}].id" value="%{id}" theme="simple" /><s:hidden name="linkPropertyDescriptionList[%{#st.index}].property" value="%{property}" theme="simple" /></th>
<td><s:hidden name="linkPropertyDescriptionList[%{#st.index}].descriptionValueList[0].langCode" value="%{language.code}" theme="simple" /><s:textfield name="linkPropertyDescriptionList[%{#st.index}].descriptionValueList[0].value" value="%{description}" theme="simple" /></td></tr>
</s:iterator></table>
<input type="submit" value="<l:text name="work.save" />" />
</form>
<s:set var="signedIn" value="login" />
<h3 id="propertyMapping"><l:text name="work.property.mapping.dialog.header" /></h3>
<form action="/work/savePropertyDescription" method="post">
<s:hidden name="linkPropertyDescriptionEntry.id" value="%{linkPropertyDescriptionEntry.id}" theme="simple" />
<s:hidden name="linkPropertyDescriptionEntry.workId" value="%{linkPropertyDescriptionEntry.workId}" theme="simple" />
<s:hidden name="linkPropertyDescriptionEntry.fileName" value="%{linkPropertyDescriptionEntry.fileName}" theme="simple" />
<s:hidden name="actionType" value="mapping" theme="simple" />
<table><s:iterator value="linkPropertyDescriptionList" status="st">
<tr><th><s:property value="decodeProperty" /><s:hidden name="linkPropertyDescriptionList[%{#st.index}].id" value="%{id}" theme="simple" /><s:hidden name="linkPropertyDescriptionList[%{#st.index}].property" value="%{property}" theme="simple" /></th>
<td><s:iterator value="mappingList"><s:property value="mapping" /> (<s:property value="creator.name" />, <s:property value="status" />)<s:if test="#signedIn && status != 'ACCEPT' && status != 'REJECT'">
<a href="/ajax/acceptPropertyMapping?linkPropertyMappingList[0].id=<s:property value="id" />">ACCEPT</a> <a href="/ajax/rejectPropertyMapping?linkPropertyMappingList[0].id=<s:property value="id" />">REJECT</a></s:if><br /></s:iterator>
<s:textfield name="linkPropertyDescriptionList[%{#st.index}].mappingList[0].mapping" value="" theme="simple" /></td></tr>
</s:iterator></table>
<input type="submit" value="<l:text name="work.property.mapping.form.button.submit" />" />
</form>
