<html><body><h1>Monitoring</h1>
<%@ include file="/WEB-INF/jsp/message.jsp" %>
<c:forEach var="subdomain" items="${menuForm.map.domain.subdomains}">
<h2><a href="showSubdomain.do?subdomain=${subdomain.key}">${subdomain.key}</a></h2><ul>
<c:forEach var="server" items="${subdomain.value.servers}">
<c:set var="query" value="subdomain=${subdomain.key}&server=${server.key}"/>
<li>${server.key}: <a href="showServer.do?${query}">server</a> <a href="showQueuesInfo.do?${query}">queues</a>
<a href="uninstallComponent.do?${query}&refreshAll=true">administration</a></li>
</c:forEach></ul></c:forEach></body></html>
