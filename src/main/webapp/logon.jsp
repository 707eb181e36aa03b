<html><body><h1>Log on</h1>
<%@ include file="/WEB-INF/jsp/message.jsp" %>
<form method="post" action="logon.do"><input type="hidden" name="nextUrl" value="<c:out value="${param.nextUrl}"/>">
<%@ include file="/WEB-INF/jsp/container.jsp" %>
<input type="submit" value="Log on"></form></body></html>
