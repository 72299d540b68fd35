<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<h1><s:property value="linkSponsoringDetail.sponsorName" /></h1>
<p><s:property value="linkSponsoringDetail.titleInCurrentaLang" /> / <s:property value="linkSponsoringDetail.amount" /> / <s:property value="linkSponsoringDetail.expireDateAsString" /> / <s:property value="linkSponsoringDetail.cityDisplayNames" /></p>
<%@ include file="/WEB-INF/jsp/sponsor/form.jspf" %>
