<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<h1><l:text name="portal.show.title" /></h1>
<l:insertAttribute name="contents" containerId="show" />
<p><l:imageChange name="portal.show.image" src="/img/lang/${language.code}/linkdata_image.png" alt="" /></p>
