<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="l" uri="/WEB-INF/tld/linkdata.tld" %>
<h1><l:text name="work.register.title" /></h1>
<p><a href="/file/upload"><l:text name="home.link.upload" /></a> | <a href="/work/form"><l:text name="work.form.title" /></a></p>
