<html><body><h1>Server ${serverForm.map.serverName}</h1>
<%@ include file="/WEB-INF/jsp/message.jsp" %>
<h2>Binding components</h2>
<ul><c:forEach var="c" items="${serverForm.map.bindingComponents}"><li>${c.name}</li></c:forEach></ul>
<h2>Service engines</h2>
<ul><c:forEach var="c" items="${serverForm.map.serviceEngines}"><li>${c.name}</li></c:forEach></ul>
<a href="showMenu.do">Monitoring</a></body></html>
