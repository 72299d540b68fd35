<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:text name="view.sponsor.individual.title" /></h1>
<%@ include file="/WEB-INF/jsp/sponsor/list.jspf" %>
