<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%-- the "more" page of the pending list: its link is shown to the community's admins only --%>
<s:set var="pendingListOnly" value="true" />
<%@ include file="/WEB-INF/jsp/community/pendApp.jspf" %>
