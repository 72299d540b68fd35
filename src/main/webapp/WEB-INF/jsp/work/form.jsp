<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<h1><l:text name="work.form.title" /></h1>
<s:actionerror /><s:fielderror />
<form action="/work/update" method="post" enctype="multipart/form-data">
<s:if test="workId != null && workId != ''"><input type="hidden" name="workId" value="<s:property value="workId" />" /></s:if>
<input type="hidden" name="work.workId" value="<s:property value="work.workId" />" />
<input type="hidden" name="work.licenseId" value="<s:property value="work.licenseId" />" />
<s:if test="fileName != null"><input type="hidden" name="fileName" value="<s:property value="fileName" />" /><input type="hidden" name="fileNameToShow" value="<s:property value="fileNameToShow" />" /></s:if>
<table>
<s:iterator value="work.nameList" status="st"><tr><th><l:text name="work.form.name" /> (<s:property value="langCode" />)</th><td>
<input type="hidden" name="work.nameList[<s:property value="#st.index" />].langCode" value="<s:property value="langCode" />" />
<input type="text" name="work.nameList[<s:property value="#st.index" />].value" value="<s:property value="value" />" /></td></tr></s:iterator>
<s:iterator value="work.descriptionList" status="st"><tr><th><l:text name="work.form.description" /> (<s:property value="langCode" />)</th><td>
<input type="hidden" name="work.descriptionList[<s:property value="#st.index" />].langCode" value="<s:property value="langCode" />" />
<textarea name="work.descriptionList[<s:property value="#st.index" />].value"><s:property value="value" /></textarea></td></tr></s:iterator>
<s:iterator value="work.domainList" status="st"><tr><th><l:text name="work.security" /> (<s:property value="domain" />)</th><td>
<input type="hidden" name="work.domainList[<s:property value="#st.index" />].id" value="<s:property value="id" />" />
<input type="hidden" name="work.domainList[<s:property value="#st.index" />].domain" value="<s:property value="domain" />" />
<input type="hidden" name="work.domainList[<s:property value="#st.index" />].priority" value="<s:property value="priority" />" />
<s:set var="lv" value="securityLevel" />
<select name="work.domainList[<s:property value="#st.index" />].securityLevel"><s:iterator value="securityLevels"><option value="<s:property />"<s:if test="top == #lv"> selected="selected"</s:if>><s:text name="%{'work.form.security.level.' + top + '.title'}" /></option></s:iterator></select></td></tr></s:iterator>
<tr><th><l:text name="work.form.lod" /></th><td><input type="checkbox" name="work.lod" value="true"<s:if test="work.lod"> checked="checked"</s:if> /></td></tr>
<tr><th><l:text name="work.tags" /></th><td><input type="text" name="tag" value="<s:property value="tag" />" /> <l:text name="work.form.tag.note" /></td></tr>
<tr><th><l:text name="work.form.citytag" /></th><td><input type="text" name="cityTag" value="<s:property value="cityTag" />" /> <s:property value="cityTagDisplayName" /></td></tr>
<tr><th><l:text name="work.websites" /></th><td>
<s:iterator value="workWebsites" status="st"><input type="hidden" name="workWebsites[<s:property value="#st.index" />].id" value="<s:property value="id" />" />
<input type="text" name="workWebsites[<s:property value="#st.index" />].website" value="<s:property value="website" />" />
<label><input type="checkbox" name="workWebsites[<s:property value="#st.index" />].deleteFlag" value="D" /><l:text name="work.form.remove" /></label><br /></s:iterator>
<input type="text" name="workWebsites[<s:property value="workWebsites == null ? 0 : workWebsites.size()" />].website" value="" /></td></tr>
<tr><th><l:text name="work.references" /></th><td>
<s:iterator value="workReferences" status="st"><input type="hidden" name="workReferences[<s:property value="#st.index" />].id" value="<s:property value="id" />" />
<input type="text" name="workReferences[<s:property value="#st.index" />].reference" value="<s:property value="reference" />" />
<label><input type="checkbox" name="workReferences[<s:property value="#st.index" />].deleteFlag" value="D" /><l:text name="work.form.remove" /></label><br /></s:iterator>
<input type="text" name="workReferences[<s:property value="workReferences == null ? 0 : workReferences.size()" />].reference" value="" /></td></tr>
<tr><th><l:text name="work.collaborators" /></th><td>
<s:iterator value="workCollaboratorList" status="st"><input type="hidden" name="workCollaboratorList[<s:property value="#st.index" />].id" value="<s:property value="id" />" />
<input type="text" name="workCollaboratorList[<s:property value="#st.index" />].collaborator" value="<s:property value="collaborator" />" /><s:if test="error"> <l:text name="work.form.collaborator.error" /></s:if>
<label><input type="checkbox" name="workCollaboratorList[<s:property value="#st.index" />].deleteFlag" value="D" /><l:text name="work.form.remove" /></label><br /></s:iterator>
<input type="text" name="workCollaboratorList[<s:property value="workCollaboratorList == null ? 0 : workCollaboratorList.size()" />].collaborator" value="" /></td></tr>
<tr><th><l:text name="work.form.image" /></th><td><input type="file" name="workImage" />
<label><input type="checkbox" name="removeImageFile" value="true" /><l:text name="work.form.remove" /></label></td></tr>
</table>
<input type="submit" value="<l:text name="work.save" />" />
</form>
