<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<h1><l:text name="work.list.title" /></h1>
<p><l:text name="work.list.sort" />: <a href="/work/list?sort=updateDate&amp;tag=<s:property value="tag" />"><l:text name="work.sort.date" /></a> | <a href="/work/list?sort=popularity&amp;tag=<s:property value="tag" />"><l:text name="work.sort.popularity" /></a></p>
<p><l:text name="work.list.tags" />: <s:iterator value="tagList"><a href="/work/list?tag=<s:property value="name" />"><s:property value="name" /></a> (<s:property value="count" />) </s:iterator></p>
<ul><s:iterator value="workList"><li><a href="/work/<s:property value="workId" />"><s:property value="name" /></a> <s:property value="updateDateAsString" /> <s:property value="creator.name" /></li></s:iterator></ul>
<s:if test="paginatorData != null"><p>
<s:if test="paginatorData.page > 1"><a href="/work/list?sort=<s:property value="sort" />&amp;tag=<s:property value="tag" />&amp;page=<s:property value="paginatorData.page - 1" />">&lt;</a></s:if>
<s:property value="paginatorData.page" /> / <s:property value="paginatorData.maxPage" /> (<s:property value="paginatorData.total" />)
<s:if test="paginatorData.page < paginatorData.maxPage"><a href="/work/list?sort=<s:property value="sort" />&amp;tag=<s:property value="tag" />&amp;page=<s:property value="paginatorData.page + 1" />">&gt;</a></s:if>
</p></s:if>
