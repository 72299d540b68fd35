<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<s:set var="wid" value="#parameters.workId[0]" />
<%@ include file="/WEB-INF/jsp/work/files.jspf" %>
