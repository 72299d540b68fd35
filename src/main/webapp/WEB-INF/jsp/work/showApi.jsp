<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<h1><a href="/work/<s:property value="workId" />"><s:property value="pageTitle" /></a></h1>
<s:if test="downloadFile != null"><ul>
<li>TSV: <a href="<s:property value="downloadFile.tsvUrl" />"><s:property value="downloadFile.tsvUrl" /></a></li>
<li>R TSV: <a href="<s:property value="downloadFile.rtsvUrl" />"><s:property value="downloadFile.rtsvUrl" /></a></li>
<li>CSV: <a href="<s:property value="downloadFile.csvUrl" />"><s:property value="downloadFile.csvUrl" /></a></li>
<li>Turtle: <a href="<s:property value="downloadFile.rdfTtlUrl" />"><s:property value="downloadFile.rdfTtlUrl" /></a></li>
<li>JSON: <a href="<s:property value="downloadFile.rdfJsonUrl" />"><s:property value="downloadFile.rdfJsonUrl" /></a></li>
<li>RDF/XML: <a href="<s:property value="downloadFile.rdfXmlUrl" />"><s:property value="downloadFile.rdfXmlUrl" /></a></li>
<li>KML: <a href="<s:property value="downloadFile.rdfKmlUrl" />"><s:property value="downloadFile.rdfKmlUrl" /></a></li>
<li>RSS: <a href="<s:property value="downloadFile.rssUrl" />"><s:property value="downloadFile.rssUrl" /></a></li>
<li>datapackage.json: <a href="<s:property value="downloadFile.datapackageJsonUrl" />"><s:property value="downloadFile.datapackageJsonUrl" /></a></li>
<li>R: <a href="<s:property value="downloadFile.RCodeUrl" />"><s:property value="downloadFile.RCodeUrl" /></a></li>
</ul></s:if>
<p><l:text name="work.api.all" />: <a href="<s:property value="datapackageUrl" />"><s:property value="datapackageUrl" /></a> | <a href="<s:property value="urlForRToGetAll" />"><s:property value="urlForRToGetAll" /></a></p>
<h2>R</h2>
<pre><s:iterator value="codeListForR"><s:property value="resourceName" /> &lt;- read.delim("<s:property value="rtsvUrl" />", fileEncoding="UTF-8")
</s:iterator></pre>
