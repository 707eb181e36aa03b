<html><body><h1>Subdomain ${subdomainForm.map.subdomainName}</h1>
<%@ include file="/WEB-INF/jsp/message.jsp" %>
<c:set var="name" value="${subdomainForm.map.subdomainName}"/>
<ul><c:forEach var="server" items="${adminSession.domain.subdomains[name].servers}">
<li><a href="showServer.do?subdomain=${name}&server=${server.key}">${server.key}</a></li>
</c:forEach></ul><a href="showMenu.do">Monitoring</a></body></html>
