<html><body><h1>Queues of ${queuesForm.map.serverName}</h1>
<%@ include file="/WEB-INF/jsp/message.jsp" %>
<c:set var="f" value="${queuesForm.map}"/>
<ul><c:forEach var="c" items="${f.components}"><li><c:choose>
<c:when test="${c.name == f.selectedComponent}"><b>${c.name}</b></c:when>
<c:otherwise><a href="showQueuesInfo.do?subdomain=${param.subdomain}&server=${f.serverName}&selectedComponent=${c.name}">${c.name}</a></c:otherwise>
</c:choose></li></c:forEach></ul><a href="showMenu.do">Monitoring</a></body></html>
